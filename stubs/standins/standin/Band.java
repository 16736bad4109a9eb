/*
 * Plays the wristband on Robolectric's Bluetooth shadows. The constructor turns on BLE support and
 * the adapter and registers a connection interceptor, so each GATT connection the app opens is
 * handed to serve. serve offers the heart-rate service and, unless offersPedometerService is
 * false, the pedometer service, then wraps the app's own callback so every event reaches it first.
 * Each write the app makes is copied into written and answered on a later main-looper turn; answer
 * picks the packet by its header and builds it from pedometerDays, sleepDays and the target in the
 * request, and the reply mode can drop, mislabel or shorten it. advertise delivers one scan record
 * to the scans running at that moment, and the heart-rate methods need a served connection first,
 * as they notify through the captured callback.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.belmetor.getTogether.utility.DateHelper;
import com.belmetor.pedometer.core.ble.BlePacket;
import com.belmetor.pedometer.core.ble.BleDefinition;
import com.belmetor.pedometer.core.ble.DataHeaderType;
import com.belmetor.pedometer.core.ble.PacketPedoData;
import com.belmetor.pedometer.core.ble.PacketSleepData;
import com.belmetor.pedometer.core.model.PEDPedometerData;
import com.belmetor.pedometer.core.model.PEDSleepData;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the wristband, on Robolectric's Bluetooth shadows. It advertises the pedometer
 * service, offers the GATT services that BleDefinition names, and answers each packet written to
 * its setting characteristic with the reply the app expects, encoded from the day records it was
 * given (three-byte numbers high byte first, years from 2000, distance in metres, calories in kcal).
 */
public class Band {
    public enum Reply { NORMAL, SILENT, WRONG_HEADER, TOO_SHORT }

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    /** The day records the band holds: today's and up to seven stored days of each kind. */
    public final List<PEDPedometerData> pedometerDays = new ArrayList<PEDPedometerData>();
    public final List<PEDSleepData> sleepDays = new ArrayList<PEDSleepData>();
    /** Every packet the app wrote, in order. */
    public final List<byte[]> written = new ArrayList<byte[]>();
    public boolean takesAlerts;
    public boolean offersPedometerService = true;
    /** A heart rate the band is measuring: it streams it once its notifications are on. */
    public int measuringHeartRate;
    public Reply reply = Reply.NORMAL;

    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic data;
    private BluetoothGattCharacteristic heartRate;

    public Band(Context context, String address, String name) {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(new org.robolectric.shadows.ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                serve(newGatt);
            }
        });
    }

    /** Sends the advertisement to every running scan. */
    public void advertise(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        UUID service = UUID.fromString(BleDefinition.SERIAL_PERIPHERAL_PEDOMETER_SERVICE_UUID);
        byte[] record = new byte[21];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = 17;
        record[4] = 0x07;
        for (int i = 0; i < 8; i++) {
            record[5 + i] = (byte) (service.getLeastSignificantBits() >> (8 * i));
            record[13 + i] = (byte) (service.getMostSignificantBits() >> (8 * i));
        }
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, -60, record);
        }
    }

    private static BluetoothGattCharacteristic notifying(String uuid) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return characteristic;
    }

    private void serve(BluetoothGatt newGatt) {
        gatt = newGatt;
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        if (offersPedometerService) {
            BluetoothGattService pedometer = new BluetoothGattService(UUID.fromString(BleDefinition.SERIAL_PERIPHERAL_PEDOMETER_SERVICE_UUID),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            data = notifying(BleDefinition.SERIAL_PERIPHERAL_CHARACTERISTIC_SLEEP_PEDO_DATA_UUID);
            pedometer.addCharacteristic(data);
            pedometer.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(BleDefinition.SERIAL_PERIPHERAL_CHARACTERISTIC_PEDOMETER_SETTING_UUID),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            shadow.addDiscoverableService(pedometer);
            shadow.allowCharacteristicNotification(data);
        }
        BluetoothGattService heart = new BluetoothGattService(UUID.fromString(BleDefinition.SERIAL_PERIPHERAL_HEART_RATE_SERVICE_UUID),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        heartRate = notifying(BleDefinition.SERIAL_PERIPHERAL_CHARACTERISTIC_HEART_MEASURE_UUID);
        heart.addCharacteristic(heartRate);
        shadow.addDiscoverableService(heart);
        shadow.allowCharacteristicNotification(heartRate);

        app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
                if (descriptor.getCharacteristic() == heartRate && measuringHeartRate > 0) {
                    sendHeartRate(measuringHeartRate);
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                app.onCharacteristicWrite(g, characteristic, status);
                final byte[] request = characteristic.getValue().clone();
                written.add(request);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        byte[] answer = answer(request);
                        if (answer != null) {
                            notifyApp(data, answer);
                        }
                    }
                });
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                shadow.notifyConnection(device.getAddress());
            }
        });
    }

    private void notifyApp(BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value);
        app.onCharacteristicChanged(gatt, characteristic, value);
    }

    /** A heart-rate notification: contact detected and the rate. */
    public void sendHeartRate(int bpm) {
        notifyApp(heartRate, new byte[]{0x06, (byte) bpm});
    }

    /** The band stops measuring. */
    public void stopHeartRate() {
        notifyApp(heartRate, new byte[]{0x04, 0});
    }

    public byte[] lastWritten() {
        return written.isEmpty() ? null : written.get(written.size() - 1);
    }

    private PEDPedometerData today() {
        for (PEDPedometerData day : pedometerDays) {
            if (DateHelper.inSameDate(day.optDate, new Date())) {
                return day;
            }
        }
        PEDPedometerData empty = new PEDPedometerData();
        empty.optDate = new Date();
        return empty;
    }

    private List<PEDPedometerData> storedPedometerDays() {
        List<PEDPedometerData> stored = new ArrayList<PEDPedometerData>();
        for (PEDPedometerData day : pedometerDays) {
            if (!DateHelper.inSameDate(day.optDate, new Date()) && stored.size() < 7) {
                stored.add(day);
            }
        }
        return stored;
    }

    private byte[] answer(byte[] request) {
        if (reply == Reply.SILENT) {
            return null;
        }
        int header = request[0] & 0xFF;
        byte[] answer;
        if (header == DataHeaderType.DATA_HEADER_PEDO_SETTING_RQ.getValue()) {
            answer = targetReply(request);
        } else if (header == DataHeaderType.DATA_HEADER_PEDO_CURRENT_DATA_RQ.getValue()) {
            answer = pedometerDay(DataHeaderType.DATA_HEADER_PEDO_CURRENT_DATA_RS.getValue(), today());
        } else if (header >= DataHeaderType.DATA_HEADER_PEDO_DATA_1_RQ.getValue() && header <= DataHeaderType.DATA_HEADER_PEDO_DATA_7_RQ.getValue()) {
            answer = pedometerDay(header - 0x7F, storedPedometerDays().get(header - DataHeaderType.DATA_HEADER_PEDO_DATA_1_RQ.getValue()));
        } else if (header >= DataHeaderType.DATA_HEADER_SLEEP_DATA_1_RQ.getValue() && header <= 0x90) {
            answer = sleepDay(header - 0x7F, sleepDays.get(header - DataHeaderType.DATA_HEADER_SLEEP_DATA_1_RQ.getValue()));
        } else {
            // 0x91 ends the exchange; alerts (0x20) get no reply
            return null;
        }
        if (reply == Reply.WRONG_HEADER) {
            answer[0]++;
        } else if (reply == Reply.TOO_SHORT) {
            answer = java.util.Arrays.copyOf(answer, answer.length - 2);
        }
        return answer;
    }

    private byte[] targetReply(byte[] setting) {
        int target = BlePacket.fromThreeBytes(new int[]{setting[13] & 0xFF, setting[14] & 0xFF, setting[15] & 0xFF});
        PEDPedometerData today = today();
        byte[] reply = new byte[16];
        reply[0] = (byte) DataHeaderType.DATA_HEADER_PEDO_SETTING_TARGET_RS.getValue();
        put(reply, 1, BlePacket.toThreeBytes(target));
        put(reply, 4, BlePacket.toThreeBytes(Math.max(0, target - today.step)));
        reply[13] = (byte) storedPedometerDays().size();
        reply[14] = (byte) Math.min(7, sleepDays.size());
        reply[15] = (byte) (takesAlerts ? 1 : 0);
        return reply;
    }

    private static void put(byte[] packet, int offset, int[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            packet[offset + i] = (byte) bytes[i];
        }
    }

    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    private static byte[] pedometerDay(int header, PEDPedometerData day) {
        Calendar date = calendar(day.optDate);
        PacketPedoData packet = new PacketPedoData();
        packet.header = header;
        packet.day = date.get(Calendar.DAY_OF_MONTH);
        packet.month = date.get(Calendar.MONTH) + 1;
        packet.year = date.get(Calendar.YEAR) - 2000;
        packet.step = BlePacket.toThreeBytes(day.step);
        packet.distance = BlePacket.toThreeBytes((int) Math.round(day.distance * 1000));
        packet.calorie = BlePacket.toThreeBytes((int) Math.round(day.calorie));
        int minutes = (int) (day.activeTime / 60);
        packet.activityTimeMin = minutes % 60;
        packet.activityTimeHour = minutes / 60;
        return packet.toPacket();
    }

    private static byte[] sleepDay(int header, PEDSleepData day) {
        Calendar date = calendar(day.optDate);
        PacketSleepData packet = new PacketSleepData();
        packet.header = header;
        packet.day = date.get(Calendar.DAY_OF_MONTH);
        packet.month = date.get(Calendar.MONTH) + 1;
        packet.year = date.get(Calendar.YEAR) - 2000;
        packet.timeToBedMin = (int) (day.timeToBed / 60) % 60;
        packet.timeToBedHour = (int) (day.timeToBed / 3600);
        packet.timeToWakeupMin = (int) (day.timeToWakeup / 60) % 60;
        packet.timeToWakeupHour = (int) (day.timeToWakeup / 3600);
        packet.timeToFallSleepMin = (int) (day.timeToFallSleep / 60) % 60;
        packet.timeToFallSleepHour = (int) (day.timeToFallSleep / 3600);
        packet.awakenTime = (int) day.awakenTime;
        packet.inBedTimeMin = (int) (day.inBedTime / 60) % 60;
        packet.inBedTimeHour = (int) (day.inBedTime / 3600);
        packet.actualSleepTimeMin = (int) (day.actualSleepTime / 60) % 60;
        packet.actualSleepTimeHour = (int) (day.actualSleepTime / 3600);
        return packet.toPacket();
    }
}

/*
 * A state machine driven by replies. start sends the settings packet; after that, receive checks
 * each reply against the header and minimum length that send recorded, decodes it into the shared
 * container and sends the next request. A main-looper timer is armed with each request and removed
 * when a reply arrives or the sync ends. fail, cancel and finish end the run by setting
 * container.isConnectingEnd, after which isRunning is false and late notifications are dropped.
 * finish saves the decoded days and the target through the business-object singletons, then keeps
 * or ends the link.
 */
package com.belmetor.pedometer.core.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belmetor.getTogether.utility.StringHelper;
import com.belmetor.pedometer.core.R;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDPedometerData;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDSleepData;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDTarget;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.model.PEDPedometerData;
import com.belmetor.pedometer.core.model.PEDSleepData;
import com.belmetor.pedometer.core.model.PEDTarget;
import com.belmetor.pedometer.core.model.PEDUserInfo;
import com.belmetor.pedometer.core.ui.BleExchangeHandler;
import com.belmetor.pedometer.core.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One sync with the band, a request and its reply at a time: the user's settings (the band answers
 * with the target and how many days it stores), the current day, each stored pedometer day
 * (0x83 + n - 1, answered 0x04 + n - 1) and sleep day (0x8A + n - 1, answered 0x0B + n - 1), then
 * the end request, unless the link stays for alerts or heart rate. On the wire, years count from 2000, distances are metres and calories kcal.
 */
public class BleDataExchange {
	/**
	 * The band's counts are checked against this before any day is requested, and a count above 7
	 * fails the sync.
	 */
	private static final int MAX_STORED_DAYS = 7;

	private final Context context;
	private final BluetoothLeService service;
	private final BleExchangeHandler handler;
	private final Handler timer = new Handler(Looper.getMainLooper());
	/**
	 * Per-sync state, replaced by each start and null until the first one.
	 */
	public BleExchangeDataContainer container;
	/** Set when the band streams heart rate: the link then stays open after the sync. */
	public boolean heartRateReady;
	/**
	 * What the pending reply must look like: its first byte, its least length, and the message to
	 * fail with otherwise.
	 */
	private int expectedHeader;
	private int expectedLength;
	private int formatError;
	private String deviceAddress;
	private String deviceName;

	/**
	 * Fires when no reply removed it in time; fail reports only while a sync is still running.
	 */
	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			fail(R.string.FailToReceiveResponse);
		}
	};

	public BleDataExchange(Context context, BluetoothLeService service, BleExchangeHandler handler) {
		this.context = context;
		this.service = service;
		this.handler = handler;
	}

	public boolean isRunning() {
		return container != null && !container.isConnectingEnd;
	}

	/**
	 * A sync already running is not checked for; the new container replaces the old one.
	 */
	public void start(String address, String name) {
		deviceAddress = address;
		deviceName = name;
		container = new BleExchangeDataContainer();
		// container.target is the same object as the settings' target, so receiveTarget and save
		// change that shared instance.
		container.target = AppConfig.getInstance().settings.target;
		handler.pedBleWillBeginExchangeData();
		handler.pedBleUpdateExchangeActionSummary(context.getString(R.string.CommunicateStart));
		// The target reply answers the settings request and must be at least 16 bytes long.
		send(settingPacket(AppConfig.getInstance().settings.userInfo).toPacket(),
				DataHeaderType.DATA_HEADER_PEDO_SETTING_TARGET_RS.getValue(), 16, R.string.InvalidTargetData);
	}

	static PacketPedoSetting settingPacket(PEDUserInfo user) {
		Calendar now = Calendar.getInstance();
		PacketPedoSetting setting = new PacketPedoSetting();
		setting.header = DataHeaderType.DATA_HEADER_PEDO_SETTING_RQ.getValue();
		setting.stride = (int) Math.round(user.stride);
		setting.height = (int) Math.round(user.height);
		setting.weight = (int) Math.round(user.weight);
		setting.gender = user.gender;
		setting.age = user.age;
		setting.format = user.measureFormat;
		setting.second = now.get(Calendar.SECOND);
		setting.minute = now.get(Calendar.MINUTE);
		setting.hour = now.get(Calendar.HOUR_OF_DAY);
		setting.day = now.get(Calendar.DAY_OF_MONTH);
		// Calendar months count from 0, so March (2) goes out as 3, and the year 2024 goes out as
		// 24. The doubles above are rounded, so a stride of 72.6 becomes 73.
		setting.month = now.get(Calendar.MONTH) + 1;
		setting.year = now.get(Calendar.YEAR) - 2000;
		// 10000 steps splits into {0x00, 0x27, 0x10}.
		setting.targetStep = BlePacket.toThreeBytes(user.targetStep);
		return setting;
	}

	private void send(byte[] packet, int responseHeader, int responseLength, int formatError) {
		// The expectations are recorded and the timer armed before the write, so even a reply that
		// comes quickly is checked against this request.
		expectedHeader = responseHeader;
		expectedLength = responseLength;
		this.formatError = formatError;
		handler.pedBleUpdateExchangeLogMsg("> " + StringHelper.hexRepresentationWithSpaces(true, packet));
		timer.postDelayed(timeout, (long) (BleDefinition.BLE_DATA_TRANSFER_TIMEOUT * 1000));
		// A refused write fails at once, and fail also removes the timer just posted.
		if (!service.writePedoSettingData(packet)) {
			fail(R.string.FailedToExchangeDataWithDevice);
		}
	}

	private void sendRequest(int header, int responseHeader, int formatError) {
		PacketPedoHeader request = new PacketPedoHeader();
		request.header = header;
		// Header-only requests; each day reply must be at least 15 bytes.
		send(request.toPacket(), responseHeader, 15, formatError);
	}

	/** Ends the exchange without a report, as when the user leaves or rebinds. */
	public void cancel() {
		// No handler callback follows, and with isConnectingEnd set, receive drops anything still
		// in flight.
		timer.removeCallbacks(timeout);
		if (container != null) {
			container.isConnectingEnd = true;
		}
	}

	private void fail(int messageId) {
		timer.removeCallbacks(timeout);
		// The isRunning check makes the failure reported once; later calls only clear the timer.
		if (isRunning()) {
			container.isConnectingEnd = true;
			handler.pedBleFailToExchangeData(context.getString(messageId));
		}
	}

	/** A notification of the pedometer data characteristic: the reply to the last request. */
	public void receive(byte[] value) {
		if (!isRunning()) {
			return;
		}
		timer.removeCallbacks(timeout);
		handler.pedBleUpdateExchangeLogMsg("< " + StringHelper.hexRepresentationWithSpaces(true, value));
		// Bytes are signed in Java, so the header is masked before the comparison: 0x83 arrives as
		// -125 and becomes 131. Longer replies pass, while shorter ones or null fail.
		if (value == null || value.length < expectedLength || (value[0] & 0xFF) != expectedHeader) {
			fail(formatError);
			return;
		}
		try {
			// While isConnectingStart holds, the reply is the target. After that, exchageType, set
			// with each request, tells which kind of day was asked for.
			if (container.isConnectingStart) {
				receiveTarget(value);
			} else if (container.exchageType == ExchangeDataType.ExchangeTypeSleepData) {
				PEDSleepData sleep = toSleepData(value);
				// Keyed by the day's midnight in epoch milliseconds as text, so a second reply for
				// the same day replaces the first.
				container.sleepData.put(String.valueOf(sleep.optDate.getTime()), sleep);
				nextSleepDay();
			} else {
				PEDPedometerData data = toPedometerData(value);
				if (container.exchageType == ExchangeDataType.ExchangeTypeCurrentData) {
					container.currentData = data;
				} else {
					container.pedoData.put(String.valueOf(data.optDate.getTime()), data);
				}
				// Both the current-day reply and each stored-day reply move on to the next stored
				// day.
				nextPedometerDay();
			}
		} catch (IllegalArgumentException e) {
			// Thrown, for example, by toDate for a month or day out of range; the sync then ends
			// with this request's format message.
			fail(formatError);
		}
	}

	private void receiveTarget(byte[] value) {
		PacketTargetData reply = new PacketTargetData();
		reply.fromPacket(value);
		PEDTarget target = container.target;
		target.remainStep = BlePacket.fromThreeBytes(reply.remainStep);
		// Metres become kilometres, so 2500 becomes 2.5.
		target.remainDistance = BlePacket.fromThreeBytes(reply.remainDistance) / 1000.0;
		target.remainCalorie = BlePacket.fromThreeBytes(reply.remainCalorie);
		target.pedoDataCount = reply.pedoMemoryNo;
		target.sleepDataCount = reply.pedoSleepMemNo;
		target.alertFlag = BleAlertFlag.valueOf(reply.alertData);
		// Both counts are checked before the first day request, so a bad count ends the sync with
		// nothing saved.
		if (target.pedoDataCount > MAX_STORED_DAYS) {
			fail(R.string.InvalidDataFormatPedoDataCount);
			return;
		}
		if (target.sleepDataCount > MAX_STORED_DAYS) {
			fail(R.string.InvalidDataFormatSleepDataCount);
			return;
		}
		container.isConnectingStart = false;
		container.exchageType = ExchangeDataType.ExchangeTypeCurrentData;
		handler.pedBleUpdateExchangeActionSummary(context.getString(R.string.TransferringData));
		sendRequest(DataHeaderType.DATA_HEADER_PEDO_CURRENT_DATA_RQ.getValue(),
				DataHeaderType.DATA_HEADER_PEDO_CURRENT_DATA_RS.getValue(), R.string.InvalidDataFormatPedoDataFormat);
	}

	private void nextPedometerDay() {
		// The index moves before the check, so each call asks for the next stored day until the
		// count is reached. At index 2 the request is DATA_1_RQ + 2 and the reply must carry
		// DATA_1_RS + 2. When no days are left, or none are stored, the sleep days follow.
		container.pedoDataIndex++;
		if (container.pedoDataIndex < container.target.pedoDataCount) {
			container.exchageType = ExchangeDataType.ExchangeTypePedoData;
			sendRequest(DataHeaderType.DATA_HEADER_PEDO_DATA_1_RQ.getValue() + container.pedoDataIndex,
					DataHeaderType.DATA_HEADER_PEDO_DATA_1_RS.getValue() + container.pedoDataIndex,
					R.string.InvalidDataFormatPedoDataFormat);
		} else {
			nextSleepDay();
		}
	}

	private void nextSleepDay() {
		// Steps the same way as nextPedometerDay; once the sleep days run out, finish saves and
		// closes the sync.
		container.sleepDataIndex++;
		if (container.sleepDataIndex < container.target.sleepDataCount) {
			container.exchageType = ExchangeDataType.ExchangeTypeSleepData;
			sendRequest(DataHeaderType.DATA_HEADER_SLEEP_DATA_1_RQ.getValue() + container.sleepDataIndex,
					DataHeaderType.DATA_HEADER_SLEEP_DATA_1_RS.getValue() + container.sleepDataIndex,
					R.string.InvalidDataFormatSleepDataFormat);
		} else {
			finish();
		}
	}

	private static int seconds(int hour, int minute) {
		// 1 hour 30 minutes gives (60 + 30) × 60 = 5400 seconds.
		return (hour * 60 + minute) * 60;
	}

	private static Date toDate(int day, int month, int year) {
		// Only the ranges are checked, and Calendar is lenient, so 31 February rolls into early
		// March instead of failing.
		if (month < 1 || month > 12 || day < 1 || day > 31) {
			throw new IllegalArgumentException("no such date");
		}
		Calendar calendar = Calendar.getInstance();
		// clear zeroes the time fields, so each date is local midnight; dates of the same day then
		// match in the maps and in getWithTarget.
		calendar.clear();
		calendar.set(2000 + year, month - 1, day);
		return calendar.getTime();
	}

	static PEDPedometerData toPedometerData(byte[] value) {
		PacketPedoData packet = new PacketPedoData();
		packet.fromPacket(value);
		PEDPedometerData data = new PEDPedometerData();
		data.optDate = toDate(packet.day, packet.month, packet.year);
		data.step = BlePacket.fromThreeBytes(packet.step);
		data.distance = BlePacket.fromThreeBytes(packet.distance) / 1000.0;
		data.calorie = BlePacket.fromThreeBytes(packet.calorie);
		data.activeTime = seconds(packet.activityTimeHour, packet.activityTimeMin);
		return data;
	}

	static PEDSleepData toSleepData(byte[] value) {
		PacketSleepData packet = new PacketSleepData();
		packet.fromPacket(value);
		PEDSleepData data = new PEDSleepData();
		data.optDate = toDate(packet.day, packet.month, packet.year);
		data.timeToBed = seconds(packet.timeToBedHour, packet.timeToBedMin);
		data.timeToWakeup = seconds(packet.timeToWakeupHour, packet.timeToWakeupMin);
		data.timeToFallSleep = seconds(packet.timeToFallSleepHour, packet.timeToFallSleepMin);
		// Copied as given, unlike the hour-and-minute pairs, which are turned into seconds.
		data.awakenTime = packet.awakenTime;
		data.inBedTime = seconds(packet.inBedTimeHour, packet.inBedTimeMin);
		data.actualSleepTime = seconds(packet.actualSleepTimeHour, packet.actualSleepTimeMin);
		return data;
	}

	/** Saves the days, one row a day, and binds the band to the target. */
	private void save() {
		String targetId = container.target.targetId;
		List<PEDPedometerData> days = new ArrayList<PEDPedometerData>(container.pedoData.values());
		days.add(container.currentData);
		for (PEDPedometerData day : days) {
			// data cleared today on the phone stays cleared: the band's figures count from then
			PEDPedometerData cleared = AppConfig.getInstance().getClearDayData(day.optDate);
			if (cleared != null) {
				// Clamped at zero, so a band count of 5000 steps less 6000 cleared gives 0, not
				// -1000.
				day.step = Math.max(0, day.step - cleared.step);
				day.distance = Math.max(0, day.distance - cleared.distance);
				day.calorie = Math.max(0, day.calorie - cleared.calorie);
				day.activeTime = Math.max(0, day.activeTime - cleared.activeTime);
			}
			PEDPedometerData row = BO_PEDPedometerData.getInstance().getWithTarget(targetId, day.optDate);
			// Reusing the id of the row already stored for this target and date makes the save
			// replace that row; otherwise a new default object supplies a fresh id.
			day.dataId = row != null ? row.dataId : new PEDPedometerData().initWithDefault().dataId;
			day.targetId = targetId;
			day.updateDate = new Date();
			// Throwing here lets finish turn a failed save into a failed sync.
			if (!BO_PEDPedometerData.getInstance().saveObject(day)) {
				throw new IllegalStateException("pedometer day not saved");
			}
		}
		for (PEDSleepData day : container.sleepData.values()) {
			PEDSleepData row = BO_PEDSleepData.getInstance().getWithTarget(targetId, day.optDate);
			day.dataId = row != null ? row.dataId : new PEDSleepData().initWithDefault().dataId;
			day.targetId = targetId;
			day.updateDate = new Date();
			if (!BO_PEDSleepData.getInstance().saveObject(day)) {
				throw new IllegalStateException("sleep day not saved");
			}
		}
		container.target.relatedDeviceUUID = deviceAddress;
		container.target.relatedDeviceName = deviceName;
		container.target.updateDate = new Date();
		BO_PEDTarget.getInstance().saveObject(container.target);
	}

	private void finish() {
		try {
			// isConnectingEnd is set only after the save succeeds, so fail below still sees a
			// running sync and reports it.
			save();
		} catch (Exception e) {
			LogUtil.error(e, "saving the synced days");
			fail(R.string.FailToSaveToDatabase);
			return;
		}
		container.isConnectingEnd = true;
		// There are three endings: alerts keep the link and start the phone listener; a heart-rate
		// stream keeps it as it is; otherwise the end request is written and the link closed.
		// Success is reported in each case.
		if (container.target.alertFlag == BleAlertFlag.BleAlertFlagWithAlert
				&& AppConfig.getInstance().settings.isEnablePhoneService()) {
			// the link stays so that calls and messages reach the band
			service.startAlerts();
		} else if (!heartRateReady) {
			PacketPedoHeader end = new PacketPedoHeader();
			end.header = DataHeaderType.DATA_HEADER_END_CONNECT_RQ.getValue();
			service.writePedoSettingData(end.toPacket());
			service.disconnect();
			service.close();
		}
		handler.pedBleSuccessToExchangeData(context.getString(R.string.SuccessToImportData));
	}
}

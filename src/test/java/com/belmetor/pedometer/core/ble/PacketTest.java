/*
 * Plain JUnit tests of the BLE packet classes, where each packet's fields are written with
 * toPacket, read with fromPacket and compared byte for byte. Multi-byte counts pass through
 * BlePacket.toThreeBytes and fromThreeBytes. The tests fix the byte order and offsets of those
 * fields in each layout.
 */
package com.belmetor.pedometer.core.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PacketTest {

	/**
	 * Narrows each int with a cast, so values from 128 to 255 such as 0xB0 or 0xFF can be listed
	 * without a cast at every call.
	 */
	private static byte[] bytes(int... values) {
		byte[] result = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = (byte) values[i];
		}
		return result;
	}

	@Test
	public void pedometerDayIsWrittenAndReadBackByteForByte() {
		PacketPedoData data = new PacketPedoData();
		data.header = 0x04;
		data.day = 17;
		data.month = 12;
		data.year = 26;
		data.step = BlePacket.toThreeBytes(12345);
		data.distance = BlePacket.toThreeBytes(8765);
		data.calorie = BlePacket.toThreeBytes(432);
		data.activityTimeMin = 45;
		data.activityTimeHour = 1;
		byte[] wire = data.toPacket();
		// 12345 is 0x003039, 8765 is 0x00223D and 432 is 0x0001B0, so each three-byte field is
		// stored most significant byte first, after the header and the three date bytes.
		assertArrayEquals(bytes(0x04, 17, 12, 26, 0x00, 0x30, 0x39, 0x00, 0x22, 0x3D, 0x00, 0x01, 0xB0, 45, 1), wire);

		PacketPedoData read = new PacketPedoData();
		read.fromPacket(wire);
		assertEquals(12345, BlePacket.fromThreeBytes(read.step));
		assertEquals(8765, BlePacket.fromThreeBytes(read.distance));
		assertEquals(432, BlePacket.fromThreeBytes(read.calorie));
		assertEquals(45, read.activityTimeMin);
		// Writing the read object again must give the same bytes, so no field is lost or moved in
		// the round trip.
		assertArrayEquals(wire, read.toPacket());
	}

	@Test
	public void sleepDayIsWrittenAndReadBackByteForByte() {
		byte[] wire = bytes(0x0B, 16, 12, 26, 30, 22, 15, 6, 50, 22, 0xFF, 2, 7, 20, 7);
		PacketSleepData sleep = new PacketSleepData();
		sleep.fromPacket(wire);
		assertEquals(0x0B, sleep.header);
		// 0xFF comes back as 255, not -1, so this field is read unsigned.
		assertEquals(255, sleep.awakenTime);
		assertArrayEquals(wire, sleep.toPacket());
	}

	@Test
	public void alertPacketCarriesItsHeaderAndFlags() {
		PacketAcknowledgeData alert = new PacketAcknowledgeData();
		alert.incomingPhone = 1;
		byte[] wire = alert.toPacket();
		// Only the flag that was set is 1; the 0x20 header comes from the class itself, since the
		// test never sets it.
		assertArrayEquals(bytes(0x20, 1, 0, 0, 0, 0), wire);
		PacketAcknowledgeData read = new PacketAcknowledgeData();
		read.fromPacket(wire);
		assertArrayEquals(wire, read.toPacket());
	}

	@Test
	public void targetReplyAndSettingRequestUseTheSameNumberLayout() {
		PacketPedoSetting setting = new PacketPedoSetting();
		setting.header = DataHeaderType.DATA_HEADER_PEDO_SETTING_RQ.getValue();
		setting.targetStep = BlePacket.toThreeBytes(10000);
		byte[] wire = setting.toPacket();
		assertEquals(16, wire.length);
		// 10000 is 0x002710; in the 16-byte setting request, the target step takes the last three
		// bytes.
		assertArrayEquals(bytes(0x00, 0x27, 0x10), java.util.Arrays.copyOfRange(wire, 13, 16));

		PacketTargetData target = new PacketTargetData();
		// In the target reply, the same three-byte step follows the header, and the last three
		// bytes are read as the two memory counts and the alert flag.
		target.fromPacket(bytes(0x02, 0x00, 0x27, 0x10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 2, 1));
		assertEquals(10000, BlePacket.fromThreeBytes(target.targetStep));
		assertEquals(3, target.pedoMemoryNo);
		assertEquals(2, target.pedoSleepMemNo);
		assertEquals(1, target.alertData);
	}
}

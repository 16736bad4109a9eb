package com.belmetor.pedometer.core.ble;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the packets exchanged with the band: one unsigned byte a field, in declaration order.
 */
public class BlePacket {

	public void fromPacket(byte[] packet) {
	}

	public byte[] toPacket() {
		return new byte[0];
	}

	protected static int byteToUnsingedInt(byte value) {
		return value & 0xFF;
	}

	protected static byte unsignedToByte(int value) {
		return (byte) (value & 0xFF);
	}

	protected static List<Byte> byteArrayToList(int[] values) {
		List<Byte> list = new ArrayList<Byte>();
		if (values != null) {
			for (int value : values) {
				list.add(unsignedToByte(value));
			}
		}
		return list;
	}

	protected static byte[] byteListToArray(List<Byte> list) {
		byte[] result = new byte[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = list.get(i);
		}
		return result;
	}

	/**
	 * The three-byte numbers of the packets (steps, distance, calories, targets) are sent high byte
	 * first.
	 */
	public static int[] toThreeBytes(int value) {
		return new int[] { (value >> 16) & 0xFF, (value >> 8) & 0xFF, value & 0xFF };
	}

	public static int fromThreeBytes(int[] bytes) {
		return (bytes[0] << 16) | (bytes[1] << 8) | bytes[2];
	}
}

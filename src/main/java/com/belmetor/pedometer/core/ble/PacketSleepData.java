/*
 * Converts one night's sleep summary between fields and a fixed fifteen-byte layout with one byte
 * per field. toPacket and fromPacket use the same order, so reordering one must be mirrored in the
 * other.
 */
package com.belmetor.pedometer.core.ble;

import java.util.ArrayList;

/**
 * 睡眠数据包
 */
public class PacketSleepData extends BlePacket {

	public int header;
	public int day;
	public int month;
	public int year;
	public int timeToBedMin;
	public int timeToBedHour;
	public int timeToWakeupMin;
	public int timeToWakeupHour;
	public int timeToFallSleepMin;
	public int timeToFallSleepHour;
	public int awakenTime;
	public int inBedTimeMin;
	public int inBedTimeHour;
	public int actualSleepTimeMin;
	public int actualSleepTimeHour;

	@Override
	public byte[] toPacket() {
		ArrayList<Byte> packet = new ArrayList<Byte>();
		packet.add(unsignedToByte(header));
		packet.add(unsignedToByte(day));
		packet.add(unsignedToByte(month));
		packet.add(unsignedToByte(year));
		// Each clock time is stored as a minute byte followed by its hour byte, while awakenTime
		// is a single byte with no hour part.
		packet.add(unsignedToByte(timeToBedMin));
		packet.add(unsignedToByte(timeToBedHour));
		packet.add(unsignedToByte(timeToWakeupMin));
		packet.add(unsignedToByte(timeToWakeupHour));
		packet.add(unsignedToByte(timeToFallSleepMin));
		packet.add(unsignedToByte(timeToFallSleepHour));
		packet.add(unsignedToByte(awakenTime));
		packet.add(unsignedToByte(inBedTimeMin));
		packet.add(unsignedToByte(inBedTimeHour));
		packet.add(unsignedToByte(actualSleepTimeMin));
		packet.add(unsignedToByte(actualSleepTimeHour));
		return byteListToArray(packet);
	}

	@Override
	public void fromPacket(byte[] packet) {
		// Offsets: 0 is header; 1–3 are day, month and year; 4–9 are the bed, wakeup and
		// fall-asleep times; 10 is awakenTime; 11–12 are in-bed time; 13–14 are actual sleep time.
		// A packet shorter than fifteen bytes throws ArrayIndexOutOfBoundsException.
		int offset = 0;
		header = byteToUnsingedInt(packet[offset++]);
		day = byteToUnsingedInt(packet[offset++]);
		month = byteToUnsingedInt(packet[offset++]);
		year = byteToUnsingedInt(packet[offset++]);
		timeToBedMin = byteToUnsingedInt(packet[offset++]);
		timeToBedHour = byteToUnsingedInt(packet[offset++]);
		timeToWakeupMin = byteToUnsingedInt(packet[offset++]);
		timeToWakeupHour = byteToUnsingedInt(packet[offset++]);
		timeToFallSleepMin = byteToUnsingedInt(packet[offset++]);
		timeToFallSleepHour = byteToUnsingedInt(packet[offset++]);
		awakenTime = byteToUnsingedInt(packet[offset++]);
		inBedTimeMin = byteToUnsingedInt(packet[offset++]);
		inBedTimeHour = byteToUnsingedInt(packet[offset++]);
		actualSleepTimeMin = byteToUnsingedInt(packet[offset++]);
		actualSleepTimeHour = byteToUnsingedInt(packet[offset++]);
	}
}

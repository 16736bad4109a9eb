/*
 * Encodes user profile, clock and step-target settings into an outgoing packet; the class only
 * writes and has no matching fromPacket.
 */
package com.belmetor.pedometer.core.ble;

import java.util.ArrayList;

public class PacketPedoSetting extends BlePacket {

	public int header;
	public int stride;
	public int height;
	public int weight;
	public int gender;
	public int age;
	public int format;
	public int second;
	public int minute;
	public int hour;
	public int day;
	public int month;
	public int year;
	public int[] targetStep;

	@Override
	public byte[] toPacket() {
		ArrayList<Byte> packet = new ArrayList<Byte>();
		packet.add(unsignedToByte(header));
		packet.add(unsignedToByte(stride));
		packet.add(unsignedToByte(height));
		packet.add(unsignedToByte(weight));
		packet.add(unsignedToByte(gender));
		packet.add(unsignedToByte(age));
		packet.add(unsignedToByte(format));
		// Time and date go from smallest unit to largest: second, minute, hour, day, month, year.
		packet.add(unsignedToByte(second));
		packet.add(unsignedToByte(minute));
		packet.add(unsignedToByte(hour));
		packet.add(unsignedToByte(day));
		packet.add(unsignedToByte(month));
		packet.add(unsignedToByte(year));
		// The step target goes last, after the thirteen single-byte fields.
		packet.addAll(byteArrayToList(targetStep));
		return byteListToArray(packet);
	}
}

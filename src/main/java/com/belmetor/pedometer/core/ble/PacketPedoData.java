/*
 * Maps one daily pedometer record between named fields and a fixed byte layout. fromPacket fills
 * the fields from a received byte array, and toPacket writes them back in the same order, so the
 * two methods must change together.
 */
package com.belmetor.pedometer.core.ble;

import java.util.ArrayList;

public class PacketPedoData extends BlePacket {

	public int header;
	public int day;
	public int month;
	public int year;
	public int[] step;
	public int[] distance;
	public int[] calorie;
	public int activityTimeMin;
	public int activityTimeHour;

	@Override
	public byte[] toPacket() {
		ArrayList<Byte> packet = new ArrayList<Byte>();
		packet.add(unsignedToByte(header));
		packet.add(unsignedToByte(day));
		packet.add(unsignedToByte(month));
		packet.add(unsignedToByte(year));

		packet.addAll(byteArrayToList(step));
		packet.addAll(byteArrayToList(distance));
		packet.addAll(byteArrayToList(calorie));
		packet.add(unsignedToByte(activityTimeMin));
		packet.add(unsignedToByte(activityTimeHour));
		return byteListToArray(packet);
	}

	@Override
	public void fromPacket(byte[] packet) {
		// Layout read here: bytes 0–3 are header, day, month and year; 4–6 are step; 7–9 are
		// distance; 10–12 are calorie; 13 is activity minutes; 14 is activity hours. A packet of
		// fewer than 15 bytes throws ArrayIndexOutOfBoundsException, and extra bytes are ignored.
		int offset = 0;
		header = byteToUnsingedInt(packet[offset++]);
		day = byteToUnsingedInt(packet[offset++]);
		month = byteToUnsingedInt(packet[offset++]);
		year = byteToUnsingedInt(packet[offset++]);

		step = new int[] {
				byteToUnsingedInt(packet[offset++]),
				byteToUnsingedInt(packet[offset++]),
				byteToUnsingedInt(packet[offset++]) };

		distance = new int[] {
				byteToUnsingedInt(packet[offset++]),
				byteToUnsingedInt(packet[offset++]),
				byteToUnsingedInt(packet[offset++]) };

		calorie = new int[] {
				byteToUnsingedInt(packet[offset++]),
				byteToUnsingedInt(packet[offset++]),
				byteToUnsingedInt(packet[offset++]) };

		activityTimeMin = byteToUnsingedInt(packet[offset++]);
		activityTimeHour = byteToUnsingedInt(packet[offset++]);

	}
}

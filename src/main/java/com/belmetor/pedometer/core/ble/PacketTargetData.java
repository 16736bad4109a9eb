/*
 * Decodes a device status packet holding the step target, remaining steps, distance and calories,
 * plus pedoMemoryNo, pedoSleepMemNo and alertData; the class overrides only fromPacket.
 */
package com.belmetor.pedometer.core.ble;

public class PacketTargetData extends BlePacket {

	public int header;
	public int[] targetStep;
	public int[] remainStep;
	public int[] remainDistance;
	public int[] remainCalorie;
	public int pedoMemoryNo;
	public int pedoSleepMemNo;
	public int alertData;

	@Override
	public void fromPacket(byte[] packet) {
		// Reads sixteen bytes: 0 is header, 1–3 target step, 4–6 remaining steps, 7–9 remaining
		// distance, 10–12 remaining calories, then one byte each at 13–15. Shorter input throws
		// ArrayIndexOutOfBoundsException.
		int offset = 0;
		header = byteToUnsingedInt(packet[offset++]);

		targetStep = new int[] {
				byteToUnsingedInt(packet[offset++]),
				byteToUnsingedInt(packet[offset++]),
				byteToUnsingedInt(packet[offset++]) };

		remainStep = new int[] {
				byteToUnsingedInt(packet[offset++]),
				byteToUnsingedInt(packet[offset++]),
				byteToUnsingedInt(packet[offset++]) };

		remainDistance = new int[] {
				byteToUnsingedInt(packet[offset++]),
				byteToUnsingedInt(packet[offset++]),
				byteToUnsingedInt(packet[offset++]) };

		remainCalorie = new int[] {
				byteToUnsingedInt(packet[offset++]),
				byteToUnsingedInt(packet[offset++]),
				byteToUnsingedInt(packet[offset++]) };

		pedoMemoryNo = byteToUnsingedInt(packet[offset++]);
		pedoSleepMemNo = byteToUnsingedInt(packet[offset++]);
		alertData = byteToUnsingedInt(packet[offset++]);
	}

}

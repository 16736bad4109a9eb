/*
 * Builds a one-byte packet that carries only the header value.
 */
package com.belmetor.pedometer.core.ble;

public class PacketPedoHeader extends BlePacket {

	public int header;

	@Override
	public byte[] toPacket() {
		byte[] packet = new byte[1];
		packet[0] = unsignedToByte(header);
		return packet;
	}

}

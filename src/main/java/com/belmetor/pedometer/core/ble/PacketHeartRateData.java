/*
 * Represents a two-byte heart-rate packet: byte 0 is the header and byte 1 is the rate.
 */
package com.belmetor.pedometer.core.ble;

import java.util.ArrayList;
import java.util.List;

public class PacketHeartRateData  extends BlePacket{
	public int header;
	public int rate;

	@Override
	public void fromPacket(
		byte[] sourceByte) {
		int iIndex = 0;
		// An array shorter than two bytes throws ArrayIndexOutOfBoundsException. header has no
		// initializer, so it stays 0 until fromPacket or a caller sets it.
		this.header = byteToUnsingedInt(sourceByte[iIndex++]);
		this.rate = byteToUnsingedInt(sourceByte[iIndex++]);
	}

	@Override
	public byte[] toPacket() {
		List<Byte> listData = new ArrayList<Byte>();
        listData.add(unsignedToByte(this.header));
        listData.add(unsignedToByte(this.rate));
        return byteListToArray(listData);
	}
}

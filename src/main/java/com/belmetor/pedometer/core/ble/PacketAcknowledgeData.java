/*
 * Represents a fixed six-byte packet: one header byte followed by five alert-count bytes, in the
 * order incoming phone, missed call, voice message, email and social.
 */
package com.belmetor.pedometer.core.ble;

import java.util.ArrayList;
import java.util.List;

public class PacketAcknowledgeData  extends BlePacket{
	
	public int header;
	public int incomingPhone;
	public int missedCall;
	public int voiceMsgAlert;
	public int emailAlert;
	public int socialAlert;
	
	public PacketAcknowledgeData()
	{
		// A newly built packet carries the alert header value, but fromPacket overwrites it with
		// whatever byte 0 holds.
		header = DataHeaderType.DATA_HEADER_SEND_ALERT_RQ.getValue();
	}

	@Override
	public void fromPacket(
		byte[] sourceByte) {
		// Reads bytes 0 to 5 in field order and ignores any extra bytes; an array shorter than six
		// throws ArrayIndexOutOfBoundsException.
		int iIndex = 0;
		this.header = byteToUnsingedInt(sourceByte[iIndex++]);
		this.incomingPhone = byteToUnsingedInt(sourceByte[iIndex++]);
		this.missedCall = byteToUnsingedInt(sourceByte[iIndex++]);
		this.voiceMsgAlert = byteToUnsingedInt(sourceByte[iIndex++]);
		this.emailAlert = byteToUnsingedInt(sourceByte[iIndex++]);
		this.socialAlert = byteToUnsingedInt(sourceByte[iIndex++]);
	}

	@Override
	public byte[] toPacket() {
        // Writes the fields in the same order fromPacket reads them, so the output round-trips
        // back through fromPacket.
        List<Byte> listDataByte = new ArrayList<Byte>();
        listDataByte.add(unsignedToByte(this.header));
        listDataByte.add(unsignedToByte(this.incomingPhone));
        listDataByte.add(unsignedToByte(this.missedCall));
        listDataByte.add(unsignedToByte(this.voiceMsgAlert));
        listDataByte.add(unsignedToByte(this.emailAlert));
        listDataByte.add(unsignedToByte(this.socialAlert)); 
        return byteListToArray(listDataByte);
	}
}

/*
 * Command of type 0x08 carrying one byte; encode packs the type and then the value and
 * Base64-encodes those two bytes, returning only the characters produced, or null if the encoder
 * returns 0.
 */
package com.tornenex.tracker.datamanager;

import java.util.Arrays;

public final class ByteCommand extends Command {
	byte value;
	public static ByteCommand create(byte value) {
		ByteCommand result = new ByteCommand();
		result.type = 0x08;
		result.value = value;
		return result;
	}

	public byte[] encode() {
		byte[] tmpEncode = new byte[512];
		byte[] actualEncode = null;
		ByteBuffer requestData = new ByteBuffer();
		requestData.append(type);
		requestData.append(value);
		int i = Base64Encoder.encode(requestData.getData(), tmpEncode, 2);
		if (i > 0) {
			actualEncode = new byte[i];
			Arrays.fill(actualEncode, (byte) 0);
			System.arraycopy(tmpEncode, 0, actualEncode, 0, i);
		}
		return actualEncode;
	}

}

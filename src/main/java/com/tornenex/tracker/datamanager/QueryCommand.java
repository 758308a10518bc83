/*
 * Command of type 0x0E with no payload. encode Base64-encodes that single byte, which always gives
 * "Dg==", and returns those four characters.
 */
package com.tornenex.tracker.datamanager;

import java.util.Arrays;

public final class QueryCommand extends Command {
	public static QueryCommand create() {
		QueryCommand result = new QueryCommand();
		result.type = 0x0E;
		return result;
	}

	public byte[] encode() {
		byte[] tmpEncode = new byte[512];
		byte[] actualEncode = null;
		ByteBuffer requestData = new ByteBuffer();
		requestData.append(type);
		int i = Base64Encoder.encode(requestData.getData(), tmpEncode,
				1);
		if (i > 0) {
			actualEncode = new byte[i];
			Arrays.fill(actualEncode, (byte) 0);
			System.arraycopy(tmpEncode, 0, actualEncode, 0, i);
		}
		return actualEncode;
	}

}

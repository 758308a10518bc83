/*
 * encode and decode convert between a byte array and its text form in opposite directions.
 */
package com.tornenex.tracker.util;

/**
 * Text form of the DES bytes kept in the preferences: two hex digits a byte.
 */
final class ByteCodec {
	static String encode(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes) {
			// The 0x0F masks keep both indexes in 0 to 15 even for negative bytes: -1 gives 15 and
			// 15.
			text.append(CommonUtils.HEX_DIGITS.charAt((b >> 4) & 0x0F)).append(CommonUtils.HEX_DIGITS.charAt(b & 0x0F));
		}
		return text.toString();
	}

	static byte[] decode(String text) {
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}

/*
 * Turns up to a few hundred input bytes into standard Base64 text with '=' padding, written as
 * ASCII bytes into a caller-supplied array rather than as a String. The command classes call it
 * with their packed request bytes and keep only the returned number of characters.
 */
package com.tornenex.tracker.datamanager;

public final class Base64Encoder {
	static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
	  
	// Encodes byteCount bytes of inObject, copies a 512-byte result into outObject and returns the encoded length
	public static int encode(final byte[] inObject, byte[] outObject, final int byteCount) {
	    int len = 0;
	    int outIndex = 0;
	    int bytes = 0;

	    int[] tmp = new int[512];
	    byte[] buffer = new byte[512];
	    if (byteCount == 0) return 0;
	    for (int k = 0; k < byteCount; k++) {
	      // Widens each signed byte to 0..255 so the right shifts below never pull in sign bits;
	      // for example, byte -1 becomes 255.
	      if (inObject[k] >= 0) tmp[k] = inObject[k];
	      else tmp[k] = (inObject[k] + 256);
	    }
	    for (int k = 0; k < buffer.length; k++) {
	      buffer[k] = 0;
	    }

	    // Upper bound on the output size. For 2 input bytes it is 16/6+4 = 6, which covers 4
	    // characters plus the terminator; any byteCount above 381 pushes it past 512, and the
	    // method then returns 0.
	    len = ((byteCount * 8) / 6) + 4;
	    if (len > buffer.length) return 0;
	    outIndex = 0;
	    bytes = 0;
	    // Each full 3-byte group becomes four 6-bit indexes: the top 6 bits of byte 0, its low 2
	    // bits joined with the top 4 of byte 1, byte 1's low 4 bits with byte 2's top 2, then byte
	    // 2's low 6.
	    for (int j = 0; j < (byteCount / 3); j++) {
	      buffer[outIndex++] = ALPHABET[(tmp[bytes] >> 2)];
	      buffer[outIndex++] = ALPHABET[((tmp[bytes] & 3) << 4) | (tmp[bytes + 1] >> 4)];
	      buffer[outIndex++] = ALPHABET[((tmp[bytes + 1] & 15) << 2) | (tmp[bytes + 2] >> 6)];
	      buffer[outIndex++] = ALPHABET[tmp[bytes + 2] & 63];
	      bytes += 3;
	    }
	    // One leftover byte gives two characters plus "==" and two leftover bytes give three plus
	    // "="; for example, the single byte 0x0F yields "Dw==".
	    switch (byteCount % 3) {
	    case 1:
	      buffer[outIndex++] = ALPHABET[(tmp[bytes] >> 2)];
	      buffer[outIndex++] = ALPHABET[(tmp[bytes] & 3) << 4];
	      buffer[outIndex++] = '=';
	      buffer[outIndex++] = '=';
	      break;
	    case 2:
	      buffer[outIndex++] = ALPHABET[tmp[bytes] >> 2];
	      buffer[outIndex++] = ALPHABET[((tmp[bytes] & 3) << 4) | (tmp[bytes + 1] >> 4)];
	      buffer[outIndex++] = ALPHABET[((tmp[bytes + 1] & 15) << 2)];
	      buffer[outIndex++] = '=';
	      break;
	    }
	    // Zero terminator after the text; the returned outIndex does not count it.
	    buffer[outIndex] = 0;
	    System.arraycopy(buffer, 0, outObject, 0, 512);
	    return outIndex;
	  }
}

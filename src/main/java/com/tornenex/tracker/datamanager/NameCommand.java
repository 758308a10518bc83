/*
 * Command of type 0x10 carrying a name as UTF-16LE, cut to 40 bytes. encode sends the type, the
 * name bytes and then two zero bytes as a terminator, and Base64-encodes the lot.
 */
package com.tornenex.tracker.datamanager;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public final class NameCommand extends Command {
	byte[] nameBytes = new byte[40];
	static String name = null;
	public static NameCommand create(String name) {
		NameCommand result = new NameCommand();
		result.type = 0x10;
		// name is static, so encode on any instance measures the name from the most recent create
		// call, not necessarily the one that filled this instance's nameBytes.
		NameCommand.name=name;
		Arrays.fill(result.nameBytes, (byte) 0);
		byte[] temp=null;
		try {
			temp=name.getBytes("UTF-16LE");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int temp_len=temp.length;
		int nameBytes_len=result.nameBytes.length;
		if(nameBytes_len>temp_len)
		{
			nameBytes_len=temp_len;
		}
		System.arraycopy(temp, 0, result.nameBytes, 0, nameBytes_len);
		return result;
	}

	public byte[] encode() {
		byte[] tmpEncode = new byte[512];
		byte[] actualEncode = null;
		ByteBuffer requestData = new ByteBuffer();
		requestData.append(type);
		int len=20;
		Arrays.fill(tmpEncode, (byte) 0);
		// A name of at most 20 characters sends 2 bytes per character, so "abc" sends 6. A longer
		// name keeps the default of 20 bytes, which is its first 10 characters.
		if(name.length()<=20){
			len=name.length()*2;
		}else if(name.length()<=20){
			len=0;
		}
		for(int i=0;i<len;i++){
			requestData.append(nameBytes[i]);
		}
		requestData.append((byte)0);
		requestData.append((byte)0);
		int i = Base64Encoder.encode(requestData.getData(), tmpEncode, requestData.getSize());
		if (i > 0) {
			actualEncode = new byte[i];
			Arrays.fill(actualEncode, (byte) 0);
			System.arraycopy(tmpEncode, 0, actualEncode, 0, i);
		}
		return actualEncode;
	}

}

/*
 * RSA helpers around one embedded X.509 public key. encrypt turns a UTF-8 string into one PKCS#1
 * block in Base64, and decrypt decodes Base64 and runs the public-key cipher over it in 128-byte
 * chunks. Both reload the key and build a fresh Cipher on every call, and return null on any
 * exception.
 */
package com.tornenex.tracker.datamanager;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaUtil {
	private static final String PUBLIC_KEY = 
			"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDsOk09SFGh2kHRH0T8P3/Se2wz\r"
		  + "XXh2/J7JWUDOpFLMwBt65y6uRfLME2rIJZS8cVBQo8MlEKG9q2AGCLBwP5HzbdfO\r"
		  + "yTWu2HDbV4TKq6uskm95Yj3N3t43jd3MSOe821HgGiCj4QXbeJ1WFwOD2b+8SueT\r"
		  + "mhOtLnscywpyUoPJNQIDAQAB";
	
	public static String encrypt(String src) {
		String encdata;
		try {
			PublicKey rsaPublicKey = loadPublicKey("RSA", PUBLIC_KEY);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
			// A single doFinal call, so the UTF-8 input must fit one block, which is the key
			// length less 11 bytes of padding; longer input throws and the method returns null.
			byte[] data = cipher.doFinal(src.getBytes("UTF-8"));
			// Android's Base64.DEFAULT inserts line breaks into longer output.
			encdata = new String(Base64.encode(data, Base64.DEFAULT));
		} catch (Exception e) {
			encdata = null;
		}
		return encdata;
	}
	
	private static PublicKey loadPublicKey(String algorithm,
			String publicKeyStr) throws NoSuchAlgorithmException,
			InvalidKeySpecException {
		byte[] encodedKey = null;
		PublicKey publicKey = null;
		// the setting tracker.server.key points the app at another server's key
		encodedKey = Base64.decode(System.getProperty("tracker.server.key", publicKeyStr), Base64.DEFAULT);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedKey);
		KeyFactory kf = KeyFactory.getInstance(algorithm);
		publicKey = kf.generatePublic(keySpec);
		return publicKey;
	}
	
	public static String decrypt(String data) {
		String decrypTData;
		try {
			PublicKey rsaPublicKey = loadPublicKey("RSA", PUBLIC_KEY);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, rsaPublicKey);
			InputStream ins = new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT));
			ByteArrayOutputStream writer = new ByteArrayOutputStream();
			byte[] buf = new byte[128];
			int bufl;
			// Decrypt block by block, 128 bytes at a time
			while ((bufl = ins.read(buf)) != -1) {
				byte[] block = null;

				if (buf.length == bufl) {
					block = buf;
				} else {
					block = new byte[bufl];
					for (int i = 0; i < bufl; i++) {
						block[i] = buf[i];
					}
				}

				writer.write(cipher.doFinal(block));
			}
			// The plaintexts of all chunks are joined before UTF-8 decoding, so a character split
			// across two chunks still decodes.
			decrypTData = new String(writer.toByteArray(), "utf-8");
		} catch (Exception e) {
			decrypTData = null;
		}

		return decrypTData;
	}
}

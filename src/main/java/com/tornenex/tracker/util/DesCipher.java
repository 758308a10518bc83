/*
 * Encrypts strings with DES under a key fixed at construction: text becomes UTF-8 bytes, is
 * encrypted, and the result passes through ByteCodec, while decrypt reverses the same steps. A new
 * key and Cipher are built on every call, so an instance holds only the key string. Null and empty
 * input pass through both directions unchanged.
 */
package com.tornenex.tracker.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesCipher {

    private String key = "";
    private static String CHARSET = "UTF-8";

    public DesCipher(String aKey) {
        key = aKey;
    }

    private byte[] encryptBytes(byte[] aInput) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        // DESKeySpec uses the first 8 bytes of the key and throws InvalidKeyException when there
        // are fewer; encrypt catches this like any other failure.
        DESKeySpec spec = new DESKeySpec(key.getBytes());
        SecretKey deskey = factory.generateSecret(spec);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, deskey);
        return cipher.doFinal(aInput);
    }

    private byte[] decryptBytes(byte[] aInput) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        // The key and transformation must match encryptBytes exactly, or doFinal fails and decrypt
        // returns its input.
        DESKeySpec spec = new DESKeySpec(key.getBytes());
        SecretKey deskey = factory.generateSecret(spec);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, deskey);
        return cipher.doFinal(aInput);
    }

    // On failure null is returned, never the plain input.
    public final String encrypt(String aInput) {
        String encrypted = aInput;
        if (encrypted != null && encrypted.length() > 0) {
            try {
                byte[] bytes = encryptBytes(encrypted.getBytes(CHARSET));
                encrypted = ByteCodec.encode(bytes);
            } catch (Exception e) {
				e.printStackTrace();
				encrypted = null;
            }
        }      
        return encrypted;
    }

    // On failure the input is returned unchanged.
    public final String decrypt(String aInput) {
    	String text = aInput;
        if (text != null && text.length() > 0) {
            try {
                byte[] bytes = decryptBytes(ByteCodec.decode(text));
                text = new String(bytes, CHARSET);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }      
        return text;
    }
}

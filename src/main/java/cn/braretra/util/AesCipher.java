/*
 * Decrypts a buffer with AES in ECB mode without padding, using the given bytes directly as the
 * key.
 */
package cn.braretra.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

	public static byte[] decrypt(byte[] buffer, byte[] key) {
		final SecretKeySpec enckey = new SecretKeySpec(key, "AES");

		Cipher cipher;
		try {
			// Each caught failure returns null, for example a key the cipher rejects or a buffer
			// whose length is not a multiple of 16.
			cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, enckey);
			return cipher.doFinal(buffer);
		} catch (NoSuchPaddingException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (InvalidKeyException e) {
			return null;
		} catch (IllegalBlockSizeException e) {
			return null;
		} catch (BadPaddingException e) {
			return null;
		}
	}
}

/*
 * Runs Triple DES in ECB mode without padding and first turns 8-, 16- or 24-byte keys into the 24
 * bytes DESede needs. encrypt3des encrypts each 8-byte block on its own. decrypt3desChained
 * decrypts, then XORs every block from the second on with the preceding ciphertext block, undoing
 * CBC-style chaining with a zero vector for the first block. Every cryptographic failure returns
 * null.
 */
package cn.braretra.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class TripleDes {


	/**
	 * 通过8字节或16字节key扩展成24字节的key
	 */
	public static byte[] expandKey(byte[] key)
	{
		// A length other than 8, 16 or 24 leaves this array unfilled and returns it as is.
		byte[] realkey = new byte[24];
		// Repeating one 8-byte key three times makes encrypt-decrypt-encrypt equal to single DES
		// under that key.
		if(key.length == 8) {
			// 8 to 24 copy the key to bit for bit
			for(int i=0;i<8;i++) {
				realkey[i] = key[i];
				realkey[8+i] = key[i];
				realkey[16+i] = key[i];
			}
		} else if(key.length == 16) {
			// 16 to 24 copy the first 8 bytes to the end
			for(int i=0;i<8;i++) {
				// 16 bytes become K1 K2 K1, the two-key form.
				realkey[0+i] = key[i];
				realkey[8+i] = key[i+8];
				realkey[16+i] = key[i];
			}
		} else if(key.length == 24) // 24 to 24
		{
			for(int i=0;i<24;i++)
				realkey[i] = key[i];
		}

		return realkey;
	}

	/**
	 * src must be a multiple of 8 bytes; otherwise IllegalBlockSizeException is caught and null
	 * returned.
	 */
	public static byte[] encrypt3des(byte[] src, byte[] key) {
		byte[] realkey = expandKey(key);

		SecretKeySpec secretKey = new SecretKeySpec(realkey, "DESede");
		Cipher c3des = null;
		byte[] cipherText = null;


		try {
			// ECB with NoPadding: each 8-byte block is encrypted on its own and the output length
			// equals the input length.
			c3des = Cipher.getInstance ("DESede/ECB/NoPadding");
			c3des.init (Cipher.ENCRYPT_MODE, secretKey);
			cipherText = c3des.doFinal (src);
		} catch (NoSuchPaddingException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (InvalidKeyException e) {
			return null;
		} catch (BadPaddingException e) {
			return null;
		} catch (IllegalBlockSizeException e) {
			return null;
		}

		return cipherText;
	}

	/**
	 * Same key handling as encrypt3des; the first block gets no XOR, as with CBC under a zero
	 * vector.
	 */
	public static byte[] decrypt3desChained(byte[] src, byte[] key) {
		byte[] realkey = expandKey(key);

		SecretKeySpec secretKey = new SecretKeySpec(realkey, "DESede");
		Cipher c3des = null;
		byte[] cipherText = null;

		try {
			c3des = Cipher.getInstance ("DESede/ECB/NoPadding");
			c3des.init (Cipher.DECRYPT_MODE, secretKey);
			cipherText = c3des.doFinal (src);
			// needs to be un-chained when done (XOR with incoming cipher)
			for(int i=8;i<cipherText.length;i++) {
				// Each plaintext byte from 8 onward is XORed with the ciphertext byte one block
				// earlier.
				cipherText[i] = (byte)((cipherText[i] ^ src[i-8])&0xFF);
			}
		} catch (NoSuchPaddingException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (InvalidKeyException e) {
			return null;
		} catch (BadPaddingException e) {
			return null;
		} catch (IllegalBlockSizeException e) {
			return null;
		}

		return cipherText;
	}
}

/*
 * Converts between byte arrays and lowercase hex strings, and encrypts whole 8-byte blocks with
 * single DES in ECB mode without padding; DesMac uses the DES call for its rounds.
 */
package cn.braretra.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * des加密
 */
public class HexDes {

    /**
     * Emits two lowercase digits per byte, high nibble first; for example byte -1 gives "ff",
     * because masking with 0xf drops the sign extension.
     */
    public static String bytesToHex(byte[] b) {
        String result = "";

        for (int i = 0; i < b.length; i++) {
            result +=
                    Integer.toString((b[i] >> 4) & 0xf, 16) +
                            Integer.toString(b[i] & 0xf, 16);
        }

        return result;
    }

    /**
     * Expects an even number of hex digits, either case; each pair fills one byte.
     */
    public static byte[] hexToBytes(String str) {
        byte[] b = new byte[str.length() / 2];

        for (int i = 0; i < str.length(); i += 2) {
            // parseInt yields 0..255 and the cast wraps it, for example "ff" gives 255, stored as
            // -1.
            b[i / 2] = (byte) Integer.parseInt(str.substring(i, i + 2), 16);
        }

        return b;
    }

    /**
     * Any cryptographic exception is swallowed and null returned, so callers must handle null
     * instead of an exception.
     */
    public static byte[] encryptDes(byte[] src, byte[] key) {
        SecretKeySpec secretKey = new SecretKeySpec(key, "DES");
        Cipher cipher = null;
        byte[] cipherText = null;
        try {
            // NoPadding means src must be a multiple of 8 bytes, and ECB encrypts each 8-byte
            // block on its own.
            cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            cipherText = cipher.doFinal(src);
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

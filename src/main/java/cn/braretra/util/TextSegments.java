/*
 * Decrypts a hex string and cuts the text into three pieces of given lengths. cipherMode picks
 * both how the key comes from piece1 and piece2 and which cipher runs; mode 50 copies the bytes
 * without a key.
 */
package cn.braretra.util;

public class TextSegments {

    public static String[] splitSegments(int cipherMode, String hexCipher, int len1, int len2, int len3, String piece1, String piece2) {
        String[] segments = {"", "", ""};
        byte[] key = null;

        if (cipherMode == 49 || cipherMode == 51 || cipherMode == 52 || cipherMode == 53 || cipherMode == 56) {
            key = HexDes.hexToBytes(DesMac.macHex(piece1, piece2));
        } else if (cipherMode == 54) {
            key = HexDes.hexToBytes(DesMac.decryptHex(piece1, piece2));
        }

        byte[] cipherBytes = HexDes.hexToBytes(hexCipher);
        byte[] plain;
        if (cipherMode == 49) {
            plain = AesCipher.decrypt(cipherBytes, key);
        } else if (cipherMode == 50) {
            plain = new byte[cipherBytes.length];
            for (int i = 0; i < cipherBytes.length; i++) {
                plain[i] = cipherBytes[i];
            }
        } else {
            plain = TripleDes.decrypt3desChained(cipherBytes, key);
        }

        // Keep only printable characters from space up to 'z'
        String text = "";
        for (int i = 0; i < plain.length; i++) {
            if (plain[i] >= 32 && plain[i] < 123) {
                text = text + (char) plain[i];
            }
        }

        // Pieces are taken back to back, and a length of 0 leaves that piece "": "ABCDEFG" with
        // lengths 4, 0, 2 gives "ABCD", "", "EF". Text shorter than the lengths makes substring
        // throw.
        int offset = 0;
        if (len1 > 0) {
            segments[0] = text.substring(0, len1);
            offset = len1;
        }

        int idx = offset;

        if (len2 > 0) {
            int nextOffset = offset + len2;
            segments[1] = text.substring(offset, nextOffset);
            idx = nextOffset;
        }

        if (len3 > 0) {
            segments[2] = text.substring(idx, idx + len3);
        }

        return segments;
    }
}

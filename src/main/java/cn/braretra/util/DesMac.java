/*
 * Derives a 16-byte MAC-style value from a data buffer of at least 10 bytes and a 16-byte Triple
 * DES key. checksum drives the chain. decryptMac seeds a 16-byte working value with computeMac,
 * then runs desMacRound once per set bit in a mask taken from the buffer. In each round one more
 * masked bit is merged into the data block, highest bit first. computeCheck flips two bytes, and a
 * final Triple DES pass encrypts the 16 bytes under themselves as key. The hex entry points
 * convert through HexDes.
 */
package cn.braretra.util;

/**
 *
 * des mac
 *
 */
public class DesMac {


    /**
     * Counts set bits in a byte, for example 0x1F gives 5; decryptMac uses the total as its round
     * count.
     */
    static int countBits(byte b) {
        int cnt = 0;
        if ((b & 0x80) != 0)
            cnt++;
        if ((b & 0x40) != 0)
            cnt++;
        if ((b & 0x20) != 0)
            cnt++;
        if ((b & 0x10) != 0)
            cnt++;
        if ((b & 8) != 0)
            cnt++;
        if ((b & 4) != 0)
            cnt++;
        if ((b & 2) != 0)
            cnt++;
        if ((b & 1) != 0)
            cnt++;

        return cnt;
    }

    /**
     * Hex in, hex out: src and key are parsed as hex, so a 16-byte key needs 32 hex digits, and
     * the result is 32 lowercase hex digits.
     */
    public static String macHex(String src, String key) {
        return HexDes.bytesToHex(checksum(HexDes.hexToBytes(src), HexDes.hexToBytes(key)));
    }

    /**
     * psValues bytes 5..7 line up bit for bit with psMask bytes 0..2, so ORing in the picked bit
     * adds it to the data while XOR clears it from the remaining mask; an all-zero pick changes
     * nothing.
     */
    static void applyMask(byte[] psValues, byte[] psMask, byte[] mask) {
        //Apply the Masks
        //set any bits aoositively set in the mask
        psValues[5] |= mask[0];
        psValues[6] |= mask[1];
        psValues[7] |= mask[2];

        //remove any vits still set in mask
        psMask[0] ^= mask[0];
        psMask[1] ^= mask[1];
        psMask[2] ^= mask[2];
    }

    /**
     * Keeps only the highest set bit of the first non-zero mask byte, for example {0x00, 0x1A,
     * 0x05} gives {0, 0x10, 0}; an empty mask gives all zeros.
     */
    static byte[] pickHighBit(byte[] mask) {
        byte ret[] = {0, 0, 0};
        if (mask[0] == 0) {
            if (mask[1] == 0) {
                ret[2] = highestBit(mask[2]);
            } else
                ret[1] = highestBit(mask[1]);
        } else
            ret[0] = highestBit(mask[0]);

        return ret;
    }


    /**
     * Uses only sData[0..7] and key[0..15]; the result's first half is the block under the key,
     * and its second half is the same block under a key variant.
     */
    public static byte[] computeMac(byte[] sData, byte[] key) {
        byte[] qsBlock = new byte[8];
        byte[] qsKey3 = new byte[16];

        for (int i = 0; i < 8; i++) {
            qsBlock[i] = sData[i];
        }

        // Keeps only the top three bits of byte 7; its low five bits belong to the mask read in
        // decryptMac.
        qsBlock[7] &= 0xE0;

        byte[] result = new byte[16];
        for (int i = 0; i < 16; i++) {
            qsKey3[i] = key[i];
        }

        // A 16-byte key is expanded by TripleDes to K1 K2 K1.
        byte[] ret = TripleDes.encrypt3des(qsBlock, qsKey3);
        for (int i = 0; i < 8; i++) {
            result[i] = ret[i];
        }

        // Makes the variant key by XORing 0xC0 into bytes 0-3 of each 8-byte half.
        qsKey3[0] ^= 0xC0;
        qsKey3[1] ^= 0xC0;
        qsKey3[2] ^= 0xC0;
        qsKey3[3] ^= 0xC0;
        qsKey3[8] ^= 0xC0;
        qsKey3[9] ^= 0xC0;
        qsKey3[10] ^= 0xC0;
        qsKey3[11] ^= 0xC0;

        ret = TripleDes.encrypt3des(qsBlock, qsKey3);
        for (int i = 0; i < 8; i++) {
            result[i + 8] = ret[i];
        }

        return result;
    }

    /**
     * Runs desMacBlock on hex input; no decryption takes place, and the result is 16 bytes
     * rendered as hex.
     */
    public static String decryptHex(String src, String key) {
        return HexDes.bytesToHex(desMacBlock(HexDes.hexToBytes(src), HexDes.hexToBytes(key)));
    }

    /**
     * Returns the highest set bit as a one-bit byte, for example 0x1A gives 0x10, or 0 when no bit
     * is set.
     */
    static byte highestBit(byte b) {
        if ((b & 0x80) != 0)
            return (byte) 0x80;
        if ((b & 0x40) != 0)
            return (byte) 0x40;
        if ((b & 0x20) != 0)
            return (byte) 0x20;
        if ((b & 0x10) != 0)
            return (byte) 0x10;
        if ((b & 8) != 0)
            return (byte) 8;
        if ((b & 4) != 0)
            return (byte) 4;
        if ((b & 2) != 0)
            return (byte) 2;
        if ((b & 1) != 0)
            return (byte) 1;

        return 0;
    }


    /**
     * sBuffer must hold at least 10 bytes: bytes 2..9 form the data block and the low 5 bits of
     * byte 7 plus bytes 8 and 9 form a 21-bit mask.
     */
    public static byte[] decryptMac(byte[] sBuffer, byte[] key) {
        byte[] sValues = new byte[8];
        byte[] sMask = new byte[3];

        //Get the data value into a temp. buffer
        for (int i = 0; i < 8; i++) {
            // Offset by 2, so sValues[5] is sBuffer[7], which is the byte shared between data and
            // mask.
            sValues[i] = sBuffer[i + 2];
        }

        // Clears every mask position so that bits can be re-added one at a time, highest first.
        sValues[5] &= 0xE0;
        sValues[6] = 0;
        sValues[7] = 0;

        //Calculate the DES from the given value
        byte[] crypt = computeMac(sBuffer, key);

        //Calculate the mask array
        sMask[0] = (byte) (sBuffer[7] & 0x1F);
        // With the low 5 bits of byte 7, these two bytes give the mask; for example 0x01, 0x80,
        // 0x00 means two rounds.
        sMask[1] = sBuffer[8];
        sMask[2] = sBuffer[9];

        // With an empty mask the loop never runs and the computeMac result is returned as is.
        int nNumberCalcs = countBits(sMask[0]) + countBits(sMask[1]) + countBits(sMask[2]);


        // Merges the first bit before the loop; the last iteration's applyMask finds the mask
        // empty and adds nothing, so the round count matches the bit count.
        applyMask(sValues, sMask, pickHighBit(sMask));
        //Loop through the des decryption a number of times exactly equal to the number of bits set
        while (nNumberCalcs > 0) {
            // Each round feeds the 16-byte output of the previous step back in as its key
            // material.
            crypt = desMacRound(sValues, crypt);
            applyMask(sValues, sMask, pickHighBit(sMask));
            nNumberCalcs--;
        }

        return crypt;
    }

    /**
     * Inverts bytes 5 and 13, one in each 8-byte half of the 16-byte value.
     */
    public static byte[] computeCheck(byte[] sData, byte[] key) {
        byte[] mac = decryptMac(sData, key);
        mac[5] ^= 0xFF;
        mac[13] ^= 0xFF;
        return mac;
    }

    public static byte[] checksum(byte[] sData, byte[] key) {
        // Alter the de-crypted mac as per the rules
        byte[] mac = computeCheck(sData, key);

        // The key is a copy of the data, so the 16-byte value is encrypted as two ECB blocks under
        // itself used as a K1 K2 K1 key.
        byte[] result = new byte[16];
        for (int i = 0; i < 16; i++) {
            result[i] = mac[i];
        }

        //Perform the final des encryption
        return TripleDes.encrypt3des(mac, result);
    }

    /**
     * Same two-pass scheme as computeMac, but the first 8 bytes are used unmasked.
     */
    public static byte[] desMacBlock(byte[] qsBlock, byte[] qsKey3) {
        byte qsInitSample[] = new byte[8];
        byte qsKey3_l[] = new byte[16];

        for (int i = 0; i < 8; i++) {
            qsInitSample[i] = qsBlock[i];
        }

        final byte[] result = new byte[16];
        for (int i = 0; i < 16; i++) {
            qsKey3_l[i] = qsKey3[i];
        }

        byte[] ret;
        ret = TripleDes.encrypt3des(qsInitSample, qsKey3_l);
        for (int i = 0; i < 8; i++) {
            result[i] = ret[i];
        }

        // Variant key for the second half: 0xC0 XOR on bytes 0-3 of each 8-byte half.
        qsKey3_l[0] ^= 0xC0;
        qsKey3_l[1] ^= 0xC0;
        qsKey3_l[2] ^= 0xC0;
        qsKey3_l[3] ^= 0xC0;
        qsKey3_l[8] ^= 0xC0;
        qsKey3_l[9] ^= 0xC0;
        qsKey3_l[10] ^= 0xC0;
        qsKey3_l[11] ^= 0xC0;

        ret = TripleDes.encrypt3des(qsInitSample, qsKey3_l);

        for (int i = 0; i < 8; i++) {
            result[i + 8] = ret[i];
        }

        return result;
    }

    /**
     * Splits the 16 working bytes into a left DES key and a right whitening value, then computes
     * DES(data XOR right, left) XOR right.
     */
    static byte[] desMacRound(byte[] data, byte[] psWorkingData) {
        // used in decryptMac
        byte[] psKeyLeft = new byte[8];
        byte[] psKeyRight = new byte[8];

        for (int i = 0; i < 8; i++) {
            psKeyLeft[i] = psWorkingData[i];
            psKeyRight[i] = psWorkingData[i + 8];
        }

        // Output layout: bytes 8..15 come from the unmodified halves and bytes 0..7 from the 0xC0
        // variants, which is the reverse of the computeMac layout.
        byte[] encData = new byte[8];
        byte[] psDecryptedEnc2Key = new byte[16];

        for (int i = 0; i < 8; i++) {
            encData[i] = (byte) (data[i] ^ psKeyRight[i]);
        }
        // Single-block DES under the first 8 working bytes; encData is exactly 8 bytes, as
        // NoPadding needs.
        byte[] ret = HexDes.encryptDes(encData, psKeyLeft);
        for (int i = 0; i < 8; i++) {
            psDecryptedEnc2Key[i + 8] = (byte) (ret[i] ^ psKeyRight[i]);
        }

        // Derives the variant halves by XORing 0xC0 into their first four bytes.
        psKeyLeft[0] ^= 0xC0;
        psKeyLeft[1] ^= 0xC0;
        psKeyLeft[2] ^= 0xC0;
        psKeyLeft[3] ^= 0xC0;
        psKeyRight[0] ^= 0xC0;
        psKeyRight[1] ^= 0xC0;
        psKeyRight[2] ^= 0xC0;
        psKeyRight[3] ^= 0xC0;

        for (int i = 0; i < 8; i++) {
            encData[i] = (byte) (data[i] ^ psKeyRight[i]);
        }

        ret = HexDes.encryptDes(encData, psKeyLeft);

        for (int i = 0; i < 8; i++)
            psDecryptedEnc2Key[i] = (byte) (ret[i] ^ psKeyRight[i]);

        return psDecryptedEnc2Key;
    }


}

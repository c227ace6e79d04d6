/*
 * Encodes bytes as standard Base64 text with '=' padding. A static block fills an alphabet table,
 * and encode maps each 3-byte group to 4 characters. Leftover bytes at the end produce a padded
 * final group.
 */
package app.util;

public final class Base64Encoder {

    public static byte[] DECODE_TABLE = new byte[128];
    public static char[] ENCODE_TABLE = new char[64];
    public static char PAD_CHAR = '=';

    static {
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = (int) 'Z'; i >= (int) 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - (int) 'A');
        }
        for (int i = (int) 'z'; i >= (int) 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - (int) 'a' + 26);
        }
        for (int i = (int) '9'; i >= (int) '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - (int) '0' + 52);
        }
        DECODE_TABLE[(int) '+'] = 62;
        DECODE_TABLE[(int) '/'] = 63;
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    public static String encode(byte[] data) {
        char[] out;
        if (data == null) {
            return null;
        }
        // Works in bits: n is the number of full 24-bit groups and mod is the 0, 8 or 16 leftover
        // bits. For example, 5 bytes give 40 bits, so n=1, mod=16, and the output has 8 chars.
        int len = data.length * 8;
        if (len == 0) {
            return "";
        }
        int mod = len % 24;
        int n = len / 24;
        if (mod != 0) {
            out = new char[(n + 1) * 4];
        } else {
            out = new char[n * 4];
        }
        int i = 0;
        int j = 0;
        while (i < n) {
            int secondIndex = j + 1;
            byte first = data[j];
            int thirdIndex = secondIndex + 1;
            byte second = data[secondIndex];
            j = thirdIndex + 1;
            byte third = data[thirdIndex];
            byte secondLow4 = (byte) (second & 15);
            byte firstLow2 = (byte) (first & 3);
            // This emulates an unsigned shift. For a negative byte, the sign-extended bits are
            // XORed away so that the index stays within 0–63. For example, 0xFF>>2 gives -1, ^192
            // gives 0x3F, so the index is 63.
            byte b1 = (first & ~0x7f) == 0 ? (byte) (first >> 2) : (byte) ((first >> 2) ^ 192);
            byte b2 = (second & ~0x7f) == 0 ? (byte) (second >> 4) : (byte) ((second >> 4) ^ 240);
            byte b3 = (third & ~0x7f) == 0 ? (byte) (third >> 6) : (byte) ((third >> 6) ^ 252);
            int outIndex = i * 4;
            // Worked example: "Man" is 77,97,110. 77>>2=19 gives 'T'. (1<<4)|6=22 gives 'W'.
            // 1|(1<<2)=5 gives 'F'. 110&0x3f=46 gives 'u'. The result is "TWFu".
            out[outIndex + 0] = ENCODE_TABLE[b1];
            out[outIndex + 1] = ENCODE_TABLE[(firstLow2 << 4) | b2];
            out[outIndex + 2] = ENCODE_TABLE[b3 | (secondLow4 << 2)];
            out[outIndex + 3] = ENCODE_TABLE[third & 0x3f];
            i++;
        }
        // One leftover byte gives two characters and "==". For example, 77 alone gives 19 ('T')
        // and 16 ('Q'), so the result is "TQ==".
        if (mod == 8) {
            byte first = data[j];
            byte firstLow2 = (byte) (first & 3);
            byte b1 = (first & ~0x7f) == 0 ? (byte) (first >> 2) : (byte) ((first >> 2) ^ 192);
            int outIndex = i * 4;
            out[outIndex + 0] = ENCODE_TABLE[b1];
            out[outIndex + 1] = ENCODE_TABLE[firstLow2 << 4];
            out[outIndex + 2] = PAD_CHAR;
            out[outIndex + 3] = PAD_CHAR;
        } else if (mod == 16) {
            byte first = data[j];
            int secondIndex = j + 1;
            byte second = data[secondIndex];
            byte secondLow4 = (byte) (second & 15);
            byte firstLow2 = (byte) (first & 3);
            byte b1 = (first & ~0x7f) == 0 ? (byte) (first >> 2) : (byte) ((first >> 2) ^ 192);
            byte b2 = (second & ~0x7f) == 0 ? (byte) (second >> 4) : (byte) ((second >> 4) ^ 240);
            int outIndex = i * 4;
            out[outIndex + 0] = ENCODE_TABLE[b1];
            out[outIndex + 1] = ENCODE_TABLE[b2 | (firstLow2 << 4)];
            out[outIndex + 2] = ENCODE_TABLE[secondLow4 << 2];
            out[outIndex + 3] = PAD_CHAR;
        }
        return new String(out);
    }
}

package app.util;

/**
 * Standard Base64 alphabet with '=' padding and no line breaks. Only encoding is implemented here.
 */
public final class Base64Encoder {

    public static byte[] DECODE_TABLE = new byte[128];
    public static char[] ENCODE_TABLE = new char[64];
    public static char PAD_CHAR = '=';

    static {
        // -1 marks ASCII codes outside the Base64 alphabet.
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
        ENCODE_TABLE[62] = (char) '+';
        ENCODE_TABLE[63] = (char) '/';
    }

    public static String encode(byte[] data) {
        char[] out;
        if (data == null) {
            return null;
        }
        // Works in bits: mod 8 or 16 means one or two trailing bytes, each filling one padded
        // group. For example, 5 bytes gives 40 bits, n = 1, mod = 16, and 8 output chars.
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
            int i2 = j + 1;
            byte r1 = data[j];
            int i3 = i2 + 1;
            byte r2 = data[i2];
            j = i3 + 1;
            byte r3 = data[i3];
            byte r4 = (byte) (r2 & 15);
            byte r5 = (byte) (r1 & 3);
            // Bytes are signed, so >> sign-extends negatives. The XOR clears the extended bits,
            // e.g. 0xFF >> 2 gives 63. b2 keeps 4 bits (0–15) and b3 keeps 2 bits (0–3).
            byte b1 = (r1 & ~0x7f) == 0 ? (byte) (r1 >> 2) : (byte) ((r1 >> 2) ^ 192);
            byte b2 = (r2 & ~0x7f) == 0 ? (byte) (r2 >> 4) : (byte) ((r2 >> 4) ^ 240);
            byte b3 = (r3 & ~0x7f) == 0 ? (byte) (r3 >> 6) : (byte) ((r3 >> 6) ^ 252);
            int i4 = i * 4;
            out[i4 + 0] = ENCODE_TABLE[b1];
            // The low 2 bits of the first byte join the high 4 bits of the second. For example,
            // "Man" encodes to "TWFu".
            out[i4 + 1] = ENCODE_TABLE[(r5 << 4) | b2];
            out[i4 + 2] = ENCODE_TABLE[b3 | (r4 << 2)];
            out[i4 + 3] = ENCODE_TABLE[r3 & 0x3f];
            i++;
        }
        if (mod == 8) {
            byte r12 = data[j];
            byte r52 = (byte) (r12 & 3);
            byte b12 = (r12 & ~0x7f) == 0 ? (byte) (r12 >> 2) : (byte) ((r12 >> 2) ^ 192);
            int i5 = i * 4;
            out[i5 + 0] = ENCODE_TABLE[b12];
            // One leftover byte gives 6 + 2 bits, so there are two data chars and two '='.
            out[i5 + 1] = ENCODE_TABLE[r52 << 4];
            out[i5 + 2] = PAD_CHAR;
            out[i5 + 3] = PAD_CHAR;
        } else if (mod == 16) {
            byte r13 = data[j];
            int j2 = j + 1;
            byte r2 = data[j2];
            byte r42 = (byte) (r2 & 15);
            byte r53 = (byte) (r13 & 3);
            byte b13 = (r13 & ~0x7f) == 0 ? (byte) (r13 >> 2) : (byte) ((r13 >> 2) ^ 192);
            byte b22 = (r2 & ~0x7f) == 0 ? (byte) (r2 >> 4) : (byte) ((r2 >> 4) ^ 240);
            int i6 = i * 4;
            out[i6 + 0] = ENCODE_TABLE[b13];
            out[i6 + 1] = ENCODE_TABLE[b22 | (r53 << 4)];
            // Two leftover bytes give 16 bits, so there are three data chars and one '='.
            out[i6 + 2] = ENCODE_TABLE[r42 << 2];
            out[i6 + 3] = PAD_CHAR;
        }
        return new String(out);
    }
}

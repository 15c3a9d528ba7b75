/*
 * Encodes bytes to standard Base64 text and decodes it back, with an optional repeating XOR of the
 * bytes against a key's bytes before encoding or after decoding. The static initializer fills the
 * 64-character alphabet and a 128-entry reverse table that every encode and decode call reads.
 * encodeString and decodeString pair up: the first XORs then encodes, the second decodes then XORs
 * with the same key, so using both with one key and charset gives back the original string.
 */
package cn.zenrevik.open;

import java.io.UnsupportedEncodingException;

public final class Base64Util {

    /**
     * Index-to-character table in the order A-Z, a-z, 0-9, '+', '/', filled in the static block.
     */
    private static char[] alphabet = new char[64];

    public static String encodeString(String data, String charset, String key) {
        try {
            // Any failure, such as an unknown charset, is swallowed and yields an empty string.
            return new String(Base64Util.encodeWithKey(data.getBytes(charset), data.getBytes(charset).length, key));
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Maps an ASCII code to its 6-bit value, or -1 for characters outside the alphabet, '='
     * included.
     */
    private static byte[] decodeTable;

    /**
     * 通过base64解码数据，返回byte数组
     *
     * @param data base64加密的数据
     * @return 解码后的二级制数据
     */
    public static byte[] decode(char[] data) {
        int len0 = data.length;
        if (len0 % 4 != 0) {
            throw new IllegalArgumentException(
                    "Length of Base64 encoded input string is not a multiple of 4.");
        }
        // Trailing '=' padding is dropped from the count; e.g. "QUI=" leaves 3 characters, so len1
        // = 9 / 4 = 2 output bytes.
        while (len0 > 0 && data[len0 - 1] == '=') {
            len0--;
        }
        int len1 = (len0 * 3) / 4;
        byte[] out1 = new byte[len1];
        int s0 = 0;
        int d = 0;
        while (s0 < len0) {
            // Assemble three bytes into an int from four "valid" characters.
            int i = 0;
            char c0 = data[s0++];
            char c1 = data[s0++];
            // A missing third or fourth character in the last group is read as 'A' (value 0); the
            // len1 checks below keep those zero bits from being written.
            char c2 = s0 < len0 ? data[s0++] : 'A';
            char c3 = s0 < len0 ? data[s0++] : 'A';
            // Checked before the table lookup because decodeTable has only 128 entries.
            if ((c0 > 127) || (c1 > 127) || (c2 > 127) || (c3 > 127)) {
                throw new IllegalArgumentException(
                        "Illegal character in Base64 encoded data.");
            }
            byte b0 = decodeTable[c0];
            byte b1 = decodeTable[c1];
            byte b2 = decodeTable[c2];
            byte b3 = decodeTable[c3];
            if ((b0 < 0) || (b1 < 0) || (b2 < 0) || (b3 < 0)) {
                throw new IllegalArgumentException(
                        "Illegal character in Base64 encoded data.");
            }
            // Pack the four sets of 6-bit fields into a 24 bit quantity.
            i = (b0 << 18) | (b1 << 12) | (b2 << 6) | b3;

            // Turn the 24 bits back into three bytes.
            byte b;
            b = (byte) ((i >> 16) & 0xFF);
            out1[d++] = b;
            if (d < len1) {
                b = (byte) ((i >> 8) & 0xFF);
                out1[d++] = b;
            }
            if (d < len1) {
                b = (byte) (i & 0xFF);
                out1[d++] = b;
            }
        }

        return out1;
    }

    /**
     * 通过base64加密数据，返回char数组
     *
     * @param data   需要加密的数据
     * @param length 加密时data的长度
     * @return 加密后的数据
     */
    public static char[] encode(byte[] data, int length) {
        return Base64Util.encodeWithKey(data, length, null);
    }

    /**
     * 通过base64加密数据，返回char数组
     *
     * @param data   需要加密的数据
     * @param length 加密时data的长度
     * @param key    加密的密钥
     * @return 加密后的数据
     */
    public static char[] encodeWithKey(byte[] data, int length, String key) {
        int b1, b2, b3;
        // The XOR runs over the whole data array, not just length bytes, and changes the caller's
        // array in place; the key bytes repeat, e.g. key "ab" XORs bytes 0, 2, 4 with 'a' and 1,
        // 3, 5 with 'b'.
        if (key != null && !key.equals("")) {

            byte[] keyarray = key.getBytes();

            for (int i = 0; i < data.length; ) {
                for (int j = 0; j < keyarray.length && i < data.length; j++, i++) {
                    data[i] ^= keyarray[j];

                }
            }
        }
        // Count of characters carrying real data; for length 2 it is (8 + 2) / 3 = 3, so of the 4
        // output slots the last becomes '='.
        int temp1 = (length * 4 + 2) / 3;
        // Output is padded up to a whole number of 4-character groups.
        char[] out1 = new char[((length + 2) / 3) * 4];

        int s1 = 0;
        int d1 = 0;
        while (s1 < length) {

            // Accumulate 3 source bytes.
            b1 = data[s1++] & 0xFF;
            if (s1 < length) {
                b2 = data[s1++] & 0xFF;
            } else {
                b2 = 0;
            }
            if (s1 < length) {
                b3 = data[s1++] & 0xFF;
            } else {
                b3 = 0;
            }

            int val0 = b1 >>> 2;
            int val1 = ((b1 & 0x03) << 4) | (b2 >>> 4);
            int val2 = ((b2 & 0x0F) << 2) | (b3 >>> 6);
            int val3 = b3 & 0x3F;

            // Write out 4 encoded characters obtained from 3 source
            // bytes.
            out1[d1++] = alphabet[val0];
            out1[d1++] = alphabet[val1];
            out1[d1] = d1 < temp1 ? alphabet[val2] : '=';
            d1++;
            out1[d1] = d1 < temp1 ? alphabet[val3] : '=';
            d1++;

        }
        return out1;
    }

    /**
     * 通过密钥解密base64数据
     *
     * @param data     基于base64加密的数据，charset的编码格式
     * @param charset  编码格式
     * @param password 密钥
     * @return String
     */
    public static String decodeString(String data, String charset, String password) {
        // IllegalArgumentException from decode for a bad length or character is not caught here.
        byte[] byte3 = Base64Util.decode(data.toCharArray());

        //提取密钥的字符信息
        byte[] keyarray = password.getBytes();

        for (int i = 0; i < byte3.length; ) {
            for (int j = 0; j < keyarray.length && i < byte3.length; j++, i++) {

                byte3[i] ^= keyarray[j];


            }
        }

        String str = null;
        try {
            // A null charset decodes with the platform default; an unsupported one leaves the
            // result null.
            if (charset == null) {
                str = new String(byte3);
            } else {
                str = new String(byte3, charset);
            }
        } catch (UnsupportedEncodingException e) {
        }
        return str;
    }

    static {

        int i = 0;
        for (char c = 'A'; c <= 'Z'; c++) {
            alphabet[i++] = c;
        }
        for (char c = 'a'; c <= 'z'; c++) {
            alphabet[i++] = c;
        }
        for (char c = '0'; c <= '9'; c++) {
            alphabet[i++] = c;
        }
        alphabet[i++] = '+';
        alphabet[i++] = '/';

        decodeTable = new byte[128];
        for (int j = 0; j < decodeTable.length; j++) {
            decodeTable[j] = -1;
        }
        for (i = 0; i < 64; i++) {
            decodeTable[alphabet[i]] = (byte) i;
        }
    }
}

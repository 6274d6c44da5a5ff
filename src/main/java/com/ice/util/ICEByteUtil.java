/*
 * Converts between byte arrays, hex text and binary text, joins byte arrays and decodes hex pairs
 * into a string. All methods are static and independent. The hex and binary string converters
 * return null for null or badly sized input, while string16ToByte does no check.
 */
package com.ice.util;

import com.ice.debug.ICELog;

/**
 * 类名 ICEByteUtil  字节处理类
 */
public class ICEByteUtil {
    private static final String TAG = "ICEByteUtil";

    /**
     * Upper-case digit table indexed by nibble value; byteToString16 lowercases its output
     * afterwards.
     */
    private static final byte[] hex = "0123456789ABCDEF".getBytes();

    /**
     * 16进制字符串转换为字节数组
     *
     * @return 字节数组
     */
    public static byte[] string16ToByte(String hexString) {
        // An odd trailing character has no partner and is ignored, so "abc" gives the one byte
        // 0xab.
        int sb = hexString.length() / 2;
        byte[] bytesp = new byte[sb];
        for (int i = 0, ii = 0; i < bytesp.length; i++, ii++) {
            char c0 = hexString.charAt(ii++);
            char c1 = hexString.charAt(ii);
            // The high nibble comes from the first char and the low nibble from the second: "3F"
            // gives (3 << 4) | 15 = 0x3F.
            bytesp[i] = (byte) ((parse(c0) << 4) | parse(c1));
        }
        return bytesp;
    }

    private static int parse(char b) {
        int ret;
        if (b >= 'a') {
            ret = b - 'a' + 10;
        } else if (b >= 'A') {
            ret = b - 'A' + 10;
        } else {
            ret = b - '0';
        }
        // Non-hex characters are not rejected; masking keeps the low 4 bits, so 'g' gives 16 &
        // 0x0f = 0.
        return ret & 0x0f;
    }

    /**
     * 字节数组转16进制字符串
     *
     * @return ， 16进制字符串
     */
    public static String byteToString16(byte[] bytes) {
        byte[] buf = new byte[bytes.length * 2];
        for (int i = 0; i < bytes.length; ++i) {
            // Masking after the shift undoes sign extension: byte 0xAB is -85, -85 >> 4 is -6, and
            // -6 & 0x0f is 10, giving 'A'. The low nibble 11 gives 'B', so the result is "ab".
            buf[2 * i] = hex[(bytes[i] >> 4) & 0x0f];
            buf[2 * i + 1] = hex[bytes[i] & 0x0f];
        }
        return new String(buf).toLowerCase();
    }

    /**
     * 将16进制字符串转换为2进制字符串
     *
     * @param hex16String 16进制字符串
     * @return 2进制字符串
     */
    public static String string16ToString2(String hex16String) {
        if ((hex16String == null) || (hex16String.length() % 2 != 0)) {
            ICELog.e(TAG, "16进制字符串不合法");
            return null;
        }
        String hex2String = "";
        for (int i = 0; i < hex16String.length(); i++) {
            // Padding then cutting to four characters keeps leading zeros: '3' is "11", padded to
            // "000011", cut to "0011". So "A3" becomes "10100011".
            String bString = "0000" + Integer.toBinaryString(Integer.parseInt(hex16String.substring(i, i + 1), 16));
            hex2String += bString.substring(bString.length() - 4);
        }
        return hex2String;
    }

    /**
     * 将2进制字符串转换为16进制字符串
     *
     * @param bin2String 2进制字符串8位对其
     * @return 16进制字符串
     */
    public static String string2ToString16(String bin2String) {
        if ((bin2String == null) || (bin2String.equals("")) || (bin2String.length() % 8 != 0)) {
            ICELog.e(TAG, "2进制字符串不合法");
            return null;
        }
        StringBuffer tmp = new StringBuffer();
        int iTmp = 0;
        for (int i = 0; i < bin2String.length(); i += 4) {
            iTmp = 0;
            for (int j = 0; j < 4; j++) {
                // Bit j of each 4-bit group gets weight 2^(3-j), so "1010" gives 8 + 2 = 10,
                // printed as "a". "00000001" becomes "01".
                iTmp += Integer.parseInt(bin2String.substring(i + j, i + j + 1)) << (4 - j - 1);
            }
            tmp.append(Integer.toHexString(iTmp));
        }
        return tmp.toString();
    }

    /**
     * 字节数组合并
     *
     * @param buf1 字节数组1
     * @param buf2 字节数组2
     * @return 合并后的字节数组
     */
    public static byte[] mergerByte(byte[] buf1, byte[] buf2) {
        byte[] merger = new byte[buf1.length + buf2.length];
        System.arraycopy(buf1, 0, merger, 0, buf1.length);
        // buf2 starts right after buf1, so the result holds all of buf1 followed by all of buf2.
        System.arraycopy(buf2, 0, merger, buf1.length, buf2.length);
        return merger;
    }

    /**
     * 字节型字符串转换为字符串
     *
     * @param stringByte 字节型字符串
     * @return 字符串
     */
    public static String byteStringToString(String stringByte) {
        // An empty string passes this check and yields an empty string.
        if ((stringByte == null) || (stringByte.length() % 2 != 0)) {
            ICELog.e(TAG, "字节型字符串转换失败");
            return null;
        }
        byte[] sb = new byte[stringByte.length() / 2];
        for (int i = 0; i < sb.length; i++) {
            // Each pair is read as a hex byte: "41" becomes 0x41 ('A'), "ff" becomes 0xff. The
            // bytes are decoded with the platform default charset.
            sb[i] = (byte) Integer.parseInt(stringByte.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(sb);
    }
}

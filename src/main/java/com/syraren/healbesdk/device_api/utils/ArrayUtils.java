/*
 * Static helpers that turn byte arrays into uppercase two-digit hex text (forward or reversed),
 * parse such text back into bytes, and cut an array into fixed-size chunks.
 */
package com.syraren.healbesdk.device_api.utils;

public class ArrayUtils {
    public static String toString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * Reads the text two characters at a time, so an odd trailing character is dropped: "ABC"
     * gives the single byte 0xAB.
     */
    public static byte[] fromString(String s) {
        byte[] ret = new byte[s.length() / 2];
        char[] ca = s.toCharArray();
        for (int i = 0; i < ca.length - 1; i += 2) {
            ret[i / 2] = (byte) Integer.parseInt(ca[i] + "" + ca[i + 1], 16);
        }

        return ret;
    }

    public static String toStringReverse(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length);
        for (int i = data.length - 1; i >= 0; --i) {
            sb.append(String.format("%02X", data[i]));
        }
        return sb.toString();
    }

    public static byte[][] split(byte[] buf, int size) {
        // Rounds up so that the last chunk holds the remainder: 10 bytes with size 4 give chunks
        // of 4, 4 and 2 bytes.
        int parts = (int) Math.ceil(((float) buf.length) / size);
        byte[][] res = new byte[parts][];
        for (int i = 0; i < parts; ++i) {
            int offset = i * size;
            int len = Math.min(size, buf.length - offset);
            res[i] = new byte[len];
            System.arraycopy(buf, offset, res[i], 0, len);
        }
        return res;
    }
}

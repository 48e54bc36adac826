package com.app.main.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 字节、十六进制与时间戳之间的转换（蓝牙护理指令拼装用）
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /** 整数转十六进制字符串，位数补成偶数，如 22 -> "16" */
    public static String intToHex(int value) {
        String hex = Integer.toHexString(value);
        return hex.length() % 2 == 0 ? hex : "0" + hex;
    }

    /** 十六进制字符串转字节，忽略空格，如 "d1" -> {0xd1} */
    public static byte[] hexToBytes(String hex) {
        String clean = hex.replace(" ", "");
        if (clean.length() % 2 != 0) {
            clean = "0" + clean;
        }
        byte[] bytes = new byte[clean.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(clean.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /** 字节转大写十六进制字符串，如 {0xd1, 0x16} -> "D116" */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /** long 转 8 字节（高位在前） */
    public static byte[] longToBytes(long value) {
        return ByteBuffer.allocate(8).putLong(value).array();
    }

    /** 取 8 字节的低 4 字节（高位在前），即秒级时间戳、有效期的 4 字节形式 */
    public static byte[] formatBytes(byte[] bytes) {
        return Arrays.copyOfRange(bytes, bytes.length - 4, bytes.length);
    }

    /** 字符串（UTF-8）转十六进制字符串，如 "12" -> "3132" */
    public static String stringToHex(String value) {
        return bytesToHex(value.getBytes(StandardCharsets.UTF_8));
    }

    /** stringToHex 得到的十六进制字符串转回它代表的字节 */
    public static byte[] stringToBytes(String hex) {
        return hexToBytes(hex);
    }
}

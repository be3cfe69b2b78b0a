/*
 * Holds one static pinyin helper whose result ignores its input.
 */
package com.lanvilio.lib.utils;

public class PinYinUtils {
    /**
     * 拼音转换未启用，始终返回空字符串
     */
    public static String getPingYin(String inputString) {
        return "";
    }
}

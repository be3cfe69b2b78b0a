/*
 * Static helpers for deleting a file tree recursively and for building a User-Agent prefix from
 * Build fields.
 */
package com.lanvilio.lib.utils;

import android.os.Build;

import java.io.File;

public class Utils {

    /**
     * 删除文件，或删除文件夹及其中的全部内容
     */
    public static boolean delete(File file) {
        // listFiles is null for a plain file, so only directories recurse. The children's results
        // are ignored, and a child that stays makes the folder's own delete fail.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * User-Agent 前缀：产品名与设备型号
     */
    public static String getUserAgentPrefix() {
        return "Lanvilio-Android " + Build.MANUFACTURER + " " + Build.MODEL;
    }
}

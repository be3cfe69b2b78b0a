/*
 * Forwards info and error messages to android.util.Log only while Config.LOG_OUTPUT is true;
 * otherwise they are dropped.
 */
package com.lanvilio.lib.debug;

import android.util.Log;

import com.lanvilio.lib.common.Config;

public class DebugLog {

    public static void i(String tag, String msg) {
        if (Config.LOG_OUTPUT) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (Config.LOG_OUTPUT) {
            Log.e(tag, msg);
        }
    }
}

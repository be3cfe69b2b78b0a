/*
 * Reports whether the device's active connection is a mobile one.
 */
package com.lanvilio.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * 当前活动网络是否为移动网络
     */
    public static boolean isUsingMobileNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null NetworkInfo, meaning no active network, gives false instead of throwing.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}

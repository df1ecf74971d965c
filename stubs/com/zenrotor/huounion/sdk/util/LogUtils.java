/*
 * Stand-in for the union SDK host's logger.
 */
package com.zenrotor.huounion.sdk.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "huounion";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

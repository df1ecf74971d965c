/*
 * Stand-in for the union SDK host's init result receiver: it keeps and logs what it is told.
 */
package com.zenrotor.huounion.sdk.app;

import com.zenrotor.huounion.sdk.util.LogUtils;

public class HuoUnionAppFetcher {

    public static boolean initialized;
    public static Integer resultCode;
    public static String resultMsg;
    public static Boolean exist;

    public static void onResult(int code, String msg) {
        LogUtils.i("host onResult " + code + " " + msg);
        resultCode = code;
        resultMsg = msg;
        if (code == 1) {
            initialized = true;
        }
    }

    public static void onExistResult(boolean exit) {
        LogUtils.i("host onExistResult " + exit);
        exist = exit;
    }

    public static boolean isSDKInitialized() {
        return initialized;
    }
}

/*
 * Stand-in for the union SDK host's pay result receiver: it keeps and logs what it is told.
 */
package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.util.LogUtils;

public class HuoUnionPayFetcher {

    public static Integer payCode;
    public static String payMsg;

    public static void onChannelPayResult(int code, String msg) {
        LogUtils.i("host onChannelPayResult " + code + " " + msg);
        payCode = code;
        payMsg = msg;
    }
}

/*
 * Stand-in for the union SDK host's account result receiver: it keeps and logs what it is told.
 */
package com.zenrotor.huounion.sdk.user;

import com.zenrotor.huounion.sdk.domain.pojo.Mem;
import com.zenrotor.huounion.sdk.util.LogUtils;

public class HuoUnionUserFetcher {

    public static Mem account;
    public static Integer accountCode;
    public static String accountMsg;
    public static Integer logoutCode;

    public static void accountSuccess(Mem mem) {
        LogUtils.i("host accountSuccess " + mem.getMemId() + " " + mem.getSdkExt());
        account = mem;
    }

    public static void accountResult(int code, String msg, boolean notify) {
        LogUtils.i("host accountResult " + code + " " + msg);
        accountCode = code;
        accountMsg = msg;
    }

    public static void onLogoutFinished(int code) {
        LogUtils.i("host onLogoutFinished " + code);
        logoutCode = code;
    }
}

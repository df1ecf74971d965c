/*
 * Stand-in for YSDK's API (Tencent's sign-in and billing service cannot be had from a registry).
 * It keeps the listeners and one signed-in account, signs in with new ids and tokens, and answers
 * results on the main thread as the service would. Billing answers unpaid (payState 1) unless a
 * test's own call to answerNextRecharge sets the next answer.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class YSDKApi {

    private static final String TAG = "YSDK";

    public static UserListener userListener;
    public static BuglyListener buglyListener;
    public static AntiAddictListener antiAddictListener;
    /** Lifecycle calls, intents and reports in the order they came. */
    public static final List<String> calls = new ArrayList<>();
    public static final List<AntiAddictRet> antiAddictReports = new ArrayList<>();
    public static boolean antiAddictGameStarted;
    public static String lastRechargeAmount;
    public static String lastRechargeExt;
    public static byte[] lastRechargeIcon;

    private static UserLoginRet account;
    private static PayRet nextPayAnswer;

    private static void record(String call) {
        Log.i(TAG, call);
        calls.add(call);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void onCreate(Activity activity) {
        record("onCreate");
    }

    public static void onResume(Activity activity) {
        record("onResume");
    }

    public static void onPause(Activity activity) {
        record("onPause");
    }

    public static void onStop(Activity activity) {
        record("onStop");
    }

    public static void onRestart(Activity activity) {
        record("onRestart");
    }

    public static void onDestroy(Activity activity) {
        record("onDestroy");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        record("onActivityResult " + requestCode);
    }

    public static void handleIntent(Intent intent) {
        record("handleIntent " + intent);
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    /**
     * Signs a new account in on the platform and reports it to the user listener.
     */
    public static void login(ePlatform platform) {
        // This stub completes the sign-in at once with random UUID ids and tokens, whereas YSDK
        // first sends the player to QQ or WeChat to authorise.
        UserLoginRet ret = new UserLoginRet();
        String id = UUID.randomUUID().toString().replace("-", "");
        ret.platform = platform.value;
        ret.open_id = id;
        ret.nick_name = platform.name() + "_" + id.substring(0, 6);
        ret.pf = (platform == ePlatform.QQ ? "desktop_m_qq" : "desktop_m_wx") + "-ysdk";
        ret.pf_key = UUID.randomUUID().toString();
        ret.create_timestamp = System.currentTimeMillis() / 1000;
        ret.update_timestamp = ret.create_timestamp;
        ret.setAccount(UUID.randomUUID().toString(), UUID.randomUUID().toString(), 1, "00000000", platform.value);
        account = ret;
        final UserLoginRet notify = new UserLoginRet();
        getLoginRecord(notify);
        post(new Runnable() {
            @Override
            public void run() {
                if (userListener != null) {
                    userListener.OnLoginNotify(notify);
                }
            }
        });
    }

    /**
     * Fills ret with the signed-in account, or with ret 1 and flag 3100 when none is.
     */
    public static int getLoginRecord(UserLoginRet ret) {
        if (account == null) {
            ret.ret = 1;
            ret.flag = 3100;
            ret.msg = "not logged in";
            ret.setAccount("", "", 0, "", 0);
            return ret.ret;
        }
        ret.ret = 0;
        ret.flag = 0;
        ret.msg = "";
        ret.platform = account.platform;
        ret.open_id = account.open_id;
        ret.nick_name = account.nick_name;
        ret.pf = account.pf;
        ret.pf_key = account.pf_key;
        ret.create_timestamp = account.create_timestamp;
        ret.update_timestamp = account.update_timestamp;
        ret.setAccount(account.getAccessToken(), account.getPayToken(), account.getUserType(),
                account.getRegChannel(), account.getLoginType());
        return ret.ret;
    }

    public static void logout() {
        record("logout");
        account = null;
    }

    /**
     * After a wakeup: true signs a new account in on the current platform, false keeps the local
     * one. Returns false when nobody is signed in.
     */
    public static boolean switchUser(boolean switchToNew) {
        record("switchUser " + switchToNew);
        if (account == null) {
            return false;
        }
        if (switchToNew) {
            login(account.platform == ePlatform.WX.value ? ePlatform.WX : ePlatform.QQ);
        }
        return true;
    }

    /**
     * The next recharge answers with ret instead of "unpaid". Only a test calls this.
     */
    public static void answerNextRecharge(PayRet ret) {
        nextPayAnswer = ret;
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
                                String ysdkExt, final PayListener listener) {
        // This stub answers through the listener without opening any payment screen, whereas
        // YSDK's recharge shows its own pay page to the player.
        record("recharge " + saveValue);
        lastRechargeAmount = saveValue;
        lastRechargeExt = ysdkExt;
        lastRechargeIcon = resData;
        PayRet answer = nextPayAnswer;
        nextPayAnswer = null;
        if (account == null) {
            answer = new PayRet();
            answer.ret = 1;
            answer.flag = 3100;
            answer.msg = "not logged in";
        } else if (answer == null) {
            answer = new PayRet();
            answer.payState = 1;
            answer.msg = "not paid";
        }
        final PayRet result = answer;
        post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(result);
            }
        });
    }

    public static void setAntiAddictGameStart() {
        record("setAntiAddictGameStart");
        antiAddictGameStarted = true;
    }

    public static void setAntiAddictGameEnd() {
        record("setAntiAddictGameEnd");
        antiAddictGameStarted = false;
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long executeTime) {
        record("reportAntiAddictExecute " + ret.type);
        antiAddictReports.add(ret);
    }

    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName,
                                          long roleCreateTime, long roleLevel, long roleLevelUpTime,
                                          Map<String, String> params) {
        record("reportGameRoleInfo " + zoneId + " " + roleId + " " + roleName + " " + roleLevel);
    }
}

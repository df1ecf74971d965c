/*
 * Connects the HuoUnion SDK's lifecycle, login and anti-addiction flow to Tencent's YSDK. initSDK
 * checks storage and phone-state permissions, then sdkInit registers YSDK listeners and reports
 * the init result. login checks the same permissions, then either reuses YSDK's login record or
 * shows a platform-picker dialog. letUserLogin turns a record into a Mem and reports success once
 * per session, guarded by isFirstLoginNotify, which logout resets. Anti-addiction instructions are
 * posted to the main thread, and only one is held in antiAddictRet until antiWindowClose clears
 * it. Activity callbacks are forwarded to YSDKApi, and anti-addiction dialogs use the mActivity
 * that initSDK stores.
 */
package com.zenrotor.huounion.txmsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.zenrotor.huounion.sdk.HuoUnionHelper;
import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.domain.pojo.Mem;
import com.zenrotor.huounion.sdk.gson.Gson;
import com.zenrotor.huounion.sdk.plugin.IActivityListener;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.util.DialogUtils;
import com.zenrotor.huounion.sdk.util.LogUtils;
import com.zenrotor.huounion.sdk.util.MaterialDialogUtil;
import com.zenrotor.huounion.sdk.util.PermissionUtils;
import com.zenrotor.huounion.txmsdk.order.OrderScheduleTask;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YSDK implements IActivityListener {

    /**
     * Reported as the failure message and shown in the settings dialog whenever a required
     * permission is missing, for both init and login.
     */
    private final String hint = "游戏需要读写手机权限和获取手机信息权限";

    /**
     * Set by initSDK and cleared by onDestroy, or by a repeat initSDK call with a different
     * activity. It hosts the anti-addiction dialog and web view, and runOnMainThread falls back to
     * it when no handler exists.
     */
    private Activity mActivity = null;

    private Handler mainThreadHandler;

    /**
     * While true, each onResume sends a synthetic PayRet to YSDKCallback.OnPayNotify.
     */
    private boolean callYsdkPaying = false;

    private Dialog loginDialog;

    /**
     * Holds the hint for the most recent type 1 or 2 instruction, so the next one can dismiss it
     * before replacing it.
     */
    private Dialog antiDialog;

    /**
     * The instruction now being handled. While it is non-null, executeInstruction ignores new
     * instructions; antiWindowClose resets it.
     */
    private AntiAddictRet antiAddictRet = null;

    /**
     * Callbacks in this class reach state through getInstance(), so a separately constructed
     * object would not see their updates.
     */
    public YSDK() {
    }

    /**
     * The holder's static field is created when the holder class is first loaded, on the first
     * call here.
     */
    public static YSDK getInstance() {
        return YSDK.SingletonHolder.instance;
    }

    public static class SingletonHolder {
        private static YSDK instance = new YSDK();
    }

    /**
     * YSDK 需要读写手机权限和获取手机信息权限
     */
    public void initSDK(final Activity activity) {
        // A second call with a different activity counts as a restart. The launch intent is handed
        // to YSDK, mActivity is dropped and an exit result of true is reported; no init takes
        // place.
        if (this.mActivity != null && !this.mActivity.equals(activity)) {
            LogUtils.e("重启的时候退出游戏?\nmActivity:" + this.mActivity + "\n" + "mainActivity:" + activity + "");
            YSDKApi.handleIntent(HuoUnionSDK.getInstance().getContext().getIntent());
            this.mActivity = null;
            HuoUnionAppFetcher.onExistResult(true);
        } else {
            // The handler is bound to the main looper, so runOnMainThread reaches the UI thread
            // from any calling thread.
            mainThreadHandler = new Handler(Looper.getMainLooper());
            this.mActivity = activity;

            HuoUnionSDK.getInstance().setActivityListener(this);

            String[] permissions = new String[]{
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_PHONE_STATE,
            };
            // On API 23 and above, permissions are requested at runtime. Both callbacks re-enter
            // initSDK, so a plain denial is asked again; a denial forever can't be asked again, so
            // it fails init and shows the settings dialog.
            if (!PermissionUtils.isGranted(permissions)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    //小于6.0的直接透出警告
                    HuoUnionAppFetcher.onResult(-1, hint);
                    MaterialDialogUtil.showAppSettingDialog(activity, hint);
                } else {
                    PermissionUtils.permission(permissions)
                            .callback(new PermissionUtils.FullCallback() {
                                @Override
                                public void onGranted(List<String> permissionsGranted) {
                                    LogUtils.i("ysdk 所有权限均已获得");
                                    // Passing mActivity, which now equals the original activity,
                                    // makes the re-entry skip the restart branch and check
                                    // permissions again.
                                    initSDK(YSDK.this.mActivity);
                                }

                                @Override
                                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                    LogUtils.i("ysdk 有权限被拒绝");
                                    if (permissionsDeniedForever != null && permissionsDeniedForever.size() > 0) {
                                        HuoUnionAppFetcher.onResult(-1, hint);
                                        MaterialDialogUtil.showAppSettingDialog(HuoUnionSDK.getInstance().getContext(), hint);
                                    } else {
                                        initSDK(YSDK.this.mActivity);
                                    }
                                }
                            }).request();
                }
            } else {
                sdkInit();
            }
        }
    }

    /**
     * Uses the HuoUnion context, not mActivity. Success is reported only after every registration
     * succeeds, and any exception reports -1 instead.
     */
    private void sdkInit() {
        Activity context = HuoUnionSDK.getInstance().getContext();
        if (context == null) {
            HuoUnionAppFetcher.onResult(-1, "初始化失败");
            return;
        }
        try {
            YSDKApi.onCreate(context);
            YSDKApi.setUserListener(YSDKCallback.getInstance());
            YSDKApi.setBuglyListener(YSDKCallback.getInstance());
            YSDKApi.handleIntent(context.getIntent());

            //设置防沉迷提示回调
            YSDKApi.setAntiAddictListener(new AntiAddictListener() {
                @Override
                public void onLoginLimitNotify(final AntiAddictRet antiAddictRet) {
                    // The listener may be called off the UI thread, so building the dialog or
                    // starting the web view is posted to the main thread with no delay.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            YSDK.getInstance().executeInstruction(antiAddictRet);
                        }
                    }, 0);
                    LogUtils.d("onLoginLimitNotify\nantiAddictRet:" + new Gson().toJson(antiAddictRet));
                }

                @Override
                public void onTimeLimitNotify(final AntiAddictRet antiAddictRet) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            YSDK.getInstance().executeInstruction(antiAddictRet);
                        }
                    }, 0);
                    LogUtils.d("onTimeLimitNotify\nantiAddictRet:" + new Gson().toJson(antiAddictRet));
                }
            });

            HuoUnionAppFetcher.onResult(1, "初始化成功");
        } catch (Exception e) {
            e.printStackTrace();
            HuoUnionAppFetcher.onResult(-1, "初始化失败");
        }
    }

    /**
     * Fails the account call when the HuoUnion context is null, because the dialog needs an
     * activity.
     */
    private void openLoginUI() {
        Activity context = HuoUnionSDK.getInstance().getContext();
        if (context == null) {
            HuoUnionUserFetcher.accountResult(-1, "游戏未正常启动", false);
            return;
        }
        // The login view is built once per activity and reused; onDestroy drops it. Any showing
        // instance is dismissed before it is shown again.
        if (loginDialog == null) {
            loginDialog = new YSDKLoginView(context, loginDialogCallback);
        }
        DialogUtils.dismissDialogSecurely(loginDialog);
        loginDialog.show();
        LogUtils.d("openLoginUI 显示登录界面");
    }

    /**
     * A delay of 0 or less still posts, so the runnable runs on a later turn of the loop. The
     * fallback runOnUiThread ignores delay and may run inline. With neither handler nor activity,
     * the runnable is dropped.
     */
    public void runOnMainThread(Runnable runnable, long delay) {
        if (mainThreadHandler != null) {
            if (delay <= 0) {
                mainThreadHandler.post(runnable);
            } else {
                mainThreadHandler.postDelayed(runnable, delay);
            }
        } else if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        }
    }

    public boolean isCallYsdkPaying() {
        return callYsdkPaying;
    }

    public void setCallYsdkPaying(boolean callYsdkPaying) {
        this.callYsdkPaying = callYsdkPaying;
    }

    /**
     * The login record counts as logged in when its access token is non-empty.
     */
    boolean isUserLogin() {
        // getLoginRecord fills the passed object in place.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        boolean isLogin = !ret.getAccessToken().isEmpty();
        LogUtils.e("UserLoginRet\nisLogin:" + isLogin);
        return isLogin;
    }

    /**
     * A non-zero ret means YSDK holds no usable record. With autoLogin the picker opens; without
     * it the game gets a logout followed by a login failure. With ret 0, the key sent to the game
     * depends on the platform.
     */
    void letUserLogin(boolean autoLogin) {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        LogUtils.e("autoLogin:" + autoLogin + "\nret.ret:" + ret.ret);
        if (ret.ret != 0) {
            if (autoLogin) {
                openLoginUI();
            } else {
                HuoUnionUserFetcher.onLogoutFinished(0);
                HuoUnionUserFetcher.accountResult(-1, "登录失败", false);
            }
        } else {
            final String openKey;
            // 平台 2 使用 accessToken，其余使用 payToken
            if (ret.platform == 2) {
                openKey = ret.getAccessToken();
            } else {
                openKey = ret.getPayToken();
            }
            // Success goes out at most once until logout sets this flag back to true, so a
            // repeated record with ret 0 reports nothing.
            if (isFirstLoginNotify) {

                Map<String, Object> result = new HashMap<>();
                result.put("platform", ret.platform);
                result.put("open_id", ret.open_id);
                result.put("nick_name", ret.nick_name);
                result.put("user_type", ret.getUserType());             // 登录用户的类型
                result.put("reg_channel", ret.getRegChannel());         // 注册渠道
                result.put("login_type", ret.getLoginType());           // 本次登录所用的登录方式
                result.put("pf", ret.pf);
                result.put("pf_key", ret.pf_key);
                result.put("create_timestamp", ret.create_timestamp);
                result.put("update_timestamp", ret.update_timestamp);

                // Encoded as a string, for example true becomes "1" and false becomes "2".
                boolean isSandbox = HuoUnionSDK.getInstance().getSDKParams().getBoolean("sandbox_status");

                result.put("openkey", openKey);   // YSDK授权凭证
                result.put("sandbox_status", isSandbox ? "1" : "2"); // 区分沙箱环境

                //回应登录成功
                if (!isCallLogin) {
                    LogUtils.d("The game did not actively initiate a login");
                    return;
                }

                // The user is keyed by open_id and access token. The result map travels as JSON in
                // the SDK extension field.
                Mem user = new Mem(ret.open_id, ret.getAccessToken());
                user.setSdkExt(new Gson().toJson(result));
                HuoUnionUserFetcher.accountSuccess(user);

                // Anti-addiction timing starts only after success is reported; onDestroy signals
                // the matching end.
                YSDKApi.setAntiAddictGameStart();

                isFirstLoginNotify = false;
            }
        }
    }

    private boolean isCallLogin = false;
    /**
     * The flag is set before any early return. This marks that the game asked for login, which
     * letUserLogin checks. As in initSDK, the permission callbacks call login again, except for a
     * denial forever, which fails the login.
     */
    void login() {
        isCallLogin = true;
        final Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            HuoUnionUserFetcher.accountResult(-1, "初始化失败", false);
            return;
        }

        String[] permissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE,
        };
        if (!PermissionUtils.isGranted(permissions)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                //小于6.0的直接透出警告
                HuoUnionUserFetcher.accountResult(-1, hint, false);
                MaterialDialogUtil.showAppSettingDialog(activity, hint);
            } else {
                PermissionUtils.permission(permissions)
                        .callback(new PermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(List<String> permissionsGranted) {
                                LogUtils.i("ysdk 所有权限均已获得");
                                login();
                            }

                            @Override
                            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                LogUtils.i("ysdk 有权限被拒绝");
                                if (permissionsDeniedForever != null && permissionsDeniedForever.size() > 0) {
                                    HuoUnionUserFetcher.accountResult(-1, hint, false);
                                    MaterialDialogUtil.showAppSettingDialog(HuoUnionSDK.getInstance().getContext(), hint);
                                } else {
                                    login();
                                }
                            }
                        }).request();
            }
        } else {
            // isUserLogin tests only the access token. A record that has a token but a non-zero
            // ret still reaches letUserLogin, which then opens the picker because autoLogin is
            // true.
            if (isUserLogin()) {
                letUserLogin(true);
            } else {
                openLoginUI();
            }
        }
    }

    /**
     * Asks the player which account to keep when the woken-up account differs from the local one.
     * For either choice, if YSDKApi.switchUser returns false the game is told logout finished.
     */
    void showWakeupLogin() {
        LogUtils.e("showWakeupLogin");
        HuoUnionSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final Activity context = HuoUnionSDK.getInstance().getContext();
                // Without a context the prompt is skipped and nothing is reported.
                if (context == null) {
                    return;
                }
                MaterialDialogUtil.create(context, "账号提示",
                        "你当前拉起的账号与你本地的账号不一致，请选择使用账号登录", "旧账号",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //切换旧账号
                                boolean shouldExit = !YSDKApi.switchUser(false);
                                if (shouldExit) {
                                    HuoUnionUserFetcher.onLogoutFinished(0);
                                }
                            }
                        }, "新账号", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //切换新账号
                                boolean shouldExit = !YSDKApi.switchUser(true);
                                if (shouldExit) {
                                    HuoUnionUserFetcher.onLogoutFinished(0);
                                }
                            }
                        }, false).show();
            }
        });
    }

    /**
     * The picker's result is not handled here. YSDKApi.login delivers it to the user listener
     * registered in sdkInit.
     */
    private YSDKLoginView.YSDKLoginViewListener loginDialogCallback = new YSDKLoginView.YSDKLoginViewListener() {

        @Override
        public void login(ePlatform platform) {
            LogUtils.d("YSDKLoginViewListener login 调用登录");
            DialogUtils.dismissDialogSecurely(loginDialog);
            YSDKApi.login(platform);
        }

        @Override
        public void loginCancel() {
            LogUtils.d("loginDialogCallback login cancel");
            // Cancel is reported with code 0, apart from the -1 used for failures.
            HuoUnionUserFetcher.accountResult(0, "取消登录", false);
        }
    };

    /**
     * Resetting the flag lets the next successful login be reported again. The game is told the
     * logout finished right after YSDKApi.logout is called.
     */
    public void logout() {
        isFirstLoginNotify = true;
        YSDKApi.logout();
        HuoUnionUserFetcher.onLogoutFinished(0);
    }

    /********************
     * 以下为防沉迷相关接口
     **********************/

    static boolean isFirstLoginNotify = true;

    /**
     * The hint's confirm button calls this. When the instruction has modal 1 the user is logged
     * out, which also resets isFirstLoginNotify. Clearing the held instruction lets the next one
     * show.
     */
    public void antiWindowClose() {
        if (antiAddictRet.modal == 1) {
            getInstance().logout();
        }
        antiAddictRet = null;
    }

    //1，2 弹框提示 3，打开webview提示
    public void executeInstruction(AntiAddictRet antiAddictRet) {
        // Any other type is ignored: it is not held and not reported.
        switch (antiAddictRet.type) {
            case 1:
            case 2:
                //已有指令在处理时不再重复打开弹框
                if (this.antiAddictRet == null) {
                    this.antiAddictRet = antiAddictRet;
                    // Each instruction gets its own dialog, so it shows its own title and content.
                    DialogUtils.dismissDialogSecurely(antiDialog);
                    antiDialog = new YSDKAntiHintView(mActivity, antiAddictRet);
                    antiDialog.show();

                    //上报防沉迷指令执行结果
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                }
                break;
            case 3:
                // As in the dialog case, the held instruction blocks later ones until
                // antiWindowClose clears it.
                if (this.antiAddictRet == null) {
                    this.antiAddictRet = antiAddictRet;
                    YsdkWebViewActivity.start(mActivity, antiAddictRet.url, antiAddictRet.modal);

                    //上报防沉迷指令执行结果
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                }
                break;
        }
    }

    //通知防沉迷游戏结束
    private void setAntiAddictGameEnd(String method) {
        // The method argument only labels the log line.
        YSDKApi.setAntiAddictGameEnd();
        LogUtils.d(method + "_setAntiAddictGameEnd");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lifecycle and result callbacks below are forwarded to YSDKApi with the HuoUnion context
        // where one is needed.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed, showing the default exit UI instead of the normal back action.
        HuoUnionHelper.getInstance().showDefaultExitUI();
        return true;
    }

    @Override
    public void onDestroy() {
        // Dropping loginDialog makes the next openLoginUI build it for the current activity. The
        // order schedule task is cancelled and anti-addiction timing ends.
        YSDKApi.onDestroy(HuoUnionSDK.getInstance().getContext());
        DialogUtils.dismissDialogSecurely(loginDialog);
        loginDialog = null;
        DialogUtils.dismissDialogSecurely(antiDialog);
        OrderScheduleTask.getInstance().cancel();
        mActivity = null;
        setAntiAddictGameEnd("onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        YSDKApi.handleIntent(intent);
    }

    @Override
    public void onPause() {
        YSDKApi.onPause(HuoUnionSDK.getInstance().getContext());
    }

    /**
     * Left empty; the permission flows above get their results through PermissionUtils callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onRestart() {
        YSDKApi.onRestart(HuoUnionSDK.getInstance().getContext());
    }

    @Override
    public void onResume() {
        YSDKApi.onResume(HuoUnionSDK.getInstance().getContext());
        // Returning to the app while a YSDK payment is pending reports a PayRet with ret 0 and
        // payState -1 to the pay notification.
        if (isCallYsdkPaying()) {
            PayRet ret = new PayRet();
            ret.ret = 0;
            ret.payState = -1;
            LogUtils.d("ysdk onResume OnPayNotify");
            YSDKCallback.getInstance().OnPayNotify(ret);
        }
    }

    /**
     * YSDK is not notified of start.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        // Stop is forwarded with the HuoUnion context, like pause and resume.
        YSDKApi.onStop(HuoUnionSDK.getInstance().getContext());
    }
}

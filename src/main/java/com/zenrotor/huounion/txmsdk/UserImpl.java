/*
 * Maps the host SDK's user interface onto YSDK and YSDKApi. The constructor initializes YSDK with
 * the activity. login either reports failure and retries initialization when the host SDK is not
 * initialized, or marks the next login notification as the first and starts the YSDK login.
 * Switching accounts only logs out, and the float button methods do nothing.
 */
package com.zenrotor.huounion.txmsdk;

import android.app.Activity;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.app.ToastUtils;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;
import com.zenrotor.huounion.sdk.user.IUser;
import com.zenrotor.huounion.sdk.util.LogUtils;
import com.tencent.ysdk.api.YSDKApi;

import java.util.HashMap;

/**
 * 对接腾讯用户接口，真实流程
 */
public class UserImpl implements IUser {

    public UserImpl(Activity activity) {
        YSDK.getInstance().initSDK(activity);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void login() {
        // Clears the paying flag on each login attempt, including the failing branch below.
        YSDK.getInstance().setCallYsdkPaying(false);
        if (!HuoUnionAppFetcher.isSDKInitialized()) {
            // SDK未初始化：登录失败并重新初始化
            HuoUnionUserFetcher.accountResult(-1, "登录失败", false);

            Activity activity = HuoUnionSDK.getInstance().getContext();
            if (activity == null) {
                HuoUnionAppFetcher.onResult(-1, "游戏资源加载失败");
            } else {
                YSDK.getInstance().initSDK(activity);
            }
            return;
        }
        // 标记为首次登录回调
        YSDK.isFirstLoginNotify = true;
        // The static flag is set before login() so it is already true when YSDK starts.
        YSDK.getInstance().login();
    }

    @Override
    public void switchLogin() {
        logout();
    }

    @Override
    public void showFloatButton() {
    }

    @Override
    public void hideFloatButton() {
    }

    @Override
    public void showAccountCenter() {
        ToastUtils.show("请直接使用QQ或微信管理账户");
    }

    @Override
    public void logout() {
        YSDK.getInstance().logout();
    }

    @Override
    public void submitRoleEvent(HuoUnionUserInfo userInfo) {
        try {
            // Role info goes out with an empty extra map; any exception is only logged at debug
            // level, and no result is reported.
            YSDKApi.reportGameRoleInfo(userInfo.getServerId(), userInfo.getServerName(), userInfo.getRoleId(), userInfo.getRoleName(),
                    userInfo.getCreate_time(), userInfo.getRoleLevel(), userInfo.getLevelup_time(), new HashMap<String, String>());
        } catch (Exception e) {
            LogUtils.d("reportGameRoleInfo e");
        }
    }

}

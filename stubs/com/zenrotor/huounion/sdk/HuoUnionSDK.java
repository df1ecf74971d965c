/*
 * Stand-in for the union SDK host that loads this plug-in (not served by any registry): it holds
 * what the host hands in (the activity, the SDK params, the game callback) and the activity
 * listener the plug-in registers.
 */
package com.zenrotor.huounion.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zenrotor.huounion.sdk.app.AppContextHelper;
import com.zenrotor.huounion.sdk.plugin.IActivityListener;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.zenrotor.huounion.sdk.util.SDKParams;

public class HuoUnionSDK {

    private static final HuoUnionSDK instance = new HuoUnionSDK();

    private Activity context;
    private SDKParams sdkParams = new SDKParams(null);
    private IHuoUnionSDKCallback gameCallback;
    private IActivityListener activityListener;

    public static HuoUnionSDK getInstance() {
        return instance;
    }

    /**
     * The host's way in: the game's activity, its SDK params and its callback.
     */
    public void init(Activity activity, SDKParams params, IHuoUnionSDKCallback callback) {
        context = activity;
        sdkParams = params;
        gameCallback = callback;
        AppContextHelper.init(activity == null ? null : activity.getApplicationContext());
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public IHuoUnionSDKCallback getGameCallback() {
        return gameCallback;
    }

    public void setActivityListener(IActivityListener listener) {
        activityListener = listener;
    }

    public IActivityListener getActivityListener() {
        return activityListener;
    }

    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

/*
 * Runs the whole host flow once as a single Robolectric test and prints each outcome through step
 * instead of asserting it. The flow starts the splash activity, grants the two permissions, and
 * starts a local PayNotifyServer whose base URL becomes union_server. It then initialises
 * HuoUnionSDK with a game callback and drives init, QQ login, a role report, two payments, an
 * anti-addiction hint, logout and destroy in that order. Results are read right after each action
 * from static fields on the fetchers and YSDKApi. The order matters: payment needs the login, and
 * confirming the hint changes the logout code that is printed next.
 */
package com.zenrotor.huounion.example;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;
import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.domain.pojo.OrderInfo;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.pay.HuoUnionPayFetcher;
import com.zenrotor.huounion.sdk.pay.PayInfo;
import com.zenrotor.huounion.sdk.pay.PayInfoWrapper;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;
import com.zenrotor.huounion.sdk.util.ResourceUtils;
import com.zenrotor.huounion.sdk.util.SDKParams;
import com.zenrotor.huounion.server.PayNotifyServer;
import com.zenrotor.huounion.txmsdk.PayImpl;
import com.zenrotor.huounion.txmsdk.UserImpl;
import com.zenrotor.huounion.txmsdk.YSDKCallback;
import com.zenrotor.huounion.txmsdk.YsdkSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the union SDK host's part for the plug-in under Robolectric (the Android host)
 * and goes through it as a player would, printing what the host and the game were told.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * The only output channel: each line carries a fixed prefix, the step label and the string
     * form of whatever was observed.
     */
    private static void step(String name, Object told) {
        System.out.println("[example] " + name + " -> " + told);
    }

    /**
     * Runs every task queued on the main looper, so dialogs and callbacks that the plug-in posts
     * exist before the next read.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Looks the view up by resource name in the dialog's own context, clicks it, then drains the
     * looper so work posted by the click handler has finished when this returns.
     */
    private static void tap(Dialog dialog, String viewName) {
        dialog.findViewById(ResourceUtils.getId(dialog.getContext(), viewName)).performClick();
        idle();
    }

    /**
     * The cast means the named view must be a TextView; any other view type throws
     * ClassCastException here.
     */
    private static String text(Dialog dialog, String viewName) {
        return ((TextView) dialog.findViewById(ResourceUtils.getId(dialog.getContext(), viewName))).getText().toString();
    }

    @Test
    public void run() throws Exception {
        Activity splash = Robolectric.buildActivity(YsdkSplashActivity.class).setup().get();
        // The class name of the next started activity shows where the splash hands control after
        // setup.
        step("splash started", shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The permissions are granted before init so the plug-in's permission check passes without
        // a prompt or the failure dialog.
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        PayNotifyServer server = PayNotifyServer.start();
        Map<String, String> params = new HashMap<>();
        params.put("sandbox_status", "true");
        params.put("debug_mode", "false");
        // Points the union server at the local server, so order confirmation requests land on it.
        params.put("union_server", server.baseUrl());
        // Count of one: whichever game callback fires first releases it, and the wait after the
        // pay-button tap depends on that.
        final CountDownLatch gameTold = new CountDownLatch(1);
        HuoUnionSDK.getInstance().init(activity, new SDKParams(params), new IHuoUnionSDKCallback() {
            @Override
            public void onPaySuccess() {
                step("game callback", "onPaySuccess");
                gameTold.countDown();
            }

            @Override
            public void onPayFail(int code, String msg) {
                step("game callback", "onPayFail " + code + " " + msg);
                gameTold.countDown();
            }
        });

        // Constructing UserImpl is what starts plug-in init; idle below lets its posted steps
        // finish before resultCode is printed.
        UserImpl user = new UserImpl(activity);
        PayImpl pay = new PayImpl(activity);
        idle();
        step("init", HuoUnionAppFetcher.resultCode + " " + HuoUnionAppFetcher.resultMsg);

        user.login();
        idle();
        // login only shows the platform picker; the tap on the QQ entry completes the login and
        // fills HuoUnionUserFetcher.account.
        tap(ShadowDialog.getLatestDialog(), "zenrotor_huounion_ysdk_login_qq");
        step("login (QQ)", HuoUnionUserFetcher.account.getMemId() + " " + HuoUnionUserFetcher.account.getSdkExt());

        user.submitRoleEvent(new HuoUnionUserInfo("1", "一区", "role-1", "勇者", "12", "1700000000", "1700003600"));
        // The last entry in YSDKApi.calls is the record of what the role report sent.
        step("role report", YSDKApi.calls.get(YSDKApi.calls.size() - 1));

        // A balance of 0 skips the pay view and recharges the whole gm_cnt, here 60. With no
        // answer queued, PayTest shows the host is then told code 0 with the cancel message.
        pay.pay(new PayInfoWrapper(new PayInfo(), new OrderInfo("order-1",
                "{\"gm_cnt\":\"60\",\"goods_name\":\"60钻石\",\"balance\":0,\"game_pay_rate\":10,\"ext\":\"cp-1\"}")), new UserToken());
        idle();
        step("pay, zero balance", "recharged " + YSDKApi.lastRechargeAmount + ", host told "
                + HuoUnionPayFetcher.payCode + " " + HuoUnionPayFetcher.payMsg);

        // A balance of 100 covers the price of 60, so the pay view offers to use the balance.
        // Tapping its button confirms the order with the server and releases gameTold.
        pay.pay(new PayInfoWrapper(new PayInfo(), new OrderInfo("order-2",
                "{\"gm_cnt\":\"60\",\"goods_name\":\"60钻石\",\"balance\":100,\"game_pay_rate\":10,\"ext\":\"cp-2\"}")), new UserToken());
        idle();
        Dialog payView = ShadowDialog.getLatestDialog();
        step("pay view", text(payView, "zenrotor_huounion_ysdk_goodsname") + " / " + text(payView, "zenrotor_huounion_ysdk_amount")
                + " / " + text(payView, "zenrotor_huounion_ysdk_game_cnt") + " / " + text(payView, "zenrotor_huounion_ysdk_btn_pay"));
        tap(payView, "zenrotor_huounion_ysdk_btn_pay");
        // await returns false after 10 s instead of throwing, so the run goes on and prints the
        // timeout.
        step("order confirmation", gameTold.await(10, TimeUnit.SECONDS) ? "reached the game" : "not answered in 10 s");

        // testAnit(1) raises an instruction that AntiAddictionTest shows to be modal: confirming
        // it logs the player out with code 0.
        YSDKCallback.getInstance().testAnit(1);
        Dialog hint = ShadowDialog.getLatestDialog();
        step("anti-addiction", text(hint, "zenrotor_huounion_ysdk_tv_title") + ": " + text(hint, "zenrotor_huounion_ysdk_tv_content"));
        tap(hint, "zenrotor_huounion_ysdk_btn_confirm");
        step("anti-addiction closed", "host told logout " + HuoUnionUserFetcher.logoutCode);

        user.logout();
        step("logout", "host told logout " + HuoUnionUserFetcher.logoutCode);

        // The SDK's activity listener is used for destroy; it ends YSDK and stops the
        // anti-addiction timer whose flag is printed.
        HuoUnionSDK.getInstance().getActivityListener().onDestroy();
        step("onDestroy", "YSDK calls " + YSDKApi.calls + ", anti-addiction timer running " + YSDKApi.antiAddictGameStarted);
        server.stop();
    }
}

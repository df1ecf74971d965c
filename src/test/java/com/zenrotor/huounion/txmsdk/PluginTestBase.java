/*
 * Gives every plug-in test the same starting host. Before each test it replaces the plug-in
 * singletons, resets static host results and YSDKApi records, and builds a new activity with the
 * permissions granted. It also starts a PayNotifyServer and initialises HuoUnionSDK with a
 * callback that records into game. After each test it stops the order worker and the server.
 * Helpers drive dialogs by resource name, reach init or a QQ login, and poll for results written
 * from background threads.
 */
package com.zenrotor.huounion.txmsdk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.pay.HuoUnionPayFetcher;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.util.ResourceUtils;
import com.zenrotor.huounion.sdk.util.SDKParams;
import com.zenrotor.huounion.server.PayNotifyServer;
import com.zenrotor.huounion.txmsdk.order.OrderScheduleTask;
import com.zenrotor.huounion.txmsdk.order.YSdkOrderDao;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for each test: a fresh activity with the permissions granted, the
 * pay_notify stand-in, and fresh plug-in singletons and host records.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {

    /**
     * The two permissions the plug-in checks at init; InitTest denies these to reach its failure
     * branches.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    protected Activity activity;
    protected PayNotifyServer server;
    /**
     * Kept as a field so a test can change union_server and call init again with the same map.
     */
    protected final Map<String, String> params = new HashMap<>();
    /** What the game callback was told. */
    protected final List<String> game = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Each event becomes one string such as "onPayFail -1 msg", so tests compare whole lists.
     * Entries may arrive from the worker thread, which is why game is a synchronized list.
     */
    protected final IHuoUnionSDKCallback gameCallback = new IHuoUnionSDKCallback() {
        @Override
        public void onPaySuccess() {
            game.add("onPaySuccess");
        }

        @Override
        public void onPayFail(int code, String msg) {
            game.add("onPayFail " + code + " " + msg);
        }
    };

    @Before
    public void setUpHost() throws Exception {
        // The holders get new instances by reflection so no login, order or paying state carries
        // over between tests. This must happen before init below.
        ReflectionHelpers.setStaticField(YSDK.SingletonHolder.class, "instance", new YSDK());
        ReflectionHelpers.setStaticField(YSDKCallback.SingletonHolder.class, "instance", new YSDKCallback());
        // Static results go back to null so that assertNull checks in tests mean "not reported in
        // this test".
        YSDK.isFirstLoginNotify = true;
        HuoUnionAppFetcher.initialized = false;
        HuoUnionAppFetcher.resultCode = null;
        HuoUnionAppFetcher.exist = null;
        HuoUnionUserFetcher.account = null;
        HuoUnionUserFetcher.accountCode = null;
        HuoUnionUserFetcher.logoutCode = null;
        HuoUnionPayFetcher.payCode = null;
        // Logs out and empties the YSDKApi records so calls, reports and the last recharge
        // describe only this test.
        YSDKApi.logout();
        YSDKApi.calls.clear();
        YSDKApi.antiAddictReports.clear();
        YSDKApi.antiAddictListener = null;
        YSDKApi.userListener = null;
        YSDKApi.lastRechargeAmount = null;

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        server = PayNotifyServer.start();
        params.put("union_server", server.baseUrl());
        params.put("sandbox_status", "true");
        HuoUnionSDK.getInstance().init(activity, new SDKParams(params), gameCallback);
        // The dao is replaced through its constructor after init, so stored orders from an earlier
        // test are gone.
        ReflectionHelpers.setStaticField(YSdkOrderDao.SingletonHolder.class, "instance",
                ReflectionHelpers.callConstructor(YSdkOrderDao.class));
    }

    @After
    public void tearDownHost() throws Exception {
        // Cancels the worker, then sleeps 100 ms to give it time to stop before the server it
        // calls is shut down.
        OrderScheduleTask.getInstance().cancel();
        Thread.sleep(100);
        server.stop();
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected UserImpl initialised() {
        // Constructing UserImpl starts init; idle lets its posted steps finish.
        UserImpl user = new UserImpl(activity);
        idle();
        return user;
    }

    /** Init, then a login through the picker on QQ. */
    protected UserImpl signedIn() {
        // The login shows the picker, and the tap on the QQ entry completes it.
        UserImpl user = initialised();
        user.login();
        idle();
        tap(ShadowDialog.getLatestDialog(), "zenrotor_huounion_ysdk_login_qq");
        return user;
    }


    /** A request asked again would keep the main looper busy past the dialog's own few tasks. */
    static void assertNotAskedAgain() {
        // Five tasks cover the dialog's own posted work; anything still queued afterwards means a
        // new permission request.
        for (int i = 0; i < 5; i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        assertTrue("asked again", shadowOf(getMainLooper()).isIdle());
    }

    /**
     * Copies the current YSDK login into a new UserLoginRet; tests read a non-zero ret as logged
     * out.
     */
    static UserLoginRet record() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret;
    }

    static void tap(Dialog dialog, String viewName) {
        dialog.findViewById(ResourceUtils.getId(dialog.getContext(), viewName)).performClick();
        idle();
    }

    static String text(Dialog dialog, String viewName) {
        return ((TextView) dialog.findViewById(ResourceUtils.getId(dialog.getContext(), viewName))).getText().toString();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 s. The final assert checks once more, so success at the
        // last moment still passes.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("not reached in 10 s", condition.getAsBoolean());
    }

    /** Waits until the order worker has found its queue empty and ended. */
    static void awaitWorkerDone() throws InterruptedException {
        // workerFuture is read by reflection and becomes null once the worker has found its queue
        // empty and ended.
        await(() -> ReflectionHelpers.getField(OrderScheduleTask.getInstance(), "workerFuture") == null);
    }
}

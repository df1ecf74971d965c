/*
 * Checks the IActivityListener that HuoUnionSDK holds after init, which InitTest shows is the YSDK
 * singleton. It forwards activity events to YSDKApi in call order, shows an exit dialog on back,
 * and confirms a pending order on resume while paying is flagged. On destroy it ends YSDK, the
 * anti-addiction timer and the order worker, but keeps stored orders. It also checks the splash
 * activity's first launch and its duplicate launch.
 */
package com.zenrotor.huounion.txmsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.domain.pojo.OrderInfo;
import com.zenrotor.huounion.sdk.plugin.IActivityListener;
import com.zenrotor.huounion.txmsdk.order.OrderScheduleTask;
import com.zenrotor.huounion.txmsdk.order.YSdkOrderDao;
import com.zenrotor.huounion.txmsdk.order.YsdkOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LifecycleTest extends PluginTestBase {

    /**
     * Read fresh each time, because init replaces the listener the SDK holds.
     */
    private static IActivityListener listener() {
        return HuoUnionSDK.getInstance().getActivityListener();
    }

    @Test
    public void activityEventsAreForwardedToYsdkAndBackShowsTheExitDialog() {
        initialised();
        // Cleared so the list holds only the six calls below, in the order made.
        YSDKApi.calls.clear();
        listener().onPause();
        listener().onStop();
        listener().onRestart();
        listener().onResume();
        listener().onNewIntent(new Intent("wakeup"));
        listener().onActivityResult(7, Activity.RESULT_OK, null);
        // onNewIntent is forwarded as handleIntent with the intent's string form, and
        // onActivityResult records only the request code.
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onResume",
                "handleIntent Intent { act=wakeup }", "onActivityResult 7"), YSDKApi.calls);

        // true means back was consumed; the positive button of the exit dialog then sets exist to
        // TRUE.
        assertTrue(listener().onBackPressed());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Boolean.TRUE, HuoUnionAppFetcher.exist);
    }

    @Test
    public void resumingWhileAPaymentIsFlaggedConfirmsTheOrder() throws Exception {
        signedIn();
        YSDKCallback.getInstance().setOrderInfo(new OrderInfo("o1", "{}"));
        // Resume while the paying flag is set clears the flag and confirms the pending order with
        // the server. The server has not marked o1 paid, so the game hears onPayFail -1.
        YSDK.getInstance().setCallYsdkPaying(true);
        listener().onResume();

        assertFalse(YSDK.getInstance().isCallYsdkPaying());
        // Polled because confirmation runs off the main thread.
        await(() -> !game.isEmpty());
        assertEquals("onPayFail -1 订单未支付", game.get(0));
    }

    @Test
    public void destroyEndsYsdkTheOrderTaskAndTheAntiAddictionTimer() throws Exception {
        signedIn();
        assertTrue(YSDKApi.antiAddictGameStarted);
        // A current time with upload_count 8 matches the stored-order case in OrderQueueTest,
        // where the order stays stored, so the worker is still alive when onDestroy runs.
        YsdkOrder waiting = new YsdkOrder("o1", record().open_id, "", "", "", "1", System.currentTimeMillis());
        waiting.upload_count = 8;
        OrderScheduleTask.getInstance().start(waiting);

        listener().onDestroy();
        assertTrue(YSDKApi.calls.contains("onDestroy"));
        assertFalse(YSDKApi.antiAddictGameStarted);
        // A null workerFuture shows the worker was cancelled, while the stored order survives for
        // a later start.
        assertNull(ReflectionHelpers.getField(OrderScheduleTask.getInstance(), "workerFuture"));
        assertNotNull(YSdkOrderDao.getInstance().getOrderByOrderId("o1"));
    }

    @Test
    public void crashAndRelationCallbacksAreOnlyLogged() {
        YSDKCallback callback = YSDKCallback.getInstance();
        // Both crash hooks return null. The relation hook is called without and then with one
        // person, and the test passes as long as neither call throws.
        assertNull(callback.OnCrashExtDataNotify());
        assertNull(callback.OnCrashExtMessageNotify());
        UserRelationRet relation = new UserRelationRet();
        callback.OnRelationNotify(relation);
        relation.persons = new Vector<>(Collections.singletonList(new PersonInfo()));
        callback.OnRelationNotify(relation);
    }

    @Test
    public void splashStartsTheGameAndADuplicateLaunchOnlyHandsItsIntentOn() {
        // Clearing mActivity makes this the first launch, whatever earlier tests left behind.
        ReflectionHelpers.setStaticField(YsdkSplashActivity.class, "mActivity", null);
        Activity first = Robolectric.buildActivity(YsdkSplashActivity.class).setup().get();
        assertEquals("com.zenrotor.huounion.gamesdk.view.activity.PortraitActivity",
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        YSDKApi.calls.clear();
        ActivityController<YsdkSplashActivity> onTopOfTheGame = Robolectric.buildActivity(YsdkSplashActivity.class);
        // Not being task root marks the splash as a duplicate on top of a running game. It
        // finishes without starting anything and forwards its intent as exactly one handleIntent
        // call.
        shadowOf(onTopOfTheGame.get()).setIsTaskRoot(false);
        Activity duplicate = onTopOfTheGame.setup().get();
        assertNull(shadowOf(duplicate).getNextStartedActivity());
        assertTrue(duplicate.isFinishing());
        assertEquals(1, YSDKApi.calls.size());
        assertTrue(YSDKApi.calls.get(0).startsWith("handleIntent"));

        // A later root launch starts the game activity again.
        Activity relaunchedAfterLeaving = Robolectric.buildActivity(YsdkSplashActivity.class).setup().get();
        assertNotNull(shadowOf(relaunchedAfterLeaving).getNextStartedActivity());
    }
}

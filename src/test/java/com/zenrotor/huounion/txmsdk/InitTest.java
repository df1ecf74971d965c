/*
 * Checks plug-in init, which runs when a UserImpl is constructed on the test activity. Success
 * reports code 1 with the success message and registers YSDKCallback and an anti-addiction
 * listener with YSDKApi. Permission handling is checked three ways: a plain denial is asked again,
 * a permanent denial fails with a settings dialog, and below API 23 any missing permission fails
 * at once. A second initSDK from a new activity is treated as a restart.
 */
package com.zenrotor.huounion.txmsdk;

import android.app.Activity;
import android.os.Build;

import com.tencent.ysdk.api.YSDKApi;
import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InitTest extends PluginTestBase {

    /**
     * The message expected both in the failure dialog and in resultMsg when permissions are
     * missing.
     */
    private static final String HINT = "游戏需要读写手机权限和获取手机信息权限";

    @Test
    public void initRegistersTheYsdkListenersAndReportsSuccess() {
        // Only construction is needed: the asserts read the result without draining the looper.
        new UserImpl(activity);

        assertEquals(Integer.valueOf(1), HuoUnionAppFetcher.resultCode);
        assertEquals("初始化成功", HuoUnionAppFetcher.resultMsg);
        assertSame(YSDKCallback.getInstance(), YSDKApi.userListener);
        assertSame(YSDKCallback.getInstance(), YSDKApi.buglyListener);
        assertNotNull(YSDKApi.antiAddictListener);
        assertSame(YSDK.getInstance(), HuoUnionSDK.getInstance().getActivityListener());
    }

    @Test
    public void aPlainDenialIsAskedForAgain() {
        shadowOf(activity.getApplication()).denyPermissions(PERMISSIONS);
        for (String permission : PERMISSIONS) {
            // A true rationale marks this as a plain denial rather than "don't ask again", so the
            // plug-in requests the permissions again instead of failing.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        new UserImpl(activity);

        // Runs just the first queued task: no result and no dialog yet, because the request is
        // still pending.
        shadowOf(getMainLooper()).runOneTask();
        assertNull(HuoUnionAppFetcher.resultCode);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // Once the permissions are granted, draining the looper lets the repeated request succeed
        // and report 1.
        idle();
        assertEquals(Integer.valueOf(1), HuoUnionAppFetcher.resultCode);
    }

    @Test
    public void aDenialForeverFailsInitWithTheSettingsDialogAndIsNotAskedAgain() {
        // Without a rationale the denial counts as permanent: init fails with -1 and shows HINT,
        // and no further request is queued.
        shadowOf(activity.getApplication()).denyPermissions(PERMISSIONS);
        new UserImpl(activity);

        shadowOf(getMainLooper()).runOneTask();
        assertEquals(Integer.valueOf(-1), HuoUnionAppFetcher.resultCode);
        assertEquals(HINT, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNotAskedAgain();
    }

    @Test
    public void belowApi23AMissingPermissionFailsInit() {
        shadowOf(activity.getApplication()).denyPermissions(PERMISSIONS);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 22 so the pre-runtime-permission branch runs; the finally restores
        // it even if the constructor throws, keeping later tests on the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            new UserImpl(activity);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        idle();

        assertEquals(Integer.valueOf(-1), HuoUnionAppFetcher.resultCode);
        assertEquals(HINT, HuoUnionAppFetcher.resultMsg);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void anotherActivityAfterInitIsARestart() {
        initialised();
        Activity restarted = Robolectric.buildActivity(Activity.class).setup().get();
        HuoUnionAppFetcher.resultCode = null;

        // On a new activity after init, the first initSDK only sets exist to TRUE and reports
        // nothing. The second call reports code 1 again.
        YSDK.getInstance().initSDK(restarted);
        assertEquals(Boolean.TRUE, HuoUnionAppFetcher.exist);
        assertNull(HuoUnionAppFetcher.resultCode);

        YSDK.getInstance().initSDK(restarted);
        assertEquals(Integer.valueOf(1), HuoUnionAppFetcher.resultCode);
    }
}

/*
 * Tests the plug-in's login, account switch, wakeup, account-centre and role-report handling under
 * Robolectric, driving UserImpl and YSDKCallback against YSDKApi and the host classes. Each test
 * either calls UserImpl as the game would or feeds YSDKApi and YSDKCallback directly as YSDK
 * would. It then reads what the receivers keep in static fields: HuoUnionUserFetcher's account and
 * codes, HuoUnionAppFetcher's init result and YSDKApi's recorded calls. Because those fields are
 * static, a test sometimes clears one, such as setting account to null, to tell whether a later
 * step reports anything anew. YSDKApi answers a login by a post to the main looper, so checks of a
 * login result come after idle().
 */
package com.zenrotor.huounion.txmsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;

import com.google.gson.Gson;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.domain.pojo.Mem;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;
import com.zenrotor.huounion.sdk.util.SDKParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserTest extends PluginTestBase {

    /**
     * Choosing QQ in the picker must close it and hand the host exactly one account built from the
     * YSDK login record; a second notify of the same record must not hand it over again.
     */
    @Test
    public void loginThroughThePickerHandsTheAccountToTheHostOnce() {
        UserImpl user = initialised();
        user.login();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        tap(picker, "zenrotor_huounion_ysdk_login_qq");

        assertFalse(picker.isShowing());
        UserLoginRet ret = record();
        Mem mem = HuoUnionUserFetcher.account;
        assertEquals(ret.open_id, mem.getMemId());
        assertEquals(ret.getAccessToken(), mem.getToken());
        Map<?, ?> ext = new Gson().fromJson(mem.getSdkExt(), Map.class);
        assertEquals(ret.getPayToken(), ext.get("openkey"));
        // Gson reads a JSON number into a Map as a Double, so platform 1 (QQ's value in ePlatform)
        // compares as 1.0, while sandbox_status must arrive as the string "1".
        assertEquals(1.0, ext.get("platform"));
        assertEquals("1", ext.get("sandbox_status"));
        // A successful login sets only the account; accountCode, which the other tests use for
        // failures and cancels, stays null.
        assertNull(HuoUnionUserFetcher.accountCode);
        assertTrue(YSDKApi.antiAddictGameStarted);

        // Clearing the account shows whether the repeated notify of the same record is handed to
        // the host again; it must not be.
        HuoUnionUserFetcher.account = null;
        YSDKCallback.getInstance().OnLoginNotify(record());
        assertNull(HuoUnionUserFetcher.account);
    }

    @Test
    public void anExistingWeChatRecordLogsInAtOnceWithItsAccessToken() {
        UserImpl user = initialised();
        // This puts a signed-in WeChat record in place on YSDK's side before the game has called
        // login.
        YSDKApi.login(ePlatform.WX);
        idle();
        assertNull("the game did not ask for this login", HuoUnionUserFetcher.account);

        // With a record already present, login hands it over at once without a picker, and for
        // WeChat the openkey is the access token rather than the pay token used for QQ in the
        // first test.
        user.login();
        assertNull(ShadowDialog.getLatestDialog());
        Map<?, ?> ext = new Gson().fromJson(HuoUnionUserFetcher.account.getSdkExt(), Map.class);
        assertEquals(record().getAccessToken(), ext.get("openkey"));
    }

    @Test
    public void loginBeforeInitFailsAndStartsInitAgain() {
        UserImpl user = initialised();
        // Clearing both fields makes the host look uninitialised and lets the check below see a
        // fresh init result.
        HuoUnionAppFetcher.initialized = false;
        HuoUnionAppFetcher.resultCode = null;

        user.login();

        // Login fails with -1 and 登录失败 (login failed), and resultCode 1 shows init was run again
        // and reported success, which in HuoUnionAppFetcher.onResult also sets initialized back to
        // true; no picker opens.
        assertEquals(Integer.valueOf(-1), HuoUnionUserFetcher.accountCode);
        assertEquals("登录失败", HuoUnionUserFetcher.accountMsg);
        assertEquals(Integer.valueOf(1), HuoUnionAppFetcher.resultCode);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginWithPermissionsDeniedForeverFailsAndIsNotAskedAgain() {
        UserImpl user = initialised();
        // Denying the permissions in PERMISSIONS before login makes the login's permission request
        // fail.
        shadowOf(activity.getApplication()).denyPermissions(PERMISSIONS);
        user.login();

        // Running a single posted main-looper task is enough for the failure code -1 and the alert
        // dialog to appear.
        shadowOf(getMainLooper()).runOneTask();
        assertEquals(Integer.valueOf(-1), HuoUnionUserFetcher.accountCode);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNotAskedAgain();
    }

    @Test
    public void aRecreatedActivityGetsItsOwnPicker() {
        initialised().login();
        idle();
        // The first activity is destroyed through the listener the plug-in registered with the
        // host, and the host is then initialised with a new activity; the next picker must belong
        // to that new one.
        HuoUnionSDK.getInstance().getActivityListener().onDestroy();

        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        HuoUnionSDK.getInstance().init(recreated, new SDKParams(params), gameCallback);
        new UserImpl(recreated).login();
        idle();
        // A Dialog wraps its context in a ContextThemeWrapper, so the activity is reached through
        // getBaseContext.
        assertSame(recreated, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void closingThePickerCancelsTheLogin() {
        UserImpl user = initialised();
        user.login();
        idle();
        // Dismissing the picker without choosing a platform reports code 0 with 取消登录 (login
        // cancelled), and the login record's non-zero ret shows no account stays signed in.
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        assertEquals(Integer.valueOf(0), HuoUnionUserFetcher.accountCode);
        assertEquals("取消登录", HuoUnionUserFetcher.accountMsg);
        assertNotEquals(0, record().ret);
    }

    @Test
    public void switchLoginLogsOutAndTheNextLoginIsReportedAgain() {
        UserImpl user = signedIn();

        // switchLogin reports logout code 0 and leaves no signed-in record.
        user.switchLogin();
        assertEquals(Integer.valueOf(0), HuoUnionUserFetcher.logoutCode);
        assertNotEquals(0, record().ret);

        // After a switch, the plug-in hands over the next YSDK login even though the game did not
        // call login again, unlike the WeChat test above, where such a login was not handed over.
        HuoUnionUserFetcher.account = null;
        YSDKApi.login(ePlatform.QQ);
        idle();
        assertEquals(record().open_id, HuoUnionUserFetcher.account.getMemId());
    }

    @Test
    public void failedLoginFlagsLogOutAndAreDroppedBeforeInit() {
        // A login notify with flag 2000 that arrives before the host is initialised is dropped: it
        // gives no logout code and no toast.
        UserLoginRet failed = new UserLoginRet();
        failed.flag = 2000;
        YSDKCallback.getInstance().OnLoginNotify(failed);
        assertNull(HuoUnionUserFetcher.logoutCode);
        assertNull(ShadowToast.getTextOfLatestToast());

        initialised();
        YSDKApi.login(ePlatform.QQ);
        YSDKCallback.getInstance().OnLoginNotify(failed);
        // After init, the same flag shows 手机未安装微信，请安装后重试 (WeChat is not installed, install it and
        // retry), reports logout -1 and leaves YSDK signed out.
        assertEquals("手机未安装微信，请安装后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(-1), HuoUnionUserFetcher.logoutCode);
        assertNotEquals(0, record().ret);
    }

    @Test
    public void wakeupFlags() {
        signedIn();
        String openId = record().open_id;
        WakeupRet wakeup = new WakeupRet();

        // Flag 3302 changes nothing for the host: no logout is reported.
        wakeup.flag = 3302;
        YSDKCallback.getInstance().OnWakeupNotify(wakeup);
        assertNull(HuoUnionUserFetcher.logoutCode);

        // Flag 3303 asks the player in an alert dialog, and here its negative button takes the new
        // account, so the open_id changes and no logout is reported.
        wakeup.flag = 3303;
        YSDKCallback.getInstance().OnWakeupNotify(wakeup);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotEquals("switched to the new account", openId, record().open_id);
        assertNull(HuoUnionUserFetcher.logoutCode);

        // Flag 3301 reports logout -1 and signs YSDK out.
        wakeup.flag = 3301;
        YSDKCallback.getInstance().OnWakeupNotify(wakeup);
        assertEquals(Integer.valueOf(-1), HuoUnionUserFetcher.logoutCode);
        assertNotEquals(0, record().ret);

        // With nobody signed in after the 3301 step, the positive button of a second 3303 dialog
        // ends in logout 0.
        wakeup.flag = 3303;
        YSDKCallback.getInstance().OnWakeupNotify(wakeup);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("nobody to keep: logged out", Integer.valueOf(0), HuoUnionUserFetcher.logoutCode);

        // Resetting logoutCode makes sure the 0 below comes from flag 3000 and not from the dialog
        // step above.
        HuoUnionUserFetcher.logoutCode = null;
        wakeup.flag = 3000;
        YSDKCallback.getInstance().OnWakeupNotify(wakeup);
        assertEquals(Integer.valueOf(0), HuoUnionUserFetcher.logoutCode);
    }

    @Test
    public void accountCentreShowsAToast() {
        // The account centre shows only a toast telling the player to manage the account in QQ or
        // WeChat.
        initialised().showAccountCenter();
        assertEquals("请直接使用QQ或微信管理账户", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roleReportGoesToYsdkAndAnUnparsableFieldIsOnlyLogged() {
        UserImpl user = initialised();
        // Clearing the recorded calls leaves only what submitRoleEvent sends.
        YSDKApi.calls.clear();

        user.submitRoleEvent(new HuoUnionUserInfo("1", "一区", "r1", "勇者", "12", "1700000000", "1700003600"));
        // The expected line shows zone 1, role r1, name 勇者 and level 12 reaching
        // reportGameRoleInfo, with the level string "12" parsed into its long argument.
        assertEquals(Collections.singletonList("reportGameRoleInfo 1 r1 勇者 12"), YSDKApi.calls);

        YSDKApi.calls.clear();
        // A level of 十二 cannot be parsed as a number, so nothing reaches YSDK, and submitRoleEvent
        // still returns without throwing.
        user.submitRoleEvent(new HuoUnionUserInfo("1", "一区", "r1", "勇者", "十二", "1700000000", "1700003600"));
        assertTrue(YSDKApi.calls.isEmpty());
    }
}

/*
 * Checks how YSDK anti-addiction instructions reach the player. Only one hint dialog shows at a
 * time, and an instruction that arrives meanwhile is dropped and not reported. Closing a modal
 * instruction logs the player out. Type 3 opens YsdkWebViewActivity, which closes at once on an
 * empty URL without blocking later instructions. Instructions come either from the listener that
 * YSDKApi holds after init or from testAnit and executeInstruction.
 */
package com.zenrotor.huounion.txmsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.util.ResourceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AntiAddictionTest extends PluginTestBase {

    /**
     * Builds an instruction whose content is the title plus " content", so each dialog's two texts
     * can be checked against the title alone. The remaining fields are fixed at 0 and empty
     * strings.
     */
    private static AntiAddictRet instruction(int type, String title, String url) {
        return new AntiAddictRet(type, title, title + " content", url, 0, "", "", "");
    }

    @Test
    public void instructionsShowOneAtATimeEachWithItsOwnText() {
        initialised();
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(1, "first", ""));
        idle();
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("first", text(first, "zenrotor_huounion_ysdk_tv_title"));
        assertEquals("first content", text(first, "zenrotor_huounion_ysdk_tv_content"));

        // This arrives while the first dialog is still showing. The latest dialog stays the same
        // and the report count stays at 1, so the instruction is dropped without a report.
        YSDKApi.antiAddictListener.onLoginLimitNotify(instruction(2, "dropped", ""));
        idle();
        assertSame(first, ShadowDialog.getLatestDialog());
        assertEquals(1, YSDKApi.antiAddictReports.size());

        // Closing this listener-raised instruction leaves logoutCode null, which marks it as not
        // modal.
        tap(first, "zenrotor_huounion_ysdk_btn_confirm");
        assertFalse(first.isShowing());
        assertNull("not modal", HuoUnionUserFetcher.logoutCode);

        // After the close a new instruction gets its own dialog, and the report count rises to 2.
        YSDKApi.antiAddictListener.onLoginLimitNotify(instruction(2, "second", ""));
        idle();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertEquals("second", text(second, "zenrotor_huounion_ysdk_tv_title"));
        assertEquals("second content", text(second, "zenrotor_huounion_ysdk_tv_content"));
        assertEquals(2, YSDKApi.antiAddictReports.size());
    }

    @Test
    public void closingAModalInstructionLogsOut() {
        signedIn();
        // testAnit(1) is modal: confirming it sets logoutCode to 0 and clears the YSDK login, so
        // the record's ret is no longer 0.
        YSDKCallback.getInstance().testAnit(1);
        tap(ShadowDialog.getLatestDialog(), "zenrotor_huounion_ysdk_btn_confirm");

        assertEquals(Integer.valueOf(0), HuoUnionUserFetcher.logoutCode);
        assertTrue(record().ret != 0);
    }

    @Test
    public void typeThreeOpensTheWebViewAndAnEmptyUrlClosesAtOnce() {
        initialised();
        YSDKCallback.getInstance().testAnit(3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YsdkWebViewActivity.class.getName(), intent.getComponent().getClassName());

        // Building the page from the started intent loads the instruction's URL into the WebView.
        Activity page = Robolectric.buildActivity(YsdkWebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(ResourceUtils.getId(page, "zenrotor_huounion_ysdk_webview"));
        assertEquals("https://baidu.com", shadowOf(webView).getLastLoadedUrl());
        assertFalse(page.isFinishing());
        // The close button finishes the page and, since the instruction is modal, tells the host
        // logout with code 0.
        page.findViewById(ResourceUtils.getId(page, "zenrotor_huounion_ysdk_tv_close")).performClick();
        assertTrue(page.isFinishing());
        assertEquals("modal", Integer.valueOf(0), HuoUnionUserFetcher.logoutCode);

        // With an empty URL the page finishes during setup. The type 1 instruction that follows
        // still gets a dialog, so the queue is not held by the empty page.
        YSDK.getInstance().executeInstruction(instruction(3, "empty", ""));
        Activity empty = Robolectric.buildActivity(YsdkWebViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(empty.isFinishing());
        YSDK.getInstance().executeInstruction(instruction(1, "next", ""));
        assertEquals("next", text(ShadowDialog.getLatestDialog(), "zenrotor_huounion_ysdk_tv_title"));
    }
}

/*
 * Checks PayImpl and YSDKCallback payment handling against the recording YSDKApi. With a zero
 * balance the whole gm_cnt is recharged directly. Any other parsable balance opens a pay view that
 * either recharges the shortfall or spends the balance and confirms the order with the server.
 * Missing activity or login stops payment early. YSDK pay results are mapped to host codes and
 * messages only while an order is pending. Results are read from HuoUnionPayFetcher,
 * HuoUnionUserFetcher and the game list.
 */
package com.zenrotor.huounion.txmsdk;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.pojo.OrderInfo;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.pay.HuoUnionPayFetcher;
import com.zenrotor.huounion.sdk.pay.PayInfo;
import com.zenrotor.huounion.sdk.pay.PayInfoWrapper;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.util.SDKParams;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PayTest extends PluginTestBase {

    /**
     * gm_cnt is a JSON string while balance is a number, and game_pay_rate is always 10 coins per
     * yuan.
     */
    private static String ext(String gmCnt, double balance) {
        return "{\"gm_cnt\":\"" + gmCnt + "\",\"goods_name\":\"钻石\",\"balance\":" + balance
                + ",\"game_pay_rate\":10,\"ext\":\"cp\"}";
    }

    /**
     * A fresh PayImpl each time; idle lets the pay view or recharge call finish before asserts.
     */
    private void pay(String orderId, String ext) {
        new PayImpl(activity).pay(new PayInfoWrapper(new PayInfo(), new OrderInfo(orderId, ext)), new UserToken());
        idle();
    }

    /**
     * Only ret, flag and payState are set; the other fields keep PayRet's defaults.
     */
    private static PayRet payRet(int ret, int flag, int payState) {
        PayRet payRet = new PayRet();
        payRet.ret = ret;
        payRet.flag = flag;
        payRet.payState = payState;
        return payRet;
    }

    private static void assertPayResult(int code, String msg) {
        assertEquals(Integer.valueOf(code), HuoUnionPayFetcher.payCode);
        assertEquals(msg, HuoUnionPayFetcher.payMsg);
    }

    @Test
    public void zeroBalanceRechargesTheWholePriceWithTheCurrencyIcon() {
        signedIn();
        // Balance 0 recharges the full "60" and passes ext "cp" on. With no answer queued, the
        // host gets 0 and the cancel message and the paying flag is cleared.
        pay("o1", ext("60", 0));

        assertEquals("60", YSDKApi.lastRechargeAmount);
        assertEquals("cp", YSDKApi.lastRechargeExt);
        Bitmap icon = BitmapFactory.decodeByteArray(YSDKApi.lastRechargeIcon, 0, YSDKApi.lastRechargeIcon.length);
        assertEquals(32, icon.getWidth());
        assertPayResult(0, "支付取消");
        assertFalse(YSDK.getInstance().isCallYsdkPaying());
    }

    @Test
    public void paidStateConfirmsTheOrderWithTheUnionServer() throws Exception {
        signedIn();
        server.markPaid("o1");
        // payState 0 counts as paid: the order is confirmed with a server that marked o1 paid, so
        // the game gets onPaySuccess and the host code stays null.
        YSDKApi.answerNextRecharge(payRet(0, 0, 0));
        pay("o1", ext("60", 0));

        await(() -> game.contains("onPaySuccess"));
        assertNull(HuoUnionPayFetcher.payCode);
    }

    @Test
    public void anUnparsableExtIsRechargedAsItIs() {
        signedIn();
        // When ext cannot be parsed, both the amount and ext are the raw string.
        pay("o1", "{bad");

        assertEquals("{bad", YSDKApi.lastRechargeAmount);
        assertEquals("{bad", YSDKApi.lastRechargeExt);
    }

    @Test
    public void noActivityOrAnExpiredLoginStopsThePayment() {
        initialised();
        // Initialised but not logged in: a toast and logout -1, with no pay result. After init
        // with a null activity, pay reports -1 and never recharges.
        pay("o1", ext("60", 0));
        assertEquals("用户登录凭证失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(-1), HuoUnionUserFetcher.logoutCode);
        assertNull(HuoUnionPayFetcher.payCode);

        HuoUnionSDK.getInstance().init(null, new SDKParams(params), gameCallback);
        pay("o1", ext("60", 0));
        assertPayResult(-1, "上下文对象为null,无法支付");
        assertNull(YSDKApi.lastRechargeAmount);
    }

    @Test
    public void payViewAsksForTheShortfallRoundedUpInCoinsAndYuan() {
        signedIn();
        // Price 100 against balance 30.5 leaves 69.5 coins. At rate 10 that is 6.95 yuan, rounded
        // up to 7, and the recharge is 7 × 10 = 70 coins.
        pay("o1", ext("100", 30.5));
        Dialog view = ShadowDialog.getLatestDialog();
        assertEquals("钻石", text(view, "zenrotor_huounion_ysdk_goodsname"));
        assertEquals("100", text(view, "zenrotor_huounion_ysdk_amount"));
        assertEquals("30.5", text(view, "zenrotor_huounion_ysdk_game_cnt"));
        assertEquals("游戏币余额不足，立即充值7元", text(view, "zenrotor_huounion_ysdk_btn_pay"));

        // payState 2 dismisses the view and reports -1 with the exception message.
        YSDKApi.answerNextRecharge(payRet(0, 0, 2));
        tap(view, "zenrotor_huounion_ysdk_btn_pay");
        assertFalse(view.isShowing());
        assertEquals("70", YSDKApi.lastRechargeAmount);
        assertPayResult(-1, "支付异常");
    }

    @Test
    public void shortfallIsTheDecimalPriceLessTheBalance() {
        signedIn();
        // 10.3 − 0.3 leaves exactly 10 coins, which is 1 yuan with no rounding, so the recharge is
        // "10".
        pay("o1", ext("10.3", 0.3));
        Dialog view = ShadowDialog.getLatestDialog();
        assertEquals("游戏币余额不足，立即充值1元", text(view, "zenrotor_huounion_ysdk_btn_pay"));

        tap(view, "zenrotor_huounion_ysdk_btn_pay");
        assertEquals("10", YSDKApi.lastRechargeAmount);
    }

    @Test
    public void aBalanceCoveringThePriceIsUsedWithoutRecharge() throws Exception {
        signedIn();
        // A balance of 100 covers 60: the button spends the balance with no recharge, and the
        // order confirmation against an unpaid server yields onPayFail.
        pay("o1", ext("60", 100));
        Dialog view = ShadowDialog.getLatestDialog();
        assertEquals("使用游戏币余额购买", text(view, "zenrotor_huounion_ysdk_btn_pay"));

        tap(view, "zenrotor_huounion_ysdk_btn_pay");
        assertNull(YSDKApi.lastRechargeAmount);
        await(() -> !game.isEmpty());
        assertEquals(Collections.singletonList("onPayFail -1 订单未支付"), game);
    }

    @Test
    public void closingThePayViewCancels() {
        signedIn();
        pay("o1", ext("100", 30.5));
        // The close button cancels with code 0 and recharges nothing.
        tap(ShadowDialog.getLatestDialog(), "zenrotor_huounion_ysdk_tv_close");

        assertPayResult(0, "支付取消");
        assertNull(YSDKApi.lastRechargeAmount);
    }

    @Test
    public void payResultsReachTheHostOnlyForAPendingOrder() {
        signedIn();
        YSDKCallback callback = YSDKCallback.getInstance();
        // No order is pending yet, so the result is ignored and payCode stays null.
        callback.OnPayNotify(payRet(0, 0, 1));
        assertNull(HuoUnionPayFetcher.payCode);

        callback.setOrderInfo(new OrderInfo("o1", "{}"));
        // With an order pending: ret 0 and payState 1 mean cancel, payState 2 means -1 exception,
        // flag 4002 gives a parameter-error message, 4001 means cancel and any other flag means -1
        // exception. None of these logs out.
        callback.OnPayNotify(payRet(0, 0, 1));
        assertPayResult(0, "支付取消");
        callback.OnPayNotify(payRet(0, 0, 2));
        assertPayResult(-1, "支付异常");
        callback.OnPayNotify(payRet(1, 4002, 0));
        assertTrue(HuoUnionPayFetcher.payMsg.startsWith("支付失败，参数错误"));
        callback.OnPayNotify(payRet(1, 4001, 0));
        assertPayResult(0, "支付取消");
        callback.OnPayNotify(payRet(1, 9999, 0));
        assertPayResult(-1, "支付异常");
        assertNull(HuoUnionUserFetcher.logoutCode);

        // Flag 3100 is the only case here that reports expired login: the host gets logout -1 and
        // the YSDK login record is cleared.
        callback.OnPayNotify(payRet(1, 3100, 0));
        assertPayResult(-1, "支付失败，登录状态已过期");
        assertEquals(Integer.valueOf(-1), HuoUnionUserFetcher.logoutCode);
        assertNotEquals(0, record().ret);
    }
}

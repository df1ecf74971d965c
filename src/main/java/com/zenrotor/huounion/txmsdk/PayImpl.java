/*
 * Routes a payment request to the Tencent YSDK recharge API. pay() checks for an activity and a
 * logged-in YSDK user, hands the order to YSDKCallback, then parses the order's ext JSON into a
 * YSDKPayExtParam. With no parsed param or a zero balance it calls callYsdkPay directly; otherwise
 * it shows YSDKPayView, which reports back through cancel and callYsdkPay as its listener.
 * callYsdkPay builds a PNG icon, picks the passthrough ext and calls YSDKApi.recharge with
 * YSDKCallback as the receiver. The YSDK paying flag is set true only just before recharge, and is
 * cleared on entry to pay, on cancel and on failure.
 */
package com.zenrotor.huounion.txmsdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.AppContextHelper;
import com.zenrotor.huounion.sdk.app.ToastUtils;
import com.zenrotor.huounion.sdk.domain.pojo.OrderInfo;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.gson.Gson;
import com.zenrotor.huounion.sdk.pay.HuoUnionPayFetcher;
import com.zenrotor.huounion.sdk.pay.IPay;
import com.zenrotor.huounion.sdk.pay.PayInfo;
import com.zenrotor.huounion.sdk.pay.PayInfoWrapper;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.util.CloseUtils;
import com.zenrotor.huounion.sdk.util.LogUtils;
import com.zenrotor.huounion.sdk.util.SDKTools;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 对接腾讯支付，真实支付逻辑
 */
public class PayImpl implements IPay, YSDKPayView.YSDKPayViewListener {

    public PayImpl(Activity activity) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void pay(PayInfoWrapper payInfoWrapper, UserToken userToken) {
        // Cleared before any check, so every early return below leaves the flag false.
        YSDK.getInstance().setCallYsdkPaying(false);
        PayInfo payInfo = payInfoWrapper.payInfo;
        // 判断Context是否为空
        Activity activity = HuoUnionSDK.getInstance().getContext();
        if (activity == null) {
            HuoUnionPayFetcher.onChannelPayResult(-1, "上下文对象为null,无法支付");
            return;
        }
        // A lost login sends no pay result; it shows a toast and reports a logout with code -1
        // instead.
        if (!YSDK.getInstance().isUserLogin()) {
            ToastUtils.show("用户登录凭证失效，请重新登录");
            HuoUnionUserFetcher.onLogoutFinished(-1);
            return;
        }
        OrderInfo orderInfo = payInfoWrapper.orderInfo;
        String payExt = orderInfo.getExt();
        // Stored before branching, so it is already set on every path that reaches YSDKCallback,
        // including the zero-amount shortcut in callYsdkPay.
        YSDKCallback.getInstance().setOrderInfo(orderInfo);

        YSDKPayView.YSDKPayExtParam extParam = null;
        // A parse exception is swallowed and extParam stays null, so a non-JSON ext falls through
        // to the branch below.
        try {
            extParam = new Gson().fromJson(payExt, YSDKPayView.YSDKPayExtParam.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (extParam == null) {
            // With no parsed param, the raw ext string itself is used as the amount.
            callYsdkPay(payInfoWrapper, payExt);
        } else {
            double balance = extParam.getBalance();
            // A balance of exactly 0 skips the dialog and recharges gm_cnt; any other value opens
            // YSDKPayView.
            if (balance == 0) {
                callYsdkPay(payInfoWrapper, extParam.getGm_cnt());
            } else {
                new YSDKPayView(activity, payInfoWrapper, extParam, this).show();
            }
        }

    }

    @Override
    public void cancel() {
        YSDK.getInstance().setCallYsdkPaying(false);
        HuoUnionPayFetcher.onChannelPayResult(0, "支付取消");
    }

    @Override
    public void callYsdkPay(PayInfoWrapper payInfoWrapper, String amount) {
        LogUtils.e("callYsdkPay\namount:" + amount);
        // Exact string match: "0" takes the shortcut, but "00" or "0.0" goes on to a real
        // recharge.
        if ("0".equals(amount)) {
            // 需支付数量为0，直接走支付成功流程
            PayRet payRet = new PayRet();
            // A synthetic success result is fed to the same callback a real recharge would use.
            payRet.ret = 0;
            payRet.payState = 0;
            YSDKCallback.getInstance().OnPayNotify(payRet);
            return;
        }
        PackageManager packageManager = AppContextHelper.packageManager();
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The bundled asset icon is preferred. Otherwise the launcher icon is used; if that is
            // not a BitmapDrawable, the cast throws and the outer catch reports a payment failure.
            Bitmap bitmap = getGameCurrencyIcon();
            if (bitmap == null) {
                BitmapDrawable drawable = (BitmapDrawable) packageManager.getApplicationInfo(AppContextHelper.packageName(), 0).loadIcon(packageManager);
                bitmap = drawable.getBitmap();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                // Only the bitmap decoded here is recycled; the launcher icon's bitmap comes from
                // its drawable.
                bitmap.recycle();
            }

            // The ext is parsed again to choose the passthrough. A non-empty ext inside the parsed
            // param is sent; otherwise the whole raw order ext string is sent.
            String payExt = payInfoWrapper.orderInfo.getExt();
            YSDKPayView.YSDKPayExtParam extParam = null;
            try {
                extParam = new Gson().fromJson(payExt, YSDKPayView.YSDKPayExtParam.class);
            } catch (Exception e) {
                LogUtils.e("解析payExt失败:" + payExt);
                e.printStackTrace();
            }
            String txPayExt = "";
            if (extParam != null) {
                txPayExt = extParam.getExt();
            }
            if (TextUtils.isEmpty(txPayExt)) {
                txPayExt = payExt;
            }

            LogUtils.e("txPayExt:" + txPayExt);

            // Set just before the call; the catch below resets it if recharge or anything before
            // it throws.
            YSDK.getInstance().setCallYsdkPaying(true);
            YSDKApi.recharge(String.valueOf(1),// 业务内部id
                    amount, // 需要充值的游戏币数量
                    false,
                    os.toByteArray(), // 游戏币图标信息
                    txPayExt, // 调用方透传字段
                    YSDKCallback.getInstance()); // 回调接口

            CloseUtils.closeIO(os);
        } catch (Exception e) {
            e.printStackTrace();
            YSDK.getInstance().setCallYsdkPaying(false);
            HuoUnionPayFetcher.onChannelPayResult(-1, "支付失败");
        }
    }

    public Bitmap getGameCurrencyIcon() {

        // Returns null when the asset is missing or fails to open; decodeStream can also return
        // null for unreadable data, and the caller then falls back to the app icon.
        if (SDKTools.assetsFileExist(AppContextHelper.getContext(), "ysdk_currency_icon.png")) {
            try {

                InputStream is = AppContextHelper.assets().open("ysdk_currency_icon.png");
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                CloseUtils.closeIO(is);
                return bitmap;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}

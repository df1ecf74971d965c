/*
 * Receives the YSDK platform's crash, login, payment, relation and wakeup notifications through
 * one shared instance and turns them into the union SDK's user and payment callbacks. A successful
 * login starts the order polling task and continues the login flow in YSDK. A failed login clears
 * the platform login state and reports -1 to the user layer. Payment results are handled only
 * after an order has been set through setOrderInfo. Uncertain successes go to the order polling
 * task for confirmation, while cancellations and errors are reported directly.
 */
package com.zenrotor.huounion.txmsdk;

import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.app.ToastUtils;
import com.zenrotor.huounion.sdk.domain.pojo.OrderInfo;
import com.zenrotor.huounion.sdk.pay.HuoUnionPayFetcher;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.util.LogUtils;
import com.zenrotor.huounion.txmsdk.order.OrderScheduleTask;
import com.zenrotor.huounion.txmsdk.order.YsdkOrder;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

public class YSDKCallback implements BuglyListener, PayListener, UserListener {

    /**
     * Holder idiom: the instance is built when this nested class is first loaded, which happens on
     * the first getInstance call. Class initialisation guarantees that it is created only once.
     */
    public static class SingletonHolder {
        private static YSDKCallback instance = new YSDKCallback();
    }

    public static YSDKCallback getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Order of the payment in progress, set by setOrderInfo before YSDK reports a pay result.
     * OnPayNotify ignores every result while it is null. It is never cleared here, so a later
     * notification reuses the last order set.
     */
    private OrderInfo orderInfo;

    /**
     * Both crash hooks only log and return null, so no extra data or message is supplied with a
     * crash report.
     */
    @Override
    public byte[] OnCrashExtDataNotify() {
        LogUtils.e("BuglyListener->OnCrashExtDataNotify");
        return null;
    }

    @Override
    public String OnCrashExtMessageNotify() {
        LogUtils.e("BuglyListener->OnCrashExtMessageNotify");
        return null;
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        LogUtils.e("UserListener->OnLoginNotify");
        LogUtils.e("called");
        LogUtils.e("ret.flag:" + ret.flag);
        LogUtils.e(ret.toString());
        // A login result that arrives before the union SDK is initialised is dropped entirely:
        // there is no logout and no callback to the user layer.
        if (!HuoUnionAppFetcher.isSDKInitialized()) {
            LogUtils.e("初始化未完成，登录失败");
            return;
        }
        // 应用可以拿到 flag 然后自行处理登录失败的情况
        switch (ret.flag) {
            // Flag 0 is the only case that returns early. Every other flag, including unlisted
            // ones through default, falls through to the logout and the -1 report below.
            case 0:
                //开始轮询订单
                OrderScheduleTask.getInstance().start();
                //执行登录成功之后的流程
                YSDK.getInstance().letUserLogin(false);
                return;
            // Flags 1001 to 1003 and 3100 are only logged, while the QQ, WeChat and real-name
            // cases also show a toast so the player sees why login failed.
            case 1001:
                LogUtils.e("用户取消授权，请重试");
                break;
            case 1002:
                LogUtils.e("QQ登录失败，请重试");
                break;
            case 1003:
                LogUtils.e("QQ登录异常，请重试");
                break;
            case 1004:
                ToastUtils.show("手机未安装手Q，请安装后重试");
                break;
            case 1005:
                ToastUtils.show("手机手Q版本太低，请升级后重试");
                break;
            case 2000:
                ToastUtils.show("手机未安装微信，请安装后重试");
                break;
            case 2001:
                ToastUtils.show("手机微信版本太低，请升级后重试");
                break;
            case 2002:
                ToastUtils.show("用户取消授权，请重试");
                break;
            case 2003:
                ToastUtils.show("用户拒绝了授权，请重试");
                break;
            case 2004:
                ToastUtils.show("微信登录失败，请重试");
                break;
            case 3100:
                LogUtils.e("您尚未登录或者之前的登录已过期，请重试");
                break;
            case 3101: {
                ToastUtils.show("您的账号没有进行实名认证，请实名认证后重试");
                LogUtils.e("您的账号没有进行实名认证，请实名认证后重试");
                break;
            }
            case 3103: {
                ToastUtils.show("您的账号没有进行实名认证，请完成实名认证后重试");
                LogUtils.e("您的账号没有进行实名认证，请完成实名认证后重试");
                break;
            }
            default:
                break;

        }
        // 登录失败时 调用 YSDKApi.logout() 接口来清空 qq 或者 微信 的登录态。
        YSDKApi.logout();
        //告诉用户登录失败，上传 -1
        HuoUnionUserFetcher.onLogoutFinished(-1);
    }

    @Override
    public void OnPayNotify(PayRet ret) {
        LogUtils.e("PayListener->OnPayNotify");
        LogUtils.e(ret.toString());
        // The paying flag is cleared before any check, so it is reset even when no order is held
        // or the payment failed.
        YSDK.getInstance().setCallYsdkPaying(false);

        if (orderInfo == null) {
            return;
        }
        // When ret.ret is 0 the outcome is read from payState; otherwise it is read from flag.
        if (ret.ret == 0) {
            switch (ret.payState) {
                case -1:
                case 0: //-1 和 0 都有可能成功，所以保险起见，调用一次后台，确认订单的状态
                {
                    // Reads the current login record into a fresh object so that the polling task
                    // gets the player's open id, token, pf, pf_key, platform and the current time
                    // along with the order id.
                    UserLoginRet loginRet = new UserLoginRet();
                    YSDKApi.getLoginRecord(loginRet);
                    // 平台 2 使用 access token，其余使用 pay token
                    String access_token = loginRet.platform == 2 ? loginRet.getAccessToken() : loginRet.getPayToken();
                    YsdkOrder order = new YsdkOrder(orderInfo.getOrderId(), loginRet.open_id,
                            access_token, loginRet.pf, loginRet.pf_key,
                            "" + loginRet.platform, System.currentTimeMillis());
                    // This branch reports nothing to HuoUnionPayFetcher itself; the outcome is
                    // left to the order polling task. Any payState other than -1, 0, 1 or 2
                    // reports nothing at all.
                    OrderScheduleTask.getInstance().start(order);
                    break;
                }
                case 1://用户取消
                {
                    // Cancel is reported with code 0 and errors with -1, the same codes the
                    // failure branch uses for 4001 and for the other flags.
                    HuoUnionPayFetcher.onChannelPayResult(0, "支付取消");
                    break;
                }
                case 2://支付异常
                {
                    HuoUnionPayFetcher.onChannelPayResult(-1, "支付异常");
                    break;
                }
                default:
                    break;
            }
        } else {
            switch (ret.flag) {
                // An expired login fails the payment and is also handled like a failed login: the
                // YSDK state is logged out and -1 is reported to the user layer.
                case 3100:
                    HuoUnionPayFetcher.onChannelPayResult(-1, "支付失败，登录状态已过期");
                    YSDKApi.logout();
                    HuoUnionUserFetcher.onLogoutFinished(-1);
                    break;
                case 4002:
                    HuoUnionPayFetcher.onChannelPayResult(-1, "支付失败，参数错误" + ret.toString());
                    break;
                case 4001:
                    HuoUnionPayFetcher.onChannelPayResult(0, "支付取消");
                    break;
                default:
                    HuoUnionPayFetcher.onChannelPayResult(-1, "支付异常");
                    break;
            }
        }
    }

    /*
     * 获取 QQ 好友、微信好友等 个人信息
     * */
    @Override
    public void OnRelationNotify(UserRelationRet ret) {
        LogUtils.e("UserListener->OnRelationNotify");
        // Builds a log text only. Only the first person is written whatever the list size, and a
        // null or empty list writes a fixed marker instead.
        StringBuilder sb = new StringBuilder();
        sb.append("flag:").append(ret.flag).append("\n")
                .append("msg:").append(ret.msg).append("\n")
                .append("platform:").append(ret.platform).append("\n");
        if (ret.persons != null && ret.persons.size() > 0) {
            PersonInfo p = ret.persons.firstElement();
            sb.append("UserInfoResponse json:").append("\n")
                    .append("nick_name: ").append(p.nickName).append("\n")
                    .append("open_id: ").append(p.openId).append("\n")
                    .append("userId: ").append(p.userId).append("\n")
                    .append("gender: ").append(p.gender).append("\n")
                    .append("picture_small: ").append(p.pictureSmall).append("\n")
                    .append("picture_middle: ").append(p.pictureMiddle).append("\n")
                    .append("picture_large: ").append(p.pictureLarge).append("\n")
                    .append("provice: ").append(p.province).append("\n")
                    .append("city: ").append(p.city).append("\n")
                    .append("country: ").append(p.country).append("\n");
        } else {
            sb.append("relationRet.persons is bad");
        }

        LogUtils.e("OnRelationNotify" + sb.toString());
    }

    /*
     * 唤醒仅处理结果
     * */
    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        LogUtils.e("UserListener->OnWakeupNotify");
        LogUtils.e("called");
        LogUtils.e("flag:" + ret.flag);
        LogUtils.e("msg:" + ret.msg);
        LogUtils.e("platform:" + ret.platform);

        // Flag 3302 is ignored and 3303 re-shows the wakeup login. Flag 3301 logs out and reports
        // -1, while every other flag logs out and reports 0.
        if (3302 == ret.flag) {
            // 不做处理
        } else if (3303 == ret.flag) {
            YSDK.getInstance().showWakeupLogin();
        } else if (3301 == ret.flag) {
            YSDKApi.logout();
            HuoUnionUserFetcher.onLogoutFinished(-1);
        } else {
            //其余情况清理登录态
            YSDKApi.logout();
            HuoUnionUserFetcher.onLogoutFinished(0);
        }
    }

    private void simulatePaySuccess() {
    }

    /**
     * Replaces any previous order. It must be called before the pay result arrives, or OnPayNotify
     * returns without reporting anything.
     */
    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * Builds an AntiAddictRet from the given type plus a fixed title, message and other fields,
     * and passes it to YSDK.executeInstruction.
     */
    public void testAnit(int type) {
        AntiAddictRet ret = new AntiAddictRet(type, "温馨提示",
                "您不能再玩游戏了，休息下吧,您不能再玩游戏了，休息下吧",
                "https://baidu.com", 1, "", "", "");

        YSDK.getInstance().executeInstruction(ret);
    }

}

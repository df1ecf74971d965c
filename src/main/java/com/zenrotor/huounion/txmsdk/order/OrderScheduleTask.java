/*
 * Keeps pending payment orders in memory and reports each one to the server's hu/pay_notify
 * endpoint on a backoff schedule, until the server gives a final answer or the attempts run out.
 * start() reads the login record, refreshes the credentials on stored orders, loads every stored
 * row into allOrder and submits the worker to a thread pool. The worker loops over the list,
 * uploading orders whose delay has passed and dropping finished ones, and ends when the list is
 * empty. Rows live in YSdkOrderDao, which is written after each attempt and in bulk at most every
 * two minutes. cancel() saves and clears the list before stopping the worker, and start(order)
 * chains cancel, save and start.
 */
package com.zenrotor.huounion.txmsdk.order;

import android.util.Log;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.NetworkApi;
import com.zenrotor.huounion.sdk.domain.pojo.Result;
import com.zenrotor.huounion.sdk.gson.Gson;
import com.zenrotor.huounion.sdk.gson.reflect.TypeToken;
import com.zenrotor.huounion.sdk.okhttp3.ResponseBody;
import com.zenrotor.huounion.sdk.pay.QueryOrder;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.zenrotor.huounion.sdk.retrofit2.Call;
import com.zenrotor.huounion.sdk.retrofit2.Response;
import com.zenrotor.huounion.sdk.util.LogUtils;
import com.zenrotor.huounion.sdk.util.PhoneInfoMap;
import com.zenrotor.huounion.sdk.util.SDKParams;
import com.zenrotor.huounion.sdk.util.ThreadPoolUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class OrderScheduleTask {
    /**
     * Filled by start(), emptied by cancel() and pruned by the worker thread, so it is wrapped in
     * a synchronized list.
     */
    private List<YsdkOrder> allOrder = Collections.synchronizedList(new LinkedList<YsdkOrder>());
    /**
     * Non-null while a worker is running; start() will not launch a second worker until it is null
     * again.
     */
    private Future workerFuture;
    /**
     * 2 * 60 * 1000 = 120000 ms, the minimum gap between bulk saves of allOrder.
     */
    private static final long MIN_SAVE_TIME = 2 * 60 * 1000;
    private long lastSaveTime = System.currentTimeMillis();

    private OrderScheduleTask() {
    }

    public static class SingletonHolder {
        public final static OrderScheduleTask instance = new OrderScheduleTask();
    }

    public static OrderScheduleTask getInstance() {
        return SingletonHolder.instance;
    }

    private Callable worker = new Callable() {
        // Delay in ms, indexed by upload_count, that must pass after lastTime before the next
        // attempt. There are nine entries, so an order with upload_count 3 is retried once 60000
        // ms have passed since its last attempt, and one whose count reaches 9 is dropped.
        private long[] uploadTimes = new long[]{0, 2000, 5000, 60_000, 5 * 60_000, 60 * 60_000, 12 * 60 * 60_000, 24 * 60 * 60_000, 48 * 60 * 60_000};

        @Override
        public Object call() throws Exception {
            try {
                LogUtils.d("ysdk order task run");
                // The loop does not sleep; it re-checks every order on each pass and returns only
                // when the list is empty or an exception escapes.
                while (true) {
                    //如果超过2分钟就存储一次订单
                    if (System.currentTimeMillis() - lastSaveTime >= MIN_SAVE_TIME) {
                        YSdkOrderDao.getInstance().updateOrInsertAll(allOrder);
                        lastSaveTime = System.currentTimeMillis();
                    }
                    // Clearing workerFuture, here and on an error, lets a later start() launch a new worker.
                    if (allOrder.size() == 0) {
                        workerFuture = null;
                        return null;
                    }
                    Iterator<YsdkOrder> iterator = allOrder.iterator();
                    while (iterator.hasNext()) {
                        YsdkOrder ysdkOrder = iterator.next();
                        // A count past the table, including the 10000 set by uploadOrder on a
                        // final answer, means the order is finished, so it leaves both the list
                        // and the database.
                        if (ysdkOrder.getUpload_count() >= uploadTimes.length) {
                            iterator.remove();
                            YSdkOrderDao.getInstance().deleteOrder(ysdkOrder.order_id);
                            continue;
                        }
                        //本次时间-上次时间-延迟时间
                        //大于0,说明符合条件，否则就下次
                        long remainTime = System.currentTimeMillis() - ysdkOrder.lastTime - uploadTimes[ysdkOrder.getUpload_count()];
                        // With lastTime 1000, count 1 and now 2500: 2500 - 1000 - 2000 = -500, so
                        // the order waits; at now 3000 the result is 0 and it uploads.
                        if (remainTime >= 0) {
                            uploadOrder(ysdkOrder);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("huouinon","ysdk order task error!",e);
                workerFuture = null;
            }
            return null;
        }


    };

    /**
     * Sends one order to hu/pay_notify synchronously on the worker thread. A status of "2" ends
     * the order at once without saving it again. Any other outcome increments upload_count, stamps
     * lastTime and writes the row, so the next attempt waits for the next delay in the worker's
     * table.
     */
    private void uploadOrder(YsdkOrder ysdkOrder) {
        SDKParams params = HuoUnionSDK.getInstance().getSDKParams();
        boolean debug_mode = params.getBoolean("debug_mode");
        boolean sandbox_status = params.getBoolean("sandbox_status");
        LogUtils.d("uploadOrder ysdkOrder="+ysdkOrder);
        // The order and login fields are added to the device-info map returned by PhoneInfoMap,
        // under order- and ysdk- prefixed keys.
        Map<String, String> paramsMap = PhoneInfoMap.getInstance().getPhoneInfo();
        paramsMap.put("order-order_id",ysdkOrder.order_id);
        paramsMap.put("ysdk-openid",ysdkOrder.openid);
        paramsMap.put("ysdk-openkey",ysdkOrder.openkey);
        paramsMap.put("ysdk-pf",ysdkOrder.pf);
        paramsMap.put("ysdk-pfkey",ysdkOrder.pfkey);
        paramsMap.put("ysdk-platform",ysdkOrder.platform);
        // debug_mode true is sent as "0" and false as "1"; sandbox_status false is sent as "2" and
        // true as "1".
        paramsMap.put("ysdk-debug",debug_mode?"0":"1");
        paramsMap.put("ysdk-sandbox_status",!sandbox_status?"2":"1");

        IHuoUnionSDKCallback callback = HuoUnionSDK.getInstance().getGameCallback();
        try {
            Call<ResponseBody> call = NetworkApi.getInstance().dynamicReq("hu/pay_notify", paramsMap);
            Response<ResponseBody> response = call.execute();
            if (response.isSuccessful()) {
                String res = response.body().string();
                Type type = new TypeToken<Result<QueryOrder>>() {
                }.getType();
                Result<QueryOrder> result = new Gson().fromJson(res, type);
                if (result.code == 200&&result.data!=null) {
                    if ("2".equals(result.data.getStatus())){
                        // The game callback fires only on the first attempt (upload_count 0), so
                        // retries never report success or failure a second time.
                        if (ysdkOrder.upload_count==0&&callback != null) {
                            callback.onPaySuccess();
                        }
                        // 10000 lies past the end of the worker's delay table, which marks the
                        // order finished; returning here skips the increment and save below, so
                        // the deleted row is not written back.
                        ysdkOrder.setUpload_count(10000);
                        YSdkOrderDao.getInstance().deleteOrder(ysdkOrder.order_id);
                        return;
                    }else {
                        if (ysdkOrder.upload_count==0&&callback != null) {
                            callback.onPayFail(-1, result.msg);
                        }
                        // On the fifth or later attempt (upload_count above 3), a status other
                        // than "2" marks the order finished. This branch then falls through to the
                        // save below, and the worker deletes the row again when it sees the count.
                        if (ysdkOrder.upload_count>3) {
                            ysdkOrder.setUpload_count(10000);
                            YSdkOrderDao.getInstance().deleteOrder(ysdkOrder.order_id);
                        }
                    }
                } else {
                    if (ysdkOrder.upload_count==0&&callback != null) {
                        callback.onPayFail(result.code, result.msg);
                    }
                }
            }else {
                if (ysdkOrder.upload_count==0&&callback != null) {
                    callback.onPayFail(response.code(), "支付失败");
                }
                LogUtils.e(response.errorBody().string());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (ysdkOrder.upload_count==0&&callback != null) {
                callback.onPayFail(-1, "支付失败");
            }
        }
        //失败延迟等待，然后重新上传
        ysdkOrder.upload_count++;
        ysdkOrder.lastTime = System.currentTimeMillis();
        YSdkOrderDao.getInstance().updateOrInsert(ysdkOrder);
    }

    public void cancel() {
        try {
            // Orders are saved before the list is cleared so that their counts and times survive
            // until the next start().
            YSdkOrderDao.getInstance().updateOrInsertAll(allOrder);
            allOrder.clear();
            if (workerFuture != null) {
                // true interrupts the worker thread if it is running.
                workerFuture.cancel(true);
                workerFuture = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        try {
            if (workerFuture == null) {
                YsdkOrder ysdkOrder = new YsdkOrder();
                UserLoginRet ret = new UserLoginRet();
                YSDKApi.getLoginRecord(ret);
                ysdkOrder.openid = ret.open_id;

                // The value stored as openkey depends on ret.platform: the access token when it
                // equals 2, otherwise the pay token.
                ysdkOrder.openkey = ret.platform == 2 ? ret.getAccessToken() : ret.getPayToken();
                ysdkOrder.pf = ret.pf;
                ysdkOrder.pfkey = ret.pf_key;
                // Writes these credentials to every stored row with the same openid before the
                // rows are loaded, so retries send the current login.
                YSdkOrderDao.getInstance().updateOrderLoginInfo(ysdkOrder);
                // Rows come back sorted by upload_count, so orders with fewer attempts are checked
                // first on each pass.
                allOrder.addAll(YSdkOrderDao.getInstance().getAllOrder());
                LogUtils.d("ysdk order task start!");
                workerFuture = ThreadPoolUtil.getInstance().execute(worker);
                LogUtils.d("ysdk order task execute="+workerFuture);
            } else {
                LogUtils.e("通知任务已经开启，无需重复开启");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start(YsdkOrder order) {
        // The new order goes to the database, not the list: cancel() empties the list and start()
        // reloads all rows, which brings the new order in with the rest.
        cancel();
        YSdkOrderDao.getInstance().updateOrInsert(order);
        start();
    }
}

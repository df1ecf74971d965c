/*
 * Checks OrderScheduleTask, a background worker that takes orders queued directly or loaded from
 * YSdkOrderDao and confirms each with the union server. A paid order is reported to the game once
 * and deleted. An unpaid order is reported and kept with its upload_count raised by one, and an
 * unpaid order past its retries is deleted without a report. Server error codes reach the game,
 * and stored orders are refreshed with the current login's keys. Results are polled because the
 * worker runs off the main thread.
 */
package com.zenrotor.huounion.txmsdk;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.util.SDKParams;
import com.zenrotor.huounion.txmsdk.order.OrderScheduleTask;
import com.zenrotor.huounion.txmsdk.order.YSdkOrderDao;
import com.zenrotor.huounion.txmsdk.order.YsdkOrder;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class OrderQueueTest extends PluginTestBase {

    /**
     * Every order shares the same open id, keys and pf; only the id, retry count and last-try time
     * vary.
     */
    private static YsdkOrder order(String orderId, int uploadCount, long lastTime) {
        YsdkOrder order = new YsdkOrder(orderId, "open-1", "key-1", "pf-1", "pfkey-1", "1", lastTime);
        order.upload_count = uploadCount;
        return order;
    }

    @Test
    public void aPaidOrderIsReportedOnceAndDeleted() throws Exception {
        // The server answers paid for o1, so the single try reports success and deletes the order.
        server.markPaid("o1");
        OrderScheduleTask.getInstance().start(order("o1", 0, System.currentTimeMillis()));

        awaitWorkerDone();
        assertEquals(Collections.singletonList("onPaySuccess"), game);
        assertNull(YSdkOrderDao.getInstance().getOrderByOrderId("o1"));
    }

    @Test
    public void anUnpaidOrderIsReportedAndKeptForTheNextTry() throws Exception {
        OrderScheduleTask.getInstance().start(order("o1", 0, System.currentTimeMillis()));

        await(() -> !game.isEmpty());
        // Waiting 300 ms after the first report would let a second report show up, so the
        // singleton check also rules out duplicates; upload_count goes from 0 to 1.
        Thread.sleep(300);
        assertEquals(Collections.singletonList("onPayFail -1 订单未支付"), game);
        assertEquals(Integer.valueOf(1), YSdkOrderDao.getInstance().getOrderByOrderId("o1").upload_count);
    }

    @Test
    public void anUnpaidOrderPastThreeRetriesIsDroppedSilently() throws Exception {
        // Stored directly with count 4 and time 0; start() with no argument loads it from the dao.
        // It is deleted with no game call.
        YSdkOrderDao.getInstance().updateOrInsert(order("o1", 4, 0L));
        OrderScheduleTask.getInstance().start();

        awaitWorkerDone();
        assertTrue(game.isEmpty());
        assertNull(YSdkOrderDao.getInstance().getOrderByOrderId("o1"));
    }

    @Test
    public void aServerErrorCodeReachesTheGame() throws Exception {
        params.put("union_server", server.baseUrl() + "missing/");
        // Appending "missing/" makes the server answer 404. Init is run again so the new base URL
        // is used, and that status reaches the game as the code.
        HuoUnionSDK.getInstance().init(activity, new SDKParams(params), gameCallback);
        OrderScheduleTask.getInstance().start(order("o1", 0, System.currentTimeMillis()));

        await(() -> !game.isEmpty());
        assertEquals("onPayFail 404 支付失败", game.get(0));
    }

    @Test
    public void storedOrdersGetTheCurrentLoginAndOutliveCancel() {
        YSDKApi.login(ePlatform.QQ);
        UserLoginRet ret = record();
        YsdkOrder waiting = order("o1", 8, System.currentTimeMillis());
        // The stored order's openid matches the current login. start() then copies that login's
        // pay token, pf and pf_key into the stored row.
        waiting.openid = ret.open_id;
        YSdkOrderDao.getInstance().updateOrInsert(waiting);

        OrderScheduleTask.getInstance().start();
        YsdkOrder stored = YSdkOrderDao.getInstance().getOrderByOrderId("o1");
        assertEquals(ret.getPayToken(), stored.openkey);
        assertEquals(ret.pf, stored.pf);
        assertEquals(ret.pf_key, stored.pfkey);

        // cancel stops the worker but leaves the stored order and its count of 8 unchanged.
        OrderScheduleTask.getInstance().cancel();
        assertEquals(Integer.valueOf(8), YSdkOrderDao.getInstance().getOrderByOrderId("o1").upload_count);
    }
}

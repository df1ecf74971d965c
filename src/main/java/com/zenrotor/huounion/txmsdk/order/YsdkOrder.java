/*
 * Holds one payment order: its id, the login credentials sent with it, and the retry state
 * (upload_count and lastTime) that OrderScheduleTask uses to schedule uploads. The fields mirror
 * the table columns that YSdkOrderDao reads and writes.
 */
package com.zenrotor.huounion.txmsdk.order;

public class YsdkOrder {
    /**
     * Row id from the autoincrement column, set only when an order is read back; updates and
     * deletes match on order_id instead.
     */
    public Integer _id;
    public String order_id;
    public String openid;
    public String openkey;
    public String pf;
    public String pfkey;
    public String platform;
    /**
     * Time in ms of the last upload attempt. The scheduler unboxes it when computing the delay, so
     * an order in its list needs a value here.
     */
    public Long lastTime;

    /**
     * Number of attempts so far: 0 means none yet, and the scheduler treats 9 or more as finished.
     */
    public Integer upload_count = 0;

    public YsdkOrder(String order_id, String openid, String openkey,
                     String pf, String pfkey,String platform,Long lastTime) {
        this.order_id = order_id;
        this.openid = openid;
        this.openkey = openkey;
        this.pf = pf;
        this.pfkey = pfkey;
        this.platform = platform;
        this.lastTime = lastTime;
    }



    /**
     * Used by start() to carry only login credentials into updateOrderLoginInfo.
     */
    public YsdkOrder() {
    }

    @Override
    public String toString() {
        // 令牌不写入日志
        return "YsdkOrder{" +
                "order_id='" + order_id + '\'' +
                ", openid='" + openid + '\'' +
                ", openkey='" + (openkey == null ? null : "***") + '\'' +
                ", pf='" + pf + '\'' +
                ", pfkey='" + (pfkey == null ? null : "***") + '\'' +
                ", platform='" + platform + '\'' +
                ", lastTime=" + lastTime +
                ", upload_count=" + upload_count +
                '}';
    }

    public Long getLastTime() {
        return lastTime;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getOpenkey() {
        return openkey;
    }

    public void setOpenkey(String openkey) {
        this.openkey = openkey;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPf() {
        return pf;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public String getPfkey() {
        return pfkey;
    }

    public void setPfkey(String pfkey) {
        this.pfkey = pfkey;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Integer getUpload_count() {
        return upload_count;
    }

    public void setUpload_count(Integer upload_count) {
        this.upload_count = upload_count;
    }

    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }
}

/*
 * Stand-in for the union SDK host's pay request: the game's pay info and the union server's order.
 */
package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.domain.pojo.OrderInfo;

public class PayInfoWrapper {

    public PayInfo payInfo;
    public OrderInfo orderInfo;

    public PayInfoWrapper(PayInfo payInfo, OrderInfo orderInfo) {
        this.payInfo = payInfo;
        this.orderInfo = orderInfo;
    }
}

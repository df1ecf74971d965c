/*
 * Stand-in for the union server's order state in a pay_notify answer; status "2" is paid.
 */
package com.zenrotor.huounion.sdk.pay;

public class QueryOrder {

    private String status;

    public QueryOrder(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}

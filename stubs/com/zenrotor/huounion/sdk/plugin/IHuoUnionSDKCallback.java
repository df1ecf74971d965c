/*
 * Stand-in for the union SDK host's game callback: what the game implements to hear of payments.
 */
package com.zenrotor.huounion.sdk.plugin;

public interface IHuoUnionSDKCallback {

    void onPaySuccess();

    void onPayFail(int code, String msg);
}

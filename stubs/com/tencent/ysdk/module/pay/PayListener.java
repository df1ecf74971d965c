/*
 * Stand-in for YSDK's pay result listener.
 */
package com.tencent.ysdk.module.pay;

public interface PayListener {

    void OnPayNotify(PayRet ret);
}

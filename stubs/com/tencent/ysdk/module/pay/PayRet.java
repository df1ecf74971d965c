/*
 * Stand-in for YSDK's pay result: ret 0 with a payState (0 paid, 1 cancelled, 2 error, -1 unknown),
 * or a non-zero ret with an error flag.
 */
package com.tencent.ysdk.module.pay;

public class PayRet {

    public int ret;
    public int flag;
    public String msg = "";
    public int payState;

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", msg='" + msg + "', payState=" + payState + "}";
    }
}

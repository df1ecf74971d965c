/*
 * Stand-in for YSDK's result of a launch from QQ or WeChat.
 */
package com.tencent.ysdk.module.user;

public class WakeupRet {

    public int flag;
    public String msg;
    public int platform;
}

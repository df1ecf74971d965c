/*
 * Stand-in for YSDK's sign-in platforms (the YSDK cannot be had from a registry).
 */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ(1), WX(2);

    public final int value;

    ePlatform(int value) {
        this.value = value;
    }
}

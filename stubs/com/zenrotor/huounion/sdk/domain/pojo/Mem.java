/*
 * Stand-in for the union SDK host's channel account handed to the host on login.
 */
package com.zenrotor.huounion.sdk.domain.pojo;

public class Mem {

    private final String memId;
    private final String token;
    private String sdkExt;

    public Mem(String memId, String token) {
        this.memId = memId;
        this.token = token;
    }

    public String getMemId() {
        return memId;
    }

    public String getToken() {
        return token;
    }

    public String getSdkExt() {
        return sdkExt;
    }

    public void setSdkExt(String sdkExt) {
        this.sdkExt = sdkExt;
    }
}

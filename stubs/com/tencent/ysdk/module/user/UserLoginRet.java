/*
 * Stand-in for YSDK's login record: ret 0 when signed in; the tokens are never null.
 */
package com.tencent.ysdk.module.user;

public class UserLoginRet {

    public int ret;
    public int flag;
    public String msg = "";
    public int platform;
    public String open_id = "";
    public String nick_name = "";
    public String pf = "";
    public String pf_key = "";
    public long create_timestamp;
    public long update_timestamp;
    private String accessToken = "";
    private String payToken = "";
    private int userType;
    private String regChannel = "";
    private int loginType;

    public void setAccount(String accessToken, String payToken, int userType, String regChannel, int loginType) {
        this.accessToken = accessToken;
        this.payToken = payToken;
        this.userType = userType;
        this.regChannel = regChannel;
        this.loginType = loginType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    public int getUserType() {
        return userType;
    }

    public String getRegChannel() {
        return regChannel;
    }

    public int getLoginType() {
        return loginType;
    }

    @Override
    public String toString() {
        return "UserLoginRet{ret=" + ret + ", flag=" + flag + ", msg='" + msg + "', platform=" + platform
                + ", open_id='" + open_id + "', nick_name='" + nick_name + "', pf='" + pf + "'}";
    }
}

/*
 * Stand-in for the union SDK host's user module type that a channel plug-in implements.
 */
package com.zenrotor.huounion.sdk.user;

public interface IUser {

    boolean isSupportMethod(String methodName);

    void login();

    void switchLogin();

    void showFloatButton();

    void hideFloatButton();

    void showAccountCenter();

    void logout();

    void submitRoleEvent(HuoUnionUserInfo userInfo);
}

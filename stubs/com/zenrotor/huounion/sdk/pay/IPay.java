/*
 * Stand-in for the union SDK host's pay module type that a channel plug-in implements.
 */
package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.domain.pojo.UserToken;

public interface IPay {

    boolean isSupportMethod(String methodName);

    void pay(PayInfoWrapper payInfoWrapper, UserToken userToken);
}

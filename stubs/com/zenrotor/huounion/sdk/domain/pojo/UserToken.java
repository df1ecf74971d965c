/*
 * Stand-in for the union SDK host's login token (the plug-in only receives it).
 */
package com.zenrotor.huounion.sdk.domain.pojo;

public class UserToken {
}

/*
 * Stand-in for the union SDK host's pay request from the game (the plug-in only hands it on).
 */
package com.zenrotor.huounion.sdk.pay;

public class PayInfo {
}

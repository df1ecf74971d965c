/*
 * Plain holder pairing a numeric result code with a message.
 */
package com.zenrotor.huounion.txmsdk;

public class SubmitResult {
    public int result;
    public String message;

}

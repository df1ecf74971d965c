/*
 * Stand-in for YSDK's crash report listener, asked for extras to attach to a crash report.
 */
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {

    byte[] OnCrashExtDataNotify();

    String OnCrashExtMessageNotify();
}

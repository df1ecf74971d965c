/*
 * Stand-in for YSDK's anti-addiction instruction: type 1 / 2 is a hint dialog, 3 a web page;
 * modal 1 means the player must leave once it is closed.
 */
package com.tencent.ysdk.module.AntiAddiction.model;

public class AntiAddictRet {

    public int type;
    public String title;
    public String content;
    public String url;
    public int modal;
    public String ruleFamily;
    public String traceId;
    public String data;

    public AntiAddictRet(int type, String title, String content, String url, int modal,
                         String ruleFamily, String traceId, String data) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.url = url;
        this.modal = modal;
        this.ruleFamily = ruleFamily;
        this.traceId = traceId;
        this.data = data;
    }
}

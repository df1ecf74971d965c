/*
 * Stand-in for the union SDK host's repackaged OkHttp response body: the bytes a server sent.
 */
package com.zenrotor.huounion.sdk.okhttp3;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ResponseBody {

    private final byte[] bytes;

    public ResponseBody(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Always UTF-8, unlike OkHttp, which honours a Content-Type charset.
     */
    public String string() throws IOException {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}

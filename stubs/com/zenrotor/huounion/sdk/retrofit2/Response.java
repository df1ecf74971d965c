/*
 * Stand-in for the union SDK host's repackaged Retrofit response: the HTTP code and the body,
 * which is the error body for a code outside 200-299.
 */
package com.zenrotor.huounion.sdk.retrofit2;

import com.zenrotor.huounion.sdk.okhttp3.ResponseBody;

public class Response<T> {

    private final int code;
    private final T body;
    private final ResponseBody errorBody;

    /**
     * Takes any code, unlike Retrofit's Response.error, which throws below 400.
     */
    public Response(int code, T body, ResponseBody errorBody) {
        this.code = code;
        this.body = body;
        this.errorBody = errorBody;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }

    public ResponseBody errorBody() {
        return errorBody;
    }
}

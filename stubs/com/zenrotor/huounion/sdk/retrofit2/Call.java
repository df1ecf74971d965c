/*
 * Stand-in for the union SDK host's repackaged Retrofit call: a request run on the caller's thread.
 */
package com.zenrotor.huounion.sdk.retrofit2;

import java.io.IOException;

public interface Call<T> {

    Response<T> execute() throws IOException;
}

/*
 * Stand-in for the union SDK host's network API: it POSTs form-encoded params to the union
 * server. The server's base address is the SDK param "union_server", by default this machine.
 */
package com.zenrotor.huounion.sdk.domain;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.okhttp3.ResponseBody;
import com.zenrotor.huounion.sdk.retrofit2.Call;
import com.zenrotor.huounion.sdk.retrofit2.Response;
import com.zenrotor.huounion.sdk.util.CloseUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class NetworkApi {

    private static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";
    private static final NetworkApi instance = new NetworkApi();

    public static NetworkApi getInstance() {
        return instance;
    }

    public Call<ResponseBody> dynamicReq(final String path, final Map<String, String> params) {
        return new Call<ResponseBody>() {
            @Override
            public Response<ResponseBody> execute() throws IOException {
                String server = HuoUnionSDK.getInstance().getSDKParams().getString("union_server");
                URL url = new URL((server == null ? DEFAULT_SERVER : server) + path);
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(10000);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    int code = connection.getResponseCode();
                    boolean ok = code >= 200 && code < 300;
                    InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
                    ResponseBody body = new ResponseBody(in == null ? new byte[0] : in.readAllBytes());
                    CloseUtils.closeIO(in);
                    return new Response<>(code, ok ? body : null, ok ? null : body);
                } finally {
                    connection.disconnect();
                }
            }
        };
    }
}

/*
 * Stand-in for the union server's "hu/pay_notify" (the game's server cannot be had): a small HTTP
 * server on 127.0.0.1 answering Result<QueryOrder> JSON for the posted order. Like any billing
 * server it answers unpaid (status "1") for every order, unless a test's own call marks that
 * order paid (status "2").
 */
package com.zenrotor.huounion.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenrotor.huounion.sdk.domain.pojo.Result;
import com.zenrotor.huounion.sdk.gson.Gson;
import com.zenrotor.huounion.sdk.pay.QueryOrder;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PayNotifyServer {

    private final HttpServer server;
    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

    private PayNotifyServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts on a free port of 127.0.0.1.
     */
    public static PayNotifyServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        PayNotifyServer payNotify = new PayNotifyServer(http);
        http.createContext("/hu/pay_notify", payNotify::handle);
        http.start();
        return payNotify;
    }

    /**
     * The base address that the SDK param "union_server" takes.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String orderId = form.get("order-order_id");
        Result<QueryOrder> result;
        if (!"POST".equals(exchange.getRequestMethod()) || orderId == null || orderId.isEmpty()) {
            result = new Result<>(400, "缺少订单号", null);
        } else if (paidOrders.contains(orderId)) {
            result = new Result<>(200, "支付成功", new QueryOrder("2"));
        } else {
            result = new Result<>(200, "订单未支付", new QueryOrder("1"));
        }
        byte[] answer = new Gson().toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}

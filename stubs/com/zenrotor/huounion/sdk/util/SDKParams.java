/*
 * Stand-in for the union SDK host's SDK params, given by the game as text.
 */
package com.zenrotor.huounion.sdk.util;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {

    private final Map<String, String> params = new HashMap<>();

    public SDKParams(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public String getString(String key) {
        return params.get(key);
    }

    /**
     * "true" or "1" is true; anything else, or a missing key, is false.
     */
    public boolean getBoolean(String key) {
        String value = params.get(key);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}

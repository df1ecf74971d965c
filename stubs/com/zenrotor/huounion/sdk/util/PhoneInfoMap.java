/*
 * Stand-in for the union SDK host's device fields sent with each server request.
 */
package com.zenrotor.huounion.sdk.util;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class PhoneInfoMap {

    private static final PhoneInfoMap instance = new PhoneInfoMap();

    public static PhoneInfoMap getInstance() {
        return instance;
    }

    /**
     * A new map each call, so a caller may add its own fields.
     */
    public Map<String, String> getPhoneInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("device-brand", Build.BRAND);
        map.put("device-model", Build.MODEL);
        map.put("device-os_version", Build.VERSION.RELEASE);
        return map;
    }
}

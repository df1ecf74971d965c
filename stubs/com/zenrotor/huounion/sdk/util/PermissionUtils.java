/*
 * Stand-in for the union SDK host's runtime permission helper. A request is answered later on the
 * main thread, from what the system then holds for each permission.
 */
package com.zenrotor.huounion.sdk.util;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.AppContextHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils {

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    private final String[] permissions;
    private FullCallback callback;

    private PermissionUtils(String[] permissions) {
        this.permissions = permissions;
    }

    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (AppContextHelper.getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * A denied permission that the activity may not ask about again counts as denied forever.
     */
    public void request() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<String> denied = new ArrayList<>();
                List<String> deniedForever = new ArrayList<>();
                for (String permission : permissions) {
                    if (!isGranted(permission)) {
                        denied.add(permission);
                        if (!HuoUnionSDK.getInstance().getContext().shouldShowRequestPermissionRationale(permission)) {
                            deniedForever.add(permission);
                        }
                    }
                }
                if (denied.isEmpty()) {
                    callback.onGranted(Arrays.asList(permissions));
                } else {
                    callback.onDenied(deniedForever, denied);
                }
            }
        });
    }
}

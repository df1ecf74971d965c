/*
 * Stand-in for the union SDK host's toast helper.
 */
package com.zenrotor.huounion.sdk.app;

import android.widget.Toast;

public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(AppContextHelper.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}

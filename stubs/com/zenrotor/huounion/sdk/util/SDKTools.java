/*
 * Stand-in for the union SDK host's asset helper.
 */
package com.zenrotor.huounion.sdk.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class SDKTools {

    public static boolean assetsFileExist(Context context, String name) {
        try {
            InputStream is = context.getAssets().open(name);
            CloseUtils.closeIO(is);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

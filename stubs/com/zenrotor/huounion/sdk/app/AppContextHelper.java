/*
 * Stand-in for the union SDK host's holder of the application context.
 */
package com.zenrotor.huounion.sdk.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

public class AppContextHelper {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static PackageManager packageManager() {
        return context.getPackageManager();
    }

    public static String packageName() {
        return context.getPackageName();
    }

    public static AssetManager assets() {
        return context.getAssets();
    }
}

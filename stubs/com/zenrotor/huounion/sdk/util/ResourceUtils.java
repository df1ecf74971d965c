/*
 * Stand-in for the union SDK host's lookup of a plug-in's resources by name.
 */
package com.zenrotor.huounion.sdk.util;

import android.content.Context;

public class ResourceUtils {

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}

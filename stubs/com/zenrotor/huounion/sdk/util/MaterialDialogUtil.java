/*
 * Stand-in for the union SDK host's dialogs: the app settings prompt and a two-button dialog.
 */
package com.zenrotor.huounion.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class MaterialDialogUtil {

    /**
     * Tells the player why the permissions are needed and offers the app's settings page.
     */
    public static void showAppSettingDialog(final Activity activity, String hint) {
        create(activity, "权限提示", hint, "去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        }, "取消", null, false).show();
    }

    public static AlertDialog create(Activity activity, String title, String msg,
                                     String positive, DialogInterface.OnClickListener onPositive,
                                     String negative, DialogInterface.OnClickListener onNegative,
                                     boolean cancelable) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, onNegative)
                .setCancelable(cancelable)
                .create();
    }
}

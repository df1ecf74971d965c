/*
 * Stand-in for the union SDK host's dialog helper.
 */
package com.zenrotor.huounion.sdk.util;

import android.app.Dialog;

public class DialogUtils {

    /**
     * Dismisses a showing dialog; a null one, or a window already gone, is passed over.
     */
    public static void dismissDialogSecurely(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            LogUtils.e("dismiss dialog failed: " + e);
        }
    }
}

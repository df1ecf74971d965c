/*
 * Stand-in for the union SDK host's base dialog of a plug-in's panels.
 */
package com.zenrotor.huounion.sdk.app.panel;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

public class BasePanel extends Dialog {

    public BasePanel(Context context) {
        super(context);
    }

    /**
     * Gives the panel 85% of the screen's width.
     */
    protected void dialogWidth() {
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        getWindow().setLayout(width * 85 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}

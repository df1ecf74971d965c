/*
 * Stand-in for the union SDK host's helper: the host's default exit dialog.
 */
package com.zenrotor.huounion.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;

public class HuoUnionHelper {

    private static final HuoUnionHelper instance = new HuoUnionHelper();

    public static HuoUnionHelper getInstance() {
        return instance;
    }

    /**
     * Asks the player whether to leave; confirming tells the host to exit.
     */
    public void showDefaultExitUI() {
        new AlertDialog.Builder(HuoUnionSDK.getInstance().getContext())
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HuoUnionAppFetcher.onExistResult(true);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}

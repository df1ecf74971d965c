/*
 * Dialog that offers QQ or WeChat login. A button click passes the chosen platform to the listener
 * and records that a choice was made. Dismissing the dialog without a choice reports loginCancel.
 * The flag is reset on every dismiss so the same dialog can be shown again.
 */
package com.zenrotor.huounion.txmsdk;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.zenrotor.huounion.sdk.app.panel.BasePanel;
import com.zenrotor.huounion.sdk.util.LogUtils;
import com.zenrotor.huounion.sdk.util.ResourceUtils;
import com.tencent.ysdk.framework.common.ePlatform;

public class YSDKLoginView extends BasePanel implements View.OnClickListener, DialogInterface.OnDismissListener {

    private YSDKLoginViewListener listener;
    /**
     * Set by a platform click, then read and reset in onDismiss. It tells a chosen login apart
     * from closing the dialog by back or an outside touch.
     */
    private boolean choiceLogin = false;

    public YSDKLoginView(Context context, YSDKLoginViewListener listener) {
        super(context);
        this.listener = listener;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.setOnDismissListener(this);
    }


    @Override
    public void onClick(View v) {
        // Without a listener, clicks do nothing and choiceLogin stays false.
        if (null != listener) {
            int res_id = v.getId();
            // Ids are looked up by name at runtime through ResourceUtils and must match the names
            // bound in onCreate.
            if (res_id == ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_login_qq")) {
                listener.login(ePlatform.QQ);
                choiceLogin = true;
            } else if (res_id == ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_login_weixin")) {
                listener.login(ePlatform.WX);
                choiceLogin = true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getContext(), "zenrotor_huounion_ysdk_login"));

        findViewById(ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_login_qq")).setOnClickListener(this);
        findViewById(ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_login_weixin")).setOnClickListener(this);
        super.dialogWidth();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtils.d("ysdk login onDismiss=" + choiceLogin);
        // Any dismiss without a platform click, whether by back, an outside touch or code, counts
        // as a cancelled login.
        if (!choiceLogin) {
            listener.loginCancel();
        }
        choiceLogin = false;
    }

    public interface YSDKLoginViewListener {

        void login(ePlatform platform);

        void loginCancel();
    }
}

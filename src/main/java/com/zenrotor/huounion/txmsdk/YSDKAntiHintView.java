package com.zenrotor.huounion.txmsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrotor.huounion.sdk.app.panel.BasePanel;
import com.zenrotor.huounion.sdk.domain.NotProguard;
import com.zenrotor.huounion.sdk.util.ResourceUtils;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

/**
 * Dialog that shows the title and content of a type 1 or 2 anti-addiction instruction. It cannot
 * be dismissed with back or an outside tap, so only the confirm button closes it, or YSDK when the
 * activity is destroyed.
 */
@NotProguard
public class YSDKAntiHintView extends BasePanel implements View.OnClickListener {

    private TextView tvTitle,tvContent;
    private Button btnConfirm;
    private AntiAddictRet mRet;

    public YSDKAntiHintView(Activity activity,AntiAddictRet ret) {
        super(activity);
        mRet = ret;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getContext(), "zenrotor_huounion_ysdk_anti_hint"));

        tvTitle = findViewById(ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_tv_title"));
        tvContent = findViewById(ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_tv_content"));
        btnConfirm = findViewById(ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_btn_confirm"));
        btnConfirm.setOnClickListener(this);

        // mRet is fixed at construction; YSDK builds a new view for each instruction.
        tvTitle.setText(mRet.title);
        tvContent.setText(mRet.content);

        super.dialogWidth();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == btnConfirm.getId()){
            dismiss();
            // This clears the stored instruction in YSDK and may log out, so later instructions
            // can be shown again.
            YSDK.getInstance().antiWindowClose();
        }
    }
}

/*
 * Shows a page whose URL is passed in through start, in a WebView with JavaScript enabled. Leaving
 * the page, either by the close button or because no URL was given, calls YSDK.antiWindowClose and
 * finishes the activity. The back key is swallowed, so the close button is the way out once a page
 * is loaded.
 */
package com.zenrotor.huounion.txmsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenrotor.huounion.sdk.domain.NotProguard;
import com.zenrotor.huounion.sdk.util.ResourceUtils;

@NotProguard
public class YsdkWebViewActivity extends Activity{

    private static String LOG_TAG = "YSDKDemo YsdkWebViewActivity";

    private TextView tvTitle,tvClose;
    private WebView webview;
    private String url;
    private int modal;

    /**
     * Passes the url and modal values as intent extras, which onCreate reads back under the same
     * keys.
     */
    public static void start(Context ctx,String url,int modal){
        Intent intent = new Intent(ctx,YsdkWebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("modal",modal);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this,"zenrotor_huounion_ysdk_anti_webview"));
        tvTitle = findViewById(ResourceUtils.getId(this,"zenrotor_huounion_ysdk_tv_title"));
        tvClose = findViewById(ResourceUtils.getId(this,"zenrotor_huounion_ysdk_tv_close"));
        webview = findViewById(ResourceUtils.getId(this,"zenrotor_huounion_ysdk_webview"));

        url = getIntent().getStringExtra("url");
        modal = getIntent().getIntExtra("modal",0);

        // A null or empty URL sends the same close notification as the close button and shows no
        // page.
        if(TextUtils.isEmpty(url)){
            YSDK.getInstance().antiWindowClose();
            finish();
        }else{
            webview.setWebChromeClient(new WebChromeClient());
            // A plain WebViewClient keeps link navigation inside this WebView rather than handing
            // links to a browser.
            webview.setWebViewClient(new WebViewClient());
            webview.getSettings().setUseWideViewPort(true);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.loadUrl(url);

            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YSDK.getInstance().antiWindowClose();
                    YsdkWebViewActivity.this.finish();
                }
            });
        }
    }

    /**
     * Overridden without calling super, so the back key neither finishes the activity nor
     * navigates back in the WebView.
     */
    @Override
    public void onBackPressed() {
        //不做任何动作
    }

}

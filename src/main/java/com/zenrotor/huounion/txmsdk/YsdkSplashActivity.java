package com.zenrotor.huounion.txmsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenrotor.huounion.sdk.domain.NotProguard;
import com.tencent.ysdk.api.YSDKApi;

@NotProguard
public class YsdkSplashActivity extends Activity {
    private static String LOG_TAG = "YSDKDemo SplashActivity";

    /**
     * Static reference marks the first instance. Holding it keeps that activity reachable after it
     * finishes. A later launch is a duplicate only on top of the running game, not as its task's
     * root, as after the player left the game.
     */
    private static Activity mActivity = null;

    private void enterGame() {
        Intent intent = new Intent();
        // The target is named by class string, so a rename of that activity breaks the launch at
        // runtime, not at compile time.
        intent.setClassName(getPackageName(), "com.zenrotor.huounion.gamesdk.view.activity.PortraitActivity");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);

        /**
         * 若 Activity 被重复启动，直接结束，避免重复初始化。
         */
        if ((mActivity != null) && (!(mActivity.equals(this))) && !isTaskRoot()) {
            Log.d(LOG_TAG,
                    "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
            // 将 intent 传递给 ysdk，不可遗漏
            YSDKApi.handleIntent(getIntent());
            finish();
        } else {
            // 游戏进程正常启动，调用OnCreate
            YSDKApi.onCreate(this);
            // 将 intent 传递给 ysdk，不可遗漏
            YSDKApi.handleIntent(getIntent());
            // Recorded before enterGame, so a relaunch on top of the game is treated as a duplicate.
            mActivity = this;
            enterGame();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.e(LOG_TAG, "onNewIntent");
        super.onNewIntent(intent);

        // 将 intent 传递给 ysdk，不可遗漏
        YSDKApi.handleIntent(intent);
    }
}

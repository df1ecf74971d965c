/*
 * Stand-in for the union SDK host's activity listener: the host forwards its activity's lifecycle
 * to the listener a plug-in registers.
 */
package com.zenrotor.huounion.sdk.plugin;

import android.content.Intent;

public interface IActivityListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onBackPressed();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onStart();

    void onStop();
}

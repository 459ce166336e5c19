/*
 * Declares the callbacks an implementation receives for an Activity's lifecycle: creation, start,
 * resume, restart, pause, stop, destruction, activity results, new intents and permission results.
 * Eleven methods receive the Activity itself, while the two intent callbacks and the permission
 * callback get only their event data.
 */
package com.dalmeza.proxy;

import android.app.Activity;
import android.content.Intent;

public interface YYWActivityStub {
    void applicationInit(Activity activity);

    void launchActivityOnCreate(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void initSdk(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onNewIntent(Intent intent);

    void launchActivityonOnNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onDestroy(Activity activity);

    void applicationDestroy(Activity activity);

    void onCreate(Activity activity);
}

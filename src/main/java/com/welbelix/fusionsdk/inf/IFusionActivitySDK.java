/*
 * Matches the Activity callbacks one to one so the game can forward each of them. Methods where
 * Android passes no activity take only the framework's own arguments: saving state, new intent,
 * configuration change and back press.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity lifecycle calls the SDK receives from the game.
 */
public interface IFusionActivitySDK {

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onBackPressed();

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    /**
     * Takes the arrays as Android delivers them; grantResults[i] belongs to permissions[i].
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}

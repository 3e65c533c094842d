/*
 * Launch activity that runs the SDK's splash and, once it ends, opens the demo's main screen.
 */
package com.welbelix.sdkdemo;

import android.content.Intent;

import com.welbelix.fusionsdk.FusionSDKLaunchActivity;

/**
 * The demo's launcher: the SDK's splash, then the demo's main screen.
 */
public class SDKDemoLaunchActivity extends FusionSDKLaunchActivity {

    @Override
    public void onSplashFinish() {
        // Only the main screen is started here, and the launcher is not finished.
        startActivity(new Intent(this, SDKDemoMainActivity.class));
    }
}

/*
 * Receives FusionSDK's proxied application callbacks. It logs the application's cache directory on
 * attach and its ApplicationInfo on create, and ignores termination and configuration changes.
 */
package com.welbelix.sdkdemo;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.inf.IApplicationListener;
import com.welbelix.fusionsdk.util.MkLog;

public class SDKDemoApplication implements IApplicationListener {
    @Override
    public void onProxyAttachBaseContext(Context baseContext) {
        // The application comes from the SDK singleton rather than from baseContext.
        Application application = FusionSDK.getInstance().getApplication();
        MkLog.d("SDKDemoApplication application " + application.getCacheDir());
    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyCreate(Application application) {
        Context context = FusionSDK.getInstance().getApplicationContext();
        MkLog.d("SDKDemoApplication context " + context.getApplicationInfo().toString());
    }
}

/*
 * Registers this Application with FusionSDK at attach time, then forwards attach, create,
 * configuration change and terminate to ApplicationProxy, each after the framework's own super
 * call.
 */
package com.welbelix.fusionsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.welbelix.fusionsdk.helper.ApplicationProxy;

/**
 * The SDK's Application class (declared in the app's manifest): hands itself to FusionSDK and
 * passes its lifecycle to the game's proxy Application through ApplicationProxy.
 */
public class FusionSDKApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set right after super, the earliest point, so FusionSDK.getApplication and
        // getApplicationContext work before onCreate.
        FusionSDK.getInstance().application = this;
        // The proxy gets the raw base context, not this Application.
        ApplicationProxy.getInstance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationProxy.getInstance().onCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The base context is passed along with the new configuration.
        ApplicationProxy.getInstance().onConfigurationChanged(getBaseContext(), newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ApplicationProxy.getInstance().onTerminate(getBaseContext());
    }
}

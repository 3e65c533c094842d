/*
 * Implements every application proxy hook with an empty body, so attach, create,
 * configuration-change and terminate events do nothing for this channel.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.welbelix.fusionsdk.inf.IApplicationListener;

public class SDKmikeApplication implements IApplicationListener {
    @Override
    public void onProxyAttachBaseContext(Context context) {
    }

    @Override
    public void onProxyCreate(Application application) {
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onTerminate() {
    }
}

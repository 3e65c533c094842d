/*
 * One hook per Application stage: attaching the base context, creation, configuration change and
 * termination. Each hook takes what that stage supplies.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The game's application hooks, called by ApplicationProxy.
 */
public interface IApplicationListener {

    void onProxyAttachBaseContext(Context context);

    void onProxyCreate(Application application);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onTerminate();
}

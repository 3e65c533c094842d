/*
 * Covers the same stages as IApplicationListener, as called from the application class. The
 * configuration-change and terminate calls also receive a Context.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application lifecycle calls the SDK receives from the application class.
 */
public interface IFusionApplication {

    void onCreate(Application application);

    void attachBaseContext(Context baseContext);

    void onConfigurationChanged(Context base, Configuration configuration);

    void onTerminate(Context context);
}

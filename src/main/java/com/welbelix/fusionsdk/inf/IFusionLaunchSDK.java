/*
 * Covers the background colour, whether to close the activity, and the finish hook.
 */
package com.welbelix.fusionsdk.inf;

/**
 * What a game's splash activity decides.
 */
public interface IFusionLaunchSDK {

    int getBackgroundColor();

    boolean isFinishCurActivity();

    void onSplashFinish();
}

/*
 * Public fields the game fills in and passes to FusionSDK.init, which keeps the object in
 * UsLocalSaveHelper.
 */
package com.welbelix.fusionsdk.entity;

/**
 * What the game sets before init.
 */
public class FsInitParams {

    public int logLevel;
    /**
     * Shows a tip dialog with each submitted role data result.
     */
    public boolean showSubmitDataTipDialog;
    /**
     * MkConstant.API_NERWORK_ERR_RECONN_*: what a request does when the server can't be reached.
     */
    public int networkErrorReconnectType;

    /**
     * Unset fields stay at 0 or false.
     */
    public FsInitParams() {
    }
}

/*
 * Singleton that forwards Activity lifecycle events to a platform adapter chosen by the configured
 * SDK name. onCreate builds the adapter from the activity and then, depending on the name, calls
 * onExtend or initSDK. onNewIntent forwards intents to that adapter for two names. onResume
 * reports init success through the helper callback for every name except "baidu". The callback has
 * to be set with setHelperCallback before onResume for that report to arrive, and the remaining
 * lifecycle methods are empty.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.inf.IFusionActivitySDK;
import com.welbelix.fusionsdk.resource.core.LocalizedStrings;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;

/**
 * FusionActivity
 *
 */
public final class FusionActivityHelper implements IFusionActivitySDK {
    private static FusionActivityHelper instance;
    private IAdapter adapter;
    private IAdapterHelperCallback helperCallback;
    private String sdkName = "";
    /**
     * Last activity passed to onCreate. It is tracked only for "yingyongbao", to tell a new
     * Activity instance from the same one being created again.
     */
    private Activity activity=null;

    public FusionActivityHelper() {
        // The name is read once here, so it stays fixed for the life of this instance.
        this.sdkName = FusionConfigParamsHelper.getInstance().getSDKName();
    }

    public static FusionActivityHelper getInstance() {
        if (instance == null) {
            instance = new FusionActivityHelper();
        }
        return instance;
    }

    public final void setHelperCallback(IAdapterHelperCallback callback) {
        // The same callback is also handed to UsLocalSaveHelper, so both helpers report to one
        // listener.
        UsLocalSaveHelper.getInstance().setAdapterHelperCallback(callback);
        this.helperCallback = callback;
    }

    @Override
    public final void onCreate(Activity activity, Bundle savedInstanceState) {
        // A fresh adapter replaces the previous one on every onCreate. It may be null, which is
        // why each branch below checks it.
        this.adapter = AdapterFactory.createAdapter(activity);
        try {
            // Example: on the first onCreate the stored activity is null, so onExtend(1) runs. A
            // later onCreate with a different activity calls onExtend(0), and the same activity
            // again calls onExtend(1).
            if (this.sdkName.equals("yingyongbao") && this.adapter != null) {
                //区分是否为新的Activity实例
                if (this.activity != null && !this.activity.equals(activity)) {
                    adapter.onExtend(0, activity);
                } else {
                    adapter.onExtend(1, activity);
                }
                this.activity = activity;
            }

            // "baidu" and "weiyou" initialise the adapter here, while "uc" only calls onExtend(0).
            if (this.sdkName.equals("baidu")) {
                if (this.adapter != null) {
                    this.adapter.initSDK(activity);
                }
            }

            if (this.sdkName.equals("weiyou")) {
                if (this.adapter != null) {
                    this.adapter.initSDK(activity);
                }
            }

            if (this.sdkName.equals("uc")) {
                if (this.adapter != null) {
                    adapter.onExtend(0, activity);
                }
            }
        } catch (Exception ex) {
            // Exceptions from the name-specific adapter calls are logged and swallowed; the
            // factory call above sits outside the try.
            MkLog.e(ex.getMessage(), ex);
        }
    }

    @Override
    public final void onResume(Activity activity) {
        //添加launch activity onResume 事件
        ThirdComponentsUtil.getInstance().onResume4LaunchAct(activity);
        // This runs on every resume, not only the first, so the success message can be delivered
        // repeatedly.
        if (!this.sdkName.equals("baidu")) {
            if (this.helperCallback != null) {
                this.helperCallback.onInitSuccess(LocalizedStrings.translate("fs_init_success"));
            } else {
                MkLog.e("SDKAdapterHelper, helperCallback is null");
            }
        }
    }

    @Override
    public final void onStart(Activity activity) {
    }

    @Override
    public final void onPause(Activity activity) {
    }

    @Override
    public final void onStop(Activity activity) {
    }

    @Override
    public final void onRestart(Activity activity) {
    }

    @Override
    public final void onDestroy(Activity activity) {
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Intents reach the adapter from the latest onCreate. Before any onCreate the adapter is
        // null and the intent is dropped.
        if (this.sdkName.equals("yingyongbao")) {
            if (this.adapter != null) {
                this.adapter.onNewIntent(intent);
            }
        }

        if (this.sdkName.equals("tt")) {
            if (adapter != null) {
                adapter.onNewIntent(intent);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public final void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    /**
     * Permission results are not forwarded from this helper. The settings return goes through
     * MkPermissionHelper.handleSettingsResult.
     */
    @Override
    public final void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}

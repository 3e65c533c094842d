/*
 * Forwards activity lifecycle events to the channel adapter, branching on the platform name that
 * FusionConfigParamsHelper reports when the instance is built. onCreate creates the adapter and
 * runs per-platform startup: extend calls for yingyongbao and uc, and direct SDK init for baidu
 * and weiyou. onResume resumes third-party components and then reports init success to the helper
 * callback, except on baidu. onNewIntent passes the intent to the adapter on yingyongbao and tt,
 * and the remaining hooks do nothing.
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
import com.welbelix.fusionsdk.resource.utils.ResourceString;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;

public class SDKAdapterHelper implements IFusionActivitySDK {

    private static SDKAdapterHelper instance;

    /**
     * Read once in the constructor; every platform check in this class compares against this
     * value.
     */
    private String platformName = "";

    /**
     * Replaced on every onCreate and null before the first one, which is why onNewIntent checks
     * it.
     */
    private IAdapter adapter;

    /**
     * The last activity seen by onCreate on yingyongbao, kept so a new activity can be told apart
     * from the same one.
     */
    private Activity mActivity = null;

    private IAdapterHelperCallback helperCallback;

    public SDKAdapterHelper() {
        //从FusionConfigParamsHelper获取平台名称
        platformName = FusionConfigParamsHelper.getInstance().getSDKName();
    }

    public static SDKAdapterHelper getInstance() {
        if (null == instance) {
            instance = new SDKAdapterHelper();
        }
        return instance;
    }

    public void setHelperCallback(IAdapterHelperCallback callback) {
        // The callback is also handed to UsLocalSaveHelper, besides being kept in this instance.
        UsLocalSaveHelper.getInstance().setAdapterHelperCallback(callback);
        this.helperCallback = callback;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        adapter = AdapterFactory.createAdapter(activity);
        try {
            if (platformName.equals("yingyongbao")) {
                if (adapter != null) {
                    // Passes 0 when the activity differs from the previous one and 1 otherwise,
                    // which includes the first call, when mActivity is still null.
                    if (mActivity != null && !mActivity.equals(activity))
                        adapter.onExtend(0, activity);
                    else
                        adapter.onExtend(1, activity);
                    mActivity = activity;
                }
            }

            if (platformName.equals("baidu")) {
                if (adapter != null) {
                    adapter.initSDK(activity);
                    return;
                }
            }

            if (platformName.equals("weiyou")) {
                if (adapter != null) {
                    adapter.initSDK(activity);
                    return;
                }
            }

            if (platformName.equals("uc")) {
                if (adapter != null) {
                    adapter.onExtend(0, activity);
                }

            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    private void onHelperCallback() {
        // Baidu never gets the success callback here; its init is started from onCreate through
        // the adapter.
        if (platformName.equals("baidu")) {
            return;
        }
        // This runs on every onResume, so the callback can receive init success more than once.
        if (this.helperCallback != null)
            this.helperCallback.onInitSuccess(ResourceString.getString("fs_init_success"));
        else {
            MkLog.e("SDKAdapterHelper, helperCallback is null");
        }
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        // Third-party components are resumed before the init success callback fires.
        ThirdComponentsUtil.getInstance().onResume4LaunchAct(activity);

        //此处回调页游初始化成功
        onHelperCallback();

    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only yingyongbao and tt forward intents to the adapter; on other platforms they are
        // ignored.
        if (platformName.equals("yingyongbao")) {
            if (adapter != null) {
                adapter.onNewIntent(intent);
            }
        }

        if (platformName.equals("tt")) {
            if (adapter != null) {
                adapter.onNewIntent(intent);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //do nothing
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        // do nothing
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // do nothing
    }
}

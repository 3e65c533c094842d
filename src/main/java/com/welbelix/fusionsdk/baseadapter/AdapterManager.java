/*
 * Chooses and caches the single channel adapter. initAdapter loads the fusion config, builds an
 * adapter class name from the configured SDK name, and creates that class by reflection on the
 * first successful call. getAdapter returns the cached instance.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.content.Context;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.Locale;

public class AdapterManager {
    private static IAdapter _curAdapter = null;

    public static IAdapter initAdapter(Context context) {
        FusionConfigParamsHelper.getInstance().setFusionConfig(context);
        String sdkName = FusionConfigParamsHelper.getInstance().getSDKName();
        // A null or empty name logs an error and returns null without creating anything.
        if (sdkName != null && sdkName.length() > 0) {
            // For example, sdkName "Mike" gives com.welbelix.fusionsdk.adapter.SDKmikeAdapter.
            String adapterClassName = "com.welbelix.fusionsdk.adapter.SDK" + sdkName.toLowerCase(Locale.ROOT) + "Adapter";
            // This check comes after the config reload, so every call reloads the config. Once an
            // adapter exists, it is returned even if the configured name has since changed.
            if (_curAdapter != null) return _curAdapter;
            try {
                Class<? extends IAdapter> adapterClass
                        = (Class<? extends IAdapter>) Class.forName(adapterClassName);
                // Needs a public no-argument constructor. Any exception is logged and returns
                // null, leaving _curAdapter null so that a later call tries again.
                _curAdapter = adapterClass.newInstance();
            } catch (Exception e) {
                MkLog.e(e.getMessage(), e);
                MkLog.e("找不到" + sdkName + "对应的实现类");
                return null;
            }
        } else {
            MkLog.e("sdkName不能为空！");
            return null;
        }
        return _curAdapter;
    }

    /**
     * Returns null until initAdapter has succeeded once.
     */
    public static IAdapter getAdapter() {
        return _curAdapter;
    }
}

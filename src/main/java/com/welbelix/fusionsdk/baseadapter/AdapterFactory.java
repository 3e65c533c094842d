/*
 * Creates the one channel adapter the SDK uses: createAdapter reloads the config, derives a class
 * name from the SDK name and instantiates it by reflection into a static field that getAdapter
 * returns, so getAdapter gives null until a createAdapter call has succeeded.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.content.Context;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.Locale;

/**
 * Builds the channel adapter by reflection from the configured SDK name. For example, the name
 * "Demo" gives com.welbelix.fusionsdk.adapter.SDKdemoAdapter, lowercased the same in every locale.
 */
public final class AdapterFactory {
    private static IAdapter cachedAdapter;

    public static IAdapter createAdapter(Context context) {
        FusionConfigParamsHelper.getInstance().setFusionConfig(context);
        String sdkName = FusionConfigParamsHelper.getInstance().getSDKName();
        if (sdkName != null && sdkName.length() > 0) {
                String className = "com.welbelix.fusionsdk.adapter.SDK" + sdkName.toLowerCase(Locale.ROOT) + "Adapter";
                // Once an adapter exists it is returned as is, even if the configured name has
                // changed since.
                if (cachedAdapter != null) {
                    return cachedAdapter;
                }

                try {
                    cachedAdapter = (IAdapter) Class.forName(className).newInstance();
                    return cachedAdapter;
                } catch (Exception ex) {
                    MkLog.e(ex.getMessage(), ex);
                    MkLog.e("找不到" + sdkName + "对应的实现类");
                    // The cache stays null here, so a later call tries again.
                    return null;
                }
        } else {
            MkLog.e("sdkName不能为空！");
            return null;
        }
    }

    public static IAdapter getAdapter() {
        return cachedAdapter;
    }
}

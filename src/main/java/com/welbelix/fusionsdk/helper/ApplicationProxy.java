/*
 * Forwards application lifecycle events to a game-supplied IApplicationListener whose class name
 * is read from the manifest meta-data. attachBaseContext must run first: it reads the meta-data,
 * loads the class by reflection, instantiates it and stores it in proxyListener. onCreate,
 * onConfigurationChanged and onTerminate each check proxyListener and do nothing while it is null.
 * A missing key or a class that cannot be loaded therefore turns every later callback into a
 * no-op, leaving only the logged error. One shared instance is handed out by getInstance.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.welbelix.fusionsdk.inf.IApplicationListener;
import com.welbelix.fusionsdk.inf.IFusionApplication;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * 游戏代理Application的统一入口
 *  可通过此类向清单文件中配置的代理Application传递相应的Application生命周期
 */
public final class ApplicationProxy implements IFusionApplication {

    /**
     * Created on the first getInstance call; there is no locking around the null check.
     */
    private static ApplicationProxy instance;

    /**
     * Manifest meta-data key whose string value must be the fully qualified name of an
     * IApplicationListener implementation.
     */
    private String proxyMetaDataKey = "FS_GAME_PROXY_APPLICATION_NAME";

    /**
     * Set only by attachBaseContext and null until then, which is why every other lifecycle method
     * checks it first.
     */
    private IApplicationListener proxyListener;

    public static ApplicationProxy getInstance() {
        if(instance == null) {
            instance = new ApplicationProxy();
        }

        return instance;
    }

    @Override
    public final void onCreate(Application application) {
        if(proxyListener != null) {
            MkLog.i("fsGameOnCreate");
            proxyListener.onProxyCreate(application);
        }
    }

    @Override
    public final void attachBaseContext(Context baseContext) {
        // Reads the manifest and builds a fresh listener on each call, replacing any earlier one.
        proxyListener = createProxyListener(baseContext);
        if(proxyListener != null) {
            MkLog.i("fsGameAttachBaseContext");
            proxyListener.onProxyAttachBaseContext(baseContext);
        }
    }

    @Override
    public final void onConfigurationChanged(Context base, Configuration configuration) {
        if(proxyListener != null) {
            MkLog.i("fsGameOnConfigurationChanged");
            proxyListener.onProxyConfigurationChanged(configuration);
        }
    }

    @Override
    public final void onTerminate(Context context) {
        if(proxyListener != null) {
            MkLog.i("fsGameOnTerminate");
            proxyListener.onTerminate();
        }
    }

    private IApplicationListener createProxyListener(Context base) {
        // Comes back as an empty string when the meta-data or the key is absent, and the isEmpty
        // check below treats that as not configured.
        String className = getMetaDataString(base, proxyMetaDataKey);

        if (TextUtils.isEmpty(className)) {
            MkLog.e("获取游戏代理Application名称失败，请确认是否在清单文件中配置 " + this.proxyMetaDataKey + "标签");
            return null;
        }

        IApplicationListener applicationListener = null;
        // If the class cannot be found, that is logged and null is returned.
        try {
            Class clazz = Class.forName(className);
            // newInstance needs an accessible no-argument constructor; a missing or inaccessible
            // one lands in the catches below and leaves the result null.
            applicationListener = (IApplicationListener) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            MkLog.e("找不到游戏代理Application类 " + className);
        } catch (InstantiationException e) {
            MkLog.e(e.getMessage(), e);
            MkLog.e("创建" + className + "失败");
        } catch (IllegalAccessException e) {
            MkLog.e(e.getMessage(), e);
        }

        return applicationListener;
    }

    /**
     * Looks up one meta-data entry of the running package and returns an empty string when the
     * bundle has no such key or the lookup throws.
     */
    private static String getMetaDataString(Context context, String key) {
        String value = "";
        try {
            // GET_META_DATA is needed for applicationInfo.metaData to be filled in; without it the
            // bundle is null.
            ApplicationInfo applicationInfo = context.getPackageManager().
                getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            if (applicationInfo.metaData != null && applicationInfo.metaData.containsKey(key)) {
                value = applicationInfo.metaData.getString(key);
            }

        } catch (PackageManager.NameNotFoundException e) {
            new IllegalArgumentException("非法的聚合参数配置项, key=" + String.valueOf(key));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }

        return value;
    }
}

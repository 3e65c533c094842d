/*
 * Gives the game one process-wide object that forwards every call to the channel adapter that init
 * creates through AdapterFactory. Init stores the game's params and listener in UsLocalSaveHelper
 * and configures the adapter. It then either shows the policy dialog, whose SdkActivityCallback
 * chain carries on from there, or goes straight to handleCompletion, which starts the permission
 * request with a PermissionRequestCallback. The package-level static helpers take the SDK and
 * activity as arguments, so the callback classes in this package can run the later init steps
 * without holding state here. Every other method checks for an adapter and forwards, so lifecycle
 * calls do nothing until init has loaded one.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.constant.MkConstant;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.MkPermissionHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.PolicyTipCallback;
import com.welbelix.fusionsdk.util.PolicyTipDialog;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;
import com.welbelix.fusionsdk.util.TrackingIOUtil;
import com.welbelix.permission.MkPermissionHandler;

/**
 * The SDK's one entry point for games: init, login, pay, role data, BI events and the activity
 * lifecycle, each handed to the channel adapter that init loads. Calls before init, when there is
 * no adapter, do nothing.
 */
public class FusionSDK {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FusionSDK instance;

    /**
     * Null until init gets an adapter from AdapterFactory; each init call replaces it, and a null
     * result leaves every forwarding method a no-op.
     */
    public IAdapter _adapter;

    /**
     * Handed in by FusionSDKApplication.
     */
    Application application;

    /**
     * Lazy creation, so the FusionSDKApplication field assignment and game calls all reach the
     * same object.
     */
    public static FusionSDK getInstance() {
        if (instance == null) {
            instance = new FusionSDK();
        }
        return instance;
    }

    public static String getVersion() {
        return MkConstant.FUSIONSDK_VERSION;
    }

    /**
     * Keeps the game's params and listener, loads the adapter, then asks for the policy prompt
     * (when the adapter needs one that was not yet agreed) and the permissions before the
     * channel SDK starts.
     */
    public void init(Activity activity, FsInitParams params, FusionSDKListener listener) {
        // The params and listener are stored before the adapter is created, so they are kept even
        // when no adapter is found.
        UsLocalSaveHelper.getInstance().setUsInitParams(params);
        UsLocalSaveHelper.getInstance().setUsListener(listener);
        _adapter = AdapterFactory.createAdapter(activity);
        // Without an adapter there is no policy prompt and no permission request, and init simply
        // ends.
        if (_adapter == null) {
            return;
        }
        _adapter.setAppActivity(activity);
        // Orientation is read from the init activity once and is not updated later from here.
        _adapter.setIsLandScape(MkUtil.isLandScape(activity));
        // Both conditions must hold for the dialog; an adapter that needs no policy, or a user who
        // already agreed, goes straight to the permission step.
        if (_adapter.isNeedShowPolicy(activity) && !MkUtil.isAgreePolicyTag(activity)) {
            // PolicyTipCallback wraps SdkActivityCallback, which holds this SDK and the activity
            // so the flow can continue after the user answers.
            PolicyTipDialog policyTipDialog = new PolicyTipDialog(activity, new PolicyTipCallback(activity, new SdkActivityCallback(this, activity)));
            policyTipDialog.setContent(_adapter.setPolicyContent());
            policyTipDialog.enableDismissOnConfirm();
            policyTipDialog.show();
        } else {
            handleCompletion(this, activity);
        }
    }

    /**
     * Static with the SDK passed in, so callbacks can call it; it reads sdk._adapter, which init
     * has already checked is non-null before either path reaches here.
     */
    static void handleCompletion(FusionSDK sdk, Activity activity) {
        MkPermissionHelper.getInstance().requestPermission(activity, sdk._adapter, new PermissionRequestCallback(sdk, activity));
    }

    /**
     * Attribution reads the device data the permissions just allowed.
     */
    static void onPermissionGranted(Activity activity) {
        FusionConfigParamsHelper config = FusionConfigParamsHelper.getInstance();
        // Both ids come from the config's params object and are null when the config lacks them.
        TrackingIOUtil.TIInitTrackingIO(activity, config.getSDKParam("ryAppId"), config.getSDKParam("ryChannelID"));
    }

    static void prepareInit(Activity activity) {
        // Sends the open-app BI event for this activity.
        BiTrackingUtil.getInstance().sendOpenApp4Fs(activity);
    }

    static void applySdkName(Activity activity, String sdkName) {
        // Passes the channel SDK name to ThirdComponentsUtil for its own setup.
        ThirdComponentsUtil.getInstance().init(activity, sdkName);
    }

    public void login(Activity activity) {
        if (_adapter != null) {
            // Runs on the UI thread, with the channel name read from UsLocalSaveHelper at call
            // time.
            activity.runOnUiThread(new LoginRunnable(this, activity, UsLocalSaveHelper.getInstance().getChannelName()));
        }
    }

    public void logout(Activity activity) {
        if (_adapter != null) {
            _adapter.logout(activity);
        }
    }

    /**
     * Pays for the role last submitted through submitGameData.
     */
    public void pay(Activity activity, FsPayParams params) {
        // Role info is read now, so a submitGameData made after this call does not reach this
        // payment.
        activity.runOnUiThread(new PayRunnable(this, activity, "", params, UsLocalSaveHelper.getInstance().getUsGameRoleInfo()));
    }

    public boolean isShowExitDialog() {
        // False before init or when init found no adapter.
        return _adapter != null && _adapter.isShowExitDialog();
    }

    public void exit(Activity activity) {
        if (_adapter != null) {
            _adapter.exit(activity);
        }
    }

    public void submitGameData(Activity activity, String metric, String jsonString) {
        // The role info is stored even when there is no adapter, so a later pay still gets the
        // last submitted role.
        GameRoleInfo gameRoleInfo = GameRoleInfo.getInstance(metric, jsonString);
        UsLocalSaveHelper.getInstance().setUsGameRoleInfo(gameRoleInfo);
        if (_adapter != null) {
            _adapter.submitGameRoleInfo(activity, gameRoleInfo);
        }
    }

    public void showFloatView(Activity activity, boolean isShow) {
        if (_adapter != null) {
            _adapter.showFloatView(activity, isShow);
        }
    }

    public boolean isShowLogoutButton() {
        return _adapter != null && _adapter.isShowLogoutButton();
    }

    /**
     * Posted on the main looper; the activity is only passed on, so this works before any
     * activity is known.
     */
    public void trackEvent(Activity activity, String metric, String jsonString) {
        // The event runs on a later main-loop pass, not during this call; events posted from one
        // thread keep their order.
        new Handler(Looper.getMainLooper()).post(new SdkDelayedInvoke(this, activity, metric, jsonString));
    }

    public boolean isSupportMethod(String methodName) {
        // False with no adapter, which lets the game check support before calling callExtMethod.
        return _adapter != null && _adapter.isSupportMethod(methodName);
    }

    public void callExtMethod(Activity activity, String methodName, Object... params) {
        if (_adapter != null) {
            _adapter.callExtMethod(activity, methodName, params);
        }
    }

    public Application getApplication() {
        return application;
    }

    public Context getApplicationContext() {
        // Null until FusionSDKApplication.attachBaseContext has set the application.
        return application == null ? null : application.getApplicationContext();
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (_adapter != null) {
            _adapter.onCreate(activity, savedInstanceState);
        }
    }

    public void onStart(Activity activity) {
        if (_adapter != null) {
            _adapter.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (_adapter != null) {
            _adapter.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (_adapter != null) {
            _adapter.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (_adapter != null) {
            _adapter.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (_adapter != null) {
            _adapter.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (_adapter != null) {
            _adapter.onDestroy(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (_adapter != null) {
            _adapter.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (_adapter != null) {
            _adapter.onSaveInstanceState(outState);
        }
    }

    public void onNewIntent(Intent intent) {
        if (_adapter != null) {
            _adapter.onNewIntent(intent);
        }
    }

    public void onBackPressed() {
        if (_adapter != null) {
            _adapter.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (_adapter != null) {
            _adapter.onConfigurationChanged(newConfig);
        }
    }

    /**
     * The adapter's context, or the given one when the adapter has none.
     */
    public Context attachBaseContext(Context newBase) {
        // With no adapter, or one that returns null, the incoming context is used unchanged.
        Context context = _adapter == null ? null : _adapter.attachBaseContext(newBase);
        return context == null ? newBase : context;
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (_adapter != null) {
            _adapter.onWindowFocusChanged(activity, hasFocus);
        }
    }

    /**
     * The permission requests of init wait for these results.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The permission handler gets the result first and always, even without an adapter,
        // because the init permission flow runs through it.
        MkPermissionHandler.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        if (_adapter != null) {
            _adapter.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}

/*
 * Landscape demo screen whose buttons drive FusionSDK through FusionSDKUtils, while every
 * lifecycle event is forwarded to FusionSDK. onCreate stores the static instance, hands it to
 * FusionSDKUtils and requests init. Only then does it call FusionSDK.onCreate, load the config to
 * show the SDK name, and wire the buttons. The back key and the exit button both go to
 * FusionSDKUtils.exit. Pay and game-info buttons open their own activities.
 */
package com.welbelix.sdkdemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdkdemo.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKDemoMainActivity extends Activity {

    /**
     * Set in onCreate; lifecycle forwards pass it rather than this, and it is the Intent context
     * for the pay screen.
     */
    public static SDKDemoMainActivity instance;
    private String sdkName = "";
    /**
     * Sent as is_show and then flipped, so presses alternate show and hide, starting with show.
     */
    private boolean isShowFloatView = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_sdkdemo_layout);
        instance = this;
        // initCreate must come before initSDK because doInitSDK reads the stored activity.
        FusionSDKUtils.initCreate(instance);
        FusionSDKUtils.initSDK();
        // The SDK's onCreate hook runs after the init request has been made.
        FusionSDK.getInstance().onCreate(instance, savedInstanceState);
        showSdkName();
        doInitDemoView();
    }

    private void showSdkName() {
        // setFusionConfig reports whether the config loaded; on failure a toast is shown and the
        // name label keeps its layout text.
        if (!checkLoadUnionConfig()) {
            showErrorTip("找不到对应的SDK配置文件！！");
        } else {
            sdkName = FusionConfigParamsHelper.getInstance().getSDKName();
            // Views here are found by name through getIdentifier at runtime, except
            // getchannel_btn, which uses R directly.
            TextView tvSdkName = (TextView) findViewById(this.getResources().getIdentifier("tvSdkName", "id", this.getPackageName()));
            tvSdkName.setText(sdkName);
        }
    }

    private void showErrorTip(String tip) {
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
    }

    private boolean checkLoadUnionConfig() {
        return FusionConfigParamsHelper.getInstance().setFusionConfig(instance);
    }

    private void doInitDemoView() {
        setTitle("MkFusionSDKDemo测试：聚合测试");
        Button initButton = (Button) findViewById(this.getResources().getIdentifier("init_btn", "id", this.getPackageName()));
        initButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FusionSDKUtils.initSDK();
                    }
                });

        Button loginButton = (Button) findViewById(this.getResources()
                .getIdentifier("login_btn", "id", this.getPackageName()));
        loginButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FusionSDKUtils.login();
                    }
                });

        Button logoutButton = (Button) findViewById(this.getResources()
                .getIdentifier("logout_btn", "id", this.getPackageName()));
        logoutButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // logout ignores its argument, so an empty string is passed.
                        FusionSDKUtils.logout("");
                    }
                });

        Button showFloatButton = (Button) findViewById(this.getResources()
                .getIdentifier("show_floatview_btn", "id", this.getPackageName()));
        showFloatButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject jsObject = new JSONObject();
                        try {
                            jsObject.put("is_show", isShowFloatView);
                            FusionSDKUtils.showFloatView(jsObject.toString());
                            // FusionSDKUtils.showFloatView catches its own errors, so the flag
                            // flips even if the SDK call failed.
                            isShowFloatView = !isShowFloatView;
                        } catch (JSONException e) {
                            MkLog.e(e.getMessage(), e);
                        }
                    }
                });

        Button submitGameInfoButton = (Button) findViewById(this.getResources()
                .getIdentifier("submit_game_info_btn", "id", this.getPackageName()));
        submitGameInfoButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent gameinfoIntent = new Intent(SDKDemoMainActivity.this, SDKDemoSubmitGameInfoActivity.class);
                        startActivity(gameinfoIntent);
                    }
                });

        Button paytestButton = (Button) findViewById(this.getResources()
                .getIdentifier("paytest_btn", "id", this.getPackageName()));
        paytestButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent payIntent = new Intent(SDKDemoMainActivity.instance, SDKDemoPayActivity.class);
                        startActivity(payIntent);
                    }
                });

        Button getChannelButton = (Button) findViewById(R.id.getchannel_btn);
        getChannelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example toast: "渠道标识是: abc 1001".
                String channel = "渠道标识是: " + FusionSDKUtils.getChannel(instance);
                showErrorTip(channel);
            }
        });

        Button exitButton = (Button) findViewById(this.getResources()
                .getIdentifier("exit_btn", "id", this.getPackageName()));
        exitButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FusionSDKUtils.exit("");
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) // 物理返回键监听
    {
        switch (keyCode) {
            // Returning true without calling super handles the back key here by starting the exit
            // flow.
            case KeyEvent.KEYCODE_BACK:
                FusionSDKUtils.exit("");
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FusionSDK.getInstance().onStart(instance);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FusionSDK.getInstance().onRestart(instance);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FusionSDK.getInstance().onResume(instance);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FusionSDK.getInstance().onPause(instance);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FusionSDK.getInstance().onStop(instance);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK is told after the activity's own teardown.
        FusionSDK.getInstance().onDestroy(instance);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FusionSDK.getInstance().onActivityResult(instance, requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FusionSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FusionSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity by itself; the SDK handles it.
        FusionSDK.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The SDK sees the new configuration before the activity's default handling.
        FusionSDK.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by the SDK becomes this activity's base context; this runs before
        // onCreate, so instance is not used.
        super.attachBaseContext(FusionSDK.getInstance().attachBaseContext(newBase));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        FusionSDK.getInstance().onWindowFocusChanged(instance, hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on so the SDK can act on its own requests.
        FusionSDK.getInstance().onRequestPermissionsResult(instance, requestCode, permissions, grantResults);
    }


}

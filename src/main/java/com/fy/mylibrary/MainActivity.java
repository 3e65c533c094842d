/*
 * Unity player activity that hosts the game and the Fusion SDK. It forwards each Android
 * lifecycle, intent, permission, focus and configuration callback to the matching FusionSDK hook.
 * Its public methods forward to FusionSDKUtils to start the SDK, log in, track events, toggle the
 * logo and submit role data. The back key is routed to FusionSDKUtils.exit, and stop and destroy
 * are announced to Unity through UnityCommunication.
 */
package com.fy.mylibrary;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;

import com.welbelix.fusionsdk.FusionSDK;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        // Tracked before super.onCreate. At this point FusionSDKUtils holds no activity unless
        // initCreate already ran in this process.
        TrackEvent("openapp","1");
        super.onCreate(bundle);
        // The SDK's onCreate runs after the Unity player's own onCreate.
        FusionSDK.getInstance().onCreate(this, bundle);
    }

    /**
     * Logs the message and replies with a fixed string to ReceiveMsg on AndroidCommunicationObj,
     * the same object that UnityCommunication targets.
     */
    public void TestGetMsg(String message){
        Log.w("Debug","TestGetMsg: "+message);
        TestSendMsg();
    }
    public void TestSendMsg(){
        Log.w("Debug","TestSendMsg: sendMsg");
        UnityPlayer.UnitySendMessage("AndroidCommunicationObj","ReceiveMsg","message from android");
    }

    public void IninFusionSDK(){
        Log.w("Debug","InitFusionSDK start");
        // initCreate must come first, because initSDK passes the stored activity to the SDK and to
        // the listener.
        FusionSDKUtils.initCreate(this);
        FusionSDKUtils.initSDK();
    }

    public void LoginFusion(){
        Log.w("Debug","FusionSDK login start");
        FusionSDKUtils.login();
    }

    public void TrackEvent(String metric,String actionStatus){
        FusionSDKUtils.trackEvent(metric,actionStatus);
    }

    public void ShowLogo(){
        FusionSDKUtils.ShowLogo();
    }

    public void HideLogo(){
        FusionSDKUtils.HideLogo();
    }

    public void SubmitGameRoleInfo(String metric,String jsonString){
        // Calls the unguarded variant, so an SDK exception propagates out of this method.
        FusionSDKUtils.doSubmitGameRoleInfo(this,metric,jsonString);
    }

    private void RequestPermissions(){
        //判断是否有权限
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
            //有权限的处理
            Log.w("Debug","permission success");
        }else {
            //没有权限的处理
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},100);
            Log.w("Debug","ask permission success");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed here and sent to the exit flow, which shows either the SDK's
                // dialog or the local one. Returning true marks the key as handled; other keys
                // fall through to super.
                FusionSDKUtils.exit("");
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // From here on, each callback calls super first and then the matching SDK hook, except
        // onConfigurationChanged and onBackPressed.
        super.onStart();
        FusionSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FusionSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FusionSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FusionSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unity is told about stop, and later destroy, before the SDK hook runs.
        UnityCommunication.SendToUnity(UnityCommunication.OnAndroidStop,"");
        FusionSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnityCommunication.SendToUnity(UnityCommunication.OnAndroidDestroy,"");
        FusionSDK.getInstance().onDestroy(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FusionSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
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

    /**
     * super is not called, so the activity is not finished by default; back handling is left
     * entirely to the SDK.
     */
    @Override
    public void onBackPressed() {
        //返回键交给SDK处理
        FusionSDK.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The SDK sees the new configuration before super does.
        FusionSDK.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Whatever context the SDK returns becomes the activity's base context.
        Context context = FusionSDK.getInstance().attachBaseContext(newBase);
        super.attachBaseContext(context);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        FusionSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FusionSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}

/*
 * Handles the fusion server's reply to a login request. On code 0 it reads the user fields from
 * the reply map and stores them in the UsLocalSaveHelper singleton. It then records the login, and
 * for a first login also a registration, with tracking, BI and third-party components. Finally it
 * hands the result to either the listener or the adapter callback. Any other code shows the
 * message as a tip and reports a failed login.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.helper.FusionFlowHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.BiDataReporter;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;
import com.welbelix.fusionsdk.util.TrackingIOWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class LoginCallback implements IFusionRequestCallback {

    final BaseAdapter adapter;
    final Activity activity;
    final IAdapterCallback callback;
    final FusionSDKListener listener;
    final String platform;

    LoginCallback(BaseAdapter adapter, Activity activity,IAdapterCallback callback, FusionSDKListener listener, String platform) {
        this.adapter = adapter;
        this.activity = activity;
        this.callback = callback;
        this.listener = listener;
        this.platform = platform;
    }

    @Override
    public final void onFusionSDKRequestCallback(int code, String msg,Map map) {
        // Only 0 counts as success; every other code, positive or negative, takes the failure
        // branch.
        if(code==0){
            // The map must hold an Integer under userId. The cast unboxes it, so a missing or
            // differently typed value throws here, before anything is stored.
            int userId=(int)map.get("userId");
            String username=(String)map.get("username");
            String token=(String)map.get("token");
            String accessToken=(String)map.get("accessToken");
            String channelUid=(String)map.get("channelUid");
            String channelName=(String)map.get("channelName");
            String ext=String.valueOf(map.get("ext"));

            // The ext text is parsed into a map and saved as the login extras only when non-empty;
            // otherwise the extras saved earlier stay as they were.
            if(!TextUtils.isEmpty(ext)) {
                HashMap<String, Object> usLoginExts = new HashMap<>();
                usLoginExts = MkUtil.getMap4RequestResponseJsonStr(ext);
                UsLocalSaveHelper.getInstance().setUsLoginExts(usLoginExts);
            }

            // Session state is written before the tracking and callbacks below, so anything they
            // trigger that reads UsLocalSaveHelper already sees the new account, token and
            // channel.
            UsLocalSaveHelper.getInstance().setAccountID(userId);
            UsLocalSaveHelper.getInstance().setAccountName(username);
            UsLocalSaveHelper.getInstance().setAccessToken(accessToken);
            UsLocalSaveHelper.getInstance().setSdkAdapterUid(channelUid);
            UsLocalSaveHelper.getInstance().setFusionToken(token);
            UsLocalSaveHelper.getInstance().setChannelName(channelName);

            TrackingIOWrapper.setLoginAccount(userId+"");
            // When FusionFlowHelper.isFirstTimeLogin(ext) holds, the login is also recorded as a
            // registration, both in tracking and, below, with third-party components.
            if (FusionFlowHelper.isFirstTimeLogin(ext)) {
                TrackingIOWrapper.setRegisterAccount(userId+"");
            }

            BiDataReporter reporter = BiDataReporter.getInstance();
            // A failure while building or sending the login metric is only logged, so third-party
            // reporting and the callbacks still run.
            try {
                JSONObject loginData = new JSONObject();
                loginData.put("phylum", "25");
                loginData.put("classfield", "");
                reporter.reportMetric(activity, "login", loginData.toString());
            } catch (Exception e) {
                MkLog.e(e.getMessage(), e);
            }

            if (FusionFlowHelper.isFirstTimeLogin(ext)) {
                ThirdComponentsUtil.getInstance().onUsersRegister(this.activity);
            }
            ThirdComponentsUtil.getInstance().onUsersLogin(this.activity);

            // With no adapter callback, a LoginUserInfo built from id, name, access token and
            // channel uid goes to the listener. With a callback, the raw code, message and map go
            // to it instead, and the listener is not called.
            if(callback==null){
                LoginUserInfo user=new LoginUserInfo(userId,username,accessToken,channelUid);
                MkLog.i(user.toString());
                listener.onLoginSuccess(this.platform, user);
            }else{
                callback.onCallback(code,msg,map);
            }

        }else{
            MkUtil.showTip(BaseAdapter.getActivity(adapter),msg);
            // The failure is reported as a FUSION_SERVER error with the fixed code 12002 and the
            // server's message, after the tip is shown.
            listener.onLoginFailed(this.platform, FusionErrType.FUSION_SERVER, 12002,msg);
        }


    }
}

/*
 * Forwards fusion-layer calls to MkSDK and reports MkSDK's results back through the BaseAdapter
 * after* methods. initSDK reads the channel parameters, starts mkInit, and registers the logout,
 * login and pay-result listeners, which are the only route by which those outcomes reach
 * afterLogoutSDK, afterLoginSDK and afterPaySDK. Login, logout, float view, pay, exit and role
 * submission each call the MkSDK singleton. The lifecycle hooks run the base implementation first
 * and then MkSDK's.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;

import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.util.MkLog;
import com.mk.sdk.MkSDK;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.models.biz.output.MKUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Channel adapter that forwards fusion calls to MkSDK and reports results back through the
 * BaseAdapter after* methods. AdapterFactory loads it by the name "SDK" + lowercased sdkName +
 * "Adapter", so the class name must stay as it is.
 */
public class SDKmikeAdapter extends BaseAdapter {
    /**
     * AdapterFactory creates this class with newInstance, which needs this public no-argument
     * constructor.
     */
    public SDKmikeAdapter() {
    }

    @Override
    public void initSDK(final Activity activity) {
        // The keys are looked up exactly as spelled here. gameId and subGameId go through
        // Integer.valueOf below, which throws NumberFormatException if either is missing or not a
        // whole number.
        String gameId = this.getSdkParam("gameId");
        String subGameId = this.getSdkParam("subGameId");
        String apiKey = this.getSdkParam("apiKey");
        String ryAppId = this.getSdkParam("ryAppId");
        String ryKey = this.getSdkParam("ryKey");
        String rychannelID = this.getSdkParam("ryChannelID");

        // The init result arrives later through this callback. Success calls afterInitSDK; failure
        // calls afterInitSDKFailed with code 31001 and MkSDK's message.
        MkSDK.getInstance().mkInit(activity,Integer.valueOf(gameId),
                Integer.valueOf(subGameId), apiKey,
                ryAppId,ryKey,rychannelID,new MkSDK.IMKSDKInitCallback() {
                    @Override
                    // sdk初始化成功
                    public void initSuccess() {
                        MkLog.i("初始化SDK成功");
                        SDKmikeAdapter.this.afterInitSDK();
                    }
                    @Override
                    // sdk初始化失败
                    public void initFail(String msg) {
                        MkLog.i("初始化SDK失败" + msg);
                        SDKmikeAdapter.this.afterInitSDKFailed(31001,msg);
                    }
                });

        // These listeners are set straight after mkInit is called, before its callback fires,
        // whatever the init result turns out to be.
        MkSDK.getInstance().setSdkLogoutCallback(new MkSDK.IMKSDKLogoutCallback() {
            @Override
            // sdk注销成功
            public void logout() {
                // 注销时的处理 退出账号
                MkLog.i("MkSDK 注销成功");
                SDKmikeAdapter.this.afterLogoutSDK();
            }
        });
        MkSDK.getInstance().setSdkLoginCallback(new MkSDK.IMKSDKLoginCallback() {
            @Override
            // sdk登录成功
            public void loginSuccess(MKUser user) {
                // The four user fields are copied under fixed keys. getApiLoginAccount turns the
                // map into the value that afterLoginSDK receives.
                HashMap<String, String> userMap = new HashMap<String, String>();
                userMap.put("accessToken", user.getAccessToken());
                userMap.put("username", user.getUsername());
                userMap.put("userId", user.getUserId());
                userMap.put("token", user.getToken());
                SDKmikeAdapter.this.afterLoginSDK(getApiLoginAccount(userMap));
            }
            @Override
            // sdk登录失败
            public void loginFail(String msg) {
                SDKmikeAdapter.this.afterLoginSDKFailed(32002,msg);
            }
        });

        MkSDK.getInstance().setIMKSDKPayResultCallback(new MkSDK.IMKSDKPayResultCallback() {
            @Override
            public void onPaySuccess(MKOrderIdStatusModel orderIdStatusModel) {
                // Divides by 100.0 in floating point, so a totalFee of 600 gives 6.0 and 1 gives
                // 0.01.
                double price = orderIdStatusModel.getTotalFee() / 100.0;
                // Only the price and product name come from MkSDK. The name fills both the name
                // and description slots, the count is 1, and every other field is empty or zero.
                // The record is saved before afterPaySDK runs, replacing what PayRequestCallback
                // stored.
                FsOrderInfo orderInfo = new FsOrderInfo(price, orderIdStatusModel.getProductName(), orderIdStatusModel.getProductName(), "", 1, "", "", "", 0, 0, "",0);
                UsLocalSaveHelper.getInstance().setUsOrderInfo(orderInfo);
                SDKmikeAdapter.this.afterPaySDK();
            }

            @Override
            public void onPayFailed() {
                // Every payment failure maps to 34001 with a fixed cancellation text, because
                // onPayFailed carries no reason.
                SDKmikeAdapter.this.afterPaySDKFailed(34001,"支付取消");
            }
        });
    }

    @Override
    public void login(Activity activity, String ext) {
        //登录入口
        MkSDK.getInstance().mkLogin();
    }
    @Override
    public void logout(Activity activity) {
        //注销入口
        MkSDK.getInstance().mkLogout();
    }
    @Override
    public void showFloatView(Activity activity, boolean show) {
        if (show) {
            //显示浮标
            MkSDK.getInstance().showGameFloatView(activity);
        } else {
            //隐藏浮标
            MkSDK.getInstance().hideGameFloatView(activity);
        }
    }

    @Override
    public void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject customExt){
        MKOrder order = new MKOrder();
        order.setProductId(orderInfo.getGoodsId());
        // MkSDK takes the server id as a string, so the numeric id is converted;
        // submitGameRoleInfo does the same.
        order.setServerId(String.valueOf(roleInfo.getServerID()));
        order.setServerName(roleInfo.getServerName());
        order.setTotalFee((int) orderInfo.getPayMoneyLong());
        order.setRoleId(roleInfo.getRoleID());
        order.setRoleName(roleInfo.getRoleName());
        order.setProductName(orderInfo.getGoodsName());
        order.setProductDescription(orderInfo.getGoodsDesc());
        // The fusion bill number is sent both as MkSDK's order id and as its custom info.
        order.setOrderId(orderInfo.getUsBillNo());
        order.setCustomInfo(orderInfo.getUsBillNo());
        MkSDK.getInstance().mkPay(order);
    }
    @Override
    public void exit(Activity activity) {
        MkSDK.getInstance().mkExit(new MkSDK.IMKSDKExitCallback() {
            @Override
            public void exit(boolean isExit) {
                // afterExitSDK runs only when MkSDK confirms the exit; otherwise nothing is
                // reported.
                if(isExit) {
                    SDKmikeAdapter.this.afterExitSDK();
                }
            }
        });
    }
    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        super.submitGameRoleInfo(activity, roleInfo);
        // super always runs. MkSDK is told about the role only for the start-game data type.
        if(roleInfo.getDataType() == GameRoleInfo.COMMIT_START_GAME) {
            Date date = new Date(System.currentTimeMillis());
            // Uses the device's default time zone, with a 24-hour clock.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String loginTime = sdf.format(date);
            MKRole role = new MKRole();
            role.setRoleId(roleInfo.getRoleID());
            role.setRoleName(roleInfo.getRoleName());
            role.setServerId(String.valueOf(roleInfo.getServerID()));
            role.setServerName(roleInfo.getServerName());
            role.setRoleLevel(roleInfo.getRoleLevel());
            role.setLoginTime(loginTime);
            MkSDK.getInstance().mkSaveRole(role);
        }
    }

    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode,
            Intent data) {
        // The base handling runs before MkSDK's, and the same order holds in onPause and onResume.
        super.onActivityResult(activity, requestCode, resultCode, data);
        MkSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        MkSDK.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        MkSDK.getInstance().onResume(activity);
    }
    @Override
    public boolean isShowExitDialog() {
        return true;
    }
}

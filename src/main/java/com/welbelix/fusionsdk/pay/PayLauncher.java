/*
 * Starts a payment. It throttles repeated calls, saves the game's pay parameters and role, and
 * then either passes control to the channel adapter's own pay logic or requests a server order.
 * PayRequestCallback handles that order. lastPayTime is shared by all calls, and notifyPayFailed
 * is the route for reporting failures to the game's listener.
 */
package com.welbelix.fusionsdk.pay;

import android.app.Activity;

import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.net2.FusionApi;
import com.welbelix.fusionsdk.util.MkLog;

public final class PayLauncher {

    private static long lastPayTime = 0;

    public static void startPay(final Activity activity, FsPayParams payParams, GameRoleInfo roleInfo) {
        // For example, after an accepted call at t=10000 ms, a call at 11000 is dropped (1000 <
        // 1200) and one at 11200 goes ahead. A dropped call only logs; it gets no failure
        // callback.
        if (System.currentTimeMillis() - lastPayTime < 1200) {
            MkLog.d("频繁调用支付接口 请稍候重试");
            return;
        }
        // Updated only for accepted calls, so dropped calls do not extend the wait.
        lastPayTime = System.currentTimeMillis();
        // Saved before branching, so the custom pay logic below can read them back.
        UsLocalSaveHelper.getInstance().setCsFsPayParams(payParams);
        UsLocalSaveHelper.getInstance().setCsGameRoleInfo(roleInfo);
        //转发处理
        boolean isInvadeFusionPay = UsLocalSaveHelper.getInstance().isInvadeFsPay();
        if (isInvadeFusionPay) {
            MkLog.i("当前渠道工程介入聚合支付 后续支付由渠道工程侧发起！！！");
            // In this branch dispatchPay is skipped, and the channel side starts the payment
            // itself.
            AdapterFactory.getAdapter().customFsPayLogic(activity);
            return;
        }
        dispatchPay(activity, payParams, roleInfo);
    }

    public static void dispatchPay(final Activity activity, FsPayParams payParams, GameRoleInfo roleInfo) {
        // The order request's result, success or failure, arrives in PayRequestCallback.
        FusionApi.getInstance().pay(activity, payParams, roleInfo, new PayRequestCallback(payParams, roleInfo, activity));
    }

    // 回调支付失败给游戏设置的监听器
    static void notifyPayFailed(int code, String msg) {
        // Exceptions thrown by the listener are caught and logged, so they never reach the pay
        // caller.
        try {
            FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();
            if (listener != null) {
                // Every code is reported under the FUSION_SERVER error type.
                listener.onPayFailed(FusionErrType.FUSION_SERVER, code, msg);
            } else {
                MkLog.e("afterPaySDKFailed，未设置SDK支付监听器,无法回调支付结果");
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }
}

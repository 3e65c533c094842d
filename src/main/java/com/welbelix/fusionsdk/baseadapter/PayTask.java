/*
 * Delivers a channel payment result to the SDK listener. A success with a saved order is first
 * recorded in tracking, using the order's bill number, the fixed type default and the amount. It
 * is also passed to third-party components before onPaySuccess is called. A failure goes to the
 * listener as a CHANNEL_SDK error with the channel's code and message.
 */
package com.welbelix.fusionsdk.baseadapter;

import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;
import com.welbelix.fusionsdk.util.TrackingIOWrapper;

final class PayTask implements Runnable {
    final BaseAdapter adapter;
    final boolean isPaySuccess;
    final int errorCode;
    final String errorMessage;

    PayTask(BaseAdapter adapter, boolean isPaySuccess, int errorCode, String errorMessage) {
        this.adapter = adapter;
        this.isPaySuccess = isPaySuccess;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
        MkLog.i("afterPaySDK,isPaySuccess=" + isPaySuccess);
        FusionSDKListener payListener = UsLocalSaveHelper.getInstance().getUsListener();
        // With no listener set, the result is only logged. Tracking and third-party reporting are
        // then skipped, even for a success.
        if (payListener != null) {
            if (isPaySuccess) {
                FsOrderInfo rechargeOrder = UsLocalSaveHelper.getInstance().getUsOrderInfo();
                // Without a saved order, both reports are skipped, but the listener is still told
                // the payment succeeded.
                if (rechargeOrder != null) {
                    TrackingIOWrapper.setPayment(rechargeOrder.getUsBillNo(), "default", (float) rechargeOrder.getPayMoney());
                }

                if (rechargeOrder != null) {
                    ThirdComponentsUtil.getInstance().onPaySuccess(BaseAdapter.getActivity(adapter), rechargeOrder);
                }
                payListener.onPaySuccess();
            } else {
                payListener.onPayFailed(FusionErrType.CHANNEL_SDK, errorCode, errorMessage);
            }
        } else {
            MkLog.e("afterPaySDK，未设置SDK支付监听器,无法回调支付结果");
        }
    }
}

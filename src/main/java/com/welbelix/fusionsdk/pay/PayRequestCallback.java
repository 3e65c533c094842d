/*
 * Handles the server's reply to a fusion pay request. On success it builds an FsOrderInfo from the
 * game's pay parameters and the server's order id, notify URL and ext fields. It saves that
 * record, records tracking and pay-request events, and then hands the order to the current
 * adapter's pay. The pay parameters, role and activity are captured at construction so the
 * asynchronous reply can use them.
 */
package com.welbelix.fusionsdk.pay;

import android.app.Activity;

import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.resource.core.LocalizedStrings;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;
import com.welbelix.fusionsdk.util.TrackingIOUtil;

import java.util.Map;

final class PayRequestCallback implements IFusionRequestCallback {
    final FsPayParams payParams;
    final GameRoleInfo roleInfo;
    final Activity activity;

    PayRequestCallback(FsPayParams payParams, GameRoleInfo roleInfo, Activity activity) {
        this.payParams = payParams;
        this.roleInfo = roleInfo;
        this.activity = activity;
    }

    @Override
    public final void onFusionSDKRequestCallback(int code, String msg, Map data) {
        // Only code 0 counts as success. Any other code shows msg to the player
        // and reports failure 14002 with that text.
        if (code == 0) {
            // Without an adapter no payment can start, so failure 24002 is reported with a
            // localized message and no tip is shown.
            IAdapter adapter = AdapterFactory.getAdapter();
            if (adapter != null) {
                // With code 0, data is read without a null check. A missing orderId or notifyUrl
                // becomes null, while a missing ext becomes the string "null" through
                // String.valueOf.
                String usBillNo = (String) data.get("orderId");
                String notifyUrl = (String) data.get("notifyUrl");
                String extendInfo = String.valueOf(data.get("ext"));
                // Combines the game's amounts and goods with the server's bill number, notify URL
                // and ext. The remaining slots get 0 or an empty string.
                FsOrderInfo orderInfo = new FsOrderInfo(
                        payParams.getPayMoney(), payParams.getGoodsName(),
                        payParams.getGoodsDesc(),
                        payParams.getGoodsId(), payParams.getGoodsCount(),
                        usBillNo, notifyUrl, extendInfo, 0,
                        payParams.getExchangeGoldRate(), "",payParams.getPayType());
                MkLog.i(orderInfo.toString());
                MkLog.i(roleInfo.toString());
                // Saved before adapter.pay so the channel side can read the current order;
                // SDKmikeAdapter replaces it when payment succeeds.
                UsLocalSaveHelper.getInstance().setUsOrderInfo(orderInfo);
                //记录订单信息
                TrackingIOUtil.TIPaymentRequest(usBillNo, "default", (float)payParams.getPayMoney());
                //记录支付请求事件
                ThirdComponentsUtil.getInstance().onPayRequest(activity, orderInfo);
                // The whole reply map goes to the adapter as JSON; SDKmikeAdapter.pay does not
                // read it.
                adapter.pay(activity, orderInfo, roleInfo, MkUtil.getJsonObject4Map(data));
            } else {
                PayLauncher.notifyPayFailed(24002, LocalizedStrings.translate("fs_msg_payment_failed"));
            }
        } else {
            MkUtil.showTip(activity, msg);
            PayLauncher.notifyPayFailed(14002, msg);
        }
    }
}

/*
 * Finishes a logout once the channel SDK answers. On success it first tells third-party components
 * the user logged out. In every case it then hands the outcome, code and message to
 * FusionFlowHelper together with the current listener.
 */
package com.welbelix.fusionsdk.baseadapter;

import com.welbelix.fusionsdk.helper.FusionFlowHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;

final class LogoutTask implements Runnable {
    final BaseAdapter adapter;
    final boolean isSuccess;
    final int errorCode;
    final String errorMessage;

    LogoutTask(BaseAdapter adapter, boolean isSuccess, int errorCode, String errorMessage) {
        this.adapter = adapter;
        this.isSuccess = isSuccess;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
        MkLog.i("afterLogoutSDK,isSuccess=" + isSuccess);
        if (isSuccess) {
            ThirdComponentsUtil.getInstance().onUserLogout(BaseAdapter.getActivity(adapter));
        }
        // There is no null check here. The listener is passed on as read, possibly null, and
        // FusionFlowHelper decides how to handle that.
        FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();
        FusionFlowHelper.notifyLogoutResult(BaseAdapter.getActivity(adapter), isSuccess, errorCode, errorMessage, listener);
    }
}

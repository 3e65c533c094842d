/*
 * Turns a raw network response into an onApiRequestCallback(errorCode, errorMsg, dataMap) call for
 * subclasses, made on the activity's UI thread. When built with a loading tip, it posts a show
 * message to a main-looper Handler if the saved setting allows, and posts a hide message as soon
 * as the response arrives. A successful response is parsed into a map whose errorCode and errorMsg
 * are passed on. A failed one either reports code 10000 at once or goes to the saved reconnect
 * policy, which may show a retry dialog that calls the ApiNetworkErrCallback methods the subclass
 * supplies.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.welbelix.fusionsdk.constant.MkConstant;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.resource.utils.ResourceString;
import com.welbelix.fusionsdk.util.LoadingProgressDialog;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.Map;

public abstract class ApiRequestCallback implements MkRequestCallback, ApiNetworkErrCallback {
    private Activity context = null;
    /**
     * Stays null with the single-argument constructor, so no loading dialog is shown or hidden;
     * each use checks for null first.
     */
    private Handler dialogHandler = null;

    public ApiRequestCallback(Activity context) {
        this.context = context;
    }

    public ApiRequestCallback(final Activity context, final String loadingTip) {
        this.context = context;
        initWaitingDialogHandler(context, loadingTip);
    }

    private void initWaitingDialogHandler(final Activity context, final String loadingTip) {
        // Bound to the main looper so the dialog is shown and dismissed on the UI thread whichever
        // thread posts; what 0 shows, what 1 hides.
        dialogHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    LoadingProgressDialog.getInstance().showProgressDialog(context, loadingTip);
                }
                if (msg.what == 1) {
                    // Dismissal is skipped once the activity is finishing, so a closing window's
                    // dialog is not touched.
                    if (context != null && !context.isFinishing()) {
                        LoadingProgressDialog.getInstance().disProgressDialog();
                    }
                }
            }
        };
        // Only the show message depends on this setting; the hide message in onRequestCallback is
        // posted whenever the handler exists.
        if (UsLocalSaveHelper.getInstance().isShowLoadingDialog()) {
            if (dialogHandler != null) {
                dialogHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public boolean onRequestCallback(final int requestType, final boolean isNetworkSucc, final String result) {

        // Hide is posted before the result is handled, so the loading dialog goes away on success,
        // failure or exception alike.
        if (dialogHandler != null) {
            dialogHandler.sendEmptyMessage(1);
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isNetworkSucc) {
                        //请求成功
                        Map<String, Object> mapForJson = MkUtil.getMap4RequestResponseJsonStr(result);
                        if (mapForJson != null) {
                            // A missing or non-Integer errorCode throws here and is caught below,
                            // which reports code 10000 with the exception message.
                            int code = (Integer) mapForJson.get("errorCode");
                            String msg = (String) mapForJson.get("errorMsg");
                            onApiRequestCallback(code, msg, mapForJson);
                        } else {
                            // When the helper returns no map, subclasses get code 10000 with a
                            // null dataMap.
                            String tipStr = ResourceString.getString("fs_msg_request_api_failed");
                            onApiRequestCallback(10000, tipStr, null);
                        }
                    } else {
                        //请求失败
                        String strErrTip = getApiErrorTip(requestType, result);
                        MkLog.e("\u53d1\u9001API\u8bf7\u6c42\u6570\u636e\u5931\u8d25, \u7f51\u7edc\u8fde\u63a5\u51fa\u9519!" + strErrTip);

                        //上报类请求失败时直接回调失败, 不弹出重连提示
                        if (requestType == MkConstant.REQUEST_FUSION_SUBMIT_ROLE || requestType == MkConstant.REQUEST_FUSION_BI_DATA) {
                            onApiRequestCallback(10000, strErrTip, null);
                        } else {

                            // Other request types never reach onApiRequestCallback on network
                            // failure; their outcome is left to the reconnect policy.
                            if (UsLocalSaveHelper.getInstance().isShowErrTip() && context != null) {
                                String tipStr = ResourceString.getString("fs_msg_request_net_failed");
                                MkUtil.showTip(context, tipStr);
                            }
                            doApiNetworkErrCallback(context, ApiRequestCallback.this);
                        }
                    }
                } catch (Exception e) {
                    MkLog.e("onRequestCallback Exception:" + e.getMessage(), e);
                    onApiRequestCallback(10000, e.getMessage(), null);
                }
            }
        });
        // false is returned on every path, whether or not the UI-thread work has run yet.
        return false; //本次网络回调处理结束
    }

    /**
     * On success gets the server's errorCode/errorMsg and the whole parsed map; on local failures
     * errorCode is 10000 and dataMap is null.
     */
    public abstract void onApiRequestCallback(int errorCode, String errorMsg, Map<String, Object> dataMap);

    private String getApiErrorTip(final int requestType, final String result) {
        return "API\u8bf7\u6c42\u9519\u8bef [  requestType=" + requestType +
                ", result=" + result + "]";
    }

    //处理接口请求失败时的回调操作(判断是否重新请求数据等)
    private void doApiNetworkErrCallback(final Activity context, final ApiNetworkErrCallback callback) {
        FsInitParams fsInitParams = UsLocalSaveHelper.getInstance().getUsInitParams();
        // NONE cancels at once, OKCANCEL shows the dialog with both buttons, ONLYOK with only the
        // retry button; any other value does nothing, so no callback fires at all.
        if (fsInitParams.networkErrorReconnectType == MkConstant.API_NERWORK_ERR_RECONN_NONE) {
            callback.onNetworkErrCancelCallback();
        } else if (fsInitParams.networkErrorReconnectType == MkConstant.API_NERWORK_ERR_RECONN_OKCANCEL) {
            String cancelStr = ResourceString.getString("fs_msg_cancel");
            newNetworkConnDialog(context, callback).setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onNetworkErrCancelCallback();
                }
            }).show();
        } else if (fsInitParams.networkErrorReconnectType == MkConstant.API_NERWORK_ERR_RECONN_ONLYOK) {
            newNetworkConnDialog(context, callback).show();
        }
    }

    /**
     * Builds but does not show the shared dialog; setCancelable(false) blocks back-press, so under
     * ONLYOK the retry button is the only way out.
     */
    private AlertDialog.Builder newNetworkConnDialog(final Activity context, final ApiNetworkErrCallback callback) {
        String title = ResourceString.getString("fs_msg_net_connect_failed");
        String message = ResourceString.getString("fs_msg_check_net");
        String okStr = ResourceString.getString("fs_msg_agree");
        return new AlertDialog.Builder(context).setTitle(title)
                .setMessage(message)
                .setPositiveButton(okStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onNetworkErrOkCallback();   //确定，重新请求网络数据
                    }
                }).setCancelable(false);
    }
}

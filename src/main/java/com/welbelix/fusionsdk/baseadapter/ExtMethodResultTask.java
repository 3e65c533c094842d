/*
 * Wraps the outcome of an extension method call, as method name, status flag and result array.
 * When run, it logs them and passes them unchanged to the SDK listener held by UsLocalSaveHelper.
 */
package com.welbelix.fusionsdk.baseadapter;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

final class ExtMethodResultTask implements Runnable {
    final BaseAdapter adapter;
    final String methodName;
    final boolean state;
    final Object[] params;

    ExtMethodResultTask(BaseAdapter adapter, String methodName, boolean state, Object[] params) {
        this.adapter = adapter;
        this.methodName = methodName;
        this.state = state;
        this.params = params;
    }

    @Override
    public final void run() {
        MkLog.i("afterCallExtMethod, methodName=" + methodName + ", state=" + state + ", result=" + MkUtil.getExtPatamObjectsStr(params));
        // The listener is read when the task runs, not when it is built, so a listener set after
        // construction still gets the result. With none set, the result is only logged as an error
        // and dropped.
        FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();
        if (listener != null) {
            listener.onCallExtMethodResult(this.methodName, this.state, this.params);
        } else {
            MkLog.e("afterCallExtMethod，未设置SDK监听器,无法回调结果");
        }
    }
}

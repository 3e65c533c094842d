/*
 * Runs the adapter's post-login step, passing null as the last argument. It supplies the adapter's
 * activity, the account given at construction and the channel name currently saved in
 * UsLocalSaveHelper.
 */
package com.welbelix.fusionsdk.baseadapter;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.util.MkLog;

final class LoginTask implements Runnable {
    final BaseAdapter adapter;
    final ApiLoginAccount account;

    LoginTask(BaseAdapter adapter, ApiLoginAccount account) {
        this.adapter = adapter;
        this.account = account;
    }

    @Override
    public final void run() {
        MkLog.i("afterLoginSDK");
        // The channel name is read when the task runs, not when it is built.
        String channelName = UsLocalSaveHelper.getInstance().getChannelName();
        adapter.afterLoginSDK(BaseAdapter.getActivity(adapter),this.account,channelName,null);
    }
}

/*
 * Demo screen that gathers role fields into a JSON object when the submit button is tapped. It
 * sends them, together with the metric chosen in the spinner, to
 * FusionSDKUtils.submitGameRoleInfo. Every field is sent as its raw text, so blank fields arrive
 * as empty strings. A JSON error is logged rather than thrown.
 */
package com.welbelix.sdkdemo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdkdemo.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Demo screen: the role data the game submits, under the metric chosen in the spinner.
 */
public class SDKDemoSubmitGameInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitgameinfo_layout);
        setTitle("提交角色信息");
        findViewById(R.id.sumbit_gameinfo_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jsArgs = new JSONObject();
                    // The keys are GameRoleInfo's field names.
                    jsArgs.put("roleID", text(R.id.ext_roleid_et));
                    jsArgs.put("roleName", text(R.id.ext_rolename_et));
                    jsArgs.put("roleLevel", text(R.id.ext_rolelevel_et));
                    jsArgs.put("serverID", text(R.id.ext_serverid_et));
                    jsArgs.put("serverName", text(R.id.ext_servername_et));
                    jsArgs.put("vipLevel", text(R.id.ext_viplevel_et));
                    jsArgs.put("coinNum", text(R.id.ext_coinnum_et));
                    jsArgs.put("familyName", text(R.id.ext_familyname_et));
                    // The metric is the text of the spinner's selected item as it is displayed,
                    // for example whatever label the layout's entries show.
                    String metric = ((Spinner) findViewById(R.id.ext_datatype_spr)).getSelectedItem().toString();
                    // The metric travels as a separate argument and is not a key inside the JSON.
                    FusionSDKUtils.submitGameRoleInfo(SDKDemoSubmitGameInfoActivity.this, metric, jsArgs.toString());
                } catch (JSONException e) {
                    MkLog.e(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Each id must belong to an EditText, or the cast throws.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }
}

/*
 * Demo screen that reads six text fields into one JSON object and passes it as a string to
 * FusionSDKUtils.pay when the pay button is tapped. Each value is taken as raw field text, so an
 * empty field is sent as an empty string. A JSON error is logged rather than thrown.
 */
package com.welbelix.sdkdemo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdkdemo.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Demo screen: the goods and the amount (yuan) to pay for.
 */
public class SDKDemoPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testpay_layout);
        setTitle("支付测试");
        findViewById(R.id.pay_sdk_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jsArgs = new JSONObject();
                    jsArgs.put("goods_id", text(R.id.goods_id));
                    jsArgs.put("goods_name", text(R.id.goods_name));
                    jsArgs.put("goods_desc", text(R.id.goods_desc));
                    jsArgs.put("pay_money", text(R.id.paymoney_et));
                    jsArgs.put("exchange_gold_rate", text(R.id.paygoldrate_et));
                    jsArgs.put("pay_type", text(R.id.paytype_et));
                    // The arguments go as JSON text, not as the JSONObject itself, and every value
                    // is a string, including the amount and the rate.
                    FusionSDKUtils.pay(SDKDemoPayActivity.this, jsArgs.toString());
                } catch (JSONException e) {
                    MkLog.e(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * The view with this id must be an EditText, or the cast throws.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }
}

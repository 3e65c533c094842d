// Stand-in for the Reyun ad-attribution SDK (not rebuilt): each call is printed and kept as one
// line, so runs and tests can see what would have been reported.
package com.reyun.tracking.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Tracking {
    /**
     * Every call, in order, as "Tracking: <method> <arguments>".
     */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void initWithKeyAndChannelId(Activity activity, String appKey, String channelId) {
        record("initWithKeyAndChannelId " + appKey + " " + channelId);
    }

    public static void setRegisterWithAccountID(String accountID) {
        record("setRegisterWithAccountID " + accountID);
    }

    public static void setLoginSuccessBusiness(String accountID) {
        record("setLoginSuccessBusiness " + accountID);
    }

    public static void setOrder(String transactionId, String currencyType, float currencyAmount) {
        record("setOrder " + transactionId + " " + currencyType + " " + currencyAmount);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        record("setPayment " + transactionId + " " + paymentType + " " + currencyType + " " + currencyAmount);
    }

    public static void setEvent(String eventName, Map<String, Object> params) {
        record("setEvent " + eventName + " " + params);
    }

    public static void exitSdk() {
        record("exitSdk");
    }

    private static void record(String call) {
        String line = "Tracking: " + call;
        events.add(line);
        System.out.println(line);
    }
}

/*
 * Holds the channel's account map as passed, stored by reference, plus a loginType that stays null
 * until assigned through the field.
 */
package com.welbelix.fusionsdk.entity;

import java.util.Map;

/**
 * The channel's login answer, sent to the fusion server as the login ext.
 */
public class ApiLoginAccount {

    public Map<String, String> accountDetail;
    public String loginType;

    public ApiLoginAccount(Map<String, String> accountDetail) {
        this.accountDetail = accountDetail;
    }
}

/*
 * One callback method carrying a status code, a message and a map of result fields.
 */
package com.welbelix.fusionsdk.baseadapter;

import java.util.Map;

/**
 * Hands a fusion server answer to the channel adapter that asked for it.
 */
public interface IAdapterCallback {

    void onCallback(int code, String msg, Map<String, Object> data);
}

/*
 * Both request bases shown here replace a missing data map with an empty one, so data is never
 * null from them.
 */
package com.welbelix.fusionsdk.inf;

import java.util.Map;

/**
 * Result of a fusion server request: code 0 is success, data holds the answer's fields.
 */
public interface IFusionRequestCallback {

    void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> data);
}

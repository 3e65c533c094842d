/*
 * The request side calls getDataMap to build the form, then calls onRequestCallback with whether
 * the network call succeeded and the raw answer text.
 */
package com.welbelix.fusionsdk.inf;

import com.welbelix.fusionsdk.entity.FsInitParams;

import java.util.HashMap;

import org.json.JSONException;

/**
 * One request: the form it sends and what it does with the answer.
 */
public interface MkRequestCallback {

    boolean onRequestCallback(int requestType, boolean isNetworkSucc, String result);

    HashMap<String, Object> getDataMap(FsInitParams fsInitParams) throws JSONException;
}

/*
 * Keeps the parsed fusion_config.json in one JSONObject that every getter reads. setFusionConfig
 * must run first; before it succeeds, getSDKName gives empty text, getGameID gives 0 and the param
 * getters give null. A failed reload keeps whatever was loaded before, because the field is only
 * replaced after parsing succeeds.
 */
package com.welbelix.fusionsdk.helper;

import android.content.Context;

import com.welbelix.fusionsdk.util.MkLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's settings: the plain JSON file fusion_config.json in the app's assets (SDK name, fusion
 * game id and api key, server addresses, the channel's params and the custom permissions).
 */
public class FusionConfigParamsHelper {
    private static final String CONFIG_FILE = "fusion_config.json";
    private static FusionConfigParamsHelper instance;

    /**
     * Starts empty, so getters called before a load return defaults instead of throwing.
     */
    private JSONObject config = new JSONObject();

    public static FusionConfigParamsHelper getInstance() {
        if (instance == null) {
            instance = new FusionConfigParamsHelper();
        }
        return instance;
    }

    /**
     * Loads the config; false when the file is missing or not JSON, and the old values stay.
     */
    public boolean setFusionConfig(Context context) {
        // Try-with-resources closes the asset stream on success and on every failure path.
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until read returns -1, so files of any size are read in full.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8; the field is only replaced once parsing succeeds.
            config = new JSONObject(out.toString("utf-8"));
            return true;
        } catch (Exception e) {
            MkLog.e("读取配置文件" + CONFIG_FILE + "失败: " + e.getMessage());
            return false;
        }
    }

    public String getSDKName() {
        return config.optString("sdk_name");
    }

    public int getGameID() {
        // optInt gives 0 when the key is missing or not a number.
        return config.optInt("fusion_game_id");
    }

    /**
     * A channel param, or null when the config has none of that name.
     */
    public String getSDKParam(String key) {
        JSONObject params = config.optJSONObject("params");
        // The has check separates a missing key (null) from a present one; optString turns
        // non-string values into text, so 123 gives "123".
        return params == null || !params.has(key) ? null : params.optString(key);
    }

    /**
     * A top-level setting (fusion_api_key, fusion_url, report_url, bi_tracking_url, bi_snid,
     * bi_game_id), or null when absent.
     */
    public String getConfigParam(String key) {
        // Same rule as getSDKParam, but applied to the top level of the config.
        return config.has(key) ? config.optString(key) : null;
    }

    /**
     * The custom permissions as a JSON array string, "" when there are none.
     */
    public String getFsPermission() {
        JSONArray permissions = config.optJSONArray("fs_permission");
        // The array is serialised back to text, which MkPermissionHelper parses again.
        return permissions == null ? "" : permissions.toString();
    }
}

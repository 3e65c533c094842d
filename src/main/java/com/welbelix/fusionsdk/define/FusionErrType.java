/*
 * Three int codes say whose failure it was, and getErrorDesc turns a code into its Chinese label
 * for messages.
 */
package com.welbelix.fusionsdk.define;

/**
 * The type a failure is reported with: who failed.
 */
public class FusionErrType {
    public static final int FUSION_SDK = 1;
    public static final int CHANNEL_SDK = 2;
    public static final int FUSION_SERVER = 3;

    public static String getErrorDesc(int type) {
        switch (type) {
            case FUSION_SDK:
                return "聚合SDK错误";
            case CHANNEL_SDK:
                return "渠道SDK错误";
            case FUSION_SERVER:
                return "聚合服务器错误";
            default:
                // Unknown codes keep their number in the text, so type 7 gives "未知错误(7)".
                return "未知错误(" + type + ")";
        }
    }
}

/*
 * Collects the SDK's shared constants: storage and preference names, service endpoints,
 * network-retry dialog modes, and the numeric and string identifiers for each fusion server
 * request.
 */
package com.welbelix.fusionsdk.constant;

public class MkConstant {
    //mkSDK的版本号
    public static final String FUSIONSDK_VERSION = "1.8.8";
    /**
     * Both storage paths are relative, and the database folder is nested inside the save folder.
     */
    public static final String SAVE_PATH = "MkGameSdk";
    public static final String DB_DIR = "MkGameSdk/db";
    public static final String URL_KEY = "url_key";
    public static final String REQUEST_PARAMES = "parames";
    public static final String SHARED_PREFS = "mk_game_sdk_settings";
    /**
     * The charset name is given in lowercase, a form Java's charset lookup accepts.
     */
    public static final String STRING_FORMAT = "utf-8";
    public static final String MK_COMPONENTS_FILENAME = "mk_thirdcomponent_config";

    /**
     * These two package names are public but not final, so any code can reassign them at run time.
     */
    public static String WXPackageName = "com.tencent.mm";
    public static String QQPackageName = "com.tencent.mobileqq";
    public static final String FUSION_SDK_URL = "https://fusion.example";
    public static final String FUSION_SDK_ACTION_URL = "https://report.fusion.example";

    /**
     * Both tracking URLs end in a question mark, so a query string can be appended to them
     * directly.
     */
    public static final String BI_TRSCKING_FOREIGN_URL = "http://tracking.example/tracking/?";
    public static final String BI_TRSCKING_DOMESTIC_URL = "http://tracking.example/tracking/?";

    public static final int API_NERWORK_ERR_RECONN_NONE = 0;//网络中断时，不显示重试按钮
    public static final int API_NERWORK_ERR_RECONN_OKCANCEL = 1;//网络中断时，显示2个重试按钮
    public static final int API_NERWORK_ERR_RECONN_ONLYOK = 2;//网络中断时，显示1个重试按钮

    /**
     * Most fusion requests have both an int code and a string name declared side by side. They are
     * paired only by their name prefixes, and which of the two comes first varies from pair to
     * pair.
     */
    public static final int REQUEST_FUSION_INIT = 10000;//初始化接口请求值
    public static final String REQUEST_FUSION_STR_INIT = "init";//初始化接口请求值

    public static final int REQUEST_FUSION_LOGIN = 10001;//登录接口请求值
    public static final String REQUEST_FUSION_STR_LOGIN = "login";//登录接口请求值

    public static final String REQUEST_FUSION_STR_PAY = "createAndroidOrder";//支付下单接口请求值
    public static final int REQUEST_FUSION_PAY = 10002;//支付下单接口请求值

    public static final String REQUEST_FUSION_STR_SUBMIT_ROLE = "reportRole";//提交角色接口请求值
    public static final int REQUEST_FUSION_SUBMIT_ROLE = 10003;//提交角色接口请求值

    public static final String REQUEST_FUSION_STR_GET_CHANNELID = "getChannelUid";//获取渠道id接口请求值
    public static final int REQUEST_FUSION_GET_CHANNELID = 10007;//获取渠道id接口请求值

    /**
     * The pay-notify code 10006 has no string partner here.
     */
    public static final int REQUEST_FUSION_PAY_NOTIFY = 10006;

    /**
     * The heartbeat code 10004 is named under BI tracking rather than fusion, unlike the
     * neighbouring request codes.
     */
    public static final int REQUEST_BI_TRACKING_HEAT = 10004;

    public static final int REQUEST_FUSION_BI_DATA = 10005;
    /**
     * Beat sits in the BI group beside reportAction, but its name matches the tracking heartbeat
     * code rather than the BI data code 10005.
     */
    public static final String REQUEST_BI_STR_TRACKING_HEST = "Beat";
    public static final String REQUEST_FUSION_STR_BI_DATA = "reportAction";//数据上报接口请求值

}

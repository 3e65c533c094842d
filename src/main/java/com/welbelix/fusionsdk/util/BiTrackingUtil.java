/*
 * Sends BI tracking events to the server through FusionSDKApiManager and runs a periodic
 * heartbeat. Most public helpers build a small JSON payload and pass it to sendBiData, which drops
 * empty input and routes CDN load errors to a traceroute path. Everything else goes straight to
 * sendBiDataLogic, which posts the payload and shows a tip dialog with the outcome. CDN errors are
 * queued in tracerouteErrors and paired, oldest first, with results from the shared
 * TracerouteWithPing, then reported with DNS details. The heartbeat is sent once by
 * startBeatTracking and then by a Timer, which close stops.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.tracerouping.TracerouteWithPing;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

/**
 * BI数据转接接口使用类
 * <p>
 * 采用单例模式
 *
 */
public class BiTrackingUtil {
    /**
     * Created lazily by getInstance with no locking. The beat timer and its task are static, so
     * they are shared across instances.
     */
    private static BiTrackingUtil instance = null;

    private static Timer beatTrackingTimer = null;
    private static TimerTask beatTrackingTask = null;
    /**
     * 1*60*60*1000/20 = 3,600,000/20 = 180,000 ms, so the beat loop first runs after three minutes
     * and then every three minutes.
     */
    private static int beatPeriodMs = 1 * 60 * 60 * 1000 / 20;
    /**
     * Set by the first CDN error that has an address and never reset, so listener setup and
     * executeTraceroute happen once per instance; later addresses are only added with addPingInfo.
     */
    private boolean tracerouteTaskIsRun = false;
    /**
     * The fileURL, inetAddress and type of each CDN error whose address waits for its traceroute,
     * in the order the addresses were queued. BiDataReporter queues here too, as both use the one
     * TracerouteWithPing; each result belongs to the oldest entry.
     */
    static final Queue<String[]> tracerouteErrors = new ConcurrentLinkedQueue<String[]>();

    public static BiTrackingUtil getInstance() {
        if (instance == null) {
            instance = new BiTrackingUtil();
        }
        return instance;
    }

    /**
     * 用于结束Bi数据的轮询任务
     */
    public void close() {
        stopBeatLoopTask();
    }

    /**
     * 用于提交Beat的调用逻辑和初始化Beat轮询任务
     *
     * @param activity
     */
    public void startBeatTracking(final Activity activity) {
        // The first beat is sent at once and the loop takes over after one period; an exception in
        // the first step also skips starting the loop.
        try {
            biBeatTracking(activity);
            startBeatTrackingLoop(activity);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 数据上传调用的统一入口，由调用者根据需要进行上传数据的逻辑
     *
     * @param activity
     * @param metric   表示数据上传的接口
     * @param jsonData
     */
    public void sendBiData(final Activity activity, final String metric, final String jsonData) {
        // An empty metric or payload is logged and dropped, and no request is made.
        if (TextUtils.isEmpty(metric) || TextUtils.isEmpty(jsonData)) {
            MkLog.e("调用BI数据转接接口失败, metric和jsonData参数不能空:metric :" + metric + "jsonData：" + jsonData);
            return;
        }

        // Only this metric takes the traceroute route, and its payload must be JSON with fileURL,
        // inetAddress and type.
        if (metric.equals("loadingCDNResError")) {
            sendCDNConnectionErrorData(activity, metric, jsonData);
        } else {
            sendBiDataLogic(activity, metric, jsonData);
        }
    }

    /**
     * 提交上传CDN加载失败的数据
     *
     * @param activity
     * @param metric
     * @param jsonData
     */
    private void sendCDNConnectionErrorData(final Activity activity, final String metric, final String jsonData) {
        try {
            // A payload that is not valid JSON throws here and is only logged, so nothing is sent;
            // optString yields an empty value for a missing key rather than throwing.
            final JSONObject jsonObject = new JSONObject(jsonData);
            final String fileURL = jsonObject.optString("fileURL");
            final String inetAddress = jsonObject.optString("inetAddress");
            final String type = jsonObject.optString("type");

            int maxPingNum = 40;

            // Without an address there is nothing to trace, so the error is reported at once, with
            // the empty address also filling the traceroutePing field.
            if (TextUtils.isEmpty(inetAddress)) {
                MkLog.e("inetAddress is empty, not for ping operation!!!");
                makeTraceroutJsonObject(activity, metric, fileURL, inetAddress, type, inetAddress);
                return;
            }

            // 增加异步操作traceroute的逻辑
            // 在一个sdk实例周期中：
            // 第1次traceroute操作时，要进行相关初始化的操作
            // 后续所有的traceroute都添加至队列中
            // 用于判断是否是第1次traceroute的标识
            // 为true时，代表已经不是第1次了
            // 为false时，需要进行相关初始化的操作
            tracerouteErrors.add(new String[]{fileURL, inetAddress, type});
            // The entry is queued before its address is handed to TracerouteWithPing, so it is
            // already waiting when a result for that address arrives and poll can pair them in
            // order.
            if (tracerouteTaskIsRun) {
                TracerouteWithPing.getInstance().addPingInfo(inetAddress, maxPingNum);
            } else {
                tracerouteTaskIsRun = true;

                // 第1次执行Traceroute时，需要做相关初始化工作
                // 1.初始化流程信息
                TracerouteWithPing.getInstance().addPingInfo(inetAddress, maxPingNum);
                // 2.设置回调监听
                TracerouteWithPing.getInstance().setOnTracerouteListener(new TracerouteWithPing.OnTracerouteListener() {

                    // The listener is set only once, so every later result is reported with the
                    // activity and metric captured by this first call.
                    @Override
                    public void onTracerouteCallback(String tracerouteResult) {
                        // Takes the oldest waiting error; the result carries no address of its
                        // own, so queue order is the only link between a result and its error.
                        String[] error = tracerouteErrors.poll();
                        makeTraceroutJsonObject(activity, metric, error[0], error[1], error[2], tracerouteResult);
                    }
                });
                // 3.开启异步线程
                TracerouteWithPing.getInstance().executeTraceroute(activity);
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }

    }

    /**
     * 构造发送请求时需要填充的参数，以及调用发送方法，对数据进行上传
     *
     * @param activity
     * @param metric
     * @param fileURL
     * @param inetAddress
     * @param type
     * @param tracerouteResult
     */
    private void makeTraceroutJsonObject(final Activity activity, final String metric,
                                         final String fileURL, final String inetAddress,
                                         final String type, final String tracerouteResult) {
        try {
            // 根据要求，进行相关的数据拼接
            // 1.CDN文件地址
            // 2.IP地址
            // 3.本地DNS信息
            // 4.无法访问地址Traceroute和Ping的结果
            final JSONObject jsonObject = new JSONObject();
            // A fresh object is built, so keys in the caller's payload other than these three are
            // not forwarded.
            jsonObject.put("fileURL", fileURL);
            jsonObject.put("inetAddress", inetAddress);
            jsonObject.put("type", type);
            jsonObject.put("dns", SystemInfoUtils.getDnsServers(activity));
            jsonObject.put("traceroutePing", tracerouteResult);

            // 5.发送BI
            MkLog.d("TracerouteWithPing " + jsonObject.toString());
            // Sent through sendBiDataLogic directly rather than sendBiData, so the report is not
            // routed back into the traceroute path by its metric.
            sendBiDataLogic(activity, metric, jsonObject.toString());
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 数据上传给服务器的具体逻辑
     *
     * @param activity
     * @param metric
     * @param jsonData
     */
    private void sendBiDataLogic(final Activity activity, final String metric, final String jsonData) {
        FusionSDKApiManager.getInstance().callFusionSDKSendBiData(activity, metric, jsonData, new IFusionRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String desc, Map<String, Object> mapForJson) {
                // Code 0 counts as success, and the tip dialog then shows the sent payload; any
                // other code makes it show the server's code and message instead.
                if (code == 0) {
                    MkUtil.showSubmitDataTipDialog(activity, "Bi", metric, jsonData, true);
                    printSubmitResult(true, code, desc, metric);
                } else {
                    MkUtil.showSubmitDataTipDialog(activity, "Bi", metric, "code:" + code + ", msg：" + desc, false);
                    printSubmitResult(false, code, desc, metric);
                }
            }
        });
    }

    /**
     * Bi数据提交结果输出
     *
     * @param isSuccess
     * @param code
     * @param desc
     * @param metric
     */
    private static void printSubmitResult(Boolean isSuccess, int code, String desc, String metric) {
        MkLog.d("调用BI数据转接接口, isSuccess=" + isSuccess + ", metric=" + metric + ", code=" + code + ", msg=" + desc);
    }

    /**
     * 进行Beat的提交
     *
     * @param activity
     */
    private void biBeatTracking(final Activity activity) {
        // Uses whatever role info was last saved locally, and the reply is only logged.
        GameRoleInfo gameRoleInfo = UsLocalSaveHelper.getInstance().getUsGameRoleInfo();
        FusionSDKApiManager.getInstance().callFusionSDKBiBeatTracking(activity,
                gameRoleInfo,
                new IFusionRequestCallback() {
                    @Override
                    public void onFusionSDKRequestCallback(int code, String desc, Map<String, Object> mapForJson) {
                        MkLog.d("biTrackingBeat " + mapForJson);
                    }
                });
    }

    /**
     * beat数据上传定时逻辑
     *
     * @param activity
     */
    private void startBeatTrackingLoop(final Activity activity) {
        try {
            // Stopping any earlier timer first keeps repeated starts from running several loops at
            // once.
            stopBeatLoopTask();

            beatTrackingTimer = new Timer();
            beatTrackingTask = new TimerTask() {
                @Override
                public void run() {
                    // The config is read on every tick, so the loop can be switched on or off at
                    // run time. parseBoolean returns true only for "true" in any case, so a
                    // missing param (null) means no beat is sent.
                    String isRequest = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bi_beat_tracking_loop");
                    Boolean isStartLoop = Boolean.parseBoolean(isRequest);

                    // Ticks that come while the app is not in the foreground are skipped, not
                    // saved for later.
                    if (MkUtil.appIsRunningForeground(activity) && isStartLoop) {
                        biBeatTracking(activity);
                    }
                }
            };

            // Delay and period are both beatPeriodMs, so with 180,000 ms the ticks fall about 3,
            // 6, 9 minutes after start.
            beatTrackingTimer.schedule(beatTrackingTask, beatPeriodMs, beatPeriodMs);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 停止定时任务逻辑
     */
    private void stopBeatLoopTask() {
        try {
            if (beatTrackingTimer != null) {
                // A cancelled Timer discards its scheduled tasks and cannot be reused, which is
                // why startBeatTrackingLoop always creates a new one.
                beatTrackingTimer.cancel();
                beatTrackingTimer = null;
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Bi数据转接接口-发送当前设备开启应用程序的统计数据
     * 使用说明：使用时直接调用该接口即可
     *
     * @param activity
     */
    public void sendOpenApp4Fs(final Activity activity) {
        // This helper and the next four each send a fixed phylum code with an empty classfield
        // under their own metric; an error while building the JSON is only logged.
        try {
            String metric = "openApp";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phylum", "1");
            jsonObject.put("classfield", "");
            sendBiData(activity, metric, jsonObject.toString());
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Bi数据转接接口-发送当前设备开启应用程序的统计数据
     * 使用说明：使用时直接调用该接口即可
     *
     * @param activity
     */
    public void sendOpenApp4SA(final Activity activity) {
        try {
            // Same payload as sendOpenApp4Fs, but under the startApp metric.
            String metric = "startApp";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phylum", "1");
            jsonObject.put("classfield", "");
            sendBiData(activity, metric, jsonObject.toString());
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Bi数据转接接口-发送当前设备开启登录界面的统计数据
     * 使用说明：使用时直接调用该接口即可
     *
     * @param activity
     */
    public void sendLoginPage4Fs(final Activity activity) {
        try {
            String metric = "loginPage";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phylum", "15");
            jsonObject.put("classfield", "");
            sendBiData(activity, metric, jsonObject.toString());
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Bi数据转接接口-发送当前设备打开渠道登录界面的统计数据
     * 使用说明：使用时直接调用该接口即可
     *
     * @param activity
     */
    public void sendLoginChannel4Fs(final Activity activity) {
        try {
            String metric = "loginChannel";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phylum", "20");
            jsonObject.put("classfield", "");
            sendBiData(activity, metric, jsonObject.toString());
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Bi数据转接接口-发送当前设备登录的统计数据
     * 使用说明：使用时直接调用该接口即可
     *
     * @param activity
     */
    public void sendLogin4Fs(final Activity activity) {
        try {
            String metric = "login";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phylum", "25");
            jsonObject.put("classfield", "");
            sendBiData(activity, metric, jsonObject.toString());
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Bi数据转接接口-渠道接入/回调(每次收到渠道回调时需提交数据)
     *
     * @param activity
     * @param msg      回调结果的JSON字符串
     */
    private void sendChannelCallbackLogic(final Activity activity, final String msg) {
        try {
            String metric = "channelCallback";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phylum", "19");
            // classfield holds the callback result as a JSON string placed inside this JSON, so it
            // is sent as an escaped string rather than as a nested object.
            jsonObject.put("classfield", msg);
            sendBiData(activity, metric, jsonObject.toString());
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Bi数据转接接口-渠道接入/回调(每次收到渠道回调时需提交数据)
     * 使用说明：使用时直接调用该接口即可
     *
     * @param activity
     * @param code     结果code码
     * @param msg      结果字符串
     */
    public void sendChannelCallback(final Activity activity, int code, String msg) {
        // Example: code 0 and msg "ok" give a map with code "0" and msg "ok", which
        // MkUtil.getJsonStr4Map turns into JSON before it is sent as the classfield.
        Map<String, String> sendChannelCallbackKeyValue = new HashMap<String, String>();
        sendChannelCallbackKeyValue.put("code", String.valueOf(code));
        sendChannelCallbackKeyValue.put("msg", msg);

        BiTrackingUtil.getInstance().sendChannelCallbackLogic(activity, MkUtil.getJsonStr4Map(sendChannelCallbackKeyValue));
    }


    /**
     * Bi数据转接接口-渠道接入/回调(每次收到渠道回调时需提交数据)
     * 使用说明：使用时直接调用该接口即可
     *
     * @param activity
     * @param msg      结果字符串
     */
    public void sendChannelCallback(final Activity activity, String msg) {
        Map<String, String> sendChannelCallbackKeyValue = new HashMap<String, String>();
        // Same as the overload above, but without a code entry.
        sendChannelCallbackKeyValue.put("msg", msg);

        BiTrackingUtil.getInstance().sendChannelCallbackLogic(activity, MkUtil.getJsonStr4Map(sendChannelCallbackKeyValue));
    }

    /**
     * Bi数据转接接口-上传申请权限的结果情况
     * 使用说明：使用时直接调用该接口即可
     *
     * @param activity
     * @param jsonStr
     */
    public void sendRequestPermissionResult(final Activity activity, String jsonStr) {
        try {
            String metric = "phoneAuthResult";
            // The caller's string is sent unchanged, and an empty one is dropped by sendBiData.
            sendBiData(activity, metric, jsonStr);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Bi数据转接接口-上传申请权限开始的情况
     * 使用说明：使用时直接调用该接口即可
     *
     * @param activity
     */
    public void sendRequestPermissionStart(final Activity activity) {
        try {
            Map<String, String> permissionNewMap = new HashMap<String, String>();
            // The metric name is repeated inside the payload as well as passed as the metric
            // argument, and actionStatus is fixed at 1.
            permissionNewMap.put("metric", "phoneAuthNew");
            permissionNewMap.put("actionStatus", "1");
            String metric = "phoneAuthNew";

            sendBiData(activity, metric, MkUtil.getJsonStr4Map(permissionNewMap));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * BI数据转接接口-提交sdk在当前渠道初始化结果
     *
     * @param activity
     * @param isSuccess
     */
    public void sendChannelSdkInitResult(final Activity activity, boolean isSuccess) {
        try {
            Map<String, String> sendChannelInitKeyValue = new HashMap<String, String>();

            sendChannelInitKeyValue.put("metric", "channelSdkInit");
            // actionStatus is 1 for success and 2 for failure, so isSuccess false gives "2".
            sendChannelInitKeyValue.put("actionStatus", String.valueOf(isSuccess ? 1 : 2));

            sendBiData(activity, "channelSdkInit", MkUtil.getJsonStr4Map(sendChannelInitKeyValue));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * BI数据转接接口-提交sdk当前初始化结果
     *
     * @param activity
     * @param isSuccess
     * @param actionMsg
     */
    public void sendFsSdkInitResult(final Activity activity, boolean isSuccess, String actionMsg) {
        try {
            Map<String, String> sendChannelInitKeyValue = new HashMap<String, String>();

            sendChannelInitKeyValue.put("metric", "sdkInit");
            sendChannelInitKeyValue.put("actionStatus", String.valueOf(isSuccess ? 1 : 2));
            // Adds actionMsg to the same shape used by sendChannelSdkInitResult, sent under the
            // sdkInit metric.
            sendChannelInitKeyValue.put("actionMsg", actionMsg);

            sendBiData(activity, "sdkInit", MkUtil.getJsonStr4Map(sendChannelInitKeyValue));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }
}

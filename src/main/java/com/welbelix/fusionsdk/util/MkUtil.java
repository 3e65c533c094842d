/*
 * Static helpers the SDK calls from many places, with no state of their own beyond
 * SharedPreferences. Server addresses and BI ids come from FusionConfigParamsHelper on every call,
 * falling back to MkConstant values. UI work (toasts, the submit-data dialog) is posted with
 * runOnUiThread, so callers may be on any thread. Other helpers convert JSON and maps, format the
 * current time, keep the policy flag, read the third-component asset and query the app's process,
 * orientation and label.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.constant.MkConstant;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's shared helpers: settings from the config (MkConstant's addresses as defaults), tips,
 * JSON and map conversion, dates and app state.
 */
public class MkUtil {
	/**
	 * Key in the MkConstant.SHARED_PREFS preferences under which the policy agreement is kept.
	 */
	private static final String IS_AGREE_POLICY = "isAgreePolicy";

	/**
	 * A top-level config setting, or defaultValue when the config has none (or an empty one).
	 */
	private static String getConfigParam(String key, String defaultValue) {
		// Read on every call with no caching, so a config loaded later is seen by the next call;
		// an empty value counts as absent.
		String value = FusionConfigParamsHelper.getInstance().getConfigParam(key);
		return TextUtils.isEmpty(value) ? defaultValue : value;
	}

	public static String getFusionSDKApiKey() {
		return getConfigParam("fusion_api_key", "");
	}

	public static String getFusionSDKRealUrl() {
		return getConfigParam("fusion_url", MkConstant.FUSION_SDK_URL);
	}

	public static String getFusionSDKReportUrl() {
		return getConfigParam("report_url", MkConstant.FUSION_SDK_ACTION_URL);
	}

	/**
	 * The default follows the adapter: a foreign channel uses the foreign tracking address. Before
	 * an adapter exists the domestic one is used.
	 */
	public static String getBiTrackingRequestUrl() {
		IAdapter adapter = AdapterFactory.getAdapter();
		boolean isForeign = adapter != null && adapter.isForeign();
		// A configured bi_tracking_url, when set, wins over both defaults.
		return getConfigParam("bi_tracking_url", isForeign ? MkConstant.BI_TRSCKING_FOREIGN_URL : MkConstant.BI_TRSCKING_DOMESTIC_URL);
	}

	public static String getBiSNID() {
		return getConfigParam("bi_snid", "");
	}

	public static String getBiGameID() {
		return getConfigParam("bi_game_id", "");
	}

	/**
	 * Warns in the log which server a request goes to: MkConstant's own addresses are the release
	 * servers, any other configured address is a debug one.
	 */
	public static String isDebugNetApi(String url) {
		// A prefix match, so any path under either default counts as release; a null url gets the
		// test label and prints as "null". Only the text is built here; nothing is logged.
		boolean isRelease = url != null && (url.startsWith(MkConstant.FUSION_SDK_URL) || url.startsWith(MkConstant.FUSION_SDK_ACTION_URL));
		return (isRelease ? "正式环境接口: " : "测试环境接口: ") + url;
	}

	public static void showTip(final Activity activity, final String msg) {
		// Toast must be shown on the main thread; runOnUiThread runs at once when already there
		// and posts otherwise.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Shows what a data submission sent (or its code and msg on failure), titled with the source
	 * ("Fusion", "Bi", "AttachData") and the metric. Only when the game set
	 * FsInitParams.showSubmitDataTipDialog; otherwise nothing shows.
	 */
	public static void showSubmitDataTipDialog(final Activity activity, final String source, final String metric, final String content, final boolean isSuccess) {
		FsInitParams initParams = UsLocalSaveHelper.getInstance().getUsInitParams();
		if (activity == null || initParams == null || !initParams.showSubmitDataTipDialog) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked again on the main thread, since the Activity may start finishing after
				// the post; showing a dialog on a finishing Activity can fail with a window token
				// error.
				if (activity.isFinishing()) {
					return;
				}
				new AlertDialog.Builder(activity)
						.setTitle(source + " " + metric + (isSuccess ? " 数据上报成功" : " 数据上报失败"))
						.setMessage(content)
						.setPositiveButton(android.R.string.ok, null)
						.show();
			}
		});
	}

	/**
	 * The submitted JSON indented for the tip dialog; text that is not a JSON object stays as it is.
	 */
	public static String getSubmitDataTipContent(String jsonData) {
		try {
			// Any failure, including a JSON array or null, returns the input unchanged;
			// toString(4) indents each nested level by four spaces.
			return new JSONObject(jsonData).toString(4);
		} catch (Exception e) {
			return jsonData;
		}
	}

	/**
	 * A flat JSON object as a map, null when the text is not JSON. Whole numbers that fit come back
	 * as Integer (callers cast "errorCode", "userId" and "versionStatus" to Integer).
	 */
	public static HashMap<String, Object> getMap4RequestResponseJsonStr(String json) {
		return PostParamesUtil.getMapForJson(json);
	}

	public static HashMap<String, Object> getMap4GameRoleInfoJsonStr(String json) {
		return PostParamesUtil.getMapForJson(json);
	}

	/**
	 * A null map gives "{}".
	 */
	public static String getJsonStr4Map(Map<String, String> map) {
		return new JSONObject(map == null ? new HashMap<String, String>() : map).toString();
	}

	public static JSONObject getJsonObject4Map(Map<String, Object> map) {
		return new JSONObject(map == null ? new HashMap<String, Object>() : map);
	}

	public static String getExtPatamObjectsStr(Object[] objects) {
		// deepToString also prints nested arrays, e.g. {"a", new int[]{1, 2}} gives "[a, [1, 2]]";
		// a null array gives "null".
		return Arrays.deepToString(objects);
	}

	/**
	 * The server's role type is the fusion platform's number for the state (GameRoleInfo.COMMIT_*),
	 * e.g. "startGame" gives "3"; metrics outside the five states give "0".
	 */
	public static String getFusionSDKRoleRealType(GameRoleInfo gameRoleInfo) {
		// Only String.valueOf of getDataType happens here; a null gameRoleInfo throws
		// NullPointerException.
		return String.valueOf(gameRoleInfo.getDataType());
	}

	public static String getCurrentData4Day() {
		// SimpleDateFormat is not meant to be shared across threads, so each call makes its own;
		// Locale.US keeps ASCII digits, and the device's default time zone applies.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	public static String getCurrentData4seconds() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static long now() {
		return System.currentTimeMillis();
	}

	public static boolean usersFusionTokenIsEmpty() {
		return TextUtils.isEmpty(UsLocalSaveHelper.getInstance().getFusionToken());
	}

	public static void setIsAgreePolicyTag(Activity activity, boolean agree) {
		// apply writes to disk in the background, but isAgreePolicyTag sees the new value at once.
		activity.getSharedPreferences(MkConstant.SHARED_PREFS, Context.MODE_PRIVATE).edit().putBoolean(IS_AGREE_POLICY, agree).apply();
	}

	public static boolean isAgreePolicyTag(Activity activity) {
		return activity.getSharedPreferences(MkConstant.SHARED_PREFS, Context.MODE_PRIVATE).getBoolean(IS_AGREE_POLICY, false);
	}

	/**
	 * The third components' params: the JSON asset MkConstant.MK_COMPONENTS_FILENAME, or an empty
	 * object when the app ships none.
	 */
	public static JSONObject getMkThirdComponentsParams(Context context) {
		// try-with-resources closes the asset stream on every path; a missing asset and malformed
		// JSON both land in the catch.
		try (InputStream in = context.getAssets().open(MkConstant.MK_COMPONENTS_FILENAME)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			// Bytes are decoded once at the end, so a UTF-8 character split across two 4096-byte
			// reads still decodes whole.
			return new JSONObject(out.toString("utf-8"));
		} catch (Exception e) {
			MkLog.i("ThirdComponents config " + MkConstant.MK_COMPONENTS_FILENAME + " not read: " + e.getMessage());
			return new JSONObject();
		}
	}

	/**
	 * Runtime permissions exist from Android 6.0 (API 23), and only for apps that target it.
	 */
	public static boolean needRequestPermission(Activity activity) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
	}

	public static boolean appIsRunningForeground(Activity activity) {
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningAppProcesses may return null, which counts as not in the foreground.
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Only a process whose name equals the package name matches, so code in a
				// separately named process (such as "pkg:remote") is never found.
				if (activity.getPackageName().equals(process.processName)
						&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isLandScape(Activity activity) {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static String getAppName(Activity activity) {
		return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
	}

	public static void turnToBrowserUrl(Activity activity, String url) {
		try {
			// No app to open the url (ActivityNotFoundException) and a null url both end in the
			// catch and are only logged.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	public static void exitApp(Activity activity) {
		// finish only schedules the Activity's teardown; System.exit(0) then ends the whole
		// process and does not return, so onDestroy may never run.
		activity.finish();
		System.exit(0);
	}
}

/*
 * Forwards SDK events to an optional component class, loaded by name and called through
 * reflection. The events cover init, payment, role info, account register, login and logout, and
 * activity lifecycle. initComponents reads two SDK params and sets the enabled flag, which is true
 * when the first reads "true" in any case. When the flag is on and the component list is
 * non-empty, it loads the class, creates an instance and calls its init method with the context
 * and a params JSON object. Later events go through callThirdComponentsMethod, which returns null
 * while the flag is off and caches each Method by name after its first lookup.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdComponentsUtil {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static ThirdComponentsUtil _instance;
	/**
	 * Fully qualified name of the class that initComponents loads with Class.forName.
	 */
	public static String MK_THIRD_COMPONENTS_NAME = "com.welbelix.components.MkComponentsUtil";
	/**
	 * Set only by initComponents. While it is false, callThirdComponentsMethod returns null
	 * without any reflection.
	 */
	private boolean isUseThirdComponents = false;
	/**
	 * The loaded class and its instance, assigned in initComponents; the instance is the target of
	 * every invoke.
	 */
	private static Class<?> thirdComponentCls;
	private static Object thirdComponentInstance;
	/**
	 * Maps a method name to its Method, filled after the first successful lookup. Because the key
	 * is the name alone, each name is bound to the single method found first.
	 */
	private HashMap<String, Method> thirdComponentMethods = new HashMap<String, Method>();

	private ThirdComponentsUtil() {
	}

	public static ThirdComponentsUtil getInstance() {
		try {
			if (_instance == null) {
				_instance = new ThirdComponentsUtil();
			}
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return _instance;
	}

	public void init(Context activity, String intent_extra_channel_tag) {
		MkLog.i("ThirdComponentsUtil, init");
		// Calls the component's "init" method with the context and the params object, while
		// init4Application below calls "init4Application" the same way.
		initComponents(activity, "init");
	}

	public void init4Application(Context context, String intent_extra_channel_tag) {
		MkLog.i("ThirdComponentsUtil, init4Application");
		initComponents(context, "init4Application");
	}

	private void initComponents(Context activity, String methodName) {
		try {
			String isUserThirdComponents = FusionConfigParamsHelper
					.getInstance().getSDKParam("mk_is_use_thirdcomponents");
			String thirdComponents = FusionConfigParamsHelper
					.getInstance().getSDKParam("mk_thirdcomponent");

			// For example, "TRUE" or "true" enables the component, while null or any other text
			// disables it.
			isUseThirdComponents = (isUserThirdComponents != null && isUserThirdComponents.toLowerCase().equals("true"));

			MkLog.i("ThirdComponentsUtil, isUseThirdComponents = "
					+ String.valueOf(isUseThirdComponents));

			// When disabled, or when no component list is configured, the method returns before
			// the class is loaded.
			if (!isUseThirdComponents || TextUtils.isEmpty(thirdComponents)) {
				return;
			}
			
			// The configured list must be JSON array text. Its entries are read only to log their
			// names, and the params passed to the component come from MkUtil.
			JSONArray jsonArray = new JSONArray(thirdComponents);
			JSONObject componentsJsonObject = initComponentsParams(activity, jsonArray);
			thirdComponentCls = Class.forName(MK_THIRD_COMPONENTS_NAME);
			// newInstance needs a public no-argument constructor. Any failure here, or in the
			// lookups above, is logged and the init call is skipped.
			thirdComponentInstance = thirdComponentCls.newInstance();
			callThirdComponentsMethod(methodName, activity, componentsJsonObject);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	private JSONObject initComponentsParams(Context context, JSONArray componentsParma) {

		// If getMkThirdComponentsParams throws, this empty object is what the method returns.
		JSONObject resultJsonObject = new JSONObject();
		StringBuilder stringBuilder = new StringBuilder();
		try {
			resultJsonObject = MkUtil.getMkThirdComponentsParams(context);
			if (componentsParma != null && componentsParma.length() > 0) {
				for (int i = 0; i < componentsParma.length(); i++) {
					// Builds text such as "a, b, " from each entry's name field, used only for
					// logging. getJSONObject throws if an entry is not an object, which is caught
					// below after the params have already been fetched.
					stringBuilder.append(componentsParma.getJSONObject(i).optString("name") + ", ");
				}
				MkLog.i("ThirdComponentsUtil, ThirdComponents = " + stringBuilder.toString());
			}
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return resultJsonObject;
	}
	
	protected Object callThirdComponentsMethod(String methodName,
			Object... args) {
		// Returns null when disabled, an empty string after any exception caught below, and
		// otherwise whatever the component method returns.
		if (!isUseThirdComponents) {
			return null;
		}
		try {
			if (thirdComponentMethods.containsKey(methodName)) {
				Method method = thirdComponentMethods.get(methodName);
				// The cached Method is reused, so args must match its parameters by position.
				return method.invoke(thirdComponentInstance, args);
			} else {
				// 获取类的所有公共方法
				Method[] methods = thirdComponentCls.getMethods();
				// The array is sized by the number of args passed and filled from the first public
				// method with this name, so getMethod below selects that signature.
				Class[] paramTypes = new Class[args.length];
				// 获取要调用的类的方法
				for (int i = 0; i < methods.length; i++) {
					if (methodName.equals(methods[i].getName())) {
						// 获取方法参数数组
						Class[] methodParams = methods[i]
								.getParameterTypes();
						for (int j = 0; j < methodParams.length; j++) {
							paramTypes[j] = Class
									.forName(methodParams[j].getName());
						}
						break;
					}
				}
				// getMethod throws NoSuchMethodException when no public method matches the name
				// and types. The catch below logs it and nothing is cached.
				Method method = thirdComponentCls.getMethod(methodName,
						paramTypes);
				// A Method is cached only after a successful lookup, so a name that fails is
				// looked up again on every call.
				thirdComponentMethods.put(methodName, method);
				return method.invoke(thirdComponentInstance, args);
			}
		} catch (ClassNotFoundException e) {
			MkLog.e("类没有找到，" + e.getMessage(), e);
		} catch (NoSuchMethodException e) {
			MkLog.e("没有这样的方法，" + e.getMessage(), e);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return "";
	}
	
	public void onPaySuccess(Activity activity, FsOrderInfo orderInfo) {
		try {
			// Nothing is built, logged or forwarded unless initComponents enabled the component.
			if (isUseThirdComponents) {
				JSONObject dataJson = new JSONObject();
				// Account ID and name come from UsLocalSaveHelper, the same two fields sent with
				// the register, login and logout events.
				dataJson.put("account_id", UsLocalSaveHelper.getInstance()
						.getAccountID());
				dataJson.put("account_name", UsLocalSaveHelper.getInstance()
						.getAccountName());
				dataJson.put("pay_money", orderInfo.getPayMoney());
				dataJson.put("goods_name", orderInfo.getGoodsName());
				dataJson.put("goods_desc", orderInfo.getGoodsDesc());
				dataJson.put("goods_id", orderInfo.getGoodsId());
				dataJson.put("goods_count", orderInfo.getGoodsCount());
				dataJson.put("order_id", orderInfo.getUsBillNo());
				dataJson.put("notify_url", orderInfo.getUsNotifyUrl());
				dataJson.put("cp_ext", orderInfo.getCpExt());
				dataJson.put("is_sandbox", orderInfo.getIsSandbox());
				dataJson.put("exchange_good_rate",
						orderInfo.getExchangeGoldRate());
				MkLog.i("ThirdComponentsUtil, onPaySuccess, orderInfo = "
						+ dataJson.toString());
				// The component is called with (activity, dataJson), so its onPaySuccess must
				// accept two parameters of those types.
				callThirdComponentsMethod("onPaySuccess", activity, dataJson);
			}
		} catch (JSONException e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	public void onPayRequest(Activity activity, FsOrderInfo orderInfo) {
		try {
			if (isUseThirdComponents) {
				JSONObject dataJson = new JSONObject();
				dataJson.put("account_id", UsLocalSaveHelper.getInstance()
						.getAccountID());
				dataJson.put("account_name", UsLocalSaveHelper.getInstance()
						.getAccountName());
				dataJson.put("pay_money", orderInfo.getPayMoney());
				// The only difference from the onPaySuccess payload is this extra "pay_money_long"
				// field.
				dataJson.put("pay_money_long", orderInfo.getPayMoneyLong());
				dataJson.put("goods_name", orderInfo.getGoodsName());
				dataJson.put("goods_desc", orderInfo.getGoodsDesc());
				dataJson.put("goods_id", orderInfo.getGoodsId());
				dataJson.put("goods_count", orderInfo.getGoodsCount());
				dataJson.put("order_id", orderInfo.getUsBillNo());
				dataJson.put("notify_url", orderInfo.getUsNotifyUrl());
				dataJson.put("cp_ext", orderInfo.getCpExt());
				dataJson.put("is_sandbox", orderInfo.getIsSandbox());
				dataJson.put("exchange_good_rate",
						orderInfo.getExchangeGoldRate());
				MkLog.i("ThirdComponentsUtil, onPayRequeset, orderInfo = "
						+ dataJson.toString());
				callThirdComponentsMethod("onPayRequest", activity, dataJson);
			}
		} catch (JSONException e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	public void submitGameRoleInfo(Activity activity,
			GameRoleInfo gameRoleInfo) {
		try {
			// Like the payment events, the role payload is built only when the component is
			// enabled.
			if (isUseThirdComponents) {
				JSONObject dataJson = new JSONObject();
				dataJson.put("account_id", UsLocalSaveHelper.getInstance()
						.getAccountID());
				dataJson.put("account_name", UsLocalSaveHelper.getInstance()
						.getAccountName());
				dataJson.put("coin_num", gameRoleInfo.getCoinNum());
				dataJson.put("create_time", gameRoleInfo.getCreateRoleTime());
				dataJson.put("data_type", gameRoleInfo.getDataType());
				dataJson.put("family_name", gameRoleInfo.getFamilyName());
				dataJson.put("role_category", gameRoleInfo.getRoleCategory());
				dataJson.put("role_id", gameRoleInfo.getRoleID());
				dataJson.put("role_level", gameRoleInfo.getRoleLevel());
				dataJson.put("role_name", gameRoleInfo.getRoleName());
				dataJson.put("server_id", gameRoleInfo.getServerID());
				dataJson.put("server_name", gameRoleInfo.getServerName());
				dataJson.put("vip_level", gameRoleInfo.getVipLevel());
				MkLog.i("ThirdComponentsUtil, submitGameRoleInfo, gameRoleInfo = "
						+ dataJson.toString());
				callThirdComponentsMethod("submitGameRoleInfo", activity,
						dataJson);
			}
		} catch (JSONException e) {
			MkLog.e(e.getMessage(), e);
		}

	}

	public void onUsersRegister(final Activity activity) {
		
		try {
			// Unlike the payment and role methods, this builds the JSON without checking the flag,
			// and callThirdComponentsMethod returns null when the component is disabled.
			JSONObject dataJson = new JSONObject();
			dataJson.put("account_id", UsLocalSaveHelper.getInstance()
					.getAccountID());
			dataJson.put("account_name", UsLocalSaveHelper.getInstance()
					.getAccountName());
			callThirdComponentsMethod("onUsersRegister", activity, dataJson);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}
	
	public void onUsersLogin(final Activity activity) {
		
		try {
			JSONObject dataJson = new JSONObject();
			dataJson.put("account_id", UsLocalSaveHelper.getInstance()
					.getAccountID());
			dataJson.put("account_name", UsLocalSaveHelper.getInstance()
					.getAccountName());
			callThirdComponentsMethod("onUsersLogin", activity, dataJson);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}
	
	public void onUserLogout(final Activity activity) {
		try {
			JSONObject dataJson = new JSONObject();
			dataJson.put("account_id", UsLocalSaveHelper.getInstance()
					.getAccountID());
			dataJson.put("account_name", UsLocalSaveHelper.getInstance()
					.getAccountName());
			callThirdComponentsMethod("onUserLogout", activity, dataJson);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}
	
	public void onResume(Activity activity) {
		try {
			// Lifecycle events pass only the activity, so the component's methods with these names
			// must take one Activity-compatible parameter.
			callThirdComponentsMethod("onResume", activity);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}
	
	public void onResume4LaunchAct(Activity activity) {
		try {
			callThirdComponentsMethod("onResume4LaunchAct", activity);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	public void onPause(Activity activity) {
		try {
			callThirdComponentsMethod("onPause", activity);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	public void onStart(Activity activity) {
		try {
			callThirdComponentsMethod("onStart", activity);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}

	}

	public void onStop(Activity activity) {
		try {
			callThirdComponentsMethod("onStop", activity);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	public void onDestroy(Activity activity) {
		try {
			callThirdComponentsMethod("onDestroy", activity);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	public void onKillProcess(Activity activity) {
		try {
			// Forwards the same way as the other lifecycle calls and does nothing while the
			// component is disabled.
			callThirdComponentsMethod("onKillProcess", activity);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

}

/*
 * Exposes the SDK's server calls by wrapping each call's arguments in a request-specific callback
 * object and handing it to RequestSender with a fixed request code. That callback object supplies
 * the request fields and later receives the outcome, and the caller's IFusionRequestCallback is
 * carried inside it. The pay, role-report and BI-heartbeat calls first check the locally saved
 * login, role and BI state, and return without sending anything when a check fails. The tip texts
 * given to the callbacks are filled only by getInstance, so it must run before the other methods.
 */
package com.welbelix.fusionsdk.net2;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.resource.core.LocalizedStrings;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import org.json.JSONObject;

/*
 * Fusion接口请求
 */
public final class FusionApi
{
	/**
	 * Created lazily by getInstance and reused for every later call.
	 */
	private static FusionApi instance;
	/**
	 * Tip texts handed to the request callbacks; they hold empty strings until getInstance has run
	 * once.
	 */
	private static String initTip = "";
	private static String loginTip = "";
	private static String payTip = "";
	private static String payNotifyTip = "";

	public static FusionApi getInstance() {
		if (null == instance) {
			instance = new FusionApi();
		}
		// Refreshed on every getInstance call, not only when the instance is created, so a changed
		// translation is picked up the next time getInstance is used.
		initTip = LocalizedStrings.translate("fs_api_init_tip");
		loginTip = LocalizedStrings.translate("fs_api_login_tip");
		payTip = LocalizedStrings.translate("fs_api_pay_tip");
		payNotifyTip = LocalizedStrings.translate("fs_api_pay_notify_tip");
		return instance;
	}

	/**
	 * 执行初始化
	 */
	public final void init(Activity activity, IFusionRequestCallback requestCallback)
	{
		// Init, login and verifyOrder send without local checks; 10000 is the code that comes back
		// as the first argument of the callback's onRequestCallback.
		RequestSender.send(activity, MkUtil.getFusionSDKRealUrl(),
				new InitRequestCallback(this, activity, initTip, requestCallback, activity, requestCallback),
				10000);
	}

	/**
	 * 执行登陆
	 * @param activity
	 * @param mkLoginAccount
	 */
	public final void login(Activity activity, ApiLoginAccount mkLoginAccount, IFusionRequestCallback requestCallback)
	{
		RequestSender.send(activity, MkUtil.getFusionSDKRealUrl(),
				new LoginRequestCallback(this, activity, loginTip, requestCallback, activity, mkLoginAccount, requestCallback),
				10001);
	}

	/**
	 * 执行支付请求
	 * @param activity
	 * @param payParams
	 * @param roleInfo
	 */
	public final void pay(Activity activity, FsPayParams payParams, GameRoleInfo roleInfo, IFusionRequestCallback requestCallback)
	{
		// Checks run in the order token, role, amount; the first failure shows a tip, logs and
		// returns, so no request is sent and requestCallback is not called.
		if(MkUtil.usersFusionTokenIsEmpty()) {
			MkUtil.showTip(activity,"暂未登录不可使用充值功能");
			MkLog.e("fusionsdk 未获取登录数据，请确认是否已经登录");
			return;
		}
		if(roleInfo == null || roleInfo.getParamsIsEmpty()) {
			MkUtil.showTip(activity,"角色信息为空 请先传递相关角色信息");
			MkLog.e("fusionsdk 角色信息为空 请先传递相关角色信息");
			return;
		}
		// The tip text treats the amount as fen, so 1 is the smallest accepted value: 0 or a
		// negative amount stops here, and 1 goes on to the request.
		if(payParams.getPayMoneyLong()< 1) {
			MkUtil.showTip(activity,"充值金额不能小于1分");
			MkLog.e("fusionsdk 充值金额不能小于1分");
			return;
		}
		RequestSender.send(activity, MkUtil.getFusionSDKRealUrl(),
				new PayRequestCallback(this, activity, payTip, requestCallback, activity, payParams, roleInfo, requestCallback),
				10002);
	}

	/**
	 * 游戏角色信息上传 上报当前角色数据信息
	 * @param activity
	 * @param roleInfo
	 */
	public final void reportRole(Activity activity, GameRoleInfo roleInfo, IFusionRequestCallback requestCallback)
	{
		// Only the login token is checked here; the role fields are read later, when
		// ReportRoleCallback builds the request.
		if(MkUtil.usersFusionTokenIsEmpty()) {
			MkUtil.showTip(activity,"提交聚合数据失败！未获取登录数据，请确认是否已经登录");
			MkLog.e("提交聚合数据失败！未获取登录数据，请确认是否已经登录");
			return;
		}

		RequestSender.send(activity, MkUtil.getFusionSDKRealUrl(),
				new ReportRoleCallback(this, activity, requestCallback, activity,
						roleInfo, requestCallback), 10003);
	}

	/**
	 * bi 心跳上报
	 * @param activity
	 * @param roleInfo
	 */
	public final void reportBi(Activity activity, GameRoleInfo roleInfo, IFusionRequestCallback requestCallback)
	{
		UsLocalSaveHelper usLocalSaveHelper = UsLocalSaveHelper.getInstance();
		// An account ID of 0 is treated as no saved fusion user; unlike pay, these checks only
		// log, show no tip and never call requestCallback.
		if(usLocalSaveHelper.getAccountID()==0) {
			MkLog.e("当前聚合用户ID为空 暂时不进行Bi心跳报送");
			return;
		}

		if(roleInfo.getParamsIsEmpty()) {
			MkLog.e("当前角色信息为空 暂时不进行Bi心跳报送");
			return;
		}

		if(TextUtils.isEmpty(MkUtil.getBiSNID()) || TextUtils.isEmpty(MkUtil.getBiGameID())) {
			MkLog.e("Bi参数为空, snID="+MkUtil.getBiSNID()+", gameID="+MkUtil.getBiGameID()+", 暂时不进行Bi心跳报送");
			return;
		}

		// Goes out as a GET through sendGet, which always uses request code 10004; requestCallback
		// reaches only ReportBiCallback's base class.
		RequestSender.sendGet(activity, MkUtil.getBiTrackingRequestUrl(),
				new ReportBiCallback(this, activity, requestCallback, activity, roleInfo));
	}

	/**
	 * 上报数据
	 * @param activity
	 * @param metric
	 * @param jsonData
	 * @param requestCallback 回调
	 */
	public final void reportStat(Activity activity, String metric, String jsonData, IFusionRequestCallback requestCallback)
	{
		// Unlike the other calls, this one posts to the report address instead of getFusionSDKRealUrl.
		RequestSender.send(activity, MkUtil.getFusionSDKReportUrl(),
				new ReportStatCallback(this, activity, requestCallback, activity, metric, jsonData, requestCallback),
				10005);
	}

	/**
	 * SDK充值结果通知
	 * @param activity
	 * @param mkOrderInfo
	 */
	public final void payNotify(Activity activity, FsOrderInfo mkOrderInfo, JSONObject extrasParams, IFusionRequestCallback requestCallback)
	{
		// Posts to the notify URL carried by the order itself rather than to the fusion API
		// address.
		RequestSender.send(activity, mkOrderInfo.getUsNotifyUrl(),
				new PayNotifyCallback(this, activity, payNotifyTip, requestCallback, activity, mkOrderInfo, extrasParams, requestCallback),
				10006);
	}

	/**
	 * 查询订单支付结果
	 * @param activity
	 * @param orderID
	 */
	public final void verifyOrder(Activity activity, String orderID, IFusionRequestCallback requestCallback)
	{
		RequestSender.send(activity, MkUtil.getFusionSDKRealUrl(),
				new VerifyCallback(this, activity, "", requestCallback, activity, orderID, requestCallback),
				10007);
	}
}

/*
 * Static bridge to the com.reyun TrackingIO SDK for init, registration, login, order, payment,
 * role info and exit. Apart from TISendUserProfile, the event methods return early while the init
 * flag is false. Calls made before init, or after a failed init, are therefore dropped silently.
 * The flag is separate from the one in TrackingIOWrapper, so initialising through one class leaves
 * the other's calls disabled.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.reyun.tracking.sdk.Tracking;

import java.util.HashMap;
import java.util.Map;

public class TrackingIOUtil {
	/**
	 * Set only after Tracking.initWithKeyAndChannelId returns normally. It stays true after
	 * TIExitSDK.
	 */
	private static boolean isInitSuccess = false;
	
	/** 
	 * 初始化TrackingIO, appKey和channelId都不能为空
	 */
	public static void TIInitTrackingIO(Activity activity, String appKey, String channelId) {	
		// An empty key or channel skips init, leaving every gated call disabled.
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(channelId)) {
			return;
		}
		
		try {
			Tracking.initWithKeyAndChannelId(activity, appKey, channelId);
			isInitSuccess = true;
			
			MkLog.d("TrackingIO 数据统计SDK初始化成功 " + channelId);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}	
	}
	
	/**
	 * 初次开始游戏
	 */
	public static void TIFirstStartGame(String accountID) {
		if (!isInitSuccess) {
			return;
		}
		
		try {	
			Tracking.setRegisterWithAccountID(accountID);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}	
	}
	
	/**
	 * 开始游戏
	 */
	public static void TIStartGame(String accountID) {
		if (!isInitSuccess) {
			return;
		}
		
		try {		
			Tracking.setLoginSuccessBusiness(accountID);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}
	
	/**
	 * 记录下单, paymentType不参与
	 */
	public static void TIPaymentRequest(String transactionid, String paymentType, float currencyamount) {
		if (!isInitSuccess) {
			return;
		}
		
		try {	
			// Currency is fixed at CNY for every order.
			Tracking.setOrder(transactionid, "CNY", currencyamount);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}	
	}
	
	/**
	 * 通知TrackingIO已支付
	 */
	public static void TIPayNotify(String transactionid, String paymentType, float currencyamount) {
		if (!isInitSuccess) {
			return;
		}
		
		try {	
			Tracking.setPayment(transactionid, paymentType, "CNY", currencyamount);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}	
	}
	
	/**
	 * 整理角色信息, 当前不上报
	 */
	public static void TISendUserProfile(GameRoleInfo gameRoleInfo) {
		// A null gameRoleInfo throws NullPointerException at the first getter.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("_role_name", gameRoleInfo.getRoleName());
		params.put("_role_id", gameRoleInfo.getRoleID());
		params.put("_server_name", gameRoleInfo.getServerName());
		params.put("_server_id", gameRoleInfo.getServerID());
		params.put("_role_level", gameRoleInfo.getRoleLevel());
		params.put("_vip_level", gameRoleInfo.getVipLevel());
		params.put("_create_role_time", gameRoleInfo.getCreateRoleTime());
	}
	
	/**
	 * 上报实时角色信息
	 */
	public static void TISendRealTimeRoleinfo(GameRoleInfo gameRoleInfo) {
		// The map is built before the init check, so a null gameRoleInfo throws even when
		// TrackingIO was never initialised.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("_role_name", gameRoleInfo.getRoleName());
		params.put("_role_id", gameRoleInfo.getRoleID());
		params.put("_server_name", gameRoleInfo.getServerName());
		params.put("_server_id", gameRoleInfo.getServerID());
		params.put("_role_level", gameRoleInfo.getRoleLevel());
		params.put("_vip_level", gameRoleInfo.getVipLevel());
		params.put("_create_role_time", gameRoleInfo.getCreateRoleTime());
		
		if (!isInitSuccess) {
			return;
		}
		
		// Unlike the other calls, this one has no try/catch, so an exception from setEvent reaches
		// the caller.
		Tracking.setEvent("实时用户角色信息", params);
	}
	
	/**
	 * 退出TrackingIO SDK
	 */
	public static void TIExitSDK() {
		if (!isInitSuccess) {
			return;
		}
		
		try {	
			Tracking.exitSdk();
			MkLog.d("TrackingIO 数据统计SDK退出");
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

}

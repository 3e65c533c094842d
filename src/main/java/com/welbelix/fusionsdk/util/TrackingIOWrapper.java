/*
 * Static TrackingIO wrapper with the same gating as TrackingIOUtil but its own flag. Each event
 * call returns at once unless init in this class has succeeded, and SDK exceptions are logged
 * rather than thrown. Orders and payments are always reported in CNY.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.text.TextUtils;

import com.reyun.tracking.sdk.Tracking;

/**
 * TrackingIO封装工具
 */
public final class TrackingIOWrapper {
	/**
	 * Set only when initWithKeyAndChannelId returns normally. It stays true after exitSdk.
	 */
	private static boolean initSuccess = false;

	/**
	 * 初始化TrackingIO, appKey和channelId都不能为空
	 */
	public static void init(Activity activity, String appKey, String channelId){
		// An empty key or channel id leaves the flag false, so every later call is skipped.
		if(TextUtils.isEmpty(appKey) || TextUtils.isEmpty(channelId))
			return;

		try{
			Tracking.initWithKeyAndChannelId(activity, appKey, channelId);
			initSuccess = true;
			MkLog.d("TrackingIO 数据统计SDK初始化成功 " + channelId);
		}catch(Exception e){
			MkLog.e(e.getMessage(), e);
		}
	}

	/**
	 * TrackingIO记录注册账号
	 */
	public static void setRegisterAccount(String accountID){
		if(!initSuccess)
			return;

		try{
			Tracking.setRegisterWithAccountID(accountID);
		}catch(Exception e){
			MkLog.e(e.getMessage(), e);
		}
	}

	/**
	 * TrackingIO记录登录账号
	 */
	public static void setLoginAccount(String accountID){
		if(!initSuccess)
			return;

		try{
			Tracking.setLoginSuccessBusiness(accountID);
		}catch(Exception e){
			MkLog.e(e.getMessage(), e);
		}
	}

	/**
	 * TrackingIO记录CP订单
	 */
	public static void setOrder(String transactionid, float currencyamount){
		if(!initSuccess)
			return;

		try{
			// Unlike setPayment, no payment type is sent with an order.
			Tracking.setOrder(transactionid, "CNY", currencyamount);
		}catch(Exception e){
			MkLog.e(e.getMessage(), e);
		}
	}

	/**
	 * TrackingIO记录支付订单
	 */
	public static void setPayment(String transactionid, String paymentType, float currencyamount){
		if(!initSuccess)
			return;

		try{
			Tracking.setPayment(transactionid, paymentType, "CNY", currencyamount);
		}catch(Exception e){
			MkLog.e(e.getMessage(), e);
		}
	}

	/**
	 * TrackingIO退出
	 */
	public static void exitSdk(){
		if(!initSuccess)
			return;

		try{
			Tracking.exitSdk();
			MkLog.d("TrackingIO 数据统计SDK退出");
		}catch(Exception e){
			MkLog.e(e.getMessage(), e);
		}
	}

}

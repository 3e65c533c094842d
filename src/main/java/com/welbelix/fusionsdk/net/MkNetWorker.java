package com.welbelix.fusionsdk.net;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.MkRequestCallback;
import com.welbelix.fusionsdk.net2.HttpClient;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkMD5;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.PostParamesUtil;

import java.util.HashMap;

import org.json.JSONException;

/**
 * Static entry point for API calls. It builds the parameters from the callback, signs them for
 * POST, and hands them to HttpClient together with flag and the callback.
 */
public class MkNetWorker{
	
	/**
	 * requestDataLogic picks the path by comparing against these two values, so they must stay
	 * distinct.
	 */
	public static int POST_REQUEST = 1;
	
	public static int GET_REQUEST = 2;
	
	/**
	 * [Post to request the network data]
	 * 
	 * @param context
	 * @param requestURL
	 * @param apiReqCallback
	 * @param flag
	 */
	public static void requestData(Activity context, String requestURL, MkRequestCallback apiReqCallback, int flag)
	{
		requestDataLogic(context, requestURL, false, POST_REQUEST, apiReqCallback, flag);
	}
	
	/**
	 * Does nothing.
	 * 
	 * @param context
	 * @param requestURL
	 * @param apiReqCallback
	 * @param flag
	 */
	public static void requestData2(Activity context, String requestURL, MkRequestCallback apiReqCallback, int flag)
	{
	}
	
	/**
	 * [get method to request the network data]
	 * 
	 * @param context
	 * @param requestURL
	 * @param apiReqCallback
	 * @param flag
	 */
	public static void requestData4Get(Activity context, String requestURL, MkRequestCallback apiReqCallback, int flag)
	{
		requestDataLogic(context, requestURL, false, GET_REQUEST, apiReqCallback, flag);
	}
	
	/**
	 * Does nothing.
	 * 
	 * @param context
	 * @param requestURL
	 * @param apiReqCallback
	 * @param flag
	 */
	public static void requestData4Get2(Activity context, String requestURL, MkRequestCallback apiReqCallback, int flag)
	{
	}
	
	/**
	 * [Process the requested data logically]
	 * 
	 * @param context
	 * @param requestURL
	 * @param isRunOnlyThread
	 * @param requestMethod
	 * @param apiReqCallback
	 * @param flag
	 */
	private static void requestDataLogic(Activity context, String requestURL, boolean isRunOnlyThread, int requestMethod, MkRequestCallback apiReqCallback, int flag)
	{
		// If the init params have not been saved yet, the request is dropped with only a log line,
		// and the callback is never invoked.
		FsInitParams fsInitParams = UsLocalSaveHelper.getInstance().getUsInitParams();
		if(fsInitParams == null)
		{
			MkLog.d("初始化参数为空");
			return;
		}
		try
		{
			if(requestMethod == POST_REQUEST)
			{
				startPostRequestData(context, requestURL, isRunOnlyThread, apiReqCallback, flag, fsInitParams);
			}
			else if(requestMethod == GET_REQUEST)
			{
				startGetRequestData(context, requestURL, isRunOnlyThread, apiReqCallback, flag, fsInitParams);
			}
			else
			{
				// An unknown method value is only logged, and the callback is not invoked.
				MkLog.d("MkNetWorker 暂不支持该请求方法");
			}
		} 
		catch (Exception e)
		{
			// Any exception from building or sending the request, including JSONException from
			// getDataMap, ends here. The user sees a tip, but the callback is not notified.
			MkLog.e(e.getMessage(), e);
			MkUtil.showTip(context, "发送API请求数据出错！");
		}
	}

	/**
	 * [ PostStart the request immediately]
	 * 
	 * @param context
	 * @param requestURL
	 * @param isRunAttachThread 
	 * @param apiReqCallback
	 * @param flag
	 * @param fsInitParams
	 * @throws JSONException
	 */
	private static void startPostRequestData(Activity context, String requestURL, boolean isRunAttachThread, MkRequestCallback apiReqCallback, int flag, FsInitParams fsInitParams) throws JSONException
	{
		HashMap<String, Object> mapDataHashMap = apiReqCallback.getDataMap(fsInitParams);
		// The sign string is built before "sign" is put into the map, so the signature never
		// covers itself. The sent value is MD5(signString + API key).
		String signString = PostParamesUtil.createSignString(mapDataHashMap);
		mapDataHashMap.put("sign", MkMD5.stringToMD5(signString + MkUtil.getFusionSDKApiKey()));// 补充上sign
		// Encoding happens after "sign" is added, so the sign goes out with the other parameters.
		StringBuffer parames = PostParamesUtil.getRequestDataUrlEncoder(mapDataHashMap, "utf-8");
		MkLog.w(MkUtil.isDebugNetApi(requestURL));
		MkLog.d(requestURL + " "+ mapDataHashMap.get("method"));
		MkLog.d(parames.toString());
		MkNetWorker.startPostRequestData(requestURL, parames.toString(), apiReqCallback, flag);
	}
	
	/**
	 * [ GetStart the request immediately]
	 * 
	 * @param context
	 * @param requestURL
	 * @param isRunAttachThread
	 * @param apiReqCallback
	 * @param flag
	 * @param fsInitParams 
	 * @throws JSONException
	 */
	private static void startGetRequestData(Activity context, String requestURL, boolean isRunAttachThread, MkRequestCallback apiReqCallback, int flag, FsInitParams fsInitParams) throws JSONException
	{
		// GET parameters carry no sign. The encoded string is appended to requestURL with no
		// separator added here, so requestURL must already accept it as a suffix.
		StringBuffer paramsBuffer = PostParamesUtil.getRequestDataUrlEncoder(apiReqCallback.getDataMap(fsInitParams), "utf-8");
		MkNetWorker.startGetRequestData(requestURL + paramsBuffer.toString(), apiReqCallback, flag);
	}

	/**
	 * [Post to request network data]
	 * 
	 * @param requestURL
	 * @param parames
	 * @param callbackListener
	 * @param flag
	 */
	private static void startPostRequestData(String requestURL, String parames, MkRequestCallback callbackListener, int flag)
	{
		HttpClient.getInstance().postForm(requestURL, flag, parames, callbackListener);
	}
	
	/**
	 * [Get to request network data]
	 * 
	 * @param requestURL
	 * @param callbackListener
	 * @param flag
	 */
	private static void startGetRequestData(String requestURL, MkRequestCallback callbackListener, int flag)
	{
		HttpClient.getInstance().get(requestURL, flag,callbackListener);
	}
}

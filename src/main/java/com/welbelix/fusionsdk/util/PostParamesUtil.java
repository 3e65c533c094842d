/*
 * Turns parameter maps and JSON objects into flat strings, and turns JSON text back into a map. It
 * produces query-style "key=value&..." text, with or without URL encoding of the values. It also
 * produces sign strings that join key=value pairs in sorted key order with no separator between
 * pairs, and a "key:value,..." text. getMapForJson copies a JSON object's top-level fields into a
 * HashMap. The methods share no state, and each call builds a fresh buffer.
 */
package com.welbelix.fusionsdk.util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PostParamesUtil {
	/**
	 * 将字符串转化为get请求的键值对
	 * 
	 * @param params
	 * @return
	 */
	public static StringBuffer getRequestData(HashMap<String, Object> params) {
		// Keys are written as given and values are not encoded. Pair order follows the HashMap's
		// iteration order, not the order in which entries were inserted.
		StringBuffer stringBuffer = new StringBuffer();

		try {

			printParams(params);

			// A null value is written as the text "null", as in getRequestDataUrlEncoder.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				String entryVal = String.valueOf(entry.getValue());
				stringBuffer.append(entry.getKey()).append("=")
						.append(entryVal).append("&");
			}
			// Drops the "&" left after the last pair. For {a=1,b=2} the loop gives "a=1&b=2&" and
			// this step turns it into "a=1&b=2". The size check matters because, on an empty map,
			// the buffer is empty and deleteCharAt(-1) would throw.
			if (params.size() > 0) {
				stringBuffer.deleteCharAt(stringBuffer.length() - 1);
			}
		} catch (Exception e) {

			// Any exception is logged and the partly built buffer is returned instead of being
			// thrown, and a null params map is one such case.
			MkLog.e(e.getMessage(), e);
		}
		return stringBuffer;

	}

	/**
	 * 将字符串转化为get请求的键值对 URLEncoder进行编码
	 * 
	 * @param params
	 * @return
	 */
	public static StringBuffer getRequestDataUrlEncoder(
			HashMap<String, Object> params, String encode) {
		StringBuffer stringBuffer = new StringBuffer();

		try {

			printParams(params);

			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// A null value becomes the text "null" before encoding. Only values are encoded,
				// not keys. An unknown charset name in encode throws, and after the catch the
				// buffer keeps whatever pairs were appended before the failure.
				String entryVal = URLEncoder.encode(
						String.valueOf(entry.getValue()), encode);
				stringBuffer.append(entry.getKey()).append("=")
						.append(entryVal).append("&");
			}
			if (params.size() > 0) {
				stringBuffer.deleteCharAt(stringBuffer.length() - 1);
			}
		} catch (Exception e) {

			MkLog.e(e.getMessage(), e);
		}

		return stringBuffer;

	}

	private static void printParams(HashMap<String, Object> params) {
	}

	/**
	 * Sorts the top-level keys in ascending String order and concatenates the pairs with no
	 * separator. For example, {"b":2,"a":"x"} gives "a=xb=2". Nested values are written through
	 * optString.
	 */
	public static String createSignString(JSONObject jsonObj) {

		List<String> keys = new ArrayList<String>();

		Iterator<String> iterator = jsonObj.keys();
		while (iterator.hasNext()) {
			keys.add(iterator.next());
		}

		Collections.sort(keys);

		StringBuilder sign = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = jsonObj.optString(key);
			sign.append(key).append("=").append(value);
		}

		return sign.toString();
	}

	/**
	 * 验签函数时参数数组排序
	 * 
	 * @param dataMap
	 * @return
	 */
	public static String createSignString(HashMap<String, Object> dataMap) {
		// Same layout as the JSON overload, but values go through String.valueOf, so a null value
		// is written as "null". For example, {b=null, a=1} gives "a=1b=null".
		List<String> keys = new ArrayList<String>();
		for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
			keys.add(entry.getKey());
		}

		// Sorting makes the output independent of HashMap iteration order, so two maps with equal
		// contents give the same string.
		Collections.sort(keys);

		StringBuilder sign = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = String.valueOf(dataMap.get(key));
			sign.append(key).append("=").append(value);
		}

		return sign.toString();
	}

	/**
	 * 将json数据转化成HashMap
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static HashMap<String, Object> getMapForJson(String jsonStr) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonStr);

			Iterator<String> keyIter = jsonObject.keys();
			String key;
			Object value;
			HashMap<String, Object> valueMap = new HashMap<String, Object>();
			while (keyIter.hasNext()) {
				key = keyIter.next();
				// opt keeps each value as its parsed type, such as numbers, strings, or nested
				// JSONObject and JSONArray values, rather than turning it into a string. Only
				// top-level keys are copied.
				value = jsonObject.opt(key);
				valueMap.put(key, value);
			}
			return valueMap;
		} catch (Exception e) {
			// When the input cannot be parsed, the input and the error are logged and null is
			// returned, so callers must check the result for null.
			MkLog.e("jsonStr=" + jsonStr);
			MkLog.e("getMapForJson:" + e.getMessage(), e);
		}
		return null;
	}

	/**
	 * BiTracking data json str Ext Str
	 * 
	 * @param dataMap
	 * @return
	 */
	public static String getBiTrackingJsonStrExtStr(
			HashMap<String, Object> dataMap) {
		// Unlike the sign builders, this method does not sort the keys, so pair order follows the
		// HashMap's iteration. For example, {a=1} gives "a:1".
		List<String> keys = new ArrayList<String>();
		for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
			keys.add(entry.getKey());
		}

		StringBuilder ext = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = String.valueOf(dataMap.get(key));
			ext.append(key).append(":").append(value).append(",");
		}

		// Removes the trailing comma. The size check lets an empty map give "" instead of calling
		// deleteCharAt(-1).
		if (dataMap.size() > 0) {
			ext.deleteCharAt(ext.length() - 1);
		}
		return ext.toString();
	}
}

/*
 * Maps each known game-data metric name to one of four numeric category codes, stored as decimal
 * strings, and looks up a metric's category, falling back to the attach code for any name that is
 * not registered.
 */
package com.welbelix.fusionsdk.define;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏数据类型
 */
public class GameDataType {
	
	/**
	 * 聚合类型的游戏数据
	 */
	public static int FUSION_TYPE = 1;
	
	/**
	 * 附加类型的游戏数据
	 */
	public static int ATTACH_TYPE = 2;
	
	/**
	 * BI数据
	 */
	public static int BI_TYPE = 3;
	
	/**
	 * 包含类型（聚合类型的游戏数据+BI数据）
	 */
	public static int CONTAINS_TYPE = 4;
	
	/**
	 * 游戏数据类型和游戏数据类型值映射关系，默认是ATTACH_TYPE类型 (key:数据类型, value:数据类型值)
	 */
	public static Map<String, String> dataTypeMap = new HashMap<>();

	static {
		// Role-flow metrics other than logout use the combined code, so the submit helper sends
		// them to both the fusion path and BI tracking, while logout is fusion only.
		dataTypeMap.put("selectServer", CONTAINS_TYPE + ""); // 选择服务器
		dataTypeMap.put("logout", FUSION_TYPE + ""); // 角色退出
		dataTypeMap.put("createRole", CONTAINS_TYPE + ""); // 创建角色
		dataTypeMap.put("startGame", CONTAINS_TYPE + ""); // 进入游戏
		dataTypeMap.put("levelUp", CONTAINS_TYPE + ""); // 角色升级

		// 游戏流程BI数据
		dataTypeMap.put("appStart", BI_TYPE + ""); // App启动
		dataTypeMap.put("getAllUrl", BI_TYPE + ""); // 登录请求，获取登录地址等信息
		dataTypeMap.put("uncompress", BI_TYPE + ""); // 开始解压
		dataTypeMap.put("uncompressResult", BI_TYPE + ""); // 解压结果
		dataTypeMap.put("hotUpdate", BI_TYPE + ""); // 开始热更
		dataTypeMap.put("hotUpdateResult", BI_TYPE + ""); // 热更结果
		dataTypeMap.put("gameInit", BI_TYPE + ""); // 开始初始化游戏
		dataTypeMap.put("gameInitResult", BI_TYPE + ""); // 初始化结果
		dataTypeMap.put("openServerLogin", BI_TYPE + ""); // 打开服务器界面
		dataTypeMap.put("pressServerButton", BI_TYPE + ""); // 服务器界面中，点击选择登录的按钮
		dataTypeMap.put("openRoleList", BI_TYPE + ""); // 打开角色列表界面
		dataTypeMap.put("pressRoleListButton", BI_TYPE + ""); // 角色列表界面中，点击按钮
		dataTypeMap.put("loadingCDNResError", BI_TYPE + ""); // 下载CDN资源失败
	}

	/**
	 * 返回游戏数据类型，未登记的类型返回ATTACH_TYPE
	 * 
	 * @param metric
	 * @return
	 */
	public static int getDataType(String metric) {
		// A null or unregistered metric gives a null lookup, which TextUtils.isEmpty treats as
		// empty, so the result is 2; for example "appStart" gives 3 and "payInfo" gives 2.
		if (TextUtils.isEmpty(dataTypeMap.get(metric))) {
			return ATTACH_TYPE;
		}

		// Every value is put as an int plus "", so it parses back; a non-numeric value added later
		// to this public map would make parseInt throw.
		return Integer.parseInt(dataTypeMap.get(metric));
	}

}

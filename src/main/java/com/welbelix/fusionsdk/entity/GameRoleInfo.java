/*
 * Keeps the latest role and game-progress data reported by the game in one shared object whose
 * fields are all static. getInstance creates the object once and parses each new metric and JSON
 * string into it. Each JSON key that GameRoleInfoEnum recognises is passed, with this object and
 * its value, to that enum constant's setGameRoleInfo. The submit helper then reads the raw JSON,
 * the metric and the field values through the getters, and getDataType and getDataTypeInfo turn
 * the metric into a numeric code or a log label.
 */
package com.welbelix.fusionsdk.entity;

import android.text.TextUtils;

import com.welbelix.fusionsdk.define.GameDataType;
import com.welbelix.fusionsdk.util.GameRoleInfoEnum;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

public class GameRoleInfo {

	//聚合平台定义的几个角色状态
	public static final int COMMIT_SELECT_SERVER = 1;
	/**
	 * Numeric codes returned by getDataType; 0 is returned for any metric outside these five.
	 */
	public static final int COMMIT_CREATE_ROLE = 2;
	public static final int COMMIT_START_GAME = 3;
	public static final int COMMIT_LEVEL_UP = 4;
	public static final int COMMIT_LOGOUT = 5;

	//sdk定义的几个角色状态
	public static final String TYPE_SELECT_SERVER = "selectServer";
	/**
	 * Metric strings matched case-sensitively against dataType to pick the codes above and the log
	 * labels.
	 */
	public static final String TYPE_CREATE_ROLE = "createRole";
	public static final String TYPE_START_GAME = "startGame";
	public static final String TYPE_LEVEL_UP = "levelUp";
	public static final String TYPE_LOGOUT = "logout";

	/**
	 * Only object ever created, since the constructor is private; the fields it exposes are static
	 * in any case, so every reference reads the same values.
	 */
	public static GameRoleInfo instance;
	/**
	 * Each call re-parses into the same object, so values from earlier calls stay for every key
	 * the new JSON leaves out, and all callers see the latest parse.
	 */
	public static GameRoleInfo getInstance(String metric, String jsonStr) {
		if (instance == null) {
			instance = new GameRoleInfo();
		}
		instance.parseJsonStr(metric, jsonStr);
		return instance;
	}

	/**
	 * 课金表金额
	 */
	private static double payMoney = 0;
	/**
	 * 角色ID
	 */
	private static String roleID = "";
	/**
	 * 角色名称
	 */
	private static String roleName = "";
	/**
	 * 角色等级
	 */
	private static int roleLevel = 1;
	/**
	 * VIP等级
	 */
	private static int vipLevel = 0;
	/**
	 * 公会名称
	 */
	private static String familyName = "无";// 如果有公会，就上传
	/**
	 * 货币余额（铜币）
	 */
	private static int coinNum = 0;
	/**
	 * 账单消费金额
	 */
	private static int consumeNum = 0;
	/**
	 * 游戏状况（如：进入游戏、游戏退出、角色提升）
	 */
	private static String dataType = "";
	/**
	 * 经验值
	 */
	private static String extras = "";
	/**
	 * 转生
	 */
	private static String roleCategory = "";
	/**
	 * 区服ID
	 */
	private static int serverID = 1;
	/**
	 * 区服名称
	 */
	private static String serverName = "S1";
	/**
	 * 职业定义
	 */
	private static String roleGender = "无";// 当前角色特定选项，如：角色性别、阵营赛扎大陆；
	/**
	 * 战斗力
	 */
	private static String rolePower = "0";
	/**
	 * 公会ID
	 */
	private static String familyRoleId = "0";
	/**
	 * 公会名称
	 */
	private static String familyRoleName = "无";
	/**
	 * 角色下一等级
	 */
	private static String roleCategoryId = "0";// 用于VIP
	/**
	 * 好友列表
	 */
	private static JSONArray friendList = new JSONArray();// 用于上报好友列表，进行好友匹配
	/**
	 * 渠道卡点，创建角色时间，单位毫秒
	 */
	private static long createRoleTime = 0;
	/**
	 * 渠道卡点，角色升级时间，单位毫秒
	 */
	private static long levelupTime = 0;
	/**
	 * 会员卡类型
	 */
	private static String cardType = "";
	/**
	 * 虚拟货币
	 */
	private static String giftType = "";

	/**
	 * 角色职业
	 */
	private static String phylum = "";
	/**
	 * 玩家资质
	 */
	private static String classfield = "";

	/**
	 * 传入的jsonstring
	 */
	private static String jsonData = "";

	/**
	 * 参数是否为空
	 */
	private static boolean paramsIsEmpty = true;

	private GameRoleInfo() {

	}

	/**
	 * Empty here includes null, since TextUtils.isEmpty treats both alike; an empty metric or JSON
	 * leaves all state unchanged, so after one good parse paramsIsEmpty stays false and the
	 * previous metric and JSON remain.
	 */
	private void parseJsonStr(String metric, String jsonStr) {
		try {
			if(TextUtils.isEmpty(metric)){
				MkLog.e("参数不能为空, metric is empty");
				return;
			}
			if(TextUtils.isEmpty(jsonStr)){
				MkLog.e("参数不能为空, jsonString is empty");
				return;
			}
			// Metric and JSON are recorded and the flag cleared before parsing, so they stay set
			// even when the parsing below throws.
			dataType = metric;
			jsonData = jsonStr;
			paramsIsEmpty = false;
			HashMap<String, Object> hashMap = MkUtil
					.getMap4GameRoleInfoJsonStr(jsonStr);
			Iterator<Map.Entry<String, Object>> iterator = hashMap.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> next = iterator.next();
				// Keys must match an enum constant's name exactly; unknown keys are skipped here
				// because valueOf would throw IllegalArgumentException for them.
				if (GameRoleInfoEnum.contains(next.getKey())) {
					GameRoleInfoEnum.valueOf(next.getKey()).setGameRoleInfo(
							this, next.getValue());
				}
			}
		} catch (Exception e) {
			// Any exception ends the loop, so fields set before the failing key keep their new
			// values and later keys are not applied.
			MkLog.e("new GameRoleInfo Exception=" + e.getMessage(), e);
			MkLog.e("jsonString=" + jsonStr);
		}
	}

	public String getRoleID() {
		return roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public String getFamilyName() {
		return familyName;
	}

	public int getCoinNum() {
		return coinNum;
	}

	public String getDataTypeStr() {
		return dataType;
	}

	public String getExtras() {
		return extras;
	}

	public String getRoleCategory() {
		return roleCategory;
	}

	public int getServerID() {
		return serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public String getRoleGender() {
		return roleGender;
	}

	public String getRolePower() {
		return rolePower;
	}

	public String getFamilyRoleId() {
		return familyRoleId;
	}

	public String getFamilyRoleName() {
		return familyRoleName;
	}

	public String getRoleCategoryId() {
		return roleCategoryId;
	}

	public JSONArray getFriendList() {
		return friendList;
	}

	public long getCreateRoleTime() {
		return createRoleTime;
	}

	public long getLevelupTime() {
		return levelupTime;
	}

	public double getPayMoney() {
		return payMoney;
	}

	public String getCardType() {
		return cardType;
	}

	public String getClassfield() {
		return classfield;
	}

	public String getGiftType() {
		return giftType;
	}

	public String getPhylum() {
		return phylum;
	}

	public String getJsonData() {
		return jsonData;
	}

	public boolean getParamsIsEmpty() {
		return paramsIsEmpty;
	}

	/**
	 * Static, unlike the other getters, but it reads the same shared field.
	 */
	public static int getConsumeNum() {
		return consumeNum;
	}

	/**
	 * 返回当前的枚举值，1：select server，2: create role，3：game start，4: level up， 5: logout
	 * 
	 * @return
	 */
	public int getDataType() {
		// Example: metric "levelUp" gives 4, while a BI or unregistered metric such as "appStart"
		// gives 0.
		int reslut = 0;
		if (TYPE_SELECT_SERVER.equals(dataType)) {
			reslut = COMMIT_SELECT_SERVER;
		} else if (TYPE_CREATE_ROLE.equals(dataType)) {
			reslut = COMMIT_CREATE_ROLE;
		} else if (TYPE_START_GAME.equals(dataType)) {
			reslut = COMMIT_START_GAME;
		} else if (TYPE_LEVEL_UP.equals(dataType)) {
			reslut = COMMIT_LEVEL_UP;
		} else if (TYPE_LOGOUT.equals(dataType)) {
			reslut = COMMIT_LOGOUT;
		}
		return reslut;
	}

	/**
	 * 是否是角色相关信息
	 * 
	 * @return
	 */
	public boolean isMajorGameRoleInfo() {
		// True for every metric except those registered as BI, because unregistered names fall
		// back to the attach type; "logout" gives true and "hotUpdate" gives false.
		return GameDataType.getDataType(dataType) == GameDataType.FUSION_TYPE
				|| GameDataType.getDataType(dataType) == GameDataType.ATTACH_TYPE
				|| GameDataType.getDataType(dataType) == GameDataType.CONTAINS_TYPE;
	}

	/**
	 * Builds a one-line log summary of the main fields, using the label from getDataTypeInfo
	 * instead of the raw metric.
	 */
	public String printMajorGameRoleInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("[")
		  .append("roleID=").append(roleID).append(", ")
		  .append("roleName=").append(roleName).append(", ")
		  .append("roleLevel=").append(roleLevel).append(", ")
		  .append("vipLevel=").append(vipLevel).append(", ")
		  .append("familyName=").append(familyName).append(", ")
		  .append("coinNum=").append(coinNum).append(", ")
		  .append("dataType=").append(getDataTypeInfo()).append(", ")
		  .append("roleCategoryId=").append(roleCategoryId).append(", ")
		  .append("createRoleTime=").append(createRoleTime).append(", ")
		  .append("levelupTime=").append(levelupTime).append(", ")
		  .append("serverID=").append(serverID).append(", ")
		  .append("serverName=").append(serverName).append(", ")
		  .append("consumeNum=").append(consumeNum)
		  .append("]");
		return sb.toString();
	}

	@Override
	public String toString() {
		// Returns the raw JSON last accepted by parseJsonStr, which the submit helper logs and
		// forwards to BI tracking.
		return jsonData;
	}

	public String getDataTypeInfo() {
		// Starts as a label plus the raw metric, so unrecognised metrics still show their name;
		// the five role metrics replace it with a fixed label.
		String dateType = "额外类型"+":"+dataType;
		if (TYPE_SELECT_SERVER.equals(dataType)) {
			dateType = "选择服务器";
		} else if (TYPE_CREATE_ROLE.equals(dataType)) {
			dateType = "创建角色";
		} else if (TYPE_START_GAME.equals(dataType)) {
			dateType = "进入游戏";
		} else if (TYPE_LEVEL_UP.equals(dataType)) {
			dateType = "角色升级";
		} else if (TYPE_LOGOUT.equals(dataType)) {
			dateType = "游戏退出 ";
		}
		return dateType;
	}

	/**
	 * Setters write the static fields, so a change made through any reference is seen by every
	 * later getter call.
	 */
	public void setRoleID(String roleID) {
		GameRoleInfo.roleID = roleID;
	}

	public void setRoleName(String roleName) {
		GameRoleInfo.roleName = roleName;
	}

	public void setRoleLevel(int roleLevel) {
		GameRoleInfo.roleLevel = roleLevel;
	}

	public void setVipLevel(int vipLevel) {
		GameRoleInfo.vipLevel = vipLevel;
	}

	public void setFamilyName(String familyName) {
		GameRoleInfo.familyName = familyName;
	}


	public void setCoinNum(int coinNum) {
		GameRoleInfo.coinNum = coinNum;
	}

	public void setDataType(String dataType) {
		GameRoleInfo.dataType = dataType;
	}

	public void setExtras(String extras) {
		GameRoleInfo.extras = extras;
	}

	public void setRoleCategory(String roleCategory) {
		GameRoleInfo.roleCategory = roleCategory;
	}

	public void setServerID(int serverID) {
		GameRoleInfo.serverID = serverID;
	}

	public void setServerName(String serverName) {
		GameRoleInfo.serverName = serverName;
	}


	public void setRoleGender(String roleGender) {
		GameRoleInfo.roleGender = roleGender;
	}

	public void setRolePower(String rolePower) {
		GameRoleInfo.rolePower = rolePower;
	}

	public void setFamilyRoleId(String familyRoleId) {
		GameRoleInfo.familyRoleId = familyRoleId;
	}

	public void setFamilyRoleName(String familyRoleName) {
		GameRoleInfo.familyRoleName = familyRoleName;
	}

	public void setRoleCategoryId(String roleCategoryId) {
		GameRoleInfo.roleCategoryId = roleCategoryId;
	}

	public void setFriendList(JSONArray friendList) {
		GameRoleInfo.friendList = friendList;
	}

	public void setCreateRoleTime(long createRoleTime) {
		GameRoleInfo.createRoleTime = createRoleTime;
	}

	public void setLevelupTime(long levelupTime) {
		GameRoleInfo.levelupTime = levelupTime;
	}

	public void setPayMoney(double payMoney) {
		GameRoleInfo.payMoney = payMoney;
	}

	public void setCardType(String cardType) {
		GameRoleInfo.cardType = cardType;
	}

	public void setGiftType(String giftType) {
		GameRoleInfo.giftType = giftType;
	}

	public void setConsumeNum(int consumeNum) {
		GameRoleInfo.consumeNum = consumeNum;
	}

	public void setPhylum(String phylum) {
		GameRoleInfo.phylum = phylum;
	}

	public void setClassfield(String classfield) {
		GameRoleInfo.classfield = classfield;
	}
}

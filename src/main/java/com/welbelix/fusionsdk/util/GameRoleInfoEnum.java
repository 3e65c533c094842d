/*
 * Maps the key names of a game's role JSON onto GameRoleInfo setters: each constant's name is the
 * key, contains tells whether a key is known, and setGameRoleInfo converts the raw value to the
 * field's type before calling the matching setter. A caller can test a key with contains first,
 * since valueOf throws IllegalArgumentException for an unknown name.
 */
package com.welbelix.fusionsdk.util;

import com.welbelix.fusionsdk.entity.GameRoleInfo;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The JSON keys a game sends with its role data, each named as the GameRoleInfo field it sets.
 * The data type is not among them: it is the metric given beside the JSON.
 */
public enum GameRoleInfoEnum {
	payMoney, roleID, roleName, roleLevel, vipLevel, familyName, coinNum, consumeNum, extras,
	roleCategory, serverID, serverName, roleGender, rolePower, familyRoleId, familyRoleName,
	roleCategoryId, friendList, createRoleTime, levelupTime, cardType, giftType, phylum, classfield;

	/**
	 * Linear, case-sensitive scan of all constants; a null key never equals a name, so it gives
	 * false.
	 */
	public static boolean contains(String key) {
		for (GameRoleInfoEnum value : values()) {
			if (value.name().equals(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Calls this key's setter. Numbers may come as JSON numbers or as text ("10"); text that is no
	 * number throws NumberFormatException. friendList takes a JSON array or its text.
	 */
	public void setGameRoleInfo(GameRoleInfo info, Object value) {
		// A null value becomes the text "null": text fields get that word, and number fields throw
		// NumberFormatException.
		String text = String.valueOf(value);
		switch (this) {
			case payMoney: info.setPayMoney(Double.parseDouble(text)); break;
			case roleID: info.setRoleID(text); break;
			case roleName: info.setRoleName(text); break;
			// A JSON number read as a Double, such as 10.0, gives the text "10.0", which
			// Integer.parseInt rejects; only whole-number text like "10" passes.
			case roleLevel: info.setRoleLevel(Integer.parseInt(text)); break;
			case vipLevel: info.setVipLevel(Integer.parseInt(text)); break;
			case familyName: info.setFamilyName(text); break;
			case coinNum: info.setCoinNum(Integer.parseInt(text)); break;
			case consumeNum: info.setConsumeNum(Integer.parseInt(text)); break;
			case extras: info.setExtras(text); break;
			case roleCategory: info.setRoleCategory(text); break;
			case serverID: info.setServerID(Integer.parseInt(text)); break;
			case serverName: info.setServerName(text); break;
			case roleGender: info.setRoleGender(text); break;
			case rolePower: info.setRolePower(text); break;
			case familyRoleId: info.setFamilyRoleId(text); break;
			case familyRoleName: info.setFamilyRoleName(text); break;
			case roleCategoryId: info.setRoleCategoryId(text); break;
			case friendList:
				try {
					// A failed parse is logged and leaves the friend list as it was.
					info.setFriendList(value instanceof JSONArray ? (JSONArray) value : new JSONArray(text));
				} catch (JSONException e) {
					MkLog.e("friendList is no JSON array: " + text, e);
				}
				break;
			case createRoleTime: info.setCreateRoleTime(Long.parseLong(text)); break;
			case levelupTime: info.setLevelupTime(Long.parseLong(text)); break;
			case cardType: info.setCardType(text); break;
			case giftType: info.setGiftType(text); break;
			case phylum: info.setPhylum(text); break;
			case classfield: info.setClassfield(text); break;
		}
	}
}

/*
 * Hashes a string with MessageDigest and writes the 16 digest bytes as hex; a null string throws
 * NullPointerException.
 */
package com.welbelix.fusionsdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string's UTF-8 bytes as 32 lowercase hex digits, e.g. "" gives
 * "d41d8cd98f00b204e9800998ecf8427e".
 */
public class MkMD5 {
	public static String stringToMD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The mask turns a signed byte such as -1 into 255, so it prints "ff"; %02x pads
				// small values, e.g. 10 prints "0a".
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has MD5, so this is not reached.
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Decodes Base64 text and undoes two XOR stages on the bytes. decrypt uses the built-in key and
 * UTF-8, and xorDecode does the byte work.
 */
package com.welbelix.fusionsdk.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 解密时，先将其进行base64解码
 * 再用自定义key进行异或解密
 */
public final class XorStringCipher {
	private static String key = "0123456789";

	public static String decrypt(String encrpted){
		return decryptWithKey(encrpted, key, "UTF8");
	}

	/**
	 * Only an unsupported charset is caught, which returns an empty string. Malformed Base64
	 * throws IllegalArgumentException to the caller.
	 */
	private static String decryptWithKey(String encrpted, String key, String charset){
		try{
			byte[] data = Base64.decode(encrpted, Base64.DEFAULT);
			data = xorDecode(data, key.getBytes(charset));
			return new String(data, charset);
		}catch(UnsupportedEncodingException e){
			MkLog.e(e.getMessage(), e);
		}
		return "";
	}

	private static byte[] xorDecode(byte[] strToDecode, byte[] bkey){
		byte[] enBytes;
		byte[] deBytes;
		String strEnc;
		byte[] bkeys;
		int j;
		int i;
		// The key is replaced by its lowercase MD5 text. The loop reads bytes 0 to 31 of it, so
		// the digest string must have at least 32 characters.
		strEnc = MkMD5.stringToMD5(new String(bkey)).toLowerCase();
		bkeys = strEnc.getBytes();
		i = 0;
		j = 0;

		enBytes = new byte[strToDecode.length];

		// 与key的MD5(32位)循环异或
		while(i < strToDecode.length){
			// Wraps after the 32nd digest byte; for example, input byte 32 uses digest byte 0
			// again.
			if(j > 31)
				j = 0;

			enBytes[i] = (byte)(strToDecode[i] ^ bkeys[j]);

			i++;
			j++;
		}

		// 相邻两字节异或得到一个明文字节
		j = 0;
		// Output is half the input length, so 10 bytes yield 5. The input length must be even.
		deBytes = new byte[enBytes.length / 2];
		i = 0;
		while(i < enBytes.length){
			deBytes[j] = (byte)(enBytes[i] ^ enBytes[i + 1]);
			i += 2;
			j++;
		}

		return deBytes;
	}
}

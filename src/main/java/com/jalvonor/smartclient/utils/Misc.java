/*
 * Small helpers: String.format, a lowercase SHA-1 hex digest built on Net.byte2HexStr, an RC4
 * stream cipher over byte arrays, and a Gson JSON parse. The RC4 routine builds its state afresh
 * on each call, so calls share nothing, and applying it twice with one key gives back the input.
 */
package com.jalvonor.smartclient.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 杂项工具：格式化、摘要、RC4、JSON
 */
public class Misc {

	/** 按 %s 占位符格式化，多余的参数忽略 */
	public static String printf2Str(String format, Object... args) {
		return String.format(format, args);
	}

	/** SHA-1 摘要的小写十六进制串 */
	public static String sha1StrLowerCase(byte[] data) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			// Net.byte2HexStr yields uppercase hex, so the digest is lowercased afterwards.
			return Net.byte2HexStr(md.digest(data)).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** RC4 加密（解密同一运算） */
	public static byte[] rc4enc(byte[] data, byte[] key) {
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			// Key bytes are reused cyclically and masked to 0..255, so negative Java bytes still
			// index the table correctly.
			j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		byte[] out = new byte[data.length];
		for (int k = 0, i = 0, j = 0; k < data.length; k++) {
			i = (i + 1) & 0xFF;
			j = (j + s[i]) & 0xFF;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			// Each output byte is the input XORed with one keystream byte, so the output has the
			// input's length.
			out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xFF]);
		}
		return out;
	}

	/** JSON 转为指定类型 */
	public static <T> T json2type(String json, Type type) {
		return new Gson().fromJson(json, type);
	}
}

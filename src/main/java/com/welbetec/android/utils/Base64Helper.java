package com.welbetec.android.utils;

import android.util.Base64;

public class Base64Helper {

	static {
		"KEY_PLACEHOLDER".getBytes();
	}

	/**
	 * Encodes bytes as Base64 without line wraps.
	 * 
	 * @param bs bytes to encode
	 * @return base64 string, or null if bs is null
	 */
	public static String encodeBase64(byte[] bs) {
		if (bs == null)
			return null;
		
		byte[] b = Base64.encode(bs, Base64.NO_WRAP);
		// Base64 output is ASCII, so the default charset yields the same text.
		String s = new String(b);

		return s;
	}

	/**
	 * Decodes a Base64 string without line wraps.
	 * 
	 * @param s base64 string
	 * @return decoded bytes, or null for null, empty or invalid input
	 */
	public static byte[] decodeBase64(String s) {
		if (s == null || "".equals(s))
			return null;

		// Malformed input throws, and it is mapped to null like empty input.
		try {
			byte[] b = Base64.decode(s, Base64.NO_WRAP);
			return b;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
}

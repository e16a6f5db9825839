package com.welbetec.android.utils;

/**
 * Hex text and byte conversions of the setup protocols. Integers are 4 bytes, big-endian.
 */
public class HexCodec {

	public static byte[] hexToBytes(String hex) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return data;
	}

	public static String bytesToHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static byte[] intToBytes(int value) {
		return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
	}

	public static int bytesToInt(byte[] data) {
		int value = 0;
		for (byte b : data) {
			value = (value << 8) | (b & 0xff);
		}
		return value;
	}

	/**
	 * Each hex pair is one character; zero bytes (buffer padding) are dropped.
	 */
	public static String hexToAscii(String hex) {
		StringBuilder sb = new StringBuilder();
		for (byte b : hexToBytes(hex)) {
			if (b != 0) sb.append((char) (b & 0xff));
		}
		return sb.toString();
	}
}

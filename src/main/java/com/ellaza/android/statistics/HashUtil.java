package com.ellaza.android.statistics;

import java.security.MessageDigest;

/**
 * MD5 digests as lowercase hex, used for session ids and payload signatures.
 */
public final class HashUtil {

	public static String hash(String text) {
		try {
			return hash(text.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	public static String hash(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				hex.append(Character.forDigit((b >> 4) & 0xf, 16));
				hex.append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}
}

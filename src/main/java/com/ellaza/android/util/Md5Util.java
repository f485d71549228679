/*
 * Computes MD5 digests of strings, byte arrays and files as hex text, all through one
 * MessageDigest created when the class loads. The two methods that feed that shared digest are
 * synchronized on the class, so two callers never mix their bytes into it.
 */
package com.ellaza.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	/**
	 * 校验字符串的md5值是否与给定的md5相同
	 */
	public static boolean verify(String string, String md5) {
		// The comparison is exact and case-sensitive, while toHexString writes lowercase, so md5
		// must be given in lowercase to match.
		return stringMd5(string).equals(md5);
	}

	/**
	 * 获取文件md5，读取失败时返回 null
	 */
	public static synchronized String fileMd5(File file) throws IOException {
		if (!file.isFile()) {
			return null;
		}
		// Clears any partial state before the file's bytes are fed in.
		digest.reset();
		byte[] buffer = new byte[1024];
		int len;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// read returns -1 only at end of file; a zero-length read adds nothing to the digest.
			while ((len = in.read(buffer)) >= 0) {
				digest.update(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				in.close();
			}
		}
		// The signum 1 makes the digest bytes read as a positive number before they are turned
		// into base-16 text.
		return new BigInteger(1, digest.digest()).toString(16);
	}

	/**
	 * 获取字符串md5
	 */
	public static String stringMd5(String string) {
		// getBytes uses the platform default charset, so the result depends on that encoding.
		return bytesMd5(string.getBytes());
	}

	/**
	 * 获取二进制数组的md5
	 */
	public static synchronized String bytesMd5(byte[] bytes) {
		digest.update(bytes);
		// digest() also resets the shared instance for the next caller.
		return toHexString(digest.digest());
	}

	/**
	 * Takes the raw bytes from the digest and formats them correct.
	 * 
	 * @param bytes
	 *            the raw bytes from the digest.
	 * @return the formatted bytes.
	 */
	private static String toHexString(byte[] bytes) {
		return toHexStringRange(bytes, 0, bytes.length);
	}

	private static String toHexStringRange(byte[] bytes, int start, int len) {
		StringBuffer buf = new StringBuffer(len * 2);
		int end = start + len;

		for (int i = start; i < end; i++) {
			appendHexByte(bytes[i], buf);
		}

		return buf.toString();
	}

	private static void appendHexByte(byte b, StringBuffer buf) {
		// Masking first keeps negative bytes in the range 0 to 15; for example, byte 0xA5 gives
		// 'a' from the high nibble and '5' from the low nibble.
		char c0 = HEX_DIGITS[(b & 0xf0) >> 4];
		char c1 = HEX_DIGITS[b & 0x0f];
		buf.append(c0);
		buf.append(c1);
	}

	protected static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	protected static MessageDigest digest;

	static {
		// Configure a static instance of a message Digest.
		digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException nsaex) {
			System.err.println(
					Md5Util.class.getName() + "初始化失败，MessageDigest不支持MD5Util。");
			nsaex.printStackTrace();
		}
	}
}

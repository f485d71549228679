package com.ellaza.android.ingest.ntp;

import com.ellaza.android.ingest.ntp.util.Base64;
import com.ellaza.android.ingest.ntp.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * 压缩wifi名称数据并进行Base64编码
 * 
 */
public class WifiNameDecoder {
	private static String			EMPTY_STRING	= new String();

	/**
	 * Returns null if anything throws, and encode then returns the empty string.
	 */
	private static byte[] compress(String str) {
		byte[] bytes = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DeflaterOutputStream zipOut = new DeflaterOutputStream(bos, new Deflater(), 4096);
			zipOut.write(str.getBytes());
			zipOut.close();
			try {
				bos.close();
			} catch (IOException ignored) {
			}
			bytes = bos.toByteArray();
		} catch (Exception e) {
		}
		return bytes;
	}

	public static String encode(String TrimedWifiMacs) {
		if (!StringUtil.isValid(TrimedWifiMacs))
			return EMPTY_STRING;

		String result = EMPTY_STRING;
		try {
			byte[] compressed = compress(TrimedWifiMacs);
			if (compressed != null) {
				// Deflater() writes a zlib header first. Its two bytes are replaced with fixed
				// values, so the output needs at least two bytes.
				compressed[0] = 0x48;
				compressed[1] = (byte) 0x89;
				result = Base64.encode(compressed, "iso-8859-1");
				// Any line breaks the encoder inserts are removed, so the result is a single line.
				result = result.replaceAll("\n", "").replaceAll("\r", "");
			}
		} catch (Exception e) {
		}

		return result;
	}
	
	/**
	 * Keeps the low 16 bits, so the result is always 0..65535. For example, a hash of -1 gives
	 * 65535. Null data throws.
	 */
	public static int hashcode(String data){
		return data.hashCode() & 0xffff;
	}
}

/*
 * Keeps one process-wide GUID record and a comma-separated list of the caller ids that have used
 * it. The first public call that finds no record runs initGuid, which tries settings, inner SD,
 * external SD and preferences in turn and keeps the first record whose signature checks out, or
 * builds a new GUID; the result stays cached in currentGuid. firstUse appends a caller id and
 * saves the record to every store again, and isFirstUsed checks whether an id is already in the
 * list.
 */
package com.ellaza.android.guid;

import android.content.Context;
import android.text.TextUtils;

public class GUIDController {

	/**
	 * Null until initGuid runs; volatile so the double-checked read in getRandomGUID sees the
	 * reference once it has been set.
	 */
	private volatile static GuidInfo currentGuid;

	public static void enableDebug() {
		GuidLog.setDebug(true);
	}

	/**
	 * 判断是否第一次使用
	 */
	public static boolean isFirstUsed(Context context, String callerId) {
		// An empty caller id counts as not first use, and firstUse ignores it, so it never enters
		// the list.
		if (TextUtils.isEmpty(callerId)) {
			return false;
		}
		boolean isFirst = true;
		if (currentGuid == null) {
			initGuid(context);
		}
		// Wrapping both sides in commas matches only whole ids: with stored "12,345", caller "34"
		// becomes ",34,", which is not in ",12,345,", so it counts as first use.
		isFirst = TextUtils.isEmpty(currentGuid.getCallerId())
				|| !("," + currentGuid.getCallerId() + ",").contains("," + callerId + ",");
		if (GuidLog.isDebug()) {
			GuidLog.log((isFirst ? "是" : "不是") + "第一次使用");
		}
		return isFirst;
	}

	/**
	 * 将当前应用写入DB
	 */
	public synchronized static void firstUse(Context context, String callerId) {
		if (TextUtils.isEmpty(callerId)) {
			return;
		}
		if (currentGuid == null) {
			initGuid(context);
		}
		String pre = currentGuid.getCallerId();
		if (TextUtils.isEmpty(pre)) {
			currentGuid.setCallerId(callerId);
			GuidStorage.saveGuid(context, currentGuid);
		} else {
			if (!("," + pre + ",").contains("," + callerId + ",")) {
				StringBuilder sb = new StringBuilder(pre);
				sb.append(",").append(callerId);
				currentGuid.setCallerId(sb.toString());
				GuidStorage.saveGuid(context, currentGuid);
			}
		}
	}

	private synchronized static void initGuid(Context context) {
		GuidInfo guid = GuidStorage.loadFromSettings(context);
		// Each source is tried only when the one before it gave nothing or failed its signature
		// check.
		if (guid == null || !isValid(guid)) {
			guid = GuidStorage.loadFromInnerSd(context);
			if (guid == null || !isValid(guid)) {
				guid = GuidStorage.loadFromExternalSd(context);
				if (guid == null || !isValid(guid)) {
					guid = GuidStorage.loadFromPreferences(context);
					if (guid == null || !isValid(guid)) {
						// 如果都没有，证明是第一次使用，需要生成GUID
						String macAddress = GuidInfo.getSeed(context);
						StringBuilder sb = new StringBuilder();
						sb.append(macAddress).append(":")
								.append(Long.toString(System.nanoTime()))
								.append(":").append(Double.toString(Math.random()));
						String raw = sb.toString();
						String str = DigestUtil.digest(raw).toUpperCase();
						// The uppercased digest is cut at 8, 12, 16 and 20 characters into
						// dash-separated groups, so the digest must be at least 20 characters
						// long.
						sb.delete(0, sb.length())
						.append(str.substring( 0, 8 ) ).append( "-" )
						.append(str.substring( 8, 12) ).append( "-" )
						.append(str.substring( 12, 16) ).append( "-" )
						.append(str.substring( 16, 20) ).append( "-" )
						.append(str.substring( 20) );
						str = sb.toString();
						GuidStorage.writeOriginFile(context, raw + "_"
								+ System.currentTimeMillis() + "_" + str, true);
						guid = new GuidInfo(str, null, null);
						if (GuidLog.isDebug()) {
							GuidLog.log("生成新的GUID,guid=" + guid.getGuid());
						}
					}
				}
			}
			// Reached whenever the settings copy was missing or invalid, so the chosen or new GUID
			// is signed again and written back to all stores.
			GuidStorage.saveGuid(context, guid);
		}
		currentGuid = guid;
	}

	/**
	 * 获取GUID
	 */
	public static String getRandomGUID(Context context) {
		long time = 0;
		if (GuidLog.isDebug()) {
			time = System.currentTimeMillis();
		}
		if (currentGuid == null) {
			synchronized (GUIDController.class) {
				if (currentGuid == null) {
					initGuid(context);
				}
			}
		}
		if (GuidLog.isDebug()) {
			GuidLog.log("获取GUID耗时" + (System.currentTimeMillis() - time)
					+ "毫秒");
		}
		return currentGuid.getGuid();
	}

	private static boolean isValid(GuidInfo guid) {
		if (guid == null) {
			return false;
		}
		boolean flage = false;
		StringBuilder sb = new StringBuilder();
		sb.append(guid.getGuid()).append(guid.getCallerId() == null ? ""
				: guid.getCallerId()).append(GuidStorage.getSalt());
		String signStr = DigestUtil.digest(sb.toString());
		flage = signStr.equals(guid.getSign());
		if (GuidLog.isDebug()) {
			GuidLog.log((flage ? "判断结果：GUID是本机生成，且没有被修改" : "判断结果：GUID被修改或者不是本机生成，需要重新生成"));
		}
		return flage;
	}
}

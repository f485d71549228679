package com.ellaza.android.statistics;

/**
 * 一次上传的内容：头信息和按类型分组的日志
 */
public final class UploadPacket {
	public HeaderInfo header;
	public StatisticsHelper body;
}

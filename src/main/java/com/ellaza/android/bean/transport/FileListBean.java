/*
 * Describes one file in a download package (path, size, download state and a key id) and
 * serialises it to the JSON entry used by download messages. parseToJson builds the download URL
 * by URL-encoding the file path into a query on the datastore route. It fills "md5" with the text
 * read from the file at the storage root joined with that path, so every serialisation reads from
 * storage.
 */
package com.ellaza.android.bean.transport;

import com.ellaza.android.manager.transport.data_download.DownloadEventInfo;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.util.codec.CodecUtils;
import com.ellaza.android.util.storage.StoragePaths;

import org.json.JSONObject;

public class FileListBean implements Jsonable {

	/**
	 * 文件路径
	 */
	private String filePath;

	/**
	 * 文件大小
	 */
	private long size;

	/** 下载状态 */
	private DownloadEventInfo.DownloadState downloadState;
	/** 类型 */
	private String key_id;

	private String generateMd5(String fileName) {
		// Plain concatenation with no separator added, so either the root path or fileName must
		// supply it.
		return CodecUtils.readFileText(StoragePaths.getRootPath() + fileName);
	}

	private String generateUrl(String fileName) {
		return "/datastore/download?source=" + CodecUtils.urlEncode(fileName);
	}

	public DownloadEventInfo.DownloadState getDownloadState() {
		return downloadState;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getKey_id() {
		return key_id;
	}

	public long getSize() {
		return size;
	}

	@Override
	public JSONObject parseToJson() {
		// savePath, downloadUrl and md5 are all derived from filePath, and downloadState is not
		// written to the JSON.
		return JsonObjectBuilder.create()
				.put("savePath", filePath)
				.put("size", size)
				.put("downloadUrl", generateUrl(filePath))
				.put("md5", generateMd5(filePath))
				.put("key_id", key_id)
				.build();
	}

	public void setDownloadState(DownloadEventInfo.DownloadState downloadState) {
		this.downloadState = downloadState;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setKey_id(String key_id) {
		this.key_id = key_id;
	}

	public void setSize(long size) {
		this.size = size;
	}

}

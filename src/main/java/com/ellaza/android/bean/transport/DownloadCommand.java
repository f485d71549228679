/*
 * Download request for a set of data packages. It keeps the list it is given and serialises it as
 * a message with the download route, its mission token and a "param" object holding the encoded
 * package list. It also offers progress helpers that read and change the same file beans.
 * getAllAndDownloadedDataSize only sums sizes, while getTargetBean rewrites download states as it
 * scans.
 */
package com.ellaza.android.bean.transport;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ellaza.android.manager.transport.data_download.DownloadEventInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.util.codec.CodecUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class DownloadCommand extends AMissionCommand implements Serializable {
	/**
	 * Keeps the caller's list itself rather than a copy, so state changes made by getTargetBean
	 * are visible to anyone else holding the list.
	 */
	private List<DataListBean> mDatas;

	/**
	 * Positions in the two-element array returned by getAllAndDownloadedDataSize.
	 */
	public static final int INDEX_ALL_DATA_SIZE = 0;
	public static final int INDEX_DOWNLOAD_DATA_SIZE = 1;

	public DownloadCommand(List<DataListBean> datas) {
		mDatas = datas;
	}

	/**
	 * Wraps the encoded package list under a "dataList" key, with CodecUtils.toJsonArray doing the
	 * per-item encoding.
	 */
	private JSONObject pack(List<DataListBean> datas) {
		return JsonObjectBuilder.create()
					.put("dataList", CodecUtils.toJsonArray(datas))
					.build();
	}

	public long[] getAllAndDownloadedDataSize() {
		// Null or empty input gives {0, 0}, and null packages, empty file lists and null files are
		// skipped. Example: files of 100 and 50 bytes where only the first is OVER give {150,
		// 100}.
		if (mDatas == null || mDatas.size() == 0) {
			return new long[]{0, 0};
		}
		long[] size = new long[2];
		for (DataListBean data : mDatas) {
			if (data == null){
				continue;
			}
			List<FileListBean> fileList = data.getFileList();
			if (fileList == null || fileList.size() == 0) {
				continue;
			}
			for (FileListBean bean : fileList) {
				if (bean == null) continue;
				size[INDEX_ALL_DATA_SIZE] += bean.getSize();
				if (bean.getDownloadState() == DownloadEventInfo.DownloadState.OVER) {
					size[INDEX_DOWNLOAD_DATA_SIZE] += bean.getSize();
				}
			}
		}

		return size;
	}

	// 目标之前的文件都标记为已下载，目标标记为下载中
	public @Nullable FileListBean getTargetBean(@Nullable String filePath){
		// A null or empty path returns null without changing any download state.
		if (TextUtils.isEmpty(filePath)) return null;

		if (mDatas == null || mDatas.size() == 0){
			return null;
		}
		for (DataListBean data : mDatas) {
			if (data == null) continue;
			List<FileListBean> fileList = data.getFileList();
			if (fileList == null  || fileList.size() == 0){
				continue;
			}
			for (FileListBean bean : fileList) {
				if (bean == null) continue;

				// The state is set before the path test. Files after the match are left untouched,
				// and if no path matches, every non-null file ends up OVER and null is returned.
				bean.setDownloadState(DownloadEventInfo.DownloadState.OVER);

				if (TextUtils.equals(bean.getFilePath(), filePath)){
					bean.setDownloadState(DownloadEventInfo.DownloadState.DOADLOADING);
					return bean;
				}
			}
		}

		return null;
	}

	public List<DataListBean> getmDatas() {
		return mDatas;
	}

	@Override
	public JSONObject parseToJson() {
		// Under verbose logging the message is built separately for the log line. The returned
		// object is built independently below, with the same route, token and param.
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.VERBOSE)){
			String str = String.valueOf(this);
			String json = String.valueOf(JsonObjectBuilder.create()
					.put("command", "/datastore/download")
					.put("missionToken", missionToken)
					.put("param", pack(mDatas))
					.build());
			Log.d(LogTag.TRANSPORT_SERVER," -->> , this = "+str+",  DownloadCommand---"+json);
		}
		return JsonObjectBuilder.create()
				.put("command", "/datastore/download")
				.put("missionToken", missionToken)
				.put("param", pack(mDatas))
				.build();
	}
}

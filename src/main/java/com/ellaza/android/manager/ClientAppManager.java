/*
 * Keeps the state of a data sync between a client and this side, and reports each stage to its
 * listeners as DataSyncListStatus events. onDataFetched turns a JSON description into a DataInfo
 * of data items and their files. loadDataIds refills the list of data IDs and their file paths,
 * then groups those IDs into provinces and cities; both paths end in a FETCHDATA event. The
 * download callbacks reset or set the downloaded size before firing their event, so listeners read
 * the new value. Getters return the live collections, which the next loadDataIds clears and
 * refills.
 */
package com.ellaza.android.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.ellaza.android.bean.transport.DataInfo;
import com.ellaza.android.bean.transport.DataListBean;
import com.ellaza.android.bean.transport.FileListBean;
import com.ellaza.android.controller.DatastoreController2;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.CitysBean;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.ProvinceBean;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;
import com.ellaza.android.util.JsonUtils;
import com.ellaza.android.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据管理
 */
public class ClientAppManager {
	
	/**
	 * FETCHDATA follows new data info or a rebuilt province list; each other value follows the
	 * download callback of the same name.
	 */
	public static enum DataSyncListStatus {FETCHDATA, DOWNLOAD_START, DOWNLOADING, DOWNLOAD_CANCEL, DOWNLOAD_FINISH, DOWNLOAD_ERROR};
	/**
	 * Data IDs that isBaseApp and isCmrApp match while ignoring case.
	 */
	private static final String BASE_TAG = "cn.base";
	private static final String CMR_TAG = "cn.cmr";

	private static final String KEY_JSON_FORMAT_VERSION = "jsonFormatVersion";
	private static final String KEY_ENGINE_VERSION = "engineVersion";
	private static final String KEY_REMAIN_SIZE = "remainSize";
	private static final String KEY_TOTAL_SIZE = "totalSize";
	private static final String KEY_MAIN_PATH = "mainPath";
	
	private static final String KEY_DATA_LIST = "dataList";
	private static final String KEY_NAME = "name";
	private static final String KEY_DATA_ID = "dataId";
	private static final String KEY_VERSION = "version";
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_RELEASE_NOTES = "releaseNotes";
	private static final String KEY_RELEASE_DATE = "releaseDate";
	private static final String KEY_FILE_LIST = "fileList";
	private static final String KEY_SIZE = "size";
	private static final String KEY_FILE_PATH = "filePath";
	
	/**
	 * These fields are written through setters and callbacks and read by getters; volatile makes
	 * each read see the latest write across threads.
	 */
	private volatile double downloadProgress;	//下载进度
	private volatile long downloadSize;			//已下载的大小
	/**
	 * Raw value that getUpdateTimeText divides by 1000 before formatting.
	 */
	private volatile long updateTime;
	
	private WeakSimpleListeners<DataSyncListStatus> listeners = new WeakSimpleListeners<DataSyncListStatus>();
	/**
	 * dataIds keeps the order of the "data" array, which buildProvinces depends on. filePathsById
	 * maps each ID to its paths, and the last entry wins when an ID repeats.
	 */
	private ArrayList<String> dataIds = new ArrayList<String>();
	private HashMap<String, ArrayList<String>> filePathsById = new HashMap<String, ArrayList<String>>();
	private DataInfo dataInfo;
	/**
	 * Stays null until buildProvinces first runs with at least one ID.
	 */
	private List<ProvinceBean> provinces = null;
	
	/**
	 * Holder idiom: the JVM creates INSTANCE once, when getInstance first loads the holder class,
	 * without explicit locking.
	 */
	private static final class ClientAppManagerHolder {
		private static final ClientAppManager INSTANCE = new ClientAppManager();
	}
	
//============================================单例==================================================================
	public static ClientAppManager getInstance() {
		return ClientAppManagerHolder.INSTANCE;
	}
//===========================================初始化============================================================
	
	private ClientAppManager() {
		
	}

//============================================数据解析============================================================
	private DataInfo parseDataInfo(JSONObject json) {
		// A null json yields a DataInfo whose only set field is an empty, non-null data list, so
		// callers can iterate without a null check.
		DataInfo parseDataInfo = new DataInfo();
		List<DataListBean> dataList = new ArrayList<DataListBean>();
		if(json == null) {
			parseDataInfo.setDataList(dataList);
			return parseDataInfo;
		}
		
		// Missing top-level keys fall back to the org.json defaults: an empty string for optString
		// and 0 for optLong.
		String engineVersion = json.optString(KEY_ENGINE_VERSION);
		String jsonFormatVersion = json.optString(KEY_JSON_FORMAT_VERSION);
		String mainPath = json.optString(KEY_MAIN_PATH);
		long totalSize = json.optLong(KEY_TOTAL_SIZE);
		long remainSize = json.optLong(KEY_REMAIN_SIZE);
		JSONArray dataListArr = json.optJSONArray(KEY_DATA_LIST);
		
		parseDataInfo.setEngineVersion(engineVersion);
		parseDataInfo.setJsonFormatVersion(jsonFormatVersion);
		parseDataInfo.setTotalSize(totalSize);
		parseDataInfo.setRemainSize(remainSize);
		parseDataInfo.setMainPath(mainPath);
		
		parseDataInfo.setDataList(dataList);
		// Entries that are not JSON objects are skipped, so the parsed list can be shorter than
		// the array.
		if(dataListArr != null) {
			for (int i = 0, length = dataListArr.length(); i < length; i++) {
				JSONObject obj = dataListArr.optJSONObject(i);
				if(obj != null) {
					DataListBean data = new DataListBean();
					// Per-item fields have explicit defaults, null for a missing string and -1 for
					// a missing version, so a missing value differs from an empty or zero one.
					String releaseNotes = obj.optString(KEY_RELEASE_NOTES, null);
					String releaseDate = obj.optString(KEY_RELEASE_DATE, null);
					String description = obj.optString(KEY_DESCRIPTION, null);
					String dataId = obj.optString(KEY_DATA_ID, null);
					String name = obj.optString(KEY_NAME, null);
					int version = obj.optInt(KEY_VERSION, -1);
					List<FileListBean> fileList = new ArrayList<FileListBean>();
					
					data.setReleaseNotes(releaseNotes);
					data.setReleaseDate(releaseDate);
					data.setDescription(description);
					data.setDataId(dataId);
					data.setName(name);
					data.setVersion(version);
					dataList.add(data);
					
					data.setFileList(fileList);
					JSONArray fileListObj = obj.optJSONArray(KEY_FILE_LIST);
					if(fileListObj != null) {
						for (int j = 0, len = fileListObj.length(); j < len; j++) {
							JSONObject opt = fileListObj.optJSONObject(j);
							if(opt != null) {
								// A missing filePath becomes an empty string and a missing size
								// becomes -1; fileList entries that are not objects are skipped.
								String filePath = opt.optString(KEY_FILE_PATH);
								long size = opt.optLong(KEY_SIZE, -1L);
								FileListBean fb = new FileListBean();
								fb.setFilePath(filePath);
								fb.setSize(size);
								fileList.add(fb);
							}
						}
					}
					
				}
			}
		}
		return parseDataInfo;
	
	}
	
	/**
	 * Returns a new DataInfo that holds only the remaining and total sizes of info; info must not
	 * be null.
	 */
	private DataInfo copySizeInfo(DataInfo info) {
		DataInfo result = new DataInfo();
		result.setRemainSize(info.getRemainSize());
		result.setTotalSize(info.getTotalSize());
		return result;
	}

	/**
	 * 对比获取DataListBean
	 * @param mDataInfos 客户端数据
	 * @param id
	 * @return DataListBean
	 */
	private DataListBean findDataListBean(List<DataListBean> mDataInfos, String id) {
		// Linear search by ID that ignores case; the first match wins and null means no match. For
		// example "CN.BASE" finds an item whose ID is "cn.base". id must not be null, because
		// equalsIgnoreCase is called on it.
		DataListBean mDataListBeanHas = null;
		int len = mDataInfos.size();
		for (int i = 0; i < len; i++) {
			DataListBean mDataListBean = mDataInfos.get(i);
			if(id.equalsIgnoreCase(mDataListBean.getDataId())) {
				mDataListBeanHas = mDataListBean;
				break;
			}
		}
		return mDataListBeanHas;
	}
	
//============================================外部调用============================================================
	
	/**
	 * 添加监听
	 */
	public void addListener(Listener.SimpleListener<DataSyncListStatus> listener) {
		this.listeners.add(listener);
	}
	
	/**
	 * 下载被取消
	 */
	public void onDownloadCancel(@NonNull String appToken, @Nullable String missionToken) {
		if(Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_SERVER, "服务端收到客户端的取消下载请求, appToken:%s, missionToken:%s", appToken, missionToken);
		}
		// The size is zeroed before the event, so listeners that read getDownloadSize after a
		// cancel see 0.
		resetDownloadSize();
		listeners.conveyEvent(DataSyncListStatus.DOWNLOAD_CANCEL);
		
	}

	/**
	 * 下载错误
	 */
	public void onDownloadError() {
		resetDownloadSize();
		listeners.conveyEvent(DataSyncListStatus.DOWNLOAD_ERROR);
	}

	/**
	 * 下载完成
	 * @param successDownloadSize 完成的大小
	 */
	public void onDownloadFinish(long successDownloadSize) {
		// Resetting and then assigning leaves downloadSize equal to successDownloadSize. A finish
		// therefore reports the completed size, while cancel and error report 0.
		resetDownloadSize();
		downloadSize = successDownloadSize;
		listeners.conveyEvent(DataSyncListStatus.DOWNLOAD_FINISH);
	}
	
	public long getDownloadSize() {
		return downloadSize;
	}
	
	/**
	 * Returns the live list, not a copy; the next loadDataIds changes it under the caller.
	 */
	public List<String> getDataIds() {
		return dataIds;
	}
	
	public DataInfo getDataInfo() {
		return dataInfo;
	}

	public HashMap<String, ArrayList<String>> getFilePathsById() {
		return filePathsById;
	}

	public double getDownloadProgress() {
		return downloadProgress;
	}
	
	public List<ProvinceBean> getProvinces() {
		return provinces;
	}

	public String getUpdateTimeText() {
		// The value is divided and narrowed to int before formatting; for example 90000 becomes
		// 90.
		return TimeUtils.formatMinutesApprox((int) (updateTime / 1000L));
	}

	/**
	 * 返回dataInfo之后调用
	 * @param json
	 */
	public void onDataFetched(JSONObject json) {
		// From here on getDataInfo carries the full info parsed from the json.
		dataInfo = parseDataInfo(json);
		// Fired after dataInfo has been replaced, so a listener that calls getDataInfo in its
		// callback sees the new value.
		listeners.conveyEvent(DataSyncListStatus.FETCHDATA);
	}
	/**
	 * 是否为底图
	 * @param id 
	 * @return boolean
	 */
	public boolean isBaseApp(String id) {
		// A null id returns false, because the constant is the receiver of equalsIgnoreCase.
		return BASE_TAG.equalsIgnoreCase(id);
	}
	/**
	 * 是否为车机联动
	 * @param id 
	 * @return boolean
	 */
	public boolean isCmrApp(String id) {
		return CMR_TAG.equalsIgnoreCase(id);
	}
	/**
	 * 重置下载
	 */
	public void resetDownload() {
		// Resets only the downloaded size; progress and update time keep their values.
		resetDownloadSize();
	}
	/**
	 * 开始下载
	 */
	public void onDownloadStart() {
		listeners.conveyEvent(DataSyncListStatus.DOWNLOAD_START);
		
	}
	/**
	 * 正在下载
	 */
	public void onDownloading() {
		listeners.conveyEvent(DataSyncListStatus.DOWNLOADING);
	}

//============================================类内部调用============================================================
	/**
	 * 重置已下载大小
	 */
	public void resetDownloadSize() {
		downloadSize = 0;
	}
	
	
	public void setDownloadProgress(double downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	public void setUpdateTime(long lastTime) {
		this.updateTime = lastTime;
	}
	/**
	 * Synchronized on the manager, so two reloads and their province rebuilds cannot interleave.
	 * It expects an object with a "data" array whose entries hold an "id" and a "filePaths"
	 * string, which JsonUtils parses into a list of strings.
	 */
	public synchronized void loadDataIds(JSONObject jsonObject) {
		// Clearing first makes each call replace the previous IDs and paths instead of appending
		// to them.
		if(dataIds != null) {
			dataIds.clear();
			filePathsById.clear();
		}
		JSONArray optJSONArray = jsonObject.optJSONArray("data");
		for (int i = 0, len = optJSONArray.length(); i < len; i++) {
			JSONObject opt = optJSONArray.optJSONObject(i);
			String id = opt.optString("id");
			
			ArrayList<String> filePaths = JsonUtils.fromJsonArrayList(opt.optString("filePaths"), new TypeToken<List<String>>() {}.getType());
			// A repeated ID appears twice in dataIds, while the map keeps the paths of its last
			// occurrence.
			dataIds.add(id);
			filePathsById.put(id, filePaths);
		}
		
		if(Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.VERBOSE)) {
			Log.d(LogTag.TRANSPORT_SERVER, " -->> , this = " + this + ", showCompareData(); = " + dataIds.size());
		}
		// Regroups the freshly loaded IDs, which fires FETCHDATA when there is at least one ID.
		buildProvinces();
	}
	/**
	 * Walks the ordered IDs and asks DatastoreController2 for each one's hierarchy level. A
	 * Province ID closes the province being built and starts a new one, a City ID joins the
	 * current city list, and other levels are ignored. Cities listed before the first province end
	 * up in that first province: [c1, P1, c2, P2, c3] gives P1 with c1 and c2, and P2 with c3.
	 */
	private synchronized void buildProvinces() {
		List<String> ids = getDataIds();
		List<ProvinceBean> provinces = new ArrayList<ProvinceBean>(ids.size());
		// With no IDs, the old provinces stay and no event fires. With IDs but no province level
		// among them, the field becomes an empty list and the event still fires.
		if(ids != null && ids.size() > 0) {
			List<CitysBean> citys = new ArrayList<CitysBean>();
			ProvinceBean province = null;
			for (String id : ids) {
				switch (DatastoreController2.getInstance().getItemHierarchy(id)) {
				case Province:{
					if(province != null) {
						province.setCitys(citys);
						provinces.add(province);
						// A fresh list for each province keeps each province's cities apart.
						citys = new ArrayList<CitysBean>();
					}
					province = new ProvinceBean();
					province.setProvinceId(id);
					}break;
				case City:{
					CitysBean city = new CitysBean();
					city.setCityId(id);
					citys.add(city);
					}break;
				default:
					break;
				}
			}
			// The last province is closed here, since no later Province ID closes it inside the
			// loop.
			if(province != null) {
				province.setCitys(citys);
				provinces.add(province);
			}
			
			this.provinces = provinces;
			listeners.conveyEvent(DataSyncListStatus.FETCHDATA);
		}
	}

}

/*
 * Holds the display state of one offline navigation data package: the underlying NaviDataEntity,
 * its download state and progress, sizes, VIP type and expiry, checkbox selection and an order
 * code. getStateIndex combines the list index and the download state into one number, and
 * setDownloadState logs pauses when verbose DATA logging is on.
 */
package com.ellaza.android.bean.datastore;

import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore.EnumVipType;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.mapdal.NaviDataEntity;

import java.util.GregorianCalendar;

/**
 * @ClassName NaviOfflineDataEntity
 * @Description 导航资源实体类，把导航资源信息提供给显示页面。
 */
public class NaviOfflineDataEntity {
	//索引；
	private int index;
	//导航资源每个图的信息实体类；
	private NaviDataEntity dataEntity;
	//导航资源下载状态描述；
	private String desc;
	//多选按钮状态：是否选中 ；
	private boolean onOff = false;
	//导航资源下载进度；
	private int downloadProgress;
	//导航资源升级包下载进度；
	private int applyProgress;
	//本地存储空间大小；
	private long localSize;
	//资源的全部大小；
	private long totalSize;
	//VIP空间大小；
	private long vipSize;
	//免费空间大小；
	private long freeSize;
	//导航资源下载状态；
	private EnumDownloadState downloadState = EnumDownloadState.FLAG_NONE;
	//VIP的类型；
	private EnumVipType vipType;
	//过期时间；
	private GregorianCalendar expireDate;
	
	/**
	 * Only stored and returned here; nothing else in this class reads it.
	 */
	private String orderCode;
	
	/**
	 * 状态索引：index为-1时返回0，否则为index+1，下载状态值大于3时再加1000
	 */
	public int getStateIndex() {
		// Example: index 2 with a state value above 3 gives 3 + 1000 = 1003, and with a value of 3
		// or less it gives 3. The default index 0 gives 1 or 1001, and -1 always gives 0.
		// downloadState must not be null, because its value is read even when index is -1.
		int ret = index + 1;
		if (downloadState.getValue() > 3) {
			ret += 1000;
		}
		return index == -1 ? 0 : ret;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public NaviDataEntity getDataEntity() {
		return this.dataEntity;
	}

	public void setDataEntity(NaviDataEntity dataEntity) {
		this.dataEntity = dataEntity;
	}

	public EnumDownloadState getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(EnumDownloadState downloadState) {
		// Logging runs before the assignment and reads dataEntity.dataId. So when verbose DATA
		// logging is on and FLAG_PAUSE is passed, dataEntity must already be set, or this throws
		// NullPointerException.
		if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
			if(downloadState == EnumDownloadState.FLAG_PAUSE){
				Log.ds(LogTag.DATA, dataEntity.dataId + " -->> pause");
			}
		}
		this.downloadState = downloadState;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public boolean getOnOff() {
		return onOff;
	}
	
	public void setOnOff(boolean onOff) {
		this.onOff = onOff;
	}

	public int getDownloadProgress() {
		return downloadProgress;
	}

	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}
	
	public int getApplyProgress() {
		return applyProgress;
	}

	public void setApplyProgress(int applyProgress) {
		this.applyProgress = applyProgress;
	}

	public long getLocalSize() {
		return localSize;
	}

	public void setLocalSize(long localSize) {
		this.localSize = localSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public EnumVipType getVipType() {
		return vipType;
	}

	public void setVipType(EnumVipType vipType) {
		this.vipType = vipType;
	}

	public GregorianCalendar getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(GregorianCalendar expireDate) {
		this.expireDate = expireDate;
	}

	public long getFreeSize() {
		return freeSize;
	}
	
	public void setFreeSize(long freeSize) {
		this.freeSize = freeSize;
	}

	public long getVipSize() {
		return vipSize;
	}

	public void setVipSize(long vipSize) {
		this.vipSize = vipSize;
	}
	
	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
}

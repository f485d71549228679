/*
 * Decides what each sync sends and keeps. Once both loads succeed, each local record is paired
 * with the server record that isSamePoi matches, and a per-state strategy sets its server id and
 * sync state. Unmatched server records are then appended as synchronized, and the merged list is
 * sorted and split into delete, add and modify buckets under the server's cap. execute runs the
 * whole process as a stage counter that each step re-enters: fetch and load, merge, upload, write
 * back through syncRemote plus the stored limit, count and timestamp, then report. The binding
 * hooks update bucket entries in place from the upload reply, so finish writes the server's
 * verdicts back locally.
 */
package com.ellaza.android.sync.poi;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.bean.Poi;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 合并策略基类
 * <br>根据本地数据库和服务端的数据生成待同步至服务端的Poi数组.
 */
public abstract class PoiMergeSync extends BasePoiSync {

	/**通过服务器端id查找对应数据.
	 * @param serverId 服务器端id
	 */
	public static Poi findByServerId(List<Poi> localPois, String serverId) {
		// Returns the first entry whose server id equals serverId, or null; every entry scanned
		// must have a non-null server id.
		for (int i = 0; i < localPois.size(); i++) {
			final Poi poi = localPois.get(i);
			if (poi.getServerId().equals(serverId)) {
				return poi;
			}
		}
		return null;
	}

	abstract protected void syncRemote(Poi poi);

	abstract protected boolean isSamePoi(Poi cP, Poi sP);

	/**
	 * 分类方法.
	 * 先将数据按同步状态(删除和无效的置后)和使用时间进行降序排列, 然后将记录按同步状态不同进行分类
	 */
	private void classifyPois() {
		// Active records sort before deleted or none ones, and newer update times come first
		// within each group, so an active record's index is its rank among active records.
		Collections.sort(mergedPois, new Comparator<Poi>() {
			private boolean isDeletedOrNone(Poi poi) {
				return "delete".equals(poi.getSynchroState()) || "none".equals(poi.getSynchroState());
			}
			@Override
			public int compare(Poi lhs, Poi rhs) {
				if (isDeletedOrNone(lhs) == isDeletedOrNone(rhs)) {
					if (lhs.getUpdateTime() == rhs.getUpdateTime()) {
						return 0;
					} else if (lhs.getUpdateTime() > rhs.getUpdateTime()) {
						return -1;
					} else {
						return 1;
					}
				} else if (isDeletedOrNone(lhs)) {
					return 1;
				} else {
					return -1;
				}
			}
		});
		for (int i = 0; i < mergedPois.size(); i++) {
			final Poi poi = mergedPois.get(i);
			if ("delete".equals(poi.getSynchroState())) {
				deletePois.add(poi);
			} else if ("none".equals(poi.getSynchroState())) {
			} else {
				// Only the first limit active records stay; e.g. with limit 2 and active records
				// at times 9, 5 and 3, the one at 3 is past the cap, so it becomes none if it has
				// no server id, or delete if it has one. With limit 0, every active record is past
				// the cap.
				if (i < limit) {
					if (StringUtil.isNull(poi.getServerId())) {
						addPois.add(poi);
					} else {
						// A saved record inside the cap is uploaded only when it is marked modify;
						// synchronized records are sent nowhere.
						if ("modify".equals(poi.getSynchroState())) {
							modifyPois.add(poi);
						}
					}
				} else {
					if (StringUtil.isNull(poi.getServerId())) {
						poi.setSynchroState("none");
					} else {
						poi.setSynchroState("delete");
						deletePois.add(poi);
					}
				}
			}
		}
	}

	/**
	 * Copies the server's content into the local record but keeps the later of the two update
	 * times, e.g. local 50 and server 40 leave 50; the server id and sync state are not copied.
	 */
	public static void copyFields(Poi cP, Poi sP) {
		cP.setNid(sP.getNid());
		cP.setName(sP.getName());
		cP.setLat(sP.getLat());
		cP.setLon(sP.getLon());
		cP.setCustomName(sP.getFitName());
		cP.setAddress(sP.getAddress());
		cP.setPhone(sP.getPhone());
		cP.setCity(sP.getCity());
		cP.setTypeName(sP.getTypeName());
		cP.setStation(sP.isStation());
		cP.setOftenAddressTrench(sP.getOftenAddressTrench());
		cP.setUpdateTime(cP.getUpdateTime() > sP.getUpdateTime() ? cP.getUpdateTime() : sP.getUpdateTime());
	}

	/**
	 * 策略处理方法, 根据客户端记录的同步状态与服务器端对应记录进行合并
	 * @param cP 来自客户端数据的参数
	 * @param sP 来自服务器端数据的参数
	 */
	public void applyStrategy(Poi cP, Poi sP) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, this.getClass().getSimpleName() + ".strategy() cP=" + cP + ",sP=" + sP);
		}
		if (sP != null) {
			// Removing the match leaves serverPois holding only server-side records, which
			// mergeServerPois appends afterwards.
			serverPois.remove(sP);
		}
		final String synchroState = cP.getSynchroState();
		if ("synchronized".equals(synchroState)) {
			// After REQUEST_DONE, the local record is kept unchanged whatever the server sent.
			if (serverState == REQUEST_DONE) {
				mergedPois.add(cP);
			} else {
				// A synchronized record that the server lacks is uploaded again as a new record.
				if (sP == null) {
					cP.setServerId("");
					cP.setSynchroState("add");
					mergedPois.add(cP);
				} else {
					cP.setServerId(sP.getServerId());
					copyFields(cP, sP);
					mergedPois.add(cP);
				}
			}
		} else if ("add".equals(synchroState)) {
			if (serverState == REQUEST_DONE) {
				mergedPois.add(cP);
			} else {
				if (sP == null) {
					mergedPois.add(cP);
				} else {
					cP.setServerId(sP.getServerId());
					// The newer side wins: a newer local record is sent as an edit of the server
					// record; otherwise the server's content is taken.
					if (cP.getUpdateTime() > sP.getUpdateTime()) {
						cP.setSynchroState("modify");
					} else {
						copyFields(cP, sP);
						cP.setSynchroState("synchronized");
					}
					mergedPois.add(cP);
				}
			}
		} else if ("modify".equals(synchroState)) {
			if (serverState == REQUEST_DONE) {
				mergedPois.add(cP);
			} else {
				// An edited record that the server lacks becomes an add.
				if (sP == null) {
					cP.setServerId("");
					cP.setSynchroState("add");
					mergedPois.add(cP);
				} else {
					// 选用最新的记录作为基准值
					cP.setServerId(sP.getServerId());
					if (cP.getUpdateTime() > sP.getUpdateTime()) {
						// 本地记录较新, 保留同步状态
					} else {
						copyFields(cP, sP);
						cP.setSynchroState("synchronized");
					}
					mergedPois.add(cP);
				}
			}
		} else if ("delete".equals(synchroState)) {
			if (serverState == REQUEST_DONE) {
				mergedPois.add(cP);
			} else {
				// A deletion the server lacks needs no request, so it is marked none and skipped
				// by classifyPois.
				if (sP == null) {
					cP.setServerId("");
					cP.setSynchroState("none");
					mergedPois.add(cP);
				} else {
					// 选用最新的记录作为基准值
					cP.setServerId(sP.getServerId());
					// A server copy as new as the local deletion, or newer, restores the record as
					// synchronized.
					if (cP.getUpdateTime() > sP.getUpdateTime()) {
						// 本地记录较新, 保留同步状态
					} else {
						copyFields(cP, sP);
						cP.setSynchroState("synchronized");
					}
					mergedPois.add(cP);
				}
			}
		}
	}

	/**
	 * Returns false here, so execute always uploads and finish stores the server count.
	 */
	boolean isLocalOnly() {
		return false;
	}

	public void finish() {
		// Every merged record is written back, including server-only ones and those marked none or
		// delete.
		for (Poi poi : mergedPois) {
			syncRemote(poi);
		}
		// A zero limit or count and a "0" timestamp are treated as absent and leave the stored
		// values alone.
		if (limit > 0) {
			setLimit(limit);
		}
		if (serverCount > 0 && !isLocalOnly()) {
			setServerCount(serverCount);
		}
		if (!"0".equals(timespan)) {
			setTimespan(timespan);
		}
		execute();
	}

	public void mergeServerPois() {
		// localPois is non-null here because execute merges only after isLocalLoaded passes.
		for (int i = 0; i < localPois.size(); i++) {
			Poi localPoi = localPois.get(i);
			Poi serverPoi = null;
			if (serverPois != null) {
				// The scan has no break, so when several server records match, the last one is
				// used.
				for (int j = 0; j < serverPois.size(); j++) {
					final Poi poi = serverPois.get(j);
					if (isSamePoi(localPoi, poi)) {
						serverPoi = poi;
					}
				}
			}
			applyStrategy(localPoi, serverPoi);
		}
		// serverPois can still be null after a 1202 or 1203 reply whose body failed to parse.
		if (serverPois != null) {
			for (int i = 0; i < serverPois.size(); i++) {
				Poi serverPoi = serverPois.get(i);
				serverPoi.setSynchroState("synchronized");
				serverPoi.setServerToClient(true);
				mergedPois.add(serverPoi);
			}
		}
		classifyPois();
		execute();
	}

	@Override
	protected void execute() {
		// Each stage advances stage before calling its step, since fetch, loadLocal,
		// mergeServerPois, uploadData and finish call execute() again.
		switch (stage) {
			// loadLocal re-enters execute at stage 1, which merges only once both states are
			// acceptable, so whichever of the two reports last moves the run on.
			case 0: {
				stage++;
				fetch();
				loadLocal();
				break;
			}
			case 1: {
				// A failure is reported only after both sides have reported, and the stage stays
				// at 1. SYNC_FORBIDDEN from a 401 or 403 fetch gives SYNC_ERROR; any other
				// negative state gives SYNC_FAILED.
				if (localState != LOAD_NONE && serverState != LOAD_NONE) {
					if (localState < LOAD_NONE || serverState < LOAD_NONE) {
						if (serverState == SYNC_FORBIDDEN) {
							setResult(SYNC_ERROR);
							notifyChanged(this);
						} else {
							setResult(SYNC_FAILED);
							notifyChanged(this);
						}
						break;
					}
				}

				if (isServerOk() && isLocalLoaded()) {
					stage++;
					mergeServerPois();
				}
				break;
			}
			case 2: {
				// 服务器端记录数-删除条数+新增条数
				diffCount = serverCount - deletePois.size() + addPois.size();
				if (isLocalOnly()) {
					stage++;
					execute();
				} else {
					stage++;
					uploadData();
				}
				break;
			}
			case 3: {
				stage++;
				// finish runs whatever the upload outcome, so merged records are written locally
				// even after a failed upload.
				finish();
				break;
			}
			case 4: {
				stage++;
				if (isLocalOnly()) {
					setResult(RESULT_SUCCESS);
					notifyChanged(this);
				} else {
					// SYNC_UNAUTHORIZED becomes SYNC_ERROR and every other failure SYNC_FAILED; a
					// successful or skipped upload reports UPLOAD_NONE, which is 0.
					if (uploadState < 0) {
						if (uploadState == SYNC_UNAUTHORIZED) {
							setResult(SYNC_ERROR);
							notifyChanged(this);
						} else {
							setResult(SYNC_FAILED);
							notifyChanged(this);
						}
					} else {
						setResult(UPLOAD_NONE);
						notifyChanged(this);
					}
				}
				break;
			}
		}
	}

	@Override
	protected void bindServerId(String index, String serverId) {
		// index must be the decimal position sent in uploadData; anything else throws
		// NumberFormatException.
		Poi poi = addPois.get(Integer.valueOf(index));
		// Marking it synchronized lets finish write it back with its new server id.
		poi.setServerId(serverId);
		poi.setSynchroState("synchronized");
	}

	@Override
	protected void removeDeleted() {
		// All queued deletions are cleared together, since the server reports one result for the
		// whole batch.
		for (Poi poi : deletePois) {
			poi.setSynchroState("none");
		}
	}

	@Override
	protected void markSynchronized(String serverId) {
		// An id not found in modifyPois is ignored.
		Poi poi = findByServerId(modifyPois, serverId);
		if (poi != null) {
			poi.setSynchroState("synchronized");
		}
	}
}

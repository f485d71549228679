/*
 * Runs one sync pass for a POI category as a staged state machine, advanced by repeated execute
 * calls. Stage 0 starts the server fetch and the local load. Stage 1 waits for both, then matches
 * local against server entries and sorts them into the inherited merged, add, modify and delete
 * lists. Stage 2 uploads unless the projected server count passes the limit, stage 3 writes
 * everything locally through submitPoi and saves preferences, and stage 4 sets the result and
 * notifies observers.
 */
package com.ellaza.android.sync.poi;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.Poi;

import java.util.List;

/* 加载本地和远程数据后的处理,服务器总条数上限,同步时间间隔更新*/
public abstract class PoiSyncTask extends BasePoiSync {

	/**
	 * Returns the first entry whose server id equals serverId, or null when none does.
	 */
	public static Poi findByServerId(List<Poi> pois, String serverId) {
		Poi serverPoi;
		for (int i = 0; i < pois.size(); i++) {
			serverPoi = pois.get(i);
			if (serverPoi.getServerId().equals(serverId)) {
				return serverPoi;
			}
		}
		return null;
	}

	public static void copyPoiFields(Poi p1, Poi p2) {
		p1.setNid(p2.getNid());
		p1.setName(p2.getName());
		p1.setLat(p2.getLat());
		p1.setLon(p2.getLon());
		p1.setCustomName(p2.getFitName());
		p1.setAddress(p2.getAddress());
		p1.setPhone(p2.getPhone());
		p1.setCity(p2.getCity());
		p1.setTypeName(p2.getTypeName());
		p1.setStation(p2.isStation());
		p1.setNaviLat(p2.getNaviLat());
		p1.setNaviLon(p2.getNaviLon());
		p1.setOftenAddressTrench(p2.getOftenAddressTrench());
		// Example: p1 at 300 and p2 at 200 keeps 300, while p1 at 100 and p2 at 200 gives 200.
		long p1UpdateTime = p1.getUpdateTime();
		long p2UpdateTime = p2.getUpdateTime();
		// keep the later of both update times
		if (p1UpdateTime <= p2UpdateTime) {
			p1UpdateTime = p2UpdateTime;
		}
		p1.setUpdateTime(p1UpdateTime);
	}

	/**
	 * Equal values do not count as reached; with limit 50, a diffCount of 50 gives false and 51
	 * gives true.
	 */
	boolean isLimitReached() {
		return diffCount > limit;
	}

	/**
	 * The matched server entry is removed first, so only server-only entries are left for
	 * matchLocalAndServerPois to add. When serverState is REQUEST_DONE, the server entry is
	 * ignored and the client state alone picks the pending list. Otherwise a missing server copy
	 * resets the entry to "none", and a present one lends its server id. An unknown state puts the
	 * entry in no list.
	 */
	public void classifyPoi(Poi cp, Poi sp) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, this.getClass().getSimpleName()
					+ ".strategy() cP=" + cp + ",sP=" + sp);
		}
		if (sp != null) {
			serverPois.remove(sp);
		}
		String clientState = cp.getSynchroState();
		if ("synchronized".equals(clientState)) {
			if (serverState == REQUEST_DONE) {
				mergedPois.add(cp);
			} else if (sp == null) {
				cp.setSynchroState("none");
				mergedPois.add(cp);
			} else {
				cp.setServerId(sp.getServerId());
				copyPoiFields(cp, sp);
				mergedPois.add(cp);
			}
		} else if ("add".equals(clientState)) {
			if (serverState == REQUEST_DONE) {
				// Unavailable additions go into no list, so finishSync never submits them.
				if (cp.isAvailable()) {
					addPois.add(cp);
				}
			} else if (sp == null) {
				if (cp.isAvailable()) {
					addPois.add(cp);
				}
			} else {
				cp.setServerId(sp.getServerId());
				copyPoiFields(cp, sp);
				cp.setSynchroState("synchronized");
				mergedPois.add(cp);
			}
		} else if ("modify".equals(clientState)) {
			if (serverState == REQUEST_DONE) {
				modifyPois.add(cp);
			} else if (sp == null) {
				// 修改状态上传至服务端时已删除
				cp.setSynchroState("none");
				mergedPois.add(cp);
			} else {
				cp.setServerId(sp.getServerId());
				modifyPois.add(cp);
			}
		} else if ("delete".equals(clientState)) {
			if (serverState == REQUEST_DONE) {
				deletePois.add(cp);
			} else if (sp == null) {
				cp.setSynchroState("none");
				mergedPois.add(cp);
			} else {
				cp.setServerId(sp.getServerId());
				deletePois.add(cp);
			}
		}
	}

	public void finishSync() {
		mergedPois.addAll(addPois);
		addPois.clear();
		mergedPois.addAll(modifyPois);
		modifyPois.clear();
		mergedPois.addAll(deletePois);
		deletePois.clear();
		for (Poi p : mergedPois) {
			submitPoi(p);
		}
		// The limit is saved whenever it is positive, but the server count and the sync time are
		// saved only while the limit is not exceeded; a timespan of "0" is never saved.
		if (limit > 0) {
			if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
				Log.i(LogTag.USER_CENTER,
						" -->> LimitSynchroTask.limitCount, LimitSynchroTask.limitCount = "
								+ limit);
			}
			setLimit(limit);
		}
		if (serverCount > 0 && !isLimitReached()) {
			setServerCount(serverCount);
		}
		if (!"0".equals(timespan)) {
			if (!isLimitReached()) {
				setTimespan(timespan);
			}
		}
		execute();
	}

	public void matchLocalAndServerPois() {
		Poi cp, sp;
		// The inner loop keeps the last server entry that isSamePoi accepts, not the first.
		for (int i = 0; i < localPois.size(); i++) {
			cp = localPois.get(i);
			sp = null;
			if (serverPois != null) {
				for (int j = 0; j < serverPois.size(); j++) {
					Poi p = serverPois.get(j);
					if (isSamePoi(cp, p)) {
						sp = p;
					}
				}
			}
			classifyPoi(cp, sp);
		}
		// Entries still here exist only on the server, so they are added as synchronized and
		// flagged as coming from the server.
		if (serverPois != null) {
			for (int i = 0; i < serverPois.size(); i++) {
				Poi p = serverPois.get(i);
				p.setSynchroState("synchronized");
				p.setServerToClient(true);
				mergedPois.add(p);
			}
		}
		onSyncComplete();
		execute();
	}

	@Override
	protected void execute() {
		switch( stage ) {
		case 0: // start loading
			stage++;
			fetch();
			loadLocal();
			break;
		case 1: // loading
			/*
			 * 本地和服务端都已返回且其中之一失败时,任务失败
			 */
			if (localState != LOAD_NONE && serverState != LOAD_NONE && (localState < LOAD_NONE || serverState < LOAD_NONE)) {
				// A forbidden server sync is a failure, and any other load error cancels the task;
				// in both cases stage stays 1.
				if (serverState == SYNC_FORBIDDEN) {
					setResult(RESULT_FAILED);
					notifyChanged(this);
				} else {
					setResult(RESULT_CANCELLED);
					notifyChanged(this);
				}
				return;
			}
			// Stage advances only once both sides are ready, so this case repeats on later execute
			// calls until then.
			if (isServerOk() && isLocalLoaded()) {
				stage++;
				matchLocalAndServerPois();
			}
			break;
		case 2: // upload unless the limit is reached
			// Modifications leave the count unchanged. Example: serverCount 50 with 2 deletions
			// and 5 additions gives 53; with limit 50 the upload is skipped and stage 3 runs at
			// once.
			diffCount = serverCount - deletePois.size() + addPois.size();
			if (isLimitReached()) {
				stage++;
				execute();
			} else {
				stage++;
				uploadData();
			}
			break;
		case 3: // submit
			stage++;
			finishSync();
			break;
		case 4: // report result
			stage++;
			if (isLimitReached()) {
				// 已达到同步上限，同步完成
				setResult(RESULT_SUCCESS);
				notifyChanged(this);
			} else {
				// A negative uploadState means the upload failed: SYNC_UNAUTHORIZED gives
				// RESULT_FAILED and anything else gives RESULT_CANCELLED, while a non-negative
				// value gives RESULT_NONE.
				if (uploadState < 0) {
					if (uploadState == SYNC_UNAUTHORIZED) {
						setResult(RESULT_FAILED);
						notifyChanged(this);
					} else {
						setResult(RESULT_CANCELLED);
						notifyChanged(this);
					}
				} else {
					setResult(RESULT_NONE);
					notifyChanged(this);
				}
			}
			break;
		}
	}

    /*新增数据上传成功：记录服务端标识，客户端设为同步状态*/
	@Override
	protected void bindServerId(String clientId, String serverId) {
		String id = clientId;
		// clientId is parsed as a decimal index into addPois, so "3" selects the fourth pending
		// addition.
		Poi p = addPois.get(Integer.valueOf(id));
		p.setServerId(serverId);
		p.setSynchroState("synchronized");
		mergedPois.add(p);
	}

    /*修改数据：客户端数据同步成功，客户端也设为同步状态*/
	@Override
	protected void markSynchronized(String serverId) {
		Poi p = findByServerId(modifyPois, serverId);
		if (p != null) {
			p.setSynchroState("synchronized");
			mergedPois.add(p);
		}
	}

    /*删除：客户端数据同步成功，使其状态为"none"*/
	@Override
	protected void removeDeleted() {
		for (Poi p : deletePois) {
			p.setSynchroState("none");
		}
	}

	private void onSyncComplete() {
	}

	protected abstract void submitPoi(Poi poi);

	protected abstract boolean isSamePoi(Poi p1, Poi p2);

}

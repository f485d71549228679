/*
 * Coordinates group navigation for the signed-in user. Each group action (create, join, resume,
 * modify, quit, dissolve, friend handling) goes to the group user manager along with a listener
 * object that gets the result, and this class then switches pages, plans routes and sets voice
 * playback around it. The current group, the group list and the per-group user lists live in that
 * manager; this controller keeps only the running, arrival, waiting-for-end-page and upload flags.
 * Location upload and user refresh repeat on the global handler every 3000 ms until leaveGroup
 * removes their callbacks. Several paths compare the car's distance to the group destination with
 * 200 and switch to the group end page when it is within that.
 */
package com.ellaza.android.controller;

import android.content.DialogInterface;
import android.graphics.Point;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.annotation.AspectTarget;
import com.ellaza.android.bean.ExitNaviConfig;
import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.bean.groupnavi.GroupNaviData;
import com.ellaza.android.bean.groupnavi.GroupNaviUser;
import com.ellaza.android.config.GroupRouteSettings;
import com.ellaza.android.config.NaviRecordPreferences;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.manager.group.DialogManager;
import com.ellaza.android.manager.group.GroupUserManager;
import com.ellaza.android.manager.group.GroupVoiceManager;
import com.ellaza.android.manager.overlay.CarPositionManager;
import com.ellaza.android.manager.ttsAudio.TtsAudioUtil;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.android.page.groupnavi.GroupEndPage;
import com.ellaza.android.page.groupnavi.GroupNaviPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.DeviceInfoUtil3;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.mapdal.NdsPoint;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Instances come only through getInstance, since the constructor is protected.
 */
@AspectTarget
public class GroupUserController {
	/**
	 * Delay before uploadLocationRunnable posts itself again.
	 */
	public static final int LOCATION_INTERVAL_MS = 3000;
	/**
	 * Sent with every location upload. handleIsArriveDes sets it to true once the end page is
	 * reached after waiting; leaveGroup and modifyDestination reset it.
	 */
	boolean arriveDes = false;
	/**
	 * 群组导航是否正在运行
	 */
	private boolean groupNaviRunning = false;
	/**
	 * Set by startRoute when the user already starts within 200 of the destination;
	 * handleIsArriveDes clears it the first time the end page is current.
	 */
	private boolean waitingForEndPage = false;
	/**
	 * Changed only through setNeedUpLoad and cleared by leaveGroup.
	 */
	boolean needUpLoad = false;
	/**
	 * 数据监听
	 */
	private WeakSuccinctListeners userDataListeners = new WeakSuccinctListeners();
	/**
	 * 上传时使用的时间
	 */
	long accumulatedUploadMs = 0;
	/**
	 * 上传自己的位置信息
	 */
	Runnable uploadLocationRunnable = new Runnable() {
		@Override
		public void run() {
			// uploadLocation checks the running flag and the current group itself, so this loop
			// keeps posting itself even when nothing is sent; only the removeCallbacks call in
			// leaveGroup stops it.
			uploadLocation();
			GlobalUtil.getHandler().postDelayed(this, LOCATION_INTERVAL_MS);
		}
	};
	public static final int RANK_INTERVAL_MS = 3000;
	public static final int UPLOAD_INTERVAL_MS = 3000;

	/**
	 * 更新群组所有用户信息
	 */
	Runnable updateUserRunnable = new Runnable() {
		@Override
		public void run() {
			// Returning here without posting again ends the refresh loop when no group is current;
			// the loop must be posted again to restart.
			if (getCurrentGroup() == null) {
				return;
			}
			updateGroupUserData();
			// Posts itself again, so group details reload every RANK_INTERVAL_MS while a group is
			// current.
			GlobalUtil.getHandler().postDelayed(this, RANK_INTERVAL_MS);
		}
	};

	/**
	 * Runs once and does not post itself again.
	 */
	Runnable prepareUploadRunnable = new Runnable() {
		@Override
		public void run() {
			if (getCurrentGroup() == null) {
				return;
			}
			// Passes null as the task, unlike enterGroup, which passes a GroupEnterHandler.
			prepareUploadLocal(null);
		}
	};

	/**
	 * Base for callbacks that listeners drive. Both dispatch methods set finished before they call
	 * the hook, so the task counts as done even if the hook throws.
	 */
	protected abstract class GroupNaviTask {
		public boolean finished = false;

		void dispatchChange(GroupChangeType result) {
			finished = true;
			onChange(result);
		}

		void dispatchFinish() {
			finished = true;
			onFinish();
		}

		abstract void onFinish();

		abstract void onChange(GroupChangeType result);
	}

	/**
	 * Result and change codes that the listeners and the SimpleListener callbacks of joinGroup and
	 * resumeGroupNavi receive.
	 */
	public static enum GroupChangeType {
		/** 修改群组名称 */
		NAME,
		/** 修改目的地 */
		DESTINATION,
		/** 解散群组 */
		BREAK_UP,
		/** 退出群组 */
		QUITE,
		/** 群组中用户信息修改 */
		USER_INFO_UPDATE,
		/** 群组已满 */
		GROUP_FULL,
		/** 已加入群组 */
		GROUP_HAS_JOINED,
		/** 群组已解散 */
		GROUP_HAS_DISSOLVED,
		/** 失败 */
		FAILED,
		/** 无结果 */
		NO_RESULT,
		/** 认证失败 */
		AUTHENTICATE_FAILED,
		/** 成功 */
		SUCCESS,
		/** 成功，并且您已经到达目的地 */
		SUCCESS_NOTIFY_SERVER_ARRIVED_DES,
		/** 错误 */
		ERROR,
	}

	private NetStatusManager netStatusManager = NetStatusManager
			.getInstance();
	private NetStatusManager.NetStatus netStatus = netStatusManager.getStatus();
	/**
	 * Created lazily by showReAuthenticateDialog and reused by every later call.
	 */
	private CustomDialog reAuthDialog = null;

	protected GroupUserController() {
	}

	public static GroupUserController getInstance() {
		return SingletonHolder.instance;
	}

	public static final class InstanceHolder {
		public static final GroupUserController INSTANCE = SingletonHolder.instance;
	}

	public static class SingletonHolder {
		/**
		 * The shared instance is the object held by NaviDataController's holder. It is assigned
		 * when this holder class is first used, so getInstance never builds an object of its own.
		 */
		public static GroupUserController instance = NaviDataController.InstanceHolder.INSTANCE;
	}

	public void setArriveDes(boolean arriveDes) {
		this.arriveDes = arriveDes;
	}

	/**
	 * 载入群组导航数据
	 */
	public void loadGroupNaviData(final boolean isNeedAuthenticate) {
		// The listener receives this controller and the authenticate flag and handles the loaded
		// data.
		GroupUserManager.InstanceHolder.instance.loadGroupNaviData(new GroupNaviDataListener(this, isNeedAuthenticate));
	}

	/**
	 * 更新好友
	 */
	public void loadFavorFriendList(final String groupId) {
		// The loading dialog is shown before the request is sent.
		LoadingDialogManager.show();
		GroupUserManager.InstanceHolder.instance.loadFavorFriendList(groupId, new LoadFavorFriendsListener(this));
	}

	public void startCycleGetRank() {
		// The first RefreshRunnable runs 500 ms after this call.
		GlobalUtil.getHandler().postDelayed(new RefreshRunnable(this), 500);
	}

	/**
	 * 获取所有用户的排名信息
	 */
	void getUserRank() {
		// Without a current group there is no group id to query, so no rank request is sent.
		if (getCurrentGroup() == null) {
			return;
		}
		String groupId = getCurrentGroup().getGroupId();
		String currUserId = LoginInfoManager.getInstance().getUserInfo()
				.getUserId();
		// The current user's id is sent along with the group id so the rank request is scoped to
		// that user.
		GroupUserManager.InstanceHolder.instance.fetchUserRank(groupId, currUserId,
				new RankCheckListener(this));
	}

	/**
	 * 创建群组
	 */
	public void createGroup(final Poi poi) {
		// A null destination is ignored and no callback fires.
		if (poi == null) {
			return;
		}
		GroupUserManager.InstanceHolder.instance.createGroup(poi,
				new CreateGroupListener(this, poi));
	}

	/**
	 * 恢复群组导航
	 */
	public void resumeGroupNavi(@NonNull final String groupId,
			final Listener.SimpleListener<GroupChangeType> listener) {
		if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
			Log.i(LogTag.GROUP_NAVI, "加入群组: " + groupId);
		}
		// The group id is used to load group info; ResumeGroupNaviListener reports the outcome to
		// the given listener.
		GroupUserManager.InstanceHolder.instance.loadGroupInfo(groupId,
				new ResumeGroupNaviListener(this, listener));
	}

	/**
	 * 加入群组
	 * 
	 * @param groupCode
	 *            群组号码
	 * @param listener
	 *            群组任务监听器
	 */
	public void joinGroup(@NonNull final String groupCode,
			final Listener.SimpleListener<GroupChangeType> listener) {
		if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
			Log.i(LogTag.GROUP_NAVI, "加入群组: " + groupCode);
		}
		// joinGroupByCode is passed the code; JoinGroupListener keeps the code and the caller's
		// listener, which may be null.
		GroupUserManager.InstanceHolder.instance.joinGroupByCode(groupCode,
				new JoinGroupListener(this, listener, groupCode));
	}

	/**
	 * 加入群组
	 */
	public void joinGroup(@NonNull final String groupCode) {
		if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
			Log.i(LogTag.GROUP_NAVI, "加入群组: " + groupCode);
		}
		// Same as the two-argument form with no result listener.
		joinGroup(groupCode, null);
	}

	/**
	 * 上报位置
	 */
	public void uploadLocation() {
		if (groupNaviRunning && getCurrentGroup() != null) {
			// Points with either coordinate at zero count as having no position and are skipped;
			// for example, x = 0 with any y is not uploaded.
			NdsPoint myPoint = CarPositionManager.getInstance().getMyPoint();
			// 中心点不处理
			if (myPoint.x != 0 && myPoint.y != 0) {
				if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
					Log.i(LogTag.GROUP_NAVI, "上传用户位置信息: " + myPoint);
				}
				// The private overload adds the elapsed time, the arrival flag and a
				// GroupNotifyListener.
				uploadLocation(getCurrentGroup().getGroupId(), getCurrentGroup().getGroupCode(),
						myPoint);
			}
		}
	}

	/**
	 * 重新加载群组和群用户信息
	 */
	public void updateGroupUserData() {
		if (getCurrentGroup() == null) {
			return;
		}
		// The WebSocket is retried before each detail reload, so every refresh cycle also tries to
		// restore the chat connection.
		ChatController.getInstance().attemptStartWebSocket();
		// GroupUsersUpdateListener receives the reloaded detail for the current group id.
		GroupUserManager.InstanceHolder.instance.loadGroupDetail(getCurrentGroup().getGroupId(),
				new GroupUsersUpdateListener(this));
	}

	/**
	 * 判断是否到达目的地（小于200m进入群导航结果页）
	 */
	void handleIsArriveDes() {
		// Returns early with no current group, because getGroupNaviUsers returns null in that
		// case.
		ArrayList<GroupNaviUser> groupNaviUsers = getGroupNaviUsers();
		String currUserId = LoginInfoManager.getInstance().getUserInfo()
				.getUserId();
		GroupNaviUser currGroupUser = null;
		if (groupNaviUsers == null) {
			return;
		}
		// Finds the signed-in user's entry; if the user is not in the list, nothing else happens.
		for (GroupNaviUser groupNaviUser : groupNaviUsers) {
			if (groupNaviUser.getUserid().equals(currUserId)) {
				currGroupUser = groupNaviUser;
				break;
			}
		}

		if (currGroupUser == null) {
			return;
		}
		// over is read before any page checks and later decides whether the end page refreshes.
		boolean over = currGroupUser.isOver();
		if (groupNaviUsers != null && !TextUtils.isEmpty(currUserId)) {
			// One-time step for users who started within 200: when the end page is on top, the
			// wait flag is cleared, and an active, running user is marked as arrived and uploaded
			// at once instead of waiting for the next cycle.
			if (waitingForEndPage
					&& BackStackManager.getInstance().getCurrent().getClass() == GroupEndPage.class) {
				waitingForEndPage = false;
				if (isCurrentUserActive() && groupNaviRunning) {
					getInstance().setArriveDes(true);
					getInstance().uploadLocation();
				}
			}
			// ok holds only when the end page is neither in the back stack nor on top, so the end
			// page is never opened twice.
			boolean ok = !BackStackManager.getInstance().hasPageClass(GroupEndPage.class)
					&& !(BackStackManager.getInstance().getCurrent().getClass() == GroupEndPage.class);
			if (ok
					&& !NaviStatus.NAVIGATING.isActive()) {
				// The 200 check runs only while the route browse page is in the stack or on top.
				if (BackStackManager.getInstance().hasPageClass(RouteBrowsePage.class)
						|| BackStackManager.getInstance().getCurrent().getClass() == RouteBrowsePage.class) {
					// For example, at 180 the end page opens; at 250 nothing happens and the next
					// cycle checks again.
					if (getDistanceToDest() <= 200) {
						GroupEndPage groupEndPage = new GroupEndPage();
						// The end page refreshes only while group navigation runs and this user
						// has not finished.
						boolean enable = groupNaviRunning && !over;
						if (enable) {
							groupEndPage.getPageData().setNeedRefresh(true);
						} else {
							groupEndPage.getPageData().setNeedRefresh(false);
						}
						// Pops the back stack with the same tag arguments that the other end-page
						// paths use, then pushes the end page.
						BackStackManager.getInstance().beginTransaction()
								.backAndSkipTag(18, 2)
								.go(groupEndPage, -100)
								.commit();
					}
				} else {
					if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
						Log.d(LogTag.GROUP_NAVI, "在结果页，不进行小于200m判定");
					}
				}
			} else {
				if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
					Log.d(LogTag.GROUP_NAVI, "在结果页，不进行小于200m判定");
				}
			}
		}
	}

	/**
	 * 上传用户位置
	 * 
	 * @param groupId
	 *            群组编号
	 * @param groupCode
	 *            群组代码
	 * @param poi
	 *            用户位置
	 */
	private void uploadLocation(final String groupId, final long groupCode, final NdsPoint poi) {
		// Adds a fixed 3000 per call, whatever time has really passed; after three uploads the
		// value sent is 9000.
		accumulatedUploadMs += 3000;
		GroupUserManager.InstanceHolder.instance.uploadLocation(groupId, groupCode, accumulatedUploadMs,
				poi.toPoint(), arriveDes, new GroupNotifyListener(this));
	}

	void sendUserDataListener() {
		// Notifies every listener still held in the weak listener set.
		userDataListeners.conveyEvent();
	}

	public void addUserDataSuccessListener(Listener.SuccinctListener listener) {
		this.userDataListeners.add(listener);
	}

	/**
	 * 从群组列表中清除群组
	 */
	public void removeGroup(String groupId) {
		// Edits the manager's list in place and removes only the first matching entry; an unknown
		// id changes nothing.
		ArrayList<GroupBean> groups = GroupUserManager.InstanceHolder.instance.getGroupList();
		Iterator<GroupBean> iterator = groups.iterator();
		while (iterator.hasNext()) {
			GroupBean bean = iterator.next();
			if (bean.getGroupId().equals(groupId)) {
				iterator.remove();
				break;
			}
		}
	}

	void prepareUploadLocal(final GroupNaviTask groupNaviTask) {
		// Needs a current group, because getGroupId is called on it; the runnable checks this, and
		// enterGroup sets the group first.
		GroupUserManager.InstanceHolder.instance.notifyUploadPrepared(
				getCurrentGroup().getGroupId(), new GroupRefreshListener(this, groupNaviTask));
	}

	/**
	 * 进入群组
	 * 
	 * @param group
	 *            群组
	 */
	public void enterGroup(final GroupBean group) {
		enterGroup(group, false);
	}

	/**
	 * 进入群组
	 * 
	 * @param group
	 *            群组
	 * @param isFristCreate
	 *            是否为刚建完群组的用户
	 */
	void enterGroup(final GroupBean group, final boolean isFristCreate) {
		// The current group must be set before prepareUploadLocal, which reads it.
		setCurrGrooup(group);
		// Removing and then inserting at index 0 moves the group to the front; a group not yet in
		// the list is simply added at the front.
		getGroupList().remove(group);
		getGroupList().add(0, group);
		// GroupEnterHandler receives the prepare result and carries the first-create flag onward.
		prepareUploadLocal(new GroupEnterHandler(this, group, isFristCreate));
	}

	public void enterGroupByPushMsg() {
	}

	/**
	 * 退出群组
	 */
	public void leaveGroup() {
		if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
			Log.i(LogTag.GROUP_NAVI, "退出群组: " + getCurrentGroup().toString());
		}
		// All flags are reset first, so uploads that are already queued see the group as stopped.
		this.arriveDes = false;
		this.waitingForEndPage = false;
		// Must run before the current group is cleared below, since it reads the group id.
		if (GroupRouteSettings.isAutoPlay(getCurrentGroup()
				.getGroupId())) {
			VoiceController.getInstance().autoPlay(false);
		}
		// 关闭语音播放
		if (VoiceController.getInstance().getCurrPlayVoice() != null) {
			VoiceController.getInstance().stopPlay(true);
		}
		this.groupNaviRunning = false;
		this.needUpLoad = false;
		// Removes all three handler loops; without this, refresh and upload would keep running
		// after leaving.
		GlobalUtil.getHandler().removeCallbacks(uploadLocationRunnable);
		GlobalUtil.getHandler().removeCallbacks(updateUserRunnable);
		GlobalUtil.getHandler().removeCallbacks(prepareUploadRunnable);
		setCurrGrooup(null);
		// Clears the user lists of every group, not just the one being left.
		GroupUserManager.getInstance().getGroupUsersMap().clear();
		GroupVoiceManager.getInstance()
				.resetBreakTime();
		GroupUserManager.getInstance().resetNaviProgress();
		// The whole module is torn down only when the group navigation page is not in the back
		// stack.
		if (!BackStackManager.getInstance().hasPageClass(GroupNaviPage.class)) {
			leaveGroupNavi();
		}
		if (NaviStatus.GROUP_NAVI.isActive()) {
			NaviController.InstanceHolder.instance.setGroupMode(false);
		}
	}

	/**
	 * @param groupId
	 * @param desName
	 */
	public void recordLastUnFinishGroup(String groupId, String desName) {
		// Read back by getLastGroupCode, which restoreRoutePlan checks.
		GroupRouteSettings.setUnfinishGroupId(groupId);
		GroupRouteSettings.setUnfinishGroupDesName(desName);
	}

	public void setNaviVoiceSwitch(boolean on) {
		// isGroupNaviActive returns this same enabled flag, so turning voice off also makes that
		// check false.
		GroupUserManager.InstanceHolder.instance.setEnabled(on);
		if (on) {
			TtsAudioUtil.restoreVolume();
		} else {
			TtsAudioUtil.muteVolume();
		}
	}

	/**
	 * 退出群组导航模块
	 */
	public void leaveGroupNavi() {
		// The WebSocket is stopped before the manager clears its state.
		ChatController.getInstance().stopWebSocket();
		GroupUserManager.InstanceHolder.instance.clear();
		if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
			Log.i(LogTag.GROUP_NAVI, "退出群组导航模块...");
		}
	}

	/**
	 * 开始路线规划
	 */
	void startRoute(final GroupBean group, final boolean isFristCreate) {
		// The destination is built from the group's coordinates and name; the start is the current
		// position.
		Poi poi = new Poi();
		poi.setLat(group.getLat());
		poi.setLon(group.getLon());
		poi.setName(group.getDestName());
		RoutePoisInfo routePoisInfo = NaviManager.getInstance()
				.getRoutePoisInfo();
		routePoisInfo.setEndPoi(poi);
		routePoisInfo.setAutoNaviMode(0);
		routePoisInfo.setStartPoi(LocationController.InstanceHolder.instance.getMyPoint());
		routePoisInfo.setHomeOrCompanyOrTmcRoute(true);
		if (Log.isLoggable(LogTag.ROUTE, Log.VERBOSE)) {
			Log.d(LogTag.ROUTE, "群组导航开始路线规划 >>>beginRoute");
		}
		// The group becomes current before the distance check so later cycles can read it.
		setCurrGrooup(group);
		NaviController.InstanceHolder.instance.setGroupMode(true);
		// Already within 200: the end page opens without refresh, and waitingForEndPage lets
		// handleIsArriveDes report arrival once that page is on top.
		if (getDistanceToGroup(group) <= 200) {
			GroupEndPage page = new GroupEndPage();
			page.getPageData().setNeedRefresh(false);
			waitingForEndPage = true;
			PageManager.go(page);
		} else {
			waitingForEndPage = false;
			// Otherwise the route is planned with a route browse page, and
			// RouteBrowseDataOperation receives the first-create flag.
			NaviConfig naviConfig = NaviConfig.getConfigInstance(new RouteBrowsePage());
			naviConfig.setOperation(new RouteBrowseDataOperation(this, isFristCreate));
			RouteManager.getInstance().navigationRoute(naviConfig);
		}
		if (GroupRouteSettings.isAutoPlay(group.getGroupId())) {
			VoiceController.getInstance().autoPlay(true);
		}
		if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
			Log.i(LogTag.GROUP_NAVI, "进入导航群组: " + group.toString());
		}
	}

	/**
	 * 恢复群导航并开始路线规划
	 * 
	 * @param group
	 *            群组
	 */
	void resumeNaviStartRoute(final GroupBean group) {
		// Unlike startRoute, this does not set the current group, yet getDistanceToDest below
		// reads it, so a current group must already be set.
		Poi poi = new Poi();
		poi.setLat(group.getLat());
		poi.setLon(group.getLon());
		poi.setName(group.getDestName());
		RoutePoisInfo routePoisInfo = NaviManager.getInstance()
				.getRoutePoisInfo();
		routePoisInfo.setEndPoi(poi);
		routePoisInfo.setAutoNaviMode(0);
		routePoisInfo.setStartPoi(LocationController.InstanceHolder.instance.getMyPoint());
		routePoisInfo.setHomeOrCompanyOrTmcRoute(true);
		if (Log.isLoggable(LogTag.ROUTE, Log.VERBOSE)) {
			Log.d(LogTag.ROUTE, "群组导航开始路线规划 >>>beginRoute");
		}

		// No page is given; NaviExitOperation is attached to the config.
		NaviConfig naviConfig = NaviConfig.getConfigInstance(null);
		naviConfig.setOperation(new NaviExitOperation(this));

		if (GroupRouteSettings.isAutoPlay(group.getGroupId())) {
			VoiceController.getInstance().autoPlay(true);
		}

		if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
			Log.i(LogTag.GROUP_NAVI, "进入导航群组: " + group.toString());
		}
		NaviController.InstanceHolder.instance.setGroupMode(true);
		// Within 200 the end page opens with refresh on, instead of planning a route.
		if (getDistanceToDest() <= 200) {
			GroupEndPage page = new GroupEndPage();
			page.getPageData().setNeedRefresh(true);
			BackStackManager.getInstance().beginTransaction()
					.go(page, -100)
					.commit();
		} else {
			RouteManager.getInstance().navigationRoute(naviConfig);
		}
	}

	/**
	 * 修改群组，上传群组信息到服务器
	 * 
	 * @param group
	 *            群组
	 * @param modifyDestination
	 *            标志修改目的地
	 * @param isQuit
	 *            是否退出
	 */
	public void modifyGroup(@NonNull final GroupBean group, final boolean modifyDestination, final boolean isQuit) {
		// A missing id is only logged; the update is still sent.
		if (group.getGroupId() == null && Log.isLoggable(LogTag.GROUP_NAVI, Log.INFO)) {
			Log.w(LogTag.GROUP_NAVI, "修改群组数据出错: " + group);
		}
		GroupUserManager.InstanceHolder.instance.updateGroup(
				group, new GroupLocationListener(this, group, modifyDestination));
	}

	/**
	 * 处理修改终点后事件
	 * 
	 * @param end
	 *            新的终点
	 */
	void handleModefyDesPageLogic(final Poi end) {
		// Reads the current group's coordinates, which modifyDestination has already changed.
		// Within 200, navigation ends, or the end page opens if not navigating.
		if (getDistanceToDest() <= 200) {
			if (NaviStatus.NAVIGATING.isActive()) {
				NaviController.InstanceHolder.instance.exitOrFinishSafe(true);
			} else {
				final GroupEndPage groupEndPage = new GroupEndPage();
				groupEndPage.getPageData().setNeedRefresh(true);
				BackStackManager.getInstance().beginTransaction()
						.backAndSkipTag(18, 2)
						.go(groupEndPage, -100).commit();
			}
			return;
		}
		// Far away while navigating: only the end point changes, and the running navigation is
		// left as it is.
		if (NaviStatus.NAVIGATING.isActive()) {
			RouteManager.getInstance().setEndPoi(end);
			return;
		}
		// Far away and not navigating: a new route is planned with RouteBrowseOpenOperation.
		NaviConfig config = NaviConfig.getConfigWithOperation(null, new RouteBrowseOpenOperation(
				this));
		RouteManager.getInstance().setEndPoiAndNavigate(end, config);
	}

	/**
	 * 修改目的地
	 * 
	 * @param destName
	 *            目的地名称
	 * @param lat
	 *            目的地纬度
	 * @param lon
	 *            目的地经度
	 */
	public void modifyDestination(final String destName, final int lat, final int lon) {
		// The group is changed in place before handleModefyDesPageLogic because the distance check
		// reads these fields.
		final GroupBean group = getInstance().getCurrentGroup();
		if (group == null) {
			return;
		}
		group.setDestName(destName);
		group.setLat(lat);
		group.setLon(lon);

		Poi end = new Poi();
		Log.d(LogTag.GROUP_NAVI, "lat ->" + lat);
		Log.d(LogTag.GROUP_NAVI, "lon ->" + lon);
		end.setLat(lat);
		end.setLon(lon);
		end.setName(group.getDestName());

		// Cleared so that later uploads do not report arrival at the old destination.
		arriveDes = false;
		handleModefyDesPageLogic(end);
		// 更新群组状态
		EventManager.getInstance().sendToCycle(
				R.id.event_group_info_change);
	}

	/**
	 * 修改群组名称
	 * 
	 * @param groupName
	 *            群组名称
	 */
	public void modifyGroupName(final String groupName) {
		// Needs a current group; this changes only local data and sends the change event.
		getCurrentGroup().setGroupName(groupName);
		EventManager.getInstance().sendToCycle(
				R.id.event_group_info_change);
	}

	/**
	 * 将指定用户移除群组
	 * 
	 * @param removeUserIds
	 *            被移除的用户编号
	 */
	public void removeGroupUser(final String[] removeUserIds) {
		if (getCurrentGroup() == null && Log.isLoggable(LogTag.GROUP_NAVI, Log.INFO)) {
			Log.w(LogTag.GROUP_NAVI, "修改群组数据出错: ");
		}
		// RemoveUsersListener keeps the removed ids for its callback.
		GroupUserManager.InstanceHolder.instance.removeGroupUsers(
				getCurrentGroup().getGroupId(), removeUserIds,
				new RemoveUsersListener(this, removeUserIds));
	}

	/**
	 * 退出群组
	 */
	public void quitGroup() {
		if (getCurrentGroup() == null) {
			if (Log.isLoggable(LogTag.GROUP_NAVI, Log.INFO)) {
				Log.w(LogTag.GROUP_NAVI, "修改群组数据出错: ");
			}
			// Without a group the loading dialog is dismissed here, since no listener will run.
			LoadingDialogManager.dismiss();
			return;
		}
		GroupUserManager.InstanceHolder.instance.quitGroup(getCurrentGroup().getGroupId(),
				new ExitGroupListener(this));
	}

	public void favorFriend(final String friendId) {
		GroupUserManager.InstanceHolder.instance.removeFavorFriend(friendId, new FavorUsersListener(this));
	}

	public void unFavorFriend(final String[] unFavorUserIds) {
		GroupUserManager.InstanceHolder.instance.unFavorFriends(unFavorUserIds, new UnfavorUsersListener(this));
	}

	public void sendInviteMsgToFriend(final String[] unFavorUserIds) {
		if (getCurrentGroup() == null) {
			// Same dismissal as in quitGroup when there is no current group.
			LoadingDialogManager.dismiss();
			return;
		}
		GroupUserManager.InstanceHolder.instance.inviteFriendsToGroup(
				getCurrentGroup().getGroupId(), unFavorUserIds,
				new InviteUsersListener(this));
	}

	public void renameFavorFriend(@NonNull final String id, final String name) {
		// The loading dialog is shown before the request; RemarkSetListener receives the result.
		LoadingDialogManager.show();
		GroupUserManager.InstanceHolder.instance.updateFavorFriendNote(id, name,
				new RemarkSetListener(this));
	}

	/**
	 * 解散群组
	 */
	public void dissolveGroup() {
		if (getCurrentGroup() == null) {
			if (Log.isLoggable(LogTag.GROUP_NAVI, Log.INFO)) {
				Log.w(LogTag.GROUP_NAVI, "修改群组数据出错: ");
			}
			LoadingDialogManager.dismiss();
			return;
		}
		// DissolveGroupListener receives the result of the dissolve request.
		GroupUserManager.InstanceHolder.instance.dissolveGroup(getCurrentGroup().getGroupId(),
				new DissolveGroupListener(this));
	}

	/**
	 * 群组解散后释放数据，返回群组列表
	 */
	void groupBreakUp(final String groupId, final boolean isManual) {
		// The list entry and cached data are removed first. The group is left only when neither
		// the route browse page nor the end page is in the stack; isManual false also shows the
		// owner-released message.
		removeGroup(groupId);
		deleteGroupData(groupId);
		if (!BackStackManager.getInstance().hasPageClass(RouteBrowsePage.class)
				&& !BackStackManager.getInstance().hasPageClass(GroupEndPage.class)) {
			leaveGroup();
			NaviController.InstanceHolder.instance.quitNaviRelatedStatus();
		}
		BackStackManager.getInstance().beginTransaction()
				.backAndSkipTag(18, 2)
				.commit();
		if (!isManual) {
			DialogManager.getInstance().showDialog(GlobalUtil.getResources().getString(R.string.tip_group_owner_release));
		}
	}

	/**
	 * 被移出群组或群组被解散时的提醒
	 */
	public void removedOrGroupDissolve(String msg) {
		if (getCurrentGroup() == null && Log.isLoggable(LogTag.GROUP_NAVI, Log.INFO)) {
			Log.w(LogTag.GROUP_NAVI, "修改群组数据出错: ");
		}
		if (!NaviStatus.NAVIGATING.isActive()) {
			// Not navigating: cleans up at once, pops back and shows msg.
			String groupId = getCurrentGroup().getGroupId();
			removeGroup(groupId);// 清除群组
			deleteGroupData(groupId);
			BackStackManager.getInstance().beginTransaction()
					.backAndSkipTag(18, 2)
					.commit();
			DialogManager.getInstance().showDialog(msg);
		} else {
			// 导航中先强制退出导航
			ExitNaviConfig exitConfig = ExitNaviConfig.getForceExitConfigInstance(true);
			exitConfig.setOperation(new LeaveGroupWithIdOperation(this, msg));
			NaviController.InstanceHolder.instance.exitNaviWithConfig(exitConfig);
		}
	}

	public void forceStopGroupNavi(String message) {
		// Same split as removedOrGroupDissolve, but no group data is removed here.
		if (!NaviStatus.NAVIGATING.isActive()) {
			BackStackManager.getInstance().beginTransaction()
					.backAndSkipTag(18, 2)
					.commit();
			DialogManager.getInstance().showDialog(message);
		} else {
			ExitNaviConfig exitConfig = ExitNaviConfig.getForceExitConfigInstance(true);
			exitConfig.setOperation(new LeaveGroupOperation(this, message));
			NaviController.InstanceHolder.instance.exitNaviWithConfig(exitConfig);
		}
	}

	void setCurrGrooup(GroupBean group) {
		// The manager holds the current group; every getCurrentGroup call reads it back from
		// there.
		GroupUserManager.InstanceHolder.instance.setCurrentGroup(group);
	}

	/**
	 * 退出时，清除缓存
	 * <p>
	 * <ol>
	 * <li>清理自动播报状态</li>
	 * <li>清理群组语音文件</li>
	 * </ol>
	 */
	public void deleteGroupData(String groupId) {
		// Removes the auto-play setting and the voice files for this group id.
		GroupRouteSettings.removeAutoPlay(groupId);
		GroupVoiceManager.getInstance()
				.clearGroupVoiceFiles(groupId);
	}

	public void showReAuthenticateDialog(DialogInterface.OnClickListener confirmListener,
			DialogInterface.OnClickListener cancelListener) {
		// Title and button texts are set only when the dialog is created. A null listener keeps
		// the one from the previous call.
		if (reAuthDialog == null) {
			reAuthDialog = new CustomDialog(GlobalUtil.getMainActivity());
			reAuthDialog.setTitle(R.string.mapbar_prompt);
			reAuthDialog.setTitleId(R.string.user_token_error);
			reAuthDialog.setCancelText("取 消");
			reAuthDialog.setConfirmText("重新登录");
		}
		if (confirmListener != null) {
			reAuthDialog.setConfirmListener(confirmListener);
		}
		if (cancelListener != null) {
			reAuthDialog.setCancelListener(cancelListener);
		}
		// Avoids showing the same dialog twice.
		if (!reAuthDialog.isShowing()) {
			reAuthDialog.show();
		}
	}

	/**
	 * 路线规划失败，进入群导航结果页
	 */
	public void routeFailed() {
		DebugToast.showToastRes(R.string.group_dest_point_uneable_msg);
		GroupEndPage page = new GroupEndPage();
		page.getPageData().setNeedRefresh(false);
		// Navigating: force-exit, then ShowGroupEndOperation shows the page. On the group
		// navigation page the page is pushed directly; anywhere else the stack is popped first.
		if (NaviStatus.NAVIGATING.isActive()) {
			ExitNaviConfig exitConfig = ExitNaviConfig.getForceExitConfigInstance(true);
			exitConfig.setOperation(new ShowGroupEndOperation(this, page));
			NaviController.InstanceHolder.instance.exitNaviWithConfig(exitConfig);
		} else if (BackStackManager.getInstance().getCurrent().getClass() == GroupNaviPage.class) {
			PageManager.go(page);
		} else {
			BackStackManager.getInstance().beginTransaction()
					.backAndSkipTag(18, 2)
					.go(page, -100)
					.commit();
		}
	}

	public void setNeedUpLoad(boolean needUpLoad) {
		this.needUpLoad = needUpLoad;
	}

	public void setHasOwnerModifyDesFlag(boolean hasOwnerModifyDesFlag) {
		// Writes groupNaviRunning, the flag that decides both location upload and end-page
		// refresh.
		this.groupNaviRunning = hasOwnerModifyDesFlag;
	}

	public boolean isNeedUpLoad() {
		return needUpLoad;
	}

	public GroupBean getCurrentGroup() {
		return GroupUserManager.InstanceHolder.instance.getCurrentGroup();
	}

	/**
	 * 通过ID查询组
	 * 
	 * @return
	 */
	public GroupBean findGroupById(String groupId) {
		ArrayList<GroupBean> groupList = getGroupList();
		// Returns the first group with a matching id, or null; groupId must not be null.
		for (GroupBean bean : groupList) {
			if (groupId.equals(bean.getGroupId())) {
				return bean;
			}
		}
		return null;
	}

	public ArrayList<GroupBean> getGroupList() {
		return GroupUserManager.InstanceHolder.instance.getGroupList();
	}

	public GroupNaviUser findGroupUser(final String groupId, final String userId) {
		ArrayList<GroupNaviUser> groupNaviUsers = getGroupNaviUsers();
		// Both group id and user id must match; null if none does.
		for (GroupNaviUser groupNaviUser : groupNaviUsers) {
			if (groupId
					.equals(groupNaviUser.getGroupId())
					&& userId
							.equals(groupNaviUser.getUserid())) {
				return groupNaviUser;
			}
		}
		return null;
	}

	public ArrayList<GroupNaviUser> getGroupNaviUsers() {
		if (getCurrentGroup() == null) {
			return null;
		}

		// An empty list is created and stored on first access, so callers get null only when no
		// group is current.
		ArrayList<GroupNaviUser> users = GroupUserManager.InstanceHolder.instance.getGroupUsersMap().get(getCurrentGroup().getGroupId());
		if (users == null) {
			users = new ArrayList<GroupNaviUser>();
			GroupUserManager.InstanceHolder.instance.getGroupUsersMap().put(getCurrentGroup().getGroupId(), users);
		}
		return users;
	}

	/**
	 * 获得上次进入的群组编号
	 * 
	 * @return
	 */
	public String getLastGroupId() {
		return GroupRouteSettings.getUnfinishGroupDesName();
	}

	public String getLastGroupCode() {
		// Returns the group id stored by recordLastUnFinishGroup.
		return GroupRouteSettings.getUnfinishGroupId();
	}

	public GroupNaviData getGroupNaviData() {
		return GroupUserManager.InstanceHolder.instance.getNaviData();
	}

	/**
	 * 用户是否在群组中
	 */
	public boolean isGroupNaviActive() {
		return GroupUserManager.InstanceHolder.instance.isEnabled();
	}

	/**
	 * 验证 当前用户是否在群组中
	 */
	public boolean isCurrentUserActive() {
		// False when no group is current. True when the user is in the list and not over, and also
		// when the user is not listed at all.
		ArrayList<GroupNaviUser> groupNaviUsers = getInstance().getGroupNaviUsers();
		if (groupNaviUsers == null) {
			return false;
		}
		String currUserId = LoginInfoManager.getInstance().getUserInfo().getUserId();
		for (GroupNaviUser groupNaviUser : groupNaviUsers) {
			if (currUserId.equals(groupNaviUser.getUserid())) {
				if (groupNaviUser.isOver()) {
					return false;
				}
			}

		}
		return true;
	}

	/**
	 * 恢复上次未完成的群组路线
	 */
	public boolean restoreRoutePlan() {
		// All four checks must pass (a stored group, a last route, GPS on and a saved file); then
		// the result comes from loading the saved plan.
		boolean ok = !TextUtils.isEmpty(getLastGroupCode()) && NaviRecordPreferences.hasLastNaviRoad()
				&& DeviceInfoUtil3.isGpsEnabled() && RoutePoisInfo.saveFile.exists();
		if (ok) {
			return NaviManager.getInstance().getRoutePoisInfo().loadRoutePlanInfo();
		}
		return ok;
	}

	private long getDistanceToDest() {
		GroupBean group = getInstance().getCurrentGroup();
		// The group's lon and lat become the x and y of a Point and are compared with the car
		// position; a current group is required.
		return GISUtils.calculateDistance(
				new Point(group.getLon(), group.getLat()), CarPositionManager
						.getInstance().getMyPoint().toPoint());
	}

	private long getDistanceToGroup(GroupBean group) {
		// Same distance, but for the group passed in, so startRoute can use it before the group is
		// current.
		return GISUtils.calculateDistance(
				new Point(group.getLon(), group.getLat()), CarPositionManager
						.getInstance().getMyPoint().toPoint());
	}
}

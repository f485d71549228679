/*
 * Keeps the client-side state for group navigation and fills it from the group server through one
 * shared instance. That state covers the group list, each group's member list, favoured friends,
 * chat avatars and names, the current group, the user's arrival rank and the last navigation
 * progress. Each public operation hands a JsonResponseHandler to HttpClient's thread pool. Its
 * prepareRequest adds the terminalType and login token headers and the parameters or JSON body,
 * and its callbacks parse the reply, update the shared fields and report a GroupChangeType to the
 * listener. loadGroupInfo has to set currentGroup before loadGroupDetail can refresh members or
 * detect destination changes, and uploadLocation's arrival upload relies on progress captured by
 * earlier uploads.
 */
package com.ellaza.android.manager.group;

import static com.ellaza.android.controller.GroupUserController.GroupChangeType.ERROR;
import static com.ellaza.android.controller.GroupUserController.GroupChangeType.FAILED;
import static com.ellaza.android.controller.GroupUserController.GroupChangeType.SUCCESS;
import static com.ellaza.android.controller.GroupUserController.GroupChangeType.SUCCESS_NOTIFY_SERVER_ARRIVED_DES;
import static com.ellaza.android.controller.GroupUserController.GroupChangeType.USER_INFO_UPDATE;

import android.graphics.Point;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ellaza.android.bean.groupnavi.ChatUserInfoBean;
import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.bean.groupnavi.GroupFavorFriendBean;
import com.ellaza.android.bean.groupnavi.GroupNaviData;
import com.ellaza.android.bean.groupnavi.GroupNaviUser;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.GroupUserController.GroupChangeType;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.http.HttpClient;
import com.ellaza.android.http.HttpError;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.Listener.SimpleListener;
import com.ellaza.android.mapbarmap.util.listener.Listener.SuccinctListener;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.user.UserInfoManager;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.net.JsonResponseHandler;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.UrlConfig;
import com.ellaza.android.util.login.UserInfo;
import com.ellaza.navi.RouteBase;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupUserManager {

	/**
	 * Member lists keyed by group id. updateGroupUsers writes only the entry for currentGroup's
	 * id, and it refills the same list object in place, so callers holding the list from this map
	 * see each refresh.
	 */
	private HashMap<String, ArrayList<GroupNaviUser>> groupUsersMap = new HashMap<String, ArrayList<GroupNaviUser>>();
	/**
	 * The getter returns this live list. Joins and creates insert at index 0, so the newest group
	 * comes first. loadGroupNaviData replaces the whole contents in the server's order.
	 */
	private ArrayList<GroupBean> groupList = new ArrayList<GroupBean>();
	/**
	 * Created on first use by getFavorFriends or loadFavorFriendList, and refilled only when a
	 * friend-list reply carries a data array.
	 */
	private ArrayList<GroupFavorFriendBean> favorFriends;
	/**
	 * Created on the first successful loadGroupNaviData and set back to null by clear().
	 */
	private GroupNaviData naviData;
	/**
	 * Set by loadGroupInfo or setCurrentGroup. Without it, updateGroupUsers and fetchUserRank skip
	 * their parsing. updateDestination edits this object in place when the server reports a new
	 * destination or name.
	 */
	private GroupBean currentGroup;
	/**
	 * A 1-based finishing position, where 0 means no rank known. fetchUserRank resets it to 0
	 * whenever it builds a request.
	 */
	private int userRank = 0;

	/**
	 * Avatar and name per user id, taken from member refreshes. Later refreshes overwrite entries,
	 * and clear() leaves this map as it is.
	 */
	private HashMap<String, ChatUserInfoBean> chatUserInfos = new HashMap<String, ChatUserInfoBean>();

	/**
	 * Only read and written through isEnabled and setEnabled in this class.
	 */
	private boolean enabled = true;

	/**
	 * The holder class is initialised by the JVM on first access, so the single instance is
	 * created lazily and exactly once.
	 */
	public static GroupUserManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Server result codes that the callbacks below compare against statusCode or dataCode before
	 * choosing a GroupChangeType.
	 */
	private final static int CODE_NO_RESULT = 602;
	private final static int CODE_UNUSED_603 = 603;
	private final static int CODE_UNUSED_604 = 604;
	private final static int CODE_GROUP_HAS_JOINED = 606;
	private final static int CODE_UNUSED_608 = 608;
	private final static int CODE_GROUP_FULL = 610;
	private final static int CODE_GROUP_HAS_DISSOLVED = 611;
	private final static int CODE_AUTHENTICATE_FAILED = 700;
	/**
	 * Private, so the only instance is the one built in InstanceHolder.
	 */
	private GroupUserManager() {

	}

	/**
	 * Both fields refer to the same object, so either name can be used.
	 */
	public static class InstanceHolder {
		public static final GroupUserManager instance = new GroupUserManager();
		public static final GroupUserManager INSTANCE = instance;
	}

	public HashMap<String, ArrayList<GroupNaviUser>> getGroupUsersMap() {
		return groupUsersMap;
	}

	public ArrayList<GroupBean> getGroupList() {
		return groupList;
	}

	public GroupNaviData getNaviData() {
		return naviData;
	}

	public HashMap<String, ChatUserInfoBean> getChatUserInfos() {
		return chatUserInfos;
	}

	public GroupBean getCurrentGroup() {
		return currentGroup;
	}

	public int getUserRank() {
		return userRank;
	}

	/**
	 * Guards arrival uploads in uploadLocation. An isOver call sets it and is dropped if it is
	 * already set. Any non-arrival call clears it, a successful reply clears it, and an error
	 * reply or a network failure sets it again.
	 */
	private boolean uploadingLocation = false;

	/**
	 * Last travelled distance, remaining distance and remaining time seen during real navigation.
	 * uploadLocation reuses it for an arrival upload after navigation has stopped, and
	 * resetNaviProgress drops it.
	 */
	private NaviProgress naviProgress = null;
	
	  /**
	   * A mutable snapshot of three navigation counters, kept exactly as NaviDataChangeEventInfo
	   * reports them. uploadLocation divides the distances by 1000 and the time by 60 only when it
	   * sends them.
	   */
	  private class NaviProgress {
		  public NaviProgress (int travelledDistance, int remainingDistance, int remainingTime) {
			  this.travelledDistance = travelledDistance;
			  this.remainingDistance = remainingDistance;
			  this.remainingTime = remainingTime;
		  }
		  private int remainingDistance;
		  private int remainingTime;
		  private int travelledDistance;
		public int getRemainingDistance() {
			return remainingDistance;
		}
		public int getRemainingTime() {
			return remainingTime;
		}
		public int getTravelledDistance() {
			return travelledDistance;
		}
		public void setRemainingDistance(int remainingDistance) {
			this.remainingDistance = remainingDistance;
		}
		public void setRemainingTime(int remainingTime) {
			this.remainingTime = remainingTime;
		}
		public void setTravelledDistance(int travelledDistance) {
			this.travelledDistance = travelledDistance;
		}
	  }
	  
	/**
	 * Never returns null, because an empty list is created on first call.
	 */
	public ArrayList<GroupFavorFriendBean> getFavorFriends() {
		if (favorFriends == null)
			favorFriends = new ArrayList<GroupFavorFriendBean>();
		return favorFriends;
	}
	
	/**
	 * Reads the "data" object of a group reply. groupCode goes through Integer.parseInt on a
	 * string, so a missing or non-numeric code (optString yields "") throws NumberFormatException.
	 * The coordinate strings go through GISUtils.castToInt into the int form GroupBean stores.
	 */
	private GroupBean parseGroupBean(JSONObject reponseData) {
		GroupBean groupBean = new GroupBean();

		JSONObject data = reponseData.optJSONObject("data");

		String groupId = data.optString("groupId");
		String groupName = data.optString("groupName");
		int groupCode = Integer.parseInt(data.optString("groupCode"));
		String owerId = data.optString("userId");
		String destName = data.optString("destName");
		String destLat = data.optString("destLat");
		String destLon = data.optString("destLon");

		groupBean.setGroupId(groupId);
		groupBean.setGroupName(groupName);
		groupBean.setOwerId(owerId);
		groupBean.setGroupCode(groupCode);
		groupBean.setDestName(destName);
		groupBean.setLat(GISUtils.castToInt(destLat));
		groupBean.setLon(GISUtils.castToInt(destLon));
		return groupBean;
	}

	/**
	 * 从返回的json中解析出组内所有人的信息
	 * 
	 */
	private void updateGroupUsers(JSONObject response,
			Listener.SimpleListener<GroupChangeType> listener) {
		// The group's "userId" is the owner's id, and each member's userId is compared with it
		// below.
		JSONObject data = response.optJSONObject("data");
		String administratorUserId = data.optString("userId");
		// 0：需要 1：不需要
		boolean upload = data.optInt("uploadStatus") == 0;
		// Stored on the controller first because updateDestination, called at the end of this
		// method, reads the flag back to decide whether to apply a destination change.
		GroupUserController.getInstance().setNeedUpLoad(upload);
		JSONArray groupUserList = data.optJSONArray("groupUserList");
		// With no member array or no current group nothing changes, and the listener gets no
		// USER_INFO_UPDATE.
		if (groupUserList != null && currentGroup != null) {
			ArrayList<GroupNaviUser> groupUsers = groupUsersMap.get(currentGroup.getGroupId());
			if (groupUsers == null) {
				groupUsers = new ArrayList<GroupNaviUser>();
				groupUsersMap.put(currentGroup.getGroupId(), groupUsers);
			}
			// Clearing the reused list drops members missing from this reply while keeping its
			// identity for holders of the map entry.
			groupUsers.clear();

			int size = groupUserList.length();

			for (int i = 0; i < size; i++) {
				JSONObject result = groupUserList.optJSONObject(i);
				// A member with no longitude is skipped completely, and so is one whose longitude
				// is the text "null", which is what Android's optString returns for a JSON null. A
				// skipped member is neither listed nor cached in chatUserInfos.
				if (TextUtils.isEmpty(result.optString("currentLon"))
						|| result.optString("currentLon").equals("null"))
					continue;
				GroupNaviUser navigatingInfo = new GroupNaviUser();

				navigatingInfo.setLon(GISUtils.castToInt(result.optString("currentLon")));
				navigatingInfo.setLat(GISUtils.castToInt(result.optString("currentLat")));

				navigatingInfo.setSpeed((float) result.optDouble("currentSpeed"));

				navigatingInfo.setDistanceSurplus((float) result.optDouble("distanceSurplus"));

				navigatingInfo.setEndTime(result.optString("endTime"));

				navigatingInfo.setGroupId(result.optString("groupId"));

				String userId = result.optString("userId");
				navigatingInfo.setUserid(userId);

				// Only the member whose id equals the group's userId is marked as owner.
				navigatingInfo.setOwner(administratorUserId.equals(userId));

				// isArrive == 1 marks the member as having arrived.
				navigatingInfo.setOver(result.optInt("isArrive") == 1);

				navigatingInfo.setTerminalType(result.optInt("terminalType"));
				navigatingInfo.setRank(result.optInt("rank"));

				// The stored flag is true exactly when the server's offLine value is 0.
				navigatingInfo.setOffLine(result.optInt("offLine") == 0);

				navigatingInfo.setTmcState(result.optInt("roadCondition"));

				navigatingInfo.setSpeedAverage((float) result.optDouble("speedAverage"));

				navigatingInfo.setSpeedMax((float) result.optDouble("speedMax"));

				// userEntity is optional. Without it, the image, name and favour flag keep the
				// GroupNaviUser defaults, and the chat cache receives those defaults.
				JSONObject userEntity = result.optJSONObject("userEntity");
				if (userEntity != null) {
					navigatingInfo.setUserimg(userEntity.optString("headpicUrlOriginal"));
					navigatingInfo.setUserName(userEntity.optString("userName"));
					navigatingInfo.setFavor(userEntity.optInt("isFocus") == 1);
				}

				navigatingInfo.setSurplusTime(result.optInt("surplusTime"));
				navigatingInfo.setUpdateTime(result.optString("updateTime"));

				navigatingInfo.setTotalMileage(result.optString("totalMileage"));
				navigatingInfo.setTotalTime(result.optInt("totalTime"));

				groupUsers.add(navigatingInfo);

				// Later members with the same id overwrite earlier cache entries.
				chatUserInfos.put(navigatingInfo.getUserid(), new ChatUserInfoBean(navigatingInfo
						.getUserimg(), navigatingInfo.getUserName()));

			}
			// Runs after the member list is rebuilt, so the listener sees both the members and any
			// destination or name change in one USER_INFO_UPDATE.
			updateDestination(data);
			if (listener != null)
				listener.onEvent(USER_INFO_UPDATE);
		}
	}
	
	public void setCurrentGroup(GroupBean currentGroup) {
		this.currentGroup = currentGroup;
	}

	public void setUserRank(int rank) {
		this.userRank = rank;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Finds the 1-based position in the server's member list of the given userId, counted only if
	 * that member has arrived. For example, with entries [A not arrived, B arrived, C arrived] and
	 * userId C, the rank is 3. If C had not arrived, the rank stays 0. The request's userId
	 * parameter is always the logged-in user, whatever userId is passed in.
	 */
	public void fetchUserRank(final String groupId, final String userId,
			final SuccinctListener listener) {
		HttpClient.sendOnThreadPool(new JsonResponseHandler() {

			@Override
			public void prepareRequest(HttpRequest r) {
				r.setMethod(HttpMethod.GET);
				r.setUrl(UrlConfig.GROUP_SEARCH_TRIP_URL);
				r.addHeader("Content-Type", "application/json");

				// Tablets send terminalType 2 and other devices send 3; every request in this
				// class uses the same rule.
				int terminalType = DeviceUtil.isTablet() ? 2 : 3;

				String token = LoginInfoManager.getInstance().getUserInfo()
						.getUserToken();
				r.addHeader("terminalType", terminalType + "");
				r.addHeader("token", token);

				r.addParam(
						"userId",
						LoginInfoManager.getInstance().getUserInfo()
								.getUserId());
				r.addParam("groupId", groupId);
				
				// Reset while building the request, so a reply without a match leaves 0 instead of
				// an older rank.
				userRank = 0;
			}

			@Override
			public void onSuccess(JSONObject snap) {
				if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
					Log.d(LogTag.GROUP_NAVI,
							"GroupUserManager --> getUserRank success! reponseData = "
									+ snap);
				}

				JSONObject data = snap.optJSONObject("data");
				JSONArray groupUserList = data.optJSONArray("groupUserList");
				// Returns before notifying the listener when there is no member list or no current
				// group.
				if (groupUserList == null || currentGroup == null) {
					return;
				}
				try {
					for (int i = 0; i < groupUserList.length(); i++) {
						JSONObject item = groupUserList.getJSONObject(i);
						String arrivedUserId = item.optString("userId");
						boolean arrivedDes = item.optInt("isArrive") == 1;
						// The loop stops only on an arrived match, so a matching member who has
						// not arrived leaves the rank at 0 and the scan continues.
						if (arrivedUserId.equals(userId)) {
							if (arrivedDes) {
								userRank = i + 1;
								break;
							}
						}
					}
				} catch (JSONException e) {
					Log.e(LogTag.GROUP_NAVI, "getUserRank 接口的request异常");
				}
				
				if (listener != null)
					listener.onEvent();
			}
		});
	}

	/**
	 * Joins by group code and sends the device's current position. On success, the group parsed
	 * from the reply replaces any entry with the same id and is put at the front of groupList.
	 */
	public void joinGroupByCode(final String groupCode,
			final SimpleListener<GroupChangeType> listener) {
		HttpClient.sendOnThreadPool(new JsonResponseHandler() {

			@Override
			public void prepareRequest(HttpRequest r) {
				r.setMethod(HttpMethod.POST);
				r.setUrl(UrlConfig.GROUP_JOIN_URL);
				r.addHeader("Content-Type", "application/json");

				int terminalType = DeviceUtil.isTablet() ? 2 : 3;
				String token = LoginInfoManager.getInstance().getUserInfo()
						.getUserToken();
				r.addHeader("terminalType", terminalType + "");
				r.addHeader("token", token);

				Poi vPoi = LocationController.getInstance().getMyPoint();
				// Poi coordinates are ints; castToLatLon turns them into degrees, and
				// formatCoordinate keeps five decimals.
				r.addParam("lon", "" + formatCoordinate(GISUtils.castToLatLon(vPoi.getLon()), 5));
				r.addParam("lat", "" + formatCoordinate(GISUtils.castToLatLon(vPoi.getLat()), 5));

				r.addParam(
						"userId",
						LoginInfoManager.getInstance().getUserInfo()
								.getUserId());
				r.addParam("groupCode", groupCode);
			}

			// Server error messages produce no listener event for this call.
			@Override
			public void onErrorMessage(int statusCode, String message) {

			}

			@Override
			public void onFailure(HttpError error) {
				// Without a listener, the base handler's failure handling runs instead.
				if (listener != null) {
					listener.onEvent(GroupChangeType.ERROR);
				} else {
					super.onFailure(error);
				}
			}

			@Override
			public void onFailureData(int dataCode, JSONObject responseData) {
				// onFailureData receives the reply's data code. For 606 (already joined), the
				// group from the reply is still moved to the front of groupList, so the UI can
				// open it.
				if (dataCode == CODE_GROUP_FULL) {
					listener.onEvent(GroupChangeType.GROUP_FULL);
				} else if (dataCode == CODE_GROUP_HAS_JOINED) {
					if (responseData != null) {
						GroupBean bean = parseGroupBean(responseData);
						removeGroupById(bean.getGroupId());
						groupList.add(0, bean);
					}
					listener.onEvent(GroupChangeType.GROUP_HAS_JOINED);
				} else if (dataCode == CODE_AUTHENTICATE_FAILED) {
					listener.onEvent(GroupChangeType.AUTHENTICATE_FAILED);
				} else if (dataCode == CODE_NO_RESULT) {
					listener.onEvent(GroupChangeType.NO_RESULT);
				} else if(dataCode==CODE_GROUP_HAS_DISSOLVED){
				    listener.onEvent(GroupChangeType.GROUP_HAS_DISSOLVED);
				}else {
					listener.onEvent(GroupChangeType.FAILED);
				}
			}

			@Override
			public void onSuccess(JSONObject snap) {
				if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
					Log.d(LogTag.GROUP_NAVI,
							"GroupUserManager --> joinGroupNew success! reponseData = "
									+ snap);
				}

				// A null reply produces no event at all.
				if (snap != null) {
					GroupBean bean = parseGroupBean(snap);
					
					removeGroupById(bean.getGroupId());
					
					groupList.add(0,bean);//添加到最前面
					if (listener != null)
						listener.onEvent(SUCCESS);
				}
			}

		});

	}

	/**
	 * Removes only the first group with this id. Returning right after remove also keeps the
	 * for-each from continuing over a modified list, which would throw
	 * ConcurrentModificationException.
	 */
	private boolean removeGroupById(String groupId) {
		for (GroupBean g : groupList) {
			if (g.getGroupId().equals(groupId)) {
				groupList.remove(g);
				return true;
			}
		}
		return false;
	}
	/**
	 * 
	 * @param num 小数点后保留的位数
	 */
	private String formatCoordinate(double coord, int num){
		// Builds a DecimalFormat pattern with num zero digits after the point. For num 5 the
		// pattern is "0.00000", so 116.3974132 becomes "116.39741". For num 0 the pattern is "0",
		// which gives a whole number. A negative num throws.
		if (num < 0) {  
	        throw new IllegalArgumentException ("The   scale   must   be   a   positive   integer   or   zero");  
	    }  
	    if(num == 0){
	    	return new DecimalFormat("0").format(coord);
	    }else{
	    	String s = "0.";
	    	
	    	for (int i = 0; i < num; i++) {  
	            s += "0";  
	        } 
	        return new DecimalFormat(s).format(coord);
	    }
	}

	/**
	 * Loads the user's favoured friends. groupId is optional and is added only when it is not
	 * null. A reply without a data array keeps the previous list and still reports SUCCESS.
	 */
	public void loadFavorFriendList(final String groupId,
			final SimpleListener<GroupChangeType> listener) {
		HttpClient.sendOnThreadPool(new JsonResponseHandler() {

			@Override
			public void prepareRequest(HttpRequest r) {

				r.setMethod(HttpMethod.GET);
				r.setUrl(UrlConfig.FRIEND_LIST_URL);
				r.addHeader("Content-Type", "application/json");
				int terminalType = DeviceUtil.isTablet() ? 2 : 3;
				String token = LoginInfoManager.getInstance().getUserInfo()
						.getUserToken();
				r.addHeader("terminalType", terminalType + "");
				r.addHeader("token", token);

				r.addParam("terminalType", terminalType + "");
				r.addParam(
						"userId",
						LoginInfoManager.getInstance().getUserInfo()
								.getUserId());

				if (groupId != null)
					r.addParam("groupId", groupId);
			}

			@Override
			public void onErrorMessage(int statusCode, String message) {
				listener.onEvent(GroupChangeType.FAILED);
			}

			@Override
			public void onFailure(HttpError error) {
				listener.onEvent(GroupChangeType.ERROR);
			}

			@Override
			public void onSuccess(JSONObject snap) {
				JSONArray isin = snap.optJSONArray("data");
				UserInfo userInfo = LoginInfoManager.getInstance()
						.getUserInfo();
				if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
					Log.d(LogTag.GROUP_NAVI, "loadGroupNaviDataNew 返回值："
							+ isin);

				}
				// The list is emptied only once a new array has arrived, so a failed parse does
				// not wipe it.
				if (isin != null) {
					if (favorFriends == null)
						favorFriends = new ArrayList<GroupFavorFriendBean>();
					else
						favorFriends.clear();
					int size = isin.length();
					for (int i = 0; i < size; i++) {
						// Non-object entries are skipped rather than failing the whole list.
						JSONObject result = isin.optJSONObject(i);
						if (result == null)
							continue;

						GroupFavorFriendBean friendBean = new GroupFavorFriendBean();

						friendBean.setUserId(result.optString("userId"));
						friendBean.setId(result.optString("id"));
						friendBean.setFriendId(result.optString("friendId"));
						friendBean
								.setFriendNote(result.optString("friendNote"));
						friendBean.setHeadpicUrlOriginal(result
								.optString("headpicUrlOriginal"));
						friendBean.setUserImg(result.optString("userImg"));
						friendBean.setIsin(result.optInt("isin") == 1);

						// Drops the entry whose friendId is the logged-in user. When the user id
						// is empty, every entry is kept.
						if (TextUtils.isEmpty(userInfo.getUserId())
								|| !userInfo.getUserId().equals(
										friendBean.getFriendId())) {
							favorFriends.add(friendBean);
						}
					}
				}

				if (listener != null)
					listener.onEvent(SUCCESS);
			}

		});

	}

	/**
	 * Sends the user's profile (nickname and photo) and receives trip statistics plus the user's
	 * groups, which replace groupList.
	 */
	public void loadGroupNaviData(final SimpleListener<GroupChangeType> listener) {

		HttpClient.sendOnThreadPool(new JsonResponseHandler() {

			@Override
			public void prepareRequest(HttpRequest r) {

				r.setMethod(HttpMethod.POST);
				r.setUrl(UrlConfig.USER_UPDATE_URL);
				r.addHeader("Content-Type", "application/json");
				int terminalType = DeviceUtil.isTablet() ? 2 : 3;
				String token = LoginInfoManager.getInstance().getUserInfo()
						.getUserToken();
				r.addHeader("terminalType", terminalType + "");
				r.addHeader("token", token);
				r.addParam("terminalType", terminalType + "");
				r.addParam(
						"userId",
						LoginInfoManager.getInstance().getUserInfo()
								.getUserId());
				r.addParam("userName", UserController.getInstance()
						.getNickname());
				
				// A fixed default image URL is sent when there is no user detail, no photo or an
				// empty photo.
				if(UserInfoManager.getInstance().getUserDetail() == null 
						|| UserInfoManager.getInstance().getUserDetail().getPhoto() == null 
						|| UserInfoManager.getInstance().getUserDetail().getPhoto().isEmpty()){
					r.addParam("userImg", "http://assets.example/photo/def.png");
				}else{
					r.addParam("userImg", UserInfoManager.getInstance().getUserDetail().getPhoto());
				}
			}

			@Override
			public void onErrorMessage(int statusCode, String message) {
				if(statusCode==CODE_AUTHENTICATE_FAILED){
					listener.onEvent(GroupChangeType.AUTHENTICATE_FAILED);
				}else{
					listener.onEvent(GroupChangeType.FAILED);
				}
			}

			@Override
			public void onFailure(HttpError error) {
				listener.onEvent(GroupChangeType.ERROR);
			}

			@Override
			public void onSuccess(JSONObject snap) {
				// naviData is created even when the reply has no data object.
				if (naviData == null)
					naviData = new GroupNaviData();
				JSONObject data = snap.optJSONObject("data");
				if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
					Log.d(LogTag.GROUP_NAVI, "loadGroupNaviDataNew 返回值："
							+ data);

				}
				if (data != null) {
					naviData.setMaxDistance((float) data
							.optDouble("maxDistance"));
					naviData.setTotalCitys(data.optInt("totalCitys"));
					naviData.setTotalDistance((float) data
							.optDouble("totalDistance"));

					JSONArray groupList = data.optJSONArray("groupList");
					// The local groupList shadows the field, hence GroupUserManager.this. The
					// field is cleared only when the reply carries an array. groupCode is read as
					// a long here, not through parseInt as in parseGroupBean.
					if (groupList != null) {
						// 组信息列表
						GroupUserManager.this.groupList.clear();
						int size = groupList.length();
						for (int i = 0; i < size; i++) {
							JSONObject result = groupList.optJSONObject(i);
							if (result == null)
								continue;
							GroupBean groupBean = new GroupBean();
							groupBean.setGroupId(result.optString("groupId"));
							groupBean
									.setGroupCode(result.optLong("groupCode"));
							groupBean.setGroupName(result
									.optString("groupName"));

							groupBean.setLon(GISUtils.castToInt(result
									.optString("destLon")));
							groupBean.setLat(GISUtils.castToInt(result
									.optString("destLat")));
							groupBean
									.setOwerId(result.optString("userId"));
							// The destination name comes from "destAddress" here, not from
							// "destName" as in parseGroupBean.
							groupBean.setDestName(result
									.optString("destAddress"));
							GroupUserManager.this.groupList
									.add(groupBean);
						}
					}
					
					// SUCCESS is reported only when the data object exists; otherwise the listener
					// hears nothing.
					if (listener != null)
						listener.onEvent(SUCCESS);
				}
			}

		});

	}
	
	/**
	 * Posts a group's edited name and destination. Local state is not changed here, so callers
	 * keep their GroupBean in step themselves. Failures show a toast and do not notify the
	 * listener.
	 */
	public void updateGroup(final GroupBean group,final SuccinctListener listener){

		HttpClient.sendOnThreadPool(new JsonResponseHandler() {

			@Override
			public void prepareRequest(HttpRequest r) {

				r.setMethod(HttpMethod.POST);
				r.setUrl(UrlConfig.GROUP_UPDATE_URL);
				r.addHeader("Content-Type", "application/json");
				
				int terminalType = DeviceUtil.isTablet() ? 2 : 3;
				
				String token = LoginInfoManager.getInstance().getUserInfo().getUserToken();
				r.addHeader("terminalType", "" + terminalType);
				r.addHeader("token", token);
				
				r.addParam("userId",LoginInfoManager.getInstance().getUserInfo().getUserId());
				
				r.addParam("groupId", group.getGroupId());
				r.addParam("groupName", group.getGroupName());
				r.addParam("destName", group.getDestName());
				// The destination name is sent both as destName and as destAddress.
				r.addParam("destAddress", group.getDestName());
				
				r.addParam("lon", "" + formatCoordinate(GISUtils.castToLatLon(group.getLon()), 5));
				r.addParam("lat", "" + formatCoordinate(GISUtils.castToLatLon(group.getLat()), 5));
			}

			@Override
			public void onErrorMessage(int statusCode, String message) {
				DebugToast.showDebugToastNow("服务器异常，请检查后重试");
			}

			@Override
			public void onFailure(HttpError error) {
				DebugToast.showDebugToastNow("网络不畅，请检查后重试");
			}

			@Override
			public void onSuccess(JSONObject snap) {
				if(Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)){
					Log.d(LogTag.GROUP_NAVI, "GroupUserManager --> o" +
							"New success! reponseData = " + snap);
				}
				if(listener != null)
					listener.onEvent();
			}

		});

	
	}

	/**
	 * Posts the user's entry into a group. Codes 602, 611 and 700 map to NO_RESULT,
	 * GROUP_HAS_DISSOLVED and AUTHENTICATE_FAILED, and any other code maps to FAILED.
	 */
	public void notifyUploadPrepared(final String groupId,final SimpleListener<GroupChangeType> listener) {
		HttpClient.sendOnThreadPool(new JsonResponseHandler() {

			@Override
			public void prepareRequest(HttpRequest r) {
				r.setMethod(HttpMethod.POST);
				r.setUrl(UrlConfig.GROUP_ENTER_URL);
				r.addHeader("Content-Type", "application/json");
				int terminalType = DeviceUtil.isTablet() ? 2 : 3;
				String token = LoginInfoManager.getInstance().getUserInfo()
						.getUserToken();
				r.addHeader("terminalType", terminalType + "");
				r.addHeader("token", token);
				r.addParam("terminalType", terminalType + "");
				r.addParam("groupId", groupId);

				r.addParam("userId", LoginInfoManager.getInstance().getUserInfo().getUserId());
			}

			@Override
			public void onErrorMessage(int statusCode, String message) {
				if(statusCode==CODE_NO_RESULT){
					listener.onEvent(GroupChangeType.NO_RESULT);
				}else if(statusCode==CODE_GROUP_HAS_DISSOLVED){
					listener.onEvent(GroupChangeType.GROUP_HAS_DISSOLVED);
				}else if(statusCode==CODE_AUTHENTICATE_FAILED){
					listener.onEvent(GroupChangeType.AUTHENTICATE_FAILED);
				}else{
					listener.onEvent(GroupChangeType.FAILED);
				}
				
			}

			@Override
			public void onFailure(HttpError error) {
				listener.onEvent(GroupChangeType.ERROR);
			}

			@Override
			public void onSuccess(JSONObject snap) {
				if(Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)){
					Log.d(LogTag.GROUP_NAVI, "notifyServicePreparedUpload --> notifyServicePreparedUpload success! reponseData = "
							+ snap);
				}
				listener.onEvent(SUCCESS);
			}

		});
	}

	/**
	 * Removes members from a group using a JSON body, not form parameters. The body's media type
	 * is application/json, and no separate Content-Type header is added.
	 */
	public void removeGroupUsers(final String groupId,
			@NonNull final String[] memberIds,
			final SimpleListener<GroupChangeType> listener) {
		HttpClient.sendOnThreadPool(new JsonResponseHandler() {

			@Override
			public void prepareRequest(HttpRequest r) {
				r.setMethod(HttpMethod.POST);
				r.setUrl(UrlConfig.GROUP_USER_REMOVE_URL);
				int terminalType = DeviceUtil.isTablet() ? 2 : 3;
				String token = LoginInfoManager.getInstance().getUserInfo()
						.getUserToken();
				r.addHeader("terminalType", terminalType + "");
				r.addHeader("token", token);

				// A JSONException is only logged, and the body is still sent with whatever fields
				// were added before it.
				JSONObject params = new JSONObject();
				try {
					params.putOpt("groupId", groupId + "");
					params.putOpt("userId", LoginInfoManager.getInstance()
							.getUserInfo().getUserId()
							+ "");

					JSONArray userIds = new JSONArray();
					if (memberIds != null
							&& (memberIds.length > 0 || memberIds.length == 0))
						for (int i = 0; i < memberIds.length; i++) {
							// Ids are kept in the caller's order.
							userIds.put(memberIds[i]);
						}
					params.putOpt("memberIds", userIds);

				} catch (JSONException e) {
					Log.e(LogTag.GROUP_NAVI, "removeGroupUser 接口的request异常");
				}

				RequestBody body = RequestBody.create(
						MediaType.parse("application/json"), params.toString());
				r.setBody(body);
				if(Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)){
					Log.d(LogTag.GROUP_NAVI, "接口 userRemoveGroupUserNew  request --》"
							+ params.toString());
				}
			}

			@Override
			public void onErrorMessage(int statusCode, String message) {
				listener.onEvent(GroupChangeType.FAILED);
			}

			@Override
			public void onFailure(HttpError error) {
				listener.onEvent(GroupChangeType.ERROR);
			}

			@Override
			public void onSuccess(JSONObject snap) {
				listener.onEvent(SUCCESS);
			}
		});

	}

	/**
	 * Sets the note for a favoured-friend entry, identified by its record id rather than the
	 * friend's user id.
	 */
	public void updateFavorFriendNote(@NonNull final String id, final String note, final SimpleListener<GroupChangeType> listener) {
		HttpClient.sendOnThreadPool(new JsonResponseHandler() {

			@Override
			public void prepareRequest(HttpRequest r) {
				r.setMethod(HttpMethod.POST);
				r.setUrl(UrlConfig.FRIEND_UPDATE_NOTE_URL);
				r.addHeader("Content-Type", "application/json");
				int terminalType = DeviceUtil.isTablet() ? 2 : 3;
				String token = LoginInfoManager.getInstance().getUserInfo()
						.getUserToken();
				r.addHeader("terminalType", terminalType + "");
				r.addHeader("token", token);

				r.addParam("id", id);
				r.addParam("friendNote", note);
			}

			@Override
			public void onErrorMessage(int statusCode, String message) {
				if(listener != null)
					listener.onEvent(FAILED);
			}

			@Override
			public void onFailure(HttpError error) {
				if(listener != null)
					listener.onEvent(ERROR);
			}

			@Override
			public void onSuccess(JSONObject snap) {
				if(Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)){
					Log.d(LogTag.GROUP_NAVI, "GroupUserManager --> o" +
							"New success! reponseData = " + snap);
				}
				
				if(listener != null)
					listener.onEvent(SUCCESS);
			}
		});
	}

	/**
	 * Invites friends to a group using a JSON body of the user id, the group id and the friend
	 * ids.
	 */
	public void inviteFriendsToGroup(String groupId,
			@NonNull final String[] friendIds,
			final SimpleListener<GroupChangeType> listener) {
		HttpClient.sendOnThreadPool(new JsonResponseHandler() {

			@Override
			public void prepareRequest(HttpRequest r) {
				r.setMethod(HttpMethod.POST);
				r.setUrl(UrlConfig.FRIEND_INVITE_URL);
				r.addHeader("Content-Type", "application/json");

				int terminalType = DeviceUtil.isTablet() ? 2 : 3;
				String token = LoginInfoManager.getInstance().getUserInfo()
						.getUserToken();
				r.addHeader("terminalType", terminalType + "");
				r.addHeader("token", token);

				JSONObject params = new JSONObject();
				try {
					params.putOpt("userId",LoginInfoManager.getInstance().getUserInfo().getUserId()+ "");
					params.putOpt("groupId", groupId);

					JSONArray friendIdsArray = new JSONArray();
					if (friendIds != null && (friendIds.length > 0 || friendIds.length == 0))
						for (int i = 0; i < friendIds.length; i++) {
							friendIdsArray.put(friendIds[i]);
						}
					params.putOpt("friendIds", friendIdsArray);

				} catch (JSONException e) {
					Log.e(LogTag.GROUP_NAVI, "sendInviteMsgToFavor接口的request异常");
				}

				RequestBody body = RequestBody.create(
						MediaType.parse("application/json"), params.toString());
				r.setBody(body);
				if(Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)){
					Log.d(LogTag.GROUP_NAVI, "接口 unFavorUser  request --》"
							+ params.toString());
				}
			}

			@Override
			public void onErrorMessage(int statusCode, String message) {
				if(Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)){
					Log.d(LogTag.GROUP_NAVI, "GroupUserManager --> statusCode = " + statusCode);
					Log.d(LogTag.GROUP_NAVI, "GroupUserManager --> errMsg = " + message);
				}
				// A statusCode of 613 is reported as SUCCESS, like a normal reply, and every other
				// code as FAILED.
				if (statusCode == 613) {
					listener.onEvent(SUCCESS);
				} else
					listener.onEvent(FAILED);
			}

			@Override
			public void onFailure(HttpError error) {
				listener.onEvent(GroupChangeType.ERROR);
			}

			@Override
			public void onSuccess(JSONObject snap) {
				if(Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)){
					Log.d(LogTag.GROUP_NAVI, "GroupUserManager --> userQuitGroupNew success! reponseData = "
							+ snap);
				}
				listener.onEvent(SUCCESS);
			}
		});
	}

	/**
	 * Removes favoured friends, sending all their ids in one JSON array.
	 */
	public void unFavorFriends(@NonNull final String[] memberIds,
			final SimpleListener<GroupChangeType> listener) {
		HttpClient.sendOnThreadPool(new JsonResponseHandler() {

			@Override
			public void prepareRequest(HttpRequest r) {
				r.setMethod(HttpMethod.POST);
				r.setUrl(UrlConfig.FRIEND_REMOVE_URL);
				r.addHeader("Content-Type", "application/json");

				int terminalType = DeviceUtil.isTablet() ? 2 : 3;
				String token = LoginInfoManager.getInstance().getUserInfo()
						.getUserToken();
				r.addHeader("terminalType", terminalType + "");
				r.addHeader("token", token);

				JSONObject params = new JSONObject();
				try {
					params.putOpt("userId", LoginInfoManager.getInstance()
							.getUserInfo().getUserId()
							+ "");

					JSONArray memberIdsArray = new JSONArray();
					if (memberIds != null
							&& (memberIds.length > 0 || memberIds.length == 0))
						for (int i = 0; i < memberIds.length; i++) {
							memberIdsArray.put(memberIds[i]);
						}
					params.putOpt("memberIds", memberIdsArray);

				} catch (JSONException e) {
					Log.e(LogTag.GROUP_NAVI, "unFavor接口的request异常");
				}

				RequestBody body = RequestBody.create(
						MediaType.parse("application/json"), params.toString());
				r.setBody(body);
				if(Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)){
					Log.d(LogTag.GROUP_NAVI, "接口 unFavorUser  request --》"
							+ params.toString());
				}
			}

			@Override
			public void onErrorMessage(int statusCode, String message) {
				listener.onEvent(GroupChangeType.FAILED);
			}

			@Override
			public void onFailure(HttpError error) {
				listener.onEvent(GroupChangeType.ERROR);
			}

			@Override
			public void onSuccess(JSONObject snap) {
				if(Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)){
					Log.d(LogTag.GROUP_NAVI, "GroupUserManager --> userQuitGroupNew success! reponseData = "
							+ snap);
				}
				listener.onEvent(SUCCESS);
			}
		});
	}

	/**
	 * Dissolves a group with a GET request. groupList is not changed here.
	 */
	public void dissolveGroup(final String groupId,
			final SimpleListener<GroupChangeType> listener) {
		HttpClient.sendOnThreadPool(new JsonResponseHandler() {

			@Override
			public void prepareRequest(HttpRequest r) {
				r.setMethod(HttpMethod.GET);
				r.setUrl(UrlConfig.GROUP_DISSOLVE_URL);
				r.addHeader("Content-Type", "application/json");

				int terminalType = DeviceUtil.isTablet() ? 2 : 3;
				String token = LoginInfoManager.getInstance().getUserInfo()
						.getUserToken();
				r.addHeader("terminalType", terminalType + "");
				r.addHeader("token", token);

				r.addParam("groupId", groupId);
				r.addParam(
						"userId",
						LoginInfoManager.getInstance().getUserInfo()
								.getUserId());
			}

			@Override
			public void onErrorMessage(int statusCode, String message) {
				listener.onEvent(GroupChangeType.FAILED);
			}

			@Override
			public void onFailure(HttpError error) {
				listener.onEvent(GroupChangeType.ERROR);
			}

			@Override
			public void onSuccess(JSONObject snap) {
				if(Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)){
					Log.d(LogTag.GROUP_NAVI, "GroupUserManager --> dissolveGroupUserNew success! reponseData = "
							+ snap);
				}
				listener.onEvent(SUCCESS);
			}
		});

	}

	/**
	 * Posts friendId and the user's id to FRIEND_CREATE_URL, with results mapped like the other
	 * friend calls.
	 */
	public void removeFavorFriend(final String friendId,
			final SimpleListener<GroupChangeType> listener) {
		HttpClient.sendOnThreadPool(new JsonResponseHandler() {

			@Override
			public void prepareRequest(HttpRequest r) {
				r.setMethod(HttpMethod.POST);
				r.setUrl(UrlConfig.FRIEND_CREATE_URL);
				r.addHeader("Content-Type", "application/json");

				int terminalType = DeviceUtil.isTablet() ? 2 : 3;
				String token = LoginInfoManager.getInstance().getUserInfo()
						.getUserToken();
				r.addHeader("terminalType", terminalType + "");
				r.addHeader("token", token);

				r.addParam("friendId", friendId);
				r.addParam(
						"userId",
						LoginInfoManager.getInstance().getUserInfo()
								.getUserId());
			}

			@Override
			public void onErrorMessage(int statusCode, String message) {
				listener.onEvent(GroupChangeType.FAILED);
			}

			@Override
			public void onFailure(HttpError error) {
				listener.onEvent(GroupChangeType.ERROR);
			}

			@Override
			public void onSuccess(JSONObject snap) {
				if(Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)){
					Log.d(LogTag.GROUP_NAVI, "GroupUserManager --> userQuitGroupNew success! reponseData = "
							+ snap);
				}
				listener.onEvent(SUCCESS);
			}
		});
	}

	/**
	 * Creates a group at a Poi, using the Poi name as group name, destination name and address. On
	 * success, the group id and code come from the reply and everything else is copied from the
	 * Poi.
	 */
	public void createGroup(final Poi poi,
			final SimpleListener<GroupChangeType> listener) {
		HttpClient.sendOnThreadPool(new JsonResponseHandler() {

			@Override
			public void prepareRequest(HttpRequest r) {
				r.setMethod(HttpMethod.POST);
				r.setUrl(UrlConfig.GROUP_CREATE_URL);
				r.addHeader("Content-Type", "application/json");

				int terminalType = DeviceUtil.isTablet() ? 2 : 3;
				String token = LoginInfoManager.getInstance().getUserInfo()
						.getUserToken();
				r.addHeader("terminalType", terminalType + "");
				r.addHeader("token", token);

				r.addParam("destAddress", poi.getName());
				r.addParam("destName", poi.getName());
				r.addParam("groupName", poi.getName());

				r.addParam("lon", "" + formatCoordinate(GISUtils.castToLatLon(poi.getLon()), 5));
				r.addParam("lat", "" + formatCoordinate(GISUtils.castToLatLon(poi.getLat()), 5));
				r.addParam(
						"userId",
						LoginInfoManager.getInstance().getUserInfo()
								.getUserId());
			}

			@Override
			public void onErrorMessage(int statusCode, String message) {

				if (statusCode == CODE_AUTHENTICATE_FAILED)
					listener.onEvent(GroupChangeType.AUTHENTICATE_FAILED);
				else
					listener.onEvent(GroupChangeType.FAILED);
			}

			@Override
			public void onFailure(HttpError error) {
				listener.onEvent(GroupChangeType.ERROR);
			}

			@Override
			public void onSuccess(JSONObject snap) {
				if(Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)){
					Log.d(LogTag.GROUP_NAVI, "GroupUserManager --> createGroupNew success! reponseData = "
							+ snap);
				}

				JSONObject data = snap.optJSONObject("data");

				GroupBean groupBean = new GroupBean();
				groupBean.setGroupId(data.optString("groupId"));
				// The Poi's int coordinates are stored as they are, matching the int form that
				// GISUtils.castToInt gives elsewhere.
				groupBean.setLon(poi.getLon());
				groupBean.setLat(poi.getLat());
				groupBean.setOwerId(LoginInfoManager.getInstance()
						.getUserInfo().getUserId());
				groupBean.setDestName(poi.getName());
				groupBean.setGroupName(poi.getName());
				groupBean.setGroupCode(data.optLong("groupCode"));

				if (groupList == null) {
					groupList = new ArrayList<GroupBean>();
				}
				groupList.add(0,groupBean);
				listener.onEvent(SUCCESS);
			}
		});

	}

	/**
	 * Fetches one group and makes it currentGroup, replacing the object rather than merging. Code
	 * 611 maps to BREAK_UP here, not to GROUP_HAS_DISSOLVED.
	 */
	public void loadGroupInfo(final String groupId,
			final SimpleListener<GroupChangeType> listener) {
		HttpClient.sendOnThreadPool(new JsonResponseHandler() {

			@Override
			public void prepareRequest(HttpRequest r) {
				r.setMethod(HttpMethod.GET);
				r.setUrl(UrlConfig.GROUP_SEARCH_TRIP_URL);
				r.addHeader("Content-Type", "application/json");

				int terminalType = DeviceUtil.isTablet() ? 2 : 3;
				String token = LoginInfoManager.getInstance().getUserInfo()
						.getUserToken();
				r.addHeader("terminalType", terminalType + "");
				r.addHeader("token", token);
				r.addParam(
						"userId",
						LoginInfoManager.getInstance().getUserInfo()
								.getUserId());
				r.addParam("groupId", groupId);
			}

			@Override
			public void onErrorMessage(int statusCode, String message) {
				if(statusCode == CODE_GROUP_HAS_DISSOLVED){
					if (listener != null)
						listener.onEvent(GroupChangeType.BREAK_UP);
				}else if(statusCode ==CODE_AUTHENTICATE_FAILED){
					if (listener != null)
						listener.onEvent(GroupChangeType.AUTHENTICATE_FAILED);
				}else if(statusCode==CODE_NO_RESULT){
					listener.onEvent(GroupChangeType.NO_RESULT);
				}else{
					if (listener != null)
						listener.onEvent(GroupChangeType.FAILED);
				}
			}

			@Override
			public void onFailure(HttpError error) {
				if (listener != null)
					listener.onEvent(GroupChangeType.ERROR);
			}

			@Override
			public void onSuccess(JSONObject snap) {
				if(Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)){
					Log.d(LogTag.GROUP_NAVI, "GroupUserManager --> updateGroupUserData success! reponseData = "
							+ snap);
				}
				// parseGroupBean's rules on groupCode apply to this reply too.
				GroupBean bean = parseGroupBean(snap);

				setCurrentGroup(bean);
				if (listener != null)
					listener.onEvent(GroupChangeType.SUCCESS);
			}
		});

	}

	/**
	 * Uses the same trip endpoint as loadGroupInfo but passes the reply to updateGroupUsers. Codes
	 * 611 and 602 both give NO_RESULT. Other codes and network failures produce no event.
	 */
	public void loadGroupDetail(final String groupId,
			final SimpleListener<GroupChangeType> listener) {
		HttpClient.sendOnThreadPool(new JsonResponseHandler() {
			@Override
			public void prepareRequest(HttpRequest r) {
				r.setMethod(HttpMethod.GET);
				r.setUrl(UrlConfig.GROUP_SEARCH_TRIP_URL);
				r.addHeader("Content-Type", "application/json");

				int terminalType = DeviceUtil.isTablet() ? 2 : 3;
				String token = LoginInfoManager.getInstance().getUserInfo()
						.getUserToken();
				r.addHeader("terminalType", terminalType + "");
				r.addHeader("token", token);
				r.addParam(
						"userId",
						LoginInfoManager.getInstance().getUserInfo()
								.getUserId());
				r.addParam("groupId", groupId);
			}

			@Override
			public void onErrorMessage(int statusCode, String message) {
				if(statusCode == CODE_GROUP_HAS_DISSOLVED){
					if (listener != null)
						listener.onEvent(GroupChangeType.NO_RESULT);
				}else if(statusCode ==CODE_AUTHENTICATE_FAILED){
					if (listener != null)
						listener.onEvent(GroupChangeType.AUTHENTICATE_FAILED);
				}else if(statusCode==CODE_NO_RESULT){
					if (listener != null)
						listener.onEvent(GroupChangeType.NO_RESULT);
				}
			}

			@Override
			public void onFailure(HttpError error) {

			}

			@Override
			public void onSuccess(JSONObject snap) {
				if(Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)){
					Log.d(LogTag.GROUP_NAVI,
							"GroupUserManager --> updateGroupUserData success! reponseData = "
									+ snap);
				}
				updateGroupUsers(snap,listener);
			}
		});

	}

	/**
	 * Compares the server's destination with currentGroup. It skips groups with a zero coordinate.
	 * If the destination moved and the controller still has its need-upload flag set (uploadStatus
	 * 0 in the same reply), it returns before any update, including the name check. Otherwise it
	 * copies the new name, address and coordinates, asks the controller to replan and shows a
	 * toast.
	 */
	private void updateDestination(JSONObject data) {
	  	if (currentGroup == null || currentGroup.getLon() == 0 || currentGroup.getLat() == 0)
  			return;
	  	
		String destAddress = data.optString("destAddress");
		String groupName = data.optString("groupName");
		String userId = data.optString("userId");
		int lat = GISUtils.castToInt(data.optString("destLat"));
		int lon = GISUtils.castToInt(data.optString("destLon"));
		if (currentGroup.getLat() != lat || currentGroup.getLon() != lon) {
			if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
				Log.d(LogTag.GROUP_NAVI, "--》 发现目的地变更");
			}
			if (GroupUserController.getInstance().isNeedUpLoad()) {
				return;
			}
			currentGroup.setGroupName(groupName);
			currentGroup.setDestName(destAddress);
			currentGroup.setLat(lat);
			currentGroup.setLon(lon);
			GroupUserController.getInstance().modifyDestination(destAddress, lat, lon);
			DebugToast.showDebugToastNow("群主更改目的地，路线已重新规划");
		} else {
			// An unchanged destination clears the controller's owner-modified flag.
			GroupUserController.getInstance().setHasOwnerModifyDesFlag(false);
		}
		// After a destination change the name was already copied, so this branch fires only when
		// the name alone changed.
		if (!currentGroup.getGroupName().equals(groupName)) {
			if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
				Log.d(LogTag.GROUP_NAVI, "--》 发现群组名称变更");
			}
			currentGroup.setGroupName(groupName);
			GroupUserController.getInstance().modifyGroupName(groupName);
		}
	}

	/**
	 * Uploads this device's position and trip figures to the group. For an arrival (isOver), the
	 * upload is skipped while uploadingLocation is set. The duration is in milliseconds and is
	 * sent as whole minutes rounded up: 90,000 ms gives 1.5, which is sent as 2.
	 */
	public void uploadLocation(final String groupId, final long groupCode,
			final long duration, final Point vPoi, final boolean isOver,
			final SimpleListener<GroupChangeType> listener) {
		if (isOver){
			if(uploadingLocation){
				return;
			}
			uploadingLocation=true;
		}else{
			uploadingLocation=false;
		}

		HttpClient.sendOnThreadPool(new JsonResponseHandler() {
			@Override
			public void prepareRequest(HttpRequest r) {
				r.setMethod(HttpMethod.POST);
				r.setUrl(UrlConfig.SEND_LOCATION_URL);
				r.addHeader("Content-Type", "application/json");
				int terminalType = DeviceUtil.isTablet() ? 2 : 3;
				String token = LoginInfoManager.getInstance().getUserInfo()
						.getUserToken();
				r.addHeader("terminalType", terminalType + "");
				r.addHeader("token", token);

				r.addParam(
						"userId",
						LoginInfoManager.getInstance().getUserInfo()
								.getUserId());
				r.addParam("terminalType", terminalType + "");
				r.addParam("groupId", groupId);
				r.addParam("groupCode", groupCode+"");
				r.addParam("isOver", isOver ? "1" : "0");
				// Sent as "lon,lat", with x as longitude and y as latitude, each to five decimals.
				String vehiclePosition = formatCoordinate(GISUtils.castToLatLon(vPoi.x), 5)
						+ ","
						+ formatCoordinate(GISUtils.castToLatLon(vPoi.y), 5);
				r.addParam("vehiclePosition",vehiclePosition);
				// Zero defaults are added first, and the same keys are added again below when real
				// navigation data exists.
				r.addParam("roadCondition","0");
				r.addParam("surplusDistance","0");
				r.addParam("surplusTime", "0");
				r.addParam("vehicleSpeed", "0");
				r.addParam("travDistance", "0");
				r.addParam("travTime",(int)Math.ceil(duration/(1000d*60))+"");
				r.addParam("naviStatus","1");

					// Live figures are used only when both navigation and real (not simulated)
					// navigation are active.
					if (NaviStatus.NAVIGATING.isActive()
							&& NaviStatus.REAL_NAVI.isActive()) {
						NaviDataChangeEventInfo naviInfo = NaviController
								.InstanceHolder.instance.getNaviInfo();

						RouteInfo2 routeInfo = NaviController.InstanceHolder.instance
								.getRouteInfo();
						// Without route info, parameter building stops here and the zero defaults
						// above remain.
						if(routeInfo == null)
							return;
						RouteBase routeBase = routeInfo.getRouteBase();

						if (naviInfo != null) {
							r.addParam("vehicleSpeed",naviInfo.getSpeedKmh()+"");
							// Distances are divided by 1000 and time by 60 and rounded up: 12,345
							// becomes "12.345", and 125 becomes 3.
							r.addParam("travDistance", naviInfo.getTravelledDistance()/1000f+"");
							r.addParam("surplusDistance",naviInfo.getRemainingDistance()/1000f+"");

							r.addParam("surplusTime",(int) Math.ceil(naviInfo.getRemainingTime()/60d) + "");
							
							// The road condition is the TMC value of the route segment at the
							// travelled distance.
							r.addParam("roadCondition",String.valueOf(routeBase.getSegmentTmc(routeBase._getSegmentIndexByDistance(naviInfo.getTravelledDistance()))));
						
							// This snapshot is what a later arrival upload sends once navigation
							// has stopped.
							if(naviProgress == null){
								naviProgress = new NaviProgress(naviInfo.getTravelledDistance(), 
										naviInfo.getRemainingDistance(), naviInfo.getRemainingTime());
							}else{
								naviProgress.setTravelledDistance(naviInfo.getTravelledDistance());
								naviProgress.setRemainingDistance(naviInfo.getRemainingDistance());
								naviProgress.setRemainingTime(naviInfo.getRemainingTime());
							}
						} else {
							// Before the first navigation update, the full route length and
							// estimated time are sent, along with the first segment's TMC.
							r.addParam("vehicleSpeed","0");
							r.addParam("travDistance","0");
							r.addParam("surplusDistance", NaviController.InstanceHolder.instance.getRouteInfo().getLength()/1000f+"");
							r.addParam("surplusTime",(int) Math.ceil(NaviController.InstanceHolder.instance.getRouteInfo().getEstimateTime() / 60d)+"");
							r.addParam("roadCondition",String.valueOf(routeBase.getSegmentTmc(routeBase._getSegmentIndexByDistance(0))));
						}
					}else if(isOver && naviProgress != null){
						r.addParam("vehicleSpeed","0");
						r.addParam("travDistance", naviProgress.getTravelledDistance()/1000f+"");
						r.addParam("surplusDistance",naviProgress.getRemainingDistance()/1000f+"");
						r.addParam("surplusTime",(int) Math.ceil(naviProgress.getRemainingTime() / 60d) + "");
						r.addParam("roadCondition","0");
					}

				if(Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)){
					Log.d(LogTag.GROUP_NAVI, "GroupUserManager --> uploadLocation request! isOver = "
							+ isOver);
				}
			}

			@Override
			public void onErrorMessage(int statusCode, String message) {
				// An error sets the guard, so the next arrival upload is dropped unless a
				// non-arrival call clears it first.
				uploadingLocation=true;
				if ( statusCode == CODE_AUTHENTICATE_FAILED){
					if (listener != null)
						listener.onEvent(GroupChangeType.AUTHENTICATE_FAILED);
				}else{
					if (listener != null)
						listener.onEvent(GroupChangeType.FAILED);
				}
			}

			@Override
			public void onFailure(HttpError error) {
				uploadingLocation=true;
				listener.onEvent(ERROR);
			}

			@Override
			public void onSuccess(JSONObject snap) {
				if(Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)){
					Log.d(LogTag.GROUP_NAVI, "GroupUserManager --> uploadLocationNew success! reponseData = "
							+ snap);
				}
				// An arrival upload reports SUCCESS_NOTIFY_SERVER_ARRIVED_DES, so the listener can
				// tell it apart from a routine position update.
				if (isOver) {
					if (listener != null) {
						listener.onEvent(SUCCESS_NOTIFY_SERVER_ARRIVED_DES);
					}
				}else{
					if (listener != null) {
						listener.onEvent(SUCCESS);
					}
				}
				uploadingLocation=false;
			}
		});
	}

	/**
	 * Leaves a group with a GET request. Local lists and currentGroup stay as they are.
	 */
	public void quitGroup(final String groupId,
			final SimpleListener<GroupChangeType> listener) {
		HttpClient.sendOnThreadPool(new JsonResponseHandler() {
			@Override
			public void prepareRequest(HttpRequest r) {
				r.setMethod(HttpMethod.GET);
				r.setUrl(UrlConfig.GROUP_QUIT_URL);
				r.addHeader("Content-Type", "application/json");

				int terminalType = DeviceUtil.isTablet() ? 2 : 3;
				String token = LoginInfoManager.getInstance().getUserInfo()
						.getUserToken();
				r.addHeader("terminalType", terminalType + "");
				r.addHeader("token", token);

				r.addParam("groupId", groupId);
				r.addParam(
						"userId",
						LoginInfoManager.getInstance().getUserInfo()
								.getUserId());
			}

			@Override
			public void onErrorMessage(int statusCode, String message) {
				listener.onEvent(GroupChangeType.FAILED);
			}

			@Override
			public void onFailure(HttpError error) {
				listener.onEvent(GroupChangeType.ERROR);
			}

			@Override
			public void onSuccess(JSONObject snap) {
				if(Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)){
					Log.d(LogTag.GROUP_NAVI, "GroupUserManager --> userQuitGroupNew success! reponseData = "
							+ snap);
				}
				listener.onEvent(SUCCESS);
			}
		});
	}

	/**
	 * Drops member lists, the group list, trip statistics and voice messages. currentGroup,
	 * favoured friends, chat info, userRank and naviProgress are kept.
	 */
	public void clear() {
		groupUsersMap.clear();
		groupList.clear();
		naviData=null;
		GroupVoiceManager.getInstance().getGroupVoiceMessages().clear();
	}

	/**
	 * Call when a trip ends, so that a later arrival upload cannot send progress from an earlier
	 * navigation.
	 */
	public void resetNaviProgress() {
		naviProgress = null;
	}
}

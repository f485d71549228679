/*
 * Group-route settings in the shared user store: a first-entry flag, a sampling rate, an
 * unfinished group's id and destination name, an invite index and one auto-play flag per group.
 * Apart from the two public fields, each method builds a fresh wrapper on its key and reads,
 * writes or removes through it. As a result, this class holds no value between calls.
 */
package com.ellaza.android.config;

import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

public class GroupRouteSettings {

	private static SharedPreferencesWrapper prefs = UserPreferences.preferences;
	private static String unfinishGroupIdKey = "key_unfinish_groupId";
	private static String unfinishGroupDesNameKey = "key_un_finish_group_des_name";
	private static String groupInviteIndexKey = "key_group_invite_index";
	public static BooleanPreferences firstEnterGroupRoute = new BooleanPreferences(prefs, "first_enter_group_route", true);
	public static IntPreferences supportSamplingRate = new IntPreferences(prefs, "support_sampling_rate", 0);
	
	public static void clearUnfinishGroup(){
		// Clears both parts of the unfinished-group record together; the invite index and the
		// per-group auto-play flags are left as they are.
		new StringPreferences(prefs, unfinishGroupIdKey, "").remove();
		new StringPreferences(prefs, unfinishGroupDesNameKey, "").remove();
	}
	
	private static String autoPlayKey(String group){
		// For group 42 this gives GROUP_AUDO_PLAY_42; a null id concatenates to
		// GROUP_AUDO_PLAY_null, so all null ids share one key.
		return "GROUP_AUDO_PLAY_"+group;
	}
	
	public static boolean isAutoPlay(String groupId){
		// The default is true, so a group with no saved flag reads as auto-play.
		return new BooleanPreferences(prefs, autoPlayKey(groupId), true).get();
	}
	
	/**
	 * 获得邀请索引值
	 */
	public static int getGroupInviteIndex(){
		// Returns 0 until an index has been recorded.
		return new IntPreferences(prefs, groupInviteIndexKey, 0).get();
	}
	
	public static String getUnfinishGroupDesName(){
		return new StringPreferences(prefs, unfinishGroupDesNameKey, "").get();
	}
	
	public static String getUnfinishGroupId(){
		return new StringPreferences(prefs, unfinishGroupIdKey, "").get();
	}
	
	public static void removeAutoPlay(String groupId){
		// After removal the group reads as true again through the default.
		new BooleanPreferences(prefs, autoPlayKey(groupId), true).remove();
	}
	
	public static void removeUnfinishGroupDesName(){
		new StringPreferences(prefs, unfinishGroupDesNameKey, "").remove();
	}
	
	public static void removeUnfinishGroupId(){
		new StringPreferences(prefs, unfinishGroupIdKey, "").remove();
	}
	
	public static void setAutoPlay(String groupId,boolean flag){
		// The default passed here does not affect what is written; flag is stored as given.
		new BooleanPreferences(prefs, autoPlayKey(groupId), true).set(flag);
	}
	
	public static void setUnfinishGroupDesName(String desName){
		new StringPreferences(prefs, unfinishGroupDesNameKey, "").set(desName);
	}
	
	public static void setUnfinishGroupId(String groupId){
		new StringPreferences(prefs, unfinishGroupIdKey, "").set(groupId);
	}
	
	/**
	 * 记录邀请索引值
	 */
	public static void setGroupInviteIndex(int index){
		new IntPreferences(prefs, groupInviteIndexKey, 0).set(index);
	}
	
}

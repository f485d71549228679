/*
 * Gives static, typed access to per-user stored values through one shared preferences wrapper:
 * sync times and item counts, count limits, a favorite-overflow flag, an old account and the login
 * credentials. Each constant binds a key and a default to that wrapper, and remove() returns a key
 * to its default. Credentials are private and are only saved, loaded or cleared as a set of
 * account, id and token.
 */
package com.ellaza.android.usersync;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.LongPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;
import com.ellaza.android.preference.PreferenceWrappers;
import com.ellaza.android.util.login.UserInfo;

public class UserPreferences {
	/**
	 * SharedPreferences文件名称.
	 */
	public static final String SHARED_PREFERENCES_NAME = "userSharedPreferences";

	/**
	 * 密码的key.
	 */
	public static final String PASSWORD_KEY = "userSharedPreferencesPassword";

	/**
	 * SharedPreferences包装对象.
	 */
	public static final SharedPreferencesWrapper preferences = PreferenceWrappers.USER;

	
	/**
	 * Reads false until setFavoriteOverflow stores true; clearFavoriteOverflow removes the key so
	 * reads fall back to false.
	 */
	public static final BooleanPreferences FAVORITE_OVERFLOW = new BooleanPreferences(preferences, "userSharedPreferencesSynchroFavoriteOverflow", false);


	/**
	 * Sync times are kept as strings that default to "0"; clearSyncTimes removes all four.
	 */
	public static final StringPreferences SYNCHRO_FAVORITE_TIME = new StringPreferences(
			preferences, "userSharedPreferencesSynchroFavoriteTime", "0");

	public static final StringPreferences SYNCHRO_OFTEN_ADDRESS_TIME = new StringPreferences(
			preferences, "userSharedPreferencesSynchroOftenAddressTime", "0");

	public static final StringPreferences SYNCHRO_HISTORY_TIME = new StringPreferences(
			preferences, "userSharedPreferencesSynchroHistoryTime", "0");

	public static final StringPreferences SYNCHRO_SEARCH_TIME = new StringPreferences(
			preferences, "userSharedPreferencesSynchroSearchTime", "0");

	public static final StringPreferences OLD_ACCOUNT = new StringPreferences(
			preferences, "userSharedPreferencesOldAccount", "");

    /**
     * The limit defaults are 250, 5, 30 and 30; clearSyncTimes leaves all limits untouched.
     */
    public static final IntPreferences FAVORITE_COUNT_LIMIT = new IntPreferences(
            preferences, "userSharedPreferencesSynchroFavoriteCountLimit", 250);

    public static final IntPreferences OFTEN_COUNT_LIMIT = new IntPreferences(
            preferences, "userSharedPreferencesSynchroOftenCountLimit", 5);

    public static final IntPreferences HISTORY_COUNT_LIMIT = new IntPreferences(
            preferences, "userSharedPreferencesSynchroHistoryCountLimit", 30);

    public static final IntPreferences SEARCH_COUNT_LIMIT = new IntPreferences(
            preferences, "userSharedPreferencesSynchroSearchCountLimit", 30);

    /**
     * Counts default to 0. clearSyncTimes removes the often, history and search counts but keeps
     * this favorite count.
     */
    public static final IntPreferences FAVORITE_COUNT = new IntPreferences(
            preferences, "userSharedPreferencesSynchroFavoriteCount", 0);

    public static final IntPreferences OFTEN_COUNT = new IntPreferences(
            preferences, "userSharedPreferencesSynchroOftenCount", 0);
    
    public static final IntPreferences HISTORY_COUNT = new IntPreferences(
            preferences, "userSharedPreferencesSynchroHistoryCount", 0);

    public static final IntPreferences SEARCH_COUNT = new IntPreferences(
            preferences, "userSharedPreferencesSynchroSearchCount", 0);

    /**
     * Stored as a long that defaults to 0; SyncManager.finishBatch writes the current time here
     * when a batch's aggregate status is 0.
     */
    public static final LongPreferences SYNCHRO_USER_TIME  = new LongPreferences(
            preferences, "userSharedPreferencesSynchroUserTime", 0L);

	/** 用户登录账户保存在preferences中的key. */
	private static final StringPreferences ACCOUNT = new StringPreferences(
			preferences, "userSharedPreferencesAccount", "");

	/** 用户登录token保存在preferences中的key. */
	private static final StringPreferences TOKEN = new StringPreferences(
			preferences, "userSharedPreferencesToken", "");

	/** 用户登录id保存在preferences中的key. */
	private static final StringPreferences USER_ID = new StringPreferences(
			preferences, "userSharedPreferencesId", "");

	/**
	 * Resets sync state by removing keys, so later reads return their defaults. The favorite
	 * count, all limits, the overflow flag, the old account and the credentials survive.
	 */
	public static void clearSyncTimes() {
		SYNCHRO_FAVORITE_TIME.remove();
		SYNCHRO_OFTEN_ADDRESS_TIME.remove();
		SYNCHRO_HISTORY_TIME.remove();
		SYNCHRO_SEARCH_TIME.remove();
	    OFTEN_COUNT.remove();
	    HISTORY_COUNT.remove();
	    SEARCH_COUNT.remove();
	    SYNCHRO_USER_TIME.remove();
	}
	
	/**
     * 清除用户信息.
     */
    protected static void clearCredentials() {
        // The three keys are removed together, after which loadCredentials returns null.
        ACCOUNT.remove();
        USER_ID.remove();
        TOKEN.remove();
    }

    public static void clearFavoriteOverflow(){
    	FAVORITE_OVERFLOW.remove();
    }
    
    /**
     * Opens the file named by SHARED_PREFERENCES_NAME in private mode straight from the global
     * context, not through the wrapper the constants use.
     */
    public static SharedPreferences getSharedPreferences() {
        return GlobalUtil.getContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isFavoriteOverflow() {
    	return FAVORITE_OVERFLOW.get();
	}
    
    /**
     * 获取当前服务的用户信息.
     * 
     * @return 服务的用户信息
     */
    public static UserInfo loadCredentials() {
        // Reads all three values first. The login type comes from UserInfo.classifyAccount, or is
        // the fixed 300 when the account is empty.
        String account = ACCOUNT.get();
        String token = TOKEN.get();
        String id = USER_ID.get();
        int loginType;
        if (StringUtil.isNull(account)) {
            loginType = 300;
        } else {
            loginType = UserInfo.classifyAccount(account);
        }
        // A UserInfo is built only when account, token and id are all non-empty; for example, a
        // stored account with an empty token yields null.
        if (!StringUtil.isNull(account) && !StringUtil.isNull(token) && !StringUtil.isNull(id)) {
            return new UserInfo(account, token, id, loginType);
        }
        return null;
    }

    public static String getOldAccount() {
    	return OLD_ACCOUNT.get();
	}
    
    public static long getSynchroUserTime() {
    	return SYNCHRO_USER_TIME.get();
	}

    public static void setFavoriteOverflow() {
    	FAVORITE_OVERFLOW.set(true);
	}
    
    /**
     * 保存用户信息.
     * 
     * @param userData
     *            用户信息
     */
    public static void saveCredentials(UserInfo userData) {
        // A null argument is ignored and nothing is overwritten. The login type is not stored;
        // loadCredentials derives it again from the account.
        if (userData == null) {
            return;
        }
        ACCOUNT.set(userData.getAccount());
        USER_ID.set(userData.getUserId());
        TOKEN.set(userData.getUserToken());
    }
    
    public static void setSynchroUserTime(long syncTime) {
    	SYNCHRO_USER_TIME.set(syncTime);
	}
}

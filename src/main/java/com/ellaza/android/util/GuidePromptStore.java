/*
 * Remembers which guide prompts the user has closed, as one comma-separated string held in a
 * static cache and mirrored to private shared preferences. Close calls append a mark, or
 * mark@location, through recordClosedPrompt, which skips duplicates. Query calls split the string
 * and look for an exact entry. The cache loads lazily on the first read, and each store trims the
 * list to its newest 50 entries before writing it back. The shared methods are synchronized on the
 * class, so the cache and the preferences change together.
 */
package com.ellaza.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * 用于保存需要记录是否已关闭的临时界面的关闭情况。
 */
public class GuidePromptStore {

	public static final String CLOSE_GUIDE_PROMPT_KEY = "closeGuidePromptKey";
	/**
	 * Seeds the list, so a fresh or reset store already reports this mark as closed.
	 */
	public static final String BUSINESS_MARK_DEFAULT = "violatior_business_mark";
	
	/**
	 * Null until the first read; after that every change goes through storePrompts, which updates
	 * this field and the preferences together.
	 */
	private static String closedPrompts;
	
	/**记录关闭配置项*/
	private static synchronized void recordClosedPrompt(String prompt) {
		if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.VERBOSE)) {
			Log.d(LogTag.ACTIVITY_CONFIG, " -->> " + ", closeGuidePrompt [s], prompt = " + prompt);
		}
		// Entries are compared whole after splitting on commas, so a prompt must not itself
		// contain a comma.
		if(containsPrompt(prompt) == false){
			storePrompts(getClosedPrompts() + "," + prompt);
		}
		if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.VERBOSE)) {
			Log.d(LogTag.ACTIVITY_CONFIG, " -->> "
					+ ", closeGuidePrompt [e] ");
		}
	}
	
	/** 用于关闭提示 */
	public static void closeGuidePrompt(String businessMark) {
		// prompt 唯一 比如 violator_business_mark; 或者 activityName@locationName
		if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.VERBOSE)) {
			Log.d(LogTag.ACTIVITY_CONFIG, " -->> "
					+ "closeGuidePromptBusinessMark" + " , businessMark = "
					+ businessMark);
		}
		recordClosedPrompt(businessMark);
	} 
	
	/**
	 * 关闭某业务标记在指定位置的提示，记录为 businessMark@locationName
	 * @param businessMark
	 * @param locationName
	 */
	public static void closeGuidePromptWithLocation(String businessMark, String locationName) {
		// prompt 唯一 比如 violator_business_mark; 或者 activityName@locationName
		if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.VERBOSE)) {
			Log.d(LogTag.ACTIVITY_CONFIG, " -->> "
					+ "closeGuidePromptBusinessMarkAndLocationName"
					+ " , businessMark = " + businessMark + ", location  = "
					+ locationName);
		}
		recordClosedPrompt(businessMark + "@" + locationName);
	}
	
	/**
	 * Returns a copy one element shorter that skips index pos; e.g. {a,b,c} with pos 0 gives
	 * {b,c}.
	 */
	private static String[] removeAt(String[] array, int pos){
		String[] newArray = new String[array.length -1];
		for(int i = 0 ;i < newArray.length; i++){
			if(i < pos){
				newArray[i] = array[i];
			}else{
				newArray[i] = array[i + 1];
			}
		}
		return newArray;
	}
	
	/** 获取关闭的提示 */
	private synchronized static String getClosedPrompts() {
		if (closedPrompts == null) {
			loadPrompts();
		}

		if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.DEBUG)) {
			Log.i(LogTag.ACTIVITY_CONFIG, "已关闭的引导提示：" + closedPrompts);
		}
		return closedPrompts;
	}
	
	
	private static SharedPreferences getPreferences(){
		if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.VERBOSE)) {
			Log.d(LogTag.ACTIVITY_CONFIG, " -->> " + ", getGuidePromptPreferences() is called ");
		}
		SharedPreferences perference = GlobalUtil.getContext().getSharedPreferences(CLOSE_GUIDE_PROMPT_KEY, Context.MODE_PRIVATE);

		// When the device check asks for a reset, the file is cleared and reseeded with the
		// default mark; this check runs on every call, including the call made while saving.
		if (DeviceUtil.shouldResetPreferences(GlobalUtil.getContext())) {
			SharedPreferences.Editor editPrefs = perference.edit();
			editPrefs.clear();
			editPrefs.putString(CLOSE_GUIDE_PROMPT_KEY, BUSINESS_MARK_DEFAULT);
			editPrefs.commit();
		}
		return perference;
	}

	/**
	 * 业务标志 + @当前城市名称
	 * 是否已关闭当前城市的当前业务标记
	 * @param businessMark
	 * @param currentCityName
	 * @return true 表示未关闭    false 表示已关闭
	 */
	public static synchronized boolean isLocationPromptClosed(String businessMark, String currentCityName){
		// Returns true only when the prompt is still open, meaning neither the bare mark (which
		// closes it everywhere) nor mark@city is recorded. E.g. with "a@Beijing" stored, (a,
		// Beijing) gives false and (a, Shanghai) gives true.
		if(containsPrompt(businessMark)){
			return false;
		}else{
			if(containsPrompt(businessMark + "@" + currentCityName)){
				return false;
			}else{
				return true;
			}
		}
	}

	/**
	 * 是否已关闭
	 * 在引导提示 ，判断是否已关闭提示
	 * @param businessMark
	 * @return true 表示关闭 business_mark的提示    false 表示未关闭
	 */
	public static synchronized boolean isPromptClosed(String businessMark) {
		return containsPrompt(businessMark);
	}



	private static boolean containsPrompt(String guidePromptKey){
		// 是否关闭引导提示
        if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.VERBOSE)) {
            Log.d(LogTag.ACTIVITY_CONFIG, " -->> " + ", isCloseGuidePrompt 【s】 , guidePromptKey = " + guidePromptKey);
        }
        String temp = getClosedPrompts();
        if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.VERBOSE)) {
            Log.d(LogTag.ACTIVITY_CONFIG, " -->> " + ", temp = " + temp);
        }
        // Only an exact match on a comma-separated entry counts; a substring of an entry does not.
        String[] split = temp.split(",");
        for(int i = 0; i < split.length;i++){
            if(i >= 0){
                if(split[i].equals(guidePromptKey)){
                    if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.VERBOSE)) {
                        Log.d(LogTag.ACTIVITY_CONFIG, " -->> " + ", ret = true");
                    }
                    return true;
                }
            }
        }
        if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.VERBOSE)) {
            Log.d(LogTag.ACTIVITY_CONFIG, " -->> " + ", ret = false");
        }

		return false;
	}

	/** 载入提示设置 */
	private synchronized static void loadPrompts() {
		if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.VERBOSE)) {
			Log.d(LogTag.ACTIVITY_CONFIG, " -->> " + ", getGuidePromptPreferences() 【s】 ");
		}

		SharedPreferences preferences = getPreferences();
		closedPrompts = preferences.getString(CLOSE_GUIDE_PROMPT_KEY, BUSINESS_MARK_DEFAULT);

        if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.VERBOSE)) {
            Log.d(LogTag.ACTIVITY_CONFIG, " -->> " + "loadCloseActivityKeys 【e】" + "mcloseGuidePromptKeys = " + closedPrompts);
        }

	}

	/** 保存提示设置 */
	private synchronized static void savePrompts() {
		if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.VERBOSE)) {
			Log.d(LogTag.ACTIVITY_CONFIG, " -->> " + "saveGuidePromptKeys");
		}
		getPreferences().edit().putString(CLOSE_GUIDE_PROMPT_KEY, closedPrompts).commit();

	}
	
	/** 存储模块提示情况 */
	private synchronized static void storePrompts(String prompts) {
		if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.DEBUG)) {
			Log.i(LogTag.ACTIVITY_CONFIG, "更新和记录已关闭的引导提示：" + prompts);
		}
		
		closedPrompts = prompts;
		String[] ss = closedPrompts.split(",");
		// With 53 entries the loop removes index 0 three times, dropping the three oldest, then
		// rejoins the remaining 50 in order.
		int maxRecordCount = 50;
		if(ss.length > maxRecordCount){
			int pos = 0;
			for(int i = 0; i < ss.length - maxRecordCount; i++){
				ss = removeAt(ss, pos);
			}
			
			// 只保留最近的记录
			closedPrompts = ss[0];
			for(int i = 1; i < ss.length; i++){
				closedPrompts += "," + ss[i];
			}
		}
		savePrompts();
	}

}

package com.ellaza.android.query;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.SearchRuleResolver;
import com.ellaza.android.query.callback.QueryCallback;

/**
 * Follows the searches as they start, answer and are cancelled, and holds the keyword rules
 * of the online configuration that the searches apply.
 */
public class CallbackProxy implements QueryCallback {

	private static final CallbackProxy INSTANCE = new CallbackProxy();
	private static volatile SearchRuleResolver config;

	public static CallbackProxy getInstance() {
		return INSTANCE;
	}

	public static SearchRuleResolver getConfig() {
		return config;
	}

	public static void setConfig(SearchRuleResolver rules) {
		config = rules;
	}

	@Override
	public void onQueryStart(String keyword) {
		log("start", keyword);
	}

	@Override
	public void onQueryResult(String results) {
		log("result", results);
	}

	@Override
	public void onQueryError(String errorMessage) {
		log("error", errorMessage);
	}

	@Override
	public void onQueryCancel(String message) {
		log("cancel", message);
	}

	private void log(String what, String text) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> query " + what + ": " + text);
		}
	}
}

package com.ellaza.android.manager;

import android.content.Context;

import com.ellaza.android.statistics.StatisticsHelper;
import com.ellaza.android.statistics.api.MapbarStatistic;

/**
 * The app's side of the statistics: starts the session, turns reporting on and names the user
 * that the upload header reports.
 */
public class StatisticsManager {

	private static final StatisticsManager instance = new StatisticsManager();

	private Context context;

	public static StatisticsManager getInstance() {
		return instance;
	}

	/** Makes sure a statistics session exists. */
	public void initStatistics(Context context) {
		this.context = context.getApplicationContext();
		com.ellaza.android.statistics.StatisticsManager.init(this.context);
	}

	public void startReporting(Context context) {
		MapbarStatistic.reportingEnabled = true;
	}

	/** Saved as user_id, which the upload header sends; call after initStatistics. */
	public void setUserId(String userId) {
		StatisticsHelper.getPreferences(context).edit().putString("user_id", userId).commit();
	}
}

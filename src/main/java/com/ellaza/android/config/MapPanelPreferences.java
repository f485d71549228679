/*
 * Wraps five map-panel toggles stored in UserPreferences' shared file, each exposed only through a
 * static is/set pair with no extra logic. Favourite, navi event and TMC state read true until a
 * setter stores a value, and history and heat map read false.
 */
package com.ellaza.android.config;

import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;

public class MapPanelPreferences {

	private static final BooleanPreferences panelFavourite = new BooleanPreferences(
			UserPreferences.preferences, "laysPanelFavourite", true);

	private static final BooleanPreferences panelHistory = new BooleanPreferences(
			UserPreferences.preferences, "laysPanelHistory", false);

	private static final BooleanPreferences heatMap = new BooleanPreferences(
			UserPreferences.preferences, "heat_map", false);// 默认不开启

	private static final BooleanPreferences naviEvent = new BooleanPreferences(
			UserPreferences.preferences, "navi_event", true);// 默认开启

	/**
	 * This key is upper-case, unlike the other keys here, so renaming it would lose saved values.
	 */
	private static final BooleanPreferences tmcState = new BooleanPreferences(
			UserPreferences.preferences, "TMCSTATE", true);

	public static boolean isPanelFavourite() {
		return panelFavourite.get();
	}

	public static boolean isHeatMap() {
		return heatMap.get();
	}

	public static boolean isPanelHistory() {
		return panelHistory.get();
	}

	public static boolean isTmcState() {
		return tmcState.get();
	}

	public static boolean isNaviEvent() {
		return naviEvent.get();
	}

	public static void setPanelFavourite(boolean flag) {
		panelFavourite.set(flag);
	}

	public static void setHeatMap(boolean flag) {
		heatMap.set(flag);
	}

	public static void setPanelHistory(boolean flag) {
		panelHistory.set(flag);
	}

	public static void setTmcState(boolean tmc) {
		tmcState.set(tmc);
	}

	public static void setNaviEvent(boolean naviEven) {
		naviEvent.set(naviEven);
	}
}

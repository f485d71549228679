/*
 * Keeps map and navigation settings as typed entries in the private managerSharedPreferences file;
 * these cover route avoidance, display toggles, night mode, skin, car model, last city and last
 * location. Most entries are plain values. carLogo and lastLocationPoint override get() to
 * substitute or rewrite the stored string, so reading them can also write to storage.
 */
package com.ellaza.android.config;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;
import com.ellaza.android.util.CarManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能描述：地图, 导航管理相关设置
 */
public class ManagerPreferences {
	// key：managerSharedPreferences
	private static final SharedPreferencesWrapper managerPreferences = new SharedPreferencesWrapper(
			GlobalUtil.getContext(), "managerSharedPreferences",
			Context.MODE_PRIVATE);

	public static final BooleanPreferences smallMapState = new BooleanPreferences(
			managerPreferences, "smallmap_state", true);// 默认小地图开启

	public static final BooleanPreferences real3d = new BooleanPreferences(
			managerPreferences, "real_3d", true);// 默认真实3d 开启

	public static final BooleanPreferences avoidHighway = new BooleanPreferences(
			managerPreferences, "avoidroadtype_highway", false);// 默认是否不走高速

	public static final BooleanPreferences avoidToll = new BooleanPreferences(
			managerPreferences, "avoidroadtype_toll", false);// 默认是否不走收费站

	public static final BooleanPreferences avoidTmc = new BooleanPreferences(
			managerPreferences, "avoidroadtype_tmc", false);// 默认是否躲避拥堵

	public static final BooleanPreferences highwayState = new BooleanPreferences(
			managerPreferences, "highway_state", false);

	public static final IntPreferences nightMode = new IntPreferences(
			managerPreferences, "night_mode", 3);

	public static final IntPreferences mapSkin = new IntPreferences(
			managerPreferences, "map_skin", 0);

	public static final BooleanPreferences expandViewMode = new BooleanPreferences(
			managerPreferences, "expandView_mode", true);// 默认扩展视角开启

	public static final BooleanPreferences changeCarInPeriod = new BooleanPreferences(
			managerPreferences, "change_car_in_peried", false);// 引导中是否影响logo

	/**
	 * Returns CarManager's car file path when it has a valid car file and changeCarInPeriod is
	 * false. Otherwise it returns the stored path, which defaults to models/car.obj. The
	 * CarManager path is returned but never stored.
	 */
	public static final StringPreferences carLogo = new StringPreferences(
			managerPreferences, "car_logo", "models/car.obj") {

		@Override
		public String get() {
			CarManager carManager = CarManager.getInstance();
			if (carManager.hasCarFile() && carManager.isValid() &&
					!ManagerPreferences.changeCarInPeriod.get()) {
				return carManager.getCarFilePath();
			} else {
				// A stored value starting with res is replaced by the default and saved before it
				// is returned, so res/car becomes models/car.obj.
				if (super.get().startsWith("res")) {
					set("models/car.obj");
				}
				return super.get();
			}
		}

	};// 车标

	public static final BooleanPreferences enableAutoMagnify = new BooleanPreferences(
			managerPreferences, "enable_auto_maginfy", true);// 默认是否开启自动放大

	public static final StringPreferences lastCity = new StringPreferences(
			managerPreferences, "last_city", "");

	public static final StringPreferences lastLocationPoint = new StringPreferences(
			managerPreferences, "LAST_LOCATION_POINT", "") {

		@Override
		public String get() {
			String string = super.get();
			// 旧格式为 名称#经度#纬度，转换为 JSON 保存
			if (!string.startsWith("{")) {
				// Rewrites the legacy form into JSON. For example, Home#116.3#39.9 becomes an
				// object with LOCATION_NAME Home, LOCATION_LON 116.3 and LOCATION_LAT 39.9, with
				// the coordinates kept as strings. The result starts with {, so later reads skip
				// this branch.
				String[] split = string.split("#");
				// Any count other than three clears the entry. An empty value splits into one
				// part, so it is rewritten as empty on every read, and a#b# gives two parts
				// because split drops trailing empty strings.
				if (split.length != 3) {
					set("");
				} else {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("LOCATION_NAME", split[0]);
						jsonObject.put("LOCATION_LON", split[1]);
						jsonObject.put("LOCATION_LAT", split[2]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					set(jsonObject.toString());
				}
			}
			return super.get();
		}
	};

}

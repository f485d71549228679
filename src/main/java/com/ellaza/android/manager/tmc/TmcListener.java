package com.ellaza.android.manager.tmc;

import android.graphics.Bitmap;

import com.ellaza.android.query.bean.PoiCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 路况概览数据的回调：城市列表、城市路况图，以及错误（"unknww_city" 不支持的城市，"net_error" 网络错误）
 */
public interface TmcListener {

	void onCitiesLoaded(ArrayList<PoiCity> cities, HashMap<PoiCity, List<PoiCity>> cityMap);

	/**
	 * @param time 发布时间，末四位为时分，如 "201612141430"
	 * @param label 刷新间隔（秒）
	 */
	void onBitmapUpdated(Bitmap bitmap, String time, String label);

	void onError(String message);
}

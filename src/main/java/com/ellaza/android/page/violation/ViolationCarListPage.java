/*
 * Declares the car violation list page and its PageData, which keeps the CarInfoBean to show in
 * the page Bundle under KEY_FOR_SHOW_CAR_NUMBER. The annotations tie it to ViolationCarListViewer
 * with the single-top flag, portrait orientation and the phone scene only. Setting a car logs it
 * at verbose level under the PUSH tag, stores it, and signals a change. getPageData narrows the
 * framework's data to ViolationCarListPageData.
 */
package com.ellaza.android.page.violation;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.violation.ViolationCarListViewer;
import com.ellaza.violation.bean.CarInfoBean;

/**
 * 车辆违章查询
 *
 */

@PageSetting(value = ViolationCarListViewer.class, flag = BasePage.FLAG_SINGLE_TOP, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
@SceneSetting(supportScenes={Scene.PHONE})
public class ViolationCarListPage extends MainContainerPage {

	/**
	 * 显示车辆违章信息
	 */
	public static final String KEY_FOR_SHOW_CAR_NUMBER = "key_for_show_car_info";

	/**
	 * 数据
	 *
	 */
	public static class ViolationCarListPageData extends PageData {

		/**
		 * 获取显示车辆违章的车辆信息
		 */
		public CarInfoBean getCarInfo() {
			// Returns null if setCarInfo was never called. The cast throws ClassCastException if
			// another Serializable type was stored under the key.
			return (CarInfoBean) getBundle().getSerializable(
					KEY_FOR_SHOW_CAR_NUMBER);
		}

		/**
		 * 设置显示车辆违章的车辆信息
		 */
		public void setCarInfo(CarInfoBean bean) {
            // The message string, including the bean's toString, is only built when PUSH is
            // loggable at VERBOSE. The same text then goes to both Log.d and LogUtil.printConsole.
            if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
                final String s = " -->> CarInfoBean = " + bean;
                Log.d(LogTag.PUSH, s);
                LogUtil.printConsole(s);
            }
			getBundle().putSerializable(KEY_FOR_SHOW_CAR_NUMBER, bean);
			// Calls change() with no part id, whereas AddCarPageData reports its car update
			// through partChange(FLAG).
			change();
		}

	}

	@Override
	public ViolationCarListPageData getPageData() {
		// Requires the page to have been given a ViolationCarListPageData; any other PageData
		// fails this cast.
		return (ViolationCarListPageData) super.getPageData();
	}

}

/*
 * Declares the add-or-edit car page together with the PageData that carries its arguments in the
 * page Bundle: a boolean edit flag and a serializable CarInfoBean, stored under the two key
 * constants. The annotations bind it to AddCarViewer, portrait orientation, the phone scene only,
 * and the flag AddCarPageData.FLAG. getPageData narrows the framework's data, so this page must be
 * given an AddCarPageData.
 */
package com.ellaza.android.page.violation;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.violation.AddCarViewer;
import com.ellaza.violation.bean.CarInfoBean;

/**
 * 车数据
 */
@PageSetting(value = AddCarViewer.class, flag = AddCarPage.AddCarPageData.FLAG, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
@SceneSetting(supportScenes={Scene.PHONE})
public class AddCarPage extends MainContainerPage {
	/**
	 * Key of editType
	 */
	public static final String KEY_FOR_EDIT_TYPE = "key_for_edit_type";
	/**
	 * Key of car data
	 */
	public static final String KEY_FOR_EDIT_CAR = "key_for_edit_car";

	/**
	 * 车辆数据
	 */
	public static class AddCarPageData extends PageData {
		/**
		 * Serves both as the page's PageSetting flag and as the part id that setCarInfo passes to
		 * partChange. AddCarPageAspect writes the value 1 directly, so the two must be kept equal.
		 */
		public static final int FLAG = 1;

		/**
		 * 是否是编辑状态
		 */
		public boolean isEditType() {
			// Bundle.getBoolean returns false for an absent key, so a page opened without
			// setEditType reads as adding a car, not editing one.
			return getBundle().getBoolean(KEY_FOR_EDIT_TYPE);
		}

		/**
		 * 设置当前是添加车 还是 更改车信息
		 */
		public void setEditType(boolean b) {
			getBundle().putBoolean(KEY_FOR_EDIT_TYPE, b);
		}

		/**
		 * 获取车信息
		 */
		public CarInfoBean getCarInfo() {
			// Returns null when no car was put. The cast throws ClassCastException if some other
			// Serializable sits under the key.
			return (CarInfoBean) getBundle().getSerializable(KEY_FOR_EDIT_CAR);
		}

		/**
		 * 设置车信息
		 */
		public void setCarInfo(CarInfoBean bean) {
			getBundle().putSerializable(KEY_FOR_EDIT_CAR, bean);
			// Only the car update reports a change, and it does so as part FLAG; setEditType
			// stores its value without signalling.
			partChange(FLAG);
		}

	}

	@Override
	public AddCarPageData getPageData() {
		// Throws ClassCastException if the page was handed a different PageData subclass.
		return (AddCarPageData) super.getPageData();
	}

}

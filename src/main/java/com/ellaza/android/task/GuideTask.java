/*
 * Launch step that initialises device state, creates a desktop shortcut, and posts onMainPageReady
 * to the main handler. It opens the guide page only on a portrait, first launch outside the OBU
 * scene, and finishes otherwise.
 */
package com.ellaza.android.task;

import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.SceneController;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.NaviGuidePage;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.SystemHelper;

import java.io.Serializable;

/***
 * <p>
 * 类摘要: 引导页任务
 */
public class GuideTask extends TaskNode {

	@Override
	public void doWork() {
		if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
			Log.d(LogTag.LAUNCH, " -->> guideTask开始执行");
		}

		DeviceUtil.initDeviceState(GlobalUtil.getContext());
		SystemHelper.createDesktopShortcut(MainActivity.getInstance());
		boolean portrait = !LayoutUtils.isNotPortrait();
		boolean isFirstLaunch = DeviceUtil.isFirstLaunch(GlobalUtil.getContext());
		boolean isObuScene = SceneController.SingletonHolder.instance.isCurrentScene(Scene.OBU);
		// Posted rather than called directly, so onMainPageReady runs after doWork returns,
		// whichever branch below is taken.
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				((MainActivity)GlobalUtil.getMainActivity()).onMainPageReady(); 
			}
		});
		// When the guide page opens, finish is not called here.
		if (portrait && isFirstLaunch &&!isObuScene) {
			PageManager.go(new NaviGuidePage());
		} else {
			finish();
		}
	}
	/** 
	 * <p>
	 * 类摘要: 引导页关闭监听器
	 */
	public interface GuideCloseListener extends Serializable{
		public void onGuideClose();
	}

}

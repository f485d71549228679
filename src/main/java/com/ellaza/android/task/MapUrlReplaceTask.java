/*
 * Applies startup settings for overlay event mode, the electronic eye manager and main map voice
 * play. It then posts a runnable that sets the rotate gesture and swaps in TestHelper replacement
 * URLs for the basic map, 3D map, TMC, TMC timestamp and MJO update data. The task finishes right
 * after posting, before those replacements run.
 */
package com.ellaza.android.task;

import com.ellaza.android.controller.OverlaySetController;
import com.ellaza.android.controller.UserSettingController;
import com.ellaza.android.config.SettingsPreferences;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.UriType;
import com.ellaza.android.manager.electroniceye.ElectronicEyeOverlayManager;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.map.Real3d;
import com.ellaza.mapdal.TiUpdater;

public class MapUrlReplaceTask  extends TaskNode {
	@Override
	public void doWork() {
		OverlaySetController.InstanceHolder.instance.getEventMode();
		ElectronicEyeOverlayManager.getInstance();
		UserSettingController.getInstance().setMainVoicePlayState(
						SettingsPreferences.mainMapVoicePlay.get());

		// 通过Handler延后执行手势设置与地址替换
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				String basicMapUrl = TestHelper.getInstance().getReplaceURL(UriType.BASIC_MAP);
				// Optional gesture 3 is enabled or disabled by the rotateMap preference.
				MapManager.getInstance().getRenderer().enableOptionalGesture(3, SettingsPreferences.rotateMap.get());
				// Each replacement is applied only when StringUtil.isNull reports it as non-empty,
				// and the current value is kept otherwise. Data URL slot 0 takes BASIC_MAP, slot 2
				// takes BASIC_MAP_3D and slot 1 takes BASIC_TMC.
				if (!StringUtil.isNull(basicMapUrl)) {
					MapManager.getInstance().setDataUrl(0, basicMapUrl);
				}
				String basicMap3dUrl = TestHelper.getInstance().getReplaceURL(UriType.BASIC_MAP_3D);
				if (!StringUtil.isNull(basicMap3dUrl)) {
					MapManager.getInstance().setDataUrl(2, basicMap3dUrl);
				}
				String basicTmcUrl = TestHelper.getInstance().getReplaceURL(UriType.BASIC_TMC);
				if (!StringUtil.isNull(basicTmcUrl)) {
					MapManager.getInstance().setDataUrl(1, basicTmcUrl);
				}
				String basicTmcTimestampUrl = TestHelper.getInstance().getReplaceURL(UriType.BASIC_TMC_TIMESTAMP);
				if (!StringUtil.isNull(basicTmcTimestampUrl)) {
					TiUpdater.getInstance().setUrlHost(basicTmcTimestampUrl);
				}

				String basicUpdateMjoUrl = TestHelper.getInstance().getReplaceURL(UriType.UPDATE_MJO);
				if (!StringUtil.isNull(basicUpdateMjoUrl)) {
					Real3d.getInstance().setUrl(basicUpdateMjoUrl);
				}
			}
		});

		finish();
	}
}

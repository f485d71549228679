/*
 * Page in the main container shown by WechatViewer and restricted by SceneSetting to the Scene.OBU
 * scene; it adds no code of its own.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.WechatViewer;

@PageSetting(value=WechatViewer.class)
@SceneSetting(supportScenes={Scene.OBU})
public class WechatPage extends MainContainerPage {

	
}

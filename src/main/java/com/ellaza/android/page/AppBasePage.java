/*
 * Base for the app's pages. It limits which scenes a page supports and, just before a page comes
 * in, skips the page when the current scene is not supported. getSupportScenes supplies the list
 * that PageSceneHelper checks in preCome.
 */
package com.ellaza.android.page;

import com.ellaza.android.mapbarmap.core.page.BaseFragmentActivity;
import com.ellaza.android.mapbarmap.core.page.ViewPage;
import com.ellaza.android.mapbarmap.core.scene.PageSceneHelper;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/**
 * 应用基础页面，所有页面的基页
 */
public abstract class AppBasePage extends  ViewPage {

	public AppBasePage(BaseFragmentActivity host) {
		super(host);
	}

	@Override
	public Scene[] getSupportScenes() {
		// Once a custom scene list has been set, it replaces every page's own list except
		// IndexPage's, which keeps the list from ViewPage.
		if(PageSceneHelper.isCustomSupportSceneSetted()){
			//首页特殊处理
			if(this instanceof IndexPage)
				return super.getSupportScenes();
			return PageSceneHelper.getCustomSupportScene();
		}else{
			return super.getSupportScenes();
		}
	}
	@Override
	public void preCome() {
		super.preCome();
		// This runs after super.preCome. An unsupported current scene makes the page call skip()
		// instead of showing, and the outcome is logged either way.
		if(!PageSceneHelper.isSupportThisScene(this, Scene.getCurrentScene())){
			skip();//不支持当前场景
			if(Log.isLoggable(LogTag.SCENE,Log.DEBUG)){
				Log.i(LogTag.SCENE, "当前页面:%s,不支持此场景: %s", this.getClass().getName(),Scene.getCurrentScene().name());
			}
		}else{
			if(Log.isLoggable(LogTag.SCENE,Log.DEBUG)){
				Log.i(LogTag.SCENE, "当前页面:%s,support this scene: %s", this.getClass().getName(),Scene.getCurrentScene().name());
			}
		}
	}
}

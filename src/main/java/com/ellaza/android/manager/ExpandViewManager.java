package com.ellaza.android.manager;

import com.ellaza.android.listener.UriType;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.navi.ExpandView3;
import com.ellaza.navi.JunctionView;

/**
 * 功能扩展视图及放大图管理器
 * 
 */
public class ExpandViewManager {


	private int counter = 0;

	/**扩展视图初始化及地址配置*/
	public void initExpandView() {
		ExpandView3.init();
		String expandUrl = TestHelper.getInstance().getReplaceURL(
				UriType.EXPAND);
		if (!StringUtil.isNull(expandUrl)) {
			ExpandView3.setUrlBase(0, expandUrl);
		}
		expandUrl = TestHelper.getInstance().getReplaceURL(UriType.ROADEXPAND);
		if (!StringUtil.isNull(expandUrl)) {
			ExpandView3.setUrlBase(1, expandUrl);
		}
		ExpandView3.addEventHandler(eventHandler);
		JunctionView.setMaskDrawerTexturePathAndMethod(
				"res/junction_view_texture.png",
				3);
	}

	/** 扩展视图是否可见*/
	private boolean visible = false;

	/**是否可见*/
	public boolean isVisible() {
		return visible;
	}

	/**计数器加1*/
	public void incrementCounter() {
		counter++;
	}

	private WeakSuccinctListeners listeners = new WeakSuccinctListeners();

	
	/**添加监听*/
	public void addListener(Listener.SuccinctListener l) {
		listeners.add(l);
	}

	/**设置是否可见*/
	public void setVisible(boolean visible) {
		if (this.visible == visible) {
			return;
		}
		this.visible = visible;
	}

	/**隐藏扩展视图*/
	public void hide() {
		updateVisible(false);
	}

	/**显示或隐藏扩展视图*/
	protected void updateVisible(boolean visible) {
		if (isVisible() != visible) {
			setVisible(visible);
			listeners.conveyEvent();
		}
	}

	
	//-------------------------------影像放大图及扩展视图---------------------------------
	
	/** 事件处理委托 */
	private ExpandView3.EventHandler eventHandler = new ExpandView3.EventHandler() {
		@Override
		public void onExpandViewEvent(int msgCode) {
			if (Log.isLoggable(LogTag.EXPANDVIEW, Log.VERBOSE)) {
				Log.d(LogTag.EXPANDVIEW, " handler-->> " + msgCode);
			}
			if (msgCode == 1 || msgCode == 3) {
				updateVisible(ExpandView3.shouldDisplay());
			}
		}
	};


	private ExpandViewManager() {
		initExpandView();
	}

	public void release() {
	}

	public static class ExpandViewManagerHolder {
		private static final ExpandViewManager INSTANCE = new ExpandViewManager();
	}

	public static ExpandViewManager getInstance() {
		return ExpandViewManagerHolder.INSTANCE;
	}
}

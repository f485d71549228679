/*
 * KCode share-list page whose data carries the POI to share and a viewer type, both held in the
 * bundle under literal keys. The viewer type chooses between KCODE_SEARCH (0) and KCODE_SHARE (1).
 */
package com.ellaza.android.page.search;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.search.ShareKCodeViewer;

/**
 * “KCode分享列表”的Page定义
 * 
 */
@PageSetting(value = ShareKCodeViewer.class)
public class ShareKCodePage extends MainContainerPage {
	/**
	 * 本Page的数据。
	 */
	public static class ShareKCodePageData extends PageData {
		/**
		 * 获得想要分享的POI
		 */
		public Poi getShareObj(){
			// Returns null when no POI was stored under this key.
			return (Poi)getBundle().getSerializable("shareObj");
		}
		/**
		 * 获得类型：搜索结果 ｜ 分享结果。<br>
		 * 对应{@link ShareKCodePage#KCODE_SEARCH}｜{@link ShareKCodePage#KCODE_SHARE}。
		 */
		public int getViewerType(){
			// When the type was never set, getInt yields 0, which equals KCODE_SEARCH.
			return getBundle().getInt("viewerType");
		}

		/**
		 * 想要分享的POI数据。
		 */
		public void setShareObj(Poi poi){
			getBundle().putSerializable("shareObj",poi);
		}
		/**
		 * 跳转值：是分享 | 搜索 KCode。
		 */
		public void setViewerType(int type){
			// The key must match the literal in getViewerType for the value to be read back.
			getBundle().putInt("viewerType",type);
		}
	}
	/** 跳转值：搜索KCode */
	public static final int KCODE_SEARCH = 0;
	/** 跳转值：分享KCode */
	public static final int KCODE_SHARE = 1;
	/**
	 * 获得本Page的数据的方法。
	 */
	@Override
	public ShareKCodePageData getPageData() {
		return (ShareKCodePageData) super.getPageData();
	}

}

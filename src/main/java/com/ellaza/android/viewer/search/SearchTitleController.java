/*
 * Builds the search result page title from a snapshot of page state. A TitleState holds the
 * keyword or return prompt, the right-side text, and whether the title bar and search bar show.
 * refreshTitle takes a new snapshot, diffs it against the last one, and applies changed parts plus
 * a few always-applied steps to the title viewer and two search bars. bindTitleViewers must be
 * called before refreshTitle, because applying dereferences all three viewers. Menu mode and
 * purpose are read once, in the constructor.
 */
package com.ellaza.android.viewer.search;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.util.EnumSet;

/**
 * 搜索结果页显示的标题。可以处理正常搜索和返回搜索。
 */
public class SearchTitleController {

	/**
	 * 是在正常搜索?还是在返回搜索?
	 */
	private MenuMode menuMode ;
	
	/** 地点用途 */
	private SpecifyPoiPurpose purpose ;
	
	private final SearchResultViewer viewer;

	/** 上一次应用的状态 */
	private TitleState currentState;
	private TitleViewer titleViewer;
	private TitleSearchViewer searchBar;
	private TitleSearchViewer listBar;

	public SearchTitleController(SearchResultViewer searchResultListViewer){
		this.viewer = searchResultListViewer;
		loadPageData();
	}

	enum TitleChangeFlag {
		TITLE, RIGHT_STR, IS_HAS_TITLE_VIEWER, IS_HAS_SEARCH
	}

	/**
	 * Yields a prompt only in return mode with a purpose set. The three via points share one
	 * prompt, and any other case gives an empty string.
	 */
	private String getReturnHint() {
		String menuHint = "";
		if (purpose != null&&isReturnMode()) {
			switch (purpose) {
			case HOME:
				menuHint = "请选择家";
				break;
			case COMPANY:
				menuHint ="请选择公司";
				break;
			case ORIGIN:
				menuHint = "请选择起点";
				break;
			case TERMINAL:
				menuHint = "请选择终点";
				break;
			case VIA1:
			case VIA2:
			case VIA3:
				menuHint = "请选择途经点";
				break;
			default:
				break;
			}
		}
		return menuHint;
	}
	
	private class TitleState {
		/** 中间 */
		String title;
		/** 右侧 */
		String rightText;
		/** 是否有TitleViewer(TitleSearchViewer) */
		boolean hasTitleViewer;
		boolean hasSearch;

		public TitleState() {
			this.title = getKeyword();
			this.rightText = getRightText();
			this.hasTitleViewer = isHasTitleViewer();
			this.hasSearch = shouldShowRightText();
		}
		
		/**
		 * A null previous state, on the first refresh or after clearState, reports every flag, so
		 * all parts are applied.
		 */
		EnumSet<TitleChangeFlag> diff(TitleState fromState) {
			if (fromState == null) {
				return EnumSet.allOf(TitleChangeFlag.class);
			}
			EnumSet<TitleChangeFlag> change = EnumSet
					.noneOf(TitleChangeFlag.class);
			if (!StringUtil.isEquals(title, fromState.title)) {
				change.add(TitleChangeFlag.TITLE);
			}
			if (!rightText.equals(fromState.rightText)) {
				change.add(TitleChangeFlag.RIGHT_STR);
			}
			if (hasTitleViewer != fromState.hasTitleViewer) {
				change.add(TitleChangeFlag.IS_HAS_TITLE_VIEWER);
			}
			if (hasSearch != fromState.hasSearch) {
				change.add(TitleChangeFlag.IS_HAS_SEARCH);
			}
			return change;
		}
	}

	/**
	 * 刷新标题
	 */
	public void refreshTitle() {
		TitleState fromState = currentState;
		currentState = new TitleState();
		if(Log.isLoggable(LogTag.UI_TITLE, Log.VERBOSE)){
			String msg = " -->> change = "+currentState.diff(fromState);
			Log.d(LogTag.UI_TITLE, msg);
			LogUtil.printConsole(msg);
		}
		applyTitleState(fromState, currentState);
	}

	
	public void clearState(){
		currentState = null;
	}
	
	/**
	 * 引用外界解析好的
	 * @param titleViewer
	 * @param searchBar
	 * @param listBar
	 */
	public void bindTitleViewers(TitleViewer titleViewer,
			TitleSearchViewer searchBar, TitleSearchViewer listBar) {
		this.titleViewer = titleViewer;
		this.searchBar = searchBar;
		this.listBar = listBar;
	}

	private View applyTitleState(TitleState fromState, TitleState toState) {
		// The search bar is detached first and reattached below only when the new state has
		// search, so a previous binding does not survive.
		searchBar.setTitleViewer(null);
		EnumSet<TitleChangeFlag> change = toState.diff(fromState);
		
		titleViewer.setTitleText(toState.title, TitleViewer.TitleArea.MID);
		
		// Hints are set when the title changed and also whenever it is non-empty, so both bars get
		// it on every refresh with a keyword.
		if (change.contains(TitleChangeFlag.TITLE) || !TextUtils.isEmpty(toState.title)) {
			String title = toState.title;
			searchBar.setHint(title);
			listBar.setHint(title);
		}

		if (change.contains(TitleChangeFlag.RIGHT_STR)) {
			final String rightText = toState.rightText;
			if (!TextUtils.isEmpty(rightText)) {
				titleViewer.setTitleText(rightText, TitleViewer.TitleArea.RIGHT);
				titleViewer.setAreaShown(true, TitleViewer.TitleArea.RIGHT);
			} else {
				titleViewer.setAreaShown(false, TitleViewer.TitleArea.RIGHT);
			}
		}

		if (change.contains(TitleChangeFlag.IS_HAS_TITLE_VIEWER)) {
			if (toState.hasTitleViewer) {
				if (toState.hasSearch) {
					searchBar.setTitleViewer(titleViewer);
				} else {
					titleViewer.setTitleText(toState.title, TitleViewer.TitleArea.MID);
				}
				titleViewer.setAreaShown(true, TitleViewer.TitleArea.MID);
			} else {
				titleViewer.setAreaShown(false, TitleViewer.TitleArea.MID);
			}
		}

		// Runs whenever search is shown, not only on a change, because the search bar was detached
		// at the start of this method.
		if (change.contains(TitleChangeFlag.IS_HAS_SEARCH) || toState.hasSearch) {
			if (toState.hasSearch) {
				searchBar.setTitleViewer(titleViewer);
			} else {
				titleViewer.setTitleText(toState.title, TitleViewer.TitleArea.MID);
			}
		}

		if (toState.hasSearch && toState.hasTitleViewer) {
			searchBar.refreshStyle();
		}
		// Returns the title viewer's content when the title bar is shown, otherwise the list bar's
		// content.
		return toState.hasTitleViewer ? 
				titleViewer.getContentView() : 
				listBar.getContentView();
	}
	/** @return 右侧文本 */
	@NonNull
	private String getRightText() {
		// In portrait, states other than 1 and 2 show the map label on the right; landscape always
		// gets an empty string.
		if (!viewer.isNotPortrait()) {
			int state = getViewerState();
			if (state != 1
					&& state != 2)
				return GlobalUtil.getResources().getString(R.string.map);
		}
		return "";
	}

	private int getViewerState(){
		return viewer.getCurrentState();
	}

	/** @return 搜索关键字 */
	@NonNull
	private String getKeyword() {
		if (isReturnMode()) {
			return getReturnHint();
		} else {
			NormalQueryResponse response = viewer.getPageData().getCurrentResponse();
			
			return response == null ? null 
					: response.getKeyWord();
		}
	}

	private void loadPageData() {
		menuMode = viewer.getPageData().getResultListMode();
		purpose = viewer.getPageData().getSpecifyPoiPurpose();
	}

	/** 是否显示搜索框,横/竖都可以用 */
	private boolean shouldShowRightText() {
		if (isReturnMode()) {
			return false;
		}
		// Return mode never shows it and landscape always does. Portrait shows it unless the
		// viewer state is 3, the state in which isHasTitleViewer is true.
		return viewer.isNotPortrait() || getViewerState() != 3;
	}
	
	/**
	 * 是否显示标题栏
	 */
	private boolean isHasTitleViewer() {
		// Example: portrait, normal mode, state 3 gives a title bar and no search; state 1 gives
		// no title bar and search.
		if (viewer.isNotPortrait()) {
			return true;
		}
		if (isReturnMode()) {
			return true;
		} else {
			return getViewerState() == 3;
		}
	}
	
	private boolean isReturnMode(){
		return menuMode == MenuMode.RETURN ;
	}
}

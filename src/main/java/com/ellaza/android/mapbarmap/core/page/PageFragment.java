/*
 * Hosts a FragmentPage inside a fragment and forwards fragment lifecycle calls to the page and to
 * its interceptor manager, each wrapped in EventManager cycle start and end calls with a numeric
 * key. The page view is produced by page.appear() and torn down by page.disappear() in onStop. A
 * flag lets onStart skip its own appear() when the view was just built, avoiding a second build.
 * setPage must be called before the fragment reaches onCreateView.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

/**
 * <b>功能：</b>页面工装<br>
 * 
 */
public class PageFragment extends BaseFragment {
	/** 页面 */
	private FragmentPage page;
	/** 横竖屏切换标记 */
	private boolean allowNextLifecycleRefresh = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// On square screens the page is not rebuilt on a configuration change; otherwise it calls
		// appear() before passing the change to the superclass.
		if (LayoutUtils.isSquare()) {
			super.onConfigurationChanged(newConfig);
		} else {
			// In the background, the next onStart is told to skip appear(), since the page was
			// just rebuilt here.
			if (activity.isBackground()) {
				allowNextLifecycleRefresh = false;
			}
			final EventManager eventManager = EventManager.getInstance();
			eventManager.cycleStartWithKey(32);
			page.appear();
			super.onConfigurationChanged(newConfig);
			eventManager.cycleEndWithKey(32);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Not in the background means the flag becomes false, so the onStart that follows creation
		// skips appear(), because this method has already built the view; in the background
		// onStart rebuilds it.
		allowNextLifecycleRefresh = activity.isBackground();
		super.onCreateView(inflater, container, savedInstanceState);
		return page.appear();
	}

	@Override
	public void onPause() {
		final EventManager eventManager = EventManager.getInstance();
		eventManager.cycleStartWithKey(33);
		super.onPause();
		page.getInterceptorManager().onPause();
		eventManager.cycleEndWithKey(33);
	}

	@Override
	public void onResume() {

		final EventManager eventManager = EventManager.getInstance();
		eventManager.cycleStartWithKey(31);
		super.onResume();
		page.getInterceptorManager().onResume();
		eventManager.cycleEndWithKey(31);
	}

	@Override
	public void onStart() {
		final EventManager eventManager = EventManager.getInstance();
		eventManager.cycleStartWithKey(31);
		// A skipped refresh is used up once, and the flag returns to true so later starts rebuild
		// the page again.
		if (allowNextLifecycleRefresh) {
			page.appear();
		} else {
			allowNextLifecycleRefresh = true;
		}
		super.onStart();
		page.getInterceptorManager().onStart();
	}

	@Override
	public void onStop() {
		final EventManager eventManager = EventManager.getInstance();
		eventManager.cycleStartWithKey(33);
		super.onStop();
		page.getInterceptorManager().onStop();
		// The page is told to disappear after its interceptors have stopped.
		page.disappear();
		eventManager.cycleEndWithKey(33);
	}

	/**
	 * @param page
	 *            page
	 */
	public void setPage(FragmentPage page) {
		this.page = page;
	}
}

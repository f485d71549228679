/*
 * Page that shows itself as a PageFragment placed in a container view of the host activity, and
 * takes its context and inflater from that activity. A switch replaces the fragment in the
 * container. The content listener it gives viewers removes the previous content view from the
 * container before adding the new one.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/**
 * <p>
 * 基于 Fragment 实现的页面，其内容将被显示到指定的容器( {@link ViewGroup} )中。
 */
public abstract class FragmentPage extends BasePage {

	/*--------------------------- 属性 --------------------------------*/

    private PageFragment fragment;

    private BaseFragmentActivity activity;

    /*--------------------------- 构造 --------------------------------*/

	public FragmentPage(BaseFragmentActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * The fragment is created once and reused on later switches. commitAllowingStateLoss lets a
	 * switch happen even after the activity has saved its state, but the change may then not be
	 * restored.
	 */
	@Override
	void executeSwitch(BasePage prev) {
		if (fragment == null) {
			fragment = new PageFragment();
            fragment.setPage(this);
		}
		activity.getSupportFragmentManager().beginTransaction().replace(getContainerViewId(), fragment).commitAllowingStateLoss();
	}

	protected abstract int getContainerViewId();

	@Override
	protected Context getContext() {
		return activity;
	}
	
	@Override
	protected LayoutInflater getInflater() {
		return activity.getLayoutInflater();
	}

	@Override
	BaseViewer.AutoAddContentViewListener getPageAutoAddContentViewListener(
			BaseViewer viewer) {
		return new FragmentContentViewListener(viewer);
	}

	private class FragmentContentViewListener extends BaseViewer.AutoAddContentViewListener {

		private FragmentContentViewListener(BaseViewer viewer) {
			super(viewer);
		}

		/**
		 * Removes the viewer's previous content view from the given parent while it is still
		 * attached, so the container holds only the new content.
		 */
		@Override
		protected void doAdd(ViewGroup parent, View content) {
			View prev = getViewer().getLastContentView();
			if (prev != null) {
				ViewParent prevParent = prev.getParent();
				if (prevParent != null) {
					parent.removeView(prev);
				}
			}
			
			super.doAdd(parent, content);
		}
		
		/**
		 * 用于获得容器。
		 * <p>
		 * 当Viewer处于初始化或后退状态时，返回null。
		 */
		@Override
		public ViewGroup root() {
			BaseViewer viewer = getViewer();
			if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 1)) {
				Log.v(LogTag.FRAMEWORK_PAGE, " -->> "
	        			+ ", this = " + String.valueOf(this)
	        			+ ", viewer = " + viewer
	        			+ ", viewer.isInitViewer() = " + viewer.isInitViewer()
	        			+ ", viewer.isBacking() = " + viewer.isBacking()
	        			);
			}
			// Otherwise the container is whichever view currently holds the last content view.
			return viewer.isInitViewer() || viewer.isBacking() ? null : (ViewGroup) viewer.getLastContentView().getParent();
		}
	
	}

	/**
	 * Back presses go to the bound viewer; without one, the page reports them as unhandled.
	 */
	@Override
	public boolean onBackPressed() {
		if (Log.isLoggable(LogTag.PAGE_STACK, Log.DEBUG)) {
			Log.i(LogTag.PAGE_STACK, "调用了%s页面的 onBackPressed 方法", FragmentPage.class.getSimpleName());
		}

		BaseViewer viewerGroup = getViewer();

		if (viewerGroup != null) {
			return viewerGroup.onBackPressed();
		}
		
		return false;
	}
	
	@Override
	void setPageData(PageData pageData) {
		super.setPageData(pageData);
	}
    
}

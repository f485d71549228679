/*
 * A page whose views live in a container of its host activity. The constructor subscribes to the
 * activity's lifecycle events. The listener forwards them to appear, disappear and the interceptor
 * manager only while this page is current on the back stack. executeSwitch handles the swap from
 * the previous page.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * <p>
 * Description:[以Activity中的View容器承载的页面]<br>
 */
public abstract class ViewPage extends BasePage {

	private BaseFragmentActivity activity;
	/**
	 * 表示下次生命周期（APPEAR）是否需要执行。
	 */
	private boolean allowNextLifecycleRefresh = true;

	private Listener.GenericListener<FragmentActivityEventInfo> fragmentActivityListener =
		new Listener.GenericListener<FragmentActivityEventInfo>() {
			@Override
			public void onEvent(FragmentActivityEventInfo eventInfo) {
				if (!BackStackManager.getInstance().isCurrentPage(ViewPage.this)) {
					return;
				}
				switch (eventInfo.getEvent()) {
					case START:
						//开始一个周期
						EventManager.getInstance().cycleStartWithKey(31);
						// A false flag skips exactly one appear on START and is then restored.
						if (allowNextLifecycleRefresh) {
							//界面显示
							appear();
						} else {
							allowNextLifecycleRefresh = true;
						}
						//通知拦截器即将可见。
						getInterceptorManager().onStart();
						break;
					case RESUME:
						//开始一个周期
						EventManager.getInstance().cycleStartWithKey(31);
						//通知拦截器获取到焦点
						getInterceptorManager().onResume();
						//结束周期
						EventManager.getInstance().cycleEndWithKey(31);
						break;
					case PAUSE:
						//开始一个周期
						EventManager.getInstance().cycleStartWithKey(33);
						getInterceptorManager().onPause();
						//结束周期
						EventManager.getInstance().cycleEndWithKey(33);
						break;
					case STOP:
						//开始一个周期
						EventManager.getInstance().cycleStartWithKey(33);
						getInterceptorManager().onStop();
						disappear();
						//结束周期
						EventManager.getInstance().cycleEndWithKey(33);
						break;
					case CONFIGURATION_CHANGED:
						//配置变化（如横竖屏）
						if (activity.isBackground()) {
							allowNextLifecycleRefresh = false;
						}
						//开始一个周期
						EventManager.getInstance().cycleStartWithKey(32);
						appear();
						//结束周期
						EventManager.getInstance().cycleEndWithKey(32);
						break;
					default:
						break;
				}
			}
		};

	public ViewPage(final BaseFragmentActivity activity) {
		this.activity = activity;
		activity.addListener(fragmentActivityListener);
	}

	@Override
	void executeSwitch(BasePage prev) {
		ViewGroup container = getPageContainer();
		if (prev != null) {
			prev.disappear();
			BasePage commandPage = prev;
			// Walks back from the previous page, destroying each page no longer in the back stack,
			// and stops at the first page still kept or at this page.
			while (!commandPage.isInBackStack() && commandPage != this) {
				commandPage.destroy();
				commandPage = commandPage.getPrev();
			}
			//非回退时清空页面容器
			if (!prev.isBacking()) {
				container.removeAllViews();
			}
		}
		appear();
	}

	@Override
	protected Context getContext() {
		return activity;
	}

	@Override
	protected LayoutInflater getInflater() {
		return activity.getLayoutInflater();
	}

	@Override
	BaseViewer.AutoAddContentViewListener getPageAutoAddContentViewListener(BaseViewer parent) {
		return new BaseViewer.AutoAddContentViewListener(parent, getPageContainer());
	}

	@Override
	ViewGroup getPageContainer() {
		// The container is looked up by ID on every call, so getContainerViewId must be unique
		// within the activity.
		return activity.findViewById(getContainerViewId());
	}

	/**
	 * 确保返回值的唯一性。
	 *
	 * @return 该页容器的唯一ID。
	 */
	protected abstract int getContainerViewId();

	@Override
	public boolean onBackPressed() {
		BaseViewer viewer = getViewer();
		if (viewer != null) {
			return viewer.onBackPressed();
		} else {
			return false;
		}
	}
}

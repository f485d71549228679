/*
 * Base activity that logs input and lifecycle callbacks, tracks whether it is in the background,
 * and forwards lifecycle changes to registered listeners through one shared event-info object.
 * EventManager cycles with key 21 are opened in onCreate and onStart and closed in onResume, while
 * key 22 brackets the handling of a configuration change. The back key is routed to the current
 * page from BackStackManager, whose interceptors can consume it before PageManager.back pops the
 * page. An optional interlay viewer is attached by setInterlayViewer into the subclass's
 * container, used again on restart and configuration change, and made to disappear on stop.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.RuntimeLog;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;

/**
 * <b>描述:</b>FragmentActivity基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
	/** 是否处于后台状态 */
	private boolean background = true;
	/**
	 * Receivers of START, RESUME, PAUSE, STOP and CONFIGURATION_CHANGED events, all sent through
	 * conveyEvent from the lifecycle methods below.
	 */
	private WeakGenericListeners<FragmentActivityEventInfo> listeners = new WeakGenericListeners<>();
	/**
	 * The same instance is passed to reset with the new event type before each dispatch, instead
	 * of building a new info object per event.
	 */
	private FragmentActivityEventInfo eventInfo = new FragmentActivityEventInfo();
	/**
	 * Assigned only by the bind callback installed in setInterlayViewer and cleared by its unbind;
	 * it stays null when no interlay is attached, and every use checks for that.
	 */
	protected BaseViewer interlayViewer;

	public void addListener(Listener.GenericListener<FragmentActivityEventInfo> listener) {
		listeners.add(listener);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("dispatchKeyEvent -->> event = " + event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("dispatchKeyShortcutEvent -->> event = " + event);
		return super.dispatchKeyShortcutEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only DOWN and UP are logged, so a drag writes two lines rather than one per move sample.
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || 
				action == MotionEvent.ACTION_UP) {
			RuntimeLog.InstanceHolder.RUNTIME_LOG.println("dispatchTouchEvent -->> ev = " + event);
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 是否处于后台
	 * @return true表示处于后台，如：手机被锁，应用被别的页面盖住等，否则返回false
	 */
	public boolean isBackground() {
		return background;
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this + ", fragment = " + fragment);
		}
		super.onAttachFragment(fragment);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("onConfigurationChanged -->> newConfig = " + newConfig);
		// Proportions are recomputed first, so the listeners and the interlay viewer notified
		// below see the new layout values.
		LayoutUtils.proportional();
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this + ", newConfig = " + newConfig);
		}
		EventManager.getInstance().cycleStartWithKey(22);
		LayoutUtils.activityOrientationChanged(newConfig.orientation);
		// Listeners are notified before super.onConfigurationChanged, so they run ahead of the
		// framework's own handling of the change.
		listeners.conveyEvent(eventInfo.reset(FragmentActivityEventType.CONFIGURATION_CHANGED));
		super.onConfigurationChanged(newConfig);
		// Checks the orientation of the screen。
		if (Log.isLoggable(LogTag.DIALOG, Log.DEBUG)) Log.i(LogTag.DIALOG, String.format("调用了 BaseFragmentActivity 的 onConfigurationChanged 方法，current is landscape? %s", LayoutUtils.isNotPortrait()));
		// After the new orientation has been recorded, the attached interlay viewer is asked to
		// useAgain; cycle 22 is then closed as the last step.
		if (interlayViewer != null) {
			interlayViewer.useAgain();
		}
		EventManager.getInstance().cycleEndWithKey(22);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("onCreate -->> savedInstanceState = " + savedInstanceState);
		// Registered before super.onCreate, so it is already set when the superclass restores any
		// saved fragments.
		GlobalUtil.setMainActivity(this);
		LayoutUtils.checkDefaultInitOrientation();
		LayoutUtils.proportional();
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this + ", savedInstanceState = " + savedInstanceState);
		}
		// onStart opens the same key 21 again, and onResume closes it.
		EventManager.getInstance().cycleStartWithKey(21);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("onDestroy -->> ");
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this);
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Returning true consumes the back key, so the superclass never sees it and its
				// default back handling does not run; navigation is left to onKeyBackDown.
				onKeyBackDown();
				return true;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 当用户在已运行当前FragmentActivity ,按下了back键<br>
	 * 就是按下了 back键.
	 */
	private void onKeyBackDown() {
		// The current page's interceptors get the back press first; only when they return false is
		// the page popped. With no current page the press is only logged, yet it still counts as
		// consumed.
		BasePage current = BackStackManager.getInstance().getCurrent();
		if (current != null) {
			// 如果该页面返回键不被拦截，执行默认行为，页面出栈
			if (!current.getInterceptorManager().onBackPressed()) {
				PageManager.back();
			}
		} else {
			if (Log.isLoggable(LogTag.PAGE_STACK, Log.INFO)) Log.w(LogTag.PAGE_STACK, "物理按键 back 时,当前页面竟然为空?出错了吧");
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("onNewIntent -->> intent = " + intent);
		super.onNewIntent(intent);
	}
	

	@Override
	protected void onPause() {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("onPause -->> ");
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this);
		}
		super.onPause();
		// PAUSE is sent after super.onPause, whereas START and RESUME are sent before their super
		// calls.
		listeners.conveyEvent(eventInfo.reset(FragmentActivityEventType.PAUSE));
	}
		

	@Override
	protected void onRestart() {
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this);
		}
		super.onRestart();
		// Brings back the interlay viewer that onStop made disappear.
		if (interlayViewer != null) {
			interlayViewer.useAgain();
		}
	}

	@Override
	protected void onResume() {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("onResume -->> ");
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this);
		}
		listeners.conveyEvent(eventInfo.reset(FragmentActivityEventType.RESUME));
		super.onResume();
		LayoutUtils.proportional();
		EventManager.getInstance().cycleEndWithKey(21);
	}
	
	@Override
	protected void onStart() {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("onStart -->> ");
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this);
		}
		listeners.conveyEvent(eventInfo.reset(FragmentActivityEventType.START));
		EventManager.getInstance().cycleStartWithKey(21);
		super.onStart();
		// Cleared only after super.onStart returns, and onStop sets it again before super.onStop,
		// so isBackground is true during the stop handling.
		background = false;
	}
	
	@Override
	protected void onStop() {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("onStop -->> ");
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this);
		}
		background = true;
		super.onStop();
		// The interlay disappears after the activity has stopped, and listeners get STOP as the
		// final step.
		if (interlayViewer != null) {
			interlayViewer.disappear();
		}
		listeners.conveyEvent(eventInfo.reset(FragmentActivityEventType.STOP));
	}
	
    @Override
    public void onTrimMemory(int level) {
    	if (Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.DEBUG)) {
    		Log.i(LogTag.SYSTEM_ANDROID, " -->> , this = " + this + ", level = " + level);
    	}
        super.onTrimMemory(level);
    }

	public void setInterlayViewer(BaseViewer viewer) {
		// The activity itself acts as the parent of the viewer, and AutoAddContentViewListener
		// places the viewer's content into getInterlayerContainer(), so that container must
		// already exist when this is called.
		viewer.useByCreateWithAdd(new ParentViewer() {
			@Override
			public void bind(BaseViewer interlayViewer) {
				BaseFragmentActivity.this.interlayViewer = interlayViewer;
			}

			@Override
			public String toString() {
				return BaseFragmentActivity.this.toString() + " > " + super.toString();
			}
			@Override
			public Context getContext() {
				return BaseFragmentActivity.this;
			}

			@Override
			public BasePage getPage() {
				// The page and page data come from the top of the back stack at call time;
				// getPageData needs a current page, because it dereferences it without a check.
				return BackStackManager.getInstance().getCurrent();
			}

			@Override
			public PageData getPageData() {
				return BackStackManager.getInstance().getCurrent().getPageData();
			}

			@Override
			public LayoutInflater getInflater() {
				return BaseFragmentActivity.this.getLayoutInflater();
			}

			// This parent is not a page and never reports a forward or back transition.
			@Override
			public boolean isGoing() {
				return false;
			}

			@Override
			public boolean isBacking() {
				return false;
			}

			@Override
			public boolean isPage() {
				return false;
			}

			@Override
			public void unbind(BaseViewer viewer) {
				// The field is cleared only when the unbinding viewer is the one bound, so an
				// older viewer that unbinds late leaves a newer interlay in place.
				if (BaseFragmentActivity.this.interlayViewer == viewer) {
					BaseFragmentActivity.this.interlayViewer = null;
				}
			}

			// Lazy loading, use notifications and regain callbacks are accepted but ignored for an
			// interlay parent.
			@Override
			public void childLazy(BaseViewer childViewer, boolean lazy) {
			}

			@Override
			public void useCalled(BaseViewer viewer) {
			}

			@Override
			public void addRegain(Runnable regain) {
			}
		}, new BaseViewer.AutoAddContentViewListener(viewer, getInterlayerContainer()));
	}

	/**
	 * 获取布局文件中插层viewer容器,用于容纳其中的内容进行展示。
	 * @return 插层viewer容器
	 */
	protected abstract ViewGroup getInterlayerContainer();
}

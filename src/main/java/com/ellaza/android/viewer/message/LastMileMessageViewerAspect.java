/*
 * Supplies LastMileMessageViewer with view injection, annotation lookup and post-construction
 * setup through one statically created instance. The viewer fetches it with getAspect and lazily
 * asks it for an annotation reader and a view injector. It calls onViewerCreated after each
 * construction, which makes sure a title viewer exists. That call also registers a receiver
 * forwarding the refresh event to onRefreshEvent. Annotation data comes from fixed objects held
 * here instead of from reflection.
 */
package com.ellaza.android.viewer.message;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * “最后一公里”收到的消息
 */
@Aspect
public class LastMileMessageViewerAspect {

	public static LastMileMessageViewerAspect instance = null;
	/**
	 * These static finals are initialized in textual order before the static block below, so they
	 * already exist when the instance is created.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	static {
		// Any failure while creating the instance is stored in initError rather than thrown, so
		// class loading still succeeds and getAspect reports the cause later.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void createInstance() {
		instance = new LastMileMessageViewerAspect();
	}

	public static LastMileMessageViewerAspect getAspect() {
		// While instance is null, every caller gets NoAspectBoundException with the stored init
		// error as its cause.
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.send2car.LastMileMessageViewerAspect", initError);
		}
		return instance;
	}

	/**
	 * Declared after the static block but without an initializer, so the value assigned there is
	 * not overwritten.
	 */
	private static Throwable initError;

	public static boolean isBound() {
		return instance != null;
	}

	@DeclareMixin("com.ellaza.android.viewer.send2car.LastMileMessageViewer")
	AnnotationReader createAnnotationProvider(LastMileMessageViewer target) {
		// The target is unused; every viewer gets a reader backed by the same static lookup.
		AnnotationReader r = new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoType) {
				return findAnnotation(annoType);
			}
		};
		return r;
	}

	@DeclareMixin("com.ellaza.android.viewer.send2car.LastMileMessageViewer")
	InjectViewListener createViewInjector(LastMileMessageViewer target) {

		final LastMileMessageViewer viewer = target;
		InjectViewListener l = new InjectViewListener() {
			@Override
			public void injectView() {
				// Both lookups search the viewer's content view by id, so it must already be
				// inflated; the results overwrite the current field values.
				ViewFinder f = new ViewFinder(viewer.getContentView());
				viewer.listView = (ListView) f.findViewById(R.id.listView, 0);
				viewer.deleteAllText = (TextView) f.findViewById(R.id.tv_delete_all_message, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder f = new ViewFinder(viewer.getContentView());
				// The title view is handed over only when a title viewer exists, which
				// onViewerCreated makes sure of by creating one when absent.
				if (viewer.titleViewer != null) {
					View v = f.findViewById(R.id.title_msg, 0);
					viewer.titleViewer.useByAssignment(viewer, v);
				}
			}
		};
		return l;
	}

	@After("initialization(com.ellaza.android.viewer.send2car.LastMileMessageViewer.new(..))")
	public void onViewerCreated(JoinPoint jp) {
		LastMileMessageViewer viewer = ((LastMileMessageViewer) jp.getThis());

		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
		// Registers a receiver for this viewer together with a trigger object that mirrors the
		// annotation on onRefreshEvent: the refresh event id, receiveFlag 2, and no page mappings.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<LastMileMessageViewer>(
				(LastMileMessageViewer) jp.getThis()) {
			@Override
			protected void doInvoke(LastMileMessageViewer target) {
				target.onRefreshEvent();
			}

			@Override
			protected boolean isReady(LastMileMessageViewer target) {
				// The receiver reports itself ready only while the viewer is attached.
				if (target.isAttached()) {
					return true;
				}
				return false;
			}

		}, new PageTrigger() {

			@Override
			public Class<? extends Annotation> annotationType() {
				// this implementation's own class is reported as the type
				return getClass();
			}

			@Override
			public PageMapping[] page() {
				return new PageMapping[] {};
			}

			@Override
			public int receiveFlag() {
				return 2;
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_refresh_on_new_message };
			}
		});

	}

	public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
		String name = annoType.getName();
		// Compares the hash of the requested type's name with one fixed value, returning the
		// shared viewerSetting on a match and null for any name whose hash differs.
		switch (name.hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		default:
			return null;
		}
	}

	/**
	 * Mirrors the ViewerSetting annotation on LastMileMessageViewer: only layoutIds returns a
	 * value, and the other members return zero or empty arrays.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			// this implementation's own class is reported as the type
			return getClass();
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_last_mile_msg };
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}
	};

}

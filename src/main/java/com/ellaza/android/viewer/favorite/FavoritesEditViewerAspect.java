/*
 * Supplies FavoritesEditViewer's annotation data, view injection and event registration in plain
 * code. One instance is created in the static initializer, and getInstance() throws
 * NoAspectBoundException, carrying any error from that step, if no instance exists.
 * onEditViewerInit(), called from the viewer's constructor, creates the optional sub-viewers and
 * registers a receiver that calls refreshData() for the refresh event. The two mixin methods build
 * an AnnotationReader backed by editViewerSetting and an InjectViewListener that looks up the list
 * and binds the sub-viewers to their layout views.
 */
package com.ellaza.android.viewer.favorite;

import android.view.View;
import android.widget.ListView;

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
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class FavoritesEditViewerAspect {
	/**
	 * Holds whatever the static initializer threw, so getInstance() can report it as the cause.
	 */
	private static Throwable initError = null;
	public static FavoritesEditViewerAspect instance = null;
	/**
	 * The managers are looked up once, when the class loads.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	static {
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void createInstance() {
		instance = new FavoritesEditViewerAspect();
	}

	public static FavoritesEditViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.favorite.FavoritesEditViewerAspect", initError);
		}
		return instance;
	}

	public static boolean isInstanceCreated() {
		return instance != null;
	}

	/**
	 * 根据注解类型的类名返回对应的注解实例
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> typeClass) {
		T annotation = null;
		String className = typeClass.getName();
		// Dispatches on the hash of the requested class name. A single case returns
		// editViewerSetting, and every other name returns null.
		switch (className.hashCode()) {
			case -1698572814:
				annotation = (T) editViewerSetting;
				break;
			default:
				break;
		}
		return annotation;
	}

	@DeclareMixin("com.ellaza.android.viewer.favorite.FavoritesEditViewer")
	AnnotationReader createAnnotationSource(FavoritesEditViewer viewer) {
		// The reader delegates to the static findAnnotation(), so every viewer gets the same
		// setting regardless of instance.
		AnnotationReader source = new AnnotationReader() {
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return findAnnotation(type);
			}
		};
		return source;
	}

	@DeclareMixin("com.ellaza.android.viewer.favorite.FavoritesEditViewer")
	InjectViewListener createInjectListener(final FavoritesEditViewer viewer) {
		InjectViewListener injection = new InjectViewListener() {
			@Override
			public void injectView() {
				int viewId = 0;
				// Assigns favoriteList directly from views found under the viewer's content view.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				viewId = R.id.favorite_list;
				viewer.favoriteList = (android.widget.ListView) finder.findViewById(viewId, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				int viewId = 0;
				View subContentView = null;
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Each sub-viewer is bound only if it is non-null. onEditViewerInit() creates
				// both, so normally both are bound to their layout views.
				if (viewer.titleViewer != null) {
					viewId = R.id.favorite_title;
					subContentView = finder.findViewById(viewId, 0);
					viewer.titleViewer.useByAssignment(viewer, subContentView);
				}
				if (viewer.bottomGuideViewer != null) {
					viewId = R.id.favorites_menu;
					subContentView = finder
							.findViewById(viewId, 0);
					viewer.bottomGuideViewer.useByAssignment(viewer, subContentView);
				}
			}
		};
		return injection;
	}

	/**
	 * 在页面的构造方法执行完时处理以下操作:
	 * <ul>
	 * <li>为ViewerEventReceiver注册事件</li>
	 * <li>属性注入</li>
	 * </ul>
	 */
	@After("initialization(com.ellaza.android.viewer.favorite.FavoritesEditViewer.new(..))")
	public void onEditViewerInit(final JoinPoint joinpoint) {
		// Each field is filled only if it is still null, so a value assigned earlier is kept.
		FavoritesEditViewer viewer = (FavoritesEditViewer) joinpoint.getThis();
		// Field
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
		if (viewer.bottomGuideViewer == null) {
			viewer.bottomGuideViewer = new BottomGuideViewer();
		}

		// Event
		eventManager.storeMonitorEvent(
				new ViewerEventReceiver<FavoritesEditViewer>((FavoritesEditViewer) joinpoint.getThis()) {
					protected void doInvoke(FavoritesEditViewer receiver) {
						receiver.refreshData();
					}
				}, new PageTrigger() {

					@Override
					public Class<? extends Annotation> annotationType() {
						return getClass();
					}

					@Override
					public PageMapping[] page() {
						return new PageMapping[] {};
					}

					@Override
					public int receiveFlag() {
						return 0;
					}

					@Override
					public int[] value() {
						return new int[] { R.id.event_favorites_refresh_ui };
					}
				});
	}

	public static final ViewerSetting editViewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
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
		public Layout[] layouts() {
			return new Layout[] {};
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_favorites_edit, R.layout.lay_land_favorites_edit };
		}
	};
}

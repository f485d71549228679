/*
 * Supplies the generated behaviour for Send2CarViewer: one eagerly created aspect instance, a
 * static ViewerSetting naming its layout, advice run after each viewer construction, and two
 * mixins. The advice only makes sure titleViewer is set, and the viewer calls it from its own
 * constructor through aspectOf. The mixins answer annotation lookups from SETTING and assign the
 * text views and list from the viewer's content view; the viewer creates each mixin lazily and
 * caches it.
 */
package com.ellaza.android.viewer.message;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class Send2CarViewerAspect {
	
	/**
	 * Null only if construction failed in the static initializer, in which case aspectOf throws.
	 */
	public static Send2CarViewerAspect instance = null;
	private static Throwable initError;

	private static void initInstance() {
		instance = new Send2CarViewerAspect();
	}

	static {
		// A Throwable during construction is stored instead of rethrown, so class loading succeeds
		// and aspectOf later reports it as the cause.
		try {
			initInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	public static Send2CarViewerAspect aspectOf() {
		if (null == instance)
			throw new NoAspectBoundException("com.ellaza.android.viewer.message.Send2CarViewerAspect", initError);
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	/**
	 * Returned by findAnnotation as the viewer's settings; it names the single lay_send2car
	 * layout, matching the annotation on Send2CarViewer, and has no Layout entries or layout
	 * classes.
	 */
	public static final ViewerSetting SETTING = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return Send2CarViewerSettingAnno.class;
		}

		public int[] layoutIds() {
			return new int[] { R.layout.lay_send2car };
		}

		public Layout[] layouts() {
			return new Layout[0];
		}

		public Class[] layoutClasses() {
			return new Class[0];
		}

		public int cacheData() {
			return 0;
		}

		public int flag() {
			return 0;
		}
	};

	// 按注解类名的哈希值返回 SETTING
	public static <T extends Annotation> T findAnnotation(Class<T> annoClass) {
		String annoName = annoClass.getName();
		// Only the one hash case yields SETTING, and every other class name returns null; a
		// different name with an equal String hash would also match.
		switch (annoName.hashCode()) {
		case -1698572814:
			return (T) SETTING;
		}
		return null;
	}

	private static final BasicManager basicManager = BasicManager.getInstance();

	private static final EventManager eventManager = EventManager.getInstance();

	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	@After("initialization(com.ellaza.android.viewer.message.Send2CarViewer.new(..))")
	public void onViewerCreated(JoinPoint joinPoint) {
		Send2CarViewer viewer = (Send2CarViewer) joinPoint.getThis();
		// Creates a TitleViewer only when none exists, so the mixin's injectViewToSubViewer has
		// one to bind.
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
	}

	/**
	 * Each call makes a new reader; Send2CarViewer keeps the first one it receives.
	 */
	@DeclareMixin("com.ellaza.android.viewer.message.Send2CarViewer")
	AnnotationReader createAnnotationProvider(Send2CarViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}
	
	@DeclareMixin("com.ellaza.android.viewer.message.Send2CarViewer")
	InjectViewListener createInjectViewListener(Send2CarViewer viewer) {
		return new InjectViewListener() {
			
			@Override
			public void injectViewToSubViewer() {
				// Builds a ViewFinder over the content view at call time and binds the title view
				// only when titleViewer is set.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				if (viewer.titleViewer != null) {
					View titleView = finder.findViewById(R.id.title_msg, 0);
					viewer.titleViewer.useByAssignment(viewer, titleView);
				}
			}
			
			@Override
			public void injectView() {
				// The casts assume these ids name two TextViews and a ListView in the layout; any
				// other widget type throws ClassCastException.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				viewer.poiText = (TextView) finder.findViewById(R.id.tv_poi, 0);
				viewer.sendedTypeText = (TextView) finder.findViewById(R.id.sended_type, 0);
				viewer.listView = (ListView) finder.findViewById(R.id.listView, 0);
			}
		};
	}

	/** Marker type of SETTING. */
	public static @interface Send2CarViewerSettingAnno {
	}
}

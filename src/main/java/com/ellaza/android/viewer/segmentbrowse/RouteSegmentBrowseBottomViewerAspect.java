/*
 * Keeps one aspect instance, created in the static initializer and handed out by getInstance, and
 * mixes two helpers into RouteSegmentBrowseBottomViewer. The annotation helper answers every
 * lookup through findAnnotation, which returns defaultSetting (a portrait and a landscape
 * section-browse layout) for one requested type and null for any other. The injection helper finds
 * the left and right arrow views, their icons and the section ViewPager in the viewer's content
 * view and writes them into the viewer's fields, so it can only run once that content view exists.
 */
package com.ellaza.android.viewer.segmentbrowse;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class RouteSegmentBrowseBottomViewerAspect {

	public static RouteSegmentBrowseBottomViewerAspect instance = null;

	private static void createInstance() {
		instance = new RouteSegmentBrowseBottomViewerAspect();
	}

	public static RouteSegmentBrowseBottomViewerAspect getInstance() {
		if (instance == null) {
			// A failure during static initialization leaves instance null, and its cause is passed
			// on as initError inside the thrown exception.
			throw new NoAspectBoundException("com.ellaza.android.viewer.segmentbrowse.RouteSegmentBrowseBottomViewerAspect", initError);
		}
		return instance;
	}

	public static final ViewerSetting defaultSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_section_browse, R.layout.lay_section_browse_land };
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 0;
		}
	};

	@DeclareMixin("com.ellaza.android.viewer.segmentbrowse.RouteSegmentBrowseBottomViewer")
	AnnotationReader createAnnotationProvider(final RouteSegmentBrowseBottomViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}

	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		// Matches on the hash of the requested class name: one hash value maps to defaultSetting,
		// and every other name falls through to null.
		switch (clazz.getName().hashCode()) {
		case -1698572814:
			return (T) defaultSetting;
		}
		return null;
	}

	@DeclareMixin("com.ellaza.android.viewer.segmentbrowse.RouteSegmentBrowseBottomViewer")
	InjectViewListener createViewInjector(final RouteSegmentBrowseBottomViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				viewer.leftView = finder.findViewById(R.id.id_route_segment_left, 0);
				// The casts here and below throw ClassCastException if the layout puts a different
				// view type under these ids.
				viewer.leftIcon = (ImageView) finder.findViewById(R.id.id_route_segment_left_icon, 0);
				viewer.rightView = finder.findViewById(R.id.id_route_segment_right, 0);
				viewer.rightIcon = (ImageView) finder.findViewById(R.id.id_route_segment_right_icon, 0);
				viewer.viewPager = (ViewPager) finder.findViewById(R.id.panel_section_viewpager, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				new ViewFinder(viewer.getContentView());
			}
		};
	}

	private static final BasicManager basicManager;
	private static final EventManager eventManager;
	private static final BackStackManager backStackManager;
	private static Throwable initError;

	public static boolean hasInstance() {
		return instance != null;
	}

	static {
		basicManager = BasicManager.getInstance();
		eventManager = EventManager.getInstance();
		backStackManager = BackStackManager.getInstance();
		try {
			// Creation errors are caught and kept in initError instead of failing class loading,
			// so getInstance can report them later.
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}
}

/*
 * AspectJ aspect that supplies annotation lookup and view injection to BubbleSlidingSViewer
 * through declared mixins. A static ViewerSetting instance answers annotation queries without
 * reflection. The singleton is created in a static block, and getInstance fails if that creation
 * threw. The injection listener binds the title view, the status views and the content container
 * from the viewer's content view.
 */
package com.ellaza.android.viewer.bubble;

import android.widget.LinearLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.poidetail.PartClickableBaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class BubbleSlidingSViewerAspect {
	/**
	 * Answers in place of a real ViewerSetting annotation. Its only non-empty value is layoutIds,
	 * which lists the sliding panel layout followed by 0.
	 */
	public static final ViewerSetting VIEWER_SETTING = new ViewerSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return BubbleSlidingSViewerAspect.SettingAnnotation.class;
		}
		
		@Override
		public int cacheData() {
			return 0;
		}
		
		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}
		
		@Override
		public int[] layoutIds() {
			return new int[] {
				R.layout.lay_bubble_sliding_panel, 0 };
		}
		
		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}
	};
	@SuppressWarnings("unused")
	private static final BasicManager basicManager = BasicManager.getInstance();
	@SuppressWarnings("unused")
	private static final EventManager eventManager = EventManager.getInstance();
	@SuppressWarnings("unused")
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	/**
	 * If the static initializer failed, this throws NoAspectBoundException carrying the stored
	 * initError as its cause instead of returning null.
	 */
	public static BubbleSlidingSViewerAspect getInstance() {
		if (INSTANCE == null) {
			throw new NoAspectBoundException ("com.ellaza.android.viewer.bubble.BubbleSlidingSViewerAspect"
			, initError);
		}
		return INSTANCE;
	}
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotation) {
		// The requested annotation's class name is matched by comparing its String hash with a
		// fixed value. A match returns VIEWER_SETTING, and any other class gets null.
		if (annotation.getName().hashCode() == -1698572814) return (T) VIEWER_SETTING;
		return null;
	}
	
	public static boolean isBound() {
		return INSTANCE != null;
	}
	public static BubbleSlidingSViewerAspect INSTANCE;
	static {
		// Any Throwable from construction is kept, not rethrown, so class loading still succeeds
		// and getInstance reports the failure later.
		try {
			
			INSTANCE = new BubbleSlidingSViewerAspect();
			
		} catch (Throwable t) {
			initError = t;
		}
	}
	
	private static Throwable initError;
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.bubble.BubbleSlidingSViewer")
	AnnotationReader createAnnotationProvider (final PoiBubbleViewer viewer) {
		return new AnnotationReader() {
			
			@SuppressWarnings("unchecked")
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotation) {
				return findAnnotation(annotation);
			}

		};
	}
	
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.bubble.BubbleSlidingSViewer")
	InjectViewListener createInjectViewListener (final PoiBubbleViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
			// Each view is looked up in the viewer's content view by id with a second argument of
			// 0, then cast to its field type. The viewer's content view must exist before
			// injectView runs.
			ViewFinder finder = new ViewFinder(viewer.getContentView());   
			viewer.titleView = (PartClickableBaseView) finder.findViewById(R.id.pcbv_title, 0);
			viewer.noMoreView = finder.findViewById(R.id.tv_no_more, 0);
			viewer.loadingView = finder.findViewById(R.id.tv_loading, 0);
			viewer.contentContainer = (LinearLayout) finder.findViewById(R.id.ll_content_container, 0);
		}
		
			@Override
			public void injectViewToSubViewer() {
			new ViewFinder(viewer.getContentView());   
		}
	};
}

	// Marker types returned from annotationType().
	@interface SettingAnnotation {
	}
}

/*
 * Aspect that supports ExpandViewer. After construction it registers with EventManager a receiver
 * tied to the new viewer; on either update event the receiver calls refreshExpandView, and it
 * reports readiness through isAttached. It answers ViewerSetting lookups with a fixed two-layout
 * description. It mixes in an AnnotationReader and an InjectViewListener that fills junctionView
 * and closeButton from the content view. A singleton instance is built in the static initializer.
 */
package com.ellaza.android.viewer.navicenter;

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
import com.ellaza.navi.JunctionView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ExpandViewerAspect {
	@After("initialization(com.ellaza.android.viewer.navi.ExpandViewer.new(..))")
	public void beforeConstructor(JoinPoint context) {
		// Called from the ExpandViewer constructor's finally block with the new viewer as
		// context.getThis(). The receiver is stored together with a hand-built PageTrigger that
		// mirrors refreshExpandView's annotation: the same two event ids, receiveFlag 2 and no
		// page mappings.
		ExpandViewer expandViewer = (ExpandViewer) context.getThis();
		eventManager.storeMonitorEvent(new ViewerEventReceiver<ExpandViewer>(
				(ExpandViewer) context.getThis()) {
			@Override
			protected void doInvoke(ExpandViewer viewer) {
				viewer.refreshExpandView();
			}

			// A detached viewer reports not ready.
			@Override
			protected boolean isReady(ExpandViewer viewer) {
				return viewer.isAttached();
			}
		}, new PageTrigger() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_navi_expandview_update, R.id.event_navi_real3d_update };
			}

			@Override
			public PageMapping[] page() {
				return new PageMapping[0];
			}

			@Override
			public int receiveFlag() {
				return 2;
			}
		});
	}
	
	
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.expand_view,
					R.layout.lay_land_expand_view };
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
		public int flag() {
			return 0;
		}

		@Override
		public int cacheData() {
			return 0;
		}

	};
	
	
	
	
	
	/**
	 * Stays null if construction in the static block threw, and initError then holds the cause.
	 */
	public static ExpandViewerAspect instance = null;
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	/** AspectJ init error. */
	private static Throwable initError = null;

	static {
		try {
			ExpandViewerAspect.initInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void initInstance() {
		instance = new ExpandViewerAspect();
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	/**
	 * Throws NoAspectBoundException with initError as its cause rather than returning null.
	 */
	public static ExpandViewerAspect getAspect() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.navi.ExpandViewerAspect", initError);
		}
		return instance;
	}

	public static <T extends Annotation> T findAnnotation(
			Class<T> annotationClass) {
		// Compares only the name's hash. A match returns viewerSetting, and anything else returns
		// null.
		switch (annotationClass.getName().hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		default:
			break;
		}
		return null;
	}

	
	@DeclareMixin("com.ellaza.android.viewer.navi.ExpandViewer")
	AnnotationReader createAnnotationProvider(final ExpandViewer expandViewer) {
		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> as) {
				return findAnnotation(as);
			}
		};
	}

	@DeclareMixin("com.ellaza.android.viewer.navi.ExpandViewer")
	InjectViewListener createInjectViewListener(final ExpandViewer target) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(target.getContentView());
				// The cast throws ClassCastException if the view under expand_view is not a
				// JunctionView. Both fields are assigned even when the lookup returns null.
				target.junctionView = (JunctionView) finder.findViewById(R.id.expand_view, 0);
				target.closeButton = finder.findViewById(R.id.id_expand_close, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				new ViewFinder(target.getContentView());
			}

		};
	}

}

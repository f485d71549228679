/*
 * Singleton aspect backing TransportCarMViewer. It holds the viewer's layout setting, answers its
 * annotation lookups, wires its three buttons to onClick and assigns the title sub viewer. The
 * static initializer creates the instance and stores any failure for aspectOf to report. The
 * viewer asks for an annotation reader and an inject listener once each. It calls
 * adviceConstructor from its constructor, so titleViewer is present before injectViewToSubViewer
 * runs.
 */
package com.ellaza.android.viewer.transport;

import android.view.View;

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
public class TransportCarMViewerAspect {
	public static TransportCarMViewerAspect instance = null;
	/**
	 * Returned by findAnnotation. layoutIds holds the one layout also named on the viewer class,
	 * and every other member is zero or empty.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting(){
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
		@Override
		public int cacheData() {
			return 0;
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
		public int flag() {
			return 0;
		}
		@Override
		public int[] layoutIds() {
			return new int[]{R.layout.lay_transport_car_viewer};
		}
	};
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	private static Throwable initError = null;
	static {
		// Failures are stored, not thrown, so a later aspectOf throws NoAspectBoundException
		// carrying this cause.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}
	private static void createInstance() {
		instance = new TransportCarMViewerAspect();
	}
	public static TransportCarMViewerAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.transport.TransportCarMViewerAspect", initError);
		}
		return instance;
	}
	public static boolean hasInstance() {
		return instance != null;
	}
	// Resolves the annotation by the hash of its class name
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		// Only the single matching hash returns viewerSetting, and other annotation classes give
		// null.
		switch(annotationClass.getName().hashCode()) {
			case -1698572814:
			return (T) viewerSetting;
		}
		return null;
	}
	@DeclareMixin("com.ellaza.android.viewer.transport.TransportCarMViewer")
	AnnotationReader createAnnotationAccessor(com.ellaza.android.viewer.transport.TransportCarMViewer mViewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}
	@DeclareMixin("com.ellaza.android.viewer.transport.TransportCarMViewer")
	InjectViewListener createInjectViewListener(com.ellaza.android.viewer.transport.TransportCarMViewer mViewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// Each call builds its own finder over the viewer's current content view.
				ViewFinder mViewFinder = new ViewFinder(mViewer.getContentView());
				View v_0 = mViewFinder.findViewById(R.id.to_usb_connect, 0);
				// A missing button is skipped, so the other two are still wired when one id is
				// absent from the layout.
				if (v_0 != null) {
					// The listener passes the clicked view through unchanged, which lets onClick
					// switch on its id.
					v_0.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							mViewer.onClick(v);
						}
					});
				}
				View v_1 = mViewFinder.findViewById(R.id.to_wifi_connect, 0);
				if (v_1 != null) {
					v_1.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							mViewer.onClick(v);
						}
					});
				}
				View v_2 = mViewFinder.findViewById(R.id.to_user_helper, 0);
				if (v_2 != null) {
					v_2.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							mViewer.onClick(v);
						}
					});
				}
			}
			@Override
			public void injectViewToSubViewer() {
				ViewFinder mViewFinder = new ViewFinder(mViewer.getContentView());
				// Assigns the title view only when titleViewer is set. The constructor's advice
				// call arranges this by creating one if it is null.
				if (mViewer.titleViewer != null) {
					View mView = mViewFinder.findViewById(R.id.title_transport_car_mviewer, 0);
					mViewer.titleViewer.useByAssignment(mViewer, mView);
				}
			}
		};
	}
	@After("initialization(com.ellaza.android.viewer.transport.TransportCarMViewer.new(..))")
	public void adviceConstructor(JoinPoint joinPoint) {
		TransportCarMViewer mViewer = (TransportCarMViewer) joinPoint.getThis();
		// An existing title viewer is left in place.
		if (mViewer.titleViewer == null) {
			mViewer.titleViewer = new TitleViewer();
		}
	}
}

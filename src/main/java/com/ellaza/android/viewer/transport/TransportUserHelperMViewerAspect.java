/*
 * Aspect for TransportUserHelperMViewer. Its after-construction advice registers no events; it
 * only makes sure a TitleViewer exists. Two mixin factories give the viewer an annotation reader
 * and a view injector. The injector assigns helpText and binds the title sub-viewer to its host
 * view, while the reader serves the static viewerSetting listing the portrait and landscape
 * layouts. The aspect is built once in the static initializer and obtained through getInstance.
 */
package com.ellaza.android.viewer.transport;

import android.view.View;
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

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.JoinPoint;

@org.aspectj.lang.annotation.Aspect
public class TransportUserHelperMViewerAspect {

	/**
	 * Records the Throwable from createInstance so getInstance can pass it along as the cause.
	 */
	private static Throwable initError;
	private static void createInstance() {
		instance = new TransportUserHelperMViewerAspect();
	}
	/**
	 * Throws NoAspectBoundException when construction failed during class initialization;
	 * otherwise it returns the shared object.
	 */
	public static TransportUserHelperMViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.transport.TransportUserHelperMViewerAspect", initError);
		}
		return instance;
	}
	/**
	 * Static initializers run top to bottom, so this null is assigned before the static block
	 * creates the instance; reversing the two would leave instance null.
	 */
	public static TransportUserHelperMViewerAspect instance = null;
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	static {
		// Storing the error instead of rethrowing keeps class loading from failing; callers see
		// the problem through getInstance.
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.transport.TransportUserHelperMViewer.new(..))")
	public void registerEventReceivers(JoinPoint jp) {
		// titleViewer is optional in the layout, so creating it here means appear and the
		// injector's null check always find an object after construction.
		TransportUserHelperMViewer o = (TransportUserHelperMViewer) jp.getThis();
		// 确保 TitleViewer  不为null
		if(o.titleViewer == null) {
			o.titleViewer = new TitleViewer();
		}
	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.transport.TransportUserHelperMViewer")
	AnnotationReader newAnnotationProvider(TransportUserHelperMViewer o){
		return new AnnotationReader(){
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> cls) {
				return TransportUserHelperMViewerAspect.findAnnotation(cls);
			}
		};
	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.transport.TransportUserHelperMViewer")
	InjectViewListener newViewInjector(TransportUserHelperMViewer o){
		return new InjectViewListener(){	@Override
       public void injectView() {
			// Each call searches the current content view, so helpText follows whichever of the
			// two layouts is active.
			ViewFinder viewFinder = new ViewFinder(o.getContentView());
			o.helpText = (TextView) viewFinder.findViewById(R.id.tv_transport_help, 0);
		}	@Override
       public void injectViewToSubViewer() {
			ViewFinder viewFinder = new ViewFinder(o.getContentView());
			// Non-null after the constructor's advice, so the title viewer is bound to the view
			// under title_transport_helper with this viewer as owner.
			if(o.titleViewer != null) {
				View hostView = viewFinder.findViewById(R.id.title_transport_helper, 0);
				o.titleViewer.useByAssignment(o, hostView);
			}
        }
    };

	}

	public static final ViewerSetting viewerSetting = new ViewerSetting(){
		@Override
		public Class<? extends Annotation> annotationType() { return HelperViewerSettingType.class;}
		@Override
		public int[] layoutIds() {
			return new int[] {R.layout.lay_transport_user_helper, R.layout.lay_land_transport_user_helper};
		}@Override
		public int cacheData() {
			return 0;
		}@Override
		public int flag() {
			return 0;
		}@Override
		public Class[] layoutClasses() {
			return new Class[] {
			};
		}@Override
		public Layout[] layouts() {
			return new Layout[] {
			};
		}};

	/**
	 * Compares the hashCode of the requested class name with one constant; a match returns
	 * viewerSetting and every other class gets null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> cls) {
		// only the ViewerSetting annotation is provided
		switch(cls.getName().hashCode()) {
		case -1698572814:
		return (T) viewerSetting;
		}return null;
	}

	// Marker types returned from annotationType().
	@interface HelperViewerSettingType {
	}
	}

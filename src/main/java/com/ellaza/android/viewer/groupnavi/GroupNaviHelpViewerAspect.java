/*
 * Supplies GroupNaviHelpViewer, through AspectJ, with its viewer setting, its view-binding
 * callbacks and a default title sub-viewer. Two mixins make the viewer implement AnnotationReader
 * and InjectViewListener by delegating to objects built here. The reader hands out the static
 * setting, and the listener fills the viewer's contentText and titleViewer fields from its content
 * view. After-advice on construction creates the TitleViewer when the constructor left it null, so
 * the later sub-viewer injection has an object to attach.
 */
package com.ellaza.android.viewer.groupnavi;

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

@org.aspectj.lang.annotation.Aspect
public class GroupNaviHelpViewerAspect {
	public static GroupNaviHelpViewerAspect instance = null;
	private static Throwable initError;
	
	private static void createInstance() {
		instance = new GroupNaviHelpViewerAspect();
	}

	static {
		try {
			createInstance();
		} catch (Throwable t) {
			// The failure is kept so getInstance can report it as the cause of
			// NoAspectBoundException instead of a bare null.
			initError = t;
		}
	}

	public static GroupNaviHelpViewerAspect getInstance() {
		if (instance == null){
			throw new NoAspectBoundException("com.ellaza.android.viewer.groupnavi.GroupNaviHelpViewerAspect", initError);
					}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupNaviHelpViewer")
	AnnotationReader createAnnotatable(final GroupNaviHelpViewer host){
		return new AnnotationReader(){
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findSetting(annotationClass);
			}
		};
	}
	
	/**
	 * Shared setting returned for the recognised annotation type: two layout resources, a zero
	 * flag, zero cacheData, and no layout classes or Layout entries.
	 */
	public static final ViewerSetting setting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return GroupNaviHelpSetting.class;
		}
		
		@Override
		public int[] layoutIds() {
			return new int[]{
					R.layout.lay_group_navi_help
					,R.layout.lay_land_group_navi_help
		};
		}
		
		@Override
		public Class[] layoutClasses() {
			return new Class[]{};
				}
		
		@Override
		public int flag() {
			return 0;
		}
		
		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}
		
		@Override
		public int cacheData() {
			return 0;
		}
	};
	
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findSetting(Class<T> annotationClass){
		// only the setting annotation of the viewer is provided, matched by the hash of its class name
		if (annotationClass.getName().hashCode() != -1698572814) {
			return null;
		}
		return (T) setting;
	}
	
	/**
	 * The viewer implements InjectViewListener through this object, which writes straight into the
	 * viewer's contentText and titleViewer fields.
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupNaviHelpViewer")
	InjectViewListener createInjectViewListener(final GroupNaviHelpViewer viewer){
		return new InjectViewListener(){
			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				viewer.contentText = (TextView) finder.findViewById(R.id.group_navi_help_content_tv, 0);
			}
			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				if (viewer.titleViewer != null) {
					viewer.titleViewer.useByAssignment(viewer, finder.findViewById(R.id.group_navi_help_title, 0));
				}
			}
		};
	}
	
	/**
	 * The initialization pointcut runs this after the constructor body, so a TitleViewer assigned
	 * by the constructor is kept and only a missing one is created.
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.groupnavi.GroupNaviHelpViewer.new(..))")
	public void onViewerInit(org.aspectj.lang.JoinPoint joinPoint) {
		GroupNaviHelpViewer viewer = (GroupNaviHelpViewer) joinPoint.getThis();
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
	}

	// Marker types returned from annotationType().
	@interface GroupNaviHelpSetting {
	}
}

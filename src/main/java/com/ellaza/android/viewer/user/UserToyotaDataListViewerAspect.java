/*
 * Aspect for the data-list viewer that supplies its layout settings, widget lookup and title bar.
 * Mixin factories give UserToyotaDataListViewer an AnnotationReader backed by findAnnotation, and
 * an InjectViewListener that stores the list and empty-text views and attaches the title viewer to
 * its view. After each construction, initTitleViewer supplies a TitleViewer when none was set. The
 * single aspect object is built in the static initializer, and a construction failure is kept for
 * getInstance to report.
 */
package com.ellaza.android.viewer.user;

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

@org.aspectj.lang.annotation.Aspect
public class UserToyotaDataListViewerAspect {
			
	/**
	 * Offers two layout ids; the other members return empty arrays or zero, and annotationType
	 * reports the nested marker annotation.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return UserToyotaDataListViewerAnnotation.class;
		}
		
		@Override
		public int[] layoutIds() {
			return new int[]{R.layout.layout_toyota_data_list,R.layout.layout_land_toyota_data_list};
		}
		
		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}
		
		@Override
		public Class[] layoutClasses() {
			return new Class[0];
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
	
	public static UserToyotaDataListViewerAspect instance = null;
	
	private static Throwable initError;
	
	public static UserToyotaDataListViewerAspect getInstance() {
		if(instance == null){
			// Thrown while instance is null, carrying the failure caught in the static block, or
			// null if none was recorded.
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserToyotaDataListViewerAspect", initError);
		}
		return instance;
	}
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	private static void createInstance() {
		instance = new UserToyotaDataListViewerAspect();
	}
	
	static {
		try {
			// Any Throwable is caught so class loading continues; isBound then returns false.
			createInstance();
		} catch (Throwable initFailureCause) {
			initError = initFailureCause;
		} 
	}
	
	public static boolean isBound() {
		return instance != null;
	}
	
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserToyotaDataListViewer")
	AnnotationReader createAnnotationProvider(final UserToyotaDataListViewer userToyotaDataListViewer) {
		return new AnnotationReader() {

			@SuppressWarnings("unchecked")
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clzz) {
				// Unmatched types come back from findAnnotation as null.
				Annotation annotation = UserToyotaDataListViewerAspect.findAnnotation(clzz);

				return (T) annotation;
			}
		};
	}
	
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserToyotaDataListViewer")
	InjectViewListener createViewListener(final UserToyotaDataListViewer viewer) { 
		return new InjectViewListener() {
			@Override
			public void injectView() {
					//开始 listView(R.id.lv_container)
						ViewFinder finder = new ViewFinder(viewer.getContentView());
							// The casts fail with ClassCastException if an id resolves to another
							// widget type; no click listeners are set here.
							viewer.listView = (android.widget.ListView) finder.findViewById(R.id.lv_container, 0);
													//结束 listView(R.id.lv_container)
													//开始 emptyText(R.id.tv_no_data)
														viewer.emptyText = (android.widget.TextView) finder.findViewById(R.id.tv_no_data, 0);
													//结束 emptyText(R.id.tv_no_data)
														
			}

			@Override
			public void injectViewToSubViewer() {
				//开始 title(R.id.toyota_data_title)
				ViewFinder finder = new ViewFinder(viewer.getContentView());
												// Skipped only if title is null, which
												// initTitleViewer normally prevents; the looked-up
												// view is passed on even when it is null.
												if(viewer.title!=null) {
													View v = finder.findViewById(
																	R.id.toyota_data_title, 0);
				
													viewer.title.useByAssignment(viewer, v);
												}
			}
		};
	}
	
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		Annotation annotation = null;
		// 只有类名哈希值匹配时才返回ViewerSetting
		switch (clazz.getName().hashCode()) {
		// Only a class name with this exact hash, whatever that name is, receives viewerSetting;
		// every other request yields null.
		case -1698572814:
			annotation = viewerSetting;
			break;

		default:
			break;
		}
		return (T) annotation;
	}
	
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.user.UserToyotaDataListViewer.new(..))")
	public void initTitleViewer(JoinPoint joinPoint) {
		// getThis is the constructed viewer; an existing title is kept, and only a missing one is
		// created.
		UserToyotaDataListViewer toyotaDataListViewer = (UserToyotaDataListViewer) joinPoint.getThis();
		if(toyotaDataListViewer.title==null){
			toyotaDataListViewer.title=new TitleViewer();
		}
	}

	// Marker types returned from annotationType().
	@interface UserToyotaDataListViewerAnnotation {
	}
}

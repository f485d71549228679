/*
 * An AspectJ singleton aspect that adds generated wiring to UserMapSettingViewer. After
 * construction it fills any null sub-viewer field: one title viewer, one map style viewer and five
 * SimpleItemViewers. It mixes in an AnnotationReader backed by the static setting, which names a
 * pair of layouts. It also mixes in an InjectViewListener. That listener binds two divider views
 * directly, then gives each non-null sub-viewer its region of the content view via
 * useByAssignment. The static initializer creates the single instance and keeps any failure for
 * getInstance to report.
 */
package com.ellaza.android.viewer.user;

import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.RoamingMapStyleViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserMapSettingViewerAspect {


	/** 单例 Aspect 实例。 */
	public static UserMapSettingViewerAspect ajc$perSingletonInstance = null;
	
	
	/**
	 * {@link BasicManager}.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();
	/**
	 * {@link EventManager}.
	 */
	private static final EventManager eventManager = EventManager.getInstance();
	/**
	 * {@link BackStackManager}.
	 */
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	
	/**
	 * 创建 Aspect 实例。
	 */
	private static void ajc$createAspectInstance() {
		ajc$perSingletonInstance =  new UserMapSettingViewerAspect();
	}
	
	
	/**
	 * {@link UserMapSettingViewer} 的注解配置信息。
	 */
	public static final ViewerSetting setting = new ViewerSetting() {
		
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return UserMapSettingViewerAnnotation.class;
		}


		@Override
		public int[] layoutIds() {
			// Unlike the login-car aspect, both layout slots here hold a layout id.
			return new int[]{ R.layout.lay_user_center_map_setting, R.layout.lay_land_user_center_map_settting };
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


		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}
	};


	/**
	 * Compares only the hash of the annotation type's name; the single matching constant returns
	 * setting, and any other type yields null.
	 */
	public static <T extends Annotation> T findAnnotation(final Class<T> annoType) {
		// 按注解类名的哈希值匹配
		switch( annoType.getName().hashCode() ) {
			case -1698572814:
				return (T) UserMapSettingViewerAspect.setting;
		}
		return null;
	}


	/**
	 * False when the static initializer failed to build the instance.
	 */
	public static boolean isBound() {
		return ajc$perSingletonInstance != null;
	}


	/**
	 * Throws NoAspectBoundException carrying the recorded init failure cause if no instance
	 * exists.
	 */
	public static UserMapSettingViewerAspect getInstance() {
		if(ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserMapSettingViewerAspect", ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}


	/**
	 * Non-null only if ajc$createAspectInstance threw during class initialization.
	 */
	private static Throwable ajc$initFailureCause;
	static{try {
		ajc$createAspectInstance();
	} catch (Throwable cause) {
		ajc$initFailureCause = cause;
	}
	}


	/**
	 * Runs after each UserMapSettingViewer constructor completes; every field is assigned only
	 * when still null, so sub-viewers the constructor already set are kept.
	 */
	@After("initialization(com.ellaza.android.viewer.user.UserMapSettingViewer.new(..))")
	public void initSubViewers(JoinPoint jpc) {
		// Throws ClassCastException if jpc.getThis() yields anything other than a UserMapSettingViewer.
		UserMapSettingViewer viewer = (UserMapSettingViewer) jpc.getThis();
		if(viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
		if(viewer.skinChangeViewer == null) {
			viewer.skinChangeViewer = new RoamingMapStyleViewer();
		}
		if(viewer.welcomeVoiceViewer == null) {
			viewer.welcomeVoiceViewer = new SimpleItemViewer();
		}
		if(viewer.nightModeViewer == null) {
			viewer.nightModeViewer = new SimpleItemViewer();
		}
		if(viewer.screenOnViewer == null) {
			viewer.screenOnViewer = new SimpleItemViewer();
		}
		if(viewer.rotateMapViewer == null) {
			viewer.rotateMapViewer = new SimpleItemViewer();
		}
		if(viewer.carModeViewer == null) {
			viewer.carModeViewer = new SimpleItemViewer();
		}
	}


	/**
	 * The returned reader ignores the viewer argument and delegates to findAnnotation, so every
	 * instance reports the same setting.
	 */
	@DeclareMixin("com.ellaza.android.viewer.user.UserMapSettingViewer")
	com.valmetec.android.anno.AnnotationReader createAnnotationProvider(UserMapSettingViewer viewer) {
		return new com.valmetec.android.anno.AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoType) {
				return UserMapSettingViewerAspect.findAnnotation(annoType);
			}
		};
	}


	@DeclareMixin("com.ellaza.android.viewer.user.UserMapSettingViewer")
	InjectViewListener createViewListener(final UserMapSettingViewer settingViewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// The dividers are kept as plain Views with no cast; findViewById gets 0 as its
				// second argument, as in every lookup here.
				ViewFinder viewFinder = new ViewFinder(settingViewer.getContentView());
				settingViewer.screenOnDivider = viewFinder.findViewById(R.id.id_user_screen_on_divider, 0);
				settingViewer.carModeDivider = viewFinder.findViewById(R.id.divider_v_user_set_c_car_mode, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				// Each sub-viewer is bound only when its field is non-null, pairing it with one
				// view id; one ViewFinder over the content view serves all seven lookups.
				ViewFinder viewFinder = new ViewFinder(settingViewer.getContentView());

				if(settingViewer.titleViewer != null) {
					View titleView = viewFinder.findViewById(R.id.title_user_map_setting, 0);
					settingViewer.titleViewer.useByAssignment(settingViewer, titleView);
				}
				// The title is bound before the map style and item viewers, in the same order as
				// the fields in initSubViewers.
				if(settingViewer.skinChangeViewer != null) {
					View skinChangeView = viewFinder.findViewById(R.id.user_map_skin_change, 0);
					settingViewer.skinChangeViewer.useByAssignment(settingViewer, skinChangeView);
				}
				if(settingViewer.welcomeVoiceViewer != null) {
					View welcomeVoiceView = viewFinder.findViewById(R.id.v_user_welcome_voice_play, 0);
					settingViewer.welcomeVoiceViewer.useByAssignment(settingViewer, welcomeVoiceView);
				}
				if(settingViewer.nightModeViewer != null) {
					View nightModeView = viewFinder.findViewById(R.id.v_user_set_night, 0);
					settingViewer.nightModeViewer.useByAssignment(settingViewer, nightModeView);
				}
				if(settingViewer.screenOnViewer != null) {
					View screenOnView = viewFinder.findViewById(R.id.v_user_screen_on, 0);
					settingViewer.screenOnViewer.useByAssignment(settingViewer, screenOnView);
				}
				if(settingViewer.rotateMapViewer != null) {
					View rotateMapView = viewFinder.findViewById(R.id.v_user_set_rotate_map, 0);
					settingViewer.rotateMapViewer.useByAssignment(settingViewer, rotateMapView);
				}
				if(settingViewer.carModeViewer != null) {
					View carModeView = viewFinder.findViewById(R.id.v_user_set_c_car_mode, 0);
					settingViewer.carModeViewer.useByAssignment(settingViewer, carModeView);
				}
			}
		};
	}

	// Marker types returned from annotationType().
	@interface UserMapSettingViewerAnnotation {
	}
}

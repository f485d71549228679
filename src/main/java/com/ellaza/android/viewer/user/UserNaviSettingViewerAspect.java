/*
 * An aspect singleton that gives UserNaviSettingViewer its annotation data, its view binding and
 * default sub-viewers. The static ViewerSetting lists two layouts, and findAnnotation returns it
 * for the ViewerSetting class. After construction, ensureFieldsInitialized fills each of the nine
 * sub-viewer fields left null, using one TitleViewer and eight SimpleItemViewer objects. Later,
 * injectView binds four plain views by id, and injectViewToSubViewer attaches each non-null
 * sub-viewer to its view in the content view. So the initialisation advice must have run before
 * the sub-viewer binding for every item to be attached.
 */
package com.ellaza.android.viewer.user;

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
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 
 * 导航设置
 * 
 */
@Aspect
public class UserNaviSettingViewerAspect {
	public static UserNaviSettingViewerAspect instance = null;

	/**
	 * Returns the marker annotation type, two layout ids and empty arrays or zero for every other
	 * setting.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return UserNaviSettingViewerAnnotation.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_user_center_navi_setting,
					R.layout.lay_land_user_center_navi_setting };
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
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 0;
		}
	};

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	private static Throwable initError;

	static {
		try {
			initInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		String name = clazz.getName();
		// Compares the class name's hash code with the value the comment ties to ViewerSetting;
		// every other class gets null.
		switch (name.hashCode()) {
		case -1698572814:
			/* com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting */
			return (T) viewerSetting;
		default:
			return null;
		}

	}

	private static void initInstance() {
		instance = new UserNaviSettingViewerAspect();
	}

	/**
	 * 返回当前{@link UserNaviSettingViewerAspect}类的切面实例。
	 * 
	 * @return 当前切面实例。
	 */
	public static UserNaviSettingViewerAspect getInstance() {
		if (instance != null) {
			return instance;
		} else {
			// Thrown only when creation failed in the static block, with that failure as its
			// cause.
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.user.UserNaviSettingViewerAspect",
					initError);
		}
	}

	/**
	 * 判断当前类是否有切面实例绑定。
	 * 
	 * @return 是否存在切面实例。
	 */
	public static boolean hasInstance() {
		return instance != null;
	}

	/**
	 * 为指定的{@link UserNaviSettingViewer}对象创建一个{@link AnnotationReader}接口的代理对象。
	 * 
	 * @param target
	 *            需要创建代理的{@link UserNaviSettingViewer}对象。
	 * @return 创建完成的代理对象。
	 */
	@DeclareMixin("com.ellaza.android.viewer.user.UserNaviSettingViewer")
	AnnotationReader createAnnotationProvider(UserNaviSettingViewer target) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				// Delegates every lookup to findAnnotation, independent of target.
				return findAnnotation(clazz);
			}
		};
	}

	/**
	 * 为指定的{@link UserNaviSettingViewer}对象创建一个{@link InjectViewListener}接口的代理对象。
	 * 
	 * @param target
	 *            需要创建代理的{@link UserNaviSettingViewer}对象。
	 * @return 创建完成的代理对象。
	 */
	@DeclareMixin("com.ellaza.android.viewer.user.UserNaviSettingViewer")
	InjectViewListener createViewListener(final UserNaviSettingViewer target) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(target.getContentView());
				// The divider is bound as a plain View, and the other three casts require TextView
				// views with these ids.
				target.trafficRestrictionDivider = finder.findViewById(
						R.id.traffic_restriction_divider, 0);
				target.restrictionRuleText = (TextView) finder.findViewById(
						R.id.restriction_rule, 0);
				target.carNumText = (TextView) finder.findViewById(
						R.id.tv_car_num, 0);
				target.changeText = (TextView) finder.findViewById(
						R.id.tv_change, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(target.getContentView());
				// Each block finds the sub-viewer's view by id and hands it over through
				// useByAssignment; a null field is skipped without error.
				if (target.titleViewer != null) {
					View titleViewer = finder.findViewById(
							R.id.title_user_navi_setting, 0);
					target.titleViewer.useByAssignment(target, titleViewer);
				}
				if (target.playModeViewer != null) {
					View playModeViewer = finder.findViewById(
							R.id.v_user_navi_play_mode, 0);
					target.playModeViewer.useByAssignment(target,
							playModeViewer);
				}
				if (target.trafficRestrictionViewer != null) {
					View trafficRestrictionViewer = finder.findViewById(
							R.id.v_user_traffic_restriction, 0);
					target.trafficRestrictionViewer.useByAssignment(target,
							trafficRestrictionViewer);
				}
				if (target.changeCarIconViewer != null) {
					View changeCarIconViewer = finder.findViewById(
							R.id.v_user_set_change_car_icon, 0);
					target.changeCarIconViewer.useByAssignment(target,
							changeCarIconViewer);
				}
				if (target.smallNaviMapViewer != null) {
					View smallNaviMapViewer = finder.findViewById(
							R.id.v_user_set_small_navi_map, 0);
					target.smallNaviMapViewer.useByAssignment(target,
							smallNaviMapViewer);
				}
				if (target.real3dViewer != null) {
					View real3dViewer = finder.findViewById(
							R.id.v_user_set_real3d, 0);
					target.real3dViewer.useByAssignment(target, real3dViewer);
				}
				if (target.autoNaviMapViewer != null) {
					View autoNaviMapViewer = finder.findViewById(
							R.id.v_user_set_auto_navi_map, 0);
					target.autoNaviMapViewer.useByAssignment(target,
							autoNaviMapViewer);
				}
				if (target.onlinePriorViewer != null) {
					View onlinePriorViewer = finder.findViewById(
							R.id.v_user_online_prior, 0);
					target.onlinePriorViewer.useByAssignment(target,
							onlinePriorViewer);
				}
				if (target.routeAndIncidentBroadcastViewer != null) {
					View routeAndIncidentBroadcastViewer = finder.findViewById(
							R.id.v_route_and_incident_broadcast, 0);
					target.routeAndIncidentBroadcastViewer.useByAssignment(
							target, routeAndIncidentBroadcastViewer);
				}
			}
		};
	}

	/**
	 * 联合点方法回调，在{@link UserNaviSettingViewer}初始化时为尚未赋值的注入对象创建实例。
	 */
	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.user.UserNaviSettingViewer.new(..))")
	public void ensureFieldsInitialized(JoinPoint joinPoint) {
		UserNaviSettingViewer target = (UserNaviSettingViewer) joinPoint.getThis();
		// Each check fills only a null field, so a viewer assigned during construction is kept.
		if (target.titleViewer == null) {
			target.titleViewer = new TitleViewer();
		}
		if (target.playModeViewer == null) {
			target.playModeViewer = new SimpleItemViewer();
		}
		if (target.trafficRestrictionViewer == null) {
			target.trafficRestrictionViewer = new SimpleItemViewer();
		}
		if (target.changeCarIconViewer == null) {
			target.changeCarIconViewer = new SimpleItemViewer();
		}
		if (target.smallNaviMapViewer == null) {
			target.smallNaviMapViewer = new SimpleItemViewer();
		}
		if (target.real3dViewer == null) {
			target.real3dViewer = new SimpleItemViewer();
		}
		if (target.autoNaviMapViewer == null) {
			target.autoNaviMapViewer = new SimpleItemViewer();
		}
		if (target.onlinePriorViewer == null) {
			target.onlinePriorViewer = new SimpleItemViewer();
		}
		if (target.routeAndIncidentBroadcastViewer == null) {
			target.routeAndIncidentBroadcastViewer = new SimpleItemViewer();
		}
	}

	// Marker types returned from annotationType().
	@interface UserNaviSettingViewerAnnotation {
	}
}

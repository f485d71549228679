/*
 * Supplies UserAdasSettingViewer with its annotation metadata, view wiring and sub-viewers through
 * AspectJ, using one aspect instance built in the static initializer. Two mixins give the viewer
 * AnnotationReader and InjectViewListener behaviour. The reader answers with the static
 * ViewerSetting literal, which lists the two layouts. Injection runs in two phases: injectView
 * finds the plain widgets in the content view, and injectViewToSubViewer hands matching views to
 * the sub-viewers. beforeConstruction creates those sub-viewers, so it has to run before the
 * second phase.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.ellaza.android.viewer.navicenter.SegmentedBarViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.SpeedSeekBar;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserAdasSettingViewerAspect {

	/**
	 * Set once by the static initializer and stays null if that construction threw; getInstance
	 * then reports the stored error.
	 */
	public static UserAdasSettingViewerAspect instance = null;

	public static final ViewerSetting setting = new ViewerSetting() { // @formatter:off
		@Override
		public Class<? extends Annotation> annotationType() {
			// Reports the local marker type rather than ViewerSetting itself.
			return ViewerSettingAnnotation.class;
		}
		@Override
		public int[] layoutIds() {
			// A new array is built on every call, so a caller that modifies it does not change
			// later results.
			return new int[]{
					R.layout.lay_user_center_adas_setting,
					R.layout.lay_user_center_adas_setting_land,
			};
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
			return new Class[]{};
		}
		@Override
		public Layout[] layouts() {
			return new Layout[]{};
		}
	}; // @formatter:on

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Holds whatever the static initializer caught, so getInstance can pass it on as the cause.
	 */
	private static Throwable initError;

	static {
		// Catching Throwable keeps a failure here from breaking class loading; it surfaces at the
		// first getInstance call instead.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void createInstance() {
		instance = new UserAdasSettingViewerAspect();
	}

	/**
	 * Woven code reaches the aspect through here; with no instance it throws
	 * NoAspectBoundException carrying initError.
	 */
	public static UserAdasSettingViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserAdasSettingViewerAspect", initError);
		}
		return instance;
	}

	// Looks up the annotation by the hash code of its class name
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		// Only a name whose String hash equals the single case value gets setting; every other
		// annotation type yields null.
		switch (annotationType.getName().hashCode()) {
		case -1698572814:
			return (T) setting;
		}
		return null;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	/**
	 * By AspectJ's mixin rule the named viewer class gains the AnnotationReader interface, with
	 * calls delegated to the object returned here; the viewer argument is not used.
	 */
	@DeclareMixin("com.ellaza.android.viewer.user.UserAdasSettingViewer")
	AnnotationReader createAnnotationProvider(final UserAdasSettingViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}

	/**
	 * The returned listener captures the viewer, so both methods write its package-visible widget
	 * fields and read its sub-viewer fields.
	 */
	@DeclareMixin("com.ellaza.android.viewer.user.UserAdasSettingViewer")
	InjectViewListener createInjectListener(final UserAdasSettingViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// A new ViewFinder is made on each call, so lookups run against whatever content
				// view the viewer holds at that moment.
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				viewer.scrollContent = (LinearLayout) viewFinder.findViewById(R.id.scroll_content, 0);
				viewer.speedBarLayout = (RelativeLayout) viewFinder.findViewById(R.id.rl_speed_bar, 0);
				viewer.speedSeekBar = (SpeedSeekBar) viewFinder.findViewById(R.id.user_adas_setting_seek_bar, 0);
			};

			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				// Each sub-viewer that is present gets the view with its own id, passed with the
				// viewer to useByAssignment; a null field is skipped.
				if (viewer.titleViewer != null) {
					View view = viewFinder.findViewById(R.id.title_user_adas_setting, 0);
					viewer.titleViewer.useByAssignment(viewer, view);
				}
				if (viewer.roadWarningItem != null) {
					View view = viewFinder.findViewById(R.id.v_user_adas_set_road_warning, 0);
					viewer.roadWarningItem.useByAssignment(viewer, view);
				}
				if (viewer.roadWarningSensitivity != null) {
					View view = viewFinder.findViewById(R.id.v_user_adas_set_road_warning_sensitivity, 0);
					viewer.roadWarningSensitivity.useByAssignment(viewer, view);
				}
				if (viewer.aheadCarItem != null) {
					View view = viewFinder.findViewById(R.id.v_user_adas_set_warning_ahead_car, 0);
					viewer.aheadCarItem.useByAssignment(viewer, view);
				}
				if (viewer.aheadCarSensitivity != null) {
					View view = viewFinder.findViewById(R.id.v_user_adas_set_warning_ahead_car_sensitivity, 0);
					viewer.aheadCarSensitivity.useByAssignment(viewer, view);
				}
				if (viewer.aheadCarStartItem != null) {
					View view = viewFinder.findViewById(R.id.v_user_adas_set_ahead_car_start, 0);
					viewer.aheadCarStartItem.useByAssignment(viewer, view);
				}
				if (viewer.rollingReminderItem != null) {
					View view = viewFinder.findViewById(R.id.v_user_adas_set_rolling_reminder, 0);
					viewer.rollingReminderItem.useByAssignment(viewer, view);
				}
			};
		};
	}

	/**
	 * Runs at the initialization join point, before the constructor body, and creates any of the
	 * seven sub-viewers still null so the later injectViewToSubViewer call finds them all.
	 */
	@Before("initialization(com.ellaza.android.viewer.user.UserAdasSettingViewer.new(..))")
	public void beforeConstruction(JoinPoint joinPoint) {
		UserAdasSettingViewer viewer = (UserAdasSettingViewer) joinPoint.getThis();
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
		if (viewer.roadWarningItem == null) {
			viewer.roadWarningItem = new SimpleItemViewer();
		}
		if (viewer.roadWarningSensitivity == null) {
			viewer.roadWarningSensitivity = new SegmentedBarViewer();
		}
		if (viewer.aheadCarItem == null) {
			viewer.aheadCarItem = new SimpleItemViewer();
		}
		if (viewer.aheadCarSensitivity == null) {
			viewer.aheadCarSensitivity = new SegmentedBarViewer();
		}
		if (viewer.aheadCarStartItem == null) {
			viewer.aheadCarStartItem = new SimpleItemViewer();
		}
		if (viewer.rollingReminderItem == null) {
			viewer.rollingReminderItem = new SimpleItemViewer();
		}
	}

	// Marker types returned from annotationType().
	@interface ViewerSettingAnnotation {
	}
}

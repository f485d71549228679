/*
 * Aspect that supports ArNaviSettingViewer in three ways. After construction it fills any
 * sub-viewer field left null with a new instance. It answers ViewerSetting lookups with a fixed
 * layout description. It mixes into the viewer an AnnotationReader and an InjectViewListener. The
 * listener's injectView wires four route-option buttons to the viewer's onClick and stores the
 * found views in its fields. injectViewToSubViewer then hands each sub-viewer its own view from
 * the same content view. A singleton instance is built in the static initializer, and getAspect
 * refuses to return it if that failed.
 */
package com.ellaza.android.viewer.navicenter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.widget.SpeedSeekBar;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ArNaviSettingViewerAspect {

	/**
	 * Runs after the viewer's constructor completes. Only fields still null are filled, so a
	 * sub-viewer the constructor already set is kept. These are the objects that
	 * injectViewToSubViewer later attaches to views.
	 */
	@After("initialization(com.ellaza.android.viewer.navi.ArNaviSettingViewer.new(..))")
	public void beforeConstructor(JoinPoint context) {
		ArNaviSettingViewer arNaviSettingViewer = (ArNaviSettingViewer) context.getThis();
		if (arNaviSettingViewer.alongSearchViewer == null) {
			arNaviSettingViewer.alongSearchViewer = new BottomGuideViewer();
		}
		if (arNaviSettingViewer.fastAdjustItem == null) {
			arNaviSettingViewer.fastAdjustItem = new SimpleItemViewer();
		}
		if (arNaviSettingViewer.roadWarningItem == null) {
			arNaviSettingViewer.roadWarningItem = new SimpleItemViewer();
		}
		if (arNaviSettingViewer.roadWarningSensitivity == null) {
			arNaviSettingViewer.roadWarningSensitivity = new SegmentedBarViewer();
		}
		if (arNaviSettingViewer.aheadCarItem == null) {
			arNaviSettingViewer.aheadCarItem = new SimpleItemViewer();
		}
		if (arNaviSettingViewer.aheadCarSensitivity == null) {
			arNaviSettingViewer.aheadCarSensitivity = new SegmentedBarViewer();
		}
		if (arNaviSettingViewer.aheadCarStartItem == null) {
			arNaviSettingViewer.aheadCarStartItem = new SimpleItemViewer();
		}
		if (arNaviSettingViewer.rollingReminderItem == null) {
			arNaviSettingViewer.rollingReminderItem = new SimpleItemViewer();
		}
	}

	/**
	 * Fixed description returned by findAnnotation in place of a ViewerSetting annotation: one
	 * landscape layout id, no layout classes or layouts, and zero for flag and cacheData.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_land_ar_navi_setting };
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
	 * Set once by the static block. It stays null if construction threw, and initError then holds
	 * the cause.
	 */
	public static ArNaviSettingViewerAspect instance = null;
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	/** AspectJ init error. */
	private static Throwable initError = null;

	static {
		// Any throwable is kept rather than rethrown, so loading the class succeeds and getAspect
		// reports the failure later.
		try {
			ArNaviSettingViewerAspect.initInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void initInstance() {
		instance = new ArNaviSettingViewerAspect();
	}

	/**
	 * Lets callers test for the singleton without the exception that getAspect throws.
	 */
	public static boolean hasAspect() {
		return instance != null;
	}

	/**
	 * Returns the singleton or throws NoAspectBoundException carrying initError as its cause, so
	 * callers never receive null.
	 */
	public static ArNaviSettingViewerAspect getAspect() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.navi.ArNaviSettingViewerAspect", initError);
		}
		return instance;
	}

	/**
	 * Dispatches on the hash of the requested class's name. One hash value returns viewerSetting,
	 * and every other class returns null. Because only the hash is compared, any class whose name
	 * has that same hash would also receive viewerSetting.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		switch (annotationClass.getName().hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		default:
			break;
		}
		return null;
	}

	/**
	 * The target parameter is not used, so every viewer gets the same lookup through
	 * findAnnotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.navi.ArNaviSettingViewer")
	AnnotationReader createAnnotationProvider(final ArNaviSettingViewer target) {
		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return ArNaviSettingViewerAspect.findAnnotation(annotationClass);
			}
		};
	}

	/**
	 * Both methods build a ViewFinder over viewer.getContentView(), so they are only useful once
	 * the content view exists.
	 */
	@DeclareMixin("com.ellaza.android.viewer.navi.ArNaviSettingViewer")
	InjectViewListener createInjectViewListener(final ArNaviSettingViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// A button missing from the layout is simply skipped. A button that is found gets
				// a listener that forwards its clicks to viewer.onClick.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				View congestionButton = finder.findViewById(R.id.navi_set_cong, 0);
				if (congestionButton != null) {
					congestionButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				View avoidHighButton = finder.findViewById(R.id.navi_set_avoid_high, 0);
				if (avoidHighButton != null) {
					avoidHighButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				View feeButton = finder.findViewById(R.id.navi_set_money, 0);
				if (feeButton != null) {
					feeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				View highSpeedButton = finder.findViewById(R.id.navi_set_high, 0);
				if (highSpeedButton != null) {
					highSpeedButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}

				// The same ids are looked up again and stored, this time even when the lookup
				// returns null. The casts throw ClassCastException if the layout holds a different
				// view type under that id.
				viewer.scrollContent = (ConstraintLayout) finder.findViewById(R.id.scroll_content, 0);
				viewer.speedBarLayout = (RelativeLayout) finder.findViewById(R.id.rl_speed_bar, 0);
				viewer.parentView = finder.findViewById(com.ellaza.violation.R.id.parent, 0);
				viewer.congestionView = finder.findViewById(R.id.navi_set_cong, 0);
				viewer.avoidHighView = finder.findViewById(R.id.navi_set_avoid_high, 0);
				viewer.feeView = finder.findViewById(R.id.navi_set_money, 0);
				viewer.highSpeedView = finder.findViewById(R.id.navi_set_high, 0);
				viewer.closeView = finder.findViewById(R.id.navi_setting_close, 0);
				viewer.speedSeekBar = (SpeedSeekBar) finder.findViewById(R.id.user_adas_setting_seek_bar, 0);

			}

			@Override
			public void injectViewToSubViewer() {
				// Each non-null sub-viewer is bound with useByAssignment(viewer, view). The view
				// may be null if its id is absent from the layout. beforeConstructor has already
				// created every sub-viewer, so the null checks matter only if a field is cleared
				// later.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				if (viewer.alongSearchViewer != null) {
					View view = finder.findViewById(R.id.navi_setting_along_search, 0);
					viewer.alongSearchViewer.useByAssignment(viewer, view);
				}
				if (viewer.fastAdjustItem != null) {
					View view = finder.findViewById(R.id.v_user_adas_set_fast_adjust, 0);
					viewer.fastAdjustItem.useByAssignment(viewer, view);
				}
				if (viewer.roadWarningItem != null) {
					View view = finder.findViewById(R.id.v_user_adas_set_road_warning, 0);
					viewer.roadWarningItem.useByAssignment(viewer, view);
				}
				if (viewer.roadWarningSensitivity != null) {
					View view = finder.findViewById(R.id.v_user_adas_set_road_warning_sensitivity, 0);
					viewer.roadWarningSensitivity.useByAssignment(viewer, view);
				}
				if (viewer.aheadCarItem != null) {
					View view = finder.findViewById(R.id.v_user_adas_set_warning_ahead_car, 0);
					viewer.aheadCarItem.useByAssignment(viewer, view);
				}
				if (viewer.aheadCarSensitivity != null) {
					View view = finder.findViewById(R.id.v_user_adas_set_warning_ahead_car_sensitivity, 0);
					viewer.aheadCarSensitivity.useByAssignment(viewer, view);
				}
				if (viewer.aheadCarStartItem != null) {
					View view = finder.findViewById(R.id.v_user_adas_set_ahead_car_start, 0);
					viewer.aheadCarStartItem.useByAssignment(viewer, view);
				}
				if (viewer.rollingReminderItem != null) {
					View view = finder.findViewById(R.id.v_user_adas_set_rolling_reminder, 0);
					viewer.rollingReminderItem.useByAssignment(viewer, view);
				}
			}
		};
	}

}

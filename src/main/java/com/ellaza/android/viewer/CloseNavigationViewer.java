/*
 * Implements the end-navigation, exit-app and cancel dialog for the navigation app. appear()
 * attaches the three click handlers once the viewer is initialised. showMask() hosts the content
 * view in a MaskWindow anchored bottom-centre of the given parent, and hides the end-navigation
 * row unless navigation is active. Ending navigation and cancelling both close the mask. Exiting
 * saves a clamped zoom level, clears the saved route state, shuts down both datastores and then
 * kills the process. Annotation lookups and view injection go to delegates created lazily by
 * AppExitViewerAspect.
 */
package com.ellaza.android.viewer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.ellaza.android.controller.DatastoreDialectController;
import com.ellaza.android.controller.DatastoreController2;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviDataController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.MaskWindow;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.config.GroupRouteSettings;
import com.ellaza.android.config.NaviRecordPreferences;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

/**
 * 结束导航、退出应用或取消的对话框。
 * 
 * @see ViewerSetting
 */
@ViewerSetting(layoutIds = R.layout.lay_dialog_close_navigation)
public class CloseNavigationViewer extends ViewerBase implements AnnotationReader, InjectViewListener {
	/**
	 * Bound to the end_navigation row. showMask switches it between VISIBLE and GONE by navigation
	 * state, so it must be injected before showMask runs.
	 */
	@FieldId(R.id.end_navigation)
	LinearLayout endNavigationButton;

	@FieldId(R.id.exit_app)
	LinearLayout exitAppButton;

	@FieldId(R.id.tv_navigation_cancel)
	LinearLayout cancelButton;

	/**
	 * Mask currently hosting this dialog. It is null until showMask first runs and is replaced on
	 * every showMask call; null-checked wherever it is used.
	 */
	private MaskWindow maskWindow;

	/**
	 * Last zoom level written on exit. It starts at the upper clamp bound and is overwritten by
	 * each exit click.
	 */
	float savedLevel = 13.01f;

    @Override
    public void appear() {
        // Listeners are attached only when isInitViewer() is true, so an appear() before
        // initialisation leaves the buttons inert.
        if (isInitViewer()) {
            
            //注册事件
            bindClickListeners();
        }
    }

	/**
	 * 注册事件
	 */
	private void bindClickListeners() {
		// 结束导航
		endNavigationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigation is ended before the dialog closes. The null check covers the case
				// where the buttons are clicked without the dialog having been shown through
				// showMask.
				NaviController.InstanceHolder.INSTANCE.exitOrFinishSafe(false);
				if (maskWindow != null)
					maskWindow.dismiss();
			}
		});

		// 退出应用
		exitAppButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NaviRecordPreferences.clearLastNavi();
				GroupRouteSettings.clearUnfinishGroup();
				// The level is clamped to 11.01..13.01 before saving. For example, 14.2 becomes
				// 13.01 and is stored as 13; 12.6 stays 12.6 and is stored as 12; 9.0 becomes
				// 11.01 and is stored as 11.
				float currentLevel = MapController.InstanceHolder.INSTANCE.getZoomLevel();
				// 保存的缩放级别限制在 11.01 到 13.01 之间
				if (currentLevel >= 13.01f) {
					savedLevel = 13.01f;
				}else if (currentLevel >= 11.01f) {
					savedLevel = currentLevel;
				} else {
					savedLevel = 11.01f;
				}
				if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
					Log.i(LogTag.DRAW, " -->> , this = " + this + ", map currentLevel = " + currentLevel
							+ ", saveLevel = " + savedLevel);
				}
				// The int cast truncates the fraction, so the stored preference is always 11, 12
				// or 13.
				AppPreferences.mapZoomViewerInfo.set((int) savedLevel);
				DatastoreController2.getInstance().exitDoubleDatastore();
				DatastoreDialectController.getInstance().exitDatastore();
				UMengAnalysis.onKill();
				NaviDataController.InstanceHolder.INSTANCE.setIsNeedLoadUserDetail(true);
				// This must stay the last statement: the process ends here, so every cleanup call
				// has to come before it.
				System.exit(0);
			}
		});

		// 取消
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (maskWindow != null)
					maskWindow.dismiss();
			}
		});
	}

	/**
	 * Only closes a mask that is currently showing, so it is a no-op when nothing was ever shown.
	 */
	public void dismissMask() {
		if (maskWindow != null && maskWindow.isShowing()) {
			maskWindow.dismiss();
		}
	}

	/**
	 * maskWindow是否显示
	 */
	public boolean isMaskShowing() {
		// Reports false when no mask has been created yet.
		if (maskWindow != null)
			return maskWindow.isShowing();
		return false;
	}

	/**
	 * dismissMask runs first so a still-visible previous mask is closed before maskWindow is
	 * reassigned; otherwise the old window would stay on screen with no reference left to dismiss
	 * it.
	 */
	public void showMask(ViewGroup parent) {
		// Close any mask that is still showing.
		dismissMask();

		// Creates the mask window.
		maskWindow = MaskWindow.getMaskWindow();
		maskWindow.setDisappear(true);

		// 非导航态时隐藏结束导航按钮
		if (!NaviStatus.NAVIGATING.isActive()) {
			endNavigationButton.setVisibility(View.GONE);
		} else {
			endNavigationButton.setVisibility(View.VISIBLE);
		}

		// Set the mask background.
		maskWindow.setMaskBackgroundResource(R.drawable.lay_dialog_translucent);

		// Set the layout of the mask.
		maskWindow.setContentView(getContentView());

		// Shows the mask at the bottom, centered horizontally.
		maskWindow.showAtLocation(parent, new ViewAlignmentShifter.Align(parent, ViewAlignmentShifter.Mode.AlginBottom, 0),
				new ViewAlignmentShifter.Align(parent, ViewAlignmentShifter.Mode.CenterHorizontal, 0));

	}

	
	/**
	 * Created on the first getAnnotation call and reused afterwards.
	 */
	private com.valmetec.android.anno.AnnotationReader annotationDelegate;

	@Override
	public Annotation getAnnotation(Class annotationType) {
		if (annotationDelegate == null) {
			annotationDelegate = AppExitViewerAspect.getInstance().createAnnotationProxy(this);
		}
		return annotationDelegate.getAnnotation(annotationType);
	}
	
	/**
	 * Shared by injectView and injectViewToSubViewer; whichever is called first creates it.
	 */
	private InjectViewListener injectListener;

	@Override
	public void injectView() {
		if (injectListener == null) {
			injectListener = AppExitViewerAspect.getInstance().createInjectListener(this);
		}
		injectListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectListener == null) {
			injectListener = AppExitViewerAspect.getInstance().createInjectListener(this);
		}
		injectListener.injectViewToSubViewer();
	}
}

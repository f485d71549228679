/*
 * Runs a popup settings panel for walking navigation. It has two switches, one for the head-up 3D
 * map lock and one for the walking voice report, and a three-segment day/night selector.
 * WalkNaviSettingViewerAspect builds the sub-viewers after construction, answers annotation
 * lookups and binds views to them. appear() styles the items and attaches their listeners only
 * when isInitViewer() is true, and refreshes their states on every appearance. Switch and segment
 * changes take effect at once through the controllers and preferences. onShow snapshots the three
 * settings so that onDismiss can send one analytics event for each setting that changed.
 */
package com.ellaza.android.viewer.navicenter;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.config.SettingsPreferences;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.controller.UserSettingController;
import com.ellaza.android.manager.DayNightModeManager;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = {R.layout.lay_walk_navi_setting})
public class WalkNaviSettingViewer extends PopupViewer implements AnnotationReader, InjectViewListener {

	// Runs the initialization advice of WalkNaviSettingViewerAspect.
	public WalkNaviSettingViewer() {
		// The constructor hands itself to the aspect's initialization advice, which fills any null
		// sub-viewer field with a new instance so the calls in appear() find objects to work on.
		WalkNaviSettingViewerAspect.getInstance().initViewers(Factory.makeJP(null, this, this));
	}

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        // The reader is created on first use and then reused; it answers from the aspect's static
        // lookup instead of reading annotations reflectively.
        if (annotationReader == null) {
            annotationReader = WalkNaviSettingViewerAspect.getInstance().createAnnotationSource(this);
        }
        return annotationReader.getAnnotation(annotationClass);
    }

    @OptionalFieldId(R.id.navi_setting_eye)
    SimpleItemViewer eyeViewer;

    @OptionalFieldId(R.id.navi_setting_walk_report)
    SimpleItemViewer walkReportViewer;

    @OptionalFieldId(R.id.navi_setting_daynight)
    SegmentedBarViewer dayNightViewer;

    // Set in onShow as the baseline that onDismiss compares against to decide whether the
    // lock-mode event is sent.
    private LockMapMode lockMapMode;
    private boolean reportEnabled;
    // Holds the stored day/night mode (1 day, 2 night, 3 auto); initDayNightSetting and the
    // segment listener write it, and onDismiss compares it with savedDayNightMode.
    private int dayNightMode;
    private int savedDayNightMode;
    private AnnotationReader annotationReader;
    private InjectViewListener viewInjector;

    public boolean isHeadUp3D() {
        return AppPreferences.getWalkNaviLockMapMode() == LockMapMode.HEAD_UP_3D;
    }

    public boolean isReportEnabled() {
        return SettingsPreferences.walkNaviRoadPlay.get();
    }

    public void initDayNightViewer() {
    	dayNightViewer.setTextResId(R.string.option_night_mode);
        // The array order must match the segment indexes 0/1/2 used by the two mappings below; the
        // third slot has no drawable, so the auto segment shows only its text.
        Drawable[] day_night_array = {
                GlobalUtil.getResources().getDrawable(R.drawable.bg_day_mode_v),
                GlobalUtil.getResources().getDrawable(R.drawable.bg_night_mode_v),
                null};
        dayNightViewer.setDrawables(day_night_array);
        dayNightViewer.setTexts(new String[] {"", "", "自动"});
    }

    private int getDayNightMode() {
        return DayNightModeManager.getInstance().getModeSetting();
    }

    private void initDayNightSetting() {
        dayNightMode = getDayNightMode();
        // stored mode 1/2/3 (day/night/auto) -> segment index 0/1/2
        int value = -1;
        switch (dayNightMode) {
        case 1:
            value = 0;
            break;
        case 2:
            value = 1;
            break;
        case 3:
            value = 2;
            break;

        default:
            break;
        }
        // Example: a stored mode of 2 gives index 1, so the night segment is selected.
        dayNightViewer.setSelectedIndex(value);
    }

    private void styleItem(SimpleItemViewer item, int titleId, SimpleItemViewer.ItemRightType type) {
        item.setTitleMarginLeft(15);//设置标题显示位置。
        item.setTitleResource(titleId);//设置项显示标题,资源id
        item.setRightType(type);//设置项右侧显示控件样式
        item.setTitleColorResource(R.color.FC29);//设置标题字体颜色
        item.setTitleSizeResource(R.dimen.F16);
        // The background colour is looked up from the context on each call, so every styled item
        // gets its own drawable.
        item.setCustomBackground(new ColorDrawable(getContext().getResources().getColor(R.color.white)));
    }

    private void bindItemListeners() {
        eyeViewer.setSwitchListener(new SimpleItemViewer.ItemSwitchListener() {
            @Override
            public void onSwitchChanged(boolean on) {
                // On maps to HEAD_UP_3D and off maps to LOCK; the same mode goes to both
                // controllers so that map and navigation status agree.
                LockMapMode mapMode = on ? LockMapMode.HEAD_UP_3D : LockMapMode.LOCK;
                MapController.InstanceHolder.INSTANCE.lockMapMode(mapMode);
                NaviStatusController.InstanceHolder.INSTANCE.setNaviLockMapMode(mapMode);
            }
        });

        walkReportViewer.setSwitchListener(new SimpleItemViewer.ItemSwitchListener() {
            @Override
            public void onSwitchChanged(boolean on) {
                // The preference is always written; the live voice state is switched only while
                // navigation is active, and otherwise only the preference changes.
                SettingsPreferences.walkNaviRoadPlay.set(on);
                if (NaviStatus.NAVIGATING.isActive()) {
                    UserSettingController.getInstance().setNaviVoicePlayState(on);
                    if (on) {
                        NaviController.InstanceHolder.INSTANCE.enableNaviWalkVoice();
                    } else {
                        NaviController.InstanceHolder.INSTANCE.disableNaviWalkVoice();
                    }
                }
            }
        });
    }

    private void bindDayNightListener() {
        dayNightViewer.setItemSelectListener(new SegmentedBarViewer.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                // This reverses the mapping in initDayNightSetting, so index 0/1/2 becomes mode
                // 1/2/3; an unknown index keeps the previous mode, which is still written back.
                switch (index) {
                case 0:
                    dayNightMode = 1;
                    break;
                case 1:
                    dayNightMode = 2;
                    break;
                case 2:
                    dayNightMode = 3;
                    break;
                default:
                    break;
                }
                // Both the stored setting and the applied mode are updated, so a selection takes
                // effect without waiting for dismissal.
                DayNightModeManager.getInstance().setModeSetting(dayNightMode);
                DayNightModeManager.getInstance().setModeAndSchedule(dayNightMode);
            }
        });
    }

    public void bindItemStates() {
        // Both switches are read back from preferences on each appearance, so they reflect changes
        // made while the panel was hidden.
        eyeViewer.setChecked(isHeadUp3D());
        walkReportViewer.setChecked(isReportEnabled());
    }

    @Override
    protected void onShow(BaseViewer lastViewer) {
        NaviStatusController.InstanceHolder.INSTANCE.vigilance();
        // These snapshots must be taken before the panel is used, because onDismiss treats any
        // difference from them as a change made in this session.
        lockMapMode = AppPreferences.getWalkNaviLockMapMode();
        reportEnabled = isReportEnabled();
        savedDayNightMode = getDayNightMode();
        super.onShow(lastViewer);
    }

    public void trackLockModeChange(boolean hasChanged) {
        if (hasChanged) {
            // An event goes out only when the value changed; its label comes from the new state
            // read back from preferences, not from the snapshot.
            UMengAnalysis.sendEvent("walk_navi", isHeadUp3D() ? "开（即时生效）" : "关（即时生效）");
        }
    }

    public void trackReportChange(boolean hasChanged) {
        if (hasChanged) {
            UMengAnalysis.sendEvent("walk_navi", isReportEnabled() ? "步行导航_工具_步行播报：开（即时生效）" : "步行导航_工具_步行播报：关（即时生效）");
        }
    }

    public void trackDayNightChange(boolean hasChanged) {
        if (hasChanged) {
            // This reads the mode from the manager instead of the field; a mode outside 1..3 sends
            // no event.
            switch (getDayNightMode()) {
            case 3:
                UMengAnalysis.sendEvent("walk_navi", "步行导航_工具_昼夜模式：自动（即时生效）");
                break;
            case 1:
                UMengAnalysis.sendEvent("walk_navi", "步行导航_工具_昼夜模式：白天（即时生效）");
                break;
            case 2:
                UMengAnalysis.sendEvent("walk_navi", "步行导航_工具_昼夜模式：夜晚（即时生效）");
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Enum values are compared by identity, so any switch between LOCK and HEAD_UP_3D counts
        // as a change.
        trackLockModeChange(lockMapMode != AppPreferences.getWalkNaviLockMapMode());
        trackReportChange(reportEnabled != isReportEnabled());
        // The day/night change is judged against the field the listener updated, not against a
        // fresh read from the manager.
        trackDayNightChange(savedDayNightMode != dayNightMode);
        NaviStatusController.InstanceHolder.INSTANCE.backToTrack(true);
    }
    @Override
	public void injectView() {
		// One injector is created lazily and shared by both inject methods.
		if (viewInjector == null) {
			viewInjector = WalkNaviSettingViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectView();
	}
    @Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = WalkNaviSettingViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}

    @Override
    public void appear() {
        super.appear();
        // Styling and listener binding happen only on the first initialization, so listeners are
        // not attached twice; the state refresh below runs on every appearance.
        if (isInitViewer()) {
        	initDayNightViewer();
            styleItem(eyeViewer, R.string.walk_navi_setting_eye, SimpleItemViewer.ItemRightType.Switch);
            styleItem(walkReportViewer, R.string.walk_navi_setting_report, SimpleItemViewer.ItemRightType.Switch);
            bindDayNightListener();
            bindItemListeners();
        }
        bindItemStates();
        initDayNightSetting();
    }

    // The aspect's injectView attaches a click listener to this id that forwards to this method.
    @MethodIds(R.id.tv_close_setting)
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_close_setting:
            dismiss();
            break;
        }
    }
}

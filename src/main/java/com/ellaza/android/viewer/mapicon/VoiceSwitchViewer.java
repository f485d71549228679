/*
 * Map icon viewer that switches voice guidance on and off. Its icon follows
 * SettingsPreferences.realRoadPlay. A click flips that flag together with the user setting, the
 * session guidance mode and the stored guidance value, then invalidates the content view's
 * background. The constructor passes a join point to VoiceSwitchViewerAspect, which registers
 * invalidateBackground for report-status changes and updateVisibility3 for track and data changes.
 * On appear, visibility is recomputed only in the portrait layout.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.config.NaviRecordPreferences;
import com.ellaza.android.config.SettingsPreferences;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.UserSettingController;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.view.FadeAnimationView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;

/**
 * <b>Description: </b> <br/>
 * 总览页-音量IconViewer<br/>
 */
@ViewerSetting(
        flag = 1,
        layoutClasses = {
                FadeAnimationView.class,
                ViewStub.class
        }
)
public class VoiceSwitchViewer extends BaseMapIconViewer {
    // Built once by initStaticParts before any constructor runs. Every instance's join point
    // shares it.
    private static JoinPoint.StaticPart initializationStaticPart = null;
    private AnnotationReader annotationReader;

    static {
        initStaticParts();
    }

    public VoiceSwitchViewer() {
        JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(initializationStaticPart, this, this);
        // Registration runs on every construction, so each viewer instance gets its own pair of
        // receivers.
        VoiceSwitchViewerAspect.getInstance().registerMonitorEvents(joinPoint);
    }

    // 构造时织入切面所需的静态连接点
    private static void initStaticParts() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("VoiceSwitchViewer.java", VoiceSwitchViewer.class);
        initializationStaticPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.mapicon.VoiceSwitchViewer", "", "", ""), 28);
    }

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationReader == null) {
            // Created on the first lookup and reused afterwards.
            annotationReader = VoiceSwitchViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationReader.getAnnotation(annotationClass);
    }

    @Override
    public int getViewId() {
        return R.id.id_map_icon_voice_switch;
    }

    @Override
    protected Drawable getIconDrawable() {
        // The flag is read on every call, so the drawable follows the most recent toggle.
        int drawable = SettingsPreferences.realRoadPlay.get() ? R.drawable.icon_voice_open : R.drawable.icon_voice_close;
        return ContextCompat.getDrawable(getContext(), drawable);
    }

    @Override
    public void onDisappear() {
        super.onDisappear();
        isBacking();
    }

    @Override
    public void appear() {
        super.appear();
        // Any other layout name skips the visibility update on appear.
        if ("layout_portrait".equals(getLayoutName())) {
            updateVisibility3();
        }
    }

    @PageTrigger({
            R.id.event_navi_track_change,
            R.id.event_navi_data_change
    })
    public void updateVisibility3() {
        View view = getContentView();

        if (view == null) {
            return;
        }

        // For example, driving navigation without track navigation gives VISIBLE. Walking
        // navigation, track navigation, or no active navigation gives GONE.
        boolean visibility =
                !NaviStatus.NAVI_WALK.isActive() && !NaviStatus.TRACK_NAVI.isActive()
                        && NaviStatus.NAVIGATING.isActive();
        view.setVisibility(visibility == true ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // 切换语音播报开关
        if (SettingsPreferences.realRoadPlay.get()) {
            // Both branches update the user setting, realRoadPlay, the session guidance mode and
            // the stored guidance in the same order. The off branch passes 2 to both guidance
            // calls; the on branch passes 0 to the session and 1 to the stored record.
            UserSettingController.getInstance().setNaviVoicePlayState(false);
            SettingsPreferences.realRoadPlay.set(false);
            NaviSessionManager.getInstance().setGuidanceMode(2);
            NaviRecordPreferences.setGuidance(2);
        } else {
            UserSettingController.getInstance().setNaviVoicePlayState(true);
            SettingsPreferences.realRoadPlay.set(true);
            NaviSessionManager.getInstance().setGuidanceMode(0);
            NaviRecordPreferences.setGuidance(1);
        }

        // The flag has already changed when this runs, and super.onClick runs afterwards.
        getContentView().getBackground().invalidateSelf();
        super.onClick(v);
    }

    @PageTrigger(R.id.event_navi_report_status_change)
    public void invalidateBackground() {
        View view = getContentView();

        if (view == null) {
            return;
        }

        // Runs when event_navi_report_status_change is dispatched. It returns early while no
        // content view exists.
        view.getBackground().invalidateSelf();
    }

    @Override
    protected void applyLayoutByOrientation() {
        // During group navigation the layout is left unchanged. Otherwise only the portrait layout
        // refreshes the panel.
        if (NaviStatus.GROUP_NAVI.isActive()) {
            return;
        }
        if ("layout_portrait".equals(getLayoutName())) {
            constraintHelper.refreshPanel();
        }
    }
}

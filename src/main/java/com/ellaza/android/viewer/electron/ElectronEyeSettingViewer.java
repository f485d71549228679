/*
 * Popup page for electronic-eye alert settings, with two switch rows and four toggle sections.
 * They are backed by the ElectronicEyeSettings values and mirrored into NaviSettingsStore. The
 * constructor runs the aspect's initViewers to create the switch rows, and the AnnotationReader
 * and InjectViewListener methods delegate to objects the aspect builds, which bind layout views
 * and route clicks to onClick. When appear sees an orientation change, it rebuilds the section
 * drawables, sets up the switch rows and reapplies stored state, in that order, because the later
 * steps use the drawables. A section shows as selected only when both its own setting and roadPlay
 * are true, and section clicks change nothing while roadPlay is off.
 */
package com.ellaza.android.viewer.electron;

import static com.ellaza.android.config.ElectronicEyeSettings.autoSwitch;
import static com.ellaza.android.config.ElectronicEyeSettings.electronMonitor;
import static com.ellaza.android.config.ElectronicEyeSettings.lightPhoto;
import static com.ellaza.android.config.ElectronicEyeSettings.otherBroadcast;
import static com.ellaza.android.config.ElectronicEyeSettings.roadPlay;
import static com.ellaza.android.config.ElectronicEyeSettings.speedLimit;

import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.controller.PlaceController.NaviSettingsStore;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.viewer.component.CheckableTextDrawable;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer.ItemRightType;
import com.ellaza.android.viewer.component.SimpleItemViewer.ItemSwitchListener;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 电子眼设置
 */
@ViewerSetting(layoutIds = { R.layout.lay_electron_setting, R.layout.lay_land_electron_setting })
public class ElectronEyeSettingViewer extends PopupViewer implements AnnotationReader, InjectViewListener {

    // The four section views are required. injectView assigns them, and initSections gives each
    // one a CheckableTextDrawable background.
    @FieldId(R.id.electron_limit_speed)
    View limitSpeedView;

    @FieldId(R.id.traffic_light_camera)
    View trafficLightCameraView;

    @FieldId(R.id.electronic_monitor)
    View electronicMonitorView;

    @FieldId(R.id.other_setting)
    View otherSettingView;

    // Made non-null by initViewers at construction and attached to their containers by
    // injectViewToSubViewer.
    @OptionalFieldId(R.id.auto_open_electron)
    SimpleItemViewer autoOpenItem;
    @OptionalFieldId(R.id.electron_play)
    SimpleItemViewer electronPlayItem;

    // Created only in initSections but read by setupSwitchItems, restoreSwitchStates and onClick.
    // Those methods must not run before the first initSections.
    private CheckableTextDrawable speedLimitSection; // 限速
    private CheckableTextDrawable lightPhotoSection; // 照相红绿灯
    private CheckableTextDrawable monitorSection; // 电子监控
    private CheckableTextDrawable broadcastSection; // 其他警示播报

    // Built once in the static block and reused by every constructor call to describe this class's
    // initialization.
    private static JoinPoint.StaticPart joinPointStatic = null;

    static {
        initJoinPoint();
    }

    private static void initJoinPoint() {
        final Factory factory = new Factory("ElectronEyeSettingViewer.java",
                ElectronEyeSettingViewer.class);
        // initViewers reads only getThis() from the join point built on this description.
        joinPointStatic = factory.makeSJP("initialization", factory.makeConstructorSig("1",
                "com.ellaza.android.viewer.electron.ElectronEyeSettingViewer", "", "", ""), 25);
    }

    public ElectronEyeSettingViewer() {
        // Runs after the implicit PopupViewer constructor, so the aspect sees a constructed viewer
        // and creates the switch rows before any view injection.
        JoinPoint point = Factory.makeJP(joinPointStatic, this, this);
        ElectronEyeSettingViewerAspect.getAspect().initViewers(point);
    }

    // Styles both rows by orientation, using BC1 and F4 when isNotPortrait and otherwise
    // simple_title_color and F3. Each listener updates its own row's check mark and stores the new
    // value.
    private void setupSwitchItems() {

        autoOpenItem.setTitleResource(R.string.electron_setting_auto_switch);
        autoOpenItem.setTitleColorResource(isNotPortrait() ? R.color.BC1 : R.color.simple_title_color);
        autoOpenItem.setTitleSizeResource(isNotPortrait() ? R.dimen.F4 : R.dimen.F3);
        autoOpenItem.setRightType(ItemRightType.Switch);
        autoOpenItem.setSwitchListener(new ItemSwitchListener() {
            @Override
            public void onSwitchChanged(boolean on) {
                UMengAnalysis.sendEvent("camera",
                        on ? "\u7535\u5b50\u773c_\u8bbe\u7f6e\uff1a\u81ea\u52a8\u542f\u52a8\u7535\u5b50\u773c_ON"
                        : "\u7535\u5b50\u773c_\u8bbe\u7f6e\uff1a\u81ea\u52a8\u542f\u52a8\u7535\u5b50\u773c_OFF");
                autoOpenItem.setChecked(on);
                autoSwitch.set(on);
            }
        });

        electronPlayItem.setTitleResource(R.string.electron_setting_road_play);
        electronPlayItem.setTitleColorResource(isNotPortrait() ? R.color.BC1 : R.color.simple_title_color);
        electronPlayItem.setTitleSizeResource(isNotPortrait() ? R.dimen.F4 : R.dimen.F3);
        electronPlayItem.setRightType(ItemRightType.Switch);
        electronPlayItem.setSwitchListener(new ItemSwitchListener() {
            @Override
            public void onSwitchChanged(boolean on) {
                UMengAnalysis.sendEvent("camera",
                        on ? "\u7535\u5b50\u773c_\u8bbe\u7f6e\uff1a\u7535\u5b50\u773c\u64ad\u62a5_\u5f00"
                        : "\u7535\u5b50\u773c_\u8bbe\u7f6e\uff1a\u7535\u5b50\u773c\u64ad\u62a5_\u5173");
                electronPlayItem.setChecked(on);
                NaviSettingsStore.instance.enableVoice(on);
                roadPlay.set(on);
                // Example: switching roadPlay off deselects all four sections even though
                // speedLimit and the others keep their stored values. Switching it back on
                // reselects exactly those whose own value is still true.
                speedLimitSection.setSelected(on && speedLimit.get());
                lightPhotoSection.setSelected(on && lightPhoto.get());
                monitorSection.setSelected(on && electronMonitor.get());
                broadcastSection.setSelected(on && otherBroadcast.get());
            }
        });

    }

    // Creates new drawables on every call, replacing the previous backgrounds. Highlighting
    // follows the current orientation, and text size is F2 when not portrait and F3 otherwise.
    private void initSections() {
        speedLimitSection = new CheckableTextDrawable();
        lightPhotoSection = new CheckableTextDrawable();
        monitorSection = new CheckableTextDrawable();
        broadcastSection = new CheckableTextDrawable();
        speedLimitSection.setHighlighted(isNotPortrait()); // 设置为横屏皮肤
        lightPhotoSection.setHighlighted(isNotPortrait());
        monitorSection.setHighlighted(isNotPortrait());
        broadcastSection.setHighlighted(isNotPortrait());
        speedLimitSection.setText(R.string.electron_setting_speed_limit);
        lightPhotoSection.setText(R.string.electron_setting_light_photo);
        monitorSection.setText(R.string.electron_setting_electron_monitor);
        broadcastSection.setText(R.string.electron_setting_other_broad);

        speedLimitSection.setTextSize(isNotPortrait() ? R.dimen.F2 : R.dimen.F3);
        lightPhotoSection.setTextSize(isNotPortrait() ? R.dimen.F2 : R.dimen.F3);
        monitorSection.setTextSize(isNotPortrait() ? R.dimen.F2 : R.dimen.F3);
        broadcastSection.setTextSize(isNotPortrait() ? R.dimen.F2 : R.dimen.F3);

        limitSpeedView.setBackgroundDrawable(speedLimitSection);
        trafficLightCameraView.setBackgroundDrawable(lightPhotoSection);
        electronicMonitorView.setBackgroundDrawable(monitorSection);
        otherSettingView.setBackgroundDrawable(broadcastSection);
    }

    // The filters receive each setting alone, not combined with roadPlay. Only the visual
    // selection depends on roadPlay, while voice follows roadPlay through enableVoice.
    private void restoreSwitchStates() {
        autoOpenItem.setChecked(autoSwitch.get());
        electronPlayItem.setChecked(roadPlay.get());
        NaviSettingsStore.instance.enableVoice(roadPlay.get());

        speedLimitSection.setSelected(speedLimit.get() && roadPlay.get());
        NaviSettingsStore.instance.setFilter(new int[] { 1 }, speedLimit.get());
        lightPhotoSection.setSelected(lightPhoto.get() && roadPlay.get());
        NaviSettingsStore.instance.setFilter(new int[] { 2 }, lightPhoto.get());
        monitorSection.setSelected(electronMonitor.get() && roadPlay.get());
        NaviSettingsStore.instance.setFilter(new int[] { 12 }, electronMonitor.get());
        broadcastSection.setSelected(otherBroadcast.get() && roadPlay.get());
        NaviSettingsStore.instance.setOtherFilter(otherBroadcast.get());
    }

    @Override
    public void appear() {
        super.appear();

        // Setup runs only on an orientation change; on other appearances the widgets keep what
        // they already show.
        if (isOrientationChange()) {
            initSections();
            setupSwitchItems();
            restoreSwitchStates();
        }
    }

    // Created on first use and then reused. The aspect's reader ignores this viewer and answers
    // from the static setting.
    private AnnotationReader annotationProvider;

    // The raw Class parameter accepts any class. Anything getSettingFor does not recognise returns
    // null.
    @Override
    public Annotation getAnnotation(Class aClass) {
        if (annotationProvider == null) {
            annotationProvider = ElectronEyeSettingViewerAspect.getAspect().createAnnotationLookup(this);
        }
        return annotationProvider.getAnnotation(aClass);
    }

    // One listener shared by injectView and injectViewToSubViewer, created by whichever of them is
    // called first.
    private InjectViewListener injectViewListener;

    @Override
    public void injectView() {
        if (injectViewListener == null) {
            injectViewListener = ElectronEyeSettingViewerAspect.getAspect().createInjectViewListener(this);
        }
        injectViewListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectViewListener == null) {
            injectViewListener = ElectronEyeSettingViewerAspect.getAspect().createInjectViewListener(this);
        }
        injectViewListener.injectViewToSubViewer();
    }

    // Lists the five ids whose clicks the aspect forwards here, and the switch below handles
    // exactly these five.
    @MethodIds({ R.id.electron_setting_exit, R.id.electron_limit_speed, R.id.traffic_light_camera,
            R.id.electronic_monitor, R.id.other_setting })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.electron_limit_speed: {
            // The event is chosen from the value before the click. It is sent whether or not the
            // toggle below takes place.
            UMengAnalysis.sendEvent("camera", speedLimit.get()
                    ? "\u7535\u5b50\u773c_\u8bbe\u7f6e\uff1a\u9650\u901f\u7535\u5b50\u773c_\u5f00"
                    : "\u7535\u5b50\u773c_\u8bbe\u7f6e\uff1a\u9650\u901f\u7535\u5b50\u773c_\u5173");
            if (roadPlay.get()) {
                // Selection is set to the negated old value before the setting is flipped, so both
                // end up equal. For example, speedLimit true leads to the section deselected, the
                // setting false and filter 1 disabled.
                speedLimitSection.setSelected(!speedLimit.get()); // 切换
                speedLimit.set(!speedLimit.get()); // 切换
                NaviSettingsStore.instance.setFilter(new int[] { 1 }, speedLimit.get());
            }
        }
            break;

        case R.id.traffic_light_camera: {
            UMengAnalysis.sendEvent("camera", lightPhoto.get()
                    ? "\u7535\u5b50\u773c_\u8bbe\u7f6e\uff1a\u7ea2\u7eff\u706f\u7167\u76f8_\u5f00"
                    : "\u7535\u5b50\u773c_\u8bbe\u7f6e\uff1a\u7ea2\u7eff\u706f\u7167\u76f8_\u5173");
            if (roadPlay.get()) {
                lightPhotoSection.setSelected(!lightPhoto.get());
                lightPhoto.set(!lightPhoto.get());
                NaviSettingsStore.instance.setFilter(new int[] { 2 }, lightPhoto.get());
            }
        }
            break;

        case R.id.electronic_monitor: {
            UMengAnalysis.sendEvent("camera", electronMonitor.get()
                    ? "\u7535\u5b50\u773c_\u8bbe\u7f6e\uff1a\u7535\u5b50\u76d1\u63a7_\u5f00"
                    : "\u7535\u5b50\u773c_\u8bbe\u7f6e\uff1a\u7535\u5b50\u76d1\u63a7_\u5173");
            if (roadPlay.get()) {
                monitorSection.setSelected(!electronMonitor.get());
                electronMonitor.set(!electronMonitor.get());
                NaviSettingsStore.instance.setFilter(new int[] { 12 }, electronMonitor.get());
            }
        }
            break;

        case R.id.other_setting: {
            UMengAnalysis.sendEvent("camera", otherBroadcast.get()
                    ? "\u7535\u5b50\u773c_\u8bbe\u7f6e\uff1a\u5176\u4ed6\u8b66\u793a\u64ad\u62a5_\u5f00"
                    : "\u7535\u5b50\u773c_\u8bbe\u7f6e\uff1a\u5176\u4ed6\u8b66\u793a\u64ad\u62a5_\u5173");
            // Same pattern as the other sections, but the filter goes through setOtherFilter
            // instead of an id array.
            if (roadPlay.get()) {
                broadcastSection.setSelected(!otherBroadcast.get());
                otherBroadcast.set(!otherBroadcast.get());
                NaviSettingsStore.instance.setOtherFilter(otherBroadcast.get());
            }
        }
            break;
        case R.id.electron_setting_exit:
            // Closing stores nothing extra, since every change was already saved when it was made.
            dismiss();
            break;
        default:
            break;
        }

    }
}

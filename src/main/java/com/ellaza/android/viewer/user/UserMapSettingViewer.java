/*
 * Builds the map settings page: a skin picker, a three-segment day/night selector and switch rows
 * for welcome voice, screen-on, two-finger rotation and car mode. appear captures the context once
 * and, on each orientation change, rebuilds the day/night drawable, then calls initData, which
 * reads saved preferences into the rows, attaches listeners and configures the skin grid. Each
 * switch listener sends an analytics event and writes its preference, and some also apply the
 * setting at once (screen wake lock, map gesture, scene switch). View injection and annotation
 * lookup are delegated to objects created lazily by UserMapSettingViewerAspect.
 */
package com.ellaza.android.viewer.user;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.config.SettingsPreferences;
import com.ellaza.android.controller.MapStyleController;
import com.ellaza.android.controller.SceneController;
import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.DayNightModeManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.SystemHelper;
import com.ellaza.android.viewer.RoamingMapStyleViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer.ItemRightType;
import com.ellaza.android.viewer.component.SimpleItemViewer.ItemSwitchListener;
import com.ellaza.android.viewer.search.GradViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import org.aspectj.runtime.reflect.Factory;

/**
 * 地图设置
 *
 */
@ViewerSetting(layoutIds = {R.layout.lay_user_center_map_setting,
		R.layout.lay_land_user_center_map_settting})
public class UserMapSettingViewer extends UserItemViewerBase implements InjectViewListener, AnnotationReader {

    public UserMapSettingViewer() {
    	// Runs the initialization advice of UserMapSettingViewerAspect.
    	UserMapSettingViewerAspect.getInstance().initSubViewers(Factory.makeJP(null, this, this));
    }

    @OptionalFieldId(R.id.title_user_map_setting)
    TitleViewer titleViewer;
    @OptionalFieldId(R.id.user_map_skin_change)
    RoamingMapStyleViewer skinChangeViewer; // 皮肤风格切换
    @OptionalFieldId(R.id.v_user_welcome_voice_play)
    SimpleItemViewer welcomeVoiceViewer; // 欢迎语音播报
    @OptionalFieldId(R.id.v_user_set_night)
    SimpleItemViewer nightModeViewer; // 日夜模式设置
    @OptionalFieldId(R.id.v_user_screen_on)
    SimpleItemViewer screenOnViewer; // 屏幕常亮设置
    @FieldId(R.id.id_user_screen_on_divider)
    View screenOnDivider;
    @OptionalFieldId(R.id.v_user_set_rotate_map)
    SimpleItemViewer rotateMapViewer; // 双指旋转地图
    @OptionalFieldId(R.id.v_user_set_c_car_mode)
    SimpleItemViewer carModeViewer; // 车机模式
    @FieldId(R.id.divider_v_user_set_c_car_mode)
    View carModeDivider;
    // Passed to the day/night list listener; onNightModeChanged compares keys against the same
    // literal text, so both must match.
    private final static String nightModeKey = "night_mode";

    // Recreated in appear on each orientation change; initListeners wraps it and applyDayNightMode
    // reads its drawables, so it must exist before initData runs.
    private SwitchItemDrawable nightModeItem;

    private boolean voiceEnabled;

    // Starts as true but initData overwrites it from SettingsPreferences before it is applied.
    private boolean screenOnEnabled = true;

    private boolean rotateMapEnabled;

    private boolean carModeEnabled;

    // Assigned only when isInitViewer() is true in appear; the screen-on listener uses it for the
    // wake-lock calls.
    private Context context;

    // Read from a boolean resource; when true, initData hides the car-mode row and its divider.
    private boolean justHaveCarMode;

    @Override
    public void injectView() {
        // The injection delegate is fetched from UserMapSettingViewerAspect on first use and cached.
        // injectViewToSubViewer shares the same field.
        if (viewInjector == null) {
            viewInjector = UserMapSettingViewerAspect.getInstance().createViewListener(this);
        }
        viewInjector.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (viewInjector == null) {
            viewInjector = UserMapSettingViewerAspect.getInstance().createViewListener(this);
        }
        viewInjector.injectViewToSubViewer();
    }

    // The provider is built on first call and reused, like viewInjector in the two injection
    // methods.
    @Override
    public Annotation getAnnotation(Class annotationKlass) {
        if (annotationProvider == null) {
            annotationProvider = UserMapSettingViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annotationKlass);
    }

    private AnnotationReader annotationProvider;

    private InjectViewListener viewInjector;

    // Positions in nightModeItem's drawable list; applyDayNightMode maps them to stored modes:
    // AUTO_INDEX 0 to 3, NIGHT_INDEX 1 to 2, DAY_INDEX 2 to 1.
    private static final int DAY_INDEX = 2;

    private static final int NIGHT_INDEX = 1;

    private static final int AUTO_INDEX = 0;

    public enum DayNightType {
        TYPE_DAY, TYPE_NIGHT, TYPE_AUTO;
    }

    // Column count for the skin grid, matching the three entries in each array below, whose order
    // is the index used by updateSkinStyle and setMapSkinStyle.
    private final int skinCount = 3;

    // Resolved through the global context when the viewer is constructed, not when it appears.
    private String[] skinNames = {
            GlobalUtil.getContext().getResources().getString(R.string.map_skin_style_standard),
            GlobalUtil.getContext().getResources().getString(R.string.map_skin_style_orange),
            GlobalUtil.getContext().getResources().getString(R.string.map_skin_style_blue)};
    private Integer[] skinIcons = {R.drawable.map_skin_model_default,
            R.drawable.map_skin_model_orange, R.drawable.map_skin_model_blue};
    private Integer[] skinSelectedIcons = {R.drawable.map_skin_model_default_selected,
            R.drawable.map_skin_model_orange_selected, R.drawable.map_skin_model_blue_selected};

    /**
     * 读取昼夜模式设置
     */
    private DayNightType getDayNightType() {
        // Any stored value other than 1, 2 or 3 falls through to TYPE_DAY.
        int dayNightMode = DayNightModeManager.getInstance().getModeSetting();
        switch (dayNightMode) {
            case 1: // 白天
                return DayNightType.TYPE_DAY;
            case 2: // 夜晚
                return DayNightType.TYPE_NIGHT;
            case 3: // 自动
                return DayNightType.TYPE_AUTO;
        }
        return DayNightType.TYPE_DAY;
    }

    // Text resources and right-side types are set before initListeners attaches the handlers.
    private void initItems() {
        setupItemViewer(welcomeVoiceViewer, R.string.welcome_voice, ItemRightType.Switch);
        setupItemViewer(carModeViewer, R.string.set_ccar_mode, ItemRightType.Switch);
        setupItemViewer(nightModeViewer, R.string.set_change_night, ItemRightType.Empty);
        setupItemViewer(screenOnViewer, R.string.set_screen_on, ItemRightType.Switch);
        setupItemViewer(rotateMapViewer, R.string.set_rotate_map, ItemRightType.Switch);
        initListeners();
    }

    private void initListeners() {
        /* 欢迎语音播报 */
        welcomeVoiceViewer.setSwitchListener(new ItemSwitchListener() {
            @Override
            public void onSwitchChanged(boolean switchState) {
            	UMengAnalysis.sendEvent("setting" , switchState ? "设置_欢迎语音：开" : "设置_欢迎语音：关");
                if (Log.isLoggable(LogTag.UI, Log.DEBUG)) {
                    Log.i(LogTag.UI, " -->> , this = " + this + "欢迎语音, switchState = "
                            + switchState);
                }
                // The preference is written with the same value the switch reports.
                if (switchState) {
                    SettingsPreferences.welcomeVoicePlay.set(true);
                } else {
                    SettingsPreferences.welcomeVoicePlay.set(false);
                }
            }
        });

        /* 日夜模式 */
        UserItemViewerListener nightModeItemListener = new UserItemViewerListener(nightModeItem,
                nightModeKey);
        nightModeItemListener
                .setOnItemClickListener(new UserItemViewerListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(int selectIndex, String key) {
                        onNightModeChanged(selectIndex, key);
                    }
                });
        nightModeViewer.setDataSource(nightModeItemListener);
        // The day/night row takes its input from the segment listener, so its switch callback does
        // nothing.
        nightModeViewer.setSwitchListener(new ItemSwitchListener() {
            @Override
            public void onSwitchChanged(boolean switchState) {

            }
        });

        /* 屏幕常亮 */
        screenOnViewer.setSwitchListener(new ItemSwitchListener() {
            @Override
            public void onSwitchChanged(boolean switchState) {
            	UMengAnalysis.sendEvent("setting" , switchState ? "设置_主地图屏幕常亮：开" : "设置_主地图屏幕常亮：关");
                // The wake lock is taken or released at once and the choice is also saved.
                if (switchState) {
                    SystemHelper.keepScreenOn(context);
                    SettingsPreferences.screenPowerSwitch.set(true);
                } else {
                    SystemHelper.releaseScreenOn(context);
                    SettingsPreferences.screenPowerSwitch.set(false);
                }
            }
        });

        /* 双指旋转地图 */
        rotateMapViewer.setSwitchListener(new ItemSwitchListener() {
            @Override
            public void onSwitchChanged(boolean switchState) {
            	UMengAnalysis.sendEvent("setting" , switchState ? "设置_双指旋转：开" : "设置_双指旋转：关");
                // The gesture is switched on the live renderer before saving, so the map reacts
                // without a reload.
                MapManager.getInstance().getRenderer()
                        .enableOptionalGesture(3,
                                switchState);
                SettingsPreferences.rotateMap.set(switchState);
            }
        });

        /* 车机模式 */
        carModeViewer.setSwitchListener(new ItemSwitchListener() {
            @Override
            public void onSwitchChanged(boolean switchState) {
            	UMengAnalysis.sendEvent("setting" , switchState ? "设置_车机模式：开" : "设置_车机模式：关");
                // The preference is saved before the account binding and the scene switch run, so
                // both happen after the new value is stored.
                SettingsPreferences.cCarMode.set(switchState);
                Send2CarAndLastMileController.getInstance().bindAccountWithDevice();// 绑定
                if (switchState) {
                    SceneController.InstanceHolder.INSTANCE.switch2OBU();
                } else {
                    SceneController.InstanceHolder.INSTANCE.switch2Phone();
                }
            }
        });
    }

    /**
     * 设置切换状态
     */
    private void applySwitchStates() {
        // Pushes the cached preference values into the switch rows; initData calls it before
        // initItems attaches the listeners.
        welcomeVoiceViewer.setChecked(voiceEnabled);
        screenOnViewer.setChecked(screenOnEnabled);
        rotateMapViewer.setChecked(rotateMapEnabled);
        carModeViewer.setChecked(carModeEnabled);
    }

    private void initData() {
        titleViewer.setTitleRes(R.string.set_map_page, TitleViewer.TitleArea.MID);
        // Preferences are re-read on every initData call, so each orientation rebuild shows the
        // saved state.
        screenOnEnabled = SettingsPreferences.screenPowerSwitch.get();// 屏幕常亮
        voiceEnabled = SettingsPreferences.welcomeVoicePlay.get();// 欢迎语音播报
        rotateMapEnabled = SettingsPreferences.rotateMap.get();
        carModeEnabled = SettingsPreferences.cCarMode.get();
        // Car mode is hidden both for car-mode-only builds and while the current scene is already
        // the OBU scene.
        if (justHaveCarMode || SceneController.InstanceHolder.INSTANCE.isCurrentScene(Scene.OBU)) {
            carModeViewer.getContentView().setVisibility(View.GONE);
            carModeDivider.setVisibility(View.GONE);
        } else { // 有车机模式->显示车机模式
            carModeViewer.getContentView().setVisibility(View.VISIBLE);
            carModeDivider.setVisibility(View.VISIBLE);
        }
        applySwitchStates();
        initItems();
        // Goes through applyDayNightMode, so the stored mode is written back, rescheduled and
        // logged to analytics each time the page rebuilds.
        setDayNightType(getDayNightType());// 昼夜模式
        initSkinViewer();
    }

    // Grid positions follow the skinNames order: standard 0, orange 1, blue 2.
    private void updateSkinStyle() {
        MapStyleController.MapSkinStyle style =
                MapStyleController.InstanceHolder.INSTANCE
                        .getMapSkinStyle();
        switch (style) {
            case SKIN_STANDARD:// 标准
                skinChangeViewer.selectItem(0);
                break;
            case SKIN_LIVE_ORANGE:// 活力橙
                skinChangeViewer.selectItem(1);
                break;
            case SKIN_MOONLIGHT_BLUE:// 月光蓝
                skinChangeViewer.selectItem(2);
                break;
        }
    }

    private void applyDayNightMode(int index) {
        // Exactly one segment drawable is marked selected and the rest are cleared; for index 1
        // only the night segment is selected.
        ArrayList<Drawable> drawables = nightModeItem.getDrawables();
        for (int i = 0; i < drawables.size(); i++) {
            if (i == index) {
                drawables.get(i).setState(new int[]{android.R.attr.state_selected});
            } else {
                drawables.get(i).setState(new int[]{android.R.attr.state_empty});
            }
        }

        if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
            Log.d(LogTag.UI, " -->> " + drawables);
        }

        // Example: the auto segment (index 0) gives mode 3, which is saved as the setting and then
        // applied through setModeAndSchedule.
        int mode = -1;
        switch (index) {
            case AUTO_INDEX:// 自动
            	UMengAnalysis.sendEvent("setting" , "设置_昼夜模式：自动");
                mode = 3;
                break;
            case DAY_INDEX:// 白天
            	UMengAnalysis.sendEvent("setting" , "设置_昼夜模式：白天");
                mode = 1;
                break;
            case NIGHT_INDEX:// 夜晚
            	UMengAnalysis.sendEvent("setting" , "设置_昼夜模式：夜晚");
                mode = 2;
                break;
        }
        DayNightModeManager.getInstance().setModeSetting(mode);
        DayNightModeManager.getInstance().setModeAndSchedule(mode);
        // The row's drawable is invalidated so the new selected state is redrawn.
        nightModeViewer.getItemDrawable().invalidateSelf();
    }

    private void onNightModeChanged(int selectIndex, String key) {
        // Selections from any list other than the day/night one are ignored.
        if ("night_mode".equals(key)) {
            applyDayNightMode(selectIndex);
        }
    }

    /**
     * 设置皮肤风格
     */
    private void initSkinViewer() {
        // Landscape and portrait use different icon dimensions and text colors; the same
        // isNotPortrait check chooses both.
        if (isNotPortrait()) {
        	skinChangeViewer.setIconSize(LayoutUtils.getPxByDimens(R.dimen.map_skin_style_width_land),
        			LayoutUtils.getPxByDimens(R.dimen.map_skin_style_height_land));
        } else {
        	skinChangeViewer.setIconSize(LayoutUtils.getPxByDimens(R.dimen.map_skin_style_width),
        			LayoutUtils.getPxByDimens(R.dimen.map_skin_style_height));
        }
        skinChangeViewer.setColumnCount(skinCount);
        skinChangeViewer.setBorderVisibility(false, false);
        skinChangeViewer.setSelectedIconIds(Arrays.asList(skinSelectedIcons));
        // A tap marks the cell and saves the style by the same index, so index order must match
        // MapStyleController's skin order.
        skinChangeViewer.setItemClickListener(new GradViewer.OnItemClickListener() {
            @Override
            public void onItemClick(int index, String text) {
                skinChangeViewer.selectItem(index);
                MapStyleController.InstanceHolder.INSTANCE.setMapSkinStyle(index);
            }
        });
        skinChangeViewer.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F1));
        if (isNotPortrait()) {
        	skinChangeViewer.setColors(
                LayoutUtils.getColorById(R.color.land_space_popup_panel_text_color),
                LayoutUtils.getColorById(R.color.land_space_popup_panel_text_color));
        } else {
        	skinChangeViewer.setColors(
    			LayoutUtils.getColorById(R.color.popup_panel_text_color),
    			LayoutUtils.getColorById(R.color.popup_panel_text_color));
        }
        // Items are set last, after sizes, columns, icons, listener and colors are configured.
        skinChangeViewer.setItems(Arrays.asList(skinNames), Arrays.asList(skinIcons));
    }

    // Converts the enum to a segment index; an example is TYPE_NIGHT giving NIGHT_INDEX 1 and then
    // stored mode 2.
    public void setDayNightType(DayNightType type) {
        // 初始化昼夜模式数据
        switch (type) {
            case TYPE_AUTO:
                applyDayNightMode(AUTO_INDEX);
                break;
            case TYPE_DAY:
                applyDayNightMode(DAY_INDEX);
                break;
            case TYPE_NIGHT:
                applyDayNightMode(NIGHT_INDEX);
                break;
        }
    }

    @Override
    public void appear() {
        // Context and the car-mode-only flag are captured only on the first appearance.
        if (isInitViewer()) {
            context = getContext();
            justHaveCarMode = context.getResources().getBoolean(R.bool.is_just_have_car_mode);
        }
        // All rebuilding below runs only when the orientation changed, which lets the drawable and
        // grid use the matching landscape or portrait resources.
        if (isOrientationChange()) {
            nightModeItem = new SwitchItemDrawable(context);
            // Segments as DAY_INDEX, NIGHT_INDEX and AUTO_INDEX count them (from the right: auto,
            // night, day), of one width as the play-mode row's.
            if (isNotPortrait()) {
                nightModeItem.setLeftIcon(R.drawable.user_setting_sun_h);
                nightModeItem.setMiddleIcon(R.drawable.user_setting_moon_h);
            } else {
                nightModeItem.setLeftIcon(R.drawable.user_setting_sun);
                nightModeItem.setMiddleIcon(R.drawable.user_setting_moon);
            }
            nightModeItem.setRightText(R.string.user_setting_night_mode_auto);
            nightModeItem.setLeftIconEndMargin(R.dimen.setting_sun_margin_right);
            nightModeItem.setSegmentMargins(R.dimen.setting_state_middle_width);
            nightModeItem.setHeight(R.dimen.setting_state_heigh);
            nightModeItem.setIconDimens(R.dimen.setting_moon_width, R.dimen.setting_moon_heigh);
            // initData runs after nightModeItem is fully configured, and updateSkinStyle after
            // initSkinViewer, so the saved skin is selected in a grid that already has its items.
            initData();
            updateSkinStyle();
            // 判断标准移动
			if (AppPreferences.isMobile()) {
				screenOnViewer.getContentView().setVisibility(View.VISIBLE);
				screenOnDivider.setVisibility(View.VISIBLE);
			} else {
				// When AppPreferences.isMobile() is false, screen-on and car mode are hidden after
				// initData, overriding the car-mode visibility it just set.
				screenOnViewer.getContentView().setVisibility(View.GONE);
				screenOnDivider.setVisibility(View.GONE);
				carModeViewer.getContentView().setVisibility(View.GONE);
				carModeDivider.setVisibility(View.GONE);
			}
        }
    }
}

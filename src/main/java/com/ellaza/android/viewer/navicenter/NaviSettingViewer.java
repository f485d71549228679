/*
 * Shows a navigation settings popup for route preferences, map view angle, voice guidance mode,
 * day/night mode, group voice auto-play and along-route category searches. The four route flags
 * are a working copy: onShow loads them from ManagerPreferences, onClick toggles them in memory,
 * and onDismiss writes them back and refreshes the route only when they differ from the stored
 * values. The three segmented selectors apply each choice at once to the managers and controllers,
 * not on dismiss. appear builds the layout-bound widgets for either the portrait layout or the
 * other layouts, then syncs every selector from current state. silentDismiss rebuilds the same
 * widgets and runs onDismiss with saving turned off, so pending route toggles are dropped.
 */
package com.ellaza.android.viewer.navicenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.config.GroupRouteSettings;
import com.ellaza.android.config.ManagerPreferences;
import com.ellaza.android.config.NaviRecordPreferences;
import com.ellaza.android.config.SettingsPreferences;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.VoiceController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.PlaceController;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.controller.UserSettingController;
import com.ellaza.android.drawable.StateShapeDrawable;
import com.ellaza.android.manager.DayNightModeManager;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.IBackStackListener;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.HUDCenterPage;
import com.ellaza.android.page.user.UserSettingPage;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.component.CheckableTextDrawable;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import org.aspectj.runtime.reflect.Factory;

/**
 * 导航设置界面
 */
@ViewerSetting(layoutIds = {R.layout.lay_navi_setting, R.layout.lay_land_navi_setting})
public class NaviSettingViewer extends PopupViewer implements InjectViewListener, AnnotationReader {

    // Runs the initialization advice of NaviSettingViewerAspect.
    public NaviSettingViewer() {
        NaviSettingViewerAspect.aspectOf().onInitialization(Factory.makeJP(null, this, this));
    }
    /**
     * 关闭时是否保存设置
     */
    private boolean saveOnDismiss = true;
    /**
     * 切换2D3D模式的分段按钮
     */
    @OptionalFieldId(value = R.id.navi_setting_eye)
    SegmentedBarViewer eyeModeSelector;
    // Voice guidance selector; its selected index, not the guidance mode number, is what gets
    // stored and read back by syncBroadcastMode.
    @OptionalFieldId(value = R.id.navi_set_broadcast_mode)
    SegmentedBarViewer broadcastModeSelector;
    /**
     * 日夜模式切换
     */
    @OptionalFieldId(value = R.id.navi_set_day_night_mode)
    SegmentedBarViewer dayNightModeSelector;
    // These four flags live only in memory until onDismiss persists them; settingsChanged compares
    // them field by field with the stored preferences.
    private boolean avoidHigh;// 是否避开高速
    private boolean avoidFee;// 是否避开收费
    private boolean avoidCong;// 是否避开拥堵/是否综合避让
    private boolean highFirst;// 是否高速优先

    /**
     * 载入保存的数据
     */
    public void loadSettings() {
        // Overwrites any unsaved toggles; it is called from onShow and from silentDismiss.
        avoidHigh = ManagerPreferences.avoidHighway.get();
        avoidFee = ManagerPreferences.avoidToll.get();
        avoidCong = ManagerPreferences.avoidTmc.get();
        highFirst = ManagerPreferences.highwayState.get();
    }

    // setContentGravity casts this view's layout params to FrameLayout.LayoutParams, so its parent
    // must be a FrameLayout or the cast fails.
    @FieldId(value = com.ellaza.violation.R.id.parent)
    View parentView;
    // hostContext and resources are assigned only in the first-init branch of appear;
    // buildBottomGuide reads resources, so it must run after that branch.
    private Context hostContext;
    private IBackStackListener backStackListener;
    private Resources resources;
    // 避让拥堵控件
    @FieldId(value = R.id.navi_set_cong)
    View congView;
    // 是否避开高速
    @FieldId(value = R.id.navi_set_avoid_high)
    View avoidHighView;
    // 是否避开收费
    @FieldId(value = R.id.navi_set_money)
    View moneyView;
    // 是否高速优先
    @FieldId(value = R.id.navi_set_high)
    View highView;
    // Receives the four along-route category items built by buildBottomGuide.
    @OptionalFieldId(value = R.id.navi_setting_along_search)
    BottomGuideViewer alongSearchViewer;

    /**
     * 注册分段按钮的选择监听
     */
    private void bindSelectors() {
        // Maps segment index to day/night mode number: 0 becomes 1 (day), 1 becomes 2 (night), 2
        // becomes 3 (auto). syncDayNightMode applies the reverse mapping. An index outside 0 to 2
        // leaves dayNightMode at its previous value, which is still passed to both manager calls.
        dayNightModeSelector.setItemSelectListener(new SegmentedBarViewer.OnItemSelectListener() {

            @Override
            public void onItemSelected(int index) {
                switch (index) {
                    case 0:
                        dayNightMode = 1;
                        UMengAnalysis.sendEvent("navi", "导航_" + "工具_" + "昼夜模式：" + "白天");
                        break;
                    case 1:
                        dayNightMode = 2;
                        UMengAnalysis.sendEvent("navi", "导航_" + "工具_" + "昼夜模式：" + "夜晚");
                        break;
                    case 2:
                        dayNightMode = 3;
                        UMengAnalysis.sendEvent("navi", "导航_" + "工具_" + "昼夜模式：" + "自动");
                        break;
                }
                DayNightModeManager.getInstance().setModeSetting(dayNightMode);
                DayNightModeManager.getInstance().setModeAndSchedule(dayNightMode);

            }

        });
        // Index to guidance mode is not one to one: index 0 gives mode 1, index 1 gives mode 0,
        // index 2 gives mode 2. Only index 2 turns off voice playback and the realRoadPlay
        // preference; the other two turn both on.
        broadcastModeSelector.setItemSelectListener(new SegmentedBarViewer.OnItemSelectListener() {

            @Override
            public void onItemSelected(int index) {
                switch (index) {
                    case 0:
                        NaviSessionManager.getInstance().setGuidanceMode(1);
                        UserSettingController.getInstance().setNaviVoicePlayState(true);
                        SettingsPreferences.realRoadPlay.set(true);
                        break;
                    case 1:
                        NaviSessionManager.getInstance().setGuidanceMode(0);
                        UserSettingController.getInstance().setNaviVoicePlayState(true);
                        SettingsPreferences.realRoadPlay.set(true);
                        break;
                    case 2:
                        NaviSessionManager.getInstance().setGuidanceMode(2);
                        UserSettingController.getInstance().setNaviVoicePlayState(false);
                        SettingsPreferences.realRoadPlay.set(false);
                        break;
                }
                // 导航语音播报模式存储
                NaviRecordPreferences.setGuidance(index);
                // The raw index is stored in both places, so the label order 简单, 标准, 静音 set in
                // bindModes must stay aligned with these cases.
                PlaceController.NaviSettingsStore.INSTANCE.setFilterMode(index);
            }
        });
        // Index 0 selects HEAD_UP_3D, 1 selects HEAD_UP_2D, 2 selects LOCK. The same mode goes to
        // the map controller and the navigation controller, and syncEyeMode reads it back from the
        // navigation controller.
        eyeModeSelector.setItemSelectListener(new SegmentedBarViewer.OnItemSelectListener() {

            @Override
            public void onItemSelected(int index) {
                UMengAnalysis.sendEvent("navi", "导航_" + "工具_" + "导航视角：" + "3D");
                // For an index outside 0 to 2, naviMode stays null and that null is passed to both
                // controllers.
                LockMapMode naviMode = null;
                switch (index) {
                    case 0:
                        naviMode = LockMapMode.HEAD_UP_3D;
                        UMengAnalysis.sendEvent("navi", "导航_" + "工具_" + "导航视角：" + "3D");
                        break;
                    case 1:
                        naviMode = LockMapMode.HEAD_UP_2D;
                        UMengAnalysis.sendEvent("navi", "导航_" + "工具_" + "导航视角：" + "2D");
                        break;
                    case 2:
                        naviMode = LockMapMode.LOCK;
                        UMengAnalysis.sendEvent("navi", "导航_" + "工具_" + "导航视角：" + "2D正北");
                        break;
                }
                MapController.InstanceHolder.INSTANCE.lockMapMode(naviMode);
                NaviController.InstanceHolder.NaviControl.setNaviLockMapMode(naviMode);
            }
        });
    }

    // Sets segment titles and labels; the label order here defines the index mapping used by the
    // listeners in bindSelectors. The day/night bar shows drawables for its first two segments and
    // only the text 自动 for the third. Each selector gets isNotPortrait as its flag.
    private void bindModes() {
        eyeModeSelector.setTextResId(R.string.navi_setting_eye);
        eyeModeSelector.setTexts(new String[]{"3D", "2D", "2D正北"});

        broadcastModeSelector.setTextResId(R.string.navi_speek_state);
        broadcastModeSelector.setTexts(new String[]{"简单", "标准", "静音"});


        dayNightModeSelector.setTextResId(R.string.option_night_mode);
        // 加载日夜模式的drawable
        loadDayNightDrawables();
        // loadDayNightDrawables fills only the array for the current orientation, so the array
        // chosen here is always the one just filled.
        dayNightModeSelector.setDrawables(isNotPortrait() ? sunMoonDrawablesLandscape : sunMoonDrawablesPortrait);
        dayNightModeSelector.setTexts(new String[]{"", "", "自动"});
        boolean editable = isNotPortrait();
        eyeModeSelector.setFlag(editable);
        broadcastModeSelector.setFlag(editable);
        dayNightModeSelector.setFlag(editable);
    }

    // Rebuilt on each bindModes call; the array for the other orientation keeps its earlier
    // contents, or null if that orientation has not been used yet.
    Drawable[] sunMoonDrawablesLandscape;
    Drawable[] sunMoonDrawablesPortrait;

    // Each array has three slots, one per segment; slot 2 is null so the auto segment shows text
    // only. Landscape uses the selected-state sun and moon images, portrait the _v backgrounds.
    private void loadDayNightDrawables() {
        Drawable daylightDrawable;
        Drawable nightDrawable;

        if (isNotPortrait()) {
            sunMoonDrawablesLandscape = new Drawable[3];
            daylightDrawable = GlobalUtil.getResources().getDrawable(R.drawable.navi_setting_sun_selected);
            nightDrawable = GlobalUtil.getResources().getDrawable(R.drawable.navi_setting_night_selected);
            sunMoonDrawablesLandscape[0] = daylightDrawable;
            sunMoonDrawablesLandscape[1] = nightDrawable;
            sunMoonDrawablesLandscape[2] = null;
        } else {
            sunMoonDrawablesPortrait = new Drawable[3];
            daylightDrawable = GlobalUtil.getResources().getDrawable(R.drawable.bg_day_mode_v);
            nightDrawable = GlobalUtil.getResources().getDrawable(R.drawable.bg_night_mode_v);
            sunMoonDrawablesPortrait[0] = daylightDrawable;
            sunMoonDrawablesPortrait[1] = nightDrawable;
            sunMoonDrawablesPortrait[2] = null;
        }
    }

    // Holds mode number 1, 2 or 3; set by the day/night listener and refreshed from
    // DayNightModeManager in syncDayNightMode.
    private int dayNightMode;

    private int currentDayNightMode() {
        return DayNightModeManager.getInstance().getModeSetting();

    }

    // Portrait-only click wiring, called from appear for layout_portrait and from silentDismiss in
    // portrait. The HUD text dismisses and opens the HUD center; the more text logs an event and
    // opens user settings without dismissing.
    public void bindExtraClicks() {
        hudText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openHudCenter();
            }
        });
        moreText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UMengAnalysis.sendEvent("navi", "导航_" + "工具_" + "更多");
                openUserSettings();
            }
        });
    }

    // Runs three phases. The first-init branch runs when isInitViewer is true, grabbing the
    // context and registering selector listeners. The layout branch rebuilds widgets tied to the
    // inflated layout. The final calls run on every appearance, so selectors pick up changes made
    // elsewhere since the panel was last shown.
    @Override
    public void appear() {
        super.appear();
        if (isInitViewer()) {
            hostContext = getContext();
            resources = hostContext.getResources();
            // The close view's click listener is attached later, in the layout branch.
            closeView.setClickable(true);
            // 注册界面元素交互事件
            bindSelectors();
        }
        if (isInitLayout()) {
            bindModes();
            //引导搜索
            buildBottomGuide();
            // Only the layout named layout_portrait takes the portrait path; every other layout
            // builds landscape items and only landscape and square also change content gravity.
            if (isTargetLayout("layout_portrait")) {
                buildPortraitItems();
                bindExtraClicks();
            } else {
                buildLandscapeItems();
                // Runs before bindClickListeners; on non-mobile devices the HUD entry is hidden
                // and gets no listener.
                adjustHudVisibility();
                bindClickListeners();
                if (isTargetLayout("layout_landscape")) {
                    setContentGravity(Gravity.RIGHT);
                } else if (isTargetLayout("layout_square")) {
                    setContentGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                }
            }
            closeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // The build methods already refresh the check state after a fresh build; this call covers
        // a layout change that did not rebuild the items.
        if (isLayoutChange()) {
            refreshCheckboxes();
        }
        //	编队语音助手
        bindAutoPlay();
        syncEyeMode();
        syncBroadcastMode();
        syncDayNightMode();
    }

    // Landscape aligns the panel right; square aligns it bottom and centered horizontally.
    private void setContentGravity(int gravity) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) parentView.getLayoutParams();
        lp.gravity = gravity;
        parentView.setLayoutParams(lp);
    }

    // One set of route-option drawables per orientation. refreshCheckboxes touches only the set
    // for the current orientation, so that set must be built before it runs.
    private CheckableTextDrawable avoidCongItemPortrait;
    private CheckableTextDrawable avoidCongItemLandscape;
    private CheckableTextDrawable avoidHighItemPortrait;
    private CheckableTextDrawable avoidHighItemLandscape;
    private CheckableTextDrawable avoidFeeItemPortrait;
    private CheckableTextDrawable avoidFeeItemLandscape;
    private CheckableTextDrawable highFirstItemPortrait;
    private CheckableTextDrawable highFirstItemLandscape;

    /**
     * 横屏模式
     */
    private void buildLandscapeItems() {
        // Landscape items are highlighted and use F15 text with the _land icons; portrait items
        // use F9 text and are not highlighted.
        avoidCongItemLandscape = new CheckableTextDrawable();
        avoidCongItemLandscape.setHighlighted(true);
        avoidCongItemLandscape.setTextSize(R.dimen.F15);
        avoidCongItemLandscape.setText(R.string.set_navi_avoid);
        avoidCongItemLandscape.setIcon(R.drawable.route_plan_use_tmc_land);
        congView.setBackgroundDrawable(avoidCongItemLandscape);
        avoidHighItemLandscape = new CheckableTextDrawable();
        avoidHighItemLandscape.setHighlighted(true);
        avoidHighItemLandscape.setTextSize(R.dimen.F15);
        avoidHighItemLandscape.setText(R.string.avoid_high_speed);
        avoidHighItemLandscape.setIcon(R.drawable.route_plan_set_no_high_land);
        avoidHighView.setBackgroundDrawable(avoidHighItemLandscape);
        avoidFeeItemLandscape = new CheckableTextDrawable();
        avoidFeeItemLandscape.setText(R.string.checkbox_avoid_fee);
        avoidFeeItemLandscape.setHighlighted(true);
        avoidFeeItemLandscape.setTextSize(R.dimen.F15);
        avoidFeeItemLandscape.setIcon(R.drawable.route_plan_avoid_money_land);
        moneyView.setBackgroundDrawable(avoidFeeItemLandscape);
        highFirstItemLandscape = new CheckableTextDrawable();
        highFirstItemLandscape.setText(R.string.high_speed_first);
        highFirstItemLandscape.setHighlighted(true);
        highFirstItemLandscape.setTextSize(R.dimen.F15);
        highFirstItemLandscape.setIcon(R.drawable.route_plan_high_first_land);
        highView.setBackgroundDrawable(highFirstItemLandscape);

        // Applies the current flags to the drawables just created.
        refreshCheckboxes();
    }

    /**
     * 竖屏模式
     */
    private void buildPortraitItems() {
        avoidCongItemPortrait = new CheckableTextDrawable();
        avoidCongItemPortrait.setText(R.string.set_navi_avoid);
        avoidCongItemPortrait.setTextSize(R.dimen.F9);
        avoidCongItemPortrait.setIcon(R.drawable.route_plan_use_tmc);
        congView.setBackgroundDrawable(avoidCongItemPortrait);
        avoidHighItemPortrait = new CheckableTextDrawable();
        avoidHighItemPortrait.setText(R.string.avoid_high_speed);
        avoidHighItemPortrait.setTextSize(R.dimen.F9);
        avoidHighItemPortrait.setIcon(R.drawable.route_plan_set_no_high);
        avoidHighView.setBackgroundDrawable(avoidHighItemPortrait);
        avoidFeeItemPortrait = new CheckableTextDrawable();
        avoidFeeItemPortrait.setText(R.string.checkbox_avoid_fee);
        avoidFeeItemPortrait.setTextSize(R.dimen.F9);
        avoidFeeItemPortrait.setIcon(R.drawable.route_plan_avoid_money);
        moneyView.setBackgroundDrawable(avoidFeeItemPortrait);
        highFirstItemPortrait = new CheckableTextDrawable();
        highFirstItemPortrait.setText(R.string.high_speed_first);
        highFirstItemPortrait.setTextSize(R.dimen.F9);
        highFirstItemPortrait.setIcon(R.drawable.route_plan_high_first);
        highView.setBackgroundDrawable(highFirstItemPortrait);

        refreshCheckboxes();
    }

    // Selects the drawable set by isNotPortrait, the same test silentDismiss uses to decide which
    // set to build.
    private void refreshCheckboxes() {
        if (isNotPortrait()) {
            avoidCongItemLandscape.setSelected(avoidCong);
            avoidHighItemLandscape.setSelected(avoidHigh);
            avoidFeeItemLandscape.setSelected(avoidFee);
            highFirstItemLandscape.setSelected(highFirst);
        } else {
            avoidCongItemPortrait.setSelected(avoidCong);
            avoidHighItemPortrait.setSelected(avoidHigh);
            avoidFeeItemPortrait.setSelected(avoidFee);
            highFirstItemPortrait.setSelected(highFirst);
        }
    }

    // 编队语音
    private void bindAutoPlay() {
        // While group navigation is active the auto-play row is styled, shown and checked from the
        // per-group setting keyed by the current group's id, so a current group must exist.
        if (NaviStatus.GROUP_NAVI.isActive()) {
            applyItemStyle(chatAutoPlayViewer, GlobalUtil.getContext().getString(R.string.group_navi_auto_play_message_voice), SimpleItemViewer.ItemRightType.Switch);
            View row = chatAutoPlayViewer.getContentView();
            // Read before the row is made visible, so it records whether the row was hidden on
            // entry.
            boolean hidden = row.getVisibility() != View.VISIBLE;
            row.setVisibility(View.VISIBLE);
            if (chatAutoPlayDivider != null) {
                chatAutoPlayDivider.setVisibility(View.VISIBLE);
            }
            chatAutoPlayViewer.setChecked(GroupRouteSettings.isAutoPlay(GroupUserController.getInstance().getCurrentGroup().getGroupId()));
            // The switch listener is registered on first view creation and when the hidden row
            // shows again. Other appearances only refresh the title, style and checked state.
            if (isInitView() || hidden) {
                bindGroupVoiceListener();
            }
        } else {
            // When group navigation is inactive, the row and divider are hidden only if the row is
            // currently visible.
            View m_iv = chatAutoPlayViewer.getContentView();
            if (m_iv.getVisibility() == View.VISIBLE) {
                m_iv.setVisibility(View.GONE);
                if (chatAutoPlayDivider != null) {
                    chatAutoPlayDivider.setVisibility(View.GONE);
                }
                if (isNotPortrait()) {

                } else {

                }
            }
        }
    }

    // The switch applies the choice to VoiceController and stores it per group id; nothing is
    // registered if group navigation has ended.
    private void bindGroupVoiceListener() {
        if (!NaviStatus.GROUP_NAVI.isActive()) {
            return;
        }
        chatAutoPlayViewer.setSwitchListener(new SimpleItemViewer.ItemSwitchListener() {

            @Override
            public void onSwitchChanged(boolean isChecked) {
                VoiceController.getInstance().autoPlay(isChecked);
                GroupRouteSettings.setAutoPlay(GroupUserController.getInstance().getCurrentGroup().getGroupId(), isChecked);
            }
        });
    }

    // Portrait uses simple_title_color with F2 text; other layouts use FC9 with F4.
    private void applyItemStyle(SimpleItemViewer itemViewer, String title, SimpleItemViewer.ItemRightType itemRightType) {
        itemViewer.setTitle(title);
        itemViewer.setRightType(itemRightType);
        if (!isNotPortrait()) {
            itemViewer.setTitleColorResource(R.color.simple_title_color);
            itemViewer.setTitleSizeResource(R.dimen.F2);
        } else {
            itemViewer.setTitleColorResource(R.color.FC9);
            itemViewer.setTitleSizeResource(R.dimen.F4);
        }

    }

    // bindAutoPlay checks this view for null before each use.
    @FieldId(value = R.id.navi_setting_chat_auto_play_divider)
    View chatAutoPlayDivider;

    @FieldId(value = R.id.navi_setting_hud)
    View hudEntry;
    @OptionalFieldId(value = R.id.navi_set_chat_auto_play)
    SimpleItemViewer chatAutoPlayViewer;

    @FieldId(value = R.id.navi_setting_close)
    View closeView;

    @FieldId(value = R.id.tv_navi_set_hud)
    View hudText;

    @FieldId(value = R.id.tv_navi_set_more)
    View moreText;

    @FieldId(value = R.id.navi_setting_more)
    View moreEntry;

    // Creates the annotation reader from the aspect on first call and reuses it afterwards.
    @Override
    public Annotation getAnnotation(Class c1) {
        if (annotationProxy == null) {
            annotationProxy = NaviSettingViewerAspect.aspectOf().createAnnotationReader(this);
        }
        return annotationProxy.getAnnotation(c1);
    }

    private AnnotationReader annotationProxy;

    // injectView and injectViewToSubViewer share one delegate, created lazily by whichever runs
    // first.
    @Override
    public void injectView() {
        if (injectViewDelegate == null) {
            injectViewDelegate = NaviSettingViewerAspect.aspectOf().createInjectViewListener(this);
        }
        injectViewDelegate.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectViewDelegate == null) {
            injectViewDelegate = NaviSettingViewerAspect.aspectOf().createInjectViewListener(this);
        }
        injectViewDelegate.injectViewToSubViewer();
    }

    private InjectViewListener injectViewDelegate;

    // Route flags are saved and the route refreshed only when saving is enabled and a flag differs
    // from the stored value. Example: toggling avoid toll on and then off leaves settingsChanged
    // false, so nothing is saved or refreshed. backToTrack runs in every case, including
    // silentDismiss.
    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (saveOnDismiss) {
            if (settingsChanged()) {
                saveSettings();
                RouteManager.getInstance().refreshRoute();
            }
            saveOnDismiss = true;
        }
        NaviController.InstanceHolder.NaviControl.backToTrack(true);

    }

    // Toggles a route flag while keeping highway-first exclusive of avoid-highway and avoid-toll;
    // avoid congestion is independent. Example: with avoidHigh true, pressing high sets highFirst
    // true and clears avoidHigh and avoidFee; pressing money next sets avoidFee true and clears
    // highFirst.
    @MethodIds(value = {R.id.navi_set_cong, R.id.navi_set_avoid_high, R.id.navi_set_money, R.id.navi_set_high})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_set_cong:
                avoidCong = !avoidCong;
                break;
            case R.id.navi_set_money:
                avoidFee = !avoidFee;
                highFirst = false;
                break;
            case R.id.navi_set_avoid_high:
                avoidHigh = !avoidHigh;
                highFirst = false;
                break;
            case R.id.navi_set_high:
                highFirst = !highFirst;
                avoidHigh = false;
                avoidFee = false;
                break;
            default:
                break;
        }

        refreshCheckboxes();
    }

    // True as soon as any one of the four flags differs from its stored preference.
    private boolean settingsChanged() {
        return !(avoidHigh == ManagerPreferences.avoidHighway.get() && avoidFee == ManagerPreferences.avoidToll.get() && avoidCong == ManagerPreferences.avoidTmc.get() && highFirst == ManagerPreferences.highwayState.get());
    }

    private void saveSettings() {
        ManagerPreferences.avoidHighway.set(avoidHigh);
        ManagerPreferences.avoidToll.set(avoidFee);
        ManagerPreferences.avoidTmc.set(avoidCong);
        ManagerPreferences.highwayState.set(highFirst);
    }

    // Reloading here means every showing starts from the stored route preferences.
    @Override
    protected void onShow(BaseViewer lastViewer) {
        // 从设置中加载设置项的保存数据
        loadSettings();
        NaviController.InstanceHolder.NaviControl.vigilance();
        super.onShow(lastViewer);
    }

    // Only when the panel has appeared: rebuilds the widgets for the current orientation from
    // freshly loaded flags, then dismisses without saving. Pending route toggles are discarded and
    // no route refresh happens.
    @Override
    public void silentDismiss() {
        super.silentDismiss();
        if (isAppeared()) {
            loadSettings();
            bindModes();
            buildBottomGuide();
            if (isNotPortrait()) {
                adjustHudVisibility();
                bindClickListeners();
                buildLandscapeItems();
            } else {
                bindExtraClicks();
                buildPortraitItems();

            }
            if (isOrientationChange()) {
                refreshCheckboxes();
            }
            bindAutoPlay();
            syncEyeMode();
            syncBroadcastMode();
            syncDayNightMode();
            //不需要保存
            saveOnDismiss = false;
            onDismiss();
            //重新设为true
            saveOnDismiss = true;
        }
    }

    /**
     * 同步当前 2D3D 模式到界面上
     */
    public void syncEyeMode() {
        // Maps LOCK to 2, HEAD_UP_2D to 1, HEAD_UP_3D to 0; any other mode leaves the current
        // selection unchanged.
        int userIndex = -1;
        LockMapMode naviMode = NaviController.InstanceHolder.NaviControl.getNaviLockMode();
        switch (naviMode) {
            case LOCK:
                userIndex = 2;
                break;
            case HEAD_UP_2D:
                userIndex = 1;
                break;
            case HEAD_UP_3D:
                userIndex = 0;
                break;
        }
        if (userIndex != -1) {
            eyeModeSelector.setSelectedIndex(userIndex);
        }
    }

    /**
     * 同步语音播报模式
     */
    public void syncBroadcastMode() {
        // The stored index is passed straight through, so it is expected to be 0 to 2.
        broadcastModeSelector.setSelectedIndex(NaviRecordPreferences.getGuidance());
    }

    /**
     * 同步日夜模式
     */
    public void syncDayNightMode() {
        // Maps mode 1, 2, 3 to segment 0, 1, 2; any other value updates dayNightMode but leaves
        // the selector untouched.
        int userIndex = -1;

        dayNightMode = currentDayNightMode();
        switch (dayNightMode) {

            case 1:
                userIndex = 0;
                break;
            case 2:
                userIndex = 1;
                break;
            case 3:
                userIndex = 2;
                break;
            default:
                userIndex = -1;
                break;
        }
        if (userIndex == -1)
            return;
        dayNightModeSelector.setSelectedIndex(userIndex);
    }

    // Parallel arrays indexed together; the order must match the cases in searchCategory, and the
    // loop in buildBottomGuide takes its bound from searchNames.
    private String[] searchNames = new String[]{"加油站", "银行", "汽车服务", "厕所"};
    private int[] searchIconsNormal = new int[]{R.drawable.ico_alone_search_gas_station, R.drawable.ico_alone_search_bank, R.drawable.ico_alone_search_car_service, R.drawable.ico_alone_search_toilet};
    private int[] searchIconsPressed = new int[]{R.drawable.ico_alone_search_gas_station_h, R.drawable.ico_alone_search_bank_h, R.drawable.ico_alone_search_car_service_h, R.drawable.ico_alone_search_toilet_h};

    // Non-portrait items use the pressed _h icons, ITEM_H7 icon size, a normal and pressed fill
    // drawable and white text. Portrait items use the normal icons, IS3 size, a background
    // resource and FC29 text.
    private void buildBottomGuide() {

        ArrayList<BottomGuideViewer.ViewData> viewDatas = new ArrayList<BottomGuideViewer.ViewData>();
        boolean notPortrait = isNotPortrait();
        int iconSize = notPortrait ? LayoutUtils.getPxByDimens(R.dimen.ITEM_H7) : LayoutUtils.getPxByDimens(R.dimen.IS3);
        for (int i = 0; i < searchNames.length; i++) {
            // Copied to a final local so each click callback keeps its own category index.
            final int index = i;
            BottomGuideViewer.ViewData v = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Vertical
                    , notPortrait ? searchIconsPressed[i] : searchIconsNormal[i],
                    searchNames[i],
                    new BottomGuideViewer.ClickCallback() {
                        @Override
                        public void onClick() {
                            UMengAnalysis.sendEvent("navisearch", "沿路搜索_" + searchNames[index]);
                            searchCategory(index);
                        }
                    });
            v.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F2));
            if (notPortrait) {
                StateShapeDrawable stateDrawable = new StateShapeDrawable();
                StateShapeDrawable.ShapeStyle ss = new StateShapeDrawable.ShapeStyle();
                ss.setFillColor(GlobalUtil.getResources().getColor(R.color.without_bg_btn_normal_bg_v));
                stateDrawable.setNormalStyle(ss);
                ss = new StateShapeDrawable.ShapeStyle();
                ss.setFillColor(GlobalUtil.getResources().getColor(R.color.without_bg_btn_pressed_bg_v));
                stateDrawable.setPressedStyle(ss);
                v.setSelectedDrawable(stateDrawable);
                v.setColors(resources.getColor(R.color.white), resources.getColor(R.color.white));
            } else {
                v.setBackgroundResId(R.drawable.map_index_bottom_back);
                v.setColors(resources.getColor(R.color.FC29), resources.getColor(R.color.FC29));
            }
            v.setIconSize(iconSize);
            viewDatas.add(v);
        }
        alongSearchViewer.setBackgroundVisible(false);
        alongSearchViewer.setItems(viewDatas);
    }

    // The HUD entry gets a listener only on mobile; the more entry always gets one.
    private void bindClickListeners() {
        if (AppPreferences.isMobile()) {
            hudEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NaviSettingViewer.this.openHudCenter();
                }
            });
        }


        moreEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NaviSettingViewer.this.openUserSettings();
            }
        });
    }

    // On non-mobile devices the HUD entry is removed and the close view's horizontal weight is set
    // to 1.
    private void adjustHudVisibility() {
        if (!AppPreferences.isMobile()) {
            hudEntry.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams cslp = (ConstraintLayout.LayoutParams) closeView.getLayoutParams();
            cslp.horizontalWeight = 1f;
            closeView.setLayoutParams(cslp);
        }
    }

    // Calls onDismiss directly, so changed route flags are saved and the route refreshed before
    // the HUD center page opens.
    private void openHudCenter() {
        onDismiss();
        PageManager.go(new HUDCenterPage());
    }

    private void openUserSettings() {
        UserSettingPage page = new UserSettingPage();
        page.getPageData().setKeyword("navi_set");
        PageManager.go(page);
    }

    // Index 0 to 3 selects the category name; any other index leaves it null. If route flags have
    // unsaved changes the keyword is handed to setLaterAlongSearchKeyWord, otherwise the search
    // starts at once; the panel is dismissed in both cases.
    private void searchCategory(int index) {
        String name = null;
        switch (index) {
            case 0:
                name = "加油站";
                break;
            case 1:
                name = "银行";
                break;
            case 2:
                name = "汽车服务";
                break;
            case 3:
                name = "厕所";
                break;
        }
        if (settingsChanged()) {
            SearchController.InstanceHolder.INSTANCE.setLaterAlongSearchKeyWord(name);
        } else {
            SearchController.InstanceHolder.INSTANCE.startAlongSearch(name);
        }
        dismiss();
    }
}

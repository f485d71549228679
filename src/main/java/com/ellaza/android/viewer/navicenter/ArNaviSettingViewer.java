/*
 * Shows a popup of AR navigation settings that pairs four route-preference toggles with
 * driver-assistance (ADAS) options. Route flags are read from ManagerPreferences into fields and
 * changed in memory by onClick. They are shown through CheckableTextDrawable backgrounds and
 * written back on dismiss only when they differ from the stored values, which also triggers a
 * route refresh. ADAS switches, sensitivity bars and the speed slider write each change straight
 * into the shared AdasConfig and push it to AdasCore. appear snapshots that config into int fields
 * so onDismiss can send an analytics event for each setting that changed while the popup was open.
 */
package com.ellaza.android.viewer.navicenter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.config.ManagerPreferences;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.component.CheckableTextDrawable;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.widget.SpeedSeekBar;
import com.ellaza.android.widget.SpeedometerView;
import com.ellaza.hamster.bean.AdasConfig;
import com.ellaza.hamster.core.AdasCore;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutIds = R.layout.lay_land_ar_navi_setting)
public class ArNaviSettingViewer extends PopupViewer implements AnnotationReader, InjectViewListener {

    /**
     * Its Y position is the vertical base used when the speed bubble is placed above the slider
     * thumb.
     */
    @FieldId(R.id.rl_speed_bar)
    RelativeLayout speedBarLayout; // 拖动条布局
    /**
     * setParentGravity casts this view's layout params to FrameLayout.LayoutParams, so in the
     * landscape and square layouts it must sit directly in a FrameLayout.
     */
    @FieldId(com.ellaza.violation.R.id.parent)
    View parentView; // 可操作区域布局，横屏靠右，方屏底部居中显示

    /*************************************************************************************************
     * 路线设置
     ************************************************************************************************/

    private CheckableTextDrawable congestionDrawable; // 躲避拥堵
    private CheckableTextDrawable avoidHighDrawable; // 不走高速
    private CheckableTextDrawable feeDrawable; // 避免收费
    private CheckableTextDrawable highSpeedDrawable; // 高速优先

    /**
     * Route flags held in memory: loaded by readPreferences, flipped by onClick, and compared with
     * or saved to ManagerPreferences only in onDismiss.
     */
    private boolean avoidHighSpeed; // 避开高速
    private boolean avoidFee; // 避免收费
    private boolean avoidCongestion; // 避开拥堵
    private boolean highSpeedFirst; // 高速优先
    //躲避拥堵
    @FieldId(R.id.navi_set_cong)
    View congestionView;

    //沿途搜索
    @OptionalFieldId(R.id.navi_setting_along_search)
    BottomGuideViewer alongSearchViewer;
    //不走高速
    @FieldId(R.id.navi_set_avoid_high)
    View avoidHighView;

    //避开收费
    @FieldId(R.id.navi_set_money)
    View feeView;

    //高速优先
    @FieldId(R.id.navi_set_high)
    View highSpeedView;

    //关闭按钮
    @FieldId(R.id.navi_setting_close)
    View closeView;

    /**
     * The fast adjust click handler calls this without a null check, so setCloseListener must run
     * before that item can be tapped.
     */
    private Listener.SuccinctListener closeListener;
    /**
     * Pixel value read from the OM9 dimension and added to the bubble's top in onThumbMoved.
     */
    private float seekBarOffsetY;//气泡文字的垂直偏移


    /*************************************************************************************************
     * adas设置
     ************************************************************************************************/
    private AdasConfig adasConfig;

    /**
     * appear adds the speed bubble to this container, so the bounds passed to the bubble's layout
     * in onThumbMoved are in this container's coordinates.
     */
    @FieldId(R.id.scroll_content)
    ConstraintLayout scrollContent;

    @OptionalFieldId(R.id.v_user_adas_set_fast_adjust)
    SimpleItemViewer fastAdjustItem; // 快速校准

    @OptionalFieldId(R.id.v_user_adas_set_road_warning)
    SimpleItemViewer roadWarningItem; // 车道预警

    @OptionalFieldId(R.id.v_user_adas_set_road_warning_sensitivity)
    SegmentedBarViewer roadWarningSensitivity; // 车道预警灵敏度

    @OptionalFieldId(R.id.v_user_adas_set_warning_ahead_car)
    SimpleItemViewer aheadCarItem; // 车辆碰撞预警

    @OptionalFieldId(R.id.v_user_adas_set_warning_ahead_car_sensitivity)
    SegmentedBarViewer aheadCarSensitivity;

    @OptionalFieldId(R.id.v_user_adas_set_ahead_car_start)
    SimpleItemViewer aheadCarStartItem; // 前车启动提醒

    @OptionalFieldId(R.id.v_user_adas_set_rolling_reminder)
    SimpleItemViewer rollingReminderItem; // 溜车提醒

    /**
     * Its progress mirrors ldwMinVelocity, and its onProgress callback writes the new value back
     * to the config.
     */
    @FieldId(R.id.user_adas_setting_seek_bar)
    SpeedSeekBar speedSeekBar;

    /**
     * Created in code rather than taken from the layout, hidden on every appear, and shown only
     * while the slider reports the bubble as visible.
     */
    private SpeedometerView speedBubble;//速度气泡
    private Context context;//上下文
    /**
     * Snapshot of AdasConfig that loadConfig takes on each appear. It sets the controls and serves
     * as the before-values that reportSettingChanges compares with the live config. For the enable
     * fields, 0 shows as on and any other value as off.
     */
    private int ldwEnable;
    private int ldwSensitivity;
    private int ldwMinVelocity;
    private int fcwEnable;
    private int fvsEnable;
    private int vbEnable;
    private int fcwSensitivity;


    /**
     * Three guarded blocks decide how much setup repeats on this appearance, and the unguarded
     * tail reloads ADAS state every time.
     */
    @Override
    public void appear() {
        super.appear();
        // 只执行一次：初始化视图
        if (isInitViewer()) {
            // One-time view setup. The bubble must exist before initViewer runs, because
            // initViewer sets its text and the slider listener moves it.
            context = this.getContext();
            speedBubble = new SpeedometerView(context);
            scrollContent.addView(speedBubble);
            seekBarOffsetY = GlobalUtil.getResources().getDimension(R.dimen.OM9);
            speedSeekBar.setWidth(GlobalUtil.getResources().getDimensionPixelSize(R.dimen.speed_seek_bar_width_land_setting));


            initViewer();
        }
        // 只执行一次（除横竖屏切换）：当返回时，不必执行
        if (isInitLayout()) {
            // Route drawables are built only outside portrait. readPreferences must come first
            // because initRouteDrawables ends by applying the loaded flags to the drawables.
            if (LayoutUtils.isNotPortrait()) {
                readPreferences();
                initRouteDrawables();
                if (isTargetLayout("layout_landscape")) {
                    setParentGravity(Gravity.RIGHT);
                } else if (isTargetLayout("layout_square")) {
                    setParentGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                }
            }

            // 横竖屏关闭事件会变；尽量通用
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
        // 非首次：横竖屏切换需要重新布局
        if (isLayoutChange()) {
            // After a layout change the route flags are reloaded from preferences, which
            // overwrites any in-memory toggles, and then pushed to the drawables.
            readPreferences();
            updateRouteStates();
        }


        // The bubble starts hidden on every appearance until the slider asks to show it.
        speedBubble.setVisibility(View.GONE);//隐藏速度气泡
        // The config is fetched fresh and then snapshotted, in that order. syncItemStates and the
        // two sensitivity refreshes read the snapshot fields, not the config itself.
        adasConfig = AdasCore.getInstance().getAdasConfig();
        loadConfig();
        syncItemStates();

        //更新车道预警灵敏度
        refreshRoadWarningSensitivity();
        //更新前车碰撞预警灵敏度
        refreshFcwSensitivity();
    }

    /**
     * 更新Adas车道预警灵敏度
     */
    private void refreshRoadWarningSensitivity() {
        // Passes the snapshot value, although the callee switches on the field itself.
        setRoadWarningSensitivity(ldwSensitivity);
    }

    /**
     * 更新Adas前车碰撞预警灵敏度
     */
    private void refreshFcwSensitivity() {
        applyAheadCarSensitivity(fcwSensitivity);
    }

    // AspectJ 织入的构造连接点
    private static JoinPoint.StaticPart initJoinPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Builds the static join point describing this class's constructor initialization, which the
     * constructor hands to the aspect.
     */
    private static void initJoinPoints() {
        Factory jjp = new Factory("ArNaviSettingViewer.java", ArNaviSettingViewer.class);
        initJoinPoint = jjp.makeSJP("initialization", jjp.makeConstructorSig("1", "com.ellaza.android.viewer.navi.ArNaviSettingViewer", "", "", ""), 50);
    }

    /**
     * Set to true in the constructor and checked in onDismiss before the route save and the return
     * to track.
     */
    private boolean ready;

    /**
     * 加载配置
     */
    private void loadConfig() {
        // Each field keeps the value from this appearance. Listener edits change only adasConfig,
        // so these stay as the baseline for reporting.
        ldwEnable = adasConfig.getLdwEnable();
        ldwSensitivity = adasConfig.getLdwSensitivity();
        ldwMinVelocity = adasConfig.getLdwMinVelocity();
        fcwEnable = adasConfig.getFcwEnable();
        fvsEnable = adasConfig.getFvsEnable();
        vbEnable = adasConfig.getVbEnable();
        fcwSensitivity = adasConfig.getFcwSensitivity();
    }


    public ArNaviSettingViewer() {
        // The aspect's beforeConstructor is called in a finally block, so it runs even if the
        // constructor body throws.
        JoinPoint jjp = Factory.makeJP(initJoinPoint, this, this);
        try {
            ready = true;
        } finally {

            ArNaviSettingViewerAspect.getAspect().beforeConstructor(jjp);
        }
    }



    /**
     * 同步adas设置项值
     */
    private void syncItemStates() {
        // Each switch is checked only when its stored value is 0. For example, ldwEnable 1 leaves
        // the lane warning switch off.
        roadWarningItem.setChecked(isIndexZero(ldwEnable));
        aheadCarItem.setChecked(isIndexZero(fcwEnable));
        aheadCarStartItem.setChecked(isIndexZero(fvsEnable));
        rollingReminderItem.setChecked(isIndexZero(vbEnable));
        speedSeekBar.setCurProgress(ldwMinVelocity);
    }

    /**
     * 设置车道预警灵敏度
     */
    private void setRoadWarningSensitivity(int grade) {
        // Stored values 0, 1 and 2 select the segment with the same index, matching the listener,
        // which writes the segment index back unchanged.
        switch (ldwSensitivity) {
            case 0:
                grade = 0;
                break;
            case 1:
                grade = 1;
                break;
            case 2:
                grade = 2;
                break;
        }
        if (grade != -1) {
            roadWarningSensitivity.setSelectedIndex(grade);
        }
    }


    /**
     * 设置前车碰撞预警灵敏度
     */

    private void applyAheadCarSensitivity(int grade) {
        // The mapping is reversed here: stored 0 selects segment 1 and stored 1 selects segment 0.
        // This matches the listener, which writes 1 for segment 0 and 0 for segment 1.
        switch (fcwSensitivity) {
            case 0: {
                int t = 1;
                grade = t;
            }
            break;
            case 1: {
                int t = 0;
                grade = t;
            }
            break;
        }
        if (grade != -1) {
            aheadCarSensitivity.setSelectedIndex(grade);
        }
    }

    /**
     * 设置值为0时表示开启
     */
    private boolean isIndexZero(int value) {
        return value == 0;
    }


    /**
     * 初始化视图
     */
    private void initViewer() {
        // Sets the bubble's starting unit text before initItems wires up the listeners.
        speedBubble.setText("km/h");//初始单位值
        initItems();
    }

    /**
     * 初始化路线设置Drawable
     */
    private void initRouteDrawables() {
        // Each drawable is created highlighted with its own text and icon, then set as its view's
        // background. Selection is applied afterwards by updateRouteStates.
        congestionDrawable = new CheckableTextDrawable();
        congestionDrawable.setHighlighted(true);
        congestionDrawable.setText(R.string.set_navi_avoid);
        congestionDrawable.setText(R.string.set_navi_avoid);
        congestionDrawable.setIcon(R.drawable.route_plan_use_tmc_land);
        congestionView.setBackgroundDrawable(congestionDrawable);

        avoidHighDrawable = new CheckableTextDrawable();
        avoidHighDrawable.setHighlighted(true);
        avoidHighDrawable.setTextSize(R.dimen.F15);
        avoidHighDrawable.setText(R.string.avoid_high_speed);
        avoidHighDrawable.setIcon(R.drawable.route_plan_set_no_high_land);
        avoidHighView.setBackgroundDrawable(avoidHighDrawable);

        feeDrawable = new CheckableTextDrawable();
        feeDrawable.setText(R.string.checkbox_avoid_fee);
        feeDrawable.setHighlighted(true);
        feeDrawable.setTextSize(R.dimen.F15);
        feeDrawable.setIcon(R.drawable.route_plan_avoid_money_land);
        feeView.setBackgroundDrawable(feeDrawable);


        highSpeedDrawable = new CheckableTextDrawable();
        highSpeedDrawable.setText(R.string.high_speed_first);
        highSpeedDrawable.setHighlighted(true);
        highSpeedDrawable.setTextSize(R.dimen.F15);
        highSpeedDrawable.setIcon(R.drawable.route_plan_high_first_land);
        highSpeedView.setBackgroundDrawable(highSpeedDrawable);

        // Relies on the route flags already being loaded; otherwise all four drawables show the
        // field default of false.
        updateRouteStates();
    }

    /**
     * 设置 Adas 相关项
     */
    private void initItems() {
        // 快速校准
        initItem(fastAdjustItem, R.string.set_adas_fast_adjust,
                SimpleItemViewer.ItemRightType.Arrow);
        // 车道预警
        initItem(roadWarningItem, R.string.set_adas_road_warning,
                SimpleItemViewer.ItemRightType.Switch);
        // 车道预警灵敏度
        initRoadWarningSensitivity();

        // 车辆碰撞预警
        initItem(aheadCarItem, R.string.set_adas_warning_ahead_car,
                SimpleItemViewer.ItemRightType.Switch);
        // 车辆碰撞预警灵敏度
        initAheadCarSensitivity();

        // 前车启动提醒
        initItem(aheadCarStartItem, R.string.set_adas_ahead_car_start,
                SimpleItemViewer.ItemRightType.Switch);
        // 溜车提醒
        initItem(rollingReminderItem, R.string.set_adas_rolling_reminder,
                SimpleItemViewer.ItemRightType.Switch);

        // Listeners are attached once, after the items are configured, because initItems runs only
        // inside the one-time setup in appear.
        initListeners();
    }

    /**
     * 初始化 Adas 设置项监听事件
     */
    private void initListeners() {
        //菜单选项
        fastAdjustItem.setClickListener(new SimpleItemViewer.ItemClickListener() {

            //快速校准
            @Override
            public void onClick() {
                // Sends an analytics event, then hands off to the registered close callback.
                UMengAnalysis.sendEvent("AR_navi", "设置_快速校准");
                closeListener.onEvent();
            }
        }
        );

        // 车道预警，
        roadWarningItem.setSwitchListener(new SimpleItemViewer.ItemSwitchListener() {
            @Override
            public void onSwitchChanged(boolean switchState) {
                if (Log.isLoggable(LogTag.UI, Log.DEBUG)) {
                    Log.i(LogTag.UI, " -->> " + ", this = "
                            + this + "欢迎语音, switchState = " + switchState);
                }
                // The switch state becomes 0 for on or 1 for off, and the whole shared config is
                // pushed to AdasCore at once.
                adasConfig.setLdwEnable(toSettingValue(switchState));
                AdasCore.getInstance().setAdasConfig(adasConfig);
            }
        });

        //车道预警，设置灵敏度
        roadWarningSensitivity.setItemSelectListener(new SegmentedBarViewer.OnItemSelectListener() {
            @Override
            public void onItemSelected(int segment) {
                // The segment index is stored unchanged as the lane warning sensitivity. An index
                // outside 0 to 2 writes nothing.
                switch (segment) {
                    case 0: {
                        adasConfig.setLdwSensitivity(0);
                        AdasCore.getInstance().setAdasConfig(adasConfig);
                    }
                    break;
                    case 1: {
                        adasConfig.setLdwSensitivity(1);
                        AdasCore.getInstance().setAdasConfig(adasConfig);
                    }
                    break;
                    case 2: {
                        adasConfig.setLdwSensitivity(2);
                        AdasCore.getInstance().setAdasConfig(adasConfig);
                    }
                    break;
                }
            }
        });
        // 车辆碰撞预警，设置灵敏度
        aheadCarSensitivity.setItemSelectListener(new SegmentedBarViewer.OnItemSelectListener() {
            @Override
            public void onItemSelected(int segment) {
                // Segment 0 stores 1 and segment 1 stores 0, the inverse of the mapping in
                // applyAheadCarSensitivity.
                switch (segment) {
                    case 0:
                        adasConfig.setFcwSensitivity(1);
                        AdasCore.getInstance().setAdasConfig(adasConfig);
                        break;
                    case 1:
                        adasConfig.setFcwSensitivity(0);
                        AdasCore.getInstance().setAdasConfig(adasConfig);
                        break;
                }
            }
        });

        // 车辆碰撞预警
        aheadCarItem.setSwitchListener(new SimpleItemViewer.ItemSwitchListener() {
            @Override
            public void onSwitchChanged(boolean switchState) {
                if (Log.isLoggable(LogTag.UI, Log.DEBUG)) {
                    Log.i(LogTag.UI, " -->> " + ", this = "
                            + this + "欢迎语音, switchState = " + switchState);
                }
                adasConfig.setFcwEnable(toSettingValue(switchState));
                AdasCore.getInstance().setAdasConfig(adasConfig);
            }
        });

        // 前车启动提醒
        aheadCarStartItem.setSwitchListener(new SimpleItemViewer.ItemSwitchListener() {
            @Override
            public void onSwitchChanged(boolean switchState) {
                if (Log.isLoggable(LogTag.UI, Log.DEBUG)) {
                    Log.i(LogTag.UI, " -->> " + ", this = "
                            + this + "欢迎语音, switchState = " + switchState);
                }
                adasConfig.setFvsEnable(toSettingValue(switchState));
                AdasCore.getInstance().setAdasConfig(adasConfig);
            }
        });

        // 溜车提醒
        rollingReminderItem.setSwitchListener(new SimpleItemViewer.ItemSwitchListener() {
            @Override
            public void onSwitchChanged(boolean switchState) {
                if (Log.isLoggable(LogTag.UI, Log.DEBUG)) {
                    Log.i(LogTag.UI, " -->> " + ", this = "
                            + this + "欢迎语音, switchState = " + switchState);
                }
                adasConfig.setVbEnable(toSettingValue(switchState));
                AdasCore.getInstance().setAdasConfig(adasConfig);
            }
        });

        // 车道预警时速滑动条，监听滑动值变化
        speedSeekBar.setOnProgressChangeListener(new SpeedSeekBar.ProgressListener() {

            @Override
            public void onThumbMoved(int offset, int curProgress) {
                // The label is the raw progress followed by km/h; for example, progress 60 shows
                // 60km/h.
                speedBubble.setText(curProgress + "km/h");
                // 计算布局[晦涩难见]
                int left = (int) (speedSeekBar.getX() + offset
                        - speedBubble.getWidth() / 2);
                // The bubble is centred over the thumb. With seek bar x 100, thumb offset 50 and
                // bubble width 60, left is 120 and right is 180. Top places the bubble its own
                // height above the seek bar, shifted down by seekBarOffsetY. Because of integer
                // division, an odd width loses one pixel of span.
                int top = (int) ((int) speedBarLayout.getY()
                        - speedBubble.getHeight() + speedSeekBar.getY() + seekBarOffsetY);
                int right = (int) (speedSeekBar.getX() + offset
                        + speedBubble.getWidth() / 2);
                int bottom = top + speedBubble.getHeight();
                // layout sets the bubble's bounds directly in its parent's coordinates, and
                // invalidate redraws it with the new text.
                speedBubble.layout(left, top, right, bottom);
                speedBubble.invalidate();
            }

            @Override
            public void onBubbleVisibilityChanged(boolean show) {
                if (show) {
                    speedBubble.setVisibility(View.VISIBLE);
                } else {
                    speedBubble.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProgress(int curProgress) {
                // The progress value becomes the minimum lane-warning speed and is pushed to
                // AdasCore immediately.
                adasConfig.setLdwMinVelocity(curProgress);
                AdasCore.getInstance().setAdasConfig(adasConfig);
            }

        });

    }

    private int toSettingValue(boolean switchState) {
        // Inverse of isIndexZero: on gives 0 and off gives 1.
        return !switchState ? 1 : 0;
    }

    /**
     * 初始化车道预警灵敏度切换选择框
     */
    private void initRoadWarningSensitivity() {
        roadWarningSensitivity.setTextResId(R.string.set_adas_road_warning_sensitivity);
        // Three labels in high, middle, low order. The segment count is not set here, while the
        // collision bar sets 2 explicitly.
        roadWarningSensitivity.setTexts(new String[]{"高", "中", "低"});
        roadWarningSensitivity.setFlag(isNotPortrait());
        SegmentedBarViewer.Margins margins = new SegmentedBarViewer.Margins();
        // Margins and text size are set only outside portrait; in portrait a default Margins
        // object is passed.
        if (LayoutUtils.isNotPortrait()) {
            margins.left = LayoutUtils.dp2px(37.0F);
            margins.right = LayoutUtils.dp2px(15.0F);
            margins.top = LayoutUtils.getPxByDimens(R.dimen.OM27);
            margins.bottom = LayoutUtils.getPxByDimens(R.dimen.OM27);
            roadWarningSensitivity.setTextSize(R.dimen.F4);
        }
        roadWarningSensitivity.setMargins(margins);
    }


    private void initAheadCarSensitivity() {
        aheadCarSensitivity.setTextResId(R.string.set_adas_warning_ahead_car_sensitivity);
        // Two segments, matching the two stored values that applyAheadCarSensitivity handles.
        aheadCarSensitivity.setSegmentCount(2);
        aheadCarSensitivity.setTexts(new String[]{"高", "低"});
        aheadCarSensitivity.setFlag(isNotPortrait());
        SegmentedBarViewer.Margins margins = new SegmentedBarViewer.Margins();
        if (LayoutUtils.isNotPortrait()) {
            margins.left = LayoutUtils.dp2px(102.0F);
            margins.right = LayoutUtils.dp2px(15.0F);
            margins.top = LayoutUtils.getPxByDimens(R.dimen.OM27);
            margins.bottom = LayoutUtils.getPxByDimens(R.dimen.OM27);
            aheadCarSensitivity.setTextSize(R.dimen.F4);
        }
        aheadCarSensitivity.setMargins(margins);
    }

    /**
     * 初始化adas项
     */
    private void initItem(SimpleItemViewer itemViewer, int strResId, SimpleItemViewer.ItemRightType rightType) {
        itemViewer.setTitleResource(strResId);
        itemViewer.setRightType(rightType);
        if (!isNotPortrait()) {
            itemViewer.setTitleColorResource(R.color.simple_title_color);
            itemViewer.setTitleSizeResource(R.dimen.F2);
        } else {
            itemViewer.setTitleColorResource(R.color.FC9);
            itemViewer.setTitleSizeResource(R.dimen.F4);
        }
    }

    private AnnotationReader annotationInjector;

    @Override
    public Annotation getAnnotation(Class annotationType) {
        // The provider comes from the aspect, is created on first use, and is reused for every
        // later lookup.
        if (annotationInjector == null) {
            annotationInjector = ArNaviSettingViewerAspect.getAspect()
                    .createAnnotationProvider(this);
        }
        return annotationInjector.getAnnotation(annotationType);
    }

    private InjectViewListener viewInjector;

    @Override
    public void injectView() {
        // injectView and injectViewToSubViewer share one lazily created injector, so whichever
        // runs first creates it.
        if (viewInjector == null) {
            viewInjector = ArNaviSettingViewerAspect.getAspect()
                    .createInjectViewListener(this);
        }
        viewInjector.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (viewInjector == null) {
            viewInjector = ArNaviSettingViewerAspect.getAspect()
                    .createInjectViewListener(this);
        }
        viewInjector.injectViewToSubViewer();
    }

    /**
     * 设置快速校准点击时的回调
     */
    public void setCloseListener(Listener.SuccinctListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * 读取缓存状态
     */
    public void readPreferences() {
        // Overwrites any in-memory toggles with the stored preferences.
        avoidHighSpeed = ManagerPreferences.avoidHighway.get();
        avoidFee = ManagerPreferences.avoidToll.get();
        avoidCongestion = ManagerPreferences.avoidTmc.get();
        highSpeedFirst = ManagerPreferences.highwayState.get();
    }

    @MethodIds( value = {R
            .id.navi_set_avoid_high, R.id.navi_set_cong, R.id.navi_set_high, R.id.navi_set_money})
    public void onClick(View v) {
        // Avoid highway and avoid toll both clear highway first, and highway first clears both, so
        // a click never leaves highway first selected with either one. Congestion is independent.
        // For example, with highway first on, tapping avoid toll sets avoidFee to true and
        // highSpeedFirst to false.
        switch (v.getId()) {
            case R.id.navi_set_avoid_high:
                avoidHighSpeed = !avoidHighSpeed;
                highSpeedFirst = false;
                break;
            case R.id.navi_set_money:
                avoidFee = !avoidFee;
                highSpeedFirst = false;
                break;
            case R.id.navi_set_cong:
                avoidCongestion = !avoidCongestion;
                break;
            case R.id.navi_set_high:
                highSpeedFirst = !highSpeedFirst;
                avoidHighSpeed = false;
                avoidFee = false;
                break;
        }
        // Only the drawables change here; nothing is stored until onDismiss.
        updateRouteStates();
    }


    @Override
    protected void onDismiss() {
        // Route preferences are saved and the route refreshed only when a flag differs from its
        // stored value, so closing without changes skips the refresh. The ADAS report runs whether
        // or not ready is set.
        super.onDismiss();
        if (ready) {
            // 卸载时判断：路线是否发生变化
            if (isSettingsChanged()) {
                saveSettings();
                RouteManager.getInstance().refreshRoute();
            }
            ready = true;
            NaviStatusController.InstanceHolder.NaviControl.backToTrack(true);
        }
        reportSettingChanges();
    }

    @Override
    protected void onShow(BaseViewer lastViewer) {
        // Reloads route flags before the base show, so each showing starts from the stored route
        // preferences.
        readPreferences();
        NaviStatusController.InstanceHolder.NaviControl.vigilance();
        super.onShow(lastViewer);
    }

    /**
     * 设置路线状态
     */
    private void updateRouteStates() {
        congestionDrawable.setSelected(avoidCongestion);
        avoidHighDrawable.setSelected(avoidHighSpeed);
        feeDrawable.setSelected(avoidFee);
        highSpeedDrawable.setSelected(highSpeedFirst);
    }

    /**
     * 保存路线设置
     */
    private void saveSettings() {
        // Called only after isSettingsChanged has returned true.
        ManagerPreferences.avoidHighway.set(avoidHighSpeed);
        ManagerPreferences.avoidToll.set(avoidFee);
        ManagerPreferences.avoidTmc.set(avoidCongestion);
        ManagerPreferences.highwayState.set(highSpeedFirst);
    }

    /**
     * 判断路线设置是否发生变化
     */
    private boolean isSettingsChanged() {
        // Any single differing flag counts. Toggling congestion twice restores the stored value,
        // so this returns false and no refresh happens.
        return avoidHighSpeed != ManagerPreferences.avoidHighway.get()
                || avoidFee != ManagerPreferences.avoidToll.get()
                || avoidCongestion != ManagerPreferences.avoidTmc.get()
                || highSpeedFirst != ManagerPreferences.highwayState.get();
    }


    /**
     * 设置父容器对齐gravity属性
     */
    private void setParentGravity(int gravity) {
        // The cast requires FrameLayout params, and the changed params are set back on the view so
        // the new gravity takes effect.
        FrameLayout.LayoutParams originalParams = (FrameLayout.LayoutParams) parentView.getLayoutParams();
        originalParams.gravity = gravity;
        parentView.setLayoutParams(originalParams);
    }

    /**
     * 上报adas设置变化统计
     */
    private void reportSettingChanges() {
        // adasConfig stays null until appear has run, so dismissing before that reports nothing.
        if (adasConfig == null)
            return;
        // Each before-value from loadConfig is compared with the live config, which the listeners
        // have updated. An event is sent only for fields that differ, and it names the new value.
        if (ldwEnable != adasConfig.getLdwEnable()) {
            if (adasConfig.isLdwEnable()) {
                UMengAnalysis.sendEvent("AR_navi", "设置_车道预警_开");
            } else {
                UMengAnalysis.sendEvent("AR_navi", "设置_车道预警_关");
            }
        }
        if (ldwSensitivity != adasConfig.getLdwSensitivity()) {
            // A stored 0 sends the low event, 1 sends the middle event, and any other value sends
            // the high event.
            if (adasConfig.getLdwSensitivity() == 0) {
                UMengAnalysis.sendEvent("AR_navi", "设置_车道预警灵敏度_低");
            } else if (adasConfig.getLdwSensitivity() == 1) {
                UMengAnalysis.sendEvent("AR_navi", "设置_车道预警灵敏度_中");
            } else {
                UMengAnalysis.sendEvent("AR_navi", "设置_车道预警灵敏度_高");
            }
        }
        if (fcwEnable != adasConfig.getFcwEnable()) {
            if (adasConfig.isFcwEnable()) {
                UMengAnalysis.sendEvent("AR_navi", "设置_前车碰撞_开");
            } else {
                UMengAnalysis.sendEvent("AR_navi", "设置_前车碰撞_关");
            }
        }
        if (fcwSensitivity != adasConfig.getFcwSensitivity()) {
            if (adasConfig.getFcwSensitivity() == 0) {
                UMengAnalysis.sendEvent("AR_navi", "设置_前车碰撞灵敏度_低");
            } else {
                UMengAnalysis.sendEvent("AR_navi", "设置_前车碰撞灵敏度_高");
            }
        }
        if (fvsEnable != adasConfig.getFvsEnable()) {
            if (adasConfig.isFvsEnable()) {
                UMengAnalysis.sendEvent("AR_navi", "设置_前车启动_开");
            } else {
                UMengAnalysis.sendEvent("AR_navi", "设置_前车启动_关");
            }
        }
        if (vbEnable != adasConfig.getVbEnable()) {
            if (adasConfig.isVbEnable()) {
                UMengAnalysis.sendEvent("AR_navi", "设置_溜车提醒_开");
            } else {
                UMengAnalysis.sendEvent("AR_navi", "设置_溜车提醒_关");
            }
        }
        if (ldwMinVelocity != adasConfig.getLdwMinVelocity()) {
            // The new speed is appended to the event name; for example, 50 gives a name ending in
            // _50.
            UMengAnalysis.sendEvent("AR_navi_SpeedSetting", "设置_车道偏离触发时速_" + adasConfig.getLdwMinVelocity());
        }
    }
}

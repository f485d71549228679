/*
 * Runs the electronic-eye map page. It lays out shared map icon viewers around a title, a side bar
 * and a bottom menu. It shows or hides them depending on whether camera tracking is active, and
 * flashes an over-speed area when close to a type-1 camera. appear drives the flow: on first show
 * it checks GPS and camera data, starts no-route announcements and places the icon viewers, and on
 * later appearances it rebinds settings to ElectronEyeController and refreshes visibility.
 * onEventUpdate copies camera and speed data into fields that updateSpeedLimitView reads, and
 * onDisappear and onDestroy undo what appear turned on.
 */
package com.ellaza.android.viewer.electron;

import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.config.ElectronicEyeSettings;
import com.ellaza.android.config.SettingsPreferences;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.ElectronEyeController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.manager.LockMapModeManager;
import com.ellaza.android.manager.announce.AnnounceRequester;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.datastore.DataStorePage;
import com.ellaza.android.util.DeviceInfoUtil3;
import com.ellaza.android.util.dialog.LocationDialogHelper;
import com.ellaza.android.viewer.ShadowDrawable;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.ellaza.android.viewer.mapicon.ElectronEyeViewer;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.MapHomeIconViewer;
import com.ellaza.android.viewer.mapicon.MapNavigateExitIconViewer;
import com.ellaza.android.viewer.mapicon.MapNavigateSettingIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapSpeedIconViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.navi.CameraData;
import com.umeng.social.UMengAnalysis;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;

@ViewerSetting(layoutIds = {R.layout.lay_electron_center_new, R.layout.lay_land_electron_center_new})
public class ElectronEyeCenterViewer extends ViewerBase implements MapPageViewer, InjectViewListener,
        AnnotationReader {
    /**
     * 设置
     */
    @OptionalFieldId
    MapNavigateSettingIconViewer settingViewer;
    /**
     * 导航退出
     */
    @OptionalFieldId
    MapNavigateExitIconViewer exitViewer;
    /**
     * 比例尺
     */
    @OptionalFieldId
    MapPlottingScaleViewer bottomViewer;
    /**
     * 指南针
     */
    @OptionalFieldId
    MapCompassIconViewer compassViewer;

    /**
     * 导航速度
     */
    @OptionalFieldId
    MapSpeedIconViewer mapSpeedIconViewer;

    /**
     * 地图首页按钮
     */
    @OptionalFieldId
    MapHomeIconViewer mapHomeIconViewer;
    /**
     * 地图状态栏
     */
    @OptionalFieldId
    MapStatusBarViewer mapStatusBarViewer;

    /**
     * 电子眼标题
     */
    @OptionalFieldId(R.id.electron_title)
    ElectronEyeTitleViewer electronTitle;
    /**
     * 电子眼退出
     */
    @FieldId(R.id.rl_electron_left_exit)
    View electronLeftExit;
    /**
     * 电子眼设置
     */
    @FieldId(R.id.rl_electron_right_setting)
    View electronRightSetting;
    /**
     * 侧边栏
     */
    @FieldId(R.id.ll_electron_left)
    LinearLayout electronSideLayout;
    /**
     * 电子眼设置
     */
    @OptionalFieldId
    ElectronEyeSettingViewer electronDialog;
    /**
     * 中间提示文字（继续电子眼 ....）
     */
    @FieldId(R.id.electron_middle_text)
    TextView electronMiddleText;
    /**
     * 电子眼底部区域
     */
    @FieldId(R.id.electron_center_bottom)
    View menu;
    /**
     * 电子眼限速区域
     */
    @FieldId(R.id.electron_middle)
    View electronSpeed;

    /**
     * 电子眼类型
     */
    private int type = 0;
    /**
     * 距离
     */
    private int distance = 0;
    /**
     * 电子眼限速闪烁动画
     */
    private Animation animation;
    /**
     * 电子眼未被追踪
     */
    private boolean electronAvoidTrackFlag = false;
    /**
     * 当前限速
     */
    private int speedLimit;
    /**
     * 当前速度
     */
    private float curSpeed;

    // Cancel-button listener of the download dialog: it dismisses the dialog held in the dialog
    // field and then opens DataStorePage.
    private DialogInterface.OnClickListener listener;
    // Confirm-button listener of the download dialog: it only dismisses the dialog held in the
    // dialog field.
    private DialogInterface.OnClickListener singleListener;
    // Last dialog built by showDownloadDialog; both listeners dismiss through this field, so each
    // new call replaces the instance they act on.
    private CustomDialog dialog;
    // Holds the provider most recently returned by getMapRectProvider; every call replaces it.
    private ViewAlignmentShifter.RectProvider rectProvider;
    // Created lazily by getAnnotation from the aspect, then reused for every later lookup.
    private AnnotationReader provider;
    // Shared by injectView and injectViewToSubViewer; whichever of them runs first creates it from
    // the aspect.
    private InjectViewListener listenerVIew;
    // Registered with LocationDialogHelper in appear, so the camera-data check can run again after
    // the GPS prompt, not only when the page is first shown.
    private Listener.SuccinctListener downLoaddException;
    /**
     * 顶部按钮
     */
    @OptionalFieldId
    MapTrafficSwitchIconViewer iconAddViewerCenterTop;
    // Camera icon viewer placed below the real-time traffic icon; updateViewVisibility hides it
    // while tracking is active and shows it otherwise.
    @OptionalFieldId
    ElectronEyeViewer traffic;
    /**
     * 地图放大缩小
     */
    @OptionalFieldId
    MapZoomIconViewer scaleView;


    // Reports the part of the screen left for the map: the content view's visible area minus the
    // title and, in portrait, the middle text. Calls to isNotPortrait and getLeft, getTop,
    // getRight and getButton resolve to the enclosing viewer.
    public class ElectronEyeRectProvider implements ViewAlignmentShifter.RectProvider {
        /**
         * The three views are held weakly; once any of them has been collected, getRect returns
         * null instead of a rectangle.
         */
        private final WeakReference<ElectronEyeCenterViewer> mainViewerRef;
        private final WeakReference<ElectronEyeTitleViewer> titleViewerRef;
        private final WeakReference<TextView> middleTextRef;

        private ElectronEyeRectProvider(ElectronEyeCenterViewer viewerImp, ElectronEyeTitleViewer titleViewer, TextView textViewer) {
            mainViewerRef = new WeakReference<ElectronEyeCenterViewer>(viewerImp);
            titleViewerRef = new WeakReference<ElectronEyeTitleViewer>(titleViewer);
            middleTextRef = new WeakReference<TextView>(textViewer);
        }

        @Override
        public Rect getRect() {
            ElectronEyeCenterViewer main = mainViewerRef.get();
            ElectronEyeTitleViewer titleView = titleViewerRef.get();
            TextView textView = middleTextRef.get();
            if (main == null || titleView == null || textView == null) {
                return null;
            }
            Rect mapInfoPageRect = new Rect();
            Rect rect = new Rect();
            // Starts from the page content's on-screen rectangle; rect is then reused as scratch
            // space for the title and the text.
            main.getContentView().getGlobalVisibleRect(rect);
            mapInfoPageRect.set(rect);

            titleView.getContentView().getGlobalVisibleRect(rect);
            // Orientation here is read from the title viewer. In landscape the title sits at the
            // side, so the left edge moves to its right edge; in portrait the top moves down to
            // the title's bottom.
            if (titleView.isNotPortrait()) {
                //横屏
                mapInfoPageRect.left = rect.right;
            } else {
                //竖屏
                mapInfoPageRect.top = rect.bottom;
            }
            // This orientation check uses the enclosing viewer, and only in portrait does the
            // bottom move up to the middle text's top. In landscape the bottom stays at the
            // content's bottom.
            textView.getGlobalVisibleRect(rect);
            if (!isNotPortrait()) {
                //竖屏
                mapInfoPageRect.bottom = rect.top;
            }
            // Applies the insets from getLeft, getTop, getRight and getButton, which are all (0,0)
            // here. Example, portrait: content (0,0,1080,1920), title bottom 200, text top 1500
            // gives (0,200,1080,1500).
            mapInfoPageRect.left += getLeft().x;
            mapInfoPageRect.top += getTop().y;
            mapInfoPageRect.right -= getRight().x;
            mapInfoPageRect.bottom -= getButton().y;
            return mapInfoPageRect;
        }
    }

    // Builds the three listeners. The finally block reports the constructor join point to the
    // aspect even if building a listener throws.
    public ElectronEyeCenterViewer() {
        // joinPointFactory is set by the static initializer, which runs before any constructor, so
        // it is already filled in here.
        JoinPoint joinPoint = Factory.makeJP(joinPointFactory, this, this);
        try {
            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismisses through the viewer's field, not the dialog argument, then opens
                    // DataStorePage.
                    ElectronEyeCenterViewer.this.dialog.dismiss();
                    PageManager.go(new DataStorePage());
                }
            };
            singleListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ElectronEyeCenterViewer.this.dialog.dismiss();
                }
            };
            downLoaddException = new Listener.SuccinctListener() {
                @Override
                public void onEvent() {
                    // While the location dialog is up, does nothing; the listener stays registered
                    // and can check again on a later event.
                    if (LocationDialogHelper.getInstance().isShowing()) {
                        return;
                    }
                    // The download dialog appears only when the controller reports no camera data
                    // available.
                    if (!ElectronEyeController.Holder.instance.isElectronEyeAvailable()) {
                        showDownloadDialog();
                    }

                }
            };
        } finally {
            // Runs whether or not listener creation succeeded, so the aspect always sees the
            // initialization.
            ElectronEyeCenterViewerAspect.getInstance().onElectronEyeCenterViewerInit(joinPoint);
        }
    }

    // Delegates view injection to a listener the aspect builds for this viewer; the instance is
    // created once and shared with injectViewToSubViewer.
    @Override
    public void injectView() {
        if (listenerVIew == null) {
            listenerVIew = ElectronEyeCenterViewerAspect.getInstance().createInjectViewListener(this);
        }
        listenerVIew.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (listenerVIew == null) {
            listenerVIew = ElectronEyeCenterViewerAspect.getInstance().createInjectViewListener(this);
        }
        listenerVIew.injectViewToSubViewer();
    }

    @Override
    public Annotation getAnnotation(Class aClass) {
        if (provider == null) {
            provider = ElectronEyeCenterViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return provider.getAnnotation(aClass);
    }

    // On first initialization, the location dialog takes precedence over the download dialog.
    // While it is showing, the download check is left to downLoaddException, which is registered
    // just after. Outside walk navigation, the polls for traffic events and road conditions near
    // recent positions start, and the static flags record what was started for onDestroy to stop.
    @Override
    public void appear() {
        // Everything in this block runs only when the viewer is being initialized, not on later
        // appearances.
        if (isInitViewer()) {
            if (!DeviceInfoUtil3.isGpsEnabled()) {
                LocationDialogHelper.getInstance().show();
            } else {
                showDownloadDialogIfNeeded();
            }
            LocationDialogHelper.getInstance().addListener(downLoaddException);
            // Keeps the screen on only when the screenPowerSwitch preference is off.
            if (!SettingsPreferences.screenPowerSwitch.get()) {
                getContentView().setKeepScreenOn(true);
            }
            // Icon viewers are placed once, on initialization; each placement reads the current
            // orientation.
            layoutViewers();
            if (AnnounceRequester.isEnabled()) {
                // The static flags are set before starting, so onDestroy stops only what this
                // block started.
                if (!NaviStatus.NAVI_WALK.isActive()) {
                    AnnounceRequester.roadEventsEnabled = true;
                    AnnounceRequester.roadConditionEnabled = true;
                    AnnounceRequester.InstanceHolder.instance.startNoRouteEvents();
                    AnnounceRequester.InstanceHolder.instance.startNoRouteConditions();
                }
            }
        }
        // The side layout gets its shadow only on the initial orientation pass and only in
        // landscape; the 3 is passed through as given.
        if (isInitOrientation() && isNotPortrait()) {
            ShadowDrawable.attachShadow(electronSideLayout, 3);
        }
        // Click listeners differ by orientation, so they are rebound here. onEventUpdate then
        // refreshes the speed-limit area even when no matching event is pending.
        if (isOrientationChange()) {
            bindClickListeners();
            updateViewVisibility();
            onEventUpdate();
        }
        // The reset is skipped only when the layout changed during a pass that is neither going to
        // the page nor initializing it.
        if (isGoing() || !isLayoutChange()
                || isInitViewer()) {
            resetNaviState();
        }
        // On returning to this page, any camera reminder disabled earlier is resumed and the views
        // are refreshed to match.
        if (isBacking()) {
            //继续已被禁用的电子眼
            ElectronEyeController.Holder.instance
                    .continueElectronEye();
            updateViewVisibility();

        }
        //更新电子眼播报状态
        updateStatusBarVisibility();
    }

    // Disables annotation-panel operation, which onDisappear turns back on. Then it shows the eye
    // icon, starts the controller, applies the lock mode, pushes settings and refreshes
    // visibility.
    private void resetNaviState() {
        AnnotationPanelController.InstanceHolder.instance.setOperation(false);
        ElectronEyeController.Holder.instance
                .setEyeIconShow(true);
        ElectronEyeController.Holder.instance.start();

        LockMapModeManager.getInstance().setMapMode(NaviStatusController.InstanceHolder.naviControl.getElectronEyeLockMode());
        bindNaviData();
        updateViewVisibility();
    }

    // The page system calls this for any of the four listed events. The if chain checks track
    // changes first, so only one branch runs even if several events are pending.
    @PageTrigger({R.id.event_electron_unTrack_change, R.id.event_electron_track_change,
            R.id.event_electron_eye_info_update, R.id.event_navi_data_change})
    public void onEventUpdate() {
        EventManager em = EventManager.getInstance();
        if (em.isContains(R.id.event_electron_unTrack_change)
                || em.isContains(R.id.event_electron_track_change)) {
            // Track events are ignored unless the ELECTRONING status is active; this early return
            // also skips updateSpeedLimitView.
            if (!NaviStatus.ELECTRONING.isActive()) {
                return;
            }
            // Records whether tracking is off when the track state changes.
            electronAvoidTrackFlag = !NaviStatus.TRACK_ELECTRON_EYE.isActive();
            updateViewVisibility();
            //更新电子眼播报状态
            updateStatusBarVisibility();
        } else if (em.isContains(R.id.event_electron_eye_info_update)) {
            CameraData data =
                    ElectronEyeManager.getInstance().getFirstCamera();
            // With no camera ahead, type, speedLimit and distance keep their previous values.
            if (data != null) {
                type = data.type;
                speedLimit = data.speedLimit;
                distance = data.distance;
            }
        } else if (em.isContains(R.id.event_navi_data_change)) {
            // Stores the current navigation speed in km/h, which updateSpeedLimitView compares
            // with speedLimit.
            curSpeed = NaviController.InstanceHolder.instance.getNaviInfo().getSpeedKmh();
        }
        // Reached on every path except the early return, including when none of the events is
        // present.
        updateSpeedLimitView();
    }

    private void updateStatusBarVisibility() {
        // Returns without changes when the status bar viewer has no content view.
        if (mapStatusBarViewer.getContentView() == null) {
            return;
        }
        // True only when ELECTRONING is active and TRACK_ELECTRON_EYE is not, which selects
        // display mode 0; any other combination gives mode 1.
        boolean versionThanTwo = false;
        if (!NaviStatus.TRACK_ELECTRON_EYE.isActive() &&
                NaviStatus.ELECTRONING.isActive()) {
            versionThanTwo = true;
        }
        mapStatusBarViewer.setDisplayMode(versionThanTwo ? 0 : 1);
    }

    // When tracking is off, the map icons and the "continue" text are shown. When tracking is on,
    // they are hidden. The setting, exit and home icons are touched only in landscape, the only
    // orientation where they are added.
    private void updateViewVisibility() {
        if (!NaviStatus.TRACK_ELECTRON_EYE.isActive()) {
            if (isNotPortrait()) {
                //横
                settingViewer.getContentView().setVisibility(View.VISIBLE);
                exitViewer.getContentView().setVisibility(View.VISIBLE);
                mapHomeIconViewer.getContentView().setVisibility(View.VISIBLE);
            }
            // The middle text becomes the tap target that resumes tracking, as handled in
            // bindClickListeners.
            electronMiddleText.setVisibility(View.VISIBLE);
            electronMiddleText.setText(R.string.electron_eye_center_middle_continue);
            iconAddViewerCenterTop.getContentView().setVisibility(View.VISIBLE);
            traffic.getContentView().setVisibility(View.VISIBLE);
            scaleView.getContentView().setVisibility(View.VISIBLE);
            bottomViewer.getContentView().setVisibility(View.VISIBLE);
        } else {
            if (isNotPortrait()) {
                //横
                electronMiddleText.setVisibility(View.GONE);
                settingViewer.getContentView().setVisibility(View.GONE);
                exitViewer.getContentView().setVisibility(View.GONE);
                mapHomeIconViewer.getContentView().setVisibility(View.GONE);
            } else {
                // In portrait the middle text stays visible and only its wording changes; in
                // landscape it is removed.
                electronMiddleText.setText(R.string.electron_eye_center_middle_text);
            }
            iconAddViewerCenterTop.getContentView().setVisibility(View.GONE);
            traffic.getContentView().setVisibility(View.GONE);
            // INVISIBLE keeps the layout space of these two, unlike GONE on the icons above. The
            // zoom viewer's constraints refer to the plotting scale's id.
            scaleView.getContentView().setVisibility(View.INVISIBLE);
            bottomViewer.getContentView().setVisibility(View.INVISIBLE);
        }
    }

    // Uses the same two checks as downLoaddException, for use when GPS is already on at first
    // show.
    private void showDownloadDialogIfNeeded() {
        if (!LocationDialogHelper.getInstance().isShowing() && !ElectronEyeController.Holder.instance.isElectronEyeAvailable()) {
            showDownloadDialog();
        }
    }

    // Pushes the current electronic-eye settings into the controller on every reset, so changes
    // made in the settings dialog apply the next time resetNaviState runs.
    private void bindNaviData() {
        //绑定设置信息
        ElectronEyeController.Holder.instance
                .enableVoice(ElectronicEyeSettings.roadPlay.get());
        // Each setFilter call pairs a one-element array of camera type codes with the on/off
        // setting for those cameras; otherBroadcast covers the remaining kinds.
        ElectronEyeController.Holder.instance
                .setFilter(
                        new int[]{1},
                        ElectronicEyeSettings.speedLimit.get());
        ElectronEyeController.Holder.instance
                .setFilter(
                        new int[]{2},
                        ElectronicEyeSettings.lightPhoto.get());
        ElectronEyeController.Holder.instance
                .setFilter(
                        new int[]{12},
                        ElectronicEyeSettings.electronMonitor.get());
        ElectronEyeController.Holder.instance
                .setOtherFilter(ElectronicEyeSettings.otherBroadcast.get());

    }

    // Reloads the blink animation on every call and replaces the field, so onDisappear cancels
    // only the latest one. The duration is 300 ms, and repeats restart from the beginning.
    private void startBlinkAnimation() {
        animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.electron_tweening);
        animation.setDuration(300);
        animation.setRepeatMode(Animation.RESTART);
    }

    // Example: type 1, speedLimit 60, distance 350 and curSpeed 72 shows the flashing area. A
    // distance of 0, or of 600 or more, hides it whatever the speed.
    private void updateSpeedLimitView() {
        // 仅限速电子眼（类型 1）显示超速提示
        if (type != 1) {
            // Clearing speedLimit and distance stops stale values from a previous type-1 camera
            // being used; curSpeed is left as is.
            speedLimit = 0;
            distance = 0;
            electronSpeed.setVisibility(View.GONE);
            return;
        }
        if (curSpeed > speedLimit && distance < 600
                && distance > 0) {
            electronSpeed.setVisibility(View.VISIBLE);
            startBlinkAnimation();
            electronSpeed.startAnimation(animation);
        } else {
            electronSpeed.setVisibility(View.GONE);
        }
    }

    private void showDownloadDialog() {
        // No dialog is built when the viewer is not attached, so calls from the location listener
        // after detaching do nothing.
        if (!isAttached()) {
            return;
        }
        dialog = new CustomDialog(
                getContext());
        dialog.setTitle(
                "");
        dialog.setMessageText(
                getContext().getString(
                        R.string.electron_eye_center_download_hint1));
        dialog.setCancelText(
                getContext().getString(
                        R.string.electron_center_confirm));
        dialog.setConfirmText(
                getContext().getString(
                        R.string.electron_center_cancel));
        // Chooses the centered dialog style that matches the current orientation.
        dialog.setStateMode(isNotPortrait()
                ? CustomDialog.DialogStateMode.CENTER_LANDSCAPE
                : CustomDialog.DialogStateMode.CENTER_PORTRAIT);
        // The cancel side leads to DataStorePage through listener, and the confirm side only
        // closes the dialog through singleListener.
        dialog.setCancelListener(listener);
        dialog.setConfirmListener(singleListener);
        dialog.show();
    }

    // Wires taps for the current orientation. The portrait layout has its own exit and setting
    // views, and landscape uses the exit and setting icon viewers.
    private void bindClickListeners() {
        if (!isNotPortrait()) {
            electronLeftExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageManager.back();
                }
            });
            electronRightSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengAnalysis.sendEvent("camera", "电子眼_设置");
                    openSettings();
                }
            });

            // Returning true consumes every touch on the bottom menu and the title, so those
            // touches do not reach the views beneath them.
            menu.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            electronTitle.getContentView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        if (isNotPortrait()) {
            // The landscape side bar also consumes every touch that lands on it.
            electronSideLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            settingViewer.setOnIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengAnalysis.sendEvent("camera", "电子眼_设置");
                    openSettings();
                }
            });
            exitViewer.setOnIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageManager.back();
                }
            });
        }

        // Bound in both orientations; a tap resumes tracking only when UNTRACK_ELECTRON_EYE is
        // active and otherwise does nothing.
        electronMiddleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NaviStatus.UNTRACK_ELECTRON_EYE.isActive()) {
                    //继续被禁用的电子眼
                    ElectronEyeController.Holder.instance.continueElectronEye();
                }

            }
        });
    }

    // Calls setDisappear(true) on the settings viewer before showing it; onBackPressed closes it
    // again.
    private void openSettings() {
        electronDialog.setDisappear(true);
        electronDialog.show();
    }

    @Override
    public void onDisappear() {
        // Re-enables the annotation-panel operation that resetNaviState turned off, before the
        // base class handles the disappearance.
        AnnotationPanelController.InstanceHolder.instance.setOperation(true);
        super.onDisappear();
        // Stops and resets the latest blink animation, if one was ever created.
        if (animation != null) {
            animation.cancel();
            animation.reset();
        }
        // Only when the page is being left by going back does the controller exit; otherwise it
        // keeps running.
        if (isBacking()) {
            ElectronEyeController.Holder.instance.exit();
        }
        // Makes every icon this page may have hidden visible again, along with the speed and
        // compass icons, whatever tracking state they were in.
        electronMiddleText.setVisibility(View.VISIBLE);
        iconAddViewerCenterTop.getContentView().setVisibility(View.VISIBLE);
        traffic.getContentView().setVisibility(View.VISIBLE);
        scaleView.getContentView().setVisibility(View.VISIBLE);
        bottomViewer.getContentView().setVisibility(View.VISIBLE);
        mapSpeedIconViewer.getContentView().setVisibility(View.VISIBLE);
        compassViewer.getContentView().setVisibility(View.VISIBLE);
    }

    // Only what appear started is stopped, and each flag is cleared before its stop call.
    @Override
    public void onDestroy() {
        if (AnnounceRequester.roadEventsEnabled) {
            AnnounceRequester.roadEventsEnabled = false;
            AnnounceRequester.InstanceHolder.instance.stopNoRouteEvents();
        }
        if (AnnounceRequester.roadConditionEnabled) {
            AnnounceRequester.roadConditionEnabled = false;
            AnnounceRequester.InstanceHolder.instance.stopNoRouteConditions();
        }
        // The base class is destroyed after the announcement polls are stopped.
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only to close the settings dialog; returning false leaves the press to
        // the default handling.
        if (electronDialog.isShowing()) {
            electronDialog.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public ViewAlignmentShifter.RectProvider getMapRectProvider() {
        // A new provider is built on each call, bound to the current title and middle-text views.
        rectProvider = new ElectronEyeRectProvider(this, electronTitle, electronMiddleText);
        return rectProvider;
    }

    // Zero offset at the bottom; getRect subtracts the y of this point, so the bottom edge is
    // unchanged. getTop, getLeft and getRight return the same zero point.
    @Override
    public Point getButton() {
        return new Point(0, 0);
    }

    @Override
    public Point getTop() {
        return new Point(0, 0);
    }

    @Override
    public Point getLeft() {
        return new Point(0, 0);
    }

    @Override
    public Point getRight() {
        return new Point(0, 0);
    }

    // Static join-point part for the constructor, filled in once by initJoinPoints when the class
    // loads.
    private static JoinPoint.StaticPart joinPointFactory = null;

    static {
        initJoinPoints();
    }

    @Override
    public void hideBottomMenu() {
        // 不做任何操作
    }

    // Builds the constructor-initialization join point that every constructor call passes to the
    // aspect.
    private static void initJoinPoints() {
        Factory factory = new Factory("ElectronEyeCenterViewer.java", ElectronEyeCenterViewer.class);
        joinPointFactory = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.electron.ElectronEyeCenterViewer", "", "", ""), 124);
    }

    /**
     * 添加地图图标
     */
    private void layoutViewers() {
        // Each placement sets ConstraintLayout params on the child, relative to ids in this layout
        // or to sibling viewers' ids, then lets AutoAddContentViewListener add it to the root it
        // returns.
        layoutTop();
        layoutTraffic();
        layoutBottom();
        layoutPlottingScale();
        layoutCompass();
        layoutMapIcon();
        layoutSettings();
        layoutExit();
        layoutStatusBar();
        layoutRightBar();
    }

    /**
     * 指南针
     */
    private void layoutCompass() {
        // Landscape: right of the side bar and 8 dp below the parent top. Portrait: at the left
        // edge, directly under the title. layoutMapIcon then places the speed icon below the
        // compass id.
        compassViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(compassViewer) {

            @Override
            protected void doAdd(ViewGroup intoViewG, android.view.View child) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                if (isNotPortrait()) {
                    lp.leftToRight = R.id.ll_electron_left;
                    lp.topToTop = 0;
                    lp.topMargin = LayoutUtils.dp2px(8.0F);
                } else {
                    lp.leftToLeft = 0;
                    lp.topToBottom = R.id.electron_title;
                }
                super.doAdd(intoViewG, child);
            }

            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }
        });
    }

    /**
     * 设置图标（仅横屏）
     */
    private void layoutSettings() {
        // Added only in landscape: root is null and doAdd adds nothing in portrait. In the
        // "layout_square" layout the icon sits at the left edge; otherwise it sits right of the
        // side bar, above the exit icon.
        settingViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(settingViewer) {


            @Override
            protected void doAdd(ViewGroup intoViewG, android.view.View child) {
                if (isNotPortrait()) {
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                    if (isTargetLayout("layout_square")) {
                        lp.leftToLeft = 0;
                    } else {
                        lp.leftToRight = R.id.ll_electron_left;
                    }
                    lp.bottomToTop = exitViewer.getViewId();
                    lp.bottomToBottom = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land);
                    super.doAdd(intoViewG, child);
                }
            }

            @Override
            public ViewGroup root() {
                return isNotPortrait() ? (ViewGroup) getContentView() : null;
            }
        });
    }

    /**
     * 比例尺
     */
    private void layoutBottom() {
        // Landscape: 15 dp above the bottom, 72 dp right of the side bar. Portrait: above the
        // bottom menu at the right edge, with margins read from dimension resources.
        bottomViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(bottomViewer) {

            @Override
            protected void doAdd(ViewGroup intoViewG, android.view.View child) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                if (isNotPortrait()) {
                    lp.bottomToBottom = 0;
                    lp.bottomMargin = LayoutUtils.dp2px(15.0F);
                    lp.leftToRight = R.id.ll_electron_left;
                    lp.leftMargin = LayoutUtils.dp2px(72.0F);
                } else {
                    lp.bottomToTop = R.id.electron_center_bottom;
                    lp.bottomMargin = (int) GlobalUtil.getContext().getResources().getDimension(R.dimen.OM1);
                    lp.rightToRight = 0;
                    lp.rightMargin = (int) GlobalUtil.getContext().getResources().getDimension(R.dimen.OM13);
                }

                super.doAdd(intoViewG, child);
            }

            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }
        });
    }

    /**
     * 退出（仅横屏）
     */
    private void layoutExit() {
        // Added only in landscape, at the parent bottom. Its left anchor follows the same
        // square-layout rule as the settings icon, and the settings icon is stacked above it.
        exitViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(exitViewer) {


            @Override
            protected void doAdd(ViewGroup intoViewG, android.view.View child) {
                if (isNotPortrait()) {
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                    if (isTargetLayout("layout_square")) {
                        lp.leftToLeft = 0;
                    } else {
                        lp.leftToRight = R.id.ll_electron_left;
                    }
                    lp.bottomToBottom = 0;
                    lp.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land);
                    super.doAdd(intoViewG, child);
                }

            }

            @Override
            public ViewGroup root() {
                return isNotPortrait() ? (ViewGroup) getContentView() : null;
            }
        });
    }


    /**
     * 地图状态栏（仅横屏）
     */
    private void layoutStatusBar() {
        // Added only in landscape, where the child gets a fixed id, sits left of the home icon and
        // is inserted at index 0. root still returns the content view in portrait.
        mapStatusBarViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(mapStatusBarViewer) {
            @Override
            protected void doAdd(ViewGroup intoViewG, android.view.View child, int index) {
                if (isNotPortrait()) {
                    child.setId(R.id.id_map_icon_status_bar);
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                    lp.rightToLeft = mapHomeIconViewer.getViewId();
                    lp.rightMargin = BaseMapIconViewer.marginMapCommonLand;
                    lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    lp.topMargin = LayoutUtils.getPxByDimens(R.dimen.index_icon_margin_top_h);
                    super.doAdd(intoViewG, child, 0);
                }

            }

            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }
        });
    }


    /**
     * 回家（仅横屏）
     */
    private void layoutRightBar() {

        // Added only in landscape, pinned to the top-right corner at index 0; the status bar and
        // the traffic icon are positioned relative to it.
        mapHomeIconViewer.useByCreateWithAdd(this,
                new AutoAddContentViewListener(mapHomeIconViewer) {

                    @Override
                    protected void doAdd(ViewGroup intoViewG, View child, int index) {
                        if (isNotPortrait()) {
                            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                            lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                            lp.topMargin = LayoutUtils.getPxByDimens(R.dimen.index_icon_margin_top_h);
                            super.doAdd(intoViewG, child, 0);
                        }
                    }

                    @Override
                    public ViewGroup root() {
                        return isNotPortrait() ? (ViewGroup) getContentView() : null;
                    }
                });
    }


    /**
     * 实时交通图标
     */
    private void layoutTop() {
        // Right edge in both orientations. Landscape: below the home icon. Portrait: below the
        // title. The top margin dimension differs by orientation.
        iconAddViewerCenterTop.useByCreateWithAdd(this, new AutoAddContentViewListener(iconAddViewerCenterTop) {
            @Override
            protected void doAdd(ViewGroup intoViewG, android.view.View child) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                lp.rightToRight = 0;
                if (isNotPortrait()) {
                    //横屏
                    lp.topToBottom = mapHomeIconViewer.getViewId();
                    lp.topMargin = LayoutUtils.getPxByDimens(R.dimen.index_icon_margin_top_h);
                } else {
                    lp.topToBottom = R.id.electron_title;
                    lp.topMargin = LayoutUtils.getPxByDimens(R.dimen.index_icon_margin_top_v);
                }
                super.doAdd(intoViewG, child);
            }

            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }
        });
    }

    /**
     * 放大缩小，位于比例尺上方
     */
    private void layoutPlottingScale() {
        // Right edge in both orientations. Landscape: bottom-aligned with the plotting scale.
        // Portrait: stacked above it with an extra dimension margin.
        scaleView.useByCreateWithAdd(this, new AutoAddContentViewListener(scaleView) {
            @Override
            protected void doAdd(ViewGroup intoViewG, android.view.View child) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                lp.rightToRight = 0;
                if (isNotPortrait()) {
                    lp.bottomToBottom = R.id.id_map_icon_plotting_scale;
                    lp.bottomMargin = 0;
                    lp.rightMargin = (int) GlobalUtil.getContext().getResources().getDimension(R.dimen.OM13);
                } else {
                    lp.bottomToTop = R.id.id_map_icon_plotting_scale;
                    lp.bottomMargin = (int) GlobalUtil.getContext().getResources().getDimension(R.dimen.OM11);
                    lp.rightMargin = (int) GlobalUtil.getContext().getResources().getDimension(R.dimen.OM13);
                }


                super.doAdd(intoViewG, child);
            }

            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }
        });
    }

    /**
     * 位于实时交通图标下方
     */
    private void layoutTraffic() {
        // Below the real-time traffic icon's id in both orientations; only the top margin resource
        // differs.
        traffic.useByCreateWithAdd(this, new AutoAddContentViewListener(traffic) {
            @Override
            protected void doAdd(ViewGroup intoViewG, View child) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                lp.rightToRight = 0;
                if (isNotPortrait()) {
                    //横屏
                    lp.topToBottom = R.id.id_map_icon_traffic;
                    lp.topMargin = LayoutUtils.getPxByDimens(R.dimen.index_icon_margin_top_h);
                } else {
                    //竖屏
                    lp.topToBottom = R.id.id_map_icon_traffic;
                    lp.topMargin = LayoutUtils.getPxByDimens(R.dimen.index_icon_margin_top_v);
                }

                super.doAdd(intoViewG, child);
            }

            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }
        });
    }

    /**
     * 位于指南针下方
     */
    private void layoutMapIcon() {
        // Always directly below the compass id; in landscape it is anchored right of the side bar,
        // and in portrait at the left edge.
        mapSpeedIconViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(mapSpeedIconViewer) {

            @Override
            protected void doAdd(ViewGroup intoViewG, android.view.View child) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                if (isNotPortrait()) {//横屏
                    lp.leftToRight = R.id.ll_electron_left;
                    lp.topToBottom = R.id.id_map_icon_compass;
                } else {
                    lp.leftToLeft = 0;
                    lp.topToBottom = R.id.id_map_icon_compass;
                }


                super.doAdd(intoViewG, child);
            }

            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }
        });
    }

    public enum DialogMode {
        CENTER_DOWNLOAD,
        CENTER_SETTING
    }
}

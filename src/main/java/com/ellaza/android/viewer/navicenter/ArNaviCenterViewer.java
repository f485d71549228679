/*
 * Runs the AR navigation screen. When shown, it turns on the AR view and feeds it camera animation
 * data and route-plan events. In landscape it also adds an exit button and a switch-to-map button
 * to the constraint layout and binds their clicks. When hidden, it stops data collection, removes
 * the route listener and hides the AR view. A back press first closes the settings viewer; after
 * that it either leaves simulation directly or toggles the close-navigation dialog. Sub-viewers,
 * view injection, annotations and the event subscription come from ArNaviCenterViewerAspect.
 */
package com.ellaza.android.viewer.navicenter;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.ArNaviViewUpdater;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.manager.CameraManager;
import com.ellaza.android.manager.PayloadEventInfo;
import com.ellaza.android.manager.electroniceye.CameraDataEvent;
import com.ellaza.android.manager.groupnavi.poi.PoiMarkerManager;
import com.ellaza.android.manager.groupnavi.poi.PoiOverlayManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.InjectorRegistry;
import com.ellaza.android.util.convert.NaviArConverter;
import com.ellaza.android.util.dialog.CloseNaviDialogHelper;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.ellaza.android.viewer.mapicon.MapArNaviChangeViewer;
import com.ellaza.android.viewer.mapicon.MapNavigateExitIconViewer;
import com.ellaza.enavi.ar.ui.ARNaviView;
import com.ellaza.navi.NaviSessionData;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(flag = 1, layoutIds = { 0, R.layout.lay_ar_navi })
public class ArNaviCenterViewer extends ViewerBase implements InjectViewListener,AnnotationReader{

    // Runs the initialization advice of ArNaviCenterViewerAspect.
    public ArNaviCenterViewer() {
        // Fills in sub-viewers that are still null and registers onEventReceived for the two
        // trigger events. The field initialisers have already run by this point, so the listeners
        // below exist.
        ArNaviCenterViewerAspect.aspectOf().onInitialization(Factory.makeJP(null, this, this));
    }

    /**
     * 退出dialog对象
     */
    private CloseNaviDialogHelper dialog;

    @OptionalFieldId
    ArNaviSettingViewer exitDialog;

    /*
     * 实景图整个view
     */
    @FieldId(R.id.ar_layout_view)
    ARNaviView arView;

    // toggleSimulation does nothing when canClick() refuses the click.
    private InjectorRegistry naviConditionChecker = new InjectorRegistry();

    /**
     * 切换地图导航的按钮
     */
    @OptionalFieldId
    MapArNaviChangeViewer mapNaviViewer;

    /**
     * 沿途搜索
     */
    private PoiOverlayManager poiSearch = PoiMarkerManager.getCompactMode();

    /**
     * 退出导航按钮
     */
    @OptionalFieldId
    MapNavigateExitIconViewer arNaviViewer;
    // Kept so the same instance is passed to exitDialog.setCloseListener.
    private Listener.SuccinctListener exitListener;

    /**
     * AR图辅助类，主要作用是精简实景图类
     */
    private ArNaviViewUpdater arViewHelper;

    /**
     * 摄像头动画数据侦听器
     */
    private Listener.GenericListener<CameraDataEvent> dataListener = new Listener.GenericListener<CameraDataEvent>() {
        @Override
        public void onEvent(CameraDataEvent event) {
            // Depends on arViewHelper, which appear() creates just before it registers this
            // listener.
            arViewHelper.pushCameraData(arView, event.getCameras());
        }
    };

    /**
     * 实景图引擎的侦听器
     */
    private NaviController.ARNaviDataChangeListener naviSessionListener = new NaviController.ARNaviDataChangeListener() {

        @Override
        public void onPlanInfoChanged(PayloadEventInfo p) {
            // Events are ignored while the AR view is missing or not visible, which covers the
            // time after onDisappear has hidden it.
            if (arView == null || arView.getVisibility() != View.VISIBLE) {
                return;
            }
            // The event type comes from the controller's current route plan, not from p. p is read
            // for its payload only when that type is 8.
            PayloadEventInfo info = NaviController.InstanceHolder.instance.getRoutePlan();
            if (info == null) {
                return;
            }
            int type = info.getType();
            arViewHelper.dispatchNaviEvent(arView, type);
            // AR动画取数据
            if (8 == type) {
                NaviSessionData data = (NaviSessionData) p.getPayload();
                arViewHelper.pushNaviSessionData(arView, data);
            }
        }
    };


    private void toggleSimulation() {
        // In simulation the button exits at once; otherwise it asks through the close dialog. The
        // dialog is created in appear(), and bindClicks runs after that.
        if (naviConditionChecker.canClick()) {
            if (NaviStatus.SIMULATING.isActive()) {
                NaviStatusController.InstanceHolder.instance.exitOrFinishSafe(false);
            } else {
                dialog.show();
            }

        }
    }

    private void hideViews() {
        if (arNaviViewer != null) {
            arNaviViewer.getContentView().setVisibility(View.GONE);
        }
        if (mapNaviViewer != null) {
            mapNaviViewer.getContentView().setVisibility(View.GONE);
        }
    }

    /**
     * 将切换地图导航的按钮加入到页面上
     */
    private void addMapViewer() {
        // Adds the button above the exit button with the landscape margin, pinned to the parent's
        // right and end, always appended at index -1. root() gives the content view only when not
        // in portrait, and null otherwise.
        mapNaviViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(
                mapNaviViewer) {
            @Override
            protected void doAdd(ViewGroup rootView, View contentView, int index) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
                // Uses the exit button's view id, which is why ensureViewersAttached adds the exit
                // button before this one.
                params.bottomToTop = arNaviViewer.getViewId();
                params.bottomMargin = BaseMapIconViewer.marginMapCommonLand;
                params.rightToRight = 0;
                params.endToEnd = 0;
                super.doAdd(rootView, contentView, -1);
            }

            @Override
            public ViewGroup root() {
                return ArNaviCenterViewer.this.isNotPortrait() ? (ViewGroup) ArNaviCenterViewer.this.getContentView() : null;
            }

        });
    }

    /**
     * 实景图的监听器退出业务<br>
     * 1 setARNaviStatus == false<br>
     */
    private void setupExitListener() {
        // Called from appear() only when isViewChange() is true. When the dialog listener fires,
        // it turns the AR status off.
        dialog.addListener(new Listener.SuccinctListener() {

            @Override
            public void onEvent() {
                arView.setARNaviStatus(false);
            }
        });
        // On close, the settings viewer is dismissed if it is showing, and AR correction mode is
        // switched on.
        exitListener = new Listener.SuccinctListener() {
            @Override
            public void onEvent() {
                if (exitDialog.isShowing()) {
                    exitDialog.dismiss();
                }
                NaviStatusController.InstanceHolder.instance.setArCorrectMode(true);
            }
        };
        exitDialog.setCloseListener(exitListener);
    }

    /*
     * 退出ar导航页面的按钮
     */
    private void addArViewer() {
        // The exit button is pinned to the parent's bottom, right and end, and is likewise
        // attached only outside portrait.
        arNaviViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(arNaviViewer) {
            @Override
            protected void doAdd(ViewGroup rootView, View contentView, int index) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
                params.bottomToBottom = 0;
                params.rightToRight = 0;
                params.endToEnd = 0;
                super.doAdd(rootView, contentView, -1);
            }

            @Override
            public ViewGroup root() {
                return ArNaviCenterViewer.this.isNotPortrait() ? (ViewGroup) ArNaviCenterViewer.this.getContentView() : null;
            }

        });
    }

    private void showViews() {
        if (arNaviViewer != null) {
            arNaviViewer.getContentView().setVisibility(View.VISIBLE);
        }
        if (mapNaviViewer != null) {
            mapNaviViewer.getContentView().setVisibility(View.VISIBLE);
        }

    }

    private void exitNavi() {
        // Walking navigation only sends an analytics event; other modes show the settings viewer
        // with disappear set. Both paths then call backToTrack(false).
        if (NaviStatus.NAVI_WALK.isActive()) {
            UMengAnalysis.sendEvent("walk_navi", "步行导航_工具");
        } else {
            exitDialog.setDisappear(true);
            exitDialog.show();
        }
        NaviStatusController.InstanceHolder.instance.backToTrack(false);
    }

    private void ensureViewersAttached() {
        // Each button is attached only if it is not attached yet, so repeated appear() calls add
        // no duplicates.
        if (!arNaviViewer.isAttached()) {
            addArViewer();
        }
        if (!mapNaviViewer.isAttached()) {
            addMapViewer();
        }
    }

    /*
     * AR图出现之后的操作<br>
     * 1摄像头数据的侦听器注册<br>
     * 2监听退出导航按钮的事件<br>
     */
    @Override
    public void appear() {
        if (arView != null) {
            arView.setARNaviStatus(true);
            // GPS state starts off on each appearance; onEventReceived turns it on when a navi
            // data change event is pending.
            arView.setGpsState(false);// 默认开启页面是关闭状态
            arView.setVisibility(View.VISIBLE);
            ArNaviViewUpdater.setEnabled(true);
        }

        // Only on first appearance: create the helper, subscribe to camera data and apply any
        // events already pending. The lines below use arViewHelper on every appear(), so this step
        // must come first.
        if (isInitViewer()) {
            arViewHelper = new ArNaviViewUpdater();
            CameraManager.getInstance().addListener(dataListener);
            onEventReceived();
        }
        NaviController.InstanceHolder.instance.setARNaviDataChangeListener(naviSessionListener);

        // 刷新数据
        arViewHelper.pushNaviInfo(arView);
        arViewHelper.startCollecting(arView);

        // Created once and kept across appearances; setupExitListener, toggleSimulation and
        // onBackPressed all use it.
        if (dialog == null) {
            dialog = new CloseNaviDialogHelper(true);
        }
        if (isViewChange()) {
            setupExitListener();
        }
        ensureViewersAttached();

        if (isInitLayout()) {
            showViews();
        }

        NaviStatusController.InstanceHolder.instance.isArNavi();

        // Click listeners are bound again on every appear(). The constructor advice has already
        // filled both sub-viewer fields.
        bindClicks();
    }

    private AnnotationReader annotationDelegate;

    @Override
    public Annotation getAnnotation(Class annotationType) {
        if (annotationDelegate == null) {
            annotationDelegate = ArNaviCenterViewerAspect.aspectOf().createAnnotationProxy(this);
        }
        return annotationDelegate.getAnnotation(annotationType);
    }

    // Created lazily by whichever of injectView or injectViewToSubViewer runs first, then shared
    // by both.
    private InjectViewListener injectListener;

    @Override
    public void injectView() {
        if (injectListener == null) {
            injectListener = ArNaviCenterViewerAspect.aspectOf().createInjectListener(this);
        }
        injectListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectListener == null) {
            injectListener = ArNaviCenterViewerAspect.aspectOf().createInjectListener(this);
        }
        injectListener.injectViewToSubViewer();
    }

    public void bindClicks(){
        mapNaviViewer.setOnIconClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                UMengAnalysis.sendEvent("AR_navi", "AR导航_切换地图导航");
                //切换到地图
                NaviStatusController.InstanceHolder.instance.switchArNaviMode(false);
            }

        });

        arNaviViewer.setOnIconClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSimulation();
            }

        });
    }

    @Override
    public boolean onBackPressed() {
        if (exitDialog.isShowing()) {
            exitDialog.dismiss();
            return true;
        }
        if (NaviStatus.SIMULATING.isActive()) {
            if (Log.isLoggable(LogTag.PAGE_STACK, Log.DEBUG)) {
                Log.i(LogTag.PAGE_STACK, "现在是 ARNaviCenterViewer 调用 exitOrFinishSafe 方法");
            }
            arView.setARNaviStatus(false);
            NaviStatusController.InstanceHolder.instance.exitOrFinishSafe(false);
            return true;
        } else {
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.show();
                } else {
                    dialog.dismissIfShowing();
                }
                return true;
            }
            return false;
        }
    }

    /*
     * 实景图黑屏业务<br>1 setARNavistatus == false <br>2 暂停动画的播放
     */
    @Override
    public void onDisappear() {
        // Undoes appear(): disables updates, stops collection, drops the route listener and hides
        // the AR view. arViewHelper must already exist from an earlier appear().
        super.onDisappear();
        if (Log.isLoggable(LogTag.AR_NAVI, Log.VERBOSE)) {
            Log.d(LogTag.AR_NAVI, " -->> , this = " + this + ", onDisappear() has called ");
        }
        ArNaviViewUpdater.setEnabled(false);
        arViewHelper.stopCollecting();
        NaviController.InstanceHolder.instance.removeARNaviDataChangeListener();
        if (arView != null) {
            arView.setVisibility(View.INVISIBLE);
            arView.setARNaviStatus(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @PageTrigger({ R.id.event_receive_along_search_poi, R.id.event_navi_data_change })
    public void onEventReceived() {
        if (EventManager.getInstance().isContains(R.id.event_receive_along_search_poi)) {
            // 周边搜索
            arView.updatePois(NaviArConverter.convertPois(poiSearch.getPois()));
        }
        if (EventManager.getInstance().isContains(R.id.event_navi_data_change)) {
            arView.setGpsState(true);
        }
    }
}

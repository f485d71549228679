/*
 * Shows the violation-info map page: a title bar whose middle holds a three-tab switcher, a bottom
 * overlay panel, and the map location icon placed just above that panel. Sub-viewer fields start
 * null and are filled by IllegalInfoViewerAspect at the end of construction. appear() then creates
 * and attaches them on viewer init and rebuilds the tabs on each layout init. Each tab click logs
 * an analytics event, sets the overlay type on IllegalInfoController and asks it to run a delayed
 * request. The map rect provider reports the map area left free between title and panel, and a
 * page trigger turns three area-related events into toasts.
 */
package com.ellaza.android.viewer;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.IllegalInfoController;
import com.ellaza.android.manager.IllegalInfoManager;
import com.ellaza.android.mapbarmap.aop.LogPrint;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.IllegalInfoPage;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.viewer.mapicon.MapIconViewerManager;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 违章查看页面
 */
@ViewerSetting(layoutIds = { R.layout.illegal_info_view, 0 })
public class IllegalInfoViewer extends ViewerBase implements MapPageViewer, AnnotationReader,
        InjectViewListener {
    // Filled by the aspect after construction and later bound to the page_title view in
    // injectViewToSubViewer.
    @OptionalFieldId(R.id.page_title)
    TitleViewer titleViewer;

    @OptionalFieldId
    BottomGuideViewer bottomGuideViewer;

    /** 地图上浮层 viewer，位于底部 */
    @OptionalFieldId
    IllegalPanelViewer overlayViewer;

    // Taken from BasicManager's viewer registry by the aspect, so other holders of that registry
    // get the same object.
    @OptionalFieldId
    MapLocationIconViewer mapViewer;

    // Left title-area tap tells the controller to exit violation info, then navigates back one
    // page.
    private TitleViewer.TitleClickListener titleClickListener = new TitleViewer.TitleClickListener() {
        @Override
        public void onClick() {
            IllegalInfoController.Holder.INSTANCE.exitIllegalInfo();
            PageManager.back();
        }
    };

    // Assigned at the start of every appear(); initBottomGuide loads drawables through it, so it
    // must not run before appear sets it.
    private Resources resources;

    private ArrayList<Drawable> drawables = new ArrayList<Drawable>();

    // State sets applied to the tab selector drawables: the first tab gets selectedState and the
    // others normalState, matching selectItem(0).
    private int[] selectedState = new int[] { android.R.attr.state_selected };

    private int[] normalState = new int[] {};

    // All three tabs follow one pattern: log an analytics event, switch the controller's overlay
    // type, then run its delayed request, so the type is already set when the request runs.
    private BottomGuideViewer.ClickCallback highIncidenceListener = new BottomGuideViewer.ClickCallback() {
        @Override
        public void onClick() {
            UMengAnalysis.sendEvent("map",
                    "\u9996\u9875\u56fe\u5c42_\u8fdd\u7ae0\u9650\u884c\u5165\u53e3_\u8fdd\u7ae0\u9ad8\u53d1");
            IllegalInfoController.Holder.INSTANCE.setillegalType(
                    IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType.HIGH_INCIDENCE_ILLEGAL);
            IllegalInfoController.Holder.INSTANCE.runDelayedRequest();
        }
    };

    // Second tab: same flow with the ILLEGAL_PARKING type.
    private BottomGuideViewer.ClickCallback illegalParkingListener = new BottomGuideViewer.ClickCallback() {
        @Override
        public void onClick() {
            UMengAnalysis.sendEvent("map",
                    "\u9996\u9875\u56fe\u5c42_\u8fdd\u7ae0\u9650\u884c\u5165\u53e3_\u8fdd\u7ae0\u505c\u8f66");
            IllegalInfoController.Holder.INSTANCE.setillegalType(
                    IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType.ILLEGAL_PARKING);
            IllegalInfoController.Holder.INSTANCE.runDelayedRequest();
        }
    };

    // Third tab: same flow with the BRIDGE_THREE_LIMIT type.
    private BottomGuideViewer.ClickCallback bridgeLimitListener = new BottomGuideViewer.ClickCallback() {
        @Override
        public void onClick() {
            UMengAnalysis.sendEvent("map",
                    "\u9996\u9875\u56fe\u5c42_\u8fdd\u7ae0\u9650\u884c\u5165\u53e3_\u8d27\u8f66\u9650\u884c");
            IllegalInfoController.Holder.INSTANCE.setillegalType(
                    IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType.BRIDGE_THREE_LIMIT);
            IllegalInfoController.Holder.INSTANCE.runDelayedRequest();
        }
    };

    // Registers the map icon viewers with this page, then creates mapViewer and adds its view to
    // the content layout, anchored to the parent's left and to the top of
    // annotation_illegal_panel_lin so the icon sits directly above that view.
    private void addAnnotationPanel() {
        // 将地图图标增加到 ViewGroup 中
        MapIconViewerManager.Holder.INSTANCE.addViewers(this, 9);
        this.mapViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(
                this.mapViewer, (ViewGroup) getContentView()) {
            @Override
            protected void doAdd(ViewGroup container, View view) {
                // Constraints are edited on the view's existing params, which must already be
                // ConstraintLayout.LayoutParams, before super.doAdd attaches it.
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.bottomToTop = R.id.annotation_illegal_panel_lin;
                super.doAdd(container, view);
            }
        });

    }

    // Rebuilds the tabs from scratch: clearItems runs first so repeated layout inits don't stack
    // duplicates, then the tabs are added left to right as high-incidence, parking and truck
    // limit, index 0 is selected, and the switcher's view goes into the title's middle area at a
    // fixed size.
    private void initBottomGuide() {
        int colorUnSelect = getContext().getResources().getColor(R.color.FC5);
        int colorSelect = getContext().getResources().getColor(R.color.white);
        int textSize = (int) getContext().getResources().getDimension(R.dimen.F2);
        drawables.clear();
        // Each selector drawable gets its starting state here; a null drawable is still passed on
        // as is to setSelectedDrawable.
        Drawable tabLeftSelector = resources.getDrawable(R.drawable.download_title_left_tab_selector);
        if (tabLeftSelector != null) { // 高发
            tabLeftSelector.setState(selectedState);
        }

        Drawable tabSelector = resources.getDrawable(R.drawable.download_title_tab_selector);
        if (tabSelector != null) { // 停车
            tabSelector.setState(normalState);
        }

        Drawable tabRightSelector = resources.getDrawable(R.drawable.download_title_right_tab_selector);
        if (tabRightSelector != null) { // 货车
            tabRightSelector.setState(normalState);
        }
        // Selected text is white and unselected text uses FC5; the three tabs share size, colors
        // and background and differ only in label, listener and edge drawable.
        BottomGuideViewer.ViewData leftViewData =
                new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, 0,
                        "\u8fdd\u7ae0\u9ad8\u53d1", highIncidenceListener);
        leftViewData.setColors(colorSelect, colorUnSelect);
        leftViewData.setTextSize(textSize);
        leftViewData.setBackgroundResId(R.drawable.data_store_title_bg);
        leftViewData.setSelectedDrawable(tabLeftSelector);

        BottomGuideViewer.ViewData midViewData =
                new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, 0,
                        "\u8fdd\u7ae0\u505c\u8f66", illegalParkingListener);
        midViewData.setColors(colorSelect, colorUnSelect);
        midViewData.setTextSize(textSize);
        midViewData.setBackgroundResId(R.drawable.data_store_title_bg);
        midViewData.setSelectedDrawable(tabSelector);

        BottomGuideViewer.ViewData rightViewData =
                new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, 0,
                        "\u8d27\u8f66\u9650\u884c", bridgeLimitListener);
        rightViewData.setColors(colorSelect, colorUnSelect);
        rightViewData.setTextSize(textSize);
        rightViewData.setBackgroundResId(R.drawable.data_store_title_bg);
        rightViewData.setSelectedDrawable(tabRightSelector);

        bottomGuideViewer.clearItems();
        bottomGuideViewer.addItem(leftViewData);
        bottomGuideViewer.addItem(midViewData);
        bottomGuideViewer.addItem(rightViewData);
        bottomGuideViewer.setBackgroundVisible(false);
        bottomGuideViewer.setTouchMode(4);
        bottomGuideViewer.selectItem(0);

        titleViewer.setClickListener(titleClickListener, TitleViewer.TitleArea.LEFT);
        // Width and height come from dimension resources, and the params are replaced before the
        // view is handed to the title bar.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutUtils.getPxByDimens(R.dimen.favorites_synchronize_overrun_width),
                LayoutUtils.getPxByDimens(R.dimen.space_29));
        bottomGuideViewer.getContentView().setLayoutParams(layoutParams);
        titleViewer.addMidView(bottomGuideViewer.getContentView());
    }

    // Runs in two guarded stages: on viewer init it picks the high-incidence type and creates and
    // attaches the switcher, the overlay panel and the map icon; on layout init it rebuilds the
    // tabs and hides the panel.
    @Override
    @LogPrint
    public void appear() {

        // Set before either stage because initBottomGuide reads drawables through this field.
        resources = getContext().getResources();

        // 初始化 viewer（先于布局之前调用，类似于 onCreate ）
        if (isInitViewer()) {
            // Starts on the high-incidence type, matching the tab chosen by selectItem(0) in
            // initBottomGuide.
            IllegalInfoController.Holder.INSTANCE.illegalPageSwitch(
                    IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType.HIGH_INCIDENCE_ILLEGAL);

            // Created without an add listener; initBottomGuide later places its content view into
            // the title bar.
            bottomGuideViewer.useByCreate(this, getPageContainer());

            // 添加底部浮层
            overlayViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(overlayViewer,
                    (ViewGroup) getContentView()) {
                @Override
                protected void doAdd(ViewGroup container, View v) {
                    // Pins the panel to the parent's bottom. When the view has no params yet,
                    // full-width, wrap-content ConstraintLayout params are created so the
                    // constraint still applies.
                    if (v.getLayoutParams() != null) {
                        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) v.getLayoutParams();
                        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    } else {
                        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.
                                MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                        v.setLayoutParams(lp);
                    }
                    super.doAdd(container, v);
                }
            });
            addAnnotationPanel();
        }

        // 初始化界面。 （界面的初始化 ）（类似 OnResume）
        if (isInitLayout()) {
            // Repeated on every layout init, so the switcher returns to its first tab and the
            // panel is hidden.
            initBottomGuide();
            // 隐藏界面底部弹窗
            IllegalInfoController.Holder.INSTANCE.hideIllegalPanel();
        }
    }


    // Only getTop can report an inset. Bottom, left and right are always zero, so MapRectProvider
    // leaves those edges unchanged.
    @Override
    public Point getButton() {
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

    // In non-portrait orientation, x is the title's visible right edge and y is its visible
    // height. In portrait it returns (0, 0) because MapRectProvider already moves the top below
    // the title. Example: a title visible from top 0 to bottom 120 with right edge 400 gives (400,
    // 120).
    @Override
    public Point getTop() {
        Rect rect = new Rect();
        Point point;
        if (this.isNotPortrait()) {
            this.titleViewer.getContentView().getGlobalVisibleRect(rect);
            point = new Point(rect.right, rect.bottom - rect.top);

        } else {
            point = new Point(0, 0);
        }
        return point;
    }

    // Join point descriptor for the constructor, built once in the static block before any
    // constructor can read it.
    private static JoinPoint.StaticPart staticPart = null;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("IllegalInfoViewer.java", IllegalInfoViewer.class);
        staticPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.IllegalInfoViewer", "", "", ""),
                56);
    }

    // The join point records this object as both this and target, so the aspect can read it with
    // getThis().
    public IllegalInfoViewer() {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        // 创建完成后由切面补齐子 viewer 并注册事件
        IllegalInfoViewerAspect.getInstance().onViewerCreated(joinPoint);
    }

    // 处理违章图层的提示事件
    @PageTrigger(receiveFlag = 2, value = { R.id.event_illegal_no_data_in_current_area,
            R.id.event_illegal_net_alert_open, R.id.event_illegal_alert_map_is_too_small})
    public void showEventMessage() {
        // Checks the three events in a fixed order and shows at most one toast: no-data wins over
        // net-alert, which wins over map-too-small.
        if (EventManager.getInstance().isContains(R.id.event_illegal_no_data_in_current_area)) {
            // 当前区域，无违章数据
            DebugToast.showDebugToastNow(GlobalUtil.getResources().getString(R.string.illegal_no_data_in_current_area));
        } else if (EventManager.getInstance().isContains(R.id.event_illegal_net_alert_open)) {
            DebugToast.showDebugToastNow(GlobalUtil.getResources().getString(R.string.net_alert_open));
        } else if (EventManager.getInstance().isContains(R.id.event_illegal_alert_map_is_too_small)) {
            DebugToast.showDebugToastNow(GlobalUtil.getResources().getString(R.string.illegal_alert_map_is_too_small));
        }
    }

    // Computes the map's free area in screen coordinates. It starts from the content's visible
    // rect, moves the top below the title in portrait, moves the bottom up to the panel's top
    // while the panel shows, then applies the outer viewer's insets. Portrait example: content
    // (0,0,1080,1920), title bottom 150 and panel top 1500 give (0,150,1080,1500).
    private class MapRectProvider implements ViewAlignmentShifter.RectProvider {

        /**
         * Held weakly so the provider does not keep the viewer or title alive; once either is
         * cleared, getRect returns null.
         */
        private final WeakReference<IllegalInfoViewer> viewerRef;

        private final WeakReference<TitleViewer> titleViewerRef;

        @Override
        public Rect getRect() {
            IllegalInfoViewer v = this.viewerRef.get();
            TitleViewer t = this.titleViewerRef.get();
            if (v == null || t == null) {
                return null;
            }
            Rect rect = new Rect();
            Rect tr = new Rect();

            v.getContentView().getGlobalVisibleRect(tr);
            rect.set(tr);

            View titleV = t.getContentView();
            if (!v.isNotPortrait()) {
                // 获取竖屏的下方
                titleV.getGlobalVisibleRect(tr);
                rect.top = tr.bottom;
            }
            // The panel edge is used only while the controller reports the panel showing and the
            // overlay has a view; otherwise the bottom stays at the content's bottom.
            if (IllegalInfoController.Holder.INSTANCE.isPanelShowing() &&
                    overlayViewer.getContentView() != null){
                overlayViewer.getContentView().getGlobalVisibleRect(tr);
                rect.bottom = tr.top;
            }
            // Insets come from the enclosing instance, not from viewerRef. Only getTop can be
            // non-zero, and in non-portrait it adds the title's height to the top.
            rect.left += getLeft().x;
            rect.top += getTop().y;
            rect.right -= getRight().x;
            rect.bottom -= getButton().y;
            return rect;
        }

        private MapRectProvider(IllegalInfoViewer v, TitleViewer t) {
            this.viewerRef = new WeakReference<IllegalInfoViewer>(v);
            this.titleViewerRef = new WeakReference<TitleViewer>(t);
        }
    }

    // Narrows the base page data; throws ClassCastException if the page holds data of any other
    // type.
    @Override
    public IllegalInfoPage.IllegalInfoPageData getPageData() {
        return (IllegalInfoPage.IllegalInfoPageData) super.getPageData();
    }

    // Lazily created delegates. injectListener is shared by injectView and injectViewToSubViewer,
    // so the aspect creates it once for both.
    private ViewAlignmentShifter.RectProvider mapRectProvider;

    private AnnotationReader annotationProvider;

    private InjectViewListener injectListener;

    // Delegates to the aspect's provider, which returns $viewerSetting for one class-name hash and
    // null for every other class.
    @Override
    public Annotation getAnnotation(Class cls) {
        if (annotationProvider == null) {
            annotationProvider = IllegalInfoViewerAspect.getInstance()
                    .createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(cls);
    }

    @Override
    public void injectView() {
        if (injectListener == null) {
            injectListener = IllegalInfoViewerAspect.getInstance().createInjectListener(this);
        }
        injectListener.injectView();
    }

    // Created on the first call with the titleViewer held at that moment; later calls return the
    // same provider.
    @Override
    public ViewAlignmentShifter.RectProvider getMapRectProvider() {
        if (mapRectProvider == null) {
            mapRectProvider = new MapRectProvider(this, titleViewer);
        }
        return mapRectProvider;
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectListener == null) {
            injectListener = IllegalInfoViewerAspect.getInstance().createInjectListener(this);
        }
        injectListener.injectViewToSubViewer();
    }

    @Override
    public void hideBottomMenu() {

    }
}

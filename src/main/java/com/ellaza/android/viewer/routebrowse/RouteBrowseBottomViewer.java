/*
 * Runs the route-browse bottom panel: up to three route summary items, a detail view inside a
 * sliding panel, two navigate buttons and a past-ETA view. Route data comes from NaviController's
 * route info list; initData turns each RouteInfo2 into an ItemData, refreshItemViews binds those
 * items to the item viewers, and selectRoute moves the selected flag and refreshes the detail
 * view. appear drives setup by phase: first init loads data and hooks listeners, a layout change
 * rebinds item viewers and panel height, and a layout change or back navigation rebuilds the
 * sliding panel through SlidingPanelHelper. Panel state changes are kept in slidingState, animate
 * the browse navigate button and notify routeListener.
 */
package com.ellaza.android.viewer.routebrowse;

import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.config.UserPreferences;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.listener.IntValueListener;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.manager.FlagStore;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.view.pasteta.PastEtaView;
import com.ellaza.android.view.slidingup.PanelSlideListener;
import com.ellaza.android.view.slidingup.SlidingPanelConfig;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.bubble.SlidingPanelHelper;
import com.ellaza.android.viewer.route.NavigateViewer;
import com.ellaza.android.viewer.routebrowse.RouteBrowseBottomItemViewer.ItemData;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import org.aspectj.runtime.reflect.Factory;

/**
 * Code below branches on the layout names "layout_landscape", "layout_portrait" and
 * "layout_square"; fields marked OptionalFieldId may be absent from some of these layouts.
 */
@ViewerSetting(
        layoutIds = { R.layout.lay_route_wrap_browse, R.layout.lay_route_bottom_land,
                R.layout.lay_route_wrap_browse_square })
public class RouteBrowseBottomViewer extends ViewerBase implements AnnotationReader, InjectViewListener {
    
    // Fired from onClick after a route item tap, with the tapped item, its index and the index
    // that was selected before.
    public static interface RouteSelectedListener {
        
        void onRouteSelected(RouteBrowseBottomItemViewer.ItemData item, int newIndex, int oldIndex);
    }
    
    // Fired when the preference text is tapped; onClick on that text is wired only in the square
    // layout.
    public static interface SquareClickListener {
        
        void onSquareClick();
    }
    
    // Set only through setSquareListener, which rejects any layout other than the square one.
    private SquareClickListener squareListener;
    
    @OptionalFieldId(R.id.id_route_bottom_item_first)
    RouteBrowseBottomItemViewer bottomItemFirst;
    
    @OptionalFieldId(R.id.id_route_bottom_item_second)
    RouteBrowseBottomItemViewer bottomItemSecond;
    
    @OptionalFieldId(R.id.id_route_bottom_item_three)
    RouteBrowseBottomItemViewer bottomItemThird;
    
    @OptionalFieldId(R.id.id_route_detail)
    RouteBrowseBottomItemDetailViewer detailViewer;
    
    @FieldId(R.id.id_route_bottom_item_container)
    ViewGroup bottomItemContainer;
    
    @FieldId(R.id.sliding_view_in_browser)
    View slidingView;
    
    @FieldId(R.id.ldctv_prefer_for_bottom)
    TextView preferTextView;
    
    @OptionalFieldId(R.id.id_start_navigate)
    NavigateViewer startNavigateButton;
    
    @OptionalFieldId(R.id.id_route_browse_start_navigate)
    NavigateViewer browseStartNavigateButton;
    
    @FieldId(R.id.id_route_back_route)
    View backRouteView;

    @FieldId(R.id.id_route_description)
    TextView descriptionView;
    @FieldId(R.id.past_eta_view)
    PastEtaView pastEtaView;
    
    // routeListener receives the new panel state (1 or 4) from the panel listener and is called
    // there without a null check, so it must be set before the panel moves between collapsed and
    // expanded.
    private RouteBrowseBottomViewer.RouteSelectedListener routeSelectedListener;
    private IntValueListener routeListener;
    // Last route array accepted by refreshRoutes, used only to detect a repeated list;
    // onRouteChanged sets it to null to force a rebuild.
    private RouteInfo2[] routes;

    // One ItemData per route in route order; index i here matches index i of itemViews and the
    // value of selectedIndex.
    private List<ItemData> routeItems = new ArrayList<ItemData>();
    // Filled in the fixed order first, second, third so that routeItems index i is shown by the
    // i-th item viewer.
    private List<RouteBrowseBottomItemViewer> itemViews = new ArrayList<RouteBrowseBottomItemViewer>();
    // Kept across initData so the same index is marked selected after a rebuild; refreshRoutes
    // resets it to 0 through selectRoute(0, true).
    private int selectedIndex = 0;
    
    /**
     * 收起状态下滑动面板的高度
     */
    private int slidingOffset;
    // Owns the sliding panel; it receives this viewer in onAttach and is rearranged in appear with
    // a fresh SlidingPanelConfig.
    private SlidingPanelHelper bubbleViewer = new SlidingPanelHelper();
    
    /**
     * 滑动面板当前状态：1 收起，3 拖动中，4 展开
     */
    private int slidingState = 1;
    
    // Builds an AspectJ join point with this instance as both this and target and hands it to the
    // aspect so its event listeners are registered at construction.
    public RouteBrowseBottomViewer() {
        // Runs the initialization advice of RouteBrowseBottomViewerAspect.
        RouteBrowseBottomViewerAspect.getInstance().registerEventListeners(Factory.makeJP(null, this, this));
    }
    
    private AnnotationReader annotationProvider;
    
    @Override
    public Annotation getAnnotation(Class type) {
        // Created lazily on the first call and reused afterwards, so every lookup goes through the
        // same holder.
        if (annotationProvider == null) {
            annotationProvider = RouteBrowseBottomViewerAspect.getInstance().createAnnotationHolder(this);
        }
        return annotationProvider.getAnnotation(type);
    }
    
    private InjectViewListener injectionDelegate;
    
    @Override
    public void injectView() {
        // injectView and injectViewToSubViewer share one delegate; whichever is called first
        // creates it.
        if (injectionDelegate == null) {
            injectionDelegate = RouteBrowseBottomViewerAspect.getInstance().createInjectViewListener(this);
        }
        injectionDelegate.injectView();
    }
    
    @Override
    public void injectViewToSubViewer() {
        if (injectionDelegate == null) {
            injectionDelegate = RouteBrowseBottomViewerAspect.getInstance().createInjectViewListener(this);
        }
        injectionDelegate.injectViewToSubViewer();
    }
    
    public void collapseSliding() {
        // Collapses only when the FlagStore flag is off; with the flag on createSlidingHelper
        // starts the panel in state 3 and this call leaves it there.
        if (!FlagStore.getInstance().isEnabled()) {
            bubbleViewer.setPanelState(1);
        }
    }
    
    @Override
    public void appear() {
        // The init block runs before the layout-change block so that fillItemViews and
        // refreshItemViews already find routeItems filled.
        if (isInitViewer()) {
            initData();
            // Portrait only: while the future route is shown the state listener turns panel
            // dragging off, and turns it back on when it hides.
            if (!isNotPortrait()) {
                browseStartNavigateButton.setStateListener(new NavigateViewer.OnFutureStateListener() {
                    
                    @Override
                    public void onFutureStateChanged(boolean isFutureShowing) {
                        setBubbleVisible(!isFutureShowing);
                    }
                });
                setupDetailsListener();
                updateDetailsRoute();
            }
        }
        // On a layout change the item viewers of the new layout are rebound;
        // updateSlidingOffset(true) only stores the height, which createSlidingHelper below then
        // hands to the panel.
        if (isLayoutChange()) {
            fillItemViews();// 填充itemviews
            refreshItemViews();
            updateBubbleVisibility();// 刷新气泡视图
            if (!isTargetLayout("layout_landscape")) {
                updateSlidingOffset(true);
            }
            if (!NaviStatus.NAVI_WALK.isActive() && backRouteView != null) {
                backRouteView.setVisibility(View.GONE);// 初始化隐藏这个东西
            }
        }
        if (isLayoutChange() || isBacking()) {
            // Saved before createSlidingHelper overwrites slidingState with 3 or 1, so a return to
            // collapsed can clear the 200 px offset left by the expand animation.
            int oldState = slidingState;
            bubbleViewer.arrangeForAppear(createSlidingHelper());
            if (oldState != 1 && slidingState == 1
                    && browseStartNavigateButton.getContentView().getTranslationY() != 0) {
                browseStartNavigateButton.getContentView().setTranslationY(0);
            }
            refreshRoutes();
            // 根据是否显示前方路线
            if (browseStartNavigateButton.isFutureRouteShown()) {
                setBubbleVisible(false);
            } else {
                setBubbleVisible(true);
            }
            if (!isNotPortrait()) {
                startNavigateButton.refreshAll();
            }
            // Tapping start navigate hides its own route browser, collapses the panel and shows
            // the route browser of the browse button instead.
            startNavigateButton.setClickListener(new NavigateViewer.OnFutureClickListener() {
                
                @Override
                public void onClick(View v) {
                    startNavigateButton.setRouteBrowserVisible(false);
                    bubbleViewer.setPanelState(1);
                    browseStartNavigateButton.setRouteBrowserVisible(true);
                }
            });
        }
        // Set only when the layout is first initialised and it is the square layout, the one case
        // where setSquareListener accepts a listener.
        if (isInitLayout() && isTargetLayout("layout_square")) {
            preferTextView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (squareListener != null) {
                        squareListener.onSquareClick();
                    }
                }
            });
        }
    }

    /**
     * 填充列表产生ItemsViewer 模拟列表显示
     */
    private void fillItemViews() {
        // Cleared first because this runs on every layout change; without it the list would grow
        // by three each time and index i would point at a viewer of an older layout.
        itemViews.clear();
        itemViews.add(bottomItemFirst);
        itemViews.add(bottomItemSecond);
        itemViews.add(bottomItemThird);
    }

    // Walk-mode changes recompute the panel height and apply it at once (needRestore false);
    // annotation panel operations toggle this panel's visibility.
    @PageTrigger({ 2131231254, 2131231215 })
    public void onEventChanged() {
        if (EventManager.getInstance().isContains(R.id.event_navi_walk_change)) {
            if (!isTargetLayout("layout_landscape")) {
                backRouteView.setVisibility(View.GONE);
            }
            updateSlidingOffset(false);
        } else if (EventManager.getInstance().isContains(R.id.event_map_annotation_panel_operation)) {
            updateBubbleVisibility();
        }

    }
    
    // Hidden with INVISIBLE rather than GONE, so the panel keeps its layout space while an
    // annotation bubble is showing.
    private void updateBubbleVisibility() {
        boolean showBubble = AnnotationPanelController.InstanceHolder.instance.isBubbleShowing();
        if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
            Log.i(LogTag.BUBBLE,
                    "the signal of update bubble received, we should change the visibility of our content view");
        }
        getContentView().setVisibility(showBubble ? View.INVISIBLE : View.VISIBLE);
    }
    
    @Override
    public void onAttach() {
        super.onAttach();
        // The helper needs this viewer before appear arranges the panel through it.
        bubbleViewer.setViewer(this);
    }
    
    /**
     * itemView点击事件
     * 
     * @param view
     */
    @MethodIds({ R.id.id_route_bottom_item_first, R.id.id_route_bottom_item_second,
            R.id.id_route_bottom_item_three })
    public void onClick(View view) {
        // Maps the clicked view id to a route index; an unmatched id keeps -1, skips selection,
        // and still reaches the detail refresh at the end.
        int which = -1;
        switch (view.getId()) {
            case R.id.id_route_bottom_item_first:
                which = 0;
                break;
            case R.id.id_route_bottom_item_second:
                which = 1;
                break;
            case R.id.id_route_bottom_item_three:
                which = 2;
                break;
        }
        if (which >= 0 && which < routeItems.size()) {
            int oldIndex = selectedIndex;// 旧的选中索引
            ItemData item = routeItems.get(which);
            selectRoute(which, false);// 选中当前路线 并刷新
            if (routeSelectedListener != null) {
                // The callback is skipped only when the already selected item is tapped again, the
                // layout is not portrait and the future route is shown; e.g. in landscape with
                // route 1 selected and the future route visible, tapping route 1 sends nothing.
                if (which != oldIndex || !isNotPortrait() || !isStartNavigateVisible()) {
                    routeSelectedListener.onRouteSelected(item, which, oldIndex);
                }
            }
            // The detailViewed flag limits the analytics event to once per ItemData; initData
            // builds new items, so the count restarts when the list is rebuilt.
            if (FlagStore.getInstance().isEnabled()) {
                if (!item.getExpanded()) {
                    item.setExpanded(true);
                    UMengAnalysis.sendEvent("browse_chosen_route_detail_event", "浏览选中路线的详情");
                }
            }
            
        }
        // Runs for every click, including one that matched no route.
        detailViewer.refreshDetail();
        updateDetailsRoute();
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    public void selectRoute(int index, boolean forceUpdate) {
        // An empty list or an index past the end is ignored; without forceUpdate, reselecting the
        // current index does nothing, so refreshRoutes passes true to rebind a rebuilt list even
        // at index 0.
        if (routeItems.isEmpty() || index >= routeItems.size()) {
            return;
        }
        if (!forceUpdate && selectedIndex == index) {
            return;
        }
        // The old flag is cleared only if the old index still fits, because initData may have
        // produced a shorter list.
        if (selectedIndex >= 0 && selectedIndex < routeItems.size()) {
            routeItems.get(selectedIndex).setSelected(false);
        }
        if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
            Log.i(LogTag.ENGINE_RELEASE,
                    " -->> " + ", this = " + this + ", 强刷 = " + new StringBuffer().append(index).append(forceUpdate));
        }
        selectedIndex = index;
        // E.g. selectedIndex 2 and index 0: item 2 loses its flag, item 0 gains it and all item
        // viewers are rebound.
        routeItems.get(index).setSelected(true);
        refreshItemViews();
        detailViewer.refreshDetail();
        if (!isTargetLayout("layout_landscape")) {
            backRouteView.setVisibility(NaviStatus.NAVI_WALK.isActive() ? View.VISIBLE : View.GONE);// 点击不同的路线隐藏返回路线按钮
        }
    }
    
    /**
     * 更新选中状态，让当前选中状态项高亮显示
     */
    private void refreshItemViews() {
        // All viewers are hidden first and only the first size are shown, so with two routes the
        // third viewer stays GONE.
        for (RouteBrowseBottomItemViewer itemViewer : itemViews) {
            itemViewer.getContentView().setVisibility(View.GONE);
        }
        int size = routeItems.size();
        RouteBrowseBottomItemViewer itemViewer;
        for (int i = 0; i < size; i++) {
            itemViewer = itemViews.get(i);
            itemViewer.getContentView().setVisibility(View.VISIBLE);
            itemViewer.setItemData(routeItems.get(i));
        }
    }
    
    public void refreshStartNavigate() {
        // Only refreshes the future time shown on the browse navigate button; no state of this
        // viewer changes.
        browseStartNavigateButton.updateFutureTime();
    }
    
    // Only the drag ability of the panel changes; the panel itself stays on screen.
    public void setBubbleVisible(boolean visible) {
        if (bubbleViewer != null) {
            bubbleViewer.setDragEnabled(visible);
        }
    }
    
    public int getSlidingState() {
        return slidingState;
    }
    
    public void resetDetails() {
        // Portrait only: clearing detailsShown makes the next successful ETA load take the
        // first-load path in detailsLoadListener, and the view shows loading meanwhile.
        if (!isNotPortrait()) {
            setDetailsShown(false);
            pastEtaView.showLoading();
        }
    }
    
    @Override
    public void onDisappear() {
        super.onDisappear();
        // Details are reset only when leaving by going back; any other disappear keeps them.
        if (isBacking()) {
            resetDetails();
        }
    }
    
    // Walk mode uses space_140 in every layout; otherwise portrait uses ITEM_15 and other layouts
    // ITEM_16. needRestore true only stores the value for createSlidingHelper, false also applies
    // it to the live panel.
    public void updateSlidingOffset(boolean needRestore) {
        if (NaviStatus.NAVI_WALK.isActive()) {
            int value = LayoutUtils.getPxByDimens(R.dimen.space_140);
            slidingOffset = value;
        } else {
            int dimen = isTargetLayout("layout_portrait") ? R.dimen.ITEM_15 : R.dimen.ITEM_16;
            slidingOffset = LayoutUtils.getPxByDimens(dimen);
        }
        if (!needRestore) {
            bubbleViewer.setPanelHeight(slidingOffset);
        }
    }

    @MethodIds(R.id.id_route_back_route)
    public void onBackRouteClick(View view) {
        // The reversal is left entirely to RouteManager; this viewer updates only through its
        // route events.
        RouteManager.getInstance().reverseRoute();
    }
    
    public void setRouteListener(IntValueListener listener) {
        this.routeListener = listener;
    }
    
    public void setSquareListener(SquareClickListener listener) {
        // getLayoutName must equal "layout_square" exactly, otherwise IllegalStateException is
        // thrown and the listener is not stored.
        if (!"layout_square".equals(getLayoutName())) {
            throw new IllegalStateException("only square layout permit");
        }
        this.squareListener = listener;
    }
    
    public void setRouteSelectedListener(RouteSelectedListener routeSelectedListener) {
        this.routeSelectedListener = routeSelectedListener;
    }
    
    public boolean isStartNavigateVisible() {
        return browseStartNavigateButton.isFutureRouteShown();
    }
    
    @NonNull
    private SpannableString buildTimeText(ItemData item, int smallSize) {
        StringBuilder builder = new StringBuilder();
        builder.append("全程 ");
        String hour = item.getHours();
        int hourLableStart = -1;
        int hourLableEnd = -1;
        if (!TextUtils.isEmpty(hour)) {
            hourLableStart = builder.length();
            builder.append(hour);
            hourLableEnd = builder.length();
            builder.append("小时");
        }
        String min = item.getMinutes();
        int minLableStart = -1;
        int minLableEnd = -1;
        if (!TextUtils.isEmpty(min)) {
            minLableStart = builder.length();
            builder.append(min);
            minLableEnd = builder.length();
            builder.append("分钟 ");
        }
        int disLableStart = builder.length();
        String distance = item.getNumericValue();
        builder.append(distance);
        int disLableEnd = builder.length();
        String distanceUnit = item.getUnit();
        builder.append(distanceUnit);
        String text = builder.toString();
        SpannableString style = new SpannableString(text);
        style.setSpan(new AbsoluteSizeSpan(smallSize), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // hourLableEnd > 0 works as "hours were appended" because it is at least 4 when set and -1
        // otherwise; the same holds for minLableEnd.
        if (hourLableEnd > 0) {
            style.setSpan(new StyleSpan(Typeface.BOLD), hourLableStart, hourLableStart + hour.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(smallSize), hourLableEnd, hourLableEnd + 2,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (minLableEnd > 0) {
            style.setSpan(new StyleSpan(Typeface.BOLD), minLableStart, minLableStart + min.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(smallSize), minLableEnd, minLableEnd + 2,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        style.setSpan(new StyleSpan(Typeface.BOLD), disLableStart, disLableStart + distance.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(smallSize), disLableEnd, text.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return style;
    }
    
    private SlidingPanelConfig createSlidingHelper() {
        // The detail view is the drag handle and the collapsed height comes from slidingOffset, so
        // updateSlidingOffset must have run first.
        SlidingPanelConfig helper = new SlidingPanelConfig(slidingView);// 确保每次将UI参数重设
        helper.setDragView(detailViewer.getContentView());
        helper.setCollapsedHeight(slidingOffset);
        // Starts in state 3 with the FlagStore flag on and collapsed (1) otherwise; the value is
        // also stored so appear can compare it with the previous state.
        slidingState = FlagStore.getInstance().isEnabled() ? 3 : 1;
        helper.setPanelInitState(slidingState);
        helper.setPanelListener(new PanelSlideListener() {
            
            @Override
            public void onPanelStateChanged(int oldState, int newState) {
                // Collapse (4 to 1) slides the browse navigate button from 200 back to 0 over 200
                // ms; expand (1 to 4) moves it down by 200 and sends the detail analytics event
                // once per item, as onClick does.
                if (oldState == 4 && newState == 1) {
                    routeListener.onValueChanged(newState);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(browseStartNavigateButton.getContentView(),
                            "translationY", new float[]{ 200, 0 });
                    animator.setDuration(200).start();
                } else if (oldState == 1 && newState == 4) {
                    routeListener.onValueChanged(newState);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(browseStartNavigateButton.getContentView(),
                            "translationY", new float[]{ 0, 200 });
                    animator.setDuration(200).start();
                    if (selectedIndex >= 0 && selectedIndex < routeItems.size()) {
                        ItemData durationItem = routeItems.get(selectedIndex);
                        if (durationItem != null) {
                            if (!durationItem.getExpanded()) {
                                durationItem.setExpanded(true);
                                UMengAnalysis.sendEvent("browse_chosen_route_detail_event", "浏览选中路线的详情");
                            }
                        }
                    }
                } else if (oldState == 4 && newState == 3) {
                    updateDetailsRoute();// 详情更新
                }
                // Updated for every transition, including those that match no branch above.
                slidingState = newState;
            }
            
            @Override
            public void onPanelSlide(float distant, float speed) {
            }
        });
        return helper;
    }

    /***************************************************************************************
     * 路线列表数据刷新
     ****************************************************************************************/
    private void initData() {
        // Read fresh on each call; a null list leaves routeItems empty, which turns later
        // selectRoute calls into no-ops.
        RouteInfo2[] routeInfos = NaviController.InstanceHolder.instance.getRouteInfoList();
        routeItems.clear();
        if (routeInfos == null) {
            return;
        }
        int validNum = routeInfos.length;
        if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
            Log.d(LogTag.UI, " -->> " + routeInfos);
        }
        // Item headers are hidden when there is only one route or walk mode is active.
        boolean hideHeader = (validNum == 1 || NaviStatus.NAVI_WALK.isActive());
        RouteInfo2 routeInfo;
        for (int i = 0; i < validNum; i++) {
            routeInfo = routeInfos[i];
            String time = TimeUtils.formatDurationRounded(routeInfo.getEstimateTime());
            String distance = GISUtils.formatDistance(routeInfo.getLength(),
                    GISUtils.DistanceUnit.CN, false);
            ItemData item = new ItemData(time, distance, routeInfo.getTrafficLightNumber(), routeInfo.getJamLength(),
                    routeInfo.isValid());
            String road = routeInfo.getRouteTips();
            item.setTitle(road);
            // Only indexes 0 to 2 get a fallback title; a later route without tips keeps its empty
            // title.
            if (TextUtils.isEmpty(item.getTitle())) {// 没有路线提示时使用方案序号作为标题
                switch (i) {
                    case 0:
                        item.setTitle("方案一");
                        break;
                    case 1:
                        item.setTitle("方案二");
                        break;
                    case 2:
                        item.setTitle("方案三");
                        break;
                }
            }
            // Uses the current selectedIndex, which may lie past the new list; selectRoute guards
            // against that.
            item.setSelected(i == selectedIndex);// 是否选中
            item.setHidden(hideHeader);
            routeItems.add(item);
        }
        if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
            Log.i(LogTag.ENGINE_RELEASE, " -->> " + ", this = " + this + ", initData() ");
        }
    }
    
    /**
     * 刷新路线，路线与上次相同时不刷新
     */
    @PageTrigger(R.id.event_route)
    public void refreshRoutes() {
        RouteInfo2[] routes = NaviController.InstanceHolder.instance.getRouteInfoList();
        boolean repeat = false;
        try {
            // Only the lengths and the first elements are compared; e.g. three new routes whose
            // first one equals the stored first one count as a repeat and nothing is rebuilt.
            if (this.routes != null && routes != null && this.routes.length > 0 && routes.length > 0
                    && this.routes.length == routes.length && this.routes[0] != null) {
                repeat = this.routes[0].equals(routes[0]);
            }
        } catch (Exception e) {
            repeat = false;// 异常则认为是没有更新
        }
        // 如果路线重复，则直接返回
        if (repeat) {
            return;
        }
        this.routes = routes;
        initData();
        // forceUpdate true makes the selection and item viewers rebind even when selectedIndex is
        // already 0.
        selectRoute(0, true);
    }
    
    /**
     * 路线变化的消息
     */
    @PageTrigger(R.id.event_routes_after_route_changed)
    public void onRouteChanged() {
        // The index from NaviManager is used on NaviController's list; state 2 is set and a
        // rebuild forced only if that route has navigation started.
        int curRouteIndex = NaviManager.getInstance().getCurrentIndex();
        if (NaviController.InstanceHolder.instance.getRouteInfoList()[curRouteIndex].isNaviStarted()) {
            NaviController.InstanceHolder.instance.getRouteInfoList()[curRouteIndex].setState(2);
            // 置空，否则刷新时refreshRoutes()不会刷新和设置选中状态
            routes = null;
            refreshRoutes();
        }
    }
    
    private boolean detailsShown;
    // -1 makes the first updateDetailsRoute call request ETA, since a request is sent only when
    // the route base id differs from this value.
    private long routeBaseId = -1;
    
    public void setDetailsShown(boolean detailsShown) {
        this.detailsShown = detailsShown;
    }
    
    public void updateDetailsRoute() {
        // Portrait only: with the past-ETA preference off the view is hidden; otherwise ETA is
        // requested only when the current route base id changed, and the id is stored so repeated
        // calls send no new request.
        if (!isNotPortrait() && pastEtaView != null) {
            if (UserPreferences.isNaviPastEtaSets()) {
                if (routeBaseId != NaviController.InstanceHolder.instance.getRouteInfo().getRouteBase().getRouteBase()) {
                    pastEtaView.requestEta(NaviController.InstanceHolder.instance.getRouteInfo().getRouteBase());
                    routeBaseId = NaviController.InstanceHolder.instance.getRouteInfo().getRouteBase().getRouteBase();
                }
            } else {
                pastEtaView.setVisibility(View.GONE);
            }
        }
    }
    
    // On load, the first finished load after a reset scrolls with true and marks details shown;
    // any later load scrolls with false. A failed load hides the view; neither branch acts outside
    // portrait.
    PastEtaView.OnDetailsLoadFinishedListener detailsLoadListener = new PastEtaView.OnDetailsLoadFinishedListener() {
        @Override
        public void onLoaded() {
            if (isNotPortrait()) {
                return;
            }
            if (!detailsShown && !pastEtaView.isLoading()) {
                pastEtaView.scrollToIndex(true);
                setDetailsShown(true);
            } else {
                pastEtaView.scrollToIndex(false);
            }
        }
        @Override
        public void onFailed() {
            if (isNotPortrait()) {
                return;
            }
            pastEtaView.setVisibility(View.GONE);
        }
    };
    
    // Called from appear only during the first init in portrait, so the listener is attached once
    // per init.
    private void setupDetailsListener() {
        // 监听器对横屏无效
        if (!isNotPortrait()) {
            pastEtaView.setDetailsLoadFinishedListener(detailsLoadListener);
        }
    }
    
}

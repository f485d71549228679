/*
 * Shows the pages of a search result in a pull-to-page RecyclerView and, in portrait, inside a
 * sliding panel that also moves the filter bar. On the first appear() the list, its pull
 * drawables, the head and foot pull tasks and a divider decoration are built. Later appearances
 * restyle and reattach the list on a layout change and register ResponseListener with the page's
 * SearchHelper. A pull stores its controller in pendingCallback and asks the SearchHelper for the
 * previous or next page. ResponseListener then either returns a POI to the calling page or
 * releases that controller, animates the refreshed adapter and updates the end, top and
 * page-number state.
 */
package com.ellaza.android.viewer.search;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.controller.SearchPoiController;
import com.ellaza.android.drawable.listview.NoMoreDrawable;
import com.ellaza.android.drawable.listview.SearchLoadingDrawable;
import com.ellaza.android.manager.interaction.WeLinkNaviManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.SortOrFilter;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.view.slidingup.PanelSlideListener;
import com.ellaza.android.view.slidingup.ScrollOffsetProvider;
import com.ellaza.android.view.slidingup.SlidingPanelConfig;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.bubble.BubbleStateController;
import com.ellaza.android.viewer.bubble.SlidingPanelHelper;
import com.ellaza.android.viewer.search.pullhelper.PullStateHolder;
import com.ellaza.android.viewer.search.recycleview.NormalResultAdapter;
import com.ellaza.android.viewer.search.recycleview.PullRecyclerView;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(
    cacheData = 1,
    layoutIds = { R.layout.lay_search_list, R.layout.lay_land_search_list }
)
public class SearchResultListViewer extends ViewerBase implements
        InjectViewListener, AnnotationReader {

    @FieldId(R.id.search_list_parent)
    ViewGroup searchListParent;

    // Optional injected filter sub-viewer. Its content view is moved and resized by the slide
    // listener, and back presses are delegated to it.
    @OptionalFieldId(R.id.view_search_filter)
    SearchFilterViewer filterView;

    // Header of the sliding panel. Clicking it sets panel state 2, and it is hidden along with the
    // content while an annotation bubble is showing.
    @FieldId(R.id.collapsed_view)
    View collapsedView;

    // Head and foot indicators, created in setupRecyclerView and styled in applyResources, so
    // setupRecyclerView must run first.
    private PullDownDrawable pullDrawable;
    private PullUpDrawable pushDrawable;
    private AnnotationReader annotationInjector;
    private InjectViewListener viewInjector;
    private RecyclerView resultList;
    private NormalResultAdapter resultAdapter;
    private Animation bottomInAnimation;
    private Animation topInAnimation;
    private RecyclerView.ItemDecoration dividerDecoration;
    // Controller of the pull that is waiting for a response. A new pull releases the old
    // controller before replacing it, and a handled response releases it and then clears it.
    private PullStateHolder.PullStateController pendingCallback;
    // True when the latest pull was at the foot (next page). playListAnimation then uses the
    // bottom-in animation; before any pull it stays false, which selects top-in.
    private boolean footLoading;
    private SlidingPanelHelper bubbleManager = new SlidingPanelHelper();
    private AnnotationPanelController annotationPanelController = AnnotationPanelController.InstanceHolder.INSTANCE;
    SearchLoadingDrawable loadingDrawable = new SearchLoadingDrawable();
    private boolean hasFilter = false;
    private SearchHelper searchHelper;
    private View panelView;
    private View secondaryView;
    // Registered with the SearchHelper in appear() whenever the page data changes.
    private ResponseListener responseListener = new ResponseListener();
    // Pixel size of CT2. It is the filter content's height while shown and the source of
    // slideOffset.
    final int expandedHeight = LayoutUtils.getPxByDimens(R.dimen.CT2);

    public SearchResultListViewer() {

        // Runs the initialization advice of SearchResultListViewerAspect.
        SearchResultListViewerAspect.aspectOf().onViewerInitialized(Factory.makeJP(null, this, this));
    }

    // Field initializers run in declaration order before the constructor body, so expandedHeight
    // is already set when it is copied here.
    private final int slideOffset = expandedHeight;
    private boolean panelAdded = false;

    // Called only on the viewer's first appear(); the two animations are chosen between in
    // playListAnimation.
    private void loadAnimations() {
        bottomInAnimation =
                AnimationUtils.loadAnimation(GlobalUtil.getContext(),
                        R.anim.search_list_item_bottom_in_animation);
        topInAnimation =
                AnimationUtils.loadAnimation(GlobalUtil.getContext(),
                        R.anim.search_list_item_top_in_animation);

    }

    // Builds the list once. Both pull tasks share pendingCallback and differ only in direction,
    // the value of footLoading and which SearchHelper paging call they make.
    private void setupRecyclerView() {
        PullRecyclerView recyclerView = new PullRecyclerView(getContext());
        recyclerView.setPullDrawable(pullDrawable = new PullDownDrawable());
        recyclerView.setPushDrawable(pushDrawable = new PullUpDrawable());
        recyclerView.setOnFootCallTask(new PullStateHolder() {
            @Override
            public void onBind(@androidx.annotation.NonNull PullStateController controller) {
                // Set before the request so that the response handler picks the animation for a
                // foot pull.
                footLoading = true;
                if (pendingCallback != null) {
                    pendingCallback.onReleasePull();
                }
                pendingCallback = controller;
                // The new page arrives asynchronously through ResponseListener, which finishes
                // this pull.
                getPageData().getSearchHelper().nextPage();
            }
        });
        recyclerView.setOnHeadCallTask(new PullStateHolder() {
            @Override
            public void onBind(@androidx.annotation.NonNull PullStateController controller) {
                footLoading = false;
                if (pendingCallback != null) {
                    pendingCallback.onReleasePull();
                }
                pendingCallback = controller;

                getPageData().getSearchHelper().prevPage();
            }
        });

        this.resultList = recyclerView;
        recyclerView.setAdapter(this.resultAdapter = new NormalResultAdapter(this));
        recyclerView.setHasFixedSize(true);
        // Draws a CT13-high strip across the padded width under each visible child except the last
        // one. For example, five visible rows get four dividers. The color is re-read on every
        // draw, so it follows the current orientation.
        recyclerView.addItemDecoration(dividerDecoration = new RecyclerView.ItemDecoration() {
            int dividerHeight = LayoutUtils.getPxByDimens(R.dimen.CT13);
            private Paint paint = new Paint();

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

                paint.setColor(LayoutUtils.getColorById(isNotPortrait() ? R.color.divided_line_h : R.color.divided_line_v));
                final int left = parent.getPaddingLeft();
                final int right = parent.getWidth() - parent.getPaddingRight();

                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    final int top = child.getBottom() + params.bottomMargin;
                    final int bottom = top + dividerHeight;
                    if (i != childCount - 1) {
                        c.drawRect(left, top, right, bottom, paint);
                    }
                }
            }

        });


    }

    // Added only on the last page. It reserves CT8 pixels below the final adapter item and paints
    // the "no more" drawable into the strip under the last laid-out child.
    private RecyclerView.ItemDecoration bottomDecoration = new RecyclerView.ItemDecoration() {

        private NoMoreDrawable divider = new NoMoreDrawable();
        private int bottomPadding = LayoutUtils.getPxByDimens(R.dimen.CT8);
        private boolean notPortrait = isNotPortrait();

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only the adapter's final position receives the extra bottom offset; other rows keep
            // the offsets set by the superclass.
            if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                outRect.bottom = bottomPadding;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            final int N = parent.getChildCount();
            // Nothing is drawn while the list has no laid-out children.
            if (N > 0) {
                View child = parent.getChildAt(N - 1);
                Rect bounds = new Rect();
                bounds.left = parent.getLeft();
                bounds.right = parent.getRight();
                bounds.top = child.getBottom();
                bounds.bottom = bounds.top + bottomPadding;
                divider.setBounds(bounds);
                divider.setTextColor(LayoutUtils.getColorById(isNotPortrait() ? R.color.FC7 : R.color.BC22));
                divider.draw(c);
            }
        }
    };

    // The parameter slideOffset shadows the field; this.slideOffset is the pixel distance. Below
    // the anchor, the content is shifted by the full distance. Above it, the shift shrinks
    // linearly to zero at 1.0. For example, with an anchor of 0.5 and an offset of 0.75, the
    // factor is 1 - 0.25/0.5 = 0.5, so the shift is half the distance.
    private void applySlideOffset(View filterContent, float slideOffset, float anchorOffset) {
        if (filterContent != null) {
            filterContent.setTranslationY(slideOffset < anchorOffset ?
                    this.slideOffset : this.slideOffset * (1.0f - (slideOffset - anchorOffset) / (1.0f - anchorOffset)));
            ViewGroup.LayoutParams layoutParams = filterContent.getLayoutParams();
            // At 0.2 or below, the filter content takes no height; above that it gets
            // expandedHeight.
            if (slideOffset <= 0.2f) {
                layoutParams.height = 0;
            } else {
                layoutParams.height = expandedHeight;
            }
            filterContent.setLayoutParams(layoutParams);
        }
    }

    private PanelSlideListener slideListener = new PanelSlideListener() {
        // Anchor fraction from the last onPanelSlide. onPanelStateChanged reuses it, and it is 0
        // until the first slide.
        float ratio;

        @Override
        public void onPanelSlide(float anchorOffset, float anchorCenter) {
            // Converts the pixel anchor into a fraction. For example, an anchorCenter of 600 and a
            // slideOffset of 150 give (600 - 150) / 600 = 0.75.
            ratio = (anchorCenter - slideOffset) / anchorCenter;
            applySlideOffset(filterView.getContentView(), anchorOffset, ratio);
        }

        @Override
        public void onPanelStateChanged(int oldState, int newState) {
            // -1 marks states other than 1, 2 and 3; those leave the filter content as it is.
            // State 3 maps to 1.0, state 1 to 0, and state 2 to the helper's anchor point.
            float target = -1f;
            switch (newState) {
                case 3:
                    target = 1.0f;
                    break;
                case 1:
                    target = 0f;
                    break;
                case 2:
                    target = bubbleManager.getAnchorPoint();
                    break;
            }
            if (target != -1f) {
                applySlideOffset(filterView.getContentView(), target, ratio);
            }
        }
    };

    // Applies orientation-dependent text color, text size, loading icon and arrow icons to both
    // pull drawables. Margin, icon size and bottom padding are the same in both orientations. Both
    // drawables share the same loading Drawable instance.
    private void applyResources() {
        final int colorId = LayoutUtils.getColorById(isNotPortrait()?R.color.FC7:R.color.FC32);
        pullDrawable.setTextColor(colorId);
        pushDrawable.setTextColor(colorId);

        final int radius = LayoutUtils.getPxByDimens(isNotPortrait()? R.dimen.F15:R.dimen.F1);
        pullDrawable.setTextSize(radius);
        pushDrawable.setTextSize(radius);

        Drawable loading = GlobalUtil.getResources().getDrawable(isNotPortrait() ? R.drawable.icon_search_list_page_loading_land : R.drawable.icon_search_list_page_loading);
        pullDrawable.setLoadingDrawable(loading);
        pushDrawable.setLoadingDrawable(loading);

        Drawable down = GlobalUtil.getResources().getDrawable(isNotPortrait() ? R.drawable.icon_search_list_page_down_land : R.drawable.icon_search_list_page_down);
        pullDrawable.setContentDrawable(down);

        Drawable up = GlobalUtil.getResources().getDrawable(isNotPortrait() ? R.drawable.icon_search_list_page_up_land : R.drawable.icon_search_list_page_up);
        pushDrawable.setContentDrawable(up);

        final int offset = LayoutUtils.getPxByDimens(R.dimen.OM2);
        pullDrawable.setMargin(offset);
        pushDrawable.setMargin(offset);

        final int gap = LayoutUtils.getPxByDimens(R.dimen.F15);
        pullDrawable.setSize(gap,gap);
        pushDrawable.setSize(gap,gap);

        final int padding = LayoutUtils.getPxByDimens(R.dimen.OM17);
        pullDrawable.setBottomPadding(padding);
        pushDrawable.setBottomPadding(padding);

    }

    // A View can have only one parent, and addView throws IllegalStateException otherwise, so the
    // list is detached from its previous container first.
    private void attachRecyclerView() {
        ViewUtil.removeForParent(resultList);
        searchListParent.addView(resultList);
        ((PullRecyclerView) resultList).setNotPort(isNotPortrait());

    }

    // Requires a current response. Page indices are zero-based. For example, with pageCount 3,
    // index 2 is the end, index 0 is the top, and the drawables show page 3.
    private void refreshPageState() {

        SearchHelper searchHelper = getPageData().getSearchHelper();
        int currentPageIndex = searchHelper.getCurrentPageIndex();

        int pageCount = searchHelper.getCurrentResponse().getPageNumInfo().getPageCount();

        boolean isEnd = (currentPageIndex == pageCount - 1);

        if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
            String log = " -->> pageCount = " + pageCount + ",currentPageIndex = " + currentPageIndex + ",isEnd = " + isEnd;
            Log.d(LogTag.QUERY_VIEWER, log);
            LogUtil.printConsole(log);
        }

        if (resultList instanceof PullRecyclerView) {
            ((PullRecyclerView) resultList).setEnd(isEnd);
            ((PullRecyclerView) resultList).setTop(currentPageIndex == 0);
            pullDrawable.setPage(currentPageIndex + 1);
            pushDrawable.setPage(currentPageIndex + 1);

        }
        // Removing before adding keeps at most one copy of the footer decoration, because
        // addItemDecoration does not reject duplicates.
        if (isEnd) {
            resultList.removeItemDecoration(bottomDecoration);
            resultList.addItemDecoration(bottomDecoration);
        } else {
            resultList.removeItemDecoration(bottomDecoration);
        }
    }


    // Whether the list animates depends on the mode returned by resultAdapter.refresh(): only mode
    // 1 animates. The scroll to the first row is posted to the handler, so it runs after this call
    // has returned.
    private void playListAnimation(boolean isPushPull) {
        int updateMode = resultAdapter.refresh();

        if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
            String log = " -->> updateMode = " + updateMode;
            Log.d(LogTag.PAGE_PULL, log);
            LogUtil.printConsole(log);
        }

        Animation anim = isPushPull ? bottomInAnimation : topInAnimation;
        if (updateMode == 1) {
            resultList.startAnimation(anim);
        }
        GlobalUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                resultList.scrollToPosition(0);
            }
        });

    }

    // Builds the portrait panel setup: collapsedView is the header, CT48 is the anchor top, the
    // list is the drag view and state 2 is the initial state.
    private SlidingPanelConfig createSlidingHelper() {
        final SlidingPanelConfig slidingPanelConfig = new SlidingPanelConfig();
        slidingPanelConfig.setHeaderView(collapsedView);
        slidingPanelConfig.setAnchorTop(LayoutUtils.getPxByDimens(R.dimen.CT48));
        slidingPanelConfig.setDragView(resultList);
        slidingPanelConfig.setPanelInitState(2);
        final ScrollOffsetProvider scrollOffsetProvider = new ScrollOffsetProvider() {

            @Override
            public int getScrollOffset(View available, boolean floor) {
                SearchHelper searchHelper = getPageData().getSearchHelper();
                int currentPage = searchHelper.getCurrentPageIndex();

                final RecyclerView list = resultList;
                LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
                final int firstItemIndex = layoutManager.findFirstCompletelyVisibleItemPosition();

                if (Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
                    String log = " -->> viewhelper : currentPage = " + currentPage + ",firstItem = " + firstItemIndex + ",itemViewType = " + resultList.getAdapter().getItemViewType(0);
                    Log.d(LogTag.PAGE_PULL, log);
                    LogUtil.printConsole(log);
                }

                // Sum of the page index and the first fully visible position. On page 0 with the
                // top row fully visible this is 0. findFirstCompletelyVisibleItemPosition returns
                // -1 when no row is fully visible.
                return currentPage + firstItemIndex;
            }
        };
        slidingPanelConfig.setScrollCalculator(scrollOffsetProvider);
        slidingPanelConfig.setPanelListener(slideListener);
        return slidingPanelConfig;
    }

    public int getSlideOffset() {
        return slideOffset;
    }

    // The null check covers triggers that arrive before setupRecyclerView has created the adapter.
    @PageTrigger(2131230832)
    public void updateAdapterData(){
        if (null != resultAdapter) {
            resultAdapter.clickItemAt(WeLinkNaviManager.InstanceHolder.INSTANCE.getChosenItemIndex());
        }
    }

    public void setPanelView(View panelView) {
        this.panelView = panelView;
    }

    public void setSecondaryView(View secondaryView) {
        this.secondaryView = secondaryView;
    }

    // Passes position 0 in portrait and the controller's focus index in landscape. Needs
    // resultList to exist.
    public void adjustLayoutOffset(){
        int currentPageIndex = 0;
        if (isNotPortrait()) {
            currentPageIndex = SearchPoiController.getInstance().getFocusIndex();
        }
        getLayoutManager().scrollToPositionWithOffset(currentPageIndex, 0);
    }

    // Does nothing until the SearchHelper holds a response. The list and drawables are built
    // before refreshPageState or applyResources use them.
    @Override
    public void appear() {
        SearchHelper searchHelper = getPageData().getSearchHelper();
        if (searchHelper.getCurrentResponse() == null) {
            return;
        }
        if (isInitViewer()) {
            loadAnimations();
            setupRecyclerView();
        }

        if (isGoing()) {
            refreshPageState();
        }

        if (isInitView()) {
            List<SortOrFilter> sortOrFilter = getPageData().getCurrentResponse().getSortOrFilter();
            // True only when the response offers sort or filter options and the list is not in
            // RETURN mode.
            hasFilter = sortOrFilter!=null && sortOrFilter.size() > 0;
            if (getPageData().getResultListMode() == MenuMode.RETURN) {
                hasFilter = false;
            }

        }

        if (isDataChange()) {
            this.searchHelper = getPageData().getSearchHelper();
            this.searchHelper.addChangeListener(responseListener);
        }
        // On later appearances, a refresh that reports -1 is followed by a full redraw.
        if (resultAdapter.refresh() == -1 && !isInitViewer()) {
           resultAdapter.notifyDataSetChanged();
        }
        if (isInitView()) {
            getContentView().setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (isOrientationChange()) {
            filterView.dismissMask();
        }

        // A layout change restyles the drawables for the new orientation and moves the list into
        // the newly injected searchListParent.
        if (isLayoutChange()) {
            applyResources();

            attachRecyclerView();
        }
        // Paired with stopAnimation in onDisappear.
        loadingDrawable.start();

        if (isInitView() && collapsedView != null) {
            collapsedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bubbleManager.setPanelState(2);
                }
            });
        }

        // Portrait only. The POI purpose is captured when the callback is set. Without a purpose,
        // pages 1 and 2 map to secondaryView, page 3 maps to panelView, and any other page maps to
        // null. With a purpose, every page gets null.
        if (isLayoutChange() && !isNotPortrait()) {
            final SpecifyPoiPurpose purpose = getPageData().getSpecifyPoiPurpose();
            bubbleManager.setCallback(new BubbleStateController() {
                @Override
                public View getItemView(int page) {
                    if(null == purpose ) {
                        if(page == 1) {
                            return secondaryView;
                        } else if(page == 2) {
                            return secondaryView;
                        } else if(page == 3) {
                            return panelView;
                        }
                    }
                    return null;
                }

                @Override
                public int getCurrentIndex() {
                    return slideOffset;
                }

                @Override
                public Animator createShowAnimator(int mode) {
                    return null;
                }

                @Override
                public Animator createHideAnimator(int mode) {
                    return null;
                }
            });

        }


        // panelAdded is set the first time, so the panel is arranged once; later portrait layout
        // changes only reset it to state 2.
        if (!isNotPortrait()) {
            if(!panelAdded){
                bubbleManager.arrangeForAppear(createSlidingHelper());
                panelAdded = true;
            } else if(isLayoutChange()){
                bubbleManager.setPanelState(2);
            }
        }

        if(isLayoutChange() || isGoing()) {
            updateContentVisibility();
        }

        if(isLayoutChange()) {
            adjustLayoutOffset();
        }

        // When returning to this page, recenters the map through SearchPoiController.
        if (isBacking()) {
            SearchPoiController.getInstance().fitWorldCenter(0, 4, 4);
        }

        if(isGoing()){
            if (resultList != null) {
                resultList.scrollToPosition(0);
            }
        }

    }
    

    // Acts only in landscape with no bubble showing. It scrolls to the controller's focus row,
    // turns off stack-from-end and redraws every row.
    @PageTrigger(2131231215)
    public void refreshLandscapeList(){
        if(!AnnotationPanelController.InstanceHolder.INSTANCE.isBubbleShowing() && isNotPortrait()) {
            getLayoutManager().scrollToPositionWithOffset(SearchPoiController.getInstance().getFocusIndex(), 0);
            getLayoutManager().setStackFromEnd(false);
            resultAdapter.notifyDataSetChanged();
        }
    }

    // The provider is created on first use and reused for later lookups.
    @Override
    public Annotation getAnnotation(Class annotation) {
        if (annotationInjector == null) {
            annotationInjector = SearchResultListViewerAspect.aspectOf().createAnnotationProvider(this);
        }
        return annotationInjector.getAnnotation(annotation);
    }

    // injectView and injectViewToSubViewer share one lazily created listener.
    @Override
    public void injectView() {
        if (viewInjector == null) {
            viewInjector = SearchResultListViewerAspect.aspectOf().createViewerListener(this);
        }
        viewInjector.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (viewInjector == null) {
            viewInjector = SearchResultListViewerAspect.aspectOf().createViewerListener(this);
        }
        viewInjector.injectViewToSubViewer();

    }

    // Lets the panel helper reach this viewer once it is attached.
    @Override
    public void onAttach() {
        super.onAttach();
        bubbleManager.setViewer(this);
    }

    @Override
    public boolean onBackPressed() {
        return filterView.onBackPressed();
    }

    @Override
    public void onDisappear() {
        super.onDisappear();
        loadingDrawable.stopAnimation();
    }

    // Has an effect only in portrait, where the content and its header are shown or hidden
    // together depending on the bubble.
    @PageTrigger(2131231215)
    public void updateContentVisibility() {
        if(!isNotPortrait()) {
            if(annotationPanelController.isBubbleShowing()) {
                getContentView().setVisibility(View.GONE);
                collapsedView.setVisibility(View.GONE);
            } else {
                getContentView().setVisibility(View.VISIBLE);
                collapsedView.setVisibility(View.VISIBLE);
            }
        }
    }

    // The cast assumes a LinearLayoutManager, and resultList is null until setupRecyclerView has
    // run.
    public LinearLayoutManager getLayoutManager() {
        return (LinearLayoutManager) resultList.getLayoutManager();
    }

    public RecyclerView getRecyclerView(){
        return resultList;
    }

    public MenuMode getMenuMode() {
        return getPageData().getResultListMode();
    }

    public class ResponseListener implements Listener.GenericListener<SearchHelper.ResponseEvent> {
        @Override
        public void onEvent(SearchHelper.ResponseEvent event) {
            handleResponse(event.getResponse());
        }

        /**
         * The loading dialog is dismissed even if the viewer is not appeared or attached. After
         * that, the response either goes back to the calling page or refreshes the list.
         */
        public void handleResponse(NormalQueryResponse response){
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, " -->> 监听器2已经调用了");
            }

            LoadingDialogManager.dismiss();

            if (!isAppeared()) {
                return;
            }
            if (!isAttached()) {
                return;
            }

            /* 假如搜索结果只有一个，则将返回模式的数据返回*/
            if (getMenuMode() == MenuMode.RETURN
                    && response.getPois() != null
                    && response.getPois().size() == 1) {
                // The route page's data carries the single POI and the caller's purpose back as an
                // OK result before the page goes back.
                RoutePlanPage routePage = new RoutePlanPage();
                BasePage basePage = getPage();
                if (basePage instanceof AbsSearchPage) {

                    AbsSearchPage page = (AbsSearchPage) basePage;
                    RoutePlanPage.RoutePlanData pageData = routePage.getPageData();
                    pageData.setSpecifyPoiPurpose(page.getPageData().getSpecifyPoiPurpose());
                    Poi poi = response.getPois().get(0);
                    pageData.setPoiReturn(poi);
                    pageData.setAutoNavi(0);
                    getPage().setResult(Activity.RESULT_OK, pageData);
                    PageManager.back();
                    return;
                }
            }
            //如果返回districtswap对象，说明是行政区
            if (response.getDistrictSwap() != null) {
                // Outside RETURN mode a district response opens the city on the map and stops
                // here.
                if (getPageData().getResultListMode() != MenuMode.RETURN) {
                    SearchController.InstanceHolder.INSTANCE.goToMapCity(response);
                    return;
                } else {
                    // In RETURN mode the district becomes a one-element POI list. If the page data
                    // is not SearchPageData, that list is shown as an ordinary result.
                    ArrayList<Poi> poiList = new ArrayList<>();
                    poiList.add(SearchController.convertDistrictToPoi(response.getDistrictSwap()));
                    response.setPois(poiList);

                    /*兼容返回,poi回传*/
                    BasePage basePage = getPage();
                    PageData pageData = basePage.getPageData();
                    if (pageData instanceof SearchPageData) {
                        if (response.getPois() != null && response.getPois().size() != 0) {
                            ((SearchPageData) pageData).setPoiReturn(response.getPois().get(0));
                            basePage.setResult(Activity.RESULT_OK, pageData);
                            PageManager.back();
                            return;
                        }
                    }
                }
            }
            // Cleared after release so the next pull does not release it a second time.
            if (pendingCallback != null) {
                pendingCallback.onReleasePull();
                pendingCallback = null;
            }
            playListAnimation(footLoading);
            refreshPageState();
        }
    }

    @Override
    public SearchPageData getPageData() {
        return (SearchPageData) super.getPageData();
    }

    public SlidingPanelHelper getBubbleManager() {
        return bubbleManager;
    }
}

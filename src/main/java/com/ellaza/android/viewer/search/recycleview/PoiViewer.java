/*
 * Binds one group of search-result POIs to a PoiItemView row and reacts to its clicks, its
 * expansion and the search focus. setData stores the group index, the group's POIs, the expand
 * controller and the row's own POI, builds the row's info and labels, then syncs the selected
 * look. appear wires the click listeners in its init pass and updates the layout state when layout
 * or data changes. The listeners read the fields setData stores, so a row must be bound before it
 * is clicked. After construction, PoiViewerAspect registers the viewer for panel and focus events,
 * which call onPanelOperation to resync the selection.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bitmap.ResourceBitmapCache;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.FacilityTextUtil;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.controller.SearchPoiController;
import com.ellaza.android.manager.UmengEventReporter;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.PageNumInfo;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.search.info.AddressItem;
import com.ellaza.android.viewer.search.info.BrandInfo;
import com.ellaza.android.viewer.search.info.GasStationInfo;
import com.ellaza.android.viewer.search.info.ParkingItem;
import com.ellaza.android.viewer.search.info.PoiInfo;
import com.ellaza.android.viewer.search.info.RankItem;
import com.ellaza.android.viewer.search.info.RatingPriceItem;
import com.ellaza.android.viewer.search.info.TagInfo;
import com.ellaza.android.viewer.search.recycleview.PoiItemView.OnChildClickListener;
import com.ellaza.android.viewer.search.recycleview.PoiItemView.OnExpandClickListener;
import com.ellaza.android.viewer.search.recycleview.SearchSuggestPresenter.ExpandController;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

/**
 * <ul>查询POI的展示和处理</ul>
 */
@ViewerSetting(
        layouts = {@Layout(contentViewClass = PoiItemView.class, name = "layout_portrait"),
                @Layout(name = "layout_landscape", useView = "layout_portrait")
        }
)
public class PoiViewer extends PressStateViewer implements AnnotationReader {
    /**
     * 构造过程的切入点静态信息
     */
    private static org.aspectj.lang.JoinPoint.StaticPart initializationPart;

    static {
        initJoinPoints();
    }

    /**
     * 展开组件点击之后进行的回调
     */
    private ExpandController mExpandListener;
    /**
     * 分组的下标
     */
    private int mGroupIndex;
    /**
     * 该ViewHolder所占的内容
     */
    private Poi selectedPoi;
    /**
     * 组内的其他数据
     */
    private ArrayList<Poi> pois;

    // Supplies the focus index used for selection and receives this row's POI and navigation
    // clicks.
    private SearchPoiController mPoiController;

    private AnnotationPanelController mPanelController;

    private AnnotationReader annotationProvider;


    /**
     * 是否是返回模式，主要和状态判断有关系
     *
     * @return 是否是返回模式
     */
    private boolean isReturnMode() {
        // The cast is unchecked, so the page data must be a SearchPageData whenever selection is
        // refreshed.
        return ((SearchPageData) getPageData()).getResultListMode() == MenuMode.RETURN;
    }

    /**
     * 改变选中状态
     */
    private void refreshSelection() {
        // 返回模式
        if (isReturnMode()) {
            return;
        }
        // This item is selected when the controller's focus index equals its group index.
        // The selected group is then collapsed, so setData must already have set mExpandListener.
        int cPageIndex = mPoiController.getFocusIndex();
        getContentView().setSelected(cPageIndex == mGroupIndex);
        if (cPageIndex == mGroupIndex) {
            mExpandListener.collapse(mGroupIndex);
        }
    }

    private static void initJoinPoints() {
        // Builds the constructor join point's static part, which the constructor needs; the static
        // block runs this before any constructor can use initializationPart.
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("PoiViewer.java", PoiViewer.class);
        initializationPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.search.recycleview.PoiViewer", "", "", ""), 43);
    }

    public PoiViewer() {
        // The finally block runs PoiViewerAspect's after-initialization advice whether or not the
        // body completes normally, so event registration is not skipped.
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(initializationPart, this, this);
        try {
            mPoiController = SearchPoiController.getInstance();
            mPanelController = AnnotationPanelController.InstanceHolder.INSTANCE;
            // childIndex indexes the pois list from the latest setData call, and the click is
            // reported under this row's group index.
            mChildClickListener = new OnChildClickListener() {

                @Override
                public void onChildClick(int childIndex) {
                    Poi poi = pois.get(childIndex);
                    mPoiController.poiClick(mGroupIndex, poi, true);
                }
            };
        } finally {
            PoiViewerAspect.getInstance().initializationAdvice(joinPoint);
        }
    }

    /**
     * 具体的数据绑定方法
     *
     * @param type              具体类型
     * @param groupIndex        分组的下表
     * @param selectedPoi       当前页面的poi类型
     * @param pois              poi集合
     * @param expandController  展开控制
     */
    public void setData(String type, int groupIndex, Poi selectedPoi, ArrayList<Poi> pois, ExpandController expandController) {
        this.mGroupIndex = groupIndex;
        this.pois = pois;
        this.mExpandListener = expandController;
        this.selectedPoi = selectedPoi;
        final PoiItemView item = (PoiItemView) getContentView();
        // Asks for up to 3 extra labels and builds child short names only when there are none;
        // otherwise disp stays null. Example: a hotel with two service names gives more of length
        // 2 and disp null, while type "normal" gives more as null and one short name per POI.
        String[] more = getExtraItems(type, 3);
        String[] disp = null;
        if (more == null || more.length == 0) {
            disp = buildShortNames(pois);
        }
        // The expanded flag comes from the controller, not the view, so a reused row shows its
        // group's current state.
        item.bindData(createItemView(type, more), disp, more, // 额外的描述
                expandController.isExpanded(groupIndex), "hotel".equals(type), selectedPoi.getPhoto());
        // Runs after the fields are set, so the focus comparison uses this binding's group index.
        refreshSelection();
    }


    /**
     * 更新数据的
     *
     * @param type
     * @param extras
     * @return
     */
    private @NonNull
    PoiInfo createItemView(String type, String[] extras) {
        // A switch on a null String throws NullPointerException, so a null or empty type becomes
        // "" and falls to the default branch.
        if (TextUtils.isEmpty(type)) {
            type = "";
        }
        switch (type) {
            case "brand":
                // 品牌
                return new BrandInfo(selectedPoi);
            case "pic_star_price":
                // 图文
                return new RatingPriceItem(selectedPoi);
            case "park":
                // 停车场
                return new ParkingItem(selectedPoi);
            case "gasstation":
                // 加油
                return new GasStationInfo(selectedPoi);
            case "scenicspot":// 景点
                return new TagInfo(selectedPoi);
            case "hotel":// 酒店
                return new RankItem(selectedPoi, extras);
            case "normal":
            case "chargestation":// 充电
            // Unknown types, including "", get the same AddressItem as "normal" and
            // "chargestation".
            default:
                return new AddressItem(selectedPoi);
        }
    }

    public String[] getExtraItems(String type, int limit) {
        String[] more = null;
        // Only "hotel" and "pic_star_price" yield extras. Every other type returns null, which
        // setData treats the same as an empty array.
        if ("hotel".equals(type)) {
            String faci = selectedPoi.getFaci();
            more = FacilityTextUtil.parseServiceNames(faci, limit);
        } else if ("pic_star_price".equals(type)) {
            String rec = selectedPoi.getRecommend();
            more = FacilityTextUtil.limitCsv(rec, limit);
        }
        return more;
    }

    private OnChildClickListener mChildClickListener;

    private @NonNull
    String[] buildShortNames(ArrayList<Poi> pois) {
        int size = pois.size();
        String[] disp = new String[size];
        for (int i = 0; i < disp.length; i++) {
            Poi poi = pois.get(i);
            disp[i] = poi.getSimpleName();
            // Falls back to the full name when the simple name is null or empty.
            if (TextUtils.isEmpty(disp[i])) {
                disp[i] = poi.getName();
            }
            int n = 5;
            int length = disp[i].length();
            // A name longer than 5 characters keeps only its last 5, behind "...". Example:
            // "ABCDEFGH" becomes "...DEFGH", while a 5-character name is unchanged.
            if (length > n) {
                disp[i] = "..." + disp[i].substring(length - n, length);
            }
        }
        return disp;
    }

    @Override
    public void appear() {
        final PoiItemView item = (PoiItemView) getContentView();

        // Listeners are attached only in the init pass. They read the fields at click time, so
        // they follow later setData calls.
        if (isInitViewer()) {
            item.setOnItemClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 将选中的poi数据保存在SearchController之中
                    PageData pageData = getPageData();
                    if (pageData instanceof SearchPageData) {
                        NormalQueryResponse currentResponse = ((SearchPageData) pageData).getSearchHelper().getCurrentResponse();
                        PageNumInfo pageNumInfo = currentResponse.getPageNumInfo();
                        // Absolute rank across pages. Example: page 2 with page size 10 and the
                        // POI at position 3 gives 13. indexOf returns -1 if the POI is not in the
                        // current response.
                        int index = (pageNumInfo.getPageNum() - 1) * pageNumInfo.getPageSize()
                                + currentResponse.getPois().indexOf(selectedPoi);
                        String keyWord = currentResponse.getKeyWord();
                        SearchController.InstanceHolder.INSTANCE.hitPoi(selectedPoi, keyWord, index, true);
                    }
                    // Runs even when the page data is not a SearchPageData, so the controller
                    // hears of every item click.
                    mPoiController.poiClick(mGroupIndex, selectedPoi, false);
                }
            });
            item.setOnNaviClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PageData pageData = getPageData();
                    if (pageData instanceof SearchPageData) {
                        NormalQueryResponse currentResponse = ((SearchPageData) pageData).getSearchHelper().getCurrentResponse();
                        PageNumInfo pageNumInfo = currentResponse.getPageNumInfo();
                        int index = (pageNumInfo.getPageNum() - 1) * pageNumInfo.getPageSize()
                                + currentResponse.getPois().indexOf(selectedPoi);
                        String keyWord = currentResponse.getKeyWord();
                        SearchController.InstanceHolder.INSTANCE.hitPoi(selectedPoi, keyWord, index, false);
                        UmengEventReporter.sendManualRouteCount();//手动算路统计
                        //统计收索结果点击的事件
                        UmengEventReporter.sendSearchResultEvent(mGroupIndex, currentResponse.isOnline());
                    }
                    // The statistics are sent only inside the SearchPageData branch, but
                    // normalClick runs in either case.
                    mPoiController.normalClick(selectedPoi);
                }
            });
            item.setOnChildClickListener(mChildClickListener);
            item.setOnExpandClickListener(new OnExpandClickListener() {

                @Override
                public void onExpandChanged(boolean nowExpand) {
                    boolean selected = mPoiController.getFocusIndex() == mGroupIndex;
                    // In landscape, tapping expand on a row that is not focused also focuses it,
                    // except in return mode.
                    if (!isReturnMode() && !selected && isNotPortrait()) {
                        // 横屏，直接设置推荐的点
                        mPoiController.poiClick(mGroupIndex, selectedPoi, false);
                    }

                    if (nowExpand) {// 展开列表
                        // The callback lets the controller fold this row's view back when it
                        // collapses the group. Collapsing from the row passes -1 and no callback.
                        mExpandListener.expand(mGroupIndex, new ExpandController.CollapseListener() {
                            @Override
                            public void onCollapse() {
                                // 执行展开之后的执行回调
                                ((PoiItemView) getContentView()).collapse();
                            }
                        });
                    } else {
                        mExpandListener.expand(-1, null);
                    }
                }
            });
        }
        // onlyNaviVisible is true only in NORMAL mode. The unchecked cast requires SearchPageData
        // here as well.
        if (isLayoutChange() || isDataChange()) {
            boolean landscape = isNotPortrait();
            boolean onlyNaviVisible = ((SearchPageData) getPageData()).getResultListMode() == MenuMode.NORMAL;
            item.setLayoutState(landscape, onlyNaviVisible);
        }
    }

    @Override
    public Annotation getAnnotation(Class annotation) {
        if (this.annotationProvider == null) {
            // Created on first lookup and reused. Lookups answer from PoiViewerAspect's fixed
            // default setting.
            this.annotationProvider = PoiViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return this.annotationProvider.getAnnotation(annotation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the cached bitmap for R.drawable.icon_hotel_derault when the viewer is destroyed.
        ResourceBitmapCache.removeBitmap(R.drawable.icon_hotel_derault);
    }

    /**
     * 标注面板操作或焦点变化时刷新选中状态，面板操作中气泡显示时不刷新
     */
    @PageTrigger({R.id.event_map_annotation_panel_operation, R.id.event_search_poi_focus_change})
    public void onPanelOperation() {
        if (EventManager.getInstance().isContains(R.id.event_map_annotation_panel_operation)) {
            if (!mPanelController.isBubbleShowing()) {
                refreshSelection();
            }
        } else {
            refreshSelection();
        }
    }
}

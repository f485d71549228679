/*
 * Feeds a RecyclerView of search results: zero to four header rows come first, then one row for
 * each POI on the current result page. refresh must run before the list asks for counts. It
 * compares the page data's SearchHelper with the change metrics saved last time, rebuilds the
 * header list when needed and notifies the view. View types are ItemType ordinals.
 * onCreateViewHolder builds a viewer for each type and wraps it in a holder, and onBindViewHolder
 * has SearchSuggestPresenter fill that holder, turning POI row positions into indexes in the POI
 * data set.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.android.mapbarmap.core.page.ChangeMetrics;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.viewer.search.SearchHelper;
import com.ellaza.android.viewer.search.SearchResultListViewer;

import java.util.ArrayList;
import java.util.List;

public class NormalResultAdapter extends RecyclerView.Adapter {
    /**
     * Results returned by refresh; TYPE_UNKNOWN means nothing was reloaded.
     */
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_HEADER = 1;

    /**
     * Source of the page data, the layout manager and the RecyclerView, and the parent that every
     * created viewer attaches to.
     */
    private SearchResultListViewer searchViewer;

    /**
     * Each constant's ordinal is used as the RecyclerView view type, and values()[viewType] maps
     * it back. Only the first four constants are ever stored as headers.
     */
    public enum ItemType {
        /** 当前城市提示 */
        CITY_SWITCH,
        /** 纠错提示 */
        CORRECT,
        /** 城市推荐 */
        CITY_SUGGEST,
        /** 城市分布 */
        CITY_DISTRIBUTE,
        /** POI item */
        POI
    }

    public NormalResultAdapter(SearchResultListViewer searchViewer) {
        this.searchViewer = searchViewer;
        viewBinder = new SearchSuggestPresenter();
    }

    /**
     * Fills each holder; refresh hands it the current SearchHelper before notifying.
     */
    private SearchSuggestPresenter viewBinder;

    /**
     * The initial capacity is values().length - 1 = 4, one slot per header kind, since POI is
     * never stored here.
     */
    private ArrayList<ItemType> itemTypes = new ArrayList<ItemType>(
            ItemType.values().length - 1);

    /**
     * 记录上一次的查询结果的变化
     * <p>
     * 用于增量更新
     **/
    private ChangeMetrics changeMetrics;
    /**
     * The helper seen by the last refresh. Item counts and POI indexes are read from it, so it
     * must be set before the list lays out.
     */
    private SearchHelper searchHelper;


    @Override
    public final int getItemViewType(int position) {
        // Example: with headers [CITY_SWITCH, CORRECT], position 1 gives CORRECT's ordinal 1, and
        // position 2 onward gives POI's ordinal 4.
        if (position < getItemTypeCount()) {
            return itemTypes.get(position).ordinal();
        } else {
            return ItemType.POI.ordinal();
        }
    }

    public void clickItemAt(int i) {
        // i counts POI rows from 1: with 2 headers, i = 1 gives adapter position 2, the first POI
        // row. An i below 1 lands on a header row, and the PoiViewerWrapper cast then fails.
        int pos = getItemTypeCount() + i - 1;
        if(Log.isLoggable(LogTag.LIGHT_NAVI,Log.DEBUG)){
            Log.i(LogTag.LIGHT_NAVI,
                    String.format("原始 item index: %s, 换算之后的 pos 为：%s",i,pos));
        }
        LinearLayoutManager layoutManager = searchViewer.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        View childAt;
        // Only rows currently on screen can be clicked. Other rows have no view, so a debug toast
        // is shown instead.
        if (pos >= firstVisiblePosition
                && pos <= lastVisiblePosition) {
            childAt = layoutManager.findViewByPosition(pos);
            PoiViewerWrapper childViewHolder = (PoiViewerWrapper)
                    searchViewer.getRecyclerView().getChildViewHolder(childAt);
            childViewHolder.itemView.performClick();
        } else {
            DebugToast.showDebugToastNow("尚不支持翻页功能");
        }
    }

    /**
     * 刷新列表数据
     * <p>
     * 结果发生重大变化时返回 {@link #TYPE_DEFAULT}，页数变化时返回 {@link #TYPE_HEADER}，
     * 否则返回 {@link #TYPE_UNKNOWN}
     */
    public int refresh() {
        SearchHelper currentSearcher = searchViewer.getPageData().getSearchHelper();
        int changeType;
        // A tremendous change rebuilds everything; any other change is treated as a possible page
        // change.
        if (currentSearcher.isTremendousChange(changeMetrics)) {
            changeType = TYPE_DEFAULT;
        } else {
            changeType = TYPE_HEADER;
        }

        int resultType = TYPE_UNKNOWN;
        // && binds tighter than ||, so headers are rebuilt on a tremendous change, or when the
        // page changed and is now page 0. Example: paging back to page 0 without a tremendous
        // change rebuilds the headers and returns TYPE_HEADER.
        if (changeType == TYPE_DEFAULT || currentSearcher.isPageNumChange(changeMetrics)
                && currentSearcher.getCurrentPageIndex() == 0) {
            resultType = changeType;
            itemTypes.clear();
            // Headers are added in this fixed order, each only if its data is non-null and
            // non-empty.
            if (currentSearcher.getCurrentDistrict() != null) {
                itemTypes.add(ItemType.CITY_SWITCH);
            }
            List<String> corrections = currentSearcher.getCorrections();
            if (corrections != null && corrections.size() != 0) {
                itemTypes.add(ItemType.CORRECT);
            }
            List<SimpleCity> suggestCities = currentSearcher.getSuggestCities();
            if (suggestCities != null && suggestCities.size() != 0) {
                itemTypes.add(ItemType.CITY_SUGGEST);
            }
            List<CityDistribution> distributions = currentSearcher.getDistributions();
            if (distributions != null && distributions.size() != 0) {
                itemTypes.add(ItemType.CITY_DISTRIBUTE);
            }
            viewBinder.setSearchHelper(currentSearcher);
            notifyDataSetChanged();

        } else if (currentSearcher.isPageNumChange(changeMetrics)) {
            //loadmore
            itemTypes.clear();
            // Reached on a move to any page other than 0. The headers are dropped, so later pages
            // show POI rows only.
            viewBinder.setSearchHelper(currentSearcher);
            notifyDataSetChanged();
            resultType = TYPE_HEADER;
        }

        // Saved on every call, even when nothing was reloaded, so the next refresh compares
        // against this state.
        searchHelper = currentSearcher;
        changeMetrics = currentSearcher.getChangeMetrics();
        return resultType;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below assume onCreateViewHolder built the holder for this same type.
        ItemType itemType = ItemType.values()[getItemViewType(position)];
        switch (itemType) {
            case CITY_SWITCH:
                viewBinder.showOldCityHint((
                        CitySwitchViewHolder) holder);
                break;
            case CORRECT:
                viewBinder.showCorrections((CorrectViewHolder) holder);
                break;
            case CITY_SUGGEST:
                viewBinder.showCityDistribution((CitySuggestViewHolder) holder);
                break;
            case CITY_DISTRIBUTE:
                viewBinder.showDistributions(
                        (CityDistributeViewHolder) holder);
                break;
            case POI:
                viewBinder.bindPoiItem(getPoiPosition(position),
                        (PoiViewerWrapper) holder);
                break;
        }
        /* 告诉 ItemViewHolder 我们已经 bind 到布局上 */
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder)holder).onPullTriggered();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        RecyclerView.ViewHolder holder = null;
        // An out-of-range view type throws ArrayIndexOutOfBoundsException. The three middle header
        // kinds all build a CorrectViewer. Each viewer is attached to searchViewer before it is
        // wrapped.
        switch (ItemType.values()[viewType]) {
            case CITY_SWITCH:
                CurrentCityViewer currentCityViewer = new CurrentCityViewer();
                currentCityViewer.useByCreate(searchViewer, null);
                holder = new CitySwitchViewHolder(currentCityViewer);
                break;
            case CORRECT:
                CorrectViewer correctViewer = new CorrectViewer();
                correctViewer.useByCreate(searchViewer, null);
                holder = new CorrectViewHolder(correctViewer);
                break;
            case CITY_SUGGEST:
                correctViewer = new CorrectViewer();
                correctViewer.useByCreate(searchViewer, null);
                holder = new CitySuggestViewHolder(correctViewer);
                break;
            case CITY_DISTRIBUTE:
                correctViewer = new CorrectViewer();
                correctViewer.useByCreate(searchViewer, null);
                holder = new CityDistributeViewHolder(correctViewer);
                break;
            case POI:
                PoiViewer poiViewer = new PoiViewer();
                poiViewer.useByCreate(searchViewer, null);
                holder = new PoiViewerWrapper(poiViewer);
                break;
        }
        return holder;
    }

    @Override
    public final int getItemCount() {
        // Throws NullPointerException if called before the first refresh, because searchHelper is
        // still null.
        return getItemTypeCount() + searchHelper.getCurrentPagePoiCount();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Balances the onPullTriggered call made at bind time for ItemViewHolder rows.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder)holder).onPushTriggered();
        }
    }

    private int getItemTypeCount() {
        return itemTypes.size();
    }

    /**
     * 将 Item 的 position 换算为 poi 数据集里的 index
     *
     * @param itemPosition Item 的 position
     * @return 在 poi 数据集里的 index
     */
    private int getPoiPosition(int itemPosition) {
        // Example: with 2 headers, 20 rows per page and page index 1, item position 5 maps to 5 -
        // 2 + 20 * 1 = 23.
        return itemPosition - getItemTypeCount() + searchHelper.getPageRow() *
                searchHelper.getCurrentPageIndex();
    }
}

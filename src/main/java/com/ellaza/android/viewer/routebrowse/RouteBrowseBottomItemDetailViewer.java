/*
 * Shows the current route as a RecyclerView list of segment rows built from the navigation
 * controller's route info. Each row holds a turn icon, road name, length, traffic-light count and
 * nested sub-step rows. appear calls refreshDetail, which rebuilds the rows only when the route
 * base differs from the last one seen or the route state is 2 or lower, and then sets the state to
 * 3. The adapter is created on the first appearance with those rows. Annotation lookups and view
 * injection are delegated to objects from RouteBrowseBottomItemDetailViewerAspect, each created on
 * first use.
 */
package com.ellaza.android.viewer.routebrowse;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.util.TurnIconMapper;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteDetailItem;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

@ViewerSetting(layoutIds = {
        R.layout.lay_route_detail, R.layout.lay_route_detail_land})
public class RouteBrowseBottomItemDetailViewer extends ViewerBase
        implements AnnotationReader, InjectViewListener {

    // Filled by view injection from the layout; appear uses it directly on the first appearance,
    // while scrollToTop tolerates null.
    @FieldId(R.id.id_route_detail)
    RecyclerView detailList;

    // Route base from the last rebuild, compared by reference in refreshDetail to skip rebuilding
    // the same route.
    private RouteBase route;
    private List<RouteItem> items;
    private RouteBrowseBottomAdapter adapter;
    private AnnotationReader annotationProvider;
    private InjectViewListener injectViewListener;
    private static final String[] directionLabels = {"直行", "走"};
    private static final String[] overpassLabels = {"轮渡", "地下通道", "天桥", "过桥", "过马路", "走阶梯"};
    private static final String crossingLabel = "人行横道";

    private String toLabel(RouteInfo2.RouteSectionInfo entry) {
        return entry.getInfo();
    }

    /**
     * 构建路线中的所有路段数据
     */
    private List<RouteItem> buildItems() {
        // Copies the controller's detail item references into a local list before walking them.
        ArrayList<RouteDetailItem> detailItems = new ArrayList<>();
        detailItems.addAll(NaviController.InstanceHolder.instance.getRouteInfo().getDetailItems());
        int routeCount = detailItems.size();
        List<RouteItem> items = new ArrayList<>();
        boolean isFirst;
        boolean isLast;
        String roadName = "";
        // Not reset per segment, so sub-step indexes run across the whole route: with two
        // sub-steps in the first segment and three in the second, they get 0–1 and 2–4.
        int subIndex = 0;
        for (int i = 0; i < routeCount; i++) {
            RouteDetailItem detailItem = detailItems.get(i);
            isFirst = false;
            isLast = false;
            RouteItem item = new RouteItem();
            // Every branch takes the item's own road name; only the first and last flags differ.
            // With a single element, only the first branch runs, so that item is marked first but
            // not last.
            if (i == 0) {
                isFirst = true;
                roadName = detailItem.roadName;
            } else if (i > 0 && i < routeCount - 1) {
                isFirst = false;
                roadName = detailItem.roadName;
            } else if (i == routeCount - 1) {
                isLast = true;
                isFirst = false;
                roadName = detailItem.roadName;
            }
            item.setRoadName(roadName);
            // The same small icon id is stored as both iconResId and iconId.
            int smallIconId = TurnIconMapper.getSmallTurnIcon(detailItem.iconId);
            item.setIconResId(smallIconId);
            item.setIconId(smallIconId);
            item.setFirst(isFirst);
            item.setLast(isLast);
            item.setLength(detailItem.length);
            // A null sub-item array counts as zero, and the item keeps its default empty sub-item
            // list.
            item.setSubItemCount(detailItem.subRouteDescriptionItems == null ? 0 : detailItem.subRouteDescriptionItems.length);
            item.setTrafficLightCount(detailItem.trafficLightNumber);
            RouteDetailItem[] subItems = detailItem.subRouteDescriptionItems;
            if (subItems != null) {
                List<RouteSubItem> sItems = new ArrayList<>();
                for (int j = 0; j < subItems.length; j++) {
                    RouteSubItem sItem = new RouteSubItem();
                    RouteDetailItem subItem = subItems[j];
                    int smallSubIconId = TurnIconMapper.getSmallTurnIcon(subItem.iconId);
                    sItem.setIconId(smallSubIconId);
                    sItem.setIconResId(smallSubIconId);
                    sItem.setDescription(subItem.description);
                    sItem.setIndex(subIndex);
                    subIndex++;
                    sItems.add(sItem);
                }
                item.setSubItems(sItems);
            }
            items.add(item);
        }
        return items;
    }

    private void scrollToTop() {
        if (detailList != null) {
            detailList.smoothScrollToPosition(0);
        }
    }

    // refreshDetail runs before the adapter exists on the first appearance, so the new adapter
    // starts with the fresh rows. Later appearances only notify the adapter when the view has
    // changed.
    @Override
    public void appear() {
        refreshDetail();
        if (isInitViewer()) {
            detailList.setLayoutManager(new LinearLayoutManager(GlobalUtil.getContext()));
            adapter = new RouteBrowseBottomAdapter(isNotPortrait(), items);
            detailList.setAdapter(adapter);
        }
        if (!isInitViewer() && isViewChange()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public Annotation getAnnotation(Class cls) {
        if (annotationProvider == null) {
            annotationProvider = RouteBrowseBottomItemDetailViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(cls);
    }

    // Returns without effect when there is no route info. For the same route base with a state
    // above 2 (for example 4), it only resets the state to 3 and scrolls up. A new route, or a
    // state of 2 or lower, rebuilds all rows.
    public void refreshDetail() {
        RouteInfo2 routeInfo = NaviController.InstanceHolder.instance.getRouteInfo();
        if (routeInfo == null) {
            return;
        }

        RouteBase br = routeInfo.getRouteBase();
        if (br == route && routeInfo.getState() > 2) {
            routeInfo.setState(3);
            scrollToTop();
            return;
        }
        routeInfo.setState(3);
        route = br;
        items = buildItems();
        // The adapter is still null on the first appearance; appear then creates it with these
        // rows.
        if (adapter != null) {
            adapter.replaceItems(items);
            adapter.notifyDataSetChanged();
        }
        scrollToTop();
    }

    // Both injection methods share one lazily created listener from the aspect.
    @Override
    public void injectView() {
        if (injectViewListener == null) {
            injectViewListener = RouteBrowseBottomItemDetailViewerAspect.getInstance().createInjectViewListener(this);
        }
        injectViewListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectViewListener == null) {
            injectViewListener = RouteBrowseBottomItemDetailViewerAspect.getInstance().createInjectViewListener(this);
        }
        injectViewListener.injectViewToSubViewer();
    }

    // One sub-step row. titleType defaults to SECOND_TITLE, and buildItems sets index to the
    // step's position across the whole route.
    public static class RouteSubItem {
        private String description;
        private int iconId;
        private int iconResId;
        private Type titleType = Type.SECOND_TITLE;
        private int index;

        public String getDescription() {
            return description;
        }

        public int getIconId() {
            return iconId;
        }

        public int getIconResId() {
            return iconResId;
        }

        public Type getTitleType() {
            return titleType;
        }

        public int getIndex() {
            return index;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setIconId(int iconId) {
            this.iconId = iconId;
        }

        public void setIconResId(int iconResId) {
            this.iconResId = iconResId;
        }

        public void setTitleType(Type titleType) {
            this.titleType = titleType;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    // One segment row. titleType defaults to FIRST_TITLE, subItems is an empty list rather than
    // null until replaced, and buildItems never sets selected.
    public static class RouteItem {
        private String roadName;
        private int length;
        private boolean first;
        private boolean last;
        private boolean selected;
        private List<RouteSubItem> subItems = new ArrayList<RouteSubItem>();
        private int iconResId;
        private int iconId;
        private Type titleType = Type.FIRST_TITLE;
        private int subItemCount;
        private int trafficLightCount;

        public int getSubItemCount() {
            return subItemCount;
        }

        public int getIconId() {
            return iconId;
        }

        public int getIconResId() {
            return iconResId;
        }

        public int getLength() {
            return length;
        }

        public String getRoadName() {
            return roadName;
        }

        public List<RouteSubItem> getSubItems() {
            return subItems;
        }

        public int getTrafficLightCount() {
            return trafficLightCount;
        }

        public boolean isLast() {
            return last;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isFirst() {
            return first;
        }

        public void setSubItemCount(int subItemCount) {
            this.subItemCount = subItemCount;
        }

        public void setLast(boolean last) {
            this.last = last;
        }

        public void setIconId(int iconId) {
            this.iconId = iconId;
        }

        public void setIconResId(int iconResId) {
            this.iconResId = iconResId;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public void setRoadName(String roadName) {
            this.roadName = roadName;
        }

        public void setFirst(boolean first) {
            this.first = first;
        }

        public void setSubItems(List<RouteSubItem> subItems) {
            this.subItems = subItems;
        }

        public void setTrafficLightCount(int trafficLightCount) {
            this.trafficLightCount = trafficLightCount;
        }
    }

    // Tells segment rows (FIRST_TITLE) from sub-step rows (SECOND_TITLE) through the defaults of
    // each row class.
    public enum Type {
        FIRST_TITLE, SECOND_TITLE
    }
}

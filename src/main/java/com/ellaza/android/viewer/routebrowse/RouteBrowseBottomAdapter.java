/*
 * Backs a RecyclerView listing a route's steps: top-level route items, the sub items of any
 * expanded item, and a trailing footer with a simulate-navigation button and, in portrait, a
 * feedback entry. Item rows are bare Views whose whole look comes from a background Drawable built
 * on every bind: RouteGroupDrawable for top-level items and RouteDetailDrawable for sub items.
 * Clicking a top-level row inserts or removes its sub items in the shared items list, flips its
 * selected flag and refreshes the whole list. Clicking a sub item opens a segment browse page at
 * that sub item's index. The footer always sits at position items.size(), so the list indices and
 * adapter positions match.
 */
package com.ellaza.android.viewer.routebrowse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.ellaza.android.config.ManagerPreferences;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.page.route.RouteSegmentBrowseForWalkPage;
import com.ellaza.android.page.route.RouteSegmentBrowsePage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.DeviceInfoUtil2;
import com.ellaza.android.util.DeviceUtil;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RouteBrowseBottomAdapter extends RecyclerView.Adapter {

    /**
     * View type codes. getItemViewType, onBindViewHolder and onCreateViewHolder compare against
     * the literals 100, 101 and 102 rather than these names, so any change here must be made in
     * those methods too.
     */
    private static final int TYPE_FOOTER = 100;
    private static final int TYPE_GROUP = 101;
    private static final int TYPE_DETAIL = 102;

    /**
     * Raw list that mixes RouteItem and RouteSubItem objects. The runtime class of each element
     * decides its view type. While a group is expanded, its sub items follow it directly in this
     * list. The click listeners in onBindViewHolder change the list in place.
     */
    private List items = new ArrayList();
    /**
     * Chosen once per adapter. It picks the footer layout, the dimensions, the selector
     * backgrounds and which icon id each drawable uses.
     */
    private boolean landscape;

    /**
     * Copies the element references into a new list. A null argument leaves the list empty, so
     * only the footer row is shown, or no row at all during group navigation.
     */
    public RouteBrowseBottomAdapter(boolean landscape, List<RouteBrowseBottomItemDetailViewer.RouteItem> routeItems) {
        this.landscape = landscape;
        this.items.clear();
        if (null != routeItems) {
            this.items.addAll(routeItems);
        }
    }

    /**
     * Gathers location, route end points and routing preferences into one JSON object, hands it to
     * the feedback SDK, then opens the feedback screen. Only the portrait footer's feedback entry
     * calls this.
     */
    private void reportRouteIssue() {
        JsonObjectBuilder extInfo = JsonObjectBuilder.create();
        Poi location = LocationController.InstanceHolder.INSTANCE.getLastLocation();
        // The location fields, including the problem-type label, are added only when a last known
        // location exists. Without one, only route info and strategy are sent.
        if (null != location) {
            extInfo.put("问题类型", "路线规划");
            extInfo.put("定位城市", location.getCity());
            extInfo.put("imei", DeviceInfoUtil2.getDeviceId());
            extInfo.put("定位经纬度", location.getLat() + "," + location.getLon());
        }

        // The start and end blocks are each skipped when that POI is null. The route-info object
        // is still attached, possibly empty.
        RoutePoisInfo poisInfo = NaviManager.getInstance().getRoutePoisInfo();
        JsonObjectBuilder routeInfo = JsonObjectBuilder.create();
        Poi startPoi = poisInfo.getStartPoi();
        if (null != startPoi) {
            routeInfo.put("起点名称", startPoi.getName());
            routeInfo.put("起点城市", startPoi.getCity());
            routeInfo.put("起点经纬度", startPoi.getLat() + "," + startPoi.getLon());
        }

        Poi endPoi = poisInfo.getEndPoi();
        if (null != endPoi) {
            routeInfo.put("终点名称", endPoi.getName());
            routeInfo.put("终点城市", endPoi.getCity());
            routeInfo.put("终点经纬度", endPoi.getLat() + "," + endPoi.getLon());
        }

        extInfo.put("路线信息", routeInfo.build());
        extInfo.put("规划方式", this.buildStrategyText());
        // The extra info is set before the feedback activity opens, so the screen being opened can
        // carry the data.
        FeedbackAPI.setAppExtInfo(extInfo.build());
        FeedbackAPI.openFeedbackActivity();
    }

    /**
     * Joins one label for each enabled routing preference, in a fixed order. For example, with
     * avoid-highway and avoid-toll on and the other two off, the result is "避让高速/少收费". With all
     * four off, it is an empty string.
     */
    private String buildStrategyText() {
        StringBuilder text = new StringBuilder();
        boolean avoidHighway = ManagerPreferences.avoidHighway.get();
        boolean avoidToll = ManagerPreferences.avoidToll.get();
        boolean avoidTmc = ManagerPreferences.avoidTmc.get();
        boolean preferHighway = ManagerPreferences.highwayState.get();
        if (avoidHighway) {
            text.append("避让高速");
        }

        if (avoidToll) {
            text.append("/少收费");
        }

        if (avoidTmc) {
            text.append("/避让拥堵");
        }

        if (preferHighway) {
            text.append("/高速优先");
        }

        return text.toString();
    }

    /**
     * Swaps the contents for new top-level items and drops any expanded sub items. The routeItems
     * argument must not be null. No notify method is called here, so the caller must refresh the
     * RecyclerView afterwards.
     */
    public void replaceItems(List<RouteBrowseBottomItemDetailViewer.RouteItem> routeItems) {
        this.items.clear();
        this.items.addAll(routeItems);
    }

    /**
     * 组队导航时不显示底部栏
     */
    @Override
    public int getItemCount() {
        // One extra slot for the footer. Its position equals items.size().
        return this.items.size() + (NaviStatus.GROUP_NAVI.isActive() ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the position just past the last item. During group navigation,
        // getItemCount stops before this index, so it is never requested.
        if (position == this.items.size()) {
            return 100;
        } else {
            // Top-level RouteItem objects map to 101. Anything else in the list is treated as a
            // RouteSubItem (102), and onBindViewHolder casts it that way.
            return this.items.get(position) instanceof RouteBrowseBottomItemDetailViewer.RouteItem ? 101 : 102;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own type is used, and it matches what getItemViewType returned for this
        // position when the holder was created or rebound.
        int viewType = holder.getItemViewType();
        if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
            StringBuilder message = new StringBuilder();
            message.append(" -->> , this = ");
            message.append(this);
            message.append(", ");
            message.append("onBindViewHolder");
            message.append(" = , ");
            message.append("position");
            message.append(" = ");
            message.append(position);
            message.append(", ");
            message.append("type");
            message.append(" = ");
            message.append(viewType);
            Log.i(LogTag.ROUTE, message.toString());
        }

        // The footer is fully set up in onCreateViewHolder, so binding has nothing to update.
        if (viewType == 100) {
            return;
        }
        if (viewType == 101) {
            final RouteBrowseBottomItemDetailViewer.RouteItem routeItem = (RouteBrowseBottomItemDetailViewer.RouteItem) this.items.get(position);
            // A fresh drawable is built on every bind, so its text and its open or closed icon
            // reflect the item's current selected state.
            Drawable background = new RouteBrowseBottomAdapter.RouteGroupDrawable(routeItem, this.landscape);
            DeviceUtil.setBackground(holder.itemView, background);
            // The captured position stays correct because every expand or collapse calls
            // notifyDataSetChanged, which rebinds all rows and replaces these listeners with ones
            // that hold the new positions.
            final int groupPosition = position;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
                        StringBuilder message = new StringBuilder();
                        message.append(" -->> , this = ");
                        message.append(this);
                        message.append(", ");
                        message.append("点击一级标题");
                        message.append(" = , ");
                        message.append("position");
                        message.append(" = ");
                        message.append(groupPosition);
                        Log.i(LogTag.ROUTE, message.toString());
                    }

                    // 展开时插入子项，收起时移除子项
                    if (!routeItem.isSelected()) {
                        // Sub items go directly after the group. For example, a group at position
                        // 2 with 3 sub items puts them at 3, 4 and 5, and every later group shifts
                        // down by 3.
                        RouteBrowseBottomAdapter.this.items.addAll(groupPosition + 1, routeItem.getSubItems());
                    } else {
                        // removeAll drops every element equal to one of this group's sub items,
                        // wherever it sits in the list.
                        RouteBrowseBottomAdapter.this.items.removeAll(routeItem.getSubItems());
                    }

                    // The flag flips after the list change, so the next bind's drawable shows the
                    // new state and the next click takes the other branch.
                    routeItem.setSelected(!routeItem.isSelected());
                    // A full refresh is needed rather than a ranged insert or remove, because
                    // every bound listener holds a captured position that the change may have
                    // shifted.
                    RouteBrowseBottomAdapter.this.notifyDataSetChanged();
                }
            });
        } else if (viewType == 102) {
            final RouteBrowseBottomItemDetailViewer.RouteSubItem subItem = (RouteBrowseBottomItemDetailViewer.RouteSubItem) this.items.get(position);
            Drawable background = new RouteBrowseBottomAdapter.RouteDetailDrawable(subItem, this.landscape);
            DeviceUtil.setBackground(holder.itemView, background);
            final int detailPosition = position;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The segment index is read from the list when the click happens and becomes
                    // the page's starting position. It is the sub item's own index, not its
                    // adapter position.
                    int segmentIndex = ((RouteBrowseBottomItemDetailViewer.RouteSubItem) RouteBrowseBottomAdapter.this.items.get(detailPosition)).getIndex();
                    if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
                        StringBuilder message = new StringBuilder();
                        message.append(" -->> , this = ");
                        message.append(this);
                        message.append(", ");
                        message.append("点击2级标题");
                        message.append(" = , ");
                        message.append("position");
                        message.append(" = ");
                        message.append(detailPosition);
                        message.append(", ");
                        message.append("virtualIndex");
                        message.append(" = ");
                        message.append(segmentIndex);
                        Log.i(LogTag.ROUTE, message.toString());
                    }

                    // Walking navigation opens the walk-specific segment page. Every other mode
                    // opens the general one. Each branch sends its own analytics event first.
                    if (NaviStatus.NAVI_WALK.isActive()) {
                        UMengAnalysis.sendEvent("walk_route", "步行_分段浏览");
                        RouteSegmentBrowseForWalkPage page = new RouteSegmentBrowseForWalkPage();
                        page.getPageData().setPosition(segmentIndex);
                        PageManager.go(page);
                    } else {
                        UMengAnalysis.sendEvent("route", "分段浏览");
                        RouteSegmentBrowsePage page = new RouteSegmentBrowsePage();
                        page.getPageData().setPosition(segmentIndex);
                        PageManager.go(page);
                    }

                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer is set up once here, and binding leaves it untouched. The landscape flag
        // decides which controls show and which divider colours apply.
        if (viewType == 100) {
            Context context = parent.getContext();
            View footerView = LayoutInflater.from(context).inflate(R.layout.lay_route_detail_footer, parent, false);
            TextView simulateNaviView = (TextView) footerView.findViewById(R.id.id_route_bottom_footer_simulate_navi);
            simulateNaviView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NaviController.InstanceHolder.INSTANCE.startSimulateNavi();
                }
            });
            View feedErrorView = footerView.findViewById(R.id.id_route_bottom_footer_simulate_feed_error);
            final View middleDivider = footerView.findViewById(R.id.id_middle_divider);
            View topDivider = footerView.findViewById(R.id.id_top_divider);
            View bottomDivider = footerView.findViewById(R.id.id_bottom_divider);
            int color;
            Drawable simulateIcon;
            // Landscape shows only the simulate button, with no icon, and uses the horizontal
            // divider colour for the top and bottom lines.
            if (this.landscape) {
                middleDivider.setVisibility(View.GONE);
                feedErrorView.setVisibility(View.GONE);
                simulateNaviView.setCompoundDrawables(null, null, null, null);
                color = LayoutUtils.getColorById(R.color.divided_line_h);
                topDivider.setBackgroundColor(color);
                color = LayoutUtils.getColorById(R.color.divided_line_h);
                bottomDivider.setBackgroundColor(color);
            } else {
                middleDivider.setVisibility(View.VISIBLE);
                feedErrorView.setVisibility(View.VISIBLE);
                simulateIcon = ContextCompat.getDrawable(GlobalUtil.getContext(), R.drawable.icon_simulate);
                // setCompoundDrawables draws a drawable at its current bounds, so the bounds are
                // set to the intrinsic size first. Otherwise the icon would have empty bounds and
                // not show.
                simulateIcon.setBounds(0, 0, simulateIcon.getIntrinsicWidth(), simulateIcon.getIntrinsicHeight());
                simulateNaviView.setCompoundDrawables(simulateIcon, null, null, null);
                color = LayoutUtils.getColorById(R.color.divided_line_v);
                middleDivider.setBackgroundColor(color);
                color = LayoutUtils.getColorById(R.color.divided_line_v_ccc);
                topDivider.setBackgroundColor(color);
                color = LayoutUtils.getColorById(R.color.divided_line_v_ccc);
                bottomDivider.setBackgroundColor(color);
                // The feedback click is wired only in portrait, the only orientation where that
                // view is visible.
                feedErrorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RouteBrowseBottomAdapter.this.reportRouteIssue();
                    }
                });
            }

            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
            // wrap the view.
            return new RecyclerView.ViewHolder(footerView) {
            };
        } else {
            // Item rows are bare Views with no children. When the list measures such a View with
            // wrap-content height, it falls back to its background's minimum height, which a
            // Drawable takes from getIntrinsicHeight. So the drawable set at bind time sizes the
            // row.
            Context context = GlobalUtil.getContext();
            View itemView = new View(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);
            return new RecyclerView.ViewHolder(itemView) {
            };
        }
    }

    /**
     * Draws one sub-item row: a state-aware selector background, then the item's icon centred
     * vertically, then its description laid out to a fixed width to the right of the icon.
     */
    private static class RouteDetailDrawable extends SimpleDrawable {

        /**
         * Matches "行驶" followed by a whole or decimal number and the unit 米 or 公里, for example
         * "行驶12.5公里".
         */
        private static final Pattern DISTANCE_PATTERN = Pattern.compile("行驶\\d+(\\.\\d+)?(米|(公里))");
        private boolean landscape;
        private RouteBrowseBottomItemDetailViewer.RouteSubItem item;
        /**
         * 文本框宽
         */
        private int textWidth;
        /**
         * 文本框左上角坐标
         */
        private Point textOrigin;
        /**
         * 文本大小
         */
        private int textSize;

        /**
         * 文本颜色
         */
        private int textColor;
        /**
         * 文本上方占用空间
         */
        private int topPadding;
        /**
         * 文本下方占用空间
         */
        private int bottomPadding;
        /**
         * item图标的尺寸
         */
        private int iconHeight;
        /**
         * item图标距左侧距离
         */
        private int iconLeft;
        /**
         * The gap between the icon and the text. It also offsets the text origin in initDimens.
         */
        private int gapSpacing;
        /**
         * Width kept free at the right of the row. It is only subtracted from textWidth, and
         * nothing is drawn there.
         */
        private int iconWidth;
        private TextPaint textPaint;
        private AutoSizeTextLayout textLayout;
        private AutoSizeTextLayout.TextSettings textBuilder;
        /**
         * icon所占宽度像素
         */
        private int iconSpan;
        /**
         * SimpleDrawable宽
         */
        private int boundsWidth;
        /**
         * SimpleDrawable高
         */
        private int boundsHeight;
        private int centerY;
        private float spaceWidth;

        /**
         * initDimens must run before initTextPaint, because the paint reads the textColor and
         * textSize set there. The text layout is then built once from the description at
         * textWidth, and its height fixes getIntrinsicHeight.
         */
        public RouteDetailDrawable(RouteBrowseBottomItemDetailViewer.RouteSubItem item, boolean landscape) {
            this.spaceWidth = LayoutUtils.getPxByDimens(R.dimen.space_1);
            this.item = item;
            this.landscape = landscape;
            this.initDimens();
            this.initTextPaint();
            this.textBuilder = new AutoSizeTextLayout.TextSettings(this.textPaint);
            this.textBuilder.setOuterWidth(this.textWidth);
            this.textBuilder.appendText(item.getDescription()).setTextSize(this.textSize);
            this.textLayout = new AutoSizeTextLayout(this.textBuilder);
        }

        /**
         * The selector is taken again on each draw and given this drawable's bounds and state, so
         * its pressed look follows the host view's state.
         */
        private void drawBackground(Canvas canvas) {
            Context context = GlobalUtil.getContext();
            Drawable background;
            if (this.landscape) {
                background = ContextCompat.getDrawable(context, R.drawable.route_item_detail_land_selector);
            } else {
                background = ContextCompat.getDrawable(context, R.drawable.route_item_detail_selector);
            }

            background.setBounds(this.getBounds());
            background.setState(this.getState());
            background.draw(canvas);
        }

        private void drawText(Canvas canvas) {
            this.textLayout.setAlignReferencePoint(this.textOrigin);
            this.textLayout.drawLayout(canvas);
        }

        /**
         * Centres the icon vertically using the cached bounds height. For example, a bounds height
         * of 60 and an icon height of 32 give top 14, so the icon spans 14 to 46, from iconLeft to
         * iconLeft plus iconSpan.
         */
        private void drawIcon(Canvas canvas) {
            Drawable icon = this.getIconDrawable();
            int left = this.iconLeft;
            int top = this.boundsHeight;
            int height = this.iconHeight;
            top = (top - height) / 2;
            int width = this.iconSpan;
            icon.setBounds(new Rect(left, top, width + left, top + height));
            icon.draw(canvas);
        }

        /**
         * Landscape uses the item's icon resource from getIconResId, and portrait uses the one
         * from getIconId.
         */
        private Drawable getIconDrawable() {
            Context context = GlobalUtil.getContext();
            Drawable icon;
            if (this.landscape) {
                icon = ContextCompat.getDrawable(context, this.item.getIconResId());
            } else {
                icon = ContextCompat.getDrawable(context, this.item.getIconId());
            }

            return icon;
        }

        /**
         * Maps the start offset of each pattern match to its end offset. For example, "行驶12.5公里"
         * at the start of the text gives {0: 8}. Matches never overlap, so no start offset
         * repeats.
         */
        private HashMap<Integer, Integer> findDistanceRanges(String text) {
            HashMap<Integer, Integer> ranges = new HashMap<>(16);
            Matcher matcher = DISTANCE_PATTERN.matcher(text);

            while (matcher.find()) {
                ranges.put(matcher.start(), matcher.end());
            }

            return ranges;
        }

        /**
         * Landscape takes the second entry of getScreenWH and also subtracts the common panel
         * width. Portrait uses the first entry. For example, with 1080 screen px, iconLeft 150,
         * iconSpan 48, gap 15 and iconWidth 105, textWidth is 1080 - 150 - 48 - 15 - 105 = 762.
         * The text starts at x = 150 + 48 + 15 = 213.
         */
        private void initDimens() {
            int[] screenWH = LayoutUtils.getScreenWH();
            if (this.landscape) {
                this.iconSpan = this.iconHeight = LayoutUtils.getPxByDimens(R.dimen.space_16);
                this.iconLeft = LayoutUtils.getPxByDimens(R.dimen.space_60);
                this.textSize = LayoutUtils.getPxByDimens(R.dimen.F2);
                this.textColor = LayoutUtils.getColorById(R.color.BC22);
                this.gapSpacing = LayoutUtils.getPxByDimens(R.dimen.space_5);
                this.iconWidth = LayoutUtils.getPxByDimens(R.dimen.space_79);
                this.topPadding = LayoutUtils.getPxByDimens(R.dimen.space_5);
                this.bottomPadding = LayoutUtils.getPxByDimens(R.dimen.space_5);
                this.textWidth = screenWH[1] - LayoutUtils.getPxByDimens(R.dimen.LAND_COMMON_PANEL_SPACE) - this.iconLeft - this.iconSpan - this.gapSpacing - this.iconWidth;
                this.textOrigin = new Point(this.iconLeft + this.iconSpan + this.gapSpacing, this.topPadding);
            } else {
                this.iconLeft = LayoutUtils.getPxByDimens(R.dimen.space_50);
                this.iconSpan = this.iconHeight = LayoutUtils.getPxByDimens(R.dimen.space_16);
                this.gapSpacing = LayoutUtils.getPxByDimens(R.dimen.space_5);
                this.iconWidth = LayoutUtils.getPxByDimens(R.dimen.space_35);
                this.topPadding = LayoutUtils.getPxByDimens(R.dimen.space_5);
                this.bottomPadding = LayoutUtils.getPxByDimens(R.dimen.space_5);
                this.textWidth = screenWH[0] - this.iconLeft - this.iconSpan - this.gapSpacing - this.iconWidth;
                this.textSize = LayoutUtils.getPxByDimens(R.dimen.F2);
                this.textColor = LayoutUtils.getColorById(R.color.BC22);
                this.textOrigin = new Point(this.iconLeft + this.iconSpan + this.gapSpacing, this.topPadding);
            }

        }

        private void initTextPaint() {
            // Flag 1 is Paint.ANTI_ALIAS_FLAG.
            this.textPaint = new TextPaint(1);
            this.textPaint.setColor(this.textColor);
            this.textPaint.setTextSize(this.textSize);
        }

        @Override
        public void draw(Canvas canvas) {
            // Without an item nothing is drawn, and getIntrinsicHeight reports 0. The draw order
            // puts the icon and text on top of the background.
            if (this.item == null) {
                return;
            }

            this.drawBackground(canvas);
            this.drawIcon(canvas);
            this.drawText(canvas);
        }

        @Override
        public int getIntrinsicHeight() {
            if (this.item == null) {
                return 0;
            } else {
                // Row height is the laid-out text plus the two paddings. For example, 42 px of
                // text with 15 px above and below gives 72.
                int textHeight = this.textLayout.getHeight();
                int top = this.topPadding;
                int bottom = this.bottomPadding;
                return textHeight + top + bottom;
            }
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            this.boundsWidth = bounds.width();
            this.boundsHeight = bounds.height();
            this.centerY = this.boundsHeight / 2;
        }

        @Override
        protected boolean onStateChange(int[] state) {
            this.invalidateSelf();
            return true;
        }

        @Override
        public boolean isStateful() {
            return true;
        }
    }

    /**
     * Draws one top-level row: selector background, the item's start icon, one or two lines of
     * text, an open or closed toggle when the item has sub items, and a bottom divider line. The
     * text is built once in the constructor from the current route.
     */
    private static class RouteGroupDrawable extends SimpleDrawable {

        /**
         * The same distance pattern as in RouteDetailDrawable.
         */
        private static final Pattern DISTANCE_PATTERN = Pattern.compile("行驶\\d+(\\.\\d+)?(米|(公里))");
        private boolean landscape;
        private RouteBrowseBottomItemDetailViewer.RouteItem item;
        /**
         * 底部分隔线画笔
         */
        private Paint linePaint;
        /**
         * 线宽
         */
        private float strokeWidth;
        /**
         * 线色
         */
        private int lineColor;
        /**
         * 文本框宽
         */
        private int textWidth;
        /**
         * 文本框左上角坐标
         */
        private Point textOrigin;
        /**
         * 文本大小
         */
        private int textSize;
        /**
         * 文本颜色
         */
        private int textColor;
        /**
         * 文本上方占用空间
         */
        private int topPadding;
        /**
         * 文本下方占用空间
         */
        private int bottomPadding;
        /**
         * item图标的尺寸
         */
        private int iconHeight;
        /**
         * 起始图标距左侧距离
         */
        private int startIconLeft;
        /**
         * 右侧图标距离
         */
        private int trailingMargin;
        /**
         * 右侧图标占用空间
         */
        private int trailingPadding;
        /**
         * 文本与起始图标的间隙距离
         */
        private int gapWidth;
        /**
         * Extra space held back between the text and the trailing toggle. It is only subtracted
         * from textWidth.
         */
        private int spacerWidth;
        /**
         * 第二行文本颜色
         */
        private int subTextColor;
        private TextPaint textPaint;
        /**
         * 第二行文本大小
         */
        private int subTextSize;
        private AutoSizeTextLayout textLayout;
        private AutoSizeTextLayout.TextSettings textBuilder;
        /**
         * 图标所占宽度像素
         */
        private int iconSize;
        /**
         * 展开/收起图标距左侧距离
         */
        private int iconLeft;
        /**
         * SimpleDrawable宽
         */
        private int boundsWidth;
        /**
         * SimpleDrawable高
         */
        private int boundsHeight;
        private int centerY;

        /**
         * Order matters here. initDimens sets the colours and sizes that initLinePaint and
         * initTextPaint read, and strokeWidth must be set before initLinePaint.
         */
        public RouteGroupDrawable(RouteBrowseBottomItemDetailViewer.RouteItem item, boolean landscape) {
            this.strokeWidth = LayoutUtils.getPxByDimens(R.dimen.space_1);
            this.item = item;
            this.landscape = landscape;
            this.initDimens();
            this.initLinePaint();
            this.initTextPaint();
            this.textBuilder = new AutoSizeTextLayout.TextSettings(this.textPaint);
            this.textBuilder.setOuterWidth(this.textWidth);
            RouteInfo2 routeInfo = NaviManager.getInstance().getCurrentRouteInfo();
            // With no current route, textLayout is never created. Then draw paints nothing and
            // getIntrinsicHeight returns 0, so the row collapses.
            if (null == routeInfo) {
                return;
            }

            // isFirst is checked before isLast, so an item flagged as both gets the departure
            // text.
            if (item.isFirst()) {
                this.textBuilder.appendText("从 ");
                Poi startPoi = routeInfo.getStartPoi();
                String customName = startPoi.getCustomName();
                // If the custom name is the my-location label, that label is shown instead of the
                // POI's name.
                if (null != customName && customName.equals("我的位置")) {
                    this.textBuilder.appendStyledText("我的位置", true);
                } else {
                    this.textBuilder.appendStyledText(startPoi.getName(), true);
                }

                this.textBuilder.appendText(" 出发");
            } else if (item.isLast()) {
                this.textBuilder.appendText("到达终点 ");
                Poi endPoi = routeInfo.getEndPoi();
                String customName = endPoi.getCustomName();
                if (null != customName && customName.equals("我的位置")) {
                    this.textBuilder.appendStyledText("我的位置", true);
                } else {
                    this.textBuilder.appendStyledText(endPoi.getName(), true);
                }
            } else {
                String roadName = item.getRoadName();
                if (TextUtils.isEmpty(roadName)) {
                    // An empty or null road name falls back to the unnamed-road label, so the span
                    // offsets below always have text to work from.
                    roadName = "无名路";
                }

                this.textBuilder.appendStyledText(roadName, true);
                StringBuilder detail = new StringBuilder();
                int length = item.getLength();
                int lightCount = item.getTrafficLightCount();
                boolean showLights = false;
                boolean hasLength;
                if (length > 0) {
                    hasLength = true;
                } else {
                    hasLength = false;
                }

                boolean hasLights;
                if (lightCount > 0) {
                    hasLights = true;
                } else {
                    hasLights = false;
                }

                // There are four cases for the second line: length with lights gives "<distance>,
                // 红绿灯N个", length alone gives just the distance, lights alone gives "红绿灯N个", and
                // neither gives no second line.
                if (hasLength) {
                    detail.append(GISUtils.formatDistance(length, GISUtils.DistanceUnit.CN, false));
                    if (hasLights) {
                        detail.append(", ");
                        showLights = hasLights;
                    }
                } else {
                    showLights = hasLights;
                }

                if (showLights) {
                    detail.append("红绿灯");
                    detail.append(lightCount);
                    detail.append("个");
                }

                if (hasLength || showLights) {
                    this.textBuilder.setSpacingMult(1.1F);
                    String secondLine = "\n" + detail.toString();
                    this.textBuilder.appendText(secondLine);
                    // The road name is the only text appended so far, so the second line starts at
                    // its length. For example, a 3-character road name and a 6-character second
                    // line (the newline included) give the range 3 to 9. That range receives the
                    // sub-text colour and size.
                    int spanStart = roadName.length();
                    int secondLineLength = secondLine.length();
                    AutoSizeTextLayout.SpanRange range = new AutoSizeTextLayout.SpanRange(spanStart, secondLineLength + spanStart);
                    this.textBuilder.applyColorSpan(range, this.subTextColor);
                    this.textBuilder.applyTextSizeSpan(range, this.subTextSize);
                }
            }

            // Built for every item that reached this point, including the first and last items,
            // which have no second line.
            this.textLayout = new AutoSizeTextLayout(this.textBuilder);
        }

        /**
         * The toggle icon goes at iconLeft near the right edge and is centred vertically like the
         * start icon. Its image shows close while the item is selected (expanded) and open
         * otherwise.
         */
        private void drawIcon(Canvas canvas) {
            Drawable icon = this.getToggleIcon();
            int left = this.iconLeft;
            int top = this.boundsHeight;
            int height = this.iconHeight;
            top = (top - height) / 2;
            int width = this.iconSize;
            icon.setBounds(new Rect(left, top, width + left, top + height));
            icon.draw(canvas);
        }

        private void drawBackground(Canvas canvas) {
            Context context = GlobalUtil.getContext();
            Drawable background;
            if (this.landscape) {
                background = ContextCompat.getDrawable(context, R.drawable.route_item_detail_land_selector);
            } else {
                background = ContextCompat.getDrawable(context, R.drawable.route_item_detail_selector);
            }

            background.setBounds(this.getBounds());
            background.setState(this.getState());
            background.draw(canvas);
        }

        /**
         * The last item gets no divider. The line runs along the bottom edge of the bounds, from
         * startX to the full bounds width.
         */
        private void drawDivider(Canvas canvas) {
            if (!this.item.isLast()) {
                int height = this.boundsHeight;
                float startY = height;
                float startX;
                if (this.landscape) {
                    startX = this.textOrigin.x;
                } else {
                    // In portrait, textOrigin.x equals startIconLeft + iconSize + gapWidth, so
                    // this start point equals startIconLeft and the line also runs under the start
                    // icon. Landscape starts it at the text.
                    startX = this.textOrigin.x - this.gapWidth - this.iconSize;
                }

                float endY = height;
                canvas.drawLine(startX, startY, this.boundsWidth, endY, this.linePaint);
            }

        }

        private void drawText(Canvas canvas) {
            this.textLayout.setAlignReferencePoint(this.textOrigin);
            this.textLayout.drawLayout(canvas);
        }

        private void drawStartIcon(Canvas canvas) {
            Drawable icon = this.getStartIcon();
            int left = this.startIconLeft;
            int top = this.boundsHeight;
            int height = this.iconHeight;
            top = (top - height) / 2;
            int width = this.iconSize;
            icon.setBounds(new Rect(left, top, width + left, top + height));
            icon.draw(canvas);
        }

        private Drawable getToggleIcon() {
            Context context = GlobalUtil.getContext();
            Drawable icon;
            if (this.item.isSelected()) {
                icon = ContextCompat.getDrawable(context, R.drawable.icon_item_close);
            } else {
                icon = ContextCompat.getDrawable(context, R.drawable.icon_item_open);
            }

            return icon;
        }

        private Drawable getStartIcon() {
            Context context = GlobalUtil.getContext();
            Drawable icon;
            if (this.landscape) {
                icon = ContextCompat.getDrawable(context, this.item.getIconResId());
            } else {
                icon = ContextCompat.getDrawable(context, this.item.getIconId());
            }

            return icon;
        }

        private HashMap<Integer, Integer> findDistanceRanges(String text) {
            HashMap<Integer, Integer> ranges = new HashMap<>(16);
            Matcher matcher = DISTANCE_PATTERN.matcher(text);

            while (matcher.find()) {
                ranges.put(matcher.start(), matcher.end());
            }

            return ranges;
        }

        /**
         * For example, in portrait with 1080 screen px, startIconLeft 45, iconSize 60, gapWidth
         * 45, spacer 12, trailingPadding 48 and trailingMargin 45, textWidth is 1080 - 45 - 60 -
         * 45 - 12 - 48 - 45 = 825. The toggle's left edge is 1080 - 48 - 45 = 987.
         */
        private void initDimens() {
            int[] screenWH = LayoutUtils.getScreenWH();
            if (this.landscape) {
                this.lineColor = LayoutUtils.getColorById(R.color.divided_line_h);
                this.startIconLeft = LayoutUtils.getPxByDimens(R.dimen.space_20);
                this.iconSize = this.iconHeight = LayoutUtils.getPxByDimens(R.dimen.space_20);
                this.trailingPadding = LayoutUtils.getPxByDimens(R.dimen.space_16);
                this.trailingMargin = LayoutUtils.getPxByDimens(R.dimen.space_25);
                // The toggle's left edge is measured back from the usable width by the trailing
                // padding and margin. Landscape also removes the common panel width.
                this.iconLeft = screenWH[1] - LayoutUtils.getPxByDimens(R.dimen.LAND_COMMON_PANEL_SPACE) - this.trailingPadding - this.trailingMargin;
                this.gapWidth = LayoutUtils.getPxByDimens(R.dimen.space_20);
                this.spacerWidth = LayoutUtils.getPxByDimens(R.dimen.space_38);
                this.topPadding = LayoutUtils.getPxByDimens(R.dimen.space_10);
                this.bottomPadding = LayoutUtils.getPxByDimens(R.dimen.space_10);
                this.textWidth = screenWH[1] - LayoutUtils.getPxByDimens(R.dimen.LAND_COMMON_PANEL_SPACE) - this.startIconLeft - this.iconSize - this.gapWidth - this.spacerWidth - this.trailingPadding - this.trailingMargin;
                this.textSize = LayoutUtils.getPxByDimens(R.dimen.F16);
                this.textColor = LayoutUtils.getColorById(R.color.white);
                this.subTextColor = LayoutUtils.getColorById(R.color.FC4);
                this.subTextSize = LayoutUtils.getPxByDimens(R.dimen.F2);
                this.textOrigin = new Point(this.startIconLeft + this.iconSize + this.gapWidth, this.topPadding);
            } else {
                this.lineColor = LayoutUtils.getColorById(R.color.divided_line_v);
                this.startIconLeft = LayoutUtils.getPxByDimens(R.dimen.space_15);
                this.iconHeight = LayoutUtils.getPxByDimens(R.dimen.space_20);
                this.iconSize = this.iconHeight;
                this.trailingMargin = LayoutUtils.getPxByDimens(R.dimen.space_15);
                this.trailingPadding = LayoutUtils.getPxByDimens(R.dimen.space_16);
                this.iconLeft = screenWH[0] - this.trailingPadding - this.trailingMargin;
                this.gapWidth = LayoutUtils.getPxByDimens(R.dimen.space_15);
                this.spacerWidth = LayoutUtils.getPxByDimens(R.dimen.space_4);
                this.topPadding = LayoutUtils.getPxByDimens(R.dimen.space_10);
                this.bottomPadding = LayoutUtils.getPxByDimens(R.dimen.space_10);
                this.textWidth = screenWH[0] - this.startIconLeft - this.iconSize - this.gapWidth - this.spacerWidth - this.trailingPadding - this.trailingMargin;
                this.textSize = LayoutUtils.getPxByDimens(R.dimen.F16);
                this.textColor = LayoutUtils.getColorById(R.color.FC29);
                this.subTextColor = LayoutUtils.getColorById(R.color.FC4);
                this.subTextSize = LayoutUtils.getPxByDimens(R.dimen.F2);
                this.textOrigin = new Point(this.startIconLeft + this.iconSize + this.gapWidth, this.topPadding);
            }

        }

        /**
         * Uses the lineColor picked in initDimens and the strokeWidth set at the top of the
         * constructor. Both must be set before this runs.
         */
        private void initLinePaint() {
            this.linePaint = new Paint();
            this.linePaint.setColor(this.lineColor);
            this.linePaint.setStrokeWidth(this.strokeWidth);
        }

        private void initTextPaint() {
            this.textPaint = new TextPaint(1);
            this.textPaint.setColor(this.textColor);
            this.textPaint.setTextSize(this.textSize);
        }

        @Override
        public void draw(Canvas canvas) {
            // Needs both a built layout and an item, and draws nothing without them. The
            // background goes first so the icons, text and divider paint over it.
            if (this.textLayout != null && this.item != null) {
                this.drawBackground(canvas);
                this.drawStartIcon(canvas);
                this.drawText(canvas);
                boolean hasSubItems;
                if (this.item.getSubItemCount() > 0) {
                    hasSubItems = true;
                } else {
                    hasSubItems = false;
                }

                // Items without sub items cannot expand, so they show no toggle.
                if (hasSubItems) {
                    this.drawIcon(canvas);
                }

                // 展开状态下不绘制分隔线
                if (!hasSubItems || !this.item.isSelected()) {
                    this.drawDivider(canvas);
                }

            }
        }

        @Override
        public int getIntrinsicHeight() {
            // Mirrors the draw check, so a row without a layout gets zero height. Otherwise the
            // height is the top padding plus the text height, including any second line, plus the
            // bottom padding.
            if (this.textLayout != null && this.item != null) {
                int textHeight = this.textLayout.getHeight();
                int top = this.topPadding;
                int bottom = this.bottomPadding;
                return top + textHeight + bottom;
            } else {
                return 0;
            }
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            this.boundsWidth = bounds.width();
            this.boundsHeight = bounds.height();
            this.centerY = this.boundsHeight / 2;
        }

        @Override
        protected boolean onStateChange(int[] state) {
            this.invalidateSelf();
            return true;
        }

        @Override
        public boolean isStateful() {
            return true;
        }
    }
}

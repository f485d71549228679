/*
 * A RecyclerView adapter that shows the group list held by GroupUserController, with an optional
 * footer view as the last row. Each data row is a BaseView with no children. Its background is a
 * UserItemDrawable that paints the group icon, name, destination line, dividers and arrow. Binding
 * a row swaps the drawable's group. Tapping a row asks the controller to enter that group, but
 * shows a toast instead when the network is disconnected. The landscape flag is fixed in the
 * constructor and controls row height, colors, sizes and dividers.
 */
package com.ellaza.android.viewer.groupnavi;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.DebugToast;

public class GroupUserListAdapter extends RecyclerView.Adapter {
    /**
     * Must differ from the type returned by super.getItemViewType, which RecyclerView.Adapter
     * gives as 0 for every data row.
     */
    private static final int VIEW_TYPE_FOOTER = 10;
    private View footerView;
    private boolean landscape;
    /**
     * Fetched once, but getItemCount and binding read its list on every call, so they always
     * reflect the controller's current list.
     */
    private GroupUserController userController;

    public GroupUserListAdapter(boolean landscape) {
        this.landscape = landscape;
        userController = GroupUserController.getInstance();
    }

    /**
     * 数据布局底部
     */
    public void setFooterView(View footerView) {
        // Only stores the view; no change notification is sent here, yet getItemCount immediately
        // counts one more row.
        this.footerView = footerView;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows. Example: 3 groups with a footer gives 4 rows, and the
        // footer sits at position 3.
        int userSize = userController.getGroupList() == null ? 0 : userController.getGroupList().size();
        return  footerView != null ?  userSize + 1 : userSize;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is recognised purely by being the last position whenever a footer view is
        // set.
        if(footerView != null && position == getItemCount() - 1) {
            // 数据布局底部
            return VIEW_TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Footer rows have no data, so binding stops before the list is indexed.
        if(getItemViewType(position) == VIEW_TYPE_FOOTER) {
            return;
        }
        ((UserItemDrawable)(holder.itemView).getBackground()).setGroup(userController.getGroupList().get(position));
        ((UserItemDrawable)(holder.itemView).getBackground()).setFirstItem(position == 0);
        // Reads holder.getAdapterPosition at click time instead of the bound position, so a row
        // that has moved since binding enters the group it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline the tap only shows net_error_info and does not touch the
                // controller.
                if (!NetStatusManager.getInstance().isConnected()) {
                    DebugToast.showToastRes(R.string.net_error_info);
                    return;
                }
                GroupUserController controller = GroupUserController.InstanceHolder.INSTANCE;
                controller.enterGroup(controller.getGroupList().get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every footer holder wraps the same footerView instance.
        if(viewType == VIEW_TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        // Row height is 68dp in landscape and 60dp in portrait.
        View item = new BaseView(GlobalUtil.getContext());
        item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LayoutUtils.dp2px(landscape ? 68f : 60f)));
        UserItemDrawable drawable = new UserItemDrawable(landscape);
        // Starts as a first row; onBindViewHolder sets the real value on each bind.
        drawable.setFirstItem(true);
        item.setBackgroundDrawable(drawable);
        return new RecyclerView.ViewHolder(item) {};
    }

    /**用户组队团 item*/
    private class UserItemDrawable extends SimpleDrawable {
        private final Resources resources;
        private GroupBean group;
        private Drawable defaultIcon;
        private Drawable arrowIcon;
        private Rect contentRect;
        private int leftMargin;
        /**
         * Controls the divider rules in draw.
         */
        private boolean isFirstItem;
        /**
         * The text settings and layouts are built lazily in draw and cleared by setGroup, so they
         * are rebuilt only after the group changes.
         */
        private AutoSizeTextLayout.TextSettings groupNameText;
        private AutoSizeTextLayout.TextSettings destNameText;
        private AutoSizeTextLayout groupNameLayout;
        private AutoSizeTextLayout destNameLayout;
        private boolean landscape;
        /** 头像大小 */
        private int iconSize;
        /**
         * These reference points are reused on every draw and only their coordinates are updated.
         */
        private Point groupNamePoint;
        private Point destNamePoint;

        public UserItemDrawable(boolean landscape) {
            this.landscape = landscape;
            // paint is inherited from SimpleDrawable and is shared by the dividers and both text
            // settings.
            resources = GlobalUtil.getResources();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(LayoutUtils.dp2px(1f));
            contentRect = new Rect();

            if (landscape) {
                defaultIcon = resources.getDrawable(R.drawable.default_group_icon_land);
                arrowIcon = resources.getDrawable(R.drawable.ic_simpleitem_right_h);

                leftMargin = LayoutUtils.dp2px(15f);
            } else {
                defaultIcon = resources.getDrawable(R.drawable.default_group_icon);
                arrowIcon = resources.getDrawable(R.drawable.ic_simpleitem_right);
                leftMargin = LayoutUtils.dp2px(15f);
            }
            // Used as both width and height, so the icon is drawn as a square the size of its
            // intrinsic width.
            iconSize = defaultIcon.getIntrinsicWidth();
        }

        public void setFirstItem(boolean firstItem) {
            this.isFirstItem = firstItem;
        }

        public void setGroup(@androidx.annotation.NonNull GroupBean group) {
            this.group = group;
            // Clearing both settings forces the next draw to rebuild the text layouts for the new
            // group.
            groupNameText = destNameText = null;
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            // Only portrait fills the row white; landscape leaves the canvas as it is.
            if (!landscape) {
                canvas.drawColor(Color.WHITE);
            }
            // 竖屏分割线左右缩进15dp，第一个item不画线
            if (isFirstItem || landscape) {
                if (landscape) {
                    paint.setColor(Color.parseColor("#3b3b3b"));
                    if (isFirstItem) {
                        canvas.drawLine(0, 0, getBounds().right, 0, paint);
                    }
                    canvas.drawLine(0, getBounds().bottom, getBounds().right, getBounds().bottom, paint);
                }
            } else {
                paint.setColor(Color.parseColor("#e7e7e7"));
                canvas.drawLine(leftMargin, 0, getBounds().right - leftMargin, 0, paint);
            }

            // Centres the icon vertically. Example: bounds top 0, height 180px and iconSize 120px
            // give a rect from 30 to 150, starting at leftMargin.
            contentRect.top = getBounds().top + (getBounds().height() - iconSize) /2;
            contentRect.left = leftMargin;
            contentRect.right = contentRect.left + iconSize;
            contentRect.bottom = contentRect.top + iconSize;
            defaultIcon.setBounds(contentRect);
            defaultIcon.draw(canvas);

            // Name text is 17sp in landscape and 16sp in portrait, limited to 317dp or 255dp of
            // width.
            if (groupNameText == null) {
                paint.setTextSize(LayoutUtils.sp2px(landscape ? 17 : 16));
                int width = LayoutUtils.dp2px(landscape ? 317 : 255);
                groupNameText = new AutoSizeTextLayout.TextSettings(paint, AutoSizeTextLayout.ALIGN_TOP_LEFT, 1, 1.0f, width);
                // A null name is replaced with an empty string on the GroupBean itself, so the
                // bean is modified.
                if (group.getGroupName() == null) {
                    group.setGroupName("");
                }
                String groupName = group.getGroupName();
                groupNameText.appendText(groupName)
                        .setTextColor(resources.getColor(landscape ? R.color.FC9 : R.color.FC29));
                groupNameLayout = new AutoSizeTextLayout(groupNameText);
                groupNamePoint = new Point();
            }

            // The destination line formats getDestName into the destination_ string at 14sp in
            // portrait or 13sp in landscape.
            if (destNameText == null) {
                paint.setTextSize(LayoutUtils.sp2px(landscape ? 13 : 14));
                int width = LayoutUtils.dp2px(landscape ? 317 : 255);
                destNameText = new AutoSizeTextLayout.TextSettings(paint, AutoSizeTextLayout.ALIGN_TOP_LEFT, 1, 1.0f, width);
                if (group.getGroupName() == null) {
                    group.setGroupName("");
                }
                destNameText.appendText(resources.getString(R.string.destination_, group.getDestName()))
                        .setTextColor(resources.getColor(landscape? R.color.FC31 : R.color.FC23));
                destNameLayout = new AutoSizeTextLayout(destNameText);
                destNamePoint = new Point();
            }

            // Both lines start 12dp right of the icon; the name sits 10dp (landscape) or 8dp
            // (portrait) below the top, the destination 38dp or 35dp.
            groupNamePoint.x = contentRect.right + LayoutUtils.dp2px(12f);
            groupNamePoint.y = getBounds().top + LayoutUtils.dp2px(landscape ? 10f : 8f);
            groupNameLayout.setAlignReferencePoint(groupNamePoint);
            groupNameLayout.drawLayout(canvas);

            destNamePoint.x = contentRect.right + LayoutUtils.dp2px(12f);
            destNamePoint.y = getBounds().top + LayoutUtils.dp2px(landscape ? 38f : 35f);
            destNameLayout.setAlignReferencePoint(destNamePoint);
            destNameLayout.drawLayout(canvas);

            // Reuses contentRect for the arrow, which is right-aligned 20dp from the edge in
            // landscape or leftMargin in portrait. Example: right 1080 with 20dp as 60px gives
            // right 1020. It is centred vertically using its minimum size.
            contentRect.right = getBounds().right - (landscape ? LayoutUtils.dp2px(20) : leftMargin);
            contentRect.left = contentRect.right - arrowIcon.getMinimumWidth();
            contentRect.top = getBounds().centerY() - arrowIcon.getMinimumHeight()/2;
            contentRect.bottom = getBounds().centerY() + arrowIcon.getMinimumHeight()/2;
            arrowIcon.setBounds(contentRect);
            arrowIcon.draw(canvas);
        }
    }
}

/*
 * Binds a leaf city row of the storage list. On every bind it fetches the current
 * LogicDatastoreItem by city id. It renders a name, with a suffix when the city is the locale
 * city, a size-and-description line, and a status text, icon and color on the download button. The
 * dataOwner set by the factory picks a display mode. Mode 0 uses the downloaded-list texts and
 * action icons such as retry, continue and pause. Modes 1 and 2 use the city-list texts with plain
 * colors, plus a download icon for items not yet fetched. The last step decides which parts of the
 * row accept clicks and touches.
 */
package com.ellaza.android.mapbarmap.datastore2.ui.item;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.controller.DatastoreController2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;
import com.ellaza.android.mapbarmap.datastore2.ui.DatastoreUIUtil;
import com.ellaza.android.mapbarmap.datastore2.ui.base.ViewHolder;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.CitysBean;
import com.ellaza.android.mapbarmap.datastore2.utils.LogicDatastoreItemStatusUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

/**
 * @description treeview最底层节点
 */
public class CityItemParent extends TreeItem<CitysBean> {
    /**
     * Item state is read from this controller on each bind, so rebinding is how status and
     * progress changes reach the row.
     */
    private final DatastoreController2 controller = DatastoreController2.getInstance();
    /**
     * Returns false, so touches are never consumed and still reach the view's normal handling. It
     * is attached only in mode 0, and only for items that are not downloaded and up to date.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View anchor, MotionEvent ev) {
            return false;
        }
    };

    @Override
    public int initLayoutId() {

        // Landscape and portrait use different row layouts, and the icon and color choices below
        // follow the same orientation check.
        if (LayoutUtils.isRealLandscape()) {
            return R.layout.item_datastore_childh;
        }else{
            return R.layout.item_datastore_child;
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        // 获取value

        LogicDatastoreItem item = controller.getDatastoreItem(getData().getCityId());

        // If there is no item for this city id, nothing is bound and the views keep what they
        // showed before.
        if (item == null){
            return;
        }
        EnumDownloadState state = item.getState();

        EnumDownloadType downloadType = item.getDownloadType();

        long affectingFriendlySize = DatastoreUIUtil.getVisibleFriendlySize(item);

        TextView tv = (TextView) holder.getView(R.id.btn_download);
        boolean landscape = LayoutUtils.isRealLandscape();
        // 新应用标签
        if (LogicDatastoreItemStatusUtil.isNeedUpdate(item)) {
            // Visibility is set in both branches, so the new tag never carries over from an
            // earlier bind.
            holder.getView(R.id.iv_datastore_new).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_datastore_new).setVisibility(View.GONE);
        }
        // tv_content
        if (controller.isLocaleKey(item.getKey())) {
            SpannableString str;
            // The appended suffix is six characters long, so spans from length - 6 to length cover
            // exactly the suffix. Example: for a two-character name the string has 8 characters,
            // and indexes 2 to 8 are drawn in FC18 at 0.8 of the text size.
            str = new SpannableString(item.getName() + "（当前城市）");
            ForegroundColorSpan color_span = new ForegroundColorSpan(GlobalUtil.getResources().getColor(R.color.FC18));
            RelativeSizeSpan size_span = new RelativeSizeSpan(0.8f);
            str.setSpan(color_span, str.length() - 6, str.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置颜色
            str.setSpan(size_span, str.length() - 6, str.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置大小
            holder.setTextSpannableString(R.id.tv_content, str);
        } else {
            holder.setText(R.id.tv_content, item.getName());
        }
        // btn_download
        String statusTxt = null;
        // Only owners 0, 1 and 2 get a status text. For any other value statusTxt stays null, and
        // the button text is set to null.
        if (getDataOwner() == 0) {
            statusTxt = DatastoreUIUtil.getFriendlyDownlodStatusInDownloadedList(downloadType, state);
        } else if (getDataOwner() == 1 || getDataOwner() == 2) {
            statusTxt = DatastoreUIUtil.getFriendlyDownlodStatusInCityList(downloadType, state);
        } 
        tv.setText(statusTxt);
        // tv_datastore_message
        String messageTxt = DatastoreUIUtil.getFriendlySize(affectingFriendlySize) + " " + item.getDescription();
       
        // The message is the formatted visible size, a space, then the item's description.
        holder.setText(R.id.tv_datastore_message, messageTxt);

        // The states are tested in this order and only the first match styles the button. An item
        // matching several predicates therefore gets the look of the earliest one.
        if (LogicDatastoreItemStatusUtil.isDownloadedAndUpToDate(item)) {
            if (landscape) {
                // Landscape uses FC18 and portrait uses FC23. The same color pair is used for
                // every plain state below.
                holder.setTextColor(R.id.btn_download,
                        GlobalUtil.getResources().getColor(R.color.FC18));
            } else {
                holder.setTextColor(R.id.btn_download,
                        GlobalUtil.getResources().getColor(R.color.FC23));
            }
            // Removes any icon left from another state.
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (LogicDatastoreItemStatusUtil.isFailed(item)) {
            // In mode 0 a failed item shows BC31 text with a retry icon. Modes 1 and 2 use the
            // plain color pair and no icon.
            if (getDataOwner() == 0) {
                holder.setTextColor(R.id.btn_download,
                        GlobalUtil.getResources().getColor(R.color.BC31));
                if (landscape) {
                    // 重试图标
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(
                            R.drawable.ic_datastore_retry_land), null);
                } else {
                    // 重试图标
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(
                            R.drawable.ic_datastore_retry), null);
                }
            } else if (getDataOwner() == 1 || getDataOwner() == 2) {
                if (landscape) {
                    holder.setTextColor(R.id.btn_download,
                            GlobalUtil.getResources().getColor(R.color.FC18));
                } else {
                    holder.setTextColor(R.id.btn_download,
                            GlobalUtil.getResources().getColor(R.color.FC23));
                }
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else if (LogicDatastoreItemStatusUtil.isPaused(item)) {
            // In mode 0 a paused item shows BC31 text with a continue icon. The drawable reset
            // just before the icon is overwritten straight away.
            if (getDataOwner() == 0) {
                holder.setTextColor(R.id.btn_download,
                        GlobalUtil.getResources().getColor(R.color.BC31));
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                if (landscape) {
                    // 继续下载图标
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(
                            R.drawable.ic_datastore_continue_land), null);
                } else {
                    // 继续下载图标
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(
                            R.drawable.ic_datastore_continue), null);
                }
            } else if (getDataOwner() == 1 || getDataOwner() == 2) {
                if (landscape) {
                    holder.setTextColor(R.id.btn_download,
                            GlobalUtil.getResources().getColor(R.color.FC18));
                } else {
                    holder.setTextColor(R.id.btn_download,
                            GlobalUtil.getResources().getColor(R.color.FC23));
                }
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else if (LogicDatastoreItemStatusUtil.isNeedUpdate(item)) {
            // An item needing an update loses its status text and shows only the update icon in
            // every mode, and its text color is left unchanged.
            tv.setText("");
            if (landscape) {
                // 更新图标
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(
                        R.drawable.ic_datastore_update_land), null);
            } else {
                // 更新图标
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(
                        R.drawable.ic_datastore_update), null);
            }
        } else if (LogicDatastoreItemStatusUtil.isDownloading(item)) {
            // In mode 0 a downloading item shows FC30 text with a pause icon. Modes 1 and 2 keep
            // the plain color pair without an icon.
            if (getDataOwner() == 0) {
                holder.setTextColor(R.id.btn_download,
                        GlobalUtil.getResources().getColor(R.color.FC30));
                if (landscape) {
                    // 暂停图标
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(
                            R.drawable.ic_datastore_pause_land), null);
                } else {
                    // 暂停图标
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(
                            R.drawable.ic_datastore_pause), null);
                }
            } else if (getDataOwner() == 1 || getDataOwner() == 2) {
                if (landscape) {
                    holder.setTextColor(R.id.btn_download,
                            GlobalUtil.getResources().getColor(R.color.FC18));
                } else {
                    holder.setTextColor(R.id.btn_download,
                            GlobalUtil.getResources().getColor(R.color.FC23));
                }
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
           
            // For any other state, mode 0 keeps the status text and shows no icon, while every
            // other owner value replaces the text with a download icon.
            if (getDataOwner() == 0) {
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                // 文字
                tv.setText("");
                if (landscape) {
                    // 下载图标
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(
                            R.drawable.ic_datastore_download_land), null);
                } else {
                    // 下载图标
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(
                            R.drawable.ic_datastore_download), null);
                }
            }
        }
        // Mode 0 rows are always clickable. The pass-through touch listener is removed for
        // downloaded, up-to-date items and attached for all others.
        if (getDataOwner() == 0) {
            holder.getView(R.id.data_store_con_layout).setClickable(true);
            if (LogicDatastoreItemStatusUtil.isDownloadedAndUpToDate(item)) {// 已下载
                holder.setOnTouchListener(R.id.btn_download, null);
            } else {
                holder.setOnTouchListener(R.id.btn_download, touchListener);
            }
        } else if (getDataOwner() == 1 || getDataOwner() == 2) {
            // Modes 1 and 2 accept clicks only when there is something to fetch, meaning an update
            // or a first download. Other owner values leave clickability as it was.
            if (LogicDatastoreItemStatusUtil.isNeedUpdate(item)
                    || LogicDatastoreItemStatusUtil.isNotDownloaded(item)) {
                holder.getView(R.id.data_store_con_layout).setClickable(true);
            } else {
                holder.getView(R.id.data_store_con_layout).setClickable(false);
            }
        }
    }
}

/*
 * Binds one province row of the datastore download tree and starts downloads when its action
 * button is tapped. The integer from getDataOwner selects the list mode. Mode 0 is the update
 * list, which shows progress percentages and pause, continue or retry icons. Modes 1 and 2 are the
 * city lists, which show plain status text and download or update icons. onBindViewHolder resolves
 * the live item, then sets the name, size, progress, expand indicator, button styling and finally
 * the touch listener, each keyed on the item's download state. The shared touchListener calls
 * downloadData, which queues every city of the province or, when there are none, the province
 * itself.
 */
package com.ellaza.android.mapbarmap.datastore2.ui.item;

import android.text.SpannableString;
import android.text.Spanned;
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
import com.ellaza.android.mapbarmap.datastore2.ui.bean.ProvinceBean;
import com.ellaza.android.mapbarmap.datastore2.ui.factory.ItemHelperFactory;
import com.ellaza.android.mapbarmap.datastore2.utils.LogicDatastoreItemStatusUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.viewer.datastore.DownloadProgressDrawable;

import java.util.List;

public class ProvinceItemParent extends TreeItemGroup<ProvinceBean> {
    private final DatastoreController2 controller;
    /**
     * Read once from the controller in the constructor, so a later change to the custom-city
     * setting is not seen by this row.
     */
    protected boolean isRealCurrent;

    public ProvinceItemParent() {
        controller = DatastoreController2.getInstance();
        isRealCurrent = controller.isCustomCity();
    }

    @Override
    public int initLayoutId() {
        // The bind code switches its drawables with the same isRealLandscape test, so the chosen
        // layout and the icons stay in the same orientation.
        return LayoutUtils.isRealLandscape() ? R.layout.item_datastore_allh : R.layout.item_datastore_all;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder) {
        boolean isLandScape = LayoutUtils.isRealLandscape();
        LogicDatastoreItem item;


        int mode = getDataOwner();
        // In mode 1 with the custom-city flag set, the row at adapter position 2 shows the
        // controller's locale item instead of the province's own item. Every other row resolves
        // its item by province ID.
        if (isRealCurrent && viewHolder.getLayoutPosition() == 2 && mode == 1) {
            item = controller.getLocaleItem();
        } else {
            item = controller.getDatastoreItem(getData().getProvinceId());
        }

        // When no item is found the bind stops early, so a recycled view keeps whatever the
        // previous binding put into it.
        if (item == null) {
            return;
        }
        EnumDownloadState state = item.getState();
        EnumDownloadType type = item.getDownloadType();

        long size = DatastoreUIUtil.getVisibleFriendlySize(item);
        if (controller.isLocaleKey(item.getKey())) {
            // The appended suffix is six characters long, full-width parentheses included, which
            // is why both spans start at length minus 6. Example: a five-character name gives
            // length 11, so the colour span and the 0.8 size span cover indices 5 to 11, the
            // suffix alone.
            SpannableString ssb = new SpannableString(item.getName() + "（当前城市）");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(GlobalUtil.getResources().getColor(R.color.FC18));
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
            ssb.setSpan(colorSpan, ssb.length() - 6, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(sizeSpan, ssb.length() - 6, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.setTextSpannableString(R.id.tv_content, ssb);
        } else {
            viewHolder.setText(R.id.tv_content, item.getName());
        }
        viewHolder.setText(R.id.tv_datastore_message,
                DatastoreUIUtil.getFriendlySize(size) + " " + item.getDescription());
        TextView btn = (TextView) viewHolder.getView(R.id.btn_download);
        if (mode == 0) {//数据更新列表
            String status = DatastoreUIUtil.getFriendlyDownlodStatusInDownloadedList(type, state);
            // The new marker appears only on leaf items that need an update; rows with children
            // never show it.
            if (LogicDatastoreItemStatusUtil.isNeedUpdate(item) && item.getChildCount() < 1) {

                viewHolder.getView(R.id.iv_datastore_new).setVisibility(View.VISIBLE);
            } else {
                viewHolder.getView(R.id.iv_datastore_new).setVisibility(View.GONE);
            }
            // 正在升级列表显示百分比
            btn.setText(status);
            // Any state above FLAG_NONE other than FLAG_DELETED counts as active. The marker is
            // hidden, the message switches to downloaded size over total size, and a progress bar
            // is drawn.
            if (state.getValue() > EnumDownloadState.FLAG_NONE.getValue() && state.getValue() != EnumDownloadState
                    .FLAG_DELETED.getValue()) {
                viewHolder.getView(R.id.iv_datastore_new).setVisibility(View.GONE);
                viewHolder.setText(R.id.tv_datastore_message,
                        DatastoreUIUtil.getFriendlySize(item.getDownloadedSize()) + "/" + DatastoreUIUtil
                                .getFriendlySize(size)
                );
                // A new drawable is created on each bind and set as the background, so no progress
                // carries over between recycled rows.
                DownloadProgressDrawable d = new DownloadProgressDrawable(GlobalUtil.getContext());
                viewHolder.getView(R.id.progress_line).setBackgroundDrawable(d);
                viewHolder.setVisible(R.id.progress_line, View.VISIBLE);

                int p = 0;
                // The two install states report install progress, and all others report download
                // progress. The fraction is scaled by 100 and truncated, so 0.456 becomes 45 and
                // the button reads "45%" followed by the status text.
                switch (state) {
                    case FLAG_APPLYING:
                    case FLAG_WAITING_APPLY:
                        p = (int) (item.getInstallProgress() * 100);
                        break;
                    case FLAG_NONE:
                        break;
                    default:
                        p = (int) (item.getDownloadProgress() * 100);
                        break;
                }
                d.setProgress(p);
                d.invalidateSelf();
                btn.setText(p + "%" + status);
            } else {
                viewHolder.setVisible(R.id.progress_line, View.INVISIBLE);
            }

        } else if (mode == 1 || mode == 2) {//当前数据列表
            String status = DatastoreUIUtil.getFriendlyDownlodStatusInCityList(type, state);

            if (LogicDatastoreItemStatusUtil.isNeedUpdate(item) && item.getChildCount() < 1) {

                viewHolder.getView(R.id.iv_datastore_new).setVisibility(View.VISIBLE);
            } else {
                viewHolder.getView(R.id.iv_datastore_new).setVisibility(View.GONE);
            }
            // City-list modes never show the progress bar. An empty status hides the button with
            // INVISIBLE, which keeps its space in the layout.
            viewHolder.setVisible(R.id.progress_line, View.INVISIBLE);
            if (status.length() > 0) {
                btn.setVisibility(View.VISIBLE);
                btn.setText(status);
            } else {
                btn.setVisibility(View.INVISIBLE);
            }
        }
        if (isCanExpand()) {
            viewHolder.setVisible(R.id.datastreo_item_expand_indicator, View.VISIBLE);
            if (isExpand()) {
                viewHolder.setImageResource(R.id.datastreo_item_expand_indicator,
                        isLandScape ? R.drawable.ic_datastore_open_h : R.drawable.ic_datastore_open);
            } else {
                viewHolder.setImageResource(R.id.datastreo_item_expand_indicator,
                        isLandScape ? R.drawable.ic_datastore_close_h : R.drawable.ic_datastore_close);
            }
        } else {
            viewHolder.setVisible(R.id.datastreo_item_expand_indicator, View.GONE);
        }
        // The checks below run in order and the first match decides the styling, so an item
        // matching several checks takes the style of the earliest one.
        if (LogicDatastoreItemStatusUtil.isDownloadedAndUpToDate(item)) {//已经下载且升级
            if (isLandScape) {
                btn.setTextColor(GlobalUtil.getResources().getColor(R.color.FC18));
            } else {
                btn.setTextColor(GlobalUtil.getResources().getColor(R.color.FC23));
            }
            btn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (LogicDatastoreItemStatusUtil.isFailed(item)) {
            if (mode == 0) {
                btn.setTextColor(GlobalUtil.getResources().getColor(R.color.BC31));
                if (isLandScape) {
                    btn.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_retry_land), null);
                } else {
                    btn.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_retry), null);
                }
            } else if (mode == 1 || mode == 2) {
                if (isLandScape) {
                    btn.setTextColor(GlobalUtil.getResources().getColor(R.color.FC18));
                } else {
                    btn.setTextColor(GlobalUtil.getResources().getColor(R.color.FC23));
                }
                btn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else if (LogicDatastoreItemStatusUtil.isPaused(item)) {
            if (mode == 0) {
                btn.setTextColor(GlobalUtil.getResources().getColor(R.color.BC31));
                if (isLandScape) {
                    btn.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_continue_land), null);
                } else {
                    btn.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_continue), null);
                }
            } else if (mode == 1 || mode == 2) {
                if (isLandScape) {
                    btn.setTextColor(GlobalUtil.getResources().getColor(R.color.FC18));
                } else {
                    btn.setTextColor(GlobalUtil.getResources().getColor(R.color.FC23));
                }
                btn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else if (LogicDatastoreItemStatusUtil.isNeedUpdate(item)) {
            // An item needing an update loses its text and shows the update icon in every mode.
            btn.setText("");
            if (isLandScape) {
                btn.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_update_land), null);
            } else {
                btn.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_update), null);
            }
        } else if (LogicDatastoreItemStatusUtil.isDownloading(item)) {
            if (mode == 0) {
                btn.setTextColor(GlobalUtil.getResources().getColor(R.color.FC30));
                if (isLandScape) {
                    btn.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_pause_land), null);
                } else {
                    btn.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_pause), null);
                }
            } else if (mode == 1 || mode == 2) {
                if (isLandScape) {
                    btn.setTextColor(GlobalUtil.getResources().getColor(R.color.FC18));
                } else {
                    btn.setTextColor(GlobalUtil.getResources().getColor(R.color.FC23));
                }
                btn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else if (LogicDatastoreItemStatusUtil.isInstalling(item)) {
            if (mode == 0) {
                btn.setTextColor(GlobalUtil.getResources().getColor(R.color.FC30));
            } else if (mode == 1 || mode == 2) {
                if (isLandScape) {
                    btn.setTextColor(GlobalUtil.getResources().getColor(R.color.FC18));
                } else {
                    btn.setTextColor(GlobalUtil.getResources().getColor(R.color.FC23));
                }
            }
            btn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (mode == 0) {

            btn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (mode == 1 || mode == 2) {
            btn.setText("");
            if (isLandScape) {
                btn.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_download_land), null);
            } else {
                btn.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_download), null);
            }
        }
        // Touch handling is set last so it matches the state styling above. Mode 0 keeps the row
        // enabled and attaches the listener to every item that is not already downloaded and up to
        // date.
        if (mode == 0) {
            viewHolder.getView(R.id.data_store_con_layout).setEnabled(true);
            if (LogicDatastoreItemStatusUtil.isDownloadedAndUpToDate(item)) {
                btn.setOnTouchListener(null);
            } else if (LogicDatastoreItemStatusUtil.isNeedUpdate(item)) {
                btn.setOnTouchListener(touchListener);
            } else {
                btn.setOnTouchListener(touchListener);
            }
        } else if (mode == 1 || mode == 2) {
            // In city-list modes, an item that is neither outdated nor missing gets no button
            // action. Such a leaf item also disables its row, while one with children keeps its
            // row enabled.
            if (!LogicDatastoreItemStatusUtil.isNeedUpdate(item) && !LogicDatastoreItemStatusUtil
                    .isNotDownloaded(item)) {
                if (item.getChildCount() <= 0) {
                    btn.setOnTouchListener(null);
                    viewHolder.getView(R.id.data_store_con_layout).setEnabled(false);
                } else {
                    btn.setOnTouchListener(null);
                    viewHolder.getView(R.id.data_store_con_layout).setEnabled(true);
                }
            } else {
                btn.setOnTouchListener(touchListener);
                viewHolder.getView(R.id.data_store_con_layout).setEnabled(true);
            }

        }

    }

    @Override
    public boolean isCanExpand() {
        return super.isCanExpand();
    }

    @Override
    public List<TreeItem> initChildsList(ProvinceBean data) {
        // Each city becomes a CityItemParent that carries this row's data owner, so the children
        // bind in the same mode.
        return ItemHelperFactory.createTreeItemList(data.getCitys(), CityItemParent.class, this, getDataOwner());
    }

    void downloadData() {
        List<CitysBean> citys = getData().getCitys();
        // A null or empty city list falls back to a single click on the province ID. Otherwise
        // every city ID is collected in list order; for example, three cities give a three-element
        // array passed in one call.
        if (null != citys && citys.size() > 0) {
            String[] eles = new String[citys.size()];
            int i = 0;
            for (CitysBean ele : citys) {
                eles[i++] = ele.getCityId();
            }
            controller.addDownloadAndUpgrades(eles);
        } else {
            controller.onCityListItemClick((getData()).getProvinceId());
        }
    }

    /**
     * The same listener serves every state branch that attaches one. It reads the mode on each
     * touch rather than at bind time.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // In mode 0, a province without cities returns false and leaves the event unconsumed
            // for other handlers. With cities, or in any other mode, the listener consumes the
            // whole gesture.
            if (getDataOwner() == 0) {
                if (data.getCitys().size() > 0) {
                    // Returning true for ACTION_DOWN keeps the later events of the gesture coming,
                    // and the download starts only once, on ACTION_UP.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        downloadData();
                    }
                    return true;
                } else {
                    return false;
                }
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                downloadData();
            }
            return true;
        }
    };
}

/*
 * Top-level group row of the download list that shows a status title. Its children are
 * ProvinceItemParent rows built from the bean's province list.
 */
package com.ellaza.android.mapbarmap.datastore2.ui.item;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore2.ui.base.ViewHolder;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.DownloadStatusBean;
import com.ellaza.android.mapbarmap.datastore2.ui.factory.ItemHelperFactory;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.util.List;

/**
 * @description 下载列表首层节点（例如,已下载、正在下载）
 */
public class DownloadStatusParent extends TreeItemGroup<DownloadStatusBean> {

    @Override
    public int initLayoutId() {
        // Orientation selects between the landscape and portrait title layouts.
        if (LayoutUtils.isRealLandscape()) {
            return R.layout.datastoreitemtitle_h;
        }else{
            return R.layout.datastoreitemtitle;
        }
    }

    @Override
    public boolean isCanExpand() {
        // Returns false for every instance, whatever data it holds.
        return false;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setText(R.id.datastore_itemtitle, getData().getDownloadStatus());
    }

    @Override
    protected List<TreeItem> initChildsList(DownloadStatusBean data) {
        // Every child gets this row's dataOwner. A null province list yields a null child list,
        // and an empty list yields no children.
        return ItemHelperFactory.createTreeItemList(data.getCitys(), ProvinceItemParent.class,
                this, getDataOwner());
    }

}

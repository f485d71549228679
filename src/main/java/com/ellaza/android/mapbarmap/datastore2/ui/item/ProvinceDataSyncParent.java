/*
 * Renders one province row in a data-transfer tree and lets the user queue that province's map
 * data for sending. Each bind looks up the live datastore item by the bound bean's province ID. It
 * fills in the title and the size and description line, and shows a send button only for leaf
 * items. Provinces with children expand instead, into CityDataSyncParent rows built by the
 * factory. A click rebuilds a one-entry list and hands it to the client app controller, which
 * builds the transfer bean and computes the total size.
 */
package com.ellaza.android.mapbarmap.datastore2.ui.item;

import android.view.View;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.bean.transport.DataListBean;
import com.ellaza.android.controller.ClientAppController;
import com.ellaza.android.controller.DatastoreController2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.datastore2.ui.base.ViewHolder;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.ProvinceBean;
import com.ellaza.android.mapbarmap.datastore2.ui.factory.ItemHelperFactory;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.DebugToast;

import java.util.ArrayList;
import java.util.List;

public class ProvinceDataSyncParent extends TreeItemGroup<ProvinceBean> {

	/**
	 * Reused across clicks and cleared at the start of each one, so it holds at most the single
	 * bean queued by the latest click on this row.
	 */
	private List<DataListBean> downloadList = new ArrayList<DataListBean>();
	private final DatastoreController2 controller;

	public ProvinceDataSyncParent() {
		controller = DatastoreController2.getInstance();
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder) {
		// Fetched fresh on every bind, so the size, name and sent state follow the controller's
		// current data rather than the bean.
		LogicDatastoreItem item = controller.getDatastoreItem(getData().getProvinceId());
		String sizeVersionSub = GlobalUtil
				.getContext()
				.getResources()
				.getString(R.string.data_size_version_format,
						FileUtils.byteCountToDisplaySize(item.getTotalSize()), item.getDescription());
		ClientAppController clientAppController = ClientAppController.getInstance();
		viewHolder.setText(R.id.tv_title, item.getName());
		viewHolder.setText(R.id.tv_size_version, sizeVersionSub);
		//没有子类,则展示发送按钮
		if (item.getChildCount() > 0) {
			//可扩展,则不展示发送按钮
			viewHolder.getView(R.id.btn_send_status).setVisibility(View.GONE);
			// Views are recycled, so the listener must be cleared here. Otherwise a row that
			// earlier held a leaf item would keep a click handler for a different item.
			viewHolder.getView(R.id.btn_send_status).setOnClickListener(null);
		} else {
			viewHolder.getView(R.id.btn_send_status).setVisibility(View.VISIBLE);

			// A region the controller already reports as checked shows a disabled sent label with
			// no listener, so it cannot be queued again from this row.
			if (clientAppController.isRegionChecked(item.getKey())) {
				viewHolder.setText(R.id.btn_send_status,
						GlobalUtil.getResources().getString(R.string.transport_sent));
				viewHolder.getView(R.id.btn_send_status).setEnabled(false);
				viewHolder.getView(R.id.btn_send_status).setOnClickListener(null);
			} else {
				viewHolder.getView(R.id.btn_send_status).setEnabled(true);
				viewHolder.setText(R.id.btn_send_status,
						GlobalUtil.getResources().getString(R.string.transport_send)).setOnClickListener(
						R.id.btn_send_status, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								downloadList.clear();
								// The keys "cn" and "cn/cmr" skip the prerequisite checks and are
								// queued directly. Any other key is blocked with a log line and a
								// debug toast while the controller's region-name map contains
								// "cn", and then while it contains "cn/cmr". Only when neither key
								// is present is the item queued.
								if (!"cn".equals(item.getKey()) && !"cn/cmr".equals(item.getKey())) {
									if (!"cn".equals(item.getKey()) && clientAppController.getRegionNames().size() > 0 && clientAppController.getRegionNames().containsKey("cn")) {
										if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
											Log.i(LogTag.TRANSPORT_SERVER, "车机端未下载基础数据");
										}
										DebugToast.showDebugToastNow("车机端未下载基础数据，请发送基础数据");
									} else if (!"cn/cmr".equals(item.getKey()) && clientAppController.getRegionNames().size() > 0 && clientAppController.getRegionNames().containsKey("cn/cmr")) {
										if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
											Log.i(LogTag.TRANSPORT_SERVER, "车机端未下载电子眼数据");
										}
										DebugToast.showDebugToastNow("车机端未下载电子眼数据，请发送电子眼数据");
									} else {
										DataListBean bean = clientAppController.buildDataListBean(item);
										downloadList.add(bean);
										// The list was just cleared, so the total is computed over
										// this one item only.
										clientAppController.calcTotalSize(downloadList);
									}
								} else {
									DataListBean bean = clientAppController.buildDataListBean(item);
									downloadList.add(bean);
									clientAppController.calcTotalSize(downloadList);
								}
							}
						});
			}
		}
		if (isCanExpand()) {
			viewHolder.setVisible(R.id.datastreo_item_expand_indicator, View.VISIBLE);
			if (isExpand()) {
				viewHolder.setImageResource(R.id.datastreo_item_expand_indicator,
						R.drawable.ic_datastore_open);
			} else {
				viewHolder.setImageResource(R.id.datastreo_item_expand_indicator,
						R.drawable.ic_datastore_close);
			}
		} else {
			viewHolder.setVisible(R.id.datastreo_item_expand_indicator, View.GONE);
		}
	}

	@Override
	protected List<TreeItem> initChildsList(ProvinceBean data) {
		return ItemHelperFactory.createTreeItemList(data.getCitys(), CityDataSyncParent.class, this,
				getDataOwner());
	}

	@Override
	protected int initLayoutId() {
		return R.layout.vh_transport_data_can_send;
	}

	@Override
	public boolean isCanExpand() {
		return super.isCanExpand();
	}

}

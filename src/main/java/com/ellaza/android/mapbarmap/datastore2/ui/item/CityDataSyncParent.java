/*
 * Binds one city row of the send list. The row looks the city up in DatastoreController2 by its
 * id, shows the name plus a size-and-description line, and drives a send button from
 * ClientAppController state. A region already marked as checked gets a disabled button with no
 * listener. Otherwise a click first checks the known region names; when they allow it, the click
 * builds one DataListBean and passes it to calcTotalSize.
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
import com.ellaza.android.mapbarmap.datastore2.ui.bean.CitysBean;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.DebugToast;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 车机同步列表中的城市项
 */

public class CityDataSyncParent extends TreeItem<CitysBean> {
	//待发送的下载项集合
	private List<DataListBean> downloadList = new ArrayList<>();
	/**
	 * Shared controller instance. Each bind reads the current item from it rather than keeping a
	 * copy in the row.
	 */
	private final DatastoreController2 controller = DatastoreController2.getInstance();
	/**
	 * 加载视图
	 * @param holder
	 */
	@Override
	public void onBindViewHolder(ViewHolder holder) {
		LogicDatastoreItem datastoreItem = controller.getDatastoreItem(getData().getCityId());
		// The size is the item's total bytes turned into display text, combined with the
		// description through a string resource format.
		String sizfromat = GlobalUtil.getContext().getResources().getString(R.string.data_size_version_format,
				FileUtils.byteCountToDisplaySize(datastoreItem.getTotalSize()), datastoreItem.getDescription());
		ClientAppController clientAppController = ClientAppController.getInstance();
		holder.setText(R.id.tv_title, datastoreItem.getName());
		holder.setText(R.id.tv_size_version, sizfromat);
		// Both branches set the enabled state and the listener explicitly, so nothing from an
		// earlier bind carries over to this one.
		if (clientAppController.isRegionChecked(datastoreItem.getKey()) == true) {
			holder.setText(R.id.btn_send_status, GlobalUtil.getResources().getString(R.string.transport_sent));
			holder.getView(R.id.btn_send_status).setEnabled(false);
			holder.getView(R.id.btn_send_status).setOnClickListener(null);
		} else {
			holder.getView(R.id.btn_send_status).setEnabled(true);
			holder.setText(R.id.btn_send_status, GlobalUtil.getResources().getString(R.string.transport_send))
					.setOnClickListener(R.id.btn_send_status, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The list is cleared on every click, so calcTotalSize always receives this
					// single item.
					downloadList.clear();
					// Sending needs both checks to pass. Each check passes when the key equals
					// that region, when no region names are known, or when that name is absent.
					// Example: key "cn/cmr" with known names {"cn", "cn/cmr"} fails this first
					// check, so it reaches the else branch.
					if ("cn".equals(datastoreItem.getKey()) || clientAppController.getRegionNames().size() == 0 || !clientAppController.getRegionNames().containsKey("cn")) {
						if ("cn/cmr".equals(datastoreItem.getKey()) || clientAppController.getRegionNames().size() == 0 || !clientAppController.getRegionNames().containsKey("cn/cmr")) {
							DataListBean dataListBean = clientAppController.buildDataListBean(datastoreItem);
							downloadList.add(dataListBean);
							clientAppController.calcTotalSize(downloadList);
						}else {
							// Only the log call depends on the debug level check; the toast call
							// does not.
							if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
								Log.i(LogTag.TRANSPORT_SERVER, "车机端未下载电子眼数据");
							}
							DebugToast.showDebugToastNow("车机端未下载电子眼数据，请发送电子眼数据");
						}
					}else {
						if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
							Log.i(LogTag.TRANSPORT_SERVER, "车机端未下载基础数据");
						}
						DebugToast.showDebugToastNow("车机端未下载基础数据，请发送基础数据");
					}
				}
			});

		}
	}

	@Override
	protected int initLayoutId() {
		return R.layout.transport_data_can_send_city;
	}
}

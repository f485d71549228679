/*
 * Shows the provinces whose data can be sent and runs a sync progress dialog through the transport
 * server. On each appear it takes the content view as a RecyclerView the first time the viewer is
 * initialised, then fills it from the controller's province list. The tree adapter is built once
 * and reused after that. Page events, registered by DataCanSendSViewerAspect when the viewer is
 * constructed, reach the annotated handlers. Those handlers move the shared syncDialogHelper
 * between start, downloading, finish, error and cancel states. startSync creates a new helper each
 * time, so state events only reach a dialog once a sync has been started.
 */
package com.ellaza.android.viewer.transport;

import android.content.DialogInterface;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bean.transport.AbortDownloadCommand;
import com.ellaza.android.controller.TransportServerController;
import com.ellaza.android.controller.ClientAppController;
import com.ellaza.android.manager.ClientAppManager;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.ProvinceBean;
import com.ellaza.android.mapbarmap.datastore2.ui.factory.ItemHelperFactory;
import com.ellaza.android.mapbarmap.datastore2.ui.item.ProvinceDataSyncParent;
import com.ellaza.android.mapbarmap.datastore2.ui.item.TreeItem;
import com.ellaza.android.mapbarmap.datastore2.ui.wrap.TreeRecyclerAdapter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.dialog.SendFailedDialog;
import com.ellaza.android.util.dialog.TransportSyncDialogHelper;
import com.ellaza.android.util.dialog.TransportSyncDialogHelper.DownloadState;
import com.ellaza.android.view.DividerItemDecoration;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.android.widget.DialogManager;
import com.umeng.social.UMengAnalysis;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DataCanSendSViewer extends ViewerBase {
	// 构造时通过切面注册事件接收
	private static JoinPoint.StaticPart initializationPart = null;
	/**
	 * Assigned from the content view in appear on first init; updateProvinceList dereferences it,
	 * so appear must have run before it.
	 */
	RecyclerView recyclerView;
	/**
	 * Null until the first startSync, and replaced with a new helper on every later one; each
	 * event handler checks for null before using it.
	 */
	TransportSyncDialogHelper syncDialogHelper;
	/**
	 * Created on the first showSendFailedPage call and reused afterwards.
	 */
	SendFailedDialog sendFailedDialog;
	private TreeRecyclerAdapter adapter;
	/**
	 * Out-of-space dialog, built by the first showOutOfSpaceDialog call and shown again on later
	 * calls.
	 */
	private CustomDialog dialog;

	static {
		preClinit();
	}

	public DataCanSendSViewer() {
		// Hands the new instance to the aspect, which registers this viewer's own set of event
		// receivers; every constructed instance registers another set.
		JoinPoint joinPoint = Factory.makeJP(initializationPart, this, this);
		DataCanSendSViewerAspect.aspectOf().adviceConstructor(joinPoint);
	}

	private static void preClinit() {
		// Runs from the static initializer, so initializationPart exists before any constructor
		// reads it.
		Factory factory = new Factory("DataCanSendSViewer.java", DataCanSendSViewer.class);
		initializationPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.transport.DataCanSendSViewer", "", "", ""),
				38);
	}

	@Override
	public void appear() {
		// The recycler view is looked up only on the first appearance; later appearances keep the
		// same reference.
		if (isInitViewer()) {
			initRecyclerView();
		}
		// Runs on every appearance, so coming back to the page shows the controller's current
		// provinces.
		updateProvinceList(ClientAppController.getInstance().getProvinces());
	}

	private void initRecyclerView() {
		recyclerView = (RecyclerView) getContentView();
	}

	/**
	 * Builds a new helper on each call and wires its buttons. Stop aborts the transfer. Retry
	 * dismisses the current dialog, then either shows the send-failed page when the client is
	 * offline or calls startSync, which comes back here for a fresh helper.
	 */
	private void initSyncDialog() {
		syncDialogHelper = null;
		syncDialogHelper = new TransportSyncDialogHelper();
		syncDialogHelper.setStopListener(new TransportSyncDialogHelper.StopListener() {

			@Override
			public void onStop() {
				if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
					Log.i(LogTag.TRANSPORT_SERVER, "停止同步");
				}
				// The abort command is sent to the client first; only then is the locally kept
				// download size reset.
				TransportServerController.InstanceHolder.instance.sendCommand(new AbortDownloadCommand());
				ClientAppManager.getInstance().resetDownloadSize();
			}
		});
		syncDialogHelper.setRetryListener(new TransportSyncDialogHelper.RetryListener() {

			@Override
			public void onRetry() {
				DialogManager.getInstance().dismissCurrent();
				// With no client online nothing can be sent, so retry ends at the send-failed page
				// instead of opening a new dialog.
				if (!TransportServerController.InstanceHolder.instance.isClientOnline()) {
					showSendFailedPage();
					return;
				}
				startSync();
				UMengAnalysis.sendEvent("data_syn", "数据同步_发送（手机）");
			}
		});
		syncDialogHelper.show();
	}

	/**
	 * 更新省份数据列表
	 * 
	 * @param provinces
	 */
	void updateProvinceList(List<ProvinceBean> provinces) {
		// Null or empty input only logs at verbose level and leaves the current list as it is.
		if (provinces != null && provinces.size() > 0) {
			ClientAppController.getInstance().updateRegionFlags(provinces);
			// The first non-empty call builds the tree items, adapter, layout manager and divider.
			// Later calls keep that adapter and its items and only rebind and notify, so the
			// divider is added only once.
			if (adapter == null) {
				List<TreeItem> items = ItemHelperFactory.createTreeItemList(provinces, ProvinceDataSyncParent.class, null, 3);
				adapter = new TreeRecyclerAdapter(TreeRecyclerAdapter.PageType.NORMAL);
				adapter.setCacheExpandEnable(true);
				adapter.setDatas(items);
				recyclerView.setLayoutManager(new LinearLayoutManager(GlobalUtil.getContext()));
				recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
				recyclerView.setAdapter(adapter);
			} else {
				recyclerView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		} else {
			if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.VERBOSE)) {
				Log.d(LogTag.TRANSPORT_SERVER, " -->> " + ", this = " + this + ", initAllList = " + "没有数据");
			}
		}
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
		// History is cleared only when isBacking is true; when the page disappears in other cases
		// the record is kept.
		if (isBacking()) {
			ClientAppController.getInstance().clearRecordHis();
		}
	}

	/**
	 * Runs for both a download error and a client disconnect; if no sync has been started it only
	 * logs.
	 */
	@PageTrigger({ R.id.event_client_data_download_error, R.id.event_client_disconnected })
	public void onDownloadError() {
		if (syncDialogHelper != null) {
			syncDialogHelper.setState(DownloadState.ERROR);
		}
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
			Log.is(LogTag.TRANSPORT_SERVER, "--> " + "SERVER " + "下载失败");
		}
	}

	/**
	 * Runs on a cancel event; with no helper yet, nothing is dismissed and only a debug line is
	 * logged.
	 */
	@PageTrigger(R.id.event_client_data_download_cancel)
	public void hideSyncDialog() {
		if (syncDialogHelper != null) {
			syncDialogHelper.dismissIfShowing();
			if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
				Log.i(LogTag.TRANSPORT_SERVER, "隐藏服务端同步数据对话框");
			}
		} else {
			if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
				Log.i(LogTag.TRANSPORT_SERVER, "想隐藏服务端同步数据对话框,but 对话框对象为空。。。");
			}
		}
	}

	@PageTrigger(R.id.event_client_data_download_finish)
	public void onDownloadFinished() {
		// The finish state and its log happen only when a sync dialog exists.
		if (syncDialogHelper != null) {
			syncDialogHelper.setState(DownloadState.FINISH);
			if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
				Log.is(LogTag.TRANSPORT_SERVER, "--> " + "SERVER " + "下载完成");
			}
		}
	}

	@PageTrigger(R.id.event_client_data_download_start)
	public void onDownloadStart() {
		if (syncDialogHelper != null) {
			syncDialogHelper.setState(DownloadState.START);
		}
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_SERVER, "--> " + "SERVER " + "START DOWNLOAD");
		}
	}

	/**
	 * Reached from the send event and from the retry listener; each call replaces
	 * syncDialogHelper, so later state events go to the new dialog.
	 */
	@PageTrigger(R.id.event_tran_sync_send)
	public void startSync() {
		initSyncDialog();
	}

	/**
	 * adapter starts null and is created only by updateProvinceList, so this must be called after
	 * the list has been built.
	 */
	public void refreshList() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Goes through updateProvinceList, so once the adapter exists the passed list only triggers a
	 * rebind and notify.
	 */
	public void onSyncComplete(List<ProvinceBean> provinces) {
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_SERVER, "接收到数据同步完成的消息");
		}
		updateProvinceList(provinces);
	}

	@PageTrigger(R.id.event_tran_sync_out_of_memory)
	public void showOutOfSpaceDialog() {
		// Built once. The click listener dismisses the field through the outer reference because
		// the parameter named dialog shadows it.
		if (dialog == null) {
			dialog = new CustomDialog(GlobalUtil.getContext());
			dialog.setTitle(R.string.send_failed_title);
			dialog.setButtonMode(CustomDialog.ButtonMode.single);
			dialog.setTitleId(R.string.transport_failed_no_space);
			dialog.setNeutralTextId(R.string.send_failed_confirm);
			dialog.setNeutralListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DataCanSendSViewer.this.dialog.dismiss();
				}
			});
		}
		dialog.show();
	}

	public void showSendFailedPage() {
		if (sendFailedDialog == null)
			sendFailedDialog = new SendFailedDialog();
		sendFailedDialog.show();
	}

	@PageTrigger({ R.id.event_client_data_downloading, R.id.event_client_connected })
	public void onDownloading() {
		// DOWNLOADING is set only while the dialog is showing and the client is online; a
		// connected event with no visible dialog only logs.
		if (syncDialogHelper != null && syncDialogHelper.isShowing() && TransportServerController.InstanceHolder.instance.isClientOnline()) {
			syncDialogHelper.setState(DownloadState.DOWNLOADING);
		}
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_SERVER, "--> " + "SERVER " + "下载中");
		}
	}
}

/*
 * Viewer listing province data. When there is none, it shows a hint and a download button that
 * lead to the data store page. Page triggers drive it: a finished download refreshes the remaining
 * size and then the list, an update event redraws the list, and a connect event sends a sync
 * command through the server controller. The constructor takes the client app controller, then has
 * TransportDataListMViewerAspect register event receivers with an initialization join point.
 * Listeners are bound on each appear. updateVisibility shows or hides the whole content view
 * according to whether a client is online.
 */
package com.ellaza.android.viewer.transport;

import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.transport.SyncDataCommand;
import com.ellaza.android.controller.ClientAppController;
import com.ellaza.android.controller.TransportServerController;
import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.ProvinceBean;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.datastore.DataStorePage;
import com.ellaza.android.viewer.HintViewer;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = R.layout.lay_transport_data_list_mviewer)
public class TransportDataListMViewer extends ViewerBase implements AnnotationReader, InjectViewListener {
	@FieldId(R.id.btn_goto_download)
	View gotoDownloadButton;
	@OptionalFieldId(R.id.rv_data_can_send)
	DataCanSendSViewer dataList;
	@OptionalFieldId(R.id.empty_data_hint)
	HintViewer emptyDataHint;

	/**
	 * The join point is made first. The finally block registers event receivers even when fetching
	 * the controller throws, and only then does the exception leave the constructor.
	 */
	public TransportDataListMViewer() {
		JoinPoint joinPoint = Factory.makeJP(
				TransportDataListMViewer.joinPoint, this, this);
		try {
			controller = ClientAppController.getInstance();
		} finally {
			TransportDataListMViewerAspect.getInstance().registerEventReceivers(joinPoint);
		}
	}

	private void bindListeners() {
		// Nothing is bound until isInitViewer is true. appear calls this each time, so the
		// button's listener is replaced on every appearance.
		if (isInitViewer()) {
			gotoDownloadButton.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View view) {
					PageManager.go(new DataStorePage());
				}
			});
			emptyDataHint.setClickListener(new HintViewer.IntentClickListener() {
				@Override
				public void onIntentClick() {
					PageManager.go(new DataStorePage());
				}
			});
		}
	}

	private ClientAppController controller;

	// Aspect-start
	private static JoinPoint.StaticPart joinPoint = null;

	private static void initJoinPoint() {
		Factory factory;
		joinPoint = (factory = new Factory("TransportDataListMViewer.java",
				TransportDataListMViewer.class)).makeSJP(
				"initialization",
				factory.makeConstructorSig("1",
						"com.ellaza.android.viewer.transport.TransportDataListMViewer",
						"", "", ""), 40);
	}

	static {
		initJoinPoint();
	}

	@Override
	public void appear() {
		bindListeners();
		// Device status is cleared only when isBacking reports true.
		if (isBacking()) {
			TransportServerController.InstanceHolder.INSTANCE.clearDisconnectedDeviceStatus();
		}
	}

	@PageTrigger(R.id.event_download_finished)
	public void onDownloadFinished() {
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_SERVER, " -->> 下载已完成");
		}
		// The remaining size is refreshed from the available space before updateDataList redraws
		// from getProvinces.
		controller.getDataInfo().setRemainSize(controller.getAvailableSpace());
		updateDataList();
	}

	private AnnotationReader annotationAccessor;

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
		if (annotationAccessor == null) {
			annotationAccessor = TransportDataListMViewerAspect.getInstance()
					.newAnnotationProvider(this);
		}
		return annotationAccessor.getAnnotation(annotationClass);
	}

	@PageTrigger(R.id.event_update_data_list)
	public void updateDataList() {
		List<ProvinceBean> data = controller.getProvinces();
		// Null and empty lists are handled alike: the hint is shown with type 1 and the list view
		// is set to GONE.
		if (data == null || data.size() == 0) {
			emptyDataHint.setHintType(1);
			emptyDataHint.setVisible(true);
			dataList.getContentView().setVisibility(View.GONE);
		} else {
			// With data present, the hint hides, the list view is shown again and it receives the
			// provinces.
			emptyDataHint.setVisible(false);
			dataList.getContentView().setVisibility(View.VISIBLE);
			dataList.updateProvinceList(data);
		}
	}

	/**
	 * 设置数据是否可见
	 * 
	 * @param visible
	 *            是否可见
	 */
	public void setListVisible(boolean visible) {
		// GONE rather than INVISIBLE, so the hidden content takes no space in its parent.
		if (visible) {
			getContentView().setVisibility(View.VISIBLE);
		} else {
			getContentView().setVisibility(View.GONE);
		}
	}

	private InjectViewListener injectListener;

	@Override
	public void injectView() {
		if (injectListener == null) {
			injectListener = TransportDataListMViewerAspect.getInstance()
					.newViewInjector(this);
		}
		injectListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectListener == null) {
			injectListener = TransportDataListMViewerAspect.getInstance()
					.newViewInjector(this);
		}
		injectListener.injectViewToSubViewer();
	}

	@PageTrigger(value = 2131231122, receiveFlag = 2)
	public void onConnected() {
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_SERVER, " -->> 连接更新了");
		}
		// Each connect trigger sends a new SyncDataCommand through the server controller
		// singleton.
		TransportServerController.InstanceHolder.INSTANCE.sendCommand(new SyncDataCommand());
	}

	public void updateVisibility() {
		// The list is hidden whenever no client is reported online.
		if (TransportServerController.InstanceHolder.INSTANCE.isClientOnline()) {
			setListVisible(true);
		} else {
			setListVisible(false);
		}
	}

	// Aspect-end
}

/*
 * Drives the car-layout screen that shows the WiFi link to a server app and the progress of a data
 * sync over it. Layout events arrive as page triggers: when the constructor finishes,
 * WifiTransportViewerAspect registers one receiver for each @PageTrigger method. Every link or
 * WiFi event leads to refreshLinkState, which redraws the status icon, status text, device name
 * and WiFi name. The link-break dialog is rebuilt on each appear and shown only by
 * onLinkInterrupt, while download events drive a TransportSyncDialogHelper that startDownload
 * creates. View fields and annotation lookups come from injectors the aspect creates lazily.
 */
package com.ellaza.android.viewer.transport;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.TransportDataSyncController;
import com.ellaza.android.controller.TransportLinkController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.transport.ServerAppManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.dialog.TransportSyncDialogHelper;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.android.widget.DialogManager;
import com.ellaza.feature_webview_lib.util.IntentLauncher;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Lists the same layout ids as VIEWER_SETTING in the aspect; getAnnotation answers from that
 * constant, so both must change together.
 */
@ViewerSetting(layoutIds = { 0, R.layout.lay_land_wifi_transport_car})
public class WifiTransportViewer extends ViewerBase implements AnnotationReader,InjectViewListener {
	// join point of the constructor, handed to the aspect's initialization advice
	private static JoinPoint.StaticPart initStaticPart = null;

	// The five @FieldId views are assigned by the aspect's injectView from the content view, so
	// they are null until injection has run.
	@FieldId(R.id.usb_connect_progress)
	View connectProgress;
	@FieldId(R.id.tv_link_status)
	TextView linkStatus;
	@FieldId(R.id.tv_current_wifi)
	TextView currentWifi;
	@FieldId(R.id.tv_transport_wifi_content_2)
	TextView transportWifiContent;
	@FieldId(R.id.tv_current_device)
	TextView currentDevice;
	// Optional sub-viewer: registerMonitorEvents creates it when null after construction, and
	// injectViewToSubViewer binds it to its layout view.
	@OptionalFieldId(R.id.title_wifi_type_car)
	TitleViewer titleViewer;
	
	// Shared by showLinkBreakDialog and refreshLinkState: it is the progress background and runs
	// while not linked, and is stopped once linked.
	private LinkAnimationDrawable linkAnimation;
	// Rebuilt on each appear when the viewer is initialised; dismissed by onLinkOk and shown by
	// onLinkInterrupt.
	private CustomDialog dialog;
	private NetStatusManager netStatusManager;

	// Both are created by the aspect on first use and reused afterwards; injectView and
	// injectViewToSubViewer share injectViewListener.
	private AnnotationReader annotationProvider;
	private InjectViewListener injectViewListener;
	// Replaced on each download-begin event; until the first one arrives, the other download
	// handlers do nothing.
	private TransportSyncDialogHelper syncDialogHelper;

	static {
		initStaticParts();
	}
	
	public WifiTransportViewer() {
		// The join point carries this instance, so the aspect's registerMonitorEvents can read it
		// back with getThis().
		JoinPoint joinPoint = Factory.makeJP(initStaticPart, this, this);
		try{
			linkAnimation = new LinkAnimationDrawable(false);
			netStatusManager = NetStatusManager.getInstance();
		}finally{
			// Because this runs in finally, the event receivers and the default TitleViewer are
			// registered even if the field setup above throws.
			WifiTransportViewerAspect.getInstance()
			.registerMonitorEvents(joinPoint);
		}
	}

	private static void initStaticParts() {
		// Builds the static part for the constructor's initialization join point once per class
		// load; the constructor needs it before Factory.makeJP.
		Factory factory = new Factory("WiFiTransportMViewer.java", WifiTransportViewer.class);
		initStaticPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.transport.WiFiTransportMViewer", "", "", ""),
				47);
	}
	
	private void showLinkBreakDialog() {
		// Skipped entirely when the viewer is not initialised, which leaves dialog as it was (null
		// if no earlier call built it).
		if (isInitViewer()) {
			// The app name is substituted into the transport_to_data_conent format string.
			String appName = getContext().getString(
					com.ellaza.enavi.ar.jni.R.string.app_name);
			transportWifiContent.setText(getContext().getResources()
					.getString(R.string.transport_to_data_conent, appName));
			// Starts the waiting animation here; appear then calls refreshLinkState, which keeps
			// it running or replaces it with the success icon.
			connectProgress.setBackgroundDrawable(linkAnimation);
			linkAnimation.startAnnotation();

			// Built but not shown here; it cannot be dismissed by touching outside or by Back,
			// only through its single neutral button.
			dialog = new CustomDialog(getContext());
			dialog.setTitleId(R.string.transport_wifi_link_break_content);
			dialog.setTitle(R.string.transport_wifi_link_break_title);
			dialog.setCancelOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.setButtonMode(CustomDialog.ButtonMode.single);
			dialog.setMessage("确定");
			dialog.setSingleTextColorDirect(LayoutUtils.getColorById(R.color.dialog_sure_button_text_color_center));
			dialog.setNeutralListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The button redraws the status first and then stops the link controller;
					// onDisappear restarts it when the page is left by back or forward navigation.
					refreshLinkState();
					TransportLinkController.InstanceHolder.INSTANCE.stop();
				}
			});
		}
	}

	@Override
	public void appear() {
		// Runs before the rest of appear; onLinkInterrupt uses dialog without a null check.
		showLinkBreakDialog();

		// Stops the link controller while a WiFi network is already active; otherwise the
		// controller is left as it is.
		if (netStatusManager.isWifiNetwork()) {
			// WIFI已经打开
			TransportLinkController.InstanceHolder.INSTANCE.stop();
		}
		// Tapping the WiFi name opens the system WiFi settings screen.
		currentWifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new IntentLauncher(getContext(),new Intent(Settings.ACTION_WIFI_SETTINGS)).start();
			}
		});

		// Called last, so the status reflects the state after the controller stop above.
		refreshLinkState();
	}

	private void refreshLinkState() {
		// When linked: stops the animation and shows the success icon, the device name (hidden
		// when empty) and the connected text in BC32. Otherwise: restarts the animation, hides the
		// device name and shows the connecting text in FC17.
		if (ServerAppManager.getInstance().isLinked()) {
			linkAnimation.stopAnnotation();
			connectProgress.setBackgroundResource(R.drawable.icon_link_success);
			String deviceName = TransportLinkController.InstanceHolder.INSTANCE.getDeviceName();
			if (StringUtil.isEmpty(deviceName)) {
				currentDevice.setVisibility(View.GONE);
			} else {
				currentDevice.setText(deviceName);
				currentDevice.setVisibility(View.VISIBLE);
			}
			linkStatus.setText(getContext().getString(R.string.transport_connected));
			linkStatus.setTextColor(LayoutUtils.getColorById(R.color.BC32));
		} else {
			connectProgress.setBackgroundDrawable(linkAnimation);
			linkAnimation.startAnnotation();
			currentDevice.setVisibility(View.GONE);
			linkStatus.setText(getContext().getString(R.string.transport_connecting));
			linkStatus.setTextColor(LayoutUtils.getColorById(R.color.FC17));
		}
		// Always ends by refreshing the WiFi name, so every link or WiFi event also updates it.
		refreshWifiName();
	}

	// The WiFi-off, WiFi-on, no-WiFi and server-exit handlers only redraw the status through
	// refreshLinkState; they log only when the tag allows debug level.
	@PageTrigger(R.id.event_client_wifi_close)
	public void onWifiClose() {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_CLIENT, " -->>  wifi关闭");
		}
		refreshLinkState();
	};

	@PageTrigger(R.id.event_client_wifi_open)
	public void onWifiOpen() {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_CLIENT, " -->>  wifi开启");
		}
		refreshLinkState();
	}

	@PageTrigger(R.id.event_link_no_wifi)
	public void onNoWifi() {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_CLIENT, " -->>  没有开启或wifi断开");
		}
		refreshLinkState();
	}

	@PageTrigger(R.id.event_link_ok)
	public void onLinkOk() {
		// Dismisses the link-break dialog only if it exists and is showing, then redraws the
		// state.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		refreshLinkState();
	}

	@PageTrigger(R.id.event_link_interrupt)
	public void onLinkInterrupt() {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_CLIENT, " -->>  连接中断");
		}
		// First asks DialogManager to dismiss its current dialog, then shows the link-break dialog
		// built in showLinkBreakDialog.
		DialogManager.getInstance().dismissCurrent();
		dialog.show();
	}

	// 连接断开
	@PageTrigger(R.id.event_link_server_exit_find)
	public void onServerExit() {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_CLIENT, " -->> 服务端退出 ");
		}
		refreshLinkState();
	}

	@PageTrigger(R.id.download_all_item_begin)
	public void startDownload() {
		if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_DOWNLOAD, " -->>  开始下载");
		}
		// Each begin event builds a fresh helper that replaces any earlier one.
		syncDialogHelper = null;
		syncDialogHelper = new TransportSyncDialogHelper();
		// Stopping from the dialog cancels the download through TransportDataSyncController.
		syncDialogHelper.setStopListener(new TransportSyncDialogHelper.StopListener() {
			@Override
			public void onStop() {
				if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
					Log.i(LogTag.TRANSPORT_DOWNLOAD, " -->> 取消WIFI同步");
				}
				TransportDataSyncController.InstanceHolder.INSTANCE.cancleDownload();
			}
		});
		syncDialogHelper.show();
	}

	@PageTrigger(R.id.download_all_item_downloading)
	public void onDownloading() {
		// Progress, finish, cancel and error events are ignored until startDownload has created a
		// helper.
		if (syncDialogHelper != null) {
			syncDialogHelper.setState(TransportSyncDialogHelper.DownloadState.DOWNLOADING);
		}
	}

	@PageTrigger(R.id.download_all_item_end)
	public void onDownloadFinish() {
		if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_DOWNLOAD, " -->>  下载完成");
		}
		if (syncDialogHelper != null) {
			syncDialogHelper.setState(TransportSyncDialogHelper.DownloadState.FINISH);
		}
	}

	@PageTrigger(R.id.event_server_data_download_cancel)
	public void onDownloadCancel() {
		if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_DOWNLOAD, " -->> 取消下载 ");
		}
		if (syncDialogHelper != null) {
			syncDialogHelper.dismissIfShowing();
		}
	}

	@PageTrigger(R.id.download_all_item_error)
	public void onDownloadError() {
		if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_DOWNLOAD, " -->> 下载失败");
		}
		if (syncDialogHelper != null) {
			syncDialogHelper.setState(TransportSyncDialogHelper.DownloadState.ERROR);
		}
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
		// Restarts the link controller only when the page is left by back or forward navigation;
		// this pairs with the stops in appear and in the dialog button.
		if (isBacking() || isGoing()) {
			TransportLinkController.InstanceHolder.INSTANCE.start();
		}
	}
	
	public void refreshWifiName() {
		// Shows the connected SSID without surrounding double quotes: for example, "HomeNet" with
		// its quotes is 9 characters, and substring(1, 8) gives HomeNet. A name without both
		// quotes is kept as it is. With no WiFi network, the transport_wifi_setting prompt is
		// shown instead.
		if(NetStatusManager.getInstance().isWifiNetwork()){
			String ssid = NetStatusManager.getInstance().getConnectedSsid();
			if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
				ssid = ssid.substring(1, ssid.length() - 1);
			}
			currentWifi.setText(ssid);
		}else{
			currentWifi.setText(getContext().getString(R.string.transport_wifi_setting));
		}
	}
	
	@Override
	public void preSubUse() {
		// titleViewer is non-null here because registerMonitorEvents fills it after construction;
		// the back button is enabled before the base class continues.
		titleViewer.setLeftShown(true);
		super.preSubUse();
	}

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
		// Created lazily on the first lookup and reused; the answers come from the aspect's
		// findViewerSetting, not from the annotations declared on this class.
		if (annotationProvider == null) {
			annotationProvider = WifiTransportViewerAspect.getInstance()
					.createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share one injector from the aspect, and whichever
		// runs first creates it.
		if (injectViewListener == null) {
			injectViewListener = WifiTransportViewerAspect.getInstance()
					.createViewInjector(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = WifiTransportViewerAspect.getInstance()
					.createViewInjector(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

}

/*
 * Shows the USB transport page: a status line and animation that follow whether the server app is
 * linked, a prompt and a retry dialog about USB debugging, a link-break dialog and a data-sync
 * progress dialog. Its constructor hands itself to UsbTransportMViewerAspect, which creates
 * missing sub-viewers and registers receivers that call the @PageTrigger methods when link or
 * download events arrive. initViews, called from appear, creates the drawables and linkBreakDialog
 * that refreshLinkState and showLinkBreakDialog rely on. The connected field caches the last link
 * state shown, so the views change only on a transition.
 */
package com.ellaza.android.viewer.transport;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.TransportDataSyncController;
import com.ellaza.android.controller.TransportLinkController;
import com.ellaza.android.manager.transport.ServerAppManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.dialog.TransportSyncDialogHelper;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.android.widget.DialogManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * usb-mac提示,以及各种状态的同步流程
 * 
 */
@ViewerSetting(layoutIds = { 0, R.layout.lay_land_usb_transport_car })
public class UsbTransportMViewer extends ViewerBase implements InjectViewListener, AnnotationReader {
	/** 构造完成后交给切面处理的连接点 */
	private static JoinPoint.StaticPart initializationStaticPart;
	/**
	 * 标题栏.
	 */
	@OptionalFieldId(R.id.title_usb_type_car)
	TitleViewer titleViewer;
	/** 连接状态文本区域 */
	@FieldId(R.id.tv_link_status)
	TextView linkStatusText;

	// Created by the constructor advice when still null; shown again on each no-debug event.
	@OptionalFieldId
	TransportOpenUsbDebugViewer retryDialog;

	// Created by the constructor advice when still null; opened from the first tip text and closed
	// once the link succeeds, a sync starts or the link breaks.
	@OptionalFieldId
	OpenDebuPopupViewer promptDialog;

	// Counts no-debug events in a row; it is reset to 0 on link success, on a status check without
	// the no-debug event, on server exit and on link break.
	private int retryCount = 0;
	private CustomDialog linkBreakDialog;
	// Last link state shown; it starts false, so a first refresh while unlinked returns early and
	// leaves the animating background that initViews already set up.
	private boolean connected;

	// Replaced on every sync start; the progress handlers do nothing while it is null.
	private TransportSyncDialogHelper syncHelper;
	private final EventManager eventManager;

	static {
		prepareJoinPoints();
	}

	// The aspect advice runs in the finally block, after eventManager is set, so sub-viewers and
	// event receivers are in place before the new object is used.
	public UsbTransportMViewer() {
		JoinPoint joinPoint = Factory.makeJP(initializationStaticPart, this, this);
		try {
			eventManager = EventManager.getInstance();
		} finally {
			// 初始化子视图并注册事件监听
			UsbTransportMViewerAspect.aspectOf().adviceConstructor(joinPoint);
		}
	}

	// Runs once from the static initializer and builds the constructor join point that every
	// constructor call passes to the aspect.
	private static void prepareJoinPoints() {
		Factory factory = new Factory("UsbTransportMViewer.java", UsbTransportMViewer.class);
		initializationStaticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1",
				"com.ellaza.android.viewer.transport.UsbTransportMViewer", "", "", ""), 78);
	}

	// Creates the aspect's reader on first use and keeps it; every later query goes to the same
	// reader.
	@Override
	public Annotation getAnnotation(@SuppressWarnings("rawtypes") Class cls) {
		if (annotationProvider == null) {
			annotationProvider = UsbTransportMViewerAspect.aspectOf().createAnnotationHolder(this);
		}
		return annotationProvider.getAnnotation(cls);
	}

	private InjectViewListener injectListener;
	private AnnotationReader annotationProvider;

	// injectView and injectViewToSubViewer share one listener, created by whichever of them is
	// called first.
	@Override
	public void injectView() {
		if (injectListener == null) {
			injectListener = UsbTransportMViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectListener == null) {
			injectListener = UsbTransportMViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectListener.injectViewToSubViewer();
	}

	// Closes the prompt only if it is open, so callers can call this in any state.
	private void dismissPrompt() {
		if (promptDialog.isShowing()) {
			promptDialog.dismiss();
		}
	}

	@FieldId(R.id.tv_transport_tip_conent_1)
	TextView tipText1;

	// Only on the viewer's first setup; a tap closes the prompt if it is already open and then
	// shows it again.
	private void setupClickListener() {
		if (isInitViewer()) {
			tipText1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (promptDialog.isShowing()) {
						promptDialog.dismiss();
					}
					promptDialog.show();

				}
			});
		}
	}

	@FieldId(R.id.tv_transport_tip_conent_2)
	TextView tipText2;

	private Drawable successDrawable;

	// Work runs only when isInitViewer holds: it fills the second tip with the app name, prepares
	// the success icon at its minimum size and starts the connecting animation as the progress
	// background.
	private void initViews() {
		if (isInitViewer()) {
			String appName = getContext().getString(com.ellaza.enavi.ar.jni.R.string.app_name);
			tipText2.setText(getContext().getResources().getString(R.string.transport_to_data_conent, appName));

			successDrawable = getContext().getResources().getDrawable(R.drawable.icon_link_success);
			successDrawable.setBounds(0, 0, successDrawable.getMinimumWidth(),
					successDrawable.getMinimumHeight());
			animatingDrawable = new LinkAnimationDrawable(true);

			progressView.setBackgroundDrawable(animatingDrawable);
			if (GlobalUtil.isDebugMode()) {
				progressView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DebugToast.showDebugToastOnUi("这个崩溃是为了开发方便，请测试同学忽略");
						throw new RuntimeException("quick back");

					}
				});
			}
			animatingDrawable.startAnnotation();
			// The link-break dialog cannot be dismissed by back or by an outside touch; its single
			// button refreshes the link state and pauses the link controller.
			linkBreakDialog = new CustomDialog(this.getContext());
			linkBreakDialog.setTitleId(R.string.transport_wifi_link_break_content);
			linkBreakDialog.setTitle(R.string.transport_wifi_link_break_title);

			linkBreakDialog.setCancelOnTouchOutside(false);
			linkBreakDialog.setCancelable(false);

			linkBreakDialog.setButtonMode(CustomDialog.ButtonMode.single);
			linkBreakDialog.setMessage("确定");
			linkBreakDialog.setSingleTextColorDirect(LayoutUtils
					.getColorById(R.color.dialog_sure_button_text_color_center));

			linkBreakDialog.setNeutralListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					refreshLinkState();
					TransportLinkController.SingletonHolder.instance.pause();
				}
			});
		}
	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			TransportLinkController.SingletonHolder.instance.pause();
		}
		initViews();
		setupClickListener();
		checkLinkStatus();
	}

	@PageTrigger(value = { R.id.event_link_no_wiring, R.id.event_link_no_device, R.id.event_link_no_adb,
			R.id.event_link_no_debug, R.id.event_link_ok })
	public void checkLinkStatus() {
		boolean contains = eventManager.isContains(R.id.event_link_ok);
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)) {
			String message = " -->> contains = " + contains;
			Log.d(LogTag.TRANSPORT_CLIENT_ADB, message);
			LogUtil.printConsole(message);
		}
		if (contains) {
			dismissPrompt();
			retryCount = 0;
		}
		refreshLinkState();
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)) {
			String message = contains ? "连接成功" : "连接中···";
			Log.d(LogTag.TRANSPORT_CLIENT_ADB, message);
		}
		// 如果不是由于没有打开调试
		if (!eventManager.isContains(R.id.event_link_no_debug)) {
			retryCount = 0;
		}
	}

	// Reads the current link state from ServerAppManager and returns early when it equals
	// connected. Otherwise linked shows the success icon and the device name, and unlinked
	// restarts the animation and hides the name.
	private void refreshLinkState() {
		boolean ok = ServerAppManager.getInstance().isLinked();
		if (connected == ok) {
			return;
		}
		connected = ok;
		if (ok) {
			linkStatusText.setText("连接成功");
			progressView.setBackgroundDrawable(successDrawable);
			String deviceName = TransportLinkController.SingletonHolder.instance.getDeviceName();

			// An empty device name hides the label instead of showing blank text.
			if (StringUtil.isEmpty(deviceName)) {
				deviceNameText.setVisibility(View.GONE);
			} else {
				deviceNameText.setText(deviceName);
				deviceNameText.setVisibility(View.VISIBLE);
			}
			animatingDrawable.stopAnnotation();
		} else {
			linkStatusText.setText("连接中");
			progressView.setBackgroundDrawable(animatingDrawable);
			deviceNameText.setVisibility(View.GONE);
			animatingDrawable.startAnnotation();
		}
	}

	private LinkAnimationDrawable animatingDrawable;
	/** 连接中的动画视图 */
	@FieldId(R.id.usb_connect_progress)
	View progressView;

	@FieldId(R.id.tv_current_device)
	TextView deviceNameText;

	/**
	 * 展示重连提示框
	 */
	@PageTrigger({ R.id.event_link_no_debug })
	public void showRetryDialog() {
		// Example: from 0, the first no-debug event makes 1 and passes false, and the second makes
		// 2 and passes true. The dialog is closed first so that show starts fresh with the new
		// flag.
		retryCount++;
		if (retryDialog.isShowing()) {
			retryDialog.dismiss();
		}
		retryDialog.setUsbDebugOpen(retryCount >= 2);
		retryDialog.show();
	}

	/**
	 * 启动下载
	 */
	@PageTrigger({ R.id.download_all_item_begin })
	public void startSync() {
		// Each start builds a new helper whose stop listener cancels the download through
		// TransportDataSyncController.
		dismissPrompt();
		syncHelper = null;
		syncHelper = new TransportSyncDialogHelper();
		syncHelper.setStopListener(new TransportSyncDialogHelper.StopListener() {
			@Override
			public void onStop() {
				if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
					Log.i(LogTag.TRANSPORT_DOWNLOAD, " -->>  取消USB同步");
				}
				TransportDataSyncController.SingletonHolder.instance.cancleDownload();
			}
		});
		syncHelper.show();
	}

	/**
	 * 单个item同步进度更新
	 */
	@PageTrigger({ R.id.download_all_item_downloading })
	public void onDownloadingItem() {
		if (syncHelper != null) {
			syncHelper.setState(TransportSyncDialogHelper.DownloadState.DOWNLOADING);
		}
	}

	/**
	 * 单个更新完成
	 */
	@PageTrigger({ R.id.download_all_item_end })
	public void onDownloadFinish() {
		if (syncHelper != null) {

			syncHelper.setState(TransportSyncDialogHelper.DownloadState.FINISH);
		}
	}

	/**
	 * 同步报错
	 */
	@PageTrigger({ R.id.download_all_item_error })
	public void onDownloadError() {
		if (syncHelper != null) {
			syncHelper.setState(TransportSyncDialogHelper.DownloadState.ERROR);
		}
	}

	/**
	 * 全部同步取消
	 */
	@PageTrigger({ R.id.event_server_data_download_cancel })
	public void cancelDownload() {
		if (syncHelper != null) {
			syncHelper.dismissIfShowing();
		}
	}

	@Override
	public boolean onBackPressed() {
		if (retryDialog.isShowing()) {
			retryDialog.dismiss();
			return true;
		}
		if (promptDialog.isShowing()) {
			promptDialog.dismiss();
			return true;
		}
		return super.onBackPressed();
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
		// Leaving by back navigation restarts the link controller that appear paused.
		if (isBacking()) {
			TransportLinkController.SingletonHolder.instance.start();
		}
	}

	@PageTrigger({ R.id.event_link_server_exit_find })
	public void onServerExitFind() {
		refreshLinkState();
		retryCount = 0;
		TransportLinkController.SingletonHolder.instance.pause();
	}

	@PageTrigger({ R.id.event_link_interrupt })
	public void showLinkBreakDialog() {
		// Closes the prompt and whatever dialog DialogManager currently shows, so only the
		// link-break dialog remains; linkBreakDialog exists only after initViews has run its
		// first-setup branch.
		dismissPrompt();
		DialogManager.getInstance().dismissCurrent();
		retryCount = 0;
		linkBreakDialog.show();
	}

	@Override
	public void preSubUse() {
		// Makes the title's left button visible before the base class prepares sub-viewer use.
		titleViewer.setLeftShown(true);
		super.preSubUse();
	}

}

/*
 * Shows data-sync progress in a non-cancelable dialog whose look follows a DownloadState given by
 * the caller through setState. Progress and remaining time come from the transport sync controller
 * in landscape car mode and from ClientAppController otherwise, with car mode fixed when the
 * helper is created. During a sync the neutral button opens a StopSyncDialog confirmation, whose
 * confirm reports to the stop listener and whose cancel reopens this dialog; in phone mode an
 * error switches to two buttons, one of which reports to the retry listener.
 */
package com.ellaza.android.util.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.ClientAppController;
import com.ellaza.android.controller.TransportDataSyncController;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.OrientationUtils;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.android.widget.DialogManager;

/**
 * ClassName: TransportSyncDialogHelper <br>
 */
public class TransportSyncDialogHelper extends BaseDialogHelper {

	public static enum DownloadState {
		IDLE, START, DOWNLOADING, ERROR, FINISH;
	}

	/**
	 * Starts equal to DOWNLOADING, so the first DOWNLOADING update skips the one-time setup in
	 * updateView; only ERROR changes it, after which the next DOWNLOADING restores the progressing
	 * picture, single button and progress drawable.
	 */
	private DownloadState lastState = DownloadState.DOWNLOADING;

	private DownloadState state;

	private TextView remainText;
	private TextView descText;
	private ImageView picView;
	private ProgressBar progressBar;
	private View progressView;

	private StopSyncDialog downloader;

	private StopListener stopListener;
	private RetryListener retryListener;
	/**
	 * Evaluated as a field initializer before the constructor body, so the initial state and every
	 * later branch use the orientation at creation.
	 */
	private boolean carMode = OrientationUtils.isLandscape();

	public TransportSyncDialogHelper() {
		initViews();
		bindListeners();
		// Phone mode starts at IDLE so that setState accepts DOWNLOADING only after START; car
		// mode starts at DOWNLOADING.
		state = carMode ? DownloadState.DOWNLOADING : DownloadState.IDLE;
	}

	/**
	 * Scales the controller's value by 100 and truncates, so 0.456 gives 45.
	 */
	private int getProgressPercent(boolean x) {
		double percent = x ? TransportDataSyncController.InstanceHolder.INSTANCE.getProgress() : ClientAppController.getInstance().getProgress();
		return (int) (percent * 100);
	}

	private String getRemainText(boolean x) {
		return x ? TransportDataSyncController.InstanceHolder.INSTANCE.getRemainingTime() : ClientAppController.getInstance().getRemainingTime();
	}

	private void initViews() {
		progressView = LayoutUtils.inflate(R.layout.lay_transport_download, R.layout.lay_transport_download, null);
		picView = (ImageView) progressView.findViewById(R.id.pic_progress);
		progressBar = (ProgressBar) progressView.findViewById(R.id.pb_download_progress);
		remainText = (TextView) progressView.findViewById(R.id.tv_transport_download_remain);
		descText = (TextView) progressView.findViewById(R.id.tv_transport_download_desc);
		// Builds an empty CustomDialog through DialogBuilder; title, view and buttons are set
		// directly below, and downloader is created last so bindListeners can attach to it.
		CustomDialog builder = new DialogBuilder(context).create();
		dialog = builder;
		if (carMode) {
			builder.setDialogMaxWidth(LayoutUtils.getPxByDimens(R.dimen.CT37));
			// Only car mode also fixes the custom view's width to the same CT37 dimension used as
			// the maximum width.
			dialog.setCustomLayoutParams(new ViewGroup.LayoutParams(LayoutUtils.getPxByDimens(R.dimen.CT37), ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setTitle(R.string.data_syncing);
		} else {
			builder.setDialogMaxWidth(LayoutUtils.getPxByDimens(R.dimen.CT37));
			dialog.setTitle(R.string.data_syncing);
		}
		dialog.setCustomView(progressView);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setNeutralTextId(R.string.stop_sync_data);
		downloader = new StopSyncDialog();
	}

	private void bindListeners() {
		dialog.setNeutralListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Here dialog is the clicked DialogInterface parameter; it is closed before the
				// state decides whether the stop confirmation appears, and in ERROR nothing else
				// happens.
				dialog.dismiss();
				switch (state) {
				case START:
				case DOWNLOADING:
				case IDLE:
					cancelDownload();
					break;
				case FINISH:
					downloader.dismissIfShowing();
					break;
				default:
					break;
				}
			}
		});
		downloader.setListener(new StopSyncDialog.SyncListener() {

			@Override
			public void onConfirm() {
				if (stopListener != null) {
					stopListener.onStop();
				}
			}

			@Override
			public void onCancel() {
				// Declining the stop confirmation reopens this progress dialog.
				show();
			}
		});
	}

	/**
	 * IDLE and START leave the title unchanged.
	 */
	private void updateTitle(DownloadState value) {
		switch (value) {
		case FINISH:
			dialog.setTitle(R.string.data_sync_finished);
			break;
		case DOWNLOADING:
			dialog.setTitle(R.string.data_syncing);
			break;
		case ERROR:
			dialog.setTitle(R.string.data_sync_failure);
			break;
		default:
			break;
		}
	}

	private void cancelDownload() {
		downloader.show();
	}

	private void updateView(DownloadState value) {
		switch (value) {
		case DOWNLOADING:
			if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
				Log.i(LogTag.TRANSPORT_DOWNLOAD, " -->> 下载中…");
			}
			// Remaining time and progress are refreshed on every DOWNLOADING call; the block below
			// runs only when the visual state changes.
			remainText.setText("剩余时间约" + getRemainText(carMode));
			if (lastState != value) {
				updateTitle(value);
				remainText.setVisibility(View.VISIBLE);
				picView.setBackgroundResource(R.drawable.pic_progressing);
				dialog.setButtonMode(CustomDialog.ButtonMode.single);
				dialog.setMessage("停止同步");
				dialog.setSingleTextColorDirect(LayoutUtils.getColorById(R.color.dialog_sure_button_text_color_center));
				progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_progressing));
				lastState = value;
			}
			int progress = getProgressPercent(carMode);
			progressBar.setProgress(progress);
			break;
		case FINISH:
			if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
				Log.i(LogTag.TRANSPORT_DOWNLOAD, " -->> 下载完成 ");
			}
			updateTitle(value);
			// If the stop confirmation is open when the sync ends, this dialog is shown again so
			// the finished state is visible.
			if (downloader.isShowing()) {
				show();
			}
			progressBar.setProgress(progressBar.getMax());
			remainText.setVisibility(View.GONE);
			dialog.setMessage("确定");
			dialog.setSingleTextColorDirect(LayoutUtils.getColorById(R.color.dialog_sure_button_text_color_center));
			break;
		case ERROR:
			if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
				Log.i(LogTag.TRANSPORT_DOWNLOAD, " -->> 下载失败");
			}
			updateTitle(value);
			picView.setBackgroundResource(R.drawable.pic_progress_break);
			remainText.setVisibility(View.GONE);
			progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_break));
			progressBar.setProgress(getProgressPercent(carMode));
			// Car mode keeps the current button mode and passes 取消 to setMessage with the cancel
			// colour; phone mode switches to two buttons whose confirm dismisses and whose cancel
			// calls the retry listener.
			if (carMode) {
				descText.setText(context.getResources().getString(R.string.transport_wifi_sync_car_failed));
				dialog.setMessage("取消");
				dialog.setSingleTextColorDirect(LayoutUtils.getColorById(R.color.dialog_cancel_button_text_color_center));
			} else {
				descText.setText(context.getResources().getString(R.string.transport_wifi_sync_failed));
				dialog.setButtonMode(CustomDialog.ButtonMode.confirmAndCancel);
				dialog.setConfirmTextId(R.string.stop_sync_data_cancle);
				dialog.setCancelTextId(R.string.transport_retry_send);
				dialog.setConfirmListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissIfShowing();
					}
				});
				dialog.setCancelListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (retryListener != null) {
							retryListener.onRetry();
						}
					}
				});
			}
			lastState = value;
			break;
		default:
			break;
		}
	}

	@Override
	public void dismissIfShowing() {
		super.dismissIfShowing();
		// Also closes the stop confirmation so neither dialog stays open.
		downloader.dismissIfShowing();
	}

	@Override
	public void show() {
		// Asks DialogManager to dismiss its current dialog before this one is shown.
		DialogManager.getInstance().dismissCurrent();
		super.show();
	}

	/**
	 * <p>
	 * Title: RetryListener!
	 * <p>
	 */
	public static interface RetryListener {
		/**
		 *
		 * @describe 当重试时调用该方法
		 */
		public void onRetry();
	}

	/**
	 * <p>
	 * Title: StopListener!
	 * <p>
	 * Description: 停止同步数据事件.
	 */
	public static interface StopListener {
		/**
		 *
		 * @describe 当停止同步数据时调用该方法
		 */
		public void onStop();
	}

	/**
	 * 设置下载停止监听器.
	 *
	 * @param listener 监听器
	 */
	public void setStopListener(StopListener listener) {
		this.stopListener = listener;
	}

	/**
	 * 设置重试监听器.
	 *
	 * @param listener 监听器
	 */
	public void setRetryListener(RetryListener listener) {
		this.retryListener = listener;
	}

	/**
	 * 设置下载状态{@link DownloadState}.
	 *
	 * @param value 下载状态
	 */
	public void setState(DownloadState value) {
		// Car mode accepts every state; phone mode accepts DOWNLOADING only from START or
		// DOWNLOADING, so IDLE followed by DOWNLOADING is logged and ignored, while IDLE, START,
		// DOWNLOADING is applied. IDLE and START change no views.
		if (carMode) {
			this.state = value;
			updateView(value);
		} else {
			switch (value) {
			case DOWNLOADING:
				if (state == DownloadState.START || state == DownloadState.DOWNLOADING) {
					this.state = value;
					updateView(value);
					if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
						Log.i(LogTag.TRANSPORT_SERVER, "-->> 切换为: %s 状态", value);
					}
				} else {
					if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.INFO)) {
						Log.w(LogTag.TRANSPORT_SERVER, "-->> 必须先开始,才能变为进行中");
					}
				}
				break;
			default:
				this.state = value;
				updateView(value);
				if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
					Log.i(LogTag.TRANSPORT_SERVER, "-->> 切换为: %s 状态", value);
				}
				break;
			}
		}
	}
}

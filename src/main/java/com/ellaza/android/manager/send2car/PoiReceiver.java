/*
 * Handles a location pushed from a paired phone or car unit. onMessageReceived ignores the push
 * unless a user is logged in. Otherwise it stores the location through MessageProviderUtil and
 * asks the controller to refresh the UI. It then reacts in one of three ways: while navigating it
 * only raises a red-dot flag, in the foreground it shows a countdown dialog whose button routes to
 * the location, and in the background it posts a notification.
 */
package com.ellaza.android.manager.send2car;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.manager.data.NotificationHelper;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.db.MessageProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.widget.CountdownDialog;

public class PoiReceiver {

	/**
	 * The message flow here neither reads nor writes this field; only the getter and setter touch
	 * it.
	 */
	private Poi currentPoi;

	public static PoiReceiver getInstance() {
		return PoiReceiverHolder.instance;
	}

	public static class PoiReceiverHolder {
		/**
		 * Built when the holder class is first initialised, on the first getInstance call; the JVM
		 * serialises that step across threads.
		 */
		private static PoiReceiver instance = new PoiReceiver();
	}

	/**
	 * 后台显示提示信息
	 */
	private void navigateInBackground(final Poi poi) {
		Send2CarAndLastMileController.getInstance().setHasNewNotification(true);
		NotificationHelper.getInstance().showSendToCarNotification(GlobalUtil.getContext(), poi);
	}

	/**
	 * 显示选择对话框
	 */
	private void showPoiDialog(final Poi poi, Context context) {
		final CountdownDialog countdownDialog = new CountdownDialog(context, 10);
		String prefix;
		if (DeviceUtil.isConnectedPhone()) {
			prefix = "收到手机发来的位置:";
		} else {
			prefix = "收到车机发来的位置:";
		}
		countdownDialog.setTitle(prefix);
		countdownDialog.setTitleColorRes(R.color.FC32, false);
		countdownDialog.setTitleTextSize((int) GlobalUtil.getResources().getDimension(R.dimen.F2), false);
		final Resources resources = GlobalUtil.getResources();
		String titleString = poi.getName() + "\n" + poi.getAddress();
		SpannableStringBuilder style = new SpannableStringBuilder(titleString);
		// The text is split at the first newline. For name "ABC" and address "Road 1", indexOf is
		// 3, so characters 0–3 get size F16 and colour FC29, and 4–10 get size F2 and colour FC32.
		// A newline inside the name would move the split into the name.
		int indexOf = titleString.indexOf("\n");
		style.setSpan(new AbsoluteSizeSpan((int) resources.getDimension(R.dimen.F16), false), 0, indexOf,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan((int) resources.getDimension(R.dimen.F2), false), indexOf + 1,
				titleString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(resources.getColor(R.color.FC29)), 0, indexOf,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(resources.getColor(R.color.FC32)), indexOf + 1, titleString.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		countdownDialog.setMessageText(style);
		// The cancel button is the only action wired here, and it starts routing to the received
		// location rather than dismissing it.
		countdownDialog.setCancelListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Send2CarAndLastMileController.getInstance().goToTargetPoint(poi);
			}
		});
		countdownDialog.setCancelText("到这去(%d)");
		countdownDialog.show();
	}

	/**
	 * 继续原来导航
	 */
	private void keepNavigation() {
		Send2CarAndLastMileController.getInstance().setShouldShowRedDot(true);
	}

	/**
	 * 用户是否登录
	 * 
	 * @return 是否登录
	 */
	private boolean isUserLoggedIn() {
		return LoginInfoManager.getInstance().isLogin();
	}

	/**
	 * @return currentPoi
	 */
	public Poi getCurrentPoi() {
		return currentPoi;
	}

	public void onMessageReceived(final Poi poi) {
		if (Log.isFileLoggable(LogTag.SEND2CAR, Log.DEBUG)) {
			Log.filePrint(3, LogTag.SEND2CAR, "收到消息的时间------>", null);
		}
		// A push that arrives while the user is logged out is dropped entirely: nothing is saved,
		// refreshed or shown.
		if (!isUserLoggedIn()) {
			return;// 用户登录时才显示推送
		}
		if (Log.isFileLoggable(LogTag.SEND2CAR, Log.DEBUG)) {
			Log.filePrint(3, LogTag.SEND2CAR, "处理消息的时间------>", null);
		}
		// Saving happens before the branch, so every accepted push is stored whichever of the
		// three reactions follows.
		saveMessage(poi);
		Send2CarAndLastMileController.getInstance().refreshUIOnNewMessageIfNeeded();
		// Navigation is tested first, so an active route suppresses the dialog even when the app
		// is in the foreground.
		if (NaviStatus.NAVIGATING.isActive()) {
			keepNavigation();
		} else if (!GlobalUtil.isBackGround()) {
			showPoiDialog(poi, GlobalUtil.getMainActivity());
		} else {
			navigateInBackground(poi);
		}
	}

	public void saveMessage(final Poi poi) {
		MessageProviderUtil.insertMessage(GlobalUtil.getContext(), poi);
	}

	/**
	 * @param currentPoi
	 *            要设置的 currentPoi
	 */
	public void setCurrentPoi(Poi currentPoi) {
		this.currentPoi = currentPoi;
	}
}

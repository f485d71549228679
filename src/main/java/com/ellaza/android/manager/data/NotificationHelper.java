/*
 * Builds and posts the app's system notifications: a received destination POI, a WeChat shared
 * location, group invites, and a self-update download shown first as progress and then as done. A
 * single eagerly created instance reads the notification manager and all channel ids and names
 * from string resources once. Each show method builds a NotificationCompat notification and hands
 * it to notifyWithChannel, which creates the channel on Android O and later if it is missing. The
 * update notifications share one stored Notification, so showUpdateProgressNotification must run
 * before updateDownloadProgress or showUpdateDoneNotification.
 */
package com.ellaza.android.manager.data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.MainActivity;
import com.ellaza.android.config.GroupRouteSettings;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;

/**
 * 发送通知工具类  包含：推送poi，微信好友位置信息推送，新版本下载推送，组队邀请
 */
public class NotificationHelper {

	/**消息通知类型: 微信位置消息*/
	public static final String WECHAT_MESSAGE_TYPE = "wechat_message";
	/**消息通知类型: 发送到车机的poi*/
	public static final String SEND_TO_CAR_MESSAGE_TYPE = "send_2_car_message";
	/**消息通知类型: 更新新版本*/
	public static final String UPDATE_VERSION_TYPE = "update_new_version";
	/**消息通知类型：发送组队邀请信息*/
	public static final String GROUP_INVITE_MESSAGE_TYPE = "send_group_invite_message";
	/**消息通知类型: DataStore消息通知*/
	public static final String DATASTORE_NOTIFY_TYPE = "datastore_notify";

	/**微信位置消息推送 通知id*/
	public static final int WECHAT_NOTIFY_ID = 1048595;
	/**POI推送信息 通知id*/
	public static final int SEND_TO_CAR_NOTIFY_ID = 1048596;
	/**更新新版本 通知id*/
	public static final int UPDATE_NOTIFY_ID = 1048597;
	public static final int RESERVED_NOTIFY_ID = 1048598;

	/**
	 * Created during class initialization, so the constructor's service and resource reads happen
	 * on first use of the class and need GlobalUtil's context to be available by then.
	 */
	private static NotificationHelper instance = new NotificationHelper();

	/**
	 * Fetched once in the constructor and used for every post and cancel.
	 */
	private NotificationManager notificationManager;

	/**poi推送信息 通道id*/
	private final String sendToCarChannelId;
	/**poi推送信息  通道名称*/
	private final String sendToCarChannelName;
	/**微信位置消息推送  通道id*/
	private final String wechatChannelId;
	/**微信位置消息推送  通道名称*/
	private final String wechatChannelName;
	/**更新新版本  通道id*/
	private final String updateChannelId;
	/**更新新版本  通道名称*/
	private final String updateChannelName;
	/**组队邀请信息  通道id*/
	private final String groupInviteChannelId;
	/**组队邀请信息  通道名称*/
	private final String groupInviteChannelName;
	/**新版本通知*/
	private Notification updateNotification;

	private NotificationHelper() {
		Context context = GlobalUtil.getContext();
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		sendToCarChannelId = context.getString(R.string.send_to_car_channel_id);
		sendToCarChannelName = context.getString(R.string.send_to_car_chanel_name);
		wechatChannelId = context.getString(R.string.send_wechat_channel_id);
		wechatChannelName = context.getString(R.string.send_wechat_chanel_name);
		updateChannelId = context.getString(R.string.new_apk_update_channel_id);
		updateChannelName = context.getString(R.string.new_apk_update_chanel_name);
		groupInviteChannelId = context.getString(R.string.invite_group_channel_id);
		groupInviteChannelName = context.getString(R.string.invite_group_chanel_name);
	}

	public static NotificationHelper getInstance() {
		return instance;
	}

	/** 清除所有通知*/
	public void cancelAll() {
		// NotificationManager.cancelAll removes all of this app's notifications, including any not
		// posted through this class.
		notificationManager.cancelAll();
	}

	/** 取消指定id  通知*/
	public void cancelNotification(int id) {
		notificationManager.cancel(id);
	}

	/** 取消  POI 推送信息通知*/
	public void cancelSendToCarNotification() {
		notificationManager.cancel(SEND_TO_CAR_NOTIFY_ID);
	}

	/** 取消 更新新版本  推送信息通知*/
	public void cancelUpdateNotification() {
		notificationManager.cancel(UPDATE_NOTIFY_ID);
	}

	/** 取消  微信位置消息  推送信息通知*/
	public void cancelWechatNotification() {
		notificationManager.cancel(WECHAT_NOTIFY_ID);
	}

	/**
	 * 发送 POI 通知
	 * @param context
	 * @param poi
	 */
	public void showSendToCarNotification(Context context, Poi poi) {
		Intent intent = new Intent(context, MainActivity.class);
		// The key is the message-type constant, so a handler of the tap can identify the message
		// by which extra is present. Poi must be Parcelable or Serializable for this putExtra call
		// to compile.
		intent.putExtra(SEND_TO_CAR_MESSAGE_TYPE, poi);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

		String title = context.getResources().getString(com.ellaza.enavi.ar.jni.R.string.app_name);
		Notification notification = new NotificationCompat.Builder(context, sendToCarChannelId)
				.setSmallIcon(R.drawable.icon_small)
				.setLargeIcon(BitmapFactory.decodeResource(GlobalUtil.getResources(), R.drawable.icon))
				.setContentTitle(title)
				.setContentText("收到目的地\"" + poi.getName() + "\",点击规划路线")
				.setContentIntent(pendingIntent)
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.PRIORITY_HIGH)
				.build();
		// A fixed id means a newer POI replaces the previous POI notification instead of adding
		// another.
		notifyWithChannel(notification, sendToCarChannelId, sendToCarChannelName, SEND_TO_CAR_NOTIFY_ID);
	}

	/**
	 * 发送组队邀请函
	 * @param context
	 * @param title
	 * @param message
	 * @param groupCode
	 * @param inviteesId
	 */
	public void showGroupInviteNotification(Context context, String title, String message, String groupCode, String inviteesId) {
		Intent intent = new Intent(context, MainActivity.class);
		// The stored index serves as both the notification id and the PendingIntent request code,
		// so each invite gets its own entry. The value used is the one read, before any change.
		// Example: stored 1000 gives this invite id 1000 and stores 1001; stored 1001 gives id
		// 1001 and stores 0. Ids therefore stay within 0 to 1001, well below the fixed ids above.
		int index = GroupRouteSettings.getGroupInviteIndex();
		if (index > 1000) {
			GroupRouteSettings.setGroupInviteIndex(0);
		} else {
			GroupRouteSettings.setGroupInviteIndex(index + 1);
		}

		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("message", message);
		bundle.putString("groupCode", groupCode);
		bundle.putString("inviteesId", inviteesId);
		// Passing the id along lets whoever handles the tap cancel this exact notification through
		// cancelNotification.
		bundle.putInt("notifyId", index);
		intent.putExtras(bundle);

		// FLAG_CANCEL_CURRENT discards any earlier PendingIntent with the same request code. An
		// index reused after wrapping therefore carries the new invite's extras.
		PendingIntent pi = PendingIntent.getActivity(context, index,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);

		RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Notification notification = new NotificationCompat.Builder(context, groupInviteChannelId)
				.setSmallIcon(R.drawable.icon_small)
				.setLargeIcon(BitmapFactory.decodeResource(GlobalUtil.getResources(), R.drawable.icon))
				.setContentTitle(title)
				.setContentText(message)
				.setContentIntent(pi)
				.setWhen(System.currentTimeMillis())
				.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
				.setDefaults(-1)
				.build();
		notifyWithChannel(notification, groupInviteChannelId, groupInviteChannelName, index);
	}

	public void notifyWithChannel(Notification notification, String channelId, String channelName, int nID) {
		// Channels exist only from API 26 (Android O). Below that, the notification is posted
		// directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
			// An existing channel is reused as is, so the settings below apply only when the
			// channel is first created on the device.
			if (notificationChannel == null) {
				notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
				notificationChannel.enableVibration(true);
				notificationChannel.setShowBadge(false);
				notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				notificationManager.createNotificationChannel(notificationChannel);
			}
		}
		// Posting with an id that is already showing replaces that entry in place, which is how
		// the progress and done updates refresh the same notification.
		notificationManager.notify(nID, notification);
	}

	/**
	 * 发送微信位置消息通知
	 * @param context
	 * @param message
	 * @param wechatName
	 */
	public void showWechatNotification(Context context, String message, String wechatName) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(WECHAT_MESSAGE_TYPE, message);
		PendingIntent pi = PendingIntent.getActivity(context, 0,intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new NotificationCompat.Builder(context, wechatChannelId)
				.setSmallIcon(R.drawable.icon_small)
				.setLargeIcon(BitmapFactory.decodeResource(GlobalUtil.getResources(), R.drawable.icon))
				.setContentTitle("来自微信的位置消息")
				.setContentText("导航去" + wechatName)
				.setContentIntent(pi)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.PRIORITY_HIGH)
				.build();
		notifyWithChannel(notification, wechatChannelId, wechatChannelName, WECHAT_NOTIFY_ID);
	}

	/**
	 * 新版本下载完成后激活通知，点击更新安装
	 * @param context
	 */
	public void showUpdateDoneNotification(Context context, String version) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(UPDATE_VERSION_TYPE, version);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		String title = context.getResources().getString(com.ellaza.enavi.ar.jni.R.string.app_name);
		// This mutates the notification stored by showUpdateProgressNotification, so that method
		// must have run first. The ongoing flag set there still applies.
		updateNotification.contentIntent = pendingIntent;
		// In the same custom layout, the progress bar and percentage are hidden and the done
		// marker is shown. The entry is then reposted under UPDATE_NOTIFY_ID.
		updateNotification.contentView.setViewVisibility(R.id.tv_download_progressBar, View.GONE);
		updateNotification.contentView.setViewVisibility(R.id.tv_download_progress, View.GONE);
		updateNotification.contentView.setViewVisibility(R.id.tv_download_ok, View.VISIBLE);
		updateNotification.contentView.setTextViewText(R.id.tv_download_title, title);
		notifyWithChannel(updateNotification, updateChannelId,updateChannelName, UPDATE_NOTIFY_ID);
	}

	/**
	 * 新版本下载开始，首先发出提示通知
	 * @param context
	 */
	public void showUpdateProgressNotification(Context context) {
		// This layout holds the views, addressed by id, that updateDownloadProgress and
		// showUpdateDoneNotification later change.
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.lay_update_apk_notification);
		contentView.setImageViewResource(R.id.update_apk_notification_icon, R.drawable.icon);
		updateNotification = new NotificationCompat.Builder(context, updateChannelId)
				.setSmallIcon(R.drawable.icon_small)
				.setLargeIcon(BitmapFactory.decodeResource(GlobalUtil.getResources(), R.drawable.icon))
				.setCustomContentView(contentView)
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.PRIORITY_HIGH)
				.setOngoing(true)
				.build();
		notifyWithChannel(updateNotification, updateChannelId, updateChannelName, UPDATE_NOTIFY_ID);
	}

	/**
	 * 更新新版本下载进度
	 * @param progress
	 */
	public void updateDownloadProgress(int progress) {
		// Odd percentages return early, which halves the reposts. For example 37 is skipped and 38
		// is shown. 0 and 100 are even, so both are always shown.
		if (progress % 2 != 0) {
			return;
		}
		// Progress is read as a 0 to 100 percentage, matching the bar maximum of 100.
		updateNotification.contentView.setTextViewText(R.id.tv_download_progress, progress + "%");
		updateNotification.contentView.setProgressBar(R.id.tv_download_progressBar, 100, progress, false);
		notifyWithChannel(updateNotification, updateChannelId, updateChannelName, UPDATE_NOTIFY_ID);
	}
}

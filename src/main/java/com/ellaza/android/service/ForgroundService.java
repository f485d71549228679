/*
 * Service that holds the app in the foreground while navigation is running. On creation it stops
 * itself at once unless NaviStatus.NAVIGATING is active. Otherwise it builds a notification that
 * opens MainActivity and passes it to startForeground. On API 26 and up the notification needs a
 * channel, which is created first with low importance, and lower versions use a NotificationCompat
 * builder instead. Destroying the service drops the foreground state and the notification, and
 * binding is not offered.
 */
package com.ellaza.android.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class ForgroundService extends Service {

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();

        // This runs before any notification work. The return is needed because stopSelf does not
        // end onCreate, and without it the code would go on to startForeground.
        if(!NaviStatus.NAVIGATING.isActive()){
            // 不在导航中时停止服务
            stopSelf();
            return;
        }

        // Uses request code 0 and no flags, so tapping the notification simply launches
        // MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
        Notification notification;
        String CHANNEL_ONE_ID = getString(R.string.navi_forground_channel_id);
        String CHANNEL_ONE_NAME = getString(R.string.navi_forground_chanel_name);
        // Notification channels exist only from Android O (API 26), so the channel is built only
        // in this branch.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(false);
            //设置锁屏通知显示的类型
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);

            // The channel must be registered before the notification that names it through
            // setChannelId is used.
            if (notificationManager!=null){
                notificationManager.createNotificationChannel(channel);
                notification=new Notification.Builder(this)
                        .setChannelId(CHANNEL_ONE_ID)
                        .setSmallIcon(R.drawable.icon_small)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                        .setContentTitle(getString(R.string.navigating))
                        .setContentText(getString(com.ellaza.enavi.ar.jni.R.string.app_name))
                        .setContentIntent(contentIntent)
                        .setAutoCancel(false)
                        .setWhen(System.currentTimeMillis())
                        .getNotification();
                // Assigning the field replaces every other default flag, leaving only the default
                // sound.
                notification.defaults=Notification.DEFAULT_SOUND;
            }else {
                // The debug check only guards the log call. The return that follows means
                // startForeground is not reached when the manager is missing.
                if(Log.isLoggable(LogTag.NAVI, android.util.Log.DEBUG)) {
                    Log.i(LogTag.NAVI, " -->> , this = " + this + ",  NotificationManager = null,  通知通道创建失败 ");
                }
                return;
            }
        }else {
            // setSound(null) on this pre-O builder keeps this notification from playing a sound.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentIntent(contentIntent)
                    .setContentTitle(getString(R.string.navigating))
                    .setSmallIcon(R.drawable.icon_small)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                    .setContentText(getString(com.ellaza.enavi.ar.jni.R.string.app_name))
                    .setAutoCancel(false)
                    .setSound(null)
                    .setWhen(System.currentTimeMillis());
            notification = builder.build();
        }
        // The notification id is a resource id, so it stays fixed for the app and the notification
        // can be found again under that id.
        startForeground(R.id.forground_services_notification_id, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //参数为true时，停止前台服务的同时删除通知
        stopForeground(true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so binding is not supported and the service only runs when started.
        return null;
    }

}

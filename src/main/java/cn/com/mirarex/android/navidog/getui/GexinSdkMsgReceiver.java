/*
 * Receives push broadcasts and turns them into app state or status-bar notifications. Action 10001
 * carries a JSON payload. Payloads of type 101 always get a notification that opens
 * TransferActivity. Any other type gets a notification that opens MapActivity, but only when the
 * app is not running. Action 10002 carries a client id, which is stored only while the app runs.
 * Both notification paths share the static mApplication. Meet-together counters and notification
 * ids are kept there, so several messages can collapse into one summary notification.
 */
package cn.com.mirarex.android.navidog.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.api.TransferActivity;
import cn.com.mirarex.android.navidog.app.TirosApplication;
import cn.com.mirarex.android.navidog.map.MapActivity;
import cn.com.mirarex.android.navidog.utils.Utils;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class GexinSdkMsgReceiver extends BroadcastReceiver{
	/**
	 * Static, so counters and notification ids persist across onReceive calls on different
	 * receiver instances.
	 */
	public static TirosApplication mApplication;
	/**
	 * Extra keys under which the raw JSON payload and its notification id are passed to the
	 * activity that the notification opens.
	 */
	public static final String KEY_NOTIFICATION_DATA = "notification_data";
	public static final String KEY_NOTIFICATION_ID = "notification_id";
	@Override
	public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        switch (data.getInt("action")) {
        // 获取透传（payload）数据
        case 10001:
          // 获取透传(payload)
          try{
            // Any exception while decoding, parsing or posting is caught below and only printed.
            // This includes a non-numeric type field, which throws NumberFormatException out of
            // either helper.
            byte[] payload = data.getByteArray("payload");
            if (payload != null) {
                String msg = new String(payload);
                // Both helpers run for every payload, and they split the work by type. A type-101
                // message is posted only by notificationAppAnyWay. Any other type is posted only
                // by notificationAppClose, and only while the app is not running.
                if(!Utils.isAppRunning(context))
                	notificationAppClose(context, msg);
	            notificationAppAnyWay(context, msg);
                }
          }catch(Exception e){e.printStackTrace();}
          break;

        case 10002:
          // 获取ClientID(CID)
          String cid = data.getString("clientid");
          // When the app is not running, the new client id is not stored here.
          if(Utils.isAppRunning(context)) {//如果APP正在运行，CID更新后立马生效
              if(mApplication != null){
	             mApplication.setClientID(cid);
              }
          }
          break;

        default:
        }	
	}
    /**
     * Builds a notification for a non-101 payload. A JSONException from a missing msg or type
     * field drops the message without posting.
     */
    private synchronized void notificationAppClose(Context context, String msg) {
        try { 
            int appIcon = R.drawable.notification_icon; 
            JSONObject messageJson = new JSONObject(msg);

            String promptmsg = messageJson.getString("msg");
            String type = messageJson.getString("type");
            if(Integer.parseInt(type) == 101)
            	return;
            // The modulo keeps the value within 0 to 2147483646, so the cast never yields a
            // negative id. Two messages in the same millisecond share an id, and the second
            // replaces the first.
            int notificationId = (int)(System.currentTimeMillis() % 0x7FFFFFFF); 
            
            Intent appIntent = new Intent(context, MapActivity.class); 
            appIntent.setAction(Intent.ACTION_MAIN);
            appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            appIntent.putExtra(KEY_NOTIFICATION_DATA, msg);
            appIntent.putExtra(KEY_NOTIFICATION_ID, notificationId);
             
            // The notification id doubles as the request code, so each notification gets its own
            // PendingIntent. Because of this, FLAG_UPDATE_CURRENT does not overwrite another
            // notification's extras.
            PendingIntent pAppIntent = 
                    PendingIntent.getActivity(context, notificationId, 
                                              appIntent, PendingIntent.FLAG_UPDATE_CURRENT); 
             
            Notification notification = new Notification(
                    appIcon, promptmsg, System.currentTimeMillis()); 
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND; 
            
            if(Integer.parseInt(type) == 100){
	            // A type-100 message without key returns before anything is posted. So does a
	            // meettogether message without msgtype, createuid or createname.
	            String key = null; 
	            try{
	            	key = messageJson.getString("key");
	            }catch(JSONException jex){
	            	return;
	            }
	            if(key != null && key.equals("meettogether")){//同行会议
		            String messagetype = null;
		            try{
		            	messagetype = messageJson.getString("msgtype");
		            }catch(JSONException jex){
		            	return;
		            }
		            if(Integer.valueOf(messagetype) == 1 || Integer.valueOf(messagetype) == 2){
		            	String id = null;
		                String name = null;
		                try{
		    	            id= messageJson.getString("createuid");
		    	            name = messageJson.getString("createname");
		                }catch(Exception ex){
		                	return;
		                }
		                if(mApplication.mGexinNameArray == null)
		                	mApplication.mGexinNameArray = new Vector<String>();
		                // Senders are deduplicated by createuid, so mGexinNameCount counts
		                // distinct senders while mGexinMsgCount counts every message.
		                if(!mApplication.mGexinNameArray.contains(id)){
		                	mApplication.mGexinNameArray.add(id);
		                	mApplication.mGexinNameCount++;
		                }
		                mApplication.mGexinMsgCount++;
		                // The previous summary notification is cancelled, so only the newest
		                // summary stays visible.
		                if(mApplication.mGexinMeetMessageId != 0)
		                	((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(mApplication.mGexinMeetMessageId);
		                // Example: A's first message gives names 1 and messages 1, and the
		                // original msg is kept. A's second gives 1 and 2, so the text becomes A's
		                // name plus the count 2. B's message then gives 2 and 3, so the
		                // multi-contact text is used.
		                if(mApplication.mGexinNameCount == 1){
			                if(mApplication.mGexinMsgCount > 1)
			                	promptmsg = name + " 发来" + mApplication.mGexinMsgCount + "条消息";
		                }
		                else
		                	promptmsg = mApplication.mGexinNameCount + "个联系人发来" + mApplication.mGexinMsgCount + "条消息";
		                mApplication.mGexinMeetMessageId = notificationId;
		            }
		            else if(Integer.valueOf(messagetype) == 0){
		            	// Only the newest invite notification is kept; any earlier one is
		            	// cancelled first.
		            	if(mApplication.mGexinMeetInviteId != 0)
		                	((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(mApplication.mGexinMeetInviteId);
		            	mApplication.mGexinMeetInviteId = notificationId;
		            }
	            }
            }
            else if(Integer.parseInt(type) == 5){//导航设置消息
	            String functionType = null; 
	            try{
	            	functionType = messageJson.getString("functionType");
	            }catch(JSONException jex){
	            	return;
	            }
	            // functionType 1 sets mResetType to 2, and 2 sets it to 1; other values leave it
	            // unchanged. The notification is posted in every case.
	            switch(Integer.valueOf(functionType).intValue()){
	            case 1:
	            	mApplication.mResetType = 2;
	            	break;
	            case 2:
	            	mApplication.mResetType = 1;
	            	break;
        		default:
        			break;
	            }
            }
            
            notification.setLatestEventInfo(
            		context, "导航犬", promptmsg, pAppIntent); 
             
            ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE))
                                         .notify(notificationId, notification); 
            
        } catch (JSONException e) { 
            return; 
        } 
    } 
    /**
     * Posts a type-101 payload whether or not the app is running, with the same intent extras and
     * id scheme as above. This path has no aggregation, and a missing msg returns without posting.
     */
    private synchronized void notificationAppAnyWay(Context context, String msg) {
        try { 
            int appIcon = R.drawable.notification_icon; 
            JSONObject messageJson = new JSONObject(msg);
            
            String type = messageJson.getString("type");
            if(Integer.parseInt(type) != 101)
            	return;
            String promptmsg = null;
            try{
            	promptmsg = messageJson.getString("msg");
            }catch(JSONException jex){
            	return;
            }
            int notificationId = (int)(System.currentTimeMillis() % 0x7FFFFFFF); 
            
            Intent appIntent = new Intent(context, TransferActivity.class); 
            appIntent.setAction(Intent.ACTION_MAIN);
            appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            appIntent.putExtra(KEY_NOTIFICATION_DATA, msg);
            appIntent.putExtra(KEY_NOTIFICATION_ID, notificationId);
             
            PendingIntent pAppIntent = 
                    PendingIntent.getActivity(context, notificationId, 
                                              appIntent, PendingIntent.FLAG_UPDATE_CURRENT); 
             
            Notification notification = new Notification(
                    appIcon, promptmsg, System.currentTimeMillis()); 
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND; 
            
            notification.setLatestEventInfo(
            		context, "导航犬", promptmsg, pAppIntent); 
             
            ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE))
                                         .notify(notificationId, notification); 
             
        } catch (JSONException e) { 
            return; 
        } 
    } 
}

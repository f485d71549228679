/*
 * Receives broadcasts from outside the app and routes them to the interaction, voice and native
 * command modules. The ability action is handled on its own: each recognized key in its extras
 * switches one module's availability and is answered with a reply broadcast. Every other intent
 * goes to the interaction or voice module when its action matches, and in all cases to
 * WeLinkNaviManager.
 */
package com.ellaza.android.manager.welink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ellaza.android.manager.interaction.InteractionManager;
import com.ellaza.android.manager.interaction.VoiceNaviReceiver;
import com.ellaza.android.manager.interaction.WeLinkNaviManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.enavi.ar.jni.R;

/**
 * 接收第三方交互广播，并转发给对应的模块处理
 */
public class WeLinkMessageReceive extends BroadcastReceiver {

	static final String ACTION_ABILITY = "com.ellaza.action.interaction.ability";
	static final String ACTION_ABILITY_RECV =
			"com.ellaza.action.interaction.ability.recv";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Ability intents return early, so they never reach the command handlers below.
		if (intent.getAction().equals(ACTION_ABILITY)) {
			handleAbilityIntent(context,intent);
			return;
		}

		if(intent.getAction().equals("MAPBAR_INTERACTION_BROADCAST_SEND")){
			InteractionManager.getInstance().dispatchIntent(intent);
		}
		// 语音助手的广播，转发给语音模块处理
		if (intent.getAction().equals("com.txznet.txz.nav.comm.send")) {
			VoiceNaviReceiver.getInstance().onReceive(intent);
		}
		// 原生处理welink命令
		WeLinkNaviManager.InstanceHolder.INSTANCE.onWeLinkCommand(intent);
		if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
			Log.i(LogTag.SCENE, "scenewelink received");
		}
	}

    private void handleAbilityIntent(Context context,Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // Each extra key is read as a boolean, defaulting to false when it is missing or not
        // boolean. Only the three keys in the switch change a module and send a reply; other keys
        // are logged and ignored.
        for (String module_key : bundle.keySet()) {
            boolean abilityEnable = intent.getBooleanExtra(module_key, false);
            if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
            	Log.i(LogTag.VOICE_CONTROL, " -->> , this = " + this + ", module_key = " + module_key + ", abilityEnable = " + abilityEnable);
            }
            switch (module_key) {
                case "mapbar":
                    InteractionManager.getInstance().setAvailable(abilityEnable);
                    sendAbilityState(context, module_key, abilityEnable);
                    break;
                case "welink":
                    WeLinkNaviManager.InstanceHolder.INSTANCE.setAvailable(abilityEnable);
                    sendAbilityState(context, module_key, abilityEnable);
                    break;
                case "txz":
                    VoiceNaviReceiver.getInstance().setAvailable(abilityEnable);
                    sendAbilityState(context, module_key, abilityEnable);
                    break;
            }
        }
    }

	private void sendAbilityState(Context context, String key, boolean abilityEnable) {
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			Log.i(LogTag.VOICE_CONTROL, " -->> , this = " + this + ", module_key = " + key + ", abilityEnable = " + abilityEnable);
		}
        // One reply is sent per recognized key, carrying the app name and that key's new state.
        Intent resultIntent = new Intent(ACTION_ABILITY_RECV);
        resultIntent.putExtra("SOURCE_APP", GlobalUtil.getContext().getString(R.string.app_name));
        resultIntent.putExtra(key, abilityEnable);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped apps get the reply. setFlags
        // replaces any earlier flags.
        resultIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        logIntent(resultIntent);
        context.sendBroadcast(resultIntent);
    }

    /**
     * The text is built only when debug logging is on, so quiet builds pay nothing for it.
     */
    private void logIntent(@NonNull Intent intent) {
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			StringBuilder builder = new StringBuilder("out 对第三方调用能力是否打开，广播内容：");
			builder.append("\r\n");
			builder.append("action:").append(intent.getAction()).append(";");
			Bundle extras = intent.getExtras();
			builder.append("extra:");
			for (String key : extras.keySet()) {
				builder.append(key + "=" + extras.get(key) + ";  ");
			}

			builder.append("flags:").append(intent.getFlags());

			Log.i(LogTag.VOICE_CONTROL, builder.toString());
		}
	}
}

/*
 * Asks whether to resend a chat voice message; the positive button uploads the bean last passed to
 * setVoiceBean through ChatController, and the negative button has no listener.
 */
package com.ellaza.android.util.dialog;

import android.content.DialogInterface;
import android.view.Gravity;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.controller.ChatController;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

public class ReuploadVoiceDialog extends BaseDialogHelper {
	/**
	 * Kept across shows, so a later confirm resends whatever bean was set most recently.
	 */
	private ChatVoiceBean voiceBean;
	
	public ReuploadVoiceDialog() {
		dialog = new DialogBuilder(context)
			.setTitleRes(R.string.reupload_the_message)
			.setNegativeTextRes(R.string.cancel)
			.setPositiveTextRes(R.string.reupload)
			.setPositiveListener(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// setVoiceBean must be called before the positive button is pressed.
					// Otherwise the click handler throws NullPointerException.
					if(voiceBean != null) {
						ChatController.getInstance().uploadVoice(voiceBean, true);
					} else {
						throw new NullPointerException("重发语音为 null, 必须调用 setVoiceBean() 设置数据!!");
					}
				}
			})
			.create();
		// Centres the title horizontally and pins it to the bottom of its area.
		dialog.setTitleGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		// Narrows the message text view to 180 dp, converted to pixels, by editing its existing
		// layout params.
		dialog.findViewById(R.id.dialog_message_text).getLayoutParams().width = LayoutUtils.dp2px(180.0F);
	}

	/**
	 * 设置语音.
	 */
	public void setVoiceBean(ChatVoiceBean voiceBean) {
		this.voiceBean = voiceBean;
	}
	
	/**
	 * 获取当前的语音.
	 */
	public ChatVoiceBean getVoiceBean() {
		return voiceBean;
	}
	
}

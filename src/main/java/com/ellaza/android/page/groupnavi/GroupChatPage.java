/*
 * Group chat page with tags 17 and 18; backing out also clears the chat controller's pending
 * notification data.
 */
package com.ellaza.android.page.groupnavi;

import com.ellaza.android.controller.ChatController;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.groupnavi.GroupChatViewer;

@PageSetting(value = GroupChatViewer.class, tags = { 17, 18 })
public class GroupChatPage extends MainContainerPage {
	@Override
	public void onBack() {
		super.onBack();
		// Runs after the base back handling, so it happens on every back from this page.
		ChatController.getInstance().clearNotifyData();

	}
}

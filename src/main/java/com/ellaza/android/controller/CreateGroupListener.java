/*
 * Handles the result of a group-creation request and keeps the Poi the request used so it can be
 * sent again. On SUCCESS it broadcasts a success event and enters the first group in the
 * controller's list. ERROR and FAILED each show a toast. On AUTHENTICATE_FAILED it shows a
 * re-authentication dialog: confirming opens the login page for a result and retries the creation
 * after a successful login, while declining pops the back stack.
 */
package com.ellaza.android.controller;

import android.app.Activity;
import android.content.DialogInterface;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.GroupUserController.GroupChangeType;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DebugToast;

class CreateGroupListener implements Listener.SimpleListener<GroupChangeType> {

	final GroupUserController controller;

	CreateGroupListener(GroupUserController naviGroupLocationController, Poi poi) {
		controller = naviGroupLocationController;
		this.poi = poi;
	}
	/**
	 * Kept only so createGroup can be called again with the same point once the user has logged
	 * in.
	 */
	final Poi poi;

	@Override
	public void onEvent(GroupChangeType data) {
		switch (data) {
		case SUCCESS:
			EventManager.getInstance().sendToCycle(R.id.event_group_navi_data_success);
			// Relies on getGroupList holding at least one group when SUCCESS arrives; an empty
			// list makes get(0) throw IndexOutOfBoundsException.
			controller.enterGroup(controller.getGroupList().get(0), true);
			break;
		case ERROR:
			DebugToast.showDebugToastRes(R.string.group_net_error_msg);
			break;
		case FAILED:
			DebugToast.showDebugToastRes(R.string.group_create_group_failed_msg);
			break;
		case AUTHENTICATE_FAILED:
			controller.showReAuthenticateDialog(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					UserLoginPage loginPage = new UserLoginPage();
					// The interceptor goes on the page that is current before the login page
					// opens, so that page's result handling sees the login result.
					final BasePage currentPage = BackStackManager.getInstance().getCurrent();
					// 登录成功后重新创建群组
					currentPage.addInterceptor(new CommonPageInterceptor() {
						@Override
						public void onPageResult(PageInterceptorChain chain, int requestCode, int resultCode, PageData data) {
							// Only request code 120000, the same code passed to goForResult below,
							// with RESULT_OK re-creates the group and detaches the interceptor.
							// Any other result is handed down the chain so other handlers still
							// receive it, and the interceptor stays attached.
							if (requestCode == 120000 && resultCode == Activity.RESULT_OK) {
								controller.createGroup(poi);
								currentPage.removeInterceptor(this);
							} else {
								chain.onPageResult(requestCode, resultCode, data);
							}
						}
					});
					// The request code must match the check in the interceptor above, or a
					// successful login will not trigger the retry.
					PageManager.goForResult(loginPage, 120000);

				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Declining login does not retry. It runs the same backAndSkipTag(18, 2)
					// transaction that the leave-group operations use.
					BackStackManager.getInstance().beginTransaction().backAndSkipTag(18, 2).commit();
				}
			});
			break;
		default:
			break;
		}	
	}

}

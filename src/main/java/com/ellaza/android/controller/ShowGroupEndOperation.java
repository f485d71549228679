/*
 * Exit operation that shows the group end page. In a single transaction it runs the shared
 * backAndSkipTag(18, 2) step and pushes the given page with request code -100.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.AConfig;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.page.groupnavi.GroupEndPage;

class ShowGroupEndOperation implements AConfig.Operation {

	final GroupUserController controller;

	ShowGroupEndOperation(GroupUserController controller, GroupEndPage page) {
		this.controller = controller;
		this.page = page;
	}

	final GroupEndPage page;

	@Override
	public boolean handleOperation() {
		// 显示结束页
		BackStackManager.getInstance().beginTransaction().backAndSkipTag(18, 2).go(page, -100)
				.commit();
		return false;
	}
}

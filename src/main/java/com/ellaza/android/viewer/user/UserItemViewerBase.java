/*
 * Shared base for user item viewers that sets up a SimpleItemViewer's title and right-side type,
 * styling the title by orientation.
 */
package com.ellaza.android.viewer.user;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.component.SimpleItemViewer;

public abstract class UserItemViewerBase extends ViewerBase {

	protected void setupItemViewer(SimpleItemViewer itemViewer, int titleResId,
			SimpleItemViewer.ItemRightType rightType) {
		itemViewer.setTitleResource(titleResId);
		itemViewer.setRightType(rightType);
		// Portrait gets simple_title_color at size F2; any other orientation gets FC9 at size F4.
		if (!isNotPortrait()) {
			itemViewer.setTitleColorResource(R.color.simple_title_color);
			itemViewer.setTitleSizeResource(R.dimen.F2);
		} else {
			itemViewer.setTitleColorResource(R.color.FC9);
			itemViewer.setTitleSizeResource(R.dimen.F4);
		}
	}
}

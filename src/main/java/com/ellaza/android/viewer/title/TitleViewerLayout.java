/*
 * Builds the title bar around a search box: a back icon on the right, horizontal padding from a
 * dimension resource, and the search viewer's content as the middle view with a transparent
 * background, and then links the search viewer back to the title viewer.
 */
package com.ellaza.android.viewer.title;

import android.graphics.drawable.Drawable;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

public class TitleViewerLayout {

	public static void apply(TitleViewer titleViewer,
			TitleSearchViewer titleSearchViewer) {
		Drawable icon = GlobalUtil.getResources().getDrawable(
				R.drawable.btn_back_land);
		titleViewer.addIcon(icon, 0, 0, TitleViewer.TitleArea.RIGHT);
		int padding = LayoutUtils.getPxByDimens(R.dimen.OM1);
		// Top and bottom padding are forced to zero; this replaces any padding the content view
		// had before.
		titleViewer.getContentView().setPadding(padding, 0, padding, 0);
		titleViewer.addMidView(titleSearchViewer.getContentView());
		titleSearchViewer.setBackgroundRes(R.color.transparent);
		titleSearchViewer.setTitleViewer(titleViewer);

	}

}

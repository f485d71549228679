/*
 * Shows the mileage credit explanation text in a scrollable text view under a title bar. Scrolling
 * is turned on once for the initial orientation, and the title text is set on each orientation
 * change. The aspect's `onConstruct`, called from the constructor, creates `titleViewer` when it
 * is null.
 */
package com.ellaza.android.viewer.mileage;

import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import org.aspectj.runtime.reflect.Factory;

/**
 * 积分说明页.
 */
@ViewerSetting(layoutIds = R.layout.lay_mileage_info)
public class MileageInfoViewer extends ViewerBase {

	// Runs the initialization advice of MileageInfoViewerAspect.
	public MileageInfoViewer() {
		MileageInfoViewerAspect.getInstance().onConstruct(Factory.makeJP(null, this, this));
	}

	@OptionalFieldId(value=R.id.mileage_title)
	TitleViewer titleViewer;
	
	@FieldId(value=R.id.tv_mileage_info_content)
	TextView contentTextView;
	
	@Override
	public void appear() {
		if (isInitOrientation()) {
			// `ScrollingMovementMethod` lets the `TextView` scroll its own text.
			contentTextView.setMovementMethod(new ScrollingMovementMethod());
		}
		if(isOrientationChange()){
			// 更新标题
			titleViewer.setTitleText(getContext().getResources().getString(R.string.score_explain), TitleViewer.TitleArea.MID);// 更改标题文字
		}
	}

}

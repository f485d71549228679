/*
 * Popup shown when a group navigation ends: it prints the arrival rank given to setRank, and its
 * two buttons dismiss it, with the rank button first notifying an optional OnRankClickListener.
 * Layout settings and view binding are both delegated objects, created lazily from the
 * GroupNaviFinishPopupViewerAspect singleton. injectView fills the @FieldId fields and routes both
 * button clicks to onClick.
 */
package com.ellaza.android.viewer.groupnavi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;

import java.lang.annotation.Annotation;

/**
 * 车队导航结束弹窗
 *
 */
@ViewerSetting(layoutIds = { R.layout.lay_group_navi_end_page_finish,
				R.layout.lay_group_navi_end_page_finish_land })
public class GroupNaviFinishPopupViewer extends PopupViewer implements AnnotationReader, InjectViewListener {


	@FieldId(R.id.group_navi_user_rank_tv)
	TextView userRankText;
	@FieldId(R.id.group_navi_finish_show_rank_bt)
	TextView showRankButton;

	@FieldId(R.id.group_navi_finish_popup_view_close_bt)
	ImageView closeButton;
	private OnRankClickListener rankListener;
	private AnnotationReader annotationDelegate;
	private InjectViewListener injectDelegate;
	/** 排名 0只是缺省值 */
	private int rank = 0;

	@Override
	public void appear() {
		super.appear();
		// The text view exists only after views are injected; before that the rank is stored but
		// not shown. With the default rank of 0, the text reads 第0名.
		if (isInitView()) {
			this.userRankText.setText("恭喜您，第" + rank + "名到达");
		}
	}
	
	public int getRank() {
		return rank;
	}
	
	public void setRankListener(OnRankClickListener rankListener) {
		this.rankListener = rankListener;
	}
	
	public void setRank(int rank) {
		this.rank = rank;
	}

	@Override
	public Annotation getAnnotation(Class type) {
		if (annotationDelegate == null) {
			annotationDelegate = GroupNaviFinishPopupViewerAspect.getInstance().createAnnotations(this);
		}
		return annotationDelegate.getAnnotation(type);
	}

	@Override
	public void injectView() {
		// Both inject methods share one delegate, so whichever runs first creates it.
		if (injectDelegate == null) {
			injectDelegate = GroupNaviFinishPopupViewerAspect.getInstance().createInjectListener(this);
		}
		injectDelegate.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectDelegate == null) {
			injectDelegate = GroupNaviFinishPopupViewerAspect.getInstance().createInjectListener(this);
		}
		injectDelegate.injectViewToSubViewer();
	}

	@MethodIds({ R.id.group_navi_finish_popup_view_close_bt,
			R.id.group_navi_finish_show_rank_bt })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.group_navi_finish_popup_view_close_bt:
			dismiss();
			break;
		case R.id.group_navi_finish_show_rank_bt:
			// The listener is optional. The popup is dismissed after the callback returns, whether
			// or not a listener is set.
			if (rankListener != null) {
				rankListener.onRankClick();
			}
			dismiss();
			break;

		default:
			break;
		}
	}
	
	
	public interface OnRankClickListener {
		public void onRankClick();
	}
}

/*
 * Shows an empty-state hint made of an icon, a message and an optional action button whose taps go
 * to an IntentClickListener. setHintType maps a TYPE_ constant to an icon pair, a message and
 * button text, and setIconBackground picks the landscape or portrait icon from the current
 * orientation. Annotation lookups and view injection are delegated to objects that
 * HintViewerAspect builds on first use, so the @FieldId widgets are filled by that aspect's
 * injector. The visible flag is stored so that appear can reapply it after a layout change.
 */
package com.ellaza.android.viewer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.lang.annotation.Annotation;

@ViewerSetting(//
layoutIds = { //
R.layout.hint, //
		R.layout.lay_land_hint }//
) public class HintViewer extends ViewerBase implements AnnotationReader, InjectViewListener {
	// Callback for the action button; the click handler installed in appear forwards each tap
	// here.
	public interface IntentClickListener {
		void onIntentClick();
	}

	/** 无提示类型 */
	public static final int TYPE_NONE = 0;
	/** 无数据同步 */
	public static final int TYPE_NO_DATA_SYNC = 1;
	/** 无电子眼 */
	public static final int TYPE_NO_ELECTRONIC_EYE = 2;
	/** 无评分 */
	public static final int TYPE_NO_SCORE = 3;
	/** 无rss **/
	public static final int TYPE_NO_RSS = 4;
	/** 无出行数据 */
	public static final int TYPE_NO_TRAVEL = 5;
	/** 无好友 */
	public static final int TYPE_NO_FRIEND = 6;
	/** 无聊天记录 */
	public static final int TYPE_NO_CHAT_RECORD = 7;
	/** 无搜索结果 */
	public static final int TYPE_NO_SEARCH_RESULT = 8;
	/** 无消息 */
	public static final int TYPE_NO_MESSAGE = 9;
	/** 无网络 */
	public static final int TYPE_NO_NETWORK = 10;
	/** 无好友 */
	public static final int TYPE_NO_FRIEND_ALT = 11;
	/** 无收藏好友 */
	public static final int TYPE_NO_FAVOR_FRIEND = 12;

	/** 标识没有对应的资源id值 */
	private static final int NO_RES_ID = -1;
	@FieldId(R.id.iv_hint_icon) ImageView iconView;
	@FieldId(R.id.tv_hint) TextView hintView;
	@FieldId(R.id.intent_btn) TextView intentButton;

	// Remembered visibility, so a setVisible(false) made before a layout change still holds when
	// appear runs afterwards.
	private boolean visible = true;

	// May stay null; taps are then ignored.
	private IntentClickListener clickListener;

	// Both delegates are created on first use and reused for the life of the viewer.
	private AnnotationReader annotationProvider;
	private InjectViewListener injectListener;

	// Each text is written only when it differs from what is already shown. With intentStrId equal
	// to NO_RES_ID the button text is left untouched.
	private void setTexts(int hintStrId, int intentStrId) {
		String temp = GlobalUtil.getResources().getString(hintStrId);
		if (!hintView.getText().equals(temp)) {
			hintView.setText(temp);
		}
		if (intentStrId != NO_RES_ID) {
			String tempMsg = GlobalUtil.getResources().getString(intentStrId);
			if (!intentButton.getText().equals(tempMsg)) {
				intentButton.setText(tempMsg);
			}
		}
	}

	// isNotPortrait selects landId, otherwise portraitId. Several types pass the same drawable
	// twice, so they look the same in both orientations.
	private void setIconBackground(int portraitId, int landId) {
		if (isNotPortrait()) {
			iconView.setBackgroundResource(landId);
		} else {
			iconView.setBackgroundResource(portraitId);
		}
	}

	/**
	 * 出现时为意图按钮注册点击事件
	 */
	@Override
	public void appear() {
		// The click handler is installed only when isInitView reports a freshly initialized view.
		// It reads clickListener at tap time, so setClickListener works whether it is called
		// before or after appear.
		if (isInitView()) {
			if (intentButton != null) {
				intentButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickListener != null) {
							clickListener.onIntentClick();
						}
					}

				});
			}
		}
		if (isLayoutChange()) {
			getContentView().setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	// The cast requires the icon's layout params to be LinearLayout.LayoutParams, as when the icon
	// sits in a LinearLayout.
	public LinearLayout.LayoutParams getIconLayoutParams() {
		return (LinearLayout.LayoutParams) iconView.getLayoutParams();
	}

	public void setClickListener(IntentClickListener clickListener) {
		this.clickListener = clickListener;
	}

	// Created lazily; the provider forwards to HintViewerAspect.findAnnotation, so the result is
	// that aspect's shared viewerSetting or null.
	@Override
	public Annotation getAnnotation(Class anno) {
		if (annotationProvider == null) {
			annotationProvider = HintViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(anno);
	}

	// injectView and injectViewToSubViewer share one lazily created listener.
	// HintViewerAspect.getInstance throws NoAspectBoundException if the aspect failed to
	// initialize.
	@Override
	public void injectView() {
		if (injectListener == null) {
			injectListener = HintViewerAspect.getInstance().createInjectListener(this);
		}
		injectListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectListener == null) {
			injectListener = HintViewerAspect.getInstance().createInjectListener(this);
		}
		injectListener.injectViewToSubViewer();
	}

	public void setIconLayoutParams(LinearLayout.LayoutParams layoutParams) {
		iconView.setLayoutParams(layoutParams);
	}

	public void setHintText(int stringId) {
		hintView.setText(stringId);
	}

	public void setHintText(String hintMsg) {
		hintView.setText(hintMsg);
	}

	/**
	 * 根据类型描述（TYPE_XXX)，设置默认文字提示和默认风格。
	 * 
	 * @param type 提示类型，比如：TYPE_NO_DATA_SYNC
	 */
	public void setHintType(int type) {
		switch (type) {
			// 无数据同步
			case TYPE_NO_DATA_SYNC:
				// Only this type changes the icon's top margin, and the new margin stays on the
				// icon when setHintType is later called with another type.
				LinearLayout.LayoutParams params = getIconLayoutParams();
				params.topMargin = LayoutUtils.getPxByDimens(R.dimen.no_data_icon_margin_top);
				setIconLayoutParams(params);
				setIconBackground(R.drawable.icon_no_sync_data, R.drawable.icon_no_sync_data_land);
				setTexts(R.string.no_data_sync_hint_msg, R.string.no_data_sync_intent_btn_text);
			break;
			// 无电子眼
			case TYPE_NO_ELECTRONIC_EYE:
				setIconBackground(R.drawable.icon_no_yourself_electronic_eye,
						R.drawable.icon_no_yourself_electronic_eye_land);
				setTexts(R.string.no_yourself_electronic_eye_hint_msg, //
						R.string.no_yourself_electronic_eye_btn_text);
			break;
			// 无评分
			case TYPE_NO_SCORE:
				setIconBackground(R.drawable.icon_navi_score_no_score, R.drawable.icon_navi_score_no_score);
				setTexts(R.string.no_score_hint_msg, R.string.no_score_intent_btn_text);
			break;
			// 无rss
			case TYPE_NO_RSS:
				setIconBackground(R.drawable.icon_rss, R.drawable.icon_rss);
				setTexts(R.string.no_rss_hint_msg, NO_RES_ID);
				// Types without button text hide the button. The types that do set button text
				// never show it again, so it stays hidden until setIntentButtonVisible(true) is
				// called.
				setIntentButtonVisible(false);
			break;
			// 无出行数据
			case TYPE_NO_TRAVEL:
				setIconBackground(R.drawable.icon_no_travel, R.drawable.icon_no_travel_land);
				setTexts(R.string.no_travel_hint_msg, NO_RES_ID);
				setIntentButtonVisible(false);
			break;
			// 无好友
			case TYPE_NO_FRIEND:
			// Both friend types share the same icon and texts.
			case TYPE_NO_FRIEND_ALT:
				setIconBackground(R.drawable.icon_no_friend, R.drawable.icon_no_friend_land);
				setTexts(R.string.no_fried_hint_msg, R.string.no_fried_intent_btn_text);
			break;
			// 无聊天记录
			case TYPE_NO_CHAT_RECORD:
				setIconBackground(R.drawable.icon_no_chat_record, R.drawable.icon_no_chat_record_land);
				setTexts(R.string.no_chat_record_hint_msg, NO_RES_ID);
				setIntentButtonVisible(false);
			break;
			// 无搜索结果
			case TYPE_NO_SEARCH_RESULT:
				setIconBackground(R.drawable.icon_no_search_result, R.drawable.icon_no_search_result_land);
				setTexts(R.string.no_search_result_hint_msg, NO_RES_ID);
				setIntentButtonVisible(false);
			break;
			// 无消息
			case TYPE_NO_MESSAGE:
				setIconBackground(R.drawable.icon_no_msg, R.drawable.icon_no_msg);
				setTexts(R.string.no_message_hint_msg, NO_RES_ID);
				setIntentButtonVisible(false);
			break;
			// 无网络
			case TYPE_NO_NETWORK:
				// This type leaves the icon as it was and changes only the message.
				setTexts(R.string.mapbar_alert_location_nonet, NO_RES_ID);
				setIntentButtonVisible(false);
			break;
			// Button text is set, but the button is hidden anyway.
			case TYPE_NO_FAVOR_FRIEND:
				setIconBackground(R.drawable.icon_no_friend, R.drawable.icon_no_friend_land);
				setTexts(R.string.no_favor_friend_hint_msg, R.string.no_fried_intent_btn_text);
				setIntentButtonVisible(false);
			break;
			// Unknown values, including TYPE_NONE, change nothing.
			default:
			break;
		}
	}

	public void setIntentButtonVisible(boolean visible) {
		intentButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	// Applies the visibility at once and records it so that appear can reapply it.
	public void setVisible(boolean visible) {
		this.visible = visible;
		getContentView().setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}

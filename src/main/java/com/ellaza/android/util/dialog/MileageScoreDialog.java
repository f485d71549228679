/*
 * Shows a mileage score dialog that exists as a single lazily created instance and uses a custom
 * DialogLayout instead of built-in buttons. showScore writes the score and sizes every view for
 * the given orientation before displaying. Orientation changes rerun the same text and layout
 * updates through the dialog's listener. The action button always dismisses. In portrait it opens
 * the mileage detail page for a logged-in user, or the login page for result, and in landscape it
 * navigates nowhere.
 */
package com.ellaza.android.util.dialog;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.UserController;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.mileage.MileageDetailPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.util.OrientationUtils;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.android.widget.DialogLayout;

public class MileageScoreDialog extends BaseDialogHelper{
	
	/**
	 * Passed to goForResult so the result of the login page can be matched to this dialog.
	 */
	public static final int REQUEST_CODE_LOGIN = 120000;
	
	/**
	 * Created on first getInstance call without synchronization; the check-then-create assumes
	 * calls come from one thread.
	 */
	private static MileageScoreDialog instance;
	
	private TextView scoreText;
	private TextView titleText;
	private TextView describeText;
	private TextView scoreButton;
	
	private DialogLayout dialogLayout;
	private LoginInfoManager  userManager;
	
	private LinearLayout.LayoutParams contentParams;
	
	private MileageScoreDialog() {
		super();
		userManager = UserController.InstanceHolder.instance.getLoginManager();
		// initDialog must run first: initViews passes dialog to setCurrentDialog, and the click
		// listener dismisses it.
		initDialog();
		initViews();
	}
	
	public static MileageScoreDialog getInstance() {
		if (instance == null) {
			instance = new MileageScoreDialog();
		}
		return instance;
	}
	
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		dialogLayout = (DialogLayout) inflater.inflate(R.layout.dialog_mileage_get_score, null);
		scoreText = (TextView) dialogLayout.findViewById(R.id.tv_score_info);
		titleText = (TextView) dialogLayout.findViewById(R.id.title);
		describeText = (TextView) dialogLayout.findViewById(R.id.tv_describe);
		scoreButton = (TextView) dialogLayout.findViewById(R.id.btn_get_score);
		scoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissal comes first, so the dialog is closed even when the landscape check
				// returns early.
				dialog.dismiss();
				if (OrientationUtils.isLandscape()) {
					// In landscape the button is labelled with the "know" string (see updateTexts)
					// and only closes the dialog.
					return;
				}
				if (userManager.isLogin()) {
					PageManager.go(new MileageDetailPage());
				} else {
					PageManager.goForResult(new UserLoginPage(), MileageScoreDialog.REQUEST_CODE_LOGIN);
				}
			}
		});
		dialogLayout.setCurrentDialog(dialog);
	}
	
	private void initDialog() {
		dialog = new CustomDialog(context);
		// Outside taps close it; with ButtonMode.none the layout's own button is the only built-in
		// way out.
		dialog.setCancelOnTouchOutside(true);
		dialog.setButtonMode(CustomDialog.ButtonMode.none);
		dialog.setOrientationListener(new CustomDialog.OrientationListener() {
			@Override
			public void onOrientationChanged(boolean isHorizontalScreen) {
				applyLayout(isHorizontalScreen);
				updateTexts(isHorizontalScreen);
			}
		});
	}

	/**
	 * Landscape uses the smaller OM2 top margin, portrait OM6; updateScoreMargin uses the same
	 * pair.
	 */
	private void updateDescribeMargin(boolean isHorizontalScreen){
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) describeText.getLayoutParams();
		layoutParams.topMargin = LayoutUtils.getPxByDimens(isHorizontalScreen?R.dimen.OM2:R.dimen.OM6);
		describeText.setLayoutParams(layoutParams);
	}
	
	private void applyLayout(boolean isHorizontalScreen) {
		updateContentSize(isHorizontalScreen);
		updateTitleMargin(isHorizontalScreen);
		updateScoreMargin(isHorizontalScreen);
		updateDescribeMargin(isHorizontalScreen);
		updateButtonLayout(isHorizontalScreen);
	}
	
	private void updateContentSize(boolean isHorizontalScreen) {
		// One params object is reused; each call overwrites width and height and calls
		// setContentView again.
		if (contentParams == null) {
			contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		contentParams.width = LayoutUtils.getPxByDimens(isHorizontalScreen?
				R.dimen.get_score_dialog_width_h:R.dimen.get_score_dialog_width);
		contentParams.height = LayoutUtils.getPxByDimens(isHorizontalScreen?
				R.dimen.get_score_dialog_height_h:R.dimen.get_score_dialog_height);
		// setContentView is called on every layout pass, so the dialog's content is re-set at each
		// rotation or showScore.
		dialog.setContentView(dialogLayout, contentParams);
	}

	private void updateScoreMargin(boolean isHorizontalScreen) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scoreText.getLayoutParams();
		layoutParams.topMargin = LayoutUtils.getPxByDimens(isHorizontalScreen?R.dimen.OM2:R.dimen.OM6);
		scoreText.setLayoutParams(layoutParams);
	}

	private void updateTitleMargin(boolean isHorizontalScreen) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
		layoutParams.topMargin = LayoutUtils.getPxByDimens(isHorizontalScreen?
				R.dimen.get_score_dialog_title_margin_top_h:R.dimen.get_score_dialog_title_margin_top);
		titleText.setLayoutParams(layoutParams);
	}
	

	private void updateButtonLayout(boolean isHorizontalScreen) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scoreButton.getLayoutParams();
		if (isHorizontalScreen) {
			layoutParams.width = LayoutUtils.getPxByDimens(R.dimen.get_score_dialog_sure_btn_width_h);
			layoutParams.height = LayoutUtils.getPxByDimens(R.dimen.get_score_dialog_sure_btn_height_h);
			// Landscape uses specific _h sizes and the shared OM6 margin, while portrait uses its
			// own top margin resource.
			layoutParams.topMargin = LayoutUtils.getPxByDimens(R.dimen.OM6);
		} else {
			layoutParams.width = LayoutUtils.getPxByDimens(R.dimen.get_score_dialog_sure_btn_width);
			layoutParams.height = LayoutUtils.getPxByDimens(R.dimen.get_score_dialog_sure_btn_height);
			layoutParams.topMargin = LayoutUtils.getPxByDimens(R.dimen.get_score_dialog_sure_btn_margin_top);
		}
		scoreButton.setLayoutParams(layoutParams);
	}
	
	private void updateTexts(boolean isHorizontalScreen) {
		// The score text is set in pixels from a dimension, so setTextSize does not scale it
		// again.
		scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(
				isHorizontalScreen ? R.dimen.F33 : R.dimen.F45));
		scoreButton.setText(GlobalUtil.getResources().getString(
				isHorizontalScreen ? R.string.know : R.string.get));
	}
	
	/**
	 * isHorizontalScreen comes from the caller rather than being read here, so it should match the
	 * current orientation.
	 */
	public void showScore(int score,boolean isHorizontalScreen) {
		scoreText.setText(String.valueOf(score));
		updateTexts(isHorizontalScreen);
		applyLayout(isHorizontalScreen);
		super.show();
	}
}

/*
 * Shows a dialog offering to end the current navigation or exit the app, built as an empty-titled
 * CustomDialog with a cancel neutral button and an inflated layout holding both choices. Pressing
 * end navigation records the click, notifies registered listeners, then ends navigation through
 * NaviController and closes the dialog; pressing exit app calls NaviController's exitApp. The
 * clicked flag is cleared on every show, so isEndNaviClicked reports only the latest showing.
 */
package com.ellaza.android.util.dialog;

import android.view.View;
import android.widget.LinearLayout;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.NaviController;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.android.widget.CustomDialog;

/**
 * ClassName: CloseNaviDialogHelper <br>
 * <p>
 * 退出导航与退出软件对话框帮助类
 */
public class CloseNaviDialogHelper extends BaseDialogHelper {

	private View rootView;
	private View exitAppButton;
	private View endNaviButton;
	private View dividerView;

	private WeakSuccinctListeners listeners;
	private boolean endNaviClicked;

	/**
	 * 退出导航与退出软件对话框帮助类的构造方法
	 *
	 * @param showEndNavi true:显示退出导航按钮,false:不显示退出导航按钮
	 */
	public CloseNaviDialogHelper(boolean showEndNavi) {
		this.listeners = new WeakSuccinctListeners();
		endNaviClicked = false;
		dialog = new CustomDialog(context);
		dialog.setTitle("");
		dialog.setMessageText("");

		dialog.setNeutralTextId(R.string.button_text_cancel);
		// findViews must run before bindClicks and the visibility code below, since both use the
		// views it looks up.
		findViews();
		bindClicks();
		// With showEndNavi true, only end navigation and the divider are set visible and exit app
		// keeps the layout's own visibility; with false, exit app alone is shown.
		if (showEndNavi) {
			endNaviButton.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
		} else {
			exitAppButton.setVisibility(View.VISIBLE);
			endNaviButton.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
		}
		// Divider margins are cleared and the custom view gets a 5 dp top margin, converted to
		// pixels by LayoutUtils.dp2px.
		dialog.setDividerMargins(0, 0, 0, 0);
		LinearLayout.LayoutParams params = dialog.getContentLayoutParams();
		params.topMargin = LayoutUtils.dp2px(5.0F);
		dialog.addCustomView(rootView, params);
	}

	private void dismissAndResetNavi() {
		NaviController.InstanceHolder.INSTANCE.exitOrFinishSafe(false);
		dialog.dismiss();
	}

	private void findViews() {
		rootView = View.inflate(context, R.layout.lay_dialog_close_navigation, null);
		exitAppButton = rootView.findViewById(R.id.exit_app);
		endNaviButton = rootView.findViewById(R.id.end_navigation);
		dividerView = rootView.findViewById(R.id.exit_line);
		exitAppButton.setBackgroundResource(R.drawable.map_index_bottom_back);
		endNaviButton.setBackgroundResource(R.drawable.map_index_bottom_back);
	}

	private void bindClicks() {
		exitAppButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NaviController.InstanceHolder.INSTANCE.exitApp();
			}
		});

		endNaviButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before conveyEvent so listeners that query isEndNaviClicked during the event
				// already see true.
				endNaviClicked = true;
				listeners.conveyEvent();
				dismissAndResetNavi();
			}
		});
	}

	@Override
	public void show() {
		if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
			Log.is(LogTag.SCENE, "打开退出导航/退出软件对话框");
		}
		endNaviClicked = false;
		super.show();
	}

	/**
	 * 注册退出导航
	 *
	 * @param listener Listener.SuccinctListener
	 * @see Listener.SuccinctListener
	 */
	public void addListener(Listener.SuccinctListener listener) {
		listeners.add(listener);
	}

	/**
	 * 是否退出导航.
	 *
	 * @return true:是;false:否
	 */
	public boolean isEndNaviClicked() {
		return endNaviClicked;
	}

}

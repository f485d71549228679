/*
 * Shows a bottom share panel of platform icons and shares the configured content through the
 * social-sharing component, or sends the configured Poi to the car page. A single instance is
 * built through InstanceHolder; callers chain setPlatforms, setPoi, setShareContent and
 * setShareType, then call show, which rebuilds the dialog when the main activity has changed. A
 * grid tap either handles the CAR entry, asking for login first when needed, or checks that the
 * platform app is installed and the network is up before sharing by the chosen ShareType. The
 * content view is created once and moved into each rebuilt dialog.
 */
package com.ellaza.android.util.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.IllegalInfoController;
import com.ellaza.android.drawable.StateShapeDrawable;
import com.ellaza.android.drawable.StateShapeDrawable.ShapeStyle;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.page.send2car.Send2CarPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.FeatureSwitch;
import com.ellaza.android.widget.CustomDialog;
import com.umeng.social.PlatformCode;
import com.umeng.social.UMengSocialComponent;
import com.umeng.social.UMengSocialComponent.ShareContent;
import com.umeng.social.UMengSocialComponent.ShareType;
import com.umeng.social.Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
	private CustomDialog dialog;
	private Poi poi;

	private TextView cancelButton;

	private GridView gridView;
	/**
	 * Backing list for the grid adapter; setPlatforms replaces its contents.
	 */
	private List<PlatformCode> platforms = new ArrayList<PlatformCode>();

	private BaseAdapter adapter;
	private ShareType shareType;
	private ShareContent shareContent;
	
	private View contentView;
	/**
	 * The main activity the current dialog was built on, compared by identity in show to decide
	 * whether to rebuild.
	 */
	private Object dialogOwner;

	/**
	 * The holder class is initialized on the first call. That first call builds the dialog on the
	 * main activity current at that moment; show() builds it again for a later main activity.
	 */
	public static ShareDialog getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * Builds a pressed-state drawable for each platform; a code outside the switch gets both
	 * styles with no kind set.
	 */
	private Drawable createIcon(PlatformCode code) {
		StateShapeDrawable shapeDrawable = new StateShapeDrawable();
		StateShapeDrawable.ShapeStyle style_normal = new StateShapeDrawable.ShapeStyle();
		StateShapeDrawable.ShapeStyle style_pressed = new StateShapeDrawable.ShapeStyle();
		shapeDrawable.setNormalStyle(style_normal);
		shapeDrawable.setPressedStyle(style_pressed);

		switch (code) {
		case WEIXIN:
			style_normal.setKind(R.drawable.icon_share_weixin);
			style_pressed.setKind(R.drawable.icon_share_weixin_pressed);
			break;
		case WEIXIN_CIRCLE:
			style_normal.setKind(R.drawable.icon_share_weixin_circle);
			style_pressed.setKind(R.drawable.icon_share_weixin_circle_pressed);
			break;
		case SMS:
			style_normal.setKind(R.drawable.icon_share_sms);
			style_pressed.setKind(R.drawable.icon_share_sms_pressed);
			break;
		case SINA:
			style_normal.setKind(R.drawable.icon_share_sina);
			style_pressed.setKind(R.drawable.icon_share_sina_pressed);
			break;
		case CAR:
			style_normal.setKind(R.drawable.icon_share_car);
			style_pressed.setKind(R.drawable.icon_share_car_pressed);
			break;
		case QQ:
			style_normal.setKind(R.drawable.icon_share_qq);
			style_pressed.setKind(R.drawable.icon_share_qq_pressed);
			break;
		}
		return shapeDrawable;
	}

	private String getPlatformName(PlatformCode code) {
		switch (code) {
		case WEIXIN:
			return GlobalUtil.getResources().getString(R.string.share_platform_weixin);
		case WEIXIN_CIRCLE:
			return GlobalUtil.getResources().getString(R.string.share_platform_weixin_circle);
		case SMS:
			return GlobalUtil.getResources().getString(R.string.share_platform_sms);
		case SINA:
			return GlobalUtil.getResources().getString(R.string.share_platform_sina);
		case CAR:
			return GlobalUtil.getResources().getString(R.string.share_platform_car);
		case QQ:
			return GlobalUtil.getResources().getString(R.string.share_platform_qq);
		}
		// Codes without a name resource yield an empty label.
		return "";
	}

	private void loginThenSend() {
		final UserLoginPage loginPage = new UserLoginPage();
		final BasePage currentPage = BackStackManager.getInstance().getCurrent();
		// The interceptor is attached before navigating so the login page's result reaches it;
		// request code 120000 must match the goForResult call below.
		currentPage.addInterceptor(new CommonPageInterceptor() {
			@Override
			public void onPageResult(PageInterceptorChain chain, int requestCode, int resultCode, PageData data) {
				// A successful login sends to the car and detaches this interceptor; any other
				// result is passed on down the chain unchanged.
				if (requestCode == 120000 && resultCode == Activity.RESULT_OK) {
					sendToCar();
					currentPage.removeInterceptor(this);
				} else {
					chain.onPageResult(requestCode, resultCode, data);
				}
			}
		});
		PageManager.goForResult(loginPage, 120000);
	}
	
	/**
	 * 跳转到发送至车机的界面
	 */
	private void sendToCar() {
		Send2CarPage send2CarPage = new Send2CarPage();
		Send2CarPage.Send2CarPageData data = send2CarPage.getPageData();
		// Without a Poi nothing happens, so setPoi must be called before the CAR entry is tapped.
		if (poi != null) {
			data.setPoi(poi);
			PageManager.go(send2CarPage);
		}
	}

	private ShareDialog() {
		contentView = LayoutInflater.from(GlobalUtil.getContext()).inflate(R.layout.lay_custom_share, null);
		gridView = (GridView) contentView.findViewById(R.id.share_content);
		// Initial column count only; setPlatforms resets it to the number of platforms.
		gridView.setNumColumns(5);
		
		cancelButton = (TextView) contentView.findViewById(R.id.intent_btn);

		// The init steps depend on the views found above, and initDialog runs last so it wraps the
		// fully wired content view.
		initCancelButton();

		initAdapter();

		initListeners();

		initDialog();
	}

	/**
	 * Builds the dialog around the share content for the current main activity.
	 */
	private void initDialog() {
		dialogOwner = GlobalUtil.getMainActivity();
		// The same contentView is reused for every rebuilt dialog, so it is detached from the
		// previous dialog first; adding a view that still has a parent throws
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		dialog = new CustomDialog(GlobalUtil.getMainActivity());
		dialog.setTitle("");
		dialog.initViews();
		LinearLayout.LayoutParams layoutParams = dialog.getContentLayoutParams();
		layoutParams.topMargin = 0;
		dialog.addCustomView(contentView, layoutParams);
		// Shown as a bottom sheet in portrait; turning to landscape dismisses it.
		dialog.setStateMode(CustomDialog.DialogStateMode.BOTTOM_PORTRAIT);
		dialog.setOrientationListener(new CustomDialog.OrientationListener() {
			
			@Override
			public void onOrientationChanged(boolean isLandScape) {
				if (isLandScape) {
					dialog.dismiss();
				}
				
			}
		});
	}

	private class ShareViewHolder {
		ImageView icon;
		TextView name;
	}

	private void initAdapter() {
		adapter = new BaseAdapter() {

			@Override
			public int getCount() {
				// Treats a null list as empty.
				return platforms != null ? platforms.size() : 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ShareViewHolder holder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(GlobalUtil.getContext()).inflate(R.layout.item_custom_share, null);
					holder = new ShareViewHolder();
					holder.icon = (ImageView) convertView.findViewById(R.id.iv_platform_icon);
					holder.name = (TextView) convertView.findViewById(R.id.tv_platform_name);
					convertView.setTag(holder);
				} else {
					holder = (ShareViewHolder) convertView.getTag();
				}
				// A new icon drawable is built on every bind, recycled rows included.
				holder.name.setText(getPlatformName(platforms.get(position)));
				holder.icon.setBackgroundDrawable(createIcon(platforms.get(position)));
				return convertView;
			}
		};
		gridView.setAdapter(adapter);
	}

	private void initCancelButton() {
		// Gives the cancel button distinct fill colours for its normal and pressed states.
		StateShapeDrawable shapeDrawable = new StateShapeDrawable();
		ShapeStyle style_normal = new ShapeStyle();
		style_normal.setFillColor(LayoutUtils.getColorById(R.color.BC25));
		shapeDrawable.setNormalStyle(style_normal);
		ShapeStyle style_pressed = new ShapeStyle();
		style_pressed.setFillColor(LayoutUtils.getColorById(R.color.dialog_button_pressed_color_center));
		shapeDrawable.setPressedStyle(style_pressed);
		cancelButton.setBackgroundDrawable(shapeDrawable);
	}

	private void initListeners() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the tapped position in platforms.
				SHARE_MEDIA platform = UMengSocialComponent.getInstance().findShareMedia(platforms.get(arg2));
				if (platforms.get(arg2) == PlatformCode.CAR) {
					// In the trial build the dialog stays open after the toast, since the return
					// skips dismiss.
					if (FeatureSwitch.isTrialEnabled()) {
						// 预览版(试玩版)目前不支持发送至车机的功能
						DebugToast.showDebugToastNow(GlobalUtil.getContext().getString(R.string.preview_no_support));
						return;
					}
					shareToCar();
					dismiss();
					return;
				}
				// A missing app and a missing network both return before dismiss, so the panel
				// stays open after each prompt.
				if (!Utils.isAppInstall(platform)) {	// 提示用户未安装App
					UMengSocialComponent.getInstance().confirmPlatForm(platform);
					return;
				}
				if (!NetUtil.isNetLinked(GlobalUtil.getContext())) {
					UMengSocialComponent.getInstance().noNetHint();
					return;
				}
				// shareType must be set before any non-CAR tap, because switching on a null enum
				// throws NullPointerException; shareContent is likewise dereferenced in every
				// branch.
				switch (shareType) {
				case TEXT:
					UMengSocialComponent.getInstance().doShareText(GlobalUtil.getMainActivity(), platform, shareContent.getTitle(), shareContent.getDescription());
					break;
				case IMAGE:
					UMengSocialComponent.getInstance().doShareLocalImage(GlobalUtil.getMainActivity(), platform, shareContent.getLocalImageResId());
					break;
				case WEB:
					// A web share prefers the icon URL and falls back to the resource id when it
					// is non-zero; with neither, nothing is shared but the dialog still closes.
					if (!TextUtils.isEmpty(shareContent.getWebIconUrl())) {
						UMengSocialComponent.getInstance().doShareWeb(GlobalUtil.getMainActivity(), platform, shareContent.getWebUrl(), shareContent.getTitle(),
								shareContent.getDescription(), shareContent.getWebIconUrl());
					} else if (shareContent.getWebIconResId() != 0) {
						UMengSocialComponent.getInstance().doShareWeb(GlobalUtil.getMainActivity(), platform, shareContent.getWebUrl(), shareContent.getTitle(),
								shareContent.getDescription(), shareContent.getWebIconResId());
					}
					break;
				case FILE:
					UMengSocialComponent.getInstance().doShareFile(GlobalUtil.getMainActivity(), platform, shareContent.getTitle(), shareContent.getDescription(), shareContent.getFile());
					break;
				}
				dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 发送到车机
	 */
	private void shareToCar() {
		// Logged-in users go straight to the send page; others log in first and are sent on after
		// a successful result.
		if (LoginInfoManager.getInstance().isLogin()) { // 如果已登陆，直接跳转
			sendToCar();
		} else { // 未登陆，先登陆后跳转
			loginThenSend();
		}
	}

	public void dismiss() {
		// Does nothing when the dialog is not showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * 设置分享的平台
	 */
	public ShareDialog setPlatforms(PlatformCode... manyPlatforms) {
		// Replaces rather than appends: earlier platforms are cleared first.
		platforms.clear();
		for (int i = 0; i < manyPlatforms.length; i++) {
			platforms.add(manyPlatforms[i]);
		}
		// CAR is dropped whenever IllegalInfoController reports isIllegalActive, even if the
		// caller asked for it.
		if (IllegalInfoController.InstanceHolder.INSTANCE.isIllegalActive()) {
			platforms.remove(PlatformCode.CAR);
		}
		// One column per platform keeps them in a single row; for example passing four codes
		// including CAR while that flag is active leaves three columns.
		gridView.setNumColumns(platforms.size());
		adapter.notifyDataSetChanged();
		return this;
	}

	/**
	 * 设置POI
	 */
	public ShareDialog setPoi(Poi poi) {
		// Read only when the CAR entry sends to the car page.
		this.poi = poi;
		return this;
	}
	
	/**
	 * 设置分享的内容
	 */
	public ShareDialog setShareContent(ShareContent shareContent) {
		this.shareContent = shareContent;
		return this;
	}

	/**
	 * 设置分享的类型
	 */
	public ShareDialog setShareType(ShareType shareType) {
		this.shareType = shareType;
		return this;
	}

	/**
	 * 显示分享的对话框
	 */
	public void show() {
		// Rebuilds the dialog when the current main activity is not the one it was built on, so it
		// is never shown on an older activity.
		if (GlobalUtil.getMainActivity() != dialogOwner) {
			initDialog();
		}
		// A dialog already showing is dismissed and shown again, so repeated calls leave one
		// visible dialog.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog.show();
	}

	public static class InstanceHolder {
		/**
		 * This static field keeps the views alive for the app's lifetime; the lint warning for
		 * that is suppressed.
		 */
		@SuppressLint("StaticFieldLeak")
		private static final ShareDialog INSTANCE = new ShareDialog();
	}
}

/*
 * Drives the group navigation screen. On each appear it starts a loop that retries the chat web
 * socket every ten seconds. It then either loads group data or shows an offline hint with a retry
 * action, sets up the title bar for the current orientation, and turns a POI returned from the
 * search page into a new group. Click wiring, view lookup and annotation reads are handed to
 * objects built by GroupNaviViewerAspect. Right after construction, that aspect also registers
 * onGroupNaviEvent and onUserIconUpdated as event receivers. The polling flag and refreshTask
 * share the loop state, and only stopPolling, called from onDestroy, ends both the repost chain
 * and the socket.
 */
package com.ellaza.android.viewer.groupnavi;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.controller.ChatController;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.PhotoController;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.group.GroupUserManager;
import com.ellaza.android.manager.user.UserInfoManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.groupnavi.GroupFriendFavorManagePage;
import com.ellaza.android.page.groupnavi.GroupNaviHelpPage;
import com.ellaza.android.page.groupnavi.GroupNaviPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.util.dialog.InputDialog;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.HintViewer;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 群组导航viewer
 */
@ViewerSetting(layoutIds = { R.layout.lay_group_navi, R.layout.lay_land_group_navi, R.layout.lay_square_group_navi }, cacheData = 1)
public class GroupNaviViewer extends ViewerBase implements AnnotationReader, InjectViewListener {

	// Request code used when the create button opens the search page; appear later reads the
	// returned POI from page data and creates the group from it.
	public static final int SEARCH_REQUEST_CODE = 51;

	// 构造连接点的静态信息，供切面在构造后注入子viewer与事件
	private static JoinPoint.StaticPart initializationStaticPart = null;

	// Optional sub-viewers stay null until GroupNaviViewerAspect.registerEventReceivers creates
	// them after construction; injectViewToSubViewer later binds each one to the view carrying its
	// id.
	@OptionalFieldId(R.id.group_navi_title)
	TitleViewer titleViewer;
	@OptionalFieldId(R.id.group_navi_user_view)
	// 竖屏-用户信息View
	BottomGuideViewer bottomGuideViewer;
	@OptionalFieldId(R.id.group_navi_data_viewer)
	// 群组信息viewer
	GroupNaviDataViewer dataViewer;
	@OptionalFieldId(R.id.group_navi_center_layout)
	// 群组列表viewer
	GroupListViewer centerLayout;

	// Has no layout id and is not bound by the view injector; appear attaches it over this
	// viewer's content only when there is no network connection.
	@OptionalFieldId
	HintViewer loadingViewer;

	// 群组导航创建
	@FieldId(R.id.rl_create)
	RelativeLayout createLayout;
	@FieldId(R.id.tv_help)
	// 群组导航帮助
	TextView helpText;
	@FieldId(R.id.iv_back)
	ImageView backIcon;

	// 横屏-好友/关注
	@FieldId(R.id.tv_friend_favor_land)
	TextView friendFavorText;
	@FieldId(R.id.group_navi_enter_tv)
	// 进入群组
	TextView enterText;

	// Set when a join request is sent from the number dialog; onGroupNaviEvent clears it on the
	// next data-success event and reports the join to analytics.
	private boolean joiningGroup = false;

	// Built on the first showInputDialog call and reused afterwards; its text is cleared after
	// each confirm and when the viewer disappears.
	private InputDialog inputDialog;

	// Data for item 0 of bottomGuideViewer: created when the viewer is initialised, resized on
	// view changes, and given the downloaded head bitmap in onUserIconUpdated.
	private BottomGuideViewer.ViewData guideData;

	// True from startPolling until stopPolling, so a second startPolling never queues a parallel
	// repost chain of refreshTask.
	private boolean polling = false;

	// Created by the aspect on the first getAnnotation call and kept afterwards.
	private AnnotationReader annotationReader;

	// One injector shared by injectView and injectViewToSubViewer, created by whichever runs
	// first.
	private InjectViewListener viewInjector;

	static {
		initStaticParts();
	}

	// Field initialisers have already run when the body starts; the join point lets the aspect
	// fill the null sub-viewer fields and register this instance's event receivers.
	public GroupNaviViewer() {
		JoinPoint joinPoint = Factory.makeJP(initializationStaticPart, this, this);
		GroupNaviViewerAspect.getInstance().registerEventReceivers(joinPoint);
	}

	// Builds the constructor's static join point data once, when the class loads.
	private static void initStaticParts() {
		Factory factory = new Factory("GroupNaviViewer.java", GroupNaviViewer.class);
		initializationStaticPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.groupnavi.GroupNaviViewer", "", "", ""), 296);
	}

	// Each run asks the chat controller to start the web socket and reposts itself 10 000 ms
	// later, so attempts repeat every ten seconds until stopPolling removes the task from the
	// handler.
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			ChatController.getInstance().attemptStartWebSocket();
			GlobalUtil.getHandler().postDelayed(refreshTask, 1000 * 10);// 10s入聊天室重连
		}
	};

	// 创建标题栏
	private RelativeLayout titleLayout;

	// Builds the non-portrait title bar once and caches it; later calls return the cached layout
	// without adding it again, so parent only matters on the first call. The back image carries
	// the id that the text (RIGHT_OF) and the divider (ALIGN_BOTTOM) anchor to, and the outer
	// layout's id is what the offline content is placed BELOW.
	private View createTitleLayout(ViewGroup parent) {
		if (titleLayout == null) {
			// 添加Title TextView
			TextView titleText = new TextView(getContext());
			titleText.setText(R.string.group_navi);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F26));
			titleText.setTextColor(Color.WHITE);
			titleText.setGravity(Gravity.CENTER);
			LayoutParams txtParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutUtils.getPxByDimens(R.dimen.ITEM_H5));
			txtParams.addRule(RelativeLayout.RIGHT_OF, R.id.title_image_view_programmable_create);
			txtParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			txtParams.rightMargin = LayoutUtils.getPxByDimens(R.dimen.CT27);
			titleText.setLayoutParams(txtParams);

			ImageView btnIv = new ImageView(getContext());
			btnIv.setId(R.id.title_image_view_programmable_create);
			btnIv.setScaleType(ImageView.ScaleType.CENTER);
			LayoutParams params = new LayoutParams(LayoutUtils.getPxByDimens(R.dimen.CT27), LayoutUtils.getPxByDimens(R.dimen.ITEM_H5));
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			btnIv.setImageResource(R.drawable.btn_back_land);
			btnIv.setLayoutParams(params);
			btnIv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					PageManager.back();
				}
			});

			View line = new View(getContext());
			line.setBackgroundColor(LayoutUtils.getColorById(R.color.divided_line_h));
			LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutUtils.getPxByDimens(R.dimen.item_divider_h_height));
			lineParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.title_image_view_programmable_create);
			line.setLayoutParams(lineParams);

			titleLayout = new RelativeLayout(getContext());
			RelativeLayout.LayoutParams titleLayParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			titleLayout.setBackgroundColor(LayoutUtils.getColorById(R.color.bg_h));
			titleLayout.addView(btnIv);
			titleLayout.addView(titleText);
			titleLayout.addView(line);
			titleLayout.setLayoutParams(titleLayParams);
			titleLayout.setId(R.id.title_programmable_create);
			// Clickable so touches on the bar are consumed instead of reaching views underneath.
			titleLayout.setClickable(true);
			parent.addView(titleLayout);
		}
		return titleLayout;
	}

	// Each section runs on its own base-viewer state flag, so several can run in one call; polling
	// always starts first, and needRefresh is cleared at the end whichever sections ran.
	@Override
	public void appear() {
		// 入聊天室
		startPolling();
		if (isInitViewer()) {
			UserInfoManager uim = UserInfoManager.getInstance();
			guideData = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Vertical, R.drawable.user_default_icon, UserController.getInstance().getNickname(), null);
			if (uim.getUserDetail() != null) {
				PhotoController.InstanceHolder.INSTANCE.downLoadUserIcon(uim.getUserDetail().getPhoto(), null);
			}
			guideData.setBackgroundResId(R.drawable.transparent);
			guideData.setColors(Color.WHITE, Color.WHITE);
			// Online, groups load with a dialog. Offline, the hint viewer is laid under the title:
			// the built title bar in non-portrait, the layout title in portrait. Tapping the hint
			// retries the load.
			if (NetStatusManager.getInstance().isConnected()) {
				refreshGroups(true);
			} else {
				loadingViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(loadingViewer) {
					@Override
					protected void doAdd(ViewGroup customParent, View contentView) {
						if (isNotPortrait()) {
							createTitleLayout(customParent);
							LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							contentParams.addRule(RelativeLayout.BELOW, R.id.title_programmable_create);
							contentView.setLayoutParams(contentParams);
						} else {
							LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							contentParams.addRule(RelativeLayout.BELOW, R.id.group_navi_title);
							contentView.setLayoutParams(contentParams);
						}
						// Clickable so taps on the hint area do not reach the group list
						// underneath.
						contentView.setClickable(true);
						super.doAdd(customParent, contentView);
					}

					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}
				});
				loadingViewer.setClickListener(new HintViewer.IntentClickListener() {

					@Override
					public void onIntentClick() {
						refreshGroups(true);
					}
				});
				DebugToast.showDebugToastNow(GlobalUtil.getResources().getString(R.string.no_net_remind_check_net_msg));
			}
		}
		// The landscape friend/favor text may be missing from the inflated layout, hence the null
		// check; portrait instead adds an equivalent text button to the title's right area.
		if (isInitView()) {
			if (isNotPortrait()) {
				if (friendFavorText != null) {
					friendFavorText.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							PageManager.go(new GroupFriendFavorManagePage());
						}
					});
				}
			} else {
				titleViewer.setTitleRes(R.string.group_navi, TitleViewer.TitleArea.MID);
				TextView textView = new TextView(getContext());
				textView.setText(GlobalUtil.getContext().getResources().getString(R.string.group_navi_friend_favor));
				textView.setTextSize(13);
				textView.setTextColor(Color.WHITE);
				titleViewer.addViewToArea(textView, TitleViewer.TitleArea.RIGHT, new TitleViewer.TitleClickListener() {

					@Override
					public void onClick() {
						PageManager.go(new GroupFriendFavorManagePage());
					}
				}, Type.ALL, null);
			}
		}
		// The returned POI is cleared before use, so a later appear with the same page data cannot
		// create the group twice; an unavailable POI is dropped without feedback.
		if (isDataChange()) {
			Poi carPoi = getPageData().getPoiReturn();
			getPageData().setPoiReturn(null);
			if (carPoi != null) {
				// 创建群组
				if (carPoi.isAvailable()) {
					GroupUserController.getInstance().createGroup(carPoi);
				}
			}
		}
		// Non-portrait uses a 50dp icon and 15sp text, portrait 60 and 16 converted with sp2px;
		// resetting item 0 makes the guide redraw with the new sizes.
		if (isViewChange()) {
			if (isNotPortrait()) {
				guideData.setIconSize(LayoutUtils.dp2px(50));
				guideData.setTextSize(LayoutUtils.sp2px(15));
			} else {
				guideData.setIconSize(LayoutUtils.sp2px(60));
				guideData.setTextSize(LayoutUtils.sp2px(16));
			}
			bottomGuideViewer.setItem(0, guideData);
		}

		// When returning to this page, groups reload without the dialog unless needRefresh was
		// set.
		if (isBacking()) {
			if (!getPageData().getNeedRefresh()) {
				refreshGroups(false);
			}
		}
		getPageData().setNeedRefresh(false);
	}

	// Asks the controller to load group data; if the manager's group list is still empty, the
	// loading dialog is also shown, so the very first load shows it even when showDialog is false.
	private void refreshGroups(boolean showDialog) {
		// 获取群组信息
		GroupUserController.getInstance().loadGroupNaviData(showDialog);
		if (GroupUserManager.InstanceHolder.INSTANCE.getGroupList().size() == 0) {
			LoadingDialogManager.show();
		}
	}

	// Creates the dialog on first use. On confirm, input shorter than six characters (e.g. 12345)
	// shows an error toast, while 123456 or longer shows the loading dialog, sets joiningGroup and
	// sends the join. The field is cleared either way, and calling this while the dialog is
	// already showing does nothing.
	private void showInputDialog() {
		if (inputDialog == null) {
			inputDialog = new InputDialog(GlobalUtil.getResources().getString(R.string.input_group_number), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String groupId = inputDialog.getInputText();
					if (groupId.length() < 6) {
						DebugToast.showDebugToastNow(GlobalUtil.getResources().getString(R.string.error_group_id_input));
					} else {
						LoadingDialogManager.show();
						joiningGroup = true;
						GroupUserController.getInstance().joinGroup(groupId);
					}

					inputDialog.setText("");
				}
			});
			inputDialog.setNegativeTextRes(R.string.enter);
			inputDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		if (inputDialog.isShowing()) {
			return;
		}
		inputDialog.show();
	}

	// Delegates to a provider built by the aspect, which only ever answers with the aspect's
	// ViewerSetting copy and returns null for other types.
	@Override
	public Annotation getAnnotation(Class annotationType) {
		if (annotationReader == null) {
			annotationReader = GroupNaviViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationReader.getAnnotation(annotationType);
	}

	@Override
	public void injectView() {
		if (viewInjector == null) {
			viewInjector = GroupNaviViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = GroupNaviViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	// Reached through listeners the view injector attaches to these four ids; any other id falls
	// through the switch unchanged. Create opens the search page in return mode with purpose
	// TERMINAL and waits for a result under SEARCH_REQUEST_CODE.
	@MethodIds({ R.id.group_navi_enter_tv, R.id.rl_create, R.id.tv_help, R.id.iv_back })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_create: {// 创建群组
			SearchCenterPage page = new SearchCenterPage();
			page.getPageData().setNeedReturn(Boolean.TRUE);
			page.getPageData().setSpecifyPoiPurpose(SpecifyPoiPurpose.TERMINAL);
			page.getPageData().setResultListMode(MenuMode.RETURN);
			PageManager.goForResult(page, SEARCH_REQUEST_CODE);
		}
			break;
		case R.id.tv_help:// 群组导航帮助
			GroupNaviHelpPage groupNaviHelpPage = new GroupNaviHelpPage();
			PageManager.go(groupNaviHelpPage);
			break;
		case R.id.group_navi_enter_tv: {// 输入群号进入群组
			showInputDialog();
		}
			break;

		case R.id.iv_back:
			PageManager.back();
			break;
		}
	}

	// Posts refreshTask at once, so the first socket attempt happens on the next handler turn and
	// later ones every ten seconds.
	private void startPolling() {
		if (!polling) {
			polling = true;
			GlobalUtil.getHandler().post(refreshTask);
		}
	}

	// Removes pending runs before stopping the socket, so no queued run can start it again
	// afterwards.
	private void stopPolling() {
		if (polling) {
			polling = false;
			GlobalUtil.getHandler().removeCallbacks(refreshTask);
			ChatController.getInstance().stopWebSocket();
		}
	}

	@Override
	public void onDestroy() {
		// This class stops polling only here; onDisappear leaves the socket loop running.
		stopPolling();
		super.onDestroy();
	}

	@Override
	public void onDisappear() {
		// The group number dialog is hidden and emptied when the page disappears, so it reopens
		// blank.
		super.onDisappear();
		// 关闭群号输入框
		if (inputDialog != null && inputDialog.isShowing()) {
			inputDialog.setText("");
			inputDialog.dismissIfShowing();
		}
	}

	/**
	 * 接收到群组数据事件
	 */
	@PageTrigger({ R.id.event_group_navi_data_success, R.id.event_group_join_group_failed, R.id.event_group_navi_data_failed })
	public void onGroupNaviEvent() {
		// Runs for data success, join failure and data failure, and dismisses the loading dialog
		// for all three. Unless the failure event is present, a visible offline hint and the title
		// bar built for it are hidden; EventManager.isContains tells which event arrived.
		LoadingDialogManager.dismiss();
		if (!EventManager.getInstance().isContains(R.id.event_group_navi_data_failed)) {
			if (loadingViewer.getContentView() != null && loadingViewer.getContentView().isShown()) {
				loadingViewer.setVisible(false);
				if (titleLayout != null) {
					titleLayout.setVisibility(View.GONE);
				}
			}
		}
		if (EventManager.getInstance().isContains(R.id.event_group_navi_data_failed)) {
			DebugToast.showDebugToastNow(GlobalUtil.getResources().getString(R.string.no_net_remind_check_net_msg));
		}
		// Only a successful data load after a join request counts as a join for analytics, and the
		// flag is then cleared.
		if (joiningGroup && EventManager.getInstance().isContains(R.id.event_group_navi_data_success)) {
			joiningGroup = false;
			UMengAnalysis.sendEvent("Group_navi", "输入群号码进入群组");
		}
	}

	// Narrows the base page data to the group navigation page's type; the cast fails if this
	// viewer belongs to another page.
	@Override
	public GroupNaviPage.GroupNaviPageData getPageData() {
		return (GroupNaviPage.GroupNaviPageData) super.getPageData();
	}

	/**
	 * 用户头像更新
	 */
	@PageTrigger(R.id.event_user_icon_update_ok)
	public void onUserIconUpdated() {
		// Replaces the default icon in the guide data with the downloaded head bitmap; with no
		// bitmap nothing changes.
		Bitmap headBitmap = PhotoController.InstanceHolder.INSTANCE.getHeadBitmap();
		if (headBitmap != null) {
			guideData.setCustomDrawable(new BitmapDrawable(headBitmap));
		}
	}
}

/*
 * Shows the user's favourite friends so they can be picked and invited into the current group. On
 * first appearance, appear() sets the title and either asks GroupUserController for the friend
 * list or, when offline, shows a retry hint. When the view is built, appear() attaches a
 * RecyclerView adapter for the current orientation, backed by GroupUserManager's friend list and
 * by the selectedIds list this class owns. The adapter edits that list and calls
 * selectionListener, which recolours the send button. Page-trigger methods react to the
 * list-loaded and invite-success events, while annotation lookup and view injection go to lazily
 * created helpers from GroupInviteFavorFriendViewerAspect.
 */
package com.ellaza.android.viewer.groupnavi;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bean.groupnavi.GroupFavorFriendBean;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.group.GroupUserManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.viewer.HintViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = {R.layout.lay_group_navi_invite_favor_friend,
		R.layout.lay_land_group_navi_invite_favor_friend})
public class GroupInviteFavorFriendViewer extends ViewerBase implements InjectViewListener,
		AnnotationReader {

	// Built once by the static initializer and passed to the aspect for every constructed
	// instance.
	private static JoinPoint.StaticPart initializationPart = null;

	@FieldId( R.id.send_invite_new_tv )
	TextView sendInviteButton;

	@FieldId( R.id.group_invite_user_rv )
	RecyclerView userListView;

	@OptionalFieldId( R.id.group_invite_user_list_title )
	TitleViewer groupTitle;

	@OptionalFieldId
	HintViewer favorFriendViewer;

	@OptionalFieldId
	HintViewer portraitViewer;

	private GroupInviteUserAdapter landscapeAdapter;
	private GroupInviteUserAdapter portraitAdapter;
	// Ids of the chosen friends. The same list object is handed to the adapter, which adds and
	// removes ids; this class reads it for the button state and for sending, and clears it after a
	// successful invite.
	private ArrayList<String> selectedIds;
	private RelativeLayout headerLayout;
	// Assigned when the view is initialised. refreshViews reads its size, so it must be set before
	// refreshViews first runs.
	private ArrayList<GroupFavorFriendBean> friends;
	private com.ellaza.android.viewer.groupnavi.GroupInviteUserAdapter.SelectionListener selectionListener;

	static {
		initStaticPart();
	}

	public GroupInviteFavorFriendViewer() {
		// woven AspectJ initialization join point
		JoinPoint joinPoint = Factory.makeJP(initializationPart, this, this);
		// The fields are set inside try so that the aspect is notified in finally even if setup
		// throws.
		try {
			selectedIds = new ArrayList<String>();
			// The ids argument is not used because it is the same list held in selectedIds, which
			// updateSendButton reads directly.
			selectionListener = new com.ellaza.android.viewer.groupnavi.GroupInviteUserAdapter.SelectionListener() {
				@Override
				public void onSelectionChanged(ArrayList ids) {
					updateSendButton();
				}
			};
		} finally {
			GroupInviteFavorFriendViewerAspect.getInstance().onViewerInitialized(joinPoint);
		}
	}

	// Describes the constructor as an initialization join point so the constructor can build a
	// JoinPoint from it.
	private static void initStaticPart() {
		Factory factory = new Factory("GroupInviteFavorFriendViewer.java", GroupInviteFavorFriendViewer.class);
		initializationPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.groupnavi.GroupInviteFavorFriendViewer", "", "", ""), 74);
	}

	// The button is active only while at least one friend is selected. For example, one selected
	// id in portrait gives the system_blue colour and a clickable button, while an empty list
	// gives grey text and no clicks.
	private void updateSendButton(){
		if( selectedIds != null && selectedIds.size() > 0 ){
			if( isNotPortrait() ){
				sendInviteButton.setTextColor(Color.WHITE);
			}else{
				sendInviteButton.setTextColor(GlobalUtil.getResources().getColor(R.color.system_blue));
			}
			sendInviteButton.setClickable(true);
		}else{
			sendInviteButton.setTextColor(Color.parseColor("#999999"));
			sendInviteButton.setClickable(false);
		}
	}

	// Lazily builds the landscape title bar: a back arrow on the left, the centred prompt text and
	// a bottom divider. It is added to parent only on the first call, and later calls return the
	// cached layout without re-adding it. The bar's id title_programmable_create is the anchor
	// that the offline hint is laid out below.
	private View ensureHeader(ViewGroup parent){
		if( headerLayout == null ){
			TextView tv = new TextView(getContext());
			tv.setText(R.string.please_select_friend);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F26));
			tv.setTextColor(Color.WHITE);
			tv.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					LayoutUtils.getPxByDimens(R.dimen.ITEM_H5));
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// The text sits to the right of the back arrow through the shared id. Its right margin
			// equals the arrow's width (CT27), so the text is centred across the full bar.
			lp.addRule(RelativeLayout.RIGHT_OF, R.id.title_image_view_programmable_create);
			lp.rightMargin = LayoutUtils.getPxByDimens(R.dimen.CT27);
			tv.setLayoutParams(lp);

			ImageView backBt = new ImageView(getContext());
			backBt.setId(R.id.title_image_view_programmable_create);
			backBt.setScaleType(ImageView.ScaleType.CENTER);
			lp = new RelativeLayout.LayoutParams(
					LayoutUtils.getPxByDimens(R.dimen.CT27),
					LayoutUtils.getPxByDimens(R.dimen.ITEM_H5));
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			backBt.setImageResource(R.drawable.btn_back_land);
			backBt.setLayoutParams(lp);
			backBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PageManager.back();
				}
			});

			View view = new View(getContext());
			view.setBackgroundColor(LayoutUtils.getColorById(R.color.divided_line_h));
			lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					LayoutUtils.getPxByDimens(R.dimen.item_divider_h_height));
			// The divider aligns to the bottom of the back arrow, so it lies along the bottom edge
			// of the bar.
			lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.title_image_view_programmable_create);
			view.setLayoutParams(lp);
			headerLayout = new RelativeLayout(getContext());
			RelativeLayout.LayoutParams parentLp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			headerLayout.setBackgroundColor(LayoutUtils.getColorById(R.color.bg_h));
			headerLayout.addView(backBt);
			headerLayout.addView(tv);
			headerLayout.addView(view);
			headerLayout.setLayoutParams(parentLp);
			headerLayout.setId(R.id.title_programmable_create);
			// Making the bar clickable stops touches from passing through it to views underneath.
			headerLayout.setClickable(true);

			parent.addView(headerLayout);
		}
		return headerLayout;
	}

	private void showTitle() {
		groupTitle.setTitleText(GlobalUtil.getResources().getString(R.string.please_select_friend),
				TitleViewer.TitleArea.MID);
	}

	// Bound to the send button through MethodIds. The id check keeps any other view from
	// triggering a send.
	@MethodIds( R.id.send_invite_new_tv )
	public void onClick(View v) {
		if (v.getId() == R.id.send_invite_new_tv) {
			sendInvites();
		}
	}

	// The selected ids are sent as an array, and the result arrives later as an event;
	// onInviteSuccess handles the success case.
	private void sendInvites() {
		LoadingDialogManager.show();
		GroupUserController.getInstance().sendInviteMsgToFriend(selectedIds.toArray(new String[0]));
	}

	@Override
	public void appear() {
		// One-time work: the hint viewer is created to act as the list's empty/loading header,
		// then the friend list is requested, or the offline hint is shown instead.
		if (isInitViewer()) {
			portraitViewer.useByCreate(this, null);
			showTitle();

			// 如果没网，则显示网络异常
			if( NetStatusManager.getInstance().isConnected() ) {
				// 刷新好友列表
				refreshFriends();
			}else{
				// Offline path: the hint fills the content view below the title, which is the
				// custom header in landscape or the title viewer in portrait.
				favorFriendViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(favorFriendViewer) {
					@Override
					protected void doAdd(ViewGroup parent, View fill) {
						if( GroupInviteFavorFriendViewer.this.isNotPortrait() ){
							ensureHeader(parent);
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT);
							lp.addRule(RelativeLayout.BELOW, R.id.title_programmable_create);
							fill.setLayoutParams(lp);
						}else{
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT);
							lp.addRule(RelativeLayout.BELOW, R.id.group_invite_user_list_title);
							fill.setLayoutParams(lp);
						}
						// A clickable hint keeps taps from reaching the list underneath.
						fill.setClickable(true);
						super.doAdd(parent, fill);
					}

					@Override
					public ViewGroup root() {
						return (ViewGroup) GroupInviteFavorFriendViewer.this.getContentView();
					}
				});
				favorFriendViewer.setClickListener(new HintViewer.IntentClickListener() {
					@Override
					public void onIntentClick() {
						// Retry only re-requests the list. The hint itself is hidden later by
						// onFavorFriendsLoaded when the load succeeds.
						refreshFriends();
					}
				});
				DebugToast.showDebugToastNow(GlobalUtil.getResources().getString(R.string.net_error_info));

			}

		}

		// Runs each time the layout is built. Only the adapter for the current orientation is
		// created, and both kinds share selectedIds, so the selection carries over when the
		// orientation changes.
		if (isInitView()) {
			LinearLayoutManager layoutManager = new LinearLayoutManager(GlobalUtil.getContext());
			userListView.setItemAnimator(new DefaultItemAnimator());
			userListView.setLayoutManager(layoutManager);
			
			// The hint viewer's view becomes the adapter header, which is shown while the friend
			// list is empty.
			View favorFriendLoadingView = portraitViewer.getContentView();
			portraitViewer.setHintType(12);
			
			friends = GroupUserManager.getInstance().getFavorFriends();
			if( isNotPortrait() ){				
				landscapeAdapter = new GroupInviteUserAdapter(isNotPortrait(), selectedIds,friends);
				landscapeAdapter.setHeaderView(favorFriendLoadingView);
				landscapeAdapter.setSelectionListener(selectionListener);
				userListView.setAdapter(landscapeAdapter);
				
			}else{				
				portraitAdapter = new GroupInviteUserAdapter(isNotPortrait(), selectedIds, friends);
				portraitAdapter.setHeaderView(favorFriendLoadingView);
				portraitAdapter.setSelectionListener(selectionListener);
				userListView.setAdapter(portraitAdapter);
			}

			refreshViews();
		}

		// If the view changed without being rebuilt, the existing adapter only needs to be
		// refreshed.
		if (!isInitView() && isViewChange()) {
			refreshViews();
		}

	}

	// Created on the first getAnnotation call and reused afterwards.
	private AnnotationReader annotationProvider;
	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if(annotationProvider == null){
			annotationProvider = GroupInviteFavorFriendViewerAspect.getInstance().createAnnotationProvider( this );
		}
		return annotationProvider.getAnnotation(annotationClass);
	}

	// Shared by both injection methods; whichever is called first creates it.
	private InjectViewListener injectViewListener;
	@Override
	public void injectView() {
		if(injectViewListener == null){
			injectViewListener = GroupInviteFavorFriendViewerAspect.getInstance().createInjectViewListener( this );
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if(injectViewListener == null){
			injectViewListener = GroupInviteFavorFriendViewerAspect.getInstance().createInjectViewListener( this );
		}
		injectViewListener.injectViewToSubViewer();
	}

	// Hides the send button when there are no friends. It notifies only the adapter for the
	// current orientation, since the other may be null, and then recomputes the button's colour
	// and clickability.
	private void refreshViews(){
		if( friends.size() == 0 ){
			sendInviteButton.setVisibility(View.GONE);
		}else{
			sendInviteButton.setVisibility(View.VISIBLE);
		}

		if( !isNotPortrait() ){
			if( portraitAdapter != null ){
				portraitAdapter.notifyDataSetChanged();
			}
		}

		if( isNotPortrait() ){
			if( landscapeAdapter != null ){
				landscapeAdapter.notifyDataSetChanged();
			}
		}

		updateSendButton();
	}

	private void refreshFriends(){
		// Without a current group, no request is made and the list stays as it is.
		if( GroupUserController.getInstance().getCurrentGroup() == null ){
			return;
		}
		GroupUserController.getInstance().loadFavorFriendList( 
				GroupUserController.getInstance().getCurrentGroup().getGroupId() );
	}

	@PageTrigger( 2131231182 )
	public void onFavorFriendsLoaded(){
		if( EventManager.getInstance().isContains(
				R.id.event_group_navi_load_favor_friend_success)
				&& favorFriendViewer.getContentView() != null
				&& favorFriendViewer.getContentView().isShown() ){
			favorFriendViewer.setVisible(false);
			if( headerLayout != null ){
				headerLayout.setVisibility(View.GONE);
			}
		}

		if( EventManager.getInstance().isContains(
				R.id.event_group_navi_load_favor_friend_success) ){
			refreshViews();
		}
	}

	@PageTrigger( 2131231172 )
	public void onInviteSuccess(){
		if( EventManager.getInstance().isContains(R.id.event_group_invite_users_success)){
			selectedIds.clear();
			refreshViews();
			GlobalUtil.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					PageManager.back();
				}
			}, 500);
		}
	}
}

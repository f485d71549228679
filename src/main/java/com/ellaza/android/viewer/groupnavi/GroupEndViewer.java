/*
 * Builds the group-navigation result screen. On first appearance it attaches the map control
 * sub-viewers to the content view, using ConstraintLayout rules that differ by orientation, and
 * marks arrival when the page data asks for it. Every appearance sets the portrait title. When the
 * view has changed, it also re-shows controls, refreshes user icons and resets the record state.
 * Annotation lookup and view injection go to GroupEndViewerAspect objects that are created on
 * first use and cached in fields, and event triggers open the finish menu or redraw the message
 * icon view.
 */
package com.ellaza.android.viewer.groupnavi;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.manager.group.GroupUserManager;
import com.ellaza.android.manager.overlay.UserIconManager;
import com.ellaza.android.page.groupnavi.GroupEndPage;
import com.ellaza.android.page.groupnavi.GroupUserListPage;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.mapicon.GroupMessageIconViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import org.aspectj.runtime.reflect.Factory;

/**
 * ClassName   群组导航结果Viewer<br>
 */
@ViewerSetting(layoutIds = {R.layout.lay_group_navi_end,R.layout.lay_land_group_navi_end})
public class GroupEndViewer extends ViewerBase implements MapPageViewer,AnnotationReader ,InjectViewListener {

	public GroupEndViewer() {
		super();
		// Runs the initialization advice of GroupEndViewerAspect.
		GroupEndViewerAspect.getInstance().onViewerInitialized(Factory.makeJP(null, this, this));
	}


	@Override
	public void hideBottomMenu() {
	}

	// The panel and appear methods use the fields below without null checks, so all of them must
	// be set before appear runs its first-time block.
	@OptionalFieldId
	MapTrafficSwitchIconViewer bottomLeftViewer;
	@OptionalFieldId
	MapLocationIconViewer bottomViewer;
	@OptionalFieldId
	MapPlottingScaleViewer rightViewer;
	@OptionalFieldId
	MapZoomIconViewer leftViewer;
	@OptionalFieldId
	MapGroupUserFullViewIconViewer topRightViewer;
	@OptionalFieldId
	ButtonViewer topLeftViewer;
	@OptionalFieldId
	GroupMessageIconViewer mapViewer;
	@OptionalFieldId(R.id.id_group_navigate_end_title)
	TitleViewer titleViewer;
	@OptionalFieldId(R.id.group_navi_end_record)
	RecordActionViewer recordViewer;
	
	@OptionalFieldId
	MapStatusBarViewer mapPanelViewer;
	
	@OptionalFieldId
	GroupNaviFinishPopupViewer endMenuViewer;

	// Created by whichever of injectView or injectViewToSubViewer runs first, then shared by both.
	private InjectViewListener injectListenerHolder;
	// Filled on the first getAnnotation call and reused for every later lookup.
	private AnnotationReader annotationHolder;
	// Pins bottomViewer to the parent's bottom-left corner, and only the margin dimension depends
	// on orientation. Its view id anchors rightViewer and mapViewer.
	private void addBottomLeftPanel() {
		
		bottomViewer
		.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(bottomViewer) {

					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}

					@Override
					protected void doAdd(ViewGroup root, View view) {
						// The cast assumes the viewer's view already carries ConstraintLayout
						// params, which holds when its parent layout is a ConstraintLayout.
						ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view
								.getLayoutParams();
						if (isNotPortrait()) {
							params.leftToLeft = 0;
							params.bottomToBottom = 0;
							params.leftMargin = LayoutUtils
									
									.getPxByDimens(R.dimen.margin_slid_map_common_land);
							params.bottomMargin = LayoutUtils
									.getPxByDimens(R.dimen.margin_slid_map_common_land);

						} else {
							params.leftToLeft = 0;
							params.bottomToBottom = 0;
							
							
							params.leftMargin = LayoutUtils
									.getPxByDimens(R.dimen.margin_slid_map_common);
							params.bottomMargin = LayoutUtils
									.getPxByDimens(R.dimen.margin_slid_map_common);
						}

						// Constraints are filled in before super.doAdd, so the view is added to
						// the root with them already set.
						super.doAdd(root, view);
					
					}
				});
	}

	// bottomViewer and bottomLeftViewer are set up here before the panels whose constraints read
	// their view ids, and before addTopPanels, whose stack starts from bottomViewer.
	private void addAllPanels() {
		addBottomLeftPanel();
		addBottomRightPanel();		
		addBottomPanel();		
		addRightPanel();
		addMapPanel();

	}
	
	// Adds rightViewer directly to the right of bottomViewer, aligned to the parent bottom, with
	// an orientation-dependent bottom margin.
	private void addBottomPanel() {
		rightViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(rightViewer) {

					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}

					@Override
					protected void doAdd(ViewGroup root, View view) {
						ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view
								.getLayoutParams();
						if (isNotPortrait()) {
							params.leftToRight = bottomViewer.getViewId();
							params.bottomToBottom = 0;
							params.bottomMargin = LayoutUtils
									.getPxByDimens(R.dimen.margin_slid_map_common_land);
						} else {
							params.leftToRight = bottomViewer.getViewId();
							params.bottomToBottom = 0;
							params.bottomMargin = LayoutUtils
									.getPxByDimens(R.dimen.margin_slid_map_common);
						}

						super.doAdd(root, view);
					}
				});
	}
	
	// Anchors mapPanelViewer to the left of bottomLeftViewer at the parent top. In portrait, doAdd
	// returns without calling super.doAdd, so the view is not attached.
	private void addMapPanel(){
		mapPanelViewer.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(mapPanelViewer) {

					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}

					@Override
					protected void doAdd(ViewGroup root, View view) {
						// 只在横屏下添加
						if (isNotPortrait()) {
							ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view
									.getLayoutParams();
							params.rightToLeft = bottomLeftViewer.getViewId();
							params.topToTop = 0;
							params.topMargin = LayoutUtils
									.getPxByDimens(R.dimen.margin_slid_map_common_land);
							super.doAdd(root, view);
						}
					}
				});
	}

	// Adds bottomLeftViewer at the parent's right edge. In landscape it sits at the top, and in
	// portrait it sits directly below the title view. Both cases use the same right margin
	// dimension.
	private void addBottomRightPanel() {

		bottomLeftViewer
				.useByCreateWithAdd(this,
						new BaseViewer.AutoAddContentViewListener(
								bottomLeftViewer) {

							@Override
							public ViewGroup root() {
								return (ViewGroup) getContentView();
							}

							@Override
							protected void doAdd(ViewGroup root, View view) {
								ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view
										.getLayoutParams();
								if (isNotPortrait()) {

									params.topToTop = 0;
									
									params.rightToRight = 0;

									params.rightMargin = LayoutUtils
											.getPxByDimens(R.dimen.margin_slid_map_common_land);
									params.topMargin = LayoutUtils
											.getPxByDimens(R.dimen.margin_slid_map_common_land);

								} else {

									// A plain layout resource id is used here rather than a
									// viewer's getViewId, so the title view must be in the same
									// ConstraintLayout.
									params.topToBottom = R.id.id_group_navigate_end_title;
									
									params.rightToRight = 0;

									params.rightMargin = LayoutUtils
											.getPxByDimens(R.dimen.margin_slid_map_common_land);
								}

								super.doAdd(root, view);
							}
						});
		
		
		
	}

	// Adds leftViewer at the parent's bottom-right corner, with the bottom margin dimension chosen
	// by orientation.
	private void addRightPanel() {
		leftViewer
				.useByCreateWithAdd(this,
						new BaseViewer.AutoAddContentViewListener(leftViewer) {
							@Override
							public ViewGroup root() {
								return (ViewGroup) getContentView();
							}
							@Override
							protected void doAdd(ViewGroup root, View view) {
								ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view
										.getLayoutParams();
								if (isNotPortrait()) {
									params.rightToRight = 0;
									
									params.bottomToBottom = 0;
									params.bottomMargin = LayoutUtils
											.getPxByDimens(R.dimen.margin_slid_map_common_land);
								} else {
									params.rightToRight = 0;
									
									params.bottomToBottom = 0;
									params.bottomMargin = LayoutUtils
											.getPxByDimens(R.dimen.margin_slid_map_common);
								}

								super.doAdd(root, view);

							}
						});
	}

	// All four insets are zero, so GroupEndRectProvider's side adjustments currently leave its
	// rect unchanged.
	@Override
	public Point getLeft() {
		return new Point(0, 0);
	}

	@Override
	public Point getTop() {
		return new Point(0, 0);
	}

	@Override
	public Point getRight() {
		return new Point(0, 0);
	}

	@Override
	public Point getButton() {
		return new Point(0, 0);
	}

	// Builds a vertical stack on the parent's left edge. mapViewer sits directly above
	// bottomViewer, topLeftViewer above mapViewer, and topRightViewer above topLeftViewer. Each
	// constraint reads the view id of the viewer below it.
	private void addTopPanels() {

		mapViewer
		.useByCreateWithAdd(this,
				new BaseViewer.AutoAddContentViewListener(mapViewer) {

					@Override
					public ViewGroup root() {
						return (ViewGroup) getContentView();
					}
					@Override
					protected void doAdd(ViewGroup root, View view) {
						ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view
								.getLayoutParams();
						params.leftToLeft = 0;
						params.bottomToTop = bottomViewer.getViewId();						
						super.doAdd(root, view);
					}

				});

		topLeftViewer
				.useByCreateWithAdd(this,
						new BaseViewer.AutoAddContentViewListener(
								topLeftViewer) {
							@Override
							public ViewGroup root() {
								return (ViewGroup) getContentView();
							}
							@Override
							protected void doAdd(ViewGroup root, View view) {
								ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view
										.getLayoutParams();
								params.leftToLeft = 0;
								params.bottomToTop = mapViewer.getViewId();
								super.doAdd(root, view);
							}
						});

		topRightViewer
				.useByCreateWithAdd(this,
						new BaseViewer.AutoAddContentViewListener(
								topRightViewer) {
							@Override
							public ViewGroup root() {
								return (ViewGroup) getContentView();
							}
							@Override
							protected void doAdd(ViewGroup root, View view) {
								ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view
										.getLayoutParams();
								params.leftToLeft = 0;
								params.bottomToTop = topLeftViewer.getViewId();
								super.doAdd(root, view);
							}
						});

	}

	// isInitViewer gates the one-time panel setup and arrival check. The portrait title,
	// annotation flag and rank listener steps run on every appearance, and the visibility refresh
	// runs only when isViewChange reports a change.
	@Override
	public void appear() {
		if (isInitViewer()) {
			addAllPanels();
			addTopPanels();
			recordViewer.setLandscape(true);
			recordViewer.setHintShown(false);
			// The page data must be a GroupEndPageData or the cast throws; its refresh flag is
			// read as whether the destination was reached.
			boolean isArriveDes =  ((GroupEndPage.GroupEndPageData) getPageData()).getNeedRefresh();
			Log.d(LogTag.GROUP_NAVI,"进入导航结果页面，是否到达目的地 isArriveDes = "+isArriveDes);
 			if (isArriveDes) {						
				checkArriveDestination();
			}
		}
		
		// Only in portrait is the title set, using the current group's name or a fixed completion
		// text when there is no current group.
		if(!isNotPortrait()){
			GroupBean bean = GroupUserController.getInstance().getCurrentGroup();
			String name;
			if (bean != null) {				
				name = bean.getGroupName();
			} else {
				name = "群组导航完成";
			}
			titleViewer.setTitleText(name, TitleViewer.TitleArea.MID);
		}
		
		if (isViewChange()) {
			makeAllViewersVisible();
			UserIconManager.getInstance().refreshOverlays();
			invalidateNaviView();
			recordViewer.updateVisibility();
			resetRecordState();
		}
		
		// Turns off annotation panel operation while this screen is shown; onDisappear turns it
		// back on.
		AnnotationPanelController.InstanceHolder.INSTANCE.setOperation(false);
		//自由群组设置功勋排行榜跳转用户列表页面
		endMenuViewer.setRankListener(new GroupNaviFinishPopupViewer.OnRankClickListener() {
			@Override
			public void onRankClick() {
				PageManager.go(new GroupUserListPage());
			}
		});
	}
	
	// Only an active current user is flagged as arrived, and the flag is set before the location
	// upload is started.
	private void checkArriveDestination(){
		if(GroupUserController.getInstance().isCurrentUserActive()){
			GroupUserController.getInstance().setArriveDes(true);
			GroupUserController.getInstance().uploadLocation();
		}
	}

	// Only a GONE view is switched to VISIBLE. An INVISIBLE view, or a viewer without a content
	// view, is left as it is.
	private void makeViewerVisible(BaseViewer viewer) {
		View contentView = viewer.getContentView();
		if (contentView != null) {
			if (contentView.getVisibility() == View.GONE) {
				contentView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void makeAllViewersVisible() {
		makeViewerVisible(bottomLeftViewer);
		makeViewerVisible(bottomViewer);
		makeViewerVisible(rightViewer);
		makeViewerVisible(leftViewer);
		makeViewerVisible(topLeftViewer);
		makeViewerVisible(bottomLeftViewer);
	}
	
	
	// Returns mapPanelViewer to display mode 0 each time the view changes.
	private void resetRecordState() {
		mapPanelViewer.setDisplayMode(0);
	}
	// Computes the screen rect of the map area from this viewer's global visible rect, trimmed in
	// portrait to start at the title's bottom edge. If the viewer reference is cleared it returns
	// null; if the title reference is cleared the trim is skipped. Example: content top 0 and
	// title bottom 120 in portrait give rect.top = 120, and the zero insets leave it there.
	private class GroupEndRectProvider implements ViewAlignmentShifter.RectProvider {
		
		private final WeakReference<GroupEndViewer> viewerRef;
		private final WeakReference<TitleViewer> titleViewerRef;
		
		private GroupEndRectProvider(
				GroupEndViewer viewer, TitleViewer titleViewer) {
			
			viewerRef = new WeakReference<GroupEndViewer>(viewer);
			titleViewerRef = new WeakReference<TitleViewer>(titleViewer);
		}
		@Override
		public Rect getRect() {
			GroupEndViewer viewer = viewerRef.get();
			TitleViewer titleViewer = titleViewerRef.get();
			if (viewer == null) {
				return null;
			}
			Rect rect = new Rect();
			// rvRect is reused for the title's rect after its first value has been copied into
			// rect.
			Rect rvRect = new Rect();
			viewer.getContentView().getGlobalVisibleRect(rvRect);
			rect.set(rvRect);
			// 竖屏时地图区域从标题栏下方开始
			if (!isNotPortrait()) {
				if (titleViewer != null) {
					titleViewer.getContentView().getGlobalVisibleRect(rvRect);
					rect.top = rvRect.bottom;
				}
			}
			// Each inset moves its side inward, so positive values shrink the rect.
			rect.left += getLeft().x;
			rect.top += getTop().y;
			rect.right -= getRight().x;
			rect.bottom -= getButton().y;
			
		
			return rect;
		}
		
	}
	private GroupEndRectProvider rectProvider;
	// The provider is created once and reused, but its rect is recomputed on every call to update
	// topRightViewer's full-view area, so the content view must exist when this runs.
	@Override
	public ViewAlignmentShifter.RectProvider getMapRectProvider() {
		if (rectProvider == null) {
			rectProvider = new GroupEndRectProvider(this, titleViewer);
		}
		topRightViewer.setFullViewRect(rectProvider.getRect());
		return rectProvider;
	}
	
	// The first call builds an AnnotationReader through GroupEndViewerAspect, and every lookup
	// then goes through that reader.
	@Override
	public Annotation getAnnotation(Class annotation) {
		if (annotationHolder == null) {
			annotationHolder = GroupEndViewerAspect.getInstance().provideAnnotations(this);
		}
		return annotationHolder.getAnnotation(annotation);
	}
	
	// Both injection entry points lazily create the same listener, so calling them in either order
	// works.
	@Override
	public void injectView() {
		if (injectListenerHolder == null) {
			injectListenerHolder = GroupEndViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectListenerHolder.injectView();
	}
	
	@Override
	public void injectViewToSubViewer() {
		if (injectListenerHolder == null) {
			injectListenerHolder = GroupEndViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectListenerHolder.injectViewToSubViewer();
	}
	
	// Shows the finish popup with the user's current rank, then resets the stored rank to 0, so a
	// later trigger shows 0 unless the rank is set again in between.
	@PageTrigger(R.id.event_avoid_end_menu)
	public void showEndMenu(){
		int current  = GroupUserManager.getInstance().getUserRank();
		endMenuViewer.setRank(current);
		endMenuViewer.show();
		GroupUserManager.getInstance().setUserRank(0);
	}
	
	
	@Override
	public void onDisappear() {
		super.onDisappear();
		AnnotationPanelController.InstanceHolder.INSTANCE.setOperation(true);
	}
	
	// Called from appear and by four page events. It redraws mapViewer's view only while group
	// navigation is active and that view exists.
	@PageTrigger({R.id.event_group_information_change,R.id.id_monitor_refresh_group_navi_again,R.id.id_monitor_session_changed,R.id.id_monitor_group_navi_end_refresh})
	public void invalidateNaviView(){
		View view  =  mapViewer.getContentView();
		if(NaviStatus.GROUP_NAVI.isActive()&&view!=null){
			view.invalidate();
		}
	}
	
}

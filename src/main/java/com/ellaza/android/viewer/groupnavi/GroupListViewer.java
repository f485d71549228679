/*
 * Shows the group-navigation panel with separate cached views for portrait and landscape. When
 * GroupUserController's group list is empty, the panel shows a painted help tip and a help button;
 * otherwise it shows a RecyclerView of groups. refreshData runs from appear and from two page
 * events that GroupListViewerAspect registers. It passes "list is non-empty" to switchLayout,
 * which rebuilds the content view only when that state changed for the current orientation or
 * isInitView() is true. Otherwise refreshData just notifies the current adapter and scrolls to the
 * top. HelpTipDrawable paints six icon-and-text tips, in one column in portrait or in two columns
 * of three rows in landscape.
 */
package com.ellaza.android.viewer.groupnavi;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.page.groupnavi.GroupNaviHelpPage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutClasses = { LinearLayout.class, LinearLayout.class })
public class GroupListViewer extends BaseViewer implements AnnotationReader {
	// Built once by the static initializer and passed to every constructor call, so it must be set
	// before any instance exists.
	private static JoinPoint.StaticPart initStaticPart = null;
	/** 横屏帮助说明视图 */
	private View landscapeView;
	/** 群聊列表视图 */
	private RecyclerView landscapeList;
	private GroupUserListAdapter landscapeAdapter;
	// Whether the landscape content currently shows the list (true) or the help tip (false);
	// switchLayout compares it with hasUser to decide whether to rebuild.
	private boolean landscapeShown;
	/** 竖屏帮助说明视图 */
	private View portraitView;
	/** 群聊列表视图 */
	private RecyclerView portraitList;
	private GroupUserListAdapter portraitAdapter;
	// Portrait counterpart of landscapeShown, tracked separately so each orientation rebuilds only
	// when its own state differs.
	private boolean portraitShown;
	// Created lazily on the first getAnnotation call and reused afterwards.
	private AnnotationReader annotationProxy;

	static {
		initStaticParts();
	}

	public GroupListViewer() {
		// 通知切面注册本视图的事件监听
		JoinPoint joinPoint = Factory.makeJP(initStaticPart, this, this);
		// The aspect stores an event receiver for this instance that calls refreshData on the
		// group data-success and refresh-list events.
		GroupListViewerAspect.aspectOf().registerEventReceivers(joinPoint);
	}

	private static void initStaticParts() {
		Factory factory = new Factory("GroupListViewer.java", GroupListViewer.class);
		initStaticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.groupnavi.GroupListViewer", "", "", ""), 42);
	}

	/**
	 * <ul>
	 * <li>切换竖屏、横屏布局</li>
	 * <li>初始化横、竖屏的视图到缓存</li>
	 * </ul>
	 * @param hasUser 是否有用户
	 * @return 是否切换了布局
	 */
	private boolean switchLayout(boolean hasUser) {
		// Example: in portrait with portraitShown false and hasUser true, the list is installed
		// and true is returned. With the same state and no init, both branches are skipped and
		// false is returned.
		if (!isNotPortrait() && (hasUser != portraitShown || isInitView())) {
			// 竖屏布局
			portraitShown = hasUser;
			if (!hasUser) {
				// 没有用户切换布局成帮助说明tip
				if (portraitView == null) {
					// The tip view is created once and reused on later switches; only its wrapper
					// is rebuilt.
					portraitView = new BaseView(GlobalUtil.getContext());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, LayoutUtils.dp2px(10), 0, 0);
					portraitView.setLayoutParams(params);
					portraitView.setBackgroundDrawable(new HelpTipDrawable(false));
				}
				// A view that still has a parent cannot be added to another parent (Android throws
				// IllegalStateException), so the old wrapper is emptied first.
				if (portraitView.getParent() != null && portraitView.getParent() instanceof LinearLayout) {
					((LinearLayout) portraitView.getParent()).removeAllViews();
				}
				((ViewGroup) getContentView()).removeAllViews();
				// A new ScrollView and inner LinearLayout are made on every switch, so the tip
				// plus help button can scroll on short screens.
				ScrollView scrollView = new ScrollView(GlobalUtil.getContext());
				scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				scrollView.setVerticalScrollBarEnabled(true);
				LinearLayout linearLayout = new LinearLayout(GlobalUtil.getContext());
				linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				linearLayout.addView(portraitView);
				// This branch runs only in portrait, so the argument is true and the portrait icon
				// and colours are chosen.
				linearLayout.addView(createHelpView(!isNotPortrait()));
				scrollView.addView(linearLayout);
				((ViewGroup) getContentView()).addView(scrollView);
			} else {
				// 有用户则使用群组列表视图
				if (portraitList == null) {
					portraitList = new RecyclerView(GlobalUtil.getContext());
					portraitList.setMotionEventSplittingEnabled(false);
					portraitList.setLayoutManager(new LinearLayoutManager(GlobalUtil.getContext()));
					// Before the content view has been measured its height is 0, so the minimum
					// falls back to 200dp.
					int minHeight = getContentView().getMeasuredHeight();
					if (minHeight > 0) {
						portraitList.setMinimumHeight(minHeight);
					} else {
						portraitList.setMinimumHeight(LayoutUtils.dp2px(200));
					}
					portraitAdapter = new GroupUserListAdapter(false);
					// The help button is the adapter's footer, so it appears after the last group
					// instead of as a fixed view.
					portraitAdapter.setFooterView(createHelpView(!isNotPortrait()));
					portraitList.setAdapter(portraitAdapter);
				}
				((ViewGroup) getContentView()).removeAllViews();
				((ViewGroup) getContentView()).addView(portraitList);
			}
			return true;
		} else if (isNotPortrait() && (hasUser != landscapeShown || isInitView())) {
			// 横屏布局
			landscapeShown = hasUser;
			if (!hasUser) {
				if (landscapeView == null) {
					landscapeView = new BaseView(GlobalUtil.getContext());
					landscapeView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					landscapeView.setBackgroundDrawable(new HelpTipDrawable(true));
				}
				((ViewGroup) getContentView()).removeAllViews();
				((ViewGroup) getContentView()).addView(landscapeView);
				// In landscape the help button is added only for the layout named "layout_square";
				// other layouts show the tip alone.
				if (getLayoutName().equals("layout_square")) {
					((ViewGroup) getContentView()).addView(createHelpView(!isNotPortrait()));
				}
			} else {
				if (landscapeList == null) {
					landscapeList = new RecyclerView(GlobalUtil.getContext());
					landscapeList.setLayoutManager(new FullLinearLayoutManager(GlobalUtil.getContext()));
					// With nested scrolling off and focus disabled, the list does not scroll or
					// take focus on its own inside its container.
					landscapeList.setNestedScrollingEnabled(false);
					landscapeList.setFocusable(false);
					landscapeList.setMotionEventSplittingEnabled(false);
					landscapeAdapter = new GroupUserListAdapter(true);
					if (getLayoutName().equals("layout_square")) {
						landscapeAdapter.setFooterView(createHelpView(!isNotPortrait()));
					}
					landscapeList.setAdapter(landscapeAdapter);
				}
				((ViewGroup) getContentView()).removeAllViews();
				((ViewGroup) getContentView()).addView(landscapeList, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			return true;
		}
		// False tells refreshData that nothing was rebuilt and the existing list should be
		// refreshed in place.
		return false;
	}

	/**
	 * 创建帮助按钮
	 * @param isPortrait
	 * @return
	 */
	private View createHelpView(boolean isPortrait) {
		// RecyclerView.LayoutParams let the same view serve as an adapter footer; a plain
		// ViewGroup parent also accepts them as ordinary LayoutParams.
		FrameLayout frameLayout = new FrameLayout(GlobalUtil.getContext());
		frameLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView helpView = new TextView(GlobalUtil.getContext());
		helpView.setGravity(Gravity.CENTER);
		helpView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		// isPortrait selects the icon, text colour and pressed background, so the button matches
		// the portrait or landscape theme.
		helpView.setCompoundDrawablesWithIntrinsicBounds(isPortrait ? R.drawable.group_navi_info_icon_help : R.drawable.group_navi_info_icon_land_help, 0, 0, 0);
		helpView.setCompoundDrawablePadding(LayoutUtils.dp2px(5));
		helpView.setTextColor(GlobalUtil.getResources().getColor(isPortrait ? R.color.FC29 : R.color.FC18));
		helpView.setBackgroundResource(isPortrait ? R.drawable.clickable_item_bg : R.drawable.clickable_item_land_bg);
		int padding = LayoutUtils.dp2px(12);
		helpView.setPadding(padding, padding, padding, padding);
		helpView.setText(R.string.help);
		helpView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each click opens a new GroupNaviHelpPage through the page manager.
				PageManager.go(new GroupNaviHelpPage());
			}
		});
		frameLayout.addView(helpView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Every call returns a new button, so the same instance is never placed in two parents.
		return frameLayout;
	}

	/**
	 * 激活对象，（调整需要展开的视图和初始化视图等）
	 */
	@Override
	public void appear() {
		isInitView();
		// Data is reloaded only when isViewChange() or isBacking() is true; other appearances keep
		// the current content.
		if (isViewChange() || isBacking()) {
			refreshData();
		}
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationProxy == null) {
			// The proxy answers from the aspect's static table, so every lookup gives the same
			// default ViewerSetting for each viewer.
			annotationProxy = GroupListViewerAspect.aspectOf().createAnnotationProxy(this);
		}
		return annotationProxy.getAnnotation(annotationClass);
	}

	/**
	 * 监听到群组数据的变化，需要时切换布局，否则刷新列表数据
	 */
	@PageTrigger({ R.id.event_group_navi_data_success, R.id.event_group_navi_refresh_group_list })
	public void refreshData() {
		// hasUser is true when at least one group exists; for example, size 3 gives true and size
		// 0 gives false.
		if (!switchLayout(GroupUserController.InstanceHolder.INSTANCE.getGroupList().size() > 0)) {
			// If nothing was rebuilt and the list is empty, the help tip is already showing and
			// nothing more is needed.
			if (GroupUserController.InstanceHolder.INSTANCE.getGroupList().size() > 0) {
				if (!isNotPortrait()) {
					// The adapter is non-null here. switchLayout returns false only when this
					// orientation already shows the list, and the list and adapter are built the
					// first time it is shown.
					portraitAdapter.notifyDataSetChanged();
					// After new data, the list jumps back to its first item.
					portraitList.scrollToPosition(0);
				} else {
					landscapeAdapter.notifyDataSetChanged();
					landscapeList.scrollToPosition(0);
				}
			}
		}
	}

	// Paints the help tip as a view background. The landscape flag set in the constructor picks
	// the layout, size and colours.
	private class HelpTipDrawable extends SimpleDrawable {

		public HelpTipDrawable(boolean landscape) {
			this.landscape = landscape;
		}

		/**
		 * X offset for LEFT-aligned items, set to 26dp before drawing.
		 */
		private int				startX;
		/**
		 * Space between an item's icon and its text.
		 */
		private int				iconGap;
		private RectF			bounds			= new RectF();
		private boolean			landscape;
		private float			cornerRadius	= LayoutUtils.dp2px(8);
		private boolean			centered;
		private Paint.FontMetrics	fontMetrics		= new Paint.FontMetrics();
		/**
		 * X position computed by a centred CENTER item, reused by later CENTER items while
		 * centered is false so their columns line up.
		 */
		private int				centerX			= 0;

		private void drawLeftItem(Canvas canvas, int res, String message) {
			drawItem(canvas, res, message, Paint.Align.LEFT);
		}

		/**
		 * The icon is placed at its minimum size at the top of the current, already translated,
		 * row. LEFT uses startX, RIGHT starts at half of the bounds' right edge, and CENTER
		 * centres icon, gap and text together. For example, with bounds right at 828 px, RIGHT
		 * items start at x 414.
		 */
		private void drawItem(Canvas canvas, int res, String message, Paint.Align align) {
			Drawable Image = GlobalUtil.getResources().getDrawable(res);
			int imagePadding = 0;
			switch (align) {
				case CENTER:
					if (centered) {
						imagePadding = getBounds().centerX() - (Image.getMinimumWidth() + iconGap + (int) paint.measureText(message)) / 2;
						centerX = imagePadding;
					} else {
						imagePadding = centerX;
					}
					break;
				case LEFT:
					imagePadding = startX;
					break;
				case RIGHT:
					imagePadding = getBounds().right / 2;
					break;
			}
			Image.setBounds(imagePadding, 0, imagePadding + Image.getMinimumWidth(), Image.getMinimumHeight());
			Image.draw(canvas);
			// FontMetrics.ascent is negative, so a baseline of -ascent puts the top of the text at
			// the row's top edge, level with the icon.
			canvas.drawText(message, imagePadding + Image.getMinimumWidth() + iconGap, -fontMetrics.ascent, paint);
		}

		/**
		 * <ul>
		 * <li>横屏：背景透明</li>
		 * <li>横屏：上方间距45dp</li>
		 * <li>横屏：一行文字间距为38dp</li>
		 * </ul>
		 * @param canvas
		 */
		private void drawLandscape(Canvas canvas) {
			// No background is painted here, so whatever is behind the view shows through.
			paint.setColor(Color.parseColor("#FFFFFF"));
			paint.setTextSize(LayoutUtils.dp2px(15));
			iconGap = LayoutUtils.dp2px(10);
			// Font metrics must be read after the text size is set, or the baseline in drawItem
			// would use the wrong ascent.
			paint.getFontMetrics(fontMetrics);
			int padding = LayoutUtils.dp2px(26);
			startX = padding;
			// Translations add up: rows sit at 45, 83 and 121dp from the top. Each row has a LEFT
			// item at 26dp and a RIGHT item at half the width.
			canvas.translate(0, LayoutUtils.dp2px(45));
			centered = true;
			drawItem(canvas, R.drawable.group_navi_info_icon_location, "设置目的地、自动建群", Paint.Align.LEFT);
			drawItem(canvas, R.drawable.group_navi_info_icon_distance, "查看群成员剩余距离", Paint.Align.RIGHT);
			canvas.translate(0, LayoutUtils.dp2px(38));
			centered = false;
			drawItem(canvas, R.drawable.group_navi_info_icon_share, "分享给好友", Paint.Align.LEFT);
			drawItem(canvas, R.drawable.group_navi_info_icon_time, "查看群成员剩余时间", Paint.Align.RIGHT);
			canvas.translate(0, LayoutUtils.dp2px(38));
			centered = false;
			drawItem(canvas, R.drawable.group_navi_info_icon_group, "好友加入群组", Paint.Align.LEFT);
			drawItem(canvas, R.drawable.group_navi_info_icon_voice, "群组语音聊天", Paint.Align.RIGHT);
		}

		/**
		 * <ul>
		 * <li>竖屏：背景#fff，描边#e4e6e9</li>
		 * <li>竖屏：文字#6b6b6b，14dp</li>
		 * <li>竖屏：上方间距12dp，一行文字间距为32dp</li>
		 * <li>竖屏：rect的角度为8dp</li>
		 * </ul>
		 * @param canvas
		 */
		private void drawPortrait(Canvas canvas) {
			paint.setColor(0xFFFFFFFF);
			paint.setStyle(Paint.Style.FILL);
			// The fill and stroke share the rounded RectF. The stroke is inset by half its 1dp
			// width so the outline stays inside the bounds.
			bounds.set(getBounds());
			canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
			paint.setColor(Color.parseColor("#e4e6e9"));
			paint.setStrokeWidth(LayoutUtils.dp2px(1));
			paint.setStyle(Paint.Style.STROKE);
			bounds.inset(LayoutUtils.dp2px(0.5f), LayoutUtils.dp2px(0.5f));
			canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
			// The style goes back to FILL so the text that follows is drawn solid and not
			// outlined.
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#6b6b6b"));
			paint.setTextSize(LayoutUtils.dp2px(14));
			iconGap = LayoutUtils.dp2px(16);
			paint.getFontMetrics(fontMetrics);
			int padding = LayoutUtils.dp2px(26);
			startX = padding;
			// Translations add up, so the six rows sit at 12, 44, 76, 108, 140 and 172dp from the
			// top, all left-aligned at 26dp.
			canvas.translate(0, LayoutUtils.dp2px(12));
			drawLeftItem(canvas, R.drawable.group_navi_info_icon_location, "设置目的地、自动建群");
			canvas.translate(0, LayoutUtils.dp2px(32));
			drawLeftItem(canvas, R.drawable.group_navi_info_icon_share, "分享给好友");
			canvas.translate(0, LayoutUtils.dp2px(32));
			drawLeftItem(canvas, R.drawable.group_navi_info_icon_group, "好友加入群组");
			canvas.translate(0, LayoutUtils.dp2px(32));
			drawLeftItem(canvas, R.drawable.group_navi_info_icon_distance, "查看群成员剩余距离");
			canvas.translate(0, LayoutUtils.dp2px(32));
			drawLeftItem(canvas, R.drawable.group_navi_info_icon_time, "查看群成员剩余时间");
			canvas.translate(0, LayoutUtils.dp2px(32));
			drawLeftItem(canvas, R.drawable.group_navi_info_icon_voice, "群组语音聊天");
		}

		@Override
		public void draw(Canvas canvas) {
			if (!landscape) {
				drawPortrait(canvas);
			} else {
				drawLandscape(canvas);
			}
		}

		@Override
		public int getMinimumHeight() {
			// The portrait height of 205dp leaves room for the text of the last row, which starts
			// at 172dp.
			return landscape ? LayoutUtils.dp2px(140) : LayoutUtils.dp2px(205);
		}

		@Override
		public int getMinimumWidth() {
			return landscape ? LayoutUtils.dp2px(414) : LayoutUtils.dp2px(232);
		}
	}
	
}

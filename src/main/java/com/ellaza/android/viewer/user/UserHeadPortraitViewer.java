/*
 * Paints a user's head portrait centered above a one-line nickname as the background drawable of
 * the viewer's content view, and forwards clicks on that view to a ClickCallback.
 * setNicknameAndPortrait must supply a drawable before the first draw, because
 * HeadPortraitDrawable dereferences both headPortrait and nameLayout. On orientation change,
 * appear recomputes the sizes and installs the drawable.
 */
package com.ellaza.android.viewer.user;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.BackgroundDrawable;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.viewer.ViewerBase;

public class UserHeadPortraitViewer extends ViewerBase {

	/**
	 * Starts at the portrait dimension; appear switches it to the landscape one when not in
	 * portrait.
	 */
	private int portraitSize = GlobalUtil.getResources().getDimensionPixelOffset(R.dimen.user_head_portrait_width);


	/** 名字布局信息 */
	private AutoSizeTextLayout nameLayout;
	/** 间距 */
	private int margin;
	
	private Drawable headPortrait;
	private String nickname;
	private UserAccountViewer.ClickCallback listener;
	
	class HeadPortraitDrawable extends BackgroundDrawable {
		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			Rect rect = getBounds();
			final int width = rect.width();
			final int height = rect.height();
			final int thePortraitSize = portraitSize;
			//头像
			rect = new Rect();
			
			rect.left = (width - thePortraitSize) / 2;
			// Portrait, margin and name height are centered as one block: with width 400, height
			// 300, size 100, name height 40 and margin 2, left is 150, top is (300-142)/2 = 79,
			// right is 250 and bottom is 179.
			rect.top = (height - (nameLayout.getHeight() + thePortraitSize + margin)) / 2;
			rect.right = width - rect.left;
			rect.bottom = rect.top + thePortraitSize;
			headPortrait.setBounds(rect);
			headPortrait.draw(canvas);

			// The name's top-center anchor sits one margin below the portrait, at x 200 and y 181
			// in the example when the bounds start at 0.
			Point point = new Point(width / 2, getBounds().top + rect.bottom + margin);
			nameLayout.setAlignReferencePoint(point);
			nameLayout.drawLayout(canvas);
		}
	}
	private HeadPortraitDrawable backgroundDrawable = new HeadPortraitDrawable();

	/**
	 * 初始化姓名布局信息
	 */
	private void initNameLayout() {
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(LayoutUtils.getColorById(isNotPortrait() ? R.color.FC9: R.color.FC9));
		paint.setTextSize(LayoutUtils.getPxByDimens(isNotPortrait() ? R.dimen.F3: R.dimen.F3));
		// Both branches above share color and text size; only the margin (15 vs 2 dp) and the
		// outer width (170 vs 160 dp) depend on orientation.
		margin = LayoutUtils.dp2px(isNotPortrait() ? 15 : 2);
		
		AutoSizeTextLayout.TextSettings nameSettings = new AutoSizeTextLayout.TextSettings(paint);
		nameSettings.setAlign(AutoSizeTextLayout.ALIGN_TOP_CENTER);
		nameSettings.appendText(nickname);
		nameSettings.setMaxLineCount(1);
		
		nameSettings.setOuterWidth(LayoutUtils.dp2px(isNotPortrait() ? 170 : 160));

		nameLayout = new AutoSizeTextLayout(nameSettings);
	}

	@Override
	public void appear() {
		if (isOrientationChange()) {
			portraitSize = GlobalUtil.getResources().getDimensionPixelOffset(isNotPortrait() ? R.dimen.user_head_not_portrait_width : R.dimen.user_head_portrait_width);
			margin = LayoutUtils.dp2px(isNotPortrait() ? 15 : 2);
			getContentView().setBackgroundDrawable(backgroundDrawable);
			getContentView().setClickable(true);
			getContentView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The listener must be set through setListener before the first click.
					listener.onClick();
				}
			});
		}
	}
	
	
	/**
	 * @param listener the listener to set
	 */
	public void setListener(UserAccountViewer.ClickCallback listener) {
		this.listener = listener;
	}

	public void setNicknameAndPortrait(String nickname, Drawable headPortrait) {
		// An empty nickname or a null drawable keeps the earlier value, yet the name layout is
		// still rebuilt and the drawable redrawn.
		if(!TextUtils.isEmpty(nickname)) {
			this.nickname = nickname;			
		}
		if(headPortrait != null) {
			this.headPortrait = headPortrait;			
		}
		initNameLayout();
		backgroundDrawable.invalidateSelf();
	}
	
	
	
}

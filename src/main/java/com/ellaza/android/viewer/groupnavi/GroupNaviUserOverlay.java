/*
 * Draws one group-navigation member as a map annotation and keeps it in step with incoming member
 * data. Each redraw clears the avatar canvas shared through UserIconManager, paints a status
 * frame, the round head image, an optional offline badge and an optional voice icon, then gives
 * the icon manager's avatar bitmap to the CustomAnnotation. createOverlay must run before the
 * other methods, since it sets up the icon manager, the drawing rectangles and the bound
 * annotation. Blinking is driven by a self-reposting runnable on the global handler.
 */
package com.ellaza.android.viewer.groupnavi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.groupnavi.GroupNaviUser;
import com.ellaza.android.bitmap.BitmapLoader;
import com.ellaza.android.manager.overlay.CommonMark;
import com.ellaza.android.manager.overlay.UserIconManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.Vector2DF;

public class GroupNaviUserOverlay extends CommonMark<GroupNaviUserInfo> {
	
	private Paint paint;
	// draw user icon 
	/**	头像矩形 */
	private Rect iconRect;
	/**	将要绘制头像的矩形	 */
	private Rect drawRect;
	/** 语音背景矩形 */
	private RectF circleRect;
	/** 将要显示的头像与头像矩形边界之间的边距 */
	private int margin;
	private UserIconManager iconProvider;
	private Vector2DF anchor;// anchor for the icon to positioning,
	/** 语音状态下，语音背景色 */
	private int backgroundColor;
	/**
	 * -1 hides the voice icon; any non-negative value selects voice icon phase % 3.
	 */
	private int blinkPhase;
	/** 用户头像是否可见 */
	private boolean visible = true;

	private Runnable blinkRunnable = new Runnable() {
		@Override
		public void run() {
			blinkPhase += 1;
			refreshIcon();
			// Reposts itself every 600 ms until setBlinking removes it, advancing one voice frame
			// per tick.
			GlobalUtil.getHandler().postDelayed(this, 600);
		}
	};

	public GroupNaviUserOverlay(GroupNaviUserInfo info) {
		super(info);
	}

	@Override
	public void createOverlay() {
		// iconProvider must be set before initDrawing, which sizes iconRect from its avatar
		// bitmap; blinkPhase is reset before the first render so no voice icon is drawn.
		iconProvider = UserIconManager.getInstance();
		initDrawing();
		blinkPhase = -1;
		renderIcon(iconProvider.getAvatarCanvas());
		anchor = ANCHOR_BOTTOM_OFFSET;
		// The annotation key is the hash of the member's name, so getName must be non-null here or
		// this throws NullPointerException.
		CustomAnnotation mark = new CustomAnnotation(getZLevel(),
				getOrigin().getPosition(), getOrigin().getName().hashCode(), anchor,
				iconProvider.getAvatarBitmap());
		mark.setClickable(false);
		bindAnnotation(mark);
	}

	private void initDrawing() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		iconRect = new Rect();
		// here we assume the image bound is a square
		iconRect.bottom = iconProvider.getAvatarBitmap().getHeight();
		iconRect.right = iconProvider.getAvatarBitmap().getWidth();

		int innerSize = GlobalUtil.getResources()
				.getDimensionPixelSize(R.dimen.map_user_icon_size);

		// Example: a 60 px avatar bitmap with a 40 px map_user_icon_size gives a 10 px margin on
		// each side of the head image.
		margin = (iconRect.width() - innerSize) / 2;
		drawRect = new Rect();
		circleRect = new RectF();
		backgroundColor = GlobalUtil.getResources().getColor(
				R.color.map_voice_play_bg_color);
	}

	private boolean stringEquals(String str1, String str2) {
		if (str1 == null) {
			return str2 == null;
		}
		return str1.equals(str2);
	}

	private void renderIcon(Canvas canvas) {
		// The avatar canvas is shared and reused, so it is cleared to transparent first or the
		// previous drawing would show through.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		drawMarker(canvas);
	}

	private void refreshIcon() {
		renderIcon(iconProvider.getAvatarCanvas());
		((CustomAnnotation) this.getMark()).setCustomIcon(anchor,
				iconProvider.getAvatarBitmap());
	}

	public boolean isAvatarVisible() {
		return visible;
	}
	
	public void setVisible(boolean visible){
		this.visible = visible;
	}
	
	/** 画语音状态 */
	public void setBlinking(boolean newIsVoice) {
		// Removing first keeps repeated true calls from stacking runnables and speeding up the
		// blink; turning off resets the phase and redraws without the voice icon.
		GlobalUtil.getHandler().removeCallbacks(blinkRunnable);
		if (newIsVoice) {
			GlobalUtil.getHandler().post(blinkRunnable);
		} else {
			blinkPhase = -1;
			this.refreshIcon();
		}
	}

	public void updateUser(GroupNaviUser loadData) {
		if (loadData == null) {
			if (getOrigin() != null) {
				renderIcon(iconProvider.getAvatarCanvas());
				((CustomAnnotation) this.getMark()).setCustomIcon(anchor,
						iconProvider.getAvatarBitmap());
			}
			return;
		}
		GroupNaviUserInfo data = getOrigin();
		// 判断经纬度是否有改变
		if (loadData.getLat() != data.getPosition().y
				|| loadData.getLon() != data.getPosition().x) {
			data.getPosition().x = loadData.getLon();
			data.getPosition().y = loadData.getLat();
			setPosition(data.getPosition());
		}
		// 判断速度、TMC、离线状态是否有改变
		if (loadData.getSpeed() != data.getSpeed()
				|| loadData.getTmcState() != data.getTmcState()
				|| loadData.isOffLine() != data.isOffLine()) {
			data.setSpeed(loadData.getSpeed());
			data.setTmcState(loadData.getTmcState());
			data.setOffLine(loadData.isOffLine());
			
			renderIcon(iconProvider.getAvatarCanvas());
			((CustomAnnotation) this.getMark()).setCustomIcon(anchor,
					iconProvider.getAvatarBitmap());
		}
		// 判断头像是否有改变
		boolean equals = stringEquals(loadData.getUserimg(), data.getHeadUrl());
		if (!equals) {
			Log.d(LogTag.GROUP_NAVI, "=======================================");
			Log.d(LogTag.GROUP_NAVI, "user.getUserimg() = " + loadData.getUserimg());
			Log.d(LogTag.GROUP_NAVI, " getOrigin2().getHeadUrl() = " + data.getHeadUrl());
			final String imageUrl = loadData.getUserimg();
			if (!StringUtil.isNullOrEmptyOrSpace(imageUrl)){
				BitmapLoader.getInstance().load(imageUrl,new BitmapLoader.ErrorCallback() {
					@Override
					public void onLoadFailed(String url, Throwable e) {
						Log.d(LogTag.GROUP_NAVI,"onFailed");
					}
					
					@Override
					public void onBitmapLoaded(Bitmap bitmap, String url, boolean isFromCache) {
						Log.d(LogTag.GROUP_NAVI,"onDownloadSucc");
						// The bitmap is cut to a 38 dp circle, and headUrl is written after it so
						// the URL check matches only once the image is in place.
						getOrigin().setHeadBitmap(BitmapUtil.createCircleBitmap(bitmap, LayoutUtils.dp2px(38.0F)));
						getOrigin().setHeadUrl(imageUrl);
						renderIcon(iconProvider.getAvatarCanvas());
						((CustomAnnotation) getMark()).setCustomIcon(anchor,
								iconProvider.getAvatarBitmap());
					}
				}, GlobalUtil.getHandler());
			}
		}
	}

	@Override
	public int getZLevel() {
		return 27100;
	}

	/** 画头像 */
	private void drawMarker(Canvas canvas) {
		Drawable frame = iconProvider.getFrameDrawable(getOrigin().isOffLine(),
				getOrigin().getTmcState());
		drawRect.set(iconRect);
		frame.setBounds(drawRect);
		frame.draw(canvas);

		drawRect.top += margin;
		drawRect.left += margin;
		drawRect.right -= margin;
		// bottom is derived from the width so the head area stays square; with width 60 and margin
		// 10 it runs from top 10 to bottom 50.
		drawRect.bottom = drawRect.top + iconRect.width() - margin * 2;
		canvas.drawBitmap(getHeadBitmap(), null, drawRect, null);
		
		if (getOrigin().isOffLine()) {
			BitmapDrawable bd = (BitmapDrawable) GlobalUtil.getResources()
					.getDrawable(R.drawable.icon_group_navi_mark_status_offline);
			canvas.drawBitmap(bd.getBitmap(), null, drawRect, null);
		}
		
		int voicePhase = blinkPhase;
		if(voicePhase < 0){
			return;
		}
		// Phases 0, 1, 2, 3 map to voice icons 0, 1, 2, 0, repeating every three ticks.
		Drawable drawable = iconProvider.getVoiceIcon(voicePhase % 3);
		drawable.setBounds(drawRect);
		drawable.draw(canvas);
	}

	private Bitmap getHeadBitmap() {
		// Falls back to the provider's default avatar until a head image has been loaded.
		if (getOrigin().getHeadImage() == null) {
			return iconProvider.getDefaultAvatar();
		} else {
			return getOrigin().getHeadImage();
		}
	}
}

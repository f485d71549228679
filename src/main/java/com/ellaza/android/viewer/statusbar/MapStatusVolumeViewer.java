/*
 * Shows the map status bar's volume state as a background drawable on the viewer's content view.
 * appear builds a VolumeIcon from the current volume setting, installs it as the background, and
 * subscribes volumeListener to barVolumePercent so each setting change re-picks the icon.
 * currentVolumeIconRes chooses the muted image when the percent is zero or below, and otherwise
 * the on or expanded-on image. refreshVolumeIcon swaps the drawable only when that choice differs
 * from the cached iconRes. Annotation lookups are answered by a reader from
 * MapStatusVolumeViewerAspect, created on first use.
 */
package com.ellaza.android.viewer.statusbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.config.SettingsPreferences;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;

/**
 *
 * 主要提供音量状态信息
 */
@ViewerSetting(layoutClasses = { BaseView.class })
public class MapStatusVolumeViewer extends ViewerBase implements AnnotationReader {
	// Only read when an icon resource is chosen, so a change takes effect at the next
	// refreshVolumeIcon, which runs on a volume event or in appear.
	private boolean expanded = false;
	
	//音量图标显示资源
	private int iconRes;

	// Created in appear; refreshVolumeIcon dereferences it, so the volume listener must not fire
	// before appear has built the icon.
	private VolumeIcon icon;
	
	private Listener.SuccinctListener volumeListener = new Listener.SuccinctListener() {
		
		@Override
		public void onEvent() {
			refreshVolumeIcon();
		}
	};
	
	// On the first appear iconRes is still 0, which no real resource id equals, so the drawable
	// the constructor loaded is loaded again. On a later appear the cached id may already match,
	// leaving the new icon with the image its constructor chose.
	private void refreshVolumeIcon(){
		//判断资源是否更改，避免不必要的操作
		int rid = currentVolumeIconRes();
		if (iconRes != rid){
			iconRes = rid;
			icon.setIconRes(iconRes);
		}
	}
	
	@DrawableRes
	private int currentVolumeIconRes(){
		//显示音量图标
		int rid;
		// Example: a percent of 0 gives the off icon, and 35 with expanded true gives the
		// expand-on icon. Negative values also give the off icon.
		if (SettingsPreferences.barVolumePercent.get() > 0){
			rid = expanded? R.drawable.icon_volume_on_expand: R.drawable.icon_volume_on;
		}else{
			//此时为静音模式
			rid = R.drawable.icon_volume_off;
		}
		return rid;
	}
	
	private void createVolumeIcon(){
		int rid = currentVolumeIconRes();
		icon = new VolumeIcon(getContext(), rid);
	}
	
	@Override
	public void appear() {
		// Skips all setup unless the layout changed. When it did change, a new icon replaces the
		// previous background and addListener is called again.
		if (!isLayoutChange()){
			return;
		}
		
		//创建图标对象
		createVolumeIcon();
		
		//添加图标到View中
		DeviceUtil.setBackground(getContentView(), icon);
		
		//更新图标
		refreshVolumeIcon();
		
		//添加监听，当配置信息发生改变时，设置音量图标
		SettingsPreferences.barVolumePercent.addListener(volumeListener);
	}
	
	@Override
	public <T extends Annotation> T getAnnotation(Class<T> cls) {
		// The reader is created lazily and then reused. It answers from the aspect's static table
		// rather than from this object.
		if (annotationSource == null) {
			annotationSource = MapStatusVolumeViewerAspect.getInstance().proxyFor(this);
		}
		return annotationSource.getAnnotation(cls);
	}
	
	private AnnotationReader annotationSource;

	// Draws one icon centred in its bounds and reports the status bar item dimensions as its
	// intrinsic size.
	private class VolumeIcon extends SimpleDrawable{
		
		private Context context;
		private Rect bounds;
		private Drawable icon;
		
		public VolumeIcon(Context context, @DrawableRes int iconRes){
			this.context = context;
			// A non-positive id leaves icon null, and draw then paints nothing.
			if (iconRes <= 0){
				return;
			}
			
			this.icon = ContextCompat.getDrawable(this.context, iconRes);
		}
		
		/**
		 * 更新图标显示资源
		 */
		public void setIconRes(@DrawableRes int iconRes){
			this.icon = ContextCompat.getDrawable(context, iconRes);
			invalidateSelf();
		}

		@Override
		public void draw(Canvas canvas) {
			if (bounds == null || icon == null){
				return;
			}
			
			//图标居中显示
			final int left = (bounds.width() - icon.getIntrinsicWidth()) / 2;
			final int top = (bounds.height() - icon.getIntrinsicHeight()) / 2;
			final int right = left + icon.getIntrinsicWidth();
			final int bottom = top + icon.getIntrinsicHeight();
			icon.setBounds(left, top, right, bottom); //设置图标显示位置
			icon.draw(canvas);		//绘制
		}

		@Override
		public int getIntrinsicHeight() {
			return LayoutUtils.getPxByDimens(R.dimen.map_status_bar_item_height);
		}

		@Override
		public int getIntrinsicWidth() {
			return LayoutUtils.getPxByDimens(R.dimen.map_status_bar_item_width);
		}
		
		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			
			//view添加drawable之后，每次发生大小变动，都会触发边界回调
			if (this.bounds == null){
				this.bounds = new Rect();
			}
			this.bounds.set(bounds);
		}
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}

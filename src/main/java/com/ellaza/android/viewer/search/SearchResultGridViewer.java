/*
 * A grid viewer whose cells, when icon resource ids are given, are drawn as an icon above a title
 * with a short press highlight; without icons it falls back to the base class's cells. Annotations
 * are looked up through SearchTypeGradViewerAspect on first use and then cached. setTitlesAndIcons
 * stores the icon list before handing the titles to the base class, so createItemDrawable reads
 * the new list if it runs during setContents.
 */
package com.ellaza.android.viewer.search;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

public class SearchResultGridViewer extends GradViewer {
	private AnnotationReader annotationProvider;
	/**
	 * Indexed by cell position alongside the titles; a null or empty list selects the base class's
	 * cells.
	 */
	private List<Integer> iconResIds = new ArrayList<Integer>();
	/**
	 * Extra pixels added between the icon and the text.
	 */
	private int textOffset = 0;
	private int iconSize = LayoutUtils.getPxByDimens(R.dimen.IS3);

	public void setTitlesAndIcons(List<String> titles, List<Integer> iconResIds) {
		this.iconResIds = iconResIds;
		super.setContents(titles);
	}
	
	@Override
	public Annotation getAnnotation(Class annClass) {
		// The reader is created on the first request and reused for every later one.
		if(annotationProvider == null) {
			annotationProvider = SearchTypeGradViewerAspect.getAspect().provideAnnotationSource(this);
		}
		return annotationProvider.getAnnotation(annClass);
	}
	
	public void setIconSize(int iconSize) {
		this.iconSize = iconSize;
	}
	
	public void setTextOffset(int offset) {
		this.textOffset = offset;
	}
	
	@Override
	protected Drawable createItemDrawable(int position) {
		// Each position must be below iconResIds.size(), so the icon list must be at least as long
		// as the title list.
		if(iconResIds != null && iconResIds.size() != 0) {
			IconTextDrawable drawable = new IconTextDrawable();
			drawable.setIconAndText(getContext().getResources().getDrawable(iconResIds.get(position)), getItemText(position));
			return drawable;
		} else {
			return super.createItemDrawable(position);
		}
	}
	
	/**
	 * Paints an icon above its text inside the cell bounds; press feedback is a two-frame flash
	 * driven by the pressed and pressedShown flags.
	 */
	public class IconTextDrawable extends Drawable {
		private Drawable icon;
		private String text;
		
		/** 已按下，下次绘制时显示按下的背景 */
		private boolean pressed = false;
		/** 已显示按下的背景，下次绘制时恢复普通背景 */
		private boolean pressedShown = false;
		
		public void setIconAndText(Drawable icon, String text) {
			this.icon = icon;
			this.text = text;
		}
		
		@Override
		public void draw(Canvas c) { 
			Rect r = getBounds();
			// Second frame of a press: repaints the cell in the normal background (white in
			// portrait, BC27 otherwise) and clears the flag.
			if(pressedShown) {
				pressedShown = false;
				
				Paint p = new Paint();
				p.setStyle(Paint.Style.FILL);
				if(isNotPortrait()){
					p.setColor(LayoutUtils.getColorById(R.color.BC27));
				}
				else{
					p.setColor(Color.WHITE);
				}
				c.drawRect(getBounds(), p);
			}
			
			// First frame after a press: fills the cell with the press color and asks for a redraw
			// 100 ms later, so the branch above can restore the background.
			if(pressed) {
				pressed = false;
				pressedShown = true;
				Paint p = new Paint();
				p.setStyle(Paint.Style.FILL);
				
				if(isNotPortrait()){
    				p.setColor(LayoutUtils.getColorById(R.color.bg_h_press));
    			}else{
                    p.setColor(LayoutUtils.getColorById(R.color.white));
    			}
				c.drawRect(getBounds(), p);
				
				getContentView().postInvalidateDelayed(100);
			}
			
			Rect iconRect = new Rect(r.left, r.top, r.left + iconSize, r.top + iconSize);
			// center the icon in 'cell'
			LayoutUtils.getCenter(r, iconRect, 1);
			
			Rect textRect = new Rect();
			TextPaint p = getTextPaint();
			p.getTextBounds(text, 0, text.length(), textRect);
			
			// center the text in 'cell'
			LayoutUtils.getCenter(r, textRect, 1);
			// now adjust icon y axis for proper values..
  			iconRect.offset(0, (r.height() -  LayoutUtils.getPxByDimens(R.dimen.OM1) - iconRect.height() - textRect.height()) / 2);
 			// adjust text to below icon
 			textRect.offset(0, iconRect.bottom + LayoutUtils.getPxByDimens(R.dimen.IS3) + textOffset);
			
  			// Example: in a 200 px cell with a 10 px OM1, a 60 px icon and 20 px text, the centred
  			// icon was moved down by (200 - 10 - 60 - 20) / 2 = 55.
  			icon.setBounds(iconRect);
  			icon.draw(c);
  			
  			// The text's baseline is placed on textRect.bottom.
  			c.drawText(text, textRect.left, textRect.bottom, getTextPaint());
		}
		
		@Override
		public void setAlpha(int alpha) {
		}
		
		@Override
		public void setColorFilter(ColorFilter cf) {
		}
		
		@Override
		public int getOpacity() {
			return PixelFormat.UNKNOWN;
		}
		
		@Override
		public boolean isStateful() {
			return true;
		}
		
		@Override
		protected boolean onStateChange(int[] stateSet) {
			// Only a state set that contains state_pressed starts a flash; other changes still
			// invalidate but leave the flags unchanged, and true is returned every time.
			for(int state : stateSet) {
				if(state == android.R.attr.state_pressed) {
					pressed = true;
					pressedShown = false;
				   break;
				}
			}
			invalidateSelf();
			return true;
		}
	}
}

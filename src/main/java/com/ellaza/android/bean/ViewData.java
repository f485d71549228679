/*
 * Holds the settings of one bottom-bar button (icon, text, background, colours, text size and
 * click callback) plus the BottomGuideDrawable that each instance creates from itself in the
 * constructor. String and background resources are resolved through the context from GlobalUtil,
 * which must be ready when setTextDescription(int) or getBackDrawable runs.
 */
package com.ellaza.android.bean;

import android.graphics.drawable.Drawable;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.viewer.BottomBar.BottomClickCallBack;
import com.ellaza.android.viewer.component.BottomGuideDrawable;

public class ViewData {
	
	/**
	 * 按鈕圖片
	 */
	private int iconId;
	
	/**
	 * 文字說明
	 */
	private String textDescription;
	
	/**
	 * 背景
	 */
	private int backgroundId;
	
	/**
	 * 图标宽度
	 */
	private int iconWidth;
	
	/**
	 * 回调接口
	 */
	private BottomClickCallBack mBottomClickCallBack;
	
	/**
	 * 底部控件
	 */
	private BottomGuideDrawable mBottomGuideDrawable;
	
	/**
	 * 按钮背景
	 */
	private Drawable backDrawable;
	
	/**
	 * 设置按钮背景标识
	 */
	private boolean setBackDrawable = false;
	
	/**
	 * 小图标id
	 */
	private int smallIconId;
	
	/**
	 * 文字大小
	 */
	private int textSize;
	
	/**
	 * 正常颜色
	 */
	private int norColor;
	
	/**
	 * 其他颜色
	 */
	private int otherColor;
	
	/**
	 * iconId, textDescription and the callback are assigned before this is passed to
	 * BottomGuideDrawable, so anything it reads while being built sees them; width, background,
	 * colours and text size are still 0 at that point.
	 */
	public ViewData(int iconId, String textDescription,
			BottomClickCallBack mBottomClickCallBack) {
		super();
		this.iconId = iconId;
		this.textDescription = textDescription;
		this.mBottomClickCallBack = mBottomClickCallBack;
		mBottomGuideDrawable = new BottomGuideDrawable(this);
	}
	
	
	public int getIconWidth() {
		return iconWidth;
	}


	public void setIconWidth(int iconWidth) {
		this.iconWidth = iconWidth;
	}


	public Drawable getBackGroundDrawable() {
		return backDrawable;
	}
	
	public int getNorColor() {
		return norColor;
	}
	
	public int getOtherColor() {
		return otherColor;
	}
	
	/**
	 * Both colours are set together; until this is called, getNorColor and getOtherColor return 0.
	 */
	public void setColor(int norColor, int otherColor) {
		this.norColor = norColor;
		this.otherColor = otherColor;
	}
	
	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public String getTextDescription() {
		return textDescription;
	}

	public void setTextDescription(String textDescription) {
		this.textDescription = textDescription;
	}
	
	public void setTextDescription(int resId) {
		// The string is resolved once, at call time; later resource or locale changes do not
		// update the stored text.
		textDescription = GlobalUtil.getContext().getResources().getString(resId);
	}
	

	public int getBackId() {
		return backgroundId;
	}

	public void setBackId(int backgroundId) {
		if(this.backgroundId == 0 || this.backgroundId != backgroundId){
			this.backgroundId = backgroundId;
		}
	}
	
	/**
	 * 获取背景Drawable对象
	 */
	public Drawable getBackDrawable(){
		// A backgroundId of 0, the default, falls back to map_index_bottom_back. This is separate
		// from getBackGroundDrawable, which returns the Drawable given to setBackDrawable.
		if(backgroundId != 0){			
			return GlobalUtil.getContext().getResources().getDrawable(backgroundId);
		}else{
			return GlobalUtil.getContext().getResources().getDrawable(R.drawable.map_index_bottom_back);
		}
	}
	
	public void setBackDrawable(Drawable backDrawable) {
		this.backDrawable = backDrawable;
		// The flag read by getBackDrawableState is true exactly when the last Drawable passed here
		// was non-null.
		setBackDrawable = backDrawable != null ? true: false;		
	}
	
	/**
	 * 返回回调接口
	 */
	public BottomClickCallBack getClickCallBack() {
		return mBottomClickCallBack;
	}
	
	public boolean getBackDrawableState() {
		return setBackDrawable;
	}
	
	/**
	 * 返回控件对象
	 */
	public BottomGuideDrawable getDrawable() {
		return mBottomGuideDrawable;
	}
}

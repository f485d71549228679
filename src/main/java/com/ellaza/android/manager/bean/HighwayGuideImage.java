/*
 * Holds a bitmap with an icon index and x/y offsets through plain getters and setters; index and
 * offsets start at 0 and the bitmap starts null.
 */
package com.ellaza.android.manager.bean;

import android.graphics.Bitmap;

public class HighwayGuideImage {
	private Bitmap bitmap;
	private int iconIndex = 0; 
	private int offsetX = 0; 
	private int offsetY = 0;
	
	public Bitmap getBitmap(){
		return bitmap;
	}
	public int getOffsetY(){
		return offsetY;
	}
    public int getOffsetX(){
		return offsetX;
	}
    public int getIconIndex(){
		return iconIndex;
	}
	public void setBitmap(Bitmap bm){
		bitmap=bm;
	}
	public void setOffsetY(int y){
		offsetY=y;
	}
    public void setOffsetX(int x){
		offsetX=x;
	}
    public void setIconIndex(int index){
		iconIndex=index;
	}
}

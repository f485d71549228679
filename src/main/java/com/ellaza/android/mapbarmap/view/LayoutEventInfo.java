/*
 * Holds a view's new and previous width and height in public fields; the constructor takes height
 * before width.
 */
package com.ellaza.android.mapbarmap.view;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class LayoutEventInfo extends BaseEventInfo {
	public int height;
	public int width;
	public int oldHeight;
	public int oldWidth;

	public LayoutEventInfo(int height,int width,int oldHeight,int oldWidth){
		this.height=height;
		this.width=width;
		this.oldHeight=oldHeight;
		this.oldWidth=oldWidth;
	}
}

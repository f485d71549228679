/*
 * Hit-tests a touch against a view's measured size, in the view's own coordinates.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class ViewUtils
{
	private ViewUtils(){}
	
	public static boolean isTouchPointInView(View view, MotionEvent event) 
	{
		int upX = (int)event.getX();  
        int upY = (int)event.getY();  
        Rect rect = new Rect();  
        rect.right = view.getMeasuredWidth();  
        rect.bottom = view.getMeasuredHeight();  
           
        // Edges count as inside: with a measured width of 100, x = 100 returns true.
        if(rect.left <= upX && upX <= rect.right && rect.top <= upY && upY <= rect.bottom)
        	return true;
        else
        	return false;  	
	}
}

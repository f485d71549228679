/*
 * Draws one row's segment of a vertical timeline. An icon sits in a fixed 14 dp square, 14 dp from
 * the top. A line runs from the view top down to the icon unless index is 0, and another runs from
 * the icon to the view bottom. Stacking these views gives one continuous line that begins at the
 * first row's icon.
 */
package com.ellaza.android.view.violation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

/**
 * 时间线视图
 */

public class TimelineView extends View{
	
	/**
	 * Set in onSizeChanged; height is where the lower line ends.
	 */
	private int width, height;
	private Rect bounds;
	private Drawable topIcon;
	private Paint linePaint;
	private int centerX;
	private int index;
	
	Point centerTop;
	Point topPoint;
	Point bottomPoint;
	Point bottomEnd;
	
	private int dpToPx(int dp) {
		return LayoutUtils.dp2px(dp);
	}
	private void initViews() {
		linePaint = new Paint();
		linePaint.setColor(GlobalUtil.getResources().getColor(R.color.BC37));
		linePaint.setStrokeWidth(LayoutUtils.dp2px(2.0F));
		
		// The icon square runs from (0, 14 dp) to (14 dp, 28 dp), and both lines pass through its
		// horizontal center at 7 dp.
		bounds = new Rect(dpToPx(0), dpToPx(14),
				dpToPx(14),dpToPx(28));
		centerX = bounds.left + bounds.width()/2;
		if (topIcon == null) {
			topIcon = getContext().getResources().getDrawable(R.drawable.icon_violation_time_line_top);
		}
		
		centerTop = new Point();
		topPoint = new Point();
		bottomPoint = new Point();
		bottomEnd = new Point();
	}
	
	private void initAttrs(AttributeSet attrs) {
		initViews();
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		topIcon.setBounds(bounds);
		topIcon.draw(canvas);
		
		// The points are reused fields, so drawing allocates nothing.
		centerTop.set(bounds.left + bounds.width()/2,0);
		topPoint.set(centerTop.x, bounds.top);
		bottomPoint.set(centerTop.x, bounds.bottom);
		bottomEnd.set(bottomPoint.x, height);

		// Index 0 marks the first row, which has nothing above to connect to.
		if (index != 0) {
			canvas.drawLine(centerTop.x, centerTop.y, topPoint.x, topPoint.y, linePaint);	
		}
		canvas.drawLine(bottomPoint.x, bottomPoint.y, bottomEnd.x, bottomEnd.y, linePaint);
		
	}
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.height = h;
		this.width = w;
	}
	/**
	 * 设置位置索引，为0时不绘制顶部的连线
	 * @param index
	 */
	public void setIndex(int index) {
		// No redraw is requested; the new index shows on the next draw.
		this.index = index;
	}
	
	public TimelineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(attrs);
	}
	
	
	public TimelineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(attrs);
	}

	public TimelineView(Context context) {
		super(context);
		// Same setup as initAttrs, which ignores the attributes.
		initViews();
	}
}

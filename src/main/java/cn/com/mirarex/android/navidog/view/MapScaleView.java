package cn.com.mirarex.android.navidog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The map's scale bar: a bar of the given width in pixels, centred at a given x, with its
 * distance label ("500米", "1.5公里") above it.
 */
public class MapScaleView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mScaleWidth;
	private String mLabel = "";
	private int mCenterX;

	public MapScaleView(Context context) {
		this(context, null);
	}

	public MapScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** Places the middle of the bar at x, in pixels of this view. */
	public void setScaleX(int x) {
		mCenterX = x;
		invalidate();
	}

	public int getScaleWidth() {
		return mScaleWidth;
	}

	public void setScaleWidthAndMeters(int widthPixels, String label) {
		mScaleWidth = widthPixels;
		mLabel = label == null ? "" : label;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = mCenterX - mScaleWidth / 2f;
		float bottom = getHeight() - mPaint.getStrokeWidth();
		canvas.drawLine(left, bottom, left + mScaleWidth, bottom, mPaint);
		canvas.drawText(mLabel, mCenterX, bottom - mPaint.getStrokeWidth() * 2, mPaint);
	}
}

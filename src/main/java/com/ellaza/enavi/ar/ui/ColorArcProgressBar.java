package com.ellaza.enavi.ar.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The speedometer of the AR view: an arc filled in proportion to the speed, with the speed in
 * its middle.
 */
public class ColorArcProgressBar extends View {

	/** The speed (km/h) that fills the arc. */
	private static final int MAX_VALUE = 180;

	private static final float START_ANGLE = 135;

	private static final float SWEEP_ANGLE = 270;

	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF bounds = new RectF();

	private int currentValue;

	public ColorArcProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setCurrentValues(int value) {
		currentValue = Math.max(0, Math.min(MAX_VALUE, value));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 12;
		arcPaint.setStrokeWidth(stroke);
		bounds.set(stroke, stroke, size - stroke, size - stroke);
		arcPaint.setColor(Color.DKGRAY);
		canvas.drawArc(bounds, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
		arcPaint.setColor(currentValue > 120 ? Color.RED : Color.GREEN);
		canvas.drawArc(bounds, START_ANGLE, SWEEP_ANGLE * currentValue / MAX_VALUE, false, arcPaint);
		textPaint.setTextSize(size / 3);
		canvas.drawText(String.valueOf(currentValue), size / 2, size / 2 + size / 9, textPaint);
	}
}

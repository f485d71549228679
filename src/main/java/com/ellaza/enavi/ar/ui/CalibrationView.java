/*
 * A full-screen ADAS calibration overlay. A guide image covers the view until the first touch.
 * After that the user drags a crosshair marker inside a bounded area and a horizontal horizon line
 * in the lower part of the view, then taps a finish button. onMeasure lays out the drag area,
 * marker rect, text positions and button from the measured size, and onDown and onDraw depend on
 * the marker rect it builds. onTouchEvent handles the button itself and passes other events to a
 * GestureDetector: onDown picks a drag mode and onScroll moves the marker or the line. Finishing
 * saves the line, sends a bottom percentage to AdasCore and notifies the completion listener.
 */
package com.ellaza.enavi.ar.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.enavi.ar.jni.R;
import com.ellaza.hamster.core.AdasCore;

/**
 * ADAS校准控件
 */
public final class CalibrationView extends View {

	
	/**
	 * Reference frame size; ADAS_H scales lineY when the completion percentage is computed.
	 */
	private final int ADAS_W = 1280;
	private final int ADAS_H = 720;
	
	/**
	 * Preference keys in "share_adas_file". CALIBRATION_LINE_VALUE holds the raw lineY in view
	 * pixels and CALIBRATION_LINE_Y holds the percentage; adas_cente is read in onMeasure as two
	 * integers separated by "X".
	 */
	private final String adas_cente = "ADAS_CENTER";
	private final String CALIBRATION_LINE_VALUE  = "CALIBRATION_LINE_VALUE";
	private final String CALIBRATION_LINE_Y = "CALIBRATION_LINE_Y";
	
	/**引导图*/
	private Drawable drawableGuide = getResources().getDrawable(R.drawable.calibbtation_guide);
	/**定位图*/
	private Drawable drawableCenter =  getResources().getDrawable(R.drawable.settings_horizon_indicator);
	/**完成按钮*/
	private Drawable drawableBtn = getResources().getDrawable(R.drawable.calibrationview_btn_n);
	
	private Drawable drawableBtn_p = getResources().getDrawable(R.drawable.calibrationview_btn_p);
	
	/**定位图的绘制区域*/
	private Rect drawCenterRect;
	/**按钮区域*/
	private Rect btnRect = new Rect();
	/**校准区域边界*/
	private Rect calibrationArea = new Rect();
	/**提示文本*/
	private String laneCenterHint = "对准当前车道中心线";
	private String horizonHint = "对准天地交界线";
	private String btn_text = "完成";
	/**竖排提示文本每个字的Y坐标*/
	private float[] yYCordiate = new float[laneCenterHint.length()];
	/**画笔*/
	private Paint lintPaint,btnPaint,textPaint;
	/**手势事件检测*/
	private GestureDetector onGesture;
	/**当前坐标*/
	private int curX;
	private int curY;
	/**是否按下了定位标*/
	private boolean isDownCalibra;
	/**是否按下了天地交界线*/
	private boolean isDownLine;
	/**按钮是否被按下*/
	private boolean btnState = false;
	/**天地交界线所在Y坐标*/
	private int lineY;
	/**文本基准线*/
	private float baseLineY;
	/**按钮中的文本基准线*/
	private int btnBaseLineY;
	
	private OnCalibrationChangeListener onCalibartionChangeListener;
	private OnCalibrationCompleteListener onCompleteListener;
	private OnCalibratonVisibleListener calibratonVisibleListener;
	
	private Paint.FontMetrics fontMetrics;
	/**提示文本的宽度和竖排文本的高度*/
	private int xCordiateWidth;
	private int yCordiateHeight;
	
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	public void setCalibratonVisibleListener(OnCalibratonVisibleListener calibratonVisibleListener) {
		this.calibratonVisibleListener = calibratonVisibleListener;
	}

	public CalibrationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CalibrationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CalibrationView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		// The editor is kept for the commit made when the button is released.
		sharedPreferences = context.getSharedPreferences("share_adas_file",Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		lintPaint = new Paint();
		lintPaint.setColor(getResources().getColor(R.color.seekbar_textcolor_light));
		lintPaint.setStyle(Paint.Style.FILL);
		lintPaint.setStrokeWidth(3);
		lintPaint.setAntiAlias(true);
		
		btnPaint = new Paint();
		btnPaint.setColor(getResources().getColor(R.color.seekbar_textcolor_light));
		btnPaint.setStyle(Paint.Style.FILL);
		btnPaint.setStrokeWidth(3);
		btnPaint.setAntiAlias(true);
		btnPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.tittle_text_size));
		btnPaint.setTextAlign(Paint.Align.CENTER);
		
		textPaint = new Paint();
		textPaint.setColor(getResources().getColor(R.color.color_white));
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setStrokeWidth(3);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.setting_item_textsize));
		fontMetrics = textPaint.getFontMetrics();
		// Equals half the difference between |top| and |bottom|; for top -40 and bottom 10 it
		// gives |40 - 25| = 15, so the horizon hint's baseline sits 15px above the crosshair.
		baseLineY = Math.abs(Math.abs(fontMetrics.top) - (Math.abs(fontMetrics.top) + Math.abs(fontMetrics.bottom)) / 2);
		 
		// A stored value of 0, or no stored value, leaves lineY at 0, which onMeasure replaces
		// with 95% of the height.
		lineY = sharedPreferences.getInt(CALIBRATION_LINE_VALUE, 0);

		GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

			public boolean onDown(MotionEvent e) {
				
				System.out.println("onscroll--onTouchEvent--"+drawableGuide.isVisible());
				// While the guide is showing, a touch only hides it and consumes the event, so no
				// drag mode starts.
				if(drawableGuide.isVisible()){
					drawableGuide.setVisible(false, false);
					invalidate();
					return true;
				}
				
				/**判断当前接触的点是否在定位区域，是则开启定位标移动模式*/
				int x = (int)e.getX(),y=(int)e.getY();
				// A hit on the marker takes precedence. Otherwise a touch strictly within 40px
				// above or below the line starts a line drag.
				if(drawCenterRect.contains(x, y)){
					isDownCalibra = true;
				} else if(e.getY()<lineY+40 && e.getY()>lineY-40) {
					/**判断是否按在天地交界线附近，是则开启交界线移动模式*/
					isDownLine = true;
				}
				return true;
			}
			


			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

				// Scroll distances are the previous position minus the current one, so subtracting
				// them follows the finger. The new centre comes from curX/curY, not from the touch
				// point, so the marker keeps the offset at which it was grabbed.
				if(isDownCalibra) {
					/**定位图移动*/
					int xCord = (int)(curX+(0-distanceX));
					int yCord = (int)(curY+(0-distanceY));
					// These are half the icon size, and the rect spans half of each value on
					// either side of the centre.
					int cenCtrh = drawableCenter.getIntrinsicHeight() / 2;
					int cenCtrw = drawableCenter.getIntrinsicWidth() / 2;
					int drawCenTop = yCord - cenCtrh / 2 ;
					int drawCenLeft = xCord - cenCtrw / 2;
					int drawCenRight = xCord + cenCtrw / 2;
					int drawCenBottom = yCord + cenCtrw / 2;
					// Clamping the left edge keeps the width. The right edge may reach only
					// cenCtrw short of calibrationArea.right.
					if(drawCenLeft<calibrationArea.left){
						drawCenLeft = calibrationArea.left;
						drawCenRight = drawCenLeft + cenCtrw;
					} else if(drawCenRight>calibrationArea.right - cenCtrw) {
						drawCenRight = calibrationArea.right - cenCtrw;
						drawCenLeft = drawCenRight - cenCtrw;
					}
					
					// Vertically the rect is held between calibrationArea.top and
					// calibrationArea.bottom.
					if(drawCenTop<calibrationArea.top){
						drawCenTop = calibrationArea.top;
						drawCenBottom = drawCenTop + cenCtrh ;
					} else if(drawCenBottom>calibrationArea.bottom) {
						drawCenTop =  calibrationArea.bottom - cenCtrh;
						drawCenBottom = calibrationArea.bottom;
					}
					
					drawCenterRect.set(drawCenLeft, drawCenTop, drawCenRight, drawCenBottom);
					
					/**更新位置，准备绘制*/
					curX = drawCenterRect.centerX();
					curY = drawCenterRect.centerY();
					/**仅当移动定位标时，回调此接口*/
					if(onCalibartionChangeListener != null) {
						onCalibartionChangeListener.onChange(curX, curY);
					}
					
					CalibrationView.this.invalidate();
					
				} else if (isDownLine){
					// The line follows only vertical movement. It is held no higher than 70% of
					// the height, and past the bottom edge it is put 2px above it.
					lineY = (int)(lineY+(0-distanceY));
					
					/**限制天地交界线的移动范围*/
					if(lineY<getMeasuredHeight()*0.7){
						lineY = (int) (getMeasuredHeight()*0.7);
					}else if(lineY>getMeasuredHeight()) {
						lineY = getMeasuredHeight()-2;
					}
					invalidate();
				}

				return true;
			}
		};

		onGesture = new GestureDetector(context, onGestureListener);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The guide covers the whole view, and everything else is drawn only after it is hidden.
		if (drawableGuide.isVisible()) {
			drawableGuide.setBounds(0, 0, getWidth(), getHeight());
			drawableGuide.draw(canvas);
		}  
		if(!drawableGuide.isVisible()) {
			canvas.drawLine(curX, 0, curX, getHeight(), lintPaint);
			canvas.drawLine(0, curY, getWidth(), curY, lintPaint);
			drawableCenter.setBounds(drawCenterRect);
			drawableCenter.draw(canvas);
			
			// drawPosText takes x,y pairs, one per character: even slots get curX+10 and odd slots
			// get that character's baseline +10. If the marker's top is within the column's
			// height, the column moves below the marker's bottom so the two do not overlap.
			float[] ees = new float[yYCordiate.length*2];
			for (int i = 0; i < ees.length; i++) {
				if(i%2 == 0) {
					ees[i] = curX+10;
					continue;
				} else {
					if(drawCenterRect.top <= yCordiateHeight ) {
						ees[i] = yYCordiate[i/2] + 10+drawCenterRect.bottom;
					} else {
						ees[i] = yYCordiate[i/2] + 10;
					}
					continue;
				}
			}
			
			/**绘制车道中心线提示文本（竖排）*/
			canvas.drawPosText(laneCenterHint, ees, textPaint);
			/**绘制天地交界线提示文本*/
			int  horX = (getWidth()-xCordiateWidth-20) ;
			if(drawCenterRect.right >= (getWidth()-xCordiateWidth-20)) {
				horX = drawCenterRect.left - xCordiateWidth - 10;
			}
			canvas.drawText(horizonHint, horX , curY - baseLineY, textPaint);
			/**限制天地交界线的移动范围*/
			if(lineY<getMeasuredHeight()*0.7){
				lineY = (int) (getMeasuredHeight()*0.7);
			}else if(lineY>getMeasuredHeight()) {
				lineY = getMeasuredHeight()-2;
			}
			/**画天地交界线*/
			canvas.drawLine(10, lineY, getMeasuredWidth()-10, lineY, lintPaint);
			
			// The pressed or normal button image is chosen by btnState, and the label colour
			// changes to match.
			if(btnState) {
				drawableBtn_p.draw(canvas);
				btnPaint.setColor(getResources().getColor(R.color.setting_text_color_p));
			} else {
				btnPaint.setColor(getResources().getColor(R.color.color_white));
				drawableBtn.draw(canvas);
			}
			// btnBaseLineY is usually negative, so subtracting it lowers the baseline and centres
			// the label vertically.
			canvas.drawText(btn_text, btnRect.centerX(), btnRect.centerY()-btnBaseLineY, btnPaint);
		}
	}



	@Override
	protected void onLayout(boolean changed, int left, int top, int right,int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}



	@Override
	@SuppressLint("DrawAllocation")
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);		
		/**设置定位图可移动的区域范围*/
		calibrationArea.left=getMeasuredWidth()/3;
		calibrationArea.top=getMeasuredHeight()/10;
		calibrationArea.bottom=(int)(getMeasuredHeight()*0.7);
		calibrationArea.right=(int)(getMeasuredWidth()*0.8);
		
		/**天地交界线默认放在95%高度*/
		if(lineY == 0) {
			lineY = (int)(getMeasuredHeight()*0.95F);
		}
		
		// An existing rect means the marker was already placed or dragged, so its centre is kept
		// across re-measures.
		if(drawCenterRect != null) {
			/**已有定位位置（含拖动后的位置），保持不变*/
		} else if(sharedPreferences.getString(adas_cente, "").equals("") ) {
			curX = getMeasuredWidth()/2;
			curY = getMeasuredHeight()/2 ;
		} else {
			// The saved centre is split on "X" into two integers, read in view coordinates.
			String string = sharedPreferences.getString(adas_cente, "");
			String[] strings = string.split("X");
			curX = Integer.valueOf(strings[0]);
			curY = Integer.valueOf(strings[1]);
		}

		int cenIconHeight = drawableCenter.getIntrinsicWidth() / 2;
		int cenIDrawH = drawableCenter.getIntrinsicHeight() / 2;
		/**移动图默认宽高各为图标实际大小的一半*/
		drawCenterRect = new Rect(curX-cenIconHeight/2, curY-cenIDrawH/2, curX+cenIconHeight/2, curY+cenIDrawH/2);
		drawableCenter.setBounds(drawCenterRect);
		Rect rect = new Rect();
		textPaint.getTextBounds(horizonHint, 0, horizonHint.length(), rect);
		xCordiateWidth = rect.width();
		for(int i = 0;i<yYCordiate.length;i++) {
			// The baseline of character i is i line heights (|ascent|+|descent|) plus one ascent.
			// yCordiateHeight is the last baseline, which approximates the column's height.
			yYCordiate[i] = i*(Math.abs(fontMetrics.ascent)+Math.abs(fontMetrics.descent))+Math.abs(fontMetrics.ascent);
		}
		
		yCordiateHeight = (int) yYCordiate[yYCordiate.length-1];
		
		/**设置完成按钮区域*/
		int btnIconW = drawableBtn.getIntrinsicWidth();
		int btnIconH = drawableBtn.getIntrinsicHeight();
		// The button is centred horizontally and sits one button-height above the bottom edge.
		int btnLeft = getMeasuredWidth()/2 - btnIconW/2;
		int btnTop =   getMeasuredHeight() - 2*btnIconH;
		int btnRight =  btnLeft + btnIconW;
		int btnBottom = getMeasuredHeight() - btnIconH;
		btnRect.set(btnLeft, btnTop, btnRight, btnBottom);
		drawableBtn.setBounds(btnRect);
		drawableBtn_p.setBounds(btnRect);
		
		// This is the midpoint of top and bottom. For top -40 and bottom 10 it is -15, which is
		// used in onDraw to centre the label.
		btnBaseLineY = (int) ((btnPaint.getFontMetrics().top + btnPaint.getFontMetrics().bottom) / 2);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int)event.getX(),y = (int)event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press counts on the button only after the guide is hidden.
			if(!drawableGuide.isVisible() && btnRect.contains(x, y)) {
				btnState = true;
			} else {
				btnState = false;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP :
			if(btnState){
				btnState = false;
				/**回调到使用这个控件的地方*/
				if (onCompleteListener != null) {
					// This works out to about (1 - lineY/height)*100, truncated. For example,
					// height 800 and lineY 600 give roughly 25.
					float factor = (float) ADAS_H / getHeight();
					int precent =  (int) ((1-(lineY * factor / ADAS_H))*100);
					// The values are saved and AdasCore is updated only when a completion listener
					// is set.
					editor.putInt(CALIBRATION_LINE_VALUE, lineY);
					editor.putInt(CALIBRATION_LINE_Y, precent);
					editor.commit();
					AdasCore.getInstance().setCalibrationBottom(precent);
					onCompleteListener.onComplete(curX, curY, getWidth(), getHeight(), precent);
				}
				invalidate();
			}
			// 清空标志位，初始化，等待调用
			isDownCalibra = false;
			isDownLine = false;
			invalidate();
			break;
		default:
			break;
		}
		// While the button is pressed, events bypass the gesture detector, so no drag happens from
		// a button press.
		if(btnState) {
			return true;
		}
		onGesture.onTouchEvent(event);
		return true;
	}

	/**
	 * 设置定位标移动的监听
	 * */
	public void setOnCalibartionChangeListener(OnCalibrationChangeListener onCalibartionChangeListener) {
		this.onCalibartionChangeListener = onCalibartionChangeListener;
	}
	
	public void setOnCompleteListener(OnCalibrationCompleteListener onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}
	
	/**
	 * 监听定位标移动，坐标为该控件内的坐标
	 * */
	public static interface OnCalibrationChangeListener{
		/**
		 * @param curX 标的中心X坐标，控件内坐标
		 * @param curY 标的中心Y坐标，控件内坐标
		 */
		public void onChange(int curX,int curY);
	}
	/**
	 *	调用 {@link #setOnCompleteListener(OnCalibrationCompleteListener)},当校准完成时，回调至此 
	 *	
	 */
	public static interface OnCalibrationCompleteListener{
		/**
		 * @param curX 标的中心X坐标，控件内坐标
		 * @param curY 标的中心Y坐标，控件内坐标
		 * @param viewWidth 控件宽
		 * @param viewHeight 控件的高
		 * @param skyLineBottom 地平线坐标,百分比
		 * */
		public void onComplete(int curX,int curY,int viewWidth,int viewHeight,int skyLineBottom);
	}
	
	public void setVisible(int visibility) {
		setVisibility(visibility);
	}
	
	@Override
	public void setVisibility(int visibility) {
		// curVisible starts at -1, which matches no View visibility constant. The first call
		// therefore always applies and notifies, and repeated values are ignored.
		if(curVisible != visibility) {
			curVisible = visibility;
			super.setVisibility(visibility);
			if(calibratonVisibleListener != null) {
				calibratonVisibleListener.onCalibraVisibleChange(visibility);
			}
		}
	}
	
	private int curVisible = -1;
	
	public interface OnCalibratonVisibleListener {
		void onCalibraVisibleChange(int visible);
	}

}

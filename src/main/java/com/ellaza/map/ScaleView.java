/*
 * Draws a map scale bar with a metric label and, when enabled, a second imperial label with tick
 * marks. updateScale clamps the zoom level and rounds it up to a table index. It reads the label
 * and distance from the tables picked by the navigation data generation (3 selects the _N tables),
 * then turns the distance into a bar width from the renderer's map scale and the screen dpi and
 * schedules a redraw. onDraw places the bar in the corner given by mDrawPos, draws the labels per
 * mTextAlign, and paints the bar from a nine-patch if one is set or draws a frame otherwise.
 * setMapView must come before updateScale, and onDraw draws nothing until updateScale has set the
 * text.
 */
package com.ellaza.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.ellaza.mapdal.ResourceManager;
import com.ellaza.mapdal.WorldManager;

public class ScaleView extends View {
	
	/**
	 * Corner codes for setDrawPos; onDraw leaves every bar edge at 0 for any other value.
	 */
	public static class Pos {
		public static final int leftTop = 0;
		public static final int leftBottom = 1;
		public static final int rightTop = 2;
		public static final int rightBottom = 3;
	}
	/**
	 * Label alignment codes for setTextAlign; onDraw treats right and any unlisted value alike,
	 * anchoring the label to the bar's right end.
	 */
	public static class Align {
		static final int center = 0;
		static final int right = 1;
		static final int left = 2;
	}	
	
	private static final float In2Cm = 2.54f;
	private static final float Miles2TwoKm = 0.805f;
	private static final float TwoFt2Meter = 0.6096f;	
	private static final String[] SCALE_DESCS = { "500km", "250km", "100km", "50km", "25km", "10km", "5km", "2.5km", "1km", "500m", "250m", "100m", "50m", "25m", "10m", "5m", "1m", "0.5m"};
	private static final String[] SCALE_DESCS_INCH= { "250mi", "125mi", "50mi", "25mi", "12.5mi", "5mi", "2.5mi", "1mi", "0.5mi", "1000ft", "500ft", "200ft", "100ft", "50ft", "20ft", "10ft", "2ft", "1ft"};	
	/**
	 * Distance value per level that updateScale turns into a bar width; this table, SCALE_DESCS
	 * and SCALE_DESCS_INCH each hold 18 entries, so all three share one index range.
	 */
	private static final int[] SCALE_VALUE = { 1000000, 500000, 200000, 100000, 50000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 20, 10, 5, 2};	

	private static final String[] SCALE_DESCS_N = { "1000km", "500km", "200km", "100km", "50km", "25km", "20km", "10km", "5km", "2km", "1km", "500m", "200m", "100m", "50m", "20m", "10m", "5m", "2m", "1m"};
	/**
	 * Used with SCALE_DESCS_N and SCALE_DESCS_INCH_N in place of the older tables when the
	 * navigation data generation is 3; these hold 20 entries, so updateScale clamps against a
	 * longer range.
	 */
	private static final int[] SCALE_VALUE_N = { 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 20, 10, 5, 2, 1};	
	// SCALE_DESCS_N in miles or feet, as updateScale sizes the inch bar: x 0.805 below level 8, x 0.644 at 8, x 0.6096 above.
	private static final String[] SCALE_DESCS_INCH_N = { "500mi", "250mi", "100mi", "50mi", "25mi", "12.5mi", "10mi", "5mi", "2mi", "4000ft", "2000ft", "1000ft", "400ft", "200ft", "100ft", "40ft", "20ft", "10ft", "4ft", "2ft"};

	private MapView				mMapView				= null;
	private Paint				mPaint					= null;
	private NinePatch			mNinePatch				= null;
	private Context 			mContext				= null;
	private int 				mDrawPos				= Pos.leftTop;
	/**
	 * Bar width in pixels, replaced by updateScale only when the new width is under 400; it stays
	 * 2 until then.
	 */
	private int					mScaleWidth				= 2;
	private int					mScaleHeight			= 12;
	/**
	 * Imperial bar width derived from mScaleWidth in updateScale; onDraw widens the tick area and
	 * shifts the imperial label by its difference from mScaleWidth.
	 */
	private int         		mScaleWidthInch			= 2;
	private int					mTextColor				= Color.BLACK;
	/**
	 * Metric label; null until updateScale runs, and onDraw returns early while it is null.
	 */
	private String				mText					= null;
	private String				mTextInch				= null;
	private int					mTextSize				= 22 ;
	private int					mScaleSpace				= 3;
	private int					mScaleBorderColor		= Color.BLACK;
	private int					mScaleColor		= Color.BLACK;
	private int					mTextAlign  			= Align.center;
	private boolean             mIsInchEnable		    = false;
	private MapRenderer			mMapRenderer			= null;
	private Vector2DF			mZoomLevelRange			= null;
	private Rect			mClipRect				= new Rect();
	/**
	 * Bar bounds set in each onDraw; mScaleLineRect holds the imperial tick area beneath the bar.
	 */
	private Rect			mScaleRect				= new Rect();
	private Rect			mScaleLineRect      	= new Rect();
	/**
	 * Scratch points for drawScaleDef, kept as fields so each draw reuses them.
	 */
	private PointF				mPoint1					= new PointF();
	private PointF				mPoint2					= new PointF();
	private PointF				mPoint3					= new PointF();
	private PointF				mPoint4					= new PointF();

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		// Clearing the will-not-draw flag makes the framework call onDraw for this view.
		setWillNotDraw(false);
		init(context);
		mContext = context;
	}
	
	public ScaleView(Context context) {
		super(context);
		setWillNotDraw(false);
		init(context);
		mContext = context;
	}
	
	/**
	 * Draws the bar as a frame open at the top. Clipping out s, which is r inset by border on the
	 * left, right and bottom only, leaves three strips in the current paint colour; a second clip
	 * one pixel wider than s keeps only the inner part of those strips, inset one pixel, for
	 * mScaleColor, so a 1-pixel outline in the border colour remains. With r = (2,27,202,39) and
	 * border 5, s is (7,27,197,34), giving strips at columns 2..7 and 197..202 and rows 34..39.
	 */
	private void drawScale(final Canvas canvas, final Rect r, final float border){		
		Rect s = new Rect((int) (r.left + border), r.top, (int) (r.right - border), (int) (r.bottom - border));		  
		canvas.clipRect(s, Region.Op.DIFFERENCE);
		canvas.drawRect(r, mPaint);

		Rect clip = new Rect(s.left - 1, s.top, s.right + 1, s.bottom + 1);
		Rect b = new Rect(r.left + 1, r.top + 1, r.right - 1, r.bottom - 1);
		canvas.clipRect(clip, Region.Op.DIFFERENCE);
		mPaint.setColor(mScaleColor);
		canvas.drawRect(b, mPaint);
	}

	/**
	 * Draws two vertical ticks of the given length down from r.top, one at r.left and one half a
	 * stroke inside r.right so the line stays within the rect; each tick runs half a stroke
	 * further at its lower end, and r.bottom is not read.
	 */
	private void drawScaleDef(final Canvas canvas, final Rect r, final int length,final float strokeWidth) {			
		int strokeWidthInt = (int) strokeWidth;

		mPoint1.set(r.left, r.top);
		mPoint2.set(r.left, r.top + length);
		mPoint3.set(r.right-strokeWidth/2,r.top+length);
		mPoint4.set(r.right-strokeWidth/2,r.top);

		mPaint.setStrokeWidth(strokeWidthInt);
		canvas.drawLine(mPoint1.x, mPoint1.y,mPoint2.x,mPoint2.y+strokeWidth/2, mPaint);
		canvas.drawLine(mPoint3.x, mPoint3.y+strokeWidth/2, mPoint4.x, mPoint4.y, mPaint);
	}

	/**
	 * Returns the distance value for a level from the table matching the data generation; the
	 * caller must keep zoomLevel inside that table, and mMapRenderer must be set because the first
	 * call reads its zoom range.
	 */
	private int getScale(int zoomLevel)
	{
		if (mZoomLevelRange == null) {
			mZoomLevelRange = mMapRenderer.getZoomLevelRange();
		}	
		if (WorldManager.getInstance().getNaviDataGeneration() == 3) {
			return SCALE_VALUE_N[zoomLevel];	
		}else {
			return SCALE_VALUE[zoomLevel];	
		}
		
	}

	/**
	 * Same table choice as getScale, returning the metric label.
	 */
	private String getScaleDesc(int zoomLevel) 
	{
		if (mZoomLevelRange == null) {
			mZoomLevelRange = mMapRenderer.getZoomLevelRange();
		}
		if (WorldManager.getInstance().getNaviDataGeneration() == 3) {
			return SCALE_DESCS_N[zoomLevel];	
		}else {
			return SCALE_DESCS[zoomLevel];	
		}		
	}

	/**
	 * Same choice for the imperial label; each imperial table lines up index for index with its
	 * metric table.
	 */
	private String getScaleDescInch(int zoomLevel){
		if (mZoomLevelRange == null) {
			mZoomLevelRange = mMapRenderer.getZoomLevelRange();
		}
		if (WorldManager.getInstance().getNaviDataGeneration() == 3) {
			return SCALE_DESCS_INCH_N[zoomLevel];
		}else {
			return SCALE_DESCS_INCH[zoomLevel];
		}
	}

	private void init(Context context){
		mPaint = new Paint();
	}

	public void enableInchScale(boolean bEnable){

		// Takes effect at the next redraw; the imperial label and ticks use mTextInch and
		// mScaleWidthInch as last set by updateScale.
		mIsInchEnable = bEnable;
	}

	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		if (mText == null) {
			return;
		}
		mPaint.setAntiAlias(true);
		mPaint.setColor(mTextColor);
		mPaint.setTextSize(mTextSize);
		canvas.getClipBounds(mClipRect);

		// Top placements leave room above the bar for one text line (2 + mTextSize + mScaleSpace),
		// so with size 22 and spacing 3 the bar spans rows 27 to 39; leftBottom rests the bar on
		// the canvas bottom edge and rightBottom 2 pixels above it.
		int top = 0, bottom = 0, left = 0, right = 0;
		int canvasHeight = canvas.getHeight();
		int canvasWidth = canvas.getWidth();
		int width = mScaleWidth;

		switch (mDrawPos) {
		case Pos.leftTop:
			left = 2;
			right = left + width;
			top = 2 + mTextSize + mScaleSpace;
			bottom = top + mScaleHeight;
			break;
		case Pos.leftBottom:
			left = 2;
			right = left + width;
			bottom = canvasHeight;
			top = bottom - (mScaleHeight + 2);
			break;
		case Pos.rightTop:
			right = canvasWidth - 2;
			left = right - width;
			top = 2 + mTextSize + mScaleSpace;;
			bottom = top + mScaleHeight;
			break;
		case Pos.rightBottom:
			right = canvasWidth - 2;
			left = right - width;
			top = canvasHeight - (mScaleHeight + 2);
			bottom = canvasHeight - 2;
			break;
		default:
			break;
		}

		mScaleRect.set(left, top, right, bottom);// 四个点
		// Anchor for the centred label: the bar's midpoint, with the baseline mScaleSpace above
		// its top.
		int posX = (mScaleRect.left + mScaleRect.right)/2;
		int posY = top - mScaleSpace;	

		/**文本的绘制**/
		switch (mTextAlign) {
		// Left and right alignment put the metric label at a fixed baseline of mTextSize + 8, 20
		// pixels in from the bar end, whatever the corner. The imperial baseline is one bar height
		// below the bar bottom plus 18, e.g. 39 * 2 - 27 + 18 = 69 for the rows above.
		case Align.left:
			mPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(mText, mScaleRect.left+20, mTextSize + 8, mPaint);
			if (mIsInchEnable) {
                canvas.drawText(mTextInch, mScaleRect.left+20, mScaleRect.bottom*2-mScaleRect.top+18, mPaint); 	
			}
			break;
		default:
			// Right alignment, also taken for any unlisted code; the imperial label moves by the
			// width difference so it ends near the imperial bar's end.
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mText, mScaleRect.right-20, mTextSize + 8, mPaint);
			if (mIsInchEnable) {
                canvas.drawText(mTextInch, mScaleRect.right-20+(mScaleWidthInch-mScaleWidth), mScaleRect.bottom*2-mScaleRect.top+18, mPaint);
			}
			break;
		case Align.center:
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(mText, posX, posY, mPaint);
			if (mIsInchEnable) {	
                // Centres the imperial label over the imperial bar, whose right end is
                // mScaleRect.right plus the width difference.
                canvas.drawText(mTextInch, (mScaleRect.left + mScaleRect.right + (mScaleWidthInch - mScaleWidth)) / 2, mScaleRect.bottom*2-mScaleRect.top + 18, mPaint);				
			}
			break;
		}

		/**比例尺的绘制**/
		if(mNinePatch != null)
		{
			// A nine-patch set through setScaleResource replaces the drawn frame, and the imperial
			// ticks are then not drawn.
			mNinePatch.draw(canvas, mScaleRect);			
		}
		else
		{
			// A zero radius clears any shadow layer before the frame is drawn.
			mPaint.setShadowLayer(0, 0, 0, 0xFFFFFFFF);
			mPaint.setColor(mScaleBorderColor);
			drawScale(canvas, mScaleRect, 5);	
			if (mIsInchEnable) {
                // The tick area starts at the bar bottom, reaches the imperial bar's end and is
                // one bar height minus 5 tall; drawScaleDef reads only its left, top and right.
                mScaleLineRect.set(mScaleRect.left, mScaleRect.bottom, mScaleRect.right + (mScaleWidthInch - mScaleWidth),mScaleRect.bottom*2-mScaleRect.top -5);
				drawScaleDef(canvas, mScaleLineRect, 8, 5);			
			}  	

		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**设置比例尺背景图*/
	public void setBackgroundResource(int resid) 
	{
		// The resource becomes the scale bar's nine-patch instead of the view background.
		setScaleResource(resid);
	}         
	public void setDrawPos(int pos) 
	{
		mDrawPos = pos;
	}     
	public void setMapView(MapView mapView) 
	{
		// Needed before updateScale, which returns without changes while this is null and takes
		// the renderer from it on first use.
		mMapView = mapView;
	}	
	public void setScaleBorderColor(int scaleBorderColor)
	{
		mScaleBorderColor = scaleBorderColor;
	}
	public void setScaleColor(int scaleColor)
	{
		mScaleColor = scaleColor;
	}
	
	public void setScaleResource(int resid) 
	{
		// Decodes through ResourceManager's resources; the image must carry nine-patch chunk data
		// for NinePatch to stretch it.
		Bitmap bitmap = BitmapFactory.decodeResource(
				ResourceManager.getResources(), resid);		
		mNinePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
		invalidate();
	} 
	public void setTextAlign(int align)
	{
		mTextAlign = align;
	}
	/**
	 * 更新比例尺
	 * */
	public void updateScale(float zoomLevel){
		if (mMapView == null) {
			return;
		}

		// Clamps to 0 .. table length - 1 (17 for the older tables, 19 for generation 3) so the
		// rounded-up level is a valid index; e.g. 20.5 becomes 19 with the newer tables.
		if(zoomLevel < 0)
		{
			zoomLevel = 0;
		}
		int tableLength = WorldManager.getInstance().getNaviDataGeneration() == 3 ? SCALE_DESCS_N.length : SCALE_DESCS.length;
		if(zoomLevel > tableLength - 1)
		{
			zoomLevel = tableLength - 1;
		}
		if (mMapRenderer == null) {
			mMapRenderer = mMapView.getMapRenderer();
		}		
		
		// Fractional levels round up, so 7.2 reads entry 8; the imperial factor below tests the
		// truncated level instead, so 7.2 still takes the below-8 branch.
		int level = (int) Math.ceil(zoomLevel);
		//换成字符串
		mText = getScaleDesc(level);
		mTextInch = getScaleDescInch(level); 
		
		// mContext must be an Activity, or this cast throws ClassCastException.
		Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);	
						
		int scale = getScale(level);           
		float mapScale = mMapRenderer.getTraditionalMapScale();
		// Pixel width = distance / mapScale * 100 * pixels per centimetre. With distance 1000, map
		// scale 50000 and 254 dpi: 1000 / 50000 * 100 * 100 = 200 pixels.
		float scaleWidth = scale/mapScale*100*(dm.densityDpi/In2Cm);

		// Widths of 400 or more are dropped and the previous width stays, so updateScale never
		// sets a bar wider than 399 pixels.
		if (scaleWidth<400) {
			mScaleWidth = (int)scaleWidth;
		}

		// For a 200-pixel metric bar the imperial bar becomes 161 pixels below level 8, 128 at
		// level 8 and 121 above it.
		if ((int)zoomLevel < 8 )  {		
			mScaleWidthInch = (int)(mScaleWidth * Miles2TwoKm);		

		} else if ((int)zoomLevel == 8 ){							
			double scaleWidthInches = mScaleWidth * Miles2TwoKm;	
			mScaleWidthInch = (int)(scaleWidthInches * 0.8);

		} else{	
			mScaleWidthInch = (int)(mScaleWidth * TwoFt2Meter);		
		}
		// postInvalidate lets updateScale be called from a thread other than the UI thread.
		postInvalidate();
	}
	public void updateScaleTextColor(int textColor)
	{
		mTextColor = textColor;
		// invalidate must be called on the UI thread.
		invalidate();
	}
}

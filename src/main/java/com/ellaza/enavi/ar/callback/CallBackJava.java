/*
 * Turns asset images and text strings into raw pixel byte arrays for textures. Each loader decodes
 * or renders into an Android Bitmap, copies its pixels into a heap ByteBuffer sized height times
 * width times four, and wraps the array with its size in a TextureInfo or PoiTextureInfo. All
 * methods are static and share the one static context, which must be assigned before any call; the
 * asset loaders return an empty TextureInfo when it is null, but the text renderers pass it
 * straight to a TextView.
 */
package com.ellaza.enavi.ar.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ellaza.enavi.ar.utils.Utils;

import java.io.InputStream;
import java.nio.ByteBuffer;

public class CallBackJava {
	public static Context context;

	/**
	 * Path is relative to the arnavi asset folder, e.g. "x.png" opens "arnavi/x.png". On a null
	 * context, a missing asset or an undecodable stream, the result has null data and zero width
	 * and height, so callers must check the data before use.
	 */
	public static TextureInfo load_image(String path) {
		TextureInfo textureInfo = new TextureInfo();
		if (context == null)
			return textureInfo;
		Bitmap bitmap = null;
		try {
			// Any failure to open or decode leaves bitmap null and is handled by the check below.
			InputStream in = context.getAssets().open("arnavi/" + path);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
		}

		if (bitmap == null)
			return textureInfo;
		// Redraws the decoded image into a fresh ARGB_8888 bitmap so every pixel is four bytes
		// whatever config the decoder chose; the buffer size below depends on that.
		Bitmap dstBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dstBitmap);
		dstBitmap.eraseColor(0);
		canvas.drawBitmap(bitmap, 0, 0, null);
		// Example: a 64x32 image needs 64*32*4 = 8192 bytes; copyPixelsToBuffer throws if the
		// buffer is smaller than the bitmap's pixel data.
		ByteBuffer byteBuffer = ByteBuffer.allocate(dstBitmap.getHeight()
				* dstBitmap.getWidth() * 4);
		dstBitmap.copyPixelsToBuffer(byteBuffer);
		textureInfo.setTextureData(byteBuffer.array());
		textureInfo.setTextureHeight(dstBitmap.getHeight());
		textureInfo.setTextureWidth(dstBitmap.getWidth());
		return textureInfo;
	}

	/**
	 * Renders text as a bold TextView snapshot. maxW is used as the text size in dip, color must
	 * be a string Color.parseColor accepts or it throws, and fontSize only matters when it equals
	 * 1, which makes the view one em wide so longer text wraps into a narrow column.
	 */
	public static TextureInfo load_image_for_text(int fontSize, String text,
			int maxW, String color) {
		TextureInfo textureInfo = new TextureInfo();
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.getPaint().setFakeBoldText(true); // 加粗
		textView.setTextColor(Color.parseColor(color));
		// ems：是指该TextView的宽度和字符数,这里的1代表一个字数
		if( 1 == fontSize ){
			textView.setEms(1);	
		}
		textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
		textView.getPaint().setStrokeWidth(0);
		textView.setTypeface(Utils.getDcbTypeface(context));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, maxW);
		//将textView的缓存打开准备获取ImageBitmap
		textView.setDrawingCacheEnabled(true);
		//主动调用measure计算textView的宽高  
		int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);  
		// Both specs are UNSPECIFIED, so measure reports the text's natural size with no outside
		// width limit.
		int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);  
		textView.measure(w, h);
		// The layout is 5 pixels wider than measured, so the snapshot, and hence the texture
		// width, carries that extra space on the right.
		textView.layout(0,0, textView.getMeasuredWidth()+5, textView.getMeasuredHeight());
		//通过getDrawingCache获取截图，并以ImageBitmap实例化
		Bitmap bitmap = Bitmap.createBitmap(textView.getDrawingCache());
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(bitmap, 0, 0, null);
		ByteBuffer buffer = ByteBuffer.allocate(bitmap.getHeight()
				* bitmap.getWidth() * 4);
		bitmap.copyPixelsToBuffer(buffer);
		textureInfo.setTextureData(buffer.array());
		textureInfo.setTextureHeight(bitmap.getHeight());
		textureInfo.setTextureWidth(bitmap.getWidth());
		return textureInfo;
	}
	
	/**
	 * Same steps as load_image, but path is relative to the assets root with no arnavi prefix,
	 * e.g. "lane/a.png" opens exactly that asset; failures likewise give an empty TextureInfo.
	 */
	public static TextureInfo load_lane_image(String path){
		TextureInfo textureInfo = new TextureInfo();
		if (context == null)
			return textureInfo;
		Bitmap bitmap = null;
		try {
			InputStream in = context.getAssets().open(path);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
		}

		if (bitmap == null)
			return textureInfo;
		Bitmap dstBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dstBitmap);
		dstBitmap.eraseColor(0);
		canvas.drawBitmap(bitmap, 0, 0, null);
		ByteBuffer byteBuffer = ByteBuffer.allocate(dstBitmap.getHeight()
				* dstBitmap.getWidth() * 4);
		dstBitmap.copyPixelsToBuffer(byteBuffer);
		textureInfo.setTextureData(byteBuffer.array());
		textureInfo.setTextureHeight(dstBitmap.getHeight());
		textureInfo.setTextureWidth(dstBitmap.getWidth());
		return textureInfo;
		
	}
	
	/**
	 * Builds a POI label: a translucent banner with a half-disc left end and the name bitmap on
	 * its right part, all sized from poiTypeInfo's icon height and width. Returns null for a null
	 * poiTypeInfo. The icon texture id is copied through unchanged; only the banner pixels are
	 * produced here.
	 */
	public static PoiTextureInfo load_poi_texture(String text,PoiTypeInfo poiTypeInfo ){
		if (null == poiTypeInfo) {
			return null;
		}
		float theBoundHeight = poiTypeInfo.iconHeight ;
		float theBoundWidth = poiTypeInfo.iconWidth ;

		// theDivWidth serves as the vertical centre line of the banner and the text. Example with
		// icon 40 wide and 66 high: theDivWidth = 29, theDivHeight = 28, and below iconHeight = 52
		// and iconWidth = 20.
		float theDivWidth = theBoundHeight * 0.8787879f / 2;
		float theDivHeight = theBoundHeight * 0.42424244f;

		// White text at 36 dip, one line, at most 10 ems wide with an ellipsis at the end.
		Bitmap poiTextBitmap = createTextBitmap(text, Color.WHITE,36,10);

		float iconHeight = theBoundHeight * 0.78787875f;  // 图标高度
		float iconWidth = theBoundWidth / 2;         // 图标宽度的一半

		float textWidth = poiTextBitmap.getWidth();          // 文字宽度
		float textHeight = poiTextBitmap.getHeight();        // 文字高度

		// The text is scaled to theDivHeight tall keeping its aspect ratio. Example: a 120x48 text
		// bitmap gives 28*(120/48) = 70, so coverageWidth = 70 + 14 = 84.
		float textWidthOnPic = theDivHeight * (textWidth / textHeight);           // 文字和 div 重叠部分的宽度		
		float coverageWidth = textWidthOnPic + theDivHeight / 2;                         // 图标和文字重叠部分的宽度

		// Example continued: 84 + 26 + 20 = 130 wide and 52 high; the int casts below drop any
		// fractions.
		float bitmapWidth = coverageWidth + iconHeight / 2 + iconWidth;
		float bitmapHeight = iconHeight;

		Bitmap compoundBitmap = Bitmap.createBitmap((int)bitmapWidth,(int)bitmapHeight,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(compoundBitmap);
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#80808080"));
		RectF r;
		r = new RectF(0,theDivWidth-iconHeight/2,iconHeight,theDivWidth+iconHeight/2);
		// A 180 degree sweep from 90 degrees fills the left half of a disc of diameter iconHeight
		// centred on theDivWidth.
		canvas.drawArc(r, 90, 180, false, paint);
		// The smoothing flags apply only to draws made after this point.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// Rectangle from the disc centre to the right edge, joining the half-disc into one banner.
		r = new RectF(iconHeight/2,theDivWidth-iconHeight/2,bitmapWidth,theDivWidth+iconHeight/2);
		canvas.drawRoundRect(r,0,0,paint);
		paint.setColor(Color.parseColor("#00000000"));		
		r = new RectF(coverageWidth/2+textWidthOnPic/2+iconHeight/2,theDivWidth-theDivHeight/2,coverageWidth/2+textWidthOnPic/2+iconHeight/2+iconWidth,theDivWidth+theDivHeight/2);
		canvas.drawRect(r, paint);
		Canvas canvas2 = new Canvas(compoundBitmap);

		paint.setAlpha(255);
		// Centres the text on coverageWidth/2 + iconHeight/2; in the example it spans x = 33 to
		// 103 and y = theDivWidth plus or minus 14.
		r = new RectF(coverageWidth/2-textWidthOnPic/2+iconHeight/2,theDivWidth-theDivHeight/2,coverageWidth/2+textWidthOnPic/2+iconHeight/2,theDivWidth+theDivHeight/2);
		canvas2.drawBitmap(poiTextBitmap, null, r, paint);

		PoiTextureInfo poiTextureInfo = new PoiTextureInfo();
		poiTextureInfo.poiName = text;
		poiTextureInfo.iconWidth = poiTypeInfo.iconWidth;
		poiTextureInfo.iconHeight = poiTypeInfo.iconHeight;
		poiTextureInfo.iconTexture = poiTypeInfo.iconTextTure;
		// textWidth and textHeight hold the size of the whole banner bitmap, not of the text
		// alone.
		poiTextureInfo.textWidth = compoundBitmap.getWidth();
		poiTextureInfo.textHeight = compoundBitmap.getHeight();
		Canvas canvas3 = new Canvas(compoundBitmap);
		canvas3.drawBitmap(compoundBitmap, 0, 0, null);
		ByteBuffer buffer = ByteBuffer.allocate(compoundBitmap.getHeight()
				* compoundBitmap.getWidth() * 4);
		compoundBitmap.copyPixelsToBuffer(buffer);
		poiTextureInfo.textureData = buffer.array();
		poiTextureInfo.textDiffWidth = iconWidth;
		// Example: 40 + 130 = 170, so textWidthRatio is about 0.765 and iconWidthRatio about
		// 0.235; the two ratios always sum to 1.
		poiTextureInfo.poiWidth = poiTextureInfo.iconWidth + poiTextureInfo.textWidth;
		poiTextureInfo.textWidthRatio = poiTextureInfo.textWidth/poiTextureInfo.poiWidth;
		poiTextureInfo.iconWidthRatio = poiTextureInfo.iconWidth/poiTextureInfo.poiWidth;
		return poiTextureInfo;
	}
	
	/**
	 * With maxEms -1 the text is not capped; any other value forces a single line at most maxEms
	 * ems wide, ending with an ellipsis on overflow.
	 */
	private static Bitmap createTextBitmap(String text,int color,int textSize,int maxEms) {
		// 创建一个TextView显示文字  
		String currentText = text ;
		TextView textView = new TextView(context);  
		textView.setText(currentText);  
		textView.getPaint().setFakeBoldText(true);
		textView.setTextColor(color);  
		if(maxEms != -1) {
			textView.setSingleLine();
			textView.setMaxEms(maxEms);
			textView.setEllipsize(TextUtils.TruncateAt.END);
		}

		textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
		textView.getPaint().setStrokeWidth(0);
		textView.setTypeface(Utils.getDcbTypeface(context));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);  
		//將textView的緩存打開準備獲取ImageBitmap  
		textView.setDrawingCacheEnabled(true);  
		//主動調用measure計算textView的寬高  
		int width = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);  
		int height = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);  
		textView.measure(width, height);

		textView.layout(0,0, textView.getMeasuredWidth()+5, textView.getMeasuredHeight());
		//通過getDrawingCache獲取截圖，并以ImageBitmap實例化  
		return Bitmap.createBitmap(textView.getDrawingCache());  
	}
}

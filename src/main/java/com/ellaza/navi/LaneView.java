/*
 * Horizontal strip that shows lane icons from a LaneDetector it creates and listens to. On each
 * showImages event it stores the ids and trims and refills the bitmap cache to exactly those
 * icons. Once a height is known, it rebuilds its children as icon images with separators between
 * them, over a nine-patch background. Every event is then forwarded to the listeners added here.
 * onLayout records the height and, on the first layout with lanes already waiting, posts the
 * rebuild.
 */
package com.ellaza.navi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellaza.mapdal.NativeEnv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * 车道线视图。
 * 显示车道线信息。
 */
@SuppressLint("NewApi")
public class LaneView extends LinearLayout implements LaneDetector.OnLaneDetectorListener {

	/**
	 * 创建对象。
	 * @param context 上下文。
	 */
	public LaneView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * 创建对象。
	 * @param context 上下文。
	 * @param attrs 属性集。
	 */
	public LaneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * 创建对象。
	 * @param context 上下文。
	 * @param attrs 属性集。
	 * @param defStyle 默认风格。
	 */
	public LaneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init();
	}

	/**
	 * 添加一个车道线侦听器。
	 * @param listener 侦听器对象。
	 */
	public void addListener(LaneDetector.OnLaneDetectorListener listener) {
		mListeners.add(listener);
	}

	public void onLaneDetectorEvent(int event, Object obj) {
		if (event == LaneDetector.Event.showImages) {
			// For showImages, obj is the LaneIconId array built by LaneDetector. Other events
			// leave the stored ids and the children unchanged.
			mLaneIconIds = (LaneDetector.LaneIconId[]) obj;
			updateCache(mLaneIconIds);
			// Before the first layout pass the height is unknown; onLayout lays the lanes out then.
			if (mHeight != 0) {
				layoutLanes();
			}
		}
		for (LaneDetector.OnLaneDetectorListener listener : mListeners) {
			listener.onLaneDetectorEvent(event, obj);
		}
	}
	
	/**
	 * 移除一个车道线侦听器。
	 * @param listener 侦听器对象。
	 */
	public void removeListener(LaneDetector.OnLaneDetectorListener listener) {
		mListeners.remove(listener);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Until the first layout pass, mHeight is 0. Lanes that arrived before it are laid out once
		// the view has its height.
		if (mHeight == 0 && getHeight() != 0 && mLaneIconIds != null) {
			post(new Runnable() {
				public void run() {
					layoutLanes();
				}
			});
		}
		mHeight = getHeight();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private ImageView createView(Bitmap bitmap, int width, int height, boolean isSep) {
		ImageView result = new ImageView(getContext());
		result.setImageBitmap(bitmap);
		LayoutParams lp = (LayoutParams) result.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(width, height);
		}
		result.setLayoutParams(lp);
		return result;
	}

	/**
	 * Reads only from the cache, so it gives null for an id that updateCache did not receive;
	 * layout depends on updateCache having run for the current ids.
	 */
	private Bitmap getBitmap(LaneDetector.LaneIconId id) {
		String fileName = getIconFileName(id);
		return mBitmapCache.get(fileName);
	}
	
	private String getIconFileName(LaneDetector.LaneIconId id) {
		// For example, x 3 and y 7 give "navicore/ev/v3/lane/3-7.png".
		return ASSET_PREFIX + id.x + '-' + id.y + ".png";
	}

	private void init() {
		mLaneDetector = new LaneDetector();
		mLaneDetector.addListener(this);
		mBackgroudBitmap = loadBitmap(BACKGROUND_FILE_NAME);
		mSepBitmap = loadBitmap(SEP_FILE_NAME);
	}

	private void layout(LaneDetector.LaneIconId[] laneIconIds) {
		// Every lane image is sized to the first icon's aspect ratio at the padded height.
		Bitmap firstBitmap = getBitmap(mLaneIconIds[0]);
		
		int td = mHeight - getPaddingTop() - getPaddingBottom();
		// Worked example: mHeight 60 with top and bottom padding of 5 gives td 50. A first icon 40
		// wide and 80 high then gives w = 40*50/80 = 25, truncated by integer division.
		int w = firstBitmap.getWidth() * td / firstBitmap.getHeight();

		// One pixel per whole multiple of 160 dpi: 480 dpi gives 3, 240 gives 1 because the
		// division truncates, and below 160 the width is 0.
		int defaultDivideWidth = 1 * (NativeEnv.getDpi() / 160);
		
		int divideWidth = defaultDivideWidth;
		// Example: 3 lanes with w 25, divider 3 and side paddings of 4 give 8 + 75 + 6 = 89.
		int totalWidth = getPaddingLeft() + getPaddingRight() + w * mLaneIconIds.length + (mLaneIconIds.length - 1) * divideWidth;
		for (int i = 0; i < mLaneIconIds.length; ++i) {
			addView(createView(getBitmap(mLaneIconIds[i]), w, td, false));
			// Separators go only between icons, so n icons get n-1 separators, matching the (n -
			// 1) term in totalWidth.
			if (i != mLaneIconIds.length - 1) {
				addView(createView(mSepBitmap, divideWidth, td, true));
			}
		}
		
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = totalWidth;
		lp.height = mHeight;
		setLayoutParams(lp);
		
		// The nine-patch chunk lets the background stretch to the computed width, and the empty
		// Rect adds no padding from the drawable.
		NinePatchDrawable drawable = new NinePatchDrawable(getResources(), mBackgroudBitmap, mBackgroudBitmap.getNinePatchChunk(), new Rect(), null);
		setBackground(drawable);
	}

	private void layoutLanes() {
		// Drops the previous icons and separators so each rebuild starts from an empty strip.
		removeAllViews();
		
		layout(mLaneIconIds);
	}
	
	private Bitmap loadBitmap(String fileName) {
		Bitmap result = null;
		try {
			// An IOException is printed and leaves the result null.
			result = BitmapFactory.decodeStream(getResources().getAssets().open(fileName));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	private void updateCache(LaneDetector.LaneIconId[] laneIconIds) {
		// Rebuilding the set from the new ids means duplicate ids share one file name and one
		// bitmap.
		mFileNameSet.clear();

		for (LaneDetector.LaneIconId laneIconId : laneIconIds) {
			mFileNameSet.add(getIconFileName(laneIconId));
		}

		// Cached bitmaps the new ids do not need are recycled and removed. Ones still needed are
		// kept, so an update that repeats earlier ids loads nothing.
		for (Iterator<Map.Entry<String, Bitmap>> i = mBitmapCache.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry<String, Bitmap> item = i.next();
			if (!mFileNameSet.contains(item.getKey())) {
				item.getValue().recycle();
				i.remove();
			}
		}

		for (String fileName : mFileNameSet) {
			if (!mBitmapCache.containsKey(fileName)) {
				mBitmapCache.put(fileName, loadBitmap(fileName));
			}
		}
	}

	private static final String ASSET_PREFIX = "navicore/ev/v3/lane/";
	private static final String BACKGROUND_FILE_NAME = ASSET_PREFIX + "bkg.png";
	private static final String SEP_FILE_NAME = ASSET_PREFIX + "sep.png";
	private HashMap<String, Bitmap> mBitmapCache = new HashMap<String, Bitmap>();
	private HashSet<String> mFileNameSet = new HashSet<String>();
	private LaneDetector mLaneDetector = null;
	private int mHeight = 0;
	private LaneDetector.LaneIconId[] mLaneIconIds = null;
	private Bitmap mBackgroudBitmap = null;
	private Bitmap mSepBitmap = null;
	private ArrayList<LaneDetector.OnLaneDetectorListener> mListeners = new ArrayList<LaneDetector.OnLaneDetectorListener>();
}

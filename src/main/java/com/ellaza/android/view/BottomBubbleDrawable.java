/*
 * Draws one to three tappable capsule items from a list of view data onto a canvas and turns taps
 * on the guide viewer's content view into per-item click callbacks. Each draw call lays the items
 * out by list size, records each item's hit rectangle in itemRects, and renders it through
 * ImageTextDrawable. A gesture detector installed on the content view later tests tap coordinates
 * against those rectangles, so taps only match what the latest draw laid out. With three items,
 * the third sits alone on a top row and the first two share a lower row shifted down by one
 * container height.
 */
package com.ellaza.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.ImageTextDrawable;

import java.util.ArrayList;

/**
 * 底边气泡
 */
public class BottomBubbleDrawable extends Drawable {

	public static final int ICON_GO_THERE = R.drawable.land_bubble_btn_go_there;
	public static final int ICON_FIND_AROUND = R.drawable.land_bubble_btn_find_arround;
	/**
	 * Each size below is read once when the class initializes, so it stays fixed for the life of
	 * the process.
	 */
	private static final int PANEL_SPACE = // 面板间隙
	GlobalUtil.getResources().getDimensionPixelSize(R.dimen.LAND_COMMON_PANEL_SPACE);
	private static final int CONTAINER_HEIGHT = // 胶囊容器高度
	GlobalUtil.getResources().getDimensionPixelSize(R.dimen.land_capsulae_container_height);
	private static final int SINGLE_WIDTH = // 单个容器宽度
	GlobalUtil.getResources().getDimensionPixelSize(R.dimen.land_capsulae_single_width);
	private static final int CAPSULE_WIDTH = // 胶囊宽度
	GlobalUtil.getResources().getDimensionPixelSize(R.dimen.land_capsulae_width);
	private static final int CAPSULE_HEIGHT = // 胶囊高度
	GlobalUtil.getResources().getDimensionPixelSize(R.dimen.land_capsulae_height);
	private static final int CAPSULE_INNER_MARGIN = // 胶囊内边距
	GlobalUtil.getResources().getDimensionPixelSize(R.dimen.land_capsulae_inner_margin);
	private static final int CAPSULE_MARGIN = // 胶囊外边距
	GlobalUtil.getResources().getDimensionPixelSize(R.dimen.land_capsulae_margin);
	private static final int ICON_TEXT_SIZE = GlobalUtil.getResources().getDimensionPixelSize(R.dimen.F3);
	/** 经由点 */
	private static final int VIA_POINT_INDEX = 4;
	/** 终点 */
	private static final int END_POINT_INDEX = 6;

	private Context context;
	private int viewWidth;
	/**
	 * Held by reference; draw and the intrinsic height read its size on every call, so the layout
	 * follows the current count.
	 */
	private ArrayList<BottomGuideViewer.ViewData> items;
	private GestureDetectorCompat gestureDetector;
	private Resources resources;
	private Paint paint = new Paint();
	private TapGestureListener gestureListener;
	private Rect bounds = new Rect();
	private Rect gravityRect = new Rect();
	/**
	 * Hit areas from the last draw, kept in the same order as items so index i answers taps for
	 * items.get(i); cleared at the start of each draw.
	 */
	private ArrayList<Rect> itemRects = new ArrayList<Rect>();
	/**
	 * Vertical shift of the two-item row; set to one container height only when three items exist
	 * at construction, which leaves the top row for the third item.
	 */
	private int topOffset = 0;
	/*
	 * layout params
	 */
	private int marginLeft;
	private int marginTop;
	private int marginRight;
	private int marginBottom;
	private int lineHeight;
	/**
	 * Derived in drawTwoItems as lineHeight minus top and bottom margins, e.g. 100 - 10 - 10 = 80
	 * pixels.
	 */
	private int itemHeightWhenTwo;
	private int textSize;
	private int marginInner;

	private BottomGuideViewer guideViewer;

	/**
	 * guideViewer must be assigned before initGestures, which installs the touch listener on its
	 * content view, and items before initLayout, which reads their count.
	 */
	public BottomBubbleDrawable(Context context, ArrayList<BottomGuideViewer.ViewData> items, BottomGuideViewer guideViewer) {
		this.context = context;
		this.items = items;
		this.guideViewer = guideViewer;
		initGestures();
		resources = this.context.getResources();
		initLayout();
	}

	private void initGestures() {
		gestureListener = new TapGestureListener();
		gestureDetector = new GestureDetectorCompat(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		guideViewer.getContentView().setClickable(true);
		guideViewer.getContentView().setLongClickable(false);
		// The listener returns false so the view's own handling still runs after the detector sees
		// the event.
		guideViewer.getContentView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return false;
			}
		});
	}

	private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int x = (int) e.getX();
			int y = (int) e.getY();
			// Only the first rectangle containing the point is used; a hit on an item that is not
			// clickable or has no callback is still consumed without action.
			for (int i = 0; i < itemRects.size(); i++) {
				if (itemRects.get(i).contains(x, y)) {
					BottomGuideViewer.ClickCallback callback = items.get(i).getClickCallback();
					if (items.get(i).isClickable() && callback != null) {
						callback.onClick();
					}
					break;
				}
			}
			return true;
		}
	}

	/**
	 * Draws the third item centred in a full-width strip of one container height at the top, e.g.
	 * a 200-wide capsule in a 400-wide strip spans x 100 to 300.
	 */
	private void drawFirstItem(Canvas canvas) {
		ImageTextDrawable drawable = createItemDrawable();
		drawable.setMarginBottom(marginBottom);
		bounds.set(0, 0, viewWidth, CONTAINER_HEIGHT);
		Gravity.apply(Gravity.CENTER, SINGLE_WIDTH, CAPSULE_HEIGHT, bounds, gravityRect);
		drawable.setTextSize(textSize);
		// Adds this rectangle first; drawThreeItems later moves it to the end of the list.
		itemRects.add(gravityRect);
		drawable.setBounds(gravityRect);
		drawable.draw(canvas);
	}

	private ImageTextDrawable createItemDrawable() {
		// Always builds from index 2, so this is only valid when at least three items exist; a
		// background id of -1 means none.
		BottomGuideViewer.ViewData data = items.get(2);
		ImageTextDrawable drawable = new ImageTextDrawable(context);
		int bgResId = data.getBackgroundResId();
		if (bgResId != -1) {
			drawable.setBackgroundRes(bgResId);
		}
		drawable.setText(data.getText());
		if (data.getIconId() > 0) {
			drawable.setIcon(data.getIconId());
		}
		return drawable;
	}

	private void initLayout() {
		// All four outer margins start equal to the capsule margin.
		marginLeft = marginRight = marginTop = marginBottom = CAPSULE_MARGIN; // 默认margin为胶囊外边距
		marginInner = CAPSULE_INNER_MARGIN; // 胶囊内边距
		viewWidth = PANEL_SPACE; // view的宽度
		textSize = ICON_TEXT_SIZE; // 图标字体大小
		lineHeight = CONTAINER_HEIGHT; // 胶囊容器的高度
		if (items.size() == 3) {
			topOffset = CONTAINER_HEIGHT;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		itemRects.clear();
		// Sizes other than one, two or three draw nothing and leave no hit areas.
		switch (items.size()) {
		case 3:
			drawThreeItems(canvas);
			break;
		case 2:
			drawTwoItems(canvas);
			break;
		case 1:
			drawSingleItem(canvas,items.get(0));
			break;
		default:
			break;
		}
	}

	private void drawTwoItems(Canvas canvas) {
		// Recomputed on every call because drawItemAt uses it for each capsule's height.
		itemHeightWhenTwo = lineHeight - marginTop - marginBottom;
		if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
			Log.i(LogTag.BUBBLE, "\r\n line height:%s," + "\r\n itemHeightWhenTwo:%s," + "\r\n margin bottom:%s,"
					+ "\r\n margin top:%s, " + "\r\n margin right:%s," + "\r\n margin left:%s,"
					+ "\r\n margin inner:%s, " + "\r\n view width:%s", lineHeight, itemHeightWhenTwo, marginBottom,
					marginTop, marginRight, marginLeft, marginInner, viewWidth);
		}
		Paint linePaint = new Paint();
		linePaint.setColor(resources.getColor(R.color.LC6));
		linePaint.setAntiAlias(true);
		canvas.drawLine(0, topOffset, viewWidth, topOffset + 2, linePaint); // 分界线高度为2
		// The two selector constants pick the left and right slot, not list positions.
		drawItemAt(canvas, VIA_POINT_INDEX, items.get(0));
		drawItemAt(canvas, END_POINT_INDEX, items.get(1));
	}

	private void drawSingleItem(Canvas canvas, BottomGuideViewer.ViewData item) {
		paint.setColor(resources.getColor(R.color.LC6));
		paint.setAntiAlias(true);
		canvas.drawLine(0, 0, viewWidth, 2, paint);
		ImageTextDrawable drawable = new ImageTextDrawable(context);
		drawable.setTextSize(textSize);
		drawable.setText(item.getText());
		if (item.getIconId() > 0) {
			drawable.setIcon(item.getIconId());
		}
		// The divider takes the top 2 pixels, so the centring strip starts 2 pixels down and keeps
		// the full line height.
		bounds.set(0, 2, viewWidth, lineHeight + 2);
		Gravity.apply(Gravity.CENTER, SINGLE_WIDTH, CAPSULE_HEIGHT, bounds, gravityRect);
		drawable.setBounds(gravityRect);
		// Unlike createItemDrawable, a background id of 0 here means none.
		if (item.getBackgroundResId() != 0) {
			drawable.setBackgroundRes(item.getBackgroundResId());
		}
		drawable.draw(canvas);
		itemRects.add(gravityRect);
	}

	/**
	 * Places one capsule in the two-item row: top is topOffset plus the top margin and the height
	 * is itemHeightWhenTwo.
	 */
	private void drawItemAt(Canvas canvas, int which, BottomGuideViewer.ViewData item) {
		int left = 0, top = 0, right = 0, bottom = 0;
		ImageTextDrawable drawable = new ImageTextDrawable(context);
		top = topOffset + marginTop;
		bottom = top + itemHeightWhenTwo;
		switch (which) {
		case VIA_POINT_INDEX:
			left = marginLeft;
			right = left + CAPSULE_WIDTH;
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "BOTTOM_VIA_POINT  left:%s, top:%s, right:%s, bottom:%s", left, top, right, bottom);
			}
			break;
		case END_POINT_INDEX:
			// The right slot starts just past the centre, e.g. width 400 and inner margin 20 give
			// 200 + 10 + 2 = 212.
			left = viewWidth / 2 + marginInner / 2 + 2;
			right = left + CAPSULE_WIDTH;
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "BOTTOM_END_POINT  left:%s, top:%s, right:%s, bottom:%s", left, top, right, bottom);
			}
			break;
		}
		Rect rect = new Rect(left, top, right, bottom);
		itemRects.add(rect);
		drawable.setBounds(rect);
		drawable.setTextSize(textSize);
		drawable.setText(item.getText());
		if (item.getIconId() > 0) {
			drawable.setIcon(item.getIconId());
		}
		if (item.getBackgroundResId() != 0) {
			drawable.setBackgroundRes(item.getBackgroundResId());
		}
		drawable.draw(canvas);
	}

	private void drawThreeItems(Canvas canvas) {
		drawFirstItem(canvas);
		drawTwoItems(canvas);
		// 第一个绘制的是第三项，将其点击区域移到末尾以与items的下标对应
		itemRects.add(itemRects.remove(0));
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getIntrinsicHeight() {
		int size = items.size();
		if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
			Log.i(LogTag.BUBBLE, "has %s item", size);
		}
		switch (size) {
		case 3:
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "intrinsic height is:%s", 2 * CONTAINER_HEIGHT);
			}
			return 2 * CONTAINER_HEIGHT;
		default:
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "intrinsic height is:%s", CONTAINER_HEIGHT);
			}
			return CONTAINER_HEIGHT;
		}
	}

	@Override
	public int getIntrinsicWidth() {
		// Equals PANEL_SPACE, set in initLayout.
		return viewWidth;
	}
}

/*
 * A vertical pair of zoom buttons that drives a map's renderer. A click in setZoom moves to the
 * next whole level, clamps it to the renderer's range and animates toward the screen centre
 * through a MapZoomController. Button enabled state and images follow the level: clicks update
 * them at once, while updateZoomLevel pushes an outside level through updateZoom, hopping to the
 * main thread through the handler when needed. Images for the three states come from resource ids
 * or asset files. Setting them marks layout dirty so onLayout sizes each button to 44 dp square.
 * setMapView must be called before clicks have any effect.
 */
package com.ellaza.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ZoomButton;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.ResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ZoomView extends LinearLayout {
	private static final String TAG = "[ZoomView]";// 类名称
	private Context mContext = null;
	private Handler mHandler = null;
	private MapView mMapView = null;
	/**
	 * Fetched from the renderer on the first click or update and then cached; X is compared as the
	 * lowest level and Y as the highest.
	 */
	private Vector2DF mZoomLevelRange = null; // 视野
	/**
	 * Set true whenever images or buttons are replaced; onLayout clears it once a normal image
	 * exists.
	 */
	private boolean mNeedLayout = true; // 是否需要重新布局
	protected ZoomButton zoomOutButton = null; // 缩小
	protected ZoomButton zoomInButton = null;	// 放大

	// 三种状态下的背景图片
	private Drawable mZoomInNormalImg = null; // 放大按钮正常显示图片
	private Drawable mZoomInDisableImg = null;  // 放大按钮禁用显示图片
	private Drawable mZoomInClickedImg = null;  // 放大按钮按下显示图片
	private Drawable mZoomOutNormalImg = null;  // 缩小按钮正常显示图片
	private Drawable mZoomOutDisableImg = null;  // 缩小按钮禁用显示图片
	private Drawable mZoomOutClickedImg = null;  // 缩小按钮按下显示图片
	/**
	 * Last level passed to updateZoomLevel; only updateZoom reads it, whereas setZoom reads the
	 * renderer's level directly.
	 */
	private float mZoomLevel = 0.0F; // 默认地图级别
	/**
	 * Created on the first click and reused for every later one.
	 */
	private MapZoomController mMapZoomController = null; // 默认缩放控制
	// 按钮的监听器，换按钮时沿用
	private OnClickListener mZoomInClickListener = null;
	private OnClickListener mZoomOutClickListener = null;
	private OnTouchListener mZoomInTouchListener = null;
	private OnTouchListener mZoomOutTouchListener = null;

	/**
	 * 三种状态类型的常量
	 */
	public final class Type {
		/**
		 * Values expected in the type arrays of the setZoom*Background methods and by
		 * setZoomInBackgroundImg and setZoomOutBackgroundImg.
		 */
		public static final int pressed = 0; // 按下
		public static final int disabled = 1; // 禁用
		public static final int normal = 2; // 正常显示
	}

	/**
	 * 内部Handler类
	 */
	static class ZoomViewHandler extends Handler {
		//若要将图形界面窗口、ZoomView、ZoomButton等对象保存在Handler中，请使用JAVA中的弱引用方法进行保存
		private WeakReference<ZoomView> mZoomView;

		/**
		 * A weak reference lets a queued message not keep the view alive on its own.
		 */
		public ZoomViewHandler(ZoomView zoomView) {
			this.mZoomView = new WeakReference<ZoomView>(zoomView);
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs on the looper of the thread that built the view, because the handler is created
			// without an explicit Looper.
			mZoomView.get().updateZoom();
		}
	}

	public ZoomView(Context context) {
		super(context);
		init(context);
	}

	public ZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始化，按钮添加监听事件
	 * @param context
	 */
	private void init(Context context) {
		this.mContext = context;
		this.zoomInButton = new ZoomButton(context);
		this.zoomOutButton = new ZoomButton(context);
		// While a ZoomButton is held, it repeats its click at this interval in milliseconds, so
		// each repeat calls setZoom again.
		this.zoomInButton.setZoomSpeed(100);
		this.zoomOutButton.setZoomSpeed(100);
		this.zoomInButton.setLayoutParams(new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		this.zoomOutButton.setLayoutParams(new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		this.setOrientation(VERTICAL);
		this.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		this.setGravity(Gravity.RIGHT);
		addView(this.zoomInButton);
		addView(this.zoomOutButton);
		this.zoomInButton.setOnClickListener(mZoomInClickListener = new OnClickListener() { // 放大缩小按钮的单击事件
			public void onClick(View v) {
				setZoom(true);
			}
		});
		this.zoomOutButton.setOnClickListener(mZoomOutClickListener = new OnClickListener() {
			public void onClick(View v) {
				setZoom(false);
			}
		});
		this.zoomInButton.setOnTouchListener(mZoomInTouchListener = new OnTouchListener() { // 放大缩小的触摸监听器
			
			// Swaps to the pressed image on down and back to the normal image on up; returning
			// false lets the button still process the event, so clicks and repeats fire.
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: 				// 手指点下屏幕时触发
					if (mZoomInClickedImg != null) {
						zoomInButton.setImageDrawable(mZoomInClickedImg);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (mZoomInClickedImg != null) {
						zoomInButton.setImageDrawable(mZoomInNormalImg);
					}
					break;
				}
				return false;
			}
		});
		this.zoomOutButton.setOnTouchListener(mZoomOutTouchListener = new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					zoomOutButton.setImageDrawable(mZoomOutClickedImg);
					break;
				case MotionEvent.ACTION_UP:
					zoomOutButton.setImageDrawable(mZoomOutNormalImg);
					break;
				}
				return false;
			}
		});
		//初始化handler
		this.mHandler = new ZoomViewHandler(this);
	}

	/**
	 * 放大或缩小地图级别
	 * @param isZoomIn 放大true，缩小false
	 */
	private void setZoom(boolean isZoomIn) {
		// With no map view attached, clicks do nothing.
		if (mMapView == null) {
			return;
		}
		MapRenderer mapRenderer = mMapView.getMapRenderer();
		float level = mapRenderer.getZoomLevel();
		/*获取实际地图缩放级别*/
		if (mZoomLevelRange == null) {
			mZoomLevelRange = mapRenderer.getZoomLevelRange();
		}
		if (mMapZoomController == null) {
			mMapZoomController = new MapZoomController(mapRenderer);
		}
		float curZoom = level;
		if (isZoomIn) { // 放大按钮
			// The +0.2 makes an exact whole level always advance one step: 3.0 gives 4 and 3.5
			// gives 4, but 3.9 gives ceil(4.1) = 5.
			curZoom = (float) Math.ceil(level + 0.2f);
			// Reaching the top disables zoom-in, and zoom-out is re-enabled because there is now
			// room to go down.
			if (curZoom >= mZoomLevelRange.getY()) {
				curZoom = mZoomLevelRange.getY();
				setZoomInBackgroundImg(Type.disabled);
			}
			if (!zoomOutButton.isEnabled()) {
				setZoomOutBackgroundImg(Type.normal);
			}
		} else { // 缩小按钮
			// Mirror of zoom-in: 5.0 gives floor(4.8) = 4, and 4.1 gives floor(3.9) = 3.
			curZoom = (float) Math.floor(level - 0.2f);

			if (curZoom <= mZoomLevelRange.getX()) {
				curZoom = mZoomLevelRange.getX();
				setZoomOutBackgroundImg(Type.disabled);
			}
			if (!zoomInButton.isEnabled()) {
				setZoomInBackgroundImg(Type.normal);
			}
		}
		mMapZoomController.setAnimationDuration(300);
		// Seeds the animation with the current renderer level before the target is given.
		mMapZoomController.setZoomLevel(level);
		// The world centre is mapped to screen space; adding 0.5 before the int cast rounds
		// non-negative values to the nearest pixel, so 239.6 becomes 240.
		PointF vector = mapRenderer.world2screenNds(mapRenderer.getWorldCenterNds()); // 得到窗口中心点屏幕区域内
		float centerX = vector.x + 0.5f;
		float centerY = vector.y + 0.5f;
		mMapZoomController.zoomToTargetLevelAtPoint(curZoom, new Point((int) centerX, (int) centerY));  //放大到某个点
	}

	/**
	 * 放大缩小背景替换
	 * @param type
	 */
	private void setZoomInBackgroundImg(int type) {
		// The disabled and normal cases also toggle the button's enabled flag, so its image and
		// clickability change together; the pressed case changes only the image and only on an
		// enabled button.
		switch (type) {
		case Type.pressed:
			if (mZoomInClickedImg != null && zoomInButton.isEnabled()) {
				zoomInButton.setImageDrawable(mZoomInClickedImg);
			}
			break;
		case Type.disabled:
			zoomInButton.setEnabled(false);
			if (mZoomInDisableImg != null) {
				zoomInButton.setImageDrawable(mZoomInDisableImg);
			}
			break;
		case Type.normal:
			zoomInButton.setEnabled(true);
			if (mZoomInNormalImg != null) {
				zoomInButton.setImageDrawable(mZoomInNormalImg);
			}
			break;
		}
	}

	/**
	 * 缩小显示模式
	 * @param type 状态
	 */
	private void setZoomOutBackgroundImg(int type) {
		switch (type) {
		case Type.pressed:
			if (mZoomOutClickedImg != null && zoomOutButton.isEnabled()) {
				zoomOutButton.setImageDrawable(mZoomOutClickedImg);
			}
			break;
		case Type.disabled:
			zoomOutButton.setEnabled(false);
			if (mZoomOutDisableImg != null) {
				zoomOutButton.setImageDrawable(mZoomOutDisableImg);
			}
			break;
		case Type.normal:
			zoomOutButton.setEnabled(true);
			if (mZoomOutNormalImg != null) {
				zoomOutButton.setImageDrawable(mZoomOutNormalImg);
			}
			break;
		}
	}

	/**
	 * 缩放更新必须让在主线程中运行
	 */
	private void updateZoom() {
		// Needs mMapView to be set unless a click has already cached the range.
		if (this.mZoomLevelRange == null) {
			this.mZoomLevelRange = this.mMapView.getMapRenderer().getZoomLevelRange();
		}
		// Only one end is acted on per call. With range [3,18], level 18 disables zoom-in and
		// leaves zoom-out as is, while level 10 re-enables either button that was disabled.
		if (this.mZoomLevel >= this.mZoomLevelRange.getY()) { // 若地图缩放级别大于等于视口最大缩放级别
			setZoomInBackgroundImg(Type.disabled);
		} else if (this.mZoomLevel <= this.mZoomLevelRange.getX()) { // 若地图缩放级别小于等于视口最小缩放级别
			setZoomOutBackgroundImg(Type.disabled);
		} else { // 否则，普通显示模式
			if (!this.zoomInButton.isEnabled()) { 
				setZoomInBackgroundImg(Type.normal);
			}
			if (!this.zoomOutButton.isEnabled()) {
				setZoomOutBackgroundImg(Type.normal);
			}
		}
	}

	public ZoomButton getZoomInButton() {
		return this.zoomInButton;
	}

	public ZoomButton getZoomOutButton() {
		return this.zoomOutButton;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed || mNeedLayout) {
			DisplayMetrics disMetrics = getResources().getDisplayMetrics();
			float mDensity = disMetrics.densityDpi;
			// Converts 44 dp to pixels; at densityDpi 320 this gives 44*320/160 = 88 px.
			int disPx = (int) (44 * mDensity / 160);
			//重新设置按钮宽高
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.zoomOutButton.getLayoutParams();
			// Without a normal image, the button is given zero size and takes no space, and
			// mNeedLayout stays true so a later layout tries again.
			params.height = 0;
			params.width = 0;
			if (mZoomOutNormalImg != null) {
				params.width = disPx;
				params.height = disPx;
				mNeedLayout = false;
			}
			this.zoomOutButton.setLayoutParams(params);
			params = (LinearLayout.LayoutParams) this.zoomInButton.getLayoutParams();
			params.height = 0;
			params.width = 0;
			if (mZoomInNormalImg != null) {
				params.width = disPx;
				params.height = disPx;
				mNeedLayout = false;
				// A 15 dp bottom margin separates zoom-in from zoom-out, and horizontal
				// orientation adds 10 dp on the right; at 320 dpi these are 30 px and 20 px.
				if (getOrientation() == ZoomView.HORIZONTAL) {
					params.setMargins(0, 0, (int) (10 * mDensity / 160),
							(int) (15 * mDensity / 160));
				} else {
					params.setMargins(0, 0, 0, (int) (15 * mDensity / 160));
				}
			}
			// setLayoutParams requests another layout; with mNeedLayout cleared, that pass resizes
			// only if the frame changed.
			this.zoomInButton.setLayoutParams(params);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Forces both buttons to the given state, overriding range-based disabling until the next
		// click or update.
		super.setEnabled(enabled);
		this.zoomInButton.setEnabled(enabled);
		this.zoomOutButton.setEnabled(enabled);
	}

	/**
	 * MapView对象
	 */
	public void setMapView(MapView mapView) {
		this.mMapView = mapView;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		this.zoomInButton.setVisibility(visibility);
		this.zoomOutButton.setVisibility(visibility);
	}

	/**
	 * 放大按钮背景，通过资源文件获取
	 */
	public void setZoomInBackground(int[] resId, int[] type) {
		// Both arrays must be non-null, equal in length and hold exactly three entries, or the
		// call is ignored. resId[i] is loaded for state type[i]; an unknown type is skipped, and a
		// repeated type keeps the last image.
		if (resId == null || type == null || type.length != resId.length) {
			return;
		}
		if (type.length != 3) {
			return;
		}
		for (int i = 0; i < type.length; i++) {
			switch (type[i]) {
			case Type.pressed:
				this.mZoomInClickedImg = ResourceManager.getDrawable(resId[i]);
				break;
			case Type.disabled:
				this.mZoomInDisableImg = ResourceManager.getDrawable(resId[i]);
				break;
			case Type.normal:
				mZoomInNormalImg = ResourceManager.getDrawable(resId[i]);
				// The normal image is shown at once.
				this.zoomInButton.setImageDrawable(this.mZoomInNormalImg);
				break;
			}
		}
		// Marks layout dirty so onLayout gives the button its 44 dp size now that it may have an
		// image.
		this.mNeedLayout = true;
		requestLayout();
	}

	public void setZoomInButton(ZoomButton zoomInButton) {
		// The replacement takes the old button's child index, so zoom-in stays above zoom-out, and
		// it reuses the stored listeners.
		int index = indexOfChild(this.zoomInButton);
		removeView(this.zoomInButton);
		this.zoomInButton = zoomInButton;
		zoomInButton.setOnClickListener(mZoomInClickListener);
		zoomInButton.setOnTouchListener(mZoomInTouchListener);
		addView(zoomInButton, index);
		this.mNeedLayout = true;
	}

	/**
	 * 缩小按钮背景，通过资源文件获取
	 */
	public void setZoomOutBackground(int[] resId, int[] type) {
		if (resId == null || type == null || resId.length != type.length) {
			return;
		}
		if (resId.length != 3) {
			return;
		}
		for (int i = 0; i < type.length; i++) {
			switch (type[i]) {
			case Type.pressed:
				this.mZoomOutClickedImg = ResourceManager.getDrawable(resId[i]);
				break;
			case Type.disabled:
				this.mZoomOutDisableImg = ResourceManager.getDrawable(resId[i]);
				break;
			case Type.normal:
				this.mZoomOutNormalImg = ResourceManager.getDrawable(resId[i]);
				this.zoomOutButton.setImageDrawable(this.mZoomOutNormalImg);
				break;
			}
		}
		this.mNeedLayout = true;
		requestLayout();
	}

	public void setZoomOutButton(ZoomButton zoomOutButton) {
		// Same swap as for zoom-in, keeping the zoom-out button's position and listeners.
		int index = indexOfChild(this.zoomOutButton);
		removeView(this.zoomOutButton);
		this.zoomOutButton = zoomOutButton;
		zoomOutButton.setOnClickListener(mZoomOutClickListener);
		zoomOutButton.setOnTouchListener(mZoomOutTouchListener);
		addView(zoomOutButton, index);
		this.mNeedLayout = true;
	}

	/**
	 * 地图级别变化更新
	 * @param mZoomLevel 地图级别值
	 */
	public void updateZoomLevel(float mZoomLevel) {
		// Stored before dispatch so the handler reads the latest level when its message runs.
		this.mZoomLevel = mZoomLevel;
		// Callers off the main thread, as identified by NativeEnv, post an empty message whose
		// handler calls updateZoom; the main thread calls it directly.
		if (Thread.currentThread().getId() != NativeEnv.getMainThreadId()) {
			this.mHandler.sendEmptyMessage(0);
		} else {
			updateZoom();
		}
	}

	/**
	 * 放大按钮背景，通过文件获取
	 * @param filePath 图片路径
	 * @param type
	 */
	public void setZoomInBackground(String[] filePath, int[] type) {
		// Same rules as the resource-id version: non-null arrays, equal length, exactly three
		// entries.
		if (filePath == null || type == null || type.length != filePath.length) {
			return;
		}
		if (type.length != 3) {
			return;
		}
		InputStream in = null;
		for (int i = 0; i < type.length; i++) {
			// Paths are opened from the app's assets; a path that cannot be opened is skipped,
			// leaving that state's previous image in place.
			try {
				in = this.mContext.getAssets().open(filePath[i]);
			} catch (IOException e) {
				continue;
			}
			switch (type[i]) {
			case Type.pressed:
				this.mZoomInClickedImg = Drawable.createFromStream(in, filePath[i]);
				break;
			case Type.disabled:
				this.mZoomInDisableImg = Drawable.createFromStream(in, filePath[i]);
				break;
			case Type.normal:
				this.mZoomInNormalImg = Drawable.createFromStream(in, filePath[i]);
				this.zoomInButton.setImageDrawable(this.mZoomInNormalImg);
				break;
			}
		}
		// Marks layout dirty so onLayout resizes the button for the new images.
		this.mNeedLayout = true;
		requestLayout();
	}

	/**
	 * 缩小按钮背景,通过文件获取
	 * @param filePath
	 * @param type
	 */
	public void setZoomOutBackground(String[] filePath, int[] type) {
		// Mirror of the zoom-in asset loader for the zoom-out button's three images.
		if (filePath == null || type == null || type.length != filePath.length) {
			return;
		}
		if (type.length != 3) {
			return;
		}
		InputStream in = null;
		for (int i = 0; i < type.length; i++) {
			try {
				in = this.mContext.getAssets().open(filePath[i]);
			} catch (IOException e) {
				continue;
			}
			switch (type[i]) {
			case Type.pressed:
				this.mZoomOutClickedImg = Drawable.createFromStream(in,	filePath[i]);
				break;
			case Type.disabled:
				this.mZoomOutDisableImg = Drawable.createFromStream(in,	filePath[i]);
				break;
			case Type.normal:
				this.mZoomOutNormalImg = Drawable.createFromStream(in,	filePath[i]);
				this.zoomOutButton.setImageDrawable(this.mZoomOutNormalImg);
				break;
			}
		}
		// Marks layout dirty so the zoom-out button is resized on the next layout.
		this.mNeedLayout = true;
		requestLayout();
	}
}

/*
 * Plays a one-shot, frame-by-frame animation on a transparent surface drawn above other views. A
 * background DrawThread starts when the surface is created. It loads each numbered drawable by
 * name, clears the locked region and draws the frame against the bottom edge of the drawable area.
 * It stops when the surface is destroyed or when the index passes the frame count. In the second
 * case it posts a message, and the Handler calls the registered listener.
 */
package cn.com.mirarex.android.navidog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.com.mirarex.android.navidog.app.DeviceInfo;

public class MainDogSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	
	private static final int SMG_ANIM_END = 0;
	private Context mContext = null;
	private SurfaceHolder mHolder = null;
	private DrawThread mThread = null;
	private Bitmap mCurDrawBitmap = null;
	private Rect mRect = null;
	/**
	 * Last frame index drawn, inclusive; frames run from 1, so the default plays 56 frames.
	 */
	private int mAnimCount = 56;
	private int mHomePageAnimIndex = 1;
	/**
	 * Minimum milliseconds per frame; 50 caps playback at about 20 frames per second.
	 */
	private long mPreAnimFrameIntervalMinTime = 50;
	private MainDogSurfaceViewAnimInterface mAnimInterfaceListener = null;
	private boolean mSurfaceCreateOk = false;
	/**
	 * 1 selects the boy frames; every other value selects the girl frames.
	 */
	private int mAnimLoadImageStyle = 2;
	public MainDogSurfaceView(Context context) {
		super(context);
		init(context);
	}
	
	public MainDogSurfaceView(Context context, AttributeSet  attrs) {
		super(context, attrs);
		init(context);
	}
	public MainDogSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	private void init(Context context) {
		mContext = context;
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setFormat(PixelFormat.TRANSPARENT);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
        setZOrderOnTop(true);    
		mThread = new DrawThread();
		// Frame 1 is decoded here so its height can size mRect; mRect covers the full width and
		// that height at the bottom of the drawable area.
		readBitMap(mHomePageAnimIndex);
		mRect = new Rect(0, DeviceInfo.mDrawableHeight - mCurDrawBitmap.getHeight(), 
				DeviceInfo.mDrawableWidth, DeviceInfo.mDrawableHeight);
		
		
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceCreateOk = true;
		if(mThread != null) {
			// set the flag before starting so run() does not exit immediately
			mThread.setDraw(true);
			mThread.start();
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceCreateOk = false;
		if(mThread != null) {
			mThread.setDraw(false);
			try {
				// Waiting for run() to return keeps the bitmap from being recycled while the
				// thread is still drawing it.
				mThread.join();
			}catch(InterruptedException e) {
				e.printStackTrace();
			}
			mThread = null;
		}
		if(mCurDrawBitmap != null) {
			if(!mCurDrawBitmap.isRecycled()) {
				mCurDrawBitmap.recycle();
				mCurDrawBitmap = null;
			}
		}
		mRect = null;
		mThread = null;
	}
	public void setAnimFrameCount(int framecount) {
		mAnimCount = framecount;
	}
	public void setLoadAnimImageStyle(int style) {
		mAnimLoadImageStyle = style;
	}
	public void setMainDogSurfaceViewAnimListener(MainDogSurfaceViewAnimInterface listener) {
		mAnimInterfaceListener = listener;
	}
	/**
	 * Builds a name with a two-digit index, e.g. style 1 and index 7 give
	 * "…:drawable/map_button_navidog_animation_boy_07", and index 12 gives "…_boy_12". If decoding
	 * yields null or throws, the previous bitmap stays current.
	 */
	private void readBitMap(int index) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4, at the cost of any alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		String pngName = null;
		if(mAnimLoadImageStyle == 1) {
			if(index < 10) {
				pngName = mContext.getPackageName() + ":drawable/map_button_navidog_animation_boy_0" + index;
			}else {
				pngName = mContext.getPackageName() + ":drawable/map_button_navidog_animation_boy_" + index;
			}
		}else {
			if(index < 10) {
				pngName = mContext.getPackageName() + ":drawable/map_button_navidog_animation_girl_0" + index;
			}else {
				pngName = mContext.getPackageName() + ":drawable/map_button_navidog_animation_girl_" + index;
			}
		}
		try {
			int id = getResources().getIdentifier(pngName, null, null);
			Bitmap bitMap = BitmapFactory.decodeStream(mContext.getResources().openRawResource(
					id), null, opt);
			if(bitMap != null) {
				mCurDrawBitmap = bitMap;
			}
		}catch(Exception e) {
			
		}
	}
	
	public class DrawThread extends Thread {
		private volatile boolean isDraw = false;
		public void setDraw(boolean isdraw) {
			isDraw = isdraw;
		}
		@Override
		public void run() {
			while(isDraw && mSurfaceCreateOk) {
				long starttime = System.currentTimeMillis();
				// Only mRect is locked, so only the animation strip is redrawn each frame.
				Canvas canvas = mHolder.lockCanvas(mRect);
				if(canvas != null && mCurDrawBitmap !=null) {
					if(mHomePageAnimIndex <= mAnimCount) {
						readBitMap(mHomePageAnimIndex);
						// Clearing first keeps the previous frame from showing through the
						// transparent pixels.
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
						if(mCurDrawBitmap != null) {
								canvas.drawBitmap(mCurDrawBitmap, 0, DeviceInfo.mDrawableHeight - 
										mCurDrawBitmap.getHeight(), null);
						}
						mHomePageAnimIndex++;
					}else {
						// Past the last frame the thread stops, notifies the Handler and still
						// posts the locked canvas before returning, as every lockCanvas must be
						// paired with an unlock.
						isDraw = false;
						mHandler.sendEmptyMessage(SMG_ANIM_END);
						if(canvas != null) {
							mHolder.unlockCanvasAndPost(canvas);
						}
						return;
					}
					long endtime = System.currentTimeMillis();
					long intervalTime = endtime - starttime;
					// Pacing example: if a frame took 12 ms, the thread sleeps 38 ms; if it took
					// 60 ms, it sleeps only 1 ms.
					if(intervalTime <= mPreAnimFrameIntervalMinTime) {
						long diffTime = mPreAnimFrameIntervalMinTime - intervalTime;
						try {
							sleep(diffTime);
						}catch(Exception e) {
							e.printStackTrace();
						}
					}else {
						try {
							sleep(1);
						}catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
				if(canvas != null) {
					mHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
		
	}
	/**
	 * Built on the thread that constructs the view, so AnimEnd runs there rather than on the
	 * drawing thread.
	 */
	Handler mHandler =  new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case SMG_ANIM_END:
				if(mAnimInterfaceListener != null) {
					mAnimInterfaceListener.AnimEnd();
				}
				break;
			}
		}
	};
	/**
	 * Receives AnimEnd once the last frame has been drawn.
	 */
	public interface MainDogSurfaceViewAnimInterface {
		public void AnimEnd();
	}
	

}

/*
 * Lets the user drag and pinch-zoom an image behind a fixed crop frame, then returns the framed
 * pixels as JPEG bytes. onCreate wires the views and reads the frame size. The first pre-draw pass
 * centres the frame in the DeviceInfo drawable area and then loads the image from the intent data,
 * so the frame position exists before the image's initial translation uses it. Touch events
 * rebuild mCurMatrix from a snapshot taken in mOldMatrix. The crop button cuts the frame rectangle
 * out of the view's drawing cache and finishes with RESULT_OK.
 */
package cn.com.mirarex.android.navidog.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.app.DeviceInfo;
import cn.com.mirarex.android.navidog.frame.FrameActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 图片截图界面
 */
public class CropImageActivity extends FrameActivity {
	/** 截图框宽度 */
	private int mFrameWidth;
	/** 截图框高度 */
	private int mFrameHeight;
	/** 截图框x坐标 */
	private int mFrameX;
	/** 截图框y坐标 */
	private int mFrameY;
	/** 图片区域控件 */
	private ImageView mCropImage;
	/** 取消按钮 */
	private Button mBtnCancel;
	/** 截图按钮 */
	private Button mBtnCrop;

	/** 当前矩阵 */
	private Matrix mCurMatrix = new Matrix();
	/** 上次操作矩阵 */
	private Matrix mOldMatrix = new Matrix();
	/** 拖拽起点 */
	private PointF mStart = new PointF();
	/** 缩放中心 */
	private PointF mCenter = new PointF();
	/** 图像左上角坐标 */
	private float[] mImageLeftTop = new float[2];
	/** 图像右下角坐标 */
	private float[] mImageRightBottom = new float[2];
	/** 新图像左上角坐标 */
	private float[] mNewLeftTop = new float[2];
	/** 新图像右下角坐标 */
	private float[] mNewRightBottom = new float[2];

	/** 缩放起始点间距 */
	private float mDistance = 1f;
	/** 图片宽度 */
	private int mImageWidth;
	/** 图片高度 */
	private int mImageHeight;

	/** 无操作模式 */
	private static final int MODE_NONE = 0;
	/** 拖动模式 */
	private static final int MODE_DRAG = 1;
	/** 缩放模式 */
	private static final int MODE_ZOOM = 2;
	/** 操作模式 */
	private int mMode = MODE_NONE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mCropImage = (ImageView) findViewById(R.id.cropimage_src);
		mBtnCancel = (Button) findViewById(R.id.cropimage_cancel);
		mBtnCrop = (Button) findViewById(R.id.cropimage_ok);

		mCropImage.setOnTouchListener(mOnTouchListener);
		mBtnCancel.setOnClickListener(mOnClickListener);
		mBtnCrop.setOnClickListener(mOnClickListener);
		// Loading waits for the first pre-draw, when layout is done, because initImage places the
		// image relative to the frame.
		mCropImage.getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		mFrameWidth = getResources().getDimensionPixelSize(R.dimen.cropimage_frame_width);
		mFrameHeight = getResources().getDimensionPixelSize(R.dimen.cropimage_frame_height);
	}

	/** 初始化图片 */
	private void initImage(Uri uri) {
		try {
			InputStream is = getContentResolver().openInputStream(uri);
			BufferedInputStream bis = new BufferedInputStream(is);
			BitmapFactory.Options opts = new BitmapFactory.Options();

			// The bounds-only decode consumes the stream, so it is reopened below for the real
			// decode.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(bis, null, opts);
			bis.close();
			is.close();
			is = getContentResolver().openInputStream(uri);
			bis = new BufferedInputStream(is);

			int outWidth = opts.outWidth;
			int outHeight = opts.outHeight;

			// Only images wider than the drawable width are subsampled, by integer division; for
			// example, 2000 / 720 gives 2, so the image decodes at about half size.
			if (DeviceInfo.mDrawableWidth < outWidth) {
				opts.inSampleSize = outWidth / DeviceInfo.mDrawableWidth;
			}

			opts.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeStream(bis, null, opts);
			mCropImage.setImageBitmap(bitmap);
			bis.close();
			is.close();

			mImageWidth = bitmap.getWidth();
			mImageHeight = bitmap.getHeight();

			mImageLeftTop[0] = 0;
			mImageLeftTop[1] = 0;
			mImageRightBottom[0] = mImageWidth;
			mImageRightBottom[1] = mImageHeight;

			float scale = 1;
			// Only images narrower than the frame are scaled up; for example, width 300 in a 600
			// frame gives scale 2. Wider images keep scale 1.
			if (mImageWidth < mFrameWidth) {
				scale = (float) mFrameWidth / mImageWidth;
			}

			mCurMatrix.set(mCropImage.getImageMatrix());
			mCurMatrix.postScale(scale, scale);
			// Centres the scaled image on the frame; for example, frame x 60, width 600 and scaled
			// image width 600 give a horizontal offset of 60.
			mCurMatrix.postTranslate(mFrameX + (mFrameWidth - mImageWidth * scale) / 2, mFrameY + (mFrameHeight - mImageHeight * scale) / 2);
			mCropImage.setImageMatrix(mCurMatrix);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 判断触摸点是否在图片范围内 */
	private boolean touchInImage(float x, float y) {
		// Comparing the mapped corners as left/top and right/bottom holds because the matrix only
		// ever gets positive scales and translations.
		mCurMatrix.mapPoints(mNewLeftTop, mImageLeftTop);
		mCurMatrix.mapPoints(mNewRightBottom, mImageRightBottom);

		if (x < mNewLeftTop[0] || x > mNewRightBottom[0]) {
			return false;
		}

		if (y < mNewLeftTop[1] || y > mNewRightBottom[1]) {
			return false;
		}

		return true;
	}

	/**
	 * 计算缩放起始点间距
	 */
	private float distance(MotionEvent event) {
		// Needs at least two pointers; it is called only on pointer-down and while zooming.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);

		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 计算缩放中心点
	 */
	private void center(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/** 对图片控件的显示内容进行截图 */
	private void cropImage() {
		mCropImage.setDrawingCacheEnabled(true);
		mCropImage.setWillNotCacheDrawing(false);
		// The cache holds what the view draws, with the current matrix applied, so the crop
		// matches what the user sees.
		mCropImage.buildDrawingCache();
		Bitmap bitmap = mCropImage.getDrawingCache();
		// The frame coordinates, taken from DeviceInfo, are used directly as positions inside the
		// view's bitmap.
		Bitmap cropBitmap = Bitmap.createBitmap(bitmap, mFrameX, mFrameY, mFrameWidth, mFrameHeight);
		mCropImage.destroyDrawingCache();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		cropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bitmapByte = baos.toByteArray();

		Intent intent = new Intent();
		// The caller reads the JPEG bytes from the "bitmap" extra.
		intent.putExtra("bitmap", bitmapByte);
		setResult(RESULT_OK, intent);
		finish();
	}

	/** 绘制前计算截图框位置并加载图片 */
	private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
		@Override
		public boolean onPreDraw() {
			// The listener removes itself so the frame and image are set up only once.
			mCropImage.getViewTreeObserver().removeOnPreDrawListener(mOnPreDrawListener);

			mFrameX = (DeviceInfo.mDrawableWidth - mFrameWidth) / 2;
			mFrameY = (DeviceInfo.mDrawableHeight - mFrameHeight) / 2;
			initImage(getIntent().getData());
			// Returning false skips this draw pass; the next pass draws with the new image matrix.
			return false;
		}
	};

	/** 对图片进行拖动和缩放操作 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Masking strips the pointer index so the second finger's down and up events match the
			// cases below.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (touchInImage(event.getX(), event.getY())) {
					mOldMatrix.set(mCurMatrix);
					mStart.set(event.getX(), event.getY());
					mMode = MODE_DRAG;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the gesture; the remaining finger does not drag again
				// until a new ACTION_DOWN.
				mMode = MODE_NONE;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				mDistance = distance(event);
				// The 10-pixel minimum keeps later scale ratios from dividing by a near-zero start
				// distance.
				if (mDistance > 10f) {
					mOldMatrix.set(mCurMatrix);
					center(mCenter, event);
					mMode = MODE_ZOOM;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mMode == MODE_DRAG) {
					mCurMatrix.set(mOldMatrix);
					mCurMatrix.postTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
				} else if (mMode == MODE_ZOOM) {
					float newDist = distance(event);
					if (newDist > 10f) {
						mCurMatrix.set(mOldMatrix);
						// The ratio is taken against the starting spread; for example, 100 to 150
						// pixels scales by 1.5 about the midpoint captured at pointer-down.
						float scale = newDist / mDistance;
						mCurMatrix.postScale(scale, scale, mCenter.x, mCenter.y);
					}
				}
				break;
			}
			// The matrix is reapplied after every event, including ones that did not change it.
			mCropImage.setImageMatrix(mCurMatrix);
			// Consuming the event keeps the later move and up events of the gesture coming to this
			// listener.
			return true;
		}
	};

	/** 取消和截图按钮监听器 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cropimage_cancel:
				finish();
				break;
			case R.id.cropimage_ok:
				cropImage();
				break;
			default:
				break;
			}
		}
	};
}

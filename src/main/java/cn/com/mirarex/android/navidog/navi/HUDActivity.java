/*
 * Shows a head-up navigation screen with the next road, a turn icon, the distance to the next
 * crossing, the remaining distance with its unit, the speed, a progress bar and a compass with a
 * destination marker. The screen is first filled from the launching intent's extras, and the
 * activity then registers itself to receive navigation engine events that update the same views. A
 * Handler serialises the timed work: hiding the title bar, updating the compass once layout sizes
 * exist, leaving after arrival, and enabling the back button shortly after resume. Shared flags
 * stop overlapping title and error-bar animations, and naviBack is the single exit path that
 * unregisters the callback.
 */
package cn.com.mirarex.android.navidog.navi;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.app.DeviceInfo;
import cn.com.mirarex.android.navidog.dialog.CustomDialog;
import cn.com.mirarex.android.navidog.frame.FrameNaviActivity;
import cn.com.mirarex.android.navidog.frame.NaviNotifyEventInterface;
import cn.com.mirarex.android.navidog.utils.Utils;
import cn.com.mirarex.android.navidog.view.HudMirrorView;
import cn.com.mirarex.mapnavictrl.NaviBasicData;
import cn.com.mirarex.mapnavictrl.NaviCueData;
import cn.com.mirarex.mapnavictrl.NaviDrawPoint;
import cn.com.mirarex.mapnavictrl.NaviMatchInfo;

/**
 * Receives engine events through NaviNotifyEventInterface; the message ids and NAVI_FINISH_TIMEOUT
 * used by its handler are inherited from FrameNaviActivity.
 */
public class HUDActivity extends FrameNaviActivity implements
		NaviNotifyEventInterface {

	/** 根据方向旋转指南针的变换矩阵 */
	private Matrix mHudCompassMatrix = new Matrix();

	/** 地图地磁方向 */
	private int mHudDirection;

	/** 距离终点的方向 */
	private int mDirectionToEnd = 0;

	/** 错误提示对话框 */
	private CustomDialog mErrorDialog;

	/**
	 * View references are re-fetched by initView on every re-inflation, so none of them may be
	 * cached elsewhere across a configuration change.
	 */
	private TextView mHudFrontRoad;
	private ImageView mHudFrontDirect;
	private TextView mHudFrontCrossingDistance;
	private TextView mHudCurrentSpeed;
	private TextView mHudSurplusDistance;
	private TextView mHudSurplusDistanceUnit;
	private ImageView mHudCompass;
	private RelativeLayout mHudGraphics;
	private ImageView mHudEnd;
	private ImageView mHudCircle;
	private ProgressBar mHudProgress;

	/** HUD界面上部标题栏View */
	private RelativeLayout mHudTitleLayout;

	/** 显示HUD标题动画 */
	private Animation mShowHudTitleAnim;

	/** 隐藏HUD标题动画 */
	private Animation mHideHudTitleAnim;

	/** 标识HUD标题是否在显示 */
	private boolean mIsHudTitleShowing = true;

	/** 标识显示HUD标题动画是否在播放 */
	private boolean mIsShowHudTitleAnimPlaying = false;

	/** 标识隐藏HUD标题动画是否在播放 */
	private boolean mIsHideHudTitleAnimPlaying = false;

	/** 错误信息View */
	private RelativeLayout mErrorInfoLayout;
	private TextView mErrorInfoText;

	/** 显示错误信息动画 */
	private Animation mShowErrorInfoAnim;

	/** 隐藏错误信息动画 */
	private Animation mHideErrorInfoAnim;

	/** 标识是否在显示错误信息 */
	private boolean mIsErrorInfoShowing = false;

	/** 标识显示错误信息动画是否在播放 */
	private boolean mIsShowErrorInfoAnimPlaying = false;

	/** 标识隐藏错误信息动画是否在播放 */
	private boolean mIsHideErrorInfoAnimPlaying = false;

	/** 当前出错信息 */
	private int mNaviErrorCode;

	/** 上一次出错信息 */
	private int mPrevNaviErrorCode;

	/** 镜像/正常显示切换 */
	private Button mHudSwitch;

	/** 返回地图 */
	private Button mHudBack;

	/** 标识是否到终点 */
	private boolean mIsNaviOver = false;

	/** 标识返回按钮是否可用 */
	private boolean bHudBack = false;

	/** HUD相关意图的Key值 */
	public static final String KEY_FRONT_ROAD = "front_road";
	/**
	 * Each extra is read once in initData; missing int extras default to 0, and missing string
	 * extras leave the view text null.
	 */
	public static final String KEY_CUE_TYPE = "cuetype";
	public static final String KEY_DISTANCE = "distance";
	public static final String KEY_SURPLUS_DISTANCE = "surplus_distance";
	public static final String KEY_SURPLUS_DISTANCE_UNIT = "surplus_distance_unit";
	public static final String KEY_MAX_PROGRESS = "max_progress";
	public static final String KEY_CUR_PROGRESS = "cur_progress";
	public static final String KEY_SPEED = "speed";
	public static final String KEY_MAP_DIRECTION = "map_direction";
    public static final String KEY_DIRECTION_TO_END = "direction_to_end";
	public static final String KEY_NAVI_OVER = "navi_over";
    public static final String KEY_NAVI_OVER_TIME = "navi_over_time";

    /** 上一次镜像反转值 */
    private boolean mMirrorDisplay = false;

    /** HudMirrorView */
    private HudMirrorView mHudMirrorView;
    
    /** 延时"消息"到达时间 */
    private static final int MSG_NAVI_ENTER_TIME = 500;
    
    /** 防止后台操作"消息" */
    private static final int MSG_NAVI_ENTER = 25;
    
    /** 标识HUD是否正在返回 */
    private boolean mIsHudBacking = false;

    /** 到达终点的时间 */
    private long mNaviOverTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Leaves before any view is inflated or any callback is registered, so nothing later in
		// onCreate runs in this case.
		if (!mApplication.bNormalExit) {
			finish();
			return;
		}
		// Views must be found before the listeners are attached and the intent data is applied,
		// and the callback is registered last so engine events only reach views that already
		// exist.
		setContentView(R.layout.navi_hud);
		initView();
		setListener();
		initData(getIntent());
		mApplication.setHudNotifyEventInterface(this);
		// The title bar starts visible, so this call only schedules it to hide 10 seconds later.
		setHudTimeout();
	}

	/**
	 * Several paths can reach here (the error dialog, the finish message, the back key and the
	 * back button), and mIsHudBacking makes only the first call unregister the callback and
	 * finish.
	 */
	private void naviBack() {
		if (!mIsHudBacking) {
			mIsHudBacking = true;
			mApplication.setHudNotifyEventInterface(null);
			mApplication.isHudNaviEnd = true;
			this.finish();			
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The callback is dropped on every back press, not only after arrival, so no engine
			// event arrives while the activity is closing.
			mApplication.setHudNotifyEventInterface(null);
			// 到达终点默认10秒后返回
			mHandler.removeMessages(MSG_NAVI_FINISH);
			if (mIsNaviOver) {
				naviBack();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		// Volume keys change the music volume and are consumed by returning true below.
		case KeyEvent.KEYCODE_VOLUME_UP:
			DeviceInfo.adjustRaiseMusicVolume();
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			DeviceInfo.adjustLowerMusicVolume();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	public boolean onTouchEvent(final MotionEvent event) {
		// 触摸屏幕时HUD标题的出现或隐藏
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A tap while the title is visible hides it at once by posting the timeout now; a tap
			// while it is hidden shows it and restarts the 10-second timer.
			if (mIsHudTitleShowing) {
				mHandler.removeMessages(MSG_TITLE_TIMEOUT);
				mHandler.sendEmptyMessage(MSG_TITLE_TIMEOUT);
			} else {
				setHudTimeout();
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The back button stays inert until this message arrives 500 ms after every resume and
		// sets bHudBack.
		mHandler.sendEmptyMessageDelayed(MSG_NAVI_ENTER, MSG_NAVI_ENTER_TIME);
		if (DeviceInfo.mBackLightType == 2) {
			Utils.acquireWakeLock(this);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Both orientations inflate the same layout; inflating again throws away the old views, so
		// the view references and listeners must be rebuilt below.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.navi_hud);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.navi_hud);
		}
		initView();
		setListener();
		// Mirror state lives in mMirrorDisplay because the newly inflated HudMirrorView starts
		// with its own default.
		mHudMirrorView.bMirrorDisplay = mMirrorDisplay;
		mHudMirrorView.invalidate();
		if (mHudMirrorView.bMirrorDisplay) {
			mHudSwitch.setText(this.getResources().getString(
					R.string.normal));
		} else {
			mHudSwitch.setText(this.getResources().getString(
					R.string.mirror));
		}
		// 布局完成后更新指南针
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_HUD_COMPASS, 170);

	}

	private void initView() {
		mHudFrontRoad = (TextView) this.findViewById(R.id.hud_frontroad);
		mHudFrontDirect = (ImageView) this.findViewById(R.id.hud_direct);
		mHudFrontCrossingDistance = (TextView) this
				.findViewById(R.id.hud_distance);
		mHudCurrentSpeed = (TextView) this.findViewById(R.id.hud_speed);
		mHudSurplusDistance = (TextView) this
				.findViewById(R.id.hud_surplus_distance);
		mHudSurplusDistanceUnit = (TextView) this
				.findViewById(R.id.hud_surplus_distance_unit);
		mHudCompass = (ImageView) this.findViewById(R.id.hud_compass);
		mHudGraphics = (RelativeLayout) this.findViewById(R.id.hud_graphics);
		mHudCircle = (ImageView) this.findViewById(R.id.hud_circle);
		mHudEnd = (ImageView) this.findViewById(R.id.hud_end);
		mHudProgress = (ProgressBar) this.findViewById(R.id.hud_progressbar);
		mHudTitleLayout = (RelativeLayout) findViewById(R.id.hud_title_layout);
		mHudBack = (Button) findViewById(R.id.hud_back);
		mHudSwitch = (Button) findViewById(R.id.hud_switch);
		mHudMirrorView = (HudMirrorView) this
				.findViewById(R.id.navi_hudmirror_view);
		mErrorInfoLayout = (RelativeLayout) findViewById(R.id.navi_error_info);
		// The text view is looked up inside the error layout rather than in the whole window.
		mErrorInfoText = (TextView) mErrorInfoLayout
				.findViewById(R.id.navi_error_info_text);
	}

	private void setListener() {
		mHudBack.setOnClickListener(mHudBackClickListener);
		mHudSwitch.setOnClickListener(mHudSwitchClickListener);
		// The compass needs its real width and height to rotate about its centre, so its update
		// waits for the first pre-draw, which comes after layout.
		mHudCompass.getViewTreeObserver().addOnPreDrawListener(
				mOnPreDrawListener);
	}

	private void initData(Intent intent) {
		String frontRoadText = intent.getStringExtra(KEY_FRONT_ROAD);
		// A null or empty road name keeps whatever the layout supplies.
		if (frontRoadText != null && !frontRoadText.equals("")) {
			mHudFrontRoad.setText(frontRoadText);
		}
		mHudDirection = intent.getIntExtra(KEY_MAP_DIRECTION, 0);
        mDirectionToEnd = intent.getIntExtra(KEY_DIRECTION_TO_END, 0);
		mHudCurrentSpeed.setText(intent.getStringExtra(KEY_SPEED));
		int id = GetHudCrossingIconTypeID(intent.getIntExtra(KEY_CUE_TYPE, 0));
		mHudFrontDirect.setImageResource(id);
		mHudFrontCrossingDistance.setText(intent.getStringExtra(KEY_DISTANCE));
		mHudSurplusDistance.setText(intent
				.getStringExtra(KEY_SURPLUS_DISTANCE));
		mHudSurplusDistanceUnit.setText(intent
				.getStringExtra(KEY_SURPLUS_DISTANCE_UNIT));
		int maxProgress = intent.getIntExtra(KEY_MAX_PROGRESS, 0);
		// A max of 0 or less is ignored, so the bar keeps its current maximum.
		if (maxProgress > 0) {
			mHudProgress.setMax(maxProgress);
		}
		mHudProgress.setProgress(intent.getIntExtra(KEY_CUR_PROGRESS, 0));
		mIsNaviOver = intent.getBooleanExtra(KEY_NAVI_OVER, false);
        mNaviOverTime = intent.getLongExtra(KEY_NAVI_OVER_TIME, 0);
		if (mIsNaviOver) {
            long timeNow = System.currentTimeMillis();
			// 到达终点默认10秒后返回
			mHandler.removeMessages(MSG_NAVI_FINISH);
            // The finish delay counts from the arrival time, not from this launch. For example, if
            // arrival was 4000 ms ago the back-out fires after NAVI_FINISH_TIMEOUT minus 4000 ms,
            // and if the timeout has already passed it fires at once.
            if (timeNow - mNaviOverTime >= NAVI_FINISH_TIMEOUT) {
                mHandler.sendEmptyMessage(MSG_NAVI_FINISH);
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_NAVI_FINISH,
                        NAVI_FINISH_TIMEOUT - (timeNow - mNaviOverTime));
            }
		}
	}

	private void setHudTimeout() {
		// A call made while either title animation is running is ignored entirely, including the
		// reschedule of the hide timer.
		if (mIsShowHudTitleAnimPlaying || mIsHideHudTitleAnimPlaying) {
			return;
		}
		mHandler.removeMessages(MSG_TITLE_TIMEOUT);
		// The showing flag is set before the slide-in starts, so a second call made before the
		// animation starts cannot start it twice.
		if (!mIsHudTitleShowing) {
			mIsHudTitleShowing = true;
			if (mShowHudTitleAnim == null) {
				// Slides from one title height above its place down to it. The height is read only
				// when the animation is first built, and that same object is then reused.
				mShowHudTitleAnim = new TranslateAnimation(
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
						Animation.ABSOLUTE, -mHudTitleLayout.getHeight(),
						Animation.ABSOLUTE, 0);
				mShowHudTitleAnim.setDuration(300);
				mShowHudTitleAnim.setFillAfter(true);
				mShowHudTitleAnim
						.setAnimationListener(new Animation.AnimationListener() {

							public void onAnimationStart(Animation animation) {
								mIsShowHudTitleAnimPlaying = true;
							}

							public void onAnimationRepeat(Animation animation) {
							}

							public void onAnimationEnd(Animation animation) {
								mIsShowHudTitleAnimPlaying = false;
							}
						});
			}
			// The buttons are re-enabled as the title returns; hudTimeout disables them while it
			// is hidden.
			mHudBack.setEnabled(true);
			mHudSwitch.setEnabled(true);
			mHudTitleLayout.startAnimation(mShowHudTitleAnim);
		}
		// 10秒后自动隐藏HUD标题
		mHandler.sendEmptyMessageDelayed(MSG_TITLE_TIMEOUT, 10000L);
	}

	/**
	 * Hides the title by sliding it up by its own height, unless a title animation is running or
	 * the title is already hidden.
	 */
	private void hudTimeout() {
		if (mIsShowHudTitleAnimPlaying || mIsHideHudTitleAnimPlaying) {
			return;
		}
		if (mHideHudTitleAnim == null) {
			mHideHudTitleAnim = new TranslateAnimation(Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, -mHudTitleLayout.getHeight());
			mHideHudTitleAnim.setDuration(300);
			mHideHudTitleAnim.setFillAfter(true);
			mHideHudTitleAnim
					.setAnimationListener(new Animation.AnimationListener() {

						public void onAnimationStart(Animation animation) {
							mIsHideHudTitleAnimPlaying = true;
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationEnd(Animation animation) {
							// The title counts as hidden only once the slide-out ends, so a tap
							// during the slide is ignored by setHudTimeout's guard.
							mIsHudTitleShowing = false;
							mIsHideHudTitleAnimPlaying = false;
						}
					});
		}
		if (mIsHudTitleShowing) {
			mHudBack.setEnabled(false);
			mHudSwitch.setEnabled(false);
			mHudTitleLayout.startAnimation(mHideHudTitleAnim);
		}
	}

	private void showErrorInfo(String info) {
		// The text is replaced even when the bar is already shown, so the newest message is the
		// one on screen.
		mErrorInfoText.setText(info);
		if (mIsShowErrorInfoAnimPlaying || mIsHideErrorInfoAnimPlaying
				|| mIsErrorInfoShowing) {
			return;
		}
		mIsErrorInfoShowing = true;
		if (mShowErrorInfoAnim == null) {
			// Measuring with unspecified specs gives a height even before the bar has been laid
			// out, which the slide offset needs.
			mErrorInfoLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));
			mShowErrorInfoAnim = new TranslateAnimation(Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
					-mErrorInfoLayout.getMeasuredHeight(), Animation.ABSOLUTE,
					0);
			mShowErrorInfoAnim.setDuration(300);
			mShowErrorInfoAnim
					.setAnimationListener(new Animation.AnimationListener() {

						public void onAnimationStart(Animation animation) {
							mIsShowErrorInfoAnimPlaying = true;
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationEnd(Animation animation) {
							mIsShowErrorInfoAnimPlaying = false;
						}
					});
		}
		mErrorInfoLayout.startAnimation(mShowErrorInfoAnim);
		mErrorInfoLayout.setVisibility(View.VISIBLE);
	}

	private void hideErrorInfo() {
		// Does nothing unless the bar is showing and no error-bar animation is running.
		if (mIsShowErrorInfoAnimPlaying || mIsHideErrorInfoAnimPlaying
				|| !mIsErrorInfoShowing) {
			return;
		}
		if (mHideErrorInfoAnim == null) {
			mErrorInfoLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));
			mHideErrorInfoAnim = new TranslateAnimation(Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, -mErrorInfoLayout.getMeasuredHeight());
			mHideErrorInfoAnim.setDuration(300);
			mHideErrorInfoAnim
					.setAnimationListener(new Animation.AnimationListener() {

						public void onAnimationStart(Animation animation) {
							mIsHideErrorInfoAnimPlaying = true;
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationEnd(Animation animation) {
							mIsErrorInfoShowing = false;
							mIsHideErrorInfoAnimPlaying = false;
						}
					});
		}
		mErrorInfoLayout.startAnimation(mHideErrorInfoAnim);
		mErrorInfoLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示错误对话框
	 * 
	 * @param errorText
	 *            错误简述
	 * @param errorContent
	 *            错误内容字符串数组
	 */
	private void showErrorDialog(String errorText, String[] errorContent) {
		// mPrevNaviErrorCode still holds the code from the previous error event here, because the
		// callback updates it only after this method returns.
		if (mErrorDialog != null) {
			if (mErrorDialog.isShowing()) {
				if (mPrevNaviErrorCode == mNaviErrorCode) {
					// 相同的出错信号合并，只显示一次错误对话框
					return;
				} else {
					// 不同的出错信号，重新显示
					mErrorDialog.dismiss();
				}
			}
			mErrorDialog = null;
		}
		// Either confirming or cancelling the dialog leaves the HUD through naviBack.
		mErrorDialog = new CustomDialog.Builder(this, mApplication,
				errorContent.length).setTitle(errorText)
				.setMessage(errorContent)
				.setRightButton("确定", new View.OnClickListener() {

					public void onClick(View v) {
						mErrorDialog.dismiss();
						naviBack();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						naviBack();
					}
				}).create();
		mErrorDialog.show();
	}

	/**
	 * 设置指南针和终点坐标
	 */
	private void updateHudCompass() {
		// The compass turns opposite to the heading so that it keeps pointing north. For example,
		// a heading of 90 rotates the image by -90 degrees about its centre.
		mHudCompassMatrix.reset();
		mHudCompassMatrix.setRotate(-mHudDirection,
				mHudCompass.getWidth() / 2, mHudCompass.getHeight() / 2);
		mHudCompass.setImageMatrix(mHudCompassMatrix);
		if (mHudEnd.getVisibility() != View.VISIBLE) {
			mHudEnd.setVisibility(View.VISIBLE);
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHudEnd
				.getLayoutParams();
		// 设置终点坐标
		int graphicsCenterX = mHudGraphics.getLeft() + mHudGraphics.getWidth()
				/ 2;
		int graphicsCenterY = mHudGraphics.getTop() + mHudGraphics.getHeight()
				/ 2;
		// 设置终点坐标时半径根据屏幕变换
        int radius = mHudCircle.getWidth() / 2 - 2;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            radius = mHudCircle.getHeight() / 2 - 2;
		}
		// The marker angle is the bearing to the destination relative to the heading, with 0 at
		// the top and angles growing clockwise. For example, with a radius of 100, a bearing of 90
		// and a heading of 0, endX is 100 and endY is 0, so the marker sits to the right of the
		// centre.
		int endX = (int) (radius * Math.sin((mDirectionToEnd - mHudDirection)
				* Math.PI / 180));
		int endY = (int) (radius * Math.cos((mDirectionToEnd - mHudDirection)
				* Math.PI / 180));
		// Screen y grows downward, so endY is subtracted, and half the marker's size is removed so
		// its centre lands on the computed point.
		params.setMargins(graphicsCenterX + endX - mHudEnd.getWidth() / 2,
				graphicsCenterY - endY - mHudEnd.getHeight() / 2, 0, 0);
		mHudEnd.setLayoutParams(params);
	}

	/**
	 * 事件回调函数 导航引擎运行过程中的相关事件均通过此回调函数传递给导航应用程序。
	 * 
	 * @param notify
	 *            消息
	 * @param pNaviMatchInfo
	 *            匹配值
	 * @param dwError
	 *            错误码, 在出错通知时有效
	 */
	public void NaviEventNotifyCallBack(int notify,
			NaviMatchInfo pNaviMatchInfo, int dwError) {

		// Events 1 and 5 clear the error bar, 2 reports an error, 4 and 5 refresh the data and 7
		// marks arrival; every other value only triggers the redraw at the end.
		switch (notify) {
		case 1:
			hideErrorInfo();
			break;
		case 2:
			// 出错通知
			mNaviErrorCode = dwError;
			/* 网络异常 */
			if (dwError == 600 || dwError == 700 || dwError == 701) {
				showErrorInfo("网络信号丢失,努力搜索中..." + "(" + dwError + ")");
			}
			/* 服务器出错 */
			else if (dwError == 1100 || dwError == 1102 || dwError == 1202
					|| dwError == 1203) {
				showErrorDialog("服务器错误",
						new String[] { "服务器出错了，稍后再试试吧！", "(" + dwError + ")" });
			}
			/* 其他暂未分类错误 */
			else if (dwError == 1200 || dwError == 1201 || dwError == 1204
					|| dwError == 1300 || dwError == 1400 || dwError == 1500
					|| dwError == 1501 || dwError == 1502 || dwError == 1600) {
				showErrorInfo("出错了,正在为您重试..." + "(" + dwError + ")");
			}
			/* 其余错误弹出对话框，1700 不提示 */
			else if (dwError != 1700) {
				showErrorDialog("出错了",
						new String[] { "出错了，稍后再试试吧！", "(" + dwError + ")" });
			}

			// Saved only after the dialog decision, so the next error event can tell whether the
			// code has changed.
			mPrevNaviErrorCode = mNaviErrorCode;

			break;
		case 4:
			NaviBasicDataProcess(pNaviMatchInfo.stBasicData);
			NaviDrawPointDataProcess(pNaviMatchInfo.stNaviDrawPoint);
			break;
		case 5:
			hideErrorInfo();
			if (pNaviMatchInfo != null) {
				NaviCueDataProcess(pNaviMatchInfo.stCueData);
				NaviBasicDataProcess(pNaviMatchInfo.stBasicData);
				NaviDrawPointDataProcess(pNaviMatchInfo.stNaviDrawPoint);
			}
			// The compass is updated even when no match data came with the event.
			updateHudCompass();
			break;
		case 7:
			// 到达终点
			mIsNaviOver = true;
			// After arrival no further engine events reach this screen, and the finish message
			// brings the user back.
			mApplication.setHudNotifyEventInterface(null);
			// 到达终点默认10秒后返回
			mHandler.removeMessages(MSG_NAVI_FINISH);
			mHandler.sendEmptyMessageDelayed(MSG_NAVI_FINISH, NAVI_FINISH_TIMEOUT);
			break;
		default:
			break;
		}
		// The mirror view redraws after every event so the mirrored copy reflects the new values.
		mHudMirrorView.postInvalidate();

	}

	/**
	 * 模拟动画事件通知
	 * 
	 * @param pNaviDrawPoint
	 *            坐标
	 */
	private void NaviDrawPointDataProcess(NaviDrawPoint pNaviDrawPoint) {
		if (pNaviDrawPoint != null) {
			// The heading is truncated toward zero, so 359.7 becomes 359.
			mHudDirection = (int) pNaviDrawPoint.dDirection;
			mHudCurrentSpeed.setText(GetNaviSpeed(pNaviDrawPoint.dSpeed));
		}
	}

	/**
	 * 导航基本信息回调
	 * 
	 * @param pBasicData
	 *            导航的基本信息
	 */
	private void NaviBasicDataProcess(NaviBasicData pBasicData) {
		if (pBasicData != null) {
			mDirectionToEnd = (int) pBasicData.dDirectionToEnd;

			int sumDistance = pBasicData.dwSumDistance;
			String distance = GetDistance(pBasicData.dwSurplusDistance);
			// GetDistance returns the number followed by its unit. A kilometre result has its last
			// two characters cut off, and any other result is treated as metres with its last
			// character cut off.
			if (distance.toLowerCase().endsWith(
					this.getResources().getString(
							R.string.kilometer))) {
				mHudSurplusDistance.setText(distance.substring(0,
						distance.length() - 2));
				mHudSurplusDistanceUnit.setText(this
						.getResources().getString(R.string.kilometer));
			} else {
				mHudSurplusDistance.setText(distance.substring(0,
						distance.length() - 1));
				mHudSurplusDistanceUnit.setText(this
						.getResources().getString(R.string.meter));
			}

			// The maximum is the distance already travelled plus the distance remaining, and the
			// progress is the distance travelled. For example, 3000 travelled and 1000 remaining
			// gives 3000 out of 4000.
			mHudProgress.setMax(pBasicData.dwSurplusDistance + sumDistance);
			mHudProgress.setProgress(sumDistance);

			String nextRouteName = pBasicData.pNextRouteName;
			if (nextRouteName != null) {
				mHudFrontRoad.setText(nextRouteName);
			} else {
				mHudFrontRoad.setText("未知道路");
			}
		}
	}

	/**
	 * 导航提示信息回调
	 * 
	 * @param pCueData
	 *            Cue播报相关信息
	 */
	private void NaviCueDataProcess(NaviCueData pCueData) {
		if (pCueData == null || pCueData.pOtherCuePoint == null) {
			return;
		}
		int cueIconID = pCueData.pOtherCuePoint.iCueType;
		// Only cue types 1 to 51 change the icon, and any other value keeps the previous one; the
		// crossing distance is updated in every case.
		if (cueIconID > 0 && cueIconID <= 51) {
			int id = GetHudCrossingIconTypeID(cueIconID);
			mHudFrontDirect.setImageResource(id);
		}

		String crossDistance = GetDistance(pCueData.pOtherCuePoint.dwCueValueDistance);
		mHudFrontCrossingDistance.setText(crossDistance);
	}

	/**
	 * This handler is created while the activity is built, so its messages run on that thread,
	 * which is where the views are touched.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TITLE_TIMEOUT: // 隐藏HUD标题
				hudTimeout();
				break;
			case MSG_UPDATE_HUD_COMPASS: // 更新指南针
				updateHudCompass();
				break;
			case MSG_NAVI_FINISH: // 返回导航
				naviBack();
				break;
			case MSG_NAVI_ENTER: // 防止后台操作
				// From now on the on-screen back button responds.
				bHudBack = true;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

		@Override
		public boolean onPreDraw() {
			// Removing itself makes this run only once per attached listener; returning false
			// skips the current draw pass, and the compass is updated through the handler instead.
			mHudCompass.getViewTreeObserver().removeOnPreDrawListener(
					mOnPreDrawListener);
			mHandler.sendEmptyMessage(MSG_UPDATE_HUD_COMPASS);
			return false;
		}
	};

	private View.OnClickListener mHudSwitchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The toggled value is also stored in mMirrorDisplay so it survives re-inflation in
			// onConfigurationChanged.
			mHudMirrorView.bMirrorDisplay = !mHudMirrorView.bMirrorDisplay;
			mMirrorDisplay = mHudMirrorView.bMirrorDisplay;
			mHudMirrorView.invalidate();
			if (mHudMirrorView.bMirrorDisplay) {
				mHudSwitch.setText(HUDActivity.this.getResources()
						.getString(R.string.normal));
			} else {
				mHudSwitch.setText(HUDActivity.this.getResources()
						.getString(R.string.mirror));
			}
		}
	};

	private View.OnClickListener mHudBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps that arrive before the delayed enter message has been handled after resume are
			// ignored.
			if (!bHudBack) {
				return;
			}
			mApplication.setHudNotifyEventInterface(null);
			mHandler.removeMessages(MSG_NAVI_FINISH);
			// After arrival naviBack also marks the navigation as ended on the application; in
			// every case the pending finish message is cancelled and the activity finishes.
			if (mIsNaviOver) {
				naviBack();
			}
			finish();
		}
	};

}

/*
 * Shows a waiting dialog with a spinning icon and a message that fades out and back in, stepping
 * through an array of texts on each cycle. The Builder's constructor inflates the layout, attaches
 * the rotation and starts the fade loop. Two AlphaAnimations chain through their listeners: when
 * the fade-out ends, the text advances and the fade-in starts; when the fade-in ends, the fade-out
 * starts again, without end. The message index is static, so all Builders of this class share it.
 * create() wires the close area to dismiss the dialog and notify the cancel listener.
 */
package cn.com.mirarex.android.navidog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

/**
 * 文件名称 :GPSLocateDialog.java
 * 文件描述 :定位状态等待窗
 */
public class GPSLocateDialog extends Dialog {
	public GPSLocateDialog(Context context) {
		super(context);
	}
	
	public GPSLocateDialog(Context context, int theme) {
		super(context, theme);
	}
	
	protected GPSLocateDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static class Builder {
		private Context mContext;
		private LinearLayout mContentView;
		private boolean mCancelable;
		private TextView mMessage;
		private LinearLayout mClose;
		private OnCancelListener mOnCancelListener;
		private ImageView mLoading;
		private AlphaAnimation mAlphaOut;
		private AlphaAnimation mAlphaIn;
		private Animation mLoadingAnim;
		/**
		 * Static, so one index is shared by every Builder instance; another Builder's setMessage
		 * or fade cycle moves it too.
		 */
		private static int mIndex;
		private String[] mMsg;
		
		public Builder(Context context) {
			mContext = context;
			mCancelable = true;
			
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View layout = inflater.inflate(R.layout.gpslocate, null);
			mContentView = (LinearLayout)layout.findViewById(R.id.gpslocatelayout);
			mMessage = (TextView) layout.findViewById(R.id.gpslocate_msg);
			mLoading = (ImageView) layout.findViewById(R.id.gpslocate_icon);
			mClose = (LinearLayout) layout.findViewById(R.id.gpslocate_close);
			
			mLoadingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
			LinearInterpolator lir = new LinearInterpolator();
			mLoadingAnim.setInterpolator(lir);
			mLoading.setAnimation(mLoadingAnim);
			
			mAlphaOut = new AlphaAnimation(1.0f, 0.0f);
			mAlphaOut.setDuration(500);
			// Each message stays fully visible about 1500 ms, fades out over 500 ms, and the next
			// fades in over 500 ms, so a cycle takes about 2.5 s.
			mAlphaOut.setStartOffset(1500);
			
			mAlphaIn = new AlphaAnimation(0.0f, 1.0f);
			mAlphaIn.setDuration(500);
			
			mAlphaIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					mMessage.startAnimation(mAlphaOut);
				}
			});
			mAlphaOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if (mMsg != null) {
						// Pre-increment then modulo wraps the index: with three messages it goes
						// 1, 2, 0, 1, and so on.
						mIndex = (++mIndex) % mMsg.length;
						mMessage.setText(mMsg[mIndex]);
					}
					mMessage.startAnimation(mAlphaIn);
				}
			});
			// The loop begins before any setMessage call; with no array set, the same text keeps
			// fading out and in.
			mMessage.startAnimation(mAlphaOut);
		}
		
		/**
		 * Only hides; passing true leaves the layout's default visibility.
		 */
		public Builder setCancelLayout(boolean isShow) {
			if (!isShow) {
				mClose.setVisibility(View.GONE);
			}
			return this;
		}
		
		public Builder setMessage(String[] msg) {
			mMsg = msg;
			if (mMsg != null) {
				mIndex = 0;
				// Shows the first text at once and restarts the shared index so the next fade
				// shows element 1.
				mMessage.setText(mMsg[0]);
			}
			return this;
		}
		
		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}
		
		public Builder setOnCancelListener(OnCancelListener listener) {
			mOnCancelListener = listener;
			return this;
		}
		
		public GPSLocateDialog create() {
			final GPSLocateDialog dialog = new GPSLocateDialog(mContext, R.style.CustomDialog);
			dialog.setContentView(mContentView);
			dialog.setCancelable(mCancelable);
			dialog.setOnCancelListener(mOnCancelListener);
			
			// The close area works only when cancelable. Its click calls the cancel listener
			// itself, because dismiss() alone does not fire OnCancelListener.
			if (mCancelable) {
				mClose.setEnabled(true);
				mClose.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						if (mOnCancelListener != null) {
							mOnCancelListener.onCancel(dialog);
						}
					}
				});
			} else {
				mClose.setEnabled(false);
			}
			
			return dialog;
		}
	}
}

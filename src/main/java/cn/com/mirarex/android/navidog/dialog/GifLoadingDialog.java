/*
 * Shows a loading dialog with an animated GifView, a message and a close button. The message can
 * optionally cycle through an array of texts with a fade loop, started by setMessageAnimation. The
 * Builder keeps the GifView in a static field. Because of that, the dialog's stopGifView and
 * releaseGifView act on the GifView of the most recently constructed Builder, not one tied to this
 * dialog instance. create() wires the close button to dismiss and notify the cancel listener.
 */
package cn.com.mirarex.android.navidog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.view.GifView;

/**
 * 文件名称 :GifLoadingDialog.java
 * 文件描述 :展示加载gif的Dialog
 */
public class GifLoadingDialog extends Dialog {
	public GifLoadingDialog(Context context) {
		super(context);
	}
	
	public GifLoadingDialog(Context context, int theme) {
		super(context, theme);
	}
	
	protected GifLoadingDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	/**
	 * Stops the drawing thread of the GifView held by the latest Builder; does nothing if no
	 * Builder has been built.
	 */
	public void stopGifView() {
		GifView gifView = Builder.getStopAnim();
		if (gifView != null) {
			gifView.stopDrawThread();
		}
	}
	
	public void releaseGifView() {
		GifView v = Builder.getStopAnim();
		if (v != null) {
			v.release();
		}
	}
	
	public static class Builder {
		private Context mContext;
		private View mGifLoadingDialogView;
		private LinearLayout mContentView;
		private boolean mCancelable;
		private TextView mGifViewMessage;
		private Button mGifViewClose;
		private DialogInterface.OnCancelListener mOnCancelListener;
		/**
		 * Static and overwritten by each Builder constructor; the outer class reaches it through
		 * getStopAnim().
		 */
		private static GifView mGifViewLoading;
		private AlphaAnimation mAlphaOut;
		private AlphaAnimation mAlphaIn;
		private String[] mMsg;
		/**
		 * Static, so the message index is shared by every Builder of this class.
		 */
		private static int mIndex;
		
		public Builder(Context context) {
			mContext = context;
			mCancelable = true;
			
			mGifLoadingDialogView = LayoutInflater.from(mContext).inflate(R.layout.gifloading, null);
			mContentView = (LinearLayout)mGifLoadingDialogView.findViewById(R.id.gifview_layout);
			mGifViewMessage = (TextView)mGifLoadingDialogView.findViewById(R.id.gifview_msg);
			mGifViewLoading = (GifView)mGifLoadingDialogView.findViewById(R.id.gifview_loading);
			mGifViewClose = (Button)mGifLoadingDialogView.findViewById(R.id.gifview_close);
		}
		
		public Builder setCancelLayout(boolean isShow) {
			if (!isShow) {
				mGifViewClose.setVisibility(View.GONE);
			}
			return this;
		}
		
		/**
		 * A null message leaves the current text unchanged.
		 */
		public Builder setMessage(String msg) {
			if (msg != null) {
				mGifViewMessage.setText(msg);
			}
			return this;
		}
		
		/**
		 * Optional: without it the message stays still. mMsg is read only when each fade-out ends,
		 * so setMessage(String[]) can be called before or after this.
		 */
		public Builder setMessageAnimation() {
			mAlphaOut = new AlphaAnimation(1.0f, 0.0f);
			mAlphaOut.setDuration(500);
			// Text stays about 1500 ms, fades out over 500 ms and the next fades in over 500 ms.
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
					mGifViewMessage.startAnimation(mAlphaOut);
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
						// Pre-increment then modulo wraps the index: with two messages it
						// alternates 1, 0, 1.
						mIndex = (++mIndex) % mMsg.length;
						mGifViewMessage.setText(mMsg[mIndex]);
					}
					mGifViewMessage.startAnimation(mAlphaIn);
				}
			});
			mGifViewMessage.startAnimation(mAlphaOut);
			
			return this;
		}
		
		public Builder setMessage(String[] msg) {
			mMsg = msg;
			if (mMsg != null) {
				mIndex = 0;
				// Shows the first text at once and resets the shared index so the next fade shows
				// element 1.
				mGifViewMessage.setText(mMsg[0]);
			}
			return this;
		}
		
		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}
		
		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			mOnCancelListener = listener;
			return this;
		}
		
		public GifLoadingDialog create() {
			final GifLoadingDialog dialog = new GifLoadingDialog(mContext, R.style.CustomDialog);
			dialog.setContentView(mContentView);
			dialog.setCancelable(mCancelable);
			dialog.setOnCancelListener(mOnCancelListener);
			// The close button works only when cancelable. Its click calls the cancel listener
			// itself, because dismiss() does not fire OnCancelListener.
			if (mCancelable) {
				mGifViewClose.setEnabled(true);
				mGifViewClose.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						if (mOnCancelListener != null) {
							mOnCancelListener.onCancel(dialog);
						}
					}
				});
			} else {
				mGifViewClose.setEnabled(false);
			}
			return dialog;
		}
		
		/**
		 * Private static accessor that the outer class's stop and release methods use.
		 */
		private static GifView getStopAnim() {
			return mGifViewLoading;
		}
	}
}

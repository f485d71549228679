/*
 * Shows a simple loading dialog with a spinning icon, one message and an optional close area. The
 * Builder inflates the layout and attaches the rotation in its constructor. Its setters write
 * directly into the cached views. create() wraps the content view in a dialog with the
 * CustomDialog style and wires the close area when the dialog is cancelable.
 */
package cn.com.mirarex.android.navidog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

/**
 * 文件名称 :LoadingDialog.java
 */
public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context) {
		super(context);
	}
	
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
	
	protected LoadingDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public static class Builder {
		private Context mContext;
		private View mLoadingDialogView;
		private LinearLayout mContentView;
		private boolean mCancelable;
		private TextView mMessage;
		private LinearLayout mClose;
		private OnCancelListener mOnCancelListener;
		private ImageView mLoading;
		private Animation anim;

		public Builder(Context context) {
			mContext = context;
			mCancelable = true;

			mLoadingDialogView = LayoutInflater.from(mContext).inflate(
					R.layout.loading, null);
			mContentView = (LinearLayout) mLoadingDialogView
					.findViewById(R.id.loadingdialoglayout);
			mMessage = (TextView) mLoadingDialogView.findViewById(R.id.loading_msg);
			mLoading = (ImageView) mLoadingDialogView.findViewById(R.id.loading_icon);
			mClose = (LinearLayout) mLoadingDialogView.findViewById(R.id.loading_close);

			anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_loading);
            LinearInterpolator lir = new LinearInterpolator();
            // A linear interpolator keeps the rotation at constant speed, with no easing at the
            // start or end of each turn.
            anim.setInterpolator(lir);
            mLoading.setAnimation(anim);
		}

		/**
		 * Only hides; passing true leaves the layout's default.
		 */
		public Builder setCancelLayout(boolean isShow) {
			if (!isShow) {
				mClose.setVisibility(View.GONE);
			}
			return this;
		}

		public Builder setMessage(String msg) {
			mMessage.setText(msg);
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

		public LoadingDialog create() {
			final LoadingDialog dialog = new LoadingDialog(mContext, R.style.CustomDialog);
			dialog.setContentView(mContentView);
			dialog.setCancelable(mCancelable);
			dialog.setOnCancelListener(mOnCancelListener);
			// The close area's click calls the cancel listener itself, since dismiss() does not
			// trigger OnCancelListener.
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
				// It is disabled here but stays visible unless setCancelLayout(false) was called.
				mClose.setEnabled(false);
			}
			return dialog;
		}
	}
}

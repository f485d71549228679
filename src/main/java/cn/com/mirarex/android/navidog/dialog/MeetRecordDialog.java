/*
 * Builds a themed loading dialog that shows a message beside a spinning icon. The Builder's
 * constructor inflates the layout, looks up the views and attaches a rotation animation with
 * constant speed to the icon. Its setters change the message text and the cancel settings.
 * create() places the inner layout into a new dialog using the CustomDialog style.
 */
package cn.com.mirarex.android.navidog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

public class MeetRecordDialog extends Dialog {

    public MeetRecordDialog(Context context) {
        super(context);
    }

    public MeetRecordDialog(Context context, int theme) {
        super(context, theme);
    }

    protected MeetRecordDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context mContext;
        private View mLoadingDialogView;
        private TextView mMessage;
        private ImageView mLoading;
        private Animation anim;
        private boolean mCancelable;
        private OnCancelListener mOnCancelListener;
        private LinearLayout mContentView;

        public Builder(Context context) {
            mContext = context;
            mCancelable = true;

            // The inflated root is used only to find views; the dialog's content is the inner
            // LinearLayout held in mContentView.
            mLoadingDialogView = LayoutInflater.from(mContext).inflate(
                    R.layout.meetrecordloading, null);

            mContentView = (LinearLayout) mLoadingDialogView
                    .findViewById(R.id.meet_loadingdialoglayout);
            mMessage = (TextView) mLoadingDialogView.findViewById(R.id.meet_loading_msg);
            mLoading = (ImageView) mLoadingDialogView.findViewById(R.id.meet_loading_icon);

            anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_loading);

            // A linear interpolator keeps the rotation at one steady speed, with no easing at the
            // start or end of each turn.
            LinearInterpolator lin = new LinearInterpolator();
            anim.setInterpolator(lin);
            // setAnimation only attaches the animation to the icon; it plays once the icon is
            // drawn inside the shown dialog.
            mLoading.setAnimation(anim);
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

        /**
         * Applies the cancel settings stored by the setters. A listener that was never set stays
         * null, so canceling then notifies no one.
         */
        public MeetRecordDialog create() {
            MeetRecordDialog dialog = new MeetRecordDialog(mContext, R.style.CustomDialog);
            dialog.setContentView(mContentView);
            dialog.setCancelable(mCancelable);
            dialog.setOnCancelListener(mOnCancelListener);

            return dialog;
        }
    }
}

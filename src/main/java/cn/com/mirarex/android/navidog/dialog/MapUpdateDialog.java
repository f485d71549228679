/*
 * Builds a themed dialog from one inflated layout, with an optional title, three message lines, up
 * to two buttons and an optional progress bar. The Builder inflates the layout and looks up all
 * its views once, in its constructor. Each setter writes straight into those views, so changes
 * apply at once and a later call overwrites an earlier one. create() then restyles a lone visible
 * button, shows the progress bar if it was requested, and puts the view tree into a new dialog
 * using the CustomDialog style.
 */
package cn.com.mirarex.android.navidog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.app.DeviceInfo;
import cn.com.mirarex.android.navidog.app.TirosApplication;
import cn.com.mirarex.android.navidog.utils.LuaUtil;

public class MapUpdateDialog extends Dialog {

	public MapUpdateDialog(Context context) {
		super(context);
	}
	
	public MapUpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	protected MapUpdateDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static class Builder {
		private Context mContext;
		private View mContentView;
		private boolean mCancelable;
		private OnCancelListener mOnCancelListener;
		private TextView mTitle;
		private TextView mMessage1;
		private TextView mMessage2;
		private TextView mMessage3;
		private RelativeLayout mTitleLayout;
		private LinearLayout mButtonLayout;
		private Button mButtonLeft;
		private Button mButtonRight;
		private ProgressBar mProgressBar;
		private boolean mIsShowProgressBar;
		private TirosApplication mApplication;

		/**
		 * Cancelable defaults to true and the progress bar flag to false. The application is kept
		 * only so that showButtonStyle can read the user value from its Lua state when create()
		 * runs.
		 */
		public Builder(Context context, TirosApplication application) {
			mContext = context;
			mApplication = application;
			mCancelable = true;
			mIsShowProgressBar = false;
			
			mContentView = LayoutInflater.from(mContext).inflate(R.layout.mapupdatedialog, null);
			
			mMessage1 = (TextView)mContentView.findViewById(R.id.mapupdatedialog_message1);
			mMessage2 = (TextView)mContentView.findViewById(R.id.mapupdatedialog_message2);
			mMessage3 = (TextView)mContentView.findViewById(R.id.mapupdatedialog_message3);
			mTitleLayout = (RelativeLayout)mContentView.findViewById(R.id.mapupdatedialog_title_layout);
			mTitle = (TextView)mContentView.findViewById(R.id.mapupdatedialog_title);
			mProgressBar = (ProgressBar)mContentView.findViewById(R.id.mapupdatedialog_progressbar);
			mButtonLayout = (LinearLayout)mContentView.findViewById(R.id.mapupdatedialog_btn_layout);
			mButtonLeft = (Button)mContentView.findViewById(R.id.mapupdatedialog_btn_left);
			mButtonRight = (Button)mContentView.findViewById(R.id.mapupdatedialog_btn_right);
			
		}
		
		/**
		 * All three lines are always written, so a caller that needs fewer lines passes null or ""
		 * for the rest; a TextView shows null as empty text.
		 */
		public Builder setMessage(String msg1, String msg2, String msg3){
			mMessage1.setText(msg1);
			mMessage2.setText(msg2);
			mMessage3.setText(msg3);
			
			return this;
		}
		
		/**
		 * A null title hides the whole title row instead of leaving an empty bar.
		 */
		public Builder setTitle(String title){
			if (title != null){
				mTitle.setText(title);
				mTitleLayout.setVisibility(View.VISIBLE);
			}else{
				mTitleLayout.setVisibility(View.GONE);
			}
			return this;
		}
		
		/**
		 * The listener is attached even when the text is null and the button is hidden. The button
		 * row visibility is then worked out from both buttons as they stand now: the row is hidden
		 * only when neither button is VISIBLE. For example, setRightButton("OK", l) followed by
		 * setLeftButton(null, l) keeps the row visible for the right button.
		 */
		public Builder setLeftButton(String btnTxt, View.OnClickListener listener){
			mButtonLeft.setOnClickListener(listener);
			
			if (btnTxt != null){
				mButtonLeft.setText(btnTxt);
				mButtonLeft.setVisibility(View.VISIBLE);
			}else{
				mButtonLeft.setVisibility(View.GONE);
			}
			
			if (mButtonLeft.getVisibility() == View.VISIBLE 
					|| mButtonRight.getVisibility() == View.VISIBLE){
				mButtonLayout.setVisibility(View.VISIBLE);
			}else{
				mButtonLayout.setVisibility(View.GONE);
			}
			
			return this;
		}
		
		/**
		 * Mirror of setLeftButton; the row check reads the left button's current visibility, which
		 * comes from the layout if setLeftButton was never called.
		 */
		public Builder setRightButton(String btnTxt, View.OnClickListener listener){
			mButtonRight.setOnClickListener(listener);
			
			if (btnTxt != null){
				mButtonRight.setText(btnTxt);
				mButtonRight.setVisibility(View.VISIBLE);
			}else{
				mButtonRight.setVisibility(View.GONE);
			}
			
			if (mButtonLeft.getVisibility() == View.VISIBLE 
					|| mButtonRight.getVisibility() == View.VISIBLE){
				mButtonLayout.setVisibility(View.VISIBLE);
			}else{
				mButtonLayout.setVisibility(View.GONE);
			}
			
			return this;
		}
		
		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}
		
		/**
		 * Read only in create(); passing false does not hide a bar that the layout itself shows.
		 */
		public Builder setIsShowProgressBar(boolean isShow) {
			mIsShowProgressBar = isShow;
			return this;
		}
		
		public Builder setOnCancelListener(OnCancelListener listener) {
			mOnCancelListener = listener;
			return this;
		}

		// Gives a single visible button the full-width background for the user's style and screen density
		private void showButtonStyle(){

			// User value 1 picks the same drawable at any density. Value 2 picks by density: 1.0
			// or 2.0 and above uses the _20 drawable, and exactly 1.5 uses _15. Any other density,
			// such as 0.75, and any other user value keep the layout background. Only the case
			// where exactly one button is VISIBLE and the other is GONE is restyled; an INVISIBLE
			// button matches neither branch.
			if (LuaUtil.getUserGender(mApplication.mLuaState) == 1 ){
				if( (mButtonLeft.getVisibility() == View.VISIBLE) & (mButtonRight.getVisibility() == View.GONE)){
					mButtonLeft.setBackgroundResource(R.drawable.common_btn_dialog_oneselect_boy);
				}else if
				( (mButtonLeft.getVisibility() == View.GONE) & (mButtonRight.getVisibility() == View.VISIBLE)){
					mButtonRight.setBackgroundResource(R.drawable.common_btn_dialog_oneselect_boy);
				}
			}else if (LuaUtil.getUserGender(mApplication.mLuaState) == 2 &(DeviceInfo.mDensity == 1.0 || DeviceInfo.mDensity >= 2.0)){
				
				if((mButtonLeft.getVisibility() == View.VISIBLE) & (mButtonRight.getVisibility() == View.GONE)){
					mButtonLeft.setBackgroundResource(R.drawable.common_btn_dialog_oneselect_girl_20);
				}else if( (mButtonLeft.getVisibility() == View.GONE) & (mButtonRight.getVisibility() == View.VISIBLE)){
					mButtonRight.setBackgroundResource(R.drawable.common_btn_dialog_oneselect_girl_20);
				}
			}else if (LuaUtil.getUserGender(mApplication.mLuaState) == 2 & DeviceInfo.mDensity == 1.5){
				
				if((mButtonLeft.getVisibility() == View.VISIBLE) & (mButtonRight.getVisibility() == View.GONE)){
					mButtonLeft.setBackgroundResource(R.drawable.common_btn_dialog_oneselect_girl_15);
				}else if( (mButtonLeft.getVisibility() == View.GONE) & (mButtonRight.getVisibility() == View.VISIBLE)){
					mButtonRight.setBackgroundResource(R.drawable.common_btn_dialog_oneselect_girl_15);
				}
			}
		}
		
		/**
		 * showButtonStyle reads the buttons' current visibility, so every button setter must run
		 * before create(). The progress bar is only ever switched on here, never off.
		 */
		public MapUpdateDialog create() {
			MapUpdateDialog dialog = new MapUpdateDialog(mContext, R.style.CustomDialog);
			showButtonStyle();
			if (mIsShowProgressBar){
				mProgressBar.setVisibility(View.VISIBLE);
			}
			dialog.setContentView(mContentView);
			dialog.setCancelable(mCancelable);
			dialog.setOnCancelListener(mOnCancelListener);
			
			return dialog;
		}
	}
}

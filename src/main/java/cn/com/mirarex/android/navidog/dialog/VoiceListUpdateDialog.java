/*
 * Builds a themed message dialog with one to three text lines, an optional title, up to two
 * buttons and an optional checkbox. It also has a static helper that splits a long message into
 * lines that fit a set pixel width. The Builder's constructor inflates one layout and binds its
 * views, and the line count chooses which message views are bound and shown. The setters write
 * into those views at once. create() restyles a lone visible button according to the application's
 * style type and then puts the view into a new dialog using the CustomDialog style. splitMessage
 * returns an array in the form that setMessage(String[]) takes.
 */
package cn.com.mirarex.android.navidog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.app.DeviceInfo;
import cn.com.mirarex.android.navidog.app.TirosApplication;
import cn.com.mirarex.api.Const;

import java.util.Vector;

public class VoiceListUpdateDialog extends Dialog {

	public VoiceListUpdateDialog(Context context) {
		super(context);
	}
	
	public VoiceListUpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	protected VoiceListUpdateDialog(Context context, boolean cancelable,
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
		private CheckBox mCheckBox;
  
		private TirosApplication mApplication;

		public Builder(Context context, TirosApplication application) {
			// Defaults to a single message line.
			this(context, application, 1);
		}
		
		/**
		 * lineNum 2 or 3 binds and shows the extra lines; any other value, such as 0, 4 or a
		 * negative number, behaves like 1. Message fields for lines that are not bound stay null,
		 * and setMessage(String[]) checks for this.
		 */
		public Builder(Context context, TirosApplication application, int lineNum) {
			mContext = context;
			mApplication = application;
			mCancelable = true;
			
			mContentView = LayoutInflater.from(mContext).inflate(R.layout.voicelistupdatedialog, null);
			
			switch (lineNum) {
			case 1:{
				mMessage1 = (TextView)mContentView.findViewById(R.id.voicelistupdate_message1);
				break;
			}
			case 2:{
				mMessage1 = (TextView)mContentView.findViewById(R.id.voicelistupdate_message1);
				mMessage2 = (TextView)mContentView.findViewById(R.id.voicelistupdate_message2);
				
				mMessage2.setVisibility(View.VISIBLE);
				break;
			}
			case 3:{
				mMessage1 = (TextView)mContentView.findViewById(R.id.voicelistupdate_message1);
				mMessage2 = (TextView)mContentView.findViewById(R.id.voicelistupdate_message2);
				mMessage3 = (TextView)mContentView.findViewById(R.id.voicelistupdate_message3);
				
				mMessage2.setVisibility(View.VISIBLE);
				mMessage3.setVisibility(View.VISIBLE);
				break;
			}
			default:{
				mMessage1 = (TextView)mContentView.findViewById(R.id.voicelistupdate_message1);
				break;
			}
			}
			
			mTitleLayout = (RelativeLayout)mContentView.findViewById(R.id.voicelistupdate_title_layout);
			mTitle = (TextView)mContentView.findViewById(R.id.voicelistupdate_title);
			
			mButtonLayout = (LinearLayout)mContentView.findViewById(R.id.voicelistupdate_btn_layout);
			mButtonLeft = (Button)mContentView.findViewById(R.id.voicelistupdate_btn_left);
			mButtonRight = (Button)mContentView.findViewById(R.id.voicelistupdate_btn_right);
			
			mCheckBox = (CheckBox)mContentView.findViewById(R.id.voicelistupdate_checkbox);
		}
		
		/**
		 * Writes only the first line, even when more lines were bound.
		 */
		public Builder setMessage(String message){
			mMessage1.setText(message);
			
			return this;
		}
		
		public Builder setMessage(String[] message){
			if (message == null)
				return this;
			
			switch (message.length) {
			case 0:{
				break;
			}
			case 1:{
				mMessage1.setText(message[0]);
				break;
			}
			case 2:{
				mMessage1.setText(message[0]);
				if (mMessage2 != null){
					mMessage2.setText(message[1]);
				}
				break;
			}
			case 3:{
				mMessage1.setText(message[0]);
				if (mMessage2 != null){
					mMessage2.setText(message[1]);
				}
				if (mMessage3 != null){
					mMessage3.setText(message[2]);
				}
				break;
			}
			default:{
				mMessage1.setText(message[0]);
				if (mMessage2 != null){
					mMessage2.setText(message[1]);
				}
				if (mMessage3 != null){
					mMessage3.setText(message[2]);
				}
				break;
			}
			}

			return this;
		}
		
		
		/**
		 * A null title hides the whole title row.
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
		 * The listener is attached even when the button is hidden. The row is shown while at least
		 * one button is VISIBLE and hidden once both are not.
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
		 * Mirror of setLeftButton; the row check uses the left button's current visibility.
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
		
		public Builder setOnCancelListener(OnCancelListener listener) {
			mOnCancelListener = listener;
			return this;
		}
		
		/**
		 * Can only reveal the checkbox; passing false keeps whatever visibility the layout gives
		 * it.
		 */
		public Builder setIsShowCheckBox(boolean showCheckBox) {
			if (showCheckBox){
				mCheckBox.setVisibility(View.VISIBLE);
			}
			return this;
		}
		
		/**
		 * The text is set whenever the checkbox view was found in the layout.
		 */
		public Builder setCheckBoxText(String info) {
			if(mCheckBox != null){
				mCheckBox.setText(info);
			}else{
				mCheckBox.setVisibility(View.GONE);
			}
			
			return this;
		}

		// Gives a single visible button the full-width background for the app style and screen density
		private void showButtonStyle(){
			// Style 1 uses one drawable at any density. Style 2 uses the _20 drawable with white
			// text at density 1.0 or 2.0 and above, and the _15 drawable at every other density,
			// such as 1.5 or 0.75. Other styles are left unchanged. Only the case where exactly
			// one button is VISIBLE and the other is GONE is restyled.
			int style = mApplication.mStyleType;
			
			if (style == 1){
				if((mButtonLeft.getVisibility() == View.VISIBLE) & (mButtonRight.getVisibility() == View.GONE)){
					mButtonLeft.setBackgroundResource(R.drawable.common_btn_dialog_oneselect_boy);
				}else if( (mButtonLeft.getVisibility() == View.GONE) & (mButtonRight.getVisibility() == View.VISIBLE)){
					mButtonRight.setBackgroundResource(R.drawable.common_btn_dialog_oneselect_boy);
				}
			}else if (style == 2){
				if (DeviceInfo.mDensity ==	1.0 || DeviceInfo.mDensity >= 2.0){
					if((mButtonLeft.getVisibility() == View.VISIBLE) & (mButtonRight.getVisibility() == View.GONE)){
						mButtonLeft.setBackgroundResource(R.drawable.common_btn_dialog_oneselect_girl_20);
						mButtonLeft.setTextColor(Color.WHITE);
					}else if( (mButtonLeft.getVisibility() == View.GONE) & (mButtonRight.getVisibility() == View.VISIBLE)){
						mButtonRight.setBackgroundResource(R.drawable.common_btn_dialog_oneselect_girl_20);
						mButtonRight.setTextColor(Color.WHITE);
					}
				}else{
					if((mButtonLeft.getVisibility() == View.VISIBLE) & (mButtonRight.getVisibility() == View.GONE)){
						mButtonLeft.setBackgroundResource(R.drawable.common_btn_dialog_oneselect_girl_15);
						mButtonLeft.setTextColor(Color.WHITE);
					}else if( (mButtonLeft.getVisibility() == View.GONE) & (mButtonRight.getVisibility() == View.VISIBLE)){
						mButtonRight.setBackgroundResource(R.drawable.common_btn_dialog_oneselect_girl_15);
						mButtonRight.setTextColor(Color.WHITE);
					}
				}
				
			}
		}
		
		/**
		 * showButtonStyle depends on the button visibility left by the setters, so every setter
		 * must run before create().
		 */
		public VoiceListUpdateDialog create() {
			VoiceListUpdateDialog dialog = new VoiceListUpdateDialog(mContext, R.style.CustomDialog);
			showButtonStyle();
			dialog.setContentView(mContentView);
			dialog.setCancelable(mCancelable);
			dialog.setOnCancelListener(mOnCancelListener);
			
			return dialog;
		}
	
	}
	
	// Breaks the message into lines that fit the dialog's text width
	public static String[] splitMessage(TirosApplication application, String message){
		// Returns null for null or blank input; trim() is used only for that test, and the message
		// keeps its spaces. The text size comes from a dimension resource, and the line width
		// comes from the boy resource for style 1 or the girl resource for any other style.
		String[] msg = null;
		if (message == null || message.trim().length() <= 0)
			return null;
		
		Paint p = new Paint();
		
		Resources rs = Const.getAppContext().getResources();
		
		p.setTextSize(rs.getDimensionPixelSize(R.dimen.customdialog_message_textsize));
		
		int length = 0;
		
		if(application.mStyleType == 1){
			length = rs.getDimensionPixelSize(R.dimen.customdialog_message_textwidth_boy);
		}else{
			length = rs.getDimensionPixelSize(R.dimen.customdialog_message_textwidth_girl);
		}
		
		int txtWidth = (int)p.measureText(message);
		// m counts how many whole line widths the text takes up. For example, with a 300 px width,
		// text measuring 250 px gives 0 and stays a single line, while 700 px gives 2.
		int m = txtWidth / length;
		
		if (m <= 0){
			msg = new String[1];
			msg[0] = message;
		}else{
			if (txtWidth % length > 0)
				m += 1;
			
			Vector<String> str = new Vector<String>();
			
			int oldLength = 0;
			// Measures the current line from its start through character i. When that is wider
			// than the limit, the line is closed just before i and i begins the next line. The
			// last character then adds the rest. For example, with a 100 px limit and 30 px per
			// character, 7 characters give lines of 3, 3 and 1: i=3 measures 120 px and closes
			// chars 0 to 2, i=6 closes chars 3 to 5, and the final step adds char 6.
			for (int i=0; i<message.length(); i++){
				int txtLength = (int)p.measureText(message, oldLength, i+1);
				if(txtLength > length){
					str.add(message.substring(oldLength, i));
					oldLength = i;
				}
				if(i == (message.length() - 1)){
					str.add(message.substring(oldLength));
				}
			}
			
			// Copies the collected lines into an array, in order, for the caller.
			msg = new String[str.size()];
				
			for (int i=0; i<str.size(); i++){
				msg[i] = str.elementAt(i);
			}
			
			str.clear();
			str = null;
		}
		
		return msg;
	}
	
	public boolean getIsChecked() {
		return false;
	}
	
}

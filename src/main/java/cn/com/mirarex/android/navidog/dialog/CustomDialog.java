/*
 * Builds a themed dialog whose content layout is picked by how many message rows it needs (one to
 * three), and splits long text into width-sized pieces. The Builder inflates the layout once in
 * its constructor and caches its views. The setters write straight into those views, so each call
 * shows at once and a later call overwrites an earlier one. create() applies style-dependent
 * button backgrounds and the progress-bar flag, then wraps the same content view in a new
 * CustomDialog. splitMessage returns an array whose pieces can be passed to setMessage(String[])
 * on a Builder built with the matching row count.
 */
package cn.com.mirarex.android.navidog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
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
import cn.com.mirarex.api.Const;

import java.util.Vector;

/**
 * 文件名称 :CustomDialog.java
 */
public class CustomDialog extends Dialog {
	public CustomDialog(Context context) {
		super(context);
	}
	
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
	
	protected CustomDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public static class Builder {
		private RelativeLayout mTitleLayout;
		private TextView mTitle;
		private View mContentView;
		private LinearLayout mButtonLayout;
		private boolean mIsShowProgressBar;
		private Context mContext;
		private ProgressBar mProgressBar;
		private TextView mMessage1;
		private TextView mMessage2;
		private TextView mMessage3;
		private Button mButtonLeft;
		private Button mButtonRight;
		private boolean mCancelable;
		private TirosApplication mApplication;
		private OnCancelListener mOnCancelListener;
		
		/**
		 * Uses the one-row layout.
		 */
		public Builder(Context context, TirosApplication application) {
			this(context, application, 1);
		}
		public Builder(Context context, TirosApplication application, int lineNum) {
			mContext = context;
			this.mApplication = application;
			mCancelable = true;
			mIsShowProgressBar = false;
			
			LayoutInflater inflater = LayoutInflater.from(mContext);
			
			// lineNum 1, 2 or 3 selects that many message rows; any other value, e.g. 0 or 4,
			// falls back to the one-row layout, so mMessage2 and mMessage3 stay null unless 2 or 3
			// is given.
			switch (lineNum) {
				case 1:
					mContentView = inflater.inflate(R.layout.customdialog1, null);
					mMessage1 = (TextView) mContentView.findViewById(R.id.customdialog_message1);
					break;
				case 2:
					mContentView = inflater.inflate(R.layout.customdialog2, null);
					mMessage1 = (TextView) mContentView.findViewById(R.id.customdialog_message1);
					mMessage2 = (TextView) mContentView.findViewById(R.id.customdialog_message2);
					break;
				case 3:
					mContentView = inflater.inflate(R.layout.customdialog3, null);
					mMessage1 = (TextView) mContentView.findViewById(R.id.customdialog_message1);
					mMessage2 = (TextView) mContentView.findViewById(R.id.customdialog_message2);
					mMessage3 = (TextView) mContentView.findViewById(R.id.customdialog_message3);
					break;
				default :
					mContentView = inflater.inflate(R.layout.customdialog1, null);
					mMessage1 = (TextView) mContentView.findViewById(R.id.customdialog_message1);
					break;
			}
			
			// These views are looked up the same way whatever layout was chosen, and the setters
			// below use them without null checks, so each layout variant has to provide every one
			// of these IDs.
			mTitleLayout = (RelativeLayout) mContentView.findViewById(R.id.customdialog_title_layout);
			mTitle = (TextView) mContentView.findViewById(R.id.customdialog_title);
			mProgressBar = (ProgressBar) mContentView.findViewById(R.id.customdialog_progressbar);
			mButtonLayout = (LinearLayout)mContentView.findViewById(R.id.customdialog_btn_layout);
			mButtonLeft = (Button)mContentView.findViewById(R.id.customdialog_btn_left);
			mButtonRight = (Button) mContentView.findViewById(R.id.customdialog_btn_right); 
		}
		
		public Builder setMessage(String message) {
			mMessage1.setText(message);
			return this;
		}
		
		/**
		 * Fills rows in array order. A null or empty array leaves the text unchanged, rows absent
		 * from the chosen layout are skipped by the null checks, and elements past the third are
		 * dropped. For example, four pieces on a two-row layout show only pieces 0 and 1.
		 */
		public Builder setMessage(String[] message) {
			if (message != null) {
				switch (message.length) {
				case 0:
					break;
				case 1:
					mMessage1.setText(message[0]);
					break;
				case 2:
					mMessage1.setText(message[0]);
					if (mMessage2 != null) {
						mMessage2.setText(message[1]);
					}
					break;
				case 3:
					mMessage1.setText(message[0]);
					if (mMessage2 != null) {
						mMessage2.setText(message[1]);
					}
					if (mMessage3 != null) {
						mMessage3.setText(message[2]);
					}
					break;
				// Longer arrays are treated like length 3: only the first three elements are used.
				default :
					mMessage1.setText(message[0]);
					if (mMessage2 != null) {
						mMessage2.setText(message[1]);
					}
					if (mMessage3 != null) {
						mMessage3.setText(message[2]);
					}
					break;
				}
			}
			return this;
		}
		
		/**
		 * A null title hides the whole title bar, not only its text.
		 */
		public Builder setTitle(String title) {
			if (title != null) {
				mTitle.setText(title);
				mTitleLayout.setVisibility(View.VISIBLE);
			} else {
				mTitleLayout.setVisibility(View.GONE);
			}
			return this;
		}
		
		/**
		 * The listener is attached even when btnTxt is null and the button is hidden. The button
		 * bar is then recomputed from both buttons, so the order of setLeftButton and
		 * setRightButton calls does not matter, and hiding both hides the bar.
		 */
		public Builder setLeftButton(String btnTxt, android.view.View.OnClickListener listener) {
			mButtonLeft.setOnClickListener(listener);
			if (btnTxt != null) {
				mButtonLeft.setText(btnTxt);
				mButtonLeft.setVisibility(View.VISIBLE);
			} else {
				mButtonLeft.setVisibility(View.GONE);
			}
			
			if (mButtonLeft.getVisibility() == View.VISIBLE ||
					mButtonRight.getVisibility() == View.VISIBLE) {
				mButtonLayout.setVisibility(View.VISIBLE);
			} else {
				mButtonLayout.setVisibility(View.GONE);
			}
			
			return this;
		}
		
		public Builder setRightButton(String btnTxt, android.view.View.OnClickListener listener) {
			mButtonRight.setOnClickListener(listener);
			if (btnTxt != null) {
				mButtonRight.setText(btnTxt);
				mButtonRight.setVisibility(View.VISIBLE);
			} else {
				mButtonRight.setVisibility(View.GONE);
			}
			
			if (mButtonLeft.getVisibility() == View.VISIBLE ||
					mButtonRight.getVisibility() == View.VISIBLE) {
				mButtonLayout.setVisibility(View.VISIBLE);
			} else {
				mButtonLayout.setVisibility(View.GONE);
			}
			
			return this;
		}
		
		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}
		
		/**
		 * Only stored here; create() reads it.
		 */
		public Builder setIsShowProgressBar(boolean isShow) {
			mIsShowProgressBar = isShow;
			return this;
		}
		
		public Builder setOnCancelListener(OnCancelListener listener) {
			this.mOnCancelListener = listener;
			return this;
		}
		
		/**
		 * 根据用户的风格设置按钮的样式
		 */
		private void showButtonStyle() {
			// Only a button that is visible while the other is gone gets the single-button
			// background; with both or neither visible, the layout's defaults stay. Style 1 swaps
			// only the background. Style 2 also makes the text white. Any other style value leaves
			// the buttons as they are.
			if (this.mApplication.mStyleType == 1) {
				if (mButtonLeft.getVisibility() == View.VISIBLE &
						mButtonRight.getVisibility() == View.GONE) {
					mButtonLeft.setBackgroundResource(R.drawable.common_btn_dialog_oneselect_boy);
				} else if (mButtonLeft.getVisibility() == View.GONE &
						mButtonRight.getVisibility() == View.VISIBLE) {
					mButtonRight.setBackgroundResource(R.drawable.common_btn_dialog_oneselect_boy);
				}
			} else if (this.mApplication.mStyleType == 2) {
				// Screen density 1.0 or anything from 2.0 upward uses the _20 drawable; densities
				// between, such as 1.5, use the _15 drawable.
				if (DeviceInfo.mDensity == 1.0 || DeviceInfo.mDensity >= 2.0) {
					if (mButtonLeft.getVisibility() == View.VISIBLE &
							mButtonRight.getVisibility() == View.GONE) {
						mButtonLeft.setBackgroundResource(R.drawable.common_btn_dialog_oneselect_girl_20);
						mButtonLeft.setTextColor(Color.WHITE);
					} else if (mButtonLeft.getVisibility() == View.GONE &
							mButtonRight.getVisibility() == View.VISIBLE) {
						mButtonRight.setBackgroundResource(R.drawable.common_btn_dialog_oneselect_girl_20);
						mButtonRight.setTextColor(Color.WHITE);
					}
				} else {
					if (mButtonLeft.getVisibility() == View.VISIBLE &
							mButtonRight.getVisibility() == View.GONE) {
						mButtonLeft.setBackgroundResource(R.drawable.common_btn_dialog_oneselect_girl_15);
						mButtonLeft.setTextColor(Color.WHITE);
					} else if (mButtonLeft.getVisibility() == View.GONE &
							mButtonRight.getVisibility() == View.VISIBLE) {
						mButtonRight.setBackgroundResource(R.drawable.common_btn_dialog_oneselect_girl_15);
						mButtonRight.setTextColor(Color.WHITE);
					}
				}
			}
		}
		
		/**
		 * Styling and the progress bar are applied from the button state at this moment. The
		 * dialog holds the Builder's own content view, so setters called after create() still
		 * change what the dialog shows.
		 */
		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(mContext, R.style.CustomDialog);
			showButtonStyle();
			// The progress bar is only ever made visible here; when the flag is false, its
			// visibility comes from the layout.
			if (mIsShowProgressBar) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
			dialog.setContentView(mContentView);
			dialog.setCancelable(mCancelable);
			dialog.setOnCancelListener(mOnCancelListener);
			
			return dialog;
		}
	}

	/*------------------------辅助类------------------------*/
	/**
	 * 将过长的内容进行拆分显示
	 */
	public static String[] splitMessage(TirosApplication application, String msg) {
		String[] text = null;
		if (msg != null && msg.trim().length() > 0) {
			Paint paint = new Paint();
			Resources res = Const.getAppContext().getResources();
			paint.setTextSize(res.getDimensionPixelSize(R.dimen.customdialog_message_textsize));
			
			int msgWidth = 0;
			if (application.mStyleType == 1) {
				msgWidth = res.getDimensionPixelSize(R.dimen.customdialog_message_textwidth_boy);
			} else {
				msgWidth = res.getDimensionPixelSize(R.dimen.customdialog_message_textwidth_girl);
			}
			
			int textWidth = (int) paint.measureText(msg);
			// Integer division gives the number of whole row widths; 0 means the text fits one row
			// and is returned as a one-element array.
			int count = textWidth / msgWidth;
			// 需要分行
			if (count > 0) {
				if ((textWidth % msgWidth) > 0) count += 1;
				Vector<String> vector = new Vector<String>();
				int start = 0;
				int len = 0;
				
				// Greedy split: the span from start to i+1 grows one character at a time. Once it
				// is wider than msgWidth, the span before character i is emitted and character i
				// starts the next row. The final character flushes the rest. Example: width 100,
				// every character 30 px. At i=3 the span is 120, so characters 0 to 2 (90 px)
				// become one row and a new row starts at 3.
				for (int i = 0; i < msg.length(); i++) {
					len = (int) paint.measureText(msg, start, i+1);
					if (len > msgWidth) {
						vector.add(msg.substring(start, i));
						start = i;
					}
					if (i == msg.length() - 1) {
						vector.add(msg.substring(start));
					}
				}
				
				// Copies the rows into a plain array in the order they were cut.
				text = new String[vector.size()];
				for (int i = 0; i < vector.size(); i++) {
					text[i] = vector.elementAt(i);
				}
				
				vector.clear();
			// 不需分行直接显示
			} else {
				text = new String[] {msg};
			}
		}
		return text;
	}
}

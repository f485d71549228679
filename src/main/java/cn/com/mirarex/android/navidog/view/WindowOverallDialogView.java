/*
 * Builds an in-layout dialog by inflating one of two layouts into this LinearLayout. Type 0 has
 * one confirm button and swallows touches on its content. Type 1 has confirm and cancel buttons.
 * Each button hides the inflated content and then calls the matching method on the
 * OverallViewButtonListener passed to the constructor.
 */
package cn.com.mirarex.android.navidog.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

/**
 * 页面布局中的对话弹出框布局总类 
 */
public class WindowOverallDialogView extends LinearLayout {

	private OverallViewButtonListener mOverallViewButtonListener = null;
	private LinearLayout convertView = null;
	/**
	 * 对话框按钮
	 */
	private Button mDetermineBtn, mCancelBtn;
	
	public WindowOverallDialogView(Context context,int dialogtype ,String titleInfo,
			String msgInfo ,String yesBtn ,String noBtn, final OverallViewButtonListener _overallviewbuttonlistener) {
		super(context);
		// Inflation uses the application context, not the context passed to the view's super
		// constructor.
		LayoutInflater mInflater = LayoutInflater.from(context.getApplicationContext());
		
		this.mOverallViewButtonListener = _overallviewbuttonlistener;
		if(dialogtype ==0){
			
			convertView = (LinearLayout)mInflater.inflate(R.layout.dialog_self_yes, null);
			/**
			 * 屏蔽当前弹出框的这层按钮响应
			 */
			convertView.setOnTouchListener(new OnTouchListener() {	
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			
			TextView title  = (TextView)convertView.findViewById(R.id.dialog_self_title);
			TextView message = (TextView)convertView.findViewById(R.id.dialog_self_msg);
			title.setText(titleInfo);
			message.setText(msgInfo);
			mDetermineBtn = (Button) convertView.findViewById(R.id.dialog_self_yes_btn);
			mDetermineBtn.setOnClickListener(mDetermineBtnListener);
			mDetermineBtn.setText(yesBtn);;
			
		}else if(dialogtype ==1){
			
			convertView = (LinearLayout) mInflater.inflate(R.layout.dialog_self_yes_no, null);
			TextView title  = (TextView)convertView.findViewById(R.id.dialog_self_yes_no_title);
			title.setText(titleInfo);
			
			TextView message = (TextView)convertView.findViewById(R.id.dialog_self_yes_no_msg);
			message.setText(msgInfo);
			// The type 1 layout uses different button ids from the type 0 layout.
			mDetermineBtn = (Button)convertView.findViewById(R.id.dialog_self_yes);
			mDetermineBtn.setOnClickListener(mDetermineBtnListener);
			mDetermineBtn.setText(yesBtn);;
			
			mCancelBtn  = (Button) convertView.findViewById(R.id.dialog_self_no);
			mCancelBtn.setOnClickListener(mCancelBtnListener);
			mCancelBtn.setText(noBtn);;			
		}
		addView(convertView);
	}
	
	/**
	 * 确定按钮
	 */
    View.OnClickListener mDetermineBtnListener = new View.OnClickListener() {
        public void onClick(View v) {    	
        	// Only the inflated content is hidden; this view stays attached to its parent. The
        	// listener is called without a null check, so one must be supplied.
        	convertView.setVisibility(View.GONE);
        	mOverallViewButtonListener.mDetermineBtnOnListener();        	
        }
    };
    
    /**
	 * 取消按钮
	 */
    View.OnClickListener mCancelBtnListener = new View.OnClickListener() {
        public void onClick(View v) {        	
        	// The cancel button exists only in type 1 dialogs, so mCancelBtnOnListener can fire
        	// only there.
        	convertView.setVisibility(View.GONE);
        	mOverallViewButtonListener.mCancelBtnOnListener();
        }
    };
	
	/**
	 * 弹出窗口按钮点击的回调接口
	 */
	public interface OverallViewButtonListener {	
		/**
		 * Called after the confirm button hides the dialog content.
		 */
		public abstract void mDetermineBtnOnListener();
		public abstract void mCancelBtnOnListener();
	}

}

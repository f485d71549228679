/*
 * Lets the user type a mobile number and hands it back to the calling activity as a result. The
 * layout is built only when the application reports a normal exit; otherwise the activity finishes
 * at once. The add button checks the text with isPhoneNumber. On success it puts the number in the
 * result Intent under KEY_PHONE_NUMBER with RESULT_OK and finishes. Empty or invalid input only
 * shows a toast and keeps the screen open, and the back button finishes without setting any
 * result.
 */
package cn.com.mirarex.android.navidog.meet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.frame.FrameActivity;
import cn.com.mirarex.android.navidog.utils.LuaUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MeetAddContactActivity extends FrameActivity {
	
	/**
	 * Extra key under which callers read the accepted number from the result Intent.
	 */
	public final static String KEY_PHONE_NUMBER = "phone_number";
	
	private Button mBtnBack;
    private Button mBtnRight;
    private Button mBtnAdd;
    private TextView mTitle;
    private EditText mInputNumber;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!mApplication.bNormalExit)
		{
			finish();
		}
		else
		{
			setContentView(R.layout.add_contact_layout);
			initView();
			setListener();
		}
	}
    

    @Override
	public void onResume(){
		super.onResume();
		LuaUtil.voiceplay_ViewChange(mApplication.mLuaState, 6);
	}
    
    
    private void initView(){
    	mBtnBack= (Button) findViewById(R.id.head_btn_back);
        mBtnRight = (Button) findViewById(R.id.head_btn_right);
        
        mBtnAdd = (Button)findViewById(R.id.add_contact_add);
        
    	mTitle = (TextView) findViewById(R.id.head_title);
    	mInputNumber = (EditText)findViewById(R.id.add_contact_input);
    	
        // The shared header's right button has no role on this screen, so it is removed from the
        // layout.
        mBtnRight.setVisibility(View.GONE);
        
        mTitle.setText("添加联系人");
        
        mBtnAdd.setText("添加");
    }
    
    private void setListener(){
    	mBtnBack.setOnClickListener(mOnClickListener);
        mBtnAdd.setOnClickListener(mOnClickListener);
    }
    
    
    


    //view点击事件
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
	            case R.id.head_btn_back:
	            	finish();
	            	break;
	            case R.id.add_contact_add:
	            	String phone = mInputNumber.getText().toString();
	            	// Empty text gets its own prompt, so isPhoneNumber only ever sees non-empty
	            	// input from this path.
	            	if(TextUtils.isEmpty(phone)){
	            		Toast.makeText(MeetAddContactActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
	            	}else{
	            		if(isPhoneNumber(phone)){
	            			Intent data = new Intent();
		            		data.putExtra(KEY_PHONE_NUMBER, phone);
		            		setResult(RESULT_OK, data);
		            		finish();
	            		}else{
	            			Toast.makeText(MeetAddContactActivity.this, "手机号输入有误，请重新输入", Toast.LENGTH_SHORT).show();
	            		}
	            	}
	            	break;
	            default:
	            	break;
            }
        }
    };
    
    /**
	 * 判断给定字符串是否为电话号码
	 * @param number 给定的号码
	 * @return 是否为电话号码
	 */
	private boolean isPhoneNumber(String number){
		boolean result = false;
		// Anything not exactly 11 characters fails before the pattern is compiled; for example the
		// 10-character "1381234567" returns false.
		if(number == null || number.length() != 11)
			return result;
		// Requires a leading 1, then one character from the bracket class, then nine digits:
		// "13812345678" matches, while "12812345678" fails on its second character.
		String pattern = "^1[3,5,8]\\d{9}$";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(number);
		result = m.matches();
		return result;
	}
	
}

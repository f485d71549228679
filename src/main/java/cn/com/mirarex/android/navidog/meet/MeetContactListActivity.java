/*
 * Shows a contact list matched against friend data held in the Lua state, with text filtering and
 * an alphabet index, and composes a meeting SMS to the contact the user picks. Loading runs in two
 * background stages chained through mHandler: first the contact JSON is read from the content
 * resolver, then the matched list from Lua is parsed. Each stage ends with a message handled on
 * the main thread. Picking a contact stores its phone and name, asks Lua for message content, and
 * waits for Meet_ShowDialog with id 17. Success fetches share text and opens the SMS composer;
 * failure offers a retry. Until the user enables contact access, an overlay covers the list and no
 * data loads.
 */
package cn.com.mirarex.android.navidog.meet;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.dialog.CustomDialog;
import cn.com.mirarex.android.navidog.dialog.GifLoadingDialog;
import cn.com.mirarex.android.navidog.frame.FrameActivity;
import cn.com.mirarex.android.navidog.frame.MeetShowDialogInterface;
import cn.com.mirarex.android.navidog.meet.contactadapter.ContactFriendListAdapter;
import cn.com.mirarex.android.navidog.meet.viewadapter.ContactItem;
import cn.com.mirarex.android.navidog.personal.AlphabetView;
import cn.com.mirarex.android.navidog.utils.ContactUtil;
import cn.com.mirarex.android.navidog.utils.LuaUtil;
import cn.com.mirarex.android.navidog.utils.Utils;
import cn.com.mirarex.mapnavictrl.MapNaviCtrl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录联系人列表Activity
 *
 * */
public class MeetContactListActivity extends FrameActivity implements MeetShowDialogInterface {
	/**
	 * Intent extra naming the meet function; onCreate recognises "meet_here" and "meet_where".
	 */
	public static final String MEET_FUNCTION_TYPE = "meet_function_type";
	private Button mCancel;
	private Button mRefresh;
	private EditText mFilter;
	private TextView mOverlay;
	private ListView mFriendList;
	private AlphabetView mAlphabetView;
	
	private ArrayList<ContactItem> m_GetGroupAddrBookList = null;// 匹配过的addrbook数据列表
	private ContactFriendListAdapter mAdapter;
	private GifLoadingDialog mLoadMessageDialog;
	private GifLoadingDialog mLoadContacelistDataDialog;
	private CustomDialog  mMeetLaterRetryDialog       =       null;
	//当前会面功能申请短信的类型－至呼状态和至在状态
	private int mCurrent_Meet_Function_State          =          0;
	/**
	 * Values passed to Lua with each message request; any other extra value leaves
	 * mCurrent_Meet_Function_State at 0.
	 */
	private final int MEET_FUNCTION_HERE              =          1;
	private final int MEET_FUNCTION_WHERE             =          2;
	private LinearLayout mOpenContactLayout;
    private Button mBtnOpenContact;
    /**
     * Persisted in shared preferences. While false, the open-contact overlay is shown and nothing
     * is loaded.
     */
    private boolean mIsOpenContact;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!mApplication.bNormalExit)
		{
			finish();
		}
		else
		{	
			setContentView(R.layout.contact_friend);
			// Read before initView, because initView uses it to show or hide the overlay.
			mIsOpenContact = mApplication.mSharedPreUtil.getIsOpenContact();
			initView();	
			setListener();
			String mMapType = getIntent().getStringExtra(MEET_FUNCTION_TYPE);
			if(mMapType.equals("meet_here")){
				mCurrent_Meet_Function_State = MEET_FUNCTION_HERE;
			}else if(mMapType.equals("meet_where")){
				mCurrent_Meet_Function_State = MEET_FUNCTION_WHERE;
			}
			if(mIsOpenContact){
				initData();
			}
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		LuaUtil.voiceplay_ViewChange(mApplication.mLuaState, 6);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		clearData();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// Back cancels pending friend head image requests before the default key handling
			// runs.
			MapNaviCtrl.MapNaviCtrl_FriendHeadImgRequestCancel();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/* (non-Javadoc)
	 * 初始化view
	 */
	private void initView(){
		mCancel = (Button) findViewById(R.id.contact_head_btn_back);
		mRefresh = (Button) findViewById(R.id.contact_head_btn_right);
		mFilter = (EditText) findViewById(R.id.contact_friend_filter);
		mOverlay = (TextView) findViewById(R.id.contact_friend_overlay);
		mFriendList = (ListView) findViewById(R.id.contact_friend_list);
		mAlphabetView = (AlphabetView) findViewById(R.id.contact_friend_alphabetview);
		mOpenContactLayout = (LinearLayout)findViewById(R.id.choose_contact_open_contact);
        mBtnOpenContact = (Button)findViewById(R.id.open_contact);
        if(mIsOpenContact){
        	mOpenContactLayout.setVisibility(View.GONE);
        }else{
        	mOpenContactLayout.setVisibility(View.VISIBLE);
        }
		mAdapter = new ContactFriendListAdapter(this);
		mFriendList.setAdapter(mAdapter);

	}

	/**
	 * 设置监听
	 */
	private void setListener(){
		mCancel.setOnClickListener(mOnClickListener);
		mRefresh.setOnClickListener(mOnClickListener);
		mFilter.addTextChangedListener(mTextWatcher);
		mFriendList.setOnItemClickListener(mOnItemClickListener);
		mAlphabetView.setOnAlphabetViewTouchListener(mOnAlphabetViewTouchListener);
		mApplication.setMeetShowDialogListener(this);
		mBtnOpenContact.setOnClickListener(mOnClickListener);
		// Consuming every touch on the overlay keeps the list underneath from receiving taps while
		// the overlay is visible.
		mOpenContactLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
	}

	//view点击事件
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.contact_head_btn_back:
				finish();
				break;
			//刷新通讯录
			case R.id.contact_head_btn_right:
				// Refresh only asks Lua to update the contact list once access is enabled;
				// otherwise the button does nothing.
				if(mIsOpenContact){
					LuaUtil.updateContactList(mApplication.mLuaState);
				}
				break;
			case R.id.open_contact:
				//开启更新通讯录联系人
				mApplication.mSharedPreUtil.setOpenContact(true);
				mOpenContactLayout.setVisibility(View.GONE);
				mIsOpenContact = true;
				initData();
				break;
	
			}
		}
	};

	/**
	 * 监听输入框
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Filters on every edit using the whole current text, so clearing the field passes an
			// empty filter.
			mAdapter.filter(mFilter.getText().toString());
		}
	};

	private AlphabetView.OnAlphabetViewTouchListener mOnAlphabetViewTouchListener = new AlphabetView.OnAlphabetViewTouchListener() {

		@Override
		public void OnAlphabetViewTouch(String letter, int action) {
			if(action == MotionEvent.ACTION_UP) {// 放开了
				mOverlay.setVisibility(View.GONE);
			}
			else {
				// A negative index leaves the list position unchanged; the letter overlay is shown
				// either way.
				int position = mAdapter.getIndex(letter);
				if(position >= 0) {
					mFriendList.setSelection(position);
				}

				mOverlay.setText(letter);
				mOverlay.setVisibility(View.VISIBLE);
			}
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) {
			ContactItem info = (ContactItem) mAdapter.getItem(position);
			// Phone and name are kept in fields because the SMS is sent only later, after Lua
			// answers through Meet_ShowDialog.
			mSmsPhone = info.pTelphone;
			mSmsPName = info.pAddrName;
			requestMessageContext();
		}
	};
	private String mSmsMessage = null;
	private String mSmsPhone = null;
	private String mSmsPName = null;
	/**
	 * Builds {"phone":…, "name":…} from the stored contact, shows the cancelable loading dialog,
	 * then hands the JSON and the meet function state to Lua. The answer arrives as
	 * Meet_ShowDialog id 17. A JSONException skips both the dialog and the request.
	 */
	public void requestMessageContext(){
		try{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("phone", mSmsPhone);
			jsonObject.put("name", mSmsPName);
			showLoadMessageDataDialog();
			LuaUtil.getMeetMessageData(mApplication.mLuaState, jsonObject.toString(), mCurrent_Meet_Function_State);
		}catch(JSONException e){

		}
	}
	
	/**
	 * 分享地址信息到短信
	 * */
	public void shareMeetAddress(){
		// A null answer from Lua means no share info, and then no SMS is composed.
		String msg = LuaUtil.getSharePoiInfo(mApplication.mLuaState);
		if(null != msg) {
			smsMessageJson(msg);
		}
	}
	
	private void smsMessageJson(String msg){
		try {
			// The share info must be a JSON object with a "msg" string. If parsing fails or the
			// key is missing, mSmsMessage keeps its old value and no SMS screen opens.
			JSONObject jsonObj = new JSONObject(msg);
			mSmsMessage = jsonObj.getString("msg");
			sendSms();			
		} catch (JSONException e) {
		}
	}
	
	 public void sendSms(){
         Intent it = null;
         // With a stored number, an ACTION_SENDTO smsto: URI addresses that recipient. Without
         // one, a generic messaging view opens and the user chooses the recipient.
         if(mSmsPhone != null){
	         Uri smsUri = Uri.parse("smsto:" + mSmsPhone);
	            it = new Intent(Intent.ACTION_SENDTO, smsUri);
         }else{
            it = new Intent(Intent.ACTION_VIEW);
            it.setType("vnd.android-dir/mms-sms");
         }
         it.putExtra("sms_body", mSmsMessage);
         startActivity(it);
      }
	 
	 
	private void initData(){
		// This dialog cannot be cancelled, so the user waits until MSG_ASYNCGETCONTACTLIST_SUCESS
		// hides it.
		showLoadContactListDataDialog();
		new Thread(new Runnable() {
			public void run() {
				// The cached JSON on the application is reused across visits. A null value, or a
				// length of 2 or less such as "[]", counts as empty and triggers a fresh read.
				if (mApplication.mContactJson == null || mApplication.mContactJson.length() <= 2) {
					mApplication.mContactJson = ContactUtil.syncReadContact(getContentResolver());
				}
				// The read happens off the main thread; the handler, created with the activity,
				// continues the chain on that activity's thread.
				mHandler.sendEmptyMessage(MSG_ASYNCREADCONTACT_SUCESS);
			}
		}).start();
	}
	
	
	/**
	 * 初始化好友列表
	 */
	private void initMatchContactListData(){
		// The matched list is fetched from Lua on the calling thread; only the JSON parsing moves
		// to the background.
		final String contactsData=LuaUtil.getGroupAddrbookData(mApplication.mLuaState);

		if (m_GetGroupAddrBookList == null) {
			m_GetGroupAddrBookList = new ArrayList<ContactItem>();
		}
		// The adapter is emptied before the rebuild, and rows are inserted only after parsing
		// finishes.
		mAdapter.clearData();
		// The thread appends to the list captured here. insertAdapterValueData reads it back
		// through the field when the finish message arrives.
		final ArrayList<ContactItem> addrBookList = m_GetGroupAddrBookList;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (contactsData != null) {
					try {
						JSONArray jsonArray = new JSONArray(contactsData);
						for(int i = 0; i < jsonArray.length(); i++) {
							// A JSONException stops parsing at the bad element. Items added before
							// it are kept, and the finish message is still sent.
							addrBookList.add(getContactItem(jsonArray.getJSONObject(i)));
						}
					} catch (JSONException e) {
					}
				}
				mHandler.sendEmptyMessage(MSG_ASYNCGETCONTACTLIST_SUCESS);
			}
		}).start();
		
	}
	
	/**
	 * 填充adapter列表数据
	 */
	private void insertAdapterValueData(){
		if (m_GetGroupAddrBookList == null) {
			return;
		}
		// The user's own number, when known, is left out of the list; a null number on either side
		// keeps the item.
		String selfPhone = LuaUtil.getPhone(mApplication.mLuaState);
		for (int i = 0; i < m_GetGroupAddrBookList.size(); i++) {
			ContactItem item = m_GetGroupAddrBookList.get(i);
			//把自己的手机号从好友列表中剔除
			if (selfPhone != null && item.pTelphone != null) {
				if (item.pTelphone.equals(selfPhone)) {
					continue;
				}
			}
			mAdapter.insertValue(item);
		}
	}
	
	/**
	 * Handles the two loading stages in order: contacts read, then matched list parsed. The second
	 * stage is started only from the first.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//通讯录数据读取完成
			case MSG_ASYNCREADCONTACT_SUCESS:
				// Contact JSON is passed to Lua and the native address book initialised once per
				// application, guarded by mContactIsInit; later visits go straight to matching.
				if (!mApplication.mContactIsInit) {
					mApplication.mContactIsInit = true;
					LuaUtil.setAddressbookData(mApplication.mLuaState,
							mApplication.mContactJson);
					MapNaviCtrl.MapNaviCtrl_InitAddrbook();
				}
				initMatchContactListData();
				break;
			//匹配数据解析完成
			case MSG_ASYNCGETCONTACTLIST_SUCESS:
				insertAdapterValueData();
				// Rows are inserted first, then the dialog is hidden and updateShowData refreshes
				// what the list displays.
				hideLoadContactListDataDialog();
				mAdapter.updateShowData();
				break;
			default:
				break;
			}

		}
	};


	/**
	 * 通过json对象返回联系人对象
	 * @param json
	 * @return
	 */
	private ContactItem getContactItem(JSONObject json){
		// Fields are filled in order, and any failure, such as a missing key or a non-numeric
		// STATE, is swallowed. The partly filled item is still returned; for example, STATE "1"
		// without HEADURL keeps everything except pHeadUrl.
		ContactItem info = new ContactItem();
		try {
			info.pAddrName = json.getString("NAME");
			info.pTelphone = json.getString("PHONE");
			info.mPinYin = Utils.convertToPinYin(info.pAddrName);
			info.mState = json.getString("STATE");
			// STATE "0" reads only name, phone and pinyin; any other number also reads the friend
			// account fields.
			if(Integer.parseInt(info.mState) != 0){
				info.pAid = json.getString("AID");
				info.pFuid = json.getString("UID");
				info.pNickName = json.getString("NICKNAME");
				info.pHeadPath = json.getString("HEADPATH");
				info.pHeadUrl = json.getString("HEADURL");
			}
		} catch (Exception e) {
		} 
		return info;
		
	}
	
	/**
	 * 刷新数据
	 */
	public void refreshData() {
		// Unlike the initial load, this runs on the calling thread and passes each item to
		// updateInfo rather than inserting it. Any exception ends the loop where it occurs and
		// keeps the earlier updates.
		String json = LuaUtil.getGroupAddrbookData(mApplication.mLuaState);
		if(json != null){
			try{
				String selfPhone = LuaUtil.getPhone(mApplication.mLuaState);
				JSONArray array = new JSONArray(json);
				for(int i = 0; i < array.length(); i++){
					ContactItem info = getContactItem(array.getJSONObject(i));
					//把自己的手机号从好友列表中剔除
					if (selfPhone != null && info.pTelphone != null) {
						if (info.pTelphone.equals(selfPhone)) {
							continue;
						}
					}
					mAdapter.updateInfo(info);
				}
			}catch(Exception e){
			}
		}
	}
	
	/**
	 * 清除数据
	 */
	private void clearData(){
		// Called from onDestroy to drop the matched list and its reference.
		if(m_GetGroupAddrBookList != null){
			m_GetGroupAddrBookList.clear();
			m_GetGroupAddrBookList = null;
		}
	}

	@Override
	public void Meet_ShowDialog(int meet_id, String str_param1,String[] content_msg,
			String left_btn_msg, String str_param4, int param1, int param2,int param3) {
		// Any loading dialog held in mMeetLoadingDialog is dismissed before the id is examined,
		// whatever the id.
		if(mMeetLoadingDialog != null){
			mMeetLoadingDialog.dismiss();
			mMeetLoadingDialog = null;
		}
		switch(meet_id) {
		     //显示至呼至在短信的短信申请短信的结果对话框
		     case 17:
		    	 // The message loading dialog is hidden for either outcome. param1 0 means
		    	 // failure, 1 means success, and any other value only closes the dialog.
		    	 hideLoadMessageDataDialog();
			     if(param1 == 0){
				      //短信申请是失败的
			           String[] failDialogContent = CustomDialog.splitMessage(mApplication, "请求短信失败，请您稍后重试");
			           showLaterRetryDialog(str_param1,failDialogContent,left_btn_msg,str_param4,param1);
			     }else if(param1 == 1){
			          //短信申请是成功的,直接弹出去发送短信界面
			    	 shareMeetAddress();
			     }
			     break;
		}
	}
	
	/**
	 * 显示加载消息对话框
	 * */
	private void showLoadMessageDataDialog() {
		// Creating the dialog only when none exists keeps repeated taps from stacking dialogs;
		// cancelling it runs the same cleanup as a normal hide.
		if (mLoadMessageDialog == null) {
			mLoadMessageDialog = new GifLoadingDialog.Builder(MeetContactListActivity.this)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							hideLoadMessageDataDialog();
				}
			}).create();
			mLoadMessageDialog.show();
		}
	}
	
	/**
	 * 隐藏加载消息对话框
	 * */
	private void hideLoadMessageDataDialog() {
		// Stops and releases the GIF and clears the field, so the next show builds a new dialog;
		// when nothing is shown, the call does nothing.
		if (mLoadMessageDialog != null) {
			mLoadMessageDialog.dismiss();
			mLoadMessageDialog.stopGifView();
			mLoadMessageDialog.releaseGifView();
			mLoadMessageDialog = null;
		}
	}
	
	
	/**
	 * 显示加载通讯列表对话框
	 * */
	private void showLoadContactListDataDialog() {
		// Non-cancelable, and built only when no contact-list dialog exists;
		// hideLoadContactListDataDialog clears it after the list is filled.
		if (mLoadContacelistDataDialog == null) {
			mLoadContacelistDataDialog = new GifLoadingDialog.Builder(MeetContactListActivity.this)
					.setCancelLayout(false)
					.setCancelable(false)
					.create();
					mLoadContacelistDataDialog.show();
		}
	}
	
	/**
	 * 隐藏加载通讯列表对话框
	 * */
	private void hideLoadContactListDataDialog() {
		if (mLoadContacelistDataDialog != null) {
			mLoadContacelistDataDialog.dismiss();
			mLoadContacelistDataDialog.stopGifView();
			mLoadContacelistDataDialog.releaseGifView();
			mLoadContacelistDataDialog = null;
		}
	}
	
	
	
	/**
	 * 当发送短信失败时，弹出一个提示对话框提示是否重试
	 * @param title_msg  对话框的标题
	 * @param content_msg 对话框的内容
	 * @param param1   短信获取类型
	 */
	private void showLaterRetryDialog(String title_msg,String[] content_msg,String left_btn_msg,String right_btn_msg,
			int param1){
		// Only one retry dialog exists at a time, sized by the number of content lines. Each way
		// of closing it clears the field, so a later failure can show it again. The left button
		// also re-sends the request for the same stored contact.
		if(mMeetLaterRetryDialog == null){
		    mMeetLaterRetryDialog = new CustomDialog.Builder(MeetContactListActivity.this, mApplication,content_msg.length)
    	              .setTitle(title_msg)
    	              .setMessage(content_msg)
    	              .setLeftButton(left_btn_msg, new View.OnClickListener() {
	     			      @Override
				          public void onClick(View v) {
	     				      mMeetLaterRetryDialog.dismiss();
	     				      mMeetLaterRetryDialog = null;
		     				  requestMessageContext();
				          }
                    })
                    .setRightButton(right_btn_msg, new View.OnClickListener() {
		     			@Override
				          public void onClick(View v) {
		     				mMeetLaterRetryDialog.dismiss();
		     				mMeetLaterRetryDialog = null;
				          }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mMeetLaterRetryDialog = null;
                            }
                    })
                    .create();
		    mMeetLaterRetryDialog.show();
		}
	}
}

/*
 * Shows the user's friend list with a text filter and an alphabet side bar, and opens web pages
 * for friend search, friend detail and the matched friend list. onCreate loads the current friends
 * into the adapter and requests an update, and later changes arrive through FriendUpdate and the
 * FriendCallBack overloads, which this activity receives after it registers itself with the
 * application in setListener. Each friend gets a pinyin key from its nickname before it enters the
 * adapter, which orders entries by that key. Friends are added through a bottom dialog that either
 * opens the search page or uploads the phone's contacts, with a progress dialog shown until the
 * matching result comes back.
 */
package cn.com.mirarex.android.navidog.personal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.dialog.CustomDialog;
import cn.com.mirarex.android.navidog.frame.FrameActivity;
import cn.com.mirarex.android.navidog.frame.FriendNotifyInterface;
import cn.com.mirarex.android.navidog.utils.LuaUtil;
import cn.com.mirarex.android.navidog.utils.Utils;
import cn.com.mirarex.android.navidog.webview.WebViewActivity;
import cn.com.mirarex.mapnavictrl.FriendInfo;
import cn.com.mirarex.mapnavictrl.FriendUpdate;
import cn.com.mirarex.mapnavictrl.MapNaviCtrl;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFriendActivity extends FrameActivity implements FriendNotifyInterface
{
	private Button mBtnBack;
	private Button mBtnAdd;
	private EditText mFilter;
	private TextView mOverlay;
	private ListView mFriendList;
	private AlphabetView mAlphabetView;
	private TextView mTitle;
	private PersonalFriendListAdapter mAdapter;
	
	private CustomDialog ｍContactEmptyDialog;
	private CustomDialog mUploadContactDialog;
	
	private Dialog mAddFriendDialog = null;
	private Button mBtnAddFriendFromPhone;
	private Button mBtnAddFriendFromContact;
	private Button mBtnAddFriendCancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// When the application did not exit normally, the activity closes at once without building
		// its views or registering for friend notices.
		if (!mApplication.bNormalExit) {
			finish();
		} else {
			setContentView(R.layout.personal_friend);
			// Order matters: views and the adapter must exist before listeners are attached, and
			// the adapter must exist before initData fills it.
			initView();
			setListener();
			initData();
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();

		LuaUtil.voiceplay_ViewChange(mApplication.mLuaState, 6);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    if(keyCode==KeyEvent.KEYCODE_BACK){
	    	// Pending friend avatar requests are cancelled on the back key, as they are by the
	    	// header back button.
	    	MapNaviCtrl.MapNaviCtrl_FriendHeadImgRequestCancel();
	    }
		return super.onKeyDown(keyCode, event);
	}
	private void initView()
	{
		mBtnBack = (Button) findViewById(R.id.head_btn_back);
		mBtnAdd = (Button) findViewById(R.id.head_btn_right);
		mTitle = (TextView) findViewById(R.id.head_title);
		mFilter = (EditText) findViewById(R.id.personal_friend_filter);
		mOverlay = (TextView) findViewById(R.id.personal_friend_overlay);
		mFriendList = (ListView) findViewById(R.id.personal_friend_list);
		mAlphabetView = (AlphabetView) findViewById(R.id.personal_friend_alphabetview);
		
		mTitle.setText("联系人");
		mBtnAdd.setText("添加");
		mAdapter = new PersonalFriendListAdapter(this);
		mFriendList.setAdapter(mAdapter);
	}
	private void setListener()
	{
		mBtnBack.setOnClickListener(mOnClickListener);
		mBtnAdd.setOnClickListener(mOnClickListener);
		mFilter.addTextChangedListener(mTextWatcher);
		mFriendList.setOnItemClickListener(mOnItemClickListener);
		mAlphabetView.setOnAlphabetViewTouchListener(mOnAlphabetViewTouchListener);
		// From here on this activity receives the friend notices handled in FriendUpdate and
		// FriendCallBack below.
		mApplication.setFriendNotifyInterface(this);
	}
	private void initData()
	{
		getData();
	}
	private void getData()
	{
		// Clearing first lets getData run again after a contact match without duplicating entries.
		mAdapter.clearData();
		
		FriendInfo[] data = mApplication.mMapNaviCtrl.MapNaviCtrl_GetFriends();
		
		if (data != null) {
			for (FriendInfo info : data) {
				// insertValue places each friend by pinyin, so setLocalData must run first.
				setLocalData(info);
				mAdapter.insertValue(info);
			}
		}
		// One refresh after all inserts rebuilds the shown list and the letter index once.
		mAdapter.updateShowData();
		
		// Requests a friend list update only after the local list has been filled.
		mApplication.mMapNaviCtrl.MapNaviCtrl_FriendsUpdate("login");
	}
	
	private void setLocalData(FriendInfo info)
	{
		// The pinyin key drives the sort order, part of the filter matching and the letter headers
		// in the adapter.
		info.mPinYin = Utils.convertToPinYin(info.pNickName); 
	}

	public void showAddFriendDialog()
	{
		// The dialog and its three buttons are built on first use and reused afterwards; the
		// window is set to full width and anchored at the bottom of the screen.
		if (mAddFriendDialog == null) {
			mAddFriendDialog = new Dialog(this, R.style.BottomAlertDialog);
			LinearLayout mAddFriendDialogLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottomalertdialog, null);
			mBtnAddFriendFromPhone = (Button) mAddFriendDialogLayout.findViewById(R.id.bottom_alert_dialog_btn1);
			mBtnAddFriendFromContact = (Button) mAddFriendDialogLayout.findViewById(R.id.bottom_alert_dialog_btn2);
			mBtnAddFriendCancel = (Button) mAddFriendDialogLayout.findViewById(R.id.bottom_alert_dialog_cancel);
			mBtnAddFriendFromPhone.setText(R.string.add_friend_from_phone);
			mBtnAddFriendFromContact.setText(R.string.add_friend_from_contact);
			mBtnAddFriendCancel.setText(R.string.cancel);
			mAddFriendDialog.setContentView(mAddFriendDialogLayout);
			mAddFriendDialog.setCanceledOnTouchOutside(true);
			mBtnAddFriendFromPhone.setOnClickListener(mAddFriendOnClickListener);
			mBtnAddFriendFromContact.setOnClickListener(mAddFriendOnClickListener);
			mBtnAddFriendCancel.setOnClickListener(mAddFriendOnClickListener);
			Window dialogWindow = mAddFriendDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setWindowAnimations(R.style.dialog_anim);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			dialogWindow.setAttributes(lp);
		}
		mAddFriendDialog.show();
	}
	private View.OnClickListener mAddFriendOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId()) {
			case R.id.bottom_alert_dialog_btn1:
				friendSearch();
				break;
			case R.id.bottom_alert_dialog_btn2:
				uploadContact();
				break;

			default:
				break;
			}
			// Runs after every button, cancel included, so the dialog always closes.
			mAddFriendDialog.dismiss();
		}
	};
	private void uploadContact()
	{
		int num = mApplication.getContactSize();
		// An upload starts only when there is at least one contact; with none, a dialog explains
		// that the address book is empty.
		if (num > 0) {
			showUploadContactDialog();
			// Type 2 marks an upload started from this screen, and the match result handler below
			// acts only while the type is 2.
			mApplication.mAddressBookUploadType = 2;
			mApplication.mMapNaviCtrl.MapNaviCtrl_AddrbookUpload(2, "login");
		} else {
			showContactEmptyDialog();
		}
	}
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_btn_back:
				MapNaviCtrl.MapNaviCtrl_FriendHeadImgRequestCancel();
				finish();
				break;
			case R.id.head_btn_right:
				showAddFriendDialog();
				break;

			default:
				break;
			}
		}
	};
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			mAdapter.filter(mFilter.getText().toString());
		}

	};
	private AlphabetView.OnAlphabetViewTouchListener mOnAlphabetViewTouchListener = new AlphabetView.OnAlphabetViewTouchListener() {
		@Override
		public void OnAlphabetViewTouch(String currentAlpha, int what) {
			// While the finger is down or moving, the list jumps to the first friend under that
			// letter and the letter appears in the overlay; lifting the finger hides the overlay.
			if (what == MotionEvent.ACTION_UP) {
				mOverlay.setVisibility(View.GONE);
			} else {
				int index = mAdapter.getIndex(currentAlpha);
				// getIndex gives -1 for a letter with no friend in the current rows, and the list
				// then stays where it is.
				if (index >= 0) {   
					mFriendList.setSelection(index);
				}
				mOverlay.setText(currentAlpha);
				mOverlay.setVisibility(View.VISIBLE);
			}
		}
	};
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			FriendInfo data = (FriendInfo) mAdapter.getItem(position);
			// The detail JSON is written to the Lua state before the detail page is opened.
			setFriendDetail(data);
			friendDetail();
		}
	};
	private void setFriendDetail(FriendInfo data)
	{
		JSONObject jobject = new JSONObject();
		try {
			// Null fields become empty strings, so every key is present in the JSON.
			jobject.put("fuid", data.pFuid == null ? "" : data.pFuid);
			jobject.put("name", data.pAddrName == null ? "" : data.pAddrName);
			jobject.put("nickname", data.pNickName == null ? "" : data.pNickName);
			jobject.put("photo", data.pHeadPath == null ? "" : data.pHeadPath);
			jobject.put("phone", data.pTelphone == null ? "" : data.pTelphone);
			
			LuaUtil.setFriendDetail(mApplication.mLuaState, jobject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void friendSearch()
	{
		Intent intent = new Intent(PersonalFriendActivity.this, WebViewActivity.class);
		startWebViewActivity(intent, LuaUtil.getWebViewUrl(mApplication.mLuaState, "friendsearch"));
	}
	private void friendList()
	{
		Intent intent = new Intent(PersonalFriendActivity.this, WebViewActivity.class);
		startWebViewActivity(intent, LuaUtil.getWebViewUrl(mApplication.mLuaState, "friendlist"));
	}
	
	private void friendDetail()
	{
		Intent intent = new Intent(PersonalFriendActivity.this, WebViewActivity.class);
		startWebViewActivity(intent, LuaUtil.getWebViewUrl(mApplication.mLuaState, "frienddetail"));
	}
	private void showUploadContactDialog()
	{
		if (mUploadContactDialog == null) {
			// Built on first show; hideUploadContactDialog drops it, so each later upload builds a
			// fresh one.
			String[] msgArray = CustomDialog.splitMessage(mApplication,"正在匹配通讯录");
			mUploadContactDialog = new CustomDialog.Builder(PersonalFriendActivity.this, mApplication, msgArray.length)
			.setTitle("正在匹配")
			.setMessage(msgArray)
			.setRightButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cancel button and a dialog cancel, such as the back key, both stop the
					// upload and close the dialog.
					cancelUploadContact();
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog)
				{
					cancelUploadContact();
				}
			})
			.setIsShowProgressBar(true)
			.create();
		}
		
		mUploadContactDialog.show();
	}
	private void cancelUploadContact()
	{
		mApplication.mMapNaviCtrl.MapNaviCtrl_StopAddrbookUpload();
		hideUploadContactDialog();
	}
	private void hideUploadContactDialog()
	{
		if (mUploadContactDialog != null) {
			mUploadContactDialog.dismiss();
			mUploadContactDialog = null;
		}
	}
	private void showContactEmptyDialog()
	{
		// Built on demand; its button dismisses and drops it, so the next empty-address-book case
		// builds a new one.
		if (ｍContactEmptyDialog == null) {
			String[] msgArray = CustomDialog.splitMessage(mApplication,"您的通讯录没有任何内容，无法进行同步。");
			ｍContactEmptyDialog = new CustomDialog.Builder(PersonalFriendActivity.this, mApplication, msgArray.length)
			.setTitle("通讯录无内容")
			.setMessage(msgArray)
			.setRightButton("知道了", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ｍContactEmptyDialog.dismiss();
					ｍContactEmptyDialog = null;
				}
			})
			.create();
		}
		
		ｍContactEmptyDialog.show();
	}
	@Override
	public void FriendUpdate(int updatetype, String key)
	{
		// The key is used to read the change as JSON from the Lua state, and a null key is
		// ignored. Parse or lookup errors are printed and leave the list as it was.
		if (key != null) {
			String data = LuaUtil.getFriendUpdateData(mApplication.mLuaState, key);
			try {
				JSONObject json = new JSONObject(data);
				// Deletion and update read the id from "fuid", while addition reads it from "uid".
				if (updatetype == 0) {
					//删除好友
					String fuid = json.optString("fuid");
					mAdapter.deleteValue(fuid);
					mAdapter.updateShowData();
				} else if (updatetype == 1) {
					//增加好友
					String fuid = json.optString("uid");
					// The new friend is fetched by id; nothing happens if the id is empty or the
					// lookup returns null.
					if (!TextUtils.isEmpty(fuid)) {
						FriendInfo info = MapNaviCtrl.MapNaviCtrl_QueryFriendInfo(fuid);
						if(info!=null){
							setLocalData(info);
							mAdapter.insertValue(info);
							mAdapter.updateShowData();
						}
					}
				} else if (updatetype == 2) {
					//好友信息改变
					String fuid = json.optString("fuid");
					if (!TextUtils.isEmpty(fuid)) {
						FriendInfo info = MapNaviCtrl.MapNaviCtrl_QueryFriendInfo(fuid);
						if(info!=null){
							setLocalData(info);
							// updateInfo copies the new fields into the matching entry and
							// refreshes the rows without rebuilding the shown list or the letter
							// index.
							mAdapter.updateInfo(info);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * String results are not used by this screen.
	 */
	@Override
	public void FriendCallBack(int dwCBCode, int dwparam, String info)
	{

	}

	//好友列表变化
	@Override
	public void FriendCallBack(int dwCBCode, int dwparam, FriendUpdate info)
	{
		// Only code 0 with param 1 is handled. Additions are applied before deletions, and the
		// shown rows are rebuilt once at the end.
		if (dwCBCode == 0 && dwparam == 1) {
			if (info != null)
			{
				FriendInfo[] addFriends = info.pAddFriends;
				String[] delFriends = info.pDelFriends;
			
				if (addFriends != null) {
					for (FriendInfo friend : addFriends) {
						setLocalData(friend);
						mAdapter.insertValue(friend);
					}
				}
				if (delFriends != null) {
					for (String fuid : delFriends) {
						// Ids that are not in the list are skipped.
						mAdapter.deleteValue(fuid);
					}
				}
				mAdapter.updateShowData();
			}
		}
	}

	//通讯录匹配结果
	@Override
	public void FriendCallBack(int dwCBCode, int dwparam, boolean isSuccess)
	{
		// Acts only on the contact match result for an upload started here (type 2), and closes
		// the progress dialog whatever the outcome.
		if (dwCBCode == 6 && mApplication.mAddressBookUploadType == 2) {
			hideUploadContactDialog();
			// Param 1 with success opens the matched friend list page and reloads the local list
			// from scratch; param 1 without success reports an empty address book; any other param
			// reports a request error.
			if (dwparam == 1) {
				if (isSuccess) {
					friendList();
					initData();
				} else {
					Toast.makeText(this, "本地通讯录为空", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "请求错误", Toast.LENGTH_LONG).show();
			}
		}
	}

	//头像下载成功
	@Override
	public void FriendCallBack(int dwCBCode, int dwparam, FriendInfo dwparam2)
	{
		// Only code 7 with param 1 is handled. The new copy gets its pinyin before its fields
		// overwrite the entry with the same id.
		if (dwCBCode == 7 && dwparam == 1) {
			if (dwparam2 != null) {
				setLocalData(dwparam2);
				mAdapter.updateInfo(dwparam2);
			}
		}
	}
}

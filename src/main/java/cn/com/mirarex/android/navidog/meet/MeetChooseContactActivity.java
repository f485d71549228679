/*
 * Lets the user pick contacts from the phone address book, matched against group address-book data
 * held in the Lua state, and returns the picks to the caller as the "choosedList" result extra.
 * Once contact access is allowed, a worker thread reads the device contacts and posts
 * MSG_ASYNCREADCONTACT_SUCESS. The handler then runs initMatchContactListData, which seeds the
 * chosen and in-group lists from the launching intent and parses the group JSON on a second
 * thread. That thread posts MSG_ASYNCGETCONTACTLIST_SUCESS, which fills the adapter and hides the
 * loading dialog. The inner ListAdapter keeps a pinyin-sorted master list, a filtered list and a
 * first-row-per-letter index used by the alphabet bar and the section headers.
 */
package cn.com.mirarex.android.navidog.meet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.app.DeviceInfo;
import cn.com.mirarex.android.navidog.dialog.CustomDialog;
import cn.com.mirarex.android.navidog.dialog.GifLoadingDialog;
import cn.com.mirarex.android.navidog.frame.FrameActivity;
import cn.com.mirarex.android.navidog.meet.viewadapter.ContactItem;
import cn.com.mirarex.android.navidog.personal.AlphabetView;
import cn.com.mirarex.android.navidog.personal.PhotoLoader;
import cn.com.mirarex.android.navidog.utils.ContactUtil;
import cn.com.mirarex.android.navidog.utils.LuaUtil;
import cn.com.mirarex.android.navidog.utils.Utils;
import cn.com.mirarex.mapnavictrl.FriendInfo;
import cn.com.mirarex.mapnavictrl.MapNaviCtrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetChooseContactActivity extends FrameActivity
{

	private Button mBtnCancel;
	private Button mBtnConfirm;
	private Button mBtnRefresh;
	private Button mBtnOpenContact;

	private TextView mTitle;
	private TextView mCountInfo;
	private TextView mOverlay;

	private EditText mEditSearch;

	private ListView mListView;
	private AlphabetView mAlphabetView;

	private LinearLayout mOpenContactLayout;
	
	//未接受的好友列表
    private ArrayList<ContactItem> m_NotAcceptedList = null;
	//已经在群组中的好友列表
	private ArrayList<ContactItem> m_AreadyInGroupFriendsList = null;
	//选择的好友列表
	private ArrayList<ContactItem> m_ChooseFriendsList = null;
	//通讯录中所有的用户（匹配之后）
	private ArrayList<ContactItem> m_GetGroupAddrBookList = null;

	private ListAdapter mAdapter = null;

	/**
	 * Read from the Lua state in initMatchContactListData. It chooses the capacity sums: 30 slots
	 * shared with existing group members when true, 29 free slots otherwise.
	 */
	private boolean mIsGroupCreated;
	private boolean mIsOpenContact;
	
	/**
	 * Non-null while the over-limit dialog is open, so repeated overflow clicks do not stack
	 * dialogs.
	 */
	private CustomDialog mMoreFriendsListDialog = null;

    private GifLoadingDialog mLoadContacelistDataDialog;

	/**
	 * Set in onDestroy and checked first by the handler, because worker threads can still post
	 * after the pending messages have been removed.
	 */
	private boolean mDestroyed = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Finishes before the layout is set, so nothing else in onCreate runs.
		if(mApplication.bNormalExit == false)
		{
			finish();
			return;
		}

		setContentView(R.layout.choose_contact);

		// Must be read before initView, which uses it to show or hide the enable-contacts overlay.
		mIsOpenContact = mApplication.mSharedPreUtil.getIsOpenContact();

		initView();
		setListener();

		// Without permission, loading waits until the open_contact button is pressed.
		if (mIsOpenContact)
		{
			initData();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		LuaUtil.voiceplay_ViewChange(mApplication.mLuaState, 6);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Setting the flag and removing pending messages together make any later delivery a no-op
		// before the lists are cleared.
		mDestroyed = true;
		mHandler.removeMessages(MSG_ASYNCREADCONTACT_SUCESS);
		mHandler.removeMessages(MSG_ASYNCGETCONTACTLIST_SUCESS);
		clearData();
	}

	private void initView()
	{
		mBtnCancel = (Button) findViewById(R.id.head_btn_back);
		mBtnRefresh = (Button) findViewById(R.id.head_btn_right);

		mTitle = (TextView) findViewById(R.id.head_title);

		mBtnConfirm = (Button) findViewById(R.id.choose_contact_confirm);

		mEditSearch = (EditText) findViewById(R.id.choose_contact_filter);

		mCountInfo = (TextView) findViewById(R.id.choose_contact_info);

		mListView = (ListView) findViewById(R.id.choose_contact_list);
		mAlphabetView = (AlphabetView) findViewById(R.id.choose_contact_alphabetview);

		mOverlay = (TextView) findViewById(R.id.choose_contact_overlay);

		mOpenContactLayout = (LinearLayout) findViewById(R.id.choose_contact_open_contact);
		mBtnOpenContact = (Button) findViewById(R.id.open_contact);
		// The overlay covers the list until contacts are enabled. Its touch listener swallows
		// touches so the rows beneath cannot be reached.
		if (mIsOpenContact)
		{
			mOpenContactLayout.setVisibility(View.GONE);
		}
		else
		{
			mOpenContactLayout.setVisibility(View.VISIBLE);
		}

		mTitle.setText(R.string.choose_contact);
		mBtnRefresh.setText(R.string.refresh);
		mBtnCancel.setText(R.string.cancel);

		// Gender 1 picks the boy background. Gender 2 at density exactly 1.0 or at least 2.0 picks
		// the _20 drawable. Anything else, such as gender 2 at density 1.5, picks _15.
		if (LuaUtil.getUserGender(mApplication.mLuaState) == 1)
		{
			mBtnCancel.setBackgroundResource(R.drawable.common_btn_word_boy);
		}
		else if (LuaUtil.getUserGender(mApplication.mLuaState) == 2 & (DeviceInfo.mDensity == 1.0 || DeviceInfo.mDensity >= 2.0))
		{
			mBtnCancel.setBackgroundResource(R.drawable.common_btn_word_girl_20);
		}
		else
		{
			mBtnCancel.setBackgroundResource(R.drawable.common_btn_word_girl_15);
		}

		// The adapter starts empty and is only filled once the handler's second message arrives.
		mAdapter = new ListAdapter(MeetChooseContactActivity.this);
		mListView.setAdapter(mAdapter);
	}

	private void setListener()
	{
		mBtnCancel.setOnClickListener(mOnClickListener);
		mBtnRefresh.setOnClickListener(mOnClickListener);
		mBtnConfirm.setOnClickListener(mOnClickListener);
		mListView.setOnItemClickListener(mOnItemClickListener);

		mAlphabetView.setOnAlphabetViewTouchListener(mOnAlphabetViewTouchListener);

		mEditSearch.addTextChangedListener(mTextWatcher);

		mBtnOpenContact.setOnClickListener(mOnClickListener);

		mOpenContactLayout.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning true consumes every touch on the overlay.
				return true;
			}
		});
	}

	private void initData()
	{
		// The loading dialog cannot be cancelled. It is dismissed only when
		// MSG_ASYNCGETCONTACTLIST_SUCESS is handled.
		showLoadContactListDataDialog();

		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// Contacts are read again only when the app-wide cached JSON is null or at most
				// two characters long; otherwise the cache is reused.
				if (mApplication.mContactJson == null || mApplication.mContactJson.length() <= 2)
				{
					mApplication.mContactJson = ContactUtil.syncReadContact(getContentResolver());
				}
				// Sent even when the read produced nothing, so the chain always continues to the
				// matching step.
				mHandler.sendEmptyMessage(MSG_ASYNCREADCONTACT_SUCESS);
			}
		}).start();
	}

	/**
	 * Runs on the main thread from the handler. Only the JSON parsing below is moved to a worker.
	 */
	private void initMatchContactListData()
	{
		// Empties the adapter's master list before it is refilled.
		mAdapter.clearData();

		if (m_ChooseFriendsList == null)
		{
			m_ChooseFriendsList = new ArrayList<ContactItem>();
		}

		if (m_AreadyInGroupFriendsList == null)
		{
			m_AreadyInGroupFriendsList = new ArrayList<ContactItem>();
		}

		mIsGroupCreated = LuaUtil.getIsInGroup(mApplication.mLuaState);

		// Either extra may be missing, and each null case is handled.
		ArrayList<ContactItem> choosedList = getIntent().getParcelableArrayListExtra("choosedList");
		m_NotAcceptedList = getIntent().getParcelableArrayListExtra("notAcceptedList");

		if(choosedList != null)
		{
			for(int i=0; i<choosedList.size(); i++)
			{
				m_AreadyInGroupFriendsList.add(choosedList.get(i));
			}
			
			// With no group yet, the passed members are pre-selected so they come back on confirm.
			// Only those with a non-null mState are shown as rows.
			if(mIsGroupCreated == false)
			{
				for(int i=0; i<m_AreadyInGroupFriendsList.size(); i++)
				{
					m_ChooseFriendsList.add(m_AreadyInGroupFriendsList.get(i));
					if(m_AreadyInGroupFriendsList.get(i).mState != null)
					{
						mAdapter.insertValue(m_AreadyInGroupFriendsList.get(i));
					}
				}
			}
		}

		final String json = LuaUtil.getGroupAddrbookData(mApplication.mLuaState);
		
		if (m_GetGroupAddrBookList == null)
		{
			m_GetGroupAddrBookList = new ArrayList<ContactItem>();
		}

		// The worker only appends to m_GetGroupAddrBookList. The main thread reads it after the
		// completion message, so the two never touch the list at the same time.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				JSONArray jsonArray;
				
				// A parse error ends the loop silently. Items parsed so far are kept and the
				// completion message is still sent.
				try
				{
					if (json != null)
					{
						jsonArray = new JSONArray(json);
						
						for (int i = 0; i < jsonArray.length(); i++)
						{
							m_GetGroupAddrBookList.add(getContactItem(jsonArray.getJSONObject(i)));
						}
					}
				}
				catch (Exception e)
				{
				}

				mHandler.sendEmptyMessage(MSG_ASYNCGETCONTACTLIST_SUCESS);
			}
		}).start();
	}

	/**
	 * Inserts into the adapter's master list, skipping the user's own phone, group members and
	 * not-accepted contacts. It does not refresh the view, so updateShowData must follow, as the
	 * handler does.
	 */
	private void insertAdapterValueData()
	{
		String selfPhone = LuaUtil.getPhone(mApplication.mLuaState);

		for(int i=0; i<m_GetGroupAddrBookList.size(); i++)
		{
			ContactItem item = m_GetGroupAddrBookList.get(i);

			if ((selfPhone != null && item.pTelphone != null && item.pTelphone.equals(selfPhone)) || isInGroup(item) || isInNotAcceptedList(item))
			{
				continue;
			}
			else
			{
				// 插入数据
				mAdapter.insertValue(item);
			}
		}
	}

	/**
	 * Reparses the group JSON on the calling thread and overwrites existing rows matched by phone.
	 * It never adds rows, so contacts not already in the adapter stay absent.
	 */
	public void refreshData()
	{
		JSONArray jsonArray;
		String json = LuaUtil.getGroupAddrbookData(mApplication.mLuaState);
		
		try
		{
			if (json != null)
			{
				String selfPhone = LuaUtil.getPhone(mApplication.mLuaState);

				jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++)
				{
					ContactItem item = getContactItem(jsonArray.getJSONObject(i));

					if ((selfPhone != null && item.pTelphone != null && item.pTelphone.equals(selfPhone)) || isInGroup(item))
					{
						continue;
					}
					else
					{
						// 更新数据
						mAdapter.updateInfo(item);
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Expects an object with "uid" and "path". Text of two characters or fewer after trimming is
	 * ignored, and a missing key throws inside the try and is swallowed.
	 */
	public void updateHead(String json)
	{
		JSONObject result;

		try
		{
			if(json != null && json.trim().length() > 2)
			{
				result = new JSONObject(json);
				String uid = result.getString("uid");
				String path = result.getString("path");

				if(mAdapter != null)
				{
					mAdapter.updateHead(uid, path);
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	private void clearData()
	{
		if(m_ChooseFriendsList != null)
		{
			m_ChooseFriendsList.clear();
			m_ChooseFriendsList = null;
		}

		if(m_AreadyInGroupFriendsList != null)
		{
			m_AreadyInGroupFriendsList.clear();
			m_AreadyInGroupFriendsList = null;
		}

		if(m_NotAcceptedList != null)
		{
			m_NotAcceptedList.clear();
			m_NotAcceptedList = null;
		}
		
		if(m_GetGroupAddrBookList != null)
		{
			m_GetGroupAddrBookList.clear();
			m_GetGroupAddrBookList = null;
		}
	}

	/**
	 * Returns null for null input. mState and pHeadUrl stay unset, and the pinyin comes from the
	 * address-book name.
	 */
	public ContactItem FriendInfoToContactItem(FriendInfo friendinfo)
	{
		ContactItem item = null;
		if (friendinfo != null)
		{
			item = new ContactItem();
			item.pAddrName = friendinfo.pAddrName;
			item.pAid = friendinfo.pAid;
			item.pFuid = friendinfo.pFuid;
			item.pNickName = friendinfo.pNickName;
			item.pTelphone = friendinfo.pTelphone;
			item.pHeadPath = friendinfo.pHeadPath;
			item.mPinYin = Utils.convertToPinYin(friendinfo.pAddrName);
		}

		return item;
	}
	
	/**
	 * Fields are read in order, and the first missing key or non-numeric STATE skips the rest. The
	 * partly filled item is still returned. For STATE "0", only the name, phone, pinyin and state
	 * are set.
	 */
	private ContactItem getContactItem(JSONObject jsonObject)
	{
		ContactItem item = new ContactItem();
		try
		{
			item.pAddrName = jsonObject.getString("NAME");
			item.pTelphone = jsonObject.getString("PHONE");
			item.mPinYin = Utils.convertToPinYin(item.pAddrName);
			item.mState = jsonObject.getString("STATE");
			
			if (Integer.parseInt(item.mState) != 0)
			{
				item.pAid = jsonObject.getString("AID");
				item.pFuid = jsonObject.getString("UID");
				item.pNickName = jsonObject.getString("NICKNAME");
				item.pHeadPath = jsonObject.getString("HEADPATH");
				item.pHeadUrl = jsonObject.getString("HEADURL");
			}
		}
		
		catch (Exception e)
		{
		}
		
		return item;
	}

	/**
	 * Matches by phone number with a linear scan over the in-group list.
	 */
	private boolean isInGroup(ContactItem _item)
	{
		boolean bRet = false;
		for(ContactItem item : m_AreadyInGroupFriendsList)
		{
			if(item.pTelphone.equals(_item.pTelphone))
			{
				bRet = true;
				break;
			}
		}
		return bRet;
	}

	/**
	 * A missing not-accepted list means nothing is excluded.
	 */
	private boolean isInNotAcceptedList(ContactItem _item)
	{
		if(m_NotAcceptedList != null)
		{
			for(ContactItem item : m_NotAcceptedList)
			{
				if(item.pTelphone.equals(_item.pTelphone))
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * ACTION_UP hides the letter overlay. Any other action scrolls to the letter's first row, or
	 * stays put when getIndex returns -1, and shows the letter.
	 */
	private AlphabetView.OnAlphabetViewTouchListener mOnAlphabetViewTouchListener = new AlphabetView.OnAlphabetViewTouchListener()
	{

		@Override
		public void OnAlphabetViewTouch(String cStr, int action)
		{
			if (action == MotionEvent.ACTION_UP)
			{
				// 字母索引条放开时，设置字母提示条隐藏
				mOverlay.setVisibility(View.GONE);
			}
			else
			{
				// 获得该字母首次出现的位置
				int selectIndex = mAdapter.getIndex(cStr);

				if (selectIndex >= 0)
				{
					// 将ListView中Item的显示位置设为该字母首次出现的位置
					mListView.setSelection(selectIndex);
				}

				mOverlay.setText(cStr); // 设置中间TextView的显示内容为手指所指向的字母

				mOverlay.setVisibility(View.VISIBLE);// 显示中间的TextView
			}
		}
	};

	private TextWatcher mTextWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Each edit rescans the whole master list through filter and updateShowData.
			mAdapter.filter(mEditSearch.getText().toString());
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.head_btn_back:
				// Pending load messages are dropped before finishing, so no handler step runs
				// during teardown.
				mHandler.removeMessages(MSG_ASYNCREADCONTACT_SUCESS);
				mHandler.removeMessages(MSG_ASYNCGETCONTACTLIST_SUCESS);
				finish();
				break;
			case R.id.head_btn_right:
				
				// Only asks the Lua side to update the contact list; nothing here changes the
				// rows.
				if(mIsOpenContact)
				{
					LuaUtil.updateContactList(mApplication.mLuaState);
				}
				break;
			case R.id.choose_contact_confirm:
				
				// Confirm does nothing while the selection is empty. The result includes
				// pre-selected members when no group existed.
				if(m_ChooseFriendsList != null && m_ChooseFriendsList.size() > 0)
				{
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("choosedList", m_ChooseFriendsList);
					setResult(RESULT_OK, intent);

					finish();
				}
				break;
			case R.id.open_contact:
				
				// Stores the permission so later launches load straight away, then starts the same
				// load chain as onCreate.
				mApplication.mSharedPreUtil.setOpenContact(true);
				mOpenContactLayout.setVisibility(View.GONE);
				mIsOpenContact = true;
				
				initData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * mAllData is kept sorted by pinyin through insertValue. mShowData is either the same object
	 * as mAllData (no filter) or a separate filtered list.
	 */
	public class ListAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater = null;

		private List<ContactItem> mAllData = null;
		private List<ContactItem> mShowData = null;
		private HashMap<String, Integer> mAlphaIndex;
		private String mFilter;
		private PhotoLoader mPhotoLoader;

		public ListAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
			mAllData = new ArrayList<ContactItem>();
			mAlphaIndex = new HashMap<String, Integer>();
			mPhotoLoader = new PhotoLoader(R.drawable.meeting_icon_empty);
		}

		public void clearData()
		{
			mAllData.clear();
			updateShowData();
		}

		/**
		 * Rebuilds mShowData from the current filter, then the letter index. For rows whose
		 * letters are A, A, B the index becomes {A:0, B:2}.
		 */
		public void updateShowData()
		{
			if (mAllData == null)
			{
				return;
			}

			if (TextUtils.isEmpty(mFilter))
			{
				// A separate filtered list is cleared before being dropped. The alias is never
				// cleared, because clearing it would empty mAllData.
				if (mShowData == null || mShowData == mAllData)
				{
					mShowData = null;
				}
				else
				{
					mShowData.clear();
					mShowData = null;
				}

				mShowData = mAllData;
			}
			else
			{
				if (mShowData == null || mShowData == mAllData)
				{
					mShowData = new ArrayList<ContactItem>();
				}
				else
				{
					mShowData.clear();
				}

				// Matches on name substring, then phone prefix, then pinyin against the
				// lower-cased filter. The continue statements stop one item being added twice.
				for (ContactItem item : mAllData)
				{
					if (item.pAddrName != null && item.pAddrName.contains(mFilter))
					{
						mShowData.add(item);
						continue;
					}
					else if (item.pTelphone != null && item.pTelphone.startsWith(mFilter))
					{
						mShowData.add(item);
						continue;
					}
					else if (!TextUtils.isEmpty(item.mPinYin) && item.mPinYin != null && Utils.matcher(mFilter.toLowerCase(), item.mPinYin))
					{
						mShowData.add(item);
					}
				}
			}

			mAlphaIndex.clear();
			for (int i = 0; i < mShowData.size(); i++)
			{
				String cStr = Utils.getAlpha(mShowData.get(i).mPinYin);

				String cPreStr;
				if (i >= 1)
				{
					cPreStr = Utils.getAlpha(mShowData.get(i - 1).mPinYin);
				}
				else
				{
					// The " " sentinel makes the first row start a section unless its own letter
					// is also " ".
					cPreStr = " ";
				}

				if (!cPreStr.equals(cStr))
				{
					mAlphaIndex.put(cStr, i);
				}
			}
			
			// The count label is only refreshed here when something is chosen. Item clicks update
			// it separately.
			if(m_ChooseFriendsList != null && m_ChooseFriendsList.size() > 0)
			{
				updateCount(m_ChooseFriendsList.size());
			}

			this.notifyDataSetChanged();
		}

		public void filter(String filter)
		{
			mFilter = filter;

			if (mFilter != null)
			{
				mFilter = mFilter.trim();
			}

			updateShowData();
		}

		/**
		 * Inserts before the first entry with a greater pinyin, so equal keys keep their arrival
		 * order. With "li" and "wang" present, "ma" goes to index 1. A null pinyin on either side
		 * skips the comparison, so a null-pinyin item ends up at the end.
		 */
		public void insertValue(ContactItem info)
		{
			if (info == null)
			{
				return;
			}

			String infoPinYin = info.mPinYin;

			int size = mAllData.size();

			for (int i = 0; i < size; i++)
			{
				ContactItem fInfo = mAllData.get(i);
				String fInfoPinYin = fInfo.mPinYin;

				if (infoPinYin != null && fInfoPinYin != null && fInfoPinYin.compareTo(infoPinYin) > 0)
				{
					mAllData.add(i, info);
					return;
				}
			}

			mAllData.add(info);
		}

		/**
		 * Every entry with the same phone is overwritten in place. A null phone on the new item
		 * never matches.
		 */
		public void updateInfo(ContactItem info)
		{
			for (ContactItem oldInfo : mAllData)
			{
				if (oldInfo.pTelphone != null && oldInfo.pTelphone.equals(info.pTelphone))
				{
					updateInfo(oldInfo, info);
				}
			}

			notifyDataSetChanged();
		}

		public void updateHead(String uid, String path)
		{
			if (uid != null && path != null)
			{
				for (ContactItem item : mAllData)
				{
					if (item.pFuid != null && item.pFuid.equals(uid))
					{
						item.pHeadPath = path;
					}
				}

				notifyDataSetChanged();
			}
		}

		private void updateInfo(ContactItem oldInfo, ContactItem newInfo)
		{
			oldInfo.pAid = newInfo.pAid;
			oldInfo.pHeadPath = newInfo.pHeadPath;
			oldInfo.pFuid = newInfo.pFuid;
			oldInfo.pTelphone = newInfo.pTelphone;
			oldInfo.pNickName = newInfo.pNickName;
			oldInfo.mPinYin = newInfo.mPinYin;
			oldInfo.pAddrName = newInfo.pAddrName;
			oldInfo.mState = newInfo.mState;
			oldInfo.pHeadUrl = newInfo.pHeadUrl;
		}

		public int getIndex(String cStr)
		{
			// Returns -1 when the letter has no section in the current view.
			return mAlphaIndex.get(cStr) != null ? mAlphaIndex.get(cStr) : -1;
		}

		@Override
		public int getCount()
		{
			return mShowData == null ? 0 : mShowData.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mShowData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		/**
		 * Counts characters above 128 as 2 and others as 1, and cuts before the character that
		 * takes the total over 12, adding an ellipsis. Seven Chinese characters reach 14 at the
		 * seventh, so six are kept. Null becomes an empty string.
		 */
		private String getShowNickName(String nickName)
		{
			if (nickName != null)
			{
				int nickNamelen = 0;
				for (int i=0; i<nickName.length(); i++)
				{
					if (nickName.charAt(i) > 128)
					{
						nickNamelen += 2;
					}
					else
					{
						nickNamelen += 1;
					}

					if(nickNamelen > 12)
					{
						nickName = nickName.substring(0, i) + "…";
						break;
					}
				}
			}
			else
			{
				nickName = "";
			}
			
			return nickName;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			// Rows are recycled, and every field is set again below so a reused row shows no stale
			// data.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.contact_list_item, null);

				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.contact_list_item_alpha);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.contact_list_item_checkbox);
				holder.headImage = (ImageView) convertView.findViewById(R.id.contact_list_item_headImage);
				holder.name = (TextView) convertView.findViewById(R.id.contact_list_item_name);
				holder.number = (TextView) convertView.findViewById(R.id.contact_list_item_number);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			ContactItem item = mShowData.get(position);
			
			if(TextUtils.isEmpty(item.pNickName))
			{
				holder.name.setText(item.pAddrName);
			}
			else
			{
				holder.name.setText(item.pAddrName + "  (" + getShowNickName(item.pNickName) + ")");
			}
			
			holder.number.setText(item.pTelphone);

			// A row shows a letter header only when it is the first row of its section.
			// containsValue scans all the map's values.
			if (mAlphaIndex.containsValue(position))
			{
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(Utils.getAlpha(mShowData.get(position).mPinYin));
			}
			else
			{
				holder.alpha.setVisibility(View.GONE);
			}

			// Checked state comes from ContactItem membership in m_ChooseFriendsList, so recycled
			// rows are reset on each bind.
			holder.checkbox.setChecked(m_ChooseFriendsList.contains(item));
			
			// State "0" always shows the mobile-user icon. Paths ending in default.jpg are passed
			// to the loader as null, the same as an empty path.
			if (item.mState.equals("0"))
			{
				holder.headImage.setImageResource(R.drawable.meeting_icon_emptybig_mobileuser);
			}
			else if (!TextUtils.isEmpty(item.pHeadPath) && !item.pHeadPath.endsWith("default.jpg"))
			{
				mPhotoLoader.loadPhoto(holder.headImage, item.pHeadPath);
			}
			else
			{
				mPhotoLoader.loadPhoto(holder.headImage, null);
			}

			return convertView;
		}

		class ViewHolder
		{
			TextView alpha;
			CheckBox checkbox;
			ImageView headImage;
			TextView name;
			TextView number;
		}
	}

	/**
	 * Toggles the row's checkbox and the chosen list together so they stay in step.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			ContactItem friend = (ContactItem) (parent.getAdapter().getItem(position));
			ListAdapter.ViewHolder holder = (ListAdapter.ViewHolder) v.getTag();

			if(holder.checkbox.isChecked())
			{
				holder.checkbox.toggle();
				m_ChooseFriendsList.remove(friend);
			}
			else
			{
				int residu;
				
				// With a group of 3 and 26 chosen, 30-26-3=1 allows a 27th pick, and the next
				// click gives 0 and shows the dialog. Without a group the user takes one slot, so
				// picks stop at 29.
				if(mIsGroupCreated == true)
				{
					residu = 30 - m_ChooseFriendsList.size() - m_AreadyInGroupFriendsList.size();
				}
				else
				{
					residu = 30 - m_ChooseFriendsList.size() -1;
				}
				
				if(residu > 0)
				{
					holder.checkbox.toggle();
					m_ChooseFriendsList.add(friend);
				}
				else
				{
					String message = "您已经添加了30个人，不要太贪心哦！";
					String[] messageArray = CustomDialog.splitMessage(mApplication, message);
					String title = "超出人数限制";
					String yesButton = "确定";
					showMoreFriendsListDialog(title, messageArray, yesButton);
				}
			}
			
			// With a group, the label counts existing members too, matching the 30 base used in
			// updateCount.
			int count = 0;
			
			if(mIsGroupCreated == true)
			{
				count = m_ChooseFriendsList.size() + m_AreadyInGroupFriendsList.size();
			}
			else
			{
				count = m_ChooseFriendsList.size();
			}
			
			updateCount(count);
		}
	};
	
	private void updateCount(int count)
	{
		// Without a group, 5 chosen shows 29-5=24 left. With a group of 3 and 5 chosen it shows
		// 30-8=22.
		mCountInfo.setText("还可以添加 " + (((mIsGroupCreated == true)?30:29) - count) + "人");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Mirrors the cancel button. super.onKeyDown still runs for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			mHandler.removeMessages(MSG_ASYNCREADCONTACT_SUCESS);
			mHandler.removeMessages(MSG_ASYNCGETCONTACTLIST_SUCESS);
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created in a field initializer, so it is bound to the main thread's looper and both steps
	 * touch views and lists safely there.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (mDestroyed)
			{
				return;
			}

			switch(msg.what)
			{
			// 通讯录读取完成
			case MSG_ASYNCREADCONTACT_SUCESS:

				// mContactIsInit is app-wide, so the address book is pushed into Lua and the
				// native address book is set up only once per process.
				if(mApplication.mContactIsInit == false)
				{
					//只初始化一次
					mApplication.mContactIsInit = true;

					LuaUtil.setAddressbookData(mApplication.mLuaState, mApplication.mContactJson);
					MapNaviCtrl.MapNaviCtrl_InitAddrbook();
				}

				initMatchContactListData();
				break;
			// 匹配后的通讯录数据解析完成
			case MSG_ASYNCGETCONTACTLIST_SUCESS:
				
				insertAdapterValueData();
				
	            hideLoadContactListDataDialog();
				
				// Runs after insertAdapterValueData so the master list is complete before
				// filtering and indexing.
				mAdapter.updateShowData();
				
				break;
			}
		}
	};

	/**
	 * Only one limit dialog exists at a time. The button dismisses it and clears the field so a
	 * later overflow can show it again.
	 */
	private void showMoreFriendsListDialog(String title_msg, String msg[], String right_btn_msg)
	{
		// 如果对话框已经存在则不再弹出
		if (mMoreFriendsListDialog == null)
		{
			mMoreFriendsListDialog = new CustomDialog.Builder(this, mApplication, msg.length)
					.setTitle(title_msg)
					.setMessage(msg)
					.setRightButton(right_btn_msg, new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							mMoreFriendsListDialog.dismiss();
							mMoreFriendsListDialog = null;
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener()
					{

						@Override
						public void onCancel(DialogInterface dialog)
						{
						}
					}).create();

			mMoreFriendsListDialog.show();
		}
	}

    /**
     * Reuses nothing: each show builds a new dialog, and hide nulls the field.
     */
    private void showLoadContactListDataDialog()
    {
        if(mLoadContacelistDataDialog == null)
        {
            // 使用带GIF的dialog
            mLoadContacelistDataDialog = new GifLoadingDialog.Builder(this)
                                            .setCancelLayout(false)
                                            .setCancelable(false)
                                            .create();

            mLoadContacelistDataDialog.show();
        }
    }

    private void hideLoadContactListDataDialog()
    {
        if(mLoadContacelistDataDialog != null)
        {
            // The GIF is stopped and released after dismissing, and the field is set to null so
            // the next show creates a fresh dialog.
            mLoadContacelistDataDialog.dismiss();
            mLoadContacelistDataDialog.stopGifView();
            mLoadContacelistDataDialog.releaseGifView();
            mLoadContacelistDataDialog = null;
        }
    }
}

/*
 * Shows a list of friends, sorted by pinyin, that the user can search, jump through by initial
 * letter and check, up to 30 at a time, to invite to a meet. On each resume, initFriendsArrayList
 * rebuilds the ListAdapter from the "choosedList" intent extra and from the navigation control's
 * friend array. It skips the user's own uid and any friend already listed in
 * m_AreadyInGroupFriendsList. If that array is null it asks for a friend update, and
 * FriendCallBack fills the list when the update arrives. Confirm either sends the chosen uids as
 * JSON with message 4098 when a group exists, or hands the list back to MeetInviteActivity, and
 * Meet_ShowDialog reacts to the reply. m_ChooseFriendsList is shared by the activity and the
 * adapter, which reads it to draw checkbox state and the selection count.
 */
package cn.com.mirarex.android.navidog.meet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.dialog.CustomDialog;
import cn.com.mirarex.android.navidog.frame.FrameActivity;
import cn.com.mirarex.android.navidog.frame.FriendNotifyInterface;
import cn.com.mirarex.android.navidog.frame.MeetShowDialogInterface;
import cn.com.mirarex.android.navidog.meet.viewadapter.MeetFriends;
import cn.com.mirarex.android.navidog.personal.AlphabetView;
import cn.com.mirarex.android.navidog.personal.PersonalFriendActivity;
import cn.com.mirarex.android.navidog.personal.PhotoLoader;
import cn.com.mirarex.android.navidog.utils.LuaUtil;
import cn.com.mirarex.android.navidog.utils.Utils;
import cn.com.mirarex.mapnavictrl.FriendInfo;
import cn.com.mirarex.mapnavictrl.FriendUpdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetFriendsListActivity extends FrameActivity implements FriendNotifyInterface,
		 AdapterView.OnItemClickListener, MeetShowDialogInterface {

	/**
	 * Copied from the "choosedList" extra only while it is empty; any friend whose pFuid matches
	 * an entry here is left out when rows are added from the navigation control's friend array.
	 */
	private ArrayList<MeetFriends> m_AreadyInGroupFriendsList = null;
	/**
	 * Checked friends: onItemClick adds and removes entries, getView reads it to set each
	 * checkbox, and confirm sends it; its size drives the count label and the 30-friend limit.
	 */
	private ArrayList<MeetFriends> m_ChooseFriendsList = null;
	ListView listView;
	ListAdapter mAdapter = null;
	
	private AlphabetView mAlphabetView;
	TextView mOverlay;
	
	EditText editSearch;
	ImageView btnClearSearch;
	
	private CustomDialog mMoreFriendsListDialog = null;
	private CustomDialog mMeetLaterRetryDialog = null;
	private CustomDialog mNoContactListDialog = null;
	
	/**
	 * The first null friend array seen by FriendCallBack shows the no-contacts dialog; later ones
	 * only show a toast.
	 */
	private boolean bAlreadyPromptNoContactList = false;
	
	private TextView countText;
	private Button backBtn, confirmBtn;
	
	/**
	 * Kept after confirm so that the retry dialog can resend exactly the same invite payload.
	 */
	private String mMeetInviteFrendsData = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When bNormalExit is false, the activity finishes without setting a layout, so initView
		// never runs and the view fields stay null.
		if (!mApplication.bNormalExit) {
            finish();
	    }
	    else {
            setContentView(R.layout.activity_friend);
            initView();
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; initFriendsArrayList clears the adapter before refilling it, so
		// repeated resumes rebuild the list instead of appending to it.
		initFriendsArrayList(getIntent());
		setListener();
		LuaUtil.voiceplay_ViewChange(mApplication.mLuaState, 6);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties both friend lists and sets them to null, so that a later initFriendsArrayList
		// would create new ones.
		clearData();
	}

	private void initView() {
		backBtn = (Button) findViewById(R.id.canelFriendBtn);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
        editSearch = (EditText) findViewById(R.id.edit_search);
        btnClearSearch = (ImageView) findViewById(R.id.btn_clean_search);
		countText = (TextView) findViewById(R.id.addCount);
		listView = (ListView) findViewById(R.id.listView);
		mAlphabetView = (AlphabetView) findViewById(R.id.meet_friend_alphabetview);
		mOverlay = (TextView) findViewById(R.id.meet_friend_overlay);
		// Created once here but filled in onResume, so the list is empty until the first resume.
		mAdapter = new ListAdapter(this);
		listView.setAdapter(mAdapter);
	}

	private void setListener() {
		backBtn.setOnClickListener(mOnClickListener);
		confirmBtn.setOnClickListener(mOnClickListener);
		btnClearSearch.setOnClickListener(mOnClickListener);

		listView.setOnItemClickListener(this);

		// Registers this instance with the application, so that friend updates and meet dialogs
		// are delivered to the activity currently shown.
		mApplication.setFriendNotifyInterface(this);
		mApplication.setMeetShowDialogListener(this);

		mAlphabetView.setOnAlphabetViewTouchListener(mOnAlphabetViewTouchListener);
		
		editSearch.addTextChangedListener(mTextWatcher);
        
	}

	/**
	 * Rebuilds mAllData from two sources, the intent extra and the navigation control's friend
	 * array, then applies the current filter; the intent is the launching one, so each resume sees
	 * the same extra.
	 */
	private void initFriendsArrayList(Intent intent) {
		mAdapter.clearData();
		if (m_ChooseFriendsList == null)
			m_ChooseFriendsList = new ArrayList<MeetFriends>();
		if (m_AreadyInGroupFriendsList == null)
			m_AreadyInGroupFriendsList = new ArrayList<MeetFriends>();
		if (intent != null) {
			ArrayList<MeetFriends> mMiddle = null;
			if (intent.getParcelableArrayListExtra("choosedList") != null) {
				mMiddle = new ArrayList<MeetFriends>();
				mMiddle = intent.getParcelableArrayListExtra("choosedList");
				// Later resumes with the same extra would otherwise add every friend again; the
				// chosen list is also seeded only on this first load, so checks the user changed
				// are kept.
				boolean bFirstLoad = m_AreadyInGroupFriendsList.isEmpty();
				if (bFirstLoad) {
					for (int i = 0; i < mMiddle.size(); i++) {
						m_AreadyInGroupFriendsList.add(mMiddle.get(i));
					}
				}
				// Outside a group, friends passed in are listed again and pre-checked on first
				// load; inside a group they stay hidden, since they are already members.
				if (!LuaUtil.getIsInGroup(mApplication.mLuaState)) {
					for (int i = 0; i < m_AreadyInGroupFriendsList.size(); i++) {
						if (bFirstLoad)
							m_ChooseFriendsList.add(m_AreadyInGroupFriendsList.get(i));
						mAdapter.insertValue(m_AreadyInGroupFriendsList.get(i));
					}
				}
			}
		}
		// The user's own uid is never listed, and friends matched by filterobjects are skipped so
		// no one appears twice.
		FriendInfo[] finfos = mApplication.mMapNaviCtrl.MapNaviCtrl_GetFriends();
		if (finfos != null) {		
			for (int i = 0; i < finfos.length; i++) {
				if (!finfos[i].pFuid.equals(LuaUtil.getUid(mApplication.mLuaState))) {
					if (m_AreadyInGroupFriendsList != null && m_AreadyInGroupFriendsList.size() > 0) {
						boolean bContain = filterobjects(finfos[i]);
						if (!bContain)
							mAdapter.insertValue(convertFriendInfoObjToMeetFriendsObj(finfos[i]));
					}
					else {
						mAdapter.insertValue(convertFriendInfoObjToMeetFriendsObj(finfos[i]));
					}
				}
			}
		}
		else {
			// With no friend array yet, an update is requested; FriendCallBack with event 0 and
			// dwparam1 1 fills the list when it arrives.
			mApplication.mMapNaviCtrl.MapNaviCtrl_FriendsUpdate("login");
		}
		// insertValue does not refresh the view, so this call applies the filter, rebuilds the
		// letter index and notifies the ListView once for the whole batch.
		mAdapter.updateShowData();
	}

	private void clearData() {
		if (m_ChooseFriendsList != null) {
			m_ChooseFriendsList.clear();
			m_ChooseFriendsList = null;
		}
		if (m_AreadyInGroupFriendsList != null) {
			m_AreadyInGroupFriendsList.clear();
			m_AreadyInGroupFriendsList = null;
		}
	}
	
	/**
	 * Copies the shared fields and derives mPinYin from the nickname; insertValue sorts on mPinYin
	 * and the search matches against it. A null input returns null, which insertValue ignores.
	 */
	public MeetFriends convertFriendInfoObjToMeetFriendsObj(FriendInfo friendinfo) {
		MeetFriends friends = null;
		if (friendinfo != null) {
			friends = new MeetFriends();
			friends.pAddrName = friendinfo.pAddrName;
			friends.pAid = friendinfo.pAid;
			friends.pFuid = friendinfo.pFuid;
			friends.pNickName = friendinfo.pNickName;
			friends.pTelphone = friendinfo.pTelphone;
			friends.pHeadPath = friendinfo.pHeadPath;
			friends.mPinYin = Utils.convertToPinYin(friendinfo.pNickName);
		}
		return friends;
	}
	
	/**
	 * Linear scan by pFuid, so each friend checked costs one pass over the already-in-group list.
	 */
	private boolean filterobjects(FriendInfo friends) {
		boolean inGroup = false;
		for (int i = 0; i < m_AreadyInGroupFriendsList.size(); i++) {
			if (m_AreadyInGroupFriendsList.get(i).pFuid.equals(friends.pFuid)) {
				inGroup = true;
				break;
			}
		}
		return inGroup;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and is still passed to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void updateCount(int count) {
        countText.setText("已选择：" + count + "个好友");
    }
	
	private void updateSearchHint() {
        // The hint is built from a format string resource filled with the number of rows currently
        // shown.
        String text = String.format(getResources().getString(R.string.contact_search_hint_text), mAdapter.mShowData.size());
        editSearch.setHint(text);
    }
	
	private TextWatcher mTextWatcher = new TextWatcher(){
	
	    @Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
	    
		}
	
	    @Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    
		}
	
	    @Override
		public void afterTextChanged(Editable s) {
	        // Each edit refilters the whole list; filter trims the text, so a query made only of
	        // spaces shows every entry.
	        mAdapter.filter(editSearch.getText().toString());
		}  
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// Both lists are cleared before finishing, but only when the adapter has rows.
			case R.id.canelFriendBtn:
				if (mAdapter != null && mAdapter.getCount() > 0) {
					m_ChooseFriendsList.clear();
					m_AreadyInGroupFriendsList.clear();
					mAdapter.notifyDataSetChanged();
					updateCount(0);
				}
				finish();
				break;
			case R.id.confirmBtn:
				// Confirm does nothing while no friend is checked.
				if (m_ChooseFriendsList != null && m_ChooseFriendsList.size() > 0) {
					// Inside a group the invite is sent from here; for example, two checked
					// friends with uids a and b give {"groupid":…,"uids":["a","b"]}.
					if (LuaUtil.getIsInGroup(mApplication.mLuaState)) {
						JSONObject json = new JSONObject();
						JSONArray addFriends = new JSONArray();
						try {
							json.put("groupid", LuaUtil.getGroupID(mApplication.mLuaState));
							for (int i = 0; i < m_ChooseFriendsList.size(); i++) {
								addFriends.put(m_ChooseFriendsList.get(i).pFuid);
							}
							json.put("uids", addFriends);
						}
						catch (JSONException e) {
						}
						mMeetInviteFrendsData = json.toString();
						mApplication.mMapNaviCtrl.MeetManager_SendMessage(4098, mMeetInviteFrendsData, 0);
                        
                        // The loading dialog stays up until Meet_ShowDialog dismisses it when the
                        // reply arrives.
                        meetCustomLoadingDialog();
					}
					else {
						// CLEAR_TOP with SINGLE_TOP brings an existing MeetInviteActivity forward
						// with this intent instead of stacking a new instance on top of it.
						Intent mIntent = new Intent();
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mIntent.putParcelableArrayListExtra("choosedList", m_ChooseFriendsList);
						mIntent.setClass(MeetFriendsListActivity.this, MeetInviteActivity.class);
						mIntent.putExtra("meetactivity", "addfriendlist");
						startActivity(mIntent);
						finish();
					}
				}
				break;
			case R.id.btn_clean_search:
                // Setting empty text fires the TextWatcher, which clears the filter so every entry
                // is shown again.
                editSearch.setText("");
                btnClearSearch.setVisibility(View.GONE);
                updateSearchHint();
                mAdapter.isShowNum = false;
                mAdapter.notifyDataSetChanged();
                listView.invalidate();
                break;
			default:
				break;
			}

		}
	};

	@Override
	public void onItemClick(AdapterView<?> viewAdapter, View view, int position, long id) {
		// Toggling only happens while fewer than 30 friends are chosen; once 30 are chosen, every
		// tap shows the limit dialog instead.
		if (m_ChooseFriendsList.size() < 30) {
			MeetFriends friend = (MeetFriends) viewAdapter.getAdapter().getItem(position);
			// The row's checkbox is toggled directly for instant feedback, and getView restores
			// the same state from m_ChooseFriendsList whenever the row is redrawn.
			ListAdapter.ViewHolder holder = (ListAdapter.ViewHolder) view.getTag();
			holder.checkbox.toggle();
			if (holder.checkbox.isChecked()) {
				m_ChooseFriendsList.add(friend);
			}
			else {
				m_ChooseFriendsList.remove(friend);
			}
			updateCount(m_ChooseFriendsList.size());
		}
		else {
			String[] msg = CustomDialog.splitMessage(mApplication, "您已经添加了30个人，不要太贪心哦！");
			showMoreFriendsListDialog("超出人数限制", msg, "确定");
		}
	}

	@Override
	public void FriendCallBack(int event, int dwparam1, FriendUpdate dwparam2) {
	    // Only event 0 with dwparam1 1 and a non-null update is handled; the whole friend array is
	    // read again and inserted using the same skip rules as initFriendsArrayList.
	    if ( event == 0 && dwparam1 == 1 ) {
            if (dwparam2 != null) {
            	FriendInfo[] finfos = mApplication.mMapNaviCtrl.MapNaviCtrl_GetFriends();
        		if (finfos != null) {		
        			for (int i = 0; i < finfos.length; i++) {
        				if (!finfos[i].pFuid.equals(LuaUtil.getUid(mApplication.mLuaState))) {
        					if (m_AreadyInGroupFriendsList != null && m_AreadyInGroupFriendsList.size() > 0) {
        						boolean bContain = filterobjects(finfos[i]);
        						if (!bContain)
        							mAdapter.insertValue(convertFriendInfoObjToMeetFriendsObj(finfos[i]));
        					}
        					else {
        						mAdapter.insertValue(convertFriendInfoObjToMeetFriendsObj(finfos[i]));
        					}
        				}
        			}
        			mAdapter.updateShowData();
        		}
        		else {
        			// The dialog offers to open the contacts screen once; after that only a toast
        			// is shown, so the user is not interrupted again.
        			if (!bAlreadyPromptNoContactList) {
        				bAlreadyPromptNoContactList = true;
        				String[] msg = CustomDialog.splitMessage(mApplication, "您尚未添加任何联系人，点击确定现在就去添加吧！");
                        showNoContactListDialog("请添加联系人", msg, "确定");
        			}
        			else {
        				Toast.makeText(this, "您尚未添加任何联系人，如果需要您可以去个人中心通讯录添加！", Toast.LENGTH_LONG).show();
        			}
        		}
            }
        }
    }

	@Override
	public void FriendCallBack(int event, int dwparam1, String dwparam2) {
	}

	@Override
	public void FriendCallBack(int event, int dwparam1, boolean dwparam2) {
	}

	@Override
	public void FriendCallBack(int event, int dwparam1, FriendInfo dwparam2) {
	    // Event 7 with dwparam1 1 carries one changed friend; matching rows are updated in place,
	    // and the user's own uid is ignored.
	    if ( event == 7 && dwparam1 == 1) {
	    	if (dwparam2 != null && !dwparam2.pFuid.equals(LuaUtil.getUid(mApplication.mLuaState))) {
	    		MeetFriends meetfriend = convertFriendInfoObjToMeetFriendsObj(dwparam2);
	    		mAdapter.updateInfo(meetfriend);
        	}
        }
	}

	@Override
	public void FriendUpdate(int type, String key) {
	}
	
	/**
	 * Holds two lists: mAllData, every entry kept in ascending pinyin order, and mShowData, the
	 * rows actually displayed, which is either the same list object or a separate filtered copy.
	 */
	public class ListAdapter extends BaseAdapter{
		private LayoutInflater inflater = null;
		/**
		 * Starts true; getView only acts on it when it is true, by making the number visible.
		 */
		public boolean isShowNum = true;
		private String mFilter;
		
		private List<MeetFriends> mAllData = null;
        private List<MeetFriends> mShowData = null;
        /**
         * Maps an initial letter to the position in mShowData of the first row with that letter;
         * it is used for section headers and alphabet jumps.
         */
        private HashMap<String, Integer> mAlphaIndex;
        private PhotoLoader mPhotoLoader;

        public ListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            mAllData = new ArrayList<MeetFriends>();
            mAlphaIndex = new HashMap<String, Integer>();
            mPhotoLoader = new PhotoLoader(R.drawable.meeting_icon_empty);
        }
        
        public void clearData(){
        	mAllData.clear();
        	updateShowData();
        }
        
        /**
         * Called after any change to the data or the filter; it also rebuilds the letter index and
         * refreshes the count label.
         */
        public void updateShowData(){
			if (mAllData != null) {
				if (TextUtils.isEmpty(mFilter)) {
					// A separate filtered list is cleared and dropped, but never when it is the
					// same object as mAllData, because clearing it would then wipe every entry.
					if (mShowData != null && mShowData != mAllData) {
					    mShowData.clear();
					    mShowData = null;
					}
					mShowData = mAllData;	
				} else {
					// A non-empty filter reuses the separate list if there is one and otherwise
					// creates it, so filtering never modifies mAllData.
					if (mShowData != null && mShowData != mAllData){
						mShowData.clear();
					} else {
						mShowData = new ArrayList<MeetFriends>();
					}
					
					Iterator<MeetFriends> iterator = mAllData.iterator();
					while (iterator.hasNext()){
					    MeetFriends info = iterator.next();
					    // An entry is kept when its nickname contains the filter, its phone number
					    // starts with it (for example "138" matches "13812345678"), or
					    // Utils.matcher accepts the lower-cased filter against its pinyin.
					    if (info.pNickName != null && info.pNickName.contains(mFilter)){
					    	mShowData.add(info);
					    } else if (info.pTelphone != null && info.pTelphone.startsWith(mFilter)){
					    	mShowData.add(info);
					    } else if (!TextUtils.isEmpty(info.mPinYin) && info.mPinYin != null && Utils.matcher(mFilter.toLowerCase(), info.mPinYin)){
					    	mShowData.add(info);
					    }
					}
				}
				
				// index of the first entry for each initial letter
				mAlphaIndex.clear();
				// Because mShowData keeps pinyin order, only the first row of each letter differs
				// from the row before it; for example, letters A, A, B give {A:0, B:2}. Position 0
				// is compared against a single space.
				for (int i = 0; i < mShowData.size(); i++) {
					String cStr = Utils.getAlpha(mShowData.get(i).mPinYin);
					String lStr = i >= 1 ? Utils.getAlpha(mShowData.get(i - 1).mPinYin) : " ";
					if (!lStr.equals(cStr)) {
						mAlphaIndex.put(cStr, i);
					}
				}
				
				// The count label is only refreshed here when at least one friend is chosen.
				if (m_ChooseFriendsList != null && m_ChooseFriendsList.size() > 0) {
					updateCount(m_ChooseFriendsList.size());
				}
				
				notifyDataSetChanged();
			}		
		}
        
        /**
         * A null filter stays null, and TextUtils.isEmpty treats it like an empty one, which shows
         * every entry.
         */
        public void filter(String filter){
        	mFilter = filter;
        	if (mFilter != null) {
                mFilter = mFilter.trim();
            }
        	updateShowData();
        }
        
        /**
         * Inserts before the first entry whose pinyin sorts after the new one, so mAllData stays
         * ascending and equal pinyins keep their arrival order. For example, inserting "ma" into
         * ["li","wang"] puts it at index 1.
         */
        public void insertValue(MeetFriends info) {
        	if (info != null) {
        		String pinyin = info.mPinYin;
        		boolean inserted = false;
            	for (int i=0; i<mAllData.size(); i++) {
            		MeetFriends fInfo = mAllData.get(i);
            		if (fInfo.mPinYin.compareTo(pinyin) > 0) {
            			inserted = true;
            			mAllData.add(i, info);
            			break;
            		}
            	}

                if (!inserted) {
                	mAllData.add(info);
                }
        	}
        }
        
        /**
         * Overwrites every entry with the same pFuid in place; entries keep their position, and
         * only a redraw is requested.
         */
        public void updateInfo(MeetFriends info) {
        	for (MeetFriends oldInfo : mAllData) {
        		if (oldInfo.pFuid.equals(info.pFuid)) {
        			updateInfo(oldInfo, info);
        		}
        	}
        	notifyDataSetChanged();
        }
        
        /**
         * Field-by-field copy, so that the existing object, which m_ChooseFriendsList may also
         * refer to, reflects the update.
         */
        private void updateInfo(FriendInfo oldInfo, FriendInfo newInfo) {
        	oldInfo.pAid = newInfo.pAid;
        	oldInfo.pHeadPath = newInfo.pHeadPath;
        	oldInfo.pFuid = newInfo.pFuid;
        	oldInfo.pTelphone = newInfo.pTelphone;
        	oldInfo.pNickName = newInfo.pNickName;
        	oldInfo.mPinYin = newInfo.mPinYin;
        	oldInfo.pAddrName = newInfo.pAddrName;
        }
        
        /**
         * Returns -1 when no row starts with that letter; the alphabet listener only scrolls for
         * values of 0 or more.
         */
        public int getIndex(String letter) {
            return (mAlphaIndex.get(letter) != null) ? mAlphaIndex.get(letter) : -1;
        }

		@Override
		public int getCount() {
			return mShowData == null ? 0 : mShowData.size();
		}

		@Override
		public Object getItem(int position) {
			return mShowData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse their ViewHolder, so every field must be set again here from the
			// current entry.
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
				holder.headImage = (ImageView) convertView.findViewById(R.id.headImage);
				holder.name = (TextView) convertView.findViewById(R.id.friendName);
				holder.number = (TextView) convertView.findViewById(R.id.friendNumber);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			MeetFriends frientinfo = mShowData.get(position);
			holder.name.setText(frientinfo.pNickName);
			holder.number.setText(frientinfo.pTelphone);
			// A row shows the letter header only when it is the first row of its letter in
			// mAllData's current index.
			if (mAlphaIndex.containsValue(position)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(Utils.getAlpha(mShowData.get(position).mPinYin));
			} else
				holder.alpha.setVisibility(View.GONE);
			if (isShowNum)
                holder.number.setVisibility(View.VISIBLE);
			// The checkbox state comes from the chosen list rather than from the recycled view, so
			// scrolling cannot carry a check over to another friend.
			holder.checkbox.setChecked(m_ChooseFriendsList.contains(frientinfo));
			// An empty path or one ending in default.jpg is passed to the loader as null instead
			// of as a path.
			if (TextUtils.isEmpty(frientinfo.pHeadPath) || frientinfo.pHeadPath.endsWith("default.jpg")) {  
                mPhotoLoader.loadPhoto(holder.headImage, null);
            }  
            else {
            	mPhotoLoader.loadPhoto(holder.headImage, frientinfo.pHeadPath);
            }
			return convertView;
		}
		
		class ViewHolder{
			TextView alpha;
			TextView name;
			TextView number;
			CheckBox checkbox;
			ImageView headImage;
		}
		
	}
	
	private AlphabetView.OnAlphabetViewTouchListener mOnAlphabetViewTouchListener = new AlphabetView.OnAlphabetViewTouchListener(){

		@Override
		public void OnAlphabetViewTouch(String letter, int action) {
			// Any action other than lifting the finger scrolls to the first row of the touched
			// letter, when there is one, and shows the letter in the overlay; lifting the finger
			// hides the overlay.
			if (action == MotionEvent.ACTION_UP) {
				mOverlay.setVisibility(View.GONE);
			} 
			else {
				int position = mAdapter.getIndex(letter);
				if (position >= 0)
					listView.setSelection(position);  
				mOverlay.setText(letter);
				mOverlay.setVisibility(View.VISIBLE);
			}
		}		
		
	};
	
	@Override
	public void Meet_ShowDialog(int meet_id, String title_msg, String[] content_msg, String left_btn_msg, String right_btn_msg, int param1, int param2, int param3) {
		// Any pending loading dialog is closed before a reply is handled, including meet ids that
		// fall through to default.
		if (mMeetLoadingDialog != null) {
            mMeetLoadingDialog.dismiss();
            mMeetLoadingDialog = null;
        }
		
		switch (meet_id) {
			case 6:
				showLaterRetryDialog(title_msg, content_msg, left_btn_msg, right_btn_msg, param1);
				break;
			case 14:
				// Meet id 14 opens MeetManageActivity, reusing the existing instance through
				// CLEAR_TOP and SINGLE_TOP, and closes this list.
				Intent meetIntent = new Intent(this, MeetManageActivity.class);
				meetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				meetIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				meetIntent.putExtra("meetactivity", "addfriendlist");
		        startActivity(meetIntent);
		        finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Only one retry dialog exists at a time; both buttons and cancel set the field back to null
	 * so the next reply can build a new one.
	 */
	private void showLaterRetryDialog(String title_msg, String[] content_msg, String left_btn_msg, String right_btn_msg, final int param1) {
		if (mMeetLaterRetryDialog == null) {
			mMeetLaterRetryDialog = new CustomDialog.Builder(this, mApplication, content_msg.length)
               .setTitle(title_msg)  
               .setMessage(content_msg) 
               .setLeftButton(left_btn_msg, new View.OnClickListener() {  
                   @Override
                   public void onClick(View v) {
                	   mMeetLaterRetryDialog.dismiss();
                	   mMeetLaterRetryDialog = null;
                	   
                	   // When param1 is 12, the left button resends the saved invite JSON and
                	   // shows the loading dialog again.
                	   switch(param1){
                		   case 12:
                			   mApplication.mMapNaviCtrl.MeetManager_SendMessage(4098, mMeetInviteFrendsData, 0);
                			   meetCustomLoadingDialog();
                			   break;
                               
                		   default:
                			    break;
                	   }
                   }
               }) 
               .setRightButton(right_btn_msg, new View.OnClickListener() {
                   @Override  
                   public void onClick(View v) {
                	   mMeetLaterRetryDialog.dismiss();
                	   mMeetLaterRetryDialog = null;
                   }
               })
               .setOnCancelListener(new DialogInterface.OnCancelListener(){	   
                   @Override
                   public void onCancel(DialogInterface dialog) {
                       mMeetLaterRetryDialog = null;
                   }
               })
               .create();
			
			mMeetLaterRetryDialog.show();
		}
	}
	
	/**
	 * Shown only while no limit dialog exists; its button dismisses it and clears the field.
	 */
	private void showMoreFriendsListDialog(String title_msg, String[] content_msg, String right_btn_msg){
		if (mMoreFriendsListDialog == null) {
		    mMoreFriendsListDialog = new CustomDialog.Builder(this, mApplication, content_msg.length)
			    .setTitle(title_msg)  
			    .setMessage(content_msg) 
			    .setRightButton(right_btn_msg, new View.OnClickListener() {  
					@Override
					public void onClick(View v) {
						mMoreFriendsListDialog.dismiss();
						mMoreFriendsListDialog = null;
					}
			    })
			    .setOnCancelListener(new DialogInterface.OnCancelListener(){	   
				    @Override
				    public void onCancel(DialogInterface dialog) {
				    }
			    })
			    .create();
			
			mMoreFriendsListDialog.show();
		}
	}
	
	private void showNoContactListDialog(String title_msg, String[] content_msg, String right_btn_msg){
		if (mNoContactListDialog == null) {
			mNoContactListDialog = new CustomDialog.Builder(this, mApplication, content_msg.length)
			    .setTitle(title_msg)  
			    .setMessage(content_msg) 
			    .setRightButton(right_btn_msg, new View.OnClickListener() { 
                    @Override
                    public void onClick(View v) {
                    	// Confirming opens PersonalFriendActivity so the user can add contacts
                    	// there.
                    	mNoContactListDialog.dismiss();
                    	mNoContactListDialog = null;
                    	Intent intent = new Intent(MeetFriendsListActivity.this, PersonalFriendActivity.class);
                    	intent.putExtra("", "");
                    	startActivity(intent);	
                    }
			    })
			    .setOnCancelListener(new DialogInterface.OnCancelListener(){	   
				    @Override
				    public void onCancel(DialogInterface dialog) {
				    }
			    })
			    .create();
			
			mNoContactListDialog.show();
		}
	}
}

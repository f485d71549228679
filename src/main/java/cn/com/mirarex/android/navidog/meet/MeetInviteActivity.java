/*
 * Builds the screen for composing a meeting invitation. The user picks a date and time on a wheel
 * dialog, a destination through a web page or the map, and contacts in a grid, then presses invite
 * to send one JSON payload through mApplication.mMapNaviCtrl.MeetManager_SendMessage with code
 * 4097. The destination travels through the Lua state: meetFromDetail and onNewIntent consume the
 * web address slot and copy it into the meet address slot, and getGroupInfo reads that slot back
 * just before sending. The inner MeetGridViewAdapter keeps the invitees in a list whose first
 * entry is the user and whose last one or two entries are add and delete control items; the click
 * handler and getGroupInfo depend on that layout. Replies arrive through Meet_ShowDialog, which
 * closes the loading dialog and may offer a retry.
 */
package cn.com.mirarex.android.navidog.meet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.dialog.CustomDialog;
import cn.com.mirarex.android.navidog.frame.FrameActivity;
import cn.com.mirarex.android.navidog.frame.MeetShowDialogInterface;
import cn.com.mirarex.android.navidog.map.plug.MapMeetPlugActivity;
import cn.com.mirarex.android.navidog.map.plug.MapPlugActivity;
import cn.com.mirarex.android.navidog.meet.viewadapter.ContactItem;
import cn.com.mirarex.android.navidog.meet.wheelview.WheelMain;
import cn.com.mirarex.android.navidog.utils.LuaUtil;
import cn.com.mirarex.android.navidog.utils.Utils;
import cn.com.mirarex.android.navidog.webview.WebViewActivity;
import cn.com.mirarex.api.FileClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with mApplication as the MeetShowDialogInterface in both initOnClick and
 * onResume, so meet results are delivered to this screen.
 */
public class MeetInviteActivity extends FrameActivity implements MeetShowDialogInterface{
	/**
	 * Dialog id handled by onCreateDialog for the date and time wheel.
	 */
	public static final int SET_TIME_ID = 0x00;
	/**
	 * Request codes that onActivityResult uses to tell a single typed phone number apart from a
	 * list returned by the contact picker.
	 */
	public static final int REQUEST_CODE_ADD_PHONE = 0x100;
	public static final int REQUEST_CODE_ADD_CONTACT = 0x101;

	private static final String TAG = MeetInviteActivity.class.getSimpleName();

	private Button meet_invite_back_button = null;
	private Button meet_invite_invite_button = null;

	private TextView meet_invite_settime_textview = null;
	private TextView meet_invite_setdate_textview = null;

	private LinearLayout meet_invite_settime_layout = null;
	private LinearLayout meet_invite_setaddress_layout = null;
	private LinearLayout meet_invite_settimemsg_layout = null;

	private LinearLayout meet_invite_time_layout = null;
	private LinearLayout meet_invite_address_layout = null;

	private LinearLayout meet_invite_destination_layout = null;
	private TextView meet_invite_destination_name = null;

	/**
	 * Set once a destination exists. It switches the address row from opening the web address page
	 * to showing the chosen address on the map.
	 */
	private boolean bHasSetAdress = false;
	//将要发送的时间，地点参数
	private String mMeetTime = "";
	private String mMeetPoigid = "";
	private String mMeetPoiName = "";
	private String mMeetAddress = "";
	private int mMeetLon;
	private int mMeetLat;
	/**
	 * Raw JSON text of the current destination as read from the Lua state. An empty value means
	 * there is no address, which updateUI checks.
	 */
	private String mAddressInfo = null;
	/**
	 * Last payload sent by the invite button, kept so the retry button in showLaterRetryDialog can
	 * resend it unchanged.
	 */
	private String mInviteGroupInfo = null;
	
	private View view = null;
	private View timePicker = null;
	private WheelMain wheelMain = null;

	private GridView meet_invite_friendgridview = null;
	private MeetGridViewAdapter gridViewAdapter = null;
	
	private CustomDialog mMeetLaterRetryDialog = null;
	private CustomDialog mMeetNoAddFriendsDialog = null;
	private CustomDialog mAddLimitDialog = null;
	private CustomDialog mMeetRequestMsgRetryDialog = null;
	private AlertDialog mAddContactDialog = null;
	
	/**
	 * Replaced by whatever list the contact picker returns, then copied into the adapter by
	 * updateData.
	 */
	private ArrayList<ContactItem> choosedList = new ArrayList<ContactItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the application flag is false, the activity closes at once without inflating the
		// layout or registering listeners.
		if (false == mApplication.bNormalExit) {
			finish();
		} else {
			setContentView(R.layout.meet_invite);

			// initView must run first because it creates the adapter that initOnClick and
			// meetFromDetail use, and the adapter constructor already queries the Lua state for
			// the user's own entry.
			initView();
			initOnClick();
			meetFromDetail();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering on every resume, and not only in initOnClick, makes this screen the listener
		// again each time it returns to the front.
		mApplication.setMeetShowDialogListener(this);
		//设置语音切片位置
		LuaUtil.voiceplay_ViewChange(mApplication.mLuaState, 6);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseResources();
	}

	private void initView() {
		meet_invite_back_button = (Button)findViewById(R.id.meet_invite_back);

		meet_invite_time_layout = (LinearLayout)findViewById(R.id.meet_invite_time_layout);
		meet_invite_settime_layout = (LinearLayout)findViewById(R.id.meet_invite_settime_layout);
		meet_invite_settimemsg_layout = (LinearLayout)findViewById(R.id.meet_invite_settimemsg_layout);
		meet_invite_settime_textview = (TextView)findViewById(R.id.meet_invite_settime_textview);
		meet_invite_setdate_textview = (TextView)findViewById(R.id.meet_invite_setdate_textview);

		meet_invite_address_layout = (LinearLayout)findViewById(R.id.meet_invite_address_layout);
		meet_invite_setaddress_layout = (LinearLayout)findViewById(R.id.meet_invite_setaddress_layout);

		meet_invite_invite_button = (Button)findViewById(R.id.meet_invite_invite_button);

		meet_invite_friendgridview = (GridView)findViewById(R.id.meet_invite_friendgridview);

		meet_invite_destination_layout = (LinearLayout)findViewById(R.id.meet_invite_destination_layout);
		meet_invite_destination_name = (TextView)findViewById(R.id.meet_invite_destination_name);

		meet_invite_friendgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridViewAdapter = new MeetGridViewAdapter(this);
		meet_invite_friendgridview.setAdapter(gridViewAdapter);
	}

	private void initOnClick() {
		meet_invite_back_button.setOnClickListener(mOnClickListener);
		meet_invite_time_layout.setOnClickListener(mOnClickListener);
		meet_invite_address_layout.setOnClickListener(mOnClickListener);
		meet_invite_invite_button.setOnClickListener(mOnClickListener);
		meet_invite_friendgridview.setOnItemClickListener(mOnItemClickListener);
		mApplication.setMeetShowDialogListener(this);
	}

	/**
	 * Builds and shows the wheel dialog directly and returns super's result rather than the dialog
	 * it built.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case SET_TIME_ID:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("设置见面日期");
			builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {	
				}
			});
			// The button labelled confirm is the negative one. It joins the wheel's date and time
			// with a single space, which is the format setTime splits on.
			builder.setNegativeButton("确定", 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mMeetTime = wheelMain.sDate + " " + wheelMain.sTime;
						setTime(mMeetTime);
				}
			});
			builder.setView(dateWidget());
			builder.create().show();
			//initTimePicker
			timePicker = view.findViewById(R.id.timePicker);
			wheelMain = new WheelMain(timePicker);
			wheelMain.initDateTimePicker();
			break;
		}
		return super.onCreateDialog(id);
	}
	
	private View dateWidget(){
		view = LayoutInflater.from(this).inflate(R.layout.wheelview_dialog, null);
		return view;
	}

	/**
	 * Shared handler for the back button, time row, address row and invite button, dispatched on
	 * the view id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.meet_invite_back:
				finish();
				break;
			case R.id.meet_invite_time_layout:
				showDialog(SET_TIME_ID);
				break;
			case R.id.meet_invite_address_layout:
				// Once an address exists, the map screen is brought forward in single-top mode to
				// show it. Otherwise the page at the Lua state's setaddress URL is opened, and
				// onNewIntent handles an intent marked setaddressweb or setaddressmap.
				if (bHasSetAdress == true) {
					Intent intent = new Intent(MeetInviteActivity.this,MapPlugActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("showmap", "show_meet_address");
					MeetInviteActivity.this.startActivity(intent);
				} else {
					Intent webintent = new Intent(MeetInviteActivity.this, WebViewActivity.class);
					String url = LuaUtil.getWebViewUrl(
							mApplication.mLuaState, "setaddress");
					startWebViewActivity(webintent, url);
				}
				break;
			case R.id.meet_invite_invite_button:
				// More than two entries means at least one contact sits between the user and the
				// add item, e.g. [self, A, add, delete]. With only [self, add], the user is told
				// to add contacts first.
				if (gridViewAdapter.dataList.size() > 2) {
					mInviteGroupInfo = getGroupInfo();
					mApplication.mMapNaviCtrl.MeetManager_SendMessage(4097, mInviteGroupInfo, 0);
					meetCustomLoadingDialog();
				} else {
					String[] msg = CustomDialog.splitMessage(mApplication,"只有添加联系人，您才能与他们对话和查看位置");
					showNoAddFriendsDialog("未添加联系人", msg,"确定");
				}
				break;
			}
		}
	};
	
	/**
	 * Position 0 is the user and is ignored. Other positions are contacts or the trailing add and
	 * delete controls, which are identified by their distance from the end of the list.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if (position > 0) {
				// A count of 2 means the list is [self, add], so position 1 is the add control;
				// otherwise the add control is second from last. Delete mode is left first so the
				// badges do not stay visible while contacts are added.
				if (gridViewAdapter.getCount() == 2
						|| position == gridViewAdapter.getCount() - 2) {
					if (gridViewAdapter.isShow)
						gridViewAdapter.setShowDeleteIcon(false);
					// Thirty-two entries are the user, 30 contacts and the two controls, which is
					// the cap the limit dialog reports.
					if (gridViewAdapter.dataList.size() >= 32) {
						showAddLimitDialog();
					} else {
						showAddContactDialog();
					}
				} else if (position == gridViewAdapter.getCount() - 1) {
					// The last position is the delete control, and tapping it toggles delete mode.
					gridViewAdapter.setShowDeleteIcon(!gridViewAdapter.isShow);
				} else if (gridViewAdapter.isShow) {
					// A tap on any other contact removes it only while delete mode is on.
					gridViewAdapter.deleteSelected(position);
				}
			}
		}
	};
	
	/**
	 * getWebMeetAddressData must run before setMeetAddressData. It fills mAddressInfo and empties
	 * the web slot, and only then does the same text become the meet address that getGroupInfo
	 * later reads.
	 */
	@Override 
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String type = intent.getStringExtra("meetactivity");
		if (type.equals("setaddressweb")
			|| type.equals("setaddressmap")) {
			bHasSetAdress = true;
			getWebMeetAddressData();
			LuaUtil.setMeetAddressData(mApplication.mLuaState, mAddressInfo);
			setAddress();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Only successful results are used, so a cancelled picker leaves the grid as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// A typed number is refused when it is the user's own phone or is already in the grid.
			// Otherwise it is looked up and inserted before the controls.
			if (requestCode == REQUEST_CODE_ADD_PHONE) {
				// 判断是否已经添加过该用户
				String number = data.getStringExtra("phone_number");
                //本手机号不可邀请
                String selfPhone = LuaUtil.getPhone(mApplication.mLuaState);
                if (number != null && selfPhone != null && number.equals(selfPhone)) {
                    Toast.makeText(this, "您不可以邀请自己哦！", Toast.LENGTH_SHORT).show();
                    return;
                }
				if (!gridViewAdapter.isHavePhone(number)) {
					ContactItem item = getContactItemFromPhone(number);
					gridViewAdapter.addContactItem(item);
				} else {
					Toast.makeText(this, "您添加的联系人已经存在哦！", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == REQUEST_CODE_ADD_CONTACT) {
				// The picker receives the current contacts from addContactFromContact and returns
				// the full selection, so updateData rebuilds the whole grid instead of appending.
				// An empty or missing list leaves the grid unchanged.
				choosedList = data.getParcelableArrayListExtra("choosedList");
				if (choosedList != null && choosedList.size() > 0){
					gridViewAdapter.updateData(choosedList);
				}
			}
			
		}
	}
	
	
	/**
	 * Builds a grid entry for a phone number from the user record that the Lua state returns as
	 * JSON. NAME and STATE are always read, and the account fields only when STATE parses to a
	 * non-zero number. getView treats state "0", or no state at all, as a plain mobile user.
	 */
	private ContactItem getContactItemFromPhone(String number) {
		String info = LuaUtil.queryUserInfo(mApplication.mLuaState, number);
		ContactItem item = new ContactItem();
		item.pTelphone = number;
		
		if (info != null && info.trim().length() != 0) {
			JSONObject jsonobj = null;
			try {
				jsonobj = new JSONObject(info);
				item.pAddrName = jsonobj.getString("NAME");
				item.mPinYin = Utils.convertToPinYin(item.pAddrName);
				item.mState = jsonobj.getString("STATE");
				if (Integer.parseInt(item.mState) != 0) {
					item.pAid = jsonobj.getString("AID");
					item.pFuid = jsonobj.getString("UID");
					item.pNickName = jsonobj.getString("NICKNAME");
					item.pHeadPath = jsonobj.getString("HEADPATH");
					item.pHeadUrl = jsonobj.getString("HEADURL");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// With no record, the entry holds only the phone number and a single-space pinyin
			// value.
			item.mPinYin = " ";
		}
		return item;
	}
	
	/**
	 * Called from onDestroy. It empties and drops both lists, after which the adapter's dataList
	 * is null.
	 */
	private void releaseResources() {
		if (choosedList != null) {
			choosedList.clear();
			choosedList = null;
		}
		
		if (gridViewAdapter != null && gridViewAdapter.dataList != null) {
			gridViewAdapter.dataList.clear();
			gridViewAdapter.dataList = null;
		}
	}

	/**
	 * The chooser is built once and reused. Item 0 opens the phone-number screen and item 1 the
	 * contact picker, matching the indices in mAddContactOnClickListener.
	 */
	public void showAddContactDialog() {
		String[] msg = new String[] {
				getResources().getString(R.string.add_contact_from_phone),
				getResources().getString(R.string.add_contact_from_contact) 
		};
		if (mAddContactDialog == null) {
			mAddContactDialog = new AlertDialog.Builder(this)
					.setItems(msg,mAddContactOnClickListener)
					.setTitle("请选择添加联系人方式")
					.create();
		}
		mAddContactDialog.show();
	}
	
	private DialogInterface.OnClickListener mAddContactOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				addContactFromPhone();
				break;
			case 1:
				addContactFromContact();
			}
		}
	};
	
	private void addContactFromPhone() {
		Intent intent = new Intent(this, MeetAddContactActivity.class);
		startActivityForResult(intent, REQUEST_CODE_ADD_PHONE);
	}

	/**
	 * Passes the current contacts, indices 1 up to count minus 3, leaving out the user and the
	 * controls; e.g. [self, A, B, add, delete] sends [A, B].
	 */
	private void addContactFromContact() {
		Intent intent = new Intent(this, MeetChooseContactActivity.class);
		if (gridViewAdapter.dataList.size() > 2) {
			ArrayList<ContactItem> listData = new ArrayList<ContactItem>();
			for (int i = 1; i < gridViewAdapter.getCount() - 2; i++) {
				listData.add(gridViewAdapter.dataList.get(i));
			}
			intent.putParcelableArrayListExtra("choosedList", listData);
		}
		startActivityForResult(intent, REQUEST_CODE_ADD_CONTACT);
	}
	
	/**
	 * Callback for meet results, and any pending loading dialog is closed first. Id 6 offers a
	 * later retry that can resend the invite, and id 19 offers to fetch the invitation message
	 * again; other ids only close the loading dialog.
	 */
	@Override
	public void Meet_ShowDialog(int meet_id, String title_msg,
				String[] content_msg, String left_btn_msg, String right_btn_msg, 
				int param1, int param2, int param3) {
		
		//关闭lodingDialog
		if(mMeetLoadingDialog != null){
			mMeetLoadingDialog.dismiss();
			mMeetLoadingDialog = null;
		}
		
		switch (meet_id) {
		case 6:
			showLaterRetryDialog(title_msg, content_msg, left_btn_msg, right_btn_msg, param1);
			break;
		case 19:
			showRequestMsgRetryDialog(title_msg, content_msg, left_btn_msg, right_btn_msg);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Built once and reused, since its text never changes.
	 */
	private void showAddLimitDialog() {
		if (mAddLimitDialog == null) {
			String[] msg = CustomDialog.splitMessage(mApplication,"添加失败，小白目前只能添加最多30人哦！");
			mAddLimitDialog = new CustomDialog.Builder(this,mApplication, msg.length)
					.setTitle("添加失败")
					.setMessage(msg)
					.setLeftButton("确定",
							new View.OnClickListener() {
								public void onClick(View v) {
									mAddLimitDialog.dismiss();
								}
							}).create();
		}
		mAddLimitDialog.show();
	}
	
	/**
	 * Shown only when no earlier instance is still held, and either button clears the field.
	 * Declining or cancelling moves on to the meet map screen without a message.
	 */
	private void showRequestMsgRetryDialog(String title_msg,
			String[] content_msg, String left_btn_msg,
			String right_btn_msg) {
		if (mMeetRequestMsgRetryDialog == null) {
			mMeetRequestMsgRetryDialog = new CustomDialog.Builder(this,
					mApplication, content_msg.length)
					.setTitle(title_msg)
					.setMessage(content_msg)
					.setLeftButton(left_btn_msg,
							new View.OnClickListener() {
								public void onClick(View v) {
									mMeetRequestMsgRetryDialog.dismiss();
									mMeetRequestMsgRetryDialog = null;
									toMeetPlugActivity(null);
								}
							})
					.setRightButton(right_btn_msg,
							new View.OnClickListener() {
								public void onClick(View v) {
									mMeetRequestMsgRetryDialog.dismiss();
									mMeetRequestMsgRetryDialog = null;
									// 重新获取邀请短信
									String info = LuaUtil.getTogetherInvitePhones(mApplication.mLuaState);
									// A trimmed phone list of two characters or fewer counts as
									// empty and skips the request. Otherwise the loading dialog
									// stays up until the next Meet_ShowDialog callback.
									if (info != null && info.trim().length() > 2) {
										meetCustomLoadingDialog();
										LuaUtil.getMeetInviteMsg(mApplication.mLuaState, info);
									} else {
										toMeetPlugActivity(null);
									}
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface arg0) {
							toMeetPlugActivity(null);
						}
					}).create();
			mMeetRequestMsgRetryDialog.show();
		}
	}

	
	/**
	 * param1 tells the retry button what to redo. Only 0x21 is acted on: it resends the stored
	 * mInviteGroupInfo rather than rebuilding the payload from the grid.
	 */
	private void showLaterRetryDialog(String title_msg,
			String[] content_msg, String left_btn_msg, String right_btn_msg,
			final int param1) {
		if(mMeetLaterRetryDialog == null){
			mMeetLaterRetryDialog = new CustomDialog.Builder(this, mApplication, content_msg.length)
					.setTitle(title_msg)
					.setMessage(content_msg)
					.setLeftButton(left_btn_msg, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mMeetLaterRetryDialog.dismiss();
							mMeetLaterRetryDialog = null;
						}
					})
					.setRightButton(right_btn_msg, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mMeetLaterRetryDialog.dismiss();
							mMeetLaterRetryDialog = null;
							switch (param1) {
							case 0x21://邀请
								mApplication.mMapNaviCtrl.MeetManager_SendMessage(4097, mInviteGroupInfo, 0);
								meetCustomLoadingDialog();
								break;
							}
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							// Clearing the field on cancel lets the next callback show a new
							// dialog. While the field is non-null, further calls do nothing.
							mMeetLaterRetryDialog = null;
						}
					})
					.create();
			mMeetLaterRetryDialog.show();
		}
	}


	/**
	 * Nulled on both dismiss paths, so each invite tap without contacts can show the dialog again.
	 */
	private void showNoAddFriendsDialog(String title_msg, String[] content_msg,
			String left_btn_msg) {
		if(mMeetNoAddFriendsDialog == null){
			mMeetNoAddFriendsDialog = new CustomDialog.Builder(this, mApplication, content_msg.length)
					.setTitle(title_msg)
					.setMessage(content_msg)
					.setLeftButton(left_btn_msg, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mMeetNoAddFriendsDialog.dismiss();
							mMeetNoAddFriendsDialog = null;
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							mMeetNoAddFriendsDialog.dismiss();
							mMeetNoAddFriendsDialog = null;
						}
					})
					.create();
			mMeetNoAddFriendsDialog.show();
		}
	}
	
	//跳转一起活动
	public void toMeetPlugActivity(String msg) {
		// Clear-top and single-top bring an existing map screen forward. The optional message is
		// attached as invite_msg, and this screen finishes afterwards.
		Intent intent = new Intent(this, MapMeetPlugActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if(msg != null){
			intent.putExtra("invite_msg", msg);
		}
		startActivity(intent);
		finish();
	}
	
	//设定时间组件
	public void setTime(String time) {
		// Expects "date time" separated by a space: part 0 goes to the date view and part 1 to the
		// time view. For example, a value ending in " 12:00" shows 12:00 as the time. Blank input
		// leaves the prompt visible.
		if (time != null && !time.trim().equals("")) {
			String[] timeMsg = time.split(" ");
			meet_invite_settime_layout.setVisibility(View.GONE);
			meet_invite_settimemsg_layout.setVisibility(View.VISIBLE);
			meet_invite_settime_textview.setText(timeMsg[1]);
			meet_invite_setdate_textview.setText(timeMsg[0]);
		}
	}
	
	//设定地址组件
	public void setAddress() {
		// Hides the prompt and shows the destination. It is named by the POI name, else by the
		// address text, else by the default destination string.
		meet_invite_setaddress_layout.setVisibility(View.GONE);
		meet_invite_address_layout.
			setBackgroundResource(R.drawable.meeting_icon_endmap_background);
		meet_invite_destination_layout.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(mMeetPoiName))
			meet_invite_destination_name.setText(mMeetPoiName);
		else if (!TextUtils.isEmpty(mMeetAddress))
			meet_invite_destination_name.setText(mMeetAddress);
		else
			meet_invite_destination_name.setText(R.string.destination);
	}

	//组织参数
	private String getGroupInfo() {
		// Refreshes the destination from the Lua state first, so the payload uses the latest
		// stored address.
		getMeetAddressData();
		JSONObject json = new JSONObject();
		JSONArray phonename = new JSONArray();
		try {
			// Indices 1 to size minus 3 cover only the contacts between the user and the two
			// controls. A missing name is sent as an empty string.
			for (int i = 1; i < gridViewAdapter.dataList.size() - 2; i++) {
				JSONObject temp = new JSONObject();
				ContactItem item = gridViewAdapter.dataList.get(i);
				temp.put("phone", item.pTelphone);
				String name = item.pAddrName == null ? "" : item.pAddrName;
				temp.put("name", name);
				phonename.put(temp);
			}
			json.put("phonename", phonename);
			json.put("lon", mMeetLon);
			json.put("lat", mMeetLat);
			json.put("poi", mMeetPoiName);
			json.put("address", mMeetAddress.trim());
			json.put("timeset", mMeetTime.trim());
			json.put("poigid", mMeetPoigid.trim());
		} catch (Exception e) {
			// On a JSON error, the object built up to the failure is still turned into text and
			// returned.
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Reads the meet address slot that meetFromDetail or onNewIntent filled. When that slot is
	 * empty, the JSONObject constructor throws and the error is ignored. The fields then keep
	 * their earlier values, or 0 and empty strings if they were never set, and those are what the
	 * invite sends.
	 */
	private void getMeetAddressData() {
		if (mApplication.mLuaState != null) {
			mAddressInfo = LuaUtil.getMeetAddressData(mApplication.mLuaState);
			try {
				JSONObject json = new JSONObject(mAddressInfo);
				mMeetLon = json.getInt("addressLon");
				mMeetLat = json.getInt("addressLat");
				mMeetPoiName = json.getString("addressName");
				String temp = json.getString("poigid");
				mMeetPoigid = (temp == null) ? "" : temp;
				temp = json.getString("address");
				mMeetAddress = (temp == null) ? "" : temp;
			} catch (JSONException e) {

			}
		}
	}
	
	/**
	 * Parses the same way as getMeetAddressData, but from the web address slot. That slot is
	 * emptied right after reading, so each pick is consumed once.
	 */
	private void getWebMeetAddressData() {
		if (mApplication.mLuaState != null) {
			mAddressInfo = LuaUtil.getWebMeetAddressData(mApplication.mLuaState);
			LuaUtil.setWebMeetAddressData(mApplication.mLuaState, "");
			try {
				JSONObject json = new JSONObject(mAddressInfo);
				mMeetLon = json.getInt("addressLon");
				mMeetLat = json.getInt("addressLat");
				mMeetPoiName = json.getString("addressName");
				String temp = json.getString("poigid");
				mMeetPoigid = (temp == null) ? "" : temp;
				temp = json.getString("address");
				mMeetAddress = (temp == null) ? "" : temp;
			} catch (JSONException e) {

			}
		}
	}
	
	/**
	 * Runs once at creation to take a destination, and possibly a date, already waiting in the web
	 * address slot. The slot is emptied after reading, and whatever was found, or an empty string,
	 * overwrites the meet address slot.
	 */
	private void meetFromDetail() {
		if (mApplication.mLuaState != null) {
			mAddressInfo = LuaUtil.getWebMeetAddressData(mApplication.mLuaState);
			LuaUtil.setWebMeetAddressData(mApplication.mLuaState, "");
			if (mAddressInfo != null && !mAddressInfo.equals("")) {
				try {
					JSONObject json = new JSONObject(mAddressInfo);
					mMeetLon = json.getInt("addressLon");
					mMeetLat = json.getInt("addressLat");
					mMeetPoiName = json.getString("addressName");
					String temp = json.getString("poigid");
					mMeetPoigid = (temp == null) ? "" : temp;
					temp = json.getString("address");
					mMeetAddress = (temp == null) ? "" : temp;
					temp = json.getString("meetTime");
					mMeetTime = (temp == null) ? "" : temp; 
					// A fixed " 12:00" is appended so the value has the "date time" form that
					// setTime splits; e.g. a date d becomes "d 12:00".
					if (!TextUtils.isEmpty(mMeetTime)) {
						mMeetTime = mMeetTime + " 12:00";
					}
				} catch (JSONException e) {

				}
			} else {
				mAddressInfo = "";
			}
		}
		LuaUtil.setMeetAddressData(mApplication.mLuaState, mAddressInfo);
		updateUI();
	}
	
	/**
	 * The time is shown only together with an address. A time that arrives without address info
	 * stays in mMeetTime but is not displayed.
	 */
	private void updateUI() {
		if (!TextUtils.isEmpty(mAddressInfo)) {
			bHasSetAdress = true;
			setAddress();
			if (!TextUtils.isEmpty(mMeetTime)) {
				setTime(mMeetTime);
			}
		}
	}
	
	
	/**
	 * Grid model: index 0 is the user, then the contacts, then the add control, then the delete
	 * control whenever at least one contact is present. Every mutator keeps this order, so
	 * positions can be classified by their distance from the end.
	 */
	public class MeetGridViewAdapter extends BaseAdapter {

		/**
		 * Public and used directly by the activity, which reads it for counts and payloads and
		 * clears it in releaseResources.
		 */
		public ArrayList<ContactItem> dataList = null;
		/**
		 * Delete mode. When true, getView shows a delete badge on contact cells, and a contact tap
		 * removes that contact.
		 */
		public boolean isShow = false;
		private LayoutInflater inflater;

		/**
		 * Starts as [self, add], the two-entry state that the click handler treats as having no
		 * contacts.
		 */
		public MeetGridViewAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			dataList = new ArrayList<ContactItem>();
			addSelf();
			addAddContactItems();
		}
		
		private void addSelf() {
			String selfPhone = LuaUtil.getPhone(mApplication.mLuaState);
			ContactItem item = getContactItemFromPhone(selfPhone);
			dataList.add(item);
		}
		
		/**
		 * Empties everything, including the user and the add control, so the layout the other
		 * methods expect must be rebuilt afterwards.
		 */
		public void clear() {
			dataList.clear();
			this.notifyDataSetChanged();
		}

		public void addAddContactItems() {
			if (dataList != null) {
				ContactItem mf1 = new ContactItem();
				mf1.pNickName = "添加联系人";
				dataList.add(mf1);
			}
		}
		
		public void addDeleteContactItems() {
			if (dataList != null) {
				ContactItem mf2 = new ContactItem();
				mf2.pNickName = "删除联系人";
				dataList.add(mf2);
			}
		}
		
		/**
		 * Rebuilds from scratch: the user, the given contacts, the add control, and a delete
		 * control only when at least one contact was given. For example, one contact gives [self,
		 * C, add, delete].
		 */
		public void updateData(ArrayList<ContactItem> list) {
			dataList.clear();
			addSelf();
			for (ContactItem ci : list)
				dataList.add(ci);
			addAddContactItems();
			if (dataList.size() > 2) {
				addDeleteContactItems();
			}
			this.notifyDataSetChanged();
		}
		
		/**
		 * Null phones never match, so a null number is never reported as present.
		 */
		public boolean isHavePhone(String phone) {
			for (ContactItem it : dataList) {
				if (it.pTelphone != null && phone != null && it.pTelphone.equals(phone))
					return true;
			}
			return false;
		}
		
		public void addContactItem(ContactItem item) {
			if (item != null) {
				// With [self, add], the first contact goes to index 1 and the delete control is
				// appended. Otherwise new contacts go just before the two controls, e.g. [self, A,
				// add, delete] becomes [self, A, B, add, delete].
				if (dataList.size() == 2) {
					dataList.add(1, item);
					addDeleteContactItems();
				} else if (dataList.size() > 2) {
					dataList.add(dataList.size() - 2, item);
				}
				this.notifyDataSetChanged();
			}	
		}

		public void deleteSelected(int position) {
			dataList.remove(position);
			// A size of 3 after removal means the last contact is gone, leaving [self, add,
			// delete]. The delete control is then dropped to return to [self, add].
			if (dataList.size() == 3) {
				dataList.remove(this.getCount() - 1);
			}
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setShowDeleteIcon(boolean flags) {
			this.isShow = flags;
			this.notifyDataSetChanged();
		}

		/**
		 * Recycles cells through ViewHolder tags and picks the image by position. With contacts
		 * present, the last two cells are the delete and add buttons; with only [self, add], the
		 * last cell is the add button.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gridview_item, null);

				viewHolder = new ViewHolder();

				viewHolder.headImage = (ImageView) convertView.findViewById(R.id.itemHeadImage);
				viewHolder.itemLeader = (ImageView) convertView.findViewById(R.id.itemLeader);
				viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.itemDelete);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.headName);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (getCount() > 2) {
				if (position == this.getCount() - 1) {
					viewHolder.headImage.setImageResource(R.drawable.meeting_button_delete);
				} else if (position == this.getCount() - 2) {
					viewHolder.headImage.setImageResource(R.drawable.meeting_button_add);
				} else {
					// Registered users, whose state is present and not "0", show their head image
					// file, or the empty head when no path is stored. Other entries show the
					// mobile-user icon.
					if (dataList.get(position).mState != null && !dataList.get(position).mState.equals("0")) {
						String headpath = dataList.get(position).pHeadPath;
						if (headpath == null || headpath.equals("")) {
							viewHolder.headImage.setImageResource(R.drawable.meeting_icon_empty);
						} else {
							viewHolder.headImage.setImageURI(Uri.parse(FileClass
								.libToJavaPath(dataList.get(position).pHeadPath)));
						}
					} else {
						viewHolder.headImage.setImageResource(R.drawable.meeting_icon_emptybig_mobileuser);
					}
				}
			} else {
				if (position == this.getCount() - 1) {
					viewHolder.headImage.setImageResource(R.drawable.meeting_button_add);
				} else {
					String headpath = dataList.get(position).pHeadPath;
					if (headpath == null || headpath.equals("")) {
						viewHolder.headImage.setImageResource(R.drawable.meeting_icon_empty);
					} else {
						viewHolder.headImage.setImageURI(Uri.parse(FileClass
							.libToJavaPath(dataList.get(position).pHeadPath)));
					}
				}
			}

			// The leader badge marks the user's own cell at position 0.
			if (position == 0) {
				viewHolder.itemLeader.setVisibility(View.VISIBLE);
			} else {
				viewHolder.itemLeader.setVisibility(View.GONE);
			}

			// Label preference is the address-book name, then the nickname (which holds the
			// controls' labels), then "手机" plus the last four digits of the phone.
			if (!TextUtils.isEmpty(dataList.get(position).pAddrName)) {
				viewHolder.nameText.setText(dataList.get(position).pAddrName);
			} else if (!TextUtils.isEmpty(dataList.get(position).pNickName)) {
				viewHolder.nameText.setText(dataList.get(position).pNickName);
			} else if (!TextUtils.isEmpty(dataList.get(position).pTelphone)) {
				viewHolder.nameText.setText("手机" 
						+ dataList.get(position).pTelphone.substring(dataList.get(position).pTelphone.length() - 4));
			}
			// In delete mode the badge stays hidden on the user's cell and on both controls, so
			// only contacts can be removed.
			if (isShow) {
				viewHolder.deleteIcon.setVisibility(View.VISIBLE);
				if (position == 0 || position == this.getCount() - 1
						|| position == this.getCount() - 2) {
					viewHolder.deleteIcon.setVisibility(View.INVISIBLE);
				}
			} else {
				viewHolder.deleteIcon.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		/**
		 * Holds the cell's child views, so a recycled cell skips the findViewById calls.
		 */
		public class ViewHolder {
			ImageView headImage;
			ImageView deleteIcon;
			ImageView itemLeader;
			TextView nameText;
		}
	}
}

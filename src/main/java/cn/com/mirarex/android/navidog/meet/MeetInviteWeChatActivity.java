/*
 * Builds a screen where the user sets a meeting time, place and message and then sends a meeting
 * invitation to be shared through WeChat. Meeting data moves through string slots in a shared Lua
 * state via LuaUtil. On creation, a web-supplied address (with an optional date) is read, cleared,
 * parsed into fields and copied into the meet address slot, and later new intents bring in picked
 * addresses the same way. On share, getGroupInfo reparses the meet address slot into JSON and
 * passes it to MeetManager_SendMessage with the invite type, then a loading dialog is shown. The
 * application answers through Meet_ShowDialog, which closes that loading dialog and may offer a
 * retry, while onResume checks the WeChat install and API level and shows a download prompt when
 * they fall short.
 */
package cn.com.mirarex.android.navidog.meet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.dialog.CustomDialog;
import cn.com.mirarex.android.navidog.frame.FrameActivity;
import cn.com.mirarex.android.navidog.frame.MeetShowDialogInterface;
import cn.com.mirarex.android.navidog.map.plug.MapMeetPlugActivity;
import cn.com.mirarex.android.navidog.map.plug.MapPlugActivity;
import cn.com.mirarex.android.navidog.meet.wheelview.WheelMain;
import cn.com.mirarex.android.navidog.utils.LuaUtil;
import cn.com.mirarex.android.navidog.webview.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetInviteWeChatActivity extends FrameActivity implements MeetShowDialogInterface {
	public static final int SET_TIME_ID = 0;
	public static final int REQUEST_CODE_ADD_PHONE = 256;
	public static final int REQUEST_CODE_ADD_CONTACT = 257;
	/**
	 * Compared against getWXAppSupportAPI in isSupportTimeLine, and only checked when the invite
	 * type is 2.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;// 微信朋友圈API选择
	
	private Button meet_invite_wechat_back_button = null;
	private Button meet_invite_wechat_share_button = null;
	private Button meet_invite_wechat_discussion_button = null;
	private TextView meet_invite_wechat_settime_textview = null;
	private TextView meet_invite_wechat_setdate_textview = null;
	private LinearLayout meet_invite_wechat_settime_layout = null;
	private LinearLayout meet_invite_wechat_setaddress_layout = null;
	private LinearLayout meet_invite_wechat_settimemsg_layout = null;
	private LinearLayout meet_invite_wechat_time_layout = null;
	private LinearLayout meet_invite_wechat_address_layout = null;
	private LinearLayout meet_invite_wechat_destination_layout = null;
	private TextView meet_invite_wechat_destination_name = null;
	/**
	 * Set once address info is non-empty; it decides whether tapping the address row opens the map
	 * or the web address picker.
	 */
	private boolean bHasSetAdress = false;
	
	/**
	 * Holds date and time separated by one space, the form setTime splits on; it stays empty until
	 * a time is picked or passed in.
	 */
	private String mMeetTime = "";
	private String mMeetPoigid = "";
	private String mMeetPoiName = "";
	private String mMeetAddress = "";
	/**
	 * Raw JSON text of the last address read; null or empty means no address has been chosen.
	 */
	private String mAddressInfo = null;
	/**
	 * Null until setMeetMessage parses a message, and trimmed by getGroupInfo.
	 */
	private String mMeetDiscussion = null;
	private String mInviteGroupInfo = null;
	private int mMeetLat;// 纬度
	private int mMeetLon;// 经度
	/**
	 * Set by dateWidget and read right after in onCreateDialog to find the picker inside the
	 * inflated layout.
	 */
	private View view = null;
	private View timePicker = null;
	private WheelMain wheelMain = null;
	private CustomDialog mMeetNotInstallNewVersionWeiXin = null;
	private CustomDialog mMeetLaterRetryDialog = null;
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.meet_invite_wechat_back:
				finish();
				break;
			case R.id.meet_invite_wechat_time_layout:
				showDialog(SET_TIME_ID);
				break;
			case R.id.meet_invite_wechat_address_layout:
				// With an address already chosen, the map plug screen is brought forward with an
				// extra asking it to show the meet address; otherwise the web page for picking an
				// address opens.
				if (bHasSetAdress == true) {
					Intent intent = new Intent(MeetInviteWeChatActivity.this, MapPlugActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("showmap", "show_meet_address");
					startActivity(intent);
				} else {
					startWebViewActivity(new Intent(MeetInviteWeChatActivity.this, WebViewActivity.class), LuaUtil.getWebViewUrl(mApplication.mLuaState,
							"setaddress"));

				}
				break;

			case R.id.meet_invite_wechat_discussion_button:
				meetMessagePage();
				break;
			case R.id.meet_invite_wechat_share_button:

				// Group info is rebuilt on each tap so it reflects the current address slot, and
				// it is kept in a field so the retry dialog can resend the same payload.
				mInviteGroupInfo = getGroupInfo();
				// Invite types other than 1 and 2 send nothing, but the loading dialog is still
				// shown.
				if (mApplication.mMeetInviteType == 1) {
					mApplication.mMapNaviCtrl.MeetManager_SendMessage(4097, mInviteGroupInfo, 1);
				} else if (mApplication.mMeetInviteType == 2) {
					mApplication.mMapNaviCtrl.MeetManager_SendMessage(4097, mInviteGroupInfo, 2);
				}
				meetCustomLoadingDialog();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the application's bNormalExit flag is false, the screen closes at once without
		// inflating its layout.
		if (!mApplication.bNormalExit) {
			finish();
		} else {
			setContentView(R.layout.meet_invite_wechat);
			initView();
			initOnClick();
			// meetFromDetail must run after initView, since updateUI writes into the views found
			// there.
			meetFromDetail();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The or short-circuits, so the API check runs only when WeChat is installed; the timeline
		// check is added for invite type 2.
		if (!isInstallWX() || !isSupportWXApi()) {
			showNotInstallNewVersionWeiXinDialog();
		} else {
			if (mApplication.mMeetInviteType == 2) {
				if (!isSupportTimeLine()) {
					showNotInstallNewVersionWeiXinDialog();
				}
			}
		}
		// The message is refreshed on every resume, so text entered on the web message page shows
		// up on return, and the dialog listener is registered again so application callbacks reach
		// this screen.
		setMeetMessage();
		mApplication.setMeetShowDialogListener(this);
		LuaUtil.voiceplay_ViewChange(mApplication.mLuaState, 6);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseResources();
	}
	
	/**
	 * Returns true when the level reported by WeChat is at least TIMELINE_SUPPORTED_VERSION.
	 */
	private boolean isSupportTimeLine() {
		int wxSdkVersion = mApplication.getWXApi().getWXAppSupportAPI();
		if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
			return true;
		} else {
			return false;
		}
	}
	
	private boolean isInstallWX(){
		return mApplication.getWXApi().isWXAppInstalled();
	}
	
	private boolean isSupportWXApi(){
		return mApplication.getWXApi().isWXAppSupportAPI();
	}
	
	private void initView() {
		meet_invite_wechat_back_button = (Button) findViewById(R.id.meet_invite_wechat_back);
		meet_invite_wechat_time_layout = (LinearLayout) findViewById(R.id.meet_invite_wechat_time_layout);
		meet_invite_wechat_settime_layout = (LinearLayout) findViewById(R.id.meet_invite_wechat_settime_layout);
		meet_invite_wechat_settimemsg_layout = (LinearLayout) findViewById(R.id.meet_invite_wechat_settimemsg_layout);
		meet_invite_wechat_settime_textview = (TextView) findViewById(R.id.meet_invite_wechat_settime_textview);
		meet_invite_wechat_setdate_textview = (TextView) findViewById(R.id.meet_invite_wechat_setdate_textview);
		meet_invite_wechat_address_layout = (LinearLayout) findViewById(R.id.meet_invite_wechat_address_layout);
		meet_invite_wechat_setaddress_layout = (LinearLayout) findViewById(R.id.meet_invite_wechat_setaddress_layout);
		meet_invite_wechat_destination_layout = (LinearLayout) findViewById(R.id.meet_invite_wechat_destination_layout);
		meet_invite_wechat_destination_name = (TextView) findViewById(R.id.meet_invite_wechat_destination_name);
		meet_invite_wechat_share_button = (Button) findViewById(R.id.meet_invite_wechat_share_button);
		meet_invite_wechat_discussion_button = (Button) findViewById(R.id.meet_invite_wechat_discussion_button);
	}

	private void initOnClick() {
		meet_invite_wechat_back_button.setOnClickListener(mOnClickListener);
		meet_invite_wechat_time_layout.setOnClickListener(mOnClickListener);
		meet_invite_wechat_address_layout.setOnClickListener(mOnClickListener);
		meet_invite_wechat_share_button.setOnClickListener(mOnClickListener);
		meet_invite_wechat_discussion_button.setOnClickListener(mOnClickListener);
		mApplication.setMeetShowDialogListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case SET_TIME_ID:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("设置见面日期");
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Joins the wheel's date and time with one space to match the split in
					// setTime.
					mMeetTime = wheelMain.sDate + " " + wheelMain.sTime;
					setTime(mMeetTime);
				}
			});
			builder.setView(dateWidget());
			builder.create().show();
			// The picker lookup must come after builder.setView(dateWidget()), because dateWidget
			// is what assigns view.
			timePicker = view.findViewById(R.id.timePicker);
			wheelMain = new WheelMain(timePicker);
			wheelMain.initDateTimePicker();
			break;

		default:
			break;
		}
		return super.onCreateDialog(id);
	}

	private View dateWidget() {

		view = LayoutInflater.from(this).inflate(R.layout.wheelview_dialog, null);
		return view;

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getWebMeetAddressData();
		// The address is marked as set only when the stored string is not null or empty.
		if (!TextUtils.isEmpty(mAddressInfo)) {
			bHasSetAdress = true;
			LuaUtil.setMeetAddressData(mApplication.mLuaState, mAddressInfo);
			setAddress();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always finishes this screen and consumes the key instead of passing it on.
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void meetMessagePage() {
		String url = LuaUtil.getWebViewUrl(mApplication.mLuaState, "meetmessage");
		startWebViewActivity(new Intent(this, WebViewActivity.class), url);
	}
	
	public void setMeetMessage() {
		// The web message is JSON; a parse failure or a missing "content" key returns early,
		// leaving the button text and mMeetDiscussion unchanged.
		String mMeetMessageLineStr = LuaUtil.getMeet_InviteMessageFromWeb(mApplication.mLuaState);
		String mMeetMessage = null;
		try {
			JSONObject jasonMessage = new JSONObject(mMeetMessageLineStr);
			mMeetMessage = jasonMessage.getString("content");
		} catch (JSONException e) {
			return;
		}
		if (mMeetMessage == null) {
			meet_invite_wechat_discussion_button.setText(R.string.meet_invite_wechat_add);
		} else {
			// A message replaces the default label and uses a 16sp text size.
			meet_invite_wechat_discussion_button.setTextSize(16f);
			meet_invite_wechat_discussion_button.setText(mMeetMessage);
		}
		mMeetDiscussion = mMeetMessage;
	}

	private void releaseResources() {
		// Empties the web message slot on destroy so the next invitation does not start with this
		// one's message.
		LuaUtil.setMeet_InviteMessageToWeb(mApplication.mLuaState, "");
	}

	@Override
	public void Meet_ShowDialog(int meet_id, String title_msg, String[] content_msg, String left_btn_msg, String right_btn_msg, int param1, int param2, int param3) {
		// The loading dialog is closed on every callback, whatever the id.
		if (mMeetLoadingDialog != null) {
			mMeetLoadingDialog.dismiss();
			mMeetLoadingDialog = null;
		}
		// Only id 6 leads to a dialog; other ids just end the loading state.
		switch (meet_id) {
		case 6:
			showLaterRetryDialog(title_msg, content_msg, left_btn_msg, right_btn_msg, param1);
			break;
		default:
			break;
		}
	}

	private void showLaterRetryDialog(String title_msg, String[] content_msg, String left_btn_msg, String right_btn_msg, final int param1) {
		// The null check keeps a single retry dialog; each button and cancel reset the field so a
		// later callback can build a new one.
		if (mMeetLaterRetryDialog == null) {
			mMeetLaterRetryDialog = new CustomDialog.Builder(MeetInviteWeChatActivity.this, mApplication, content_msg.length).setTitle(title_msg)
					.setMessage(content_msg).setLeftButton(left_btn_msg, new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mMeetLaterRetryDialog.dismiss();
							mMeetLaterRetryDialog = null;
						}
					}).setRightButton(right_btn_msg, new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mMeetLaterRetryDialog.dismiss();
							mMeetLaterRetryDialog = null;
							// Only param1 33 resends, using the stored mInviteGroupInfo with type
							// 0 rather than the invite type, and shows the loading dialog again.
							switch (param1) {
							case 33:
								mApplication.mMapNaviCtrl.MeetManager_SendMessage(4097, mInviteGroupInfo, 0);
								meetCustomLoadingDialog();
								break;
							default:
								break;
							}
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							mMeetLaterRetryDialog = null;
						}
					}).create();
			mMeetLaterRetryDialog.show();
		}
	}

	/**
	 * Brings MapMeetPlugActivity forward with clear-top and single-top flags, then closes this
	 * screen.
	 */
	public void toMeetPlugActivity() {
		Intent intent = new Intent(this, MapMeetPlugActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	public void setTime(String time) {
		// Null or blank input leaves the views unchanged; non-blank input must contain a space,
		// since timeMsg[1] is read, for example "D 12:00" shows "D" as the date and "12:00" as the
		// time.
		if (time != null && !(time.trim().equals(""))) {
			String[] timeMsg = time.split(" ");
			meet_invite_wechat_settime_layout.setVisibility(View.GONE);
			meet_invite_wechat_settimemsg_layout.setVisibility(View.VISIBLE);
			meet_invite_wechat_settime_textview.setText(timeMsg[1]);
			meet_invite_wechat_setdate_textview.setText(timeMsg[0]);
		}
	}

	public void setAddress() {
		meet_invite_wechat_setaddress_layout.setVisibility(View.GONE);
		meet_invite_wechat_destination_layout.setVisibility(View.VISIBLE);
		meet_invite_wechat_address_layout.setBackgroundResource(R.drawable.meeting_icon_endmap_background);
		// The label falls back from POI name to street address to the default destination string.
		if (!TextUtils.isEmpty(mMeetPoiName)) {
			meet_invite_wechat_destination_name.setText(mMeetPoiName);
		} else if (!TextUtils.isEmpty(mMeetAddress)) {
			meet_invite_wechat_destination_name.setText(mMeetAddress);
		} else {
			meet_invite_wechat_destination_name.setText(R.string.destination);
		}
	}

	private String getGroupInfo() {
		// Fields are reloaded from the meet address slot first, so the payload uses the last
		// stored address.
		getMeetAddressData();
		JSONObject jsonStr = new JSONObject();
		try {
			// In org.json, putting null removes the key, so "phonename" does not appear in the
			// output.
			jsonStr.put("phonename", null);
			jsonStr.put("lon", mMeetLon);
			jsonStr.put("lat", mMeetLat);
			jsonStr.put("poi", mMeetPoiName);
			jsonStr.put("address", mMeetAddress.trim());
			jsonStr.put("timeset", mMeetTime.trim());
			jsonStr.put("poigid", mMeetPoigid.trim());
			jsonStr.put("message", mMeetDiscussion.trim());
		} catch (Exception e) {
		}
		return jsonStr.toString();
	}

	private void getMeetAddressData() {
		if (mApplication.mLuaState != null) {
			mAddressInfo = LuaUtil.getMeetAddressData(mApplication.mLuaState);
			try {
				// Keys are read in order, and getInt and getString throw on a missing key, so a
				// missing key leaves that field and every later one at its previous value.
				JSONObject jAddressInfo = new JSONObject(mAddressInfo);
				mMeetLon = jAddressInfo.getInt("addressLon");
				mMeetLat = jAddressInfo.getInt("addressLat");
				mMeetPoiName = jAddressInfo.getString("addressName");

				mMeetPoigid = jAddressInfo.getString("poigid") == null ? "" : jAddressInfo.getString("poigid");
				mMeetAddress = jAddressInfo.getString("address") == null ? "" : jAddressInfo.getString("address");

			} catch (JSONException e) {

			}
		}
	}

	private void getWebMeetAddressData() {
		if (mApplication.mLuaState != null) {
			mAddressInfo = LuaUtil.getWebMeetAddressData(mApplication.mLuaState);
			// The slot is cleared right after reading so a later read does not apply the same
			// address again.
			LuaUtil.setWebMeetAddressData(mApplication.mLuaState, "");
			try {
				JSONObject jAddressInfo = new JSONObject(mAddressInfo);
				mMeetLon = jAddressInfo.getInt("addressLon");
				mMeetLat = jAddressInfo.getInt("addressLat");
				mMeetPoiName = jAddressInfo.getString("addressName");

				mMeetPoigid = jAddressInfo.getString("poigid") == null ? "" : jAddressInfo.getString("poigid");
				mMeetAddress = jAddressInfo.getString("address") == null ? "" : jAddressInfo.getString("address");

			} catch (JSONException e) {

			}
		}
	}

	private void meetFromDetail() {
		if (mApplication.mLuaState != null) {
			mAddressInfo = LuaUtil.getWebMeetAddressData(mApplication.mLuaState);
			LuaUtil.setWebMeetAddressData(mApplication.mLuaState, "");
			// Null or empty input becomes "", so updateUI treats it as no address and "" is
			// written to the meet slot.
			if (mAddressInfo == null || mAddressInfo.equals("")) {
				mAddressInfo = "";
			} else {
				try {
					JSONObject jAddressInfo = new JSONObject(mAddressInfo);
					mMeetLon = jAddressInfo.getInt("addressLon");
					mMeetLat = jAddressInfo.getInt("addressLat");
					mMeetPoiName = jAddressInfo.getString("addressName");
					mMeetPoigid = jAddressInfo.getString("poigid") == null ? "" : jAddressInfo.getString("poigid");
					mMeetAddress = jAddressInfo.getString("address") == null ? "" : jAddressInfo.getString("address");
					// meetTime is the last key read, so when it is missing the address fields are
					// still set and mMeetTime stays as it was.
					mMeetTime = jAddressInfo.getString("meetTime") == null ? "" : jAddressInfo.getString("meetTime");
					// only a date is passed in, so the time defaults to noon
					if (!TextUtils.isEmpty(mMeetTime)) {
						mMeetTime = mMeetTime + " 12:00";
					}
				} catch (JSONException e) {
				}
			}
		}
		// The meet address slot is written even when empty, replacing any earlier address, so
		// getGroupInfo later reads what this screen loaded.
		LuaUtil.setMeetAddressData(mApplication.mLuaState, mAddressInfo);
		updateUI();
	}

	private void updateUI() {
		if (!TextUtils.isEmpty(mAddressInfo)) {
			bHasSetAdress = true;
			setAddress();
			// A time is shown only together with an address.
			if (!TextUtils.isEmpty(mMeetTime)) {
				setTime(mMeetTime);
			}
		}
	}
	
	private void showNotInstallNewVersionWeiXinDialog() {
		// The null check shows one prompt at a time; both buttons reset the field and close the
		// screen, while cancel closes the screen without resetting the field.
		if (mMeetNotInstallNewVersionWeiXin == null) {
			String[] content_msg = CustomDialog.splitMessage(mApplication, "您未安装最新版本微信，是否现在下载更新呢？");
			mMeetNotInstallNewVersionWeiXin = new CustomDialog.Builder(this, mApplication, content_msg.length).setTitle("提示").setMessage(content_msg)
					.setLeftButton("暂不下载", new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mMeetNotInstallNewVersionWeiXin.dismiss();
							mMeetNotInstallNewVersionWeiXin = null;
							finish();
						}
					}).setRightButton("马上下载", new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mMeetNotInstallNewVersionWeiXin.dismiss();
							mMeetNotInstallNewVersionWeiXin = null;
							Uri uri = Uri.parse("http://download.example/redirect.php?type=1");
							// The download choice opens the link in whichever app handles a VIEW
							// intent, then closes this screen.
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
							finish();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					}).create();
			mMeetNotInstallNewVersionWeiXin.show();
		}
	}

}

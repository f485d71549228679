/*
 * Shows a meeting's group chat, with text messages and push-to-talk voice messages, backed by a
 * Lua state reached through LuaUtil and a native controller reached through mMapNaviCtrl. Records
 * arrive as JSON, JSONObject2ChatMsgInfo turns each entry into a ChatMsgInfo, and they are kept in
 * mDataArrays, which the inner ChatMsgViewAdapter reads directly, so every change to that list
 * must be followed by notifyDataSetChanged. Recording, send-state and member events come in
 * through Meet_ShowDialog once setListener has registered this activity with the application.
 * Pulling the list down prepends older records, and mHandler hides short-lived hint layouts after
 * a delay.
 */
package cn.com.mirarex.android.navidog.meet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.app.DeviceInfo;
import cn.com.mirarex.android.navidog.dialog.CustomDialog;
import cn.com.mirarex.android.navidog.dialog.GifLoadingDialog;
import cn.com.mirarex.android.navidog.frame.FrameActivity;
import cn.com.mirarex.android.navidog.frame.MeetShowDialogInterface;
import cn.com.mirarex.android.navidog.meet.viewadapter.ChatMsgInfo;
import cn.com.mirarex.android.navidog.utils.LuaUtil;
import cn.com.mirarex.android.navidog.utils.SoundUtil;
import cn.com.mirarex.android.navidog.view.MMPullDownView;
import cn.com.mirarex.android.navidog.view.OnListViewBottomListener;
import cn.com.mirarex.android.navidog.view.OnListViewTopListener;
import cn.com.mirarex.android.navidog.view.OnRefreshAdapterDataListener;
import cn.com.mirarex.api.FileClass;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MeetShowDialogInterface so the application can push meeting events into
 * Meet_ShowDialog. mApplication, mMeetLoadingDialog and the MSG_HIDE_* codes are not declared in
 * this class, so they come from FrameActivity or MeetShowDialogInterface.
 */
public class MeetChatActivity extends FrameActivity implements
		MeetShowDialogInterface {
	/**
	 * Values of the "msgtype" field in each JSON record. JSONObject2ChatMsgInfo and getView switch
	 * on them, and only MSG_TEXT and MSG_VOICE records carry a sender, an avatar and a send state.
	 */
	private static final int MSG_TEXT = 1;
	private static final int MSG_VOICE = 2;
	private static final int MSG_DATE = 3;
	private static final int MSG_SYSTEM = 4;

	private Button mBtnBack;
	private Button mBtnSend;
	private ImageButton mBtnManager;
	private ImageButton mBtnChangeMode;
	private TextView mTitle;
	private EditText mEditMsg;
	private ListView mListView;// 对话区列表
	private MMPullDownView mmPullDownView;
	private ChatMsgViewAdapter mAdapter;// 适配器
	private LinearLayout mInputLayout;
	private Button mMeetChatVoiceRecordButton = null;// 录音按钮
	private LinearLayout mMeetChatVoiceSpeakingLayout = null;// 正在录音提示
	private ImageView mMeetChatVoiceSpeakAmpImageView = null;// 录音音量提示
	private LinearLayout mMeetChatVoiceCancelLayout = null;// 取消录音提示
	private LinearLayout mMeetChatVoiceTimeoutLayout = null;// 录音超时提示
	private LinearLayout mMeetChatVoiceTimeshortLayout = null;// 录音时间太短提示
	private LinearLayout mMeetChatNetworkErrorLayout = null;// 网络异常提示

	/**
	 * Holds the mode the next changeMode call will switch to, not the mode on screen, because
	 * changeMode applies the current value and then advances it. With a saved TEXT (0), initView
	 * shows the text box and leaves mInputMode at VOICE (1).
	 */
	private int mInputMode;
	private static final int INPUT_MODE_TEXT = 0;
	private static final int INPUT_MODE_VOICE = 1;
	private static final int INPUT_MODE_COUNT = 2;

	/**
	 * Shared by the activity and the adapter. Index 0 is the oldest loaded record, because
	 * requestData prepends older pages and appendNewMsg appends new ones. It is set to null in
	 * onDestroy.
	 */
	private List<ChatMsgInfo> mDataArrays = new ArrayList<ChatMsgInfo>();// 消息数据集合

	/**
	 * The user's own id, fetched once in initData. Rows whose aid equals it are drawn on the right
	 * side with send-state indicators.
	 */
	private String mAid = null;
	private GifLoadingDialog mMeetChatRecordLoadDialog = null;// 录音等待进度条
	/**
	 * True only between a successful start report (Meet_ShowDialog case 7, param1 0) and a
	 * release, failure, timeout or cancel. It gates the cancel gesture and the timeout hint.
	 */
	private boolean isStartRecord = false;

	/**
	 * Non-null while the dialog exists. Meet_ShowDialog checks it for null so a repeated event
	 * does not stack a second copy, and both dialog buttons reset it.
	 */
	private CustomDialog mMapMeetHastenDialog = null;// 会议催促弹框
	private CustomDialog mMapMeetNoPersonDialog = null;// 会议没人弹框

	private CustomDialog mChatToResendDialog = null;// 重发对话框
	/**
	 * Header row at list position 0, so data item n sits at list position n + 1. requestData adds
	 * its height when restoring the scroll offset.
	 */
	private View listViewHeadView;// listview 头项

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the previous run did not exit normally, the activity finishes before inflating
		// anything. Android then goes straight to onDestroy without calling onResume, so
		// setListener never runs on unbound views.
		if (!mApplication.bNormalExit) {
			finish(); // 程序没有正常执行，强制销毁
			return;
		}
		setContentView(R.layout.chat_layout);
		LuaUtil.setCurrentPage(mApplication.mLuaState, 2);
		// Reads the saved mode. initView's call to changeMode applies it, so this line must come
		// before initView.
		mInputMode = mApplication.mSharedPreUtil.getInputMethodState();
		// initView must run before initData because initListView adds the header view, which
		// ListView requires before setAdapter on older platform versions.
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mApplication.bExitTogether)// 退出标志
		{
			finish();// 全部退出
		}
		// Runs on every resume. Besides the button listeners, it registers this activity with the
		// application as the receiver of Meet_ShowDialog events.
		setListener();
		LuaUtil.voiceplay_ViewChange(mApplication.mLuaState, 6);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			// Recycles the avatar bitmaps while the adapter still exists. stopVoiceAnim and
			// startVoiceAnim check mAdapter for null because it is cleared right after this.
			mAdapter.releaseRes();
		}
		if (mDataArrays != null) {
			mDataArrays.clear();
			mDataArrays = null;
		}
		mAdapter = null;
		mListView = null;
		mAid = null;
		// mInputMode is one step ahead of the visible mode, so saving its opposite stores the mode
		// on screen. If the text box is showing, mInputMode is VOICE and TEXT is saved.
		if (mInputMode == INPUT_MODE_TEXT) {
			mApplication.mSharedPreUtil
					.setInputMethodState(INPUT_MODE_VOICE);
		} else if (mInputMode == INPUT_MODE_VOICE) {
			mApplication.mSharedPreUtil
					.setInputMethodState(INPUT_MODE_TEXT);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			finish();
			break;
		}
		default:
			break;
		}
		// Back finishes the activity, and the key event still reaches the superclass.
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.head_btn_back);
		mBtnManager = (ImageButton) findViewById(R.id.head_btn_right);
		mTitle = (TextView) findViewById(R.id.head_title);
		mBtnChangeMode = (ImageButton) findViewById(R.id.chat_change_mode);
		mInputLayout = (LinearLayout) findViewById(R.id.chat_text_input);
		mEditMsg = (EditText) findViewById(R.id.chat_edit_text);
		mBtnSend = (Button) findViewById(R.id.chat_send_text);
		mMeetChatVoiceRecordButton = (Button) findViewById(R.id.meetchat_voice_record_button);
		mMeetChatVoiceSpeakingLayout = (LinearLayout) findViewById(R.id.meetchat_voice_speaking);
		mMeetChatVoiceSpeakAmpImageView = (ImageView) findViewById(R.id.meetchat_voice_speak_amp);
		mMeetChatVoiceCancelLayout = (LinearLayout) findViewById(R.id.meetchat_voice_cancel_layout);
		mMeetChatVoiceTimeoutLayout = (LinearLayout) findViewById(R.id.meetchat_voice_timeout_layout);
		mMeetChatVoiceTimeshortLayout = (LinearLayout) findViewById(R.id.meetchat_voice_timeshort_layout);
		mMeetChatNetworkErrorLayout = (LinearLayout) findViewById(R.id.meetchat_network_error_layout);

		// A style type of 1 selects the boy icon; any other value selects the girl icon.
		if (mApplication.mStyleType == 1) {
			mBtnManager.setImageResource(R.drawable.meeting_icon_group_boy);
		} else {
			mBtnManager.setImageResource(R.drawable.meeting_icon_group_girl);
		}
		// The title shows the group total read from the Lua state. Meet_ShowDialog case 13
		// rebuilds it the same way when the member list changes.
		String title = "聊天列表" + "(" + LuaUtil.getTotalNumberOfGroup(mApplication.mLuaState) + ")" ;
		mTitle.setText(title);
		// Called once here to apply the saved mode. The views it touches must already be found,
		// which the lines above do.
		changeMode();
		initListView();
	}

	private void initListView() {
		mListView = (ListView) findViewById(R.id.meetchat_listview);
		listViewHeadView = getLayoutInflater().inflate(
				R.layout.chatting_list_header, null);
		// Added before initData calls setAdapter. From here on, position 0 belongs to the header.
		mListView.addHeaderView(listViewHeadView);
		mListView.setOnScrollListener(mOnScrollListener);
		// TRANSCRIPT_MODE_NORMAL scrolls to new items on a data change only when the last item is
		// already visible, so a user reading older history is not pulled down.
		mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
		mListView.setOnTouchListener(mOnTouchListener);
		mListView.setKeepScreenOn(true);
		// Posted so it runs after the first layout, when getCount covers the header and the rows
		// initData loaded.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				mListView.setSelection(mListView.getCount());
			}
		});

		mmPullDownView = (MMPullDownView) findViewById(R.id.chatting_pull_down_view);
		// Configures the pull-down wrapper. Its refresh callback loads older records through
		// requestData, and it asks the top and bottom listeners below whether the list is scrolled
		// to an end.
		mmPullDownView.setTopViewInitialize(true);
		mmPullDownView.setIsCloseTopAllowRefersh(false);
		mmPullDownView.setHasbottomViewWithoutscroll(false);
		mmPullDownView.setOnRefreshAdapterDataListener(mOnRefreshAdapterDataListener);
		mmPullDownView.setOnListViewTopListener(mOnListViewTopListener);
		mmPullDownView.setOnListViewBottomListener(mOnListViewBottomListener);
	}

	private void setListener() {
		mBtnBack.setOnClickListener(mOnClickListener);
		mBtnManager.setOnClickListener(mOnClickListener);
		mBtnChangeMode.setOnClickListener(mOnClickListener);
		mBtnSend.setOnClickListener(mOnClickListener);
		mMeetChatVoiceRecordButton.setOnTouchListener(mRecordTouchListener);
		mApplication.setMeetShowDialogListener(this);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// Loads the first page. -1 is the same anchor requestData uses when no record is loaded,
		// and 10 is the page size requestData also uses.
		String resultString = LuaUtil.getQueryRecord(mApplication.mLuaState, -1,
				10); // 获取会议聊天记录
		// Looked up only once; later calls keep the first value.
		if (mAid == null) {
			mAid = LuaUtil.getCurrentAid(mApplication.mLuaState); // 获取自己的aid
		}

		// A JSONException stops the loop but keeps the records already added.
		if (resultString != null) {
			try {
				JSONObject resultJSONObject = new JSONObject(resultString);
				JSONArray resultJSONArray = resultJSONObject
						.getJSONArray("message");
				for (int i = 0; i < resultJSONArray.length(); i++) {
					mDataArrays
							.add(JSONObject2ChatMsgInfo(resultJSONArray
									.getJSONObject(i)));
				}
			} catch (JSONException e) {
			}
		}
		// The adapter is created even when the query returns no result. appendNewMsg,
		// requestData and Meet_ShowDialog case 16 all call mAdapter without checking for null.
		mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Loads one page older than mDataArrays.get(0) and prepends it, keeping the row that was first
	 * at the same place on screen.
	 */
	private void requestData() {
		String resultString = "";
		int id = -1;
		if (mDataArrays != null && mDataArrays.size() > 0) {
			id = mDataArrays.get(0).getId(); // 第一个数据的id
		}

		resultString = LuaUtil
				.getQueryRecord(mApplication.mLuaState, id, 10); // 获取会议聊天记录
		// A result of two characters or fewer counts as no more history. The list just settles so
		// that position 1, the oldest loaded row, sits below the pull-down top view.
		if (resultString == null || resultString.length() <= 2) {
			mListView.setSelectionFromTop(1,
					mmPullDownView.getTopViewHeight());
			return;
		}
		try {
			JSONObject resultJSONObject = new JSONObject(resultString);
			JSONArray resultJSONArray = resultJSONObject
					.getJSONArray("message");

			List<ChatMsgInfo> newData = new ArrayList<ChatMsgInfo>();
			for (int i = 0; i < resultJSONArray.length(); i++) {
				newData.add(JSONObject2ChatMsgInfo(resultJSONArray
						.getJSONObject(i)));
			}
			// Prepending keeps index 0 as the oldest record, so the next pull uses the new first
			// id as its anchor.
			mDataArrays.addAll(0, newData);
			mAdapter.notifyDataSetChanged();
			// Restores the scroll position. If 10 records were prepended, the row that was first
			// is now at list position 11 (10 plus the header), and it is placed below the header
			// height plus the pull-down top view height.
			mListView.setSelectionFromTop(newData.size() + 1, listViewHeadView
					.getHeight()
					+ mmPullDownView.getTopViewHeight());
			// Clearing newData does not touch mDataArrays, which received its own copies of the
			// references through addAll.
			newData.clear();
		} catch (JSONException e) {
		}
	}

	/**
	 * 文本消息发送
	 */
	private void sendTextMsg() {
		// The single-argument URLEncoder.encode uses the platform default charset, and
		// JSONObject2ChatMsgInfo decodes text content the same way. Empty input stays empty after
		// encoding, so the length check skips sending.
		String contString = mEditMsg.getText().toString();
		contString = URLEncoder.encode(contString); // java编码
		if (contString.length() > 0) {
			// This method does not add a row to mDataArrays itself; the sent message reaches the
			// list only when it is read back from the Lua state.
			mApplication.mMapNaviCtrl.MeetManager_SendMessage(4106, contString, 0);
			mEditMsg.setText("");
		}
	}

	/**
	 * 显示最近最新消息
	 */
	public void appendNewMsg() {
		// Appends whatever the Lua state reports as new, then always redraws and scrolls, even
		// when nothing was added. A parse error keeps the records added before it.
		String result = LuaUtil.getUserChatListNewMsg(mApplication.mLuaState); // 最新聊天记录
		if (result != null && result.length() > 2) // 取得最近的消息
		{
			try {
				JSONObject resultJSONObject = new JSONObject(result);
				JSONArray resultJSONArray = resultJSONObject
						.getJSONArray("message");

				for (int i = 0; i < resultJSONArray.length(); i++) {
					mDataArrays
							.add(JSONObject2ChatMsgInfo(resultJSONArray
									.getJSONObject(i)));
				}
			} catch (Exception e) {

			}
		}

		mAdapter.notifyDataSetChanged();
		// getCount excludes the header while list positions include it. With 5 messages, the rows
		// are positions 1 to 5, and setSelection(5) shows the last one.
		mListView.setSelection(mAdapter.getCount());
	}

	/**
	 * Builds one ChatMsgInfo from a record. A missing or mistyped field throws inside the try, so
	 * the object comes back filled only up to that field rather than as null.
	 */
	private ChatMsgInfo JSONObject2ChatMsgInfo(JSONObject object) {
		ChatMsgInfo msgInfo = new ChatMsgInfo();
		try {
			msgInfo.setMsgType(object.getInt("msgtype"));
			msgInfo.setId(object.getInt("id"));
			msgInfo.setMsgId(object.getString("msgid"));
			msgInfo.setMsgContent(object.getString("msgcontent"));
			// Date and system records keep only the four common fields. setDateSystemMsg shows
			// their msgcontent as it is.
			switch (object.getInt("msgtype")) // 消息类型
			{
			case MSG_TEXT:
				msgInfo.setSendState(object.getInt("issend"));
				msgInfo.setAid(object.getString("aid"));
				msgInfo.setUrl(object.getString("url"));
				msgInfo.setName(object.getString("nickname"));
				// Only text content is URL-decoded, matching the encoding done in sendTextMsg.
				msgInfo.setMsgContent(URLDecoder.decode(msgInfo
						.getMsgContent())); // java解码
				break;
			case MSG_VOICE:
				msgInfo.setSendState(object.getInt("issend")); // 发送状态
				msgInfo.setIsPlay(object.getInt("isplay")); // 是否播放
				msgInfo.setSpeechLen(object.getInt("speechlen")); // 语音时间
				msgInfo.setAid(object.getString("aid")); // 用户ID
				msgInfo.setUrl(object.getString("url")); // 用户头像
				msgInfo.setName(object.getString("nickname")); // 用户昵称
				break;
			}
		} catch (Exception e) {
		}
		return msgInfo;
	}

	/**
	 * Applies the UI for mInputMode, then advances it, so consecutive clicks alternate: 0 shows
	 * the text box and becomes 1, and 1 shows the record button and becomes 0.
	 */
	private void changeMode() {
		if (mInputMode == INPUT_MODE_TEXT) {
			mBtnChangeMode.setImageResource(R.drawable.meeting_voice_button);
			mInputLayout.setVisibility(View.VISIBLE);
			mMeetChatVoiceRecordButton.setVisibility(View.GONE);
		} else if (mInputMode == INPUT_MODE_VOICE) {
			mBtnChangeMode
					.setImageResource(R.drawable.meeting_keyboard_button);
			mInputLayout.setVisibility(View.GONE);
			mMeetChatVoiceRecordButton.setVisibility(View.VISIBLE);
			// Hides the soft keyboard, which may still be open from the text box that was just
			// hidden.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditMsg.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		mInputMode++;
		mInputMode %= INPUT_MODE_COUNT;
	}

	private void showMeetRecordLoadingDialog() {
		// Creates and shows the dialog only when none exists. hideMeetRecordLoadingDialog clears
		// the field so the next press can show a new one.
		if (mMeetChatRecordLoadDialog == null) {
			mMeetChatRecordLoadDialog = new GifLoadingDialog.Builder(this)
					.setMessage("正在连接服务器...").setCancelable(true)
					.setCancelLayout(false)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling goes through the same teardown as a normal hide, so the
							// field is cleared either way.
							hideMeetRecordLoadingDialog();
						}
					}).create();
			mMeetChatRecordLoadDialog.show();
		}
	}

	private void hideMeetRecordLoadingDialog() {
		// Does nothing if the dialog is absent or already hidden. Otherwise it dismisses the
		// dialog, stops and frees the GIF view, and drops the reference.
		if (mMeetChatRecordLoadDialog != null
				&& mMeetChatRecordLoadDialog.isShowing()) {
			mMeetChatRecordLoadDialog.dismiss();
			mMeetChatRecordLoadDialog.stopGifView();
			mMeetChatRecordLoadDialog.releaseGifView();
			mMeetChatRecordLoadDialog = null;
		}
	}

	@Override
	public void Meet_ShowDialog(final int meet_id, final String str_param1,
			final String[] content_msg, final String left_btn_msg,
			final String right_btn_msg, int param1, int param2, int param3) {
		// The inherited loading dialog is closed on every event, whatever meet_id is.
		if (mMeetLoadingDialog != null) {
			mMeetLoadingDialog.dismiss();
			mMeetLoadingDialog = null;
		}

		switch (meet_id) {
		case 7: {// 录音状态
			hideMeetRecordLoadingDialog();
			// param1 reports the recording state. Each failure branch shows a hint that mHandler
			// hides later: after 2000 ms for timeout and too-short, and after 3000 ms for a
			// network error.
			if (param1 == 0) {// 0|开始成功
				isStartRecord = true;
				// A successful start replaces any leftover too-short hint with the speaking hint.
				mMeetChatVoiceTimeshortLayout.setVisibility(View.GONE);
				SoundUtil.playSound(this, 2); // 播放开始录音声音通知
				mMeetChatVoiceSpeakingLayout.setVisibility(View.VISIBLE);

			} else if (param1 == 1) {// 1|开始失败
				isStartRecord = false;
				mMeetChatVoiceSpeakingLayout.setVisibility(View.GONE);
				mMeetChatVoiceTimeshortLayout.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_MEET_RECORD_TIMESHORT, 2000);
			} else if (param1 == 3) {// 3|时间超时
				mMeetChatVoiceSpeakingLayout.setVisibility(View.GONE);
				mMeetChatVoiceCancelLayout.setVisibility(View.GONE);
				// The timeout tone and hint appear only if recording had really started, so a
				// timeout after a failed start stays silent.
				if (isStartRecord) {
					SoundUtil.playSound(this, 3); // 播放提示音
					mMeetChatVoiceTimeoutLayout.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessageDelayed(MSG_HIDE_MEET_RECORD_TIMEOUT, 2000);
				}
				isStartRecord = false;

			} else if (param1 == 2) {// 2|取消录音
				isStartRecord = false;
				mMeetChatVoiceSpeakingLayout.setVisibility(View.GONE);
			} else if (param1 == 4) // 4|网络异常
			{
				isStartRecord = false;
				mMeetChatVoiceSpeakingLayout.setVisibility(View.GONE);
				mMeetChatNetworkErrorLayout.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_NETWORK_ERR, 3000);
			} else if (param1 == 5) // 5|会议还有一个人,提示召集
			{
				// The null check stops a second event from stacking another dialog while one is
				// open.
				if (mMapMeetNoPersonDialog == null) {
					mapMeetNoPersonMsg();
				}
			} else if (param1 == 6) // 6|提示催促
			{
				if (mMapMeetHastenDialog == null) {
					mapMeetHastenMsg();
				}
			}
			break;
		}
		case 8: // /录音音量提示
		{
			// str_param1 carries the strength as decimal text. Non-numeric text makes
			// Integer.valueOf throw NumberFormatException, which is not caught here.
			MeetAudioStrengthViewUpdate(Integer.valueOf(str_param1));
			break;
		}
		case 13:// /组员会议列表
		{
			mTitle.setText("聊天列表" + "(" + LuaUtil.getTotalNumberOfGroup(mApplication.mLuaState)+ ")");
			break;
		}
		case 16:// /会议消息发送状态
		{
			// The Lua state supplies the id and new send state of one message. The first row with
			// that id is updated and the list is redrawn, so its spinner turns into a fail icon or
			// disappears.
			String errorinfo = LuaUtil
					.getMeetChatSendErrorInfo(mApplication.mLuaState);
			try {
				JSONObject json = new JSONObject(errorinfo);
				int id = json.getInt("id");
				int state = json.getInt("state");
				for (int i = 0; i < mDataArrays.size(); i++) {
					ChatMsgInfo chatmsg = mDataArrays.get(i);
					if (chatmsg.getId() == id) {
						chatmsg.setSendState(state);
						break;
					}
				}
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
			}
			break;
		}
		case 21:// /请求离线聊天记录
		{
			String result = LuaUtil
					.getUserChatListOffLineMsg(mApplication.mLuaState); // 获取聊天记录
			// Offline messages replace the whole list. A null result leaves the list untouched.
			if (result != null) {
				mDataArrays.clear();
				try {
					JSONObject resultJSONObject = new JSONObject(result);
					JSONArray resultJSONArray = resultJSONObject
							.getJSONArray("message");
					for (int i = 0; i < resultJSONArray.length(); i++) {
						mDataArrays.add(JSONObject2ChatMsgInfo(resultJSONArray
								.getJSONObject(i)));
					}
				} catch (JSONException e) {
				}

				// 离线消息为空,获取历史记录
				if (mDataArrays.size() == 0) {
					// With no offline messages, the first history page is loaded instead, as in
					// initData. If that result is null, the empty list is redrawn and the break
					// leaves the switch.
					result = LuaUtil.getQueryRecord(mApplication.mLuaState, -1, 10); // 获取会议聊天记录
					if (result == null) {
						mAdapter.notifyDataSetChanged();
						break;
					}
					try {
						JSONObject resultJSONObject = new JSONObject(result);
						JSONArray resultJSONArray = resultJSONObject
								.getJSONArray("message");

						for (int i = 0; i < resultJSONArray.length(); i++) {
							mDataArrays.add(JSONObject2ChatMsgInfo(resultJSONArray
									.getJSONObject(i)));
						}
					} catch (JSONException e) {
					}
				}
				mAdapter.notifyDataSetChanged();
				// Binding the same adapter again resets the list's scroll state, which a plain
				// notify would keep.
				mListView.setAdapter(mAdapter);
			}

			break;
		}
		}
	}

	/**
	 * 更新录音音量
	 * 
	 * @param iStrength
	 */
	private void MeetAudioStrengthViewUpdate(int iStrength) {
		// Maps a strength of 0 to 100 onto seven image suffixes, with louder giving a smaller
		// number: 50 falls in the range above 42 and up to 56, so it gives "04", and 90 gives
		// "01". Values outside 0 to 100 fall back to "05". GetAudioStrengthTypeID turns the suffix
		// into the resource id that setBackgroundResource needs.
		String sValue = null;

		if ((iStrength >= 0) && (iStrength <= 14)) {
			sValue = "07";
		} else if ((iStrength > 14) && (iStrength <= 28)) {
			sValue = "06";
		} else if ((iStrength > 28) && (iStrength <= 42)) {
			sValue = "05";
		} else if ((iStrength > 42) && (iStrength <= 56)) {
			sValue = "04";
		} else if ((iStrength > 56) && (iStrength <= 70)) {
			sValue = "03";
		} else if ((iStrength > 70) && (iStrength <= 84)) {
			sValue = "02";
		} else if ((iStrength > 84) && (iStrength <= 100)) {
			sValue = "01";
		} else {
			sValue = "05";
		}
		mMeetChatVoiceSpeakAmpImageView
				.setBackgroundResource(GetAudioStrengthTypeID(sValue));
	}

	/**
	 * Public entry points for voice playback events. The null check covers calls that arrive after
	 * onDestroy has cleared mAdapter.
	 */
	public void stopVoiceAnim(int id) {
		if (mAdapter != null) {
			mAdapter.stopAnimation(id);
		}
	}

	public void startVoiceAnim(int id) {
		if (mAdapter != null) {
			mAdapter.startAnimation(id);
		}
	}

	/**
	 * 会议没人提醒对话框(点击人)
	 */
	private void mapMeetNoPersonMsg() {
		// Builds and shows the dialog and keeps it in mMapMeetNoPersonDialog until one of its
		// buttons is pressed.
		String[] message = CustomDialog
				.splitMessage(mApplication, "别费劲了，没人听啊，快去拉几个人来！");
		mMapMeetNoPersonDialog = new CustomDialog.Builder(this, mApplication,
				message.length).setTitle("小白提示").setMessage(message)
				.setLeftButton("稍后再说", new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMapMeetNoPersonDialog.dismiss();
						mMapMeetNoPersonDialog = null;
					}
				}).setRightButton("好，马上拉", new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMapMeetNoPersonDialog.dismiss();
						mMapMeetNoPersonDialog = null;
						Intent intent = new Intent(MeetChatActivity.this,
								MeetManageActivity.class);
						// CLEAR_TOP together with SINGLE_TOP reuses an existing MeetManageActivity
						// in the task and finishes the activities above it, instead of creating a
						// second instance.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				}).create();
		mMapMeetNoPersonDialog.show();
	}

	/**
	 * 会议催促提醒对话框(说话)
	 */
	private void mapMeetHastenMsg() {
		// Built like mapMeetNoPersonMsg, but with its own field, so the two dialogs are tracked
		// separately.
		String[] message = CustomDialog.splitMessage(mApplication,
				"千呼万唤没人来，说话也没人听啊！去催催吧...");
		mMapMeetHastenDialog = new CustomDialog.Builder(this, mApplication,
				message.length).setTitle("小白提示").setMessage(message)
				.setLeftButton("不，我死等", new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMapMeetHastenDialog.dismiss();
						mMapMeetHastenDialog = null;
					}
				}).setRightButton("好，马上催", new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMapMeetHastenDialog.dismiss();
						mMapMeetHastenDialog = null;
						Intent intent = new Intent(MeetChatActivity.this,
								MeetManageActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				}).create();
		mMapMeetHastenDialog.show();
	}

	private void showChatToResendDialog(final View view) {
		// view is the fail icon that was clicked. setTextMsg and setVoiceMsg store that row's
		// ChatMsgInfo as its tag.
		String[] parts = CustomDialog.splitMessage(mApplication,
				getResources().getString(R.string.chatto_resend_msg));
		mChatToResendDialog = new CustomDialog.Builder(this, mApplication,
				parts.length).setTitle("重发").setMessage(parts)
				.setLeftButton("取消", new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mChatToResendDialog.dismiss();
						mChatToResendDialog = null;
					}
				}).setRightButton("再试一次", new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mChatToResendDialog.dismiss();
						mChatToResendDialog = null;
						try {
							ChatMsgInfo entity = (ChatMsgInfo) view.getTag();
							// The row setters draw state 2 as a spinner, so the row shows as
							// sending while LuaUtil.setReSend retries it by id. Meet_ShowDialog
							// case 16 is where send states are later updated by id.
							entity.setSendState(2);
							LuaUtil.setReSend(mApplication.mLuaState,
									entity.getId());
							mAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).create();

		mChatToResendDialog.show();
	}

	/*
	 * /Button 事件响应接口
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		// One listener serves the back, manage, mode and send buttons, dispatched by view id.
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.head_btn_back: {
				finish();
				break;
			}
			case R.id.head_btn_right: {
				// A plain launch, without the CLEAR_TOP and SINGLE_TOP flags the dialog buttons
				// add.
				Intent intent = new Intent();
				intent.setClass(MeetChatActivity.this,
						MeetManageActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.chat_change_mode: {
				changeMode();
				break;
			}
			case R.id.chat_send_text: {
				sendTextMsg();
				break;
			}
			}
		}
	};

	/**
	 * Hides the short-lived hint layouts when the delayed messages posted by Meet_ShowDialog
	 * arrive. ACTION_DOWN removes some pending messages before hiding the hints itself.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE_MEET_RECORD_TIMEOUT:// 隐藏录音超时提示
				mMeetChatVoiceTimeoutLayout.setVisibility(View.GONE);
				break;
			case MSG_HIDE_MEET_RECORD_TIMESHORT:// 隐藏录音时间太短提示
				mMeetChatVoiceTimeshortLayout.setVisibility(View.GONE);
				break;
			case MSG_HIDE_NETWORK_ERR:// 隐藏网络异常提示
				mMeetChatNetworkErrorLayout.setVisibility(View.GONE);
				break;
			}
		}

	};

	/*
	 * 按住说话
	 */
	private View.OnTouchListener mRecordTouchListener = new View.OnTouchListener() {
		// Push-to-talk: pressing starts a recording, releasing ends it, and dragging above the
		// button while recording arms a cancel.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Clears the hints left from a previous attempt and removes the pending hide
				// messages for the too-short and network-error hints.
				mMeetChatVoiceTimeoutLayout.setVisibility(View.GONE);
				mHandler
						.removeMessages(MSG_HIDE_MEET_RECORD_TIMESHORT);
				mMeetChatVoiceTimeshortLayout.setVisibility(View.GONE);
				mHandler
						.removeMessages(MSG_HIDE_NETWORK_ERR);
				mMeetChatNetworkErrorLayout.setVisibility(View.GONE);
				mMeetChatVoiceRecordButton
						.setBackgroundResource(R.drawable.meeting_button_down);
				mMeetChatVoiceRecordButton
						.setText(R.string.meet_voice_button_down_msg);
				// The loading dialog stays until Meet_ShowDialog case 7 reports the start result
				// or the finger lifts.
				showMeetRecordLoadingDialog();// 显示录音等待进度条
				mApplication.mMapNaviCtrl.MeetManager_SendMessage(4107,
						0, 0);// 开始录音
				break;
			case MotionEvent.ACTION_UP: {
				hideMeetRecordLoadingDialog();
				mMeetChatVoiceSpeakingLayout.setVisibility(View.GONE);
				mMeetChatVoiceRecordButton
						.setBackgroundResource(R.drawable.meeting_button_up);
				mMeetChatVoiceRecordButton
						.setText(R.string.meet_voice_button_normal_msg);
				// Release cancels only when the cancel hint is showing and recording had started.
				// In every other case, the finish-and-send command (1) is sent, including after a
				// failed start.
				if (mMeetChatVoiceCancelLayout.getVisibility() == View.VISIBLE && isStartRecord) {
					mMeetChatVoiceCancelLayout.setVisibility(View.GONE);
					mApplication.mMapNaviCtrl.MeetManager_SendMessage(4109,2, 0);// 取消录音
				} else { // 结束录音，并发送
					mApplication.mMapNaviCtrl.MeetManager_SendMessage(4109,1, 0);
				}
				isStartRecord = false;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (isStartRecord) {
					// event.getY() is measured from the button's top, so a negative value means
					// the finger is above it. More than 30 pixels up shows the cancel hint, and
					// moving back down shows the speaking hint again.
					if ((int) event.getY() < -30) {// 取消录音
						mMeetChatVoiceSpeakingLayout.setVisibility(View.GONE);
						mMeetChatVoiceCancelLayout.setVisibility(View.VISIBLE);
					} else {
						mMeetChatVoiceCancelLayout.setVisibility(View.GONE);
						mMeetChatVoiceSpeakingLayout
								.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
			}
			// Returning false lets the Button's own touch handling run as well.
			return false;
		}
	};

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// When scrolling stops and that child's top is at 0, the pull-down view starts its top
			// scroll. This is the same test getIsListViewToTop uses.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				View topView = mListView.getChildAt(mListView
						.getFirstVisiblePosition());
				if (null != topView && topView.getTop() == 0) {
					mmPullDownView.startTopScroll();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Every scroll sets refresh-on-close-top back to false, the same value initListView
			// sets.
			if (mmPullDownView != null) {
				mmPullDownView.setIsCloseTopAllowRefersh(false);
			}
		}
	};

	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Consumes no touch events, so the list handles touches as usual.
			return false;
		}
	};

	private OnRefreshAdapterDataListener mOnRefreshAdapterDataListener = new OnRefreshAdapterDataListener() {

		@Override
		public void refreshData() {
			// Called by the pull-down view to load older history.
			requestData();
		}
	};

	private OnListViewBottomListener mOnListViewBottomListener = new OnListViewBottomListener() {

		// getAdapter() returns the adapter wrapped with the header, so its count includes the
		// header. With 5 messages, the count is 6 and the last visible position must be 5.
		@Override
		public boolean getIsListViewToBottom() {
			// 最后一项完整显示且为列表末项
			return mListView.getChildAt(mListView.getChildCount() - 1)
					.getBottom() <= mListView.getHeight()
					&& mListView.getLastVisiblePosition() == mListView
							.getAdapter().getCount() - 1;
		}
	};

	private OnListViewTopListener mOnListViewTopListener = new OnListViewTopListener() {

		@Override
		public boolean getIsListViewToTop() {
			View topListView = mListView.getChildAt(mListView
					.getFirstVisiblePosition());
			return topListView != null && topListView.getTop() == 0;
		}
	};

	/*******************************************************************************************/
	/********************************* ListView语音对话列表适配器 *****************************/
	/*******************************************************************************************/
	public class ChatMsgViewAdapter extends BaseAdapter {

		/**
		 * Every row type inflates the same chat_item layout. Each setter shows the parts it needs
		 * and hides the rest, which matters because a recycled view may last have shown a
		 * different type.
		 */
		private LayoutInflater mInflater = null;
		/**
		 * Created together with the avatar cache on the first getHeadDrawable call, and recycled
		 * in releaseRes.
		 */
		private Bitmap mDefaultHeadBitmap = null;
		private List<HeadDrawable> mHeadDrawable;
		/**
		 * Avatar url that means no custom avatar; rows with this url get mDefaultHeadBitmap.
		 */
		private String mDefaultHeadPath = "fs0:/webres/user/images/mr.png"; // 默认头像路径

		/**
		 * Together these identify the voice row whose animation is running; mAnimMsgID is -1 when
		 * none is. The row setters read both on every draw.
		 */
		private boolean mIsAnimPlaying;// 是否动画在播放
		private int mAnimMsgID;// 动画消息ID

		/*
		 * 语音播放及重发点击响应
		 */
		private View.OnClickListener mOnClickListener = new View.OnClickListener() {
			// Shared by the voice bubbles and fail icons of all rows. Each of those views carries
			// its ChatMsgInfo as its tag.
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.chat_left_voice_content:
				case R.id.chat_right_voice_content: {
					try {
						ChatMsgInfo entity = (ChatMsgInfo) view.getTag();
						if (entity != null && entity.getMsgType() == MSG_VOICE) {
							// 再次点击正在播放的语音则停止播放
							if (mIsAnimPlaying && entity.getId() == mAnimMsgID) {
								LuaUtil.setStop(mApplication.mLuaState,
										mAnimMsgID);
								mIsAnimPlaying = false;
								mAnimMsgID = -1;
								break;
							}
							// Any other voice bubble becomes the playing one and is marked as
							// played. No notifyDataSetChanged is called here, so the rows redraw
							// on the next refresh, for example one triggered by startAnimation or
							// stopAnimation.
							mIsAnimPlaying = true;
							mAnimMsgID = entity.getId();
							LuaUtil.setPlay(mApplication.mLuaState, mAnimMsgID);
							if (!entity.getIsPlay()) {
								entity.setIsPlay(1);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case R.id.chat_right_text_sending_fail_imageview:
				case R.id.chat_right_voice_sending_fail_imageview: {
					showChatToResendDialog(view);
					break;
				}
				}
			}
		};

		/**
		 * The coll argument is not stored. Every method reads the activity's mDataArrays directly,
		 * so the activity's list is always the data source.
		 */
		public ChatMsgViewAdapter(Context context, List<ChatMsgInfo> coll) {
			mInflater = LayoutInflater.from(context);
			mIsAnimPlaying = false;
			mAnimMsgID = -1;
		}

		@Override
		public int getCount() {
			return mDataArrays.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataArrays.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift whenever requestData prepends records.
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			ChatMsgInfo entity = mDataArrays.get(position);
			return entity.getMsgType();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// view stays null for an unknown message type or when a setter throws.
			View view = null;
			try {
				ChatMsgInfo entity = mDataArrays.get(position);
				switch (entity.getMsgType()) // 消息类型
				{
				case MSG_TEXT:
					view = setTextMsg(convertView, entity);
					break;
				case MSG_VOICE:
					view = setVoiceMsg(convertView, entity);
					break;
				case MSG_DATE:
					view = setDateSystemMsg(convertView, entity);
					break;
				case MSG_SYSTEM:
					view = setDateSystemMsg(convertView, entity);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		public int getVoiceBgWidth(int time) {
			// Bubble width grows with the two-thirds power of the length. For 8 seconds, 8^(2/3) =
			// 4, so 80 + 32 = 112, or 224 px with DeviceInfo.mRealDensity at 2. For 0 seconds, it
			// is the base 80 times the density.
			return (int) (DeviceInfo.mRealDensity*(80+8*Math.pow(time, 2/3.0f)));
		}

		public View setTextMsg(View convertView, ChatMsgInfo entity) {
			ViewHolder viewHolder;
			// The holder serves only as a tag. Every field is looked up again with findViewById
			// below, so a view recycled from any row type works.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.chat_item, null);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.chatToast = (TextView) convertView
					.findViewById(R.id.chat_toast);
			viewHolder.chatToast.setVisibility(View.GONE);
			// Own messages go on the right with avatar, name and send state; other people's
			// messages go on the left without a send state.
			if (entity.getAid().equals(mAid)) // 自己发的数据
			{
				viewHolder.chatLeftLayout = (RelativeLayout) convertView
						.findViewById(R.id.chat_left_layout);
				viewHolder.chatLeftLayout.setVisibility(View.GONE);
				viewHolder.chatRightLayout = (RelativeLayout) convertView
						.findViewById(R.id.chat_right_layout);
				viewHolder.chatRightLayout.setVisibility(View.VISIBLE);
				viewHolder.chatRightHead = (ImageView) convertView
						.findViewById(R.id.chat_right_head);
				viewHolder.chatRightHead.setImageBitmap(getHeadDrawable(entity));

				viewHolder.chatRightName = (TextView) convertView
						.findViewById(R.id.chat_right_name);
				viewHolder.chatRightName.setText(entity.getName());

				viewHolder.chatRightVoiceLayout = (RelativeLayout) convertView
						.findViewById(R.id.chat_right_voice_layout);
				viewHolder.chatRightVoiceLayout.setVisibility(View.GONE);

				viewHolder.chatRightTextLayout = (LinearLayout) convertView
						.findViewById(R.id.chat_right_text_layout);
				viewHolder.chatRightTextLayout.setVisibility(View.VISIBLE);
				viewHolder.chatRightTextContent = (TextView) convertView
						.findViewById(R.id.chat_right_text_content);
				viewHolder.chatRightTextContent.setText(entity.getMsgContent());

				viewHolder.mChatRightTextSendingFailImageView = (ImageView) convertView
						.findViewById(R.id.chat_right_text_sending_fail_imageview);
				viewHolder.mChatRightTextSendingProgressBar = (ProgressBar) convertView
						.findViewById(R.id.chat_right_text_sending_progressbar);

				// Send states: 2 is sending (spinner), 0 is failed (a tappable fail icon that
				// opens the resend dialog), and any other value is sent (nothing shown).
				if (entity.getSendState() == 2) {
					viewHolder.mChatRightTextSendingProgressBar
							.setVisibility(View.VISIBLE);
					viewHolder.mChatRightTextSendingFailImageView
							.setVisibility(View.GONE);
				} else if (entity.getSendState() == 0) {
					viewHolder.mChatRightTextSendingProgressBar
							.setVisibility(View.GONE);
					viewHolder.mChatRightTextSendingFailImageView
							.setVisibility(View.VISIBLE);
					viewHolder.mChatRightTextSendingFailImageView
							.setOnClickListener(mOnClickListener);
					viewHolder.mChatRightTextSendingFailImageView.setTag(entity);
				} else {
					viewHolder.mChatRightTextSendingProgressBar
							.setVisibility(View.GONE);
					viewHolder.mChatRightTextSendingFailImageView
							.setVisibility(View.GONE);
				}
			} else// 其他人发的数据
			{
				viewHolder.chatRightLayout = (RelativeLayout) convertView
						.findViewById(R.id.chat_right_layout);
				viewHolder.chatRightLayout.setVisibility(View.GONE);
				viewHolder.chatLeftLayout = (RelativeLayout) convertView
						.findViewById(R.id.chat_left_layout);
				viewHolder.chatLeftLayout.setVisibility(View.VISIBLE);
				viewHolder.chatLeftHead = (ImageView) convertView
						.findViewById(R.id.chat_left_head);
				viewHolder.chatLeftHead.setImageBitmap(getHeadDrawable(entity));

				viewHolder.chatLeftName = (TextView) convertView
						.findViewById(R.id.chat_left_name);
				viewHolder.chatLeftName.setText(entity.getName());

				viewHolder.chatLeftVoiceLayout = (RelativeLayout) convertView
						.findViewById(R.id.chat_left_voice_layout);
				viewHolder.chatLeftVoiceLayout.setVisibility(View.GONE);
				viewHolder.chatLeftTextContent = (TextView) convertView
						.findViewById(R.id.chat_left_text_content);
				viewHolder.chatLeftTextContent.setVisibility(View.VISIBLE);
				viewHolder.chatLeftTextContent.setText(entity.getMsgContent());
			}
			return convertView;
		}

		public View setVoiceMsg(View convertView, ChatMsgInfo entity) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.chat_item, null);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.chatToast = (TextView) convertView
					.findViewById(R.id.chat_toast);
			viewHolder.chatToast.setVisibility(View.GONE);
			if (entity.getAid().equals(mAid)) // 自己发的数据
			{
				viewHolder.chatLeftLayout = (RelativeLayout) convertView
						.findViewById(R.id.chat_left_layout);
				viewHolder.chatLeftLayout.setVisibility(View.GONE);
				viewHolder.chatRightLayout = (RelativeLayout) convertView
						.findViewById(R.id.chat_right_layout);
				viewHolder.chatRightLayout.setVisibility(View.VISIBLE);
				viewHolder.chatRightHead = (ImageView) convertView
						.findViewById(R.id.chat_right_head);
				viewHolder.chatRightHead.setImageBitmap(getHeadDrawable(entity));

				viewHolder.chatRightName = (TextView) convertView
						.findViewById(R.id.chat_right_name);
				viewHolder.chatRightName.setText(entity.getName());

				viewHolder.chatRightTextLayout = (LinearLayout) convertView
						.findViewById(R.id.chat_right_text_layout);
				viewHolder.chatRightTextLayout.setVisibility(View.GONE);

				viewHolder.chatRightVoiceLayout = (RelativeLayout) convertView
						.findViewById(R.id.chat_right_voice_layout);
				viewHolder.chatRightVoiceLayout.setVisibility(View.VISIBLE);
				viewHolder.chatRightVoiceContent = (TextView) convertView
						.findViewById(R.id.chat_right_voice_content);
				// Width follows the speech length through getVoiceBgWidth.
				viewHolder.chatRightVoiceContent
						.setWidth(getVoiceBgWidth(entity.getSpeechLen()));

				// The bubble carries the entity as its plain tag, which the click listener reads,
				// and the holder under the key R.layout.chat_item.
				viewHolder.chatRightVoiceContent.setTag(entity);
				viewHolder.chatRightVoiceContent.setTag(
						R.layout.chat_item, viewHolder);
				viewHolder.chatRightVoiceContent
						.setOnClickListener(mOnClickListener);

				viewHolder.mChatRightVoiceSendingFailImageView = (ImageView) convertView
						.findViewById(R.id.chat_right_voice_sending_fail_imageview);
				viewHolder.chatRightVoice = (ImageView) convertView
						.findViewById(R.id.chat_right_voice);
				viewHolder.mVoiceAnim = (AnimationDrawable) viewHolder.chatRightVoice
						.getBackground();

				// Start playing or stop the playing
				if (mIsAnimPlaying && mAnimMsgID == entity.getId()) {
					// Only the playing message's row runs the animation and gets the pressed
					// background.
					if (viewHolder.mVoiceAnim != null
							&& !viewHolder.mVoiceAnim.isRunning()) {
						viewHolder.mVoiceAnim.start();
					}
					viewHolder.chatRightVoiceContent
							.setBackgroundResource(R.drawable.meeting_button_voiceplayinglest_ourpart_down);
				} else {
					// A recycled view may still be animating for another message, so a row that is
					// not playing stops the animation and resets it to frame 0.
					if (viewHolder.mVoiceAnim != null
							&& viewHolder.mVoiceAnim.isRunning()) {
						viewHolder.mVoiceAnim.stop();
						viewHolder.mVoiceAnim.selectDrawable(0);
					}
					viewHolder.chatRightVoiceContent
							.setBackgroundResource(R.drawable.chatto_bg_voice);
				}

				viewHolder.mChatRightVoiceSendingProgressBar = (ProgressBar) convertView
						.findViewById(R.id.chat_right_voice_sending_progressbar);
				viewHolder.mChatRightVoiceTimeTextView = (TextView) convertView
						.findViewById(R.id.chat_right_voice_time_textview);

				// Uses the same send states as text rows; the duration label appears only once the
				// message is sent.
				if (entity.getSendState() == 2) {
					viewHolder.mChatRightVoiceTimeTextView
							.setVisibility(View.GONE);
					viewHolder.mChatRightVoiceSendingProgressBar
							.setVisibility(View.VISIBLE);
					viewHolder.mChatRightVoiceSendingFailImageView
							.setVisibility(View.GONE);
				} else if (entity.getSendState() == 0) {
					viewHolder.mChatRightVoiceTimeTextView
							.setVisibility(View.GONE);
					viewHolder.mChatRightVoiceSendingProgressBar
							.setVisibility(View.GONE);
					viewHolder.mChatRightVoiceSendingFailImageView
							.setVisibility(View.VISIBLE);
					viewHolder.mChatRightVoiceSendingFailImageView
							.setOnClickListener(mOnClickListener);
					viewHolder.mChatRightVoiceSendingFailImageView
							.setTag(entity);
				} else {
					viewHolder.mChatRightVoiceTimeTextView
							.setText(entity.getSpeechLen() + "\"");
					viewHolder.mChatRightVoiceTimeTextView
							.setVisibility(View.VISIBLE);
					viewHolder.mChatRightVoiceSendingProgressBar
							.setVisibility(View.GONE);
					viewHolder.mChatRightVoiceSendingFailImageView
							.setVisibility(View.GONE);
				}
			} else// 其他人发的数据
			{
				viewHolder.chatRightLayout = (RelativeLayout) convertView
						.findViewById(R.id.chat_right_layout);
				viewHolder.chatRightLayout.setVisibility(View.GONE);
				viewHolder.chatLeftLayout = (RelativeLayout) convertView
						.findViewById(R.id.chat_left_layout);
				viewHolder.chatLeftLayout.setVisibility(View.VISIBLE);
				viewHolder.chatLeftHead = (ImageView) convertView
						.findViewById(R.id.chat_left_head);
				viewHolder.chatLeftHead.setImageBitmap(getHeadDrawable(entity));

				viewHolder.chatLeftName = (TextView) convertView
						.findViewById(R.id.chat_left_name);
				viewHolder.chatLeftName.setText(entity.getName());

				viewHolder.chatLeftTextContent = (TextView) convertView
						.findViewById(R.id.chat_left_text_content);
				viewHolder.chatLeftTextContent.setVisibility(View.GONE);

				viewHolder.chatLeftVoiceLayout = (RelativeLayout) convertView
						.findViewById(R.id.chat_left_voice_layout);
				viewHolder.chatLeftVoiceLayout.setVisibility(View.VISIBLE);
				viewHolder.chatLeftVoiceContent = (TextView) convertView
						.findViewById(R.id.chat_left_voice_content);
				viewHolder.chatLeftVoiceContent
						.setWidth(getVoiceBgWidth(entity.getSpeechLen()));

				viewHolder.chatLeftVoiceContent.setTag(entity);
				viewHolder.chatLeftVoiceContent.setTag(R.layout.chat_item,
						viewHolder);
				viewHolder.chatLeftVoiceContent
						.setOnClickListener(mOnClickListener);
				viewHolder.chatLeftVoiceTime = (TextView) convertView
						.findViewById(R.id.chat_left_voice_time);
				viewHolder.chatLeftVoiceTime.setText(entity.getSpeechLen()
						+ "\"");
				viewHolder.chatLeftVoiceNew = (ImageView) convertView
						.findViewById(R.id.chat_left_voice_new);
				// The new marker stays visible until the message is marked as played, either by a
				// tap or by startAnimation.
				if (entity.getIsPlay())// 语音是否已播放
				{
					viewHolder.chatLeftVoiceNew.setVisibility(View.GONE);
				} else {
					viewHolder.chatLeftVoiceNew.setVisibility(View.VISIBLE);
				}

				viewHolder.chatLeftVoice = (ImageView) convertView
						.findViewById(R.id.chat_left_voice);
				viewHolder.mVoiceAnim = (AnimationDrawable) viewHolder.chatLeftVoice
						.getBackground();

				if (mIsAnimPlaying && mAnimMsgID == entity.getId()) {
					if (viewHolder.mVoiceAnim != null
							&& !viewHolder.mVoiceAnim.isRunning()) {
						viewHolder.mVoiceAnim.start();
					}
					viewHolder.chatLeftVoiceContent
							.setBackgroundResource(R.drawable.meeting_button_voiceplayinglongest_otherpart_down);
				} else {
					if (viewHolder.mVoiceAnim != null
							&& viewHolder.mVoiceAnim.isRunning()) {
						viewHolder.mVoiceAnim.stop();
						viewHolder.mVoiceAnim.selectDrawable(0);
					}
					viewHolder.chatLeftVoiceContent
							.setBackgroundResource(R.drawable.chatfrom_bg_voice);
				}
			}
			return convertView;
		}

		/**
		 * Date and system records show only the chat_toast text and hide both message sides. Date
		 * text goes through getDate first.
		 */
		public View setDateSystemMsg(View convertView, ChatMsgInfo entity) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.chat_item, null);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.chatToast = (TextView) convertView
					.findViewById(R.id.chat_toast);
			viewHolder.chatToast.setVisibility(View.VISIBLE);
			if (entity.getMsgType() == MSG_DATE) {
				String date = getDate(entity.getMsgContent());
				viewHolder.chatToast.setText(date);
			} else {
				viewHolder.chatToast.setText(entity.getMsgContent());
			}
			viewHolder.chatLeftLayout = (RelativeLayout) convertView
					.findViewById(R.id.chat_left_layout);
			viewHolder.chatLeftLayout.setVisibility(View.GONE);
			viewHolder.chatRightLayout = (RelativeLayout) convertView
					.findViewById(R.id.chat_right_layout);
			viewHolder.chatRightLayout.setVisibility(View.GONE);

			return convertView;
		}

		private String getDate(String datetime) {
			String showDate;
			// Expects the date and time separated by a space, the date as year-month-day, and the
			// time split by colons. Other shapes throw, and getView catches the exception.
			String[] parts = datetime.split(" ");
			String[] showTime = parts[0].split("-");
			Time date1 = new Time();
			Time date2 = new Time();
			date1.year = Integer.parseInt(showTime[0]);
			date1.month = Integer.parseInt(showTime[1]);
			date1.day = Integer.parseInt(showTime[2]);

			Calendar calendar = Calendar.getInstance();
			date2.year = calendar.get(Calendar.YEAR);
			// Calendar months are zero-based, hence the + 1 before comparing with the parsed
			// month.
			date2.month = calendar.get(Calendar.MONTH) + 1;
			date2.day = calendar.get(Calendar.DAY_OF_MONTH);

			// On the same day, the result is the today label plus hours and minutes, so a time of
			// "08:30:15" shows as "今天 08:30". In the same month but on another day, the year is
			// dropped and the full time kept. Anything else returns the input unchanged. The month
			// and day text keep their original padding.
			if (date1.year == date2.year) {
				if (date1.month == date2.month) {
					if (date1.day == date2.day) {
						String[] time = parts[1].split(":");
						showDate = "今天 " + time[0] + ":" + time[1];
					} else {
						showDate = showTime[1] + "-" + showTime[2] + " "
								+ parts[1];
					}
				} else {
					showDate = datetime;
				}
			} else {
				showDate = datetime;
			}
			return showDate;
		}

		/*
		 * Stop the Animation of Specified ID
		 */
		public void stopAnimation(int id) {
			// A negative id means whichever message is playing. The playing state resets if
			// anything is playing or the found id matches, then the list redraws so setVoiceMsg
			// stops that row's animation. Unknown ids and non-voice rows change nothing, and
			// exceptions are swallowed.
			try {
				ChatMsgInfo entity = null;

				if (id >= 0) {
					for (int i = 0; i < mDataArrays.size(); i++) {
						if (mDataArrays.get(i).getId() == id) {
							entity = mDataArrays.get(i);
							break;
						}
					}
				} else {
					for (int i = 0; i < mDataArrays.size(); i++) {
						if (mDataArrays.get(i).getId() == mAnimMsgID) {
							entity = mDataArrays.get(i);
							break;
						}
					}
				}

				if (entity != null) {
					if (entity.getMsgType() != MSG_VOICE) {
						return;
					}

					if (mIsAnimPlaying || entity.getId() == (id >= 0 ? id : mAnimMsgID)) {
						mIsAnimPlaying = false;
						mAnimMsgID = -1;
					}
					notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Start the Animation of Specified ID
		 * 
		 * @param id
		 */
		public void startAnimation(int id) {
			// Makes the matching message the playing one, marks it as played so its new marker
			// hides, and redraws. Unknown or non-voice ids are ignored.
			try {
				ChatMsgInfo entity = null;
				for (int i = 0; i < mDataArrays.size(); i++) {
					if (mDataArrays.get(i).getId() == id) {
						entity = mDataArrays.get(i);
						break;
					}
				}

				if (entity != null) {
					if (entity.getMsgType() != MSG_VOICE) {
						return;
					}

					if (!mIsAnimPlaying || entity.getId() != mAnimMsgID) {
						mIsAnimPlaying = true;
						mAnimMsgID = entity.getId();
						if (!entity.getIsPlay()) {
							entity.setIsPlay(1);
						}
					}

					notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		}

		/**
		 * 获取对应的头像Bitmap
		 * 
		 * @param entity
		 * @return
		 */
		private Bitmap getHeadDrawable(ChatMsgInfo entity) {
			// The first call creates the cache and the default bitmap. releaseRes sets both to
			// null, so a call after it creates them again.
			if (mHeadDrawable == null) {
				mHeadDrawable = new ArrayList<HeadDrawable>();
				mDefaultHeadBitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.meeting_icon_roomlistempty);
			}

			// Blank urls and the default path get the shared default bitmap, which is never added
			// to the per-sender cache.
			if (entity.getUrl() == null || entity.getUrl().trim().equals("")
					|| mDefaultHeadPath.equals(entity.getUrl().trim())) {
				return mDefaultHeadBitmap;
			}

			// The cache is keyed by aid, not by url, so the first image decoded for a sender is
			// reused even if a later record carries a different url. A failed decode makes
			// BitmapFactory return null, and that null is cached and returned.
			for (int i = 0; i < mHeadDrawable.size(); i++) { // 查找缓存中是否存在
				if (mHeadDrawable.get(i).mAid.equals(entity
						.getAid())) {
					return mHeadDrawable.get(i).mHeadImage;
				}
			}
			HeadDrawable headbitmap = new HeadDrawable();
			headbitmap.mHeadImage = BitmapFactory.decodeFile(FileClass
					.libToJavaPath(entity.getUrl())); // 绝对路径的文件
			headbitmap.mAid = entity.getAid();
			mHeadDrawable.add(headbitmap);
			return headbitmap.mHeadImage;
		}

		/**
		 * Called from onDestroy. Recycles the default bitmap and every cached avatar, then drops
		 * the cache.
		 */
		public void releaseRes() {
			if (mDefaultHeadBitmap != null) {
				mDefaultHeadBitmap.recycle();
				mDefaultHeadBitmap = null;
			}

			if (mHeadDrawable != null) {
				for (int i = 0; i < mHeadDrawable.size(); i++) {
					if (mHeadDrawable.get(i).mHeadImage != null) {
						mHeadDrawable.get(i).mHeadImage.recycle();
						mHeadDrawable.get(i).mHeadImage = null;
					}
				}
				mHeadDrawable.clear();
				mHeadDrawable = null;
			}
		}

		/**
		 * 缓存头像Drawable
		 * 
		 */
		private class HeadDrawable {
			/**
			 * A cache entry pairing a sender's aid with their decoded avatar, which may be null.
			 */
			public Bitmap mHeadImage;
			public String mAid;
		}

		/**
		 * 保存日期
		 * 
		 */
		private class Time {
			/**
			 * Parsed date parts used only for the comparisons in getDate; both values compared
			 * there use months starting at 1.
			 */
			public int year = 0;
			public int month = 0;
			public int day = 0;
		}

		public class ViewHolder {
			/**
			 * Holds every sub-view any row type uses. Each setter overwrites only the fields for
			 * the branch it takes.
			 */
			public TextView chatToast;
			public RelativeLayout chatLeftLayout;
			public RelativeLayout chatRightLayout;

			public LinearLayout chatRightTextLayout;
			public RelativeLayout chatRightVoiceLayout;

			public ImageView chatRightHead;
			public TextView chatRightName;
			public TextView chatRightTextContent;
			public TextView chatRightVoiceContent;
			public ImageView chatRightVoice;// 动画语音播放
			
			
			/**
			 * Background of whichever voice icon, left or right, the row bound most recently.
			 */
			public AnimationDrawable mVoiceAnim;// 语音动画播放
			public ProgressBar mChatRightTextSendingProgressBar;
			public ProgressBar mChatRightVoiceSendingProgressBar;
			public TextView mChatRightVoiceTimeTextView;
			public ImageView mChatRightVoiceSendingFailImageView;
			public ImageView mChatRightTextSendingFailImageView;

			public TextView chatLeftVoiceContent;
			public ImageView chatLeftHead;
			public TextView chatLeftName;
			public ImageView chatLeftVoice;// 动画语音播放
			public TextView chatLeftTextContent;
			public ImageView chatLeftVoiceNew;// 消息播放提示
			public RelativeLayout chatLeftVoiceLayout;
			public TextView chatLeftVoiceTime;
		}
	}

}

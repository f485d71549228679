/*
 * Shows the group-travel map screen: a map view with member head icons, a title listing the
 * group's members, push-to-talk voice recording, zoom and locate buttons, and ways into chat,
 * group management and invites. Group data is read through LuaUtil into friendslist, which
 * onResume rebuilds and Meet_ShowDialog then edits as members join, leave or the head changes. The
 * map is attached lazily: onResume posts MSG_ADD_MAPVIEW until SurfaceCreateFinishNotifyCallBack
 * reports the surface, and only then do map start, head-list display and any pending invite run.
 * Each call site of StopMapResponse clears bStopEnable first, so onPause does not repeat the call.
 * Timed banners, the zoom buttons and the welcome sound are shown or hidden through delayed
 * messages on two Handlers.
 */
package cn.com.mirarex.android.navidog.map.plug;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.app.DeviceInfo;
import cn.com.mirarex.android.navidog.dialog.CustomDialog;
import cn.com.mirarex.android.navidog.dialog.GifLoadingDialog;
import cn.com.mirarex.android.navidog.frame.FrameMapActivity;
import cn.com.mirarex.android.navidog.frame.HeadListInterface;
import cn.com.mirarex.android.navidog.frame.LocateNotifyEventInterface;
import cn.com.mirarex.android.navidog.frame.MapNotifyEventInterface;
import cn.com.mirarex.android.navidog.frame.MeetShowDialogInterface;
import cn.com.mirarex.android.navidog.frame.SurfaceCreateFinishInterface;
import cn.com.mirarex.android.navidog.meet.MeetChatActivity;
import cn.com.mirarex.android.navidog.meet.MeetManageActivity;
import cn.com.mirarex.android.navidog.meet.viewadapter.MeetFriends;
import cn.com.mirarex.android.navidog.navi.RouteSummaryActivity;
import cn.com.mirarex.android.navidog.utils.AnimUtil;
import cn.com.mirarex.android.navidog.utils.LuaUtil;
import cn.com.mirarex.android.navidog.utils.SoundUtil;
import cn.com.mirarex.android.navidog.utils.ToastUtil;
import cn.com.mirarex.android.navidog.utils.Utils;
import cn.com.mirarex.android.navidog.view.MapEventListener;
import cn.com.mirarex.android.navidog.view.MapScaleView;
import cn.com.mirarex.android.navidog.view.MyGestureDetector;
import cn.com.mirarex.api.FileClass;
import cn.com.mirarex.mapnavictrl.Position;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件--结伴同行
 */
public class MapMeetPlugActivity extends FrameMapActivity implements MapNotifyEventInterface,
        MapEventListener, SurfaceCreateFinishInterface, LocateNotifyEventInterface, MeetShowDialogInterface, HeadListInterface {

    private LinearLayout mTitleLayout = null;
    private RelativeLayout mTailLayout = null;
    private RelativeLayout mMapMeetPlugLayout = null;
    private ImageButton mMapMeetPlugPosBtn = null;
    private ImageButton mMapMeetZoomOutBtn = null;
    private ImageButton mMapMeetZoomInBtn = null;
    private RelativeLayout mMapMeetZoomLayout = null;
    private MapScaleView mMapMeetScaleView = null;
    private ImageButton mMapMeetToChatButton = null;
    private Button mMapMeetBackButton = null;
    private TextView mMapMeetGroupMemberNamesTextView = null;
    private TextView mMapMeetGroupMemberSumTextView = null;
    private ImageButton mMapMeetToManageButton = null;
    private Button mMapMeetVoiceButton = null;
    private LinearLayout mMapMeetVoiceSpeakingDialogLinearLayout = null;
    private ImageView mMapMeetVoiceSpeakingAmpImageView = null;
    private ImageButton mMapMeetShowAllUserBtn = null;
    private LinearLayout mMapMeetVoiceCancelLinearLayout = null;
    private LinearLayout mMapMeetVoiceTimeoutLayout = null;
    private LinearLayout mMapMeetVoiceTimeshortLayout = null;
    private LinearLayout mMapMeetVoiceSendSuccessLayout = null;
    private LinearLayout mNaviMeetNetworkErrorLayout = null;
    private LinearLayout mMapMeetHastenLayout = null;
    /**
     * Set once an exit starts, so a repeated back key or back-button tap cannot run the exit
     * sequence and finish() a second time.
     */
    private boolean bRunningBack = false;
    /**
     * Non-null only while the "connecting" dialog from a voice-button press is up;
     * hideMeetRecordLoadingDialog nulls it, so showMeetRecordLoadingDialog can build a fresh one
     * next time.
     */
    private GifLoadingDialog mMapMeetRecordLoadDialog = null;
    /**
     * Posted only to mMeetConsoleHandler, so removeMessages there cancels the pending welcome
     * sound without touching the banner timers on mHandler.
     */
    private static final int MSG_HIDE_CONSOLE_VOICE = 0x10002;
    private CustomDialog mMapMeetHastenDialog = null;
    private CustomDialog mMapMeetNoPersonDialog = null;
    /**
     * Holds the show-all-users button's background cast to AnimationDrawable; it is null whenever
     * no animation is running or after stopFrameAnimation has stopped one.
     */
    private AnimationDrawable mFrameAnimation;
    /**
     * True only between the recording-start notice (meet_id 7, param1 0) and the release, cancel,
     * timeout or failure that ends it; the voice button's move and up handling depend on it.
     */
    private boolean bStartRecord = false;
    /**
     * The head image URL of the member whose uid matches the user's own; it becomes the thumbnail
     * of the chat-app invite.
     */
    private String mHeadUrl = null;
    /**
     * The group's "message" text from the Lua group info, used as the invite description or
     * appended to its title.
     */
    private String mGroupMessage = null;
    /**
     * Invite text passed in the starting intent; it is sent once after the map surface exists and
     * then set to null.
     */
    private String mSendMessageContext = null;
    /**
     * Set when an invite is sent from the surface callback, so the next onResume schedules the
     * welcome sound 10 seconds later.
     */
    private boolean isNeedPlaySound = false;
    /**
     * True when mMeetInviteType was 1 or 2 at creation; the surface callback then sends the
     * chat-app invite once and clears it.
     */
    private boolean isWeChatInvite = false;
    private TextView mShowAllUserPoint;
    private TextView mMapMeetNewTips;
    /**
     * Members in display order: the head member is kept at index 0 and the rest follow in the
     * order they were read or joined.
     */
    private ArrayList<MeetFriends> friendslist = new ArrayList<MeetFriends>();

    /**
     * Builds the screen only after a normal exit of the previous run; otherwise the activity
     * closes straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!mApplication.bNormalExit) {
            finish();
        } else {
            setContentView(R.layout.mapmeetlayout);

            // Raises music volume so the recording prompts and welcome sounds played by this
            // screen are audible.
            DeviceInfo.setMusicVolumeToMax();

            initView();

            // Must run after initView, because it measures the title and bottom bars that initView
            // looks up.
            setDisplayRect();

            mSendMessageContext = getIntent().getStringExtra("invite_msg");

            // Invite types 1 and 2 choose the chat-app target scene in sendInviteWithWeChat; any
            // other value means no chat-app invite is sent.
            if (mApplication.mMeetInviteType == 1
                    || mApplication.mMeetInviteType == 2) {
                isWeChatInvite = true;
            }

            Utils.pauseMusic(this);
            // Asks for map bubbles to be cleared; the surface callback and the exit paths also
            // clear bubbles through MapNaviCtrl_MapBubbleClear.
            mApplication.isClearMapBubble = true;
        }
    }

    /**
     * Reattaches or restarts the map, refreshes group data, banners and badges, and re-registers
     * all listeners each time the screen comes to the front.
     */
    @Override
    public void onResume() {
        super.onResume();

        // A pending request to leave the group screen is consumed here: bubbles are cleared, map
        // responses and animation stopped, and the activity finishes.
        if (mApplication.bExitTogether) {
            mApplication.bExitTogether = false;
            bStopEnable = false;
            clearMapPlugView();
            StopMapResponse();
            stopFrameAnimation();
            finish();
        }

        LuaUtil.setCurrentPage(mApplication.mLuaState, 1);
        // The map view is added through MSG_ADD_MAPVIEW on the next loop pass rather than inline;
        // the surface callback later completes the start.
        if (!bSurfaceCreate) {
            mHandler.sendEmptyMessageDelayed(MSG_ADD_MAPVIEW, 1);
        }

        if (bGPSCallBackError) {
            bGPSCallBackError = false;
            ToastUtil.showToast(this, "定位失败，请重试");
        }

        // onPause sets this flag, so the map view is resumed here only after it was paused;
        // SurfaceCreateFinishNotifyCallBack also checks it.
        if (bNeedResumeEnable) {
            mApplication.mMapNaviView.onResume();
            bNeedResumeEnable = false;
        }

        // From here on MapNotifyCallBack may request renders, and onPause knows it must stop map
        // responses.
        bStopEnable = true;

        // When the surface already exists no surface callback will follow, so the map is restarted
        // here with the same steps that callback uses.
        if (bSurfaceCreate) {
            mApplication.mMapNaviView.mRequestRenderInitMapSize();
            mApplication.mMapNaviView.mRequestRender(1);
            mApplication.mMapNaviCtrl.MapNaviCtrl_MapStart();
            updateMapComponents(null);
        }

        // Set by the invite paths in the surface callback; the welcome sound then plays 10 seconds
        // after returning to this screen.
        if (isNeedPlaySound) {
            isNeedPlaySound = false;
            mMeetConsoleHandler.sendEmptyMessageDelayed(MSG_HIDE_CONSOLE_VOICE, 10000);
        }

        // Hasten state 0 shows the banner that opens group management; any other state hides it.
        // It is checked again on every resume because the state can change while away.
        if (LuaUtil.getMeetHastenState(mApplication.mLuaState) == 0) {
            mMapMeetHastenLayout.setVisibility(View.VISIBLE);
        } else {
            mMapMeetHastenLayout.setVisibility(View.GONE);
        }

        // Rebuilds friendslist and the title from the Lua group info, then hides any voice banners
        // left over from before.
        getGroupAndMemberInfo();

        // Registers listeners on every resume, so the application callbacks point back to this
        // activity after returning from the screens it starts.
        setListener();

        setNotShowMsgCount();

        LuaUtil.voiceplay_ViewChange(mApplication.mLuaState, 3);

    }

    /**
     * Stops map responses and the animation only if no exit path already did, cancels the pending
     * welcome sound, and pauses the map view.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (bStopEnable) {
            bStopEnable = false;
            stopFrameAnimation();
            StopMapResponse();
        }

        mMeetConsoleHandler.removeMessages(MSG_HIDE_CONSOLE_VOICE);
        SoundUtil.stopSound();
        // Tells onResume or SurfaceCreateFinishNotifyCallBack to call mMapNaviView.onResume()
        // before the map is used again.
        bNeedResumeEnable = true;
        mApplication.mMapNaviView.onPause();
    }

    /**
     * Empties and releases the member list when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(friendslist!=null) {
            for(int i=0;i<friendslist.size();i++) {
                friendslist.remove(i);
            }
            friendslist.clear();
            friendslist = null;
        }
    }

    /**
     * Consumes the back key in every case, so the default back handling never runs; other keys go
     * to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean bret = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Before the surface exists, or once an exit is already running, back is swallowed
            // without effect.
            if (bSurfaceCreate && !bRunningBack) {
                bRunningBack = true;
                clearMapPlugView();
                bStopEnable = false;
                StopMapResponse();
                stopFrameAnimation();
                finish();
            }
        } else {
            bret = super.onKeyDown(keyCode, event);
        }

        return bret;
    }

    /**
     * Tells the map control which area lies between the title bar and the bottom bar, where the
     * head list may be drawn.
     */
    private void setDisplayRect() {

        // Measuring with UNSPECIFIED gives each bar its natural size even before the first layout
        // pass has run.
        mTitleLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mTailLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int x = 0, y = 0, w = 0, h = 0;
        y = mTitleLayout.getMeasuredHeight();
        w = mTitleLayout.getMeasuredWidth();
        // Example: drawable height 1280, title 96 and bottom bar 120 give a rect at y 96 with
        // height 1280 − 96 − 120 = 1064, full title width.
        h = DeviceInfo.mDrawableHeight - y - mTailLayout.getMeasuredHeight();

        if (mApplication.mMapNaviCtrl != null) {
            mApplication.mMapNaviCtrl.MapNaviCtrl_HeadListAllViewRect(x, y, w, h);
        }
    }


    /**
     * Parses the Lua group JSON into friendslist, records the group message and the user's own
     * head URL, then refreshes the title and hides voice banners.
     */
    @SuppressWarnings("deprecation")
    private void getGroupAndMemberInfo() {
        String groupMsg = LuaUtil.getGroupInfo(mApplication.mLuaState);
        // Null or "{}" means no group data, so the list, title and banners are left as they were.
        if (groupMsg != null && !groupMsg.equals("{}")) {
                // Cleared before parsing so repeated calls from onResume do not add members twice.
                friendslist.clear();
                JSONObject json = null;
                try {
                    json = new JSONObject(groupMsg);
                } catch (JSONException e) {
                }

                try {
                    mGroupMessage = json.getString("message");
                } catch (JSONException e) {
                }
                JSONArray jsonarray = new JSONArray();
                try {
                    jsonarray = json.getJSONArray("togetherlist");
                    // The user's own uid, compared against each member to find the user's own head
                    // image URL.
                    String muid = LuaUtil.getUid(mApplication.mLuaState);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobj = jsonarray.getJSONObject(i);
                        MeetFriends mfriends = new MeetFriends();
                        // getString throws JSONException if a key is missing, which ends the loop;
                        // members added before that point stay in the list.
                        String nickname = jsonobj.getString("nickname");
                        mfriends.pNickName = nickname;
                        mfriends.mPinYin = Utils.convertToPinYin(nickname);
                        String aid = jsonobj.getString("aid");
                        mfriends.pAid = aid;
                        String uid = jsonobj.getString("uid");
                        mfriends.pFuid = uid;
                        String url = jsonobj.getString("url");
                        mfriends.pHeadPath = url;
                        if (uid.equals(muid)) {
                            mHeadUrl = url;
                        }
                        mfriends.pTelphone = jsonobj.getString("phone");
                        String name = jsonobj.getString("name");
                        mfriends.pAddrName = name;
                        String ishead = jsonobj.getString("ishead");
                        // A member with ishead 1 is inserted at index 0 so the head leads the
                        // title; others are appended in JSON order.
                        if (Integer.valueOf(ishead).intValue() == 1) {
                            friendslist.add(0, mfriends);
                        } else {
                            friendslist.add(mfriends);
                        }
                    }
                } catch (JSONException e) {

                }
            // Title and banners are refreshed even when parsing stopped early, using whatever
            // members were read.
            updateMapMeetTitleInfo();
            mMapMeetVoiceSpeakingDialogLinearLayout.setVisibility(View.GONE);
            mMapMeetVoiceTimeoutLayout.setVisibility(View.GONE);
            mMapMeetVoiceTimeshortLayout.setVisibility(View.GONE);
            mMapMeetVoiceCancelLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the title from friendslist, separated by "、", and shows the total member count
     * reported by Lua rather than the list size.
     */
    public void updateMapMeetTitleInfo() {
        int sum = friendslist.size();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < sum; i++) {
            String addname = friendslist.get(i).pAddrName;
            String nickname = friendslist.get(i).pNickName;
            String phone = friendslist.get(i).pTelphone;
            // Each member shows its address-book name, else nickname, else "手机" plus the last four
            // digits of the phone. A member with all three blank adds nothing, not even a
            // separator. Example: names "A", nickname "B", phone "5550001234" give "A、B、手机1234".
            if (i == 0) {
                if (addname != null && !addname.trim().equals("")) {
                    sb.append(addname);
                } else if (nickname != null && !nickname.trim().equals("")) {
                    sb.append(nickname);
                } else if (phone != null && !phone.trim().equals("")) {
                    sb.append("手机" + phone.substring(phone.length() - 4));
                }
            } else {
                if (addname != null && !addname.trim().equals("")) {
                    sb.append("、" + addname);
                } else if (nickname != null && !nickname.trim().equals("")) {
                    sb.append("、" + nickname);
                } else if (phone != null && !phone.trim().equals("")) {
                    sb.append("、手机" + phone.substring(phone.length() - 4));
                }
            }
        }
        mMapMeetGroupMemberNamesTextView.setText(sb.toString());
        // The count in brackets comes from Lua, so it can differ from the number of names shown.
        mMapMeetGroupMemberSumTextView.setText("(" + LuaUtil.getTotalNumberOfGroup(mApplication.mLuaState) + ")");
    }

    private void clearMapPlugView() {
        mApplication.mMapNaviCtrl.MapNaviCtrl_MapBubbleClear();
    }

    /**
     * Looks up all views, sizes the scale view, and decides whether the hasten banner and the
     * delayed welcome sound apply.
     */
    public void initView() {
        mTitleLayout = (LinearLayout) findViewById(R.id.mapmeet_titlebar_linearlayout);
        mTailLayout = (RelativeLayout) findViewById(R.id.mapmeet_bottom_linearlayout);
        mMapMeetPlugLayout = (RelativeLayout) findViewById(R.id.map_meetlayout);
        mMapMeetPlugPosBtn = (ImageButton) findViewById(R.id.mapmeet_mypos);
        mMapMeetZoomOutBtn = (ImageButton) findViewById(R.id.mapmeet_zoomout);
        mMapMeetZoomInBtn = (ImageButton) findViewById(R.id.mapmeet_zoomin);
        mMapMeetZoomLayout = (RelativeLayout) findViewById(R.id.mapmeet_zoom_btn_layout);
        mMapMeetScaleView = (MapScaleView) findViewById(R.id.mapmeet_scaleview);
        mMapMeetVoiceButton = (Button) findViewById(R.id.mapmeet_voice_btn);
        mMapMeetToChatButton = (ImageButton) findViewById(R.id.mapmeet_to_chat);
        mMapMeetBackButton = (Button) findViewById(R.id.mapmeet_back);
        mMapMeetGroupMemberNamesTextView = (TextView) findViewById(R.id.mapmeet_membernames);
        mMapMeetGroupMemberSumTextView = (TextView) findViewById(R.id.mapmeet_membersum);
        mMapMeetToManageButton = (ImageButton) findViewById(R.id.mapmeet_to_manage);
        mMapMeetVoiceSpeakingDialogLinearLayout = (LinearLayout) findViewById(R.id.mapmeet_voice_speaking);
        mMapMeetVoiceSpeakingAmpImageView = (ImageView) findViewById(R.id.mapmeet_voice_speak_amp);
        mMapMeetShowAllUserBtn = (ImageButton) findViewById(R.id.mapmeet_showalluser);
        mMapMeetVoiceCancelLinearLayout = (LinearLayout) findViewById(R.id.mapmeet_voice_cancel_layout);
        mMapMeetVoiceTimeoutLayout = (LinearLayout) findViewById(R.id.mapmeet_voice_timeout_layout);
        mMapMeetVoiceTimeshortLayout = (LinearLayout) findViewById(R.id.mapmeet_voice_timeshort_layout);
        mMapMeetVoiceSendSuccessLayout = (LinearLayout) findViewById(R.id.mapmeet_voice_send_success_layout);
        mNaviMeetNetworkErrorLayout = (LinearLayout) findViewById(R.id.navimeet_network_error_layout);
        mShowAllUserPoint = (TextView) findViewById(R.id.mapmeet_point);
        mMapMeetHastenLayout = (LinearLayout) findViewById(R.id.mapmeet_hasten_layout);
        mMapMeetNewTips = (TextView) findViewById(R.id.mapmeet_newtips);
        // Places the scale view's x position at half the drawable width.
        mMapMeetScaleView.setScaleX(DeviceInfo.mDrawableWidth / 2);

        // Only style type 1 forces the scale view visible; other styles keep the visibility set in
        // the layout.
        if (mApplication.mStyleType == 1) {
            mMapMeetScaleView.setVisibility(View.VISIBLE);
        }

        // With hasten state 0 the welcome sound is scheduled 10 seconds out unless the stored flag
        // says it has already played; any other state sets the flag, so the sound is not scheduled
        // here.
        if (LuaUtil.getMeetHastenState(mApplication.mLuaState) == 0) {
            mMapMeetHastenLayout.setVisibility(View.VISIBLE);
            if (!mApplication.mSharedPreUtil.getMapMeetConsoleSound()) {
                mMeetConsoleHandler.sendEmptyMessageDelayed(MSG_HIDE_CONSOLE_VOICE, 10 * 1000);
            }
        } else {
            mApplication.mSharedPreUtil.setMapMeetConsoleSound(true);
        }
    }

    /**
     * Registers this activity for the application's map, dialog, head-list and locate callbacks
     * and for map gestures, then wires every button.
     */
    private void setListener() {
        mApplication.setMapNotifyEventInterface(this);
        mMapMeetPlugPosBtn.setOnClickListener(mOnClickListener);
        mMapMeetZoomOutBtn.setOnClickListener(mOnClickListener);
        mMapMeetZoomInBtn.setOnClickListener(mOnClickListener);
        mApplication.setMeetShowDialogListener(this);
        mApplication.setHeadListListener(this);
        mApplication.setLocateNotifyEventInterface(this);
        mApplication.mMapNaviView.setMapEventListener(this);

        // Push-to-talk: press asks to start recording, sliding above the button marks the
        // recording for cancellation, and release ends or cancels it.
        mMapMeetVoiceButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Cancels and hides any result banner still showing from the previous
                    // recording, then shows the pressed style and the connecting dialog before
                    // sending command 4107.
                    case MotionEvent.ACTION_DOWN:
                        mHandler.removeMessages(MSG_HIDE_VOICE_SEND_SUCCESS);
                        mMapMeetVoiceTimeoutLayout.setVisibility(View.GONE);
                        mMapMeetVoiceSendSuccessLayout.setVisibility(View.GONE);

                        mHandler.removeMessages(MSG_HIDE_VOICE_TIME_SHORT);
                        mMapMeetVoiceTimeshortLayout.setVisibility(View.GONE);

                        mHandler.removeMessages(MSG_HIDE_NETWORK_ERROR);
                        mNaviMeetNetworkErrorLayout.setVisibility(View.GONE);
                        mMapMeetVoiceButton.setBackgroundResource(R.drawable.meeting_button_down);
                        mMapMeetVoiceButton.setText(R.string.meet_voice_button_down_msg);
                        showMeetRecordLoadingDialog();
                        // Recording is not yet active; bStartRecord turns true only when
                        // Meet_ShowDialog receives meet_id 7 with param1 0.
                        mApplication.mMapNaviCtrl.MeetManager_SendMessage(4107, 0, 0);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Moves matter only while recording. A finger more than 30 pixels above
                        // the button's top edge (y below −30) swaps the speaking banner for the
                        // cancel banner; moving back swaps them again.
                        if (bStartRecord) {
                            // 手指上滑超出按钮时提示取消发送
                            if ((int)event.getY() < -30) {
                                mMapMeetVoiceSpeakingDialogLinearLayout.setVisibility(View.GONE);
                                mMapMeetVoiceCancelLinearLayout.setVisibility(View.VISIBLE);
                            } else {
                                mMapMeetVoiceCancelLinearLayout.setVisibility(View.GONE);
                                mMapMeetVoiceSpeakingDialogLinearLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        break;

                    // Release always hides the dialog and restores the button, then sends 4109
                    // with argument 2 when the cancel banner was up during recording and argument
                    // 1 otherwise, including when recording never started.
                    case MotionEvent.ACTION_UP:
                        hideMeetRecordLoadingDialog();
                        mMapMeetVoiceSpeakingDialogLinearLayout.setVisibility(View.GONE);
                        mMapMeetVoiceButton.setBackgroundResource(R.drawable.meeting_button_up);
                        mMapMeetVoiceButton.setText(R.string.meet_voice_button_normal_msg);
                        if (mMapMeetVoiceCancelLinearLayout.getVisibility() == View.VISIBLE
                                && bStartRecord) {
                            mMapMeetVoiceCancelLinearLayout.setVisibility(View.GONE);
                            mApplication.mMapNaviCtrl.MeetManager_SendMessage(4109, 2, 0);
                        } else {
                            mApplication.mMapNaviCtrl.MeetManager_SendMessage(4109, 1, 0);
                        }
                        // Cleared here too, so later move events are ignored until a new start
                        // notice arrives.
                        bStartRecord = false;
                        break;

                    default:
                        break;
                }

                // Returning false leaves the button's own touch handling in place after these
                // steps.
                return false;
            }
        });

        mMapMeetToChatButton.setOnClickListener(mOnClickListener);
        mMapMeetBackButton.setOnClickListener(mOnClickListener);
        mMapMeetToManageButton.setOnClickListener(mOnClickListener);
        mMapMeetShowAllUserBtn.setOnClickListener(mOnClickListener);
        mMapMeetHastenLayout.setOnClickListener(mOnClickListener);
    }

    /**
     * Requests a render only while the surface exists and map responses are active, then updates
     * the scale bar and zoom buttons.
     */
    @Override
    public void MapNotifyCallBack(int event, String data) {

        if (bSurfaceCreate && bStopEnable) {
            mApplication.mMapNaviView.mRequestRender(event);
        }

        updateMapScale(mMapMeetScaleView, mMapMeetZoomOutBtn, mMapMeetZoomInBtn);
    }

    private static final int MSG_HIDE_VOICE_TIME_OUT = 1004;
    private static final int MSG_HIDE_VOICE_TIME_SHORT = 1005;
    private static final int MSG_HIDE_ZOOM_BUTTON = 1002;
    private static final int MSG_ADD_MAPVIEW = 0x0100;
    private static final int MSG_HIDE_NETWORK_ERROR = 1008;
    private static final int MSG_HIDE_VOICE_SEND_SUCCESS = 1010;

    /**
     * Runs the delayed UI steps: attaching the map view, hiding the zoom buttons, and hiding the
     * timed voice and network banners.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Adds the map view to the layout and registers for the surface-created callback
                // that finishes the map start.
                case MSG_ADD_MAPVIEW: {
                    RelativeLayoutAddMapView(mMapMeetPlugLayout);
                    mApplication.mMapNaviView.setSurfaceCreateFinishListener(MapMeetPlugActivity.this);
                    break;
                }

                case MSG_HIDE_ZOOM_BUTTON: {
                    mMapMeetZoomLayout.startAnimation(AnimUtil.alphaAnim(false));
                    mMapMeetZoomLayout.setVisibility(View.INVISIBLE);
                    break;
                }

                // A timed-out recording is shown in two steps: the timeout banner for 2 seconds,
                // then the send-success banner for 2 more seconds.
                case MSG_HIDE_VOICE_TIME_OUT: {
                    mMapMeetVoiceTimeoutLayout.setVisibility(View.GONE);
                    mMapMeetVoiceSendSuccessLayout.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(MSG_HIDE_VOICE_SEND_SUCCESS, 2000);
                    break;
                }

                case MSG_HIDE_VOICE_TIME_SHORT: {
                    mMapMeetVoiceTimeshortLayout.setVisibility(View.GONE);
                    break;
                }

                case MSG_HIDE_VOICE_SEND_SUCCESS: {
                    mMapMeetVoiceSendSuccessLayout.setVisibility(View.GONE);
                    break;
                }

                case MSG_HIDE_NETWORK_ERROR: {
                    mNaviMeetNetworkErrorLayout.setVisibility(View.GONE);
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Plays the welcome sound once its 10-second delay ends.
     */
    private Handler mMeetConsoleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CONSOLE_VOICE:
                    // The flag is stored before playing, so initView will not schedule the sound
                    // again.
                    mApplication.mSharedPreUtil.setMapMeetConsoleSound(true);
                    playSound();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Picks one of four welcome clips at random.
     */
    private void playSound() {
        Random r = new Random();
        // Math.abs of Integer.MIN_VALUE stays negative, but that value divides by 4 evenly, so the
        // remainder is always 0 to 3. Example: nextInt −7 gives 7 % 4 = 3, plus 4 is 7, which
        // plays welcome4.
        int newTure = Math.abs(r.nextInt()) % 4;
        newTure = newTure + 4;
        switch (newTure) {
            case 4:
                SoundUtil.mediaPlayerSound(R.raw.welcome1, this);
                break;
            case 5:
                SoundUtil.mediaPlayerSound(R.raw.welcome2, this);
                break;
            case 6:
                SoundUtil.mediaPlayerSound(R.raw.welcome3, this);
                break;
            case 7:
                SoundUtil.mediaPlayerSound(R.raw.welcome4, this);
                break;

            default:
                break;
        }
    }

    /**
     * Fades the zoom buttons in if hidden and pushes their hide time 10 seconds past the latest
     * touch.
     */
    private void showZoomBtn() {
        // Removing the pending hide first means each touch restarts the 10-second countdown
        // instead of adding another timer.
        mHandler.removeMessages(MSG_HIDE_ZOOM_BUTTON);
        if (mMapMeetZoomLayout.getVisibility() == View.INVISIBLE) {
            mMapMeetZoomLayout.startAnimation(AnimUtil.alphaAnim(true));
            mMapMeetZoomLayout.setVisibility(View.VISIBLE);
        }
        // 10秒后隐藏
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_ZOOM_BUTTON, 10 * 1000);
    }

    /**
     * Any touch on the map dismisses the one-time show-all-users hint dot and reveals the zoom
     * buttons; returning true keeps the gesture going.
     */
    @Override
    public boolean onDown(MotionEvent e) {

        if (mShowAllUserPoint.getVisibility() == View.VISIBLE) {
            mShowAllUserPoint.setVisibility(View.GONE);
        }
        showZoomBtn();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * This and the other gesture callbacks below return false or do nothing, so those gestures are
     * left unhandled here.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScale(MyGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onScaleBegin(MyGestureDetector detector) {
        return false;
    }

    @Override
    public void onScaleEnd(MyGestureDetector detector, boolean cancelled) {

    }

    @Override
    public boolean onRotate(MyGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onRotateBegin(MyGestureDetector detector) {
        return false;
    }

    @Override
    public void onRotateEnd(MyGestureDetector detector, boolean cancelled) {

    }

    @Override
    public boolean onMultiPress(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMultiTapUp(MyGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onScrollEnd(MotionEvent e1, MotionEvent e2) {
        return false;
    }

    /**
     * Runs once the map surface exists: resumes and starts the map if allowed, shows member heads,
     * sends any pending invite, and shows the one-time hint.
     */
    @Override
    public void SurfaceCreateFinishNotifyCallBack() {

        bSurfaceCreate = true;
        // A pause happened before the surface was ready, so the view is resumed and map responses
        // re-enabled here.
        if (bNeedResumeEnable) {
            mApplication.mMapNaviView.onResume();
            bNeedResumeEnable = false;
            bStopEnable = true;
        }

        // Same start sequence as onResume, plus clearing bubbles and showing contact heads.
        if (bStopEnable) {
            mApplication.mMapNaviView.mRequestRenderInitMapSize();
            mApplication.mMapNaviView.mRequestRender(1);
            mApplication.mMapNaviCtrl.MapNaviCtrl_MapStart();
            updateMapComponents(null);
            // 清空气泡
            mApplication.mMapNaviCtrl.MapNaviCtrl_MapBubbleClear();
            // 显示联系人头像
            mApplication.mMapNaviCtrl.MapNaviCtrl_HeadListShow();
        }

        // Sending the invite leaves this screen's map stopped; isNeedPlaySound makes the return
        // trip schedule the welcome sound. The text is nulled so it is sent only once.
        if (mSendMessageContext != null) {
            isNeedPlaySound = true;
            bStopEnable = false;
            StopMapResponse();
            sendInviteMsg(mSendMessageContext);
            mSendMessageContext = null;
        }

        // The type is reset to −1 after sending so a later screen start does not send the chat-app
        // invite again.
        if (isWeChatInvite) {
            isWeChatInvite = false;
            isNeedPlaySound = true;
            bStopEnable = false;
            StopMapResponse();
            sendInviteWithWeChat();
            mApplication.mMeetInviteType = -1;
        }

        // The hint dot appears only on the first surface creation where the stored flag is false;
        // the flag is saved right away.
        if (!mApplication.mSharedPreUtil.getMeetShowAllUsersPointState()) {
            mApplication.mSharedPreUtil.setMeetShowAllUsersPointState(true);
            mShowAllUserPoint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a JSON string with the inviter uid, group id and invite type "0".
     */
    private String getWeChatInviteExtraInfo() {
        JSONObject json = new JSONObject();
        String uid = LuaUtil.getUid(mApplication.mLuaState);
        String groupid = LuaUtil.getGroupID(mApplication.mLuaState);

        try {
            json.put("inviteuid", uid);
            json.put("groupid", groupid);
            json.put("invitetype", "0");
        } catch (JSONException e) {
        }

        return json.toString();
    }

    /**
     * Builds a web-page share through the WeChat SDK whose link carries the inviter, group, invite
     * type and the current longitude and latitude, and sends it with the user's head image as
     * thumbnail.
     */
    private void sendInviteWithWeChat() {
        WXWebpageObject webpage = new WXWebpageObject();
        getWeChatInviteExtraInfo();
        // Refreshes mCurPos before the link is built, since its lon and lat become query
        // parameters.
        GetLocationPosFromMem(mApplication.mMapNaviCtrl);
        webpage.webpageUrl = "http://m.maps.example/appstart.php"
                + "?inviteuid=" + LuaUtil.getUid(mApplication.mLuaState)
                + "&groupid=" + LuaUtil.getGroupID(mApplication.mLuaState)
                + "&invitetype=" + "0"
                + "&lon=" + mApplication.mCurPos.lon
                + "&lat=" + mApplication.mCurPos.lat;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Type 1 sends title and group message separately; type 2 folds the group message into the
        // title on a second line.
        if (mApplication.mMeetInviteType == 1) {
            msg.title = "结伴同行邀请";
            msg.description = mGroupMessage;
        } else {
            msg.title = "结伴同行邀请" + "\n" + mGroupMessage;
        }

        // The head image found while parsing group info is converted to a local path and reduced
        // to a 150 by 150 thumbnail.
        msg.setThumbImage(Utils.extractThumbNail(FileClass.libToJavaPath(mHeadUrl), 150, 150, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Type 1 targets a single chat session and type 2 the timeline; any other type leaves the
        // request's default scene.
        if (mApplication.mMeetInviteType == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (mApplication.mMeetInviteType == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        mApplication.getWXApi().sendReq(req);
    }

    /**
     * Makes a transaction id from the type plus current milliseconds, for example "webpage"
     * followed by the millisecond digits; a null type gives the digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Clearing this flag sends onResume back to posting MSG_ADD_MAPVIEW and stops
     * MapNotifyCallBack from rendering.
     */
    @Override
    public void SurfaceDestroyFinishNotifyCallBack() {
        bSurfaceCreate = false;

    }

    @Override
    public void RenderSurfaceCreateFinishNotifyCallBack(String gl_renderer, String gl_vendor, String gl_version) {


    }

    @Override
    public void LocateNotifyEventCallBack(int event) {
        updateMyPositionState(event);
    }

    /**
     * Events 0 and 5 show the locating icon and event 3 the fixed icon; other events leave the
     * button unchanged.
     */
    private void updateMyPositionState(int event) {
        switch (event) {
            case 0:
            case 5:
                // 定位图标
                setPosLocationBackground(mMapMeetPlugPosBtn);
                break;

            case 3:
                // 定位图标2D
                setPosFixedBackground(mMapMeetPlugPosBtn);
                break;
            default:
                break;
        }

    }

    /**
     * Handles meet events: recording progress (7), member join, leave and head change (13), audio
     * level (8), and the show-all-users animation (20). Any open meet loading dialog is closed
     * first.
     */
    @Override
    public void Meet_ShowDialog(int meet_id, String str_param1, String[] content_msg, String left_btn_msg, String right_btn_msg, int param1, int param2, int param3) {

        if (mMeetLoadingDialog != null) {
            mMeetLoadingDialog.dismiss();
            mMeetLoadingDialog = null;
        }

        switch (meet_id) {
            case 7: {
                // 录音状态
                hideMeetRecordLoadingDialog();
                // param1 0 means recording started: set bStartRecord, play prompt 2, and show the
                // speaking banner.
                if (param1 == 0) {
                    bStartRecord = true;
                    mMapMeetVoiceTimeshortLayout.setVisibility(View.GONE);
                    SoundUtil.playSound(this, 2);
                    mMapMeetVoiceSpeakingDialogLinearLayout.setVisibility(View.VISIBLE);
                } else if (param1 == 1) {
                    bStartRecord = false;
                    mMapMeetVoiceSpeakingDialogLinearLayout.setVisibility(View.GONE);
                    mMapMeetVoiceTimeshortLayout.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(MSG_HIDE_VOICE_TIME_SHORT, 2000);
                } else if (param1 == 3) {
                    mMapMeetVoiceSpeakingDialogLinearLayout.setVisibility(View.GONE);
                    mMapMeetVoiceCancelLinearLayout.setVisibility(View.GONE);
                    if (bStartRecord) {
                        SoundUtil.playSound(this, 3);
                        mMapMeetVoiceTimeoutLayout.setVisibility(View.VISIBLE);
                        mHandler.sendEmptyMessageDelayed(MSG_HIDE_VOICE_TIME_OUT, 2000);
                    } else {
                        mMapMeetVoiceSendSuccessLayout.setVisibility(View.VISIBLE);
                        mHandler.sendEmptyMessageDelayed(MSG_HIDE_VOICE_SEND_SUCCESS, 2000);
                    }
                    bStartRecord = false;
                } else if (param1 == 2) {
                    bStartRecord = false;
                    mMapMeetVoiceSpeakingDialogLinearLayout.setVisibility(View.GONE);
                } else if (param1 == 4) {
                    bStartRecord = false;
                    mMapMeetVoiceSpeakingDialogLinearLayout.setVisibility(View.GONE);
                    mNaviMeetNetworkErrorLayout.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(MSG_HIDE_NETWORK_ERROR, 3000);
                } else if (param1 == 5) {
                    // The dialog field is non-null while that dialog is up, so repeated events do
                    // not stack copies; its buttons null the field again.
                    if (mMapMeetNoPersonDialog == null) {
                        mapMeetNoPersonMsg();
                    }
                } else if (param1 == 6) {
                    if (mMapMeetHastenDialog == null) {
                        mapMeetHastenMsg();
                    }
                }
                break;
            }

            // Keeps friendslist in step with the group: param1 0 appends a member, 1 removes one
            // by uid, 2 moves the new head to the front.
            case 13: {
                if (param1 == 0) {
                    // 加入组队
                    if (str_param1 != null) {
                        try {
                            MeetFriends mfriends = new MeetFriends();
                            JSONObject json = new JSONObject(str_param1);
                            String uid = json.getString("uid");
                            String nickname = json.getString("nickname");
                            mfriends.pNickName = nickname;
                            mfriends.mPinYin = Utils.convertToPinYin(nickname);
                            String aid = json.getString("aid");
                            mfriends.pAid = aid;
                            mfriends.pFuid = uid;
                            String url = json.getString("url");
                            mfriends.pHeadPath = url;
                            mfriends.pTelphone = json.getString("phone");
                            mfriends.pAddrName = json.getString("name");
                            friendslist.add(mfriends);
                            // A member joining hides the hasten banner and cancels the welcome
                            // sound if it has not played yet, storing the flag so it is not
                            // scheduled again.
                            mMapMeetHastenLayout.setVisibility(View.GONE);

                            if (!mApplication.mSharedPreUtil.getMapMeetConsoleSound()) {
                                mApplication.mSharedPreUtil.setMapMeetConsoleSound(true);
                                SoundUtil.stopSound();
                                mMeetConsoleHandler.removeMessages(MSG_HIDE_CONSOLE_VOICE);
                            }
                        } catch (Exception e) {
                        }
                    }
                } else if (param1 == 1) {
                    // 离开组队
                    if (str_param1 != null) {
                        String uid = null;
                        try {
                            JSONObject json = new JSONObject(str_param1);
                            uid = json.getString("uid");
                        } catch (JSONException e) {
                        }
                        // getMemberIndex returns −1 for an unknown or null uid, so nothing is
                        // removed in that case.
                        int index = getMemberIndex(uid);
                        if (index >= 0) {
                            friendslist.remove(index);
                        }
                    }
                } else if (param1 == 2) {
                    // 更换头车
                    String headUid = null;
                    try {
                        JSONObject json = new JSONObject(str_param1);
                        headUid = json.getString("headuid");
                    } catch (JSONException e) {
                    }

                    MeetFriends mfiend = null;
                    int index = -1;

                    // Example: list [A, B, C] with head uid of C gives index 2, and the list
                    // becomes [C, A, B].
                    for (int i = 0; i < friendslist.size(); i++) {
                        mfiend = friendslist.get(i);
                        if (mfiend.pFuid.equals(headUid)) {
                            index = i;
                            break;
                        }
                    }

                    if (index != -1) {
                        friendslist.remove(index);
                        friendslist.add(0, mfiend);
                    }
                }

                // Runs for every meet_id 13 event, whichever param1 it carries.
                updateMapMeetTitleInfo();
                break;
            }

            case 8: {
                // The level arrives as text in str_param1 and is parsed to an int for the
                // amplitude image.
                MeetAudioStrengthViewUpdate(Integer.valueOf(str_param1));
                break;
            }

            // param1 1 starts the looping animation on the show-all-users button and cancels an
            // unplayed welcome sound; param1 2 stops it and restores the static icon.
            case 20:
                switch (param1) {
                    case 1:
                        initFrameAnimation();
                        startFrameAnimation();
                        if (!mApplication.mSharedPreUtil.getMapMeetConsoleSound()) {
                            mApplication.mSharedPreUtil.setMapMeetConsoleSound(true);
                            SoundUtil.stopSound();
                            mMeetConsoleHandler.removeMessages(MSG_HIDE_CONSOLE_VOICE);
                        }
                        break;
                    case 2:
                        stopFrameAnimation();
                        updateShowAllUserBtn();
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Restores the static show-all-users icon chosen by style type and, for style 2, by screen
     * density.
     */
    private void updateShowAllUserBtn() {
        if (mApplication.mStyleType == 1) {
            mMapMeetShowAllUserBtn.setBackgroundResource(R.drawable.btn_mapmeet_showalluser_square);
        } else if (mApplication.mStyleType == 2) {
            // Density exactly 1.0 or at least 2.0 gets the round icon; densities in between get
            // the square one.
            if (DeviceInfo.mDensity == 1.0 || DeviceInfo.mDensity >= 2.0) {
                mMapMeetShowAllUserBtn.setBackgroundResource(R.drawable.btn_mapmeet_showalluser_round);
            } else {
                mMapMeetShowAllUserBtn.setBackgroundResource(R.drawable.btn_mapmeet_showalluser_square);
            }
        }
    }

    /**
     * Shows the cancelable "connecting to server" dialog only if none is already up; canceling it
     * hides and releases it.
     */
    private void showMeetRecordLoadingDialog() {
        if (mMapMeetRecordLoadDialog == null) {
            mMapMeetRecordLoadDialog = new GifLoadingDialog.Builder(this)
                    .setMessage("正在连接服务器...")
                    .setCancelable(true)
                    .setCancelLayout(false)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            hideMeetRecordLoadingDialog();
                        }
                    })
                    .create();
            mMapMeetRecordLoadDialog.show();
        }
    }

    /**
     * Dismisses the dialog, stops and releases its animated image, and nulls the field so the next
     * press builds a new one.
     */
    private void hideMeetRecordLoadingDialog() {
        if (mMapMeetRecordLoadDialog != null
                && mMapMeetRecordLoadDialog.isShowing()) {
            mMapMeetRecordLoadDialog.dismiss();
            mMapMeetRecordLoadDialog.stopGifView();
            mMapMeetRecordLoadDialog.releaseGifView();
            mMapMeetRecordLoadDialog = null;
        }
    }

    /**
     * Linear search by uid; returns the first matching position or −1.
     */
    private int getMemberIndex(String uid) {
        for (int i = 0; i < friendslist.size(); i++) {
            if (friendslist.get(i).pFuid.equals(uid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Maps a 0 to 100 level to an amplitude image in seven bands, where louder gives a lower code.
     * Example: 50 lies in 43 to 56 and selects "04"; 100 selects "01".
     */
    private void MeetAudioStrengthViewUpdate(int strength) {
        String voicelevel;
        if (strength >= 0 && strength <= 14) {
            voicelevel = "07";
        } else if (strength > 14 && strength <= 28) {
            voicelevel = "06";
        } else if (strength > 28 && strength <= 42) {
            voicelevel = "05";
        } else if (strength > 42 && strength <= 56) {
            voicelevel = "04";
        } else if (strength > 56 && strength <= 70) {
            voicelevel = "03";
        } else if (strength > 70 && strength <= 84) {
            voicelevel = "02";
        } else if (strength > 84 && strength <= 100) {
            voicelevel = "01";
        } else {
            // Values below 0 or above 100 fall back to the middle code "05".
            voicelevel = "05";
        }
        mMapMeetVoiceSpeakingAmpImageView.setBackgroundResource(GetAudioStrengthTypeID(voicelevel));

    }

    /**
     * Shows the no-listener dialog; its right button stops the map and opens group management, and
     * its left button only closes it.
     */
    private void mapMeetNoPersonMsg() {
        String msg = "别费劲了，没人听啊，快去拉几个人来！";
        String[] message = CustomDialog.splitMessage(mApplication, msg);
        mMapMeetNoPersonDialog = new CustomDialog.Builder(this, mApplication, message.length)
                .setTitle("小白提示")
                .setMessage(message)
                .setLeftButton("稍后再说", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mMapMeetNoPersonDialog.dismiss();
                        mMapMeetNoPersonDialog = null;

                    }
                }).setRightButton("好，马上拉", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mMapMeetNoPersonDialog.dismiss();
                        mMapMeetNoPersonDialog = null;
                        // Map responses are stopped before leaving so onPause does not repeat the
                        // stop.
                        bStopEnable = false;
                        StopMapResponse();
                        Intent intent = new Intent(MapMeetPlugActivity.this, MeetManageActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing group-management screen in
                        // the task and closes screens above it, instead of stacking a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }).create();
        mMapMeetNoPersonDialog.show();
    }

    /**
     * Same flow as mapMeetNoPersonMsg with the hasten prompt text and button labels.
     */
    private void mapMeetHastenMsg() {
        String msg = "千呼万唤没人来，说话也没人听啊！去催催吧...";
        String[] message = CustomDialog.splitMessage(mApplication, msg);
        mMapMeetHastenDialog = new CustomDialog.Builder(this, mApplication, message.length)
                .setTitle("小白提示")
                .setMessage(message)
                .setLeftButton("不，我死等", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mMapMeetHastenDialog.dismiss();
                        mMapMeetHastenDialog = null;

                    }
                }).setRightButton("好，马上催", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mMapMeetHastenDialog.dismiss();
                        mMapMeetHastenDialog = null;
                        bStopEnable = false;
                        StopMapResponse();
                        Intent intent = new Intent(MapMeetPlugActivity.this, MeetManageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }).create();
        mMapMeetHastenDialog.show();
    }

    /**
     * Sets the show-all-users background to the frame animation for the style type and density,
     * then keeps it as an AnimationDrawable.
     */
    private void initFrameAnimation() {
        if (mApplication.mStyleType == 1) {
            mMapMeetShowAllUserBtn.setBackgroundResource(R.anim.frame_animation_boy);
        } else if (mApplication.mStyleType == 2) {
            if (DeviceInfo.mDensity == 1.0 || DeviceInfo.mDensity >= 2.0) {
                mMapMeetShowAllUserBtn.setBackgroundResource(R.anim.frame_animation_girl_20);
            } else {
                mMapMeetShowAllUserBtn.setBackgroundResource(R.anim.frame_animation_girl_15);
            }
        }

        // The cast works because the background was just set from a frame-animation resource for
        // style 1 or 2.
        Drawable backgroundObject = mMapMeetShowAllUserBtn.getBackground();
        mFrameAnimation = (AnimationDrawable) backgroundObject;
    }

    /**
     * Loops the animation and starts it from the first frame; stopping first makes start take
     * effect even if it was already running.
     */
    private void startFrameAnimation() {
        if (mFrameAnimation != null) {
            mFrameAnimation.setOneShot(false);
            mFrameAnimation.stop();
            mFrameAnimation.start();
        }
    }

    /**
     * Stops and drops the animation only if it is running; a stopped animation object is left in
     * place.
     */
    private void stopFrameAnimation() {
        if (mFrameAnimation != null && mFrameAnimation.isRunning()) {
            mFrameAnimation.stop();
            mFrameAnimation = null;
        }
    }

    /**
     * One listener serves all buttons, dispatching on view id.
     */
    private android.view.View.OnClickListener mOnClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mapmeet_zoomin:
                    if (mApplication.mMapNaviCtrl != null) {
                        // Zoom in and zoom out send key codes 9 and 10 to the map control at the
                        // center of the drawable area.
                        mApplication.mMapNaviCtrl.MapNaviCtrl_KeyTouchEvent(9, DeviceInfo.mDrawableWidth / 2,
                                DeviceInfo.mDrawableHeight / 2, 0);
                    }
                    break;
                case R.id.mapmeet_zoomout:
                    if (mApplication.mMapNaviCtrl != null) {
                        mApplication.mMapNaviCtrl.MapNaviCtrl_KeyTouchEvent(10, DeviceInfo.mDrawableWidth / 2,
                                DeviceInfo.mDrawableHeight / 2, 0);
                    }
                    break;

                case R.id.mapmeet_showalluser:
                    // After showing all users, a running button animation is stopped and the
                    // static icon restored.
                    mApplication.mMapNaviCtrl.MapNaviCtrl_ShowAllUser();
                    if (mFrameAnimation != null && mFrameAnimation.isRunning()) {
                        stopFrameAnimation();
                        updateShowAllUserBtn();
                    }
                    break;

                case R.id.mapmeet_back:
                    // Same guarded exit as the back key, except it does not wait for the surface
                    // to exist.
                    if (!bRunningBack) {
                        bRunningBack = true;
                        clearMapPlugView();
                        bStopEnable = false;
                        StopMapResponse();
                        stopFrameAnimation();
                        finish();
                    }
                    break;

                // Closes any meet loading dialog and stops map responses before opening group
                // management.
                case R.id.mapmeet_to_manage:
                    if (mMeetLoadingDialog != null) {
                        mMeetLoadingDialog.dismiss();
                        mMeetLoadingDialog = null;
                    }
                    bStopEnable = false;
                    StopMapResponse();
                    Intent meetIntent = new Intent(MapMeetPlugActivity.this, MeetManageActivity.class);
                    meetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    meetIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(meetIntent);
                    break;

                case R.id.mapmeet_hasten_layout:
                    if (mMeetLoadingDialog != null) {
                        mMeetLoadingDialog.dismiss();
                        mMeetLoadingDialog = null;
                    }
                    bStopEnable = false;
                    StopMapResponse();
                    Intent intent = new Intent(MapMeetPlugActivity.this, MeetManageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;

                // Opens chat as a new screen without clearing the task, after stopping map
                // responses.
                case R.id.mapmeet_to_chat:
                    bStopEnable = false;
                    StopMapResponse();
                    Intent mintent = new Intent();
                    mintent.setClass(MapMeetPlugActivity.this, MeetChatActivity.class);
                    startActivity(mintent);
                    break;
                // Asks the map control to fix on the current location; the button icon then
                // follows LocateNotifyEventCallBack.
                case R.id.mapmeet_mypos:
                    mApplication.mMapNaviCtrl.MapNaviCtrl_FixLocation();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A tapped member head arrives as a Position; its coordinates open the route summary flagged
     * as meet navigation, after stopping map responses. A null position is ignored.
     */
    @Override
    public void HeadListCallBack(Position pData) {
        if (pData != null) {
            bStopEnable = false;
            StopMapResponse();
            Intent intent = new Intent(this, RouteSummaryActivity.class);
            intent.putExtra("poi_lon1", pData.lon);
            intent.putExtra("poi_lat1", pData.lat);
            intent.putExtra("ismeetnavi", true);
            startActivity(intent);
        }
    }

    /**
     * Shows the unread chat message count from Lua as a badge; zero or a negative count hides it.
     */
    public void setNotShowMsgCount() {
        int notShowMsgCount = LuaUtil.getNotShowMsgCount(mApplication.mLuaState);
        if (notShowMsgCount > 0) {
            mMapMeetNewTips.setVisibility(View.VISIBLE);
            mMapMeetNewTips.setText("" + notShowMsgCount);
        } else {
            mMapMeetNewTips.setVisibility(View.GONE);
        }

    }
}

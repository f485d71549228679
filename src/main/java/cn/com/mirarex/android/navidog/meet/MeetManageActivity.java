/*
 * Shows and edits one shared meeting group. On each resume it reads the group info JSON from the
 * Lua state and fills the time panel, the address panel, a grid of joined members ending in an add
 * tile, and a list of invitees who have not joined. Edits to time or address, invites, and leaving
 * the group are sent as JSON through mMapNaviCtrl.MeetManager_SendMessage, each followed by
 * meetCustomLoadingDialog. Results come back through Meet_ShowDialog, which dismisses the loading
 * dialog and then either updates the screen or opens a retry dialog. mReviseType records which
 * edit was sent last, so the result handler and the retry buttons apply or resend the matching
 * data. Only a user whose uid equals the group's headuid keeps the time row enabled and the edit
 * indicators visible.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.dialog.CustomDialog;
import cn.com.mirarex.android.navidog.frame.FrameActivity;
import cn.com.mirarex.android.navidog.frame.MeetShowDialogInterface;
import cn.com.mirarex.android.navidog.map.plug.MapPlugActivity;
import cn.com.mirarex.android.navidog.meet.viewadapter.ContactItem;
import cn.com.mirarex.android.navidog.meet.wheelview.WheelMain;
import cn.com.mirarex.android.navidog.utils.LuaUtil;
import cn.com.mirarex.android.navidog.utils.Utils;
import cn.com.mirarex.android.navidog.webview.WebViewActivity;
import cn.com.mirarex.api.FileClass;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself with mApplication as the MeetShowDialogInterface listener, in
 * initOnClick and again in onResume. This is how meet results reach Meet_ShowDialog.
 */
public class MeetManageActivity extends FrameActivity implements MeetShowDialogInterface {
    private static final String TAG = MeetManageActivity.class.getSimpleName();
    // “设定见面”（时间）
    private static final int SET_MEET_TIME = 0x00000001;
    // "设定见面"（地址）
    private static final int SET_MEET_ADDRESS = 0x00000002;
    public static final String FROM_MEET_MAPPLUG = "meetmapplug";

    /**
     * Dialog id that the time row's click passes to showDialog and that onCreateDialog matches.
     */
    private static final int SET_TIME_ID = 0;
    /**
     * 返回按钮
     */
    private Button meet_manage_back_button = null;
    /**
     * 退出见面状态
     */
    private Button meet_manage_exit_button = null;
    /**
     * 设定时间
     */
    private TextView meet_manage_settime_textview = null;

    /**
     * Holds the date part of the time on screen. Together with meet_manage_settime_textview it is
     * what mGroupTime is rebuilt from when a time edit is cancelled or its retry is declined.
     */
    private TextView meet_manage_setdate_textview = null;
    /**
     * Receives the "leader has not set a time" text, but only for members who are not head.
     */
    private TextView meet_manage_notsettime_textview = null;
    /**
     * The time and address edit indicators. They are hidden with INVISIBLE for non-head members in
     * getData and shown again when a head change makes this user head.
     */
    private ImageView meet_manage_time_imageview = null;
    private ImageView meet_manage_address_imageview = null;
    /**
     * 未设定时间控件
     */
    private LinearLayout meet_manage_settime_layout = null;
    /**
     * 已设定时间控件
     */
    private LinearLayout meet_manage_settimemsg_layout = null;
    /**
     * 时间布局,用于注册事件
     */
    private LinearLayout meet_manage_time_layout = null;
    /**
     * 地址布局,用于注册事件
     */
    private LinearLayout meet_manage_address_layout = null;
    /**
     * 未设定地址时显示的控件
     */
    private LinearLayout meet_manage_setaddress_layout = null;
    /**
     * 未设定地址控件
     */
    private TextView meet_manage_notsetaddress_textview = null;
    /**
     * 目的地
     */
    private LinearLayout meet_manage_destination_layout = null;
    /**
     * Shows placeName, or mAddress when placeName is empty.
     */
    private TextView meet_manage_destination_name = null;
    /**
     * Section holding the not-joined list. NotAcceptedListAdapter.notifyDataSetChanged hides it
     * when the list is empty and shows it otherwise.
     */
    private LinearLayout mNotAcceptedLayout = null;
    private TextView mNotAcceptedTitle = null;
    private ListView mNotAcceptedList = null;
    /**
     * Girdview显示见面用户控件
     */
    private GridView meet_manage_friendgridview = null;
    /**
     * Feeds mNotAcceptedList. Its send buttons report row positions back through
     * mSendInviteOnClickListener.
     */
    private NotAcceptedListAdapter mNotAcceptedListAdapter;
    /**
     * 修改类型：1 时间，2 地址
     */
    private int mReviseType = 0;
    /**
     * 时间控件显示时间
     */
    private String mGroupTime = "";
    /**
     * Coordinates are kept as strings from the group info or a map result. A value of "0" in
     * either one means no address is set, as tested in getData, the address click and setAddress.
     */
    private String placeLat = null;
    private String placeLon = null;
    /**
     * Destination name. setAddress shows it in preference to mAddress.
     */
    private String placeName = "";
    private String mAddress = "";
    /**
     * 地址信息
     */
    private String mAddressInfo = null;
    /**
     * 队长Uid
     */
    private String mHeadUid = null;
    /**
     * Filled by getData and sent as groupid by setMeetGroupInfo. It stays null until a group info
     * has been parsed.
     */
    private String mGroupId = null;
    /**
     * 是否是队长
     */
    private boolean mIsHead = false;
    /**
     * Layout inflated by dateWidget. It is kept in a field so onCreateDialog can look up the
     * timePicker after the dialog is built.
     */
    private View view = null;
    private View timePicker = null;
    /**
     * 日期时间组件
     */
    private WheelMain wheelMain = null;
    /**
     * 见面者GridView适配器
     */
    private MeetGridViewAdapter gridViewAdapter = null;
    /**
     * 退出见面状态对话框
     */
    private CustomDialog mExitMeetDialog = null;
    /**
     * 重试对话框
     */
    private CustomDialog mMeetLaterRetryDialog = null;
    /**
     * 添加限制对话框
     */
    private CustomDialog mAddLimitDialog = null;
    /**
     * 消息请求重试对话框
     */
    private CustomDialog mMeetRequestMsgRetryDialog = null;
    /**
     * Built on first show and then reused, so the item list and listener are fixed at first
     * creation.
     */
    private AlertDialog mAddContactDialog = null;
    private AlertDialog mSendChooseDialog = null;
    /**
     * 邀请好友参数
     */
    private String mMeetInviteFrendsData = null;
    /**
     * Request code for the single-number entry screen. onActivityResult reads "phone_number" from
     * its result.
     */
    public static final int REQUEST_CODE_ADD_PHONE = 0x00000100;
    /**
     * Request code for the contact chooser. onActivityResult reads the "choosedList" parcelable
     * list from its result.
     */
    public static final int REQUEST_CODE_ADD_CONTACT = 0x00000101;

    /**
     * Invitee chosen by tapping a row's send button. It is set before the send-choice dialog
     * opens. The send methods and sendSecretarySms do nothing while it, or its phone, is null.
     */
    private ContactItem mSendInviteItem;
    /**
     * Invitation SMS texts. sendInviteSms picks one of them with a random index.
     */
    public static final String[] SEND_INVITE_MSG = {
            "聚餐你迟到,上班你迟到,连我组个局你都磨蹭的不加入,速安装导航犬,加到我的结伴同行中来吧!下载 http://m.app-download.example",
            "乔布斯重新定义了手机,你重新定义了墨迹,快装导航犬加到我组的局吧,就差你一个了!下载导航犬 http://m.app-download.example",
            "你知道我在等你吗?你如果真的在乎我,就赶紧安装导航犬,加到我的结伴同行中来吧!免费下载导航犬 http://m.app-download.example"
    };

    /**
     * Joined members in display order, head first. The grid gets its own copy through updateUI,
     * plus the add tile. releaseResources sets this field to null.
     */
    private ArrayList<ContactItem> friendslist = new ArrayList<ContactItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and listeners are set up only when bNormalExit is true. Otherwise the
        // activity finishes without binding any views.
        if (mApplication.bNormalExit != true)// 非正常退出
            finish();
        else {
            // initView must run before initOnClick, because the listeners are attached to the
            // views it looks up.
            setContentView(R.layout.meet_manage);
            initView();
            initOnClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mApplication.setMeetShowDialogListener(this);
        // Group info is read again on every resume, so coming back from the map or web screen
        // refreshes both panels and both lists.
        getData();

        LuaUtil.voiceplay_ViewChange(mApplication.mLuaState, 6);
    }

    private void initView() {
        meet_manage_back_button = (Button) findViewById(R.id.meet_manage_back);
        meet_manage_exit_button = (Button) findViewById(R.id.meet_manage_exit);

        meet_manage_time_layout = (LinearLayout) findViewById(R.id.meet_manage_time_layout);
        meet_manage_settime_layout = (LinearLayout) findViewById(R.id.meet_manage_settime_layout);
        meet_manage_settimemsg_layout = (LinearLayout) findViewById(R.id.meet_manage_settimemsg_layout);
        meet_manage_settime_textview = (TextView) findViewById(R.id.meet_manage_settime_textview);
        meet_manage_setdate_textview = (TextView) findViewById(R.id.meet_manage_setdate_textview);

        meet_manage_notsettime_textview = (TextView) findViewById(R.id.meet_manage_notsettime_textview);

        meet_manage_address_layout = (LinearLayout) findViewById(R.id.meet_manage_address_layout);
        meet_manage_setaddress_layout = (LinearLayout) findViewById(R.id.meet_manage_setaddress_layout);
        meet_manage_notsetaddress_textview = (TextView) findViewById(R.id.meet_manage_notsetaddress_textview);

        meet_manage_time_imageview = (ImageView) findViewById(R.id.meet_manage_time_imageview);
        meet_manage_address_imageview = (ImageView) findViewById(R.id.meet_manage_address_imageview);

        meet_manage_destination_layout = (LinearLayout) findViewById(R.id.meet_manage_destination_layout);
        meet_manage_destination_name = (TextView) findViewById(R.id.meet_manage_destination_name);

        mNotAcceptedLayout = (LinearLayout) findViewById(R.id.meet_manage_not_accepted_layout);
        mNotAcceptedTitle = (TextView) findViewById(R.id.meet_manage_not_accepted_title);
        mNotAcceptedList = (ListView) findViewById(R.id.meet_manage_not_accepted_list);

        meet_manage_friendgridview = (GridView) findViewById(R.id.meet_manage_friendgridview);
        // A transparent selector removes the default highlight drawn behind a tapped grid cell.
        meet_manage_friendgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The grid adapter starts empty, so the grid shows nothing, not even the add tile, until
        // getData calls updateUI.
        gridViewAdapter = new MeetGridViewAdapter(this);
        meet_manage_friendgridview.setAdapter(gridViewAdapter);

        mNotAcceptedListAdapter = new NotAcceptedListAdapter(this);
        mNotAcceptedList.setAdapter(mNotAcceptedListAdapter);
    }

    private void initOnClick() {
        meet_manage_back_button.setOnClickListener(mOnClickListener);
        meet_manage_exit_button.setOnClickListener(mOnClickListener);
        meet_manage_time_layout.setOnClickListener(mOnClickListener);
        meet_manage_address_layout.setOnClickListener(mOnClickListener);
        meet_manage_friendgridview.setOnItemClickListener(mOnItemClickListener);
        // Registration repeats what onResume does. The listener is therefore set both at creation
        // and on every resume.
        mApplication.setMeetShowDialogListener(this);
    }

    private void getData() {
        String groupinfo = LuaUtil.getGroupInfo(mApplication.mLuaState);
        // A null result, or one of two characters or fewer such as "{}", counts as no group. The
        // method then returns and leaves the lists and panels untouched.
        if (groupinfo == null || groupinfo.length() <= 2) return;
        // The member list is cleared before parsing so repeated resumes don't duplicate entries;
        // updateTogetherList refills it.
        friendslist.clear();
        try {
            // Each getString below throws JSONException if its key is missing. That skips all
            // remaining steps, including the list updates, and the exception is swallowed by the
            // empty catch.
            JSONObject json = new JSONObject(groupinfo);
            mGroupId = json.getString("groupid");
            placeLon = json.getString("placelon");
            placeLat = json.getString("placelat");
            placeName = json.getString("place");
            mGroupTime = json.getString("time");
            mHeadUid = json.getString("headuid");
            mAddress = json.getString("address");
            // Address data goes back to the Lua state only when both coordinates are present and
            // not "0". For example, place "A", address "B", lon "116", lat "39" give
            // {"addressName":"A","address":"B","addressLon":"116","addressLat":"39"}.
            if (placeLon != null && placeLat != null && !placeLon.equals("0") && !placeLat.equals("0")) {
                StringBuffer sb = new StringBuffer();
                sb.append("{");
                sb.append("\"addressName\":\"" + placeName + "\"");
                sb.append(",\"address\":\"" + mAddress + "\"");
                sb.append(",\"addressLon\":\"" + placeLon + "\"");
                sb.append(",\"addressLat\":\"" + placeLat + "\"");
                sb.append("}");
                LuaUtil.setMeetAddressData(mApplication.mLuaState, sb.toString());
            }

            String muid = LuaUtil.getUid(mApplication.mLuaState);
            // This method only ever sets mIsHead to true. In the member branch it leaves mIsHead
            // as it was and hides the indicators and disables the time row.
            if (mHeadUid != null && muid != null && muid.equals(mHeadUid)) {
                mIsHead = true;
            } else {
                meet_manage_address_imageview.setVisibility(View.INVISIBLE);
                meet_manage_time_imageview.setVisibility(View.INVISIBLE);
                meet_manage_time_layout.setEnabled(false);
            }
            // setGroupTime and setAddress both read mIsHead to decide whether to show the "leader
            // has not set" texts, so head status has to be settled first.
            setGroupTime(mGroupTime);
            setAddress();
            updateTogetherList(json);
            updateNotAcceptedList(json);
        } catch (JSONException je) {
        }
    }

    /**
     * 见面列表
     *
     * @param json
     */
    private void updateTogetherList(JSONObject json) {
        // If an entry lacks a key or has a non-numeric ishead, the loop stops there. Earlier
        // entries stay in the list and the grid is still refreshed after the catch.
        try {
            JSONArray array = json.getJSONArray("togetherlist");
            for (int i = 0; i < array.length(); i++) {
                JSONObject temp = array.getJSONObject(i);
                ContactItem item = new ContactItem();
                item.pNickName = temp.getString("nickname");
                item.mPinYin = Utils.convertToPinYin(item.pNickName);
                item.pAid = temp.getString("aid");
                item.pFuid = temp.getString("uid");
                item.pHeadPath = temp.getString("url");
                item.pTelphone = temp.getString("phone");
                item.pAddrName = temp.getString("name");
                // 队长排在首位
                String ishead = temp.getString("ishead");
                // Head entries are inserted at index 0, the rest appended. For example, entries A,
                // B (ishead 1), C give the order B, A, C.
                if (Integer.valueOf(ishead) == 1)
                    friendslist.add(0, item);
                else
                    friendslist.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The grid receives a copy of friendslist plus the add tile. Later changes to friendslist
        // show up only after another updateUI call.
        gridViewAdapter.updateUI(friendslist);
    }

    /**
     * 未接受邀请的联系人列表
     *
     * @param json
     */
    private void updateNotAcceptedList(JSONObject json) {
        // A new list is built on every call. If parsing fails partway, the entries read so far are
        // still passed to the adapter.
        ArrayList<ContactItem> list = new ArrayList<ContactItem>();
        try {
            JSONArray array = json.getJSONArray("Notjoinedlist");
            for (int i = 0; i < array.length(); i++) {
                JSONObject temp = array.getJSONObject(i);
                ContactItem item = new ContactItem();
                item.pAddrName = temp.getString("NAME");
                item.pTelphone = temp.getString("PHONE");
                item.mPinYin = Utils.convertToPinYin(item.pAddrName);
                item.mState = temp.getString("STATE");
                // Entries whose STATE is "0" carry only name and phone. Every other state also
                // reads account id, uid, nickname and head paths. getView uses mState again to
                // choose the avatar.
                if (Integer.parseInt(item.mState) != 0) {
                    item.pAid = temp.getString("AID");
                    item.pFuid = temp.getString("UID");
                    item.pNickName = temp.getString("NICKNAME");
                    item.pHeadPath = temp.getString("HEADPATH");
                    item.pHeadUrl = temp.getString("HEADURL");
                }
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Replaces the adapter's data and triggers its visibility and height update.
        mNotAcceptedListAdapter.update(list);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // The dialog is built and shown here rather than returned. The method returns whatever
            // super.onCreateDialog gives for this id.
            case SET_TIME_ID:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("设置见面日期");
                // The button labelled 取消 sets mGroupTime back to the date text, a space, and the
                // time text currently on screen. This is the same form setGroupTime later splits
                // on the space.
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mGroupTime = meet_manage_setdate_textview.getText().toString() + " "
                                + meet_manage_settime_textview.getText().toString();
                    }
                });
                // The button labelled 确定 takes the wheel's date and time, sends them as a type 1
                // group info with message 4100, and shows the loading dialog. The panel itself
                // changes only when Meet_ShowDialog reports back.
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mGroupTime = wheelMain.sDate + " " + wheelMain.sTime;
                        // 给Meet发送信息,修改见面时间信息
                        String groupInfo = setMeetGroupInfo(1);
                        mApplication.mMapNaviCtrl.MeetManager_SendMessage(4100, groupInfo, 0);
                        meetCustomLoadingDialog();
                    }
                });
                // dateWidget must run before the timePicker lookup, since it fills the view field
                // that the lookup uses.
                builder.setView(dateWidget());
                AlertDialog dialog = builder.create();
                dialog.show();
                timePicker = view.findViewById(R.id.timePicker);
                // wheelMain is created after show. The button listeners only read it once the user
                // taps, by which time it is set.
                wheelMain = new WheelMain(timePicker);
                wheelMain.initDateTimePicker();
                break;
        }

        return super.onCreateDialog(id);
    }

    private View dateWidget() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The result is stored in the view field as well as returned, so onCreateDialog can search
        // it for the timePicker.
        view = inflater.inflate(R.layout.wheelview_dialog, null);
        return view;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The "meetactivity" extra selects the action. Only "setaddressweb", "addfriendlist" and
        // "setaddressmap" are matched, and "addfriendlist" does nothing.
        String intentStr = intent.getStringExtra("meetactivity");
        if (intentStr.equals("setaddressweb")) {
            // 给Meet发送信息,修改见面地址信息
            mAddressInfo = setMeetGroupInfo(2);
            mApplication.mMapNaviCtrl.MeetManager_SendMessage(4100, mAddressInfo, 0);
            meetCustomLoadingDialog();
        } else if (intentStr.equals("addfriendlist")) {
        } else if (intentStr.equals("setaddressmap")) {
            // 接收webView返回的地址数据
            LuaUtil.setMeetAddressData(mApplication.mLuaState, LuaUtil.getWebMeetAddressData(mApplication.mLuaState));
            setAddress();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back is consumed here and simply finishes the activity. Every other key goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private OnClickListener mOnClickListener = new OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.meet_manage_back: {
                    finish();
                }
                break;
                case R.id.meet_manage_exit: {
                    // 退出见面状态
                    String[] content_msg = CustomDialog.splitMessage(mApplication, "确认退出同行状态？退出后只有该群组联系人才能再次将您加入");
                    // Only shows the confirmation dialog. The leave request itself is sent from
                    // that dialog's left button.
                    showExitMeetDialog("提示", content_msg, "确认", "取消");
                }
                break;
                case R.id.meet_manage_time_layout: {
                    // 设定时间
                    showDialog(SET_TIME_ID);
                }
                break;
                case R.id.meet_manage_address_layout: {

                    // No usable address means one coordinate is null or "0". In that case only the
                    // head is sent to the web address page, and members get no response. With an
                    // address set, everyone opens the map.
                    if (placeLon == null || (placeLon != null && placeLon.equals("0")) ||
                            placeLat == null || (placeLat != null && placeLat.equals("0"))) {
                        if (mIsHead) {
                            Intent webViwIntent = new Intent(MeetManageActivity.this, WebViewActivity.class);
                            startWebViewActivity(webViwIntent, LuaUtil.getWebViewUrl(mApplication.mLuaState, "setaddress"));
                        }
                    } else {

                        Intent intent = new Intent(MeetManageActivity.this, MapPlugActivity.class);
                        // With CLEAR_TOP and SINGLE_TOP together, an existing MapPlugActivity in
                        // the task is brought back and receives the intent, instead of a new
                        // instance being stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("showmap", "show_meet_address");
                        intent.putExtra("isheader", mIsHead);
                        startActivity(intent);
                    }
                }
                break;
            }
        }
    };
    /**
     * Gridview响应事件
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the last cell, the add tile, reacts to taps. dataList includes that tile, so a
            // size of 31 means 30 members, which matches the 30-person limit in the dialog text.
            if (position == gridViewAdapter.getCount() - 1) {
                if (gridViewAdapter.dataList.size() >= 31) {
                    showAddLimitDialog();
                } else {
                    showAddContactDialog();
                }
            }
        }
    };

    private OnClickListener mSendInviteOnClickListener = new OnClickListener() {

        public void onClick(View v) {
            mSendInviteItem = null;
            // The tag is the row position set in NotAcceptedListAdapter.getView. It is used to
            // fetch the invitee before the send choice dialog opens.
            if (null != v.getTag() && mNotAcceptedListAdapter.getCount() > 0) {
                mSendInviteItem = (ContactItem) mNotAcceptedListAdapter.getItem((Integer) v.getTag());
                showSendChooseDialog();
            }
        }
    };

    private DialogInterface.OnClickListener mAddContactOnClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // The which values follow the item order in showAddContactDialog: 0 is manual phone
            // entry, 1 is the contact chooser.
            switch (which) {
                case 0:
                    addContactFromPhone();
                    break;
                case 1:
                    addContactFromContact();
                    break;
            }
        }

    };

    private DialogInterface.OnClickListener mSendChooseOnClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // The which values follow the item order in showSendChooseDialog: 0 secretary, 1 SMS,
            // 2 phone call.
            switch (which) {
                case 0:
                    sendInviteSecretary();
                    break;
                case 1:
                    sendInviteSms();
                    break;
                case 2:
                    sendInvitePhone();
                    break;
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and drops both member lists.
        releaseResources();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so cancelling either picker sends nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_PHONE) {
                String number = data.getStringExtra("phone_number");
                // The duplicate check only covers the joined members shown in the grid. A number
                // already in the not-joined list is sent again.
                if (gridViewAdapter.isHavePhone(number)) {
                    Toast.makeText(this, "您添加的联系人已经存在哦！", Toast.LENGTH_SHORT).show();
                } else {
                    // Builds {"groupid":..., "phonename":[{"phone":number,"name":""}]} with an
                    // empty name. The chooser branch below uses the same form, one object per
                    // contact.
                    JSONObject json = new JSONObject();
                    JSONArray phonename = new JSONArray();
                    JSONObject temp = new JSONObject();
                    try {
                        json.put("groupid", LuaUtil.getGroupID(mApplication.mLuaState));
                        temp.put("phone", number);
                        temp.put("name", "");
                        phonename.put(temp);
                        json.put("phonename", phonename);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Kept in a field because the retry dialog's case 12 resends this same
                    // payload.
                    mMeetInviteFrendsData = json.toString();
                    mApplication.mMapNaviCtrl.MeetManager_SendMessage(4098, mMeetInviteFrendsData, 0);
                    meetCustomLoadingDialog();
                }
            } else if (requestCode == REQUEST_CODE_ADD_CONTACT) {
                ArrayList<ContactItem> choosedList = data.getParcelableArrayListExtra("choosedList");
                // The chosen list is sent without a duplicate check. A null pAddrName is sent as
                // an empty name.
                if (choosedList != null && choosedList.size() > 0) {
                    JSONObject json = new JSONObject();
                    JSONArray phonename = new JSONArray();
                    try {
                        json.put("groupid", LuaUtil.getGroupID(mApplication.mLuaState));
                        for (int i = 0; i < choosedList.size(); i++) {
                            JSONObject temp = new JSONObject();
                            ContactItem item = choosedList.get(i);
                            temp.put("phone", item.pTelphone);
                            temp.put("name", (item.pAddrName == null) ? "" : item.pAddrName);
                            phonename.put(temp);
                        }
                        json.put("phonename", phonename);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mMeetInviteFrendsData = json.toString();
                    mApplication.mMapNaviCtrl.MeetManager_SendMessage(4098, mMeetInviteFrendsData, 0);
                    meetCustomLoadingDialog();
                }
            }
        }
    }

    private void addContactFromPhone() {
        Intent intent = new Intent(this, MeetAddContactActivity.class);
        startActivityForResult(intent, REQUEST_CODE_ADD_PHONE);
    }

    private void addContactFromContact() {
        Intent intent = new Intent(this, MeetChooseContactActivity.class);

        ArrayList<ContactItem> listData = new ArrayList<ContactItem>();
        // Copies every grid entry except the last one, the add tile, so the chooser receives only
        // the current members as already chosen.
        for (int i = 0; i < gridViewAdapter.getCount() - 1; i++) {
            listData.add(gridViewAdapter.dataList.get(i));
        }
        intent.putParcelableArrayListExtra("choosedList", listData);
        intent.putParcelableArrayListExtra("notAcceptedList", mNotAcceptedListAdapter.getData());
        startActivityForResult(intent, REQUEST_CODE_ADD_CONTACT);
    }

    private void sendInviteSms() {
        if (null != mSendInviteItem && null != mSendInviteItem.pTelphone) {
            Random random = new Random();
            // The random index selects one of the SEND_INVITE_MSG texts for this SMS.
            int index = Math.abs(random.nextInt()) % SEND_INVITE_MSG.length;
            // The smsto: URI with ACTION_SENDTO opens an SMS composer addressed to the invitee,
            // with the body pre-filled; nothing is sent automatically.
            Uri uri = Uri.parse("smsto:" + mSendInviteItem.pTelphone);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", SEND_INVITE_MSG[index]);
            startActivity(intent);
        }
    }

    private void sendInvitePhone() {
        if (null != mSendInviteItem && null != mSendInviteItem.pTelphone) {
            // callPhone comes from the superclass and receives the invitee's raw number.
            callPhone(mSendInviteItem.pTelphone);
        }
    }

    private void sendInviteSecretary() {
        if (null != mSendInviteItem && null != mSendInviteItem.pTelphone) {
            // Shows the loading dialog and asks the Lua side for the secretary message. Sending
            // happens separately through sendSecretarySms, with the body it is given.
            meetCustomLoadingDialog();
            LuaUtil.getSecretaryMsg(mApplication.mLuaState);
        }
    }

    public void sendSecretarySms(String body) {
        // Uses the same invitee as the rest of the send flow, so it does nothing if no row's send
        // button was tapped first.
        if (null != mSendInviteItem && null != mSendInviteItem.pTelphone) {
            Uri uri = Uri.parse("smsto:" + mSendInviteItem.pTelphone);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", body);
            startActivity(intent);
        }
    }

    public void showAddContactDialog() {
        String[] msg = {getResources().getString(R.string.add_contact_from_phone),
                getResources().getString(R.string.add_contact_from_contact)};
        // Created only once. Later calls reuse the same dialog.
        if (null == mAddContactDialog) {
            mAddContactDialog = new AlertDialog.Builder(this).setItems(msg, mAddContactOnClickListener)
                    .setTitle("请选择添加联系人方式").create();
        }
        mAddContactDialog.show();
    }

    public void showSendChooseDialog() {
        String[] msg = {getResources().getString(R.string.send_invite_secretary),
                getResources().getString(R.string.send_invite_sms),
                getResources().getString(R.string.send_invite_phone)};
        if (null == mSendChooseDialog) {
            mSendChooseDialog = new AlertDialog.Builder(this).setItems(msg, mSendChooseOnClickListener)
                    .setTitle("请选择").create();
        }
        mSendChooseDialog.show();
    }

    private void showAddLimitDialog() {
        // Created once and reused. Its single button only dismisses the dialog.
        if (null == mAddLimitDialog) {
            String[] msg = CustomDialog.splitMessage(this.mApplication, "添加失败，小白目前只能添加最多30人哦！");
            mAddLimitDialog = new CustomDialog.Builder(this, mApplication, msg.length).setTitle("添加失败").setMessage(msg)
                    .setLeftButton("确定", new OnClickListener() {

                        public void onClick(View v) {
                            mAddLimitDialog.dismiss();
                        }
                    }).create();
        }
        mAddLimitDialog.show();
    }

    private void releaseResources() {
        // friendslist and the grid's dataList are separate lists, since updateUI copies. Both are
        // cleared and set to null here.
        if (friendslist != null) {
            friendslist.clear();
            friendslist = null;
        }
        if (gridViewAdapter != null && gridViewAdapter.dataList != null) {
            gridViewAdapter.dataList.clear();
            gridViewAdapter.dataList = null;
        }
    }

    public void updateHead(String json) {
        // Expects JSON with uid and path. Null input, or input of two characters or fewer after
        // trimming, is ignored.
        if (json != null && json.trim().length() > 2) {
            try {
                JSONObject object = new JSONObject(json);
                String uid = object.getString("uid");
                String path = object.getString("path");
                if (gridViewAdapter != null) {
                    gridViewAdapter.updateHead(uid, path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void Meet_ShowDialog(int meet_id, String str_param1, String content_msg[], String str_btn1, String str_btn2, int para1, int para2, int para3) {
        // Every result first closes any loading dialog opened by meetCustomLoadingDialog,
        // including ids that are not handled below.
        if (mMeetLoadingDialog != null) {
            mMeetLoadingDialog.dismiss();
            mMeetLoadingDialog = null;
        }
        switch (meet_id) {
            case 3: {
                // Applies the edit recorded in mReviseType. For 2, mAddressInfo holds the type 2
                // group info, whose poi, address, lon and lat keys are exactly what setMapDataInfo
                // reads. For 1, mGroupTime already holds the wheel value.
                if (mReviseType == 2)// 地址信息
                {
                    setMapDataInfo(mAddressInfo);
                    setAddress();
                } else if (mReviseType == 1) {
                    setGroupTime(mGroupTime);
                }
                break;
            }
            case 6:
                // Hands the message and buttons to the retry dialog. para1 decides what its right
                // button resends.
                showLaterRetryDialog(str_param1, content_msg, str_btn1, str_btn2, para1);
                break;
            case 11:
                // 退出见面状态
                LuaUtil.setMeetAddressData(mApplication.mLuaState, null);
                finish();
                break;
            case 13: {
                // para1 0 carries a member's JSON. The member is appended to friendslist and
                // removed from the not-joined list by matching phone number.
                if (para1 == 0 && str_param1 != null) {
                    try {
                        JSONObject json = new JSONObject(str_param1);
                        ContactItem item = new ContactItem();
                        item.pNickName = json.getString("nickname");
                        item.pAddrName = json.getString("name");
                        item.mPinYin = Utils.convertToPinYin(item.pAddrName);
                        item.pAid = json.getString("aid");
                        item.pFuid = json.getString("uid");
                        item.pHeadPath = json.getString("url");
                        item.pTelphone = json.getString("phone");
                        // Appended rather than sorted, so the head stays first and the new member
                        // appears just before the add tile after updateUI.
                        friendslist.add(item);
                        mNotAcceptedListAdapter.deleteItem(item);
                    } catch (Exception e) {
                    }
                } else if (para1 == 1) {
                    if (str_param1 != null) {
                        // para1 1 removes the member whose uid matches. An unknown uid or bad JSON
                        // gives -1 and leaves the list as it is.
                        int index = getMemberIndex(str_param1);
                        if (index >= 0) {
                            friendslist.remove(index);
                        }
                    }
                } else if (para1 == 2) {
                    // 队长变更，新队长排在首位
                    if (str_param1 != null) {
                        try {
                            JSONObject json = new JSONObject(str_param1);
                            // If the JSON fails, mHeadUid keeps its old value, and head status and
                            // indicators are still recomputed from it.
                            mHeadUid = json.getString("headuid");
                        } catch (Exception e) {
                        }
                    }
                    String muid = LuaUtil.getUid(mApplication.mLuaState);
                    // Unlike getData, this can also turn mIsHead back to false, toggling the
                    // indicators and the time row both ways.
                    mIsHead = mHeadUid != null && muid != null && muid.equals(mHeadUid);
                    meet_manage_address_imageview.setVisibility(mIsHead ? View.VISIBLE : View.INVISIBLE);
                    meet_manage_time_imageview.setVisibility(mIsHead ? View.VISIBLE : View.INVISIBLE);
                    meet_manage_time_layout.setEnabled(mIsHead);
                    ContactItem mfiend = null;
                    int index = -1;
                    for (int i = 0; i < friendslist.size(); i++) {
                        mfiend = friendslist.get(i);
                        if (mfiend.pFuid.equals(mHeadUid)) {
                            index = i;
                            break;
                        }
                    }
                    // Moves the new head to the front. For example, A, B, C with C as the new head
                    // become C, A, B.
                    if (index >= 0) {
                        friendslist.remove(index);
                        friendslist.add(0, mfiend);
                    }
                }
                // The grid is refreshed for every para1 value, including values not handled above.
                gridViewAdapter.updateUI(friendslist);
                break;
            }
            case 14: {
                // 刷新未接受邀请列表
                String groupinfo = LuaUtil.getGroupInfo(mApplication.mLuaState);
                if (groupinfo != null && groupinfo.length() > 2) {
                    try {
                        JSONObject json = new JSONObject(groupinfo);
                        updateNotAcceptedList(json);
                    } catch (Exception e) {
                    }
                }
                break;
            }
            case 15: {
                // para1 0 carries {"timeset":...}, which is shown through setGroupTime. para1 1
                // carries address JSON in the form setMapDataInfo reads.
                if (para1 == 0) {
                    try {
                        JSONObject json = new JSONObject(str_param1);
                        mGroupTime = json.getString("timeset");
                        setGroupTime(mGroupTime);
                    } catch (Exception e) {
                    }
                } else if (para1 == 1) {
                    setMapDataInfo(str_param1);
                    if (placeLon != null && placeLat != null) {
                        setAddress();
                    }
                }
                break;
            }
            case 19: {
                showRequestMsgRetryDialog(str_param1, content_msg, str_btn1, str_btn2, para1);
                break;
            }
        }
    }

    /**
     * 将地址信息保存为见面地址数据
     *
     * @param str_param
     */
    private void setMapDataInfo(String str_param) {
        // Callers pass either mAddressInfo or a str_param1 from case 15. Both must contain poi,
        // address, lon and lat, or nothing is changed beyond the fields set before the failing
        // read.
        try {
            // This reads poi, address, lon and lat. It writes
            // {"addressName":poi,"address":address,"addressLon":lon,"addressLat":lat} as the meet
            // address. placeLon, placeLat, placeName and mAddress are updated before the write, so
            // a failure there leaves them changed but the stored data as before.
            JSONObject jsonAddressInfo = new JSONObject(str_param);
            StringBuffer sb = new StringBuffer();
            sb.append("{");
            sb.append("\"addressName\":\"" + jsonAddressInfo.getString("poi") + "\"");
            sb.append(",\"address\":\"" + ((jsonAddressInfo.getString("address") == null) ? "\"" : jsonAddressInfo.getString("address") + "\"") + "");
            placeLon = jsonAddressInfo.getString("lon");
            placeLat = jsonAddressInfo.getString("lat");
            placeName = jsonAddressInfo.getString("poi");
            mAddress = jsonAddressInfo.getString("address");
            sb.append(",\"addressLon\":\"" + placeLon + "\"");
            sb.append(",\"addressLat\":\"" + placeLat + "\"");
            sb.append("}");
            LuaUtil.setMeetAddressData(mApplication.mLuaState, sb.toString());
        } catch (Exception e) {
        }
    }

    /**
     * @param str_param1
     * @return 成员在列表中的位置，未找到时为 -1
     */
    private int getMemberIndex(String str_param1) {
        try {
            JSONObject json = new JSONObject(str_param1);
            String uid = json.getString("uid");
            // Compares uids with equals on each member's pFuid. The first match wins, and -1 is
            // returned when nothing matches or the JSON is bad.
            for (int i = 0; i < friendslist.size(); i++) {
                if (friendslist.get(i).pFuid.equals(uid)) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 消息请求重试对话框
     */
    private void showRequestMsgRetryDialog(String str_param1, String[] content_msg,
                                           String str_btn1, String str_btn2, final int para1) {
        // Only one such dialog exists at a time. While the field is non-null, further requests are
        // ignored.
        if (mMeetRequestMsgRetryDialog == null) {
            mMeetRequestMsgRetryDialog = new CustomDialog.Builder(this, mApplication, content_msg.length).setTitle(str_param1).setMessage(content_msg)
                    .setLeftButton(str_btn1, new OnClickListener() {

                        public void onClick(View v) {
                            mMeetRequestMsgRetryDialog.dismiss();
                            mMeetRequestMsgRetryDialog = null;
                        }
                    }).setRightButton(str_btn2, new OnClickListener() {

                        public void onClick(View v) {
                            mMeetRequestMsgRetryDialog.dismiss();
                            mMeetRequestMsgRetryDialog = null;
                            // The right button retries according to para1. With 72, the Lua
                            // state's invite phones are requested again if present. With 82, the
                            // secretary request is repeated.
                            if (para1 == 72) {
                                String json = LuaUtil.getTogetherInvitePhones(mApplication.mLuaState);
                                if (json != null && json.trim().length() > 2) {
                                    meetCustomLoadingDialog();
                                    LuaUtil.getMeetInviteMsg(mApplication.mLuaState, json);
                                }
                            } else if (para1 == 82) {
                                sendInviteSecretary();
                            }
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {
                }
            }).create();
            mMeetRequestMsgRetryDialog.show();
        }

    }

    /**
     * 错误请求重试对话框
     */
    private void showLaterRetryDialog(String title_msg, String[] content_msg, String left_btn_msg, String right_btn_msg, final int param1) {
        // A dialog already showing blocks new ones. Dismissing through either button or cancelling
        // clears the field so the next error can show.
        if (mMeetLaterRetryDialog == null) {
            mMeetLaterRetryDialog = new CustomDialog.Builder(this, mApplication, content_msg.length).setTitle(title_msg).setMessage(content_msg)
                    .setLeftButton(left_btn_msg, new OnClickListener() {

                        public void onClick(View v) {
                            // The left button declines the retry. For a pending time edit it
                            // rebuilds mGroupTime from the date and time on screen, so the unsent
                            // wheel value is discarded.
                            switch (mReviseType) {
                                case 1: {
                                    // 恢复为界面上显示的见面时间
                                    mGroupTime = meet_manage_setdate_textview.getText().toString() + " " + meet_manage_settime_textview.getText().toString();
                                }
                                break;
                                default:
                                    break;
                            }
                            mMeetLaterRetryDialog.dismiss();
                            mMeetLaterRetryDialog = null;
                        }
                    }).setRightButton(right_btn_msg, new OnClickListener() {

                public void onClick(View v) {
                    mMeetLaterRetryDialog.dismiss();
                    mMeetLaterRetryDialog = null;

                    // The right button resends according to param1. With 12, the stored invite
                    // payload is resent. With 22, the leave message is resent. With 42, the
                    // pending group edit is resent.
                    switch (param1) {
                        case 12: {
                            // 邀请好友重试
                            mApplication.mMapNaviCtrl.MeetManager_SendMessage(4098, mMeetInviteFrendsData, 0);
                            meetCustomLoadingDialog();
                            break;
                        }
                        case 22: {
                            // 重新发送退出请求
                            mApplication.mMapNaviCtrl.MeetManager_SendMessage(4101, 0, 0);
                            meetCustomLoadingDialog();
                            break;
                        }
                        case 42: {
                            // 重新发送修改群组信息
                            if (mReviseType == 2) {
                                mApplication.mMapNaviCtrl.MeetManager_SendMessage(4100, mAddressInfo, 0);
                            } else if (mReviseType == 1) {
                                // The time edit is rebuilt from mGroupTime, which still holds the
                                // wheel value, while the address edit resends the stored
                                // mAddressInfo.
                                String groupInfo = setMeetGroupInfo(1);
                                mApplication.mMapNaviCtrl.MeetManager_SendMessage(4100, groupInfo, 0);
                            }
                            meetCustomLoadingDialog();
                            break;
                        }
                        default:
                            break;
                    }
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {
                    mMeetLaterRetryDialog = null;
                }
            }).create();
            mMeetLaterRetryDialog.show();
        }
    }

    /**
     * 退出见面状态
     */
    private void showExitMeetDialog(String title_msg, String[] content_msg, String left_btn_msg, String right_btn_msg) {
        if (mExitMeetDialog == null) {
            // Left confirms: the dialog closes and the leave message 4101 is sent. Right only
            // closes. Both reset the field so the dialog can be built again.
            mExitMeetDialog = new CustomDialog.Builder(this, mApplication, content_msg.length).setTitle(title_msg).setMessage(content_msg)
                    .setLeftButton(left_btn_msg, new OnClickListener() {

                        public void onClick(View v) {
                            mExitMeetDialog.dismiss();
                            mExitMeetDialog = null;
                            // 退出见面标志
                            mApplication.mMapNaviCtrl.MeetManager_SendMessage(4101, 0, 0);
                            meetCustomLoadingDialog();
                        }
                    }).setRightButton(right_btn_msg, new OnClickListener() {

                public void onClick(View v) {

                    mExitMeetDialog.dismiss();

                    mExitMeetDialog = null;


                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {
                }
            }).create();
            mExitMeetDialog.show();
        }
    }


    /**
     * 设置见面时间
     */
    public void setGroupTime(String time) {
        // Expects date, a space, then time. Text before the first space goes to the date view and
        // text after it to the time view. Null or blank input shows the "leader has not set" text
        // to members only, and the head's panel is left untouched.
        if (time != null && !time.trim().equals("")) {
            String msg[] = time.split(" ");
            meet_manage_settime_layout.setVisibility(View.GONE);
            meet_manage_settimemsg_layout.setVisibility(View.VISIBLE);
            meet_manage_settime_textview.setText(msg[1]);
            meet_manage_setdate_textview.setText(msg[0]);
        } else if (!mIsHead) {
            meet_manage_notsettime_textview.setText(R.string.meet_together_leader_not_settime);
        }
    }

    /**
     * 设置见面地址
     */
    public void setAddress() {
        // Expects placeLon and placeLat to be non-null. An address counts as set when neither is
        // "0". Otherwise only members see the "leader has not set" text.
        if (placeLon.equals("0") == false && placeLat.equals("0") == false) {
            meet_manage_setaddress_layout.setVisibility(View.GONE);
            meet_manage_address_layout.setBackgroundResource(R.drawable.meeting_icon_endmap_background);
            meet_manage_destination_layout.setVisibility(View.VISIBLE);
            // Falls back from the place name to the address. If both are empty, the previous text
            // stays.
            if (!TextUtils.isEmpty(placeName)) {
                meet_manage_destination_name.setText(placeName);
            } else if (!TextUtils.isEmpty(mAddress)) {
                meet_manage_destination_name.setText(mAddress);
            }

        } else if (!mIsHead) {
            meet_manage_notsetaddress_textview.setText(R.string.meet_together_leader_not_address);
        }
    }

    /**
     * 设置用户类型（队长，队员）、图片
     *
     * @param isLeader
     */
    public void leaderType(boolean isLeader) {
        // Uses GONE, which also frees the indicators' layout space, whereas getData and the
        // head-change handler use INVISIBLE.
        if (isLeader) {
            meet_manage_address_imageview.setVisibility(View.VISIBLE);
            meet_manage_time_imageview.setVisibility(View.VISIBLE);
        } else {
            meet_manage_address_imageview.setVisibility(View.GONE);
            meet_manage_time_imageview.setVisibility(View.GONE);
        }
    }

    private String setMeetGroupInfo(int type) {
        // mReviseType is set before any JSON work, so it changes even when this method returns
        // null.
        mReviseType = type;
        JSONObject groupInfo = new JSONObject();
        try {
            groupInfo.put("groupid", mGroupId);
            switch (type) {
                // Type 1 sends only timeset and blanks the address fields. Type 2 sends the web
                // address and blanks timeset. Both send contracttime 0.
                case 1: {
                    groupInfo.put("lon", "");
                    groupInfo.put("lat", "");
                    groupInfo.put("poi", "");
                    groupInfo.put("address", "");
                    groupInfo.put("timeset", mGroupTime);
                    groupInfo.put("contracttime", 0);
                    groupInfo.put("poigid", "");
                    break;
                }
                case 2: {
                    String addressinfo = LuaUtil.getWebMeetAddressData(mApplication.mLuaState);
                    JSONObject jsonAddressInfo = new JSONObject(addressinfo);
                    // Coordinates are read with getInt, so they are sent as integers. getInt also
                    // accepts numeric strings such as "116".
                    groupInfo.put("lon", jsonAddressInfo.getInt("addressLon"));
                    groupInfo.put("lat", jsonAddressInfo.getInt("addressLat"));
                    groupInfo.put("poi", jsonAddressInfo.getString("addressName"));
                    groupInfo.put("address", (jsonAddressInfo.getString("address") == null) ? "" : jsonAddressInfo.getString("address"));
                    groupInfo.put("timeset", "");
                    groupInfo.put("contracttime", 0);
                    groupInfo.put("poigid", (jsonAddressInfo.getString("poigid") == null) ? "" : jsonAddressInfo.getString("poigid"));
                    break;
                }
                default:
                    break;
            }
            return groupInfo.toString();
        } catch (JSONException je) {

        }
        // Reached only after a JSONException. Callers then pass null as the message payload.
        return null;
    }

    public class NotAcceptedListAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private ArrayList<ContactItem> mNotAcceptedData;

        public NotAcceptedListAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mNotAcceptedData = new ArrayList<ContactItem>();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return (mNotAcceptedData == null) ? 0 : mNotAcceptedData.size();
        }

        @Override
        public Object getItem(int position) {
            return mNotAcceptedData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (null == mNotAcceptedData || mNotAcceptedData.size() == 0) {
                mNotAcceptedLayout.setVisibility(View.GONE);
            } else {
                mNotAcceptedLayout.setVisibility(View.VISIBLE);
                updateListHeight();
            }
        }

        public ArrayList<ContactItem> getData() {
            return mNotAcceptedData;
        }

        public void update(ArrayList<ContactItem> list) {
            if (null != mNotAcceptedData) {
                // The previous list is cleared before being replaced, so any list obtained earlier
                // from getData is emptied as well.
                mNotAcceptedData.clear();
                mNotAcceptedData = null;
            }
            mNotAcceptedData = list;
            notifyDataSetChanged();
        }

        public void deleteItem(ContactItem item) {
            if (null != mNotAcceptedData) {
                // Matches by phone number and removes only the first match. The break right after
                // remove stops iteration on the changed list, which the for-each would otherwise
                // reject.
                for (ContactItem it : mNotAcceptedData) {
                    if (it.pTelphone != null && item.pTelphone != null &&
                            it.pTelphone.equals(item.pTelphone)) {
                        mNotAcceptedData.remove(it);
                        break;
                    }
                }
                notifyDataSetChanged();
            }
        }

        public void updateListHeight() {
            // Sets the list height to fit all rows, assuming every row measures like the first.
            // For example, 3 rows of 60 px with a 1 px divider give 3 × 60 + 2 × 1 = 182 px.
            int totalHeight = 0;
            if (getCount() > 0) {

                // Builds a separate throwaway row for position 0 only to measure it. It is not
                // added to the list.
                View listItem = getView(0, null, mNotAcceptedList);
                listItem.measure(0, 0); //计算子项View的宽高
                totalHeight += listItem.getMeasuredHeight();  //单个子项的高度

                totalHeight *= getCount();
                totalHeight += mNotAcceptedList.getDividerHeight() * (mNotAcceptedList.getCount() - 1);

                ViewGroup.LayoutParams params = mNotAcceptedList.getLayoutParams();
                params.height = totalHeight;
                mNotAcceptedList.setLayoutParams(params);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NotAcceptedHolder holder = null;
            // A row is inflated again when there is no recycled view or it carries no holder tag.
            // Otherwise the holder's views are reused.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(R.layout.not_accepted_list_item, null);
                holder = new NotAcceptedHolder();
                holder.mAvatar = (ImageView) convertView.findViewById(R.id.not_accepted_list_item_avatar);
                holder.mSend = (Button) convertView.findViewById(R.id.not_accepted_list_item_send);
                holder.mName = (TextView) convertView.findViewById(R.id.not_accepted_list_item_name);
                holder.mPhone = (TextView) convertView.findViewById(R.id.not_accepted_list_item_phone);
                convertView.setTag(holder);
            } else {
                holder = (NotAcceptedHolder) convertView.getTag();
            }
            ContactItem item = mNotAcceptedData.get(position);
            // State "0" rows get the mobile-user icon. Other rows show the local head image,
            // unless the path is empty or ends with "default.jpg".
            if (item.mState.equals("0")) {
                holder.mAvatar.setImageResource(R.drawable.meeting_icon_emptybig_mobileuser);
            } else {
                String path = item.pHeadPath;
                if (!TextUtils.isEmpty(path) && !path.endsWith("default.jpg")) {
                    // FileClass.libToJavaPath converts the stored head path before it is parsed as
                    // an image URI.
                    holder.mAvatar.setImageURI(Uri.parse(FileClass.libToJavaPath(mNotAcceptedData.get(position).pHeadPath)));
                } else {
                    holder.mAvatar.setImageResource(R.drawable.meeting_icon_empty);
                }
            }
            // The name falls back from contact name to nickname to "手机" plus the last four digits.
            // For example, a phone of "5551234" shows "手机1234".
            if (!TextUtils.isEmpty(mNotAcceptedData.get(position).pAddrName)) {
                holder.mName.setText(mNotAcceptedData.get(position).pAddrName);
            } else if (!TextUtils.isEmpty(mNotAcceptedData.get(position).pNickName)) {
                holder.mName.setText(mNotAcceptedData.get(position).pNickName);
            } else if (!TextUtils.isEmpty(mNotAcceptedData.get(position).pTelphone)) {
                holder.mName.setText("手机" + mNotAcceptedData.get(position).pTelphone.substring(mNotAcceptedData.get(position).pTelphone.length() - 4));
            }
            holder.mPhone.setText(mNotAcceptedData.get(position).pTelphone);
            // The tag holds the row position. mSendInviteOnClickListener reads it back to find the
            // invitee.
            holder.mSend.setTag(position);
            holder.mSend.setOnClickListener(mSendInviteOnClickListener);

            return convertView;
        }

        public class NotAcceptedHolder {
            ImageView mAvatar;
            Button mSend;
            TextView mName;
            TextView mPhone;
        }
    }

    public class MeetGridViewAdapter extends BaseAdapter {

        /**
         * Public because the activity reads it directly for the add limit and the chooser list.
         * After updateUI its last entry is always the add tile.
         */
        public ArrayList<ContactItem> dataList = null;
        private LayoutInflater inflater;

        public MeetGridViewAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            dataList = new ArrayList<ContactItem>();
        }


        public void clear() {
            dataList.clear();
            this.notifyDataSetChanged();
        }


        /**
         * The add tile carries only a nickname. Its null uid and phone keep it out of the leader
         * mark and the duplicate phone check.
         */
        public void addAddFriendsItems() {
            if (dataList != null) {
                ContactItem mf1 = new ContactItem();
                mf1.pNickName = "添加联系人";
                dataList.add(mf1);
            }
        }

        public boolean isHavePhone(String phone) {
            for (ContactItem it : dataList) {
                // Linear search over every entry. A null phone on either side never matches.
                if (it.pTelphone != null && phone != null && it.pTelphone.equals(phone)) {
                    return true;
                }
            }
            return false;
        }


        public void updateHead(String uid, String path) {
            if (uid != null && path != null) {
                // Updates every entry with a matching uid, not just the first one, and then
                // redraws.
                for (ContactItem info : dataList) {
                    if (info.pFuid != null && info.pFuid.equals(uid)) {
                        info.pHeadPath = path;
                    }
                }
                this.notifyDataSetChanged();
            }
        }


        public void updateUI(ArrayList<ContactItem> friendList) {
            // Copies friendList entry by entry, then appends the add tile, so the grid never
            // shares the caller's list.
            dataList.clear();
            for (int i = 0; i < friendList.size(); i++) {
                dataList.add(friendList.get(i));
            }
            addAddFriendsItems();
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gridview_item, null);
                viewHolder = new ViewHolder();
                viewHolder.headImage = (ImageView) convertView.findViewById(R.id.itemHeadImage);
                viewHolder.itemLeader = (ImageView) convertView.findViewById(R.id.itemLeader);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.headName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The last position always draws the add button image. Its name still comes from the
            // nickname fallback below.
            if (position == getCount() - 1) {
                viewHolder.headImage.setImageResource(R.drawable.meeting_button_add);
            } else {
                String headpath = dataList.get(position).pHeadPath;
                if ((headpath != null) && !headpath.equals("")) {
                    viewHolder.headImage.setImageURI(Uri.parse(FileClass.libToJavaPath(dataList.get(position).pHeadPath)));
                } else {
                    viewHolder.headImage.setImageResource(R.drawable.meeting_icon_empty);
                }
            }

            String uid = dataList.get(position).pFuid;
            // Shows the leader mark on the cell whose uid equals mHeadUid. This is read at draw
            // time, so a head change appears on the next redraw.
            if (uid != null && uid.equals(mHeadUid)) {
                viewHolder.itemLeader.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemLeader.setVisibility(View.GONE);
            }
            // 如果备注名为空，用昵称代替同行人名字，如果都为空，则显示手机号后4位，格式 手机xxxx
            if (!TextUtils.isEmpty(dataList.get(position).pAddrName)) {
                viewHolder.nameText.setText(dataList.get(position).pAddrName);
            } else if (!TextUtils.isEmpty(dataList.get(position).pNickName)) {
                viewHolder.nameText.setText(dataList.get(position).pNickName);
            } else if (!TextUtils.isEmpty(dataList.get(position).pTelphone)) {
                viewHolder.nameText.setText("手机" + dataList.get(position).pTelphone.substring(dataList.get(position).pTelphone.length() - 4));
            }

            return convertView;
        }

        public class ViewHolder {
            ImageView headImage;
            ImageView itemLeader;
            TextView nameText;
        }
    }
}

/*
 * Runs group voice chat: it fetches an auth code over HTTP, opens a websocket whose address ends
 * in that code, and dispatches each pushed text message by its numeric "code" to voice handling or
 * to group-list and group-state updates. Incoming voices are built into ChatVoiceBean objects and
 * handed to ChatController, which also supplies the current group id and voice list that the
 * upload and history requests read. The socket listener shares two fields with the history sync:
 * onFailure stamps breakTime while a group is active, and onReconnecting sets a flag so that the
 * next onOpen calls syncMissedVoices, which drops server voices older than breakTime. Voice files
 * live under the storage root's audio directory in one subdirectory per group, and every path is
 * built through getVoiceFilePath, which rejects ids that resolve outside that tree.
 */
package com.ellaza.android.manager.group;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.controller.ChatController;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.http.HttpClient;
import com.ellaza.android.http.HttpError;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.config.ClientFactory;
import com.ellaza.android.http.config.ConfigRegistry;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.AppHttpExplorer;
import com.ellaza.android.net.FileDownloadHandler;
import com.ellaza.android.net.JsonResponseHandler;
import com.ellaza.android.page.groupnavi.GroupNaviPage;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.UrlConfig;
import com.ellaza.android.util.storage.StoragePaths;
import com.ellaza.android.websocket.WebSocketClientImpl;
import com.ellaza.android.websocket.WebSocketListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.Response;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance; its state is plain fields with no locking,
 * shared between socket callbacks and HTTP handlers.
 */
public class GroupVoiceManager {
    /**
     * Sent as pageSize by both loadRecentVoices and syncMissedVoices, so one history request
     * returns at most this many voices.
     */
    public static final int PAGE_SIZE = 50;

    /**
     * Joined to StoragePaths.getRootDir(); each group id becomes a subdirectory under it that
     * holds that group's voice files, named by voice id.
     */
    public static final String AUDIO_DIR = "/audio";

    //目的地变更
    private static final int CODE_DEST_CHANGED =1003;

    //名字变更
    private static final int CODE_NAME_CHANGED = 1005;

    //被踢下线

    private static final int CODE_LOGIN_ELSEWHERE = 1006;

    //接到
    private static final int CODE_CAR_ARRIVED = 1008;


    //群组被解散
    private static final int CODE_GROUP_REMOVED = 1001;


    //非群组成员(被剔除)
    private static final int CODE_NOT_IN_GROUP = 1002;

    /**
     * Matched in handleMessage only so that this code falls into an empty branch instead of the
     * later ones.
     */
    private static final int CODE_UNHANDLED_1004 = 1004;

    /**
     * Holder idiom: the JVM creates INSTANCE when the holder class is first initialised, which
     * happens on the first getInstance call, and class initialisation is thread-safe.
     */
    public static class SingletonHolder {
        public static final GroupVoiceManager INSTANCE = new GroupVoiceManager();
    }

    /**
     * Last auth code received by fetchAuthCode; overwritten on every successful fetch, whether or
     * not a connect follows.
     */
    private String authCode;

    /**
     * Voice lists keyed by string; this class only stores the map, replaces it in
     * setGroupVoiceMessages and hands out the same instance from the getter, so callers change it
     * in place.
     */
    private HashMap<String, ArrayList<ChatVoiceBean>> voiceMessages;

    /**
     * Counts keyed by string; like the other maps it is exposed by reference and not read inside
     * this class.
     */
    private HashMap<String, Integer> unreadCounts;

    /**
     * Flags keyed by string, exposed and replaceable through getLoadedFlags and setLoadedFlags.
     */
    private HashMap<String, Boolean> loadedFlags;

    public static GroupVoiceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Private so getInstance is the only way in; the three maps start empty rather than null, so
     * getters return usable maps before any setter runs.
     */
    private GroupVoiceManager() {
        voiceMessages = new HashMap<>();
        unreadCounts = new HashMap<>();
        loadedFlags = new HashMap<>();
    }

    /**
     * The client is built for an auth code and reconnects with it; a new code (the user's after
     * another user's, or one fetched while signed out) closes it and gets a client of its own.
     */
    private void connectSocket(String authCode) {
        // authCode must be non-null because equals is called on it; fetchAuthCode passes org.json
        // optString's result, which is an empty string rather than null when the key is missing.
        if (webSocket != null && !authCode.equals(socketAuthCode)) {
            webSocket.close();
            webSocket = null;
        }
        // Recorded before the null check so that a reused client and a newly built one both leave
        // socketAuthCode matching the address in use.
        socketAuthCode = authCode;
        if (webSocket == null) {
            WebSocketClientImpl.WebSocketBuilder builder = new WebSocketClientImpl.WebSocketBuilder(GlobalUtil.getContext());
            // The auth code is the last path segment: a code "abc" gives WEBSOCKET_URL + "/abc".
            builder.setUrl(UrlConfig.WEBSOCKET_URL + "/" + authCode);
            builder.setClient(ClientFactory.build(ConfigRegistry.defaultSource));
            webSocket = builder.build();
            // The single shared socketListener is attached here; its callbacks update reconnecting
            // and breakTime, which syncMissedVoices later reads.
            webSocket.setListener(socketListener);
        }
        // Runs for both a reused client and a new one, so calling connectSocket again with the
        // same code reconnects the existing client after disconnectSocket closed it.
        webSocket.connect();

    }

    private String decodeUnicode(String dataStr) {
        if (TextUtils.isEmpty(dataStr)) {
            return dataStr;
        }
        int start = 0;
        int end = 0;
        final StringBuffer buffer = new StringBuffer();
        int length = dataStr.length();
        while (start > -1) {
            end = dataStr.indexOf("\\u", start);
            if (end < 0){
                buffer.append(dataStr.substring(start));
                break;
            }
            // Appends the plain text between the previous position and the escape; an escape at
            // index 0, or one directly after the previous escape, has nothing before it.
            if (end > 0) {
                if (end != start) {
                    buffer.append(dataStr.substring(start, end));
                }
            }
            // Skips the two-character marker and four hex digits; start then points just past the
            // escape.
            start = end + 6;
            if (length >= start) {
                String charStr = "";
                charStr = dataStr.substring(end + 2, start);
                char letter;
                try {
                    letter = (char) Integer.parseInt(charStr, 16);
                    buffer.append(new Character(letter).toString());
                } catch (NumberFormatException e) {
                    buffer.append("\\u");
                    start = end + 2;
                }
            } else {
                buffer.append(dataStr.substring(end));
                break;
            }
        }
        return buffer.toString();
    }

    /**
     * Returns null instead of throwing for any text that is not a JSON object; handleMessage
     * treats null as "ignore".
     */
    private JSONObject parseJson(String socketMsg) {

        JSONObject jsonObj = null;
        try {
           jsonObj = new JSONObject(socketMsg);
        } catch (Exception e) {

        }
        return jsonObj;
    }

    /**
     * Dispatches one pushed text frame by its integer "code". Frames without a "data" object are
     * dropped before the switch, including codes whose branch does not read data. Any exception
     * raised in a branch is caught below and logged.
     */
    private void handleMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            JSONObject json = parseJson(msg);
            if(json == null) {
                return;
            }
            JSONObject data = json.optJSONObject("data");
            int code = json.optInt("code");
            if(data == null) {
                return;
            }
            //消息是否属于当前所在群组
            boolean isIntheCurrentGroup;
            // True only when a current group exists and its id equals the frame's groupId; a frame
            // with no groupId reads as an empty string and matches only a group whose id is empty.
            if(GroupUserController.getInstance().getCurrentGroup() != null && GroupUserController.getInstance().getCurrentGroup().getGroupId().equals(data.optString("groupId"))) {
                isIntheCurrentGroup = true;
            } else {
                isIntheCurrentGroup = false;
            }
            // Code 200 carries a voice message; the drop-or-accept result of handleVoiceMessage is
            // not used here.
            if(code == 200) {
                handleVoiceMessage(json);
            } else if(code == CODE_GROUP_REMOVED) {
                //群组被解散

                if (isIntheCurrentGroup) {
                    // For the group being navigated the controller ends the session with the
                    // dissolve tip; other groups are handled below.
                    GroupUserController.getInstance().removedOrGroupDissolve(GlobalUtil.getResources().getString(R.string.tip_group_owner_release));
                } else if(BackStackManager.getInstance().getCurrent() instanceof GroupNaviPage) {
                    String groupId = data.optString("groupId");
                    GroupBean theGroup = GroupUserController.getInstance().findGroupById(groupId);
                    if(theGroup != null) {
                        GroupUserController.getInstance().getGroupList().remove(theGroup);
                        EventManager.getInstance().sendToCycle(R.id.event_group_navi_refresh_group_list);
                    }
                }
            } else if(code == CODE_NOT_IN_GROUP) {
                //非群组成员

                if (isIntheCurrentGroup) {
                    GroupUserController.getInstance().removedOrGroupDissolve(GlobalUtil.getResources().getString(R.string.tip_not_in_group));
                } else if(BackStackManager.getInstance().getCurrent() instanceof GroupNaviPage) {
                    String groupId = data.optString("groupId");
                    GroupBean theGroup = GroupUserController.getInstance().findGroupById(groupId);
                    if(theGroup != null) {
                        GroupUserController.getInstance().getGroupList().remove(theGroup);
                        EventManager.getInstance().sendToCycle(R.id.event_group_navi_refresh_group_list);
                    }
                }

            } else if (code == CODE_DEST_CHANGED) {
                //目的地变更
                //当前群组则刷新群组信息，否则更新群组列表中相应群组的信息



                if (isIntheCurrentGroup) {
                    // An owner receiving a destination change for their own group returns early,
                    // so only members refresh the group data.
                    String theOwerId = LoginInfoManager.getInstance().getUserInfo().getUserId();
                    if (theOwerId.equals(GroupUserController.getInstance().getCurrentGroup().getOwerId())) {
                        return;
                    }
                    if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
                        Log.d(LogTag.GROUP_NAVI, "dev --》 websocket 收到群组目的地变更的消息");
                    }
                    GroupUserController.getInstance().updateGroupUserData();
                } else {
                    if(BackStackManager.getInstance().getCurrent() instanceof GroupNaviPage) {
                        String destData = data.optString("destData");
                        String destName = data.optString("destName");
                        // destData is read as "lon,lat": for "116.4,39.9" strs[0] "116.4" becomes
                        // lon and strs[1] "39.9" becomes lat. A value without a comma throws
                        // ArrayIndexOutOfBoundsException, which the outer catch logs, leaving the
                        // group unchanged.
                        String[] strs = destData.split(",");
                        int lat = GISUtils.castToInt(strs[1]);
                        int lon = GISUtils.castToInt(strs[0]);

                        String groupId = data.optString("groupId");
                        GroupBean theGroup = GroupUserController.getInstance().findGroupById(groupId);
                        // Only a group already present in the cached list is updated, and the
                        // refresh event is sent only then.
                        if(theGroup != null) {
                            theGroup.setDestName(destName);
                            theGroup.setLat(lat);
                            theGroup.setLon(lon);
                            EventManager.getInstance().sendToCycle(R.id.event_group_navi_refresh_group_list);
                        }
                    }
                }

            } else if (code == CODE_UNHANDLED_1004) {
                //不处理
            } else if (code == CODE_NAME_CHANGED) {
                //名字变更
                //当前群组则刷新群组信息，否则更新群组列表中相应群组的信息

                if (isIntheCurrentGroup) {


                    if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
                        Log.d(LogTag.GROUP_NAVI, "dev --》 websocket 收到群组name变更的消息");
                    }
                    GroupUserController.getInstance().updateGroupUserData();
                } else {
                    // The new name is read up front but only applied when GroupNaviPage is current
                    // and the group is in the cached list.
                    String groupName = data.optString("groupName");
                    if(BackStackManager.getInstance().getCurrent() instanceof GroupNaviPage) {
                        String groupId = data.optString("groupId");
                        GroupBean theGroup = GroupUserController.getInstance().findGroupById(groupId);
                        if(theGroup != null) {
                            theGroup.setGroupName(groupName);
                            EventManager.getInstance().sendToCycle(R.id.event_group_navi_refresh_group_list);
                        }
                    }

                }

            } else if (code == CODE_LOGIN_ELSEWHERE) {
//                踢下线
                if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
                    Log.d(LogTag.GROUP_NAVI, "dev--》 收到互踢消息");
                }
                // With no current group this push is only logged; with one, group navigation is
                // stopped with the signed-in-elsewhere tip.
                if (GroupUserController.getInstance().getCurrentGroup() != null) {
                    GroupUserController.getInstance().forceStopGroupNavi(GlobalUtil.getResources().getString(R.string.tip_has_login_on_other_client));
                }


            } else if (code == CODE_CAR_ARRIVED) {
                // Code 1008 only shows a debug toast; no group or voice state changes.
                DebugToast.showDebugToastRes(R.string.group_car_has_arrived_msg);
            }

        } catch (Exception e) {
            // Swallowing here keeps one malformed frame from propagating into the websocket
            // listener's onTextMessage.
            Log.e(LogTag.GROUP_NAVI, "parseMessageData 长连接中的消息解析异常");
            return;
        }


    }
    /**
     * Returns true when the message is dropped, either because it has no data or because the
     * current user sent it, and false when it is passed to ChatController. Incoming voices
     * get status 1 and their file is then loaded.
     */
    private boolean handleVoiceMessage(JSONObject json) {

        JSONObject data = json.optJSONObject("data");
        if(data == null) {
            return true;
        }
        String myUid = LoginInfoManager.getInstance().getUserInfo().getUserId();
        // The pushed userId may carry a suffix after an underscore; only the part before the first
        // underscore is compared, so "123_2" matches a logged-in user "123".
        String senderOfVoice = data.optString("userId").split("_")[0];
        if (myUid.equals(senderOfVoice)) {
            if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
                Log.d(LogTag.GROUP_NAVI, "语音消息时自己发出的消息... 已忽略");
            }
            return true;
        }
        ChatVoiceBean voice = new ChatVoiceBean();
        voice.setId(data.optString("id"));
        // The full userId, suffix included, is stored here, whereas the history loaders store only
        // the part before the underscore.
        voice.setUserid(data.optString("userId"));
        // Names can arrive as literal backslash-u escapes, so they are decoded before display.
        voice.setUsername(decodeUnicode(data.optString("userName")));
        voice.setUserimg(data.optString("userImg"));
        voice.setTimelong(data.optInt("timeLong"));
        voice.setGroupid(data.optString("groupId"));
        voice.setUptime(data.optLong("upTime"));
        voice.setStatus(1);
        if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
            Log.i(LogTag.GROUP_NAVI, "收到语音消息: " + voice);
        }
        // The bean is registered with ChatController before its file load is requested, so the
        // load works on a voice already in the list.
        ChatController.getInstance().newVoiceData(voice);
        ChatController.getInstance().loadVoiceFile(voice, -1);
        return false;
    }

    /**
     * Replaces the map reference; later getGroupVoiceMessages calls return the caller's map, not a
     * copy.
     */
    public void setGroupVoiceMessages(HashMap<String, ArrayList<ChatVoiceBean>> voiceMap) {
        this.voiceMessages = voiceMap;
    }

    /**
     * -1 means no break recorded. onFailure sets it to the wall-clock millisecond of the failure
     * while a group is active, and syncMissedVoices skips voices whose upTime is earlier;
     * resetBreakTime restores -1, after which only missing or zero upTimes are skipped.
     */
    private long breakTime = -1L;

    /**
     * Set by onReconnecting and cleared by onOpen or onClosed. Only an open that follows a reconnect
     * triggers syncMissedVoices.
     */
    private boolean reconnecting = false;

    /**
     * Each callback calls the superclass method first and then does its own bookkeeping.
     */
    private WebSocketListener socketListener = new WebSocketListener() {
        @Override
        public void onClosed(int code, String reason) {
            // Clearing the flag on close means a later fresh connect does not trigger a
            // missed-voice sync.
            reconnecting = false;
            super.onClosed(code, reason);
            if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
                Log.d(LogTag.GROUP_NAVI, "websocket onClosed:");
            }

        }

        @Override
        public void onClosing(int code, String reason) {
            super.onClosing(code, reason);
            if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
                Log.d(LogTag.GROUP_NAVI, "websocket onClosing:");
            }
            
        }

        @Override
        public void onFailure(Throwable t, Response response) {
            super.onFailure(t, response);

            // The failure time is kept only while a group is active; the log line prints the
            // previous breakTime because it runs before the assignment.
            if (!(GroupUserController.getInstance().getCurrentGroup() == null)) {
                if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
                    Log.d(LogTag.GROUP_NAVI, "websocket " + "breakTime = " + breakTime);
                }
                breakTime = System.currentTimeMillis();
            }

        }


        @Override
        public void onTextMessage(String msg) {
            super.onTextMessage(msg);
            if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
                Log.d(LogTag.GROUP_NAVI, "websocket msg:" + msg);
            }
            // Text frames are the only ones acted on; binary frames below are just logged.
            handleMessage(msg);
        }

        @Override
        public void onBinaryMessage(ByteString bytes) {
            super.onBinaryMessage(bytes);
            if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
                Log.d(LogTag.GROUP_NAVI, "websocket bytes:");
            }
        }

        @Override
        public void onOpen(Response response) {
            super.onOpen(response);
            if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
                Log.d(LogTag.GROUP_NAVI, "websocket onOpen:");
            }
            // The flag is cleared on the first open after a reconnect, and the sync runs only if a
            // group is current at that moment.
            if (reconnecting) {
                reconnecting = false;
                if (!(GroupUserController.getInstance().getCurrentGroup()  == null)) {
                    syncMissedVoices();
                }
            }
        }

        @Override
        public void onReconnecting() {
            super.onReconnecting();
            // Read by the next onOpen, so the sync happens only after the reconnected socket is
            // open again.
            reconnecting = true;
            if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
                Log.d(LogTag.GROUP_NAVI, "websocket onReconnect:");
            }
        }
    };

    /**
     * The client is closed but the reference is kept, so isSocketConnected and connectSocket keep
     * working with the same object afterwards.
     */
    public void disconnectSocket() {
        if (webSocket == null) {
            return;
        }
        webSocket.close();
    }

    /**
     * Null until the first connectSocket call; replaced only when the auth code changes.
     */
    private WebSocketClientImpl webSocket;

    /** The auth code that the socket's address ends in. */
    private String socketAuthCode;

    /**
     * 上传语音文件
     */
    public void uploadVoice(@NonNull final ChatVoiceBean voice, final Listener.SimpleListener<AppHttpExplorer.Result> callback) {
        // Without a current group this returns without calling the callback, so callers get no
        // event at all.
        if (ChatController.getInstance().getCurrentGroup() == null) {
            return;
        }
        HttpClient.sendOnThreadPool(new JsonResponseHandler() {
            @Override
            public void prepareRequest(HttpRequest request) {
                request.setUrl(UrlConfig.VOICE_UP_URL);
                request.setMethod(HttpMethod.POST);
                // Car devices send 2, other devices 3; the same rule is used by every request in
                // this class.
                int terminalType = DeviceUtil.isCarDevice() ? 2 : 3;
                String token = LoginInfoManager.getInstance().getUserInfo().getUserToken();
                request.addHeader("terminalType", "" + terminalType);
                request.addHeader("token", token);
                request.addParam("userId", LoginInfoManager.getInstance().getUserInfo().getUserId());
                request.addParam("groupId", ChatController.getInstance().getGroupId2());
                request.addParam("timeLong", "" + voice.getTimelong());
                // The recorded file is sent from its current path as the "content" part; the
                // server's reply later supplies the id used to move it.
                request.addFile("content", new File(voice.getFilePath()));
            }

            @Override
            public void onSuccess(JSONObject jsonObj) {
                // Status 2 marks a completed upload; both failure paths below set 4 before
                // notifying.
                voice.setStatus(2);
                JSONObject data = jsonObj.optJSONObject("data");
                if (data != null) {
                    voice.setId(data.optString("id"));
                    // Only the part of the server's userId before the first underscore is kept.
                    String userId = data.optString("userId").split("_")[0];
                    voice.setUserid(userId);
                    voice.setUsername(decodeUnicode(data.optString("userName")));
                    voice.setUserimg(data.optString("userImg"));
                    voice.setGroupid(data.optString("groupId"));
                    voice.setUptime(data.optLong("upTime"));
                    try {
                        // The temporary recording is moved to <root>/audio/<groupId>/<voiceId>;
                        // the rename result is only logged before the bean's path is set to the
                        // new location.
                        String path = getVoiceFilePath(voice.getGroupid(), voice.getId());
                        boolean renamed = new File(voice.getFilePath()).renameTo(new File(path));
                        if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
                            Log.d(LogTag.AUDIO, "移动录音临时文件到标准路径: " + path + "结果: " + renamed);
                        }
                        voice.setFilePath(path);
                    } catch (IllegalArgumentException e) {
                        Log.e(LogTag.AUDIO, "语音文件路径无效");
                    }
                }
                if (callback != null) {
                    callback.onEvent(AppHttpExplorer.Result.SUCCESS);
                }
            }

            @Override
            public void onErrorMessage(int code, String message) {
                voice.setStatus(4);
                if (callback != null) {
                    callback.onEvent(AppHttpExplorer.Result.LOGIC_FAILD);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                voice.setStatus(4);
                if (callback != null) {
                    callback.onEvent(AppHttpExplorer.Result.ERROR);
                }
            }
        });
    }


    /**
     * After this, syncMissedVoices filters only zero upTimes, since no real timestamp is below -1.
     */
    public void resetBreakTime() {
        breakTime = -1L;
    }



    /**
     * 清空群组语音文件夹
     */
    public void clearGroupVoiceFiles(String groupId) {
        // The group directory must resolve inside the audio directory or be equal to it; a groupId
        // such as "../x" canonicalises outside and is rejected with a log line before anything is
        // deleted.
        File audioDir = new File(FileUtils.join(StoragePaths.getRootDir(), AUDIO_DIR));
        File groupDir = new File(FileUtils.join(StoragePaths.getRootDir(), AUDIO_DIR) + File.separator + groupId);
        if (!isWithinDir(audioDir, groupDir, true)) {
            Log.e(LogTag.VOICE, "语音文件夹路径无效");
            return;
        }
        if (groupDir.exists() && groupDir.isDirectory()) {
            File[] children = groupDir.listFiles();
            boolean deleted;
            // Only direct children are deleted; a child that cannot be removed is logged and the
            // loop continues.
            for (File file : children) {
                deleted = file.delete();
                if (!deleted){
                    Log.e(LogTag.VOICE, "刪除语音文件失败");
                }
            }
            // Removed last, after its children, because deleting a directory fails while anything
            // remains in it.
            deleted = groupDir.delete();
            if (!deleted){
                Log.e(LogTag.VOICE, "清空语音文件夹失败");
            }
        }
    }

    /**
     * Returns the live map, so changes by the caller are seen by every other user of this
     * singleton.
     */
    public HashMap<String, Boolean> getLoadedFlags() {
        return loadedFlags;
    }

    /**
     * Returns the live map; no copy is made.
     */
    public HashMap<String, Integer> getUnreadCounts() {

        return unreadCounts;
    }

    /**
     * Returns the live map, which may be the one supplied through setGroupVoiceMessages.
     */
    public HashMap<String, ArrayList<ChatVoiceBean>> getGroupVoiceMessages() {
        return voiceMessages;
    }

    /**
     * Builds <root>/audio/<groupId>/<filename>: groupId "g1" and filename "v9" give
     * <root>/audio/g1/v9. The group directory may equal the audio directory, but the file must lie
     * strictly inside the group directory, so "../x" as filename resolves to <root>/audio/x and
     * throws "invalid file name". Callers catch the IllegalArgumentException.
     */
    public String getVoiceFilePath(@NonNull String groupId, @NonNull String filename) {
        File audioDir = new File(FileUtils.join(StoragePaths.getRootDir(), AUDIO_DIR));
        File groupDir = new File(FileUtils.join(StoragePaths.getRootDir(), AUDIO_DIR) + File.separator + groupId);
        if (!isWithinDir(audioDir, groupDir, true)) {
            throw new IllegalArgumentException("invalid group id");
        }
        String path = groupDir.getAbsolutePath() + File.separator + filename;
        if (!isWithinDir(groupDir, new File(path), false)) {
            throw new IllegalArgumentException("invalid file name");
        }
        if (!groupDir.exists() || !groupDir.isDirectory()) {
            // Creates the group directory on demand so a download or rename into the returned path
            // has a parent; the mkdirs result is not checked.
            groupDir.mkdirs();
        }
        return path;
    }

    /**
     * Canonical paths resolve "." and ".." segments and symbolic links before comparing. Appending
     * the separator stops prefix matches between siblings: base "/r/audio" and target
     * "/r/audio2/x" fail because the target does not start with "/r/audio/". An IOException counts
     * as outside.
     */
    private static boolean isWithinDir(File base, File target, boolean allowSame) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return (allowSame && targetPath.equals(basePath)) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public WebSocketClientImpl getWebSocket() {
        return webSocket;
    }

    /**
     * A null client or a state of -1 reads as not connected; every other state value counts as
     * connected.
     */
    public boolean isSocketConnected() {
        if (webSocket == null) {
            return false;
        }
        return (webSocket.getState() != -1) ;
    }

    /**
     * Loads one page of older history for ChatController's current group. The query time is the
     * upTime of the head of the current list, or now when the list is empty; new voices are
     * deduplicated by id, reversed and prepended, then the listener gets NO_DATA, SUCCESS,
     * LOGIC_FAILD or ERROR.
     */
    public void loadRecentVoices(final Listener.SimpleListener<AppHttpExplorer.Result> listener) {
        HttpClient.sendOnThreadPool(new JsonResponseHandler() {
            @Override
            public void prepareRequest(HttpRequest request) {
                request.setUrl(UrlConfig.VOICE_BY_GROUP_URL);
                request.setMethod(HttpMethod.GET);
                int terminalType = DeviceUtil.isCarDevice() ? 2 : 3;
                String token = LoginInfoManager.getInstance().getUserInfo().getUserToken();
                request.addHeader("terminalType", "" + terminalType);
                request.addHeader("token", token);
                request.addParam("pageSize", String.valueOf(PAGE_SIZE));
                request.addParam("terminalType", "" + terminalType);
                request.addParam("userId", LoginInfoManager.getInstance().getUserInfo().getUserId());
                ArrayList<ChatVoiceBean> currentList = ChatController.getInstance().getGroupVoiceList();
                // With a head voice uploaded at 1000 the request asks for voices around time 1000;
                // with an empty list it uses the current time, so the first call fetches the
                // newest page.
                if (currentList.size() > 0) {
                    request.addParam("time", String.valueOf(currentList.get(0).getUptime()));
                } else {
                    request.addParam("time", String.valueOf(System.currentTimeMillis()));
                }
                request.addParam("groupId", ChatController.getInstance().getGroupId2());
            }
            @Override
            public void onSuccess(JSONObject jsonObj) {

                JSONArray data = jsonObj.optJSONArray("data");
                if (data == null || data.length() == 0) {
                    if (listener != null) {
                        listener.onEvent(AppHttpExplorer.Result.NO_DATA);
                    }
                    return;
                }
                ArrayList<ChatVoiceBean> currentList = ChatController.getInstance().getGroupVoiceList();
                ArrayList<ChatVoiceBean> tmpLocalData = new ArrayList<>();
                JSONObject voiceObj;
                int length = data.length();
                for (int i = 0; i < length; i++) {
                    voiceObj = data.optJSONObject(i);
                    if (voiceObj == null) {
                        continue;
                    }
                    if (voiceObj.optString("id") == null)
                        continue;

                    String id = voiceObj.optString("id");
                    // Voices already in the list, for example ones pushed over the socket, are
                    // skipped so paging never duplicates an id.
                    if (containsVoiceId(currentList, id)) {
                        continue;
                    }
                    ChatVoiceBean voice = new ChatVoiceBean();

                    voice.setId(id);
                    // Entries whose userId is empty or starts with an underscore yield an empty id
                    // and are skipped: "_5" splits to "".
                    String voiceUId = voiceObj.optString("userId").split("_")[0];
                    if (TextUtils.isEmpty(voiceUId)) {
                        continue;
                    }
                    voice.setUserid(voiceUId);
                    voice.setUsername(decodeUnicode(voiceObj.optString("userName")));
                    voice.setUserimg(voiceObj.optString("userImg"));
                    voice.setTimelong(voiceObj.optInt("timeLong"));
                    voice.setGroupid(voiceObj.optString("groupId"));
                    voice.setUptime(voiceObj.optLong("upTime"));
                    // History voices get status 2 and a path where their file belongs under the
                    // group directory; whether the file exists there is not checked here.
                    voice.setStatus(2);
                    try {
                        voice.setFilePath(getVoiceFilePath(voice.getGroupid(), voice.getId()));
                    } catch (IllegalArgumentException e) {
                        // An id or group id that fails the path checks drops just that entry, not
                        // the whole page.
                        continue;
                    }
                    tmpLocalData.add(voice);
                }
                if (tmpLocalData.size() > 0) {
                    // Reversing before inserting at index 0 puts the server's last item at the
                    // head: a response [c,b,a] and a list [d,e] give [a,b,c,d,e].
                    Collections.reverse(tmpLocalData);
                    ChatController.getInstance().getGroupVoiceList().addAll(0, tmpLocalData);
                }

                // Runs for every non-empty response, even when every item was a duplicate, and
                // SUCCESS is reported in that case too.
                ChatController.getInstance().loadCheckDownloadVoice(0);
                if (listener != null) {
                    listener.onEvent(AppHttpExplorer.Result.SUCCESS);
                }
            }

            @Override
            public void onErrorMessage(int code, String message) {
                // Server code 602 is reported as NO_DATA, like an empty data array; every other
                // logic error becomes LOGIC_FAILD.
                if (code == 602) {
                    if (listener != null) {
                        listener.onEvent(AppHttpExplorer.Result.NO_DATA);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onEvent(AppHttpExplorer.Result.LOGIC_FAILD);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                if (listener != null) {
                    listener.onEvent(AppHttpExplorer.Result.ERROR);
                }

            }

            // Linear scan by id, so each page costs one pass over the current list per returned
            // voice.
            private boolean containsVoiceId(ArrayList<ChatVoiceBean> currentList, String id) {
                for (ChatVoiceBean item: currentList) {
                    if (id.equals(item.getId())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 断线重连后同步当前群组在断线期间未收到的语音
     */
    public void syncMissedVoices() {
        // Called from onOpen after a reconnect. It fetches the newest page for the current group,
        // keeps voices with upTime at or after breakTime that are not already listed, and feeds
        // them through ChatController the same way as live pushes. Errors are ignored, so missed
        // voices are not retried.
        HttpClient.sendOnThreadPool(new JsonResponseHandler() {
            @Override
            public void prepareRequest(HttpRequest request) {
                request.setUrl(UrlConfig.VOICE_BY_GROUP_URL);
                request.setMethod(HttpMethod.GET);
                int terminalType = DeviceUtil.isCarDevice() ? 2 : 3;
                String token = LoginInfoManager.getInstance().getUserInfo().getUserToken();
                request.addHeader("terminalType", "" + terminalType);
                request.addHeader("token", token);
                request.addParam("pageSize", String.valueOf(PAGE_SIZE));
                request.addParam("terminalType", "" + terminalType);
                // Using the current time asks for the newest PAGE_SIZE voices; if more than that
                // arrived during the break, the older ones are not fetched here.
                request.addParam("time", String.valueOf(System.currentTimeMillis()));
                request.addParam("groupId", ChatController.getInstance().getGroupId2());
            }
            @Override
            public void onSuccess(JSONObject jsonObj) {
                JSONArray data = jsonObj.optJSONArray("data");
                if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
                    Log.d(LogTag.GROUP_NAVI, "断线重连之后，开始处理在这期间没有收到的消息");
                    Log.d(LogTag.GROUP_NAVI, "websocket " + "array.length() = " + (data != null ? data.length() : 0));
                }
                if (data == null || data.length() == 0) {
                    return;
                }
                ArrayList<ChatVoiceBean> currentList = ChatController.getInstance().getGroupVoiceList();
                ArrayList<ChatVoiceBean> tmpLocalData = new ArrayList<>();
                JSONObject listItemObj;
                int length = data.length();
                for (int i = 0; i < length; i++) {
                    listItemObj = data.optJSONObject(i);
                    if (listItemObj == null) {
                        continue;
                    }
                    if (listItemObj.optString("id") == null)
                        continue;
                    // A missing upTime reads as 0 and is skipped; with breakTime 5000, upTime 4999
                    // is skipped and 5000 is kept.
                    long upTime = listItemObj.optLong("upTime", 0);
                    if (upTime == 0 || upTime < breakTime) {
                        continue;
                    }

                    String id = listItemObj.optString("id");
                    // The list may already hold voices delivered by the socket after it reopened,
                    // so ids are checked before adding.
                    if (containsVoiceId(currentList, id)) {
                        continue;
                    }
                    ChatVoiceBean voice = new ChatVoiceBean();

                    voice.setId(id);
                    String voiceUId = listItemObj.optString("userId").split("_")[0];
                    if (TextUtils.isEmpty(voiceUId)) {
                        continue;
                    }
                    voice.setUserid(voiceUId);
                    voice.setUsername(decodeUnicode(listItemObj.optString("userName")));
                    voice.setUserimg(listItemObj.optString("userImg"));
                    voice.setTimelong(listItemObj.optInt("timeLong"));
                    voice.setGroupid(listItemObj.optString("groupId"));
                    voice.setUptime(listItemObj.optLong("upTime"));
                    // Status 1 and the loadVoiceFile call below treat recovered voices exactly
                    // like handleVoiceMessage treats pushed ones.
                    voice.setStatus(1);
                    try {
                        voice.setFilePath(getVoiceFilePath(voice.getGroupid(), voice.getId()));
                    } catch (IllegalArgumentException e) {
                        continue;
                    }
                    tmpLocalData.add(voice);
                }
                if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
                    Log.d(LogTag.GROUP_NAVI, "需要添加的语音条数 tmpLocalData.size() = " + tmpLocalData.size());
                }
                if (tmpLocalData.size() > 0) {
                    // Voices are handed over one at a time; any whose group no longer matches
                    // ChatController's current group id are skipped, which covers a group switch
                    // during the request.
                    Collections.reverse(tmpLocalData);
                    for (ChatVoiceBean item: tmpLocalData) {
                        if (!item.getGroupid().equals(ChatController.getInstance().getGroupId2())) {
                            continue;
                        }
                        ChatController.getInstance().newVoiceData(item);
                        ChatController.getInstance().loadVoiceFile(item, -1);
                    }
                }
            }

            // Logic errors and transport failures are dropped silently; breakTime keeps its value.
            @Override
            public void onErrorMessage(int code, String message) {
            }

            @Override
            public void onFailure(HttpError error) {
            }

            private boolean containsVoiceId(ArrayList<ChatVoiceBean> currentList, String id) {
                for (ChatVoiceBean item: currentList) {
                    if (id.equals(item.getId())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 通过语音id下载语音
     */
    public void downloadVoice(final ChatVoiceBean voice, final Listener.SimpleListener<AppHttpExplorer.Result> callback) {
        // The target path is checked before any request, so an invalid group id or voice id
        // reports ERROR synchronously and nothing is downloaded.
        final String filePath;
        try {
            filePath = getVoiceFilePath(voice.getGroupid(), voice.getId());
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.onEvent(AppHttpExplorer.Result.ERROR);
            }
            return;
        }
        // Unlike the other requests here, the download runs through sendOnChatThread and writes to
        // filePath.
        HttpClient.sendOnChatThread(new FileDownloadHandler(filePath) {
            @Override
            public void onDownloadComplete(String path) {
                // The bean's path is set only after the download completes, using the path
                // computed above.
                voice.setFilePath(filePath);
                if (callback != null) {
                    callback.onEvent(AppHttpExplorer.Result.SUCCESS);
                }
            }
            @Override
            public void prepareRequest(HttpRequest request) {
                // The voice id is the final URL segment: id "v9" gives VOICE_BY_ID_URL + "/v9".
                request.setUrl(UrlConfig.VOICE_BY_ID_URL + "/" + voice.getId());
                int terminalType = DeviceUtil.isCarDevice() ? 2 : 3;
                String token = LoginInfoManager.getInstance().getUserInfo().getUserToken();
                request.addHeader("terminalType", "" + terminalType);
                request.addHeader("token", token);
                request.setMethod(HttpMethod.GET);
            }
            @Override
            public void onFailure(HttpError error) {
                if (callback != null) {
                    callback.onEvent(AppHttpExplorer.Result.ERROR);
                }
            }
        });
    }

    /**
     * 获取长连接的authCode
     */
    public void fetchAuthCode(final boolean connectAfterFetch) {
        // Requests an auth code for the logged-in user and, when connectAfterFetch is true, opens
        // or reuses the socket with it. The URL ends in userId_terminalType, for example "123_2"
        // for user "123" on a car device.
        HttpClient.sendOnThreadPool(new JsonResponseHandler() {
            @Override
            public void prepareRequest(HttpRequest request) {
                request.setMethod(HttpMethod.GET);
                int terminalType = DeviceUtil.isCarDevice() ? 2 : 3;
                String token = LoginInfoManager.getInstance().getUserInfo().getUserToken();
                request.addHeader("terminalType", "" + terminalType);
                request.addHeader("token", token);
                String userId = LoginInfoManager.getInstance().getUserInfo().getUserId();
                request.setUrl(UrlConfig.WEBSOCKET_CODE_URL + "/" + userId + "_" + terminalType);
            }

            @Override
            public void onSuccess(JSONObject jsonObj) {
                JSONObject data = jsonObj.optJSONObject("data");
                // The code is kept in the field whether or not a connect follows; connectSocket
                // receives it as a parameter.
                authCode = data.optString("authCode");
                if (connectAfterFetch) {
                    // connectSocket closes any client built for a different code before
                    // connecting, so a new code gets a new client.
                    connectSocket(authCode);
                }
            }

            // Errors and failures are ignored, so no socket is opened and no caller is notified.
            @Override
            public void onErrorMessage(int code, String message) {
            }

            @Override
            public void onFailure(HttpError error) {
            }
        });
    }

    /**
     * Replaces the map reference; getLoadedFlags then returns the caller's map.
     */
    public void setLoadedFlags(HashMap<String, Boolean> loadedFlags) {
        this.loadedFlags = loadedFlags;
    }
}

/*
 * Connects the app's controllers and the AirNative layer in both directions through static members
 * only. Request methods forward to AirNative, reshaping arguments on the way: ipocid string arrays
 * become StructUser arrays, booleans become 0 or 1 flags, and a null device id or an empty contact
 * version gets a default. Results come back through the SendMessage overloads, which send four
 * audio events straight to AudioRtpController and post the rest to the shared static handler.
 * handleMessage then switches on the event id, casts msg.obj to that event's payload type and
 * calls one controller method, usually after turning arg1 into a success flag.
 */
package com.valrenia.sdk.engine;

import android.os.Handler;
import android.os.Message;

import com.valrenia.sdk.audio.StreamData;
import com.valrenia.sdk.controller.AccountController;
import com.valrenia.sdk.controller.AccountInfoController;
import com.valrenia.sdk.controller.AudioRtpController;
import com.valrenia.sdk.controller.ChannelController;
import com.valrenia.sdk.controller.CoinController;
import com.valrenia.sdk.controller.ContactController;
import com.valrenia.sdk.controller.GameController;
import com.valrenia.sdk.controller.GiftController;
import com.valrenia.sdk.controller.MessageController;
import com.valrenia.sdk.controller.MyNewsController;
import com.valrenia.sdk.controller.ResPhotoController;
import com.valrenia.sdk.controller.ResRecordController;
import com.valrenia.sdk.controller.SessionController;
import com.valrenia.sdk.controller.WeiboController;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirResPhoto;
import com.valrenia.sdk.entity.AirSession;
import com.valrenia.sdk.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AirEngine {

	public static final int debug = 178;

	/* event param fail and success */
	public static final int EVENT_PARAM_FAILED = -1;
	/**
	 * handleMessage treats arg1 as success only when it equals this value. Any other code counts
	 * as failure, not just EVENT_PARAM_FAILED. For example, arg1 of 3 becomes false in every case
	 * that compares against this constant.
	 */
	public static final int EVENT_PARAM_SUCCEED = 0;

	/* Service base events */
	public final static int EVENT_BASE = 0x00;
	/**
	 * Event ids are used both as Message.what and as case labels in handleMessage, so ids used as
	 * labels must stay distinct or the switch will not compile. EVENT_BASE shares 0x00 with this
	 * id, which is allowed only because EVENT_BASE is never a case label.
	 */
	public final static int EVENT_VERSION_CHECK = 0x00;
	/**
	 * Login results pass arg1 to AccountController unchanged, together with a StructUserMark,
	 * instead of reducing it to a boolean. The controller therefore sees the exact code.
	 */
	public final static int EVENT_LOGIN = 0x01;
	public final static int EVENT_LOGOUT = 0x02;
	/**
	 * The heartbeat exception handler receives only arg1. msg.obj is not read for this event, so
	 * any payload posted with it is ignored.
	 */
	public final static int EVENT_HEARTBEAT_EXCEPTION = 0x03;

	/* Service dialog events */
	public static final int EVENT_SESSION_OUTGOING_DOING = 0x04;
	/**
	 * For an incoming alert msg.obj is a StructUser. Establish carries a String that is passed
	 * through as it is. Release carries the session index as a String that handleMessage must
	 * parse with Integer.parseInt.
	 */
	public static final int EVENT_SESSION_INCOMING_ALERT = 0x05;
	public static final int EVENT_SESSION_ESTABLISH = 0x06;
	public static final int EVENT_SESSION_RELEASE = 0x07;

	/* Service message events */
	public static final int EVENT_SESSION_MESSAGE_RECV = 0x08;
	/**
	 * Received and sent messages carry a StructParamMessage, and the offline variant carries a
	 * StructNotice. All three reach MessageController with arg1 reduced to a success flag.
	 */
	public static final int EVENT_SESSION_MESSAGE_SENT = 0x09;
	public static final int EVENT_SESSION_MESSAGE_OFFLINE = 0x0a;

	/* Service user info hanlder events */
	public static final int EVENT_USER_REGISTER = 0x0c;
	public static final int EVENT_USER_UNREGISTER = 0x0d;
	public static final int EVENT_USER_SETTING = 0x0e;
	public static final int EVENT_USER_INFO_GET = 0x0f;
	public static final int EVENT_USER_INFO_UPDATE = 0x10;
	/**
	 * The ipocid lookup result passes arg1 raw with a StructUserMark. The registration-by-phone
	 * and get-back-account results also pass arg1 raw, with a String and a StructParamInfo
	 * respectively.
	 */
	public static final int EVENT_USER_IPOCID_GET = 0x11;
	public static final int EVENT_USER_REGISTER_BY_PHONENUMBER = 0x12;
	public static final int EVENT_USER_GETBACKACCOUNT_BY_PHONENUMBER = 0x13;
	/**
	 * TEMPCODE_GET and BIND_PHONE_CODE_GET both end in userGenerateTempCodeByPhoneNumberEvent.
	 * Each compares arg1 with the literal 0, which has the same value as EVENT_PARAM_SUCCEED, and
	 * drops msg.obj.
	 */
	public static final int EVENT_USER_TEMPCODE_GET = 0x14;
	/**
	 * These ids are declared out of numeric order: 0x17 and 0x18 appear before 0x15 and 0x16.
	 * Check the values rather than their position when choosing a new id, to avoid a clash in the
	 * switch.
	 */
	public static final int EVENT_USER_BIND_PHONE_CODE_GET = 0x17;
	public static final int EVENT_USER_BIND_EMAIL_CODE_GET = 0x18;
	public static final int EVENT_USER_ACCOUNT_CHECK = 0x15;
	public static final int EVENT_USER_SET_PASSWORD = 0x16;
	/**
	 * The phone-number update result also compares arg1 with the literal 0 and passes no payload
	 * to the controller.
	 */
	public static final int EVENT_USER_UPDATE_PHONENUM = 0x19;
	public static final int EVENT_USER_INFO_TAGS_HOBBY = 0x1a;
	public static final int EVENT_USER_INFO_TAGS_TRADE = 0x1b;
	public static final int EVENT_USER_INFO_TAGS_UNIVERSITY = 0x1c;
	public static final int EVENT_USER_INTEGRAL = 0x1d;
	public static final int EVENT_USER_SET_REFERER = 0x1e;
	/**
	 * The auto-attach result goes to ChannelController.channelAutoAttachSetEvent as a boolean,
	 * with arg1 of 0 meaning success. It is the counterpart of serviceUserInfoSetAutoAttachRoom.
	 */
	public static final int EVENT_USER_CHANNEL_ATTACH_SET = 0x1f;

	/* Service contact info handler events */
	public static final int EVENT_CONTACT_LIST = 0x20;
	/**
	 * List, search and nearby results reduce arg1 to a flag and carry a StructParamInfo. Contact
	 * info and contact sync are forwarded only on success. On failure handleMessage logs them and
	 * calls nothing, so the controller never sees a failure callback for those two.
	 */
	public static final int EVENT_CONTACT_INFO = 0x21;
	/**
	 * Relation inform pushes carry a StructPush and are forwarded without checking arg1. Presence
	 * pushes, further below, are handled the same way.
	 */
	public static final int EVENT_CONTACT_RELATION_INFORM = 0x22;
	public static final int EVENT_CONTACT_ADD = 0x23;
	public static final int EVENT_CONTACT_DEL = 0x24;
	public static final int EVENT_CONTACT_SEARCH = 0x25;
	public static final int EVENT_CONTACT_SYNC = 0x26;
	public static final int EVENT_CONTACT_NOTIFY_TO_SYNC = 0x27;
	public static final int EVENT_CONTACT_NOTIFY_SYNCED_CONTACT = 0x28;
	public static final int EVENT_CONTACT_REMARK = 0x29;
	public static final int EVENT_CONTACT_PREFER_TREE = 0x2a;
	public static final int EVENT_CONTACT_PREFER_SET = 0x2b;
	public static final int EVENT_CONTACT_PHOTOID_GET = 0x2c;
	public static final int EVENT_CONTACT_SEARCH_LOCATION = 0x2d;
	public static final int EVENT_CONTACT_REPORT = 0x2e;
	public static final int EVENT_CONTACT_GET_ONLINE_STATUS = 0x2f;
	/**
	 * Follow-channel results go to ContactController rather than ChannelController, as a success
	 * flag plus a StructFollow.
	 */
	public static final int EVENT_CONTACT_FOLLOW_CHANNEL = 0x30;

	/* Service dialog media state events */
	public static final int EVENT_MEDIA_STATE_IDLE = 0x31;
	/**
	 * Going through the three-argument SendMessage, TALK plays media sound 0 and LISTEN plays
	 * sound 2 before posting. IDLE, TALK_RESET and TALK_DENY post without a sound. Each state
	 * handler receives only arg1, except LISTEN, which also gets a StructUserMark.
	 */
	public static final int EVENT_MEDIA_STATE_TALK = 0x32;
	public static final int EVENT_MEDIA_STATE_TALK_RESET = 0x33;
	public static final int EVENT_MEDIA_STATE_TALK_DENY = 0x34;
	public static final int EVENT_MEDIA_STATE_LISTEN = 0x35;

	/* Service dialog media channel events */
	public static final int EVENT_MEDIA_CHANNEL_CONNECT = 0x36;
	/**
	 * Connect carries a String that must parse as an int for SessionChannelEnterEvent, and inqueue
	 * confirm does the same. Disconnect and outqueue confirm pass only arg1, while queue events
	 * pass arg1 with a StructParamInfo.
	 */
	public static final int EVENT_MEDIA_CHANNEL_DISCONNECT = 0x37;
	public static final int EVENT_MEDIA_CHANNEL_QUEUE = 0x38;
	public static final int EVENT_MEDIA_CHANNEL_INQUEUE_CONFIRM = 0x39;
	public static final int EVENT_MEDIA_CHANNEL_OUTQUEUE_CONFIRM = 0x3a;

	/* Service message recv channel events */
	public static final int EVENT_MEDIA_CHANNEL_MSG_RECV = 0x3b;

	/* Service manager channel events */
	public static final int EVENT_MEDIA_CHANNEL_KICKUSER = 0x3c;
	/**
	 * FORBIDDEN goes to channelManagerKickMeEvent with arg1 alone. KICKUSER and SHUTUP also pass
	 * the StructUserMark of the user concerned. The speak tip event below has the same shape as
	 * those two.
	 */
	public static final int EVENT_MEDIA_CHANNEL_FORBIDDEN = 0x3d;
	public static final int EVENT_MEDIA_CHANNEL_SHUTUP = 0x3e;

	/* Service speak tip and exception channel events */
	public static final int EVENT_MEDIA_CHANNEL_SPEAK_TIP = 0x3f;
	public static final int EVENT_AUDIO_EXCEPTION = 0x40;

	/* Service audio engine events */
	public static final int EVENT_AUDIO_PLAYER_START = 0x41;
	/**
	 * These four audio ids never reach the handler when sent through the three-argument
	 * SendMessage. That overload calls AudioRtpController directly on the caller's thread, passes
	 * only the error value and drops obj. handleMessage has no case for them, so posting them
	 * through the four-argument overload or SendMessageDelay runs no audio code.
	 */
	public static final int EVENT_AUDIO_PLAYER_STOP = 0x42;
	public static final int EVENT_AUDIO_RECORDER_START = 0x43;
	public static final int EVENT_AUDIO_RECORDER_STOP = 0x44;
	public static final int EVENT_AUDIO_VOIP_START = 0x45;
	public static final int EVENT_AUDIO_VOIP_STOP = 0x46;

	/* Service record event */
	public static final int EVENT_REC_RECORD_START = 0x47;
	/**
	 * All record and playback events carry a StructImage, apart from RECORD_START, whose handler
	 * takes no arguments. Only RECORD_TRANSFERRED and PLAY_LOADED reduce arg1 to a success flag.
	 * RECORD_STOP passes it raw, and the remaining events ignore it.
	 */
	public static final int EVENT_REC_RECORD_STOP = 0x48;
	public static final int EVENT_REC_RECORD_TRANSFERRED = 0x49;
	public static final int EVENT_REC_PLAY_LOADING = 0x4a;
	public static final int EVENT_REC_PLAY_LOADED = 0x4b;
	public static final int EVENT_REC_PLAY_START = 0x4c;
	public static final int EVENT_REC_PLAY_STOP = 0x4d;

	/* Service report events */
	public static final int EVENT_MY_NOTICE_LIST = 0x4e;
	/**
	 * The news result carries StructNotes and a success flag. The news notify event carries only a
	 * String. The notice list event carries a StructNotice and goes to AccountInfoController
	 * rather than MyNewsController.
	 */
	public static final int EVENT_MY_NEWS = 0x4f;
	public static final int EVENT_MY_NEWS_NOTIFY = 0x50;
	public static final int EVENT_BACKGROUND = 0x51;

	/* Service channel relative events */
	public static final int EVENT_CHANNEL_LIST_GET = 0x52;
	public static final int EVENT_CHANNEL_TREE = 0x53;
	public static final int EVENT_CHANNEL_GROUPTREE = 0x54;

	/**
	 * Online count and online member results are forwarded only when arg1 equals
	 * EVENT_PARAM_SUCCEED. MEMBER_lIST is forwarded whatever arg1 holds. ADD_USER and DEL_USER
	 * pass arg1 raw with a StructUserMark.
	 */
	public static final int EVENT_CHANNEL_ONLINE = 0x55;
	public static final int EVENT_CHANNEL_MEMBER = 0x56;
	public static final int EVENT_CHANNEL_MEMBER_lIST = 0x57;
	public static final int EVENT_CHANNEL_ADD_USER = 0x58;
	public static final int EVENT_CHANNEL_DEL_USER = 0x59;
	public static final int EVENT_CHANNEL_SEARCH = 0x5a;
	/**
	 * Subscribe, apply, confirm and modify pass arg1 raw with a String payload. Member exit and
	 * notice put reduce arg1 to a boolean instead, and notice get also carries a
	 * StructChannelNoticeList.
	 */
	public static final int EVENT_CHANNEL_SUBSCRIPT = 0x5b;
	public static final int EVENT_CHANNEL_MEMBER_APPLY = 0x5c;
	public static final int EVENT_CHANNEL_MEMBER_CONFRIM = 0x5d;
	public static final int EVENT_CHANNEL_MEMBER_EXIT = 0x5e;
	public static final int EVENT_CHANNEL_MEMBER_MODIFY = 0x5f;
	public static final int EVENT_CHANNEL_RECOMMEND_GET = 0x60;
	public static final int EVENT_CHANNEL_RECOMMEND_ALLOW = 0x61;
	public static final int EVENT_CHANNEL_NOTICE_GET = 0x62;
	public static final int EVENT_CHANNEL_NOTICE_PUT = 0x63;

	/**
	 * Private channel create, update, member add and member delete pass arg1 raw with a
	 * StructChannelMemberInfo. Delete passes a success flag and a String. Setting get passes a
	 * flag with a StructChannelMemberInfo.
	 */
	public static final int EVENT_CHANNEL_PRIVATE_CREATE = 0x64;
	public static final int EVENT_CHANNEL_PRIVATE_UPDATE = 0x65;
	public static final int EVENT_CHANNEL_PRIVATE_DELETE = 0x66;
	public static final int EVENT_CHANNEL_PRIVATE_MEMBER_ADD = 0x67;
	public static final int EVENT_CHANNEL_PRIVATE_MEMBER_DEL = 0x68;
	public static final int EVENT_CHANNEL_PRIVATE_SETTING = 0x69;

	/**
	 * Setting-set results carry a StructChannelSetting plus a success flag. Black notify carries a
	 * StructParamMessage, and arg1 is ignored.
	 */
	public static final int EVENT_CHANNEL_SETTING_SET = 0x6a;
	public static final int EVENT_CHANNEL_BLACK_NOTIFY = 0x6b;

	public static final int EVENT_CHANNEL_SESSION_CALL = 0x6c;
	public static final int EVENT_CHANNEL_SESSION_IN_OUT = 0x6d;
	public static final int EVENT_CHANNEL_SESSION_MSG = 0x6e;

	/* Service gift */
	public static final int EVENT_GIFT_FROM_CHANNEL = 0x6f;
	/**
	 * GIFT_SEND passes arg1 raw, while the other gift results reduce it to a flag, all with a
	 * StructGifts payload. GIFT_FROM_CHANNEL is handled differently: it carries a StructParamInfo
	 * and goes to ChannelController.
	 */
	public static final int EVENT_GIFT_SEND = 0x70;
	public static final int EVENT_GIFT_SEND_TRY = 0x71;
	public static final int EVENT_GIFT_LIST_TOP_USER = 0x72;
	public static final int EVENT_GIFT_LIST_COUNT = 0x73;
	public static final int EVENT_GIFT_LIST_RECORD_RECV = 0x74;
	public static final int EVENT_GIFT_LIST_RECORD_SENT = 0x75;
	public static final int EVENT_GIFT_LIST_GET = 0x76;
	/**
	 * The rank list goes to ChannelController.channelGiftRankListEvent with a StructUserTree, and
	 * arg1 is ignored. It is the reply path for serviceChannelGiftRankList.
	 */
	public static final int EVENT_GIFT_RANK_LIST = 0x77;

	/** Service image download from resource server */
	public static final int EVENT_RESOURCE_IMAGE_DOWNLOAD = 0x78;
	/** Service image upload to resource server */
	public static final int EVENT_RESOURCE_IMAGE_UPLOAD = 0x79;
	/** Service resource image get from resource server */
	public static final int EVENT_RESOURCE_GET = 0x7a;
	/** Service resource image uploaded to resource server */
	public static final int EVENT_RESOURCE_UPLOADED = 0x7b;
	/** Service resource image removed from resource server */
	public static final int EVENT_RESOURCE_REMOVED = 0x7c;
	/** Service photo change */
	public static final int EVENT_RESOURCE_PHOTO_CHANGED = 0x7d;
	/** Service resource image get list from resource server */
	public static final int EVENT_RESOURCE_LIST_GET = 0x7e;
	/** Service resource image top list get form resource server */
	public static final int EVENT_RESOURCE_LIST_HIT_TOP = 0x7f;
	/** Service resource my hit list get form resource server */
	public static final int EVENT_RESOURCE_LIST_HIT_MINE = 0x80;
	/** Service resource notes get form resource server */
	public static final int EVENT_RESOURCE_COMMENTS_GET = 0x81;
	/** Service resource note remove form resource server */
	public static final int EVENT_RESOURCE_COMMENT_REMOVE = 0x82;
	/** Service resource note score */
	public static final int EVENT_RESOURCE_COMMENT_SCORE = 0x83;
	/** Service resource note submit */
	public static final int EVENT_RESOURCE_COMMENT_SUBMIT = 0x84;
	/** Service resource notes reply */
	public static final int EVENT_RESOURCE_COMMENT_REPLY = 0x85;

	/** Service Weibo bind information */
	public static final int EVENT_WEIBO_BIND_INFO = 0x86;
	/** Service Weibo bind confirm */
	public static final int EVENT_WEIBO_BIND_CONFIRM = 0x87;
	/** Service Weibo sent */
	public static final int EVENT_WEIBO_SENT = 0x88;

	/** Service Coin charge */
	public static final int EVENT_COIN_CHARGE = 0x89;
	/** Service Coin send */
	public static final int EVENT_COIN_SEND = 0x8a;

	/** Service game launch prepare */
	public static final int EVENT_GAME_LAUNCH = 0x93;
	/** Service game launch prepare result */
	public static final int EVENT_GAME_LAUNCH_NOTIFY = 0x94;
	/** Service game join */
	public static final int EVENT_GAME_JOIN = 0x95;
	/** Service game join notify */
	public static final int EVENT_GAME_JOIN_NOTIFY = 0x96;
	/** Service game get results */
	public static final int EVENT_GAME_RESULT = 0x97;

	/** Service game G start */
	public static final int EVENT_GAME_G_START = 0x98;
	/** Service game G progress */
	public static final int EVENT_GAME_G_PRO = 0x99;
	/** Service game G stop */
	public static final int EVENT_GAME_G_STOP = 0x9a;

	/** Service location report */
	public static final int EVENT_LOCATION_REPORT = 0x9b;

	/** dialog member get */
	public static final int EVENT_DIALOG_MEMBER_GET = 0x9d;
	/** dialog member update */
	public static final int EVENT_DIALOG_MEMBER_UPDATE = 0x9c;
	/** dialog member update notify */
	public static final int EVENT_DIALOG_MEMBER_UPDATE_NOTIFY = 0x9e;
	/** dialog member enter/exit */
	public static final int EVENT_DIALOG_PRESENCE = 0x9f;

	/** Service presence */
	public static final int EVENT_PRESENCE = 0xa0;

	/** Service Image uploading */
	public static final int EVENT_RESOURCE_IMAGE_UPLOAD_PROGRESS = 0xa1;

	/** Service photo report */
	public static final int EVENT_RESOURCE_REPORTED = 0xa2;

	/** Service check account after match */
	public static final int EVENT_USER_ACCOUNT_MATCH = 0xa3;

	/* Service system or customer defined push event */
	public static final int EVENT_PUSH_CUSTOM = 0xa4;
	/**
	 * Online and offline custom pushes both go to AccountInfoController.systemPushEvent. The
	 * online one passes a single StructPush and the offline one a StructPushList, so the cast in
	 * each case picks the overload.
	 */
	public static final int EVENT_PUSH_CUSTOM_OFFLINE = 0xa5;

	/* Push created private channel */
	public static final int EVENT_PUSH_CHANNEL_PRIVATE_CREATE = 0xa6;
	/* Push deleted private channel */
	public static final int EVENT_PUSH_CHANNEL_PRIVATE_DELETE = 0xa7;

	/* !--------------------MMI events----------------- */

	public static final int EVENT_REC_RTP_DATA = 0xa8;

	/**
	 * MMI ids carry Java-side payloads, such as AirResPhoto, List or ArrayList, instead of the
	 * Struct types. The audio exception id reads neither arg1 nor obj.
	 */
	public final static int EVENT_MMI_AUDIO_EXCEPTION = 0xaa;
	/**
	 * For the wave event only arg1 is used, forwarded to StreamData.computeWaveVolumeListener.
	 * msg.obj is ignored.
	 */
	public final static int EVENT_MMI_AUDIO_WAVE = 0xab;
	public final static int EVENT_MMI_PHOTO_UPLOAD = 0xac;
	public final static int EVENT_MMI_MY_NEWS = 0xad;
	public final static int EVENT_MMI_CONTACT_GET = 0xae;

	// 1=图片,2=语音,3=视频
	public final static int SERVICE_RESOURCE_TYPE_PHOTO = 1;
	public final static int SERVICE_RESOURCE_TYPE_AUDIO = 2;
	public final static int SERVICE_RESOURCE_TYPE_VEDIO = 3;

	public final static int EVENT_MMI_SHOW_USERINFO = 0xaf;
	/**
	 * The message-list load event is the only one that reads arg2. It passes arg1, arg2 and the
	 * List to messageListMoreLoadEvent, so it must be posted through an overload that sets arg2,
	 * or arg2 arrives as 0.
	 */
	public final static int EVENT_MMI_MSG_LIST_LOAD = 0xb0;

	/**
	 * EVENT_MAX holds the same value as EVENT_REC_RTP_DATA. The MMI ids declared after it, 0xaa
	 * through 0xb0, are all larger than it.
	 */
	public static final int EVENT_MAX = 0xa8;

	public static final int PCM_DATA_SEND_LEN = 320;
	public static final int PCM_DATA_RECV_LEN = 3200;

	/* Service trace */
	public static void serviceTraceMode(int mode) {
		AirNative.serviceTraceMode(mode);
	}

	public static void serviceMmiTrace(String tag, String log, int prio) {
		// A newline is appended to every entry before it reaches the native trace, so callers pass
		// the text without one. By Java string concatenation, a null log becomes the text null
		// followed by a newline.
		AirNative.serviceMmiTrace(tag, log + "\n", prio);
	}

	/* Service config */
	public static void serviceConfig(String centerIp, int centerPort, String deviceId) {
		// AudioRtpController.AudioRun is called ahead of the native config on every serviceConfig
		// call, not just the first.
		AudioRtpController.AudioRun();

		// A null deviceId is replaced with an empty string so the native call never receives null
		// for it. A null centerIp is passed through unchanged.
		if (deviceId == null)
			deviceId = "";
		AirNative.serviceConfig(centerIp, centerPort, deviceId);
	}

	public static void serviceConfigServer(String spIp, int spPort, int spLocalPort, String mdsrIp, int mdsrPort,
			String webUrl) {
		AirNative.serviceConfigServer(spIp, spPort, spLocalPort, mdsrIp, mdsrPort, webUrl);
	}

	public static void serviceConfigMediaRecordPath(String path) {
		AirNative.serviceConfigMediaRecordPath(path);
	}

	public static void serviceConfigMediaNatLargeEnable() {
		AirNative.serviceConfigMediaNatLargeEnable();
	}

	/* Service state */
	public static boolean serviceState() {
		// Only a native state of exactly 1 gives true. A value of 0, a negative value or any other
		// value returns false.
		if (AirNative.serviceState() == 1)
			return true;
		else
			return false;
	}

	/* Service network */
	public static void serviceNetworkOpen() {
		AirNative.serviceNetworkOpen();
	}

	public static void serviceNetworkClose() {
		AirNative.serviceNetworkClose();
	}

	public static void serviceVersion(String ipocid, String phone_platform, String phone_type, String current_version,
			int market_type, String lang) {
		AirNative.serviceVersionCheck(ipocid, phone_platform, phone_type, current_version, market_type, lang);
	}

	public static String serviceSmsCenter() {
		return AirNative.serviceSmsCenter();
	}

	public static String servicePasswordMD5() {
		return AirNative.servicePasswordMD5();
	}

	public static String serviceDmWebUrl() {
		return AirNative.serviceDmWebUrl();
	}

	/* Service login & logout */
	public static void serviceLoginType(int type) {
		AirNative.serviceLoginType(type);
	}

	public static void serviceLoginBackground(String userId, String userPwd) {
		AirNative.serviceLoginBackground(userId, userPwd);
	}

	public static void serviceLogin(String userId, String userPwd) {
		AirNative.serviceLogin(userId, userPwd);
	}

	public static void serviceLogout(boolean toKeepBackground) {
		// The boolean crosses to native as an int: true sends 1, false sends 0.
		AirNative.serviceLogout(toKeepBackground ? 1 : 0);
	}

	public static void serviceSystemReport(String json) {
		AirNative.serviceSystemReport(json);
	}

	/* Service message */
	public static String serviceMessageIdGenerate() {
		return AirNative.serviceMessageIdGenerate();
	}

	public static String serviceMessageSend(int type, String session_code, String[] ipocids,
			String contentText, String contentRes, boolean offline) {
		// Each ipocid becomes a StructUser with only its ipocid field set. A null or empty array
		// leaves session_usres null, so native receives null rather than an empty array. For
		// {"a","b"} it receives two StructUser entries in the same order.
		StructUser[] session_usres = null;
		if (ipocids != null && ipocids.length > 0) {
			session_usres = new StructUser[ipocids.length];
			for (int i = 0; i < ipocids.length; i++) {
				session_usres[i] = new StructUser();
				session_usres[i].ipocid = ipocids[i];
			}
		}
		// The offline flag becomes 1 or 0. The String returned by the native send is handed back
		// unchanged.
		return AirNative.serviceMessageSend(type, session_code, session_usres, contentText, contentRes,
				offline ? 1 : 0);
	}

	public static String serviceMessageSendWithImage(int type, String session_code, String[] ipocids,
			String contentText, byte[] contentResBuf, boolean offline) {
		// The recipients are converted the same way as in serviceMessageSend, with null for an
		// empty list. The only other difference is that the content is a byte buffer instead of a
		// resource string.
		StructUser[] session_usres = null;
		if (ipocids != null && ipocids.length > 0) {
			session_usres = new StructUser[ipocids.length];
			for (int i = 0; i < ipocids.length; i++) {
				session_usres[i] = new StructUser();
				session_usres[i].ipocid = ipocids[i];
			}
		}
		return AirNative.serviceMessageSendWithImage(type, session_code, session_usres, contentText, contentResBuf,
				offline ? 1 : 0);
	}

	public static String serviceMessageSendDialogOpen(int type, String session_code, String[] ipocids,
			boolean offline) {
		// The same null-for-empty recipient rule applies. Open takes no content. Content travels
		// through serviceMessageSendDialogExecute, and serviceMessageSendDialogClose finishes the
		// send; both identify it by a message code.
		StructUser[] session_usres = null;
		if (ipocids != null && ipocids.length > 0) {
			session_usres = new StructUser[ipocids.length];
			for (int i = 0; i < ipocids.length; i++) {
				session_usres[i] = new StructUser();
				session_usres[i].ipocid = ipocids[i];
			}
		}
		return AirNative.serviceMessageSendDialogOpen(type, session_code, session_usres, offline ? 1 : 0);
	}

	public static void serviceMessageSendDialogExecute(String messageCode, String contentText, String contentRes) {
		AirNative.serviceMessageSendDialogExecute(messageCode, contentText, contentRes);
	}

	public static void serviceMessageSendDialogClose(String messageCode) {
		AirNative.serviceMessageSendDialogClose(messageCode);
	}

	/* Service dialog */
	public static void serviceSessionAnswerMode(int mode) {
		// The session methods below call native functions named Dialog: answer mode, call, invite,
		// member update and get, accept, reject, busy, and leave, which calls serviceDialogBye.
		AirNative.serviceDialogAnswerMode(mode);
	}

	public static int serviceSessionCall(String sessionCode, String[] ipocids, int cls) {
		// temp is a one-slot out parameter that the native call fills in. The method returns
		// temp[0], which stays 0, Java's default, if native writes nothing.
		int[] temp = new int[1];
		StructUser[] session_users = null;
		// A null or empty ipocids gives a null user array, as in serviceMessageSend, so a call can
		// be placed with no explicit members.
		if (ipocids != null && ipocids.length > 0) {
			session_users = new StructUser[ipocids.length];
			for (int i = 0; i < ipocids.length; i++) {
				session_users[i] = new StructUser();
				session_users[i].ipocid = ipocids[i];
			}
		}
		AirNative.serviceDialogCall(temp, sessionCode, session_users, cls);
		return temp[0];
	}

	public static void serviceSessionCallInvite(int sessionIndex, String[] ipocids, int cls) {
		// Unlike serviceSessionCall, there is no null check. A null ipocids throws
		// NullPointerException before native is reached, and an empty array is sent as an empty
		// StructUser array rather than null.
		StructUser[] session_users = new StructUser[ipocids.length];
		for (int i = 0; i < ipocids.length; i++) {
			session_users[i] = new StructUser();
			session_users[i].ipocid = ipocids[i];
		}
		AirNative.serviceDialogCallInvite(sessionIndex, session_users, cls);
	}

	public static void serviceSessionMemberUpdate(String sessionCode, String[] ipocids) {
		// As with invite, ipocids must not be null. An empty array sends an empty member list, and
		// each entry carries only its ipocid.
		StructUser[] session_users = new StructUser[ipocids.length];
		for (int i = 0; i < ipocids.length; i++) {
			session_users[i] = new StructUser();
			session_users[i].ipocid = ipocids[i];
		}
		AirNative.serviceDialogMemberUpdate(sessionCode, session_users);
	}

	public static void serviceSessionMemberGet(String sessionCode) {
		AirNative.serviceDialogMemberGet(sessionCode);
	}

	public static int serviceSessionAcceptCall(int sessionIndex) {
		return AirNative.serviceDialogAcceptCall(sessionIndex);
	}

	public static int serviceSessionRejectCall(int sessionIndex) {
		return AirNative.serviceDialogRejectCall(sessionIndex);
	}

	public static int serviceSessionBusyCall(int sessionIndex) {
		return AirNative.serviceDialogBusyCall(sessionIndex);
	}

	public static int serviceSessionLeaveCall(int sessionIndex) {
		// Leaving a session calls the native bye for that index, and its int result is returned
		// unchanged.
		return AirNative.serviceDialogBye(sessionIndex);
	}

	public static int serviceSessionEnterChat(String channelId) {
		// id is a one-element out parameter written by the native call. Its first slot is
		// returned, and it is 0 if the native call leaves it untouched.
		int[] id = new int[1];
		AirNative.serviceSessionEnterChat(id, channelId);
		return id[0];
	}

	public static void serviceSessionExitChat(String channelId) {
		AirNative.serviceSessionExitChat(channelId);
	}

	/* Service channel */
	public static void serviceChannelOnline() {
		AirNative.serviceChannelOnline();
	}

	public static void serviceChannelMembersOnlineGet(String room_id) {
		AirNative.serviceChannelMembersOnlineGet(room_id);
	}

	public static void serviceChannelMemberGet(String roomId, int version) {
		AirNative.serviceChannelMembersGet(roomId, version);
	}

	public static void serviceMediaTalkRequest(int sessionIndex) {
		Log.i(AirEngine.class, "serviceMediaTalkRequest sessionid " + "\n");
		AirNative.serviceMediaTalkRequest(sessionIndex);
	}

	public static void serviceMediaTalkRelease(int sessionIndex, AirSession session) {
		Log.i(AirEngine.class, "serviceMediaTalkRelease");
		// The release flag becomes 1 when the session reports that it is queueing, and 0
		// otherwise. session must not be null, because isQueueing is called on it unconditionally.
		int relaseQueue = 0;
		if (session.isQueueing())
			relaseQueue = 1;
		AirNative.serviceMediaTalkRelease(sessionIndex, relaseQueue);
	}

	public static void serviceRecordStart(String code) {
		AirNative.serviceRecordStart(code);
	}

	public static void serviceRecordStartLocal(String code, byte[] amr, int amrLen) {
		AirNative.serviceRecordStartLocal(code, amr, amrLen);
	}

	public static void serviceRecordStop(boolean isCancel) {
		// A cancelled stop sends 1 and a normal stop sends 0. The native side gets no other detail
		// about how the recording ended.
		AirNative.serviceRecordStop(isCancel ? 1 : 0);
	}

	public static void serviceRecordPlayStart(String code, String resId) {
		AirNative.serviceRecordPlayStart(code, resId);
	}

	public static void serviceRecordPlayStartLocal(String code, String resId, byte[] amr, int amrLen) {
		AirNative.serviceRecordPlayStartLocal(code, resId, amr, amrLen);
	}

	public static void serviceRecordPlayLoad(String code, String resId) {
		AirNative.serviceRecordPlayLoad(code, resId);
	}

	public static void serviceRecordPlayStop() {
		AirNative.serviceRecordPlayStop();
	}

	public static void serviceAudioPlayerData(byte[] buf, int[] len) {
		// len is passed as an int array, the same out-parameter form as in serviceSessionCall, so
		// the native call can write a length back into len[0] while buf is passed as it is.
		AirNative.serviceAudioPlayerData(buf, len);
	}

	public static void serviceAudioRecorderData(byte[] buf, int len) {
		// The recorder path passes len as a plain int, so the length flows only toward native. The
		// player method above uses an array instead.
		AirNative.serviceAudioRecorderData(buf, len);
	}

	/* Service user info handler */
	public static int serviceUserInfoRegister(AirContact user, String marketCode) {
		// Only five fields are copied: imsi, user, password, display name and phone number. ipocid
		// and every other StructUser field keep their defaults.
		StructUser contact = new StructUser();
		contact.imsi = user.getImsi();
		contact.user = user.getUser();
		contact.password = user.getPwd();
		contact.name = user.getDisplayName();
		contact.iphonenumber = user.getiPhoneNumber();

		return AirNative.serviceUserInfoRegister(contact, marketCode);
	}

	public static int serviceUserInfoUnregister(String ipocid, String password) {
		return AirNative.serviceUserInfoUnregister(ipocid, password);
	}

	public static int serviceUserInfoGet() {
		// Two empty strings are passed for both native parameters. The result arrives later as
		// EVENT_USER_INFO_GET with a StructUser payload.
		return AirNative.serviceUserInfoGet("", "");
	}

	public static int serviceUserInfoSetting(int settingType, int setting) {
		return AirNative.serviceUserInfoSetting(settingType, setting);
	}

	public static int serviceUserInfoUpdate(AirContact contact) {
		// Nineteen contact fields are copied into a fresh StructUser. trade is filled from getJob,
		// so the contact's job is what native receives in that field.
		StructUser suser = new StructUser();
		suser.ipocid = contact.getIpocId();
		suser.user = contact.getUser();
		suser.password = contact.getPwd();
		suser.name = contact.getDisplayName();
		suser.iphonenumber = contact.getiPhoneNumber();
		suser.iemail = contact.getiEmail();
		suser.imsn = contact.getiMsn();
		suser.iqq = contact.getiQq();
		suser.photo = contact.getPhoto();
		suser.photoId = contact.getPhotoId();
		suser.tag = contact.getTag();
		suser.birthday = contact.getBirthday();
		suser.sex = contact.getSex();
		suser.referrer = contact.getReferrer();
		suser.address = contact.getAddress();
		suser.hobby = contact.getHobby();
		suser.trade = contact.getJob();
		suser.university = contact.getUniversity();
		suser.corporation = contact.getCorporation();

		return AirNative.serviceUserInfoUpdate(suser);
	}

	public static int serviceUserInfoGetIpocid(String username, String password) {
		return AirNative.serviceUserInfoGetIpocid(username, password);
	}

	public static void serviceUserIntegral(String ipocid) {
		AirNative.serviceUserIntegral(ipocid);
	}

	public static void serviceUserInfoSetAutoAttachRoom(String Croomid) {
		AirNative.serviceUserInfoSetAutoAttachRoom(Croomid);
	}

	public static int serviceGiftListGet() {
		return AirNative.serviceGiftListGet();
	}

	public static int serviceGiftSend(String ipocid, int giftid, int count, String roomid, String content, int toall) {
		return AirNative.serviceGiftSend(ipocid, giftid, count, roomid, content, toall);
	}

	public static int serviceGiftSendTry(String toid, String toname, int giftid) {
		return AirNative.serviceGiftSendTry(toid, toname, giftid);
	}

	public static int serviceGiftListTopUser(String ipocid, int giftid, int topNum) {
		return AirNative.serviceGiftListTopUser(ipocid, giftid, topNum);
	}

	public static int serviceGiftListCount() {
		return AirNative.serviceGiftListCount();
	}

	public static int serviceGiftListRecordRecv(int giftid, int numBegin, int numOffset) {
		return AirNative.serviceGiftListRecordRecv(giftid, numBegin, numOffset);
	}

	public static int serviceGiftListRecordSent(int giftid, int numBegin, int numOffset) {
		return AirNative.serviceGiftListRecordSent(giftid, numBegin, numOffset);
	}

	public static void serviceChannelCleanRwl(int sessionIndex) {
		AirNative.serviceChannelCleanRwl(sessionIndex);
	}

	public static void serviceChannelDelRwl(int sessionIndex, String[] ipocid) {
		// ipocid must not be null, since its length is read first. Each id becomes a StructUser
		// with only ipocid set, and an empty array sends an empty StructUser array.
		int len = ipocid.length;
		StructUser[] stru = new StructUser[len];
		for (int i = 0; i < len; i++) {
			StructUser str = new StructUser();
			str.ipocid = ipocid[i];
			stru[i] = str;
		}
		AirNative.serviceChannelDelRwl(sessionIndex, stru);
	}

	public static int serviceUserInfoAccountCheck(String imsi, String imei) {
		return AirNative.serviceUserInfoAccountCheck(imsi, imei);
	}

	public static int serviceUserInfoAccountMatch(String userKey, String userName, String teamId) {
		return AirNative.serviceUserInfoAccountMatch(userKey, userName, teamId);
	}

	public static int serviceUserInfoRegisterByPhoneNumber(String phonenumber, String displayname, String tempcode,
			String password, String marketcode) {
		return AirNative.serviceUserInfoRegisterByPhoneNumber(phonenumber, displayname, tempcode, password, marketcode);
	}

	public static int serviceUserInfoRegisterBusinessAccount(String groupID, String groupCode, String password,
			String displayname, String marketcode) {
		return AirNative.serviceUserInfoRegisterBusinessAccount(groupID, groupCode, password, displayname, marketcode);
	}

	public static int serviceUserInfoGetbackAccountByPhoneNumber(String ipocid, String phonenumber, String tempcode,
			String password) {
		return AirNative.serviceUserInfoGetbackAccountByPhoneNumber(ipocid, phonenumber, tempcode, password);
	}

	public static int serviceUserInfoGenerateTempCodeByPhoneNumber(String phone_number) {
		return AirNative.serviceUserInfoGenerateTempCodeByPhoneNumber(phone_number);
	}

	public static int serviceUserInfoGenerateTempCodeByEmail(String email) {
		return AirNative.serviceUserInfoGenerateTempCodeByEmail(email);
	}

	public static int serviceUserInfoBindPhoneNumTempCode(String phone_number) {
		return AirNative.serviceUserInfoBindPhoneNumTempCode(phone_number);
	}

	public static int serviceUserInfoBindEmailTempCode(String email, String tempCode) {
		return AirNative.serviceUserInfoBindEmailTempCode(email, tempCode);
	}

	public static int serviceUserInfoSetPassword(String ipocid, String oldPassword, String newPassword) {
		return AirNative.serviceUserInfoSetPassword(ipocid, oldPassword, newPassword);
	}

	public static int serviceUserInfoSetReferer(String referer) {
		return AirNative.serviceUserInfoSetReferer(referer);
	}

	public static int serviceUserInfoUpdatePhoneNum(String phoneNum, String tempCode, String password) {
		return AirNative.serviceUserInfoUpdatePhoneNum(phoneNum, tempCode, password);
	}

	public static int serviceUserInfoTagsHobby(int version) {
		return AirNative.serviceUserInfoTagsHobby(version);
	}

	public static int serviceUserInfoTagsTrade(int version) {
		return AirNative.serviceUserInfoTagsTrade(version);
	}

	public static int serviceUserInfoTagsUniversitySearch(String keyword, int numBegin, int numMax) {
		return AirNative.serviceUserInfoTagsUniversitySearch(keyword, numBegin, numMax);
	}

	public static void serviceOMReport(int reportType, String reportUsrId, String reportResId, String reportContent) {
		AirNative.serviceOMReport(reportType, reportUsrId, reportResId, reportContent);
	}

	/* Service contact info handler */
	public static int serviceContactGet(int relation) {
		return AirNative.serviceContactGet(relation);
	}

	public static int serviceContactPhotoidGet(String ipocid) {
		return AirNative.serviceContactPhotoidGet(ipocid);
	}

	public static int serviceContactPreferTreeGet() {
		return AirNative.serviceContactPreferTreeGet();
	}

	public static int serviceContactInfo(String contact_ipocid, String version) {
		// A null or empty version is sent as "0". For example, null becomes "0", the empty string
		// becomes "0", and "5" passes through unchanged.
		if (version == null || version.length() == 0)
			version = "0";
		return AirNative.serviceContactInfo(contact_ipocid, version);
	}

	public static int serviceContactInfoM(StructUser[] user) {
		return AirNative.serviceContactInfoM(user);
	}

	public static void serviceContactInfoMTerminate() {
		AirNative.serviceContactInfoMTerminate();
	}

	public static int serviceContactAdd(String ipocid, String name, String photoid) {
		return AirNative.serviceContactAdd(ipocid, name, photoid);
	}

	public static int serviceContactDel(String ipocid, String name) {
		return AirNative.serviceContactDel(ipocid, name);
	}

	public static int serviceContactSearch(String keyword, int iBeginNum, int iExpetedNum, int isFirst) {
		return AirNative.serviceContactSearch(keyword, iBeginNum, iExpetedNum, isFirst);
	}

	public static void serviceContactSearchLocation(int sex, String locationX, String locationY, int beginNum,
			int expectedNum, int isFirst) {
		AirNative.serviceContactSearchLocation(sex, locationX, locationY, beginNum, expectedNum, isFirst);
	}

	public static int serviceContactSync(StructUser[] newPb, StructUser[] oldPb) {
		return AirNative.serviceContactSync(newPb, oldPb);
	}

	public static int serviceContactRemark(String contactIpocId, String remark) {
		return AirNative.serviceContactRemark(contactIpocId, remark);
	}

	public static void serviceContactPreferSet(String ipocid) {
		AirNative.serviceContactPreferSet(ipocid);
	}

	public static void serviceChannelMessageSend(int sessionIndex, String message, int msgType) {
		// The native call takes msgType before message, the reverse of this method's parameter
		// order. Keep that swap if either signature changes, because both are ints and strings in
		// different positions.
		AirNative.serviceChannelMessageSend(sessionIndex, msgType, message);
	}

	public static void serviceChannelManagerInsert(int sessionIndex) {
		AirNative.serviceChannelManagerInsert(sessionIndex);
	}

	public static void serviceChannelManagerGrab(int sessionIndex) {
		AirNative.serviceChannelManagerGrab(sessionIndex);
	}

	public static void serviceChannelManagerShutup(int sessionIndex, String ipocid, String name) {
		AirNative.serviceChannelManagerShutup(sessionIndex, ipocid, name);
	}

	public static int serviceContactStatusGet(String contact_id) {
		return AirNative.serviceContactStatusGet(contact_id);
	}

	public static int serviceContactFollowRoom(String ipocid) {
		return AirNative.serviceContactFollowRoom(ipocid);
	}

	public static int serviceLocationReport(String ipocid, String latitude, String longitude, int locationType) {
		return AirNative.serviceLocationReport(ipocid, latitude, longitude, locationType);
	}

	public static void serviceChannelManagerKick(int sessionIndex, String ipocid, String name) {
		AirNative.serviceChannelManagerKick(sessionIndex, ipocid, name);
	}

	public static void serviceChannelHung(int sessionIndex, boolean setHungVoice, boolean setHungMessage) {

		// Each boolean becomes 1 when true and 0 when false. The voice flag is passed before the
		// message flag in the native call.
		int 是否语音挂起 = 0;
		if (setHungVoice)
			是否语音挂起 = 1;
		int 是否消息挂起 = 0;
		if (setHungMessage)
			是否消息挂起 = 1;

		AirNative.serviceChannelHung(sessionIndex, 是否语音挂起, 是否消息挂起);
	}

	public static void serviceChannelManagerPoint(int sessionIndex, String ipocid, String name) {
		AirNative.serviceChannelManagerPoint(sessionIndex, ipocid, name);
	}

	public static int serviceChannelSearch(String keyword, int sort, int begrecordnum, int offrecordnum) {
		return AirNative.serviceChannelSearch(keyword, sort, begrecordnum, offrecordnum);
	}

	public static int serviceChannelSubscript(String croomid, boolean toSubscript) {
		// true subscribes with 1 and false sends 0. The result comes back as
		// EVENT_CHANNEL_SUBSCRIPT with arg1 raw and a String.
		int n = 0;
		if (toSubscript)
			n = 1;
		return AirNative.serviceChannelSubscript(croomid, n);
	}

	public static int serviceChannelMemberConfrim(int result, String confrimIpocId, String CroomId, String content) {
		return AirNative.serviceChannelMemberConfrim(result, confrimIpocId, CroomId, content);
	}

	public static int serviceChannelMemberModify(int flag, String confrimIpocId, String CroomId) {
		return AirNative.serviceChannelMemberModify(flag, confrimIpocId, CroomId);
	}

	public static int serviceChannelMemberApply(String CroomId, String content) {
		return AirNative.serviceChannelMemberApply(CroomId, content);
	}

	public static int serviceChannelMemberExit(String CroomId) {
		return AirNative.serviceChannelMemberExit(CroomId);
	}

	public static void serviceChannelGiftRankList(String croomid) {
		AirNative.serviceChannelGiftRankList(croomid);
	}

	public static int serviceChannelNoticeGet(String CroomId) {
		return AirNative.serviceChannelNoticeGet(CroomId);
	}

	public static int serviceChannelNoticePut(String CroomId, String Content) {
		return AirNative.serviceChannelNoticePut(CroomId, Content);
	}

	public static int serviceChannelListGet(int type) {
		return AirNative.serviceChannelListGet(type);
	}

	public static void serviceMessageGet() {
		AirNative.serviceMessageGet();
	}

	public static void serviceNoticeGet() {
		AirNative.serviceNoticeGet();
	}

	/* Service image handler */
	public static int serviceImageUpload(int[] id, String url, String type, byte[] buf, int len) {
		return AirNative.serviceImageUpload(id, url, type, buf, len);
	}

	public static int serviceImageDownload(int[] id, String url) {
		return AirNative.serviceImageDownload(id, url);
	}

	public static void serviceImageTerminate() {
		AirNative.serviceImageTerminate();
	}

	public static int serviceChannelPrivateCreate(StructChannelMemberInfo info, String code) {
		return AirNative.serviceChannelPrivateCreate(info, code);
	}

	public static int serviceChannelPrivateUpdate(StructChannelMemberInfo info) {
		return AirNative.serviceChannelPrivateUpdate(info);
	}

	public static int serviceChannelPrivateDelete(String CroomId) {
		return AirNative.serviceChannelPrivateDelete(CroomId);
	}

	public static int serviceChannelPrivateMemberAdd(StructChannelMemberInfo info) {
		return AirNative.serviceChannelPrivateMemberAdd(info);
	}

	public static int serviceChannelPrivateMemberDel(StructChannelMemberInfo info) {
		return AirNative.serviceChannelPrivateMemberDel(info);
	}

	public static int serviceChannelPrivateSettingGet(String CroomId) {
		return AirNative.serviceChannelPrivateSettingGet(CroomId);
	}

	public static void serviceChannelSettingSet(String croomid, boolean allowSpeak, boolean allowMessage,
			boolean allowGame) {

		// The mapping is inverted: an allowed feature sends 0 and a forbidden one sends 1. For
		// allowSpeak true, allowMessage false and allowGame true, native receives (croomid, 0, 1,
		// 0). The initial 0 assignments are always overwritten by the if/else.
		int tm = 0;
		if (allowSpeak)
			tm = 0;
		else
			tm = 1;

		int mm = 0;
		if (allowMessage)
			mm = 0;
		else
			mm = 1;

		int gm = 0;
		if (allowGame)
			gm = 0;
		else
			gm = 1;

		AirNative.serviceChannelSettingSet(croomid, tm, mm, gm);
	}

	public static void serviceResourcePhotoGet(String code, String photoId, int size) {
		AirNative.serviceResourcePhotoGet(code, photoId, size);
	}

	public static void serviceResourcePhotoGetTerminate() {
		AirNative.serviceResourcePhotoGetTerminate();
	}

	public static void serviceResourcePhotoChange(String photoId) {
		AirNative.serviceResourcePhotoChange(photoId);
	}

	public static void serviceResourceUpload(int resType, byte[] image, int imageLen, String content) {
		AirNative.serviceResourceUpload(resType, image, imageLen, content);
	}

	public static void serviceResourceReport(int resType, byte[] image, int imageLen, String content,
			int locationType, String locationX, String locationY) {
		AirNative.serviceResourceReport(resType, image, imageLen, content, locationType, locationX, locationY);
	}

	public static void serviceResourceRemove(int resType, String resId) {
		AirNative.serviceResourceRemove(resType, resId);
	}

	public static void serviceResourceListGet(int resType) {
		AirNative.serviceResourceListGet(resType);
	}

	public static void serviceResourceHitTop(int resType, int hitType, int sex) {
		AirNative.serviceResourceHitTop(resType, hitType, sex);
	}

	public static void serviceResourceHitMine(int resType, String resId, int sex) {
		AirNative.serviceResourceHitMine(resType, resId, sex);
	}

	public static void serviceResourceNotesGet(int resType, String resId, int numBegin, int numCount) {
		AirNative.serviceResourceNotesGet(resType, resId, numBegin, numCount);
	}

	public static void serviceResourceNoteRemove(int resType, String resId, String noteId, String noteReplyId) {
		AirNative.serviceResourceNoteRemove(resType, resId, noteId, noteReplyId);
	}

	public static void serviceResourceNoteScore(int resType, String resId, String score, String content) {
		AirNative.serviceResourceNoteScore(resType, resId, score, content);
	}

	public static void serviceResourceNoteComment(int resType, String resId, String content) {
		AirNative.serviceResourceNoteComment(resType, resId, content);
	}

	public static void serviceResourceNoteReply(int resType, String resId, String noteId, String content) {
		AirNative.serviceResourceNoteReply(resType, resId, noteId, content);
	}

	public static void serviceMyNews(int numBegin, int numCount) {
		AirNative.serviceMyNews(numBegin, numCount);
	}

	public static void serviceChannelGiftRoseGet() {
		AirNative.serviceChannelGiftRoseGet();
	}

	public static void serviceWeiboBindInfo(int category) {
		AirNative.serviceWeiboBindInfo(category);
	}

	public static void serviceWeiboBindConfirm(int category, String codeToken, String codeSecret) {
		AirNative.serviceWeiboBindConfirm(category, codeToken, codeSecret);
	}

	public static void serviceWeiboSend(int[] categorys, String content, int resType, String resId,
			byte[] dataBuf) {
		// With a null categorys nothing is sent, and the call returns quietly. Otherwise the array
		// length is passed as the count, and a null dataBuf is sent with length 0.
		if (categorys != null)
			AirNative.serviceWeiboSend(categorys, categorys.length, content, resType, resId, dataBuf,
					dataBuf != null ? dataBuf.length : 0);
	}

	public static int serviceCoinCharge(String cardno, String cardpwd, String cardtype, int money) {
		return AirNative.serviceCoinCharge(cardno, cardpwd, cardtype, money);
	}

	public static int serviceCoinSend(String zpassword, String to, String content, int amount) {
		return AirNative.serviceCoinSend(zpassword, to, content, amount);
	}

	static public void serviceGameLaunch(int which, String roomid, int level) {
		AirNative.serviceGameLaunch(which, roomid, level);
	}

	static public void serviceGameJoin(String roomid) {
		AirNative.serviceGameJoin(roomid);
	}

	static public void serviceGameReportPro(String roomid, int pro) {
		AirNative.serviceGameReportPro(roomid, pro);
	}

	static public void serviceGameResult() {
		AirNative.serviceGameResult();
	}

	/* Service provide functions */

	public static void SendMessage(final int msg, final int error, Object obj) {
		// The entry point for reporting events. The four audio player and recorder ids are handled
		// right away on the calling thread, and every other id is posted to the handler and
		// processed later on its Looper thread.
		switch (msg) {
		case EVENT_AUDIO_PLAYER_START:
			// Only the error value reaches AudioRtpController. obj is ignored for these four ids.
			AudioRtpController.PlayerStart(error);
			break;
		case EVENT_AUDIO_PLAYER_STOP:
			AudioRtpController.PlayerStop(error);
			break;
		case EVENT_AUDIO_RECORDER_START:
			AudioRtpController.RecorderStart(error);
			break;
		case EVENT_AUDIO_RECORDER_STOP:
			AudioRtpController.RecorderStop(error);
			break;
		default:
			// play the talk / receive tone before dispatching the state change
			if (msg == AirEngine.EVENT_MEDIA_STATE_TALK) {
				// MediaSoundPlay runs on the calling thread before the message is queued, so the
				// sound starts before the handler's state callback. The sound ids are 0 for TALK
				// and 2 for LISTEN.
				SessionController.MediaSoundPlay(0);
			} else if (msg == AirEngine.EVENT_MEDIA_STATE_LISTEN) {
				SessionController.MediaSoundPlay(2);
			}
			// arg2 is never set in this overload, so it stays 0, and EVENT_MMI_MSG_LIST_LOAD
			// posted this way receives 0 there.
			Message m = new Message();
			m.what = msg;
			m.arg1 = error;
			m.obj = obj;
			handler.sendMessage(m);
			break;
		}
	}

	/**
	 * This overload skips the audio routing and the sounds. EVENT_MEDIA_STATE_TALK posted here
	 * reaches its handler silently, and an audio player id matches no case in handleMessage. arg2
	 * carries notify, which only EVENT_MMI_MSG_LIST_LOAD reads.
	 */
	public static void SendMessage(final int msg, final int error, final int notify, Object obj) {
		Message m = new Message();
		m.what = msg;
		m.arg1 = error;
		m.arg2 = notify;
		m.obj = obj;
		handler.sendMessage(m);
	}

	/**
	 * Builds the same message as the four-argument overload but delivers it after millis through
	 * Handler.sendMessageDelayed. For example, 500 delivers it about half a second later, and
	 * Android treats a negative delay as 0.
	 */
	public static void SendMessageDelay(final int msg, final int error, final int notify, Object obj, int millis) {
		Message m = new Message();
		m.what = msg;
		m.arg1 = error;
		m.arg2 = notify;
		m.obj = obj;
		handler.sendMessageDelayed(m, millis);
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * initializes AirEngine. Every handleMessage call runs on that thread, which moves SendMessage
	 * calls from any thread onto it. Initializing the class on a thread without a Looper throws.
	 */
	static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Every dispatch is logged on receipt, with its id and arg1, and again as FINISHED,
			// including ids that match no case.
			Log.i(AirEngine.class, "MMI eventId=[" + msg.what + "]" + "   (recv)arg=[" + msg.arg1 + "]");

			// Any exception from a wrong payload cast, an unparsable number or the controller
			// itself is caught and logged with the event id. It is then swallowed, so one bad
			// event does not stop the handler from processing later messages.
			try {

				// Ids with no case, including the VOIP ids, fall through and are only logged.
				switch (msg.what) {
				case AirEngine.EVENT_VERSION_CHECK:
					// Most cases reduce arg1 to a boolean by comparing it with
					// EVENT_PARAM_SUCCEED. Others, such as login and gift send, pass arg1 on as a
					// raw code that the controller interprets.
					AccountInfoController.versionCheckEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructVersion) msg.obj));
					break;
				case AirEngine.EVENT_LOGIN:
					AccountController.loginEvent(msg.arg1, ((StructUserMark) msg.obj));
					break;
				case AirEngine.EVENT_LOGOUT:
					AccountController.logoutEvent();
					break;
				case AirEngine.EVENT_HEARTBEAT_EXCEPTION:
					AccountController.heartbeatExceptionEvent(msg.arg1);
					break;
				case AirEngine.EVENT_SESSION_OUTGOING_DOING:
					SessionController.SessionDialogStateDoingEvent(msg.arg1, ((StructSessionDoing) msg.obj));
					break;
				case AirEngine.EVENT_SESSION_INCOMING_ALERT:
					SessionController.SessionDialogStateIncomingEvent(msg.arg1, ((StructUser) msg.obj));
					break;
				case AirEngine.EVENT_SESSION_ESTABLISH:
					// The establish case passes the String unparsed. Release, a few lines below,
					// parses its String into an int.
					SessionController.SessionDialogStateEstablishEvent(msg.arg1, ((String) msg.obj));
					break;
				case AirEngine.EVENT_SESSION_RELEASE:
					// msg.obj must be a numeric String. A value such as "abc" throws
					// NumberFormatException, which is caught below, and SessionDialogStateByeEvent
					// is not called.
					SessionController.SessionDialogStateByeEvent(msg.arg1, Integer.parseInt((String) msg.obj));
					break;
				case AirEngine.EVENT_SESSION_MESSAGE_RECV:
					MessageController.MessageRecvEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructParamMessage) msg.obj));
					break;
				case AirEngine.EVENT_SESSION_MESSAGE_SENT:
					MessageController.MessageSendEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructParamMessage) msg.obj));
					break;
				case AirEngine.EVENT_SESSION_MESSAGE_OFFLINE:
					MessageController.MessageRecvOfflineEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructNotice) msg.obj));
					break;
				case AirEngine.EVENT_USER_REGISTER:
					AccountController.userAutoRegisterEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructUser) msg.obj));
					break;
				case AirEngine.EVENT_USER_ACCOUNT_MATCH:
					AccountController.userAccountMatchEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructUser) msg.obj));
					break;
				case AirEngine.EVENT_USER_SETTING:
					AccountInfoController.userInfoSettingEvent(msg.arg1, (String) msg.obj);
					break;
				case AirEngine.EVENT_USER_INFO_GET:
					AccountInfoController.userInfoGetEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructUser) msg.obj));
					break;
				case AirEngine.EVENT_USER_INFO_UPDATE:
					AccountInfoController.userInfoUpdateEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructUser) msg.obj));
					break;
				case AirEngine.EVENT_USER_IPOCID_GET:
					AccountInfoController.userIpocidGetEvent(msg.arg1, ((StructUserMark) msg.obj));
					break;
				case AirEngine.EVENT_USER_REGISTER_BY_PHONENUMBER:
					AccountInfoController.userRegisterByPhoneNumberEvent(msg.arg1, (String) msg.obj);
					break;
				case AirEngine.EVENT_USER_GETBACKACCOUNT_BY_PHONENUMBER:
					AccountInfoController.userGetbackAccountByPhoneNumberEvent(msg.arg1,
							((StructParamInfo) msg.obj));
					break;
				case AirEngine.EVENT_USER_TEMPCODE_GET:
					// Compares arg1 with the literal 0, the same value as EVENT_PARAM_SUCCEED.
					// msg.obj is not read.
					AccountInfoController.userGenerateTempCodeByPhoneNumberEvent(msg.arg1 == 0 ? true : false);
					break;
				case AirEngine.EVENT_USER_BIND_PHONE_CODE_GET:
					AccountInfoController.userGenerateTempCodeByPhoneNumberEvent(msg.arg1 == 0 ? true : false);
					break;
				case AirEngine.EVENT_USER_ACCOUNT_CHECK:
					AccountController.userAccountCheckEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructIpocids) msg.obj));
					break;
				case AirEngine.EVENT_USER_SET_PASSWORD:
					AccountInfoController.userSetPasswordEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							(String) msg.obj);
					break;
				case AirEngine.EVENT_USER_UPDATE_PHONENUM:
					AccountInfoController.userUpdatePhoneNumEvent(msg.arg1 == 0 ? true : false);
					break;
				case AirEngine.EVENT_USER_INFO_TAGS_HOBBY:
					AccountInfoController.userInfoTagsHobbyGetEvent(
							msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false, ((StructTags) msg.obj));
					break;
				case AirEngine.EVENT_USER_INFO_TAGS_TRADE:
					AccountInfoController.userInfoTagsTradeGetEvent(
							msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false, ((StructTags) msg.obj));
					break;
				case AirEngine.EVENT_USER_INFO_TAGS_UNIVERSITY:
					AccountInfoController.userInfoTagsUniversitySearchEvent(
							msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false, ((StructTags) msg.obj));
					break;
				case AirEngine.EVENT_USER_SET_REFERER:
					AccountInfoController.userInfoSetRefererEvent(msg.arg1, (String) msg.obj);
					break;
				case AirEngine.EVENT_USER_INTEGRAL:
					// Only the StructUserMark is passed. arg1 is ignored, so a failed integral
					// lookup still reaches the controller.
					ContactController.userIntegralEvent((StructUserMark) msg.obj);
					break;
				case AirEngine.EVENT_USER_CHANNEL_ATTACH_SET:
					// arg1 of 0 gives true, and any other value gives false.
					ChannelController.channelAutoAttachSetEvent(msg.arg1 == 0 ? true : false);
					break;
				case AirEngine.EVENT_CONTACT_LIST:
					ContactController.contactListGetEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructParamInfo) msg.obj));
					break;
				case AirEngine.EVENT_CONTACT_INFO:
					// A failed contact-info result is dropped here without any controller call.
					if (msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED)
						ContactController.contactInfoEvent(((StructParamInfo) msg.obj));
					break;
				case AirEngine.EVENT_CONTACT_RELATION_INFORM:
					ContactController.contactRelationInformEvent(((StructPush) msg.obj));
					break;
				case AirEngine.EVENT_CONTACT_ADD:
					ContactController.contactAddEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructUser) msg.obj));
					break;
				case AirEngine.EVENT_CONTACT_DEL:
					ContactController.contactDelEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructUser) msg.obj));
					break;
				case AirEngine.EVENT_CONTACT_SEARCH:
					ContactController.contactSearchEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructParamInfo) msg.obj));
					break;
				case AirEngine.EVENT_CONTACT_SYNC:
					// The same success-only rule as contact info. A failed sync is only logged.
					if (msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED)
						ContactController.contactSyncEvent(((StructParamInfo) msg.obj));
					break;
				case AirEngine.EVENT_CONTACT_REMARK:
					ContactController.contactRemarkEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructUserMark) msg.obj));
					break;
				case AirEngine.EVENT_CONTACT_PREFER_TREE:
					ContactController.contactPreferTreeGetEvent(((StructUserTree) msg.obj));
					break;
				case AirEngine.EVENT_CONTACT_PREFER_SET:
					ContactController.contactPreferSetEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							(StructRecommendationLink) msg.obj);
					break;
				case AirEngine.EVENT_CONTACT_SEARCH_LOCATION:
					ContactController.contactNearbyEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructParamInfo) msg.obj));
					break;
				case AirEngine.EVENT_CONTACT_FOLLOW_CHANNEL:
					ContactController.contactFollowChannelEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructFollow) msg.obj));
					break;
				case AirEngine.EVENT_MEDIA_STATE_IDLE:
					SessionController.MediaStateIdleEvent(msg.arg1);
					break;
				case AirEngine.EVENT_MEDIA_STATE_TALK:
					SessionController.MediaStateTalkEvent(msg.arg1);
					break;
				case AirEngine.EVENT_MEDIA_STATE_TALK_DENY:
					SessionController.MediaStateTalkeDenyEvent(msg.arg1);
					break;
				case AirEngine.EVENT_MEDIA_STATE_TALK_RESET:
					SessionController.MediaStateTalkResetEvent(msg.arg1);
					break;
				case AirEngine.EVENT_MEDIA_STATE_LISTEN:
					SessionController.MediaStateListenEvent(msg.arg1, ((StructUserMark) msg.obj));
					break;
				case AirEngine.EVENT_MEDIA_CHANNEL_CONNECT:
					// The session index arrives as a String and must parse. A non-numeric value is
					// caught by the outer handler, and the enter event is skipped.
					SessionController.SessionChannelEnterEvent(msg.arg1, Integer.parseInt((String) msg.obj));
					break;
				case AirEngine.EVENT_MEDIA_CHANNEL_DISCONNECT:
					SessionController.SessionChannelExitEvent(msg.arg1);
					break;
				case AirEngine.EVENT_MEDIA_CHANNEL_QUEUE:
					SessionController.MediaQueueEvent(msg.arg1, ((StructParamInfo) msg.obj));
					break;
				case AirEngine.EVENT_MEDIA_CHANNEL_INQUEUE_CONFIRM:
					// The same parse rule as channel connect. On failure the confirm callback is
					// skipped.
					SessionController.MediaInqueueConfirmEvent(msg.arg1, Integer.parseInt((String) msg.obj));
					break;
				case AirEngine.EVENT_MEDIA_CHANNEL_OUTQUEUE_CONFIRM:
					SessionController.MediaOutqueueConfirmEvent(msg.arg1);
					break;
				case AirEngine.EVENT_MEDIA_CHANNEL_MSG_RECV:
					MessageController.eventChatMessageRecv(msg.arg1, ((StructChannelMsg) msg.obj));
					break;
				case AirEngine.EVENT_MEDIA_CHANNEL_KICKUSER:
					SessionController.channelManagerKickEvent(msg.arg1, ((StructUserMark) msg.obj));
					break;
				case AirEngine.EVENT_MEDIA_CHANNEL_FORBIDDEN:
					SessionController.channelManagerKickMeEvent(msg.arg1);
					break;
				case AirEngine.EVENT_MEDIA_CHANNEL_SHUTUP:
					SessionController.channelManagerShutupEvent(msg.arg1, ((StructUserMark) msg.obj));
					break;
				case AirEngine.EVENT_MEDIA_CHANNEL_SPEAK_TIP:
					SessionController.MediaSpeakTipEvent(msg.arg1, ((StructUserMark) msg.obj));
					break;
				case AirEngine.EVENT_REC_RECORD_START:
					// Neither arg1 nor msg.obj is read for a recording start.
					ResRecordController.RecordStartEvent();
					break;
				case AirEngine.EVENT_REC_RECORD_STOP:
					ResRecordController.RecordStopEvent(msg.arg1, ((StructImage) msg.obj));
					break;
				case AirEngine.EVENT_REC_RECORD_TRANSFERRED:
					ResRecordController.RecordTransferredEvent(
							msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false, ((StructImage) msg.obj));
					break;
				case AirEngine.EVENT_REC_PLAY_LOADING:
					ResRecordController.RecPlayLoadingEvent(((StructImage) msg.obj));
					break;
				case AirEngine.EVENT_REC_PLAY_LOADED:
					ResRecordController.RecPlayLoadedEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructImage) msg.obj));
					break;
				case AirEngine.EVENT_REC_PLAY_START:
					ResRecordController.RecPlayStartEvent(((StructImage) msg.obj));
					break;
				// The RTP data case uses id 0xa8 but sits among the playback cases and carries a
				// StructImage like them.
				case AirEngine.EVENT_REC_RTP_DATA:
					ResRecordController.RecRtpDataEvent(((StructImage) msg.obj));
					break;
				case AirEngine.EVENT_REC_PLAY_STOP:
					ResRecordController.RecPlayStopEvent(((StructImage) msg.obj));
					break;
				case AirEngine.EVENT_MY_NOTICE_LIST:
					AccountInfoController.systemNoticeEvent(((StructNotice) msg.obj));
					break;
				case AirEngine.EVENT_MY_NEWS:
					MyNewsController.MyNewsGetEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructNotes) msg.obj));
					break;
				case AirEngine.EVENT_MY_NEWS_NOTIFY:
					MyNewsController.MyNewsNotifyEvent((String) msg.obj);
					break;
				case AirEngine.EVENT_CHANNEL_LIST_GET:
					ChannelController.ChannelListGetEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructParamInfo) msg.obj));
					break;
				case AirEngine.EVENT_CHANNEL_ONLINE:
					// The online count reaches ChannelController only on success. Failures are
					// logged and dropped.
					if (msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED)
						ChannelController.ChannelOnlineCountEvent((StructParamInfo) msg.obj);
					break;
				case AirEngine.EVENT_CHANNEL_MEMBER:
					if (msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED)
						ChannelController.ChannelMemberOnlineGetEvent((StructChannelMemberInfo) msg.obj);
					break;
				case AirEngine.EVENT_CHANNEL_MEMBER_lIST:
					// The member list is forwarded whatever arg1 holds. Compare
					// EVENT_CHANNEL_MEMBER above, which requires success.
					ChannelController.ChannelMemberGetEvent((StructChannelMemberInfo) msg.obj);
					break;
				case AirEngine.EVENT_CHANNEL_ADD_USER:
					ChannelController.ChannelOnlineAddUserEvent(msg.arg1, ((StructUserMark) msg.obj));
					break;
				case AirEngine.EVENT_CHANNEL_DEL_USER:
					ChannelController.ChannelOnlineDelUserEvent(msg.arg1, ((StructUserMark) msg.obj));
					break;
				case AirEngine.EVENT_CHANNEL_SEARCH:
					ChannelController.ChannelSearchGetEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructParamInfo) msg.obj));
					break;
				case AirEngine.EVENT_CHANNEL_SUBSCRIPT:
					Log.i(AirEngine.class, "EVENT_CHANNEL_SUBSCRIPT-----CALLBACK");
					// The subscribe result passes arg1 raw with the channel's String. The extra
					// log line marks that this callback fired.
					ChannelController.channelSubscriptEvent(msg.arg1, (String) msg.obj);
					break;
				case AirEngine.EVENT_CHANNEL_MEMBER_APPLY:
					ChannelController.channelMemberApplyEvent(msg.arg1, (String) msg.obj);
					break;
				case AirEngine.EVENT_CHANNEL_MEMBER_CONFRIM:
					ChannelController.channelMemberConfrimEvent(msg.arg1, (String) msg.obj);
					break;
				case AirEngine.EVENT_CHANNEL_MEMBER_EXIT:
					ChannelController.channelMemberExitEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							(String) msg.obj);
					break;
				case AirEngine.EVENT_CHANNEL_MEMBER_MODIFY:
					ChannelController.channelMemberModifyEvent(msg.arg1, (String) msg.obj);
					break;
				case AirEngine.EVENT_CHANNEL_NOTICE_GET:
					ChannelController.channelNoticeGetEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							(StructChannelNoticeList) msg.obj);
					break;
				case AirEngine.EVENT_CHANNEL_NOTICE_PUT:
					ChannelController.channelNoticePutEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							(String) msg.obj);
					break;
				case AirEngine.EVENT_CHANNEL_PRIVATE_CREATE:
					ChannelController.channelPrivateCreateEvent(msg.arg1, (StructChannelMemberInfo) msg.obj);
					break;
				case AirEngine.EVENT_CHANNEL_PRIVATE_UPDATE:
					ChannelController.channelPrivateUpdateEvent(msg.arg1, (StructChannelMemberInfo) msg.obj);
					break;
				case AirEngine.EVENT_CHANNEL_PRIVATE_DELETE:
					ChannelController.channelPrivateDeleteEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true
							: false, (String) msg.obj);
					break;
				case AirEngine.EVENT_CHANNEL_PRIVATE_MEMBER_ADD:
					ChannelController.channelPrivateMemberAddEvent(msg.arg1, (StructChannelMemberInfo) msg.obj);
					break;
				case AirEngine.EVENT_CHANNEL_PRIVATE_MEMBER_DEL:
					ChannelController.channelPrivateMemberDelEvent(msg.arg1, (StructChannelMemberInfo) msg.obj);
					break;
				case AirEngine.EVENT_CHANNEL_PRIVATE_SETTING:
					ChannelController.channelPrivateSettingGetEvent(
							msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							(StructChannelMemberInfo) msg.obj);
					break;
				case AirEngine.EVENT_CHANNEL_SETTING_SET:
					ChannelController.channelSettingSetEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							(StructChannelSetting) msg.obj);
					break;
				case AirEngine.EVENT_RESOURCE_IMAGE_UPLOAD:
					Log.e(AirEngine.class, "EVENT_RESOURCE_IMAGE_UPLOAD");
					MessageController.eventImageUpload(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							(StructUrl) msg.obj);
					break;
				case AirEngine.EVENT_RESOURCE_IMAGE_DOWNLOAD:
					MessageController.ImageDownloadFromServerEvent(
							msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false, (StructImage) msg.obj);
					break;
				case AirEngine.EVENT_CHANNEL_BLACK_NOTIFY:
					ChannelController.channelBlackEvent(((StructParamMessage) msg.obj));
					break;
				case AirEngine.EVENT_RESOURCE_GET:
					// A null payload skips the event. Otherwise only the photo type reaches
					// ResPhotoController, and any other type value does nothing.
					if (msg.obj != null) {
						StructImage resource = ((StructImage) msg.obj);
						switch (resource.type) {
						case AirEngine.SERVICE_RESOURCE_TYPE_PHOTO:
							ResPhotoController.PhotoGetEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
									resource);
							break;
						}
					}
					break;
				case AirEngine.EVENT_RESOURCE_UPLOADED:
					if (msg.obj != null) {
						StructImage resource = ((StructImage) msg.obj);
						switch (resource.type) {
						case AirEngine.SERVICE_RESOURCE_TYPE_PHOTO:
							ResPhotoController.PhotoUploadEvent(
									msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false, resource);
							break;
						}
					}
					break;
				case AirEngine.EVENT_RESOURCE_REMOVED:
					if (msg.obj != null) {
						StructImage resource = ((StructImage) msg.obj);
						switch (resource.type) {
						case AirEngine.SERVICE_RESOURCE_TYPE_PHOTO:
							ResPhotoController.PhotoRemovedEvent(
									msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false, resource);
							break;
						}
					}
					break;
				case AirEngine.EVENT_RESOURCE_PHOTO_CHANGED:
					if (msg.obj != null) {
						StructImage resource = ((StructImage) msg.obj);
						switch (resource.type) {
						case AirEngine.SERVICE_RESOURCE_TYPE_PHOTO:
							ResPhotoController.PhotoChangedEvent(
									msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false, resource);
							break;
						}
					}
					break;
				case AirEngine.EVENT_RESOURCE_LIST_GET:
					if (msg.obj != null) {
						// List, hit-top and hit-mine results carry a StructImages and are checked
						// by its type field, with the same photo-only rule.
						StructImages resources = ((StructImages) msg.obj);
						switch (resources.type) {
						case AirEngine.SERVICE_RESOURCE_TYPE_PHOTO:
							ResPhotoController.PhotoListGetEvent(
									msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false, resources);
							break;
						}
					}
					break;
				case AirEngine.EVENT_RESOURCE_LIST_HIT_TOP:
					if (msg.obj != null) {
						StructImages resources = ((StructImages) msg.obj);
						switch (resources.type) {
						case AirEngine.SERVICE_RESOURCE_TYPE_PHOTO:
							ResPhotoController.PhotoHitTopEvent(
									msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false, resources);
							break;
						}
					}
					break;
				case AirEngine.EVENT_RESOURCE_LIST_HIT_MINE:
					if (msg.obj != null) {
						StructImages resources = ((StructImages) msg.obj);
						switch (resources.type) {
						case AirEngine.SERVICE_RESOURCE_TYPE_PHOTO:
							ResPhotoController.PhotoHitMineEvent(
									msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false, resources);
							break;
						}
					}
					break;
				case AirEngine.EVENT_RESOURCE_COMMENTS_GET:
					if (msg.obj != null) {
						StructNotes notes = (StructNotes) msg.obj;
						// Note payloads are checked by res_type, not type, and follow the same
						// photo-only rule.
						switch (notes.res_type) {
						case AirEngine.SERVICE_RESOURCE_TYPE_PHOTO:
							ResPhotoController.PhotoNotesGetEvent(
									msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false, notes);
							break;
						}
					}
					break;
				case AirEngine.EVENT_RESOURCE_COMMENT_REMOVE:
					if (msg.obj != null) {
						StructNote note = (StructNote) msg.obj;
						switch (note.res_type) {
						case AirEngine.SERVICE_RESOURCE_TYPE_PHOTO:
							ResPhotoController.PhotoNoteRemoveEvent(
									msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false, note);
							break;
						}
					}
					break;
				case AirEngine.EVENT_RESOURCE_COMMENT_SCORE:
					if (msg.obj != null) {
						StructNote note = (StructNote) msg.obj;
						switch (note.res_type) {
						case AirEngine.SERVICE_RESOURCE_TYPE_PHOTO:
							// Scoring passes arg1 raw instead of a success flag, so the controller
							// sees the exact code.
							ResPhotoController.PhotoNoteScoreEvent(msg.arg1, note);
							break;
						}
					}
					break;
				case AirEngine.EVENT_RESOURCE_COMMENT_SUBMIT:
					if (msg.obj != null) {
						StructNote note = (StructNote) msg.obj;
						switch (note.res_type) {
						case AirEngine.SERVICE_RESOURCE_TYPE_PHOTO:
							// Comment submission also passes arg1 raw, unlike remove and reply,
							// which reduce it to a flag.
							ResPhotoController.PhotoNoteCommentEvent(msg.arg1, note);
							break;
						}
					}
					break;
				case AirEngine.EVENT_RESOURCE_COMMENT_REPLY:
					if (msg.obj != null) {
						// Replies carry a StructNoteThread rather than a StructNote.
						StructNoteThread note = (StructNoteThread) msg.obj;
						switch (note.res_type) {
						case AirEngine.SERVICE_RESOURCE_TYPE_PHOTO:
							ResPhotoController.PhotoNoteReplyEvent(
									msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false, note);
							break;
						}
					}
					break;
				case AirEngine.EVENT_RESOURCE_IMAGE_UPLOAD_PROGRESS:
					// arg1 is passed as the only value. No payload is read for upload progress.
					ResPhotoController.PhotoUploadProgressEvent(msg.arg1);
					break;
				case AirEngine.EVENT_RESOURCE_REPORTED:
					ResPhotoController.PhotoReportEvent(
							msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false, (StructImage) msg.obj);
					break;
				case AirEngine.EVENT_GIFT_LIST_GET:
					GiftController.giftBoxEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							(StructGifts) msg.obj);
					break;
				case AirEngine.EVENT_PRESENCE:
					// Presence pushes go to ContactController with a StructPush, whatever arg1
					// holds.
					ContactController.ContactPresenceEvent(((StructPush) msg.obj));
					break;
				case AirEngine.EVENT_GIFT_FROM_CHANNEL:
					ChannelController.channelGiftEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructParamInfo) msg.obj));
					break;
				case AirEngine.EVENT_GIFT_SEND:
					GiftController.giftSendEvent(msg.arg1, ((StructGifts) msg.obj));
					break;
				case AirEngine.EVENT_GIFT_SEND_TRY:
					GiftController.giftSendTryEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructGifts) msg.obj));
					break;
				case AirEngine.EVENT_GIFT_LIST_TOP_USER:
					GiftController.giftListTopUserEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructGifts) msg.obj));
					break;
				case AirEngine.EVENT_GIFT_LIST_COUNT:
					GiftController.giftListMyCountEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructGifts) msg.obj));
					break;
				case AirEngine.EVENT_GIFT_LIST_RECORD_RECV:
					GiftController.giftListMyRecordRecvEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true
							: false, ((StructGifts) msg.obj));
					break;
				case AirEngine.EVENT_GIFT_LIST_RECORD_SENT:
					GiftController.giftListMyRecordSentEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true
							: false, ((StructGifts) msg.obj));
					break;
				case AirEngine.EVENT_MMI_AUDIO_EXCEPTION:
					SessionController.eventAudioException();
					break;
				case AirEngine.EVENT_MMI_AUDIO_WAVE:
					StreamData.computeWaveVolumeListener(msg.arg1);
					break;
				case AirEngine.EVENT_WEIBO_BIND_INFO:
					WeiboController.WeiboBindInfoEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true
							: false, ((StructWeiboBind) msg.obj));
					break;
				case AirEngine.EVENT_WEIBO_BIND_CONFIRM:
					WeiboController.WeiboBindConfirmEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true
							: false, ((StructWeiboBind) msg.obj));
					break;
				case AirEngine.EVENT_WEIBO_SENT:
					WeiboController.WeiboSendEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							((StructWeiboSent) msg.obj));
					break;
				case AirEngine.EVENT_COIN_CHARGE:
					// msg.obj is passed uncast, so the controller receives a plain Object.
					CoinController.eventCoinCharge(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED ? true : false,
							msg.obj);
					break;
				case AirEngine.EVENT_COIN_SEND:
					// Only arg1 reaches the coin-send callback. Any payload is ignored.
					CoinController.eventCoinSend(msg.arg1);
					break;
				case AirEngine.EVENT_GIFT_RANK_LIST:
					ChannelController.channelGiftRankListEvent((StructUserTree) msg.obj);
					break;
				case AirEngine.EVENT_GAME_LAUNCH:
					GameController.eventGameLaunch(msg.arg1, (StructGame) msg.obj);
					break;
				case AirEngine.EVENT_GAME_LAUNCH_NOTIFY:
					// The launch and join notifications pass only the StructGame. arg1 is ignored
					// for both.
					GameController.eventGameLaunchDown((StructGame) msg.obj);
					break;
				case AirEngine.EVENT_GAME_JOIN:
					GameController.eventGameJoin(msg.arg1, (StructGame) msg.obj);
					break;
				case AirEngine.EVENT_GAME_JOIN_NOTIFY:
					GameController.eventGameJoinDown((StructGame) msg.obj);
					break;
				case AirEngine.EVENT_GAME_RESULT:
					// The comparison itself is passed as the flag, which is equal to the ternary
					// used elsewhere.
					GameController.eventGameResult(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED, (StructGame) msg.obj);
					break;
				case AirEngine.EVENT_GAME_G_START:
					GameController.eventGameGStart(msg.arg1, (StructGame) msg.obj);
					break;
				case AirEngine.EVENT_GAME_G_PRO:
					GameController.eventGameGPro((StructGame) msg.obj);
					break;
				case AirEngine.EVENT_GAME_G_STOP:
					GameController.eventGameGStop((StructGame) msg.obj);
					break;
				case AirEngine.EVENT_DIALOG_MEMBER_UPDATE:
					// A member update passes arg1 raw, while the member get result reduces it to a
					// flag. Both carry a StructChannelMemberInfo.
					SessionController.SessionDialogMemberUpdateEvent(msg.arg1, (StructChannelMemberInfo) msg.obj);
					break;
				case AirEngine.EVENT_DIALOG_MEMBER_GET:
					SessionController.SessionDialogMemberGetEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED,
							(StructChannelMemberInfo) msg.obj);
					break;
				case AirEngine.EVENT_DIALOG_MEMBER_UPDATE_NOTIFY:
					SessionController.SessionDialogMemberUpdateNotifyEvent(msg.arg1, (StructPush) msg.obj);
					break;
				case AirEngine.EVENT_DIALOG_PRESENCE:
					SessionController.SessionDialogPresenceEvent(msg.arg1, (StructPush) msg.obj);
					break;
				case AirEngine.EVENT_PUSH_CUSTOM:
					// An online push passes a single StructPush. The offline case below passes a
					// StructPushList to another overload of the same method.
					AccountInfoController.systemPushEvent(((StructPush) msg.obj));
					break;
				case AirEngine.EVENT_PUSH_CUSTOM_OFFLINE:
					AccountInfoController.systemPushEvent(((StructPushList) msg.obj));
					break;
				case AirEngine.EVENT_PUSH_CHANNEL_PRIVATE_CREATE:
					ChannelController.channelPrivateCreatePushEvent(((StructPush) msg.obj));
					break;
				case AirEngine.EVENT_PUSH_CHANNEL_PRIVATE_DELETE:
					ChannelController.channelPrivateDeletePushEvent(((StructPush) msg.obj));
					break;
				case AirEngine.EVENT_MMI_PHOTO_UPLOAD:
					// Calls PhotoUploadEvent with an AirResPhoto payload rather than a
					// StructImage, and without the type check that EVENT_RESOURCE_UPLOADED
					// applies.
					ResPhotoController.PhotoUploadEvent(msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED,
							(AirResPhoto) msg.obj);
					break;
				case EVENT_MMI_MY_NEWS:
					// The payload is cast to a raw List, so its element type is not checked here.
					// A mismatch shows up only inside the controller.
					MyNewsController.MyMmiNewsGetEvent((msg.arg1 == AirEngine.EVENT_PARAM_SUCCEED),
							(List) msg.obj);
					break;
				case AirEngine.EVENT_MMI_CONTACT_GET:
					// Only the ArrayList payload is passed. arg1 is ignored for this event.
					ContactController.contactListGetMMIEvent((ArrayList) msg.obj);
					break;
				case AirEngine.EVENT_MMI_MSG_LIST_LOAD:
					// The only case that reads arg2. It is set only by the four-argument
					// SendMessage and by SendMessageDelay.
					MessageController.messageListMoreLoadEvent(msg.arg1, msg.arg2, (List) msg.obj);
					break;
				}
			} catch (Exception e) {
				// Only the exception's toString is logged, not its stack trace.
				Log.i(AirEngine.class, "MMI eventId=[" + msg.what + "] [Exception] = " + e.toString());
			}

			// Runs after both normal completion and a caught exception, so every received id gets
			// a FINISHED line.
			Log.i(AirEngine.class, "MMI eventId=[" + msg.what + "]" + "   FINISHED!!");
		}
	};

}

/*
 * Java-side wrapper over a native scheduler that links a web/Lua layer with the host app. It
 * defines integer codes for events (EVT_), native-to-web messages (MSG_), pages, screen densities,
 * app IDs, init states, speech steps and compression types, and sends each call to a same-named
 * static method in Scheduler4WebNativeJni. Its only Java state is an int handle that Create stores
 * and Destroy clears; no other method reads it, and none checks that Create ran first. Because
 * every JNI call is static and none receives the handle, two instances of this class drive the
 * same native state.
 */
package cn.com.mirarex.scheduler4webnative;

public class Scheduler4WebNative {
	
	/**
	 * Animation type codes: 0 means no animation, and values 1 to 5 select a slide direction or a
	 * fade.
	 */
	public final static int ANITYPE_NONE = 0;        
	public final static int ANITYPE_SLIDE_UP = 1;    
	public final static int ANITYPE_SLIDE_DOWN = 2;  
	public final static int ANITYPE_SLIDE_LEFT = 3;  
	public final static int ANITYPE_SLIDE_RIGHT = 4; 
	public final static int ANITYPE_FADE = 5;        
	
	/**
	 * Reset-type codes for the nResetAppType argument of Scheduler4WebNativeInit, running from 0
	 * to 4.
	 */
	public final static int RESETAPP_NONE       = 0;    
	public final static int RESETAPP_ALL        = 1;    
	public final static int RESETAPP_SPLASH_AD  = 2;    
	public final static int RESETAPP_WEBRES     = 3;    
	public final static int RESETAPP_LUA        = 4;    
	
	/**
	 * Event codes numbered from 100 to 179, with 125, 133 and 163 unused; a new code must not
	 * reuse a taken value, and the next free slot after 179 is 180, which MSG_BUBBLE_SHOW_CLEAN
	 * already holds.
	 */
	public static final int EVT_LOAD_WEBVIEW = 100  ;			///<载入网页
	public static final int EVT_SHOW_MAP = 101 ;					///<显示地图
	public static final int EVT_SPEECH_SPOT_SET_LEXICON = 102 ;	///<百度语音识别API相关 1) SetLexicon ; 2) SetGrammar
	public static final int EVT_OPEN_CAMERA = 103   ;				///<打开相机
	public static final int EVT_TEXT_TO_SPEECH = 104 ;			///<文字转换语音
	public static final int EVT_CLOSE_APP = 105      ;			///<Android中，关闭应用程序
	public static final int EVT_BACK_KEY = 106       ;			///<后退按键
	public static final int EVT_SPEECH_SEARCH = 107  ;			///<语音搜索
	public static final int EVT_SHOW_SOFTINPUT = 108 ;			///<显示系统输软入面板
	public static final int EVT_HIDE_SOFTINPUT = 109 ;			///<隐藏系统软输入面板
	public static final int EVT_SWITCH_TO_FOREGRAND = 110;		///<切换到前台
	public static final int EVT_NEED_COPY_FILES = 111;			///<需要从assets拷贝文件
	public static final int EVT_APP_INIT_COMLETE = 112;			///<App初始化完毕
	public static final int EVT_LOGIN_SERVICES = 113;			///<登陆
	public static final int EVT_START_NAVIGATION = 114;			///<开始导航
	public static final int EVT_ROUTE_VIEW = 115;				///<显示路线
	public static final int EVT_CHANGE_CONFIG = 116;			///<修改配置
	public static final int EVT_SHARE_POI= 117;					///<分享POI
	public static final int EVT_LOAD_HTTP_WEBVIEW = 118;				///<载入Http网页
	public static final int EVT_SPEECH_SPOT_SECOND_STEP = 119;		///<百度语音识别API相关 1）第一步发送识别数据 ；2）第二步发送识别数据
	public static final int EVT_SPEECH_SPOT_RESULT = 120;			///<百度语音识别API相关 1）完成语音识别 ；2）发送识别结果
	public static final int EVT_INIT_SERVICES_CHECK_BTN = 121;		///<显示检测更新按钮
	public static final int EVT_INIT_SERVICES_UPDATE_BTN = 122;		///<显示更新下载按钮
	public static final int EVT_OPEN_EXPLORER = 123;				///<打开浏览器	
	public static final int EVT_ALIPAY_CLINT_PAY = 124;				///<支付宝客户端支付	
	public static final int EVT_INPUT_PANEL_TYPE = 126;				///<切换语音输入面板和键盘输入版
	public static final int EVT_CHANGE_THEME = 127;                 ///<切换主题 
	public static final int EVT_POISHARE_SMS	= 128;              ///<短信中分享POI
	public static final int EVT_UNION_PAY		= 129;              ///<银联支付 
	public static final int EVT_DEVICE_TOKEN = 130;		            ///<区别IOS上报用户登录账号和PUSH服务器Tag，需要用到设备的designCode，网页端接收不到
	public static final int EVT_SHOW_HOTEL_MAP = 131;				///<显示酒店地图 		
	public static final int EVT_DIAL_TELEPHONE = 132;				///<拨打电话
	public static final int EVT_UPLOAD_PHONEBOOK	= 134;              ///<上传通讯录
	public static final int EVT_SHOW_MYFRIND_LIST = 135;			///<调用我的好友列表
	public static final int EVT_UPLOAD_HEAD_ICON = 136;             ///<上传头像	
	public static final int EVT_UDP_UPLOAD_SWITCH = 137;			///<是否需要停止UDP发包
	public static final int EVT_SHOW_ANY_NOMAP_PAGE = 138;             ///<停止分享时候，跳转到原生界面						
    public static final int EVT_MEET_MODIFY_TIME_OR_PLACE = 139;	///<修改时间地点信息
    public static final int EVT_MEET_TIME_OUT = 140;			///<会议到达目的地
    public static final int EVT_MEET_INVITE_MSG = 141;				///<邀请页面消息推送
    public static final int EVT_MEET_UPDETE_FRIEND = 142;           ///<处理修改好友昵称
    public static final int EVT_MEET_DELETE_FRIENDLIST = 143;       ///<删除会议的时候，不需要退会，直接清除好友列表
    public static final int EVT_MEET_ALREADY_IN = 144;              ///<判断是否已经在别的会议中
    public static final int EVT_MEET_POSITION = 145;                ///<其他与会人的位置同步到GD SDK
	public static final int EVT_MEET_DELETE_FRIEND = 146;           ///<好友删除消息，在webview中处理
	public static final int EVT_MEET_COMMON_FROM_LUA = 147;         ///<把这样一些Lua层面处理的功能，统一到这里
	public static final int EVT_MEET_KICKED_OFFLINE = 148;
	public static final int EVT_MEET_POSITION_CHANGE = 149;         ///<停止分享
	public static final int EVT_MEET_GROUP_VOICE = 150;             ///<读秒时候停止播放群音频		
	public static final int EVT_MEET_AUDIO_STATUS = 151;            ///<修改播放状态
	public static final int EVT_MEET_UPDATE_FRIEND = 152;           ///<修改头像
	public static final int EVT_MEET_AUDIO_RECORD = 153;            ///<语音录制控制
	public static final int EVT_MEET_CHATMESSAGESEND_RESULT = 154;
	public static final int EVT_MEET_GROUP_TEXT = 155;			///<聊天页面
	public static final int EVT_MEET_VOICE_STATUS = 156;        ///<给下层传递两个状态的通知
	public static final int EVT_ROADCONDITION_SHAKE_STATE = 157;   ///<摇一摇开关
	public static final int EVT_MEET_HEADIMG_REPLACE = 158;     ///<判断是否需要刷新头像
	public static final int EVT_MEET_MEET1OR2_SMS = 159;        ///<会议SMS短信
	public static final int EVT_MEET_MEET1OR2_STOPSHARE = 160;   ///会议停止分享
	public static final int EVT_MEET_MEET1OR2_REFRESH_SMS = 161;   ///找回SMS配置
	public static final int EVT_SYNC_GROUPADDRBOOK = 162;   ///同步群通讯录
	public static final int EVT_SHOW_OTHER_MAP = 164;        ///显示其他地图
	public static final int EVT_CREATE_DESKTOP_ICON    = 165;         ///<创建桌面图标
	public static final int EVT_CLEAN_WEBVIEW = 166;             ///<清理WebView
	public static final int EVT_CHATRECORD_NEW_MSG = 167;         ///<语音留言控制
	public static final int EVT_CHATRECORD_OFFLINE_MSG = 168;         ///<语音留言控制
	public static final int EVT_CHATRECORD_NOSHOW_COUNT = 169;         ///<语音留言控制
	public static final int EVT_CHATRECORD_CURRENTPLAYID = 170;         ///<语音留言控制
	public static final int EVT_CHATRECORD_SEND_RESULT = 171;         ///<语音留言控制
	public static final int EVT_UMENG_SHARE = 172;         ///<代理
	public static final int EVT_ADMONITOR = 173;         ///<偏航告警
	public static final int EVT_NOT_COPY_FILES = 174;         //没有拷贝文件，传递此事件	
	public static final int EVT_USER_GENDER_CHANGE = 175;     ///<地图换肤使用
	public static final int EVT_UNZIP_WEBRES = 176;     ///<解压文件，传递文件路径
	public static final int EVT_UNZIP_WEBRES_FINISH = 177;   ///解压完成，传递文件路径
	public static final int EVT_SCALABLE_BROWSER = 178;
	public static final int EVT_LOAD_FINISH_SUBWAYMAP    = 179;         ///<显示地铁地图结束回调，更新下载提示地铁图
	/**
	 * -----Java与JavaScript中间层接口定义------------------------------------------
	 * 手机->网页 间指令定义
	 */

	public static final int MSG_SHOW_WEBPAGE       = 500;			///<显示网页									
	public static final int MSG_SPEECH_SPOT_RESULT = 501;			///<语音识别结果			
	public static final int MSG_CAMERA_PIC         = 502;			///<发送一张照片
	public static final int MSG_TEXT_TO_SPEECH_END = 503;			///<API文字转语音结束
	public static final int MSG_BACK_KEY           = 504;			///<回退键
	public static final int MSG_SPEECH_SEARCH      = 505;			///<语音搜索
	public static final int MSG_SHOW_BACK_PAGE     = 506;			///<回退
	public static final int MSG_SPEECH_SPOT_CREATE = 507;			///<语音识别 创建SpeechRecognizer
	public static final int MSG_SPEECH_SPOT_DESTORY= 508;			///<语音识别 释放SpeechRecognizer
	public static final int MSG_SPEECH_SPOT_OPEN   = 509;			///<语音识别 录音 量小 开始识别
	public static final int MSG_SPEECH_SPOT_CLOSE  = 510;			///<语音识别 录音 量大 结束录音
	public static final int MSG_SPEECH_SPOT_SET_LEXICON = 511;		///<语音识别 设置词典
	public static final int MSG_INIT_SERVICES			=  512;     ///<初始服务使用
	public static final int MSG_PAY_COMPLETED           =  513;     ///<支付完成
	public static final int MSG_ALIPAY_CLINT_PAY        =  514;		///<支付宝客户端支付
	public static final int MSG_POISHARE_SMS            =  516;     ///<分享POI短信回调
	public static final int MSG_UNION_PAY               =  517;     ///<返回支付结果
	public static final int MSG_MEET_STATUS             =  518;     ///<给lua层面传递有效状态
	public static final int MSG_MEET_STOP_SHARE         =  519;     ///<给lua停止分享状态
	public static final int MSG_HEADPIC_AVAILABLE       =  520;		///头像修改成功
	public static final int MSG_SUBWAY_CITY_CHANGE      =  523;         	///<地铁换城市
	public static final int MSG_SUBWAY_DOWNLOAD_CANCEL  =  524;			///<取消下载
	/**
	 * Lies outside the 500 series used by the other MSG_ codes, at 180, one past the last EVT_
	 * code (179).
	 */
	public static final int MSG_BUBBLE_SHOW_CLEAN       =  180;         	///<去掉原图消息，清理LuaKit上气泡展示

	
	/**
	 * Page IDs 1 to 4; no page is defined for 0.
	 */
	public static final int WEBPAGE_MAIN      = 1;
	public static final int WEBPAGE_POILIST   = 2;
	public static final int WEBPAGE_POIDETAIL = 3;
	public static final int WEBPAGE_WEATHER   = 4;
	
	/**
	 * Density codes for the nImageDensity argument of Scheduler4WebNativeInit: 1 to 4 for Android,
	 * 5 and 6 for iOS, 7 and 8 for Qt.
	 */
	public static final int SCN_DENSITY_ANDROID_075 = 1;
	public static final int SCN_DENSITY_ANDROID_10  = 2;
	public static final int SCN_DENSITY_ANDROID_15  = 3;
	public static final int SCN_DENSITY_ANDROID_20  = 4;
	public static final int SCN_DENSITY_IOS_10      = 5;
	public static final int SCN_DENSITY_IOS_20      = 6;
	public static final int SCN_DENSITY_QT_10       = 7;
	public static final int SCN_DENSITY_QT_20       = 8;
	/**
	 *统计APP ID
	 */	
	public static final int APPID_DEFAULT         = 0;
	public static final int APPID_IOS             = 1;
	public static final int APPID_ANDROID_UPGRADE = 2;
	public static final int APPID_ANDROID_2013    = 3;
	
	/**
	 * MapNaviCtrl地图Ctrl初始化状态
	 */	
	public static final int LK_GPS          = 1;
	public static final int LK_DOUBLE       = 2;
	/**
	 * INIT_SERVICES_MSG消息状态
	 */	
	public static final int ISM_PROTOCOL_VERSION_ERROR      = 0;	/**< 协议版本错误 */
	public static final int ISM_SERVER_ERROR                = 1;	/**< 连接服务端错误 */
	public static final int ISM_UPGRAGE                     = 2;	/**< 更新信息 */
	public static final int ISM_USER_DATA                   = 3;	/**< 已登录用户的信息 */
	
	
	/**
	 * Speech-spot step codes 1 to 6; they differ from the MSG_SPEECH_SPOT_* message codes (507 to
	 * 511), so the two sets must not be mixed.
	 */
	public static final int SPEECH_SPOT_CREATE = 1;
	public static final int SPEECH_SPOT_DESTORY = 2;
	public static final int SPEECH_SPOT_OPEN = 3;
	public static final int SPEECH_SPOT_CLOSE = 4;
	public static final int SPEECH_SPOT_UPDATE_LEXICON = 5;
	public static final int SPEECH_SPOT_FIRST_STEP = 6;
	
	/// 压缩类型
	final public static int CT_ZIP       = 1;/// Zip 文件
	final public static int CT_LZ        = 2;/// Lz77 文件

	/**
	 * Handle returned by the native create call; it is 0 before Scheduler4WebNativeCreate runs and
	 * after Scheduler4WebNativeDestroy.
	 */
	private int pScheduler4WebNative;
	
	/**
	 * Returns the stored handle, or 0 if Create has not run or Destroy has.
	 */
	public int GetScheduler4WebNativePointerAddress()
	{
		return pScheduler4WebNative;
	}
	

	/**
	 * Each call replaces the stored handle; no earlier handle is released here.
	 */
	public void Scheduler4WebNativeCreate() {
		pScheduler4WebNative = Scheduler4WebNativeJni.Scheduler4WebNativeCreate();
	}

	/**
	 * Sends pVersion.length as the separate length argument, so a null pVersion throws
	 * NullPointerException before the native call; the stored handle is neither read nor needed.
	 */
	public void Scheduler4WebNativeInit(int nImageDensity, 
										byte[] pVersion, 
										int nAppid, 
										int nResetAppType) {
		Scheduler4WebNativeJni.Scheduler4WebNativeInit(nImageDensity, pVersion, pVersion.length, nAppid, nResetAppType);
	}
	
	/**
	 * The native teardown runs first and the handle is zeroed afterwards; if the native call
	 * throws, the handle keeps its old value.
	 */
	public void Scheduler4WebNativeDestroy() {
		Scheduler4WebNativeJni.Scheduler4WebNativeDestroy();
		pScheduler4WebNative = 0;
	}
	
	/**
	 * Passes the listener object to native code; since the JNI call is static, a registration from
	 * any instance reaches the same native state.
	 */
	public void SchedulerRegisterEventCB(Scheduler4WebNativeFn pvUser) {
		Scheduler4WebNativeJni.SchedulerRegisterEventCB(pvUser);
	}
	
	/**
	 * Sends one MSG_ code and its string payload toward the web layer with no checks in Java.
	 */
	public void SchedulerNative2WebMessage(int dwMsgType, String strData) {
		Scheduler4WebNativeJni.SchedulerNative2WebMessage(dwMsgType, strData);
	}
	/**
	 * 解压lua
	 * @param nCompressType
	 */
	public void SchedulerUnZipLuaFile(int nCompressType) {
		Scheduler4WebNativeJni.SchedulerUnZipLuaFile(nCompressType);
	}

	/**
	 * 解压lua结束
	 */
	public void SchedulerUnZipLuaFinished() {
		Scheduler4WebNativeJni.SchedulerUnZipLuaFinished();
	}

	/**
	 * 解压Web资源
	 * @param nCompressType
	 * @param gender 性别0女，1男
	 */
	public void SchedulerUnZipWebresFile(int nCompressType,int gender) {
		Scheduler4WebNativeJni.SchedulerUnZipWebresFile(nCompressType,gender);
	}

	/**
	 * 解压Web资源结束
	 * @param gender 性别0女，1男
	 */
	public void SchedulerUnZipWebresFinished(int gender) {
		Scheduler4WebNativeJni.SchedulerUnZipWebresFinished(gender);
	}
	
	/**
	 * 性别更改
	 * @param gender
	 */
	public void SchedulerGenderChange(int gender) { Scheduler4WebNativeJni.SchedulerGenderChange(gender); }

	/**
	 * 获取lua状态
	 */
	public int SchedulerGetLuaState() {
	    return Scheduler4WebNativeJni.SchedulerGetLuaState();
	}	
	
	/**
	 * 静态页面
	 */
	public int SchedulerGetWebLib() {
		return Scheduler4WebNativeJni.SchedulerGetWebLib();
	}	

	/**
	 * Returns the native boolean as is; the JavaScript string is not checked in Java.
	 */
	public boolean SchedulerSetCallBackQueueData(String pszJavaScript) {
		return Scheduler4WebNativeJni.SchedulerSetCallBackQueueData(pszJavaScript);
	}

	/**
	 * Takes a queue entry id and returns the native boolean unchanged.
	 */
	public boolean SchedulerPopWebViewQueue(String id) {
		return Scheduler4WebNativeJni.SchedulerPopWebViewQueue(id);
	}
	/**
	 * 设置语音识别回调
	 * @param cb
	 */
	public void SchedulerSetSpeechSpotCB(PfnSpeechSpotCB cb) {
		Scheduler4WebNativeJni.SchedulerSetSpeechSpotCB(cb);
	}
	
	/**
	 * 语音识别结果
	 * @param strResult
	 */
	public void SchedulerSpeechSpotResult(String strResult) {
		Scheduler4WebNativeJni.SchedulerSpeechSpotResult(strResult);
	}
	
	/**
	 * 语音识别API更新语音数据完毕
	 */
	public void SchedulerSpeechUpdateSucceed() {
		Scheduler4WebNativeJni.SchedulerSpeechUpdateSucceed();
	}

	/**
	 *第一步语音识别
	 */
	public void SchedulerSpeechFirstStep() {
		Scheduler4WebNativeJni.SchedulerSpeechFirstStep();
	}

	/**
	 *设置App处于后台状态
	 */
	public void SchedulerSetAppBackGround(boolean bBackGround) {
		Scheduler4WebNativeJni.SchedulerSetAppBackGround(bBackGround);
	}

	/**
	 *通知是否装有阿里钱包app
	 */
	public void SchedulerHasAliPayApp(boolean bHas) {
		Scheduler4WebNativeJni.SchedulerHasAliPayApp(bHas);
	}

	/**
	 *保存设备Token
	 */
	public void SchedulerSetDeviceToken(String strToken)
	{
		Scheduler4WebNativeJni.SchedulerSetDeviceToken(strToken);
	}

	/**
	 * 动态页面
	 * 解压最新的动态页面zip包操作
	 * @param nCompressType
	 * @param nGender
	 */
	public void SchedulerUnZipDynamicPageFile(int nCompressType,int nGender) {
		Scheduler4WebNativeJni.SchedulerUnZipDynamicPageFile(nCompressType, nGender);
	}
	/**
	 * 动态页面切换性别时，删除其他的资源文件
	 * 
	 */
	public void SchedulerRemoveWebres(int gender) {
		Scheduler4WebNativeJni.SchedulerRemoveWebres(gender);
	}	
	/**
	 * 清理WebView的数据
	 */
	public boolean SchedulerCleanWebViewQueue()
	{
		return Scheduler4WebNativeJni.SchedulerCleanWebViewQueue();
	}
}

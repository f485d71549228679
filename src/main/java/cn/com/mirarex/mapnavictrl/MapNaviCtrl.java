/*
 * Wraps one native map-and-navigation controller behind an int handle. MapNaviCtrl_Create stores
 * the map size and the handle returned by MapNaviCtrlJni.MapNaviCtrl_Create. Nearly every other
 * instance method then forwards its arguments to the same-named static method in MapNaviCtrlJni,
 * with that handle first, and returns whatever that call returns. The public int constants are the
 * codes these calls take or report, grouped by topic; groups reuse the same small numbers, so a
 * value only has meaning together with its group. Create must run first, since until then the
 * handle holds the int default 0. The static address-book methods and
 * MapNaviCtrl_ClearContinueNavi reach native code without any handle.
 */
package cn.com.mirarex.mapnavictrl;

public class MapNaviCtrl {
	// 主题配置
	public static final int ThemeEvent_ShowMixerPoints = 0, ThemeEvent_SearchArround = 1, ThemeEvent_Navi = 2;
	/**
	 * The ThemeEvent_ codes on these three lines run 0 to 8 with no gaps and no repeats, so each
	 * theme event has its own number.
	 */
	public static final int ThemeEvent_PopUrl = 3, ThemeEvent_Phone = 4, ThemeEvent_PoiDetail = 5;
	public static final int ThemeEvent_ScenePoiDetail = 6, ThemeEvent_HotelPoiDetail = 7, ThemeEvent_HotelList = 8;
	// 更新聚合规划结果
	public static final int BMN_REQUESTING = 0, BMN_REDRAW = 1, BMN_UPDATE = 2, BMN_ERROR = 3;
	/**
	 * The BMN_ sequence continues here at 4 and, with the next line, covers 0 to 8 with each value
	 * used once.
	 */
	public static final int BMN_REQUEST_SIZE = 4, BMN_RECEIVE_SIZE = 5, BMN_RC_UPDATE = 6;
	public static final int BMN_CLEAN_ALL_UPDATE = 7, BMN_MAP_DATA_UPDATE = 8;
	// 逆地理编码
	public static final int E_NONE = 0, E_START = 2, E_SUCCESS = 3, E_TIMEOUT = 5;
	/**
	 * The reverse-geocoding states on the line above use 0, 2, 3 and 5 and leave 1 and 4 unused;
	 * the two request types here form a separate 0 and 1 pair.
	 */
	public static final int REQUESTTYPE_POISEARCH = 0, REQUESTTYPE_GETADDRESS = 1;
	// 定位请求类型
	public static final int E_UNLOCATE = 0, E_LOCATING = 1, E_ROUTE = 2, E_SENSOR = 4;
	// 触屏事件类型
	public static final int Event_none = 0, Event_clicked = 1, Event_down = 2, Event_swipe = 3, Event_swipe_up = 4;
	/**
	 * Event_ codes run 0 to 12 across three lines. MapNaviCtrl_KeyTouchEvent passes its
	 * dwEventType to native code with no check against this range.
	 */
	public static final int Event_rotation = 5, Event_rotation_up = 6, Event_zoom = 7, Event_zoom_up = 8;
	/**
	 * Each gesture code is followed by its own _up code, for example Event_zoom 7 and
	 * Event_zoom_up 8. Event_zoom_in 9 and Event_zoom_out 10 are separate codes again, and
	 * Event_longpress 12 ends the range.
	 */
	public static final int Event_zoom_in = 9, Event_zoom_out = 10, Event_fingers_up = 11, Event_longpress = 12;
	// 支持的操作类型
	public static final int COM_NONE = 0, COM_ROAD_CONDITION = 0x1, COM_TRAFFIC_EVENT = 0x10;
	/**
	 * The COM_ values are powers of sixteen (0x1, 0x10, 0x100, 0x1000), so each sets a single
	 * distinct bit and OR-ing them loses nothing. For example, COM_ROAD_CONDITION | COM_SHOWPOI is
	 * 0x1001, while COM_NONE sets no bit at all.
	 */
	public static final int COM_INTERACTIVE_ROAD = 0x100, COM_SHOWPOI = 0x1000;
	/**
	 * 1 and 2 are separate bits, so these two values cannot mask each other if combined.
	 */
	public static final int ADDRESSBOOK_LOGIN = 1, ADDRESSBOOK_ADD = 2;

	// 地图界面操作处理
	public static final int NAVI_NET_REQUEST = 0, NAVI_NET_FINISH = 1, NAVI_ERROR = 2;
	/**
	 * The NAVI_ message codes 0 to 9 are declared out of order: NAVI_DETOUR_CUE is 8, while
	 * NAVI_NAVI_START and NAVI_NAVI_FINISH are 6 and 7.
	 */
	public static final int NAVI_ROUTE_BROWSE_FINISH = 3, NAVI_NAVI_DEFAULT = 4, NAVI_NAVI_CUE = 5;
	public static final int NAVI_DETOUR_CUE = 8, NAVI_NAVI_START = 6, NAVI_NAVI_FINISH = 7;
	/**
	 * The numbering restarts at 0 from NAVI_SHOW_SPEED_LIMIT onward. So the NAVI_SHOW_ codes 0 to
	 * 3 share their values with NAVI_NET_REQUEST through NAVI_ROUTE_BROWSE_FINISH, and a raw
	 * number alone does not say which one is meant.
	 */
	public static final int NAVI_STARTANDENDINFO = 9, NAVI_SHOW_SPEED_LIMIT = 0, NAVI_SHOW_OVER_SPEED = 1;
	public static final int NAVI_SHOW_NORMAL_SPEED = 2, NAVI_SHOW_HIGHWAY_COST = 3;
	// 取地图状态
	public static final int NAVIMAPDIRECTION_NORTH = 0, NAVIMAPDIRECTION_TURNWITHMAP = 1;

	// 算路方案设置
	public static final int NAVIPLANTYPE_SHORTESTDISTANCE = 0, NAVIPLANTYPE_FASTESTTIME = 1;
	/**
	 * The four plan types are 0 to 3. MapNaviCtrl_ShowGeneralRouteView takes an int dwPlanType and
	 * forwards it without any range check.
	 */
	public static final int NAVIPLANTYPE_HIGHPRIORITY = 2, NAVIPLANTYPE_STATEROADPRIORITY = 3;
	// 算路引导设置
	public static final int NAVIBPT_PLAN_NOTICE = 0, NAVIBPT_NOPLAN = 1, NAVIBPT_PLAN_NONOTICE = 2;

	// 算路出行方式设置
	public static final int NAVIMODE_DRIVE = 0, NAVIMODE_WALK = 1;
	// 模拟导航速度设置
	public static final int NAVISIMULATE_NORMALSPEED = 0, NAVISIMULATE_FASTSPEED = 1, NAVISIMULATE_SLOWSPEED = 2;

	// 其它提示设置
	public static final int NAVIOTHERCUE_DEFAULT = 0, NAVIOTHERCUE_CROSS = 1, NAVIOTHERCUE_CAMERA = 2;
	public static final int NAVIOTHERCUE_SERVICEAREA = 3;

	// 语音播报
	public static final int NAVIVOICECUE_DEFAULT = 0, NAVIVOICECUE_NAVI = 1, NAVIVOICECUE_DETOUR = 2;
	// 语音类型设置
	public static final int NAVIVOICETYPE_MANDARIN_MALE = 0, NAVIVOICETYPE_MANDARIN_FEMALE = 1;
	/**
	 * The voice types run 0 to 12 across these lines: 0 to 2 are the MANDARIN_ names, 3 to 6 the
	 * DIALECT_ names, 7 to 9 the MALE_ names and 10 to 12 the FEMALE_ names.
	 */
	public static final int NAVIVOICETYPE_MANDARIN_CHILDREN = 2, NAVIVOICETYPE_DIALECT_SICHUAN = 3;
	public static final int NAVIVOICETYPE_DIALECT_SHANGHAI = 4, NAVIVOICETYPE_DIALECT_DONGBEI = 5;
	public static final int NAVIVOICETYPE_DIALECT_YUEYV = 6, NAVIVOICETYPE_MALE_MALE = 7;
	public static final int NAVIVOICETYPE_MALE_FEMALE = 8, NAVIVOICETYPE_MALE_STAR = 9;
	public static final int NAVIVOICETYPE_FEMALE_MALE = 10, NAVIVOICETYPE_FEMALE_FEMALEE = 11;
	public static final int NAVIVOICETYPE_FEMALE_STAR = 12;
	// 实路况显示
	public static final int NAVIROADCONDITIONS_NORMAL = 0, NAVIROADCONDITIONS_REALTIME = 1;

	// 模式显示引导
	public static final int NAVISHOW_DEFAULT = 0, NAVISHOW_NORMALNAVI = 1, NAVISHOW_HUDNAVI = 2, NAVISHOW_BROWSE = 3;
	/**
	 * The NAVISHOW_ codes cover 0 to 5, with none repeated.
	 */
	public static final int NAVISHOW_GENERALVIEW = 4, NAVISHOW_DETOURVIEW = 5;
	// 导航状态
	public static final int NAVISTATUS_NOINROUTE = 0, NAVISTATUS_INROUTE = 1, NAVISTATUS_OFFROUTE = 2;
	/**
	 * The navigation states run 0 to 5 in declaration order, and NAVISTATUS_ERROR is last at 5.
	 */
	public static final int NAVISTATUS_OUTROUTE = 3, NAVISTATUS_FINISH = 4, NAVISTATUS_ERROR = 5;

	// 通讯录获取
	public static final int AddFriend = 1, DeleteFriend = 2, FriendsUpdate = 0, ShowHeadImg = 7;
	/**
	 * The friend operation codes are declared out of order but use each of 0 to 7 once:
	 * FriendsUpdate 0, AddFriend 1, DeleteFriend 2, SMSMessage 3, GetFriendInfo 4, SearchFriend 5,
	 * Addrbook 6, ShowHeadImg 7.
	 */
	public static final int SearchFriend = 5, SMSMessage = 3, Addrbook = 6, GetFriendInfo = 4;

	/**
	 * These are String tags, not ints. The friend methods that take a String flag
	 * (MapNaviCtrl_FriendsUpdate, MapNaviCtrl_AddFriend, MapNaviCtrl_DeleteFriend) forward that
	 * flag exactly as given.
	 */
	public static final String FRIEND_TYPE_LOGIN = "login";
	public static final String FRIEND_TYPE_TAXI = "taxi";

	/**
	 * Four distinct codes, 0 to 3.
	 */
	public static final int RO_OR = 0, RO_XOR = 1, RO_COPY = 2, RO_NOT = 3;

	/**
	 * Native handle returned by MapNaviCtrlJni.MapNaviCtrl_Create and passed as the first argument
	 * of each handle-based call. It stays 0 until MapNaviCtrl_Create runs, and MapNaviCtrl_Destroy
	 * does not reset it.
	 */
	private int pMapNaviCtrl; // 操作句柄

	/**
	 * Set only by MapNaviCtrl_Create. MapNaviCtrl_MapSize passes a new size to native code without
	 * touching these two fields, so the getters keep reporting the creation size.
	 */
	private int mMapWidth;
	private int mMapHeight;

	/**
	 * Returns the width cached at creation rather than asking native code.
	 */
	public int getMapWidth() {
		return mMapWidth;
	}

	public int getMapHeight() {
		return mMapHeight;
	}

	// 导航控制初始化
	public void MapNaviCtrl_Create(int dwMapWidth, int dwMapHeight) {
		// The size is cached in Java and then the handle is replaced. A second Create overwrites
		// the earlier handle without calling MapNaviCtrl_Destroy on it.
		mMapWidth = dwMapWidth;
		mMapHeight = dwMapHeight;
		pMapNaviCtrl = MapNaviCtrlJni.MapNaviCtrl_Create(dwMapWidth, dwMapHeight);
	}

	// 导航控制反初始化
	public void MapNaviCtrl_Destroy() {
		MapNaviCtrlJni.MapNaviCtrl_Destroy(pMapNaviCtrl);
	}

	// 地图大小改变事件处理
	public boolean MapNaviCtrl_MapSize(int dwMapWidth, int dwMapHeight) {
		return MapNaviCtrlJni.MapNaviCtrl_MapSize(pMapNaviCtrl, dwMapWidth, dwMapHeight);
	}

	// 键盘和触屏事件处理
	public boolean MapNaviCtrl_KeyTouchEvent(int dwEventType, float x, float y, float fScale) {
		// dwEventType is one of the Event_ codes. x, y and fScale are forwarded untouched, and the
		// boolean comes straight from native code.
		return MapNaviCtrlJni.MapNaviCtrl_KeyTouchEvent(pMapNaviCtrl, dwEventType, x, y, fScale);
	}

	// 显示组件
	public boolean MapNaviCtrl_ShowComponents(int dwComponent) {
		// dwComponent passes through unchanged, so a COM_ mask built with | reaches native code as
		// one int.
		return MapNaviCtrlJni.MapNaviCtrl_ShowComponents(pMapNaviCtrl, dwComponent);
	}

	// 获取地图方向
	public int MapNaviCtrl_GetMapDirection() {
		return MapNaviCtrlJni.MapNaviCtrl_GetMapDirection(pMapNaviCtrl);
	}

	// 坐标换算
	public Position MapNaviCtrl_FFPointToPosition(float x, float y) {
		// Converts a float point to a Position. The reverse, MapNaviCtrl_PositionToFFPoint, takes
		// ints, so a round trip changes the argument types.
		return MapNaviCtrlJni.MapNaviCtrl_FFPointToPosition(pMapNaviCtrl, x, y);
	}

	// 坐标换算
	public FFPoint MapNaviCtrl_PositionToFFPoint(int x, int y) {
		return MapNaviCtrlJni.MapNaviCtrl_PositionToFFPoint(pMapNaviCtrl, x, y);
	}

	// 创建导航
	public boolean MapNaviCtrl_NaviCreate() {
		// Navigation has its own create and destroy pair, MapNaviCtrl_NaviCreate and
		// MapNaviCtrl_NaviDestroy, which runs on the same handle as the map calls.
		return MapNaviCtrlJni.MapNaviCtrl_NaviCreate(pMapNaviCtrl);
	}

	// 销毁导航
	public void MapNaviCtrl_NaviDestroy() {
		MapNaviCtrlJni.MapNaviCtrl_NaviDestroy(pMapNaviCtrl);
	}

	// 注册回调
	public void MapNaviCtrl_NaviNotify(AppNaviResponeFn pFn) {
		// pFn is handed to native code together with the handle. No Java reference to it is kept
		// in this class.
		MapNaviCtrlJni.MapNaviCtrl_NaviNotify(pMapNaviCtrl, pFn);
	}

	// 停止导航
	public void MapNaviCtrl_StopNavi() {
		MapNaviCtrlJni.MapNaviCtrl_StopNavi(pMapNaviCtrl);
	}

	// 地图Start通知
	public void MapNaviCtrl_MapStart() {
		// MapStart and MapStop only forward the notice, with no Java-side state change.
		MapNaviCtrlJni.MapNaviCtrl_MapStart(pMapNaviCtrl);
	}

	// 地图Stop通知
	public void MapNaviCtrl_MapStop() {
		MapNaviCtrlJni.MapNaviCtrl_MapStop(pMapNaviCtrl);
	}

	// 设置模拟导航的速度
	public void MapNaviCtrl_SetSimuNaviSpeed(int dwSpeed) {
		// This and MapNaviCtrl_SetSimulateSpeed further down call two different native functions
		// with the same kind of int speed argument.
		MapNaviCtrlJni.MapNaviCtrl_SetSimuNaviSpeed(pMapNaviCtrl, dwSpeed);
	}

	// 设置全览路线
	public void MapNaviCtrl_SetObviousGeneralRoute(int wRoute, boolean bObvious) {
		MapNaviCtrlJni.MapNaviCtrl_SetObviousGeneralRoute(pMapNaviCtrl, wRoute, bObvious);
	}

	// 获取当前道路限速
	public int MapNaviCtrl_GetLimitSpeed() {
		return MapNaviCtrlJni.MapNaviCtrl_GetLimitSpeed(pMapNaviCtrl);
	}

	// 获取地图比例尺
	public MapScaleInfo MapNaviCtrl_GetMapScale() {
		return MapNaviCtrlJni.MapNaviCtrl_GetMapScale(pMapNaviCtrl);
	}

	// 获取地图的缩放比例
	public int MapNaviCtrl_GetMapZoomratio() {
		return MapNaviCtrlJni.MapNaviCtrl_GetMapZoomratio(pMapNaviCtrl);
	}

	// 设置语音忙碌状态，当前为空实现
	public void MapNaviCtrl_SetVoiceBusy(boolean br) {
	}

	// 设置模拟导航速度
	public void MapNaviCtrl_SetSimulateSpeed(int dwSpeed) {
		MapNaviCtrlJni.MapNaviCtrl_SetSimulateSpeed(pMapNaviCtrl, dwSpeed);
	}

	// 绕行时是否更新路线
	public void MapNaviCtrl_CircumventUpdateOrNot(boolean bUpdate) {
		MapNaviCtrlJni.MapNaviCtrl_CircumventUpdateOrNot(pMapNaviCtrl, bUpdate);
	}

	// 导航结束
	public void MapNaviCtrl_NaviIsOver(boolean bOver) {
		MapNaviCtrlJni.MapNaviCtrl_NaviIsOver(pMapNaviCtrl, bOver);
	}

	// 暂停模拟导航速度
	public void MapNaviCtrl_NaviPauseSimulateShow() {
		MapNaviCtrlJni.MapNaviCtrl_NaviPauseSimulateShow(pMapNaviCtrl);
	}

	// 开始或者结束记录车辆轨迹
	public boolean MapNaviCtrl_NaviRecordTrajectory(boolean bOpen) {
		return MapNaviCtrlJni.MapNaviCtrl_NaviRecordTrajectory(pMapNaviCtrl, bOpen);
	}

	// 开启或关闭使用车辆轨迹
	public boolean MapNaviCtrl_NaviUseTrajectory(boolean bOpen) {
		return MapNaviCtrlJni.MapNaviCtrl_NaviUseTrajectory(pMapNaviCtrl, bOpen);
	}

	// 暂停地图渲染，保持导航
	public void MapNaviCtrl_StopDrawKeepNavi(boolean bUpDownNavi) {
		MapNaviCtrlJni.MapNaviCtrl_StopDrawKeepNavi(pMapNaviCtrl, bUpDownNavi);
	}

	// 恢复地图渲染
	public void MapNaviCtrl_ResumeDrawAndNavi() {
		MapNaviCtrlJni.MapNaviCtrl_ResumeDrawAndNavi(pMapNaviCtrl);
	}

	// 设置模块数据Key
	public void MapNaviCtrl_SetModuleDataKey(String pszKey) {
		MapNaviCtrlJni.MapNaviCtrl_SetModuleDataKey(pMapNaviCtrl, pszKey);
	}

	// 是否处在浏览地图状态下
	public boolean MapNaviCtrl_IsNaviBrowseMapState() {
		return MapNaviCtrlJni.MapNaviCtrl_IsNaviBrowseMapState(pMapNaviCtrl);
	}

	// 是否是最大比例尺
	public boolean MapNaviCtrl_IsMaxScale() {
		return MapNaviCtrlJni.MapNaviCtrl_IsMaxScale(pMapNaviCtrl);
	}

	// 是否是最小比例尺
	public boolean MapNaviCtrl_IsMinScale() {
		return MapNaviCtrlJni.MapNaviCtrl_IsMinScale(pMapNaviCtrl);
	}

	// 地图选点开始
	public void MapNaviCtrl_MapClickSelectBegin() {
		MapNaviCtrlJni.MapNaviCtrl_MapClickSelectBegin(pMapNaviCtrl);
	}

	// 地图选点结束，返回设定坐标
	public Position MapNaviCtrl_MapClickSelectEnd() {
		return MapNaviCtrlJni.MapNaviCtrl_MapClickSelectEnd(pMapNaviCtrl);
	}

	// 清除当前气泡区域
	public void MapNaviCtrl_MapBubbleClear() {
		MapNaviCtrlJni.MapNaviCtrl_MapBubbleClear(pMapNaviCtrl);
	}

	// 打开传感器
	public void MapNaviCtrl_OpenSensor() {
		MapNaviCtrlJni.MapNaviCtrl_OpenSensor(pMapNaviCtrl);
	}

	// 地图方向北向
	public void MapNaviCtrl_ResetMapDirection() {
		MapNaviCtrlJni.MapNaviCtrl_ResetMapDirection(pMapNaviCtrl);
	}

	/**
	 * The rectangle goes to native code as four floats in the order x, y, cx, cy.
	 */
	public void MapNaviCtrl_RouteViewRect(float x, float y, float cx, float cy) {
		MapNaviCtrlJni.MapNaviCtrl_RouteViewRect(pMapNaviCtrl, x, y, cx, cy);
	}

	// 地图重绘
	public void MapNaviCtrl_MapRedraw() {
		MapNaviCtrlJni.MapNaviCtrl_MapRedraw(pMapNaviCtrl);
	}

	// 单次定位
	public boolean MapNaviCtrl_FixLocation() {
		return MapNaviCtrlJni.MapNaviCtrl_FixLocation(pMapNaviCtrl);
	}

	// 当前GPS信息
	public GpsDetailInfo MapNaviCtrl_CurrentGpsInfo() {
		return MapNaviCtrlJni.MapNaviCtrl_CurrentGpsInfo(pMapNaviCtrl);
	}

	// 进入规划路线浏览图
	public boolean MapNaviCtrl_ShowGeneralRouteView(NaviEnvironment pNaviBaseEnvironment,
			PosEnvironment pPosEnvironment, int dwPlanType) {
		// Both environment objects and the plan type go to native code in a single call, and the
		// boolean result is the native one.
		return MapNaviCtrlJni.MapNaviCtrl_ShowGeneralRouteView(pMapNaviCtrl, pNaviBaseEnvironment, pPosEnvironment,
				dwPlanType);
	}

	// 进入导航
	public boolean MapNaviCtrl_ShowNaviView(NaviAdditionalEnvironment pNaviAddEnvironment) {
		return MapNaviCtrlJni.MapNaviCtrl_ShowNaviView(pMapNaviCtrl, pNaviAddEnvironment);
	}

	// 平行视界
	public boolean MapNaviCtrl_ShowHudView() {
		return MapNaviCtrlJni.MapNaviCtrl_ShowHudView(pMapNaviCtrl);
	}

	// 模拟偏航
	public boolean MapNaviCtrl_ShowDetourView() {
		return MapNaviCtrlJni.MapNaviCtrl_ShowDetourView(pMapNaviCtrl);
	}

	// 导航模式设置
	public boolean MapNaviCtrl_ShowModeSetting(int dwNaviType) {
		return MapNaviCtrlJni.MapNaviCtrl_ShowModeSetting(pMapNaviCtrl, dwNaviType);
	}

	// 显示地图回到当前位置
	public boolean MapNaviCtrl_ShowMapToMyPosition() {
		return MapNaviCtrlJni.MapNaviCtrl_ShowMapToMyPosition(pMapNaviCtrl);
	}

	// 显示继续导航视图
	public boolean MapNaviCtrl_ShowContinueView() {
		return MapNaviCtrlJni.MapNaviCtrl_ShowContinueView(pMapNaviCtrl);
	}

	// 是否处于继续导航状态
	public boolean MapNaviCtrl_NaviHaveContinueNavi() {
		return MapNaviCtrlJni.MapNaviCtrl_NaviHaveContinueNavi(pMapNaviCtrl);
	}

	// 清除继续导航缓存点信息
	public void MapNaviCtrl_ClearContinueNavi() {
		// Unlike the neighbouring continue-navigation calls, this one passes no handle, so native
		// code receives nothing that identifies this controller.
		MapNaviCtrlJni.MapNaviCtrl_ClearContinueNavi();
	}

	// 获取地图中心点经纬度坐标
	public Position MapNaviCtrl_CenterPosition() {
		return MapNaviCtrlJni.MapNaviCtrl_CenterPosition(pMapNaviCtrl);
	}

	// 取消异步请求
	public void MapNaviCtrl_StopRequest(int iType) {
		MapNaviCtrlJni.MapNaviCtrl_StopRequest(pMapNaviCtrl, iType);
	}

	// 显示共享地图点标
	public boolean MapNaviCtrl_ShowShareMapPoi() {
		return MapNaviCtrlJni.MapNaviCtrl_ShowShareMapPoi(pMapNaviCtrl);
	}

	// 地图选点开始(中转点)
	public void MapNaviCtrl_MapChauffeurBegin() {
		MapNaviCtrlJni.MapNaviCtrl_MapChauffeurBegin(pMapNaviCtrl);
	}

	// 查询好友信息
	public static FriendInfo MapNaviCtrl_QueryFriendInfo(String fuid) {
		// Static, so on the Java side it needs no instance or handle; the same holds for
		// MapNaviCtrl_InitAddrbook and the two cancel methods below.
		return MapNaviCtrlJni.MapNaviCtrl_QueryFriendInfo(fuid);
	}

	public static void MapNaviCtrl_InitAddrbook() {
		MapNaviCtrlJni.MapNaviCtrl_InitAddrbook();
	}

	public static void MapNaviCtrl_FriendRequestCancel() {
		MapNaviCtrlJni.MapNaviCtrl_FriendRequestCancel();
	}

	public static void MapNaviCtrl_FriendHeadImgRequestCancel() {
		MapNaviCtrlJni.MapNaviCtrl_FriendHeadImgRequestCancel();
	}

	/**
	 * Overloaded on the type of lParam. An int argument selects this version; a String, including
	 * a null literal (null cannot be an int), selects the next one. Both forward dwMsg, lParam and
	 * wParam in that order after the handle.
	 */
	public int MeetManager_SendMessage(int dwMsg, int lParam, int wParam) {
		return MapNaviCtrlJni.MeetManager_SendMessage(pMapNaviCtrl, dwMsg, lParam, wParam);
	}

	public int MeetManager_SendMessage(int dwMsg, String lParam, int wParam) {
		return MapNaviCtrlJni.MeetManager_SendMessage(pMapNaviCtrl, dwMsg, lParam, wParam);
	}

	// 主题配置变更
	public void MapNaviCtrl_ThemeConfigChanged() {
		MapNaviCtrlJni.MapNaviCtrl_ThemeConfigChanged(pMapNaviCtrl);
	}

	/**
	 * Init, Update and Fini forward only the handle; no Java state changes around them.
	 */
	public void MapNaviCtrl_Init() {
		MapNaviCtrlJni.MapNaviCtrl_Init(pMapNaviCtrl);
	}

	public void MapNaviCtrl_Update() {
		MapNaviCtrlJni.MapNaviCtrl_Update(pMapNaviCtrl);
	}

	public void MapNaviCtrl_Fini() {
		MapNaviCtrlJni.MapNaviCtrl_Fini(pMapNaviCtrl);
	}

	public void MapNaviCtrl_MapNotify() {
		MapNaviCtrlJni.MapNaviCtrl_MapNotify(pMapNaviCtrl);
	}
	
	public void MapNaviCtrl_HotelSearch() {
		MapNaviCtrlJni.MapNaviCtrl_HotelSearch(pMapNaviCtrl);
	}
	
	public void MapNaviCtrl_HotelSearchCancel() {
		MapNaviCtrlJni.MapNaviCtrl_HotelSearchCancel(pMapNaviCtrl);
	}
	
	public void MapNaviCtrl_HotelSearchList() {
		MapNaviCtrlJni.MapNaviCtrl_HotelSearchList(pMapNaviCtrl);
	}
	
	public void MapNaviCtrl_EnterMapView() {
		MapNaviCtrlJni.MapNaviCtrl_EnterMapView(pMapNaviCtrl);
	}
	
	public void MapNaviCtrl_AutoLocateCancel() {
		MapNaviCtrlJni.MapNaviCtrl_AutoLocateCancel(pMapNaviCtrl);
	}
	
	public void MapNaviCtrl_FriendsUpdate(String flag) {
		MapNaviCtrlJni.MapNaviCtrl_FriendsUpdate(pMapNaviCtrl, flag);
	}
	
	/**
	 * The array is returned exactly as native code produced it, with no Java-side copy or null
	 * check.
	 */
	public FriendInfo[] MapNaviCtrl_GetFriends() {
		return MapNaviCtrlJni.MapNaviCtrl_GetFriends(pMapNaviCtrl);
	}
	
	/**
	 * Unlike the static MapNaviCtrl_QueryFriendInfo, this version passes the handle and returns
	 * nothing.
	 */
	public void MapNaviCtrl_GetFriendInfo(String fuid) {
		MapNaviCtrlJni.MapNaviCtrl_GetFriendInfo(pMapNaviCtrl, fuid);
	}

	public void MapNaviCtrl_SearchFriend(String pTelphone) {
		MapNaviCtrlJni.MapNaviCtrl_SearchFriend(pMapNaviCtrl, pTelphone);
	}
	
	/**
	 * AddFriend and DeleteFriend both take (flag, fuid) in that order. Swapping the two Strings
	 * still compiles but sends them to the wrong parameters.
	 */
	public void MapNaviCtrl_AddFriend(String flag, String fuid) {
		MapNaviCtrlJni.MapNaviCtrl_AddFriend(pMapNaviCtrl, flag, fuid);
	}
	
	public void MapNaviCtrl_DeleteFriend(String flag, String fuid) {
		MapNaviCtrlJni.MapNaviCtrl_DeleteFriend(pMapNaviCtrl, flag, fuid);
	}
	
	public void MapNaviCtrl_AddrbookUpload(int dwFlags, String lpszCode) {
		MapNaviCtrlJni.MapNaviCtrl_AddrbookUpload(pMapNaviCtrl, dwFlags, lpszCode);
	}
	
	public boolean MapNaviCtrl_StopAddrbookUpload() {
		return MapNaviCtrlJni.MapNaviCtrl_StopAddrbookUpload(pMapNaviCtrl);
	}
	
	public void MapNaviCtrl_SMSMessage() {
		MapNaviCtrlJni.MapNaviCtrl_SMSMessage(pMapNaviCtrl);
	}

	public void MapNaviCtrl_MapClickSelectQuickGoBegin() {
		MapNaviCtrlJni.MapNaviCtrl_MapClickSelectQuickGoBegin(pMapNaviCtrl);
	}

	public void MapNaviCtrl_MapClickSelectQuickGoEnd() {
		MapNaviCtrlJni.MapNaviCtrl_MapClickSelectQuickGoEnd(pMapNaviCtrl);
	}

	public void MapNaviCtrl_HeadListShow() {
		MapNaviCtrlJni.MapNaviCtrl_HeadListShow(pMapNaviCtrl);
	}

	/**
	 * lon and lat are ints, unlike the float points used by MapNaviCtrl_FFPointToPosition, and
	 * nScale is forwarded as given.
	 */
	public boolean MapNaviCtrl_DrawMap(int lon, int lat, int nScale) {
		return MapNaviCtrlJni.MapNaviCtrl_DrawMap(pMapNaviCtrl, lon, lat, nScale);
	}

	public boolean MapNaviCtrl_ShowThirdMapPoi(int lon, int lat) {
		return MapNaviCtrlJni.MapNaviCtrl_ShowThirdMapPoi(pMapNaviCtrl, lon, lat);
	}

	public void MapNaviCtrl_SetMeetNavi(boolean bIsMeetNavi) {
		MapNaviCtrlJni.MapNaviCtrl_SetMeetNavi(pMapNaviCtrl, bIsMeetNavi);
	}

	public void MapNaviCtrl_ShowDest() {
		MapNaviCtrlJni.MapNaviCtrl_ShowDest(pMapNaviCtrl);
	}

	public void MapNaviCtrl_ShowAllUser() {
		MapNaviCtrlJni.MapNaviCtrl_ShowAllUser(pMapNaviCtrl);
	}

	public void MapNaviCtrl_Meet2Distance() {
		MapNaviCtrlJni.MapNaviCtrl_Meet2Distance(pMapNaviCtrl);
	}

	public void MapNaviCtrl_BusRouteDetail() {
		MapNaviCtrlJni.MapNaviCtrl_BusRouteDetail(pMapNaviCtrl);
	}

	public void MapNaviCtrl_PreStation() {
		MapNaviCtrlJni.MapNaviCtrl_PreStation(pMapNaviCtrl);
	}

	public void MapNaviCtrl_NextStation() {
		MapNaviCtrlJni.MapNaviCtrl_NextStation(pMapNaviCtrl);
	}

	public boolean MapNaviCtrl_PreStationState() {
		return MapNaviCtrlJni.MapNaviCtrl_PreStationState(pMapNaviCtrl);
	}

	public boolean MapNaviCtrl_NextStationState() {
		return MapNaviCtrlJni.MapNaviCtrl_NextStationState(pMapNaviCtrl);
	}

	public void MapNaviCtrl_ShowTrafficRoute() {
		MapNaviCtrlJni.MapNaviCtrl_ShowTrafficRoute(pMapNaviCtrl);
	}

	public boolean MapNaviCtrl_RoadConditionPro() {
		return MapNaviCtrlJni.MapNaviCtrl_RoadConditionPro(pMapNaviCtrl);
	}

	public NaviRealScene MapNaviCtrl_GetNaviRealSceneData() {
		return MapNaviCtrlJni.MapNaviCtrl_GetNaviRealSceneData(pMapNaviCtrl);
	}

	/**
	 * mapWidth is passed in by the caller rather than taken from mMapWidth, so the caller decides
	 * which width native code sees.
	 */
	public void MapNaviCtrl_ShowNaviRealScene(boolean show, int mapWidth) {
		MapNaviCtrlJni.MapNaviCtrl_ShowNaviRealScene(pMapNaviCtrl, show, mapWidth);
	}

	/**
	 * Another rectangle passed as x, y, w, h floats, in the same order as
	 * MapNaviCtrl_RouteViewRect.
	 */
	public void MapNaviCtrl_HeadListAllViewRect(float x, float y, float w, float h) {
		MapNaviCtrlJni.MapNaviCtrl_HeadListAllViewRect(pMapNaviCtrl, x, y, w, h);
	}

	/**
	 * dwTopAngle is forwarded without any range check.
	 */
	public void MapNaviCtrl_SetTopAngle(int dwTopAngle) {
		MapNaviCtrlJni.MapNaviCtrl_SetTopAngle(pMapNaviCtrl, dwTopAngle);
	}

	public void MapNaviCtrl_MapClickSelectMeet3Begin() {
		MapNaviCtrlJni.MapNaviCtrl_MapClickSelectMeet3Begin(pMapNaviCtrl);
	}

	public void MapNaviCtrl_MapClickSelectMeet3End() {
		MapNaviCtrlJni.MapNaviCtrl_MapClickSelectMeet3End(pMapNaviCtrl);
	}

	public void MapNaviCtrl_CreateControls() {
		MapNaviCtrlJni.MapNaviCtrl_CreateControls(pMapNaviCtrl);
	}

	public int MapNaviCtrl_GetOverspeedNumber() {
		return MapNaviCtrlJni.MapNaviCtrl_GetOverspeedNumber(pMapNaviCtrl);
	}

	public void MapNaviCtrl_ResetStyle() {
		MapNaviCtrlJni.MapNaviCtrl_ResetStyle(pMapNaviCtrl);
	}

	public void MapNaviCtrl_ShowWholeNaviRouteTenSecs() {
		MapNaviCtrlJni.MapNaviCtrl_ShowWholeNaviRouteTenSecs(pMapNaviCtrl);
	}
	
	// 会面消息类型
	public static final int EMeetMsg_CreateGroup = 4096 + 1;
	/**
	 * The meet message codes form one contiguous run. 4096 + 1 is 4097 and 4096 + 1 + 1 is 4098.
	 * From the next line the base becomes 4097, so 4097 + 2 is 4099, and the series ends at
	 * EMeetMsg_VoiceRecordStop = 4097 + 12 = 4109.
	 */
	public static final int EMeetMsg_AppendNewFriend = 4096 + 1 + 1;
	public static final int EMeetMsg_GroupAccept = 4097 + 2;
	public static final int EMeetMsg_EditGroupInfo = 4097 + 3;
	public static final int EMeetMsg_ExitMeet = 4097 + 4;
	public static final int EMeetMsg_PositionUpload = 4097 + 5;
	public static final int EMeetMsg_Talk = 4097 + 6;
	public static final int EMeetMsg_NetworkChanged = 4097 + 7;
	public static final int EMeetMsg_StopNavi = 4097 + 8;
	public static final int EMeetMsg_SendText = 4097 + 9;
	public static final int EMeetMsg_VoiceRecordStart = 4097 + 10;
	public static final int EMeetMsg_VoiceRecordResend = 4097 + 11;
	public static final int EMeetMsg_VoiceRecordStop = 4097 + 12;

	// POI 搜索及地图选点状态
	public static final int E_POISEARCH_START = 4;
	public static final int E_POISEARCH_ERR = 5;
	/**
	 * E_POIDETAIL is 3, the same value as E_SUCCESS and E_MAPCLICK_ADDRESS_ERR, so a 3 can only be
	 * read once its group is known.
	 */
	public static final int E_POIDETAIL = 3;
	public static final int E_POISAME = 6;// POI有重名
	public static final int E_POIDESCRIPTION_START = 7; // POI描述信息请求开始
	public static final int E_POIDESCRIPTION_ERR = 8; // POI描述信息请求错误
	/**
	 * The map-click states run 0 to 3: none, start, end and error.
	 */
	static public final int E_MAPCLICK_NONE = 0;
	public static final int E_MAPCLICK_ADDRESS_START = 1; // 地址快速搜索开始
	public static final int E_MAPCLICK_ADDRESS_END = 2; // 地址快速搜索结束
	public static final int E_MAPCLICK_ADDRESS_ERR = 3; // 地址快速搜索错误
	/**
	 * E_ROUNDSEARCH is 1, the same value as E_MAPCLICK_ADDRESS_START and E_TrafficRoute_SHOWROUTE.
	 */
	public static final int E_ROUNDSEARCH = 1;
	/**
	 * The E_TrafficRoute_ codes run 1 to 4, and none of them is 0.
	 */
	public static final int E_TrafficRoute_SHOWROUTE = 1;
	public static final int E_TrafficRoute_CLICKSEARCH = 2;
	public static final int E_TrafficRoute_CLICKNAVI = 3;
	public static final int E_TrafficRoute_CLICKDETAIL = 4;
}

/*
 * Bridges Java code to an embedded Lua runtime by building Lua source text and running it with
 * luaL_dostring on the caller's Lua state. Setters store strings or numbers in tiros.moduledata
 * under a (module, key) pair, which acts as a shared key-value store that Lua and web pages read
 * later. Getters end their chunk with a return and read the top of the Lua stack with
 * lua_tostring, lua_tonumber, lua_toboolean or lua_tointeger. The statistical* methods build a
 * user_behavior table, JSON-encode it and pass it to tiros.udpreport, or to a file for adverts.
 * The Setting_* helpers load nothing themselves, so they need tiros.settingconfig already defined
 * and opened, normally through OpenMapNaviLuaConfigFile first and CloseMapNaviLuaConfigFile after.
 */
package cn.com.mirarex.android.navidog.utils;

import cn.com.mirarex.api.Const;
import cn.com.mirarex.lua.Lua;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stateless helper: every method is static, and all state lives in the Lua state passed in.
 * Methods that use dofile re-run the Lua file on every call, while require loads a module only
 * once per Lua state.
 */
public class LuaUtil {
	private static final String TAG = LuaUtil.class.getSimpleName();

	/**
	 * Makes a Java string fit inside a single-quoted Lua string literal. It doubles backslashes
	 * and turns quotes, newlines and carriage returns into escape sequences, so the value stays
	 * one literal. Null input returns null, and the caller's concatenation then writes the four
	 * letters null into the chunk.
	 */
	private static String escapeLua(String s) {
		if (s == null) {
			return null;
		}
		// Backslashes must be doubled first. For input a'b, quote escaping gives a\'b, and
		// doubling after that would give a\\'b, which ends the literal at the quote. Doing it in
		// this order gives a\'b.
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Reads the framework HasAliPayApp flag from moduledata. It assumes tiros.moduledata is
	 * already loaded, because this chunk has no dofile or require.
	 */
	public static boolean hasAliPayApp(Lua mLuaState) {
		mLuaState
				.luaL_dostring("local ret = tiros.moduledata.moduledata_get('framework','HasAliPayApp'); "
						+ "return ret;");
		// The chunk's return value is the top stack entry. It is truncated to int, and only
		// exactly 1 counts as installed; 0, 2 or any other result gives false.
		int hasAliPayApp = (int) mLuaState.lua_tointeger(-1);
		if (hasAliPayApp == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Delegates with forced = -1, so reports sent through this overload never carry a tb.forced
	 * field.
	 */
	public static void statistical(Lua luaState, String mtype, int lon, int lat, int tag){
		statistical(luaState, mtype, lon, lat, -1, tag);
	}
	
	// forced < 0 leaves tb.forced out of the report
	public static void statistical(Lua luaState, String mtype, int lon, int lat, int forced, int tag){
		// mtype is spliced between single quotes, while lon, lat, forced and tag are spliced as
		// bare Lua numbers. For example, lon=116 and tag=2 produce tb.lon = 116; tb.tag = 2;. The
		// time is 14 digits running from year to second with no separators.
		String luaStr = 
				"require\"lua/moduledata\"   "
				+" require\"lua/json\"          "
				+" dofile('lua/udpreport.lua')  "
				+" local tb = {};				   " 
				+" tb.type = 'user_behavior';	   "
				+" tb.mtype = '"+mtype+"';  "
				+"tb.time = '"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+"';"
				+"tb.mid = tiros.moduledata.moduledata_get('framework', 'mobileid');			   "
				+"tb.ver = tiros.moduledata.moduledata_get('framework', 'version');		       "
				+"tb.lon = "+lon+"; "
				+"tb.lat = "+lat+"; "
				+(forced >=0  ? "tb.forced = "+forced+";": "")
				+"tb.tag = "+tag+"; "
				+"local jsonstr = tiros.json.encode(tb); "
				+"tiros.udpreport.UdpReport(jsonstr);    "
				+"jsonstr = nil";
		// Nothing is read back from the stack, so the caller gets no sign of whether the report
		// was sent.
		luaState.luaL_dostring(luaStr);
	}
	
	//在换肤时的借口
	public static void statisticalTheme(Lua luaState, int lon, int lat, String theme1, String theme2, int themeph){
		// Theme-switch report: mtype is fixed to 'theme', uid is an empty string, and tag 0 and
		// status -1 are constants. theme1 and theme2 are quoted text, while themeph is spliced as
		// a number.
		String luaStr = 
				"require\"lua/moduledata\"   "
		+" require\"lua/json\"          "
		+" dofile('lua/udpreport.lua')  "
		+" local tb = {};				   " 
		+" tb.type = 'user_behavior';	   "
		+" tb.mtype = 'theme';   	"	
		+"tb.time = '"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+"';"
		+"tb.mid = tiros.moduledata.moduledata_get('framework', 'mobileid');			   "
		+"tb.ver = tiros.moduledata.moduledata_get('framework', 'version');		       "
		+"tb.uid = '';"
		+"tb.lon = "+lon+"; "
		+"tb.lat = "+lat+"; "
		+"tb.theme1 = '"+theme1+"'; "
		+"tb.theme2 = '"+theme2+"'; "
		+"tb.themeph = "+themeph+"; " 
		+"tb.tag = 0; 				   "
		+"tb.status = -1;			   "
		+"local jsonstr = tiros.json.encode(tb); "
		+"tiros.udpreport.UdpReport(jsonstr);    "
		+"jsonstr = nil";
		luaState.luaL_dostring(luaStr);
	}

	/**
	 * 
	 * @description 获取机型 供应商 系统版本等信息
	 */
	public static void statisMobileProperty(Lua luaState, int lon, int lat, String mobilemodel, String gl_renderer, String gl_vendor, String gl_version) {

		// Device report with mtype 'device'. The model and the three GL strings are quoted, and
		// the GL version goes into the field pver, not into ver, which holds the app version from
		// moduledata.
		String luaStr = 
		"require\"lua/moduledata\"   "
		+" require\"lua/json\"          "
		+" dofile('lua/udpreport.lua')  "
		+" local tb = {};				   " 
		+" tb.type = 'user_behavior';	   "
		+" tb.mtype = 'device';   	"	
		+"tb.time = '"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+"';"
		+"tb.mid = tiros.moduledata.moduledata_get('framework', 'mobileid');			   "
		+"tb.ver = tiros.moduledata.moduledata_get('framework', 'version');		       "
		+"tb.uid = '';"
		+"tb.lon = "+lon+"; "
		+"tb.lat = "+lat+"; "
		+"tb.devicem = '"+mobilemodel+"'; "
		+"tb.renderer = '"+gl_renderer+"'; "
		+"tb.vendor = '"+gl_vendor+"'; "
		+"tb.pver = '"+gl_version+"'; " 
		+"tb.tag = 0; 				   "
		+"tb.status = -1;"
		+"local jsonstr = tiros.json.encode(tb); "
		+"tiros.udpreport.UdpReport(jsonstr);    "
		+"jsonstr = nil";
		luaState.luaL_dostring(luaStr);
	}
	/**
	 * @param luaState
	 * @param lon
	 * @param lat
	 * @param pDeviceMode
	 * @param pVer
	 * @param resolution
	 * @param advid
	 * @param snum
	 * @param timecosum
	 * @description 统计平台广告
	 */
	public static void statisPlatformAdvert(Lua luaState, int lon, int lat, String pDeviceMode, String pVer,
			String resolution, int advid, String snum, int timecosum) {
		// Unlike the other reports, this one loads lua/file instead of udpreport and writes the
		// JSON to a history file through Writefile instead of sending it over UDP. advid and
		// timecosum are ints but are quoted, so they are encoded as JSON strings rather than
		// numbers.
		String luaStr = 
				"require\"lua/moduledata\"   "
				+" require\"lua/json\"       "	
			    +" require\"lua/file\"   "
				+" local tb = {};				   " 
				+" tb.type = 'user_behavior';	   "
				+" tb.mtype = 'o_advert';   	"	
				+"tb.time = '"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+"';"
				+"tb.mid = tiros.moduledata.moduledata_get('framework', 'mobileid');			   "
				+"tb.ver = tiros.moduledata.moduledata_get('framework', 'version');		       "
				+"tb.uid = '';"
				+"tb.lon = "+lon+"; "
				+"tb.lat = "+lat+"; "
				+"tb.pmodel = '"+pDeviceMode+"'; "
				+"tb.pver = '"+pVer+"'; "
				+"tb.resolution = '"+resolution+"'; "
				+"tb.advid = '"+advid+"'; " 
				+"tb.snum = '"+snum+"'; " 
				+"tb.timecosum = '"+timecosum+"'; "
				+"tb.tag = 0; 				   "
				+"tb.status = -1;"
				+"local jsonstr = tiros.json.encode(tb); "
				+" tiros.file.Writefile(\"fs0:/addata/3/history\", jsonstr, true); "
				+"jsonstr = nil";
				luaState.luaL_dostring(luaStr);
	}
	
	/**
	 * 统计爱帮呼叫
	 * @param luaState
	 * @param lon
	 * @param lat
	 * @param tmid
	 * @param pid
	 * @param pname
	 * @param tag
	 */
	public static void statisticalAiBang(Lua luaState, int lon, int lat, String tmid, String pid, String pname, String tag) {
		// Uses a different timestamp layout from the other reports, with dashes, a space and
		// colons. tag is a String spliced without quotes, so a value like "3" reaches the table as
		// the Lua number 3.
		String luaStr = 
				"require\"lua/moduledata\"   "
				+" require\"lua/json\"          "
				+" dofile('lua/udpreport.lua')  "
				+" local tb = {};				   " 
				+" tb.type = 'user_behavior';	   "
				+" tb.mtype = 'abcall';   	"	
				+"tb.time = '"+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+"';"
				+"tb.mid = tiros.moduledata.moduledata_get('framework', 'mobileid');			   "
				+"tb.ver = tiros.moduledata.moduledata_get('framework', 'version');		       "
				+"tb.uid = '';"
				+"tb.lon = "+lon+"; "
				+"tb.lat = "+lat+"; "
				+"tb.tmid = '"+tmid+"'; "
				+"tb.pid = '"+pid+"'; "
				+"tb.pname = '"+pname+"'; "
				+"tb.tag = "+tag+";"
				+"local jsonstr = tiros.json.encode(tb); "
				+"tiros.udpreport.UdpReport(jsonstr);    "
				+"jsonstr = nil";
		luaState.luaL_dostring(luaStr);
	}
	
	/**
	 * 主界面功能点击统计
	 * @param luaState
	 * @param lon
	 * @param lat
	 */
	public static void statisMainPageClickTimes(Lua luaState, int lon, int lat) {
		// Main-page click report: only the position varies. tag 0 and status -1 are fixed and
		// there are no extra fields.
		String luaStr = 
				"require\"lua/moduledata\"   "
				+" require\"lua/json\"          "
				+" dofile('lua/udpreport.lua')  "
				+" local tb = {};				   " 
				+" tb.type = 'user_behavior';	   "
				+" tb.mtype = 'main_interface';   	"	
				+"tb.time = '"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+"';"
				+"tb.mid = tiros.moduledata.moduledata_get('framework', 'mobileid');			   "
				+"tb.ver = tiros.moduledata.moduledata_get('framework', 'version');		       "
				+"tb.uid = '';"
				+"tb.lon = "+lon+"; "
				+"tb.lat = "+lat+"; "
				+"tb.tag = 0; 				   "
				+"tb.status = -1;"
				+"local jsonstr = tiros.json.encode(tb); "
				+"tiros.udpreport.UdpReport(jsonstr);    "
				+"jsonstr = nil";
		luaState.luaL_dostring(luaStr);
	}
	
	/**
	 * @param luaState
	 * @param lon
	 * @param lat
	 * @param tag
	 * @description 实景地图下载对话框
	 */
	public static void statisNaviRealMapDownLoadDialogItemState(Lua luaState, int lon, int lat, int tag) {
		// mtype 'live_map'. It carries only position and tag, with no uid or status fields, unlike
		// the theme and device reports.
		String luaStr = 
				"require\"lua/moduledata\"   "
				+" require\"lua/json\"          "
				+" dofile('lua/udpreport.lua')  "
				+" local tb = {};				   " 
				+" tb.type = 'user_behavior';	   "
				+" tb.mtype = 'live_map';   	"	
				+"tb.time = '"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+"';"
				+"tb.mid = tiros.moduledata.moduledata_get('framework', 'mobileid');			   "
				+"tb.ver = tiros.moduledata.moduledata_get('framework', 'version');		       "
				+"tb.lon = "+lon+"; "
				+"tb.lat = "+lat+"; "
				+"tb.tag = "+tag+"; "
				+"local jsonstr = tiros.json.encode(tb); "
				+"tiros.udpreport.UdpReport(jsonstr);    "
				+"jsonstr = nil";
				luaState.luaL_dostring(luaStr);
	}
	
	/**
	 * @param luaState
	 * @param tag
	 * @description 导航结束更换语音 行车对话框
	 */
	public static void statisNaviOverChangeVoiceTypeLoadDialogItemState(Lua luaState, int lon, int lat, int tag) {
		// Same shape as the live_map report but with mtype 'p_style'. The caller's tag tells which
		// dialog item was chosen.
		String luaStr = 
				"require\"lua/moduledata\"   "
				+" require\"lua/json\"          "
				+" dofile('lua/udpreport.lua')  "
				+" local tb = {};				   " 
				+" tb.type = 'user_behavior';	   "
				+" tb.mtype = 'p_style';   	"	
				+"tb.time = '"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+"';"
				+"tb.mid = tiros.moduledata.moduledata_get('framework', 'mobileid');			   "
				+"tb.ver = tiros.moduledata.moduledata_get('framework', 'version');		       "
				+"tb.lon = "+lon+"; "
				+"tb.lat = "+lat+"; "
				+"tb.tag = "+tag+"; "
				+"local jsonstr = tiros.json.encode(tb); "
				+"tiros.udpreport.UdpReport(jsonstr);    "
				+"jsonstr = nil";
				luaState.luaL_dostring(luaStr);
	}

	
	
	/**
	 * 按key获取web模块中的http地址
	 */
	public static String getHttpUrl(Lua mLuaState, String key) {
		
		// Reads any moduledata key under the 'web' module. The key is spliced between single
		// quotes, so it must not contain a quote.
		mLuaState
				.luaL_dostring("dofile('lua/moduledata.lua'); "
						+ "local ret = tiros.moduledata.moduledata_get('web', '" + key + "'); "
						+ "return ret;");
		// Returns the string form of the chunk's return value from the top of the stack.
		return mLuaState.lua_tostring(-1);
	}

	/**
	 * 获取httpurl_ptp
	 */
	public static String getHttpUrl(Lua mLuaState) {
		// Reads the fixed key httpurl_ptp, the same key setSoftWare writes.
		mLuaState
				.luaL_dostring("dofile('lua/moduledata.lua'); "
						+ "local ret = tiros.moduledata.moduledata_get('web', 'httpurl_ptp'); "
						+ "return ret;");
		return mLuaState.lua_tostring(-1);
	}

	/**
	 * 获取快捷导航的数据
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static String getQuickNaviData(Lua mLuaState) {
		// Reads gohomeData_ptp. The icon path for the same feature is stored under a different
		// key, gohome_ptp, by setQuickNaviIconPath.
		mLuaState
				.luaL_dostring("dofile('lua/moduledata.lua'); "
						+ "local ret = tiros.moduledata.moduledata_get('web','gohomeData_ptp'); "
						+ "return ret;");
		return mLuaState.lua_tostring(-1);
	}

	/**
	 * 头像路径保存到lua统一保存
	 * 
	 * @param mLuaState
	 * @param iconPath
	 */
	public static void setAvatarPath(Lua mLuaState, String iconPath) {
		// Stores the path under web/avatar_ptp. The value is quoted but not passed through
		// escapeLua.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); "
				+ "tiros.moduledata.moduledata_set('web','avatar_ptp','" + iconPath + "');");
	}

	/**
	 * 快捷导航图标路径保存到lua统一保存
	 * 
	 * @param mLuaState
	 * @param iconPath
	 */
	public static void setQuickNaviIconPath(Lua mLuaState, String iconPath) {
		// Writes web/gohome_ptp. Nothing in this class reads that key back; the Lua or web side
		// consumes it.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); "
				+ "tiros.moduledata.moduledata_set('web','gohome_ptp','" + iconPath + "');");
	}

	/**
	 * naviDog知道icon路径保存到lua统一保存
	 * 
	 * @param mLuaState
	 * @param iconPath
	 */
	public static void setNaviDogKnowIconPath(Lua mLuaState, String iconPath) {
		// web/xiaobai_ptp is shared with setQuestionDetail and setHotDoPic, so whichever of the
		// three runs last decides the stored value.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); "
				+ "tiros.moduledata.moduledata_set('web','xiaobai_ptp','" + iconPath + "');");
	}

	/**
	 * POI从栏失效保存到lua统一保存
	 * 
	 * @param mLuaState
	 * @param poigid
	 */
	public static void setPoiThird(Lua mLuaState, String poigid) {
		// Stores under the 'framework' module, not 'web', so getDataFromWebByKey('poithird') would
		// not find it.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); "
				+ "tiros.moduledata.moduledata_set('framework','poithird','" + poigid + "');");
	}

	/**
	 * 通讯录数据保存到lua
	 * 
	 * @param mLuaState
	 * @param data
	 */
	public static void setAddressbookData(Lua mLuaState, String data) {
		// The data goes through escapeLua, so quotes and newlines inside the contact data cannot
		// end the Lua literal early.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); "
				+ "tiros.moduledata.moduledata_set('web','addressbookData','" + escapeLua(data) + "');");
	}

	/**
	 * POI点击数据统一保存
	 * 
	 * @param data
	 */
	public static void setPoiMapClick(Lua mLuaState, String data) {
		// Escaped like setAddressbookData. It stores under web/poi_mapclick_ptp for the Lua side
		// to pick up.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); "
				+ "tiros.moduledata.moduledata_set('web','poi_mapclick_ptp','" + escapeLua(data) + "');");
	}

	/**
	 * 好友详情信息保存到lua
	 * 
	 * @param mLuaState
	 * @param data
	 */
	public static void setFriendDetail(Lua mLuaState, String data) {
		// Stores friend detail text under web/userfrienddetail_ptp as a single-quoted literal.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); "
				+ "tiros.moduledata.moduledata_set('web','userfrienddetail_ptp','" + data + "');");
	}

	/**
	 * 登录页面来源
	 * 
	 * @param mLuaState
	 * @param data
	 */
	public static void setLoginSource(Lua mLuaState, String data) {
		// Records which page opened the login screen under web/login_source_ptp.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); "
				+ "tiros.moduledata.moduledata_set('web','login_source_ptp','" + data + "');");
	}

	/**
	 * 爱帮列表地点的关键字传递给News
	 * 
	 * @param mLuaState
	 * @param searchword
	 */
	public static void setRoundListKey(Lua mLuaState, String searchword) {
		// Keyword stored under web/roundkey_ptp. setStypeRoundList stores the matching list type
		// separately.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); "
				+ "tiros.moduledata.moduledata_set('web','roundkey_ptp','" + searchword + "');");
	}

	/**
	 * 爱帮列表类型传给News
	 * 
	 * @param mLuaState
	 * @param type
	 */
	public static void setStypeRoundList(Lua mLuaState, String type) {
		// List type stored under web/roundstype_ptp and read by the Lua or web side together with
		// roundkey_ptp.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); "
				+ "tiros.moduledata.moduledata_set('web','roundstype_ptp','" + type + "');");
	}

	/**
	 * 获取版本检测的URL
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static String getSoftWareUrl(Lua mLuaState, String key) {
		// Loads pagelist.lua from the directory in tiros.web.FilePath, so that field must already
		// be set in this state. It then asks pagelist.getHttpURL for the URL registered under key.
		mLuaState.luaL_dostring("dofile(tiros.web.FilePath.."
				+ "'lua/pagelist.lua'); " + "local ret = tiros.web.pagelist.getHttpURL('" + key + "'); "
				+ "return ret;");
		return mLuaState.lua_tostring(-1);
	}

	/**
	 * 保存版本更新的URL
	 * 
	 * @param mLuaState
	 * @param url
	 */
	public static void setSoftWare(Lua mLuaState, String url) {
		// Writes web/httpurl_ptp, the key that getHttpUrl(Lua) reads back.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); tiros.moduledata.moduledata_set('web','httpurl_ptp','" + url + "');");
	}

	public static String getFriendUpdateData(Lua mLuaState, String flag) {
		// Same lookup as getHttpUrl(Lua, String). The flag names the web moduledata key to read.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); local ret = tiros.moduledata.moduledata_get('web','" + flag + "'); return ret;");
		return mLuaState.lua_tostring(-1);
	}

	public static String getHotelCondition(Lua mLuaState, String condition) {
		// Same generic web-key read. The condition argument is the key name, not a filter value.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); local ret = tiros.moduledata.moduledata_get('web','" + condition + "'); return ret;");
		return mLuaState.lua_tostring(-1);
	}

	/**
	 * 获取poi详情中的电话
	 * 
	 * @param mLuaState
	 * @param condition
	 * @return
	 */
	public static String getPoiDetailPhone(Lua mLuaState, String condition) {
		// Another generic web-key read. The caller picks which key holds the phone data.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); local ret = tiros.moduledata.moduledata_get('web','" + condition + "'); return ret;");
		return mLuaState.lua_tostring(-1);
	}

	/**
	 * 获取多个POI
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static String getMultiPoiData(Lua mLuaState) {
		// Reads the fixed key multipoi_ptp and returns whatever string Lua holds there.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); local ret = tiros.moduledata.moduledata_get('web','multipoi_ptp'); return ret;");
		return mLuaState.lua_tostring(-1);
	}

	/**
	 * 获取单个poi数据
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static String getPoiDetailInfo(Lua mLuaState) {
		// Reads web/poiinfo.detail, the key setPoiDetailInfo writes. The dot is part of the key
		// string, not table access.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); local ret = tiros.moduledata.moduledata_get('web','poiinfo.detail'); return ret;");
		return mLuaState.lua_tostring(-1);
	}

	/**
	 * 得到选点后地图中心点返回上一页
	 * 
	 * @param mLuaState
	 * @param lon
	 * @param lat
	 */
	public static void setMapCenter(Lua mLuaState, int lon, int lat) {
		// Longitude and latitude go in as two separate chunks, each reloading moduledata.lua. Both
		// are quoted, so lon=116 is stored as the string '116'.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); tiros.moduledata.moduledata_set('web','mapcenterlon','" + lon + "');");
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); tiros.moduledata.moduledata_set('web','mapcenterlat','" + lat + "');");
	}

	/**
	 * 第三方调用数据传给lua
	 * 
	 * @param mLuaState
	 * @param loginjs
	 */
	public static void setThirdCall(Lua mLuaState, String loginjs) {
		// Escaped with escapeLua before it is stored under web/thirdcall_ptp.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); tiros.moduledata.moduledata_set('web','thirdcall_ptp','" + escapeLua(loginjs) + "');");
	}

	/**
	 * 通知lua开始加载hotelcity页
	 * 
	 * @param mLuaState
	 */
	public static void setHotelCity(Lua mLuaState) {
		// Writes the constant 'map' under web/hotelcity_ptp. The presence of that value is the
		// signal to the Lua side.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); tiros.moduledata.moduledata_set('web','hotelcity_ptp','map');");
	}

	/**
	 * 获取WebView页面的Url，为WebView Load 使用
	 * 
	 * @param mLuaState
	 * @param type
	 * @return
	 */
	public static String getWebViewUrl(Lua mLuaState, String type) {
		// Like getSoftWareUrl, this needs tiros.web.FilePath. pagelist.getURL returns a path
		// relative to the app files directory.
		mLuaState.luaL_dostring("dofile(tiros.web.FilePath.." + "'lua/pagelist.lua'); " + "local ret = tiros.web.pagelist.getURL('" + type + "'); " + "return ret;");
		String url = mLuaState.lua_tostring(-1);
		return "file://" + Const.getAppContext().getFilesDir().getPath() + "/" + url;
	}

	/**
	 * 获取地图点的来源标记
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static int getMapPointForward(Lua mLuaState) {
		// Reads web/mapoint_forward as an integer; the value marks where the map point came from.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); local ret = tiros.moduledata.moduledata_get('web','mapoint_forward'); return ret;");
		// The result is truncated to int.
		return (int) mLuaState.lua_tointeger(-1);
	}

	/**
	 * 获取地图点击的类型
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static String getMapClickType(Lua mLuaState) {
		// Reads web/routekey. It is returned as text, not as a number.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); local ret = tiros.moduledata.moduledata_get('web','routekey'); return ret;");
		return mLuaState.lua_tostring(-1);
	}

	/**
	 * 获取显示地图的类型
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static String getShowMapType(Lua mLuaState) {
		// Reads web/showmap, the key setMeet2MapType writes.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); local ret = tiros.moduledata.moduledata_get('web','showmap'); return ret;");
		return mLuaState.lua_tostring(-1);
	}

	/**
	 * 获取分享的POI
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static String getSharePoiInfo(Lua mLuaState) {
		// Reads web/sharepoi. POI share data written by setPoiShearData goes to framework/poishare
		// instead, so these two are not a pair.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); local ret = tiros.moduledata.moduledata_get('web','sharepoi'); return ret;");
		return mLuaState.lua_tostring(-1);
	}

	/**
	 * 设置周边位置和位置名称
	 * 
	 * @param mLuaState
	 * @param position
	 */
	public static void setAroundSearchInfo(Lua mLuaState, int lon, int lat, String position){
		// Three separate chunks store the name and the position. lon and lat are quoted and kept
		// under the dotted keys search.rcondi.lon and search.rcondi.lat.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); tiros.moduledata.moduledata_set('web','roundposition','" + position + "');");
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); tiros.moduledata.moduledata_set('web','search.rcondi.lon','" + lon + "');");   
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); tiros.moduledata.moduledata_set('web','search.rcondi.lat','" + lat + "');");   
	}
	
	/**
	 * 设置路线规划起始点和终点
	 * 
	 * @param mLuaState
	 * @param start
	 * @param end
	 */
	public static void setRoutePlanInfo(Lua mLuaState, String start, String end) {
		// Sets the start before the end. Each helper substitutes a default record when its
		// argument is null.
		setRoutePlanStartInfo(mLuaState, start);
		setRoutePlanEndInfo(mLuaState, end);
	}

	/**
	 * 设置路线规划起始点
	 * 
	 * @param mLuaState
	 * @param start
	 */
	public static void setRoutePlanStartInfo(Lua mLuaState, String start) {
		// A null start is replaced by a JSON record with an empty poigid, lon and lat "0" and the
		// name 当前位置 (current position). Non-null values are spliced as given, so they must not
		// contain a single quote.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); tiros.moduledata.moduledata_set('web','routeObj.sresult','" + (start == null ? "{\"poigid\":\"\",\"lon\":\"0\",\"lat\":\"0\",\"name\":\"当前位置\"}":start) + "');");
	}

	/**
	 * 设置路线规划终点
	 * 
	 * @param mLuaState
	 * @param end
	 */
	public static void setRoutePlanEndInfo(Lua mLuaState, String end) {
		// Same null default as the start point, stored under routeObj.eresult.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); tiros.moduledata.moduledata_set('web','routeObj.eresult','" + (end == null ? "{\"poigid\":\"\",\"lon\":\"0\",\"lat\":\"0\",\"name\":\"当前位置\"}":end) + "');");

	}

	/**
	 * 设置路线规划地图点击
	 * 
	 * @param mLuaState
	 * @param key
	 *            :startpoint/endpoint/endpointl
	 * @param info
	 */
	public static void setRoutePlanMapClickInfo(Lua mLuaState, String key, String info) {
		// Both the key and the info come from the caller. Per the doc, the key is one of
		// startpoint, endpoint or endpointl, each a separate web entry.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); tiros.moduledata.moduledata_set('web','" + key + "','" + info + "');");
	}

	/**
	 * 设置酒店详情信息
	 * 
	 * @param mLuaState
	 * @param hoteldetailinfo
	 */
	public static void setHotelDetailInfo(Lua mLuaState, String hoteldetailinfo) {
		// Stores hotel detail text unescaped under web/hoteldetail_ptp.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); tiros.moduledata.moduledata_set('web','hoteldetail_ptp','" + hoteldetailinfo + "');");
		
	}

	/**
	 * 设置单个POI详情
	 * 
	 * @param mLuaState
	 * @param poidetailinfo
	 */
	public static void setPoiDetailInfo(Lua mLuaState, String poidetailinfo) {
		// Escaped before it is stored under web/poiinfo.detail, which getPoiDetailInfo reads back.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); tiros.moduledata.moduledata_set('web','poiinfo.detail','" + escapeLua(poidetailinfo) + "');");

		
	}

	/**
	 * 设置票务详情界面
	 * 
	 * @param mLuaState
	 * @param ticketInfo
	 */
	public static void setTicketDetailInfo(Lua mLuaState, String ticketInfo) {
		// Stores ticket text under web/ticket.detail. As with poiinfo.detail, the dot is part of
		// the key.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); tiros.moduledata.moduledata_set('web','ticket.detail','" + ticketInfo + "');");
	}

	/**
	 * 把消息推送信息传给Web
	 */
	public static void setMessagePush(Lua mLuaState, String conmment) {
		// The push message is escaped and stored under web/messagepush_ptp.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); tiros.moduledata.moduledata_set('web','messagepush_ptp','" + escapeLua(conmment) + "');");
	}

	/**
	 * 设置司机详情信息
	 * 
	 * @param mLuaState
	 * @param driverInfo
	 */
	public static void setDriverDetailInfo(Lua mLuaState, String driverInfo) {
		// Stores the driver info string under web/driverdetail_ptp.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); tiros.moduledata.moduledata_set('web','driverdetail_ptp','" + driverInfo + "');");
		
	}

	/**
	 * 保存支付宝Native返回数据
	 * 
	 * @param mLuaState
	 * @param aliPayResult
	 */
	public static void setAliPayResultData(Lua mLuaState, String aliPayResult) {
		// Stores the payment SDK result under web/alipaycompletion_ptp for the web page to read.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); "
				+ "tiros.moduledata.moduledata_set('web','alipaycompletion_ptp','" + aliPayResult + "');");
	}

	/**
	 * 获取支付宝的数据
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static String getAliPay(Lua mLuaState) {
		// Reads the order string from web/alipay_ptp, which the Lua or web side fills before the
		// native payment call.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); " + "local ret = tiros.moduledata.moduledata_get('web','alipay_ptp'); " + "return ret;");
		String aliPayOrderString = mLuaState.lua_tostring(-1);
		return aliPayOrderString;
	}

	/**
	 * 保存银联TN号
	 * 
	 * @param mLuaState
	 * @param unionPayResult
	 */
	public static void setUnionPayResultData(Lua mLuaState, String unionPayResult) {
		// Stores the union-pay result under web/unionpaycompletion_ptp, the counterpart of
		// getUnionPay's unionpay_ptp.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); " + "tiros.moduledata.moduledata_set('web','unionpaycompletion_ptp','" + unionPayResult
				+ "');");
		
	}

	/**
	 * 保存问答详情
	 * 
	 * @param mLuaState
	 * @param code
	 */
	public static void setQuestionDetail(Lua mLuaState, String code) {
		// Writes web/xiaobai_ptp, the same key as setNaviDogKnowIconPath and setHotDoPic.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); " + "tiros.moduledata.moduledata_set('web','xiaobai_ptp','" + code + "');");
	}

	/**
	 * 统一new界面保存有图问答的芝麻码、地址、图片 Native 调lua
	 * 
	 * @param mLuaState
	 * @param data
	 */
	public static void setHotDoPic(Lua mLuaState, String data) {
		// Also writes web/xiaobai_ptp, so it replaces any question code or icon path stored there.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); " + "tiros.moduledata.moduledata_set('web','xiaobai_ptp','" + data + "');");
	}

	/**
	 * 通知后台下载广告数据包
	 * 
	 * @param mLuaState
	 */
	public static void downLoadMainAd(Lua mLuaState) {
		// init.lua runs in its own chunk before downloadad.lua, so anything init.lua defines
		// exists when downloadad() starts.
		mLuaState.luaL_dostring("dofile('lua/init.lua');");
		mLuaState.luaL_dostring("dofile('lua/downloadad.lua');" + " tiros.downloadad.downloadad();");
	}

	/**
	 * 动态页面从网络上下载页面
	 * 
	 */
	public static void downLoadDynamicPage(Lua mLuaState) {
		// Uses require, so dynamicpage.lua is loaded only once per state, and later calls only
		// call DownLoadDynamicPage again.
		mLuaState.luaL_dostring("require'lua/dynamicpage';" + " tiros.dynamicpage.DownLoadDynamicPage();");
		
	}

	/**
	 * 获取银联的数据
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static String getUnionPay(Lua mLuaState) {
		// Reads the union-pay order data from web/unionpay_ptp.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); local ret = tiros.moduledata.moduledata_get('web','unionpay_ptp'); return ret;");
		return mLuaState.lua_tostring(-1);
	}

	/**
	 * 把短信结果发送给lua
	 * 
	 * @param mLuaState
	 * @param result
	 */
	public static void setSmsMessageResultData(Lua mLuaState, String result) {
		// Writes web/meet_state_ptp, which getSmsMessageResultData reads back.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); " + "tiros.moduledata.moduledata_set('web','meet_state_ptp','" + result
				+ "');");
	}
	
	/**
	 * 从lua获取短信结果
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static String getSmsMessageResultData(Lua mLuaState) {
		// Returns the SMS result last stored by setSmsMessageResultData or by the Lua side.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); " + "local ret = tiros.moduledata.moduledata_get('web','meet_state_ptp'); "
				+ "return ret;");
		return mLuaState.lua_tostring(-1);
	}

	/**
	 * 保存性别数据，统一到lua保存
	 * 
	 * @param mLuaState
	 * @param gender
	 */
	public static void setUserGender(Lua mLuaState, int gender) {
		// The gender int is spliced as a bare number into set_usergender. It goes to
		// settingconfig, not moduledata.
		mLuaState.luaL_dostring("dofile('lua/settingconfig.lua'); "
				+ "tiros.settingconfig.set_usergender(" + gender + ");");
	}

	/**
	 * 性别数据
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static int getUserGender(Lua mLuaState) {
		mLuaState.luaL_dostring("dofile('lua/settingconfig.lua'); "
				+ "local ret = tiros.settingconfig.get_usergender(); " + "return ret;");
		// get_usergender's result is read as a number and truncated to int.
		return (int) mLuaState.lua_tonumber(-1);
	}

	/**
	 * 获取通信链接器
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static String getValreniaIDData(Lua mLuaState) {
		// Reads web/meet_atkid_ptp as a string.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); "
				+ "local ret = tiros.moduledata.moduledata_get('web','meet_atkid_ptp'); " + "return ret;");
		return mLuaState.lua_tostring(-1);
	}

	
	/**
	 * 获取AID号
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static String getCurrentAid(Lua mLuaState) {
		// Reads the aid from the 'framework' module, not from 'web'.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); "
				+ "local ret = tiros.moduledata.moduledata_get('framework','aid'); " + "return ret;");
		return mLuaState.lua_tostring(-1);
	}
	
	/**
	 * 获取通信录URL
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static String getWebMeetAddressData(Lua mLuaState) {
		// Reads web/meet_address_ptp, which setWebMeetAddressData writes.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); "
				+ "local ret = tiros.moduledata.moduledata_get('web','meet_address_ptp'); " + "return ret;");
		return mLuaState.lua_tostring(-1);
	}
	
	/**
	 * 保存通信录URL
	 * 
	 * @param mLuaState
	 * @param urlPath
	 */
	public static void setWebMeetAddressData(Lua mLuaState,String urlPath) {
		// Stores the URL path unescaped under web/meet_address_ptp.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); "
				+ "tiros.moduledata.moduledata_set('web','meet_address_ptp','" + urlPath + "');");
		
	}
	
	/**
	 * 设置通信录web组建传过来的数据
	 * 
	 * @param mLuaState
	 * @param webData
	 */
	public static void setMeetAddressData(Lua mLuaState,String webData) {
		// Writes web/meet_platform_address_ptp, the key getMeetAddressData reads.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); "
				+ "tiros.moduledata.moduledata_set('web','meet_platform_address_ptp','" + webData + "');");
		
	}
	
	/**
	 * 获取web组建传过来的通信录数据
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static String getMeetAddressData(Lua mLuaState) {
		// Returns the address data last stored under meet_platform_address_ptp.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); "
				+ "local ret = tiros.moduledata.moduledata_get('web','meet_platform_address_ptp'); " + "return ret;");
		return mLuaState.lua_tostring(-1);
	}
	
	/**
	 * 取得当前群的邀请数量
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static int getGroupInviteCount(Lua mLuaState) {
		// together.lua is reloaded with dofile on each call before GetGroupInviteCount runs.
		mLuaState.luaL_dostring("dofile('lua/together.lua'); " + "local ret = tiros.together.GetGroupInviteCount(); " + "return ret");
		return (int) mLuaState.lua_tonumber(-1);
	}

	/**
	 * 设置主题界面btn状态
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static int[] getMenuItemState(Lua mLuaState) {
		// specialthemecodeget returns three values, which end up on the stack in order.
		mLuaState.luaL_dostring("dofile('lua/thememixer.lua');  return tiros.thememixer.specialthemecodeget();");
		// The first returned value sits deepest, at -3, so result[0..2] matches the Lua return
		// order. For example, a return of 1, 0, 2 gives {1, 0, 2}.
		int[] result = { (int) mLuaState.lua_tonumber(-3), (int) mLuaState.lua_tonumber(-2), (int) mLuaState.lua_tonumber(-1) };
		return result;
	}
	
	/**
	 * 保存主题界面
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static int setThemeItemState(Lua mLuaState, String code) {
		// The code is quoted and passed to specialthemecodeset. The int returned is that
		// function's own return value.
		mLuaState.luaL_dostring("dofile('lua/thememixer.lua'); "
				+ "return tiros.thememixer.specialthemecodeset('" + code + "');");
		return (int) mLuaState.lua_tonumber(-1);
	}

	/**
	 * 保存屏幕宽度
	 * 
	 * @param mLuaState
	 * @param screenwidth
	 */
	public static void setScreenWidth(Lua mLuaState, int screenwidth) {
		// Unlike most setters, the width is stored as a bare Lua number, so Lua sees 720, not
		// '720'.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); "
				+ "tiros.moduledata.moduledata_set('web','screenwidth_ptp'," + screenwidth + ");");
		
	}

	/**
	 * 通信场景1
	 * 
	 * @param mLuaState
	 */
	public static void setMeetFunctionOneUdp(Lua mLuaState) {
		// Uses require, so airtalkeemgr loads once. Scene 1 passes 1 to UploadPositionInfo.
		mLuaState.luaL_dostring("require'lua/airtalkeemgr';" + " tiros.airtalkeemgr.UploadPositionInfo(1);");
		
	}

	/**
	 * 通信场景2
	 * 
	 * @param mLuaState
	 */
	public static void setMeetFunctionTwoUdp(Lua mLuaState) {
		// Same path as setMeetFunctionOneUdp, but with scene argument 2.
		mLuaState.luaL_dostring("require'lua/airtalkeemgr';" + " tiros.airtalkeemgr.UploadPositionInfo(2);");
		
	}

	/**
	 * 获取群组详情的数据
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static String getGroupInfo(Lua mLuaState) {
		// Reads group detail JSON from web/togetherdetail_ptp.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); local ret = tiros.moduledata.moduledata_get('web','togetherdetail_ptp'); return ret;");
		return mLuaState.lua_tostring(-1);
	}

	/**
	 * 获取邀请号码列表
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static String getTogetherInvitePhones(Lua mLuaState) {
		// Reads web/togetherinvitephones_ptp and returns the text as stored.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); local ret = tiros.moduledata.moduledata_get('web','togetherinvitephones_ptp'); return ret;");
		return mLuaState.lua_tostring(-1);
	}

	/**
	 * 获取默认信息
	 * 
	 * @param mLuaState
	 * @param data
	 */
	public static void getMeetInviteMsg(Lua mLuaState, String data) {
		// Despite the name, this sends the escaped data to together.WebGetSMSMessage and reads
		// nothing back. Any result arrives through the Lua side.
		mLuaState.luaL_dostring("dofile('lua/together.lua'); " + "tiros.together.WebGetSMSMessage('" + escapeLua(data)
				+ "');");
		
	}

	/**
	 * 获取智能短助手信息，通知lua，发送消息获取默认短信
	 * 
	 * @param mLuaState
	 */
	public static void getSecretaryMsg(Lua mLuaState){
		// Asks together.lua to fetch the default message. There is no return value; the reply
		// comes back asynchronously through Lua.
		mLuaState.luaL_dostring("dofile('lua/together.lua'); tiros.together.WebGetBeeMessage();");
	}
	
	

	/**
	 * 获取分享公交信息的数据
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static String getShareBus(Lua mLuaState) {
		// Reads web/sharebus. Bus share data written by setBusShearData goes to web/busNaviData
		// instead.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); local ret = tiros.moduledata.moduledata_get('web','sharebus'); return ret;");
		return mLuaState.lua_tostring(-1);
	}

	/**
	 * 判断当前是否在群内
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static boolean getIsInGroup(Lua mLuaState) {
		// Returns the Lua truthiness of together_isingroup's result, read with lua_toboolean.
		mLuaState.luaL_dostring("dofile('lua/together.lua'); local ret = tiros.together.together_isingroup(); return ret;");
		return mLuaState.lua_toboolean(-1);
	}

	/**
	 * 获取群ID
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static String getGroupID(Lua mLuaState) {
		// Group id as a string from together_groupid.
		mLuaState.luaL_dostring("dofile('lua/together.lua'); local ret = tiros.together.together_groupid(); return ret;");
		return mLuaState.lua_tostring(-1);
	}

	/**
	 * 当前组列表中的群组个数
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static int getTotalNumberOfGroup(Lua mLuaState) {
		// The group count is truncated to int.
		mLuaState.luaL_dostring("dofile('lua/together.lua'); local ret = tiros.together.gettotalnumberofgroup(); return ret;");
		return (int)mLuaState.lua_tonumber(-1);
	}

	/**
	 * 群组通讯录列表数据
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static String getGroupAddrbookData(Lua mLuaState) {
		// Reads web/groupaddrbookdata as a string.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); local ret = tiros.moduledata.moduledata_get('web', 'groupaddrbookdata'); "
				+ "return ret;");
		return mLuaState.lua_tostring(-1);
	}

	/**
	 * 已经设置出发状态返回1 未设置出发状态返回0
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static int getMeetHastenState(Lua mLuaState) {
		// Per the doc, this returns 1 when the departure state is set and 0 when it is not. The
		// number comes from together_isjoined.
		mLuaState.luaL_dostring("dofile('lua/together.lua');"
				+" local ret = tiros.together.together_isjoined();"
				+"return ret;");
		return (int) mLuaState.lua_tonumber(-1);
	}
	
	/**
	 * 通讯录 更新通讯列表 Native调Lua
	 * 
	 * @param mLuaState
	 */
	public static void updateContactList(Lua mLuaState) {
		// Loads together.lua and then calls tiros.groupbook.update, so it relies on that file
		// defining tiros.groupbook.
		mLuaState.luaL_dostring("dofile('lua/together.lua'); tiros.groupbook.update();");

	}
	
	/**
	 * 获取uid
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static String getUid(Lua mLuaState) {
		// Reads the uid from the framework module.
		mLuaState
				.luaL_dostring("dofile('lua/moduledata.lua'); "
						+ "local ret = tiros.moduledata.moduledata_get('framework','uid'); " + "return ret;");
		return mLuaState.lua_tostring(-1);
	}
	
	/**
	 * 获取phone
	 * 
	 * @param mLuaState
	 * @return
	 */
	public static String getPhone(Lua mLuaState) {
		// Reads the phone number from the framework module.
		mLuaState
				.luaL_dostring("dofile('lua/moduledata.lua'); "
						+ "local ret = tiros.moduledata.moduledata_get('framework','phone'); " + "return ret;");
		return mLuaState.lua_tostring(-1);
	}
	
	/**
	 * 按电话查询用户信息
	 * 
	 * @param mLuaState
	 * @param phone
	 * @return
	 */
	public static String queryUserInfo(Lua mLuaState, String phone) {
		// The phone is quoted and passed to groupbook.queryusrinfo, which becomes available after
		// together.lua loads.
		mLuaState
				.luaL_dostring("dofile('lua/together.lua'); "
						+ "local ret = tiros.groupbook.queryusrinfo('" + phone + "'); " + "return ret;");
		return mLuaState.lua_tostring(-1);
	}
	/**
	 * 获取导航信息
	 * @param mLuaState
	 * @return
	 */
	public static String getNavigationInfo(Lua mLuaState) {
		// Reads web/navigationinfo as a string.
		mLuaState
				.luaL_dostring("dofile('lua/moduledata.lua'); "
						+ "local ret = tiros.moduledata.moduledata_get('web','navigationinfo'); " + "return ret;");
		return mLuaState.lua_tostring(-1);
	}
	
	/**
	 * 获取多选poi数据
	 * @param mLuaState
	 * @return
	 */
	public static String getPoiList(Lua mLuaState) {
		// Reads web/poilist, the key setPoiListWebData writes.
		mLuaState
				.luaL_dostring("dofile('lua/moduledata.lua'); "
						+ "local ret = tiros.moduledata.moduledata_get('web','poilist'); " + "return ret;");
		return mLuaState.lua_tostring(-1);
	}
	
	/**
	 * Loads settingconfig.lua and opens its config. The Setting_* getters and setters below load
	 * nothing themselves and are meant to run after this.
	 */
	public static void OpenMapNaviLuaConfigFile(Lua mLuaState) {
		mLuaState.luaL_dostring("dofile('lua/settingconfig.lua'); tiros.settingconfig.settingconfig_open();");
	}
	
	/**
	 * Closes the config opened by OpenMapNaviLuaConfigFile, ending the open and close bracket
	 * around Setting_* calls.
	 */
	public static void CloseMapNaviLuaConfigFile(Lua mLuaState) {
		mLuaState.luaL_dostring("dofile('lua/settingconfig.lua'); tiros.settingconfig.settingconfig_close();");
	}
	
	public static int Setting_GetNaviPriority(Lua mLuaState) {
		// Uses no dofile, so tiros.settingconfig must already be defined and opened. The value
		// under naviNaviPriority is truncated to int.
		mLuaState.luaL_dostring("local ret = tiros.settingconfig.settingconfig_getinfo('naviNaviPriority'); return ret;");
		return (int)mLuaState.lua_tonumber(-1);
	}
	
	/**
	 * Unlike Setting_GetNaviPriority, this reads web moduledata as text and loads moduledata.lua
	 * itself.
	 */
	public static String Setting_GetNaviPriorityFromLua(Lua mLuaState) {
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); " +
				"local ret = tiros.moduledata.moduledata_get('web','navigeneralroutemoreinfodata_ptp'); return ret;");
		return mLuaState.lua_tostring(-1);
	}
	
	public static void Setting_SetNaviPriority(Lua mLuaState, int priority) {
		// The priority is spliced as a bare number into settingconfig_setinfo. This needs the
		// config opened first.
		mLuaState.luaL_dostring("tiros.settingconfig.settingconfig_setinfo('naviNaviPriority',"+priority+");");
	}
	
	public static int Setting_GetMapDirection(Lua mLuaState) {
		// Reads naviMapDirection with the same precondition: settingconfig loaded and opened.
		mLuaState.luaL_dostring("local ret = tiros.settingconfig.settingconfig_getinfo('naviMapDirection'); return ret;");
		return (int)mLuaState.lua_tonumber(-1);
	}
	
	public static void Setting_SetMapDirection(Lua mLuaState, int direction) {
		// Stores direction as a bare number under naviMapDirection.
		mLuaState.luaL_dostring("tiros.settingconfig.settingconfig_setinfo('naviMapDirection',"+direction+");");
	}
	
	public static int Setting_GetNaviVoiceType(Lua mLuaState) {
		// Reads naviNaviVoiceType as an int.
		mLuaState.luaL_dostring("local ret = tiros.settingconfig.settingconfig_getinfo('naviNaviVoiceType'); return ret;");
		return (int)mLuaState.lua_tonumber(-1);
	}
	
	public static void Setting_SetNaviVoiceType(Lua mLuaState, int type) {
		// Writes the voice type under naviNaviVoiceType.
		mLuaState.luaL_dostring("tiros.settingconfig.settingconfig_setinfo('naviNaviVoiceType',"+type+");");
	}
	
	public static boolean Setting_GetAvoidTollRoad(Lua mLuaState) {
		mLuaState.luaL_dostring("local ret = tiros.settingconfig.settingconfig_getinfo('navibAvoidTollRoad'); return ret;");
		// Stored as a number, and only exactly 1 means true. 0, 2 or a missing value gives false.
		int result = (int)mLuaState.lua_tonumber(-1);
		return result == 1;
	}	
	
	public static void Setting_SetAvoidTollRoad(Lua mLuaState, int value) {
		// The setter takes an int, not a boolean. Pass 1 to enable, matching the == 1 check in the
		// getter.
		mLuaState.luaL_dostring("tiros.settingconfig.settingconfig_setinfo('navibAvoidTollRoad',"+value+");");
	}	
	
	public static boolean Setting_GetVoiceCueSimple(Lua mLuaState) {
		mLuaState.luaL_dostring("local ret = tiros.settingconfig.settingconfig_getinfo('navibVoiceCueSimple'); return ret;");
		// Only exactly 1 means the simple voice cue is on.
		int result = (int)mLuaState.lua_tonumber(-1);
		return result == 1;
	}
	
	public static void Setting_SetVoiceCueSimple(Lua mLuaState, int value) {
		// Pass 1 to turn the simple voice cue on, since the getter tests for exactly 1.
		mLuaState.luaL_dostring("tiros.settingconfig.settingconfig_setinfo('navibVoiceCueSimple',"+value+");");
	}
	
	public static int Setting_GetNaviTrafficRecRoute(Lua mLuaState) {
		// Reads naviNaviTrafficRecRoute as an int.
		mLuaState.luaL_dostring("local ret = tiros.settingconfig.settingconfig_getinfo('naviNaviTrafficRecRoute'); return ret;");
		return (int)mLuaState.lua_tonumber(-1);
	}
	
	public static void Setting_SetNaviTrafficRecRoute(Lua mLuaState, int value) {
		// Writes the traffic-recommended-route setting as a bare number.
		mLuaState.luaL_dostring("tiros.settingconfig.settingconfig_setinfo('naviNaviTrafficRecRoute',"+value+");");
	}
	
	public static int Setting_GetNaviBacklight(Lua mLuaState) {
		// Reads platformNaviBacklight as an int.
		mLuaState.luaL_dostring("local ret = tiros.settingconfig.settingconfig_getinfo('platformNaviBacklight'); return ret;");
		return (int)mLuaState.lua_tonumber(-1);
	}
	
	public static void Setting_SetNaviBacklight(Lua mLuaState, int value) {
		// Writes platformNaviBacklight as a bare number.
		mLuaState.luaL_dostring("tiros.settingconfig.settingconfig_setinfo('platformNaviBacklight',"+value+");");
	}
	
	public static boolean Setting_GetNaviZoom(Lua mLuaState) {
		mLuaState.luaL_dostring("local ret = tiros.settingconfig.settingconfig_getinfo('platformNaviZoom'); return ret;");
		// Zoom counts as on only when the stored value is exactly 1.
		int result = (int)mLuaState.lua_tonumber(-1);
		return result == 1;
	}
	
	public static void Setting_SetNaviZoom(Lua mLuaState, int value) {
		// Pass 1 to enable zoom, in line with the getter's == 1 check.
		mLuaState.luaL_dostring("tiros.settingconfig.settingconfig_setinfo('platformNaviZoom',"+value+");");
	}
	
	public static int Setting_GetVolume(Lua mLuaState) {
		// Reads platformVolume, the same key Setting_GetNaviVoiceVolumeSize reads.
		mLuaState.luaL_dostring("local ret = tiros.settingconfig.settingconfig_getinfo('platformVolume'); return ret;");
		return (int)mLuaState.lua_tonumber(-1);
	}
	
	public static void Setting_SetVolume(Lua mLuaState, int value) {
		// Writes platformVolume, which both volume getters then return.
		mLuaState.luaL_dostring("tiros.settingconfig.settingconfig_setinfo('platformVolume',"+value+");");
	}
	
	public static int Setting_GetOffCourseVoice(Lua mLuaState) {
		// Reads platformOffCourseVoice as an int.
		mLuaState.luaL_dostring("local ret = tiros.settingconfig.settingconfig_getinfo('platformOffCourseVoice'); return ret;");
		return (int)mLuaState.lua_tonumber(-1);
	}
	
	public static void Setting_SetOffCourseVoice(Lua mLuaState, int value) {
		// Writes platformOffCourseVoice as a bare number.
		mLuaState.luaL_dostring("tiros.settingconfig.settingconfig_setinfo('platformOffCourseVoice',"+value+");");
	}
	
	public static int Setting_GetPowerSavingMode(Lua mLuaState) {
		// Reads platformPowerSavingMode as an int.
		mLuaState.luaL_dostring("local ret = tiros.settingconfig.settingconfig_getinfo('platformPowerSavingMode'); return ret;");
		return (int)mLuaState.lua_tonumber(-1);
	}
	
	public static void Setting_SetPowerSavingMode(Lua mLuaState, int value) {
		// Writes platformPowerSavingMode as a bare number.
		mLuaState.luaL_dostring("tiros.settingconfig.settingconfig_setinfo('platformPowerSavingMode',"+value+");");
	}
	
	public static int Setting_GetMapRoadConditionType(Lua mLuaState) {
		// Reads mapMapRoadConditionType as an int.
		mLuaState.luaL_dostring("local ret = tiros.settingconfig.settingconfig_getinfo('mapMapRoadConditionType'); return ret;");
		return (int)mLuaState.lua_tonumber(-1);
	}
	
	public static void Setting_SetMapRoadConditionType(Lua mLuaState, int value) {
		// Writes mapMapRoadConditionType as a bare number.
		mLuaState.luaL_dostring("tiros.settingconfig.settingconfig_setinfo('mapMapRoadConditionType',"+value+");");
	}
	
	public static int Setting_GetNaviRouteType(Lua mLuaState) {
		// Reads naviNaviRouteType as an int.
		mLuaState.luaL_dostring("local ret = tiros.settingconfig.settingconfig_getinfo('naviNaviRouteType'); return ret;");
		return (int)mLuaState.lua_tonumber(-1);
	}
	
	public static void Setting_SetNaviRouteType(Lua mLuaState, int value) {
		// Writes naviNaviRouteType as a bare number.
		mLuaState.luaL_dostring("tiros.settingconfig.settingconfig_setinfo('naviNaviRouteType',"+value+");");
	}
	
	public static int Setting_GetDayOrNightMode(Lua mLuaState) {
		// Reads mapDayOrNightMode as an int.
		mLuaState.luaL_dostring("local ret = tiros.settingconfig.settingconfig_getinfo('mapDayOrNightMode'); return ret;");
		return (int)mLuaState.lua_tonumber(-1);
	}
	
	public static void Setting_SetDayOrNightMode(Lua mLuaState, int value) {
		// Writes mapDayOrNightMode as a bare number.
		mLuaState.luaL_dostring("tiros.settingconfig.settingconfig_setinfo('mapDayOrNightMode',"+value+");");
	}
	/**
	 * @param mLuaState
	 * @param key
	 * @return
	 * @description 云功能升级的
	 */
	public static boolean upgrade_getResultCode(Lua mLuaState, String key) {
		// Here key names the moduledata module, and the field is always 'resultcode'. There is no
		// dofile, so moduledata must already be loaded. Only a result of exactly 1 returns true.
		mLuaState.luaL_dostring("local ret = tiros.moduledata.moduledata_get('"+key+"','resultcode'); return ret;");
		int result = (int)mLuaState.lua_tonumber(-1);
		return result == 1;
	}
	/**
	 * @param mLuaState
	 * @param key
	 * @return
	 * @description 云功能升级的
	 */
	public static int upgrade_getType(Lua mLuaState, String key) {
		// Same module-as-key lookup, reading the 'type' field as an int.
		mLuaState.luaL_dostring("local ret = tiros.moduledata.moduledata_get('"+key+"','type'); return ret;");
		return (int)mLuaState.lua_tonumber(-1);
	}
	/**
	 * @param mLuaState
	 * @param key
	 * @return
	 * @description 云功能升级的
	 */
	public static String upgrade_getMsg(Lua mLuaState, String key) {
		// Reads the 'msg' field of the module named by key, as text.
		mLuaState.luaL_dostring("local ret = tiros.moduledata.moduledata_get('"+key+"','msg'); return ret;");
		return mLuaState.lua_tostring(-1);
	}
	/**
	 * @param mLuaState
	 * @param key
	 * @return
	 * @description 云功能升级的
	 */
	public static String upgrade_getUrl(Lua mLuaState, String key) {
		// Reads the 'url' field of the module named by key, as text.
		mLuaState.luaL_dostring("local ret = tiros.moduledata.moduledata_get('"+key+"','url'); return ret;");
		return mLuaState.lua_tostring(-1);
	}
	
	/**
	 * @param mLuaState
	 * @param data
	 * @param tag
	 * @description 传送通信默认信息给LUA
	 */
	public static void getMeetMessageData(Lua mLuaState, String data, int tag) {
		// The data is quoted and tag is spliced as a bare number. The first argument is the number
		// 0 and the last is nil, so GetDefaultMessage gets exactly four arguments.
		mLuaState.luaL_dostring("dofile('lua/meet.lua');"
				+" tiros.meet.GetDefaultMessage(0,'" + data + "', "+tag+", nil);");
		
	}
	
	/**
	 * @param mLuaState
	 * @param meetId
	 * @param type
	 * @description 停止发送通信
	 */
	public static void stopMeetShare(Lua mLuaState, String meetId, int type) {
		// meetId is quoted and type is bare. The first argument here is the string '0', not the
		// number 0 that GetDefaultMessage receives.
		mLuaState.luaL_dostring("dofile('lua/meet.lua');"
				+" tiros.meet.StopShare('0','" + meetId + "', "+type+", nil);"); 
		
	}
	
	/**
	 * @param mLuaState
	 * @param data
	 * @description 保存多个点的注记数据给LUA
	 */
	public static void setPoiListWebData(Lua mLuaState, String data) {
		// Escaped before it is stored under web/poilist, which getPoiList reads back.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); "
				+ "tiros.moduledata.moduledata_set('web','poilist','" + escapeLua(data) + "');");
		
	}
	
	/**
	 * @param mLuaState
	 * @param key
	 * @description 通信路线类型给LUA
	 */
	public static void setMeet2MapType(Lua mLuaState, String key) {
		// Writes web/showmap, the key getShowMapType reads.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); tiros.moduledata.moduledata_set('web','showmap','" + key + "');");
	}
	
	/**
	 * @param mLuaState
	 * @param key
	 * @return
	 * @description 从lua获取数据
	 */
	public static String getDataFromWebByKey(Lua mLuaState, String key) {
		// The general form of the web-key getters: any key name is read from the 'web' module and
		// returned as text.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); " 
				+ "local ret = tiros.moduledata.moduledata_get('web','" + key + "');"
		        + " return ret;");
		return mLuaState.lua_tostring(-1);
	}
	
	/**
	 * @param mLuaState
	 * @param data
	 * @description 发送WeChat的WebData
	 */
	public static void setMeet_WeChatInviteWebData(Lua mLuaState, String data) {
		// Stores the invite data under web/wechatinvite_ptp, unescaped.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); "
				+ "tiros.moduledata.moduledata_set('web','wechatinvite_ptp','" + data + "');");
	}
	
	/**
	 * @param mLuaState
	 * @param data
	 * @description 发送短信邀请参数给Lua
	 */
	public static void setMeet_InviteMessageToWeb(Lua mLuaState, String data) {
		// Writes web/wechatmsg_ptp, the key getMeet_InviteMessageFromWeb reads.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); "
				+ "tiros.moduledata.moduledata_set('web','wechatmsg_ptp','" + data + "');");
	}
	
	/**
	 * @param mLuaState
	 * @return
	 * @description 获得发送短信邀息的参数
	 */
	public static String getMeet_InviteMessageFromWeb(Lua mLuaState) {
		// Returns what setMeet_InviteMessageToWeb or the web side last stored under wechatmsg_ptp.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); "
				+ "local ret = tiros.moduledata.moduledata_get('web','wechatmsg_ptp');"
		        + " return ret;");
		return mLuaState.lua_tostring(-1);
	}
	
	
	/**
	 * @param mLuaState
	 * @description 关闭收藏夹状态检测
	 */
	public static void closeFavEngine(Lua mLuaState) {
		// The require call uses Lua's string-argument syntax. Because require loads once, repeated
		// calls only run destroy again.
		mLuaState.luaL_dostring("require\"lua/favoritesync\" tiros.favoritesync.destroy();");
		
	}
	
	/**
	 * @param mLuaState
	 * @description 切换到WebView页
	 */
	public static void setCurrentPage(Lua mLuaState, int page) {
		// The page number is passed as a bare number to chatrecord.CurrentPage.
		mLuaState.luaL_dostring("dofile('lua/chatrecord.lua'); tiros.chatrecord.CurrentPage("+page+");");
		
	}
	
	/**
	 * @param mLuaState
	 * @description 查询聊天记录，up小于0时从头查询
	 */
	public static String getQueryRecord(Lua mLuaState, int up, int idcount) {
		// A negative up sends nil, which by the doc means a query from the start. For example,
		// up=-1 and idcount=20 gives QueryRecord(nil,20), while up=5 gives QueryRecord(5,20).
		if (up < 0) {
			mLuaState.luaL_dostring("dofile('lua/chatrecord.lua'); local ret = tiros.chatrecord.QueryRecord(nil,"+idcount+"); return ret;");
		} else {
			mLuaState.luaL_dostring("dofile('lua/chatrecord.lua'); local ret = tiros.chatrecord.QueryRecord("+up+","+idcount+"); return ret;");
		}
		// Both branches leave the query result on top of the stack, and it is returned as text.
		return mLuaState.lua_tostring(-1);
	}
	
	/**
	 * @param mLuaState
	 * @return
	 * @description 获得未读信息的数量
	 */
	public static int getNotShowMsgCount(Lua mLuaState) {
		// The unread count from chatrecord is truncated to int.
		mLuaState.luaL_dostring("dofile('lua/chatrecord.lua'); local ret = tiros.chatrecord.GetNotShowMsgCount();"
				+" return ret;");
		return (int) mLuaState.lua_tonumber(-1);
	}
	
	/**
	 * @param mLuaState
	 * @param id
	 * @description 重发
	 */
	public static void setReSend(Lua mLuaState, int id) {
		// The record id is passed as a bare number to ReSend.
		mLuaState.luaL_dostring("dofile('lua/chatrecord.lua');"
				+" tiros.chatrecord.ReSend("+id+");");
		
	}
	
	/**
	 * @param mLuaState
	 * @param id
	 * @description 播放
	 */
	public static void setPlay(Lua mLuaState, int id) {
		// Starts playback of the record with this id.
		mLuaState.luaL_dostring("dofile('lua/chatrecord.lua');"
				+" tiros.chatrecord.Play("+id+");");
		
	}
	
	/**
	 * @param mLuaState
	 * @param id
	 * @description 播放停止
	 */
	public static void setStop(Lua mLuaState, int id) {
		// Stops playback for the given id.
		mLuaState.luaL_dostring("dofile('lua/chatrecord.lua');"
				+" tiros.chatrecord.Stop("+id+");");
		
	}
	
	/**
	 * @param mLuaState
	 * @description 获得当前播放Id
	 */
	public static String GetCurrentPlayId(Lua mLuaState) {
		// The current play id is returned as text, whereas the record methods take an int id.
		mLuaState.luaL_dostring("dofile('lua/chatrecord.lua');"
				+" local ret = tiros.chatrecord.GetCurrentPlayId();"
				+" return ret;");
		return mLuaState.lua_tostring(-1);
	}
	
	/**
	 * @param mLuaState
	 * @return
	 * @description 获得当前最大id
	 */
	public static int getdMaxIdCount(Lua mLuaState) {
		// The largest record id is truncated to int.
		mLuaState.luaL_dostring("dofile('lua/chatrecord.lua');"
				+" local ret = tiros.chatrecord.GetdMaxId();"
				+" return ret;");
		return (int)mLuaState.lua_tonumber(-1);
	}
	
	/**
	 * @param mLuaState
	 * @return
	 * @description 把Meet发消息错误信息返回给Native
	 */
	public static String getMeetChatSendErrorInfo(Lua mLuaState) {
		// Reads the chat send error from web/userchatlistsenderror_ptp.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); local ret = tiros.moduledata.moduledata_get('web','userchatlistsenderror_ptp'); return ret;");
		return mLuaState.lua_tostring(-1);
	}
	
	/**
	 * @param mLuaState
	 * @return
	 * @description 联系人列表主界面页检测有没有新消息进入
	 */
	public static String getUserChatListNewMsg(Lua mLuaState) {
		// Reads web/userchatlistnewmsg_ptp to tell whether new messages arrived.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); local ret = tiros.moduledata.moduledata_get('web','userchatlistnewmsg_ptp'); return ret;");
		return mLuaState.lua_tostring(-1);
	}
	
	/**
	 * @param mLuaState
	 * @return
	 * @description 离线推送消息保存在lua中，统一封装接口
	 */
	public static String getUserChatListOffLineMsg(Lua mLuaState) {
		// Reads offline push messages kept under web/userchatlistofflinedata_ptp.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); local ret = tiros.moduledata.moduledata_get('web','userchatlistofflinedata_ptp'); return ret;");
		return mLuaState.lua_tostring(-1);
	}
	
	/**
	 * @param mLuaState
	 * @return
	 * @description 系列聊天模块主动推送或者聊天模块后台有未读主动推送
	 */
	public static int getNotShowChatListMsg(Lua mLuaState) {
		// Reads web/userchatlistmsgcount_ptp as a number truncated to int.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); local ret = tiros.moduledata.moduledata_get('web','userchatlistmsgcount_ptp'); return ret;");
		return (int) mLuaState.lua_tonumber(-1);
	}
	
	/**
	 * @param mLuaState
	 * @param data
	 * @description POI分享
	 */
	public static void setPoiShearData(Lua mLuaState, String data) {
		// Escaped, and stored under framework/poishare rather than a web key.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); "
				+ "tiros.moduledata.moduledata_set('framework','poishare','" + escapeLua(data) + "');");
		
	}

	/**
	 * @param mLuaState
	 * @param data
	 * @description 公交分享数据传给lua
	 */
	public static void setBusShearData(Lua mLuaState, String data) {
		// Stores bus share data under web/busNaviData, unescaped.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); tiros.moduledata.moduledata_set('web','busNaviData','" + data + "');");
		
	}
	/**
	 * @param mLuaState
	 * @return
	 * @description 是否显示标签页的更新小红点 0 忽略， 1 显示小红点
	 */
	public static int getNewMark(Lua mLuaState) {
		// Needs tiros.web.FilePath. Per the doc, 1 means show the red dot and 0 means ignore.
		mLuaState.luaL_dostring("dofile(tiros.web.FilePath.." + "'lua/pagelist.lua'); " + "local ret = tiros.web.pagelist.getNewMark(); " + "return ret;");
		return (int) mLuaState.lua_tonumber(-1);
	}

	/**
	 * @param mLuaState
	 * @param data
	 * @description 语音列表
	 */
	public static void setVoiceListData(Lua mLuaState, String data) {
		// Stores the voice list under web/voicelist_ptp.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); tiros.moduledata.moduledata_set('web','voicelist_ptp','" + data + "');");
		
	}

	/**
	 * @param mLuaState
	 * @description 通知lua当前页面已经变更
	 */
	public static void voiceplay_ViewChange(Lua mLuaState, int status) {
		// The int status is spliced inside quotes, so view_change receives it as a string.
		mLuaState.luaL_dostring("dofile('lua/voiceplay.lua'); tiros.voiceplay.view_change('" + status + "');");
	}

	/**
	 * @param mLuaState
	 * @return
	 * @description 获取HCI服务地址
	 */
	public static String getASRHciRequestUrl(Lua mLuaState) {
		// Loads the framework module once via require and returns the URL that getUrlFromResource
		// looks up in the api.rs resource with the given id.
		mLuaState.luaL_dostring("require'lua/framework' local url = tiros.framework.getUrlFromResource('fs0:/res/api/api.rs',1102); return url");
		return mLuaState.lua_tostring(-1);
	}

	
	/**
	 * @param mLuaState
	 * @return
	 * @description 获取在线实景图开关
	 */
	public static int getOnlineRealSenseMapConfig(Lua mLuaState) {
		// The read is bracketed by an open and a close in separate chunks, so this method does not
		// depend on OpenMapNaviLuaConfigFile having been called.
		mLuaState.luaL_dostring("dofile('lua/settingconfig.lua'); tiros.settingconfig.settingconfig_open();");
		mLuaState.luaL_dostring("local ret = tiros.settingconfig.settingconfig_getinfo('onlinerealsensemap'); return ret;");
		mLuaState.luaL_dostring("dofile('lua/settingconfig.lua'); tiros.settingconfig.settingconfig_close();");
		return (int)mLuaState.lua_tonumber(-1);
	}

	/**
	 * @param mLuaState
	 * @param state
	 * @description 设置在线实景图开关
	 */
	public static void setOnlineRealSenseMapConfig(Lua mLuaState, int state) {
		// Opens the config, writes onlinerealsensemap as a bare number, then closes it, all within
		// this method.
		mLuaState.luaL_dostring("dofile('lua/settingconfig.lua'); tiros.settingconfig.settingconfig_open();");
		mLuaState.luaL_dostring("tiros.settingconfig.settingconfig_setinfo('onlinerealsensemap',"+state+");");
		mLuaState.luaL_dostring("dofile('lua/settingconfig.lua'); tiros.settingconfig.settingconfig_close();");
	}

	/**
	 * @param mLuaState
	 * @return
	 * @description是否下载了当前点的实景图
	 */
	public static boolean isDownloadMypositionRealsencese(Lua mLuaState) {
		// Truthiness of isDownloadMypsotionRealsencese's result, read with lua_toboolean.
		mLuaState.luaL_dostring("dofile('lua/navirealscene.lua'); local ret = tiros.navirealscene.isDownloadMypsotionRealsencese(); return ret");
		return mLuaState.lua_toboolean(-1);
	}
	
	/**
	 * @param mLuaState
	 * @param data
	 * @description 清空从WEB或者从Native设置的数据
	 */
	public static void clearModuledata(Lua mLuaState, String data) {
		// Clears a web key by storing an empty string rather than removing it. The chunk returns a
		// value, but Java does not read it.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); local ret = tiros.moduledata.moduledata_set('web', '"+data+"', ''); return ret;");
	}
	
	/**
	 * @param mLuaState
	 * @return
	 * @description 获取导航起终点数据
	 */
	public static String getNaviStartEnd(Lua mLuaState) {
		// Reads the navigation start and end data from web/navigeneralroutestartendpointdata_ptp.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); local ret = tiros.moduledata.moduledata_get('web','navigeneralroutestartendpointdata_ptp'); return ret;");
		return mLuaState.lua_tostring(-1);
	}
	
	/**
	 * 点导航的过程中重新进入导航的步行模式分享的时候用来区分是车路线还是步行路线
	 * @param mLuaState
	 * @return
	 */
	public static int getNaviCurrentRouteType(Lua mLuaState) {
		// Reads navigeneralroutecurrentline_ptp as an int to tell whether the current route is a
		// driving or a walking line.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); local ret = tiros.moduledata.moduledata_get('web','navigeneralroutecurrentline_ptp'); return ret;");
		return (int)mLuaState.lua_tonumber(-1);
	}
	
	
	/**
	 * 查询第三方进入提示的类型
	 * @param mLuaState
	 * @return 1.传参的为空和“”；2.传参丢失；3.不能开启导航；
	 */
	public static int getPrompttype(Lua mLuaState) {
		// Uses no dofile, so tiros.settingconfig must already be loaded. The result codes are
		// listed in the doc above.
		mLuaState.luaL_dostring("local ret = tiros.settingconfig.get_prompttype('prompttype'); return ret;");
		return (int)mLuaState.lua_tonumber(-1);
	}
	

	/**
	 * 查询导航过程中去掉途径点还要去掉重点的配置
	 * @param mLuaState
	 * @return
	 */
	public static int getNaviShareConfig(Lua mLuaState) {
		// Unlike the Setting_* getters, this loads settingconfig.lua itself and reads through
		// get_configinfo rather than settingconfig_getinfo.
		mLuaState.luaL_dostring("dofile('lua/settingconfig.lua'); local ret = tiros.settingconfig.get_configinfo('naviend'); return ret;");
		return (int)mLuaState.lua_tonumber(-1);
	}
	
	/**
	 * 
	 * @param mLuaState
	 * @param type  去掉途径点-0   还要去掉重点-1
	 */
	public static void setNaviShareConfig(Lua mLuaState, int type) {
		// Per the doc, 0 means remove only the waypoint and 1 also removes the end point. The
		// value is spliced as a bare number.
		mLuaState.luaL_dostring("dofile('lua/settingconfig.lua'); tiros.settingconfig.set_configinfo('naviend',"+type+");");
	}
	/**
	 * 获取第三方调用时查询是否修改过终点或途径点标志
	 * @param mLuaState
	 * @return
	 */
	public static int getchangepromptConfig(Lua mLuaState) {
		// Reads the changeprompt flag through get_configinfo after loading settingconfig.lua.
		mLuaState.luaL_dostring("dofile('lua/settingconfig.lua'); local ret = tiros.settingconfig.get_configinfo('changeprompt'); return ret;");
		return (int)mLuaState.lua_tonumber(-1);
	}
	
	/**
	 * 设置第三方调用时是否修改过终点或途径点标志
	 * @param mLuaState
	 * @param value
	 */
	public static void setchangepromptConfig(Lua mLuaState, int value) {
		// Writes the changeprompt flag as a bare number.
		mLuaState.luaL_dostring("dofile('lua/settingconfig.lua'); tiros.settingconfig.set_configinfo('changeprompt', "+value+");");
	}
	
	/**
	 * @param mLuaState
	 * @return
	 * @description 获取语音在线合成收听音量
	 */
	public static int Setting_GetNaviVoiceVolumeSize(Lua mLuaState) {
		// Reads the same platformVolume key as Setting_GetVolume, so both return the same value.
		mLuaState.luaL_dostring("local ret = tiros.settingconfig.settingconfig_getinfo('platformVolume'); return ret;");
		return (int)mLuaState.lua_tonumber(-1);
	}
	
	/**
	 * @param mLuaState
	 * @param key
	 * @return
	 * @description 获取地铁URL
	 */
	public static String getSubwayMapUrl(Lua mLuaState, String key) {
		// Generic web-key read; the caller supplies the key that holds the subway URL.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); local ret = tiros.moduledata.moduledata_get('web','"+key+"'); return ret;");
		return mLuaState.lua_tostring(-1);
	}
	
	/**
	 * @param mLuaState
	 * @param type
	 * @description 保存城市名称城市区号
	 */
	public static void setSubwayCityNameCode(Lua mLuaState, String type) {
		// Stores the city name and code text under web/subwaycitycode_ptp.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); tiros.moduledata.moduledata_set('web','subwaycitycode_ptp','" + type + "');");
	}
	/**
	 * @param mLuaState
	 * @return
	 * @description 获取当前的城市
	 */
	public static String getCurrentCityName(Lua mLuaState) {
		// Reads web/currentcity_ptp as text.
		mLuaState.luaL_dostring("dofile('lua/moduledata.lua'); local ret = tiros.moduledata.moduledata_get('web','currentcity_ptp'); return ret;");
		return mLuaState.lua_tostring(-1);
	}
	
	/**
	 * @param mLuaState
	 * @return
	 * @description 下载实景图的状态
	 */
	public static boolean getNaviDownLoadRealMapState(Lua mLuaState) {
		// Truthiness of IsDownRealscene's result from navirealscene.lua.
		mLuaState.luaL_dostring("dofile('lua/navirealscene.lua'); local ret = tiros.navirealscene.IsDownRealscene(); return ret");
		return mLuaState.lua_toboolean(-1);
	}
}

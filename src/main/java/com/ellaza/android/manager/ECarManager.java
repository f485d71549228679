/*
 * Drives POST calls to the TSP host for registration, location upload, destination fetch, product
 * listing and order creation, and reports each outcome to the caller's listener as an ECarEvent
 * carrying an ECarStatus. Every request method follows the same steps: it builds an HttpHandler,
 * merges the buildCommonHeaders output and call-specific values into the shared headers map,
 * copies that map into the handler as POST params, attaches a response listener and executes.
 * register has to succeed first, because it stores the CID, phone, IMSI and device info in the
 * ecar_sp preferences, and later calls read the CID back from there. Results needed later, such as
 * product items, order number and destination, are kept in fields or in those preferences.
 */
package com.ellaza.android.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.bean.Ecar.EcarOrderInfo;
import com.ellaza.android.bean.Ecar.EcarProductItem;
import com.ellaza.android.bean.Ecar.OrderItem;
import com.ellaza.android.bean.Ecar.OrderJson;
import com.ellaza.android.bean.Ecar.ProductInfo;
import com.ellaza.android.bean.Ecar.ProductJson;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ECarCallHelper;
import com.ellaza.android.util.HttpHandlerHolder;
import com.ellaza.android.util.UrlConfig;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

import org.json.JSONObject;

/**
 * 翼卡车秘业务的所有接口使用该Manager对象访问
 */
public class ECarManager {
	
	private Context context;
	/**
	 * Shared by every request and never cleared, so entries put by one call stay in the map and
	 * are sent again with later calls unless a later call overwrites the same key.
	 */
	private HashMap<String, String> headers ;
	/**
	 * Set by register and read by addRegisterHeaders, which trims it; it starts as an empty
	 * string, not null.
	 */
	private String phoneNumber;
	private HttpHandler handler;
	private List<EcarProductItem> productItems;
	/**
	 * Filled by a successful createOrder response and stays null until then; read through
	 * getOrderNo2.
	 */
	private String orderNo;
	private List<OrderItem> orderItems;
	/**
	 * Destination from the last successful fetchDestination; the same values are also written to
	 * preferences, with the coordinates scaled to ints.
	 */
	private String destPoiName;
	private double destLatitude;
	private double destLongitude;

	/**
	 * Name of the private preferences file that all putString2/getString2/putInt2/getInt2 calls
	 * use; the KEY_ constants below are the keys stored in it.
	 */
	public static String PREFS_NAME = "ecar_sp";
	public static String KEY_CID = "ecar_cid";
	public static String KEY_IMEI = "ecar_imei";
	public static String KEY_IMSI = "ecar_imsi";
	public static String KEY_PHONE = "ecar_phone";
	public static String KEY_PRODUCT_TYPE = "ecar_product_type";
	public static String KEY_NUM = "ecar_num";
	public static String KEY_SERVICE_PHONE = "ecar_service_phone";
	public static String KEY_POI_NAME = "poiName";
	public static String KEY_LATITUDE = "latitude";
	public static String KEY_LONGITUDE = "longitude";
	public static String KEY_PRICE = "ecar_price";
	public static String KEY_PRODUCT = "ecar_product";
	public static String KEY_MANU_ID= "manuId";

	/**
	 * Public so other classes can use the same parameter names; latitude and longitude are also
	 * the names overwritten with decimal degrees in addUploadHeaders.
	 */
	public static String HEADER_CID = "CID";
	public static String HEADER_LATITUDE = "latitude";
	public static String HEADER_LONGITUDE = "longitude";

	private static String HEADER_MOBILE = "mobile";
	private static String HEADER_DEVICE_ID = "deviceId";

	private static String HEADER_IMSI= "imsi";
	/**
	 * billingType values compared in isValidService: "1" means restNum is an expiry date and "2"
	 * means restNum is a remaining count.
	 */
	private static String VALID_TYPE_DATE = "1";
	private static String VALID_TYPE_COUNT = "2";
	private static String HEADER_SERVICE_TYPE = "serviceType";
	private static String HEADER_ALTITUDE = "altitude";
	private static String HEADER_HEADING = "heading";
	private static String HEADER_SPEEDING = "speeding";
	private static String HEADER_PROTOCOL_VERSION= "protocolVersion";
	private static String HEADER_REQUEST_ID= "requestId";
	private static String HEADER_LANGUAGE = "language";
	private static String HEADER_TRIGGER_TYPE= "triggerType";
	private static String HEADER_TEST_FLAG = "testFlag";
	private static String HEADER_OS= "OS";

	/**
	 * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
	 * initialisation guarantees a single instance.
	 */
	public static final class SingletonHolder{
		public static final ECarManager INSTANCE = new ECarManager();
	}

	/**
	 * Captures the global context once; headers starts empty and grows across calls.
	 */
	private ECarManager(){
		headers = new HashMap<String, String>();
		context = GlobalUtil.getContext();
		phoneNumber = "";
	}

	public static ECarManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Each helper opens a new wrapper on the ecar_sp file; the put variants call commit on the
	 * editor, so the write is finished before the method returns.
	 */
	private static void putString2(String key, String value) {
		new SharedPreferencesWrapper(GlobalUtil.getContext(), PREFS_NAME, Context.MODE_PRIVATE)
				.edit().putString(key, value).commit();
	}

	public static String getString2(String key, String defaultString) {
		return new SharedPreferencesWrapper(GlobalUtil.getContext(),
				PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultString);
	}

	private static void putInt2(String key, int num) {
		new SharedPreferencesWrapper(GlobalUtil.getContext(), PREFS_NAME, Context.MODE_PRIVATE)
				.edit().putInt(key, num).commit();
	}

	public static int getInt2(String key, int defaultNumber) {
		return new SharedPreferencesWrapper(GlobalUtil.getContext(),
				PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defaultNumber);
	}


	/**
	 * ---------------------注册
	 * 注册接口POST方式请求，相关参数以POST参数方式提交
	 * 注册成功后，返回结果中的CID等相关参数值存放在SharedPreferences数据集合中
	 */
	public void register(final Listener.GenericListener<ECarEvent> listener, final String phone, final Poi poi){
		// Stored before the headers are built, because addRegisterHeaders reads the field rather
		// than the parameter.
		phoneNumber = phone;
		// 初始化
		handler = HttpHandlerHolder.getHttpHandler();
		// The handler is kept in the field, unlike the other request methods, which use a local
		// handler.
		handler.setCacheType(HttpHandler.CacheType.NOCACHE);
		handler.setRequest(UrlConfig.TSP_HOST + "/ecar/tsp/register", HttpHandler.HttpRequestType.POST);
		handler.setGzipEnabled(true);
		// 添加注册headers
		addRegisterHeaders(handler, poi);
		handler.setResponseListener(new HttpHandler.ResponseListener() {//用户点击注册
			@Override
			public void onResponse(int responseCode, String responseStatusLine,
					byte[] data) {
				if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
					Log.d(LogTag.ECAR, " -->>ECarManager:用户点击注册按钮触发，访问翼卡服务器注册接口返回结果 "
							+ ",responseCode  = "+responseCode
							+ ",responseStatusLine  = "+responseStatusLine
							+ ",data.length  = "+data.length
							+ ",data  = "+new String(data));
				}
				// Any status other than 200 is reported as RESULT_NET_ERROR, and the body is not
				// parsed.
				if(responseCode == HttpURLConnection.HTTP_OK){
					try {
						String json = new String(data,"UTF-8");
						JSONObject object = new JSONObject(json);
						// optInt returns 0 when "success" is absent, so a missing flag counts as a
						// failure instead of throwing.
						boolean success = object.optInt("success") == 1;
						if(success){
							JSONObject jobj = object.getJSONObject("data");
							String cid = jobj.optString("CID");// 从返回结果中提取CID存放在SharedPreferences
							putString2(ECarManager.KEY_CID, cid);
							putString2(ECarManager.KEY_PHONE, phone);// 从Manager传入phone
							putString2(ECarManager.KEY_IMSI, getSubscriberId2());
							putString2(ECarManager.KEY_IMEI,((NaviApplication)context.getApplicationContext()).getDeviceInfo());
							if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
								Log.d(LogTag.ECAR, " -->> 注册接口返回结果中的数据："
										+"注册用户ID"+cid
										+" -->> 传递过来的参数："
										+"注册用户电话"+phone);
							}
							// The values are written to preferences before this check, so an empty
							// CID is still stored even though RESULT_FAIL is reported.
							if (!StringUtil.isNull(cid)) {
								listener.onEvent(new ECarEvent(ECarStatus.RESULT_OK));
							} else {
								listener.onEvent(new ECarEvent(ECarStatus.RESULT_FAIL));
							}
						}else {
							listener.onEvent(new ECarEvent(ECarStatus.RESULT_FAIL));
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
							Log.d(LogTag.ECAR, " -->> ECarManager:注册失败"+e);
						}
						listener.onEvent(new ECarEvent(ECarStatus.RESULT_FAIL));
					}

				} else {
					listener.onEvent(new ECarEvent(ECarStatus.RESULT_NET_ERROR));
					if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
						Log.d(LogTag.ECAR, " -->> ECarManager:："+"注册失败，网络错误，错误码："
								+ responseCode + ",错误原因：" + responseStatusLine);
					}
				}
			}
		});
		handler.execute();
	}

	/**
	 * Builds the register params: common fields, then mobile, deviceId, IMSI and a manuId derived
	 * from the app version code, which replaces the fixed manuId from buildCommonHeaders. Any
	 * exception skips the copy loop, so the request then goes out without params.
	 */
	private void addRegisterHeaders(HttpHandler handler, Poi poi){

		try {

			headers.putAll(buildCommonHeaders(poi));
			if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
				Log.d(LogTag.ECAR, " -->> ECarManager:"+"注册Headers中数据poi："+poi);
			}
			headers.put(HEADER_MOBILE, phoneNumber.trim());
			//手机识别码
			headers.put(HEADER_DEVICE_ID,((NaviApplication)context.getApplicationContext()).getDeviceInfo()+"");
			headers.put(HEADER_IMSI, getSubscriberId2());
			// A version code that cannot be read comes back as 0, which gives "00000000" and a
			// manuId of "2000000000000".
			int versionCode = getVersionCode();
			String versionRand =versionCode+"" ;
			// Keeps only the last 8 digits; for example 1234567890 becomes "34567890", giving
			// "2000345678900".
			if (versionRand.length()>8) {
				int startIndex = versionRand.length()-8;
			    int endIndex = versionRand.length();
				versionRand = versionRand.substring(startIndex,endIndex);
			}

			// Left-pads shorter codes to 8 digits; for example 123 becomes "00000123" and the
			// result is "2000000001230", always 13 characters.
			if (versionRand.length()<8) {
				versionRand = String.format("%08d", versionCode);
			}
			versionRand = "2000" + versionRand +"0";
			headers.put(KEY_MANU_ID, versionRand);// 2000 + 版本号(8位，不够在前面补0) + 0
			// Copies the whole shared map, including keys left over from earlier requests, into
			// the handler as POST params.
			for (Entry<String, String> m : headers.entrySet()) {
				handler.addParam(m.getKey(), m.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
				Log.d(LogTag.ECAR, " -->>ECarManager: "+"注册Headers异常"+e);
			}
		}
	}

	//---------------------一键上传
	public void uploadLocation(final Listener.GenericListener<ECarEvent> listener, final Poi poi){
		// 初始化
		HttpHandler handler = HttpHandlerHolder.getHttpHandler();
		// Reached from the registration result screen; on a valid service it stores billing data
		// and starts the service call, and otherwise it sends SHOW_PRODUCT_LIST.
		handler.setCacheType(HttpHandler.CacheType.NOCACHE);
		handler.setRequest(UrlConfig.TSP_HOST + "/ecar/tsp/uploadLocation", HttpHandler.HttpRequestType.POST);
		handler.setGzipEnabled(true);
		// 添加headers
		addUploadHeaders(handler, poi);
		handler.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int responseCode, String responseStatusLine,
					byte[] data) {
				if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
					Log.d(LogTag.ECAR, " -->>ECarManager:注册结果画面用户点击“马上体验”按钮触发，访问翼卡服务器一键上传接口返回结果"
							+ ",responseCode  = "+responseCode
							+ ",responseStatusLine  = "+responseStatusLine
							+ ",data.length  = "+data.length
							+ ",data  = "+new String(data));
				}
				if(responseCode == HttpURLConnection.HTTP_OK){
					try {
						String json = new String(data,"UTF-8");
						JSONObject object = new JSONObject(json);
						// getInt throws when "success" is missing or not numeric; the outer catch
						// then reports PHONE_SERVER_ERROR.
						boolean success = object.getInt("success") == 1;
						if (success) {
							JSONObject jobj = object.getJSONObject("data");
							String callCenterNum = jobj.optString("callCenterNum");
							String billingType = jobj.optString("billingType");
							String restNum = jobj.optString("restNum");
							String serverSysDate = jobj.optString("serverSysDate");
						if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
							Log.d(LogTag.ECAR, " -->> 一键上传接口返回结果中字段：判断翼卡服务有效期为"+restNum);

						}
							// The server's clock is preferred; if serverSysDate is empty or not in
							// "yyyy-MM-dd HH:mm:ss" form, the device time is used instead.
							long localTime = System.currentTimeMillis();
							try {
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//小写的mm表示的是分钟
								localTime = sdf.parse(serverSysDate).getTime();
							} catch (ParseException e) {
								e.printStackTrace();
								if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
									Log.d(LogTag.ECAR, " -->> ECarManager:一键上传捕获异常"+e);
								}
							}
							// A restNum that does not parse inside isValidService throws here, and
							// the outer catch reports PHONE_SERVER_ERROR.
							boolean validService = isValidService(billingType, restNum, localTime);
							if(validService){
								// A valid service with no hotline number gives PHONE_NULL, and
								// nothing is saved or dialled.
								if (StringUtil.isNull(callCenterNum)) {
									listener.onEvent(new ECarEvent(ECarStatus.PHONE_NULL));
								} else {
									// 存储返回结果中数据存放在SharedPreferences
									putString2(ECarManager.KEY_PRODUCT_TYPE, billingType);
									putString2(ECarManager.KEY_NUM, restNum);
									putString2(ECarManager.KEY_SERVICE_PHONE, callCenterNum);
									ECarCallHelper.onCallService();
									listener.onEvent(new ECarEvent(ECarStatus.CALL_SERVICE));
								}
							}else{
								listener.onEvent(new ECarEvent(ECarStatus.SHOW_PRODUCT_LIST));
							}
						}else{
							listener.onEvent(new ECarEvent(ECarStatus.PHONE_SERVER_ERROR));
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
							Log.d(LogTag.ECAR, " -->> ECarManager:一键上传捕获异常"+e);
						}
						listener.onEvent(new ECarEvent(ECarStatus.PHONE_SERVER_ERROR));
					}

				} else {
					listener.onEvent(new ECarEvent(ECarStatus.RESULT_NET_ERROR));
					if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
						Log.d(LogTag.ECAR, " -->> ECarManager:"+"一键上传失败，网络错误，错误码："
								+ responseCode + ",错误原因：" + responseStatusLine);
					}
				}
			}
		});
		handler.execute();
	}

	/**
	 * 判断服务器返回的服务剩余期限还有没有效
	 */
	private boolean isValidService(String type,String restNum,long sysdate){
		// Any billing type other than "1" or "2" leaves this false, so the caller shows the
		// product list.
		boolean ret = false;
		if(VALID_TYPE_DATE.equals(type.trim())){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String timeStr = sdf.format(new Date(sysdate));
			// Turns the reference day into a yyyyMMdd integer so that dates compare numerically;
			// restNum must start with a date in yyyy-MM-dd or yyyyMMdd form, or parseInt/substring
			// throws.
			int systime = Integer.parseInt(timeStr.replace("-", "").substring(0,8));
			int serverDate = Integer.parseInt(restNum.replace("-", "").substring(0,8));
			// The check is strict, so an expiry equal to the reference day gives offset 0 and
			// counts as expired.
			int offset = serverDate-systime;
			ret = offset>0;
		}else if(VALID_TYPE_COUNT.equals(type.trim())){
			// In count mode restNum must be a plain integer; for example "3" is valid and "0" is
			// not.
			ret = Integer.parseInt(restNum) > 0;
		}

		if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
			Log.d(LogTag.ECAR, " -->> ECarManager："+"判断翼卡服务有效期标识："+ret);
		}
		return ret;
	}

	/**
	 * 获取IMSI
	 */
	private String getSubscriberId2(){
		TelephonyManager telephonyManager = (TelephonyManager) GlobalUtil
				.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String subscriberId2 = telephonyManager.getSubscriberId();
		// A null IMSI becomes "", so the headers and preferences never hold null for it.
		subscriberId2 = subscriberId2==null?"":subscriberId2;
		return subscriberId2;
	}

	/**
	 * 得到应用的版本号
	 */
	private int getVersionCode(){
		// Returns 0 when the package cannot be found, which addRegisterHeaders pads into its
		// manuId.
		int newVer=0;
		String PKNAME = GlobalUtil.getContext().getPackageName();
		try {
			PackageInfo packageInfo = GlobalUtil.getContext().getPackageManager().getPackageInfo(PKNAME,0);
			newVer = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
				Log.d(LogTag.ECAR, " -->> "+"获取版本号捕获异常"+e);
			}
		}
		return newVer;
	}

	/**
	 * Builds the upload params: common fields, then the stored CID and IMSI, service type 1, zero
	 * altitude/heading/speed, and coordinates rewritten as decimal degrees. A null poi throws at
	 * the latitude line, and the catch then skips the copy loop.
	 */
	private void addUploadHeaders(HttpHandler handler, Poi poi){
		try {
			String cid = getString2(ECarManager.KEY_CID, "");
			// 常用headers集合
			headers.putAll(buildCommonHeaders(poi));
			if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
				Log.d(LogTag.ECAR, " -->> ECarManager:一键上传headers中poi字段"+poi);
			}
			// The CID comes from the preferences written by register; when it is absent an empty
			// string is sent.
			headers.put(HEADER_CID, StringUtil.isNull(cid)?""+"":cid+"");// 从注册接口返回的数据中取出来
			headers.put(HEADER_SERVICE_TYPE, "1");
			headers.put(HEADER_IMSI,  getString2(ECarManager.KEY_IMSI, ""));//初次注册返回的数据，根据SHARE传递
			headers.put(HEADER_ALTITUDE, 0+"");
			headers.put(HEADER_HEADING, 0+"");// 当前行驶方向
			headers.put(HEADER_SPEEDING, 0+"");//当前速度
			// Converts the stored integer coordinate to degrees and appends "0"; for example
			// 3990000 becomes 39.9, sent as "39.90", and a value of zero or less is sent as "0".
			headers.put(HEADER_LATITUDE,poi.getLat() > 0 ? poi.getLat() / 100000d + "0" : 0 + "");
			headers.put(HEADER_LONGITUDE,poi.getLon() > 0 ? poi.getLon() / 100000d + "0" : 0 + "");
			for (Entry<String, String> m : headers.entrySet()) {
				handler.addParam(m.getKey(), m.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
				Log.d(LogTag.ECAR, " -->> ECarManager:一键上传Headers捕获异常"+e);
			}
		}

	}
	
	/**
	 * 一键下传：发起请求，获取导航目的地
	 */
	public void fetchDestination(final Listener.GenericListener<ECarEvent> listener, Poi poi){
		// 初始化
		HttpHandler handler = HttpHandlerHolder.getHttpHandler();
		// On success it saves the destination name and coordinates, then signals NAVI_START; any
		// parse failure gives NAVI_FAIL.
		handler.setCacheType(HttpHandler.CacheType.NOCACHE);
		handler.setRequest(UrlConfig.TSP_HOST + "/ecar/tsp/fetchDest", HttpHandler.HttpRequestType.POST);
		handler.setGzipEnabled(true);
		// 添加headers
		addFetchDestHeaders(handler,poi);
		handler.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int responseCode, String responseStatusLine,
					byte[] data) {
				if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
					Log.d(LogTag.ECAR, " -->> ECarManager:"+"访问翼卡服务器一键下传接口返回结果"
							+ ",responseCode  = "+responseCode
							+ ",responseStatusLine  = "+responseStatusLine
							+ ",data.length  = "+data.length
							+ ",data  = "+new String(data));
				}
				if(responseCode == HttpURLConnection.HTTP_OK){
					try {
						String json = new String(data,"UTF-8");
						JSONObject object = new JSONObject(json);
						boolean success = object.getInt("success") == 1;
						if (success) {
							JSONObject jobj = object.getJSONObject("data");
							destPoiName = jobj.optString("poiName");// 存放在SharedPreferences
							// getDouble throws when latitude or longitude is missing, which ends
							// in NAVI_FAIL and stores nothing.
							destLatitude = jobj.getDouble("latitude");
							destLongitude = jobj.getDouble("longitude");
							if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
								Log.d(LogTag.ECAR, " -->> 一键下传接口返回结果信息，目的名称："+destPoiName
												+ "目的地所在经度："+destLatitude
												+ "目的地所在纬度："+destLongitude);
							}
							putString2(ECarManager.KEY_POI_NAME,destPoiName);
							// Scales degrees back to integer units, the inverse of
							// addUploadHeaders; for example 39.9 is stored as 3990000, with any
							// fraction beyond that truncated.
							putInt2(ECarManager.KEY_LATITUDE, (int)(destLatitude*100000));
							putInt2(ECarManager.KEY_LONGITUDE, (int)(destLongitude*100000));
							listener.onEvent(new ECarEvent(ECarStatus.NAVI_START));
							}else{
							listener.onEvent(new ECarEvent(ECarStatus.NAVI_FAIL));
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
							Log.d(LogTag.ECAR, " -->> ECarManager:"+"一键下传捕获异常:"+e);
						}
						listener.onEvent(new ECarEvent(ECarStatus.NAVI_FAIL));
					}

				} else {
					listener.onEvent(new ECarEvent(ECarStatus.RESULT_NET_ERROR));
					if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
						Log.d(LogTag.ECAR, " -->> ECarManager:"+"一键下传失败，网络错误，错误码："
								+ responseCode + ",错误原因：" + responseStatusLine);
					}
				}
			}
		});
		handler.execute();
	}

	/**
	 * Like addUploadHeaders, but it reads the IMSI live from the telephony service instead of from
	 * preferences, and it keeps the raw latitude and longitude from buildCommonHeaders.
	 */
	private void addFetchDestHeaders(HttpHandler handler, Poi poi){
		String cid = getString2(ECarManager.KEY_CID, "");

		try {
			headers.putAll(buildCommonHeaders(poi));
			if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
				Log.d(LogTag.ECAR, " -->> 一键下传Headers中poi"+poi);
			}
			// Reads the IMSI live again rather than the value register stored.
			headers.put(HEADER_IMSI, getSubscriberId2());
			headers.put(HEADER_CID, StringUtil.isNull(cid)?""+"":cid+"");// 从注册接口返回的数据中取出来
			headers.put(HEADER_SERVICE_TYPE, "1");
			for (Entry<String, String> m : headers.entrySet()) {
				handler.addParam(m.getKey(), m.getValue());
			}

		} catch (Exception e) {
			e.printStackTrace();
			if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
				Log.d(LogTag.ECAR, " -->> ECarManager:一键下传Headers捕获异常"+e);
			}
		}

	}

	public void queryProducts(final Listener.GenericListener<ECarEvent> listener, Poi poi){
		// 初始化
		HttpHandler handler = HttpHandlerHolder.getHttpHandler();
		// The product list is cached in productItems so that getProductItems can serve the list
		// screen after SHOW_PRODUCT_LIST.
		handler.setCacheType(HttpHandler.CacheType.NOCACHE);
		handler.setRequest(UrlConfig.TSP_HOST + "/ecar/tsp/queryProduct", HttpHandler.HttpRequestType.POST);
		handler.setGzipEnabled(true);
		addProductHeaders(handler, poi);
		handler.setResponseListener(new HttpHandler.ResponseListener() {//翼卡服务过期，访问翼卡服务器产品列表接口返回结果
			@Override
			public void onResponse(int responseCode, String responseStatusLine,
					byte[] data) {
				if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
					Log.d(LogTag.ECAR, " -->> ECarManager:翼卡服务过期，访问翼卡服务器产品列表接口返回结果"
							+ ",responseCode  = "+responseCode
							+ ",responseStatusLine  = "+responseStatusLine
							+ ",data.length  = "+data.length
							+ ",data  = "+new String(data));
				}
				if(responseCode == HttpURLConnection.HTTP_OK){
					try {
						String json = new String(data,"UTF-8");
						Gson gson = new Gson();
						// A body without "data" makes productInfo null; on success that leads to a
						// NullPointerException, which is reported as PHONE_SERVER_ERROR.
						ProductJson productJson = gson.fromJson(json, ProductJson.class);
						boolean success = productJson.isSuccess();
						ProductInfo productInfo = productJson.getData();
						if (!success) {
							listener.onEvent(new ECarEvent(ECarStatus.PHONE_SERVER_ERROR));
						} else {
							// Replaces the previous list; it stays null until the first successful
							// query.
							productItems = productInfo.getProductItem();
							if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
								Log.d(LogTag.ECAR, " -->> 订单列表"+productItems);
							}
							listener.onEvent(new ECarEvent(ECarStatus.SHOW_PRODUCT_LIST));
						}

					} catch (Exception e) {
						e.printStackTrace();
						if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
							Log.d(LogTag.ECAR, " -->> ECarManager:翼卡产品列表捕获异常"+e);
						}
						listener.onEvent(new ECarEvent(ECarStatus.PHONE_SERVER_ERROR));
					}
				} else {
					listener.onEvent(new ECarEvent(ECarStatus.RESULT_NET_ERROR));
					if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
						Log.d(LogTag.ECAR, " -->>ECarManager: "+"获取翼卡产品列表失败，网络错误，错误码："
								+ responseCode + ",错误原因：" + responseStatusLine);
					}
				}
			}
		});
		handler.execute();
	}

	/**
	 * Sends only the common fields, plus any keys still left in the shared map from earlier
	 * requests.
	 */
	private void addProductHeaders(HttpHandler handler, Poi poi){

		try {
			headers.putAll(buildCommonHeaders(poi));
			if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
				Log.d(LogTag.ECAR, " -->> ECarManager:产品列表Headers中数据poi"+poi);
			}
			for (Entry<String, String> m : headers.entrySet()) {
				handler.addParam(m.getKey(), m.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
				Log.d(LogTag.ECAR, " -->>ECarManager: "+"产品列表Headers捕获异常"+e);
			}
		}
	}

	//---------生成订单
	public List<EcarProductItem> getProductItems(){
		// Returns null before queryProducts has succeeded.
		return productItems;
	}
	/**
	 * @return the orderNo
	 */
	public String getOrderNo2() {
		return orderNo;
	}
	
	/**
	 * 点击产品列表item，发起生成订单
	 */
	public void createOrder(final Listener.GenericListener<ECarEvent> listener, 
			EcarProductItem productItem , Poi poi){
		// 初始化
		HttpHandler handler = HttpHandlerHolder.getHttpHandler();
		// The URL is set inside addCreateOrderHeaders, because the client id and product id go
		// into the query string.
		handler.setCacheType(HttpHandler.CacheType.NOCACHE);
		handler.setGzipEnabled(true);
		addCreateOrderHeaders(handler, productItem,poi);
		handler.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int responseCode, String responseStatusLine,
					byte[] data) {
				if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
					Log.d(LogTag.ECAR, " -->>ECarManager:点击产品列表item,"+"访问翼卡服务器生成订单接口返回结果 "
							+ ",responseCode  = "+responseCode
							+ ",responseStatusLine  = "+responseStatusLine
							+ ",data.length  = "+data.length
							+ ",data  = "+new String(data));
				}
				if(responseCode == HttpURLConnection.HTTP_OK){
					try {
						String json = new String(data,"utf-8");
						Gson gson = new Gson();
						OrderJson orderJson = gson.fromJson(json, OrderJson.class);
						boolean success = orderJson.isSuccess();
						// Read before success is checked, so a missing data object throws and is
						// reported as PHONE_SERVER_ERROR even when success is false.
						List<EcarOrderInfo> ecarOrderInfos = orderJson.getData().getOrder();
						
						if(!success){
							listener.onEvent(new ECarEvent(ECarStatus.PHONE_SERVER_ERROR));
						}else{
							if(ecarOrderInfos.size()>0){
								orderNo = ecarOrderInfos.get(0).getOrderNo();
								// An empty order number returns without any event, so the listener
								// is never notified in that case.
								if (StringUtil.isNull(orderNo)) {
									return;
								}
								if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
									Log.d(LogTag.ECAR, " -->> 订单编号"+orderNo);
								}
								orderItems = ecarOrderInfos.get(0).getOrderItem();
								// Only the first item's name and price are saved; with no items,
								// no event is sent.
								if(orderItems.size()>0){
									putString2(ECarManager.KEY_PRODUCT, orderItems.get(0).getProductName());
									putString2(ECarManager.KEY_PRICE, orderItems.get(0).getPrice());
									listener.onEvent(new ECarEvent(ECarStatus.CREATE_ORDER));
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
							Log.d(LogTag.ECAR, " -->>ECarManager: "+"生成订单异常"+e);
						}
						listener.onEvent(new ECarEvent(ECarStatus.PHONE_SERVER_ERROR));
					}
				} else {
					listener.onEvent(new ECarEvent(ECarStatus.RESULT_NET_ERROR));
					if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
						Log.d(LogTag.ECAR, " -->> ECarManager:"+"生成订单失败，网络错误，错误码："
								+ responseCode + ",错误原因：" + responseStatusLine);
					}
				}
			}
		});
		handler.execute();
	}

	private void addCreateOrderHeaders(HttpHandler handler, EcarProductItem productItem, Poi poi){

		// The client id is the stored CID, or "" before registration; the quantity is always 1.
		String url = UrlConfig.TSP_HOST + "/ecar/tsp/createOrder"+"?clientId="+getString2(ECarManager.KEY_CID, "")+"&productIds="+productItem.getProductId()+"&productNums="+"1";
		if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
			Log.d(LogTag.ECAR, " -->> "+"生成订单的url"+url);
		}
		try{
			handler.setRequest(url, HttpHandler.HttpRequestType.POST);
			headers.putAll(buildCommonHeaders(poi));
		}catch(Exception e){
			e.printStackTrace();
			if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
				Log.d(LogTag.ECAR, " -->> "+"生成订单Headers捕获异常"+e);
			}
		}
		// Outside the try, so the params are copied even when setRequest or buildCommonHeaders
		// threw.
		for(Entry<String, String> m:headers.entrySet()){
			handler.addParam(m.getKey(), m.getValue());
		}
	}

	/**
	 * 所有请求共用的参数
	 */
	private HashMap<String, String> buildCommonHeaders(Poi poi) {
		// A fresh map on each call, merged by the callers into the shared headers field; the local
		// name shadows that field.
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put(HEADER_PROTOCOL_VERSION, "1.0.0");
		// The current time in milliseconds, so two requests in the same millisecond share an id.
		headers.put(HEADER_REQUEST_ID, System.currentTimeMillis()+"");//请求ID
		headers.put(ECarManager.KEY_MANU_ID, "2023456789123");//厂家ID
		headers.put(HEADER_OS, "Android"+Build.VERSION.RELEASE);
		headers.put(HEADER_LANGUAGE, "zh_cn");
		//触发模式
		headers.put(HEADER_TRIGGER_TYPE, "0");
		String latitude = "";
		String longitude = "";
		// A null poi sends empty latitude and longitude instead of throwing; otherwise the raw
		// integer values are sent.
		if(poi!=null){
			latitude = poi.getLat()+"";
			longitude = poi.getLon() + "";
		}
		headers.put(HEADER_LATITUDE,latitude);
		headers.put(HEADER_LONGITUDE,longitude);
		headers.put(HEADER_TEST_FLAG,"0");
		if(Log.isLoggable(LogTag.ECAR, Log.VERBOSE)) {
			Log.d(LogTag.ECAR, " -->> headers数据集合"+headers);
		}
		return headers;
	}


	/**
	 * Event wrapper that carries one ECarStatus through setEvent, so listeners switch on the
	 * status alone.
	 */
	public static class ECarEvent extends BaseEventInfo<ECarStatus> {
		public ECarEvent(ECarStatus status) {
			this.setEvent(status);
		}
	}

	/**
	 * 状态事件
	 */
	public enum  ECarStatus{
		/**
		 * Outcomes sent to request listeners; each response path in this class sends at most one
		 * of them.
		 */
		SHOW_PRODUCT_LIST,//产品列表
		BUY_RESULT,
		BUY_ERROR,
		NAVI_START,// 获取目的地成功
		CALL_SERVICE,// 服务有效，可拨打服务热线
		PHONE_NULL,//返回的服务热线为空
		PHONE_SERVER_ERROR,// 翼卡服务器返回错误
		NAVI_FAIL,// 获取目的地失败
		RESULT_FAIL,//注册失败
		RESULT_TIME_OUT,//http请求的超时
		CREATE_ORDER,//生成订单成功
		RESULT_JSON_ERROR,// json解析错误
		RESULT_NET_ERROR,//http请求出错
		RESULT_OK
	}
	
	
}

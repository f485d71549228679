/*
 * Runs violation queries for a vehicle as a singleton. Without forceRefresh, queryViolation
 * answers from the memory cache, then from CarInfoStore, with no network call. With it,
 * requestViolations sends a GET with the plate, frame number and engine number. The response is
 * then parsed into a CarViolation, saved to the store and the cache, and reported. Results reach
 * the caller as a QueryResult carrying an AuthorityStatus and, on success, the CarViolation.
 */
package com.ellaza.violation.manager;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.util.HttpHandlerHolder;
import com.ellaza.violation.bean.CarInfoBean;
import com.ellaza.violation.bean.CarViolation;
import com.ellaza.violation.bean.ViolationRecord;
import com.ellaza.violation.config.ViolationConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 违章查询内部管理类；封装网络请求等接口；用于提供对外执行请求的方法
 */
public class AuthorityManager {
	/**
	 * Fetched lazily by getLocalStore() on its first use.
	 */
	private CarInfoStore localStore;
	private AuthorityManager() { 	
	}
	
	/**
	 * Keyed by CarInfoBean equality and reached only through the synchronized putCached and
	 * getCached.
	 */
	private Map<CarInfoBean,CarViolation> cache=new HashMap<CarInfoBean, CarViolation>();
	
	private CarInfoStore getLocalStore(){
		if(localStore==null){
			localStore=CarInfoStore.getInstance();
		}
		return localStore;
	}
	/**
	 * 单例持有类
	 */
	private static final class InstanceHolder {
		/**
		 * Created when getInstance first loads the holder class, which the JVM does once and
		 * thread-safely.
		 */
		private static final AuthorityManager INSTANCE = new AuthorityManager();
	}

	/**
	 * 违章查询结果
	 */
	public enum AuthorityStatus {
		/** 服务器异常：不可预期的的异常 */
		RESULT_ERROR, 
		/** 返回数据解析失败 */
		RESULT_JSON_ERROR,
		/** 网络错误首先保证网络环境 */  
		RESULT_NET_ERROR, 
		/** 查询正确并且返回结果 */
		RESULT_OK
	}
	
	/**
	 * 违章结果的通知实例
	 */
	public static class QueryResult extends BaseEventInfo<AuthorityStatus> {
		/** 判断错误信息 */
		private String message;
		/** 返回结果通知*/
		private CarViolation violation;

		/**
		 * The status is stored as the event value through setEvent; message and violation may be
		 * null.
		 */
		public QueryResult(AuthorityStatus status,String message,CarViolation violation) {
			setEvent(status);
			this.message = message;
			this.violation=violation;
		}

		public CarViolation getViolation() {
			return violation;
		}
		
		public String getMessage() {
			return message;
		}
		
	}

	public static AuthorityManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 发送网络请求获取违章信息
	 * @param listener 结果监听器
	 * @param bean 车辆信息
	 */
	private void requestViolations(final Listener.GenericListener<QueryResult> listener,final CarInfoBean bean) {
		// The bean must be non-null, since its getters supply the plateNumber, vin and engineNo
		// parameters.
		HttpHandler hh=HttpHandlerHolder.getHttpHandler();
		hh.setRequest(ViolationConfig.queryUrl, HttpHandler.HttpRequestType.GET);
		hh.setCacheType(HttpHandler.CacheType.NOCACHE);
		hh.setGzipEnabled(false);
		hh.addParamCompat("plateNumber", bean.getCarLicenceNum());
		hh.addParamCompat("vin", bean.getClassno());
		hh.addParamCompat("engineNo", bean.getEngineno());
		hh.addParamCompat("platform", ViolationConfig.platform);
		hh.addParamCompat("isDetail", "true");
		
		hh.setResponseListener(new HttpHandler.ResponseListener() {
			
			@Override
			public void onResponse(final int responseCode, String responseMessage, final byte[] responseBody) {
				// Parsing, storing, caching and the listener call all run inside this Runnable
				// through GlobalUtil.runInForeground, not directly in the HTTP callback.
				GlobalUtil.runInForeground(new Runnable() {
					@Override
					public void run() {
						if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
							String s = "违章查询 -->> arg0 = " + responseCode;
							Log.d(LogTag.VIOLATION, s);
							LogUtil.printConsole(s);
						}
						// Any HTTP status other than 200 gives RESULT_NET_ERROR, with the code
						// appended to the message.
						if (responseCode == 200) {							
							try {
								String result = new String(responseBody, "UTF-8");
								// A body that is not JSON, or lacks message or errCode, throws
								// here and ends in the RESULT_JSON_ERROR branch below.
								JSONObject obj = new JSONObject(result);
								String message = obj.getString("message");
								int errCode = obj.getInt("errCode");
								if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
									String s = "违章查询 -->> message = " + message + ",errCode = " + errCode;
									Log.d(LogTag.VIOLATION, s);
									LogUtil.printConsole(s);
								}
								// Only errCode 600 counts as success; any other value yields
								// RESULT_ERROR with the server's message text.
								if(errCode==VILATION_SEARCH_SUCCESS_CODE){ //发送网络请求成功的相应代码值
									JSONObject data = obj.getJSONObject("data");
									CarViolation carViolation = parseViolations(data);
									// Stored and cached before notifying, so a listener that calls
									// getCached sees the new result.
									CarInfoStore.getInstance().saveReport(bean, carViolation);//存入数据
									putCached(bean, carViolation);
									if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
										String s = " -->> 从网络中获取了车辆违章信息 carViolation = "+carViolation;
										Log.d(LogTag.VIOLATION, s);
										LogUtil.printConsole(s);
									}
									listener.onEvent(new QueryResult(AuthorityStatus.RESULT_OK,null,carViolation));  
								}else{  
									listener.onEvent(new QueryResult(AuthorityStatus.RESULT_ERROR,message,null)); 
								} 
							} catch (Exception e) {
								if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
									String s = "违章查询 -->> Json解析异常："+e.getMessage();
									Log.d(LogTag.VIOLATION, s);
									LogUtil.printConsole(s);
								}
								e.printStackTrace();
								listener.onEvent(new QueryResult(AuthorityStatus.RESULT_JSON_ERROR,"查询失败",null));
							} 
						} else {  
							listener.onEvent(new QueryResult(AuthorityStatus.RESULT_NET_ERROR,"网络连接失败，请稍后再试！\n错误码："+responseCode,null));
						} 
					}
				});
			}
		});
		hh.startRequest();
	}

	/**
	 * Needs violations, totalPoints, totalFine and untreated in data, or it throws JSONException.
	 * A two-element array gives a list of two records, in order.
	 */
	private CarViolation parseViolations(JSONObject obj) throws JSONException{
		JSONArray array = obj.getJSONArray("violations");
		String totalPoints = obj.getString("totalPoints");
		String fine = obj.getString("totalFine");
		String num=obj.getString("untreated");
		CarViolation carViolation=new CarViolation();
		carViolation.setTotalFine(fine);
		carViolation.setTotalPoints(totalPoints);
		carViolation.setUntreated(num);
		int count = array.length();
		if(count>0){
			List<ViolationRecord> l=new ArrayList<ViolationRecord>();
			for(int i=0;i<count;i++){
				ViolationRecord violation=new ViolationRecord();
				JSONObject jo = array.getJSONObject(i);
				violation.setTime(jo.getString("time"));
				violation.setAddress(jo.getString("address"));
				violation.setReason(jo.getString("reason"));
				violation.setPoint(jo.getString("point"));
				violation.setFine(jo.getString("fine"));
				violation.setProvince(jo.optString("province"));
				violation.setCity(jo.optString("city"));
				violation.setProcessStatus(jo.optString("processStatus"));
				l.add(violation);
			}
			carViolation.setViolations(l);
		}
		return carViolation;
	}
	
	
	/**
	 * 违章查询成功后返回的标识
	 */
	private static final int VILATION_SEARCH_SUCCESS_CODE = 600;
	
	/**
	 * Package-private, so only this package can write to the cache.
	 */
	synchronized void putCached(CarInfoBean carInfoBean,CarViolation carViolation){
		cache.put(carInfoBean, carViolation);
	}
	
	public synchronized  CarViolation getCached(CarInfoBean carInfoBean){
		return cache.get(carInfoBean);
	}
	
	/**
	 * 对外执行违章查询的接口
	 * @param bean 车辆信息
	 * @param listener 监听器
	 * @param forceRefresh false从本地存储类中查询、true从网络查询
	 */
	public void queryViolation(final CarInfoBean bean, final Listener.GenericListener<QueryResult> listener, boolean forceRefresh) {
		
		if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
			Log.d(LogTag.VIOLATION, " -->> 初始化车辆信息，待请求的车辆：+"+bean);
		}
		// Memory is checked first, then the store; a hit from the store is copied into memory. A
		// miss in both, or a null bean, still reports RESULT_OK with a null CarViolation, so
		// callers must check getViolation().
		if(!forceRefresh){//不强制从网络获取
			CarViolation carViolation=null;
			boolean fromCache=false;
			if(bean!=null){//优先从内存中查找，内存中查找不到的话则从本地存储类中查询
				carViolation=(getCached(bean));
				if(carViolation==null){
					carViolation=getLocalStore().loadReport(bean);
					fromCache=carViolation!=null;
				}else{
					fromCache=true;
				}
			}
			if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
				Log.d(LogTag.VIOLATION, " -->> 从缓存中获取了车辆违章信息 carViolation = "+carViolation);
			}
			// fromCache is true only when bean was non-null and data was found, so no null key is
			// stored.
			if(fromCache){
				putCached(bean, carViolation);
			}
			listener.onEvent(new QueryResult(AuthorityStatus.RESULT_OK,"成功",carViolation)); 
			return;
		}
		if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
			Log.d(LogTag.VIOLATION, " -->> 不使用缓存数据，通过网络请求违章");
		}
		//强制从网络获取违章数据
		requestViolations(listener, bean);
	}
}

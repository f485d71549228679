package com.ellaza.android.ingest.ntp.net;

import com.ellaza.android.net.AsyncTaskEx;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Http 交互类
 * 
 */
public class HttpHandler extends AsyncTaskEx<Object, Integer, Object> implements ConnectionListener {

	/**
	 * Method values (GET/POST) and type values (GETBYTES..GETSTRING) overlap numerically. They
	 * only have meaning in their own field.
	 */
	public static final int MAPBAR_HTTP_GET = 1;
	public static final int MAPBAR_HTTP_POST = 0;
	public static final int MAPBAR_HTTP_GETBYTES = 0; 
	public static final int MAPBAR_HTTP_GETINPUTSTREAM = 1; 
	public static final int MAPBAR_HTTP_SENDDATA = 2;
	public static final int MAPBAR_HTTP_GETSTRING = 3;
	
	public static final int Mapbar_Http_ConnectSucc 		= 1;
	public static final int Mapbar_Http_ConnectFailed		= 0;
	public static final int Mapbar_Http_SendRequestFailed	= 2;
	public static final int Mapbar_Http_Read				= 3;
	public static final int Mapbar_Http_ReadFinish			= 4;
	public static final int Mapbar_Http_ReadFail			= 5;
	
	/**
	 * Both the connect timeout and the read timeout are 20 seconds.
	 */
	private static final int SOCKET_TIMEOUT = 20 * 1000;
	private static final int CONNECT_TIMEOUT = 20 * 1000;

	/**
	 * Defaults give type GETBYTES and method POST.
	 */
	private int type = MAPBAR_HTTP_GETBYTES;
	private int method = MAPBAR_HTTP_POST;
	private String url = "";

	private int waitNum = 0;
	private boolean isUseProxy = false;
	private boolean isWaitingForGPRS = false;

	/**
	 * Proxy used once checkNetInfo detects a WAP APN. ctwap switches the IP but keeps port 80.
	 */
	private String PROXY_IP = "10.0.0.172";
	private int PROXY_PORT = 80;

	private boolean enableUserApn = false;
	

	private ConnectivityManager mConnMgr;
	private Context mContext;
	//内部的receiver
	private ConnectedReceiver mConnectedReceiver;
	
	/**
	 * Shared by all handlers. The agent string is built once and rebuilt only while checkIMEI
	 * reports a missing ID.
	 */
	private static StringBuffer sbUserAgent = null;
	private static String MAPTAG_IMEI = null;
	private static String MAPTAG_IMSI = null;
	
	private HttpConnectionListener mHttpConnectionListener;

	private HttpHandlerStateListener mHttpHandlerStateListener;
	
	private byte[] mPostData;
	
	private int mStatusCode;
	private int id;
	
	//服务器时间
	private long mServerTime = -1;
	

	public HttpHandler(Context context,int type,int method) {
		super();
		mContext = context;
		
		this.type = type;
		this.method = method;
		
		mConnectedReceiver = ConnectedReceiver.getInstance(context);
	    
	    mConnMgr = mConnectedReceiver.getConnectivityManager();
	}
	
	public HttpHandler(Context context) {
		this(context,0,0);
	}

	/**
	 * 设置下载方式
	 * 
	 * @param type
	 * 
	 */
	public void setRequestType(int type) {
		this.type = type;
	}

	/**
	 * 设置下载方式
	 * 
	 * @param method
	 */
	public void setRequestMethod(int method) {
		this.method = method;
	}
	
	/**
	 * 设置请求地址
	 * @param _url
	 */
	public void setRequestUrl(String _url){
		System.out.println("url="+url);
		url = _url;
	}
	
	/**
	 * The buffer is sized from available() and filled by a single read, so only bytes buffered at
	 * that moment are captured.
	 */
	public void setInputStream(BufferedInputStream is){
		try
		{
			mPostData = new byte[is.available()];
			is.read(mPostData);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void setId(int id){
		this.id = id;
	}
	
	public int getId(){
		return this.id;
	}
	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setHttpListener(HttpConnectionListener listener){
		mHttpConnectionListener = listener;
	}
	
	/**
	 * 设置Http响应状态监听器
	 * @param listener
	 */
	public void setHttpHandlerListener(HttpHandlerStateListener listener) {
		this.mHttpHandlerStateListener = listener;
	}
	
	/**
	 * 网络是否有效
	 * 
	 * @return
	 */
	public boolean isNetworkAvailable() {
		return mConnMgr.getActiveNetworkInfo() != null;
	}

	/**
	 * 获取网络类型,添加代理
	 * 
	 */
	private void checkNetInfo() {
		// With no active network the proxy settings are left unchanged. isUseProxy is never reset
		// to false here, so once set it stays set for this handler.
		NetworkInfo info = mConnMgr.getActiveNetworkInfo();
		if (info == null) {
		} else {
			switch (info.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				String apn = info.getExtraInfo();
				if (apn != null) {
					apn = apn.toLowerCase();
					// The APN is matched by substring after lowercasing, so any APN containing
					// "cmwap" matches.
					if (apn.indexOf("cmwap") != -1) {
						isUseProxy = true;
					} else if (apn.indexOf("ctwap") != -1) {
						isUseProxy = true;
						PROXY_IP = "10.0.0.200";
					} else if (apn.indexOf("3gwap") != -1) {
						isUseProxy = true;
					} else if (enableUserApn) {
						try {
							String p_ip = Proxy.getDefaultHost();
							int p_port = Proxy.getDefaultPort();
							// -1 means no port is configured, so 80 is used.
							if (p_port == -1) {
								p_port = 80;
							}
							if (p_ip != null) {
								isUseProxy = true;
								PROXY_IP = p_ip;
								PROXY_PORT = p_port;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
				
			case ConnectivityManager.TYPE_WIFI:
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Always returns null. The result reaches the caller through downloadEnd instead.
	 */
	@Override
	public Object doInBackground(Object... params){
		runingGetData();
		
		return null;
	}
	
	/**
	 * 获取响应状态
	 * 
	 * @return
	 */
	public int getHttpStatus() {
		return mStatusCode;
	}
	
	/**
	 * 根据方式，分配加载方式
	 * 
	 */
	private void runingGetData() {
		Object data = null;
		checkNetInfo();
		// Polls once per second until onReceive clears the flag or waitNum passes 10, which is
		// about 12 sleeps. waitNum is never reset, so a reused handler waits less.
		if (isWaitingForGPRS) {
			while (isWaitingForGPRS) {
				if (waitNum > 10) {
					isWaitingForGPRS = false;
				}
				waitNum++;
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
		}
		// Type 2 (SENDDATA) and unknown types fetch nothing, and downloadEnd still receives null.
		switch (type) {
		case MAPBAR_HTTP_GETBYTES:
			data = getbytesformNet(url);
			break;
		case MAPBAR_HTTP_GETINPUTSTREAM:
			data = getInputStreamFromNet(url);
			break;
		case MAPBAR_HTTP_GETSTRING:
			data = getStringFromNet(url);
			break;
		default:
			break;
		}
		
		// Reached on every path, including failures where data is null.
		if(this.mHttpConnectionListener != null)
			mHttpConnectionListener.downloadEnd(HttpHandler.this,data);
	}

	/**
	 * 结果为byte[]数组
	 * 
	 * @param url
	 * @return
	 */
	public byte[] getbytesformNet(String url) {
		// A new client is created per request, and its connection manager is shut down in finally.
		HttpClient httpClient = new DefaultHttpClient();

		HttpRequestBase httpRequest;
		if (method == MAPBAR_HTTP_POST) {
			httpRequest = new HttpPost(url);
		} else {
			httpRequest = new HttpGet(url);
		}

		// The proxy is stored on the client's own params, so it still applies after the request
		// params are replaced below.
		if (isUseProxy) {
			HttpParams httpParams = httpClient.getParams();
			HttpHost proxy = new HttpHost(PROXY_IP, PROXY_PORT);
			ConnRouteParams.setDefaultProxy(httpParams, proxy);
			httpRequest.setParams(httpParams);
		}

		BasicHttpParams httpParameters = new BasicHttpParams();
		// 超时设置
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
		httpRequest.setParams(httpParameters);
		// 添加http头信息
		httpRequest.setHeader("User-Agent", getUserAgentString());
		// The same encoded agent string is also sent as the "s_n" header.
		httpRequest.addHeader("s_n", getUserAgentString());
		// A body is attached only for POST with data set. Otherwise the POST has no entity.
		if(method == MAPBAR_HTTP_POST)
		{
			if(mPostData != null)
			{
				ByteArrayEntity entity = new ByteArrayEntity(mPostData);
				((HttpPost)httpRequest).setEntity(entity);
			}
	
		}
		try {
			// 发送请求，并获得请求响应
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// 处理header
			processHeader(httpResponse);
			mStatusCode = httpResponse.getStatusLine().getStatusCode();
			//成功连接响应
			if(mHttpHandlerStateListener != null)
				mHttpHandlerStateListener.setHttpResponseState(this, mStatusCode);
			
			// Non-200 responses return null without reading the body.
			if (mStatusCode != HttpStatus.SC_OK) {
				return null;
			}
			HttpEntity entity = httpResponse.getEntity();
			return EntityUtils.toByteArray(entity);
		} catch (OutOfMemoryError e) {
			//内存溢出异常
			if(mHttpHandlerStateListener != null){
				mHttpHandlerStateListener.setHttpResponseState(this, HttpStatus.SC_REQUEST_TOO_LONG);
			}
			httpRequest.abort();
		} catch (IllegalArgumentException e) {
			//下载失败异常
			if(mHttpHandlerStateListener != null){
				mHttpHandlerStateListener.setHttpResponseState(this, HttpStatus.SC_BAD_REQUEST);
			}
			httpRequest.abort();
		} catch (IOException e) {
			//连接失败
			if(mHttpHandlerStateListener != null){
				mHttpHandlerStateListener.setHttpResponseState(this, HttpStatus.SC_INTERNAL_SERVER_ERROR);
			}
			httpRequest.abort();
		}  catch (Exception e) {
			//其他异常
			if(mHttpHandlerStateListener != null){
				mHttpHandlerStateListener.setHttpResponseState(this, HttpStatus.SC_SERVICE_UNAVAILABLE);
			}
			httpRequest.abort();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * 结果为String,以utf-8编码输出
	 * 
	 * @param url
	 * @return
	 */
	private String getStringFromNet(String url) {
		HttpClient httpClient = new DefaultHttpClient();

		HttpRequestBase httpRequest;
		if (method == MAPBAR_HTTP_POST) {
			httpRequest = new HttpPost(url);
		} else {
			httpRequest = new HttpGet(url);
		}

		if (isUseProxy) {
			HttpParams httpParams = httpClient.getParams();
			HttpHost proxy = new HttpHost(PROXY_IP, PROXY_PORT);
			ConnRouteParams.setDefaultProxy(httpParams, proxy);
			httpRequest.setParams(httpParams);
		}

		BasicHttpParams httpParameters = new BasicHttpParams();
		// 超时设置
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
		httpRequest.setParams(httpParameters);
		// 添加http头信息
		httpRequest.setHeader("User-Agent", getUserAgentString());
		httpRequest.addHeader("s_n", getUserAgentString());
		if(method == MAPBAR_HTTP_POST)
		{
			if(mPostData != null)
			{
				ByteArrayEntity entity = new ByteArrayEntity(mPostData);
				((HttpPost)httpRequest).setEntity(entity);
			}
		}

		try {
			// 发送请求，并获得请求响应
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// 处理header
			processHeader(httpResponse);
			mStatusCode = httpResponse.getStatusLine().getStatusCode();
			//成功连接响应
			if(mHttpHandlerStateListener != null)
				mHttpHandlerStateListener.setHttpResponseState(this, mStatusCode);
			
			if (mStatusCode != HttpStatus.SC_OK) {
				return null;
			}

			HttpEntity entity = httpResponse.getEntity();
			// UTF-8 is used only when the response declares no charset.
			return EntityUtils.toString(entity, "utf-8");

		} catch (OutOfMemoryError e) {
			//内存溢出异常
			if(mHttpHandlerStateListener != null){
				mHttpHandlerStateListener.setHttpResponseState(this, HttpStatus.SC_REQUEST_TOO_LONG);
			}
			httpRequest.abort();
		} catch (IllegalArgumentException e) {
			//下载失败异常
			if(mHttpHandlerStateListener != null){
				mHttpHandlerStateListener.setHttpResponseState(this, HttpStatus.SC_BAD_REQUEST);
			}
			httpRequest.abort();
		} catch (IOException e) {
			//连接失败
			if(mHttpHandlerStateListener != null){
				mHttpHandlerStateListener.setHttpResponseState(this, HttpStatus.SC_INTERNAL_SERVER_ERROR);
			}
			httpRequest.abort();
		}  catch (Exception e) {
			//其他异常
			if(mHttpHandlerStateListener != null){
				mHttpHandlerStateListener.setHttpResponseState(this, HttpStatus.SC_SERVICE_UNAVAILABLE);
			}
			httpRequest.abort();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * 结果为InputStream
	 * 
	 * @param url
	 * @return
	 */
	private InputStream getInputStreamFromNet(String url){
		HttpClient httpClient = new DefaultHttpClient();

		HttpRequestBase httpRequest;
		if (method == MAPBAR_HTTP_POST) {
			httpRequest = new HttpPost(url);
		} else {
			httpRequest = new HttpGet(url);
		}

		if (isUseProxy) {
			HttpParams httpParams = httpClient.getParams();
			HttpHost proxy = new HttpHost(PROXY_IP, PROXY_PORT);
			ConnRouteParams.setDefaultProxy(httpParams, proxy);
			httpRequest.setParams(httpParams);
		}

		BasicHttpParams httpParameters = new BasicHttpParams();
		// 超时设置
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
		httpRequest.setParams(httpParameters);
		// 添加http头信息
		httpRequest.setHeader("User-Agent", getUserAgentString());
		httpRequest.addHeader("s_n", getUserAgentString());
		if(method == MAPBAR_HTTP_POST)
		{
			if(mPostData != null)
			{
				ByteArrayEntity entity = new ByteArrayEntity(mPostData);
				((HttpPost)httpRequest).setEntity(entity);
			}
	
		}

		try {
			// 发送请求，并获得请求响应
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// 处理header
			processHeader(httpResponse);
			mStatusCode = httpResponse.getStatusLine().getStatusCode();
			//成功连接响应
			if(mHttpHandlerStateListener != null)
				mHttpHandlerStateListener.setHttpResponseState(this, mStatusCode);
			
			if (mStatusCode != HttpStatus.SC_OK) {
				return null;
			}

			HttpEntity entity = httpResponse.getEntity();

			// 读取HttpEntity的内容后以流的形式返回
			return new ByteArrayInputStream(EntityUtils.toByteArray(entity));

		} catch (OutOfMemoryError e) {
			//内存溢出异常
			if(mHttpHandlerStateListener != null){
				mHttpHandlerStateListener.setHttpResponseState(this, HttpStatus.SC_REQUEST_TOO_LONG);
			}
			httpRequest.abort();
		} catch (IllegalArgumentException e) {
			//下载失败异常
			if(mHttpHandlerStateListener != null){
				mHttpHandlerStateListener.setHttpResponseState(this, HttpStatus.SC_BAD_REQUEST);
			}
			httpRequest.abort();
		} catch (IOException e) {
			//连接失败
			if(mHttpHandlerStateListener != null){
				mHttpHandlerStateListener.setHttpResponseState(this, HttpStatus.SC_INTERNAL_SERVER_ERROR);
			}
			httpRequest.abort();
		}   catch (Exception e) {
			//其他异常
			if(mHttpHandlerStateListener != null){
				mHttpHandlerStateListener.setHttpResponseState(this, HttpStatus.SC_SERVICE_UNAVAILABLE);
			}
			httpRequest.abort();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * 处理头信息
	 * 
	 * @param response
	 */
	private void processHeader(HttpResponse response) {
		try {
			// Only the first Date header with a non-null value is considered. If parsing it fails,
			// the loop still stops and mServerTime keeps its previous value.
			Header[] dates = response.getHeaders("Date");
			if (dates != null) {
				for (Header header : dates) {
					String value = header.getValue();
					if (value != null) {
						try {
							mServerTime = (new Date(value)).getTime();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取服务器时间
	 * 
	 * @return
	 */
	public long getServerTime() {
		// -1 until a Date header has been parsed.
		return mServerTime;
	}
	
	/**
	 * 发送数据
	 * @param data
	 */
	public void setPostData(byte[] data){
		mPostData = data;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 网络状态改变
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
				//失败状态下断开网络
				mConnectedReceiver.stopUsingNetworkFeature();
			}
			isWaitingForGPRS = false;
		}
	}
	
	/**
	 * Format before encoding is MapbarMR_<SDK_INT>_<package>@<label>_<version>;<IMEI>;<SIM
	 * serial>;<brand>;<model>;<SDK>. The label is URL-encoded here and again with the whole
	 * string. Returns null if the final encoding throws.
	 */
	public String getUserAgentString() {
		StringBuffer appVName = new StringBuffer();
		String result = null;
		try {
			// checkIMEI runs first so that must() can refresh the IDs before the string is
			// rebuilt.
			if (checkIMEI() || sbUserAgent == null) {
				try {
					String publishVersion;
					PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
							0);
					publishVersion = info.versionName;
					String label = info.applicationInfo
							.loadLabel(mContext.getPackageManager()).toString();
					result = URLEncoder.encode(label, "utf-8");
					result += "_" + publishVersion;
				} catch (Exception ex) {
					// If the package lookup fails, nothing follows the '@'.
					result = "";
				}
				sbUserAgent = new StringBuffer();
				sbUserAgent.append("MapbarMR_").append(Build.VERSION.SDK_INT).append("_").append(
						mContext.getPackageName() + "@" + result).append(";")
						.append(MAPTAG_IMEI).append(";").append(MAPTAG_IMSI).append(";")
						.append(Build.BRAND).append(";").append(Build.MODEL).append(";").append(
								Build.VERSION.SDK);
			}
			appVName.append(sbUserAgent);
			result = URLEncoder.encode(appVName.toString(), "utf-8");
		} catch (Exception ex) {
		}
		return result;
	}
	
	private void must() {
		try {
			// Any exception, including a SecurityException for a missing permission, leaves the
			// previous values in place.
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			MAPTAG_IMEI = tm.getDeviceId();
			MAPTAG_IMSI = tm.getSimSerialNumber();
		} catch (Exception e) {
		}
	}
	
	private boolean checkIMEI() {
		// Empty, blank or that fixed value all count as missing. While the ID stays missing, every
		// call rebuilds the agent string.
		boolean bool = MAPTAG_IMEI == null || MAPTAG_IMEI.trim().length() == 0
				|| "000000000000001".equals(MAPTAG_IMEI);
		if (bool)
			this.must();
		return bool;
	}
}

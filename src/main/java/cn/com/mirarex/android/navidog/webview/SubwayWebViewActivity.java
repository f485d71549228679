/*
 * Shows a subway map web page in a WebView and lets the user switch between a fixed list of
 * cities. onCreate loads the URL from the intent and sets the title from the city code held in the
 * Lua state. It then shows a loading dialog that stays up until loadFinishSubwayMap is called or
 * the user cancels it. Back presses, the first draw after each page load, a city choice and a
 * cancelled load are all passed to the page as numbered scheduler messages instead of being
 * handled here. The two static city arrays are parallel: index i of the names matches index i of
 * the codes.
 */
package cn.com.mirarex.android.navidog.webview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.dialog.CustomDialog;
import cn.com.mirarex.android.navidog.dialog.GifLoadingDialog;
import cn.com.mirarex.android.navidog.frame.FrameWebViewActivity;
import cn.com.mirarex.android.navidog.utils.LuaUtil;
import cn.com.mirarex.android.navidog.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 地铁显示界面
public class SubwayWebViewActivity extends FrameWebViewActivity {
	
	/**
	 * Intent extra key whose value onCreate reads as the page URL.
	 */
	public static final String KEY_LOAD_URL = "loadurl";
	public static final String KEY_TYPE = "type";
	
	private TextView mSubwayCityNameTitle = null;
	private WebView mSubwayWebView = null;
	private Button mSubwayCityListBtn = null;
	private Button mSubwayBackBtn = null;
	/**
	 * Holds "<city>地铁" so that loadFinishSubwayMap can restore the title after a city switch.
	 */
	private String mCurrentSubwayName = null;
	
	/**
	 * Must stay the same length and order as mSubwayCityCode. A lookup by index in one array is
	 * used to read the other, so adding a city to only one array puts the pair out of step.
	 */
	private static final String[] mSubwayCityName = {"北京","上海","广州","深圳",
		"长春","成都","大连","杭州","昆明","南京","沈阳","苏州","天津","武汉","西安", "香港"};
	private static final String[] mSubwayCityCode = {"110000","310000","440100","440300",
		"220100","510100","210200","330100","530100","320100","210100","320500","120000","420100","610100", "810000"};
	
	private ListView mSubwayCityListView;
	private Dialog mSubwayCityListDialog;
	private String mWebUrl = null;
	/**
	 * A null value means no loading dialog is showing. showLoadSubwayMapDialog uses this to avoid
	 * stacking dialogs.
	 */
	private GifLoadingDialog mLoadSubwayMapDialog;
	private CustomDialog mHttpCloseDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When bNormalExit is false, the activity closes before any view is looked up. Every view
		// field stays null in that case.
		if (!mApplication.bNormalExit) {
			finish();
			return;
		}
		setContentView(R.layout.subway_webviewlayout);
		mSubwayWebView = (WebView) findViewById(R.id.subway_webView);
		mSubwayBackBtn = (Button) findViewById(R.id.subway_back);
		mSubwayCityListBtn = (Button) findViewById(R.id.subway_citylist);
		mSubwayCityNameTitle = (TextView) findViewById(R.id.subway_cityname);
		mWebUrl = getIntent().getStringExtra(KEY_LOAD_URL);
		// This call must follow the findViewById lines because loadUrl uses mSubwayWebView. A null
		// extra loads nothing, but the loading dialog below is still shown.
		loadUrl(mWebUrl);
		showSubwayCityName();
		setListener();
		showLoadSubwayMapDialog();
	}
	/**
	 * A null url does nothing. Otherwise each call re-applies the settings, clears the cache,
	 * re-registers both clients and the JavaScript interface, and then loads the page.
	 */
	public synchronized void loadUrl(String url) {

		if (null != url) {
			mSubwayWebView.getSettings().setDefaultTextEncodingName("UTF-8");
			mSubwayWebView.getSettings().setJavaScriptEnabled(true);
			mSubwayWebView.getSettings().setCacheMode(
					WebSettings.LOAD_NO_CACHE);
			mSubwayWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			mSubwayWebView.setVerticalScrollBarEnabled(false);
			mSubwayWebView.setHorizontalScrollBarEnabled(false);
			mSubwayWebView.setAddStatesFromChildren(true);
			mSubwayWebView.clearCache(true);

			// Page scripts can reach the object returned by getTirosWebLib under the name
			// TirosWebLib.
			mSubwayWebView.addJavascriptInterface(mApplication.getTirosWebLib(), "TirosWebLib");
			/*------支持缩放改变显示大小---------*/
			mSubwayWebView.getSettings().setSupportZoom(true);
			mSubwayWebView.getSettings().setBuiltInZoomControls(true);
			mSubwayWebView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
			mSubwayWebView.getSettings().setDefaultZoom(ZoomDensity.CLOSE);
			// Starts the page at 200 percent scale.
			mSubwayWebView.setInitialScale(200);
			mSubwayWebView.getSettings().setUseWideViewPort(true);
			/*--设置网页跳出程序改为自己执行------*/
			mSubwayWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// Returning true stops the WebView from following the link. Only tel: and
					// call: links are taken over, and both open the dialer. For example,
					// "call:123" becomes "123" through substring(5), is formatted, and gets the
					// prefix "tel:". A tel: URL is formatted whole.
					boolean ret = true;
					if (url.startsWith("tel:")) {
						Intent call = new Intent(Intent.ACTION_DIAL, Uri
								.parse(Utils.getFormatPhoneNumber(url)));
						call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(call);
					} else if (url.startsWith("call:")) {
						Intent call = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:" + Utils.getFormatPhoneNumber(url.substring(5))));
						call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(call);
					} else
						ret = false;
					return ret;
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// The listener is added after every finished page. It removes itself on the
					// next draw, so it fires once per load.
					mSubwayWebView.getViewTreeObserver().addOnPreDrawListener(
							mOnPreDrawListener);
				}
			});
			/*------设置支持javascript对话框----------*/
			mSubwayWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url,
						String message, final JsResult result) {

					// The dialog cannot be cancelled, so the only way out is the button, which
					// calls result.confirm(). Returning true means the page's alert waits until
					// that call is made.
					new AlertDialog.Builder(SubwayWebViewActivity.this)
							.setTitle("提示")
							.setMessage(message)
							.setCancelable(false)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											result.confirm();
										}
									}).create().show();
					return true;
				}
			});
			mSubwayWebView.setDownloadListener(new DownloadListener() {

				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {

					// Downloads are handed to whichever app handles ACTION_VIEW for the URL.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
			mSubwayWebView.loadUrl(url);
		}
	}
	
	private OnPreDrawListener mOnPreDrawListener = new OnPreDrawListener() {

		@Override
		public boolean onPreDraw() {
			// The listener removes itself first so that message 506 is sent only once per page
			// load. Returning false cancels this draw pass.
			mSubwayWebView.getViewTreeObserver().removeOnPreDrawListener(
					mOnPreDrawListener);
			mApplication.getScheduler().SchedulerNative2WebMessage(506, "{backpage:0}");
			return false;
		}
		
	};
	
	private OnClickListener SubwayBackOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Sends the same message as the hardware back key, so both back paths behave the same.
			mApplication.getScheduler().SchedulerNative2WebMessage(504, "{keyback:0}");
			
		}
		
	};
	
	private OnClickListener SubwayCityListOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showSubwayCityListDialog();
		}
		
	};
	
	private void setListener() {
		mSubwayBackBtn.setOnClickListener(SubwayBackOnClickListener);
		mSubwayCityListBtn.setOnClickListener(SubwayCityListOnClickListener);
	}
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			// The null check covers the early finish in onCreate, where the WebView was never
			// looked up.
			if (null != mSubwayWebView) {
				mSubwayWebView.getSettings().setBuiltInZoomControls(true);
				mSubwayWebView.setVisibility(View.GONE);
				mSubwayWebView.destroy();
				mSubwayWebView = null;
			}
		}catch(Exception e) {
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tells Lua about view 7 on every resume, including the first one.
		LuaUtil.voiceplay_ViewChange(mApplication.mLuaState, 7);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and only sends message 504, so it never closes the
		// activity by itself. All other keys get the default handling.
		boolean bRet = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mApplication.getScheduler().SchedulerNative2WebMessage(504, "{keyback:0}");
		}
		else
			bRet = super.onKeyDown(keyCode, event);
		return bRet;
	}
	private void showSubwayCityName() {
		// Matches the code against the table to find a name. A null code or a code not in the
		// table falls back to 北京. Example: "330100" is at index 7, so the title becomes "杭州地铁".
		String subwayCityCode = jsonSubwayCityCode();
		if (null != subwayCityCode) {
			for (int i=0; i<mSubwayCityCode.length; i++) {
				if (subwayCityCode.equals(mSubwayCityCode[i])) {
					mCurrentSubwayName = mSubwayCityName[i] + "地铁";
					mSubwayCityNameTitle.setText(mCurrentSubwayName);
					return;
				}
			}
		}
		mCurrentSubwayName = "北京地铁";
		mSubwayCityNameTitle.setText("北京地铁");
		
	}
	/**
	 * Always hides the loading dialog first. Code 1 restores the title from mCurrentSubwayName,
	 * and code 2 may show the network dialog. Any other code only hides the loading dialog.
	 */
	public void loadFinishSubwayMap(int errorcode){
		hideLoadSubwayMapDialog();
		switch(errorcode) {
		case 1:
			mSubwayCityNameTitle.setText(mCurrentSubwayName);
			break;
		case 2:
			showHttpCloseDialog();
			break;
		}
	}
	
	/**
	 * The Lua JSON must contain "city" and "province" arrays, and only the first entry of each is
	 * used. A null string or a JSON error returns null. Valid JSON whose code cannot be resolved
	 * yields "110000", the first table entry.
	 */
	private String jsonSubwayCityCode() {
		String cityJson = LuaUtil.getCurrentCityName(mApplication.mLuaState);
		String subwayCityCode = null;
		if (null != cityJson) {
			try {
				JSONObject cityObj = new JSONObject(cityJson);
				JSONArray cityIdArray = cityObj.getJSONArray("city");
				JSONArray provinceIdArray = cityObj.getJSONArray("province");
				String cityName = cityIdArray.getString(0);
				String provinceName = provinceIdArray.getString(0);
				subwayCityCode = getSubwayCityCode(cityName, provinceName);
				if (null == subwayCityCode)
					subwayCityCode = "110000";
			} catch (JSONException e) {
			}
		}
		return subwayCityCode;
	}
	/**
	 * Four province codes are returned as they are, and any other province gives way to the city
	 * code. Example: province "310000" with city "310100" returns "310000", which the table pairs
	 * with 上海.
	 */
	private String getSubwayCityCode(String cityName, String provinceName) {
		if (null != provinceName) {
			if (provinceName.equals("110000") 
					|| provinceName.equals("120000") 
					|| provinceName.equals("310000")
					|| provinceName.equals("500000")) {
				return provinceName;
			}
		}
		return cityName;
	}

	/**
	 * A view holder stored as the row's tag, so a recycled row skips findViewById.
	 */
	protected class SubwayCityName {
		public TextView subwayCityName;
	}
	
	protected class SubwayCityListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		
		public SubwayCityListAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return null == mSubwayCityName ? 0 : mSubwayCityName.length;
		}

		@Override
		public Object getItem(int position) {
			return mSubwayCityName[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SubwayCityName subwayCityListItem;
			// A recycled view is reused only when it carries a holder tag. Otherwise a fresh row
			// is inflated.
			if (convertView == null || convertView.getTag() == null) {
				convertView = mInflater.inflate(R.layout.subway_city_list_item, null);
				subwayCityListItem = new SubwayCityName();
				subwayCityListItem.subwayCityName = (TextView) convertView.findViewById(R.id.subway_city_name);
				convertView.setTag(subwayCityListItem);
			}else {
				subwayCityListItem = (SubwayCityName) convertView.getTag();
			}
			subwayCityListItem.subwayCityName.setText(mSubwayCityName[position]);
			return convertView;
		}
		
	}
	/**
	 * Builds the dialog only when the field is null. hideSubwayCityListDialog sets it back to
	 * null, so each opening builds a new dialog, list and adapter.
	 */
	private void showSubwayCityListDialog() {
		if (null == mSubwayCityListDialog) {
			mSubwayCityListDialog = new Dialog(SubwayWebViewActivity.this, R.style.CustomDialog);
			View layout = LayoutInflater.from(this).inflate(R.layout.subway_city_list, null);
			mSubwayCityListView = (ListView) layout.findViewById(R.id.subway_city_listview);
			mSubwayCityListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Stores the chosen code in Lua and sends message 523. It updates
					// mCurrentSubwayName but not the title text, which changes only when
					// loadFinishSubwayMap(1) arrives.
					String subwayCityName = mSubwayCityName[position];
					String subwayCityCode = mSubwayCityCode[position];
					mCurrentSubwayName = subwayCityName + "地铁";
					LuaUtil.setSubwayCityNameCode(mApplication.mLuaState, subwayCityCode);
					mApplication.getScheduler().SchedulerNative2WebMessage(523, null);
					hideSubwayCityListDialog();
					showLoadSubwayMapDialog();
				}
				
			});
			SubwayCityListAdapter subwayCityListAdapter= new SubwayCityListAdapter(SubwayWebViewActivity.this);
			mSubwayCityListView.setAdapter(subwayCityListAdapter);
			mSubwayCityListDialog.setContentView(layout);
			mSubwayCityListDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					hideSubwayCityListDialog();
				}
			});
		}
		mSubwayCityListDialog.show();
	}
	private void hideSubwayCityListDialog() {
		if (null != mSubwayCityListDialog) {
			mSubwayCityListDialog.dismiss();
			mSubwayCityListDialog = null;
		}
	}
	/**
	 * Does nothing while a loading dialog already exists. Cancelling the dialog hides it and sends
	 * message 524.
	 */
	private void showLoadSubwayMapDialog() {
		if (null == mLoadSubwayMapDialog) {
			mLoadSubwayMapDialog = new GifLoadingDialog.Builder(this)
			.setMessage("正在加载中...")
			.setCancelable(true)
			.setCancelLayout(true)
			.setOnCancelListener(new OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					hideLoadSubwayMapDialog();
					mApplication.getScheduler().SchedulerNative2WebMessage(524, null);
				}
			}).create();
			mLoadSubwayMapDialog.show();
		}
	}
	/**
	 * Dismisses the dialog, stops and releases its animation, then clears the field so the next
	 * show builds a new dialog.
	 */
	public void hideLoadSubwayMapDialog() {
		if (null != mLoadSubwayMapDialog) {
			mLoadSubwayMapDialog.dismiss();
			mLoadSubwayMapDialog.stopGifView();
			mLoadSubwayMapDialog.releaseGifView();
			mLoadSubwayMapDialog = null;
		}
	}
	private void showHttpCloseDialog(){
		// The dialog appears only when the network is off. Otherwise error code 2 just hides the
		// loading dialog.
		if (!Utils.isNetworkEnabled(this)) {
			String httpPrompt = "您需要在设备中开启移动网络或无线局域网才能使用导航犬的在线服务哦!";
			String[] sMsg = CustomDialog.splitMessage(mApplication, httpPrompt);
			// Both the split message and its line count are passed to the builder.
			mHttpCloseDialog = new CustomDialog.Builder(this, mApplication, sMsg.length)
			.setTitle("未开启网络")
			.setMessage(sMsg)
			.setCancelable(true)
			.setRightButton("我知道了", 
					new OnClickListener(){
				@Override
				public void onClick(View v) {
					hideHttpCloseDialog();
				}
			})
			.create();
			mHttpCloseDialog.show();
		}
	}
	/**
	 * Clears the field, so calling this again does nothing.
	 */
	private void hideHttpCloseDialog() {
		if (null != mHttpCloseDialog) {
			mHttpCloseDialog.dismiss();
			mHttpCloseDialog = null;
		}
	}
}

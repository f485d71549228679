/*
 * Hosts the app's shared map view in one of many display modes, chosen by the "showmap" intent
 * extra held in mMapType. initView and initTitleRightBtn set up the title bar for that mode. Once
 * the map surface reports it exists, showMap starts the matching native controller mode.
 * Controller events arrive through the callback interfaces registered in setListener on every
 * resume; most handlers stop map rendering, clear bubbles and open another screen (a web view,
 * route summary or meet screen) before finishing. Base-class flags bSurfaceCreate, bStopEnable and
 * bNeedResumeEnable keep rendering and the pause/resume pair in step. An embedded bubble web view,
 * tracked by isBubbleLoad and isBubbleLoadFinished, blocks button and key input while it loads.
 */
package cn.com.mirarex.android.navidog.map.plug;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.app.DeviceInfo;
import cn.com.mirarex.android.navidog.dialog.CustomDialog;
import cn.com.mirarex.android.navidog.dialog.GifLoadingDialog;
import cn.com.mirarex.android.navidog.frame.ChauffeurNotifyInterface;
import cn.com.mirarex.android.navidog.frame.FrameMapActivity;
import cn.com.mirarex.android.navidog.frame.LocateNotifyEventInterface;
import cn.com.mirarex.android.navidog.frame.MapClickNotifyInterface;
import cn.com.mirarex.android.navidog.frame.MapNotifyEventInterface;
import cn.com.mirarex.android.navidog.frame.MeetShowDialogInterface;
import cn.com.mirarex.android.navidog.frame.ShowDestNotifyInterface;
import cn.com.mirarex.android.navidog.frame.SurfaceCreateFinishInterface;
import cn.com.mirarex.android.navidog.frame.ThemeClickNotifyInterface;
import cn.com.mirarex.android.navidog.frame.TrafficRouteNotifyInterface;
import cn.com.mirarex.android.navidog.meet.MeetInviteActivity;
import cn.com.mirarex.android.navidog.meet.MeetInviteWeChatActivity;
import cn.com.mirarex.android.navidog.meet.MeetManageActivity;
import cn.com.mirarex.android.navidog.navi.RouteSummaryActivity;
import cn.com.mirarex.android.navidog.utils.AnimUtil;
import cn.com.mirarex.android.navidog.utils.LuaUtil;
import cn.com.mirarex.android.navidog.utils.ToastUtil;
import cn.com.mirarex.android.navidog.view.MapEventListener;
import cn.com.mirarex.android.navidog.view.MapScaleView;
import cn.com.mirarex.android.navidog.view.MyGestureDetector;
import cn.com.mirarex.android.navidog.view.WindowOverallDialogView;
import cn.com.mirarex.android.navidog.webview.WebViewActivity;
import cn.com.mirarex.android.navidog.webview.WebViewLoadFinishedListener;
import cn.com.mirarex.mapnavictrl.PoiData;
import cn.com.mirarex.mapnavictrl.Position;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapPlugActivity extends FrameMapActivity implements MapNotifyEventInterface,MapEventListener,
WindowOverallDialogView.OverallViewButtonListener
,SurfaceCreateFinishInterface,LocateNotifyEventInterface,MapClickNotifyInterface,ChauffeurNotifyInterface,MeetShowDialogInterface,ThemeClickNotifyInterface,TrafficRouteNotifyInterface,ShowDestNotifyInterface{
	private Button mBackBtn,mMenuBtn;
	private TextView mTitleText,mKeyWordstv,mChangeCity;
	private RelativeLayout mTitleLayout;
	private ImageButton mMapPlugPosBtn,mZoomOutBtn,mZoomInBtn;
	private MapScaleView mMapScaleView;
	private RelativeLayout mMapPlugLayout = null;
	private RelativeLayout mMapZoomLayout = null;
	/**
	 * Set by the first back-button click so that repeated taps do not run the cancel and teardown
	 * sequence twice; onResume clears it again.
	 */
	private boolean bRunningBack = false;
	/**
	 * Hotel search condition JSON seen on the previous check. onCreate and onNewIntent reset it to
	 * null, so the first showMap in hotel mode always starts a new search.
	 */
	private String mHotelJson;
	/**
	 * Both come from intent extras ("showmap" and "luakey"). mMapType is compared with equals
	 * without a null check in onResume and many handlers, so the launching intent has to supply
	 * it.
	 */
	private String mMapType,mLuaKey;
	/**
	 * Handler message code for the delayed hotel list search queued by the right title button; the
	 * other message codes used in mHandler come from the base class.
	 */
	private static final int MSG_HOTEL_SEARSH = 0x65;
	private CustomDialog mLoadFailDialog = null;
	private GifLoadingDialog mMapClickLoading;

	private LinearLayout mBusRouteLayout;
	private ImageButton mBusRoutePreBtn;
	private ImageButton mBusRouteNextBtn;
	private ImageButton mRealTimeTrafficBtn;
	
	private CustomDialog mMeetLaterRetryDialog = null;
	private CustomDialog mMeetStopShareDialog = null;
	private CustomDialog mMeetStopShareRetryDialog = null;
	private GifLoadingDialog mLoadStopShareDialog;
	
	/**
	 * Read from the "isheader" intent extra in meet modes; in "show_meet_address" mode inside a
	 * group it decides whether the edit button is shown.
	 */
	private boolean isHead = false;

	/**
	 * The meet address payload last sent to the controller, kept so the retry dialog (param1 42)
	 * can resend the same payload.
	 */
	private String mMeetAddressInfo = null;
	/**
	 * Meet id and name taken from the last POI of the Lua POI list in "meetwhere_showmap" mode;
	 * stopShare and the stop-share dialog text use them.
	 */
	private String mMeetId = null;
	private String mMeetName = null;
	
	/**
	 * Created when the activity is constructed, so it handles messages on the main thread's
	 * looper, and view changes in handleMessage need no further thread hop.
	 */
	Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
			    case MSG_START_LOCATION_ANIM:
				    startLocationAnim(mMapPlugPosBtn);
					break;
				// Attaches the shared map view to this layout and registers for surface callbacks;
				// SurfaceCreateFinishNotifyCallBack then finishes map start-up.
				case MSG_ADDMAPVIEW:
					RelativeLayoutAddMapView(mMapPlugLayout);
					mApplication.mMapNaviView.setSurfaceCreateFinishListener(MapPlugActivity.this);
					break;
				case MSG_HOTEL_SEARSH:
					mApplication.mMapNaviCtrl.MapNaviCtrl_HotelSearchList();
					break;
				// Posted by showZoomBtn after HIDE_ZOOM_TIMEOUT; fades the zoom buttons out and
				// hides the scale bar if it is showing.
				case MSG_HIDE_ZOOM:
		        	mMapZoomLayout.startAnimation(AnimUtil.alphaAnim(false));
		        	mMapZoomLayout.setVisibility(View.INVISIBLE);
	    			if(mMapScaleView.getVisibility() == View.VISIBLE)
	    			{
	    				mMapScaleView.setVisibility(View.GONE);
	    			}
		        	break;
			}
		}
		
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.map_searchresult_back:
					// Back is ignored while a bubble page is still loading (isDestory false) and
					// after a first back has begun teardown (bRunningBack true).
					if(isDestory()){
					if(!bRunningBack)
					{
						bRunningBack = true;
						// Each selection mode has its own native cancel call; modes not listed
						// here go straight to clearing bubbles.
						if(mMapType.equals("mapclick"))
						{
							mApplication.mMapNaviCtrl.MapNaviCtrl_MapClickSelectEnd();
						}
						else if(mMapType.equals("showmap_hotel"))
						{
							mApplication.mMapNaviCtrl.MapNaviCtrl_HotelSearchCancel();
						}
						clearMapPlugView();
						// bStopEnable is cleared before StopMapResponse, so the onPause that
						// follows finish sees it false and does not stop the map a second time.
						bStopEnable = false;
						StopMapResponse();
						clearBubbleStack();
						finish();
					}
					}
					break;
				case R.id.map_searchresult_menu:
					titleRightBtnOnClick();
					break;
				case R.id.plug_real_time_traffic_btn:
					// Toggles DeviceInfo's road condition type between 0 and 2, with 0 becoming 2
					// and any other value becoming 0. The new value is saved through the Lua
					// config file, which is opened before the setter and closed after it. When the
					// controller reports false for the area, turning the layer on also shows a
					// toast.
					if(mApplication.mMapNaviCtrl.MapNaviCtrl_RoadConditionPro())
					{
						if(DeviceInfo.mMapRoadConditionType == 0)
						{
							DeviceInfo.SetMapRoadConditionType(2);
							LuaUtil.OpenMapNaviLuaConfigFile(mApplication.mLuaState);
							LuaUtil.Setting_SetMapRoadConditionType(mApplication.mLuaState, 2);
							LuaUtil.CloseMapNaviLuaConfigFile(mApplication.mLuaState);
						}
						else
						{
							DeviceInfo.SetMapRoadConditionType(0);
							LuaUtil.OpenMapNaviLuaConfigFile(mApplication.mLuaState);
							LuaUtil.Setting_SetMapRoadConditionType(mApplication.mLuaState, 0);
							LuaUtil.CloseMapNaviLuaConfigFile(mApplication.mLuaState);
						}
						updateMapComponents(mRealTimeTrafficBtn);
					}
					else
					{
						if(DeviceInfo.mMapRoadConditionType == 0)
						{
							DeviceInfo.SetMapRoadConditionType(2);
							LuaUtil.OpenMapNaviLuaConfigFile(mApplication.mLuaState);
							LuaUtil.Setting_SetMapRoadConditionType(mApplication.mLuaState, 2);
							LuaUtil.CloseMapNaviLuaConfigFile(mApplication.mLuaState);
							ToastUtil.showToast(MapPlugActivity.this,R.drawable.thenew_icon,"此区域无实时路况");
						}
						else
						{
							DeviceInfo.SetMapRoadConditionType(0);
							LuaUtil.OpenMapNaviLuaConfigFile(mApplication.mLuaState);
							LuaUtil.Setting_SetMapRoadConditionType(mApplication.mLuaState, 0);
							LuaUtil.CloseMapNaviLuaConfigFile(mApplication.mLuaState);
						}
						updateMapComponents(mRealTimeTrafficBtn);
					}

					// Restarts the map so that the component change made by updateMapComponents
					// takes effect.
					mApplication.mMapNaviCtrl.MapNaviCtrl_MapStart();
					break;
				case R.id.bus_route_pre:
					// After each step, both buttons are re-enabled or disabled from the
					// controller's state, so the route's first or last station disables the
					// matching button.
					if(mApplication.mMapNaviCtrl != null)
					{
						mApplication.mMapNaviCtrl.MapNaviCtrl_PreStation();
						mBusRoutePreBtn.setEnabled(mApplication.mMapNaviCtrl.MapNaviCtrl_PreStationState());
						mBusRouteNextBtn.setEnabled(mApplication.mMapNaviCtrl.MapNaviCtrl_NextStationState());
					}
					break;
				case R.id.bus_route_next:
					if(mApplication.mMapNaviCtrl != null)
					{
						mApplication.mMapNaviCtrl.MapNaviCtrl_NextStation();
						mBusRoutePreBtn.setEnabled(mApplication.mMapNaviCtrl.MapNaviCtrl_PreStationState());
						mBusRouteNextBtn.setEnabled(mApplication.mMapNaviCtrl.MapNaviCtrl_NextStationState());
					}
					break;
				case R.id.plug_mypos:
					mApplication.mMapNaviCtrl.MapNaviCtrl_FixLocation();
					break;
				case R.id.map_searchresult_zoomin:
					if(mApplication.mMapNaviCtrl != null)
					{
						// The zoom-in button sends key code 9 and zoom-out sends 10, both at the
						// centre of the drawable area; with a 1080x1920 area the point is (540,
						// 960).
						mApplication.mMapNaviCtrl.MapNaviCtrl_KeyTouchEvent(9,DeviceInfo.mDrawableWidth/2, DeviceInfo.mDrawableHeight/2, 0);
					}
					break;
				case R.id.map_searchresult_zoomout:
					if(mApplication.mMapNaviCtrl != null)
					{
						mApplication.mMapNaviCtrl.MapNaviCtrl_KeyTouchEvent(10,DeviceInfo.mDrawableWidth/2, DeviceInfo.mDrawableHeight/2, 0);
					}
					break;
				case R.id.map_searchresult_changecity:
					changeCity();
					break;
				default:
					break;
			}
		}
	};
	private WebView mWebView;
	public String path;
	private boolean isBubbleLoad=false;
	private boolean isBubbleLoadFinished=false;
	private LinearLayout webViewLayout, mMengbanLinearLayout;
	
	/**
	 * Returns true unless the Lua hotel condition equals the cached one, and caches any non-null
	 * value it reads. Example: cache null and Lua returns "{x}", so the result is true and the
	 * cache becomes "{x}"; an unchanged "{x}" next time gives false. A null from Lua returns true
	 * and leaves the cache as it is.
	 */
	private boolean isNeedCallHotelSearch()
	{
		boolean isNeedCall = true;
		String jsonStr = LuaUtil.getHotelCondition(mApplication.mLuaState, mLuaKey);
		if(jsonStr != null)
		{
			if(mHotelJson != null && mHotelJson.equals(jsonStr))
			{
				isNeedCall = false;
			}
			else
			{
				isNeedCall = true;
			}
			mHotelJson = jsonStr;
		}
		return isNeedCall;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// When the application did not exit normally, the activity closes before inflating any
		// layout, and none of the fields below are set.
		if(!mApplication.bNormalExit)
		{
			finish();
			return;
		}
		setContentView(R.layout.mapsearchresultlayout);
		mHotelJson = null;
		Intent intent = getIntent();
		mMapType = intent.getStringExtra("showmap");
		mLuaKey = intent.getStringExtra("luakey");
		initView();
	    // Flag on the shared application object; this screen sets it on creation only.
	    mApplication.isClearMapBubble = true;
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		// A reused instance re-reads the mode and key from the new intent, resets the hotel cache
		// and rebuilds the title bar. The map itself is restarted in the onResume that follows.
		super.onNewIntent(intent);
		mHotelJson = null;
		mMapType = intent.getStringExtra("showmap");
		mLuaKey = intent.getStringExtra("luakey");
		initView();
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		bRunningBack = false;
		if(mMapType.equals("showmap_hotel"))
		{
			showMapHotel();
		}
		// The first resume has no surface yet, so attaching the map view is delayed by
		// ADDMAP_DELAY_TIME_1. Later resumes with a live surface re-initialise the render size and
		// restart the map below.
		if(!bSurfaceCreate)
		{
			mHandler.sendEmptyMessageDelayed(MSG_ADDMAPVIEW, ADDMAP_DELAY_TIME_1);
		}
		
		// A location failure that arrived while another screen was on top was only flagged in
		// updateMyPositionState; its toast is shown here instead.
		if(bGPSCallBackError)
		{
			bGPSCallBackError = false;
			ToastUtil.showToast(this, "定位失败，请重试");
		}
		
		// Pairs with onPause: the map view is resumed only if this activity paused it. When the
		// surface does not exist yet, SurfaceCreateFinishNotifyCallBack does this work instead.
		if(bNeedResumeEnable){
			mApplication.mMapNaviView.onResume();
			bNeedResumeEnable = false;
		}
		// From here on MapNotifyCallBack may render, and onPause knows the map has to be stopped.
		bStopEnable = true;
		if(bSurfaceCreate)
		{
			mApplication.mMapNaviView.mRequestRenderInitMapSize();
			mApplication.mMapNaviView.mRequestRender(1);
			mApplication.mMapNaviCtrl.MapNaviCtrl_MapStart();
		}
		
		LuaUtil.voiceplay_ViewChange(mApplication.mLuaState, 6);
	    // Callback registration runs on every resume rather than once in onCreate, and each
	    // listener field is set again each time.
	    setListener();
	    LuaUtil.setScreenWidth(mApplication.mLuaState, DeviceInfo.mWidthPixels);
	}
	

	@Override
	public void onPause()
	{
		super.onPause();
		// StopMapResponse runs only if no teardown path already cleared bStopEnable;
		// bNeedResumeEnable tells the next resume or surface callback to resume the map view.
		if(bStopEnable){
			bStopEnable = false;
			StopMapResponse();
		}
		bNeedResumeEnable = true;
		mApplication.mMapNaviView.onPause();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		// Passes the controller to the base class's two-argument overload first, then runs the
		// standard configuration handling.
		super.onConfigurationChanged(newConfig,mApplication.mMapNaviCtrl);
		super.onConfigurationChanged(newConfig);
	}

	private void initView()
	{
		// Runs from both onCreate and onNewIntent. Besides looking up views, it registers this
		// activity for map notifications and shows the scale bar only when the application style
		// type is 1.
		mMapPlugLayout = (RelativeLayout)findViewById(R.id.mappluglayout);
		mApplication.setMapNotifyEventInterface(this);
		mBackBtn = (Button)findViewById(R.id.map_searchresult_back);
		mMenuBtn = (Button)findViewById(R.id.map_searchresult_menu);
		mTitleText = (TextView)findViewById(R.id.head_title);
		mKeyWordstv = (TextView)findViewById(R.id.map_searchresult_keywords);
		mChangeCity = (TextView)findViewById(R.id.map_searchresult_changecity);
		mTitleLayout = (RelativeLayout)findViewById(R.id.poisearchresult);
		mMapPlugPosBtn = (ImageButton)findViewById(R.id.plug_mypos);
		mZoomOutBtn = (ImageButton)findViewById(R.id.map_searchresult_zoomout);
		mZoomInBtn = (ImageButton)findViewById(R.id.map_searchresult_zoomin);
		mMapZoomLayout = (RelativeLayout)findViewById(R.id.map_searchresult_zoom);
		mMapScaleView=(MapScaleView)findViewById(R.id.plug_scale_view);
		mMapScaleView.setScaleX(getScaleX());
		
		if(mApplication.mStyleType == 1)
		{
			mMapScaleView.setVisibility(View.VISIBLE);
		}else{
			mMapScaleView.setVisibility(View.GONE);
		}
		
		mBusRouteLayout = (LinearLayout) findViewById(R.id.bus_route_layout);
		mBusRoutePreBtn = (ImageButton) findViewById(R.id.bus_route_pre);
		mBusRouteNextBtn = (ImageButton) findViewById(R.id.bus_route_next);
		mRealTimeTrafficBtn = (ImageButton)findViewById(R.id.plug_real_time_traffic_btn);

		initTitleRightBtn();
		webViewLayout = (LinearLayout) findViewById(R.id.map_plug_webview_layout);//气泡的webview
		mWebView = (WebView) findViewById(R.id.map_plug_webview);								 	//气泡的webview
		mMengbanLinearLayout = (LinearLayout) findViewById(R.id.map_plug_multipoi_mengban);
	} 
	
	/**
	 * X position for the scale bar: 5 dp converted to pixels plus half the bar's width. Example:
	 * if 5 dp converts to 10 px and the bar is 80 px wide, the result is 10 + 40 = 50.
	 */
	private int getScaleX()
	{
		return DeviceInfo.dip2px(5, DeviceInfo.mRealDensity) + mMapScaleView.getScaleWidth()/2;
	}
	
	private void initTitleRightBtn()
	{
		if(mMapType.equals("mapclick")||mMapType.equals("address_mapclick"))
		{
			setTitleRightBtnMsg("完成");
			mKeyWordstv.setText("选择位置");
		}
		else if(mMapType.equals("showpoi_ticket"))
		{
			setTitleRightBtnMsg("获取路线");
		}
		else if(mMapType.equals("driverpoi_ptp"))
		{
			mMenuBtn.setVisibility(View.GONE);
		}
		else if(mMapType.equals("showpoi"))
		{
			setTitleRightBtnMsg("清空结果");
			String jsonStr = LuaUtil.getPoiList(mApplication.mLuaState);
			// In "showpoi" mode the right button is hidden when the first POI has bubble "1".
			// Parse errors are ignored, and the button then keeps its "clear results" label.
			if(jsonStr != null)
			{
				try {
					JSONObject object = new JSONObject(jsonStr);
					JSONArray jsonArray = object.getJSONArray("pois");
					if(jsonArray.length() > 0)
					{
						JSONObject temp = jsonArray.getJSONObject(0);
						if(temp.has("bubble")  && temp.getString("bubble").equals("1"))
						{
							mMenuBtn.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
				}
			}
		}
		else if(mMapType.equals("line_showmap"))
		{
			setTitleRightBtnMsg("获取路线");
		}
		else if(mMapType.equals("showmap_hotel"))
		{
			setTitleRightBtnMsg("列表");
			mKeyWordstv.setText("订酒店");
		}
		else if(mMapType.equals("meet_together_address")
				||mMapType.equals("meet_wechat_address")
				||mMapType.equals("meet_wechat_friends_address"))
		{
			isHead = getIntent().getBooleanExtra("isheader",false);
			setTitleRightBtnMsg("完成");
			mKeyWordstv.setText("目的地");
		}
		else if(mMapType.equals("show_meet_address"))
		{
			setTitleRightBtnMsg("编辑");
			// Inside a group only the header gets the edit button and others see it invisible;
			// outside a group the button always shows edit.
			if(LuaUtil.getIsInGroup(mApplication.mLuaState))
			{
				isHead = getIntent().getBooleanExtra("isheader",false);
				if(isHead)
				{
					mMenuBtn.setText("编辑");
				}
				else
				{
					mMenuBtn.setVisibility(View.INVISIBLE);
				}
			}
			else
			{
				mMenuBtn.setText("编辑");
			}
			mKeyWordstv.setText("目的地");
		}
		else if(mMapType.equals("meetwhere_showmap"))
		{
			mMenuBtn.setBackgroundResource(R.drawable.exit_meet_button_4word);
			mMenuBtn.setText("断开共享");
			
			mKeyWordstv.setText("你在哪里");
		}
		else if(mMapType.equals("showmap_bus_route"))
		{
			mTitleText.setText("路线查看");
			mMenuBtn.setVisibility(View.INVISIBLE);
			
			mBusRouteLayout.setVisibility(View.VISIBLE);
		}
		else if(mMapType.equals("showmap_bus_line"))
		{
			setTitleRightBtnMsg("列表");
		}
	}
	
	private void setTitleRightBtnMsg(String info)
	{
		// Picks the button background from the value returned by LuaUtil.getUserGender. Value 1
		// gets the boy drawable. Value 2 gets the "_20" drawable when density is exactly 1 or at
		// least 2. Anything else, including value 2 at density 1.5, gets the "_15" drawable.
		int skinStyle = LuaUtil.getUserGender(mApplication.mLuaState);
		mMenuBtn.setText(info);
		if(skinStyle == 1)
		{
			mMenuBtn.setBackgroundResource(R.drawable.common_btn_word_boy);
		}
		else if(skinStyle == 2
				& (DeviceInfo.mDensity == 1 || DeviceInfo.mDensity >= 2))
		{
			mMenuBtn.setBackgroundResource(R.drawable.common_btn_word_girl_20);
		}
		else
		{
			mMenuBtn.setBackgroundResource(R.drawable.common_btn_word_girl_15);
		}
	}
	
	private void titleRightBtnOnClick()
	{
		// Ignored while a bubble page is loading. Each branch performs the action belonging to the
		// button label set in initTitleRightBtn.
		if(isDestory()){
		if(mMapType.equals("showpoi"))
		{
			clearMapPlugView();
			// Unlike the back path, this also clears the application's web view stack before the
			// screen finishes.
			mApplication.clearWebViewStack();
			bStopEnable = false;
			StopMapResponse();
			clearBubbleStack();
			
			finish();
		}
		else if(mMapType.equals("mapclick"))
		{
			mapClickToRoutePlan();
		}
		else if(mMapType.equals("address_mapclick"))
		{
			showMapClickLoading();
			mApplication.mMapNaviCtrl.MapNaviCtrl_MapClickSelectQuickGoEnd();
		}
		else if(mMapType.equals("showpoi_ticket"))
		{
			// Takes the first POI from the Lua list. lon and lat are parsed from strings, so
			// "121473701" becomes the int extra 121473701. The poi_count extra is the list length.
			// CLEAR_TOP with SINGLE_TOP reuses a route summary screen already on the stack.
			String jsonStr = LuaUtil.getPoiList(mApplication.mLuaState);
			if(jsonStr != null)
			{
				try {
					JSONObject object = new JSONObject(jsonStr);
					JSONArray jsonArray = object.getJSONArray("pois");
					if(jsonArray.length() > 0)
					{
						JSONObject temp = jsonArray.getJSONObject(0);
						if(temp != null)
						{
							clearMapPlugView();
							bStopEnable = false;
							StopMapResponse();
							
							Intent intent = new Intent(this, RouteSummaryActivity.class);
							intent.putExtra("poi_count", jsonArray.length());
							intent.putExtra("poi_lon1", Integer.parseInt(temp.getString("lon")));
							intent.putExtra("poi_lat1", Integer.parseInt(temp.getString("lat")));
							intent.putExtra("poi_gid1", temp.getString("poigid"));
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							clearBubbleStack();
							finish();
						}
					}
				} catch (JSONException e) {
				}
			}
		}
		else if(mMapType.equals("showmap_hotel"))
		{
			// Removes any pending search message before queuing a new one, so taps less than 300
			// ms apart lead to a single hotel list search.
			mHandler.removeMessages(MSG_HOTEL_SEARSH);
			mHandler.sendEmptyMessageDelayed(MSG_HOTEL_SEARSH, 300);
		}
		else if(mMapType.equals("line_showmap"))
		{
			obtainLine();
		}
		else if(mMapType.equals("meet_wechat_address")
				||mMapType.equals("meet_wechat_friends_address"))
		{
			showMapClickLoading();
			mApplication.mMapNaviCtrl.MapNaviCtrl_MapClickSelectQuickGoEnd();
		}
		//地图点选的目的地
		else if(mMapType.equals("meet_together_address"))
		{
			showMapClickLoading();
			mApplication.mMapNaviCtrl.MapNaviCtrl_MapClickSelectMeet3End();
		}
		else if(mMapType.equals("show_meet_address"))
		{
			startWebViewActivity(new Intent(this, WebViewActivity.class),
					LuaUtil.getWebViewUrl(mApplication.mLuaState, "setaddress"));
		}
		else if(mMapType.equals("meetwhere_showmap"))
		{
			// The meet id and name come from the last POI in the list, not the first. The dialog
			// confirms before stopShare runs.
			String jsonstr = LuaUtil.getPoiList(mApplication.mLuaState);
			if(jsonstr != null)
			{
				try {
					JSONObject obj = new JSONObject(jsonstr);
					String pois = obj.getString("pois");
					JSONArray poiArray = new JSONArray(pois);
					mMeetId = poiArray.getJSONObject(poiArray.length() - 1).getString(
							"meetid");
					mMeetName = poiArray.getJSONObject(poiArray.length() - 1)
							.getString("name");
					showStopShareDialog();

				} catch (JSONException e) {
				}
			}
		}
		else if(mMapType.equals("showmap_bus_line"))
		{
			clearMapPlugView();
			bStopEnable = false;
			StopMapResponse();
			
			busLineDetail();
		}
		}
	}

	private void obtainLine() 
	{
		try {
		String jsonStr = LuaUtil.getPoiList(mApplication.mLuaState);
		if(jsonStr != null)
		{
				JSONObject object = new JSONObject(jsonStr);
					JSONArray jsonArray = object.getJSONArray("pois");
					if(jsonArray.length() > 0)
					{
						JSONObject temp = jsonArray.getJSONObject(0);
						if(temp != null)
						{
							clearMapPlugView();
							Intent intent = new Intent(this, RouteSummaryActivity.class);
							intent.putExtra("poi_count", jsonArray.length());
							intent.putExtra("poi_lon1", Integer.parseInt(temp.getString("lon")));
							intent.putExtra("poi_lat1", Integer.parseInt(temp.getString("lat")));
							intent.putExtra("poi_gid1", temp.getString("poigid"));
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							bStopEnable = false;
							StopMapResponse();
							clearBubbleStack();
							finish();
						}
					}
			
		}
		} catch (Exception e) {
		}
	}

	private void setListener()
	{
		mApplication.setMapNotifyEventInterface(this);
		mApplication.setMapClickNotifyInterface(this);
		mApplication.mMapNaviView.setMapEventListener(this);
		mApplication.setChauffeurNotifyInterface(this);
		mApplication.setMeetShowDialogListener(this);
		
		mApplication.setTrafficRouteNotifyInterface(this);
		mApplication.setShowDestNotifyInterface(this);
		mApplication.setThemeClickNotifyInterface(this);
		// The title bar consumes every touch so that touches on it do not reach the map beneath.
		mTitleLayout.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});
		mMapPlugPosBtn.setOnClickListener(mOnClickListener);
		mZoomOutBtn.setOnClickListener(mOnClickListener);
		mZoomInBtn.setOnClickListener(mOnClickListener);
		mBackBtn.setOnClickListener(mOnClickListener);
		mMenuBtn.setOnClickListener(mOnClickListener);
		mChangeCity.setOnClickListener(mOnClickListener);
		mBusRoutePreBtn.setOnClickListener(mOnClickListener);
		mBusRouteNextBtn.setOnClickListener(mOnClickListener);
		mRealTimeTrafficBtn.setOnClickListener(mOnClickListener);
		// The mask layer hides itself on the first touch and consumes that touch.
		mMengbanLinearLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	mMengbanLinearLayout.setVisibility(View.GONE);
                return true;
            }
        });
	}
	
	private void showMapHotel()
	{
		mMenuBtn.setText("列表");
		if(LuaUtil.getUserGender(mApplication.mLuaState) == 1)
		{
			mMenuBtn.setBackgroundResource(R.drawable.common_btn_word_boy);
		}
		else if(LuaUtil.getUserGender(mApplication.mLuaState) == 2 & (DeviceInfo.mDensity == 1 || DeviceInfo.mDensity >= 2))
		{
			mMenuBtn.setBackgroundResource(R.drawable.common_btn_word_girl_20);
		}
		else
		{
			mMenuBtn.setBackgroundResource(R.drawable.common_btn_word_girl_15);
		}
		mKeyWordstv.setText("订酒店");
		String jsonStr = LuaUtil.getHotelCondition(mApplication.mLuaState, mLuaKey);
		if(jsonStr != null)
		{
			try {
				JSONObject object = new JSONObject(jsonStr);
				if(object.has("searchType") && object.getString("searchType").equals("1"))//type:1 切换城市可见
				{
					if(object.has("cityName"))
					{
						mChangeCity.setText(object.getString("cityName"));
					}
					mChangeCity.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * Each of these helpers opens WebViewActivity on the URL that Lua maps to a fixed key;
	 * startWebViewActivity in the base class handles the launch.
	 */
	private void poiDetail()
	{
		startWebViewActivity(new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "poiinfo"));
	}
	private void aroundSearch()
	{
		startWebViewActivity(new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "roundsearch"));
	}

	private void routePlan()
	{
		startWebViewActivity(new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "routeplan"));
	}
	
	private void driverDetail()
	{
		startWebViewActivity(new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "driverdetail"));
	}

	private void busLineDetail()
	{
		startWebViewActivity(new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "buslinedetail"));
	}

	private void userSetting()
	{
		bStopEnable = false;
		StopMapResponse();
		int type =LuaUtil.getMapPointForward(mApplication.mLuaState);
		if(type==0){
			startWebViewActivity(new Intent(this, WebViewActivity.class),
					LuaUtil.getWebViewUrl(mApplication.mLuaState, "usercenter"));
		}else if(type==1){
			startWebViewActivity(new Intent(this, WebViewActivity.class),
					LuaUtil.getWebViewUrl(mApplication.mLuaState, "usersetting"));
		}
	}
	
	private void changeCity()
	{
		clearMapPlugView();
		bStopEnable = false;
		StopMapResponse();
		// The chosen hotel city is stored in Lua state before the city page opens, so that page
		// can read it.
		LuaUtil.setHotelCity(mApplication.mLuaState);
		startWebViewActivity(new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "hotelcity"));
	}
	
	
	private void hotelList()
	{
		clearMapPlugView();
		bStopEnable = false;
		StopMapResponse();
		startWebViewActivity(new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "hotellist"));
	}
	
	private void hotelDetail()
	{
		clearMapPlugView();
		bStopEnable = false;
		StopMapResponse();
		startWebViewActivity(new Intent(this, WebViewActivity.class),
				LuaUtil.getWebViewUrl(mApplication.mLuaState, "hoteldetail"));
	}
	
	
	/**
	 * Stores the address for the web layer first. Inside a group, it builds the meet payload from
	 * addressLon, addressLat, addressName and address, sends it as message 4100 and shows a
	 * loading dialog; the reply comes back through Meet_ShowDialog. Outside a group, it preloads
	 * the meet-together page, opens the WeChat invite screen for invite type 1 or 2, the normal
	 * invite screen for 0, and finishes for any type.
	 */
	private void meetDetail(String addressInfo)
	{
		LuaUtil.setWebMeetAddressData(mApplication.mLuaState, addressInfo);
		if(LuaUtil.getIsInGroup(mApplication.mLuaState))
		{
			try {
				JSONObject jsonPoiInfo = new JSONObject(addressInfo);
				JSONObject json = new JSONObject();
				json.put("groupid", LuaUtil.getGroupID(mApplication.mLuaState));
				json.put("lon", jsonPoiInfo.getInt("addressLon"));
				json.put("lat", jsonPoiInfo.getInt("addressLat"));
				json.put("poi", jsonPoiInfo.getString("addressName"));
				json.put("address", jsonPoiInfo.getString("address"));
				json.put("poigid", "");
				json.put("timeset", "");
				json.put("contracttime", 0);
				mMeetAddressInfo = json.toString();
				mApplication.mMapNaviCtrl.MeetManager_SendMessage(4100, mMeetAddressInfo, 0);
							
			} catch (JSONException e) {
			}
			// The loading dialog is shown even when the JSON step threw and nothing was sent.
			meetCustomLoadingDialog();
		}
		else
		{
			mApplication.loadUrl( new WebViewLoadFinishedListener() {
				@Override
				public void onWebViewLoadFinished(String url, boolean isBack) {
				}
		    } ,LuaUtil.getWebViewUrl(mApplication.mLuaState, "meettogether"));
		bStopEnable = false;
		StopMapResponse();
		if(mApplication.mMeetInviteType == 1
				||mApplication.mMeetInviteType == 2)
		{
			Intent intent = new Intent(this, MeetInviteWeChatActivity.class);
			intent.putExtra("meetactivity", "setaddressmap");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		else if(mApplication.mMeetInviteType == 0)
		{
			Intent intent = new Intent(this, MeetInviteActivity.class);
			intent.putExtra("meetactivity", "setaddressmap");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		clearBubbleStack();
		finish();
		}
	}
	
	private void showZoomBtn()
	{
		// Any pending hide is cancelled and a new one is scheduled, so each touch restarts the
		// HIDE_ZOOM_TIMEOUT countdown instead of adding a second hide.
		mHandler.removeMessages(MSG_HIDE_ZOOM);
		if(mMapZoomLayout.getVisibility() == View.INVISIBLE)
		{
			mMapZoomLayout.startAnimation(AnimUtil.alphaAnim(true));
			mMapZoomLayout.setVisibility(View.VISIBLE);
		}
		
		if(mApplication.mStyleType == 1 & mMapScaleView.getVisibility() == View.GONE)
		{
			mMapScaleView.setVisibility(View.VISIBLE);
		}

		mHandler.sendEmptyMessageDelayed(MSG_HIDE_ZOOM, HIDE_ZOOM_TIMEOUT);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While a bubble page is loading, every key returns false, so back does nothing here.
		if(isDestory()){
		if (keyCode == KeyEvent.KEYCODE_BACK ) 
		{
			// Before the surface exists, back is consumed but the screen stays open, because the
			// native teardown calls need a started map.
			if(bSurfaceCreate)
			{
				if(mMapType.equals("mapclick"))
				{
					mApplication.mMapNaviCtrl.MapNaviCtrl_MapClickSelectEnd();
				}
				else if(mMapType.equals("showpoi"))
				{
					updateMapComponents(null);
					mApplication.mMapNaviCtrl.MapNaviCtrl_MapStart();
				}
				else if(mMapType.equals("showmap_hotel"))
				{
					mApplication.mMapNaviCtrl.MapNaviCtrl_HotelSearchCancel();
				}
				mHandler.removeMessages(MSG_START_LOCATION_ANIM);
				clearMapPlugView();
		    	bStopEnable = false;
				StopMapResponse();
				
			    clearBubbleStack();
				finish();
			}
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	

	@Override
	public void MapNotifyCallBack(int event,String dwparam1) 
	{
		// Render requests go through only while the surface exists and the map is not stopped; the
		// scale and zoom button state is updated on every notification.
		if(bSurfaceCreate && bStopEnable) 
		{
			mApplication.mMapNaviView.mRequestRender(event);
		}
		updateMapScale(mMapScaleView, mZoomOutBtn, mZoomInBtn);
	}
	
	

	@Override
	public boolean onDown(MotionEvent e)
	{
		//按下时显示放大缩小按钮和缩放比例
		showZoomBtn();
		
		return true;
	}
	
	/**
	 * The remaining gesture callbacks take no action; their fixed return values are all the
	 * detector gets back from this screen.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) 
	{
	    return true;
	}
	@Override
	public void onLongPress(MotionEvent e) 
	{
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) 
	{
		
		return true;
	}
	
	@Override
	public void onShowPress(MotionEvent e) 
	{
		
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		
		return false;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) 
	{
		return false;
	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) 
	{
	    return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		return true;
	}

	@Override
	public boolean onScrollEnd(MotionEvent e1, MotionEvent e2) 
	{
		return true;
	}

	@Override
	public boolean onScale(MyGestureDetector detector)
	{
		
		return true;
	}

	@Override
	public boolean onScaleBegin(MyGestureDetector detector)
	{
		
		return true;
	}

	@Override
	public void onScaleEnd(MyGestureDetector detector, boolean bAnimate)
	{
		
	}

	@Override
	public boolean onRotate(MyGestureDetector detector) 
	{
		return true;
	}

	@Override
	public boolean onRotateBegin(MyGestureDetector detector)
	{
		return true;
	}

	@Override
	public void onRotateEnd(MyGestureDetector detector, boolean bAnimate)
	{
		
	}
	
	@Override
	public boolean onMultiPress(MotionEvent e) 
	{
		return false;
	}

	@Override
	public boolean onMultiTapUp(MyGestureDetector detector) 
	{
		
		return true;
	}

	/**
	 * Runs once the shared view's surface exists. If onPause ran earlier it resumes the view and
	 * re-enables rendering, then renders, starts the map, applies the mode through showMap, and
	 * only then registers for location events.
	 */
	@Override
	public void SurfaceCreateFinishNotifyCallBack()
	{
		bSurfaceCreate = true;
		if(bNeedResumeEnable){
			mApplication.mMapNaviView.onResume();
			bNeedResumeEnable = false;
			bStopEnable = true;
		}
		if(bStopEnable)
		{
			mApplication.mMapNaviView.mRequestRenderInitMapSize();
			mApplication.mMapNaviView.mRequestRender(1);
			mApplication.mMapNaviCtrl.MapNaviCtrl_MapStart();
		}
		updateMapComponents(mRealTimeTrafficBtn);
		showMap();
		mApplication.setLocateNotifyEventInterface(this);
	}

	@Override
	public void SurfaceDestroyFinishNotifyCallBack()
	{
		// Cleared so that render requests, onResume and the back key treat the map as not started
		// until the next create callback.
		bSurfaceCreate = false;
	}

	@Override
	public void mDetermineBtnOnListener() 
	{
		
	}
	
	@Override
	public void mCancelBtnOnListener() 
	{
		
	}
	
	/**
	 * Starts the native mode for mMapType. The web-data modes set module key "web" and pass 4097
	 * when the road condition type is 2, otherwise 4096. Point-selection and route modes pass 1
	 * only when the type is 2. Hotel mode skips the initial bubble clear and clears only when a
	 * new search is needed, so the results already on screen stay when the condition has not
	 * changed.
	 */
	private void showMap()
	{
	    if(mMapType != null)
		{
	    	if(!mMapType.equals("showmap_hotel"))
	    	{
	    		clearMapPlugView();
	    	}
			if(mMapType.equals("showpoi"))
			{
				mApplication.mMapNaviCtrl.MapNaviCtrl_SetModuleDataKey("web");
				if(DeviceInfo.mMapRoadConditionType == 2)
				{
					mApplication.mMapNaviCtrl.MapNaviCtrl_ShowComponents(4097);
				}
				else
				{
					mApplication.mMapNaviCtrl.MapNaviCtrl_ShowComponents(4096);
				}
			}
			else if(mMapType.equals("mapclick"))
			{
				if(DeviceInfo.mMapRoadConditionType == 2)
				{
					mApplication.mMapNaviCtrl.MapNaviCtrl_ShowComponents(1);
				}
				mApplication.mMapNaviCtrl.MapNaviCtrl_MapClickSelectBegin();
			}
			else if(mMapType.equals("address_mapclick"))
			{
				if(DeviceInfo.mMapRoadConditionType == 2)
				{
					mApplication.mMapNaviCtrl.MapNaviCtrl_ShowComponents(1);
				}
				mApplication.mMapNaviCtrl.MapNaviCtrl_MapClickSelectQuickGoBegin();
			}
			else if(mMapType.equals("showpoi_ticket"))
			{
				mApplication.mMapNaviCtrl.MapNaviCtrl_SetModuleDataKey("web");
				if(DeviceInfo.mMapRoadConditionType == 2)
				{
					mApplication.mMapNaviCtrl.MapNaviCtrl_ShowComponents(4097);
				}
				else
				{
					mApplication.mMapNaviCtrl.MapNaviCtrl_ShowComponents(4096);
				}
			}
			else if(mMapType.equals("driverpoi_ptp"))
			{
				if(DeviceInfo.mMapRoadConditionType == 2)
				{
					mApplication.mMapNaviCtrl.MapNaviCtrl_ShowComponents(1);
				}
				mApplication.mMapNaviCtrl.MapNaviCtrl_MapChauffeurBegin();
			}
			else if(mMapType.equals("showmap_hotel"))
			{
				if(isNeedCallHotelSearch())
				{
					clearMapPlugView();
					mApplication.mMapNaviCtrl.MapNaviCtrl_HotelSearch();
				}
				if(DeviceInfo.mMapRoadConditionType == 2)
				{
					mApplication.mMapNaviCtrl.MapNaviCtrl_ShowComponents(1);
				}
				else if(DeviceInfo.mMapRoadConditionType == 0)
				{
					// Hotel mode is the only one that also passes 0 when the type is 0; other type
					// values change no components.
					mApplication.mMapNaviCtrl.MapNaviCtrl_ShowComponents(0);
				}
			}
			else if(mMapType.equals("line_showmap"))
			{
				mApplication.mMapNaviCtrl.MapNaviCtrl_SetModuleDataKey("web");
				if(DeviceInfo.mMapRoadConditionType == 2)
				{
					mApplication.mMapNaviCtrl.MapNaviCtrl_ShowComponents(4097);
				}
				else
				{
					mApplication.mMapNaviCtrl.MapNaviCtrl_ShowComponents(4096);
				}
			}
			else if(mMapType.equals("meet_wechat_address")
					||mMapType.equals("meet_wechat_friends_address"))
			{
				if(DeviceInfo.mMapRoadConditionType == 2)
				{
					mApplication.mMapNaviCtrl.MapNaviCtrl_ShowComponents(1);
				}
				mApplication.mMapNaviCtrl.MapNaviCtrl_MapClickSelectQuickGoBegin();
			}
			else if(mMapType.equals("meet_together_address"))
			{
				if(DeviceInfo.mMapRoadConditionType == 2)
				{
					mApplication.mMapNaviCtrl.MapNaviCtrl_ShowComponents(1);
				}
				mApplication.mMapNaviCtrl.MapNaviCtrl_MapClickSelectMeet3Begin();
			}
			else if(mMapType.equals("show_meet_address"))
			{
				if(DeviceInfo.mMapRoadConditionType == 2)
				{
					mApplication.mMapNaviCtrl.MapNaviCtrl_ShowComponents(1);
				}
				mApplication.mMapNaviCtrl.MapNaviCtrl_ShowDest();
			}
			else if(mMapType.equals("meetwhere_showmap"))
			{
				mApplication.mMapNaviCtrl.MapNaviCtrl_SetModuleDataKey("web");
				if(DeviceInfo.mMapRoadConditionType == 2)
				{
					mApplication.mMapNaviCtrl.MapNaviCtrl_ShowComponents(4097);
				}
				else
				{
					mApplication.mMapNaviCtrl.MapNaviCtrl_ShowComponents(4096);
				}
				mApplication.mMapNaviCtrl.MapNaviCtrl_Meet2Distance();
			}
			else if(mMapType.equals("showmap_bus_route"))
			{
				if(DeviceInfo.mMapRoadConditionType == 2)
				{
					mApplication.mMapNaviCtrl.MapNaviCtrl_ShowComponents(1);
				}
				mApplication.mMapNaviCtrl.MapNaviCtrl_BusRouteDetail();
			}
			else if(mMapType.equals("showmap_bus_line"))
			{
				if(DeviceInfo.mMapRoadConditionType == 2)
				{
					mApplication.mMapNaviCtrl.MapNaviCtrl_ShowComponents(1);
				}
				mApplication.mMapNaviCtrl.MapNaviCtrl_ShowTrafficRoute();
			}
		}
	}
	
	/**
	 * Stops rendering, ends point selection to obtain the chosen position, wraps it in a PoiData
	 * with a fixed name, stores it in Lua through mapClickToRoute and opens route planning.
	 * nPosition is cleared afterwards, once the data is stored.
	 */
	private void mapClickToRoutePlan()
	{
		bStopEnable = false;
		StopMapResponse();
		//拿到点选的点
		Position p = mApplication.mMapNaviCtrl.MapNaviCtrl_MapClickSelectEnd();
		PoiData pdata = new PoiData();
		pdata.nPosition = new Position();
		pdata.nPosition.lon = p.lon;
		pdata.nPosition.lat = p.lat;
		pdata.pName = "地图点选位置";
		
		//处理点选的点，以及点选时获取的信息。
		mapClickToRoute(pdata);
		//转到路线规划界面
		routePlan();
		pdata.nPosition = null;
	}
	
	private void showLoadFailDialog()
	{
		// The dialog is built on the first failure and reused for later ones; its only button
		// dismisses it.
		if(mLoadFailDialog == null)
		{
			String[] msg = CustomDialog.splitMessage(mApplication,"您设定的家或公司位置失败。");
			mLoadFailDialog = new CustomDialog.Builder(this,mApplication,msg.length).setTitle("选择位置失败")
					.setMessage(msg)
					.setRightButton("确认", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mLoadFailDialog.dismiss();
						}
					}).create();
		}
		mLoadFailDialog.show();
	}
	
	private void showMapClickLoading()
	{
		// Built lazily. Cancelling it also releases it and stops controller request 1, so a later
		// show creates a fresh dialog.
		if(null == mMapClickLoading)
		{
			mMapClickLoading = new GifLoadingDialog.Builder(this).setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					hideMapClickLoading();
					mApplication.mMapNaviCtrl.MapNaviCtrl_StopRequest(1);
				}
			}).create();
		}
		mMapClickLoading.show();
	}

	private void hideMapClickLoading()
	{
		// Stops and releases the animation and drops the reference, which is why show has to
		// rebuild it.
		if (mMapClickLoading != null)
		{
			mMapClickLoading.dismiss();
			mMapClickLoading.stopGifView();
			mMapClickLoading.releaseGifView();
			mMapClickLoading = null;
		}
	}
	
	

	private void mapClickToRoute(PoiData pData)
	{
		try {
			String type =LuaUtil.getMapClickType(mApplication.mLuaState);
			if(type != null)
			{
				if(pData.pJansonStr != null)
				{
					LuaUtil.setRoutePlanMapClickInfo(mApplication.mLuaState, type, pData.pJansonStr);
				}
				else
				{
					LuaUtil.setRoutePlanMapClickInfo(mApplication.mLuaState, type, CreateJsonString(pData));
				}
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public void onWebViewLoadFinished(String url, boolean isBack) 
	{
		// A back result just closes the screen; otherwise the intent prepared in the base class's
		// mIntent is started first, when there is one.
		if(isBack)
		{
			finish();
		}
		else
		{
		    if(mIntent != null)
		    {
			    startActivity(mIntent);
			    finish();
		    }
		}
		
	}

	public void clearMapPlugView()
	{
		mApplication.mMapNaviCtrl.MapNaviCtrl_MapBubbleClear();
	}

	/**
	 * Handles controller location events. 0: mark a location as known from memory if none is yet,
	 * stop the animation, show the normal icon. 1: restart the animation through the handler,
	 * dropping a pending duplicate. 3: mark the location as known and show the fixed icon. 5:
	 * failure; a toast shows now if this screen is on top, otherwise the flag keeps it for
	 * onResume. Other values are ignored.
	 */
	private void updateMyPositionState(int event)
	{
		switch (event) 
		{
			case 0:
				if(!mApplication.bGetLocation)
				{
					mApplication.bGetLocation = GetLocationPosFromMem(mApplication.mMapNaviCtrl);
				}
				stopLoactionAnim(mMapPlugPosBtn);
				setPosLocationBackground(mMapPlugPosBtn);
				break;
			case 1:
		    	mHandler.removeMessages(MSG_START_LOCATION_ANIM);
				mHandler.sendEmptyMessage(MSG_START_LOCATION_ANIM);
				break;
			case 3:
				mApplication.bGetLocation = true;
				stopLoactionAnim(mMapPlugPosBtn);
				setPosFixedBackground(mMapPlugPosBtn);
				break;
			case 5:
				stopLoactionAnim(mMapPlugPosBtn);
				setPosLocationBackground(mMapPlugPosBtn);
				bGPSCallBackError = true;
				if(getTopActivityName(MapPlugActivity.class))
				{
					bGPSCallBackError = false;
					ToastUtil.showToast(this, "定位失败，请重试");
				}
				break;
		}
	}

	@Override
	public void LocateNotifyEventCallBack(int event)
	{
		updateMyPositionState(event);
	}
	
	@Override
	public void MapClickNotifyCallBack(int event, String pData)
	{
		// Event 0 goes straight to route planning, 1 shows the loading dialog, 2 is a successful
		// lookup whose result goes to the meet or address flow, and 3 is a failure.
		switch (event)
		{
			case 0:
				mapClickToRoutePlan();
				break;
				
			case 1:
				showMapClickLoading();
				break;
				
			case 2:
				hideMapClickLoading();
				StringBuffer sb = new StringBuffer();
				// Ending the selection here returns the point that the JSON below uses.
				Position pos = mApplication.mMapNaviCtrl.MapNaviCtrl_MapClickSelectEnd();
				if(mMapType.equals("meet_together_address")
						||mMapType.equals("meet_wechat_address")
						||mMapType.equals("meet_wechat_friends_address"))
				{
					sb.append("{");
		            sb.append("\"addressName\":\"目的地\"");
					// Values are inserted as JSON strings. A null pData becomes an empty address:
					// ',"address":"' followed by '"' gives ',"address":""'. A pos.lon of 121473701
					// becomes "addressLon":"121473701".
					sb.append(",\"address\":\"" + (pData == null ? "\"" : pData + "\""));
		            sb.append(",\"addressLon\":\"" + pos.lon + "\"");
		            sb.append(",\"addressLat\":\"" + pos.lat + "\""); 
		            sb.append(",\"poigid\":\"\"");
		            sb.append("}");

				    meetDetail(sb.toString());
				}
				else
				{
					// Other modes close the loading dialog and build nothing.
					if(mMapType.equals("address_mapclick"))
					{
						sb.append("{");
			            sb.append("\"lon\":\"" + pos.lon + "\"");
			            sb.append(",\"lat\":\"" + pos.lat + "\""); 
						sb.append(",\"address\":\"" + (pData == null ? "\"" : pData + "\""));
			            sb.append("}");

						// The address mode stores lon, lat and address for the Lua layer, then
						// hands control to the user center or settings page through userSetting.
						LuaUtil.setPoiMapClick(mApplication.mLuaState, sb.toString());
						userSetting();
					}
				}
				break;

			case 3:
				hideMapClickLoading();
				// A failure shows the dialog in address mode and a toast in the meet modes; other
				// modes only hide the loading dialog.
				if(this.mMapType.equals("address_mapclick"))
				{
				    showLoadFailDialog();
				}
				else if(this.mMapType.equals("meet_together_address")
						||mMapType.equals("meet_wechat_address")
						||mMapType.equals("meet_wechat_friends_address"))
				{
					Toast.makeText(this, "请求服务器失败！", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	@Override
	public void Chauffeur_CallBack(String json) 
	{
		// A null payload is ignored. Otherwise the map stops and the driver detail page opens with
		// the JSON stored in Lua.
		if(json != null)
		{
			clearMapPlugView();
			bStopEnable = false;
			StopMapResponse();
			
			LuaUtil.setDriverDetailInfo(mApplication.mLuaState, json);
			driverDetail();
		}
	}
	
	@Override
	public void RenderSurfaceCreateFinishNotifyCallBack(String gl_renderer,
			String gl_vendor, String gl_version) 
	{
		
	}

	@Override
	public void Meet_ShowDialog(int meet_id, String str_param1, String[] content_msg,
			String left_btn_msg, String str_param4, int param1, int end_lat, int param3)
	{
		// Any meet loading dialog is closed first, whichever event arrived.
		if (mMeetLoadingDialog != null) {
			mMeetLoadingDialog.dismiss();
			mMeetLoadingDialog = null;
		}
		switch (meet_id) {
		// 3: the meet address was accepted; preload the meet page, stop the map and go to the
		// manage screen. 6: offer a retry. 18: result of stopping location sharing, where param1 1
		// closes the map and any other value offers a retry. 15: with param1 1, store the returned
		// address.
		case 3:
			mApplication.loadUrl( new WebViewLoadFinishedListener() {
				@Override
				public void onWebViewLoadFinished(String url, boolean isBack) {
				}
		    } ,LuaUtil.getWebViewUrl(mApplication.mLuaState, "meettogether"));
		    
			bStopEnable = false;
			StopMapResponse();
			Intent meetIntent = null;
			    
			meetIntent = new Intent(this, MeetManageActivity.class);
			meetIntent.putExtra("meetactivity", "setaddressmap");
			meetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			meetIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(meetIntent);
			clearBubbleStack();
			finish();
			break;
		case 6:
			showLaterRetryDialog(str_param1,content_msg,left_btn_msg,str_param4,param1);
			break;
		case 18:
			hideLoadStopShareDialog();
			if(param1 == 1)
			{
				bStopEnable = false;
				clearMapPlugView();
				StopMapResponse();
				clearBubbleStack();
				finish();
			}
			else
			{
				showStopShareRetryDialog(str_param1, content_msg, left_btn_msg, str_param4, param1);
			}
		break;
		case 15:
			if(param1 == 1)
			{
				setMapDataInfo(str_param1);
			}
		    break;
		}
	}
	
	/**
	 * Renames server fields poi, address, lon and lat to addressName, address, addressLon and
	 * addressLat, with all values written as strings. A missing field makes getString throw; the
	 * exception is swallowed and nothing is stored.
	 */
	private void setMapDataInfo(String str_param) 
	{
		try {
			JSONObject jsonAddressInfo = new JSONObject(str_param);
			 StringBuffer sb = new StringBuffer();
	            sb.append("{");
				sb.append("\"addressName\":\"" + jsonAddressInfo.getString("poi") + "\"");
				sb.append(",\"address\":\"" + (jsonAddressInfo.getString("address") == null ?
						"\"" : 
						jsonAddressInfo.getString("address") + "\""));
	            sb.append(",\"addressLon\":\"" + jsonAddressInfo.getString("lon") + "\"");
	            sb.append(",\"addressLat\":\"" + jsonAddressInfo.getString("lat") + "\""); 
	            sb.append("}");
	            
	            LuaUtil.setMeetAddressData(mApplication.mLuaState, sb.toString());
		}catch(Exception e){
			
		}
	}	
	
	private void showLaterRetryDialog(String title_msg, String[] content_msg,String left_btn_msg,String right_btn_msg,final int param1)
	{
		// Only one retry dialog can exist; while one is open, further requests are dropped. The
		// left button with param1 42 resends the stored meet payload and shows loading again, and
		// every other path just closes the dialog.
		if(mMeetLaterRetryDialog == null)
		{
			mMeetLaterRetryDialog = new CustomDialog
					.Builder(this,mApplication,content_msg.length).setTitle(title_msg)
					.setMessage(content_msg)
					.setLeftButton(left_btn_msg, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mMeetLaterRetryDialog.dismiss();
							mMeetLaterRetryDialog = null;
							switch (param1) {
							case 42:
							    mApplication.mMapNaviCtrl.MeetManager_SendMessage(4100, mMeetAddressInfo, 0);
							    meetCustomLoadingDialog();
								break;
							}
						}
					})
					.setRightButton(right_btn_msg, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mMeetLaterRetryDialog.dismiss();
							mMeetLaterRetryDialog = null;
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							mMeetLaterRetryDialog = null;
						}
					}).create();
			mMeetLaterRetryDialog.show();
		}
	}

	private void stopShare() 
	{
		// Shows the loading dialog, then asks Lua to stop sharing for mMeetId; the result arrives
		// as meet event 18.
		showLoadStopShareDialog();
		LuaUtil.stopMeetShare(mApplication.mLuaState, mMeetId, 2);
	}

	private void showStopShareDialog()
	{
		// The message includes mMeetName. Confirming starts stopShare, and cancelling with back
		// leaves the field set, so later calls show nothing until a button click clears it.
		if(mMeetStopShareDialog == null)
		{
		    String[] content_msg = CustomDialog.splitMessage(mApplication, "断开共享后[" + mMeetName + "]将无法查看您的位置");
			mMeetStopShareDialog = new CustomDialog.Builder(this,mApplication,content_msg.length).setTitle("断开共享")
					.setMessage(content_msg)
					.setLeftButton("断开共享", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mMeetStopShareDialog.dismiss();
							mMeetStopShareDialog = null;
							stopShare();
						}
					})
					.setRightButton("取消", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mMeetStopShareDialog.dismiss();
							mMeetStopShareDialog = null;
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
						}
					}).create();
			mMeetStopShareDialog.show();
		}
	}

	private void showStopShareRetryDialog(String title_msg, String[] content_msg,String left_btn_msg,String right_btn_msg,final int param1)
	{
		// Same single-instance rule as the stop-share dialog; the left button tries stopShare
		// again.
		if(mMeetStopShareRetryDialog == null)
		{
			mMeetStopShareRetryDialog = new CustomDialog.Builder(this,mApplication,content_msg.length)
			.setTitle(title_msg)
			.setMessage(content_msg)
			.setLeftButton(left_btn_msg, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mMeetStopShareRetryDialog.dismiss();
					mMeetStopShareRetryDialog = null;
					stopShare();
				}
			})
			.setRightButton(right_btn_msg, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mMeetStopShareRetryDialog.dismiss();
					mMeetStopShareRetryDialog = null;
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					
				}
			}).create();
			mMeetStopShareRetryDialog.show();
		}
	}

	private void showLoadStopShareDialog()
	{
		// Shown only if none exists; cancelling it drops the reference without releasing its
		// animation.
		if(mLoadStopShareDialog == null)
		{
			mLoadStopShareDialog = new GifLoadingDialog.Builder(this)
			.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mLoadStopShareDialog.dismiss();
					mLoadStopShareDialog = null;
				}
			}).create();
			mLoadStopShareDialog.show();
		}
	}

	private void hideLoadStopShareDialog()
	{
		if (mLoadStopShareDialog != null)
		{
			mLoadStopShareDialog.dismiss();
			mLoadStopShareDialog.stopGifView();
			mLoadStopShareDialog.releaseGifView();
			mLoadStopShareDialog = null;
		}
	}

	@Override
	public void ShowDestNotifyCallBack(Position pData) 
	{
		// A null position is ignored. Otherwise the map stops and the route summary opens for that
		// point with the meet navigation flag set.
		if(pData != null)
		{
			clearMapPlugView();
			bStopEnable = false;
			StopMapResponse();
			Intent intent = new Intent(this, RouteSummaryActivity.class);
			intent.putExtra("poi_lon1", pData.lon);
			intent.putExtra("poi_lat1", pData.lat);
			intent.putExtra("ismeetnavi", true);
			startActivity(intent);
			clearBubbleStack();
			finish();
		}
	}

	@Override
	public void ThemeClickCallBack(int event, Position pData, String str)
	{
		
	}
	
	/**
	 * Event 7 opens hotel detail. Event 8 carries a search status text that is trimmed before
	 * comparing: "0" opens the hotel list, and "1", "2" and "3" show toasts. Example: " 2 " trims
	 * to "2" and shows the no-hotels toast. A null status and other values do nothing.
	 */
	@Override
	public void ThemeClickCallBack(int event, String dwparam1) 
	{
		if(event == 7)
		{
			hotelDetail();
		}
		else if(event == 8)
		{
			if(dwparam1 == null)
			{
				return;
			}
			if(dwparam1.trim().equals("0"))	
			{
			    hotelList();
			}
			else if(dwparam1.trim().equals("1"))
			{
				ToastUtil.showToast(this, R.drawable.thenew_icon,
                        "正为您努力查找…");
			}
			else if(dwparam1.trim().equals("2"))
			{
				ToastUtil.showToast(this, R.drawable.thenew_icon,
                        "这里没有酒店哦！",
                        "拖动地图试试？");
			}
			else if(dwparam1.trim().equals("3"))
			{
				ToastUtil.showToast(this,R.drawable.worn_icon, "获取失败，请重试");
			}
		}
	}
	
	@Override
	public void TrafficRoute_CallBack(int event, int param) 
	{
		// Any event other than 1 stops the map before its case runs, including event values that
		// have no case below.
		if(event != 1)
		{
			clearMapPlugView();
			bStopEnable = false;
			StopMapResponse();
		}
		switch (event) 
		{
			case 1:
				if(param == 0)
				{
					// Event 1 stays on this screen and only shows a toast, and only when param is
					// 0.
					ToastUtil.showToast(this, R.drawable.worn_icon,
							"网络出现问题",
							"无法显示线路").show();
				}
				break;
			case 2:
				aroundSearch();
				break;
			case 3:
				// Reads the POI detail from Lua and opens the route summary for its lon, lat and
				// poigid; a parse failure is printed and leaves the screen with the map already
				// stopped.
				try {
					String json = LuaUtil.getPoiDetailInfo(mApplication.mLuaState);
					if(json != null)
					{
						JSONObject obj = new JSONObject(json);
						routeSummary(
								Integer.parseInt(obj.getString("lon")),
								Integer.parseInt(obj.getString("lat")),
								obj.getString("poigid"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				poiDetail();
				break;
		}
	}

	/**
	 * Showing the bubble hides the scale bar and dims the three map buttons to alpha 100 of 255.
	 * Hiding it restores them, and the scale bar shows whatever the style type is. The mask layer
	 * is only ever turned on here; it is hidden by its own touch listener.
	 */
	public void bubble_UpdateCommpent(boolean isShow,boolean isShowMB){
		
		if(isShow){
			webViewLayout.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.VISIBLE);
			mMapScaleView.setVisibility(View.GONE);
			mZoomInBtn.setAlpha(100);
			mZoomOutBtn.setAlpha(100);
			mMapPlugPosBtn.setAlpha(100);
		}else{
			webViewLayout.setVisibility(View.GONE);
			mWebView.setVisibility(View.GONE);
			mMapScaleView.setVisibility(View.VISIBLE);
			mZoomInBtn.setAlpha(255);
			mZoomOutBtn.setAlpha(255);
			mMapPlugPosBtn.setAlpha(255);
		}
		if(isShowMB)
			mMengbanLinearLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * An update only sends scheduler message 506 to the page already loaded. Otherwise the URL for
	 * key is loaded into the embedded view, and isBubbleLoad is set first so isDestory blocks
	 * input until the finished callback reveals the bubble and marks the load done.
	 */
	public void showUpdateWebBubble(boolean isUpdate,String key,boolean isShowMB) {
		if(isUpdate){
			mApplication.getScheduler().SchedulerNative2WebMessage(506, "{keyback:0}");
		}
		else{
			 path = LuaUtil.getWebViewUrl(mApplication.mLuaState, key);
			isBubbleLoad=true;
			mApplication.loadUrl(this, new WebViewLoadFinishedListener() {
	    		@Override
	    		public void onWebViewLoadFinished(String url, boolean isBack) {
	    			bubble_UpdateCommpent(true,isShowMB);
	    			isBubbleLoadFinished=true;
	    			mApplication.getScheduler().SchedulerNative2WebMessage(506, "{keyback:0}");
	    		}
	        } ,path,mWebView,webViewLayout);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The embedded bubble view is destroyed only if it is on screen when the activity is
		// destroyed.
		destoryWebView();
	}
	
	public void clearBubbleStack(){
		// Runs when the bubble view is visible or a bubble load was ever started. If the
		// application's URL stack holds path, pages above its predecessor are cleared and path is
		// popped; with stack [A, path] the index is 1, so A becomes the top. At index 0 only the
		// pop happens.
		if((mWebView != null && mWebView.isShown()) || isBubbleLoad){
			if(mApplication.mWebViewUrl.contains(path)){
			int index = mApplication.mWebViewUrl.indexOf(path);
			if(index>0)
				mApplication.clearTopWebView(mApplication.mWebViewUrl.elementAt(index-1));
			mApplication.popWebViewActivity(path);
			}
			if(path.indexOf("webres")>=0)
				mApplication.getScheduler().SchedulerPopWebViewQueue("");
		}
	}
	
	public void destoryWebView(){
		// Exceptions from destroy are ignored, so teardown in onDestroy carries on.
		try{
		if(mWebView != null&& mWebView.isShown()){
			mWebView.destroy();
		}
		}catch(Exception e){}
	}
	/**
	 * True when no bubble load has started or the started one has finished: (false, any) gives
	 * true, (true, false) gives false, (true, true) gives true. Neither flag is ever reset, so
	 * after one finished load the check stays true.
	 */
	public boolean isDestory(){//用来判断在跳webview的过程中，不响应按钮的事件。
		return !isBubbleLoad||isBubbleLoadFinished;
	}
}

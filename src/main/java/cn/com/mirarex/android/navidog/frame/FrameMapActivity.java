/*
 * Base activity for map screens. It keeps the zoom buttons and scale bar in step with the map
 * control's current scale. It spins a locate button, turns a POI into a JSON string, and opens a
 * route summary for a position. When the network or location service is off, it shows a dialog
 * asking the user to turn it on. The animation is loaded in onCreate, and startLocationAnim needs
 * it to exist. The two dialog fields hold the prompt on screen so its button handlers can dismiss
 * it.
 */
package cn.com.mirarex.android.navidog.frame;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.app.DeviceInfo;
import cn.com.mirarex.android.navidog.dialog.CustomDialog;
import cn.com.mirarex.android.navidog.navi.RouteSummaryActivity;
import cn.com.mirarex.android.navidog.utils.Utils;
import cn.com.mirarex.android.navidog.view.MapScaleView;
import cn.com.mirarex.mapnavictrl.MapScaleInfo;
import cn.com.mirarex.mapnavictrl.PoiData;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class FrameMapActivity extends FrameActivity{
	/**
	 * KEY_SHOWMAP and SHOWMAP_MAP hold the same value "showmap", so a check against either matches
	 * both.
	 */
	public static final String SHOWMAP_MAP = "showmap";
	public static final String SHOWMAP_SHOWPOI = "showpoi";
	public static final String SHOWMAP_MAPCLICK = "mapclick";
	public static final String SHOWMAP_LINE = "line_showmap";
	public static final String SHOWMAP_HOTEL = "showmap_hotel";
	public static final String SHOWMAP_SHOWTICKET = "showpoi_ticket";
	public static final String SHOWMAP_DRIVERPOI = "driverpoi_ptp";
	public static final String SHOWMAP_MEET_WECHAT_ADDRESS="meet_wechat_address";
	public static final String SHOWMAP_MEET_WECHATFRIENDS_ADDRESS="meet_wechat_friends_address";
	public static final String SHOWMAP_MEET_TOGETHER_ADDRESS="meet_together_address";
	public static final String SHOWMAP_ADDRESS_MAPCLICK="address_mapclick";
	public static final String SHOWMAP_MEET_FRIENDSPOI = "meet_friends_poi";
	public static final String SHOWMAP_BUS_LINE = "showmap_bus_line";
	public static final String KEY_SHOWMAP = "showmap";
	public static final String SHOWMAP_SHOW_MEET_ADDRESS = "show_meet_address";
	public static final String SHOWMAP_BUS_ROUTE = "showmap_bus_route";
	public static final String SHOWMAP_MEET_WHERE_SHOWMAP="meetwhere_showmap";
	public static final int MSG_START_LOCATION_ANIM = 0x110;
	
	
	public static final int MY_POS_COMPASS = 0;  //指南针定位
	public static final int MY_POS_FIXED = 1;    // 选点定位
	public static final int MY_POS_LOCATION = 2; // 正在定位
	public static final int MY_POS_UNENABLE = 3; // 不可用
	
	public CustomDialog mHttpCloseDialog;
	public CustomDialog mGPSCloseDialog;
	
	/**
	 * Unit suffixes for GetMapScaleMeters: index 0 is the meter suffix, index 1 the kilometer
	 * suffix.
	 */
	private String[] mScaleMeasures = { "米", "公里" };
	public Animation locateanim;
	
	/**
	 * Does nothing when there is no map control or it returns no scale info. Zoom-out is disabled
	 * at scale id 0. Zoom-in is disabled only when the id equals scalecount, so the top scale is
	 * scalecount itself, not scalecount minus one.
	 */
	public void updateMapScale( MapScaleView scaleview, ImageButton zoomoutbtn, ImageButton zoominbtn ) {
		if( mApplication.mMapNaviCtrl != null ) {
			MapScaleInfo mapscaleinfo = mApplication.mMapNaviCtrl.MapNaviCtrl_GetMapScale();
			if( mapscaleinfo != null ) {
				if( mapscaleinfo.scaleid == 0 ) 
					zoomoutbtn.setEnabled(false);
				else
					zoomoutbtn.setEnabled(true);
				
				if( mapscaleinfo.scaleid == mapscaleinfo.scalecount ) 
					zoominbtn.setEnabled(false);
				else
					zoominbtn.setEnabled(true);
				
				scaleview.setScaleWidthAndMeters( GetMapScalePixels( mapscaleinfo ), GetMapScaleMeters( mapscaleinfo ) );
				// postInvalidate queues a redraw and may be called off the UI thread.
				scaleview.postInvalidate();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//rotate animation for locate
		locateanim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
		
	}
	/**
	 * Runs only when the application and its shared preference helper exist. Style types 1 and 2
	 * pick different disabled-look backgrounds; any other style keeps the current background. The
	 * button stays disabled until stopLoactionAnim clears the animation.
	 */
	public void startLocationAnim(ImageButton imgbtn){
		if(mApplication!=null&&mApplication.mSharedPreUtil!=null){
			if(mApplication.mStyleType==1){
				imgbtn.setBackgroundResource(R.drawable.map_btn_location_positioning_unenable_boy);
			}else if(mApplication.mStyleType==2){
				imgbtn.setBackgroundResource(R.drawable.map_btn_location_positioning_unenable_girl);
			}
			imgbtn.startAnimation(locateanim);
			imgbtn.setEnabled(false);
		}
	}
	
	public void stopLoactionAnim(ImageButton imgbtn){
		imgbtn.clearAnimation();
		imgbtn.setEnabled(true);
	}
	
	public int GetMapScalePixels( MapScaleInfo scaleinfo ) {		
		return scaleinfo.scalePixels;
	}
	
	/**
	 * Values under 1000 are shown in whole meters, e.g. 850 gives "850米". From 1000 up the value
	 * is divided by 1000 and formatted with at most one decimal in the default locale: 1500 gives
	 * "1.5公里", 12345 gives "12.3公里", and 2000 gives "2公里" because trailing zeros are dropped.
	 */
	public String GetMapScaleMeters( MapScaleInfo scaleinfo ) {
		int scalemeters = scaleinfo.scaleMeters;		
		String scaleMetersDisplayed = String.valueOf(scalemeters);
		String scalemeasure = mScaleMeasures[0];
		
		if (scalemeters >= 1000) {
			NumberFormat nFormat = NumberFormat.getInstance();
			nFormat.setMaximumFractionDigits(1);
			scaleMetersDisplayed = nFormat.format(scalemeters/1000.0);
			scalemeasure = mScaleMeasures[1];
		}
			
		return scaleMetersDisplayed + scalemeasure;
	}
	
	/**
	 * Each null string field is written as an empty string. Coordinates are written as strings.
	 * poitype is "1" only for the user's own position, and bubble is always "1". Any JSONException
	 * from put is passed on to the caller.
	 */
	public String CreateJsonString( PoiData pData ) throws JSONException {
		JSONObject jsonObj = new JSONObject();
		
		if( pData.pGid == null ) jsonObj.put("poigid", "");
		else jsonObj.put("poigid", pData.pGid);
		
		if( pData.pTelphone == null ) jsonObj.put("tel", "");
		else jsonObj.put("tel", pData.pTelphone);
		
		if( pData.bMyPosition == true ) jsonObj.put("poitype", "1"); 
		else jsonObj.put("poitype", "0");
		
		jsonObj.put("lon" , "" + pData.nPosition.lon);
		jsonObj.put("lat" , "" + pData.nPosition.lat);
		jsonObj.put("bubble", "1");
		
		if( pData.pName == null ) jsonObj.put("name", "");
		else jsonObj.put("name", pData.pName);
		
		if( pData.pAdress == null ) jsonObj.put("address", "");
		else jsonObj.put("address", pData.pAdress);
		
		return jsonObj.toString();
	}
	
	/**
	 * The caller picks the target activity through the intent. Only the coordinates and gid are
	 * added, under the same keys the other overload uses.
	 */
	public void routeSummary(Intent intent, PoiData pData) {
		intent.putExtra( "poi_lon1", pData.nPosition.lon );
		intent.putExtra( "poi_lat1", pData.nPosition.lat );
		intent.putExtra( "poi_gid1", pData.pGid );

		startActivity(intent);
	}
	/**
	 * Builds the intent itself and always opens RouteSummaryActivity.
	 */
	public void routeSummary(int lon,int lat,String poigid) {
		Intent intent = new Intent(FrameMapActivity.this,RouteSummaryActivity.class);
		intent.putExtra( "poi_lon1",lon);
		intent.putExtra( "poi_lat1", lat);
		intent.putExtra( "poi_gid1", poigid);

		startActivity(intent);
	}
	

	/**
	 * 用于更改按钮的背景
	 * @param button
	 */
	public void setViewBackground(ImageButton button){
		if(mApplication.mStyleType==1){
			button.setBackgroundResource(R.drawable.btn_traffic_square);
			button.setImageResource(R.drawable.map_button_theme_square_up);
		}else if(mApplication.mStyleType==2){
			// Style 2 uses the round button only at a density of exactly 1 or of 2.0 and above. A
			// density of 1.5, for example, falls back to the square button.
			if(DeviceInfo.mDensity==1||DeviceInfo.mDensity>=2.0){
				button.setBackgroundResource(R.drawable.btn_traffic_round);
				button.setImageResource(R.drawable.map_button_theme_round_up);
			}else{
				button.setBackgroundResource(R.drawable.btn_traffic_square);
				button.setImageResource(R.drawable.map_button_theme_square_up);
			}
		}
	}
	/** Initialize http net */
	public void initHttpNet() {
		// Does nothing when the network is on. There is no isShowing check here, so every call
		// while the network is off builds a new dialog and overwrites the field.
		if (!Utils.isNetworkEnabled(this)) {
			String[] msg = CustomDialog.splitMessage(mApplication,
					"您需要在设备中开启移动网络或无线局域网才能使用导航犬的在线服务哦!");
			mHttpCloseDialog = new CustomDialog.Builder(this,
					mApplication, msg.length)
					.setTitle("网络未开启")
					.setMessage(msg)
					.setLeftButton("以后再说", new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mHttpCloseDialog.dismiss();

						}
					})
					.setRightButton("设置", new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mHttpCloseDialog.dismiss();

							try {
								Intent intent = null;
								// Build.VERSION.SDK is a string, so it is parsed here. Above API
								// level 10 the generic wireless settings action is used. Older
								// systems get an explicit intent for the settings app's
								// WirelessSettings component.
								if (Integer.valueOf(Build.VERSION.SDK) > 10) {
									intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
								} else {
									intent = new Intent();
									ComponentName comp = new ComponentName("com.android.settings",
											"com.android.settings.WirelessSettings");
									intent.setComponent(comp);
									intent.setAction("android.intent.action.VIEW");
								}
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
 
						}
					}).create();
			mHttpCloseDialog.show();
		}
	}// end of initHttpNet
	
	
	public void initGPS() {
		// The isShowing check stops a second prompt from stacking on one already on screen. Both
		// handlers set the field back to null, so a later call can build a fresh dialog.
		if (!Utils.isGpsEnabled(this)&&(mGPSCloseDialog==null||!mGPSCloseDialog.isShowing())) {
			String[] msg = CustomDialog.splitMessage(mApplication,
					"您需要在设备中开启定位服务，导航犬才能确定您的位置哦!");
			mGPSCloseDialog = new CustomDialog.Builder(this,
					mApplication, msg.length)
					.setTitle("定位未开启")
					.setMessage(msg)
					.setLeftButton("以后再说", new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(mGPSCloseDialog!=null){
								mGPSCloseDialog.dismiss();
								mGPSCloseDialog=null;
							}

						}
					})
					.setRightButton("设置", new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// Settings open only if the dialog still exists. A second tap
								// after it was cleared does nothing, and any exception is
								// swallowed.
								if(mGPSCloseDialog!=null){
									mGPSCloseDialog.dismiss();
									mGPSCloseDialog=null;
									Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivity(intent);
								}
							} catch (Exception e) {

							}
						}
					}).create();
			mGPSCloseDialog.show();
		}
	}// end of initGPS
	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
}

/*
 * Base activity for navigation screens. It creates the navigation engine once per application and
 * builds the navigation environment from settings read through the Lua state. It passes start and
 * end points to the map control to draw the route. It also formats speed, distance, remaining time
 * and arrival time for display. Each settings read is wrapped in OpenMapNaviLuaConfigFile and
 * CloseMapNaviLuaConfigFile. The timeout and message constants are for subclasses' handlers.
 */
package cn.com.mirarex.android.navidog.frame;

import android.os.Bundle;
import android.text.format.Time;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.app.DeviceInfo;
import cn.com.mirarex.android.navidog.utils.LuaUtil;
import cn.com.mirarex.lua.Lua;
import cn.com.mirarex.mapnavictrl.MapNaviCtrl;
import cn.com.mirarex.mapnavictrl.NaviEnvironment;
import cn.com.mirarex.mapnavictrl.PosEnvironment;
import cn.com.mirarex.mapnavictrl.Position;

import org.json.JSONException;
import org.json.JSONObject;

public class FrameNaviActivity extends FrameActivity{
	private static final String TAG = FrameNaviActivity.class.getSimpleName();
	/**
	 * Timeouts are in milliseconds. The MSG_ values are distinct message ids.
	 */
	protected static final int HIDE_OPERATE_TIMEOUT = 10 * 1000;
	protected static final int HIDE_CAMERA_PROMPT_TIMEOUT = 3 * 1000; //! 3s
	protected static final int HIDE_LOST_SIGNAL_TOAST_TIMEOUT = 3*1000;
	protected static final int HIDE_TRAFFIC_REC_ROUTE_TIMEOUT = 30*1000;
	protected static final int NAVI_FINISH_TIMEOUT = 10*1000;
	protected static final int MSG_OPERATE_TIMEOUT = 17;
	protected static final int MSG_CAMERA_PROMPT_TIMEOUT = 18;
	protected static final int MSG_POS_TIMEOUT = 20;
	protected static final int MSG_UPDATE_COMPASS = 19;
	protected static final int MSG_TITLE_TIMEOUT = 21;
	protected static final int MSG_TRAFFIC_REC_ROUTE_TIMEOUT = 22;
	protected static final int MSG_UPDATE_HUD_COMPASS = 23;
	protected static final int MSG_NAVI_FINISH = 24;
	protected static final int MSG_OVERSPEED=32;
	protected static final int MSG_UPDATE_REALMAP = 25;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * bNaviEngineInit is set right after the engine is created. A later failure in the volume step
	 * therefore does not cause a second create, while a failed create leaves the flag false so the
	 * next call tries again. Every exception is swallowed. Volume is the device maximum scaled by
	 * the configured percentage with integer division: a maximum of 15 at 60 gives 9.
	 */
	public void CreateNaviEngine( MapNaviCtrl mMapNaviCtrl ) {
		try {
			if( mApplication.bNaviEngineInit == false ) {
				mMapNaviCtrl.MapNaviCtrl_NaviCreate();	
				mApplication.setNaviResponseNotify();
				mApplication.bNaviEngineInit = true;
				int volume = DeviceInfo.getMusicVolumeMaxValue();
				LuaUtil.OpenMapNaviLuaConfigFile(mApplication.mLuaState);
				int configvolume = LuaUtil.Setting_GetNaviVoiceVolumeSize(mApplication.mLuaState);
				LuaUtil.CloseMapNaviLuaConfigFile(mApplication.mLuaState);
				DeviceInfo.setMusicVolume(volume*configvolume/100);// 设置音量
			}
		} catch ( Exception e) { }
	}

	
	protected NaviEnvironment GetNaviEnvironment( Lua mLuaState, boolean isAvoidFromConfig ) {
		LuaUtil.OpenMapNaviLuaConfigFile(mApplication.mLuaState);
		NaviEnvironment pNaviBaseEnvironment = new NaviEnvironment();	
			
		
		// 是否是配置文件设置：true 来自设置中心；false 来自接口传递
		if(isAvoidFromConfig ) {
			pNaviBaseEnvironment.iPlanType = LuaUtil.Setting_GetNaviPriority(mLuaState);
			pNaviBaseEnvironment.bAvoidTollRoad = LuaUtil.Setting_GetAvoidTollRoad(mLuaState);
		}
		else
		{
			// Here the settings come as a JSON string with naviplantype and avoidtollroad. Only
			// avoidtollroad equal to 1 turns toll avoidance on. If parsing fails, the exception is
			// printed and both fields keep whatever the NaviEnvironment constructor set.
			String naviPrority = LuaUtil.Setting_GetNaviPriorityFromLua(mLuaState);
			try {
				JSONObject jsonString = new JSONObject(naviPrority);
				pNaviBaseEnvironment.iPlanType = jsonString.getInt("naviplantype");
				if(jsonString.getInt("avoidtollroad") == 1) {		
					pNaviBaseEnvironment.bAvoidTollRoad = true;
				} else {
					pNaviBaseEnvironment.bAvoidTollRoad = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
		pNaviBaseEnvironment.bAvoidTrafficLights = false;	
		pNaviBaseEnvironment.bVoiceCueSimple = LuaUtil.Setting_GetVoiceCueSimple(mLuaState);
		pNaviBaseEnvironment.iNaviVoiceType = 0;
		pNaviBaseEnvironment.iNaviBypassPromptType = LuaUtil.Setting_GetNaviTrafficRecRoute(mLuaState);
		pNaviBaseEnvironment.iNaviMode = 0;
		LuaUtil.CloseMapNaviLuaConfigFile(mApplication.mLuaState);
		int sextype=LuaUtil.getUserGender(mLuaState);
		pNaviBaseEnvironment.uUserGender=sextype;
		int prompttype=LuaUtil.getPrompttype(mLuaState);
		pNaviBaseEnvironment.VoiceType=prompttype;
		return pNaviBaseEnvironment;
	}
	/**
	 * Start and end coordinates are copied into new Position objects, so the caller's positions
	 * are not put into the environment. The map direction setting is read while the config file is
	 * open.
	 */
	public void SetNaviBasicSetting( MapNaviCtrl mMapNaviCtrl, Position mStartPos, Position mEndPos,
			String mStartGid, String mEndGid, NaviEnvironment naviEnvironment )
	{
		PosEnvironment pPosEnvironment = new PosEnvironment();
		pPosEnvironment.stStart = new Position();
		pPosEnvironment.stStart.lon = mStartPos.lon;
		pPosEnvironment.stStart.lat = mStartPos.lat;		
		pPosEnvironment.stEnd = new Position();
		pPosEnvironment.stEnd.lon = mEndPos.lon;
		pPosEnvironment.stEnd.lat = mEndPos.lat;		
		pPosEnvironment.pstStartGid = mStartGid;
		pPosEnvironment.pstEndGid = mEndGid;
		
		LuaUtil.OpenMapNaviLuaConfigFile(mApplication.mLuaState);
		mMapNaviCtrl.MapNaviCtrl_ShowGeneralRouteView( naviEnvironment, pPosEnvironment,
				LuaUtil.Setting_GetMapDirection(mApplication.mLuaState));
		LuaUtil.CloseMapNaviLuaConfigFile(mApplication.mLuaState);
	}
	
	/**
	 * Converts meters per second to km/h and drops the fraction: 13.9 gives 50.04, shown as "50".
	 */
	public String GetNaviSpeed( double speed ) {
		int iSpeed = (int)(speed*3.6);
		return "" + iSpeed;
	}
	
	
	/**
	 * 根据转向类型返回转向资源文件
	 * @param type
	 * @return
	 */
	
	public int GetNaviCrossingIconTypeID( int type )
	{
		String pngName = getPackageName() + ":drawable/" +"navigation"+ type;
    	return getResources().getIdentifier(pngName, null, null);
	}
	
	public  int GetHudCrossingIconTypeID(int type) {
		String pngName = getPackageName() + ":drawable/" +"hud"+ type;
    	return getResources().getIdentifier(pngName, null, null);
	}
	
	/***
	 * 转换距离
	 * @param distance
	 * @return
	 */
	public String GetDistance( int distance ) {
		String dis_unit;
		// From 1000 m up the kilometers are rounded to one decimal. 1234 gives 1.2, and 10000
		// gives "10.0" because of float formatting. Once the rounded value reaches 100 it is cut
		// to a whole number: 99960 rounds to 100.0 and is shown as "100". Below 1000 the plain
		// meter count is used. GetTailDistance follows the same rules with its own unit strings.
		if(distance >= 1000) {
	        float fdis = ((float)distance)/1000.f;
	        fdis = Math.round(fdis * 10)/10.f;	
	 
	        if(fdis>=100)
	        	dis_unit = ((int)fdis) + getResources().getString(R.string.kilometer);        	
	        else
	        	dis_unit = fdis + getResources().getString(R.string.kilometer);
	    }else{	        
	    	dis_unit = distance + getResources().getString(R.string.meter);
	    }
		return dis_unit;
	}
	
	/**
	 * 转换尾距
	 * @param distance
	 * @return
	 */
	public String GetTailDistance( int distance ) {
		String dis_unit;
		if(distance >= 1000) {
	        float fdis = ((float)distance)/1000.f;
	        fdis = Math.round(fdis * 10)/10.f;	
	 
	        if(fdis>=100)
	        	dis_unit = ((int)fdis) + getResources().getString(R.string.navi_kilometre);        	
	        else
	        	dis_unit = fdis + getResources().getString(R.string.navi_kilometre);
	    }else{	        
	    	dis_unit = distance + getResources().getString(R.string.navi_metre);
	    }
		return dis_unit;
	}
	
	public String[] GetSurplusTime( double second ) {
		String [] result = new String[4];
		// Adding 59 before truncating rounds up to the next whole minute. 3661 s gives hour 1 and
		// minute 2, and 30 s gives minute 1. Hour or minute slots that come out zero are null, so
		// exactly 3600 s fills only the hour pair, and 0 s leaves all four entries null.
		int time = (int)(second+59);
		int hour = time /3600;
		int min = time/60%60;
		if(hour>=1)
		{
			result[0] = ""+hour;
			result[1] = "小时";
		}else
		{
			result[0] = null;
			result[1] = null;
		}
		if(min>0)
		{
			result[2] = ""+min;
			result[3] = "分";
		}else{
			result[2] = null;
			result[3] = null;
		}
		return result;
	}
	
	
	public String[] GetReachTime( double second )
	{
		String [] result = new String[2];
		Time currentTime = new Time();
		
		// Remaining time is rounded up to the minute as in GetSurplusTime, then added to the
		// current local time. Minute overflow carries one hour, and whole days go to result[0].
		// For example, at 23:50 with 1500 s left, the remaining time is 25 minutes, the minutes
		// sum to 75 and carry into hour 24, and the result is ["1","00:15"].
		int time = (int) (second +59);
		int hour = time / 3600;
		int min = time / 60 % 60;
		
		currentTime.setToNow();
		// 当前时间
		int currentHour = currentTime.hour;
		int currentMinute = currentTime.minute;
		int sumHour = currentHour + hour;
		int sumMinute = currentMinute + min;
		if(sumMinute >= 60)
		{
			sumHour++;
		}
		sumMinute = sumMinute % 60;
		int day = sumHour/24;
		int reachHour = sumHour%24;
		
		result[0] = ""+day;
		
		if(sumMinute>=10){
			if(reachHour>=10)
				result[1] = "" + reachHour + ":" + sumMinute;
			else
				result[1] = "0" + reachHour + ":" + sumMinute;
		}else{
			if(reachHour>=10)
				result[1] = "" + reachHour + ":0" + sumMinute;
			else
				result[1] = "0" + reachHour + ":0" + sumMinute;
		}
		
		return result;
	}
	
	/**
	 * Formats as HH:MM:SS, dropping fractions of a second. 3725 gives "01:02:05". Hours do not
	 * wrap at 24, so 360000 gives "100:00:00".
	 */
	public String GetRestTime( double second )
	{
		String sTime="";
		int restTime = (int)second;
		int hour = restTime/3600;
		if(hour < 10)
			sTime = sTime+"0"+hour+":";
		else
			sTime = sTime+hour+":";
		int min = restTime/60;
		min = min%60;
		if(min < 10)
			sTime = sTime+"0"+min+":";
		else
			sTime = sTime+min+":";
		int sec = restTime%60;
		if(sec < 10)
			sTime = sTime+"0"+sec;
		else
			sTime = sTime+sec;
		return sTime;
	}
	
	public void StopNaviVoice( MapNaviCtrl mMapNaviCtrl ) 
	{
		try
		{
			// A failure here is only printed, so navigation state is left as it was.
			mMapNaviCtrl.MapNaviCtrl_SetVoiceBusy(false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void StopNavi( MapNaviCtrl mMapNaviCtrl )
	{
		// A null control does nothing. Otherwise navigation is marked over before the engine is
		// told to stop.
		if(mMapNaviCtrl!=null){
			mMapNaviCtrl.MapNaviCtrl_SetVoiceBusy(false);   //!< Notify APP not play voice, forbid set MapNaviCtrl_SetVoiceBusy(false) after MapNaviCtrl_NaviIsOver()
			mMapNaviCtrl.MapNaviCtrl_NaviIsOver( true );
			mMapNaviCtrl.MapNaviCtrl_StopNavi();
		}
	}
	
	
}

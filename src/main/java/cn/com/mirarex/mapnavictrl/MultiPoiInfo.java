/*
 * Builds a POI record from a JSONObject by reading each key into a public field of the matching
 * type, then decides whether a phone icon applies.
 */
package cn.com.mirarex.mapnavictrl;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiPoiInfo {

	public String themeid;
    public String objecttype;
    public int color;
    public String tel_url;
    public String url;
    public int cooperate;//只要不等于2就显示电话图标
    public long poigid;
    public int urlnav;
    public int mlon;
    public String poicontent1;
    public String poicontent2;
    public String poicontent3;
    public String poicontent4;
    public int styleid;
    public String phone;
    public long activityid;
    public String poitype;
    public int mlat;
    public int pagetype;
    public String relationid;
    public String key;
	
	/**
	 * A null object returns at once and leaves every field at its default. Otherwise keys are read
	 * in the order written. The first missing or mistyped key throws JSONException, which is
	 * caught and printed, so only the fields read before it are set. For example, if "phone" is
	 * missing, activityid through pagetype are filled in, while phone through poitype stay null or
	 * zero.
	 */
	public MultiPoiInfo(JSONObject jo){
        if (null == jo)
        {
            return;
        }
        try {
        	this.activityid = jo.getLong("activityid");
        	this.color = jo.getInt("color");
        	this.cooperate = jo.getInt("cooperate");
        	this.mlon = jo.getInt("mlon");
        	this.mlat = jo.getInt("mlat");
        	this.objecttype = jo.getString("objecttype");
        	this.pagetype = jo.getInt("pagetype");
        	this.phone = jo.getString("phone");
        	this.poicontent1 = jo.getString("poicontent1");
        	this.poicontent2 = jo.getString("poicontent2");
        	this.poicontent3 = jo.getString("poicontent3");
        	this.poicontent4 = jo.getString("poicontent4");
        	this.poigid = jo.getLong("poigid");
        	this.styleid = jo.getInt("styleid");
        	this.tel_url = jo.getString("tel_url");
        	this.themeid = jo.getString("themeid");
        	this.url = jo.getString("url");
        	this.urlnav = jo.getInt("urlnav");
        	this.key = jo.getString("key");
        	this.relationid = jo.getString("relationid");
        	this.poitype = jo.getString("poitype");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true only when cooperate is not 2 and phone holds at least one character that trim
	 * keeps. For example, cooperate 1 with phone " " gives false, and a phone left null by a
	 * failed parse also gives false.
	 */
	public boolean isShowPhone(){
		if(this.cooperate != 2 && this.phone != null && this.phone.trim().length() != 0){
			return true;
		}
		return false;
	}
}

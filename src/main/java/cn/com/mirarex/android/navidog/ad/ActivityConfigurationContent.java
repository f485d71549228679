/*
 * Holds one ad activity's configuration: image and page URLs, display options, time window, key,
 * title, version and allowed channels, plus the button image and the setter bound to it. Fields
 * are filled through setters and read back by callers. getPageUrl passes the stored page URL
 * through ScriptHelper, which can ask for the activityKey parameter and gets the current key.
 * isValidation checks the page URL, the times, the key and the title once and caches the verdict
 * in validation, so the fields it reads must be set before its first call.
 */
package cn.com.mirarex.android.navidog.ad;

import android.graphics.Bitmap;
import android.util.Log;

import cn.com.mirarex.android.navidog.ad.util.StringUtil;
import com.ellaza.android.net.HttpHandler;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 广告配置数据属性结构
 */
public class ActivityConfigurationContent implements Serializable {

    /** 活动按钮图片 */
    private Bitmap bitmap;

    /** 绑定到该活动的setter实例 */
    private MapActivityButtonSetter setter = null;

    /** 图片链接 */
    private String imageUrl = null;

    /** 网页链接 */
    private String pageUrl = null;

    /** 页面展现的时候屏幕的朝向 */
    private String screenOrientation = null;

    /** 是否压缩的形式传递，true：启用压缩，false：不启用压缩 */
    private boolean gzip = false;

    /** 请求方式 */
    private HttpHandler.HttpRequestType requestType = HttpHandler.HttpRequestType.GET;

    /** 活动开始时间 */
    private long startTime = 0L;

    /** 活动结束时间 */
    private long endTime = 0L;

    /** 活动的key */
    private String activityKey = "defaultActivityKey";

    /** 活动标题 */
    private String activityTitle = null;

    /** 图层广告版本号 */
    private int versionCode = 0;

    /** 接入的渠道列表 */
    private Set<String> channels = new HashSet<String>();

    /** 配置文件完整性是否通过,null情况下表示还没有验证,true和false表示之前验证过 */
    private Boolean validation = null;
    
    /**
     * Defaults to true, so the checkbox shows unless a caller turns it off through
     * setMapAdCheckBoxShow.
     */
    private boolean isMapAdCheckBoxShow = true;

    /** 返回图片链接 */
    public String getImageUrl() {
        return imageUrl;
    }

    /** 设置图片链接 */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** 返回网页链接，其中的动态参数（如activityKey）已经替换为实际的值 */
    public String getPageUrl() {
        // The raw pageUrl is never returned directly; each call runs a fresh dynamicParameters
        // pass, so the key in use is the one set at call time, not at setPageUrl time.
        String urlContent = pageUrl;
        urlContent = dynamicParameters(urlContent);
        Log.d("AD_LOGTAG", "this=" + getSetter() + " 动态参数处理好之后的网页URL：" + urlContent);
        return urlContent;
    }

    /** 设置网页链接 */
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /** 返回页面展现的时候屏幕的朝向 */
    public String getScreenOrientation() {
        return screenOrientation;
    }

    /** 设置页面展现的时候屏幕的朝向 */
    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    /** 返回是否压缩的形式传递 */
    public boolean isGzip() {
        return gzip;
    }

    /** 设置是否压缩的形式传递 */
    public void setGzip(boolean gzip) {
        this.gzip = gzip;
    }

    /** 设置请求方式 */
    public void setRequestType(HttpHandler.HttpRequestType requestType) {
        this.requestType = requestType;
    }

    /** 返回活动的开始时间 */
    public long getStartTime() {
        return startTime;
    }

    /** 设置活动的开始时间 */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** 返回活动的结束时间 */
    public long getEndTime() {
        return endTime;
    }

    /** 设置活动的结束时间 */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** 返回活动的惟一标识 */
    public String getActivityKey() {
        return activityKey;
    }

    /** 设置活动的惟一标识 */
    public void setActivityKey(String activityKey) {
        this.activityKey = activityKey;
    }

    /** 返回活动的标题 */
    public String getActivityTitle() {
        return activityTitle;
    }

    /** 设置活动的标题 */
    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    /** 返回图层广告版本号 */
    public int getVersionCode() {
        return versionCode;
    }

    /** 设置图层广告版本号 */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /** 检查给定的渠道参数是否存在要求列表中 */
    public boolean containsChannel(String channelName) {
        // Matching is exact, by HashSet equality, and a channel added twice is stored once.
        return channels.contains(channelName);
    }

    /** 添加一个新的渠道标识 */
    public void addChannel(String channelName) {
        this.channels.add(channelName);
    }

    /** 返回配置文件的完整性是否验证通过 */
    public boolean isValidation() {
        Log.d("AD_LOGTAG", "this=" + getSetter() + " 首次验证：validation=" + validation);
        // Only the first call runs the checks; the verdict stays in validation, so setter calls
        // made afterwards do not change what later calls return.
        if (validation == null) {
            validation = true;
            // Checks stop at the first failure, in this order: a processed page URL that
            // StringUtil.isNull flags, a start time of zero or less, an end time of zero or less,
            // then the key and title.
            if (StringUtil.isNull(getPageUrl())) {
                Log.d("AD_LOGTAG", "this=" + getSetter() + " 网页URL存在问题");
                validation = false;
            } else if (0 >= getStartTime()) {
                Log.d("AD_LOGTAG", "this=" + getSetter() + " 开始时间存在问题");
                validation = false;
            } else if (0 >= getEndTime()) {
                Log.d("AD_LOGTAG", "this=" + getSetter() + " 结束时间存在问题");
                validation = false;
            } else if ((!StringUtil.isNull(getActivityKey())) && !"adwoshijia@2013-10-25 00:00:00".equals(getActivityKey())) {
                if (StringUtil.isNull(getActivityTitle())) {
                    Log.d("AD_LOGTAG", "this=" + getSetter() + " 活动标题存在问题");
                    validation = false;
                }
            } else {
                Log.d("AD_LOGTAG", "this=" + getSetter() + " 活动标识存在问题");
                validation = false;
            }
        }
        // Every path above assigns validation when it was null, so the unboxing here always has a
        // value.
        return validation;
    }

	public boolean isMapAdCheckBoxShow() {
		return isMapAdCheckBoxShow;
	}

	public void setMapAdCheckBoxShow(boolean isMapAdCheckBoxShow) {
		this.isMapAdCheckBoxShow = isMapAdCheckBoxShow;
	}
	

	/**
	 * Wraps urlContent in a ScriptHelper whose value getter answers only the parameter key
	 * activityKey, with this object's current key; every other parameter and every method lookup
	 * gets null. The result is whatever execute returns.
	 */
	private String dynamicParameters(String urlContent) {
		ScriptHelper scriptHelper = new ScriptHelper(urlContent);
		scriptHelper.setValueGetter(new ScriptValueGetter() {
			@Override
			public String getParameterValue(String key) {
				String result = null;
				if ("activityKey".equals(key)) {
					result = ActivityConfigurationContent.this.getActivityKey();
				}
				return result;
			}

			@Override
			public String getMethodValue(String key, String parameters) {
				return null;
			}
		});
		return scriptHelper.execute();
	}

    /** 返回该广告配置数据的setter */
    public MapActivityButtonSetter getSetter() {
        return this.setter;
    }

    /** 设置该广告配置数据的setter */
    public void setSetter(MapActivityButtonSetter setter) {
        this.setter = setter;
    }

    public void setbitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getbitmap() {
        return this.bitmap;
    }

} //~ end of class ActivityConfigurationContent

/*
 * Shares points of interest and web pages through a single share dialog. The POI paths store a
 * title, a description and the POI in static fields, then send the POI's name, address,
 * coordinates and location code to a short-link requester and return. When the short link arrives,
 * the callback builds a web-page share from the stored title and description and shows the dialog.
 * The values shown are therefore those stored by the latest share call at the moment the link
 * arrives. Web-page shares that carry an icon URL skip the short link and open the dialog
 * directly.
 */
package com.ellaza.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.AppConstants;
import com.ellaza.android.manager.IllegalInfoManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.dialog.ShareDialog;
import com.ellaza.android.util.storage.StoragePaths;
import com.ellaza.mapdal.NaviCoreUtil;
import com.umeng.social.PlatformCode;
import com.umeng.social.UMengSocialComponent;

import java.io.File;
import java.io.IOException;

public class ShareUtil {
	/**
	 * The icon paths are fixed once, at class load, from the storage root.
	 */
	public static final String APP_ICON_PATH =
			StoragePaths.getStorageRoot() + "share/app_icon.png";
	public static final int SHARE_TYPE_NONE = 0;
	public static final int SHARE_TYPE_POI = 1;
	public static final int SHARE_TYPE_ROUTE = 2;
	public static final String POI_ICON_PATH =
			StoragePaths.getStorageRoot() + "share/poi_icon.png";
	public static final String ROUTE_ICON_PATH =
			StoragePaths.getStorageRoot() + "share/route_icon.png";
	
	private static String shareTitle;
	private static String shareDescription;
	private static Poi sharedPoi;
	
	/**
	 * Runs when a short link is ready. It always shares as a POI, with the main activity as
	 * context, whatever kind of item started the request.
	 */
	private static ShortUrlRequester.ShortUrlCallback shareCallback = new ShortUrlRequester.ShortUrlCallback() {
		@Override
		public void onShortUrl(String shortUrl) {
			if(Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)){
				Log.d(LogTag.OUT_CALL, " -->> " + shortUrl);
			}
			int type = ShareUtil.SHARE_TYPE_POI; 
			shareByType(type, GlobalUtil.getMainActivity(), shareTitle, shareDescription, shortUrl);
		}
	};
	
	/**
	 * Writes the icon only when the path is not a regular file. Anything else at that path, such
	 * as a directory, is deleted first so the bitmap can be saved there.
	 */
	private static void ensureIconFile(Context context, int drawableId, String iconPath) {
		File f = new File(iconPath);
		if(!f.isFile()) {
			if (f.exists()) {
				f.delete();
			}
			saveDrawableToFile(context, drawableId, iconPath);
		}
	}
	
	/**
	 * The context is not used; the dialog is a shared instance.
	 */
	public static void dismissDialog(Context context){
		ShareDialog.getInstance().dismiss();
	}
	
	private static void sharePoi(Poi poi) {
		sharePoiDetails(poi, null, null);
	}
	
	/**
	 * A null name or address falls back to the POI's own. sharePoiCustom passes its title and
	 * description here instead, so the link can carry text other than the POI's.
	 */
	private static void sharePoiDetails(Poi poi, String shareName, String shareAddress) {
		// poi的名称&地址
		if(shareName == null) {
			shareName = poi.getFitName();
		}
		if(shareAddress == null) {
			shareAddress = poi.getAddress();
		}
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.d(LogTag.UI, " Name-->> " + shareName);
		}
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.d(LogTag.UI, " Address-->> " + shareAddress);
		}
		// Each key carries its own leading '#' or '&', with the name first; the address is left
		// out when it is empty.
		ShortUrlRequester requester = new ShortUrlRequester(UrlConfig.POI_SHARE_URL, shareCallback);
		requester.appendParam("#name", shareName);
		if(!TextUtils.isEmpty(shareAddress)) {
			requester.appendParam("&address", shareAddress);
		}
		// Coordinates are stored scaled by 100000, so a longitude of 11639000 becomes "116.39".
		String lon = String.valueOf(poi.getLon() / 100000.0d);
		requester.appendParam("&lon", lon);
		String lat = String.valueOf(poi.getLat() / 100000.0d);
		requester.appendParam("&lat", lat);
		requester.appendParam("&aid", AppConstants.trinityAppId);
		requester.appendParam("&lc", NaviCoreUtil.point2KCode(poi.getPoint()));
		requester.requestShortUrl();
	}
	
	private static void saveDrawableToFile(Context context, int resId, String name) {
		Drawable drawable = context.getResources().getDrawable(resId);
        // The resource must be a bitmap drawable or the cast throws. A failed save is only printed
        // and the share goes on, since the dialog uses the resource id rather than the file.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        try {
			BitmapSaver.save(bitmap, name);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static void shareByType(int shareType, Context context, 
			String shareName, String shareAddress, String shortUrl) {
		String path;
		int drawableId;
		// Only the POI and route types open the dialog; any other type returns without showing
		// anything.
		switch (shareType) {
		case SHARE_TYPE_POI:
			path = POI_ICON_PATH;
			drawableId = R.drawable.ui8_wechat_poi_icon;
			ensureIconFile(context, R.drawable.ui8_wechat_poi_icon, path);
			break;
		case SHARE_TYPE_ROUTE:
			path = ROUTE_ICON_PATH;
			drawableId = R.drawable.ui8_wechat_route_icon;
			ensureIconFile(context, R.drawable.ui8_wechat_route_icon, path);
			break;
		default:
			// nothing to share for other types
			return;
		}
		// Unlike shareWeb, this platform list includes the car platform.
		shareWebPage(shareName, shareAddress, shortUrl, drawableId,
				PlatformCode.WEIXIN,
				PlatformCode.WEIXIN_CIRCLE,
				PlatformCode.SINA, 
				PlatformCode.SMS,
				PlatformCode.CAR);
	}
	
	public static void shareWeb(String title, String description, String url, String iconUrl,
			Context context) {
		shareWebPageWithIconUrl(
				title, 
				description,
				url,
				iconUrl,
				PlatformCode.WEIXIN, 
				PlatformCode.WEIXIN_CIRCLE,
				PlatformCode.SINA,
				PlatformCode.SMS);
	}

	/**
	 * Sets the title and description but not the stored POI, so the dialog receives whatever POI
	 * an earlier share stored. A type outside the three cases keeps the previous description.
	 */
	public static void shareIllegal(Context context, Poi poi,
			IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType type) {
		shareTitle = GlobalUtil.getContext().getString(R.string.illegal_share_title);
		switch (type) {
		case HIGH_INCIDENCE_ILLEGAL:
			shareDescription = 
						GlobalUtil.getContext().getString(R.string.illegal_share_high_incidence_illegal);
			break;
		case ILLEGAL_PARKING:
			shareDescription = 
					GlobalUtil.getContext().getString(R.string.illegal_share_illegal_parking);
			break;
		case BRIDGE_THREE_LIMIT:
			shareDescription = 
					GlobalUtil.getContext().getString(R.string.illegal_share_bridge_three_limit);
			break;
		default:
			break;
		}
		sharePoi(poi);
	}

	/**
	 * Shares a poi with the given title and description.
	 */
	public static void sharePoiCustom(Context context, Poi poi, String title, String desc) {
		shareTitle = title;
		shareDescription = desc;
		sharedPoi = poi;
		sharePoiDetails(poi, shareTitle, shareDescription);
	}

	/**
	 * Shares a poi by its own name and address, only if it can be navigated to.
	 */
	public static void shareNaviPoi(Context context, Poi poi) {
		if(poi == null || !poi.isNaviAvailable()) {
			return;
		}
		shareTitle = poi.getFitName();
		shareDescription = poi.getAddress();
		sharedPoi = poi;
		sharePoi(poi);
	}

	private static void submitShare(UMengSocialComponent.ShareType shareType, UMengSocialComponent.ShareContent content, PlatformCode... platforms) {
		// A varargs call with no platforms arrives as an empty array and is refused here.
		if(platforms == null || platforms.length == 0) {
			throw new IllegalArgumentException("platform can not be empty");
		}
		// The dialog is a shared instance; each call replaces its platforms, type, content and POI
		// before showing it.
		ShareDialog.getInstance()
				.setPlatforms(platforms)
				.setShareType(shareType)
				.setShareContent(content)
				.setPoi(sharedPoi)
				.show();
	}
	
	public static void shareWebPage(String shareTitle, String shareDesc, String webUrl, int iconResId, PlatformCode... platforms) {
		UMengSocialComponent.ShareContent content = new UMengSocialComponent.ShareContent();
		content.setTitle(shareTitle)
			.setDescription(shareDesc)
			.setWebUrl(webUrl)
			.setWebIconResId(iconResId);
		submitShare(UMengSocialComponent.ShareType.WEB, content, platforms);
	}
	
	public static void shareWebPageWithIconUrl(String title, String desc, String webUrl, String iconUrl, PlatformCode...platforms) {
		UMengSocialComponent.ShareContent content = new UMengSocialComponent.ShareContent();
		content.setTitle(title)
			.setDescription(desc)
			.setWebUrl(webUrl)
			.setWebIconUrl(iconUrl);
		submitShare(UMengSocialComponent.ShareType.WEB, content, platforms);
	}
}

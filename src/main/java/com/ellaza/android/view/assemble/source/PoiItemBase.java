/*
 * Provides the shared state and setup for the POI detail item builders. The constructor stores the
 * POI, reads the display metrics, records the last known location and then creates the common
 * items. It fills the address item with a map code, the address text and, for POIs without the
 * LOCATION tag, the distance from that location. Subclasses set the has-flags in updateFlags and
 * then fill and return the shared items list in buildItems.
 */
package com.ellaza.android.view.assemble.source;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.LocationController;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.AssembleItem;
import com.ellaza.android.view.assemble.poi.PhoneItem;
import com.ellaza.android.view.assemble.poi.PoiAddressView;
import com.ellaza.android.view.assemble.poi.PoiFeedbackItem;
import com.ellaza.android.view.assemble.poi.PoiFeedbackView;
import com.ellaza.android.view.assemble.poi.PoiRouteDistanceView;
import com.ellaza.mapdal.NaviCoreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * POI详情Item的基类
 */
public abstract class PoiItemBase implements PoiItemSource {
	protected final int padding = 7;
	protected DisplayMetrics metrics = null;

	/**
	 * A single list is reused: subclasses clear it at the start of buildItems and return this same
	 * instance.
	 */
	protected List<AssembleItem> items = new ArrayList<AssembleItem>();

	/** 标题栏 */
	protected PoiFeedbackItem titleItem;
	/** 商户信息 */
	protected PoiRouteDistanceView contactItem;
	/** 地址 */
	protected PoiAddressView addressItem;
	/** 反馈纠错 */
	protected PoiFeedbackView footerItem;

	/** 桌面快捷，图标 */
	protected PhoneItem shortcutItem;
	/** 电话图标 */
	protected Bitmap phoneIcon;
	/** 桌面快捷，文字 */
	protected String shortcutLabel;
	
	/**
	 * Each subclass's updateFlags sets only the flags it uses; the rest keep their default false.
	 */
	protected boolean hasRecommend;
	protected boolean hasPhone;
	protected boolean hasFee;
	protected boolean hasOilPrice;
	protected boolean hasTag;
	protected boolean hasSpace;
	protected boolean hasInfo;

	private Poi cachedPoi;

	protected Poi poi;

	/**
	 * refreshPoi must run before initViews, because initViews reads cachedPoi to work out the
	 * distance.
	 */
	public PoiItemBase(Poi poi) {
		this.poi = poi;
		metrics = GlobalUtil.getResources().getDisplayMetrics();
		refreshPoi();
		initViews();
	}

	private void initViews() {
		// 电话图标
		phoneIcon = ((BitmapDrawable) GlobalUtil.getContext().getResources()
				.getDrawable(R.drawable.ico_poi_phone)).getBitmap();
		// 添加桌面快捷图标
		shortcutLabel = GlobalUtil.getContext().getResources()
				.getString(R.string.poi_add_shortcut);

		// 设置标题栏
		titleItem = new PoiFeedbackItem(metrics.widthPixels);
		
		// 设置商家联系方式
		contactItem = new PoiRouteDistanceView(metrics.widthPixels, poi);

		// 设置地址栏
		addressItem = new PoiAddressView(metrics.widthPixels);
		
		// 设置尾部反馈
		footerItem = new PoiFeedbackView(metrics.widthPixels);
		
		addressItem.setCode(NaviCoreUtil.point2KCode(poi.getPoint()));
		String address = poi.getAddress();
		// An empty address is replaced with a two-space placeholder, so the address item never
		// receives null or an empty string.
		addressItem.setAddress(StringUtil.isEmpty(address) ? "  " : address);
		
		// The distance line is set only for POIs without the LOCATION tag, measured from the
		// location recorded by refreshPoi.
		if (!poi.getPOITags().contains(POIType.LOCATION)) {
			String distance = GISUtils.describeDistance(cachedPoi.getPoint(), poi.getPoint(),
					10, GISUtils.DistanceUnit.CN);
			addressItem.setCategory(distance);
		}
	}

	/**
	 * 刷新位置以计算距离
	 */
	public void refreshPoi() {
		// This only records the location; the distance text already set on the address item is not
		// recomputed here.
		cachedPoi = LocationController.LocationHolder.instance.getLastLocation();
	}

	/**
	 * 返回当前POI数据对象
	 */
	public Poi getPoi() {
		return poi;
	}

	/**
	 * 格式化标签
	 * 
	 * @param tags
	 * @return
	 */
	protected @NonNull String formatTags(String tags) {
		StringBuilder builder = new StringBuilder();
		if (!StringUtil.isEmpty(tags)) {
			// For example, "a,b" becomes "a  b"; a null or empty input returns an empty string.
			builder.append(tags.replace(",", "  "));
		}
		return builder.toString();
	}

	public void setPoi(Poi poi) {
		// This only swaps the reference. The address, code and distance set during construction
		// still come from the earlier POI.
		this.poi = poi;
	}
}

package com.ellaza.android.manager;

import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.manager.groupnavi.poi.PoiMarkerManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.bean.response.QueryResponse;

import java.util.ArrayList;

public class ParkingSearchManager {
	/**获取查询结果*/
	private boolean hasResult = false;
	/**重算是否完成*/
	private boolean hasRouted = false;
	/**最大距离*/
	private static final int MAX_DISTANCE = 500;
	private Poi endPoi;
	private NormalQueryRequest queryRequest;
	private PoiMarkerManager parkingStore = PoiMarkerManager.getCongestionMode();
	/**查询到的停车场的信息*/
	private ArrayList<Poi> parkingPois = new ArrayList<Poi>();

	/**
	 * 筛选停车场,将符合要求的放到parkingPois
	 * @param poiArray
	 */
	private void collectNearbyParking(ArrayList<Poi> poiArray) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", pois.size() = " + poiArray.size());
        }
		if (poiArray != null && poiArray.size() > 0) {
			for (Poi poi : poiArray) {
				int len = GISUtils.calculateDistance(poi.getPoint(), endPoi.getPoint());
				if (len <= MAX_DISTANCE) {
					parkingPois.add(poi);
				}
				//Note: enough now
				if (parkingPois.size() >= 5) {
					return;
				}
			}
		} else {
			parkingPois.clear();
		}
	}
	
	/**
	 * 自动算路结束后，尝试上显停车场标注
	 */
	private void tryFinish() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ",  NaviStatus.NAVI_RELATED.isActive() = "
            		+ NaviStatus.NAVI_RELATED.isActive() + ",  hasGotResult = " + hasResult + ",  hasRouted = "
            		+ hasRouted + ",  parkingPois.size() = " + parkingPois.size());
        }
		if (NaviStatus.NAVI_RELATED.isActive() && hasResult && hasRouted) {
			if (parkingPois.size() > 0) {
				parkingStore.setPois(parkingPois);
			}
			
			hasResult = false;
			hasRouted = false;
		}
	}
	
	public void cleanParking() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", cleanAllParking()");
        }
		parkingStore.clearAll2();
		if (queryRequest != null) {
			queryRequest.clearSearchResult();
			queryRequest = null;
		}
	}
	
	
	/**
	 * 清除停车场信息
	 */
	public void exitParkingSearch() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", exitParkingSearch, clean all data ");
        }
		hasResult = false;
		hasRouted = false;
		parkingPois.clear();
		endPoi = null;
		this.cleanParking();
	}
	
	/**
	 * 重算（自动算路）结束唤起的函数
	 */
	protected void onRouted() {
		hasRouted = true;
		tryFinish();
	}
	
	/**
	 * 找停车场
	 */
	protected void searchParking(final Poi endPoint) {		
		if (NaviStatus.NAVI_WALK.isActive()) {
			//步行不搜停车场
			return ;
		}
		if (endPoint == null) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
	            Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", endPoi is null, cancel");
	        }
			return;
		}
		endPoi = endPoint;
		//NOTE 提前清空，以免之前的图标显示不准
		this.cleanParking();
		if (parkingPois.size() > 0) {
			//清空之前数据
			parkingPois.clear();
		}
		SearchInfoBean bean = new SearchInfoBean();
		bean.setKeyWords("停车场");
		bean.setVisitorSrc("10010");
		bean.setCity(endPoint.getCity());
		bean.setUserNearby(true);
		bean.setSearchPoint(endPoint.getPoint());			
		bean.setUseLocation(true);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", bean = " + bean);
		}
		//NOTE 添加poi信息到回调函数中，避免出现endPoi改变的问题
		ParkingQueryCallback callback = new ParkingQueryCallback();
		callback.setPoi(endPoint);
		queryRequest = SearchController.SearchControllerHolder.INSTANCE.buildSearchRequest(bean, callback);
	}
	
	/**
	 * 停车场查询回调
	 */
	private class ParkingQueryCallback implements QueryListener {
		private Poi poi;
		public Poi getPoi() {
			return poi;
		}
		public void setPoi(Poi poi) {
			this.poi = poi;
		}
		
		@Override
		public void onResult(QueryResponse response) {
			if (response == null) {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                    Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", Result: query return null ");
                }
				return;
			}
			if (response instanceof NormalQueryResponse) {
				final NormalQueryResponse qr = (NormalQueryResponse) response;
				if (qr.getStatusCode() == 0) {
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
	                    Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", Result: query return succeed ");
	                }
					if (endPoi == this.getPoi()) {
						//筛选停车场
						collectNearbyParking(qr.getPois());
						//可以显示停车场
						hasResult = true;
						tryFinish();
					} else {
						if (endPoi != null) {
							if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			                    Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", Result: endPoi has changed .queryEndPoi= " 
			                    			+ getPoi().getPoint() + ", oriEndPoi = " + endPoi.getPoint());
			                }
						} else {
							if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			                    Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", Result: endPoi is null! ");
			                }
						}
					}
				} else {
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
	                    Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", Result: query return failed ");
	                }
				}
			} else {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                    Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", Result: query error ");
                }
			}
			return;
		}
	}

	private ParkingSearchManager() {
	}
	
	public final static class ParkingManagerHolder {
		public final static ParkingSearchManager INSTANCE = new ParkingSearchManager();
	}
}

/*
 * Turns one page of a PagedPoiResult into a NormalQueryResponse. build rejects a null result, a
 * negative page or any event other than RESP_NONE with a status-2 response. Otherwise it stores
 * the result in a field that the private helpers read, so those helpers work only after build has
 * set it. It gathers the page's POIs, a district switch taken from page 1's first item, paging
 * info and nearby parameters, and copies the non-null parts into the response. If none of the data
 * parts checked by hasData is present, it falls back to a status-2 response.
 */
package com.ellaza.android.query.event;

import android.graphics.Point;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.District;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.NearbyParam;
import com.ellaza.android.query.bean.PageNumInfo;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.callback.CoordinateConverter;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.RegionPoiItem;

import java.util.ArrayList;

/**
 * <b>说明</b>：根据PagedPoiResult构建NormalQueryResponse
 */
public class ResponseBuilder {

    /**
     * Set at the start of a successful build and read by buildDistrict, buildNearbyParam,
     * buildPageInfo and buildPois.
     */
    private PagedPoiResult poiResult;

    /**
     * Returns null, so build leaves the response's cities unset.
     */
    private ArrayList<CityDistribution> buildCityDistributions() {
        return null;
    }

    /**
     * Returns null, so build leaves the corrections unset.
     */
    private ArrayList<String> buildCorrections() {
        return null;
    }

    /**
     * Copies the current region's name, level and admin code, or returns null when the search
     * result has no current region.
     */
    private District buildDistrict() {
        if (!poiResult.hasCurrentDistrict()) {
            return null;
        }
        RegionPoiItem regionPoiItem = poiResult.getCurrentDistrict();
        District district = new District();
        district.setName(regionPoiItem.name);
        district.setLevel(regionPoiItem.level);
        district.setAdCode(regionPoiItem.adminCode);
        return district;
    }

    private DistrictSwapResult buildDistrictSwap(RegionPoiItem regionPoiItem) {
        if (regionPoiItem == null) {
            return null;
        }
        DistrictSwapResult district = new DistrictSwapResult();
        district.setName(regionPoiItem.name);
        district.setLevel(regionPoiItem.level);
        district.setAdCode(regionPoiItem.adminCode);
        Point point = regionPoiItem.center;
        // The region center is turned into the point string the response uses.
        district.setCenterPoint(CoordinateConverter.toPointString(point.x, point.y));

        // The border is looked up by admin code from CityManager; an empty result leaves it unset.
        String border = CityManager.getInstance().getBoundsByAdminCode(regionPoiItem.adminCode);
        if (!TextUtils.isEmpty(border)) {
            district.setBorder(border);
        }
        return district;
    }

    @Nullable
    private DistrictSwapResult buildDistrictSwapResult(PagedPoiResult poiResult, int pageIndex) {
        DistrictSwapResult districtSwapResult = null;
        // Only page 1 can carry a district switch, and only when its first item is a
        // RegionPoiItem; other pages get null.
        if(pageIndex == 1){
            ArrayList<PoiItem> poiItemList = poiResult.getPoiItems(1);
            if (poiItemList != null && poiItemList.size() > 0 && poiItemList.get(0) instanceof RegionPoiItem) {
                if (Log.isLoggable(LogTag.QUERY, Log.DEBUG)) {
                    String info = " -->> , " + "this = " + this + ", " + "poiItemList = " + poiItemList.get(0);
                    Log.i(LogTag.QUERY, info);
                }
                districtSwapResult = buildDistrictSwap((RegionPoiItem) poiItemList.get(0));
            }
        }
        return districtSwapResult;
    }

    private NearbyParam buildNearbyParam() {
        Point center = poiResult.getCenter();
        String pointStr = CoordinateConverter.toPointString(center.x, center.y);
        // The range is widened to float for NearbyParam.
        float range = (float) poiResult.getRange();
        NearbyParam nearbyParam = new NearbyParam();
        nearbyParam.setCenter(pointStr);
        nearbyParam.setRange(range);
        return nearbyParam;
    }

    private PageNumInfo buildPageInfo(int pageIndex) {
        PageNumInfo pageNumInfo = null;
        // Paging info exists only for RESP_NONE. build has already returned early for any other
        // event, so within build this always gives an object.
        if (poiResult.getEvent() == EnumRespStatus.RESP_NONE) {
            pageNumInfo = new PageNumInfo();
            pageNumInfo.setPageNum(pageIndex);
            pageNumInfo.setPageSize(poiResult.getPageSize());
            // The total is the search result's current POI count.
            pageNumInfo.setTotleCount(poiResult.getCurrentPoiNum());
        }
        return pageNumInfo;
    }

    private ArrayList<Poi> buildPois(int pageIndex) {
        ArrayList<PoiItem> poiItemList = poiResult.getPoiItems(pageIndex);
        ArrayList<Poi> pois = new ArrayList<Poi>();
        if (poiItemList != null && poiItemList.size() > 0) {
            for (PoiItem item : poiItemList) {
                // Null items are skipped, so pois can be shorter than the page slice.
                if (item == null) {
                    continue;
                }
                pois.add(new Poi(item));
                if (Log.isLoggable(LogTag.QUERY, Log.DEBUG)) {
                    String poiType = item.type + ":" + item.typeName;
                    String info = " -->> , " + "page = " + pageIndex + ", "
                                    + "type = " + poiType + ", "
                                    + "item = " + item;
                    Log.i(LogTag.QUERY, info);
                }
            }
        }
        return pois;
    }

    /**
     * Returns null, so the suggestCities branch in build is not taken.
     */
    private ArrayList<SimpleCity> buildSuggestCities() {
        return null;
    }

    /**
     * True when pois, the current district, corrections, the district switch, cities or suggested
     * cities hold data. Paging info and nearby data alone don't count.
     */
    private boolean hasData(NormalQueryResponse response) {
        return (response.getPois() != null && response.getPois().size() > 0) || (response.getCurrentDistrict() != null) || (response.getCorrections() != null && response.getCorrections().size() > 0) || (response.getDistrictSwap() != null) || (response.getCities() != null && response.getCities().size() > 0) || (response.getSuggestCities() != null && response.getSuggestCities().size() > 0);
    }

    public NormalQueryResponse build(PagedPoiResult poiSearch, int pageIndex) {

        // The failure response: status code 2, offline and no data.
        if (poiSearch == null || pageIndex < 0 || poiSearch.getEvent() != EnumRespStatus.RESP_NONE) {
            NormalQueryResponse r = new NormalQueryResponse();
            r.setStatusCode(2);
            r.setOnline(false);
            return r;
        }

        this.poiResult = poiSearch;
        // Read before the helpers run; it decides both the nearby flag and whether nearbyParam is
        // attached.
        boolean nearbySearch = poiResult.isNearby();

        ArrayList<Poi> pois = buildPois(pageIndex);

        DistrictSwapResult districtSwap = buildDistrictSwapResult(poiResult, pageIndex);
        if (Log.isLoggable(LogTag.QUERY, Log.DEBUG)) {
            String info = " -->> , " + "this = " + this + ", " + "respKeywordPoiSearch.hasCurrentDistrict() = " + poiResult.hasCurrentDistrict();
            Log.i(LogTag.QUERY, info);
        }

        ArrayList<String> corrections = buildCorrections();
        ArrayList<CityDistribution> cities = buildCityDistributions();
        ArrayList<SimpleCity> suggestCities = buildSuggestCities();

        PageNumInfo pageNumInfo = buildPageInfo(pageIndex);

        NormalQueryResponse response = new NormalQueryResponse();
        response.setOnline(false);
        response.setStatusCode(0);
        if (nearbySearch) {
            response.setIsNearby(1);
        }

        // Built for every search but attached only to nearby ones.
        NearbyParam param = buildNearbyParam();
        if (nearbySearch && param != null) {
            response.setNearbyParam(param);
        }

        if (pois != null) {
            response.setPois(pois);
        }

        if (corrections != null) {
            response.setCorrections(corrections);
        }

        if (districtSwap != null) {
            response.setDistrictSwap(districtSwap);
        }

        if (cities != null) {
            response.setCities(cities);
        }

        // The current district is attached only inside this branch, so it depends on suggestCities
        // being non-null.
        if (suggestCities != null) {
            response.setSuggestCities(suggestCities);
            // 如果当前位置的行政区划存在，才把区划信息设置进去
            District district = buildDistrict();
            if (district != null) {
                response.setCurrentDistrict(district);
            }
        }

        if (pageNumInfo != null) {
            response.setPageNumInfo(pageNumInfo);
        }

        // Example: a page holding only null items gives empty pois; with no district switch
        // either, hasData is false and the status-2 response is returned.
        if (hasData(response)) {
            return response;
        }
        NormalQueryResponse failedResponse = new NormalQueryResponse();
        failedResponse.setStatusCode(2);
        failedResponse.setOnline(false);
        return failedResponse;
    }
}

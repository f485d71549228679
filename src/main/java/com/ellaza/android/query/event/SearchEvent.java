/*
 * A data holder for a search event: a payload with the request parameters and each part of a query
 * response, plus a page count, a page number and an enabled flag that starts as true. Payload is
 * an inner, non-static class, so each instance belongs to an enclosing SearchEvent. Its fields
 * hold the parts ResponseBuilder fills in: POIs, current district, corrections, district switch,
 * cities, suggested cities, nearby parameters and paging info. It also holds district and province
 * distributions, filters, a status code and the query's keyword, city, center and range.
 */
package com.ellaza.android.query.event;

import com.google.gson.annotations.SerializedName;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.District;
import com.ellaza.android.query.bean.DistrictDistribution;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.NearbyParam;
import com.ellaza.android.query.bean.PageNumInfo;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.ProvinceDistribution;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.query.bean.SortOrFilter;
import com.ellaza.android.query.bean.request.NormalQueryRequest;

import java.util.ArrayList;
import java.util.List;

public class SearchEvent {
    private Payload payload;
    private int pageCount, pageNum;
    private boolean enabled = true;

    public class Payload {
        private NormalQueryRequest.Parameters request;                          // 请求参数
        private ArrayList<Poi> pois;                                            // 查询结果数据
        private District currentDistrict;                                       // 所在行政区划
        private List<String> corrections;                                       // 纠错数据
        /**
         * Gson reads and writes this field under the JSON name "total".
         */
        @SerializedName("total")
        private PageNumInfo total;                                              // 查询结果总数
        private List<DistrictDistribution> districtDistributions;               // 区县分类数据
        private List<ProvinceDistribution> provinceDistributions;               // 全国分类数据
        private List<CityDistribution> cities;                                  // 城市分类数据
        private DistrictSwapResult districtSwap;                                // 行政区划切换
        private List<SortOrFilter> filters;
        private NearbyParam nearbyParam;                                        // 查询的周边信息
        private List<SimpleCity> suggestCities;                                 // 建议切换城市参数
        private int statusCode;                                                 // 请求状态码
        private int range;                                                      // 周边查询半径
        private String keyword;                                                 // 检索关键字
        private String city;                                                    // 当前城市
        private String center;                                                  // 中心点

        {
            total = new PageNumInfo();
            filters = null;
        }
    }
}

/*
 * Holds one page of a POI search response: the matching POIs with paging numbers, plus region data
 * such as the current region, a region to switch to, district summaries, province groups and a
 * region list. It ties together Region, DistrictSummary and GroupByProvince. The int fields read 0
 * until set, the object and array fields null, and every setter stores references as given.
 */
package app.map.model;

import app.map.core.Poi2;
import java.util.Arrays;

public class PoiSearchResult  {
    /**
     * Kept separately from pois.length and from pageSize; nothing in this class keeps the counts
     * consistent with one another.
     */
    public int total;//总数
    public Poi2[] pois;//poi 列表
    public String filter;//更多的筛选索引
    public GroupByProvince[] groupByPS;//聚合列表
    public Region switchRegion;//需要切换到的城市区域
    public String suggestion;
    public String[] types;
    public Region region;
    /**
     * A single String, held apart from the districts array of DistrictSummary; each is set on its
     * own.
     */
    public String district;
    public DistrictSummary[] districts;
    public int pageCount;// 返回的分页数目
    public int  pageIndex;// 返回分页号
    public int pageSize;// 此页包含的结果数
    public String city;// 城市名称
    public Region[] regionList;//地区信息

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setTotal(int total) {
        this.total = total;
    }
    public void setDistricts(DistrictSummary[] districts) {
        this.districts = districts;
    }

    public String[] getTypes() {
        return types;
    }

    public Region getRegion() {
        return region;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getFilter() {
        return filter;
    }

    public GroupByProvince[] getGroupByPS() {
        return groupByPS;
    }

    public int getPageCount() {
        return pageCount;
    }

    public Poi2[] getPois() {
        return pois;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public String getDistrict() {
        return district;
    }

    public Region[] getRegionList() {
        return regionList;
    }

    public Region getSwitchRegion() {
        return switchRegion;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getCity() {
        return city;
    }

    public int getTotal() {
        return total;
    }

    public DistrictSummary[] getDistricts() {
        return districts;
    }

    public void setTypes(String[] types) {
        this.types = types;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setGroupByPS(GroupByProvince[] groupByPS) {
        this.groupByPS = groupByPS;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPois(Poi2[] pois) {
        this.pois = pois;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setRegionList(Region[] regionList) {
        this.regionList = regionList;
    }

    public void setSwitchRegion(Region switchRegion) {
        this.switchRegion = switchRegion;
    }

    @Override
    public String toString() {
        // Prints only total, filter, pois, groupByPS and switchRegion. The paging fields, city,
        // region, districts, types, suggestion and regionList do not appear in a log line built
        // from this. Unset arrays print as "null" through Arrays.toString.
        return "POISearchResult{" +
                "total=" + total +
                ", filter='" + filter + '\'' +
                ", pois=" + Arrays.toString(pois) +
                ", groupByPS=" + Arrays.toString(groupByPS) +
                ", switchRegion=" + switchRegion +
                '}';
    }
}

/*
 * Builds and runs a search request whose settings live in a Parameters value, and caches responses
 * keyed by those settings. Setters edit a working set that getParameters creates lazily, either by
 * cloning the newest finished executor's set or from defaults, so a search inherits the previous
 * one's settings and tags without changing them. execute hands the working set to a new
 * NormalQueryExecutor in the slot for netMode and clears the field; an equal set found in
 * historyResponse is answered from the cache, otherwise the executor searches. nextPage and
 * prevPage take page info from the last response, pick the neighbouring page and call execute.
 */
package com.ellaza.android.query.bean.request;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.RequestReadyListener;
import com.ellaza.android.query.alongroute.KeywordSearchEngine;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.DistrictDistribution;
import com.ellaza.android.query.bean.NetMode;
import com.ellaza.android.query.bean.PageNumInfo;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.query.bean.SortOrFilter;
import com.ellaza.android.query.bean.SortOrFilterOption;
import com.ellaza.android.query.bean.response.NormalQueryResponse;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * 普通搜索请求，提供设置搜索参数的方法.
 */
public class NormalQueryRequest extends AbstractQueryRequest<NormalQueryResponse> implements
        Serializable {
    /**
     * SEARCH_* strings are search type tags that addSearchType stores in
     * Parameters.searchTypeCache; they take part in Parameters equality and getSearchTypeStr joins
     * them.
     */
    public static final String SEARCH_NORMAL = "normal";
    /**
     * 通过联想词搜索
     */
    public static final String SEARCH_FROM_SUGGEST = "fsug";
    private static final String SEARCH_FROM_KEYWORD = "fkws";
    /**
     * 从行政区域跳转
     */
    public static final String SEARCH_FROM_DISTRIBUTION = "fdis";
    /**
     * 从行政区域搜索跳转
     */
    public static final String SEARCH_FROM_DISTRIBUTION_JUMP = "fdjump";
    /**
     * 从周边搜索跳转
     */
    public static final String SEARCH_FROM_ROUND = "faround";
    /**
     * 周边搜索跳转到关键词搜索
     */
    public static final String SEARCH_FROM_IMPORTANT_JUMP = "fijump";
    private static final String SEARCH_FROM_CHARGE = "fcharge";
    private static final String SEARCH_FROM_GAS = "fgas";
    private static final String SEARCH_FROM_PARK = "fpark";
    private static final String SEARCH_FROM_CATERING = "fcater";
    private static final String SEARCH_FROM_CAR = "fcar";
    private static final String SEARCH_FROM_CORRECTION = "fcor";
    /**
     * VISITOR_SRC_* codes are values for Parameters.visitorSrc; VISITOR_SRC_DEFAULT is what every
     * new Parameters starts with.
     */
    public static final String VISITOR_SRC_DEFAULT = "-1";
    public static final String VISITOR_SRC_SEARCH_CENTER = "1010";
    public static final String VISITOR_SRC_SEARCH_NEARBY_QUICK_TYPE = "1030";
    /** 周边搜索（关键字搜索），查看周边==详情页 */
    public static final String VISITOR_SRC_SEARCH_NEARBY_KEYWORD = "1031";
    public static final String VISITOR_SRC_SEARCH_NEARBY_PARK = "10010";
    public static final String VISITOR_SRC_SEARCH_HOME = "2010";
    public static final String VISITOR_SRC_SEARCH_COMPANY = "2020";
    /**
     * 起点
     */
    public static final String VISITOR_SRC_SEARCH_START = "2110";
    /**
     * 终点
     */
    public static final String VISITOR_SRC_SEARCH_END = "2120";
    public static final String VISITOR_SRC_SEARCH_APPROACH = "2130";

    /**
     * 请求参数的封装
     */
    public static class Parameters implements Cloneable, Serializable {
        /**
         * ak starts as an empty string rather than null, unlike searchAK, which stays null until
         * setSearchAK is called.
         */
        @RequestParam(value = "ak", allowNull = false, needEncode = true)
        private String ak = "";// 开发者appkey
        private String searchAK;
        @RequestParam(value = "location", allowNull = false)
        private Point location;
        @RequestParam(value = "city", allowNull = false, needEncode = true)
        private String city; // 待查询的城市
        @RequestParam(value = "keywords", allowNull = false, needEncode = true)
        private String keywords;// 待查询的信息
        /**
         * 扩展信息
         */
        @RequestParam(value = "exinfo", allowNull = false, needEncode = true)
        private int exinfo = 0;
        /**
         * Page numbers start at 1; nextPage and prevPage overwrite this from the last response's
         * page info.
         */
        @RequestParam(value = "page_num")
        private int pageNum = 1;// 待查询的页码,默认第１页
        /**
         * Defaults to 0 when setPageSize is never called.
         */
        @RequestParam(value = "page_size")
        private int pageSize;// 每页的数量
        private String typeId;// 待查询的点类别
        private String sort;// 排序方式
        private float zoom;// 缩放级别
        private Point achorPoint;

        private boolean useLocation = false;// 是否使用定位点作为搜索的锚点
        private boolean isOnline = true;// 是否从网络获取信息
        /**
         * Starts at Integer.MIN_VALUE until setOfflineDataVersion is called.
         */
        private int offlineDataVersion = Integer.MIN_VALUE;
        /**
         * Tags are held once each and in no fixed order, since this is a HashSet.
         */
        private Set<String> searchTypeCache = new HashSet<String>();
        /**
         * Chosen option per filter, keyed by the filter's parameter name, so each filter keeps one
         * option at a time.
         */
        private Map<String, SortOrFilterOption> selectOptions = new HashMap<String, SortOrFilterOption>();
        private int relationDeep;// 结果的层级关系,1:返回查询结果的父节点，2：返回查询结果的父节点和第一层子节点，3：返回查询结果的父节点，第一层和第二层节点
        private int radius;// 周边检索半径

        private RectF area;// 在此视图范围内进行本次搜索

        /**
         * 基于地理位置的 GeoHash串
         */
        private String lonlat;
        /**
         * MK访客来源，可以为NULL，如果数据扩展信息无法从服务器拿到，默认设置为-1
         */
        private String visitorSrc = VISITOR_SRC_DEFAULT;

        /**
         * Copies the object field by field, then gives the copy its own location Point, tag set
         * and option map, so changing those on the copy leaves the original's equals and hashCode
         * untouched; achorPoint, area and the SortOrFilterOption values are still shared.
         * Parameters is Cloneable, so the catch branch and its null result are not reached in
         * practice.
         */
        @Override
        protected Object clone() {
            Parameters parameters = null;
            try {
                parameters = (Parameters) super.clone();
                parameters.location = this.location != null ? new Point(this.location) : null;
                parameters.searchTypeCache = new HashSet<String>(this.searchTypeCache);
                parameters.selectOptions = new HashMap<String, SortOrFilterOption>(
                        this.selectOptions);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return parameters;
        }

        /**
         * Equality covers only isOnline, pageNum, pageSize, typeId, keywords, city, location,
         * searchTypeCache and selectOptions; sets differing only in, say, zoom, radius, area or
         * visitorSrc compare equal, and that decides a hit in the outer historyResponse cache.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || Parameters.class != object.getClass()) {
                return false;
            }
            Parameters parameters = (Parameters) object;
            if (this.isOnline != parameters.isOnline) {
                return false;
            }
            if (this.pageNum != parameters.pageNum) {
                return false;
            }
            if (this.pageSize != parameters.pageSize) {
                return false;
            }
            if (this.typeId != null ? !this.typeId.equals(parameters.typeId)
                    : parameters.typeId != null) {
                return false;
            }
            if (this.keywords != null ? !this.keywords.equals(parameters.keywords)
                    : parameters.keywords != null) {
                return false;
            }
            if (this.city != null ? !this.city.equals(parameters.city) : parameters.city != null) {
                return false;
            }
            if (this.location != null ? !this.location.equals(parameters.location)
                    : parameters.location != null) {
                return false;
            }
            if (this.searchTypeCache != null ? !this.searchTypeCache
                    .equals(parameters.searchTypeCache) : parameters.searchTypeCache != null) {
                return false;
            }
            return !(this.selectOptions != null ? !this.selectOptions
                    .equals(parameters.selectOptions) : parameters.selectOptions != null);

        }

        public Point getAchorPoint() {
            return achorPoint;
        }

        public String getAk() {
            return ak;
        }

        public RectF getArea() {
            return area;
        }

        public String getCity() {
            return city;
        }

        public int getExinfo() {
            return exinfo;
        }

        public String getKeywords() {
            return keywords;
        }

        public Point getLocation() {
            return location;
        }

        public String getLonlat() {
            return lonlat;
        }

        public int getOfflineDataVersion() {
            return offlineDataVersion;
        }

        public int getPageNum() {
            return pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        /**
         * 获得周边检索半径
         */
        public int getRadius() {
            return radius;
        }

        /**
         * 结果的层级关系,1:返回查询结果的父节点，2：返回查询结果的父节点和第一层子节点，3：
         * 返回查询结果的父节点，第一层和第二层节点
         */
        public int getRelationDeep() {
            return relationDeep;
        }

        public String getSearchAK() {
            return searchAK;
        }

        /**
         * Returns the live set, not a copy, so adding to it changes this object's equality and
         * hash.
         */
        public Set<String> getSearchType() {
            return this.searchTypeCache;
        }

        /**
         * 获取搜索类型字符串，并以|为分割符分开搜索类型
         * 
         * @return 如果有传入搜索类型，返回搜索类型字符串；否则返回null
         */
        public String getSearchTypeStr() throws UnsupportedEncodingException {
            // Returns null, not an empty string, when no type was added; otherwise each tag is
            // appended with a trailing '|' and the last one is cut off, so {fkws, faround} gives
            // fkws|faround or faround|fkws as HashSet order decides.
            String searchTypeStr = null;
            if (searchTypeCache.size() != 0) {
                StringBuilder searchTypeBuf = new StringBuilder();
                for (String type : searchTypeCache) {
                    searchTypeBuf.append(type + "|");
                }
                searchTypeBuf.deleteCharAt(searchTypeBuf.length() - 1);
                searchTypeStr = searchTypeBuf.toString();
            }
            return searchTypeStr;
        }

        public Map<String, SortOrFilterOption> getSelectOptions() {
            return selectOptions;
        }

        public String getSort() {
            return sort;
        }

        public String getTypeId() {
            return typeId;
        }

        public String getVisitorSrc() {
            return visitorSrc;
        }

        public float getZoom() {
            return zoom;
        }

        /**
         * Mixes the same fields equals compares with the usual 31 multiplier, so equal sets hash
         * alike as HashMap keys need.
         */
        @Override
        public int hashCode() {
            int result = this.isOnline ? 1 : 0;
            result = 31 * result + (this.typeId != null ? this.typeId.hashCode() : 0);
            result = 31 * result + (this.keywords != null ? this.keywords.hashCode() : 0);
            result = 31 * result + (this.city != null ? this.city.hashCode() : 0);
            result = 31 * result + (this.location != null ? this.location.hashCode() : 0);
            result = 31 * result + this.pageNum;
            result = 31 * result + this.pageSize;
            result = 31 * result + (this.searchTypeCache != null ? this.searchTypeCache.hashCode()
                    : 0);
            result = 31 * result + (this.selectOptions != null ? this.selectOptions.hashCode() : 0);
            return result;
        }

        /**
         * True once userNearby has added the faround tag.
         */
        public boolean isNearby() {
            return searchTypeCache.contains(SEARCH_FROM_ROUND);
        }

        public boolean isOnline() {
            return isOnline;
        }

        public boolean isUseLocation() {
            return useLocation;
        }

        /**
         * Needs an option whose getFilter() is non-null, since the map key is read from it.
         */
        public void putSortOrFilterOption(SortOrFilterOption sortOrFilterOption) {
            // 每个Filter同时只能选中一个selectOption。
            selectOptions.put(sortOrFilterOption.getFilter().getParamName(), sortOrFilterOption);
        }

        /**
         * 一般指搜索的锚点坐标
         */
        public void setAchorPoint(Point achorPoint) {
            this.achorPoint = achorPoint;
        }

        public void setAk(String ak) {
            this.ak = ak;
        }

        /**
         * 在此范围内进行搜索查询
         */
        public void setArea(RectF area) {
            this.area = area;
        }

        public void setCity(String city) {
            this.city = city;
        }

        /**
         * 设置扩展标识
         */
        public void setExinfo(int exinfo) {
            this.exinfo = exinfo;
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }

        public void setLocation(Point location) {
            this.location = location;
        }

        public void setLonlat(String lonlat) {
            this.lonlat = lonlat;
        }

        public void setOfflineDataVersion(int offlineDataVersion) {
            this.offlineDataVersion = offlineDataVersion;
        }

        public void setOnline(boolean isOnline) {
            this.isOnline = isOnline;
        }

        /**
         * 设置页号
         */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        /**
         * 设置每页返回的条数
         */
        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /**
         * radius:周边检索半径
         */
        public void setRadius(int radius) {
            this.radius = radius;
        }

        /**
         * 结果的层级关系,1:返回查询结果的父节点，2：返回查询结果的父节点和第一层子节点，3：返回查询结果的父节点，第一层和第二层节点
         */
        public void setRelationDeep(int relationDeep) {
            this.relationDeep = relationDeep;
        }

        public void setSearchAK(String searchAK) {
            this.searchAK = searchAK;
        }

        /**
         * 添加搜索类型，如fkws（关键字）、fsug（suggest搜索），空白类型被忽略
         */
        public void addSearchType(String searchType) {
            // A null, empty or all-blank tag is dropped; a non-blank tag is stored as given,
            // untrimmed, so " fkws" and "fkws" count as two tags.
            if (searchType != null && !searchType.trim().equals("")) {
                this.searchTypeCache.add(searchType);
            }
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public void setUseLocation(boolean useLocation) {
            this.useLocation = useLocation;
        }

        public void setVisitorSrc(String visitorSrc) {
            this.visitorSrc = visitorSrc;
        }

        public void setZoom(float zoom) {
            this.zoom = zoom;
        }

        /**
         * 移除搜索类型
         */
        private void removeSearchType(String searchType) {
            // Private, yet reachable from the outer class, which uses it in setBackCity to drop
            // the distribution tag.
            searchTypeCache.remove(searchType);
        }

        /**
         * Lists the equality fields plus offlineDataVersion, achorPoint and visitorSrc; ak and
         * searchAK are left out.
         */
        @Override
        public String toString() {
            return "Parameters{" +
                    "isOnline=" + isOnline +
                    ", typeId='" + typeId + '\'' +
                    ", offlineDataVersion=" + offlineDataVersion +
                    ", keywords='" + keywords + '\'' +
                    ", city='" + city + '\'' +
                    ", location=" + location +
                    ", pageNum=" + pageNum +
                    ", pageSize=" + pageSize +
                    ", searchTypeCache=" + searchTypeCache +
                    ", selectOptions=" + selectOptions +
                    ", achorPoint=" + achorPoint +
                    ", visitorSrc='" + visitorSrc + '\'' +
                    '}';
        }
    }

    /**
     * Decides which parameter slot execute fills and the online flag getParameters forces on every
     * call; starts as ONLINE_FIRST.
     */
    private NetMode netMode = NetMode.ONLINE_FIRST;
    /**
     * 当前正在执行搜索
     */
    private boolean executing;
    /**
     * Executors in start order; the last one is the current search while it is still accepting,
     * and finished ones are the source for the next working parameter set.
     */
    private List<NormalQueryExecutor> queryExecutorList = new ArrayList<NormalQueryExecutor>();
    private boolean allowParticipate = true;// 是否允许参与融合

    /**
     * Responses keyed by the Parameters object handed to an executor; because the key object stays
     * live, it must not change after being stored, which is why execute drops the working set and
     * getParameters works on a clone.
     */
    private Map<Parameters, NormalQueryResponse> historyResponse = new HashMap<Parameters, NormalQueryResponse>();
    private NormalQueryResponse lastResponse;
    private List<SortOrFilter> sortOrFilters;

    KeywordSearchEngine keywordPoiSearch;
    /**
     * Working parameter set that setters edit; null between searches until getParameters rebuilds
     * it.
     */
    private Parameters parameters;
    private Point locationPoint;

    /**
     * Creates no parameter set yet; the first setter or execute builds it through getParameters.
     */
    public NormalQueryRequest(Context context) {
        super(context);
    }

    /**
     * Throws only when the current executor is still accepting and verbose QUERY logging is on; in
     * every other case it returns silently.
     */
    private void checkExecuting() {
        NormalQueryExecutor currentExecutor = getCurrentExecutor();
        if (null != currentExecutor && currentExecutor.isAccepting()) {
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                throw new RuntimeException("current executor is executing, can't set property value");
            }
        }
    }

    /**
     * Returns the newest executor, or null for an empty list, and throws if that executor is still
     * accepting.
     */
    private NormalQueryExecutor getLastExecutor() {
        NormalQueryExecutor lastExecutor = null;
        if (queryExecutorList.size() != 0) {
            lastExecutor = queryExecutorList.get(queryExecutorList.size() - 1);
            if (lastExecutor != null) {
                if (lastExecutor.isAccepting()) {
                    throw new RuntimeException("last executor is executing!");
                }
            }
        }
        return lastExecutor;
    }

    private NormalQueryResponse getLastResponse() {
        return lastResponse;
    }

    /**
     * Walks executors from newest to oldest, skips any still accepting, and clones the first
     * finished one's set for the current mode; if that mode's set is absent, the other mode's set
     * is cloned and sent back to page 1. Example: after an offline search, switching to
     * ONLINE_FIRST gives a copy of the offline set with pageNum 1 and online true.
     */
    private Parameters getParameters() {
        if (parameters == null) {
            ListIterator<NormalQueryExecutor> iterator = queryExecutorList.listIterator(queryExecutorList.size());
            while (iterator.hasPrevious()) {
                NormalQueryExecutor item = iterator.previous();
                if (item.isAccepting()) {
                    continue;
                }

                Parameters itemParam = null;

                switch (netMode) {
                    case ONLINE_FIRST:
                        if (item.getOnlineParameters() != null) {
                            itemParam = (Parameters) item.getOnlineParameters().clone();
                        } else {
                            itemParam = (Parameters) item.getOfflineParameters().clone();
                            // 在线优先模式，切换网络后从第一页开始搜索
                            itemParam.setPageNum(1);
                        }
                        itemParam.setOnline(true);
                        break;
                    case OFFLINE_FIRST:
                        if (item.getOfflineParameters() != null) {
                            itemParam = (Parameters) item.getOfflineParameters().clone();
                        } else {
                            itemParam = (Parameters) item.getOnlineParameters().clone();
                            itemParam.setPageNum(1);
                        }
                        itemParam.setOnline(false);
                        break;
                    // Any other mode leaves itemParam null, so the fresh Parameters below is used.
                    default:
                        break;
                }
                setParameters(itemParam);
                // Only the newest finished executor is consulted.
                break;
            }

            // 初始化普通搜索参数
            if (this.parameters == null) {
                this.parameters = new Parameters();
                this.parameters.setOnline(netMode == NetMode.ONLINE_FIRST);
                setParameters(this.parameters);
            }
        }
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> parameters = " + parameters + ", inonline = " + parameters.isOnline());
        }

        // Rewritten on every call, so a setNetMode change reaches the working set even if it was
        // built under the old mode.
        this.parameters.setOnline(netMode == NetMode.ONLINE_FIRST);
        return this.parameters;
    }

    private void setParameters(Parameters parameters) {
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> parameters = " + parameters);
        }
        this.parameters = parameters;
    }

    /**
     * 缓存参数对应的查询结果
     */
    void cacheHistoryResponse(Parameters param, NormalQueryResponse normalQueryResponse) {
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> 搜索成功后添加缓存：" +
                    (param != null ? param.isOnline() : "," + (normalQueryResponse != null ?
                            normalQueryResponse.isOnline() : "")));
        }
        // An equal key already present is replaced; a later execute with equal settings finds this
        // entry.
        historyResponse.put(param, normalQueryResponse);
    }

    /**
     * Acts only on a search still accepting: it stops it and removes it from the list, so
     * getParameters will not base the next working set on it; a finished search is left alone.
     */
    public void cancel() {
        NormalQueryExecutor currentExecutor = getCurrentExecutor();
        if (null != currentExecutor && currentExecutor.isAccepting()) {
            currentExecutor.setAccepting(false);
            queryExecutorList.remove(currentExecutor);
        }
    }

    /**
     * Release is posted to the GlobalUtil handler rather than run here, so it happens later on
     * that handler's thread; nothing happens while keywordPoiSearch is null.
     */
    public void clearSearchResult() {
        if (null != keywordPoiSearch) {
            GlobalUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    keywordPoiSearch.release();
                }
            });
        }
    }

    /**
     * Lets a RequestReadyListener adjust the request first, because the working set is taken only
     * afterwards; a new executor then gets that set in the slot for netMode.
     */
    @Override
    public void execute() {
        if (getQueryListener() instanceof RequestReadyListener) {
            RequestReadyListener requestReady = (RequestReadyListener) getQueryListener();
            requestReady.onRequestReady(this);
        }

        Parameters parameters = getParameters();
        NormalQueryExecutor normalQueryExecutor = new NormalQueryExecutor(this);
        normalQueryExecutor.setNetMode(this.netMode);
        switch (netMode) {
            case ONLINE_FIRST:
                normalQueryExecutor.setOnlineParameters(parameters);
                break;
            case OFFLINE_FIRST:
                normalQueryExecutor.setOfflineParameters(parameters);
                break;
            default:
                break;
        }

        normalQueryExecutor.setParticipating(allowParticipate);
        // An equal set seen before is answered at once through the query listener, which must be
        // set; the executor is recorded as already finished so the next getParameters clones from
        // it.
        if (historyResponse.containsKey(parameters)) {
            NormalQueryResponse entity = historyResponse.get(parameters);
            getQueryListener().onResult(entity);
            setLastResponse(entity);
            setParameters(null);
            normalQueryExecutor.setAccepting(false);
            queryExecutorList.add(normalQueryExecutor);
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, "缓存数据 -->> parameters online:" + parameters.isOnline());
            }
        } else {
            // The working set now belongs to the executor; clearing the field makes the next
            // setter rebuild a clone instead of editing the set the running search and cache key
            // use.
            setParameters(null);
            queryExecutorList.add(normalQueryExecutor);
            normalQueryExecutor.search();
        }
    }

    /**
     * 取得所设置的检索地图范围
     */
    public RectF getArea() {
        return getParameters().getArea();
    }

    /**
     * Unlike getLastExecutor, returns null instead of throwing when the newest executor has
     * finished, so it is non-null only while a search is accepting.
     */
    public NormalQueryExecutor getCurrentExecutor() {
        NormalQueryExecutor currentExecutor = null;
        if (queryExecutorList.size() != 0) {
            currentExecutor = queryExecutorList.get(queryExecutorList.size() - 1);
            if (null != currentExecutor && !currentExecutor.isAccepting()) {
                currentExecutor = null;
            }
        }
        return currentExecutor;
    }

    /**
     * Prefers the anchor point but falls back to location when the anchor is missing or has a
     * negative coordinate: an anchor of (-1, 5) returns location.
     */
    public Point getLocationPoint() {
        Point achorPoint = getParameters().getAchorPoint();
        if (achorPoint == null || achorPoint.x < 0 || achorPoint.y < 0) {
            achorPoint = getParameters().getLocation();
        }
        return achorPoint;
    }

    /**
     * 获取网络模式
     */
    public NetMode getNetMode() {
        return this.netMode;
    }

    /**
     * Package-level accessors for the filter list, kept apart from the options selected in
     * Parameters.
     */
    List<SortOrFilter> getSortOrFilters() {
        return sortOrFilters;
    }

    public boolean isAllowParticipate() {
        return allowParticipate;
    }

    /** 执行下一页搜索 */
    public void nextPage() {
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> 执行下一页搜索");
        }

        // 如果是第一次进行搜索，则直接返回
        NormalQueryResponse response = getLastResponse();
        // Needs a response stored through setLastResponse, so the first search must be run with
        // execute.
        if (response == null) {
            return;
        }

        PageNumInfo pageNumInfo = response.getPageNumInfo();
        if (pageNumInfo == null) {
            return;
        }

        // Page 2 of 5 moves to 3 and runs; on the last page (5 of 5), or with page 0, nothing
        // happens.
        int page = pageNumInfo.getPageNum();
        int pageCount = pageNumInfo.getPageCount();
        // 第一页开始，如果是最后一页，不需要再进行搜索
        if (page > 0 && page < pageCount) {
            // getParameters clones the previous executor's set here, so only the page number
            // changes before the new search.
            getParameters().setPageNum(page + 1);
            execute();
        }
    }

    /** 执行上一页搜索 */
    public void prevPage() {
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> 执行上一页搜索");
        }

        // 如果是第一次进行搜索，则直接返回
        NormalQueryResponse response = getLastResponse();
        if (response == null) {
            return;
        }

        PageNumInfo pageNumInfo = response.getPageNumInfo();
        if (pageNumInfo == null) {
            return;
        }

        // Page 3 of 5 moves to 2; page 1, or a page past pageCount, does nothing.
        int page = pageNumInfo.getPageNum();
        int pageCount = pageNumInfo.getPageCount();
        // 如果不到第一页 并且不超过最后一页 则进行上一页
        if (page > 1 && page <= pageCount) {
            getParameters().setPageNum(page - 1);
            execute();
        }
    }

    public void selectSortOrFilterOption(SortOrFilterOption sortOrFilterOption) {
        getParameters().putSortOrFilterOption(sortOrFilterOption);
    }

    public void setAk(String ak) {
        getParameters().setAk(ak);
    }

    /** 是否允许参与融合 */
    public void setAllowParticipate(boolean allowParticipate) {
        this.allowParticipate = allowParticipate;
    }

    /**
     * 设置检索地图范围
     */
    public void setArea(RectF area) {
        getParameters().setArea(area);
    }

    /**
     * Swaps the distribution tag for fijump and records key_for_search_put_city as false, the
     * reverse of the flag setDistribution records.
     */
    public void setBackCity(String city) {
        getParameters().setCity(city);
        getParameters().removeSearchType(SEARCH_FROM_DISTRIBUTION);
        getParameters().addSearchType(SEARCH_FROM_IMPORTANT_JUMP);
        putCallerParam("key_for_search_put_city", false);
    }

    public void setCity(String city) {
        getParameters().setCity(city);
    }

    /**
     * Replaces the keywords and tags the search as a correction (fcor).
     */
    public void setCorrection(String keywords) {
        getParameters().setKeywords(keywords);
        getParameters().addSearchType(SEARCH_FROM_CORRECTION);
    }

    /**
     * Tags the search as a distribution jump and records key_for_search_put_city as true; the
     * DistrictDistribution overload below adds the tag without recording that flag.
     */
    public void setDistribution(CityDistribution cityDistribution) {
        setCity(cityDistribution.getName());
        getParameters().addSearchType(SEARCH_FROM_DISTRIBUTION);
        putCallerParam("key_for_search_put_city", true);
    }

    public void setExinfo(int exinfo) {
        getParameters().setExinfo(exinfo);
    }

    public void setKeywords(String keywords) {
        getParameters().setKeywords(keywords);
    }

    public void setLastResponse(NormalQueryResponse lastResponse) {
        this.lastResponse = lastResponse;
    }

    /**
     * Sets location, the fallback getLocationPoint uses; setLocationPoint sets the anchor instead.
     */
    @Deprecated
    public void setLocation(Point location) {
        getParameters().setLocation(location);
    }

    public void setLocationPoint(Point location) {
        getParameters().setAchorPoint(location);
    }

    public void setLonlat(String lonlat) {
        getParameters().setLonlat(lonlat);
    }

    /**
     * Takes effect on the next getParameters call and the next execute; an executor already
     * created keeps the mode it was given.
     */
    public void setNetMode(NetMode netMode) {
        if (Log.isLoggable(LogTag.QUERY, Log.DEBUG)) {
            Log.i(LogTag.QUERY, " -->> , this = " + this + ", netMode = " + netMode);
        }
        this.netMode = netMode;
    }

    public void setOfflineDataVersion(int offlineDataVersion) {
        getParameters().setOfflineDataVersion(offlineDataVersion);
    }

    public void setPageNum(int pageNum) {
        getParameters().setPageNum(pageNum);
    }

    public void setPageSize(int pageSize) {
        getParameters().setPageSize(pageSize);
    }

    /**
     * 设置周边检索半径
     */
    public void setRadius(int radius) {
        getParameters().setRadius(radius);
    }

    /**
     * 结果的层级关系,1:返回查询结果的父节点，2：返回查询结果的父节点和第一层子节点，3：返回查询结果的父节点，第一层和第二层节点
     */
    public void setRelationDeep(int relationDeep) {
        getParameters().setRelationDeep(relationDeep);
    }

    public void setSearchAK(String searchAK) {
        getParameters().setSearchAK(searchAK);
    }

    /**
     * Routes through the deprecated setLocation, so it sets location, not the anchor.
     */
    public void setSearchPoint(Point point) {
        setLocation(point);
    }

    void setSortOrFilters(List<SortOrFilter> sortOrFilters) {
        this.sortOrFilters = sortOrFilters;
    }

    /**
     * Keywords plus the fsug tag; tags accumulate across cloned sets, so an earlier fkws or
     * faround stays.
     */
    public void setSuggest(String suggest) {
        setKeywords(suggest);
        getParameters().addSearchType(SEARCH_FROM_SUGGEST);
    }

    public void setTypeId(String typeId) {
        getParameters().setTypeId(typeId);
    }

    /**
     * 是否使用手机所在坐标
     */
    public void setUseLocation(boolean useLocation) {
        getParameters().setUseLocation(useLocation);
    }

    /**
     * 访客来源标识，自然流量用户的值为：-1
     */
    public void setVisitorSrc(String visitorSrc) {
        getParameters().setVisitorSrc(visitorSrc);
    }

    public void setZoom(float zoom) {
        getParameters().setZoom(zoom);
    }

    /**
     * useKeyword adds fkws and userNearby adds faround, the tag isNearby checks.
     */
    public void useKeyword() {
        getParameters().addSearchType(SEARCH_FROM_KEYWORD);
    }

    public void userNearby() {
        getParameters().addSearchType(SEARCH_FROM_ROUND);
    }

    public void setDistribution(DistrictDistribution districtDistribution) {
        setCity(districtDistribution.getName());
        getParameters().addSearchType(SEARCH_FROM_DISTRIBUTION);
    }

    /**
     * Uses the short name, unlike the CityDistribution overload, and records the caller flag
     * before adding the tag.
     */
    public void setDistribution(SimpleCity simpleCity) {
        setCity(simpleCity.getSimpleName());
        putCallerParam("key_for_search_put_city", true);
        getParameters().addSearchType(SEARCH_FROM_DISTRIBUTION);
    }
}

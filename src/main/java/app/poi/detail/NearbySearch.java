/*
 * Runs a nearby POI search as a GET and supports paging over the results. A NearbySearch holds one
 * SearchOptions and one SearchCallback. execute copies every option into a query parameter, parses
 * the JSON reply into a PoiSearchResult and passes it to the callback. acquire and release move
 * the page number stored in the options in place and then call execute again. So options must be
 * set before any of these three calls, and every page move changes the shared options object.
 */
package app.poi.detail;

import app.map.api.ApiUrls;
import app.map.core.APIStatus;
import app.map.core.GeoPoint;
import app.map.core.TextBlock;
import app.map.model.PoiSearchResult;
import app.net.ApiTask;
import app.net.HttpMethod;
import app.net.HttpRequest;
import app.net.RequestExecutor;
import app.parser.search.SearchResultParser;

import org.json.JSONObject;

/**
 * 查询API接口
 */
@Deprecated
public class NearbySearch {
	/**
	 * The same options object is read by execute and changed in place by acquire and release, so
	 * the caller's SearchOptions sees the new page number.
	 */
	public SearchOptions options; // 请求参数
	public SearchCallback callback; // 结果回调函数
	
	public static SearchOptions getOptions(NearbySearch task) {
		return task.options;
	}
	
	public static SearchCallback getCallback(NearbySearch task) {
		return task.callback;
	}
	
	public SearchCallback getCallback() {
		return callback;
	}
	
	public SearchOptions getOptions() {
		return options;
	}
	
	/** 获取下一页查询结果 */
	public void acquire() {
		// With pageNum 2, nextPageNum leaves 3 and the request asks for page 3. If options is null
		// this line throws before any request is made.
		SearchOptions.nextPageNum(options);
		execute();
	}
	
	/** 返回上一页查询结果 */
	public void release() {
		// A page below 1 stops the step back. An unset page (Integer.MIN_VALUE) does nothing, page
		// 1 becomes 0 and is fetched, and page 0 stays put, so the lowest page ever requested this
		// way is 0.
		if (SearchOptions.getPageNum(options) < 1) return;
		SearchOptions.prevPageNum(options);
		execute();
	}
	
	/** 开始POI查询 */
	public void execute() {
		// The options are read when the task is built and read again in onPrepare. Replacing them
		// with setOptions in between changes what is sent.
		RequestExecutor.execute(new ApiTask(getOptions(this)) {
			@Override
			public void onPrepare(HttpRequest request) {
				request.setMethod(HttpMethod.GET);
				request.setUrl(ApiUrls.NEARBY_SEARCH_URL);
				// With no options the request goes out with only its method and URL set, and no
				// query parameters.
				if (getOptions(NearbySearch.this) != null) {
					request.addParam("kw", SearchOptions.getKeyword(getOptions(NearbySearch.this)));
					request.addParam("city", SearchOptions.getCity(getOptions(NearbySearch.this)));
					// String.valueOf turns a null GeoPoint into the text "null". Otherwise the
					// text is whatever GeoPoint.toString returns.
					request.addParam("lonlat", String.valueOf(SearchOptions.getLonLat(getOptions(NearbySearch.this))));
					request.addParam("clonlat", String.valueOf(SearchOptions.getCLonLat(getOptions(NearbySearch.this))));
					// Int options never set are sent as "-2147483648", because they start at
					// Integer.MIN_VALUE.
					request.addParam("radius", String.valueOf(SearchOptions.getRadius(getOptions(NearbySearch.this))));
					request.addParam("alonlat", SearchOptions.getALonLat(getOptions(NearbySearch.this)));
					request.addParam("sort", SearchOptions.getSort(getOptions(NearbySearch.this)));
					request.addParam("stype", SearchOptions.getSType(getOptions(NearbySearch.this)));
					request.addParam("price", SearchOptions.getPrice(getOptions(NearbySearch.this)));
					request.addParam("rsort", SearchOptions.getRsort(getOptions(NearbySearch.this)));
					// These switches are Boolean objects, so an unset one is sent as "null", not
					// "false".
					request.addParam("aswitch", String.valueOf(SearchOptions.getASwitch(getOptions(NearbySearch.this))));
					request.addParam("cswitch", String.valueOf(SearchOptions.getCSwitch(getOptions(NearbySearch.this))));
					request.addParam("zoom", String.valueOf(SearchOptions.getZoom(getOptions(NearbySearch.this))));
					request.addParam("exinfo", String.valueOf(SearchOptions.getExInfo(getOptions(NearbySearch.this))));
					request.addParam("psize", String.valueOf(SearchOptions.getPageSize(getOptions(NearbySearch.this))));
					request.addParam("pnum", String.valueOf(SearchOptions.getPageNum(getOptions(NearbySearch.this))));
					// Unlike the lines above, the access key is read through the instance getter
					// rather than a static one.
					request.addParam("ak", getOptions(NearbySearch.this).getAccessKey());
				}
			}

			@Override
			public void onError(APIStatus err) {
				super.onError(err);
				if (getCallback(NearbySearch.this) != null) {
					getCallback(NearbySearch.this).onFailure(err);
				}
			}

			@Override
			public void onResponse(JSONObject json) {
				// Parsing happens only when a callback exists, so with no callback the reply is
				// ignored.
				if (getCallback(NearbySearch.this) != null) {
					PoiSearchResult result = new SearchResultParser().parse(json);
					getCallback(NearbySearch.this).onSuccess(result);
				}
			}
		});
	}
	
	public void setCallback(SearchCallback callback) {
		this.callback = callback;
	}
	
	public void setOptions(SearchOptions options) {
		this.options = options;
	}
	
	/** POI查询结果回调函数 */
	public interface SearchCallback {
		public void onSuccess(PoiSearchResult result);
		public void onFailure(APIStatus err);
	}
	
	/** POI搜索请求参数 */
	public static class SearchOptions extends TextBlock {
		public String keyword;
		public String city;
		public GeoPoint lonLat;
		public GeoPoint cLonLat;
		/**
		 * Every int option starts at Integer.MIN_VALUE. Every String, GeoPoint and Boolean option
		 * starts null.
		 */
		public int radius = Integer.MIN_VALUE;
		public String aLonLat;
		public String sort;
		public String sType;
		public String price;
		public String rsort;
		/**
		 * Boolean objects allow a third, unset state that a primitive boolean could not hold.
		 */
		public Boolean aSwitch;
		public Boolean cSwitch;
		public int zoom = Integer.MIN_VALUE;
		public int exInfo = Integer.MIN_VALUE;
		public int pageSize = Integer.MIN_VALUE;
		public int pageNum = Integer.MIN_VALUE;
		public String accessKey; // AK字段
		
		/**
		 * Only the keyword is set. All other options, pageNum included, keep their defaults, so
		 * release does nothing until a page number is set.
		 */
		public static SearchOptions ofKeyword(String keyword) {
			SearchOptions options = new SearchOptions();
			options.keyword = keyword;
			return options;
		}
		
		/**
		 * The radius is stored as given, with no range check.
		 */
		public static SearchOptions ofKeywordAt(String keyword, GeoPoint lonLat, int radius) {
			SearchOptions options = new SearchOptions();
			options.keyword = keyword;
			options.lonLat = lonLat;
			options.radius = radius;
			return options;
		}
		
		public static String getKeyword(SearchOptions search) {
			return search.keyword;
		}
		
		public static String getCity(SearchOptions search) {
			return search.city;
		}
		
		public static GeoPoint getLonLat(SearchOptions search) {
			return search.lonLat;
		}
		
		public static GeoPoint getCLonLat(SearchOptions search) {
			return search.cLonLat;
		}
		
		public static int getRadius(SearchOptions search) {
			return search.radius;
		}
		
		public static String getALonLat(SearchOptions search) {
			return search.aLonLat;
		}
		
		public static String getSort(SearchOptions search) {
			return search.sort;
		}
		
		public static String getSType(SearchOptions search) {
			return search.sType;
		}
		
		public static String getPrice(SearchOptions search) {
			return search.price;
		}
		
		public static String getRsort(SearchOptions search) {
			return search.rsort;
		}
		
		public static Boolean getASwitch(SearchOptions search) {
			return search.aSwitch;
		}
		
		public static Boolean getCSwitch(SearchOptions search) {
			return search.cSwitch;
		}
		
		public static int getZoom(SearchOptions search) {
			return search.zoom;
		}
		
		public static int getExInfo(SearchOptions search) {
			return search.exInfo;
		}
		
		public static int getPageSize(SearchOptions search) {
			return search.pageSize;
		}
		
		public static int getPageNum(SearchOptions search) {
			return search.pageNum;
		}
		
		/** 当前页码递增 */
		public static int nextPageNum(SearchOptions search) {
			// This is a post-increment, so the old value is returned. For pageNum 4 it returns 4
			// and leaves 5. acquire ignores the return value.
			return search.pageNum++;
		}
		
		/** 当前页码递减 */
		public static int prevPageNum(SearchOptions search) {
			// Returns the page before the decrement: for pageNum 1 it returns 1 and leaves 0.
			return search.pageNum--;
		}

		public String getAccessKey() {
			return accessKey;
		}

		public String getALonLat() {
			return aLonLat;
		}

		public Boolean getASwitch() {
			return aSwitch;
		}

		public String getCity() {
			return city;
		}

		public Boolean getCSwitch() {
			return cSwitch;
		}

		public GeoPoint getCLonLat() {
			return cLonLat;
		}

		public int getExInfo() {
			return exInfo;
		}

		public String getKeyword() {
			return keyword;
		}

		public GeoPoint getLonLat() {
			return lonLat;
		}

		public int getPageNum() {
			return pageNum;
		}

		public int getPageSize() {
			return pageSize;
		}

		public String getPrice() {
			return price;
		}

		public int getRadius() {
			return radius;
		}

		public String getRsort() {
			return rsort;
		}

		public String getSort() {
			return sort;
		}

		public String getSType() {
			return sType;
		}

		public int getZoom() {
			return zoom;
		}

		public void setAccessKey(String accessKey) {
			this.accessKey = accessKey;
		}

		public void setALonLat(String aLonLat) {
			this.aLonLat = aLonLat;
		}

		public void setASwitch(Boolean aSwitch) {
			this.aSwitch = aSwitch;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public void setCSwitch(Boolean cSwitch) {
			this.cSwitch = cSwitch;
		}

		public void setCLonLat(GeoPoint cLonLat) {
			this.cLonLat = cLonLat;
		}

		public void setExInfo(int exInfo) {
			this.exInfo = exInfo;
		}

		public void setLonLat(GeoPoint lonLat) {
			this.lonLat = lonLat;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public void setRadius(int radius) {
			this.radius = radius;
		}

		public void setRsort(String rsort) {
			this.rsort = rsort;
		}

		public void setSort(String sort) {
			this.sort = sort;
		}

		public void setSType(String sType) {
			this.sType = sType;
		}

		public void setZoom(int zoom) {
			this.zoom = zoom;
		}
	}
}

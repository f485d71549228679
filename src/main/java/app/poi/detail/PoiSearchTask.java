/*
 * Runs a keyword POI search. The search parameters and a listener are held on the instance, and
 * search sends them as a GET. QueryParamWriter.putKeywordQuery fills in the query from the
 * parameters. The JSON reply is parsed by PoiParser into a DistrictSearchResult, which goes to the
 * listener. Parameters and listener are read when the request is prepared and answered, not when
 * search is called, so they must be set before then.
 */
package app.poi.detail;

import app.map.api.ApiUrls;
import app.map.core.APIStatus;
import app.map.core.TextBlock;
import app.map.model.DistrictSearchResult;
import app.net.ApiTask;
import app.net.HttpMethod;
import app.net.HttpRequest;
import app.net.RequestExecutor;
import app.parser.poi.PoiParser;
import app.route.json.QueryParamWriter;

import org.json.JSONObject;

public class PoiSearchTask {
	public SearchParams params; // 请求参数
	public SearchListener listener; // 结果回调函数
	
	public static SearchParams getParams(PoiSearchTask task) {
		return task.params;
	}
	
	public static SearchListener getListener(PoiSearchTask task) {
		return task.listener;
	}
	
	/** 发起查询请求 */
	public void search() {
		// The params are read here and again in onPrepare. The listener is read only when an
		// answer or error comes back, so setListener before that point changes who is told.
		RequestExecutor.execute(new ApiTask(getParams(this)) {
			@Override
			public void onPrepare(HttpRequest req) {
				req.setMethod(HttpMethod.GET);
				req.setUrl(ApiUrls.POI_SEARCH_URL);
				QueryParamWriter.putKeywordQuery(getParams(PoiSearchTask.this), req);
			}
			
			@Override
			public void onError(APIStatus err) {
				// The base error handling runs before the listener gets the status.
				super.onError(err);
				if (getListener(PoiSearchTask.this) != null) {
					getListener(PoiSearchTask.this).onFailure(err);
				}
			}
			
			@Override
			public void onResponse(JSONObject json) {
				// The reply is parsed even when there is no listener.
				final DistrictSearchResult result = new PoiParser().parse(json);
				
				if (getListener(PoiSearchTask.this) != null) 
					getListener(PoiSearchTask.this).onSuccess(result);
			}
		});
	}
	
	public void setParams(SearchParams params) {
		this.params = params;
	}
	
	public void setListener(SearchListener listener) {
		this.listener = listener;
	}

	/** POI查询结果回调函数 */
	public interface SearchListener {
		public void onSuccess(DistrictSearchResult result);
		public void onFailure(APIStatus err);
	}
	
	/** POI搜索请求参数 */
	public static class SearchParams extends TextBlock {
		public String keyword;
		public String city;
		public String area;
		public String extra;
		
		/**
		 * Only the keyword comes from the constructor. city, area and extra stay null until set.
		 */
		public SearchParams(String keyword) {
			this.keyword = keyword;
		}

		public static SearchParams create(String keyword) {
			return new SearchParams(keyword);
		}
		
		public String getArea() {
			return area;
		}

		public String getExtra() {
			return extra;
		}

		public String getCity() {
			return city;
		}

		public String getKeyword() {
			return keyword;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public void setExtra(String extra) {
			this.extra = extra;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}
	}
}

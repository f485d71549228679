/*
 * Two static calls each queue one request through RequestExecutor and report back through a
 * listener. fetchDetail sends DetailParams to the detail URL and hands on the parsed PoiInfo.
 * fetchFirstPoi sends UidParams as a GET to the POI URL and hands on only the first POI found.
 * Each call builds an anonymous ApiTask: onPrepare fills the request, onResponse parses the JSON,
 * and onError forwards the status. A null listener is allowed, and then results and errors go
 * nowhere past the base handling.
 */
package app.poi.detail;

import app.map.api.ApiUrls;
import app.map.core.APIStatus;
import app.map.core.Poi2;
import app.map.core.TextBlock;
import app.map.model.PoiInfo;
import app.map.model.PoiSearchResult;
import app.net.ApiTask;
import app.net.HttpMethod;
import app.net.HttpRequest;
import app.net.RequestExecutor;
import app.parser.detail.ShopDetailParser;
import app.parser.search.SearchResultParser;
import app.route.json.QueryParamWriter;

import org.json.JSONObject;

public class DetailApi {
	public static void fetchDetail(DetailParams params, final DetailListener listener) {
		RequestExecutor.execute(new ApiTask(params) {
			@Override
			public void onError(APIStatus err) {
				// The base ApiTask error handling runs first, so the listener is told of the
				// failure only after it.
				super.onError(err);
				if (listener != null) {
					listener.onFailure(err);
				}
			}
			
			// No HTTP method is set here, unlike the other requests in this package, so this
			// request keeps whatever method HttpRequest starts with.
			@Override
			public void onPrepare(HttpRequest request) {
				request.setUrl(ApiUrls.DETAIL_URL);
				QueryParamWriter.putCrossPointQuery(params, request);
			}

			@Override
			public void onResponse(JSONObject json) {
				// The JSON is parsed even when no listener is registered, so parsing work happens
				// either way.
				PoiInfo result = new ShopDetailParser().parse(json);
				if (listener != null) {
					listener.onSuccess(result);
				}
			}
		});
	}
	
	public static void fetchFirstPoi(UidParams params, final GeoListener listener) {
		RequestExecutor.execute(new ApiTask(params) {
			@Override
			public void onError(APIStatus err) {
				super.onError(err);
				if (listener != null) {
					listener.onFailure(err);
				}
			}
			
			@Override
			public void onPrepare(HttpRequest request) {
				request.setMethod(HttpMethod.GET);
				request.setUrl(ApiUrls.POI_URL);
				QueryParamWriter.putDetailQuery(params, request);
			}

			@Override
			public void onResponse(JSONObject json) {
				// The whole search result is parsed, but only its first entry reaches the
				// listener.
				PoiSearchResult results = new SearchResultParser().parse(json);
				if (listener != null) {
					Poi2[] pois = results.getPois();
					// An empty or null POI array still counts as success: the listener gets
					// onSuccess(null), not onFailure. With three POIs only pois[0] is passed on
					// and the rest are dropped.
					if (pois != null && pois.length > 0) {
						listener.onSuccess(pois[0]);
					} else {
						listener.onSuccess(null);
					}
				}
			}
		});
	}
	
	public interface DetailListener {
		void onSuccess(PoiInfo result);
		void onFailure(APIStatus err);
	}
	
	public static class DetailParams extends TextBlock {
		public String title;
		public String subtitle;
		/**
		 * This int starts at Integer.MIN_VALUE rather than 0, so a caller that never sets it
		 * passes that value on to the query writer.
		 */
		public int index = Integer.MIN_VALUE;
		public String uid;
		public String key;
		
		public DetailParams(String uid, String key) {
			this.uid = uid;
			this.key = key;
		}

		public static DetailParams create(String uid, String key) {
			return new DetailParams(uid, key);
		}

		public String getTitle() {
			return title;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public int getIndex() {
			return index;
		}

		public String getUid() {
			return uid;
		}

		public String getKey() {
			return key;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public void setKey(String key) {
			this.key = key;
		}
	}
	
	public static class UidParams extends TextBlock {
		/**
		 * page starts at Integer.MIN_VALUE, not 0, until setPage is called.
		 */
		public int page = Integer.MIN_VALUE;
		public String uid;
		
		public UidParams(String uid) {
			this.uid = uid;
		}

		public static UidParams create(String uid) {
			return new UidParams(uid);
		}

		public int getPage() {
			return page;
		}

		public String getUid() {
			return uid;
		}

		public void setPage(int page) {
			this.page = page;
		}
		
		public void setUid(String uid) {
			this.uid = uid;
		}
	}
	
	public interface GeoListener {
		void onSuccess(Poi2 poi);
		void onFailure(APIStatus err);
	}
}

/*
 * Two static route calls each send one GET through RequestExecutor and report back through an
 * optional listener. fetchRoute writes NameParams with QueryParamWriter.putAddress, and its reply
 * is parsed by RouteParser into a RadiusArea. fetchRouteDetail writes FilterParams with
 * putRoadQuery, and its reply is parsed by RouteDetailParser into a DistrictDetailList. Each task
 * forwards errors after the base handling and parses the reply before checking for a listener.
 */
package app.poi.detail;

import app.map.api.ApiUrls;
import app.map.core.APIStatus;
import app.map.core.TextBlock;
import app.map.core.GeoPoint;
import app.map.model.DistrictDetailList;
import app.map.model.RadiusArea;
import app.net.ApiTask;
import app.net.HttpMethod;
import app.net.HttpRequest;
import app.net.RequestExecutor;
import app.parser.route.RouteDetailParser;
import app.parser.route.RouteParser;
import app.route.json.QueryParamWriter;

import org.json.JSONObject;

public class SearchApi {
	public static void fetchRoute(NameParams params, final ResultListener listener) {
		RequestExecutor.execute(new ApiTask(params) {
			@Override
			public void onError(APIStatus err) {
				// The base error handling comes first and the listener is told after it. A null
				// listener just drops the error.
				super.onError(err);
				if (listener != null) {
					listener.onFailure(err);
				}
			}
			
			@Override
			public void onPrepare(HttpRequest request) {
				request.setMethod(HttpMethod.GET);
				request.setUrl(ApiUrls.ROUTE_URL);
				// The name and city are written by the address writer, not as separate parameters
				// here.
				QueryParamWriter.putAddress(params, request);
			}

			@Override
			public void onResponse(JSONObject json) {
				// Parsing runs whether or not a listener is registered.
				RadiusArea result = new RouteParser().parse(json);
				if (listener != null) {
					listener.onSuccess(result);
				}
			}
		});
	}
	
	public static void fetchRouteDetail(FilterParams params, final RouteListener listener) {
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
				request.setUrl(ApiUrls.ROUTE_DETAIL_URL);
				// The points and the traffic and toll flags go to the query through putRoadQuery.
				QueryParamWriter.putRoadQuery(params, request);
			}

			@Override
			public void onResponse(JSONObject json) {
				DistrictDetailList result = new RouteDetailParser().parse(json);
				if (listener != null) {
					listener.onSuccess(result);
				}
			}
		});
	}
	
	public static class NameParams extends TextBlock {
		public String name;
		public String city;
		
		public NameParams(String name, String city) {
			this.name = name;
			this.city = city;
		}

		public static NameParams create(String name, String city) {
			return new NameParams(name, city);
		}
		
		public String getName() {
			return name;
		}

		public String getCity() {
			return city;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setCity(String city) {
			this.city = city;
		}
	}
	
	public static class FilterParams extends TextBlock {
		public GeoPoint[] points;
		/**
		 * Both flags start false until set.
		 */
		public boolean withTraffic;
		public boolean withTolls;
		
		/**
		 * The array reference is kept as passed, with no check on null or on how many points it
		 * holds.
		 */
		public FilterParams(GeoPoint[] points) {
			this.points = points;
		}

		public static FilterParams create(GeoPoint[] points) {
			return new FilterParams(points);
		}
		
		public GeoPoint[] getPoints() {
			return points;
		}

		public boolean isWithTraffic() {
			return withTraffic;
		}

		public boolean isWithTolls() {
			return withTolls;
		}

		public void setPoints(GeoPoint[] points) {
			this.points = points;
		}

		public void setWithTraffic(boolean withTraffic) {
			this.withTraffic = withTraffic;
		}

		public void setWithTolls(boolean withTolls) {
			this.withTolls = withTolls;
		}
	}
	
	public static interface ResultListener {
		void onSuccess(RadiusArea result);
		void onFailure(APIStatus err);
	}
	
	public static interface RouteListener {
		void onSuccess(DistrictDetailList result);
		void onFailure(APIStatus err);
	}
}

/*
 * Makes two kinds of requests. requestRegion fetches region data as JSON and parses it into a
 * Catalog for a RegionCallback. requestPoi sends a SearchParams query and hands the raw response
 * bytes to a PoiCallback. Both go through RequestDispatcher, the first with an ApiResponseHandler
 * and the second with a ByteHandler. Errors from the byte request are turned into the same
 * APIStatus type that the JSON handler reports.
 */
package app.map.request;

import app.library.json.CatalogParser;
import app.library.model.Catalog;
import app.map.core.APIStatus;
import app.map.core.GeoPoint;
import app.map.core.TextBlock;
import app.net.client.ApiResponseHandler;
import app.net.client.ByteHandler;
import app.net.client.ByteResponse;
import app.net.client.ErrorSource;
import app.net.client.HttpMethod2;
import app.net.client.RequestDispatcher;
import app.net.client.RequestSpec;
import app.network.ApiUrls;
import app.route.json.QueryParamWriter;

import org.json.JSONObject;

public class RegionApi {

    /**
     * Query holder for requestPoi, written into the request by putMapImage. page and radius are
     * Strings that start as "1" and "380" until changed. ofKeyword sets only the keyword, so city,
     * type and location stay null.
     */
    public static class SearchParams extends TextBlock {
        public String page= "1";// 当前页
        public String radius="380";// 搜索半径
        public String keyword;//搜索关键词
        public String city;// 搜索城市/区域编码
        public String type;//POI分类
        public GeoPoint location;//	中心点坐标

        public static  SearchParams ofKeyword(String keyword){
            SearchParams param=new SearchParams();
            param.setKeyword(keyword);
            return param;
        }

        public String getPage() {
            return page;
        }

        public String getRadius() {
            return radius;
        }

        public String getCity() {
            return city;
        }

        public String getType() {
            return type;
        }

        public GeoPoint getLocation() {
            return location;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setLocation(GeoPoint location) {
            this.location = location;
        }

        public void setRadius(String radius) {
            this.radius = radius;
        }

    }
    /**
     * 可以获取完整的行政区域信息列表。
     */
    public static void requestRegion(final RegionCallback callback){
        // Passes null as the handler's params, since send adds nothing to the request beyond the
        // URL.
        RequestDispatcher.dispatch(new ApiResponseHandler(null){
            @Override
            public void send(RequestSpec spece) {
                spece.setUrl(ApiUrls.REGION);
            }

            @Override
            public void showError(APIStatus status) {
                super.showError(status);
                if(null!= callback){
                    callback.onError(status);
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
               Catalog catalog= new CatalogParser().parse(result);
                if(null!= callback){
                    callback.onSuccess(catalog);
                }
            }
        });
    }
    public static void requestPoi(final SearchParams params,final PoiCallback callback){
        // A ByteHandler does not parse the body as JSON, so the caller gets the response bytes
        // untouched.
        RequestDispatcher.dispatch(new ByteHandler(){

            @Override
            public void send(RequestSpec spece) {
                spece.setMethod(HttpMethod2.GET);
                spece.setUrl(ApiUrls.POI);
                QueryParamWriter.putMapImage(params,spece);
            }

            @Override
            public void onError(ErrorSource error) {
                if(null!= callback){
                    // Wraps the transport failure in an APIStatus with the fixed code 100000 and
                    // the message of the underlying error. This lets PoiCallback share its error
                    // type with the JSON-based callbacks.
                    callback.onError(new APIStatus(100000,error.getError().getMessage()));
                }
            }

            @Override
            public void handleResponse(ByteResponse result) {
                if(null!= callback){
                    // The body bytes go straight to the callback without any parsing here.
                    callback.onSuccess(result.getBody());
                }
            }

        });
    }

    public interface RegionCallback{
        void onError(APIStatus status);

        void onSuccess(Catalog catalog);
    }

    /**
     * Receives either an APIStatus or the raw bytes of the POI reply, never a parsed object.
     */
    public interface PoiCallback{
        void onError(APIStatus status);

        void onSuccess(byte[] poiResult);
    }
}

/*
 * Sends district queries and turns each JSON reply into a BookList. Each public request method
 * hands RequestDispatcher an anonymous ApiResponseHandler built around the caller's filter. In
 * that handler, send sets the URL and sometimes the HTTP method, then lets QueryParamWriter write
 * the filter. onSuccess parses through parseDetail into BookListParser, and showError runs the
 * base handling before calling the callback. A null callback is allowed; the reply is then parsed
 * and dropped.
 */
package app.map.request;

import app.library.json.BookListParser;
import app.library.model.BookList;
import app.library.model.query.BookFilter;
import app.library.model.query.BookListFilter;
import app.library.model.query.KeywordFilter;
import app.library.model.query.MultiBookFilter;
import app.map.core.APIStatus;
import app.net.client.ApiResponseHandler;
import app.net.client.HttpMethod2;
import app.net.client.RequestDispatcher;
import app.net.client.RequestSpec;
import app.network.ApiUrls;
import app.route.json.QueryParamWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailApi {
    /**
     * Writes a KeywordFilter with putRegionQuery to the district-bounds URL. No HTTP method is set
     * here, so RequestSpec keeps whatever method it already holds.
     */
    public static void requestDistrictBounds(final KeywordFilter params, final DetailCallback callback){
        RequestDispatcher.dispatch(new ApiResponseHandler(params){
            @Override
            public void showError(APIStatus status) {
                // The base handler's error handling runs first; only after it does the caller's
                // onError receive the same status.
                super.showError(status);
                if(null!= callback){
                    callback.onError(status);
                }
            }

            @Override
            public void send(RequestSpec spece) {
                spece.setUrl(ApiUrls.DISTRICT_BOUNDS);
                QueryParamWriter.putRegionQuery(params,spece);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Parsing happens before the null check, so the reply is parsed even when no
                // callback was given.
                BookList detail= DetailApi.parseDetail(result);
                if(null!= callback){
                    callback.onSuccess(detail);
                }
            }
        });
    }

    /**
     * Only forwards to parseDetailResult, so both names return the same kind of BookList.
     */
    public static BookList parseDetail(JSONObject result) {
        return parseDetailResult(result);
    }

    /**
     * Follows the same flow as requestDistrictBounds, but writes a BookFilter with putNearby to
     * the districts-by-city URL, and it also leaves the HTTP method unset.
     */
    public static void requestDistrictsByCity(final BookFilter params, final DetailCallback callback){
        RequestDispatcher.dispatch(new ApiResponseHandler(params){
            @Override
            public void showError(APIStatus status) {
                super.showError(status);
                if(null!= callback){
                    callback.onError(status);
                }
            }

            @Override
            public void send(RequestSpec spece) {
                spece.setUrl(ApiUrls.DISTRICTS_BY_CITY);
                QueryParamWriter.putNearby(params,spece);
            }

            @Override
            public void onSuccess(JSONObject result) {
                BookList detail= DetailApi.parseDetail(result);
                if(null!= callback){
                    callback.onSuccess(detail);
                }
            }
        });
    }

    /**
     * Sets GET explicitly and writes a MultiBookFilter with putDirectional to the
     * districts-by-code URL.
     */
    public static void requestDistrictsByCode(final MultiBookFilter params, final DetailCallback callback){
        RequestDispatcher.dispatch(new ApiResponseHandler(params){
            @Override
            public void showError(APIStatus status) {
                super.showError(status);
                if(null!= callback){
                    callback.onError(status);
                }
            }

            @Override
            public void send(RequestSpec spece) {
                spece.setMethod(HttpMethod2.GET);
                spece.setUrl(ApiUrls.DISTRICTS_BY_CODE);
                QueryParamWriter.putDirectional(params,spece);
            }

            @Override
            public void onSuccess(JSONObject result) {
                BookList detail= DetailApi.parseDetail(result);
                if(null!= callback){
                    callback.onSuccess(detail);
                }
            }
        });
    }

    /**
     * This request overrides showError, so failures reach the base handler and callback.onError.
     */
    public static void postDistrictQuery(final BookListFilter params, final DetailCallback callback){
        RequestDispatcher.dispatch(new ApiResponseHandler(params){
            @Override
            public void showError(APIStatus status) {
                super.showError(status);
                if(null!= callback){
                    callback.onError(status);
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                BookList detail= DetailApi.parseDetail(result);
                if(null!= callback){
                    callback.onSuccess(detail);
                }
            }

            // The only send in this class declared to throw JSONException, which comes from
            // putBatch writing a BookListFilter into a POST request.
            @Override
            public void send(RequestSpec spece)  throws JSONException {
                spece.setMethod(HttpMethod2.POST);
                spece.setUrl(ApiUrls.DISTRICT_QUERY);
                QueryParamWriter.putBatch(params,spece);
            }
        });
    }


    /**
     * Shared by all four requests: onSuccess receives the parsed BookList, and onError receives
     * the APIStatus passed to showError.
     */
    public interface DetailCallback {
        void onSuccess(BookList detail);
        void onError(APIStatus status);
    }


    /**
     * Builds a new BookListParser on every call, so no parser state carries over between replies.
     */
    public static BookList parseDetailResult(JSONObject result) {
        BookList catalog= new BookListParser().parse( result);
        return catalog;
    }

}

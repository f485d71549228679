/*
 * Sends route, tip and search requests and parses each JSON reply into a FacetList for a
 * RoutesCallback. Each method gives RequestDispatcher an anonymous ApiResponseHandler: send sets
 * the HTTP method and URL, then lets a QueryParamWriter call write the filter. onSuccess parses
 * with a fresh FacetListParser, and showError runs the base handling before passing the status on.
 * Methods differ only in filter type, URL, HTTP method and writer call; the callback may be null,
 * in which case results are parsed and dropped.
 */
package app.map.request;

import app.library.json.FacetListParser;
import app.library.model.FacetList;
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

public class RouteApi {

    /**
     * GET to the tips URL, with a BookFilter written by putNearby; this is the same writer the
     * district-by-city request uses.
     */
    public static void requestTips(final BookFilter params, final RoutesCallback callback){
        RequestDispatcher.dispatch(new ApiResponseHandler(params){

            @Override
            public void showError(APIStatus status) {
                // The base handler's error handling always runs first; the callback is only told
                // afterwards, and only if it is non-null.
                super.showError(status);
                if(null!= callback){
                    callback.onError(status);
                }
            }

            @Override
            public void send(RequestSpec spece) {
                spece.setMethod(HttpMethod2.GET);
                spece.setUrl(ApiUrls.TIPS);
                QueryParamWriter.putNearby(params,spece);


            }

            @Override
            public void onSuccess(JSONObject result) {
                // A new parser is built for each reply, and parsing runs even when no callback
                // will receive the result.
                FacetList routes= new FacetListParser().parse(result);

                if(null!= callback){
                    callback.onSuccess(routes);
                }
            }
        });
    }

    /**
     * GET to the routes URL, with a MultiBookFilter written by putDirectional.
     */
    public static void requestRoutes(final MultiBookFilter params, final RoutesCallback callback){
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
                spece.setUrl(ApiUrls.ROUTES);
                QueryParamWriter.putDirectional(params,spece);
            }

            @Override
            public void onSuccess(JSONObject result) {
                FacetList routes= new FacetListParser().parse(result);

                if(null!= callback){
                    callback.onSuccess(routes);
                }
            }
        });
    }
    /**
     * POST to a separate routes URL; the BookListFilter is written by putBatch, whose
     * JSONException send declares.
     */
    public static void postRoutes(final BookListFilter params, final RoutesCallback callback){
        RequestDispatcher.dispatch(new ApiResponseHandler(params){

            @Override
            public void showError(APIStatus status) {
                super.showError(status);
                if(null!= callback){
                    callback.onError(status);
                }
            }

            @Override
            public void send(RequestSpec spece)  throws JSONException {
                spece.setMethod(HttpMethod2.POST);
                spece.setUrl(ApiUrls.ROUTES_POST);
                QueryParamWriter.putBatch(params,spece);
            }

            @Override
            public void onSuccess(JSONObject result) {
                FacetList routes= new FacetListParser().parse(result);

                if(null!= callback){
                    callback.onSuccess(routes);
                }
            }
        });
    }





    /**
     * GET to the search URL, with a KeywordFilter written by putRegionQuery; the reply is parsed
     * into a FacetList just like the route replies.
     */
    public static void requestSearch(final KeywordFilter params, final RoutesCallback callback){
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
                spece.setUrl(ApiUrls.SEARCH);
                QueryParamWriter.putRegionQuery(params,spece);


            }

            @Override
            public void onSuccess(JSONObject result) {
                FacetList routes= new FacetListParser().parse(result);

                if(null!= callback){
                    callback.onSuccess(routes);
                }
            }
        });
    }

    /**
     * Shared by all four requests, so a caller cannot tell from the callback alone which request
     * produced a given FacetList.
     */
    public interface RoutesCallback {
       void onError(APIStatus status);
       void onSuccess(FacetList routes) ;
    }
}

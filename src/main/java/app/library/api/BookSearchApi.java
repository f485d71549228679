/*
 * Sends a search for a set of books and hands the parsed result back through a listener. search
 * passes the dispatcher an anonymous ApiResponseHandler built around the request. Its send fills a
 * GET spec, onSuccess turns the JSON into a SearchResult, and showError runs the base handling
 * before forwarding the status. SearchRequest carries the books as a GeoPoint array.
 */
package app.library.api;

import app.library.api.result.SearchResult;
import app.library.parser.SearchResultParser;
import app.map.core.APIStatus;
import app.map.core.GeoPoint;
import app.map.core.TextBlock;
import app.net.client.ApiResponseHandler;
import app.net.client.HttpMethod2;
import app.net.client.RequestDispatcher;
import app.net.client.RequestSpec;
import app.network.LibraryApiUrls;
import app.route.json.QueryParamWriter;

import org.json.JSONObject;

public class BookSearchApi {
    public static void search(final SearchRequest request, final SearchListener listener) {
        RequestDispatcher.dispatch(new ApiResponseHandler(request) {
            @Override
            public void showError(APIStatus status) {
                super.showError(status);
                // The listener is optional. Both callbacks skip it when null, so a search with no
                // listener still gets the base error handling.
                if (listener != null) {
                    listener.onError(status);
                }
            }

            @Override
            public void send(RequestSpec spec) {
                spec.setMethod(HttpMethod2.GET);
                spec.setUrl(LibraryApiUrls.SEARCH_URL);
                // The query parameters come from the request through putArea and are not set here.
                QueryParamWriter.putArea(request, spec);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                SearchResult result = new SearchResultParser().parse(jsonObject);
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    public static class SearchRequest extends TextBlock {
        public GeoPoint[] books;

        public SearchRequest(GeoPoint[] books) {
            this.books = books;
        }

        public static SearchRequest of(GeoPoint[] books) {
            return new SearchRequest(books);
        }

        public GeoPoint[] getBooks() {
            return books;
        }

        public void setBooks(GeoPoint[] books) {
            this.books = books;
        }
    }

    public interface SearchListener {
        void onResult(SearchResult result);

        void onError(APIStatus status);
    }

}

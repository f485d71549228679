/*
 * Builds paged place searches, sends them through RequestDispatcher, parses the replies into
 * PoiSearchResult or DistrictList objects and hands them to caller-supplied callbacks. A
 * SearchQuery made by createSimple or createNearby picks a search type from the kind of Overlay
 * region, and requestPage maps that type to one of eight URLs while QueryParamWriter fills in the
 * parameters. loadNextPage and loadPrevPage change the page number held in the shared query and
 * then request again, so setQuery must be called before any of them. fetchByType is a separate
 * static request for the district list.
 */
package app.poi.detail;

import app.map.api.ApiUrls;
import app.map.core.APIStatus;
import app.map.core.GeoPoint;
import app.map.core.TextBlock;
import app.map.model.DistrictList;
import app.map.model.Overlay;
import app.map.model.PoiSearchResult;
import app.net.client.ApiResponseHandler;
import app.net.client.HttpMethod2;
import app.net.client.RequestDispatcher;
import app.net.client.RequestSpec;
import app.parser.district.DistrictListParser;
import app.parser.search.SearchResultParser;
import app.route.json.QueryParamWriter;

import org.json.JSONObject;

public class PoiDetailFetcher {
   public static final int SORT_FIFTH = 5;
   public static final int SORT_SIXTH = 6;
   public static final int SORT_SEVENTH = 7;
   public static final int TYPE_THIRD = 3;
   public static final int SORT_EIGHTH = 8;
   public static final int TYPE_SECOND = 2;
   public static final int SORT_THIRD = 3;
   public static final int SORT_FOURTH = 4;
   public static final int SORT_FIRST = 1;
   public static final int SORT_SECOND = 2;
   public static final int TYPE_FIRST = 1;
   public static final String DEFAULT_LABEL = "\u5145\u7535\u6869";
   /**
    * Read when each reply arrives, not captured when the request is sent, so replacing it sends
    * later replies, even for earlier requests, to the new callback.
    */
   public PoiDetailFetcher.PoiDetailCallback detailCallback;
   /**
    * Shared state: send reads it for the URL and parameters, and page navigation changes this same
    * object. If it is null, loadNextPage throws a NullPointerException when it increments the
    * page.
    */
   public PoiDetailFetcher.SearchQuery query;

   /**
    * Static accessors that the anonymous handlers below use to reach this fetcher's fields.
    */
   public static PoiDetailFetcher.PoiDetailCallback getDetailCallback(PoiDetailFetcher fetcher) {
      return fetcher.detailCallback;
   }

   public static PoiDetailFetcher.SearchQuery getQuery(PoiDetailFetcher fetcher) {
      return fetcher.query;
   }

   /**
    * Returns keyForType's URL for searchType, or null for any value outside 1-8.
    */
   public static String getTypeKey(PoiDetailFetcher fetcher, int searchType) {
      return fetcher.keyForType(searchType);
   }

   // Maps a search type to the URL its request is sent to.
   private String keyForType(int searchType) {
      String url;
      switch(searchType) {
      case 1:
         url = ApiUrls.CITY_SEARCH_URL;
         break;
      case 2:
         url = ApiUrls.CIRCLE_SEARCH_URL;
         break;
      case 3:
         url = ApiUrls.MARKER_SEARCH_URL;
         break;
      case 4:
         url = ApiUrls.POLYGON_SEARCH_URL;
         break;
      case 5:
         url = ApiUrls.KEYWORD_CITY_SEARCH_URL;
         break;
      case 6:
         url = ApiUrls.KEYWORD_CIRCLE_SEARCH_URL;
         break;
      case 7:
         url = ApiUrls.KEYWORD_POLYLINE_SEARCH_URL;
         break;
      case 8:
         url = ApiUrls.KEYWORD_POLYGON_SEARCH_URL;
         break;
      // Any other value gives null, including the Integer.MIN_VALUE a SearchQuery starts with, and
      // requestPage passes that null to setUrl unchanged.
      default:
         url = null;
      }

      return url;
   }

   /**
    * Sends one GET to the district list URL with type as the ftype parameter, parses the reply
    * with DistrictListParser and passes the result to callback. The handler is given a null query,
    * and a null callback is skipped on both success and failure.
    */
   public static void fetchByType(String type, PoiDetailFetcher.DistrictCallback callback) {
      RequestDispatcher.dispatch(new ApiResponseHandler(null) {
         @Override
         public void onSuccess(JSONObject response) {
            DistrictList districts = (new DistrictListParser()).parse(response);
            if(callback != null) {
               callback.onSuccess(districts);
            }

         }

         @Override
         public void send(RequestSpec spec) {
            spec.setMethod(HttpMethod2.GET);
            spec.setUrl(ApiUrls.DISTRICT_LIST_URL);
            QueryParamWriter.putString("ftype", type, spec);
         }

         @Override
         public void showError(APIStatus status) {
            // Runs the inherited error handling before notifying the callback, so both happen for
            // each failure that reaches this method.
            super.showError(status);
            if(callback != null) {
               callback.onFailure(status);
            }

         }
      });
   }

   /**
    * Increments the page in place, then requests. On a fresh query whose pageNumber is still
    * Integer.MIN_VALUE this sends page MIN_VALUE + 1, since no lower bound applies here; call
    * setPageNumber first.
    */
   public void loadNextPage() {
      SearchQuery.nextPage(this.query);
      this.requestPage();
   }

   public void loadPrevPage() {
      // Does nothing, and sends nothing, while the page number is 1 or below. Page 1 is the
      // lowest page it steps to.
      if(SearchQuery.readPageNumber(this.query) > 1) {
         // Decrements before sending, so the request is for the new page: from page 3 the page
         // becomes 2 and page 2 is requested.
         SearchQuery.prevPage(this.query);
         this.requestPage();
      }

   }

   /**
    * Sends one GET for the query as it stands, without changing it. The URL comes from the search
    * type at the moment send runs and the parameters from QueryParamWriter.putPlaceSearch. A
    * success is parsed into a PoiSearchResult, and a failure runs the inherited error handling,
    * then the callback if one is set.
    */
   public void requestPage() {
      RequestDispatcher.dispatch(new ApiResponseHandler(this.query) {
         @Override
         public void onSuccess(JSONObject response) {
            SearchResultParser parser = new SearchResultParser();
            PoiSearchResult result = parser.parse(response);
            // With no callback the parse still runs and the result is dropped.
            if(PoiDetailFetcher.getDetailCallback(PoiDetailFetcher.this) != null) {
               PoiDetailFetcher.getDetailCallback(PoiDetailFetcher.this).onSuccess(result);
            }

         }

         @Override
         public void send(RequestSpec spec) {
            spec.setMethod(HttpMethod2.GET);
            PoiDetailFetcher fetcher = PoiDetailFetcher.this;
            // Example: a query from createNearby with a null region has type 5, which maps to
            // KEYWORD_CITY_SEARCH_URL.
            spec.setUrl(PoiDetailFetcher.getTypeKey(fetcher, SearchQuery.readSearchType(PoiDetailFetcher.getQuery(fetcher))));
            QueryParamWriter.putPlaceSearch(PoiDetailFetcher.getQuery(PoiDetailFetcher.this), spec);
         }

         @Override
         public void showError(APIStatus status) {
            super.showError(status);
            if(PoiDetailFetcher.getDetailCallback(PoiDetailFetcher.this) != null) {
               PoiDetailFetcher.getDetailCallback(PoiDetailFetcher.this).onFailure(status);
            }

         }
      });
   }

   public void setDetailCallback(PoiDetailFetcher.PoiDetailCallback detailCallback) {
      this.detailCallback = detailCallback;
   }

   public void setQuery(PoiDetailFetcher.SearchQuery query) {
      this.query = query;
   }

   public interface DistrictCallback {
      void onFailure(APIStatus status);

      void onSuccess(DistrictList result);
   }

   /**
    * requestPage's handler calls it, so one instance receives the results of every page request
    * this fetcher sends.
    */
   public interface PoiDetailCallback {
      void onFailure(APIStatus status);

      void onSuccess(PoiSearchResult result);
   }

   /**
    * Holds every parameter of a place search plus its paging state. The numeric fields stay at
    * Integer.MIN_VALUE until set, and enabled starts true. Build one with createSimple or
    * createNearby so searchType is filled in before setSortBy, which depends on it.
    */
   public static class SearchQuery extends TextBlock {
      public Overlay region;
      public int pageNumber = Integer.MIN_VALUE;
      public int pageSize = Integer.MIN_VALUE;
      public String sortBy;
      public boolean enabled = true;
      public String tag;
      public String city;
      public int searchType = Integer.MIN_VALUE;
      public String keyword;
      public int radius = Integer.MIN_VALUE;
      public GeoPoint location;

      /**
       * Post-increment, so it returns the page number from before the change: from 2 it returns 2
       * and leaves 3.
       */
      public static int nextPage(PoiDetailFetcher.SearchQuery query) {
         return query.pageNumber++;
      }

      /**
       * Also returns the old value and leaves one less. It has no lower bound of its own;
       * loadPrevPage supplies the check.
       */
      public static int prevPage(PoiDetailFetcher.SearchQuery query) {
         return query.pageNumber--;
      }

      public static int readPageNumber(PoiDetailFetcher.SearchQuery query) {
         return query.pageNumber;
      }

      public static int readSearchType(PoiDetailFetcher.SearchQuery query) {
         return query.searchType;
      }

      // Search types 5-8, chosen by the kind of region.
      public static PoiDetailFetcher.SearchQuery createNearby(String city, String keyword, String tag, Overlay region) {
         PoiDetailFetcher.SearchQuery query = new PoiDetailFetcher.SearchQuery();
         query.city = city;
         query.keyword = keyword;
         query.tag = tag;
         query.region = region;
         // A null region and an EmptyOverlay both give type 5. A region of any other kind, such as
         // a MarkerOverlay, matches no branch and leaves searchType at Integer.MIN_VALUE.
         if(region != null && !(region instanceof Overlay.EmptyOverlay)) {
            if(region instanceof Overlay.CircleOverlay) {
               query.searchType = 6;
            } else if(region instanceof Overlay.PolylineOverlay) {
               query.searchType = 7;
            } else if(region instanceof Overlay.PolygonOverlay) {
               query.searchType = 8;
            }
         } else {
            query.searchType = 5;
         }

         return query;
      }

      // Search types 1-4, chosen by the kind of region.
      public static PoiDetailFetcher.SearchQuery createSimple(String city, String tag, Overlay region) {
         PoiDetailFetcher.SearchQuery query = new PoiDetailFetcher.SearchQuery();
         query.city = city;
         query.tag = tag;
         query.region = region;
         // A null region or an EmptyOverlay gives type 1. No polyline case exists here and no
         // keyword is set, so a PolylineOverlay leaves searchType at Integer.MIN_VALUE.
         if(region != null && !(region instanceof Overlay.EmptyOverlay)) {
            if(region instanceof Overlay.CircleOverlay) {
               query.searchType = 2;
            } else if(region instanceof Overlay.MarkerOverlay) {
               query.searchType = 3;
            } else if(region instanceof Overlay.PolygonOverlay) {
               query.searchType = 4;
            }
         } else {
            query.searchType = 1;
         }

         return query;
      }

      public String getCity() {
         return this.city;
      }

      public GeoPoint getLocation() {
         return this.location;
      }

      public String getKeyword() {
         return this.keyword;
      }

      public int getPageNumber() {
         return this.pageNumber;
      }

      public int getPageSize() {
         return this.pageSize;
      }

      public Overlay getRegion() {
         return this.region;
      }

      public int getRadius() {
         return this.radius;
      }

      public String getSortBy() {
         return this.sortBy;
      }

      public String getTag() {
         return this.tag;
      }

      public boolean isEnabled() {
         return this.enabled;
      }

      public void setCity(String city) {
         this.city = city;
      }

      public void setEnabled(boolean enabled) {
         this.enabled = enabled;
      }

      public void setLocation(GeoPoint location) {
         this.location = location;
      }

      /**
       * Zero and negative values become 1, so both setPageNumber(0) and setPageNumber(-5) store 1;
       * positive values are stored as given.
       */
      public void setPageNumber(int pageNumber) {
         int value;
         if(pageNumber <= 0) {
            value = 1;
         } else {
            value = pageNumber;
         }

         this.pageNumber = value;
      }

      /**
       * Zero or negative falls back to 10, so setPageSize(0) stores 10; the field keeps
       * Integer.MIN_VALUE until this is called.
       */
      public void setPageSize(int pageSize) {
         int value;
         if(pageSize <= 0) {
            value = 10;
         } else {
            value = pageSize;
         }

         this.pageSize = value;
      }

      /**
       * Stored as given, with no check for zero or negative.
       */
      public void setRadius(int radius) {
         this.radius = radius;
      }

      // Keyword searches (types 5-8) only accept sorting by distance.
      public void setSortBy(String sortBy) {
         // A null sortBy keeps the previous value. For types 5-8 any value other than "distance"
         // is ignored without error, so on a type 6 query setSortBy("price") keeps the old value.
         // With an unset or unknown searchType no case matches and nothing is stored.
         if(sortBy != null) {
            switch(this.searchType) {
            case 1:
            case 2:
            case 3:
            case 4:
               this.sortBy = sortBy;
               break;
            case 5:
            case 6:
            case 7:
            case 8:
               if(sortBy.equals("distance")) {
                  this.sortBy = sortBy;
               }
               break;
            }
         }

      }

      public void setTag(String tag) {
         this.tag = tag;
      }
   }
}

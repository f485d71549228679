/*
 * Plans a charging route between two points. The caller stores a ChargerQuery and a
 * ChargerListener with the setters and then calls send. send copies every query field into a
 * RoutePlanApi request with route type 2. It hands back either the failure status or a
 * RouteLinkSet built from the query and the returned segments. The listener and query are held as
 * mutable fields and read again when the response arrives.
 */
package app.charger.request;

import app.map.core.APIStatus;
import app.map.core.Bounds;
import app.map.core.GeoPoint;
import app.map.core.TextBlock;
import app.route.api.RoutePlanApi;
import app.route.result.RouteLinkSet;
import app.route.result.RouteTrace;

/**
 * 充电路径规划接口
 */
public class ChargerSearch {

    /**
     * Must be set before send, which reads its fields directly. A null query raises
     * NullPointerException while the request parameters are being built.
     */
    private ChargerQuery query;
    /**
     * Optional. When it is null, send still runs the request, but the success or failure result is
     * dropped.
     */
    private ChargerListener listener;

    public interface ChargerListener{
        void onSuccess(RouteLinkSet result);
        void onFailure(APIStatus error);
    }

    public ChargerListener getListener() {
        return listener;
    }

    public ChargerQuery getQuery() {
        return query;
    }

    /**
     * Search conditions for a charging route, with extra text lines inherited from TextBlock.
     * Apart from origin and destination, every field is optional. Numeric fields left unset keep
     * Integer.MIN_VALUE, and send forwards that value as it is.
     */
    public static class ChargerQuery extends TextBlock {

        private GeoPoint origin;
        private GeoPoint destination;
        private GeoPoint[] chargers;
        private int pageIndex = Integer.MIN_VALUE;
        private int pageSize = Integer.MIN_VALUE;
        //出行时间戳
        private long startTime = Integer.MIN_VALUE;
        //到达时间戳
        private long endTime = Integer.MIN_VALUE;
        /**
         * As a float, Integer.MIN_VALUE is exactly -2147483648.0f, so these defaults keep that
         * value.
         */
        private float minPower = Integer.MIN_VALUE;
        private float maxPower = Integer.MIN_VALUE;
        private Bounds[] pileInfos;
        private String[] tags;
        private float minPrice = Integer.MIN_VALUE;
        private float maxPrice = Integer.MIN_VALUE;
        private String keyword;

        public ChargerQuery(GeoPoint origin,GeoPoint destination) {
            this.origin = origin;
            this.destination = destination;
        }

        /**
         * Nothing checks that minPrice is no greater than maxPrice, or that the points are
         * non-null.
         */
        public ChargerQuery(GeoPoint origin,GeoPoint destination,float minPrice,float maxPrice){
            this.origin = origin;
            this.destination = destination;
            this.minPrice = minPrice;
            this.maxPrice = maxPrice;
        }

        /**
         * price1 becomes minPrice and price2 becomes maxPrice, in that order. For example, of(a,
         * b, 0.5f, 1.2f) gives a price range of 0.5 to 1.2.
         */
        public static ChargerQuery of(GeoPoint origin, GeoPoint destination, float price1, float price2){
            ChargerQuery query = new ChargerQuery(origin,destination,price1,price2);
            return query;
        }

        public GeoPoint getOrigin() {
            return origin;
        }

        public void setOrigin(GeoPoint origin) {
            this.origin = origin;
        }

        public GeoPoint getDestination() {
            return destination;
        }

        public void setDestination(GeoPoint destination) {
            this.destination = destination;
        }

        public GeoPoint[] getChargers() {
            return chargers;
        }

        public void setChargers(GeoPoint[] chargers) {
            this.chargers = chargers;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public float getMinPower() {
            return minPower;
        }

        public void setMinPower(float minPower) {
            this.minPower = minPower;
        }

        public float getMaxPower() {
            return maxPower;
        }

        public void setMaxPower(float maxPower) {
            this.maxPower = maxPower;
        }

        public Bounds[] getPileInfos() {
            return pileInfos;
        }

        public void setPileInfos(Bounds[] pileInfos) {
            this.pileInfos = pileInfos;
        }

        public String[] getTags() {
            return tags;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        public float getMinPrice() {
            return minPrice;
        }

        public void setMinPrice(float minPrice) {
            this.minPrice = minPrice;
        }

        public float getMaxPrice() {
            return maxPrice;
        }

        public void setMaxPrice(float maxPrice) {
            this.maxPrice = maxPrice;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

    }

    /**
     * Each call builds a new RoutePlanApi, so repeated calls send independent requests. Both
     * callbacks read the listener and query fields when the response arrives, not when send is
     * called. Replacing either one in between changes who is notified and which query goes into
     * the result.
     */
    public void send(){
        RoutePlanApi plan = new RoutePlanApi();
        plan.setCallback(new RoutePlanApi.RoutePlanCallback() {
            @Override
            public void onError(APIStatus status) {
                if(listener != null){
                    listener.onFailure(status);
                }
            }

            @Override
            public void onSuccess(RouteTrace trace) {
                if(listener != null){
                    // The result pairs the query as it is held now with the trace's segments, so
                    // the caller can match routes back to their search conditions.
                    listener.onSuccess(new RouteLinkSet(query,trace.getSegments()));
                }
            }
        });
        //路线类型 2 为充电路线
        RoutePlanApi.RouteParams params = RoutePlanApi.RouteParams.create(query.origin,query.destination,2);
        // The fields from here on are copied directly, sentinel defaults included, so an unset
        // page size reaches the API as -2147483648.
        params.setChargers(query.chargers);
        params.setPageIndex(query.pageIndex);
        params.setPageSize(query.pageSize);
        params.setStartTime(query.startTime);
        params.setEndTime(query.endTime);
        params.setMinPower(query.minPower);
        params.setMaxPower(query.maxPower);
        // The pileInfos bounds are passed in as the request's segments.
        params.setSegments(query.pileInfos);
        params.setTags(query.tags);
        params.setMinPrice(query.minPrice);
        params.setMaxPrice(query.maxPrice);
        // The four inherited text lines are forwarded so that TextBlock content travels with the
        // request.
        params.setLine1(query.getLine1());
        params.setLine2(query.getLine2());
        params.setLine3(query.getLine3());
        params.setLine4(query.getLine4());
        params.setKeyword(query.keyword);
        plan.setParams(params);
        // The callback and params are both set before this call, so a response can always reach
        // the handlers above.
        plan.query();
    }

    public void setListener(ChargerListener listener) {
        this.listener = listener;
    }

    public void setQuery(ChargerQuery query) {
        this.query = query;
    }

}

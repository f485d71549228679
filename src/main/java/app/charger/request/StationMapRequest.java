/*
 * Searches for charging stations either by keyword or inside a circle, polyline or polygon
 * overlay. The shape is recorded as a type code. The caller stores a MapQuery and a MapListener,
 * then calls send. send can also be triggered through zoomIn or zoomOut, which adjust the query's
 * zoom before resending. send rejects an unknown type code and maps the query onto a
 * PoiDetailFetcher nearby search, relaying its result or error to the listener.
 */
package app.charger.request;

import app.map.core.APIStatus;
import app.map.core.GeoPoint;
import app.map.core.TextBlock;
import app.map.model.Overlay;
import app.map.model.PoiSearchResult;
import app.poi.detail.PoiDetailFetcher;

/**
 * 充电站列表封装类
 */

public class StationMapRequest {

    /**
     * These four codes are the only values send accepts. Any other typeCode, including the default
     * 0, makes it throw.
     */
    public static final int TYPE_KEYWORD = 0x05;

    public static final int TYPE_CIRCLE = 0x06;

    public static final int TYPE_POLYLINE = 0x07;

    public static final int TYPE_POLYGON = 0x08;

    private MapQuery query;
    private MapListener listener;

    public static class MapQuery extends TextBlock{

        private Overlay stationType;
        private String title;
        private boolean open = true;
        private String keyword;
        private GeoPoint center;
        private int zoom = Integer.MIN_VALUE;
        private int radius = Integer.MIN_VALUE;
        //请求类型，取值为 TYPE_KEYWORD ~ TYPE_POLYGON
        private int typeCode;

        public MapQuery(String keyword){
            this.keyword = keyword;
            this.typeCode = TYPE_KEYWORD;
        }

        public MapQuery(Overlay overlay){
            this.stationType = overlay;
            // The instanceof checks run in order, so an overlay matching several subclasses takes
            // the first code that matches.
            if(overlay instanceof Overlay.CircleOverlay){
                this.typeCode = TYPE_CIRCLE;
            }else if(overlay instanceof Overlay.PolylineOverlay){
                this.typeCode = TYPE_POLYLINE;
            }else if(overlay instanceof Overlay.PolygonOverlay){
                this.typeCode = TYPE_POLYGON;
            }
        }

        public static MapQuery ofStationType(Overlay overlay){
            return new MapQuery(overlay);
        }

        public static MapQuery ofKeyword(String keyword){
            return new MapQuery(keyword);
        }

        public Overlay getStationType() {
            return stationType;
        }

        public void setStationType(Overlay stationType) {
            this.stationType = stationType;
        }

        public String getTitle() {
            return title;
        }

        public String getKeyword() {
            return keyword;
        }

        public GeoPoint getCenter() {
            return center;
        }

        public int getZoom() {
            return zoom;
        }

        public int getRadius() {
            return radius;
        }

        public int getTypeCode() {
            return typeCode;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setCenter(GeoPoint center) {
            this.center = center;
        }

        public void setZoom(int zoom) {
            this.zoom = zoom;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        public void setTypeCode(int typeCode) {
            this.typeCode = typeCode;
        }

        public MapQuery() {

        }
    }

    public interface MapListener{
        void onSuccess(PoiSearchResult result);
        void onFailure(APIStatus error);
    }

    /**
     * Does nothing when no query is set. Otherwise it raises zoom by one, capped at 15, and
     * resends. A zoom still at its Integer.MIN_VALUE default rises by only one step.
     */
    public void zoomIn(){
        if(query != null){
            query.zoom++;
            if(query.zoom > 15){
                query.zoom = 15;
            }
            send();
        }
    }

    public void zoomOut(){
        if(query != null){
            // Any zoom of 1 or below, the Integer.MIN_VALUE default included, becomes 1. For
            // example, 5 becomes 4, while 1 and 0 both become 1.
            query.zoom = query.zoom > 1 ? query.zoom - 1 : 1;
            send();
        }
    }

    /**
     * A new fetcher is made on every call, and its callbacks read the listener field when the
     * response arrives. A null query raises NullPointerException at the type check.
     */
    public void send(){
        final PoiDetailFetcher poiDetailFetcher = new PoiDetailFetcher();
        poiDetailFetcher.setDetailCallback(new PoiDetailFetcher.PoiDetailCallback() {
            @Override
            public void onFailure(APIStatus error) {
                if(listener != null){
                    listener.onFailure(error);
                }
            }

            @Override
            public void onSuccess(PoiSearchResult result) {
                if(listener != null){
                    listener.onSuccess(result);
                }
            }
        });
        // The check runs after the callback is attached but before any request is built, so an
        // invalid query throws without contacting the fetcher.
        if(!(query.typeCode == TYPE_KEYWORD || query.typeCode == TYPE_CIRCLE || query.typeCode == TYPE_POLYLINE || query.typeCode == TYPE_POLYGON)){
            throw new RuntimeException("非法请求参数");
        }

        // The title is passed both as the third argument and, below, as the tag.
        PoiDetailFetcher.SearchQuery searchQuery = PoiDetailFetcher.SearchQuery.createNearby(query.keyword,"充电桩",query.getTitle(),query.stationType);
        // The zoom is sent as the page number and the radius as the page size, each including its
        // sentinel default if never set.
        searchQuery.setPageNumber(query.zoom);
        searchQuery.setPageSize(query.radius);
        searchQuery.setTag(query.getTitle());
        searchQuery.setEnabled(query.isOpen());
        searchQuery.setLine3(query.getLine3());
        searchQuery.setLine2(query.getLine2());
        searchQuery.setLine4(query.getLine4());
        searchQuery.setLine1(query.getLine1());
        poiDetailFetcher.setQuery(searchQuery);
        // The request goes out only after the query has been attached to the fetcher.
        poiDetailFetcher.requestPage();
    }

    public MapQuery getQuery() {
        return query;
    }

    public MapListener getListener() {
        return listener;
    }

    public void setQuery(MapQuery query) {
        this.query = query;
    }

    public void setListener(MapListener listener) {
        this.listener = listener;
    }
}

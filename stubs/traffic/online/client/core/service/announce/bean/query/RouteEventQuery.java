// Stand-in for the route event query of the online traffic service client SDK (served by no
// registry): the route links (navigation info ids) to ask about, how many events at most, and
// the order.
package traffic.online.client.core.service.announce.bean.query;

import java.util.LinkedHashMap;
import java.util.Map;

public class RouteEventQuery {
    private final String routeId;
    private String[] tags;
    private int limit;
    private boolean ascending;

    private RouteEventQuery(String routeId) {
        this.routeId = routeId;
    }

    /** routeId may be null: the tags alone then name the links. */
    public static RouteEventQuery create(String routeId) {
        return new RouteEventQuery(routeId);
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    /** The request parameters; null ones are left out of the request. */
    public Map<String, String> toParams() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("route", routeId);
        params.put("tags", tags == null ? null : String.join(",", tags));
        params.put("limit", limit > 0 ? String.valueOf(limit) : null);
        params.put("asc", String.valueOf(ascending));
        return params;
    }
}

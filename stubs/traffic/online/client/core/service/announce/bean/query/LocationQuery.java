// Stand-in for the location query of the online traffic service client SDK (served by no
// registry): the positions (longitude, latitude) to ask about, and whether only what lies on
// them counts.
package traffic.online.client.core.service.announce.bean.query;

import app.map.core.GeoPoint;

import java.util.LinkedHashMap;
import java.util.Map;

public class LocationQuery {
    private final GeoPoint[] points;
    private boolean exact;

    private LocationQuery(GeoPoint[] points) {
        this.points = points;
    }

    public static LocationQuery ofPoints(GeoPoint[] points) {
        return new LocationQuery(points);
    }

    public void setExact(boolean exact) {
        this.exact = exact;
    }

    /** The request parameters: points as "lon,lat;lon,lat". */
    public Map<String, String> toParams() {
        StringBuilder sb = new StringBuilder();
        for (GeoPoint p : points) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(p.getX()).append(',').append(p.getY());
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("points", sb.toString());
        params.put("exact", String.valueOf(exact));
        return params;
    }
}

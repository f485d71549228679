/*
 * Converts between GeoPoint values and the text forms used in route data: a single "lon,lat" pair,
 * a list of pairs joined by a separator, and segments split by '|' whose pairs are joined by ';'.
 * A parsing failure yields null rather than an exception, so callers must expect null points
 * inside the arrays returned.
 */
package app.route.json;

import app.map.core.Bounds;
import app.map.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * lonlat的json字符串-->GeoPoint转换工具类
 */
public class CoordinateUtils {


    public static boolean isNotBlank(String str) {
        return str != null && !str.trim().equals("");
    }


    public static GeoPoint parseLonLat(String value) {
        if (isNotBlank(value)) {
            // Only exactly two comma-separated parts are accepted: "116.3, 39.9" gives
            // GeoPoint(116.3, 39.9), while "1,2,3" or "1" returns null.
            String[] xy = value.trim().split(",");
            if (xy.length != 2) {
                return null;
            }
            try {
                double lon = Double.parseDouble(xy[0].trim());
                double lat = Double.parseDouble(xy[1].trim());
                GeoPoint point = new GeoPoint(lon, lat);
                return point;
            } catch (Exception e) {
                Logger.logError("lonlat:lonlats parse failed:");
            }
        }
        return null;
    }

    public static String joinLonLats(GeoPoint[] points) {
        if (points == null || points.length == 0) {
            return null;
        }
        StringBuilder lonlats = new StringBuilder();
        for (GeoPoint point : points) {
            lonlats.append(point);
            lonlats.append(";");
        }
        // Drops the trailing ';', so two points become "p1;p2", each part being the point's own
        // string form.
        int start = lonlats.length();
        if (start > 0) {
            lonlats.delete(start - 1, start);
        }
        return lonlats.toString();
    }

    public static GeoPoint[] parseLonLats(String value, String separator) {
        if (separator == null || separator.length() == 0 || value == null || value.length() == 0) {
            return null;
        }

        // String.split treats the separator as a regular expression. Empty pieces, such as the
        // middle of "1,2;;3,4", are skipped, but an unparsable piece still adds a null entry.
        String[] lonlats = value.split(separator);
        List<GeoPoint> points = new ArrayList<GeoPoint>();
        for (String item : lonlats) {
            if (item != null && item.length() > 0) {
                points.add(parseLonLat(item));
            }
        }
        return points.toArray(new GeoPoint[points.size()]);
    }

    public static Bounds[] parseSegments(String value) {
        if (isNotBlank(value)) {
            String[] lonlats = value.trim().split("\\|");
            int length = lonlats.length;
            // Happens when the trimmed text holds only separators, e.g. "|", since split drops
            // trailing empty strings.
            if (length == 0) {
                return null;
            }
            Bounds[] segments = new Bounds[length];
            for (int i = 0; i < length; i++) {
                Bounds segment = new Bounds();
                segment.points = parseLonLats(lonlats[i], ";");
                segments[i] = segment;
            }
            return segments;
        }

        return null;
    }
}

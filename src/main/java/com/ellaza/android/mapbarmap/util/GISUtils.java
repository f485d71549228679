package com.ellaza.android.mapbarmap.util;

import android.content.res.AssetManager;
import android.graphics.Point;
import android.location.Location;

import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.NdsPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GIS工具类
 */
public class GISUtils {

    /**
     * toEngineValue supplies the unit argument to NaviCoreUtil.distance2String in every
     * formatDistance overload.
     */
    public enum DistanceUnit {
        CN {
            @Override
            int toEngineValue() {
                return 1;
            }
        },
        EN {
            @Override
            int toEngineValue() {
                return 3;
            }
        },
        NONE {
            @Override
            int toEngineValue() {
                return 0;
            }
        };

        abstract int toEngineValue();
    }

    /**
     * Mean Earth radius in km, so distanceOfSphere returns km. calculateAngel only uses the ratio
     * of two distances, so changing this does not alter its angles.
     */
    public static double RADIUS = 6371.004; // in kilometers

    /**
     * Mirrors an angle between clockwise-from-north and counter-clockwise-from-east: 0→90, 90→0,
     * 180→270, 270→180. Java % keeps the sign of the dividend, so inputs above 450 give negative
     * results (500 → -50).
     */
    public static float map2Car(float mapCarAngle) {
        return (450 - mapCarAngle) % 360;
    }

    /**
     * True only for that exact name together with an empty dataType.
     */
    public static boolean isWorldCenter(String name, String dataType) {
        return "地图中心点".equals(name) && StringUtil.isEmpty(dataType);
    }

    /**
     * 两点间距离：按球面余弦公式计算地球球面距
     * 
     * @param longitude1
     *            经度1
     * @param latitude1
     *            纬度1
     * @param longitude2
     *            经度2
     * @param latitude2
     *            纬度2
     * @return 距离
     */
    public static double distanceOfSphere(double longitude1, double latitude1,
            double longitude2, double latitude2) {
        // Spherical law of cosines in radians, scaled by RADIUS. For example, (0,0) to (1,0) gives
        // 6371.004 × π/180 ≈ 111.2 km.
        final double fLong1 = Math.toRadians(longitude1);
        final double fLati1 = Math.toRadians(latitude1);
        final double fLong2 = Math.toRadians(longitude2);
        final double fLati2 = Math.toRadians(latitude2);

        return RADIUS * Math.acos(Math.cos(fLati2) * Math.cos(fLati1)
                * Math.cos(fLong2 - fLong1) + Math.sin(fLati2) * Math.sin(fLati1));
    }

    /**
     * Always 1, so the divisions in calculateAngel leave the distances unchanged. kmPerDegreeX and
     * kmPerDegreeY are static and are overwritten on each call.
     */
    private static double cosineElevation = 1d;
    private static double kmPerDegreeX;
    private static double kmPerDegreeY;

    public static double calculateAngel(Point start, Point end) {
        // Point.x is longitude and Point.y is latitude, both in 1e-5 degree units.
        double startX = castToLatLon(start.x);
        double startY = castToLatLon(start.y);
        double endX = castToLatLon(end.x);
        double endY = castToLatLon(end.y);

        // Returns a bearing clockwise from north in degrees. Identical points give 0, but due
        // north gives 360, not 0. Due east gives 90, south 180 and west 270.
        if (startX == endX && startY == endY) {
            return 0;
        } else if (endX == startX) {
            return endY > startY ? 360 : 180;
        } else if (endY == startY) {
            return endX > startX ? 90 : 270;
        } else {
            // A degree of longitude shrinks with cos(latitude) while a degree of latitude does
            // not, so both offsets are converted to km before atan. At 60°N one degree east is
            // about 55.6 km, against about 111.2 km north.
            kmPerDegreeX = distanceOfSphere(startX, startY, startX + 1, startY)
                    / cosineElevation;
            kmPerDegreeY = distanceOfSphere(startX, startY, startX, startY + 1)
                    / cosineElevation;

            // atan of |east km| / |north km| gives the angle from the north–south axis, between 0
            // and 90. The branches below place it in its quadrant; for example, 30 toward the
            // south-west becomes 210.
            double degrees = Math.toDegrees(Math.atan(Math.abs(endX - startX)
                    * kmPerDegreeX / (Math.abs(endY - startY) * kmPerDegreeY)));
            if (endX > startX && endY > startY) {
                return degrees;
            } else if (endX < startX && endY > startY) {
                return 360 - degrees;
            } else if (endX < startX && endY < startY) {
                return 180 + degrees;
            } else if (endX > startX && endY < startY) {
                return 180 - degrees;
            } else {
                return degrees;
            }
        }
    }

    /**
     * Fixed point with 1e-5 degree units: 11639750 → 116.3975.
     */
    public static double castToLatLon(int value) {
        return value / 100000d;
    }

    /**
     * Truncates toward zero: 116.397509 → 11639750 and -0.000019 → -1.
     */
    public static int castToInt(double value) {
        return (int) (value * 100000d);
    }

    public static String agl2Str(double aglAuto, boolean is16) {
        double agl = aglAuto;
        // Adds 360 only once, so values below -360 stay negative and land in the 北 branch. 360
        // itself is not reduced but still maps to 北.
        if (agl < 0) {
            agl += 360;
        }
        if (agl > 360) {
            agl = agl % 360;
        }
        if (is16) {
            // dt is half a sector: 11.25 for 16 directions and 22.5 for 8. For example, 30° with 8
            // directions lies in [22.5, 67.5] and gives 东北.
            double zs = 360 / 16.0;
            return agl2Str16(agl, zs / 2);
        } else {
            double zs = 360 / 8.0;
            return agl2Str8(agl, zs / 2);
        }
    }

    /**
     * Sectors are 45° wide and centred on multiples of 45. Exact boundaries such as 22.5 or 67.5
     * fall into the diagonal sector, because those ranges are inclusive.
     */
    private static String agl2Str8(double agl, double dt) {
        String str;
        if (agl < dt || agl > 360 - dt) {
            str = "北";
        } else if (agl >= dt && agl <= 3 * dt) {
            str = "东北";
        } else if (agl > 3 * dt && agl < 5 * dt) {
            str = "东";
        } else if (agl >= 5 * dt && agl <= 7 * dt) {
            str = "东南";
        } else if (agl > 7 * dt && agl < 9 * dt) {
            str = "南";
        } else if (agl >= 9 * dt && agl <= 11 * dt) {
            str = "西南";
        } else if (agl > 11 * dt && agl < 13 * dt) {
            str = "西";
        } else {
            str = "西北";
        }
        return str;
    }

    /**
     * Sectors are 22.5° wide and centred on multiples of 22.5. For example, 100° lies in (78.75,
     * 101.25) and gives 东.
     */
    private static String agl2Str16(double agl, double dt) {
        String str;
        if (agl < dt || agl > 31 * dt) {
            str = "北";
        } else if (agl >= dt && agl <= 3 * dt) {
            str = "北偏东";
        } else if (agl > 3 * dt && agl < 5 * dt) {
            str = "东北";
        } else if (agl >= 5 * dt && agl <= 7 * dt) {
            str = "东偏北";
        } else if (agl > 7 * dt && agl < 9 * dt) {
            str = "东";
        } else if (agl >= 9 * dt && agl <= 11 * dt) {
            str = "东偏南";
        } else if (agl > 11 * dt && agl < 13 * dt) {
            str = "东南";
        } else if (agl > 13 * dt && agl < 15 * dt) {
            str = "南偏东";
        } else if (agl >= 15 * dt && agl <= 17 * dt) {
            str = "南";
        } else if (agl > 17 * dt && agl < 19 * dt) {
            str = "南偏西";
        } else if (agl >= 19 * dt && agl <= 21 * dt) {
            str = "西南";
        } else if (agl > 21 * dt && agl < 23 * dt) {
            str = "西偏南";
        } else if (agl > 23 * dt && agl < 25 * dt) {
            str = "西";
        } else if (agl >= 25 * dt && agl <= 27 * dt) {
            str = "西偏北";
        } else if (agl > 27 * dt && agl < 29 * dt) {
            str = "西北";
        } else if (agl > 29 * dt && agl < 31 * dt) {
            str = "北偏西";
        } else {
            str = "北";
        }
        return str;
    }

    /**
     * 计算从source到target的方向描述
     * 
     * @param source
     * @param target
     * @return 方向，任一点为空时返回空字符串
     */
    public static String calculateDirection(Point source, Point target) {
        // Uses the 8-direction names.
        if (source != null && target != null) {
            double dAngle = calculateAngel(source, target);
            return agl2Str(dAngle, false);
        } else {
            return "";
        }
    }

    public static float calAngle(Point from, Point to) {
        return NaviCoreUtil.angle(from, to);
    }

    /**
     * 计算两点距离并且格式化好
     * 
     * @param from
     * @param to
     * @param threshold
     *            距离阈值，不超过这个值时返回nearText
     * @param unit
     *            距离单位
     * @param nearText
     *            附近字样
     * @return
     */
    public static String describeDirectionAndDistance(Point from, Point to,
            int threshold, DistanceUnit unit, String nearText) {
        // The threshold is in the same unit as NaviCoreUtil.distance and is inclusive, so a
        // distance equal to the threshold still returns nearText.
        int distance = calculateDistance(to, from);
        if (distance <= threshold) {
            return nearText;
        } else {
            // The direction text is joined directly to the distance text, with no separator.
            return calculateDirection(from, to)
                    + formatDistance(distance, unit);
        }
    }

    /**
     * 计算两点距离并且格式化好
     * 
     * @param from
     * @param to
     * @param threshold
     *            距离阈值，不超过这个值时返回“附近”
     * @param unit
     *            距离单位
     * @return
     */
    public static String describeDistance(Point from, Point to, int threshold,
            DistanceUnit unit) {
        // Inclusive: a distance equal to the threshold returns "附近".
        int distance = calculateDistance(to, from);
        if (distance <= threshold) {
            return "附近";
        } else {
            return "距您" + formatDistance(distance, unit);
        }
    }

    /**
     * 计算两点距离
     * 
     * @param from
     * @param to
     * @return
     */
    public static int calculateDistance(final Point from, final Point to) {
        return NaviCoreUtil.distance(from, to);
    }

    /**
     * 计算距离并格式化好
     * 
     * @param distance
     * @param unit
     * @return 里程
     */
    public static String formatDistance(int distance, DistanceUnit unit) {
        // Always passes isRound = true.
        return NaviCoreUtil.distance2String(distance, unit.toEngineValue(),
                true).distanceString;
    }

    /**
     * 计算距离并格式化好
     * 
     * @param distance 距离
     * @param unit 距离单位
     * @param isRound 该参数为{@code true}时，其功能与
     *            {@link #formatDistance(int, com.ellaza.android.mapbarmap.util.GISUtils.DistanceUnit)}
     *            相同。
     * @return
     */
    public static String formatDistance(int distance, DistanceUnit unit,
            boolean isRound) {
        return NaviCoreUtil.distance2String(distance, unit.toEngineValue(),
                isRound).distanceString;
    }

    /**
     * 计算距离并格式化好
     * 
     * @param distance
     * @param nearThreshold
     *            附近的距离阈值，不超过此阈值则返回“附近”
     * @param unit
     * @return
     */
    public static String formatDistance(int distance, int nearThreshold,
            DistanceUnit unit) {
        // Inclusive: a distance equal to nearThreshold returns "附近".
        if (distance <= nearThreshold) {
            return "附近";
        } else {
            return NaviCoreUtil.distance2String(distance, unit.toEngineValue(),
                    true).distanceString;
        }
    }

    /**
     * 浮点数字符串转整数，按5位小数换算。
     * 
     * @param number
     * @return
     */
    public static int castToInt(String number) {
        // Five decimal places matches the 1e-5 degree scale of castToInt(double) and castToLatLon.
        return NumberUtils.floatingNumToInt(number, 5);
    }

    /**
     * Parsed polygons per asset path, kept for the life of the class. It is a plain HashMap with
     * no locking.
     */
    private static Map<String, ArrayList<ArrayList<Location>>> areasCache = new HashMap<String, ArrayList<ArrayList<Location>>>();

    public static boolean containsAreas(AssetManager am, Point point,
            String filePath) {
        // Asset format: one polygon per line, vertices separated by ';', each vertex written as
        // "longitude,latitude". Entries that do not split into exactly two parts are skipped. A
        // vertex whose numbers fail to parse is still added.
        ArrayList<ArrayList<Location>> areas = areasCache.get(filePath);
        if (areas == null) {
            areas = new ArrayList<ArrayList<Location>>();
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(
                        am.open(filePath)));
                String s = bufferedReader.readLine();
                while (s != null) {
                    ArrayList<Location> area = new ArrayList<Location>();
                    String[] locations = s.split(";");
                    for (String st2 : locations) {
                        String[] latlon = st2.split(",");
                        if (latlon.length == 2) {
                            Location location = new Location((String) null);
                            try {
                                location.setLongitude(Double
                                        .parseDouble(latlon[0]));
                                location.setLatitude(Double
                                        .parseDouble(latlon[1]));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            area.add(location);
                        }
                    }
                    areas.add(area);
                    s = bufferedReader.readLine();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // After an IOException the polygons read so far are still cached, so this path is
            // never read again.
            areasCache.put(filePath, areas);
        }
        for (ArrayList<Location> area : areas) {
            // Latitude comes from point.y and longitude from point.x. Edges are rhumb lines
            // (geodesic false). Returns true as soon as any polygon contains the point.
            if (GISUtils.containsLocation(castToLatLon(point.y),
                    castToLatLon(point.x), area, false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if the specified point is inside a region that is defined by a
     * list of locations representing a path that defines the region's
     * boundary.
     * 
     * <p>
     * The polygonal boundary consists of a list of <code>Location</code>s that
     * represent points that are connected consecutively by line segments. If
     * polygon is not closed then edge is from last vertex to the first vertex.
     * </p>
     * 
     * @param latitude the latitude of the point (in decimal, negative values
     *            are South)
     * @param longitude the longitude of the point (in decimal, negative values
     *            are West)
     * @param poly list of vertices in boundary of polygonal region
     * @param geodesic true for line segments defined in terms of a geodesic
     *            (the shortest surface distance between two points on a
     *            spherical geoid ), or false for line segments defined in terms
     *            of Rhumb lines (lines of constant heading or bearing
     * @return true if point is inside and false if point is not.
     */
    public static boolean containsLocation(
            double latitude, // in decimal degrees
            double longitude, // in decimal degrees
            List<Location> poly, // geographic polygon
            boolean geodesic) { // true for great circles, false for rhumb
                                // lines
        // Get the number of boundary points
        final int n = poly.size();
        // If there are no points on boundary, the point is not contained.
        if (n == 0)
            return false;

        // Convert latitude and longitude to radians
        final double lat3 = Math.toRadians(latitude);
        final double lng3 = Math.toRadians(longitude);

        // Get the last point (But if polygon is closed 1st and last are
        // identical)
        Location prev = poly.get(n - 1);
        double lat1 = Math.toRadians(prev.getLatitude());
        double lng1 = Math.toRadians(prev.getLongitude());

        // Counts crossings of a ray from the point straight south to the South Pole; an odd count
        // means inside.
        int nIntersect = 0;
        for (final Location point2 : poly) {
            // Longitudes are taken relative to the previous vertex and wrapped into [-π, π), so
            // edges that cross the ±180° meridian are handled.
            final double dLng3 = wrap(lng3 - lng1, -Math.PI, Math.PI);

            // Special case: point equal to vertex is inside.
            if (lat3 == lat1 && dLng3 == 0)
                return true;

            double lat2 = Math.toRadians(point2.getLatitude());
            double lng2 = Math.toRadians(point2.getLongitude());

            // Offset longitudes by -lng1.
            if (intersects(lat1, lat2, wrap(lng2 - lng1, -Math.PI, Math.PI),
                    lat3, dLng3, geodesic)) {
                ++nIntersect;
            }

            // The current vertex becomes the start of the next edge. Starting from the last vertex
            // closes the polygon even when the first vertex is not repeated.
            lat1 = lat2;
            lng1 = lng2;
        }
        return (nIntersect & 1) != 0;
    }

    /**
     * Computes whether the vertical segment (lat3, lng3) to South Pole
     * intersects the segment (lat1, lng1) to (lat2, lng2).
     * Longitudes are offset by -lng1; the implicit lng1 becomes 0.
     * 
     * @param lat1
     * @param lat2
     * @param lng2
     * @param lat3
     * @param lng3
     * @param geodesic if {@code true} computes in geodesic mode, otherwise in Rhumb mode
     * @return if vertical segment (lat3, lng3) to South Pole intersects the segment (lat1, lng1) to (lat2, lng2)
     */
    private static boolean intersects(double lat1, double lat2, double lng2,
            double lat3, double lng3, boolean geodesic) {
        // Both ends on the same side of lng3.
        if ((lng3 >= 0 && lng3 >= lng2) || (lng3 < 0 && lng3 < lng2)) {
            return false;
        }

        // Point is South Pole.
        if (lat3 <= -Math.PI / 2) {
            return false;
        }

        // Any segment end is a pole.
        if (lat1 <= -Math.PI / 2 || lat2 <= -Math.PI / 2 || lat1 >= Math.PI / 2
                || lat2 >= Math.PI / 2) {
            return false;
        }

        // lng2 == -π means the edge spans exactly half the globe, where its direction is
        // ambiguous, so it is not counted.
        if (lng2 <= -Math.PI) {
            return false;
        }

        // lng2 is never 0 here, because with lng2 == 0 the first test returns false for any lng3.
        // This interpolates latitude linearly at lng3 as a quick test before the exact curve.
        final double linearLat = (lat1 * (lng2 - lng3) + lat2 * lng3) / lng2;

        // Northern hemisphere and point under lat-lng line.
        if (lat1 >= 0 && lat2 >= 0 && lat3 < linearLat) {
            return false;
        }

        // Southern hemisphere and point above lat-lng line.
        if (lat1 <= 0 && lat2 <= 0 && lat3 >= linearLat) {
            return true;
        }

        // North Pole.
        if (lat3 >= Math.PI / 2) {
            return true;
        }

        // Compare lat3 with latitude on the GC/Rhumb segment corresponding to lng3.
        // Compute through its normal mercator projection.
        return geodesic ? Math.tan(lat3) >= tanLatGC(lat1, lat2, lng2, lng3)
                : mercator(lat3) >= mercatorLatRhumb(lat1, lat2, lng2, lng3);
    }

    /**
     * Wraps the given value into the inclusive-exclusive interval between min and max.
     * 
     * @param n The value to wrap.
     * @param min The minimum.
     * @param max The maximum.
     * @return the wrapped value
     */
    private static double wrap(double n, double min, double max) {
        // wrap(4, -π, π) = 4 − 2π ≈ -2.28. wrap(π, -π, π) = -π, because the upper bound is
        // exclusive.
        return (n >= min && n < max) ? n : (mod(n - min, max - min) + min);
    }

    /**
     * Returns the non-negative remainder of x modulo m.
     */
    private static double mod(double x, double m) {
        // Java % keeps the sign of the dividend, so m is added before the second %: mod(-1, 3) =
        // 2.
        return ((x % m) + m) % m;
    }

    /**
     * Returns the mercator projection of the latitude.
     */
    private static double mercator(double lat) {
        // Infinite at ±π/2. intersects returns before calling this for pole latitudes.
        return Math.log(Math.tan(lat * 0.5 + Math.PI / 4));
    }

    /*
     * Computes the tangent of the latitude for a great circle that spans (lat1, lng1) and (lat2, lng2).
     * Longitudes are offset by -lng1; the implicit lng1 becomes 0.
     */
    private static double tanLatGC(double lat1, double lat2, double lng2, double lng3) {
        // sin(lng2) is non-zero because lng2 here lies in (-π, π) and is not 0.
        return (Math.tan(lat1) * Math.sin(lng2 - lng3) + Math.tan(lat2) * Math.sin(lng3)) / Math.sin(lng2);
    }

    /* Compute mercator latitude for a Rhumb line spans (lat1, lng1) and (lat2, lng2).
     * Longitudes are offset by -lng1; the implicit lng1 becomes 0.
     */
    private static double mercatorLatRhumb(double lat1, double lat2, double lng2, double lng3) {
        // Interpolates linearly in Mercator latitude, since a rhumb line is straight in that
        // projection.
        return (mercator(lat1) * (lng2 - lng3) + mercator(lat2) * lng3) / lng2;
    }

    /**
     * 经纬度转化为点
     * 
     * @param location
     * @param target
     */
    public static void locationToPoint(Location location, Point target) {
        locationToPoint(location.getLongitude(), location.getLatitude(), target);
    }

    /**
     * x gets the longitude and y the latitude, both truncated by castToInt.
     */
    public static void locationToPoint(double longitude, double latitude,
            Point target) {
        target.set(castToInt(longitude), castToInt(latitude));
    }

    public static void locationToPoint(Location location, NdsPoint target) {
        target.set(location.getLongitude(), location.getLatitude());
    }

    public static Point getPoint02(Point src) {
        return NaviCoreUtil.encryptPoint(src);
    }

    /**
     * Converts through 1e-5 degree integers, so precision is cut to that scale. The Location copy
     * constructor copies every other field; only latitude and longitude are replaced.
     */
    public static Location getLocation02(Location source) {
        Point tempPoint = new Point();
        locationToPoint(source, tempPoint);
        tempPoint = getPoint02(tempPoint);
        Location result = new Location(source);
        pointToLocation(tempPoint, result);
        return result;
    }

    /**
     * near.x becomes the longitude and near.y the latitude.
     */
    public static void pointToLocation(Point near, Location target) {
        target.setLongitude(GISUtils.castToLatLon(near.x));
        target.setLatitude(GISUtils.castToLatLon(near.y));
    }

    public static void pointToLocation(NdsPoint point, Location location) {
        pointToLocation(point.toPoint(), location);
    }
}

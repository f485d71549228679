package app.map.core;

/**
 * A line or area given by its points.
 */
public class Bounds {

    public GeoPoint[] points;

    /**
     * The points as "x,y" joined by ";", the form CoordinateUtils.parseSegments reads, e.g.
     * "1.5,2.0;3.0,4.0". No points give "".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (points != null) {
            for (int i = 0; i < points.length; i++) {
                if (i > 0) {
                    builder.append(';');
                }
                builder.append(points[i]);
            }
        }
        return builder.toString();
    }
}

/*
 * Declares an interface with no methods and five nested shape classes that implement it, so any of
 * them can be passed around as an Overlay and told apart by runtime type. Each shape only stores
 * what it is given: nothing, an icon rectangle, a center with an integer radius, or an array of
 * points.
 */
package app.map.model;

import app.map.core.GeoPoint;
import app.map.core.GeoRect;

public interface Overlay {

    /**
     * Carries no data, so instances differ only by identity and type.
     */
    class EmptyOverlay implements  Overlay{

    }
    class MarkerOverlay implements  Overlay{
        public GeoRect icon;

        public MarkerOverlay(GeoRect icon) {
            this.icon = icon;
        }

        public GeoRect getIcon() {
            return icon;
        }

        public void setIcon(GeoRect icon) {
            this.icon = icon;
        }
    }

    class CircleOverlay implements  Overlay{
        public GeoPoint center;
        /**
         * An integer radius; the constructor and the setter accept any value, including zero or
         * negative ones.
         */
        public int radius;

        public GeoPoint getCenter() {
            return center;
        }

        public int getRadius() {
            return radius;
        }

        public void setCenter(GeoPoint center) {
            this.center = center;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        public CircleOverlay(GeoPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }
    class PolylineOverlay implements  Overlay{
        /**
         * The array reference is stored as given, so later changes the caller makes to that array
         * show up here.
         */
        public GeoPoint[] points;

        public GeoPoint[] getPoints() {
            return points;
        }

        public void setPoints(GeoPoint[] points) {
            this.points = points;
        }

        public PolylineOverlay(GeoPoint[] points) {
            this.points = points;
        }
    }

    class PolygonOverlay implements  Overlay{
        public GeoPoint[] points;
        /**
         * Every polygon starts with this color, because the constructor only takes points; only
         * setColor changes it.
         */
        public int color=0x80000000;

        public GeoPoint[] getPoints() {
            return points;
        }

        public int getColor() {
            return color;
        }

        public void setPoints(GeoPoint[] points) {
            this.points = points;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public PolygonOverlay(GeoPoint[] points) {
            this.points = points;
        }
    }
}

package app.map.core;

/**
 * 经纬度
 */
public class GeoPoint {

    /**
     * 经度
     */
    public double x;

    /**
     * 纬度
     */
    public double y;

    public GeoPoint() {
    }

    /**
     * Values are stored unchecked; no range or NaN test is done.
     */
    public GeoPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * @return the y
     */
    public double getY() {
        return y;
    }

    /**
     * @return the x
     */
    public double getX() {
        return x;
    }

    /**
     * @param y the y to set
     */
    public void setY(double y) {
        this.y = y;
    }

    /**
     * @param x the x to set
     */
    public void setX(double x) {
        this.x = x;
    }

    @Override
    public String toString() {
        // No space after the comma: x 1.5 and y 2.0 print as 1.5,2.0.
        return x + "," + y;
    }
}

/*
 * Axis-aligned rectangle stored as min and max corners, with center, size, emptiness and overlap
 * queries, value equality, and text output. Constructors store the corners without reordering
 * them. A caller must pass x1 <= x2 and y1 <= y2; otherwise isEmpty reports true and the width or
 * height comes out negative. format and formatTo share one bracketed layout, and writeTo prints
 * the same layout to a writer.
 */
package app.map.core;

import java.io.PrintWriter;

/**
 * 矩形几何
 */
public class GeoRect extends Object {

    public double minX;
    public double minY;
    public double maxX;
    public double maxY;

    public GeoRect() {
    }

    /**
     * Uses strict comparisons, so rectangles that only touch along an edge do not intersect. For
     * example, [0,0][1,1] and [1,0][2,1] give b.minX 1 < a.maxX 1, which is false, so the result
     * is false.
     */
    public static boolean intersects(GeoRect a, GeoRect b) {
        return (a.minX < b.maxX) && (b.minX < a.maxX) && (a.minY < b.maxY) && (b.minY < a.maxY);
    }

    public GeoRect(double x1, double y1, double x2, double y2) {
        this.minX = x1;
        this.minY = y1;
        this.maxX = x2;
        this.maxY = y2;
    }

    /**
     * A null source yields an all-zero rectangle, which isEmpty reports as empty.
     */
    public GeoRect(GeoRect r) {
        if (r == null) {
            this.maxY = this.maxX = this.minY = this.minX = 0.0D;
        } else {
            this.minX = r.minX;
            this.minY = r.minY;
            this.maxX = r.maxX;
            this.maxY = r.maxY;
        }
    }

    public final double getCenterX() {
        return (this.minX + this.maxX) * 0.5d;
    }

    public final double getCenterY() {
        return (this.minY + this.maxY) * 0.5d;
    }

    public final double getHeight() {
        return this.maxY - this.minY;
    }

    /**
     * Zero width or height counts as empty, as do inverted corners.
     */
    public final boolean isEmpty() {
        return this.minX >= this.maxX || this.minY >= this.maxY;
    }

    public final double getWidth() {
        return this.maxX - this.minX;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && GeoRect.class == obj.getClass()) {
            GeoRect other = (GeoRect) obj;
            return this.minX == other.minX && this.minY == other.minY && this.maxX == other.maxX && this.maxY == other.maxY;
        } else {
            return false;
        }
    }

    /**
     * Prints without flushing; flushing the writer is left to the caller.
     */
    public void writeTo(PrintWriter output) {
        output.print('[');
        output.print(this.minX);
        output.print(',');
        output.print(this.minY);
        output.print("][");
        output.print(this.maxX);
        output.print(',');
        output.print(this.maxY);
        output.print(']');
    }

    /**
     * Afterwards the rectangle is all zeros and isEmpty returns true.
     */
    public void reset() {
        this.maxY = this.minY = this.maxX = this.minX = 0.0D;
    }

    public String format() {
        StringBuilder text = new StringBuilder(32);
        return this.formatTo(text);
    }

    /**
     * The zero tests make 0.0 and -0.0 contribute the same value, which keeps hashCode consistent
     * with equals.
     */
    @Override
    public int hashCode() {
        // Only the low 32 bits of each non-zero coordinate are mixed in
        int result = (this.minX != 0.0d ? (int) Double.doubleToLongBits(this.minX) : 0) * 31;
        result = (result + (this.minY != 0.0d ? (int) Double.doubleToLongBits(this.minY) : 0)) * 31;
        result = (result + (this.maxX != 0.0d ? (int) Double.doubleToLongBits(this.maxX) : 0)) * 31;
        return result + (this.maxY != 0.0d ? (int) Double.doubleToLongBits(this.maxY) : 0);
    }

    /**
     * Clears the builder first, so any earlier content is discarded. For example, corners (0,0)
     * and (2,3) give "[0.0,0.0][2.0,3.0]".
     */
    public String formatTo(StringBuilder text) {
        text.setLength(0);
        text.append('[');
        text.append(this.minX);
        text.append(',');
        text.append(this.minY);
        text.append("][");
        text.append(this.maxX);
        text.append(',');
        text.append(this.maxY);
        text.append(']');
        return text.toString();
    }

    @Override
    public String toString() {
        return "GeoRect(" + this.minX + ", " + this.minY + ", " + this.maxX + ", " + this.maxY + ")";
    }
}

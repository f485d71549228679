/*
 * Query options that pair free text with an array of GeoPoint books, plus a score floor, an exact
 * flag and a limit. ofBookAndText wraps one book in a new array, while ofBooks keeps the caller's
 * array as given, so later changes to it show here.
 */
package app.library.model.query;

import app.map.core.GeoPoint;
import app.map.core.TextBlock;

public class MultiBookFilter extends TextBlock {

    public String text;
    public GeoPoint[] books;

    /**
     * Integer.MIN_VALUE widens to -2147483648.0, which is below any ordinary score, until
     * setMinScore changes it.
     */
    public double minScore = Integer.MIN_VALUE;
    public boolean exact;
    /**
     * Uses the same unset marker as minScore, but kept as an int.
     */
    public int limit = Integer.MIN_VALUE;

    public static MultiBookFilter ofBookAndText(GeoPoint book, String text) {
        MultiBookFilter filter = new MultiBookFilter();
        // A null book still gives a one-element array holding null, not a null array.
        filter.setBooks(new GeoPoint[]{book});
        filter.setText(text);
        return filter;
    }

    public static MultiBookFilter ofBooks(GeoPoint[] books) {
        MultiBookFilter filter = new MultiBookFilter();
        filter.setBooks(books);
        return filter;

    }

    public String getText() {
        return text;
    }

    public GeoPoint[] getBooks() {
        return books;
    }

    public int getLimit() {
        return limit;
    }

    public double getMinScore() {
        return minScore;
    }

    public boolean isExact() {
        return exact;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setBooks(GeoPoint[] books) {
        this.books = books;
    }

    public void setExact(boolean exact) {
        this.exact = exact;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setMinScore(double minScore) {
        this.minScore = minScore;
    }
}

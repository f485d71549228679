/*
 * Query options for a list of GeoPoint books, with optional tags, an ascending flag and a limit.
 * ofBooks sets only books, so tags stays null and ascending stays false.
 */
package app.library.model.query;

import app.map.core.GeoPoint;
import app.map.core.TextBlock;

public class BookListFilter extends TextBlock {

    public GeoPoint[] books;
    public String[] tags;
    public boolean ascending;
    /**
     * Integer.MIN_VALUE marks the limit as unset until setLimit runs, which keeps it apart from
     * any real value such as 0.
     */
    public int limit = Integer.MIN_VALUE;

    public static BookListFilter ofBooks(GeoPoint[] books) {
        BookListFilter filter = new BookListFilter();
        filter.setBooks(books);
        return filter;
    }

    public GeoPoint[] getBooks() {
        return books;
    }

    public int getLimit() {
        return limit;
    }

    public String[] getTags() {
        return tags;
    }

    public boolean isAscending() {
        return ascending;
    }

    public void setBooks(GeoPoint[] books) {
        this.books = books;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }
}

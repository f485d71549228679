/*
 * Query options for a lookup by a single GeoPoint book or by a keyword, with an optional sort,
 * score floor, exact flag and limit. Each of the two factories sets only one of book or keyword
 * and leaves the other null.
 */
package app.library.model.query;

import app.map.core.GeoPoint;
import app.map.core.TextBlock;

public class BookFilter extends TextBlock {

    public String sort;
    public GeoPoint book;

    public String keyword;
    /**
     * Integer.MIN_VALUE widens to -2147483648.0 here, so a minScore that was never set sits below
     * any ordinary score.
     */
    public double minScore = Integer.MIN_VALUE;
    public boolean exact;
    /**
     * Starts at Integer.MIN_VALUE, which no real limit takes, so readers can tell an unset limit
     * from 0.
     */
    public int limit = Integer.MIN_VALUE;

    public static BookFilter ofBook(GeoPoint book) {
        BookFilter filter = new BookFilter();
        filter.setBook(book);
        return filter;
    }

    public static BookFilter ofKeyword(String keyword) {
        BookFilter filter = new BookFilter();
        filter.setKeyword(keyword);
        return filter;
    }

    public String getSort() {
        return sort;
    }

    public GeoPoint getBook() {
        return book;
    }

    public int getLimit() {
        return limit;
    }

    public String getKeyword() {
        return keyword;
    }

    public double getMinScore() {
        return minScore;
    }

    public boolean isExact() {
        return exact;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setBook(GeoPoint book) {
        this.book = book;
    }

    public void setExact(boolean exact) {
        this.exact = exact;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMinScore(double minScore) {
        this.minScore = minScore;
    }
}

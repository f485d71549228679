/*
 * Query options for a keyword lookup, with an optional tag, an exact flag that defaults to false,
 * and a limit. ofKeyword fills in only the keyword.
 */
package app.library.model.query;

import app.map.core.TextBlock;

public class KeywordFilter extends TextBlock {

    public String keyword;
    public String tag;

    public boolean exact;
    /**
     * Defaults to Integer.MIN_VALUE, so a limit that was never set can be told apart from 0 or any
     * positive value.
     */
    public int limit = Integer.MIN_VALUE;

    public static KeywordFilter ofKeyword(String keyword) {
        KeywordFilter filter = new KeywordFilter();
        filter.setKeyword(keyword);
        return filter;
    }

    public String getTag() {
        return tag;
    }

    public int getLimit() {
        return limit;
    }


    public String getKeyword() {
        return keyword;
    }

    public boolean isExact() {
        return exact;
    }

    public void setTag(String tag) {
        this.tag = tag;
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
}

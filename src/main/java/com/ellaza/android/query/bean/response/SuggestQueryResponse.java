/*
 * Holds a suggestion query response: a total count and the list of suggested items. Both are set
 * and read through plain accessors.
 */
package com.ellaza.android.query.bean.response;

import com.ellaza.android.query.bean.Suggest;

import java.util.List;

public class SuggestQueryResponse extends QueryResponse {

    private int total;

    private List<Suggest> pois;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the pois field as stored, which is null until setSuggestPois has been called.
     */
    public List<Suggest> getSuggestPois() {
        return pois;
    }

    public void setSuggestPois(List<Suggest> pois) {
        this.pois = pois;
    }

    @Override
    public String toString() {
        return "SuggestQueryResponse [total=" + total + ", pois=" + pois + "]";
    }
}

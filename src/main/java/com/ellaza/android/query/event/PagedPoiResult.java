/*
 * A paged view over a search object's results: it counts pages, slices the POI items for one page,
 * and hands itself to ResponseBuilder to turn a page into a response. Nothing is cached, so every
 * call reflects the search object's current results.
 */
package com.ellaza.android.query.event;

import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.RegionPoiItem;
import com.ellaza.poiquery.PoiSearch;

import java.util.ArrayList;

public class PagedPoiResult extends AbstractPoiResult {

	public PagedPoiResult(PoiSearch poiSearch, EnumRespStatus status) {
		this.status = status;
		this.poiSearch = poiSearch;
	}

    /**
     * Ceiling division: 21 POIs with page size 10 give 3 pages. A page size of 0 throws
     * ArithmeticException.
     */
    public int getPageCount() {
        int poiNum = poiSearch.getSearchResult().getCurrentPoiNum();
        int pageSize = poiSearch.getRequest().getPageSize();
        return poiNum / pageSize + (poiNum % pageSize == 0 ? 0 : 1);
    }

	public int getPageSize() {
		return poiSearch.getRequest().getPageSize();
	}

	int getCurrentPoiNum() {
		return poiSearch.getSearchResult().getCurrentPoiNum();
	}

	boolean hasCurrentDistrict() {
		return poiSearch.getSearchResult().getCurrentRegionPoiItem() != null;
	}

	boolean isNearby() {
		return poiSearch.getSearchResult().isNearby();
	}

	RegionPoiItem getCurrentDistrict() {
		return poiSearch.getSearchResult().getCurrentRegionPoiItem();
	}

	public NormalQueryResponse buildResponse(int pageIndex) {
		// A new builder is made on every call, so builds share no state.
		return new ResponseBuilder().build(this, pageIndex);
	}

	ArrayList<PoiItem> getPoiItems(int pageIndex) {
		ArrayList<PoiItem> poiItemList = null;

		int poiNum = poiSearch.getSearchResult().getCurrentPoiNum();
		int pageSize = poiSearch.getRequest().getPageSize();
		// Page indices are 1-based: page 2 with size 10 covers indices 10 to 19, clipped to
		// poiNum. A page past the end gives an empty list.
		int i = (pageIndex - 1) * pageSize;
		int j = pageIndex * pageSize;
		if(j > poiNum) {
            j = poiNum;
        }
		poiItemList = new ArrayList<PoiItem>();
		for(;i<j;i++){
            poiItemList.add(poiSearch.getSearchResult().getPoiItemByIndex(i));
        }
		return poiItemList;
	}

}

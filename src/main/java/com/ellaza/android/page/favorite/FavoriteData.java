/*
 * Page data for the favorites pages: search page data plus a keyword string and an edited flag
 * that starts out false.
 */
package com.ellaza.android.page.favorite;

import com.ellaza.android.page.search.SearchPageData;

public class FavoriteData extends SearchPageData {
	
	private boolean edited = false;
	private String keyword;
	
	public FavoriteData() {
	}
	
	public String getKeyword() {
		return keyword;
	}

	public boolean isEdited() {
		return edited;
	}

	public void setEdited(boolean edited) {
		this.edited = edited;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	
}

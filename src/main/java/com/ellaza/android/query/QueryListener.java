package com.ellaza.android.query;

import com.ellaza.android.query.bean.response.QueryResponse;

/** Receives the response of a query request. */
public interface QueryListener {
	void onResult(QueryResponse response);
}

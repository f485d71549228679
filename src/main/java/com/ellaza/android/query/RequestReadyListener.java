package com.ellaza.android.query;

import com.ellaza.android.query.bean.request.NormalQueryRequest;

/** A query listener that may still change the request's parameters just before it runs. */
public interface RequestReadyListener extends QueryListener {
	void onRequestReady(NormalQueryRequest request);
}

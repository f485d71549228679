/*
 * Callback contract for a query's start, string result, error and cancellation.
 */
package com.ellaza.android.query.callback;

/**
 * 查询回调接口
 */
public interface QueryCallback {

	void onQueryStart(String keyword);

	void onQueryResult(String results);

	void onQueryError(String errorMessage);

	void onQueryCancel(String message);
}

package com.ellaza.android.mapbarmap.datastore;

/**
 * ValidState
 * 
 */
public enum EnumVerifyState {
	
	/** 未授权无数据*/
	unAuthedAndNoData,
	
	/** 已授权有合法数据*/
	authedAndValidData,
	/** 未授权有合法数据*/
	unAuthedAndValidData,
	/** 已授权有非法数据*/
	authedAndInvalidData,
	/** 未授权有非法数据*/
	unAuthedAndInvalidData,
	
	/**
	 * Declared last, so its ordinal is 5 even though it pairs with unAuthedAndNoData.
	 */
	authedAndNoData, //已授权无数据
}

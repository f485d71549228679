/*
 * Holds the sort order strings a search can name. Most pair a sort field with a direction as
 * "field|ASC" or "field|DESC", split by a vertical bar.
 */
package com.quatevik.nglp.api.common.constant;

/**
 * 支持的排序方式 
 * 
 */
public class SortOrders
{

	/**
	 * Carries no field or direction, like DISTANCE below, so it lacks the bar form.
	 */
	public static final String DEFAULT_ORDER = "default";

	/**
	 * 排序方式：距离（升序）
	 */
	public static final String DISTANCE_ASC = "dis|ASC";

	/**
	 * 排序方式：综合排名（升序）
	 */
	public static final String RANK_ASC = "rank|ASC";

	/**
	 * 排序方式：综合排名（降序）
	 */
	public static final String RANK_DESC = "rank|DESC";

	/**
	 * 排序方式：环境（降序）
	 */
	public static final String ENVI_DESC = "envi|DESC";

	/**
	 * 排序方式：服务（降序）
	 */
	public static final String SERVICE_DESC = "service|DESC";

	/**
	 * 排序方式：口味（降序）
	 */
	public static final String TASTE_DESC = "taste|DESC";

	/**
	 * 排序方式：价格（升序）
	 */
	public static final String PRICE_ASC = "price|ASC";

	/**
	 * 排序方式：价格（降序）
	 */
	public static final String PRICE_DESC = "price|DESC";
	
	/**
	 * 排序方式：距离
	 */
	public static final String DISTANCE = "distance";

}

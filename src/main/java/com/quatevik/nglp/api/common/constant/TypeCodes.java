/*
 * Holds four search type code strings, all numeric text, as shared public constants.
 */
package com.quatevik.nglp.api.common.constant;

/**
 * 搜索常用类型常量
 * 
 */
public class TypeCodes
{
	public static final String TYPE_CODE_1 = "10";

	public static final String TYPE_CODE_2 = "11";

	public static final String TYPE_CODE_3 = "27";

	public static final String TYPE_CODE_4 = "28";

}

/*
 * Holds three search group code strings as shared public constants.
 */
package com.quatevik.nglp.api.common.constant;

/**
 * 搜索常用分区常量
 * 
 */
public class GroupCodes
{
	public static final String GROUP_CODE_1 = "g02";

	public static final String GROUP_CODE_2 = "g84";

	public static final String GROUP_CODE_3 = "gbd";

}

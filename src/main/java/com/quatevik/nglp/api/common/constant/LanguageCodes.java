package com.quatevik.nglp.api.common.constant;

/**
 * 搜索语言参数
 * 
 */
public class LanguageCodes
{
	/**
	 * 中文
	 */
	public static final String LANG_CH = "ch";

	/**
	 * 英文
	 */
	public static final String LANG_EN = "en";

}

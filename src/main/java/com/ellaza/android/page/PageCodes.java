/*
 * Declares five public integer constants with the consecutive values 17 through 21.
 */
package com.ellaza.android.page;

public class PageCodes {
	public static final int PAGE_CODE_1 = 17;

	public static final int PAGE_CODE_2 = 18;

	public static final int PAGE_CODE_3 = 19;

	public static final int PAGE_CODE_4 = 20;

	public static final int PAGE_CODE_5 = 21;
}

/*
 * Holds four consecutive int request codes, 16 through 19.
 */
package com.ellaza.android;

public class RequestCodes {
	
	public static final int codeSixteen  = 16;
	
	public static final int codeSeventeen = 17;
	
	public static final int codeEighteen = 18;
	
	public static final int codeNineteen = 19;
}

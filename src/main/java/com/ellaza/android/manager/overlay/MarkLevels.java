/*
 * Holds named integer level constants; PoiOverlayManager passes LEVEL_28000 as the first argument
 * of the Annotation it builds for the location mark. Most values step down by 100 from 28000, with
 * LEVEL_30000 above them and LEVEL_21005 and LEVEL_16385 further below.
 */
package com.ellaza.android.manager.overlay;

public class MarkLevels {

	public static final int LEVEL_28000 = 28000;
	public static final int LEVEL_27900 = 27900;
	public static final int LEVEL_27800 = 27800;
	public static final int LEVEL_27700 = 27700;
	public static final int LEVEL_27600 = 27600;
	public static final int LEVEL_27500 = 27500;
	public static final int LEVEL_27400 = 27400;
	public static final int LEVEL_27300 = 27300;
	public static final int LEVEL_27200 = 27200;
	public static final int LEVEL_27100 = 27100;
	
	public static final int LEVEL_30000 = 30000;
	
	/**
	 * Each _ALT constant equals the plain constant with the same number, so a comparison of values
	 * cannot tell them apart; LEVEL_27300, LEVEL_27300_ALT and LEVEL_27300_ALT2 are all 27300.
	 */
	public static final int LEVEL_28000_ALT = 28000;
	public static final int LEVEL_27900_ALT = 27900;
	public static final int LEVEL_27800_ALT = 27800;
	public static final int LEVEL_27700_ALT = 27700;
	public static final int LEVEL_27600_ALT = 27600;
	public static final int LEVEL_27500_ALT = 27500;
	public static final int LEVEL_27400_ALT = 27400;
	public static final int LEVEL_27310 = 27310;
	public static final int LEVEL_27300_ALT = 27300;
	public static final int LEVEL_27300_ALT2 = 27300;
	public static final int LEVEL_27200_ALT = 27200;
	public static final int LEVEL_27100_ALT = 27100;
	
	public static final int LEVEL_27000 = 27000;
	public static final int LEVEL_26900 = 26900;
	public static final int LEVEL_21005 = 21005;		

	public static final int LEVEL_16385 = 16385;


}

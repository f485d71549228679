package com.ellaza.navi;

/**
 * What the licence allows for a feature, and until when.
 */
public class LicenseRight {

	public boolean allowed;
	/** Seconds since 1970; 0 for no end. */
	public long expiry;
}

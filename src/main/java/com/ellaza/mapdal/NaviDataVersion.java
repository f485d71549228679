package com.ellaza.mapdal;

/**
 * The version of a navigation data file, in the form product.year.month.build.
 */
public class NaviDataVersion {

	public String product;
	public int year;
	public int month;
	public int build;

	public NaviDataVersion(String product, int year, int month, int build) {
		this.product = product;
		this.year = year;
		this.month = month;
		this.build = build;
	}

	/** The version as sent to the servers: the numbers joined by dots, in hexadecimal. */
	public String toEncryptedString() {
		return (product == null ? "" : product) + "." + Integer.toHexString(year) + "."
				+ Integer.toHexString(month) + "." + Integer.toHexString(build);
	}

	@Override
	public String toString() {
		return (product == null ? "" : product) + "." + year + "." + month + "." + build;
	}
}

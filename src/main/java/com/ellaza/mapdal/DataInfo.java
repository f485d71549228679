package com.ellaza.mapdal;

/**
 * The licence information of one data type, filled in by {@link Auth}.
 */
public class DataInfo {

	public String name;
}

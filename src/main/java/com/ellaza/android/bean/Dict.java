/*
 * Holds a name, a cost and three address strings as a mutable bean, one getter and setter per
 * field, with no checks on any value.
 */
package com.ellaza.android.bean;

public class Dict {
	private String name;
	/**
	 * The cost is a double, so it reads 0.0 until setCost is called.
	 */
	private double cost;
	private String host;
	private String testurl;
	private String downurl;

	public double getCost() {
		return cost;
	}

	public String getDownurl() {
		return downurl;
	}

	public String getHost() {
		return host;
	}

	public String getName() {
		return name;
	}

	public String getTesturl() {
		return testurl;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTesturl(String testurl) {
		this.testurl = testurl;
	}

}

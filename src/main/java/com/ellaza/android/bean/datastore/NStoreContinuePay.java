/*
 * Stores one price option: an id, a time-limit string, normal and special prices as doubles, and
 * normal and special coin amounts as Strings. clone is a shallow Object.clone, giving an
 * independent copy since all fields are primitives or immutable Strings.
 */
package com.ellaza.android.bean.datastore;

public class NStoreContinuePay implements Cloneable{
	private String _id;
	private String _timelong_limit;
	/**
	 * Coin amounts are Strings while prices are doubles, so any arithmetic on coins needs parsing
	 * first.
	 */
	private String _coin;
	private double _price;
	private double _special_price;
	private String _special_coin;
	
	

	public String get_coin() {
		return _coin;
	}

	/**
	 * Protected, so only this package or subclasses can call it.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String get_id() {
		return _id;
	}

	public double get_price() {
		return _price;
	}

	public String get_special_coin() {
		return _special_coin;
	}

	public double get_special_price() {
		return _special_price;
	}

	public String get_timelong_limit() {
		return _timelong_limit;
	}

	public void set_coin(String _coin) {
		this._coin = _coin;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public void set_price(double _price) {
		this._price = _price;
	}

	public void set_special_coin(String _special_coin) {
		this._special_coin = _special_coin;
	}

	public void set_special_price(double _special_price) {
		this._special_price = _special_price;
	}

	public void set_timelong_limit(String _timelong_limit) {
		this._timelong_limit = _timelong_limit;
	}

	@Override
	public String toString() {
		return "NStoreContinuePay [_id=" + _id + ", _timelong_limit="
				+ _timelong_limit + ", _coin=" + _coin + ", _price=" + _price
				+ ", _special_price=" + _special_price + ", _special_coin="
				+ _special_coin + "]";
	}

	
	
	
}

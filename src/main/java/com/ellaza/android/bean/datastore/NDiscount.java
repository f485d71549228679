/*
 * Stores one discount record: a description, a photo URL, a price, a gold coin count, and start
 * and end time strings. clone is a shallow Object.clone, which is enough here because every field
 * is a primitive or an immutable String.
 */
package com.ellaza.android.bean.datastore;

public class NDiscount implements Cloneable{
	private String _desc;
	private String _photo_url;
	private double _price;
	private int _gold_coin;
	private String _start_time;
	private String _end_time;

	/**
	 * Object.clone throws CloneNotSupportedException for classes lacking Cloneable; this class
	 * declares it, so the call succeeds. Being protected, it is callable only from this package or
	 * subclasses.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}


	public String get_desc() {
		return _desc;
	}


	public String get_end_time() {
		return _end_time;
	}


	public int get_gold_coin() {
		return _gold_coin;
	}


	public String get_photo_url() {
		return _photo_url;
	}


	public double get_price() {
		return _price;
	}


	public String get_start_time() {
		return _start_time;
	}


	public void set_desc(String _desc) {
		this._desc = _desc;
	}


	public void set_end_time(String _end_time) {
		this._end_time = _end_time;
	}


	public void set_gold_coin(int _gold_coin) {
		this._gold_coin = _gold_coin;
	}


	public void set_photo_url(String _photo_url) {
		this._photo_url = _photo_url;
	}


	public void set_price(double _price) {
		this._price = _price;
	}


	public void set_start_time(String _start_time) {
		this._start_time = _start_time;
	}


	@Override
	public String toString() {
		return "NNDiscount [_end_time=" + _end_time + ", _gold_coin="
				+ _gold_coin + ", _desc=" + _desc + ", _start_time="
				+ _start_time + ", _photo_url=" + _photo_url + ", _price="
				+ _price + "]";
	}
	
	
}

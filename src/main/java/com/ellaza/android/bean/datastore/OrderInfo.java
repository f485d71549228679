/*
 * Carries an order's id, an int code and three price strings in public fields; toString joins them
 * as name==value pairs separated by commas.
 */
package com.ellaza.android.bean.datastore;

public class OrderInfo{
	public String _id;
	public int _code;
	public String _continue_price;
	public String _common_price;
	public String _discount_price;
	
	@Override
	public String toString() {
		return "_id=="+_id+",_code=="+_code+",_continue_price=="+_continue_price+",_common_price=="+_common_price+",_discount_price=="+_discount_price;
	}
}

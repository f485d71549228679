package com.ellaza.android.bean.pay;

/**
 * @ClassName OrderShop
 * @Description 订单信息中商品的信息
 */
public class OrderShop {
	/**
	 * Both fields are private with no accessors here; the price is text.
	 */
	private String _name;
	private String _price;
}

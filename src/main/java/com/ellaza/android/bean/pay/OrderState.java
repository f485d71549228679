/*
 * Holds the fields of an order. Only _buy_status and _failure_context are public; the other fields
 * and the _shop list have no accessors in this class.
 */
package com.ellaza.android.bean.pay;

import java.util.List;

/**
 * @ClassName OrderState
 * @Description 此类为在添加订单之后的返回的内信息；
 */
public class OrderState {
	public int _buy_status;
	public String _failure_context;
	private String _code;
	private String _create_time;
	private String _buy_time;
	private String _pay_type;
	private String _imei;
	private String _use_product;
	private String _money_total;
	
	private List<OrderShop> _shop;
}

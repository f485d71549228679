/*
 * Holds a UnionPay response through getters only; the class declares no setters and no constructor
 * taking values.
 */
package com.ellaza.android.bean.pay;

public class UnionPayEntity {
	private String status;
	private String tn;
	private String message;
	private boolean result;
	private String orderNumber;
	private String returnValue;
	
	public String getStatus() {
		return status;
	}
	public String getMessage() {
		return message;
	}
	public String getTn() {
		return tn;
	}
	public boolean isResult() {
		return result;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public String getReturnValue() {
		return returnValue;
	}
	
	@Override
	public String toString() {
		// status and message are left out of this text, even though both have getters.
		return "UnionPayEntity [tn=" + tn + ", result=" + result
				+ ", orderNumber=" + orderNumber + ", returnValue="
				+ returnValue + "]";
	}
	
}

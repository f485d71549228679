/*
 * Holds price, channel and to as strings, with a three-field copy and a toString that lists them.
 */
package com.ellaza.android.bean.datastore;

public class UupayParam {
	private String price;
	private String channel;
	private String to;    
	
	/**
	 * The fields are immutable Strings, so this copy shares nothing that the original can change;
	 * a new field must be added here to be copied.
	 */
	public UupayParam copy(){
		UupayParam uupayParam = new UupayParam();
		uupayParam.setPrice(price);
		uupayParam.setChannel(channel);
		uupayParam.setTo(to);
		return uupayParam;
	}
	
	public String getChannel() {
		return channel;
	}
	public String getPrice() {
		return price;
	}
	public String getTo() {
		return to;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setTo(String to) {
		this.to = to;
	}
	
	@Override
	public String toString() {
		return "UupayParam [price=" + price + ", channel=" + channel + ", to="
				+ to + "]";
	}
}

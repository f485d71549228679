/*
 * Holds one payment option's settings, all as strings: English and Chinese names, notify and
 * submit addresses, merchant number, goods id, price, product code, and the to, sendTo and channel
 * values. Each field has a plain getter and setter with no checks. copy gives a separate object
 * with every field carried over, so a caller can edit one without touching the other.
 */
package com.ellaza.android.bean.datastore;

public class PayType {
	private String ename; //英文名
	private String cname; //中文名
	private String notify_url;
	private String submit_url;
	private String merId; //商户号
	private String goodsId;
	/**
	 * The price is kept as a String, so no number format or range is enforced here.
	 */
	private String price;
	private String code;  //商品码
	private String to;
	private String sendTo;
	private String sChannel;

	/**
	 * Copies all eleven fields one by one into a new PayType. Every field is an immutable String,
	 * so the two objects share no state that either can change through the other. A field added to
	 * the class must also be set here, or copies will silently lose it.
	 */
	public PayType copy(){
		PayType payType = new PayType();
		payType.setEname(this.ename);
		payType.setCname(this.cname);
		payType.setNotify_url(this.notify_url);
		payType.setSubmit_url(this.submit_url);
		payType.setMerId(this.merId);
		payType.setGoodsId(this.goodsId);
		payType.setPrice(this.price);
		payType.setCode(this.code);
		payType.setTo(this.to);
		payType.setsChannel(this.sChannel);
		payType.setSendTo(this.sendTo);
		return payType;
	}

	public String getCname() {
		return cname;
	}

	public String getCode() {
		return code;
	}

	public String getEname() {
		return ename;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getMerId() {
		return merId;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getPrice() {
		return price;
	}
	
	public String getSendTo() {
		return sendTo;
	}

	public String getSubmit_url() {
		return submit_url;
	}

	public String getTo() {
		return to;
	}
	
	public String getsChannel() {
		return sChannel;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	
	public void setSendTo(String sendTo) {
		this.sendTo = sendTo;
	}

	public void setSubmit_url(String submit_url) {
		this.submit_url = submit_url;
	}

	public void setTo(String to) {
		this.to = to;
	}
	
	public void setsChannel(String sChannel) {
		this.sChannel = sChannel;
	}

	@Override
	public String toString() {
		return "PayType [ename=" + ename + ", cname=" + cname
				+ ", notify_url=" + notify_url + ", submit_url=" + submit_url
				+ ", merId=" + merId + ", goodsId=" + goodsId + ", price="
				+ price + ", code=" + code + ", to=" + to
				+ ", yeepay_operators=" + "]";
	}
}

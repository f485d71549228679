/*
 * Event payload with no event type bound, holding an int type code and an arbitrary Object;
 * receivers must cast the payload themselves, and unset fields read as 0 and null.
 */
package com.ellaza.android.manager;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class PayloadEventInfo extends BaseEventInfo{
	private int type;
	private Object payload;
	
	public Object getPayload() {
		return payload;
	}
	public int getType() {
		return type;
	}
	public void setPayload(Object payload) {
		this.payload = payload;
	}
	public void setType(int type) {
		this.type = type;
	}
	
}

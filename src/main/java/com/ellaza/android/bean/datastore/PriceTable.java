/*
 * Holds an int start and end and a PriceTableType, with copy building a new instance.
 */
package com.ellaza.android.bean.datastore;

public class PriceTable {
	private int start;
	private int end;
	private PriceTableType type;
	
	public PriceTable copy(){
		PriceTable priceItem = new PriceTable();
		priceItem.setStart(this.start);
		priceItem.setEnd(this.end);
		// A null type stays null in the copy; otherwise the copy gets type.copy() rather than
		// sharing the same type object.
		if(null != type){
			priceItem.setType(type.copy());
		}
		return priceItem;
	}
	public int getEnd() {
		return end;
	}
	public int getStart() {
		return start;
	}
	public PriceTableType getType() {
		return type;
	}
	public void setEnd(int end) {
		this.end = end;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public void setType(PriceTableType type) {
		this.type = type;
	}
}

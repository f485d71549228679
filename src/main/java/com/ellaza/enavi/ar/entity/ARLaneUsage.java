/*
 * One lane's entry: an arrow code and whether to use the lane; ARLaneModel's toString prints
 * these.
 */
package com.ellaza.enavi.ar.entity;

public class ARLaneUsage {
	public int arrow;
	public boolean shouldUse;
	
	public int getArrow() {
		return arrow;
	}
	public boolean isShouldUse() {
		return shouldUse;
	}
	
	
	
	public void setArrow(int arrow) {
		this.arrow = arrow;
	}
	public void setShouldUse(boolean shouldUse) {
		this.shouldUse = shouldUse;
	}
	@Override
	public String toString() {
		return "ARLaneUsage{" +
				"arrow=" + arrow +
				", shouldUse=" + shouldUse +
				'}';
	}
}

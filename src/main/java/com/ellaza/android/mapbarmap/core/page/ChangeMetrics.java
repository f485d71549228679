/*
 * Change tokens compared by object identity: change and partChange return new instances, so any
 * two distinct instances count as changed, and per-part tokens tell which parts differ between
 * them.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.util.SparseArray;

public class ChangeMetrics {

	private SparseArray<Object> partChangeTokens;

	public ChangeMetrics() {
	}
	
	public ChangeMetrics change() {
		return new ChangeMetrics(this);
	}
	
	/**
	 * @param another can be null
	 */
	public boolean isChange(ChangeMetrics another, int partid) {
		if (another != null) {
			if (!isChange(another)) {
				return false;
			}
			Object mine = partChangeTokens != null ? partChangeTokens.get(partid) : null;
			Object theirs = another.partChangeTokens != null ? another.partChangeTokens.get(partid) : null;
			if (mine == theirs) {
				return false;
			}
		}
		return true;
	}
	
	public ChangeMetrics partChange(int partid) {
		ChangeMetrics result = change();
		if (result.partChangeTokens == null) {
			result.partChangeTokens = new SparseArray<Object>();
		}
		result.partChangeTokens.put(partid, new Object());
		return result;
	}
	
	private ChangeMetrics(ChangeMetrics another) {
	    if (another.partChangeTokens != null) {
            partChangeTokens = another.partChangeTokens.clone();
	    }
	}
	
	public boolean isChange(ChangeMetrics another) {
		return this != another;
	}
}

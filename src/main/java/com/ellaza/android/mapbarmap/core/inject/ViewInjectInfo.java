/*
 * Pairs a view id with a parent id, with equality and hashing over both fields so that instances
 * can serve as map or set keys.
 */
package com.ellaza.android.mapbarmap.core.inject;

public class ViewInjectInfo {
	/** view's id. */
	public Object value;
	/** parent view's id */
	public int parentId;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}

		if (!(o instanceof ViewInjectInfo)) {
			return false;
		}

		ViewInjectInfo info = (ViewInjectInfo) o;

		if (parentId != info.parentId) {
			return false;
		}

		if (value == null) {
			if (info.value != null) {
				return false;
			}
		} else if (!value.equals(info.value)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Computes hash(value) × 31 + parentId; an Integer 5 with parent 2 gives 5 × 31 + 2 = 157.
		int hashCode = value.hashCode();
		return hashCode * 31 + parentId;
	}
}

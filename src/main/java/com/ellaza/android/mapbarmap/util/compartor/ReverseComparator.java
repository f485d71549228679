/*
 * Orders Integer values descending by swapping the arguments, so compare(3, 5) is positive.
 */
package com.ellaza.android.mapbarmap.util.compartor;

import java.util.Comparator;

public class ReverseComparator implements Comparator<Integer> {

	@Override
	public int compare(Integer lhs, Integer rhs) {
		return rhs.compareTo(lhs);
	}
}

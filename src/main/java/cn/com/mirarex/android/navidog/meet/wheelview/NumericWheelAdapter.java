/*
 * Serves a list of strings to a wheel view, returning null for any index outside the list.
 */
package cn.com.mirarex.android.navidog.meet.wheelview;

import java.util.List;

public class NumericWheelAdapter implements WheelAdapter {

	private List<String> timeList = null;

	public NumericWheelAdapter() {

	}

	public NumericWheelAdapter(List<String> timeList) {
		this.timeList = timeList;
	}

	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return timeList.get(index);
		}
		return null;
	}

	public int getItemsCount() {
		return timeList.size();
	}

	public int getMaximumLength() {

		// Measures only the first entry; an empty list throws here.
		return new String(timeList.get(0)).length();
	}

}

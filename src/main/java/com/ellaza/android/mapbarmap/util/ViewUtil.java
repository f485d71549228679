package com.ellaza.android.mapbarmap.util;

import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;

/**
 * Small view helpers.
 */
public class ViewUtil {

	/**
	 * Removes the view from its parent, if it has one.
	 */
	public static void removeForParent(View view) {
		if (view == null) {
			return;
		}
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
	}

	/**
	 * VISIBLE when show is true, otherwise GONE, for each view that is not null.
	 */
	public static void setShow(boolean show, View... views) {
		for (View view : views) {
			if (view != null) {
				view.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Letters typed into the field become upper case.
	 */
	public static void setToUpperCase(EditText editText) {
		InputFilter[] filters = editText.getFilters();
		InputFilter[] result = new InputFilter[filters.length + 1];
		System.arraycopy(filters, 0, result, 0, filters.length);
		result[filters.length] = new InputFilter.AllCaps();
		editText.setFilters(result);
	}
}

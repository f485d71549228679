/*
 * Finds views and preferences under whichever root it was built with: a View, an Activity or a
 * PreferenceGroup. Lookups that take a parent id go through the parent first and cache their
 * result by child id.
 */
package com.ellaza.android.mapbarmap.core.inject;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.util.SparseArray;
import android.view.View;

public class ViewFinder {
	private View view;
	private Activity activity;
	private PreferenceGroup preGroup;
	private SparseArray<View> sparseArray = new SparseArray<View>();

	public ViewFinder(View view) {
		this.view = view;
	}

	public ViewFinder(Activity activity) {
		this.activity = activity;
	}

	public ViewFinder(PreferenceGroup preGroup) {
		this.preGroup = preGroup;
	}

	public Preference findPreference(CharSequence key) {
		return preGroup.findPreference(key);
	}

	public View findViewById(int id) {
		return activity == null ? view.findViewById(id) : activity
				.findViewById(id);
	}

	/**
	 * The cache is keyed by id alone, so a later call with the same id and a different parentId
	 * returns the first result. A stored null reads as a miss, so a view that was not found is
	 * searched for again on the next call.
	 */
	public View findViewById(int id, int parentId) {
		View view = sparseArray.get(id);
		if (view != null) {
			return view;
		}
		View parentView = null;
		// A parentId of 0 or below means no parent. An unfound parent falls back to searching the
		// whole root.
		if (parentId > 0) {
			parentView = findViewById(parentId);
		}
		if (parentView != null) {
			view = parentView.findViewById(id);
		} else {
			view = findViewById(id);
		}
		sparseArray.put(id, view);
		return view;
	}

	public View findViewByInfo(ViewInjectInfo info) {
		// info.value must hold an Integer, because it is cast before the lookup.
		return findViewById(((Integer) info.value).intValue(), info.parentId);
	}

	public Context getContext() {
		if (view != null) {
			return view.getContext();
		}
		if (activity != null) {
			return activity;
		}
		return null;
	}
}

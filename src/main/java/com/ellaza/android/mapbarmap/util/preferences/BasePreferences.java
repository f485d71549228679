/*
 * Base for a single typed preference bound to one key of a SharedPreferencesWrapper. Construction
 * passes this to wrapper.bind. addListener lazily creates one change observer per preference,
 * which forwards changes to this key alone to weakly held listeners.
 */
package com.ellaza.android.mapbarmap.util.preferences;

import android.content.SharedPreferences;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;

abstract class BasePreferences {

	private static final class SharedPreferenceObserver implements SharedPreferences.OnSharedPreferenceChangeListener {

		private WeakSuccinctListeners listeners = new WeakSuccinctListeners();
		private String key;

		public void addListener(Listener.SuccinctListener listener) {
			listeners.add(listener);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// Changes to other keys in the same file are ignored.
			if (this.key.equals(key)) {
				listeners.conveyEvent();
			}
		}

		private SharedPreferenceObserver(SharedPreferencesWrapper wrapper, String key) {
			super();
			wrapper.registerOnSharedPreferenceChangeListener(this);
			this.key = key;
		}

	}

	private final SharedPreferencesWrapper wrapper;

	private final String key;

	private SharedPreferenceObserver wrapperListener;

	BasePreferences(SharedPreferencesWrapper wrapper, String key) {
		super();
		this.wrapper = wrapper;
		this.key = key;
		wrapper.bind(this);
	}

	public void addListener(Listener.SuccinctListener listener) {
		// The observer is created once and kept in this field. Listeners inside it are held
		// weakly, so callers must keep their own strong reference for notifications to continue.
		if (wrapperListener == null) {
			wrapperListener = new SharedPreferenceObserver(getSharedPreferences(), key);
		}
		wrapperListener.addListener(listener);
	}

	public boolean contains() {
		return getSharedPreferences().contains(key);
	}

	public String getKey() {
		return key;
	}

	protected SharedPreferencesWrapper getSharedPreferences() {
		return wrapper;
	}

	public void remove() {
		getSharedPreferences().edit().remove(key).apply();
	}
}

/*
 * Stores an object as a string under one key and caches the parsed object. Subclasses supply
 * toString and toObject. set remembers the pair it wrote, and the change listener registered in
 * the constructor either adopts that object as the cache when the stored string still matches or
 * clears the cache so that get reparses.
 */
package com.ellaza.android.mapbarmap.util.preferences;

import com.ellaza.android.mapbarmap.util.listener.Listener;

public abstract class ObjectCachePreferences<T> extends ObjectPreferences<T> {

	private static class CachedValue<T> {
		private String serialized;
		private T value;

		private CachedValue(String serialized, T value) {
			super();
			this.serialized = serialized;
			this.value = value;
		}
	}

	/**
	 * Kept as a field because the listener list holds listeners weakly; this way it lives as long
	 * as the preference.
	 */
	private Listener.SuccinctListener listener = new Listener.SuccinctListener() {

		@Override
		public void onEvent() {
			CachedValue<T> cached = setCache;
			setCache = null;
			if (cached != null && cached.serialized.equals(getSharedPreferences().getString(getKey(), null))) {
				valueCache = cached.value;
			} else {
				valueCache = null;
			}
		}
	};

	private CachedValue<T> setCache;
	private T valueCache;
	private T defaultValueCache;

	public ObjectCachePreferences(SharedPreferencesWrapper wrapper, String key) {
		super(wrapper, key);
		addListener(listener);
	}

	protected abstract T buildDefaultObject();

	public T get() {
		T valueCache = this.valueCache;
		if (valueCache != null) {
			return valueCache;
		}
		String serialized = getSharedPreferences().getString(getKey(), null);
		if (serialized == null) {
			// An absent key returns the default without caching it, so a string stored later is
			// picked up.
			return getDefaultValue();
		}
		valueCache = toObject(serialized);
		this.valueCache = valueCache;
		return valueCache;
	}

	public T getDefaultValue() {
		if (defaultValueCache == null) {
			defaultValueCache = buildDefaultObject();
		}
		return defaultValueCache;
	}

	protected abstract T toObject(String serialized);

	protected abstract String toString(T value);

	public void set(T value) {
		final String serialized = toString(value);
		setCache = new CachedValue<T>(serialized, value);
		getSharedPreferences().edit().putString(getKey(), serialized).apply();
	}
}

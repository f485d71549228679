/*
 * Stores values under a pair of keys as a ConcurrentHashMap of ConcurrentHashMaps, with one inner
 * map per first key. put creates the inner map on first use, two-key lookups return null when
 * either level is missing, and size and getAllValues walk every inner map.
 */
package com.ellaza.android.mapbarmap.core.inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DoubleKeyValueMap<K1, K2, V> {
	private ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> k1_k2v_map;

	public DoubleKeyValueMap() {
		k1_k2v_map = new ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>>();
	}

	/**
	 * Empties each inner map before dropping them, so inner maps handed out earlier by get(key1)
	 * end up empty too.
	 */
	public void clear() {
		if (k1_k2v_map.size() > 0) {
			for (ConcurrentHashMap<K2, V> next : k1_k2v_map.values()) {
				next.clear();
			}
			k1_k2v_map.clear();
		}
	}

	public boolean containsKey(K1 key1) {
		return k1_k2v_map.containsKey(key1);
	}

	public boolean containsKey(K1 key1, K2 key2) {
		if (k1_k2v_map.containsKey(key1)) {
			return k1_k2v_map.get(key1).containsKey(key2);
		}
		return false;
	}

	/**
	 * Returns the live inner map, not a copy, so changes made through it change this structure.
	 */
	public ConcurrentHashMap<K2, V> get(K1 key1) {
		return k1_k2v_map.get(key1);
	}

	public V get(K1 key1, K2 key2) {
		ConcurrentHashMap<K2, V> concurrentHashMap = k1_k2v_map.get(key1);
		return concurrentHashMap == null ? null : concurrentHashMap.get(key2);
	}

	/**
	 * Copies the values of every inner map into one new list; first keys holding two and three
	 * values give five entries.
	 */
	public Collection<V> getAllValues() {
		Set<K1> keySet = k1_k2v_map.keySet();
		Collection<V> allValues = null;
		if (keySet != null) {
			allValues = new ArrayList<V>();
			for (K1 k1 : keySet) {
				ConcurrentHashMap<K2, V> k2_v_map = k1_k2v_map.get(k1);
				Collection<V> values = k2_v_map.values();
				if (values != null) {
					allValues.addAll(values);
				}
			}
		}
		return allValues;
	}

	public Collection<V> getAllValues(K1 key1) {
		ConcurrentHashMap<K2, V> concurrentHashMap = k1_k2v_map.get(key1);
		return concurrentHashMap == null ? null : concurrentHashMap.values();
	}

	public Set<K1> getFirstKeys() {
		return k1_k2v_map.keySet();
	}

	public void put(K1 key1, K2 key2, V value) {
		// Any null argument makes the call a silent no-op, since ConcurrentHashMap rejects null
		// keys and values.
		if (key1 == null || key2 == null || value == null) {
			return;
		}
		if (k1_k2v_map.containsKey(key1)) {
			ConcurrentHashMap<K2, V> concurrentHashMap = k1_k2v_map.get(key1);
			if (concurrentHashMap != null) {
				concurrentHashMap.put(key2, value);
			} else {
				concurrentHashMap = new ConcurrentHashMap<K2, V>();
				concurrentHashMap.put(key2, value);
				k1_k2v_map.put(key1, concurrentHashMap);
			}
		} else {
			ConcurrentHashMap<K2, V> concurrentHashMap = new ConcurrentHashMap<K2, V>();
			concurrentHashMap.put(key2, value);
			k1_k2v_map.put(key1, concurrentHashMap);
		}
	}

	public void remove(K1 key1) {
		k1_k2v_map.remove(key1);
	}
	/**
	 * The inner map stays in place even once it is empty, so containsKey(key1) still returns true.
	 */
	public void remove(K1 key1, K2 key2) {
		ConcurrentHashMap<K2, V> concurrentHashMap = k1_k2v_map.get(key1);
		if (concurrentHashMap != null) {
			concurrentHashMap.remove(key2);
		}
	}
	/**
	 * Counts values, not first keys: inner maps of sizes 2 and 0 give 2.
	 */
	public int size() {
		if (k1_k2v_map.size() == 0) {
			return 0;
		}
		int sum = 0;
		for (ConcurrentHashMap<K2, V> k2_v_map : k1_k2v_map.values()) {
			sum += k2_v_map.size();
		}
		return sum;
	}
}

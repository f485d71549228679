package com.ellaza.android.mapbarmap.util;

/**
 * Holds its element strongly; the strong counterpart of WeakPriorityElement. Lower priority sorts
 * first, equal priorities by creation time, and an equal element compares as 0, so a queue keeps
 * only the first entry of an element.
 */
public class SimplePriorityElement<T> implements Comparable<SimplePriorityElement<T>> {
	private final T element;
	private final int priority;
	private final long time;

	public SimplePriorityElement(T element, int priority) {
		this.element = element;
		this.priority = priority;
		this.time = System.nanoTime();
	}

	public T getElement() {
		return element;
	}

	@Override
	public int compareTo(SimplePriorityElement<T> another) {
		if (element == null ? another.element == null : element.equals(another.element)) {
			return 0;
		}
		if (priority != another.priority) {
			return priority < another.priority ? -1 : 1;
		}
		return time < another.time ? -1 : (time == another.time ? 0 : 1);
	}
}

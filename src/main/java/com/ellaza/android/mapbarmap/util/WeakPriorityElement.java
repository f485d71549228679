/*
 * Holds an object through a weak reference together with a priority and its creation time in
 * nanoseconds, so elements can be ordered without keeping their objects alive. Equality and hash
 * code follow the referent, and any two cleared elements count as equal. Ordering puts lower
 * priority first and, at equal priority, the earlier-created element first.
 */
package com.ellaza.android.mapbarmap.util;

import java.lang.ref.WeakReference;

public class WeakPriorityElement<T> implements Comparable<WeakPriorityElement<T>> {
	private WeakReference<T> element;
	private int priority;
	private long time;
	public WeakPriorityElement(T element, int priority) {
		this.priority = priority;
		this.time = System.nanoTime();
		this.element = new WeakReference<T>(element);
	}
	public void clear() {
		this.element.clear();
	}
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || WeakPriorityElement.class != o.getClass())
			return false;
		T e1 = this.element.get();
		T e2 = ((WeakPriorityElement<T>) o).element.get();
		if (e1 == null) {  
            return e2 == null;  
        }
        return e1.equals(e2);
	}
	public T getElement() {
		return element.get();
	}
	@Override
	public int hashCode() {
		T element = this.element.get();
		return element == null ? 0 : element.hashCode();
	}
	@Override
	public String toString() {
		return "WeakPriorityElement{priority=" + priority + ", time=" + time
				+ ", element.get()=" + element.get() + "}";
	}
	
	@Override
	public int compareTo(WeakPriorityElement<T> another) {
		// Equal hash codes or equal referents give 0 whatever the priorities, so two cleared
		// elements, both hashing to 0, always compare as equal.
		if (this.hashCode() == another.hashCode() || this.equals(another)) {
			return 0;
		}
		// For example, priorities 1 and 3 give -2, placing the first element ahead; on a tie, the
		// creation times decide.
		int comp = this.priority - another.priority;
		if (comp == 0) {
			comp = Long.signum(this.time - another.time);
		}
		return comp;
	}
}

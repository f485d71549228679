package com.ellaza.android.mapbarmap.util;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * The priority of element define the order of element when iterating.
 * <p>An distinct element will be discarded when it has exist in queue.
 * @param <T>
 */
public class SimplePriorityQueue<T> implements Iterable<T> {

	private TreeSet<SimplePriorityElement<T>> set;
	
	public SimplePriorityQueue() {
		set = new TreeSet<SimplePriorityElement<T>>();
	}

	public boolean add(T element, int priority) {

		SimplePriorityElement<T> entry = new SimplePriorityElement<T>(element, priority);
		// TreeSet decides duplicates and iteration order by comparing entries, not by equals. add
		// returns false when an equal entry already exists.
		return set.add(entry);
	}
	
	@Override
	public Iterator<T> iterator() {
		return new ValueIterator<T>(set.iterator());
	}
	
	private class ValueIterator<T> implements Iterator<T> {
		
		private Iterator<SimplePriorityElement<T>> wrapped;
		
		public ValueIterator(Iterator<SimplePriorityElement<T>> wrapped) {
			this.wrapped = wrapped;
		}

		@Override
		public boolean hasNext() {
			return wrapped.hasNext();
		}

		@Override
		public T next() {
			return wrapped.next().getElement();
		}

		@Override
		public void remove() {
			// Removes the entry from the backing set.
			wrapped.remove();
		}
		
	}
}

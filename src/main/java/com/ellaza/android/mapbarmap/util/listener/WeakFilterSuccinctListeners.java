/*
 * Holds succinct listeners by weak reference and calls each live one that a caller-supplied filter
 * accepts. Listeners registered while conveyEvent is looping are parked in a side list and
 * registered once the loop ends.
 */
package com.ellaza.android.mapbarmap.util.listener;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * 弱间接简洁监听器集合，过滤业务逻辑
 *
 */
public class WeakFilterSuccinctListeners {

    private LinkedList<Listener.SuccinctListener> cache = new LinkedList<Listener.SuccinctListener>();
    private WeakReferenceList<Listener.SuccinctListener> references = new WeakReferenceList<Listener.SuccinctListener>();
    /**
     * True only while conveyEvent walks the weak list. add checks it because adding to that
     * LinkedList mid-iteration would make the loop throw ConcurrentModificationException.
     */
    private boolean iterable;

    public WeakFilterSuccinctListeners() {
    }

    /**
     * 添加监听
     *
     * @param listener where listener to add.
     */
    public synchronized void add(Listener.SuccinctListener listener) {
        if (iterable) {
            cache.add(listener);
        } else {
            references.add(listener);
        }
    }

    /**
     * 触发事件，循环监听器，已被回收的监听器跳过
     */
    public synchronized void conveyEvent(EventFilter filter) {
        iterable = true;
        for (WeakReference<Listener.SuccinctListener> reference : references
                .getReferences()) {
            Listener.SuccinctListener listener = reference.get();
            if (listener != null) {
                if (filter.onFilter(listener)) {
                    listener.onEvent();
                }
            }
        }

        iterable = false;
        // iterable is already cleared, so each add here goes straight into the weak list instead
        // of back into cache.
        for (Listener.SuccinctListener listener : cache) {
            listener.onEvent();
            add(listener);
        }
        cache.clear();
    }

    public interface EventFilter<T> {
        public boolean onFilter(T listener);
    }
}

/*
 * Calls every still-reachable succinct listener, holding each only weakly so registration does not
 * keep it alive. Listeners added from inside conveyEvent are parked in cache; once the pass ends,
 * each is called and then registered.
 */
package com.ellaza.android.mapbarmap.util.listener;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * 弱间接简洁监听器集合
 *
 */
public class WeakSuccinctListeners {

    private LinkedList<Listener.SuccinctListener> cache = new LinkedList<Listener.SuccinctListener>();
    private WeakReferenceList<Listener.SuccinctListener> references = new WeakReferenceList<Listener.SuccinctListener>();
    private boolean iterable;

    public WeakSuccinctListeners() {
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
    public synchronized void conveyEvent() {
        iterable = true;
        for (WeakReference<Listener.SuccinctListener> reference : references
                .getReferences()) {
            Listener.SuccinctListener listener = reference.get();
            if (listener != null) {
                listener.onEvent();
            }
        }

        iterable = false;
        // iterable is already false here, so add registers directly, and a listener added during
        // the pass is still notified in the same conveyEvent.
        for (Listener.SuccinctListener listener : cache) {
            listener.onEvent();
            add(listener);
        }
        cache.clear();
    }
}

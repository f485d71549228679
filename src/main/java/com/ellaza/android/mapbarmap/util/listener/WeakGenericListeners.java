package com.ellaza.android.mapbarmap.util.listener;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * 弱引用的泛型事件监听器集合。分发期间加入的监听器也收到当前事件，之后才进入集合。
 *
 * @param <E> 事件信息
 */
public class WeakGenericListeners<E extends BaseEventInfo> {

    private LinkedList<Listener.GenericListener<E>> cache = new LinkedList<Listener.GenericListener<E>>();
    private WeakReferenceList<Listener.GenericListener<E>> references = new WeakReferenceList<Listener.GenericListener<E>>();
    private boolean iterable;

    public synchronized void add(Listener.GenericListener<E> listener) {
        if (iterable) {
            cache.add(listener);
        } else {
            references.add(listener);
        }
    }

    /** Adds the listener at position index; one added during dispatch joins at the end. */
    public synchronized void add(Listener.GenericListener<E> listener, int index) {
        if (iterable) {
            cache.add(listener);
        } else {
            references.insert(listener, index);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized void conveyEvent(E event) {
        iterable = true;
        for (WeakReference<Listener.GenericListener<E>> reference : references.getReferences()) {
            Listener.GenericListener<E> listener = reference.get();
            if (listener != null) {
                listener.onEvent(event);
            }
        }
        iterable = false;
        for (Listener.GenericListener<E> listener : cache) {
            listener.onEvent(event);
            add(listener);
        }
        cache.clear();
    }
}

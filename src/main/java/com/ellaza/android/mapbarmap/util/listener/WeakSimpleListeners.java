package com.ellaza.android.mapbarmap.util.listener;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * 弱引用的枚举事件监听器集合。分发期间加入的监听器也收到当前事件，之后才进入集合。
 *
 * @param <E> 事件类型
 */
public class WeakSimpleListeners<E extends Enum<?>> {

    private LinkedList<Listener.SimpleListener<E>> cache = new LinkedList<Listener.SimpleListener<E>>();
    private WeakReferenceList<Listener.SimpleListener<E>> references = new WeakReferenceList<Listener.SimpleListener<E>>();
    private boolean iterable;

    public synchronized void add(Listener.SimpleListener<E> listener) {
        if (iterable) {
            cache.add(listener);
        } else {
            references.add(listener);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized void conveyEvent(E event) {
        iterable = true;
        for (WeakReference<Listener.SimpleListener<E>> reference : references.getReferences()) {
            Listener.SimpleListener<E> listener = reference.get();
            if (listener != null) {
                listener.onEvent(event);
            }
        }
        iterable = false;
        for (Listener.SimpleListener<E> listener : cache) {
            listener.onEvent(event);
            add(listener);
        }
        cache.clear();
    }
}

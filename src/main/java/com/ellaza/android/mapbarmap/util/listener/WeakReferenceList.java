/*
 * Keeps a list of weakly referenced values with no duplicates, compared by identity. Each
 * reference is registered with a queue, and add, insert and getReferences each first drop the
 * references the collector has cleared, so the list only shrinks when one of them runs.
 */
package com.ellaza.android.mapbarmap.util.listener;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * 弱引用的集合
 *
 */
class WeakReferenceList<V> {

    LinkedList<WeakReference> references = new LinkedList<WeakReference>();
    ReferenceQueue<V> queue = new ReferenceQueue<V>();

    @SuppressWarnings({"unchecked", "SuspiciousMethodCalls"})
    private void purgeCleared() {
        // WeakReference equality is identity, so only the queued reference object itself is
        // removed.
        for (Reference<? extends V> ref = queue.poll(); ref != null; ref = queue.poll()) {
            references.remove(ref);
        }
    }

    /**
     * 将value插入到指定位置
     */
    @SuppressWarnings("unchecked")
    void insert(V value, int location) {
        purgeCleared();
        if (value == null) {
            return;
        }
        // 如果已经存在，直接返回
        for (Object obj : references
                .toArray()) {
            WeakReference<V> reference = (WeakReference<V>) obj;
            V v = reference.get();
            if (v == value) {
                return;
            }
        }
        // location counts positions after purging and must lie between 0 and the list size, or
        // LinkedList throws IndexOutOfBoundsException.
        references.add(location, new WeakReference<V>(value, queue));
    }

    @SuppressWarnings({"unchecked", "SuspiciousMethodCalls"})
    boolean add(V value) {
        purgeCleared();
        if (value == null) {
            return false;
        }
        // 如果已经存在，直接返回
        for (Object obj : references
                .toArray()) {
            WeakReference<V> reference = (WeakReference<V>) obj;
            V v = reference.get();
            if (v == value) {
                return false;
            }
        }
        return references.add(new WeakReference<V>(value, queue));
    }


    /**
     * 返回引用集合
     */
    LinkedList<WeakReference> getReferences() {
        purgeCleared();
        // The live list is returned, not a copy, so callers must not add to it while iterating.
        return references;
    }
}

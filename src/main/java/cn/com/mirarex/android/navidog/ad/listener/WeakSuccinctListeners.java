/*
 * Holds no-argument listeners as weak WeakHashMap keys, so collected listeners drop out, and
 * conveyEvent calls onEvent on each one still registered.
 */
package cn.com.mirarex.android.navidog.ad.listener;

import java.util.WeakHashMap;

/**
 * 弱引用的简洁的监听者管理类。
 */
public class WeakSuccinctListeners {
    private WeakHashMap<Listener.SuccinctListener, Object> references = new WeakHashMap<Listener.SuccinctListener, Object>();
    
    /**
     * 添加一个监听者到管理器中。
     * @param l 监听者
     */
    public void add(Listener.SuccinctListener l) {
        references.put(l, null);
    }
    
    /**
     * 通知管理器中所有的监听者。
     */
    public void conveyEvent() {
        for (Listener.SuccinctListener l : references.keySet())
            l.onEvent();
    }
}

package cn.com.mirarex.android.navidog.ad.listener;

import java.util.WeakHashMap;

/**
 * 弱引用的根据泛型的监听者管理类。
 * @param <E> 事件类型
 */
public class WeakSimpleListeners<E extends Enum<?>> {
    /**
     * Listeners are held as weak keys, so the caller must keep its own reference or events stop.
     */
    private WeakHashMap<Listener.SimpleListener<E>, Object> references = new WeakHashMap<Listener.SimpleListener<E>, Object>();
    
    /**
     * 添加一个监听者到管理器中。
     * @param l 监听者
     */
    public void add(Listener.SimpleListener<E> l) {
        references.put(l, null);
    }
    
    /**
     * 通知管理器中所有的监听者。
     * @param e 事件字面值
     */
    public void conveyEvent(E e) {
        // Adding a listener from onEvent during this loop throws ConcurrentModificationException.
        for (Listener.SimpleListener<E> l : references.keySet())
            l.onEvent(e);
    }
}

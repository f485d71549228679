/*
 * Holds generic listeners only weakly, as WeakHashMap keys, so a listener nothing else references
 * can be collected and drop out; conveyEvent hands one event to each listener still present.
 */
package cn.com.mirarex.android.navidog.ad.listener;

import java.util.WeakHashMap;

/**
 * 弱引用的根据泛型接口的监听者管理类。
 * @param <E> 事件类型
 */
public class WeakGenericListeners<E extends EventInfoBase> {
    private WeakHashMap<Listener.GenericListener<E>, Object> references = new WeakHashMap<Listener.GenericListener<E>, Object>();
    
    /**
     * 添加一个监听者到管理器中。
     * @param l 监听者
     */
    public void add(Listener.GenericListener<E> l) {
        references.put(l, null);
    }
    
    /**
     * 通知管理器中所有的监听者。
     * @param e 事件信息
     */
    public void conveyEvent(E e) {
        for (Listener.GenericListener<E> l : references.keySet())
            l.onEvent(e);
    }
}

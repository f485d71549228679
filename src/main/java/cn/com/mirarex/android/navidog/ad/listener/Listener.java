package cn.com.mirarex.android.navidog.ad.listener;

/**
 * SimpleListener, SuccinctListener, GenericListener，这三个是实现事件处理的关键。
 * 监听者接口，用于封装事件的处理方法。当感兴趣的事件发生以后，会回调onEvent方法。
 */
public interface Listener {
    /**
     * 泛型监听者，统一的事件信息处理方法，定长的参数。
     * @param <E> 事件类型
     */
    public static interface GenericListener<E extends EventInfoBase> extends
            Listener {
        /**
         * 实时处理事件信息。
         * @param e 事件信息对象
         */
        void onEvent(E e);
    }
    
    /**
     * 简单的监听者，参数为枚举字面值。
     * @param <E>字面值类型
     */
    public static interface SimpleListener<E extends Enum<?>> extends
            Listener {
        /**
         * 实时的处理事件。
         * @param e 字面值类型
         */
        void onEvent(E e);
    }
    
    /**
     * 简洁的监听者，无参数。
     */
    public static interface SuccinctListener extends Listener {
        /**
         * 实时处理事件。
         */
        void onEvent();
    }
}

package cn.com.mirarex.android.navidog.ad.listener;

/**
 * 一个EventInfo是一次事件的载体。
 */
public interface EventInfo<E extends Enum<?>> {
    /**
     * 得到事件
     */
    E getEvent();
    
    /**
     * 设置事件
     */
    void setEvent(E event);
}

package cn.com.mirarex.android.navidog.ad.listener;

/**
 * 事件信息的基类，持有事件类型。
 * @param <E> 事件类型
 */
public class EventInfoBase<E extends Enum<?>> implements EventInfo<E> {
    private E event;

    @Override
    public E getEvent() {
        return event;
    }

    @Override
    public void setEvent(E event) {
        this.event = event;
    }
}

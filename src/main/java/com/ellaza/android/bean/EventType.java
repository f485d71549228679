/*
 * Gives each event constant a distinct int, counting up from 1 in declaration order.
 */
package com.ellaza.android.bean;

public class EventType {

    public static final int SCREEN_ORIENTATION   = getValue();
    public static final int NAVI_ISOPEN_TMC = getValue();

    /**
     * This field has no initializer, so it is still 0 when the constants above call getValue. An
     * initializer here would run after them and reset the counter, while SCREEN_ORIENTATION stays
     * 1 and NAVI_ISOPEN_TMC stays 2.
     */
    private static int INIT_VALUE;


    private static int getValue(){
        return ++INIT_VALUE;
    }

}

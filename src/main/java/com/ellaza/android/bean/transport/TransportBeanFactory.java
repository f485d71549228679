/*
 * Hands out sentinel objects: one shared request flagged invalid, and a fresh invalid response on
 * each call.
 */
package com.ellaza.android.bean.transport;

public class TransportBeanFactory {

    /**
     * One instance is created when the class loads, and every caller gets that same object.
     */
    private static TransportRequest POISON_SOURCE = new TransportRequest(false);

    public static TransportRequest getPoisonSource() {
        return POISON_SOURCE;
    }

    public static TransportResponse getPoisonTarget(String simpleInfo, int status) {
        return TransportResponse.getInvalidTarget(simpleInfo, status);
    }
}

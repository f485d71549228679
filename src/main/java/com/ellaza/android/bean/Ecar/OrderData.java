/*
 * Wraps a single list of EcarOrderInfo entries, read and replaced as a whole through plain
 * accessors.
 */
package com.ellaza.android.bean.Ecar;

import java.util.List;

public class OrderData {

    private List<EcarOrderInfo> order;

    public List<EcarOrderInfo> getOrder() {
        return order;
    }

    public void setOrder(List<EcarOrderInfo> order) {
        this.order = order;
    }
}

/*
 * Holds three int fields with getters, setters and a copy method.
 */
package com.ellaza.android.bean.datastore;

public class PriceTableType {
    private int chinamobile;
    private int unicom;
    private int telecom;
    /**
     * Builds a new instance field by field instead of using Cloneable; since all three fields are
     * ints, the copy shares no state with the source.
     */
    public PriceTableType copy(){
        PriceTableType tPriceTableType = new PriceTableType();
        tPriceTableType.chinamobile = this.chinamobile;
        tPriceTableType.unicom = this.unicom;
        tPriceTableType.telecom = this.telecom;
        return tPriceTableType;
    }

    public int getChinamobile() {
        return chinamobile;
    }

    public int getTelecom() {
        return telecom;
    }

    public int getUnicom() {
        return unicom;
    }

    public void setChinamobile(int chinamobile) {
        this.chinamobile = chinamobile;
    }

    public void setTelecom(int telecom) {
        this.telecom = telecom;
    }

    public void setUnicom(int unicom) {
        this.unicom = unicom;
    }
}

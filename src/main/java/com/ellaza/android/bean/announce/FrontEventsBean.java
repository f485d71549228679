/*
 * Holds a parsed response as status, msg and a Data payload, where Data carries total plus a list
 * of Content records with ten fields each. Each class only stores what its setters or a
 * deserializer put in, with no checks or conversions between fields. toString walks the whole tree
 * into one readable string for logs.
 */
package com.ellaza.android.bean.announce;

import java.util.ArrayList;
import java.util.List;

public class FrontEventsBean {
    private int status;
    private String msg;
    /**
     * Stays null until setData runs, and toString is the only method in this class that
     * dereferences it.
     */
    private Data data;
    /**
     * One record inside Data.conts; every String field defaults to null and type to 0 until set.
     */
    public static class Content {
        private String stm;
        private String rdir;
        private String rel;
        private String utm;
        private String rnm;
        private String etm;
        private int type;
        private String eid;
        private String lonlat;
        private String einfo;

        public String getStm() {
            return stm;
        }

        public String getRdir() {
            return rdir;
        }

        public String getRel() {
            return rel;
        }

        public String getUtm() {
            return utm;
        }

        public String getRnm() {
            return rnm;
        }

        public String getEtm() {
            return etm;
        }

        public int getType() {
            return type;
        }

        public String getEid() {
            return eid;
        }

        public String getLonlat() {
            return lonlat;
        }

        public String getEinfo() {
            return einfo;
        }

        public void setStm(String stm) {
            this.stm = stm;
        }

        public void setRdir(String rdir) {
            this.rdir = rdir;
        }

        public void setRel(String rel) {
            this.rel = rel;
        }

        public void setUtm(String utm) {
            this.utm = utm;
        }

        public void setRnm(String rnm) {
            this.rnm = rnm;
        }

        public void setEtm(String etm) {
            this.etm = etm;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setEid(String eid) {
            this.eid = eid;
        }

        public void setLonlat(String lonlat) {
            this.lonlat = lonlat;
        }

        public void setEinfo(String einfo) {
            this.einfo = einfo;
        }
    }

    public static class Data {
        private int total;
        /**
         * Starts as an empty list, so getConts returns a non-null list unless setConts is given
         * null; total is stored separately and is not kept in step with conts.size().
         */
        private List<Content> conts = new ArrayList<Content>();

        public int getTotal() {
            return total;
        }

        public List<Content> getConts() {
            return conts;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setConts(List<Content> conts) {
            this.conts = conts;
        }
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Requires data to be set, since it reads data.getTotal() and data.getConts() without a
        // check.
        StringBuilder result = new StringBuilder();
        result.append("message===" + msg);

        result.append(" count==" + data.getTotal());

        List<Content> list = data.getConts();
        // Prints four of the ten Content fields per record (eid, einfo, lonlat and rnm under their
        // own labels), each record ending in a newline; the index is zero-based, so the first
        // record shows as 第0条.
        for (int i = 0; i < list.size(); i++) {
            Content content = list.get(i);
            result.append(" 第" + i + "条--->");
            result.append("eventId====" + content.getEid());
            result.append(" eventDescription=====" + content.getEinfo());
            result.append(" lonLat=====" + content.getLonlat());
            result.append(" roadName=====" + content.getRnm());
            result.append("\n");
        }
        return result.toString();
    }
}

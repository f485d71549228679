/*
 * Follows the same layout as FrontEventsBean for a different response: String status and message,
 * and a Data with count and a list of Content, each Content holding distance, tmcInfo and a links
 * array. status, message and tmcInfo start as empty strings rather than null, while data and links
 * start null.
 */
package com.ellaza.android.bean.announce;

import java.util.ArrayList;
import java.util.List;

public class FrontRoadConditionBean {
    private String status = "";
    private String message = "";
    private Data data;
    public static class Content {
        private int distance;
        private String tmcInfo = "";
        private String[] links;
        public int getDistance() {
            return distance;
        }

        public String[] getLinks() {
            return links;
        }

        public String getTmcInfo() {
            return tmcInfo;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public void setLinks(String[] links) {
            this.links = links;
        }

        public void setTmcInfo(String tmcInfo) {
            this.tmcInfo = tmcInfo;
        }
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }
    public void setData(Data data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public static class Data {
        private int count;
        /**
         * Initialized empty so getContents is non-null by default; count is set independently and
         * is not derived from contents.size().
         */
        private List<Content> contents = new ArrayList<Content>();

        public int getCount() {
            return count;
        }

        public List<Content> getContents() {
            return contents;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setContents(List<Content> contents) {
            this.contents = contents;
        }
    }
    @Override
    public String toString() {

        // As in the event bean, data must be set before this runs, because getCount and
        // getContents are called on it directly.
        StringBuilder result = new StringBuilder();

        result.append("message===" + message);
        result.append(" count==" + data.getCount());

        List<Content> list = data.getContents();
        for (int i = 0; i < list.size(); i++) {
            Content content = list.get(i);
            result.append(" 第" + i + "条--->");
            result.append("distance====" + content.getDistance());
            // links is appended through string concatenation, so an unset array prints as null.
            result.append(" links=====" + content.getLinks());
            result.append(" tmcInfo=====" + content.getTmcInfo());
            result.append("\n");
        }
        return result.toString();
    }
}

package com.ellaza.android.bean.outcall;

/**
 * 外部调用返回的消息体：action 与 page
 */
public class Body {
    private String action;
    private String page;

    public void setAction(String action) {
        this.action = action;
    }

    public void setPage(String page) {
        this.page = page;
    }
}

package com.ellaza.android.query.bean;

/** Paging of a search result. */
public class PageNumInfo implements java.io.Serializable {
    private int totleCount;
    private int pageNum;
    private int pageSize;

    public void setTotleCount(int totleCount) {
        this.totleCount = totleCount;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** Pages needed for totleCount results; 0 when the page size is unset. */
    public int getPageCount() {
        if (pageSize <= 0) {
            return 0;
        }
        return (totleCount + pageSize - 1) / pageSize;
    }

}

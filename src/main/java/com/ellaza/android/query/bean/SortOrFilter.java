package com.ellaza.android.query.bean;

import java.util.List;

/** One sort or filter menu of the search results. */
public class SortOrFilter implements java.io.Serializable {
    private String lable;
    private String paramName;
    private boolean complexList;
    private List<SortOrFilterOption> options;

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public boolean isComplexList() {
        return complexList;
    }

    public void setComplexList(boolean complexList) {
        this.complexList = complexList;
    }

    public List<SortOrFilterOption> getOptions() {
        return options;
    }

    public void setOptions(List<SortOrFilterOption> options) {
        this.options = options;
    }
}

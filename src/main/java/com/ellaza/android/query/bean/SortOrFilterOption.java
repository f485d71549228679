package com.ellaza.android.query.bean;

import java.util.List;

/** One option of a sort or filter menu; categories are its sub-options. */
public class SortOrFilterOption implements java.io.Serializable {
    private String label;
    private String value;
    private boolean defaultSelected;
    private SortOrFilter filter;
    private List<SortOrFilterOption> categories;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }

    public void setDefaultSelected(boolean defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    public SortOrFilter getFilter() {
        return filter;
    }

    public void setFilter(SortOrFilter filter) {
        this.filter = filter;
    }

    public List<SortOrFilterOption> getCategories() {
        return categories;
    }

    public void setCategories(List<SortOrFilterOption> categories) {
        this.categories = categories;
    }
}

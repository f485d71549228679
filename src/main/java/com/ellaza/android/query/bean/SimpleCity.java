package com.ellaza.android.query.bean;

/** A city the search suggests switching to. */
public class SimpleCity implements java.io.Serializable {
    private String name;
    private String simpleName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }
}

package com.ellaza.android.mapbarmap.datastore2;

/**
 * Three nesting levels for data items, Group, Province and City, coded 0, 1 and 2.
 */
public enum EnumHierarchy {

    Group(0),
    Province(1),
    City(2);

    private EnumHierarchy(int hierarchy) {
        this.value = hierarchy;
    }

    int value;

    public int getValue() {
        return value;
    }

}

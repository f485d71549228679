package com.ellaza.android.query.bean;

/** A tag a Poi can carry. */
public interface PoiTypeDescriptor {
    String getPoiTypeName();
}

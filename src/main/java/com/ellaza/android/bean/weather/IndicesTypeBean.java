package com.ellaza.android.bean.weather;

/**
 * One kind of weather index in an IndexBean's list. No caller reads its fields yet.
 */
public class IndicesTypeBean {
}

package com.valmetec.android.anno;

/**
 * 标记是否可以处理
 */
public interface Marker {
}

package com.ellaza.android.mapbarmap.core.page;

import android.view.View;
import android.view.ViewGroup;

/**
 * 给其他 view 添加内容的接口
 */
public interface OnAddContentViewListener {
    /**
     * 返回需要添加的最外层 ViewGroup
     */
    ViewGroup root();

    /**
     * 添加具体的内容
     */
    void addView(View view);
}

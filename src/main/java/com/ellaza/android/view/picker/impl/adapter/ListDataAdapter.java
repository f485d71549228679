/*
 * Adapts a list to DataAdapter. getItem returns an empty string instead of throwing for an
 * out-of-range position, and indexOf returns -1 for items that are not equal to any entry.
 */
package com.ellaza.android.view.picker.impl.adapter;

import com.ellaza.android.view.picker.api.adapter.DataAdapter;

import java.util.List;

public class ListDataAdapter<T> implements DataAdapter {

    private List<T> items;

    public ListDataAdapter(List<T> list) {
        this.items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return (pos < 0 || pos >= items.size()) ? "" : items.get(pos);
    }

    @Override
    public int indexOf(Object item) {
        return items.indexOf(item);
    }
}

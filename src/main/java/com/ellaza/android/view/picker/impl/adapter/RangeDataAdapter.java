/*
 * Presents the inclusive integer range from start to end, so 1 to 12 gives 12 items. An
 * out-of-range position yields 0.
 */
package com.ellaza.android.view.picker.impl.adapter;

import com.ellaza.android.view.picker.api.adapter.DataAdapter;

public class RangeDataAdapter implements DataAdapter {

    private int start;
    private int end;

    public RangeDataAdapter(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public int getCount() {
        return end - start + 1;
    }

    @Override
    public Object getItem(int pos) {
        return (pos < 0 || pos >= getCount()) ? 0 : (start + pos);
    }

    @Override
    public int indexOf(Object item) {
        try {
            // Position is the value minus start. A non-Integer or null item throws here and is
            // caught, which gives -1.
            return ((Integer) item) - start;
        } catch (Exception e) {
            // not an Integer value
        }
        return -1;
    }
}

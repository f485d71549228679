package com.ellaza.android.mapbarmap.datastore2.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.android.mapbarmap.datastore2.ui.manager.ItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a flat list of rows. The view type of a row is its layout id, and the
 * adapter inflates that layout for it.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Tells whether an adapter position holds a data row, and which one.
     */
    public class CheckItem {

        public boolean checkPosition(int position) {
            return position >= 0 && position < datas.size();
        }

        public int getAfterCheckingPosition(int position) {
            return position;
        }
    }

    private final List<T> datas = new ArrayList<T>();
    private final CheckItem checkItem = new CheckItem();

    public List<T> getDatas() {
        return datas;
    }

    /**
     * Copies the rows into the adapter's own list.
     */
    public void setDatas(List<T> list) {
        if (list != datas) {
            datas.clear();
            datas.addAll(list);
        }
    }

    public CheckItem getCheckItem() {
        return checkItem;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getLayoutId(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        ViewHolder holder = new ViewHolder(view);
        onBindViewHolderClick(holder, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindViewHolder(holder, datas.get(position), position);
    }

    /**
     * Called once for each new row view, to attach its click handling.
     */
    public void onBindViewHolderClick(ViewHolder holder, View view) {
    }

    public abstract int getLayoutId(int position);

    public abstract void onBindViewHolder(ViewHolder holder, T item, int position);

    public abstract ItemManager<T> getItemManager();

    public abstract void setItemManager(ItemManager<T> itemManager);
}

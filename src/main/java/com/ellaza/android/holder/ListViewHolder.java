/*
 * Inflates a list item layout once, stores itself as the root view's tag, and caches child views
 * by id, so findView calls on a recycled row skip repeated findViewById lookups.
 */
package com.ellaza.android.holder;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

public class ListViewHolder {
	
	/** 此holder持有的布局*/
	private View view;
	private SparseArray views; 
	
	private ListViewHolder(LayoutInflater inflater, int resId) {

		this.view = inflater.inflate(resId, null);
		this.views = new SparseArray(); 
		view.setTag(this);
	}
	
	
	/**
	 * 从convertView取得holder，convertView为空时新建
	 */
	public static ListViewHolder get(View convertView, LayoutInflater inflater, int resId) {
		
		// A non-null convertView must come from an earlier holder, because its tag is cast back to
		// ListViewHolder.
		ListViewHolder holder = convertView == null ? new ListViewHolder(inflater, resId) :
							 (ListViewHolder) convertView.getTag();
		return holder;
	}
	
	/**
	 * 返回holder持有的布局
	 */
	public View getView() {
		return this.view;
	}
	

	

	/**
	 * 通过id拿到子View，并缓存
	 */
    @SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
    	View childView = (View) views.get(id);
    	// An id that is not found stores null, so it is searched again on the next call.
    	if (childView == null) {
    		childView = view.findViewById(id);
    		views.put(id, childView);
    	}
		return (T) childView;
	} 
	
	
}

/*
 * Keeps a registry that maps an integer view type to the TreeItem class that renders it.
 * ItemHelperFactory reads these entries when it builds rows, so they must be added before then.
 */
package com.ellaza.android.mapbarmap.datastore2.ui.factory;

import android.util.SparseArray;

import com.ellaza.android.mapbarmap.datastore2.ui.item.TreeItem;

 /** 
 * treeview的配置类
 */

public class ItemConfig {
	
	/**
	 * The map is static, so registrations last for the whole process. Registering the same view
	 * type again replaces the earlier class.
	 */
	private static SparseArray<Class<? extends TreeItem>> treeviewHolderTypes = new SparseArray<>();
	
	/**
	 * 添加ItemHolder的类型
	 * @param viewType
	 * @param treeviewHolderType
	 */
	public static void addTreeHolderType(int viewType,Class<? extends TreeItem> treeviewHolderType){
		
		// A null class is ignored, so registration alone never maps a view type to null.
		if(treeviewHolderType == null){
			return;
		}
		treeviewHolderTypes.put(viewType, treeviewHolderType);
	}
	
	/**
	 * 根据ViewType区分treeview节点，返回对应的处理类
	 * @param viewType 区分节点的数字
	 * @return
	 */
	public static Class<? extends TreeItem> getTreeViewHolderType(int viewType){
		
		// Returns null for a view type that was never registered.
		return treeviewHolderTypes.get(viewType);
	}

}

/*
 * Builds TreeItem rows from data lists and flattens item trees into a single ordered display list.
 * Rows are created in one of two ways: by looking up each datum's view type in ItemConfig, or from
 * one class the caller gives for every datum. Each row then gets its data and parent set. The
 * flattening methods walk the items in order and place each group's descendants right after it. A
 * TreeRecyclerType chooses whether every descendant is added or only those under expanded groups.
 */
package com.ellaza.android.mapbarmap.datastore2.ui.factory;

import androidx.annotation.NonNull;

import com.ellaza.android.mapbarmap.datastore2.ui.adapter.TreeRecyclerType;
import com.ellaza.android.mapbarmap.datastore2.ui.base.BaseItemData;
import com.ellaza.android.mapbarmap.datastore2.ui.item.TreeItem;
import com.ellaza.android.mapbarmap.datastore2.ui.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.List;

public class ItemHelperFactory {
	
	/**
	 * 根据数据的ViewItemType创建对应的TreeItem
	 * @param datas
	 * @param parent
	 * @return
	 */
	public static List<TreeItem> createTreeItemList(List<? extends BaseItemData> datas,TreeItemGroup parent) {

		// Null input returns null, not an empty list, so callers must handle both results.
		if(datas == null){
			return null;
		}
		ArrayList<TreeItem> items = new ArrayList<TreeItem>();
		int size = datas.size();
		for (int i = 0; i < size; i++) {
			try {
				BaseItemData baseItemData = datas.get(i);
				int viewItemType = baseItemData.getViewItemType();
				// Data whose view type has no registered class is skipped, so the result can be
				// shorter than the input.
				if(ItemConfig.getTreeViewHolderType(viewItemType)==null){
					continue;
				}
				// newInstance needs an accessible no-argument constructor. If creating or filling
				// one row fails, the exception is printed and only that row is left out.
				TreeItem treeItem = ItemConfig.getTreeViewHolderType(viewItemType).newInstance();
				treeItem.setData(baseItemData);
				treeItem.setParentItem(parent);
				items.add(treeItem);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return items;
	}
	
	@NonNull
	public static ArrayList<TreeItem> getChildItemsWithType(TreeItemGroup parent,TreeRecyclerType type) {
		ArrayList<TreeItem> resultItems = new ArrayList<TreeItem>();
		List<TreeItem> srcItems = parent.getChilds();
		// The loop is bounded by getChildCount while it indexes getChilds, so the two must agree.
		int size = parent.getChildCount();
		for (int i = 0; i < size; i++) {
			TreeItem treeItem = srcItems.get(i);
			resultItems.add(treeItem);
			if (treeItem instanceof TreeItemGroup) {
				List<TreeItem> childs = null;
				// SHOW_ALL adds every descendant of a child group. SHOW_EXPAND adds that group's
				// expanded descendants, but only if the group is expanded. Any other type adds
				// only the direct children.
				switch (type) {
				case SHOW_ALL:
					childs = ((TreeItemGroup) treeItem).getAllChilds();
					break;
				case SHOW_EXPAND:
					TreeItemGroup treeItemGroup = (TreeItemGroup) treeItem;
					if(treeItemGroup.isExpand()){
						childs = treeItemGroup.getExpandChilds();
					}
					break;
				default:
					break;
				}
				if(childs != null && childs.size() > 0){
					resultItems.addAll(childs);
				}
			}
		}
		return resultItems;
	}

	public static List<TreeItem> createTreeItemList(List datas,
			  Class<? extends TreeItem> clss,TreeItemGroup parent,int dataOwner) {
		
		if(datas == null){
			return null;
		}
		int size = datas.size();
		ArrayList<TreeItem> items = new ArrayList<TreeItem>();
		for (int i = 0; i < size; i++) {
			try {
				Object data = datas.get(i);
				// With a null class no rows are created and an empty list is returned.
				if(clss!=null){
					TreeItem ti = clss.newInstance();
					// Every row built here gets the same dataOwner, which item classes such as
					// CityItemParent read to choose their display mode.
					ti.setDataOwner(dataOwner);
					ti.setData(data);
					ti.setParentItem(parent);
					items.add(ti);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return items;
	}
	@NonNull
	public static ArrayList<TreeItem> getChildItemsWithType(List<TreeItem> datas, TreeRecyclerType type) {
		// SHOW_DEFUTAL returns the caller's own list cast to ArrayList. The input must therefore
		// be an ArrayList, and later changes to the result also change the input.
		if(type == TreeRecyclerType.SHOW_DEFUTAL){
			return (ArrayList<TreeItem>) datas;
		}
		ArrayList<TreeItem> resultItems = new ArrayList<TreeItem>();
		int size = datas.size();
		for (int i = 0; i < size; i++) {
			TreeItem treeItem = datas.get(i);
			resultItems.add(treeItem);
			if (treeItem instanceof TreeItemGroup) {
				// Example with SHOW_EXPAND: for [A, B], where group A has children a1 and a2, the
				// result is [A, a1, a2, B]. Expanded descendants of a1 and a2 follow them. A's
				// direct children are added whether or not A itself is expanded.
				ArrayList<TreeItem> childs = getChildItemsWithType((TreeItemGroup)treeItem,type);
				if(! childs.isEmpty()){
					resultItems.addAll(childs);
				}
			}
		}
		return resultItems;
	}

}

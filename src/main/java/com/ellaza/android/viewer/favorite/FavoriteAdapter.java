/*
 * List adapter for the favorites screen. Its items may be FavoriteItemView.ViewData entries,
 * Strings or Integers. getItemViewType takes a raw type from each item's class and passes it
 * through LayoutUtils with the current orientation. getView then picks a layout from the raw type
 * and the FavoritesController viewer mode. It binds ViewData rows through one shared
 * FavoriteItemView, and it shows or hides a "more" button whose clicks go to ItemClickListener.
 */
package com.ellaza.android.viewer.favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.FavoritesController;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.OrientationUtils;
import com.ellaza.android.viewer.ImageTextDrawable;
import com.ellaza.android.viewer.search.bubble.GoHereDrawable;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends BaseAdapter {
	private final int maxCount = 5;

	private Context context;

	/**
	 * Never null in this class, because setItems copies into this list instead of replacing it.
	 */
	private List<Object> items = new ArrayList<>();

	private boolean editMode;
	
	private ItemClickListener listener;
	
	private FavoriteItemView helper = new FavoriteItemView();

	public FavoriteAdapter() {
		context = GlobalUtil.getContext();
	}

	public boolean isEditMode() {
		return editMode;
	}
	
	public void setListener(ItemClickListener listener){
		this.listener = listener;
	}

	/**
	 * Copies the caller's entries, so later changes to the caller's list have no effect until
	 * setItems is called again. A null argument would throw from addAll.
	 */
	public void setItems(List<Object> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so visible rows keep their old "more" icon until the
	 * list redraws.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Android requires this to be larger than every value getItemViewType returns after the
		// orientation mapping.
		return 10;
	}

	@Override
	public int getItemViewType(int position) {
		int viewType;
		Object o = getItem(position);
		// Raw types: ViewData supplies its own type (2, 3 or 4 are bound below), a String is 1, an
		// Integer is 0, and anything else is -1.
		if (o instanceof FavoriteItemView.ViewData) {
			viewType = ((FavoriteItemView.ViewData) o).getType();
		} else if (o instanceof String) {
			viewType = 1;
		} else if (o instanceof Integer) {
			viewType = 0;
		} else {
			viewType = -1;
		}
		return LayoutUtils.landPortItemType(viewType,
				OrientationUtils.isLandscape());
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);

		View itemV;
		ViewHolder hd;
		// The value here is compared against the same raw numbers (0, 1, 2–4) that getItemViewType
		// assigns before the orientation mapping.
		int viewType = LayoutUtils.sourceItemType(getItemViewType(position));
		boolean land = OrientationUtils.isLandscape();
		// The layout, and in the one-line case the absence of a "more" button, is fixed when a row
		// is inflated. A recycled row keeps what it was built with.
		if (convertView == null) {
			hd = new ViewHolder();
			if (viewType == 0) {
				itemV = inflater.inflate(land ? R.layout.lay_favorites_small_line_h : R.layout.lay_favorites_small_line, parent,
						false);
			} else if (viewType == 1) {
				itemV = inflater.inflate(land ? R.layout.lay_favorites_big_line_h : R.layout.lay_favorites_big_line, parent,
						false);
			} else {
				// In RETURN_MODE the one-line layout sets no moreButton, so the "more" block below
				// is skipped for these rows.
				boolean isReturn = FavoritesController.SingletonHolder.instance.getViewerMode() == FavoritesController.favoritesViewerMode.RETURN_MODE;
				if(isReturn){
					itemV = LayoutUtils.inflate(R.layout.lay_favorites_item_one_line, R.layout.lay_land_favorites_item_one_line, null);
					hd.contentView = itemV.findViewById(R.id.favorite_content);
				}else{
					itemV = LayoutUtils.inflate(R.layout.lay_favorites_h_item, R.layout.lay_land_favorites_h_item, null);
					hd.contentView = itemV.findViewById(R.id.favorite_content);
					hd.moreButton = itemV.findViewById(R.id.favorite_image_more);
					// This is only the starting visibility; shouldShowMore sets the final
					// visibility on every getView call.
					if(viewType == 4 && FavoritesController.SingletonHolder.instance.getViewerMode() == FavoritesController.favoritesViewerMode.EDIT_MODE){
						hd.moreButton.setVisibility(View.VISIBLE);
					}else{
						hd.moreButton.setVisibility(View.GONE);
					}
				}
			}
			itemV.setTag(hd);
		} else {
			itemV = convertView;
			hd = (ViewHolder) itemV.getTag();
		}
		
		if (hd.moreButton != null) {
			// shouldShowMore casts the item to ViewData. Only rows inflated in the ViewData branch
			// have a moreButton, so String and Integer rows never get here.
			if (shouldShowMore(position)) {
				hd.moreButton.setVisibility(View.VISIBLE);
				// Edit mode shows an edit icon, and otherwise a navigate icon. In portrait the
				// navigate icon is a GoHereDrawable rather than an icon drawable.
				if(isEditMode()){
					if (land) {
						hd.moreButton
								.setBackgroundDrawable(createIconDrawable(
										R.drawable.selector_favorite_edit_land,
										R.drawable.favorite_item_press_selector_land));
					} else {
						hd.moreButton
								.setBackgroundDrawable(createIconDrawable(
										R.drawable.selector_favorite_edit,
										R.drawable.map_index_bottom_back));
					}
				}else{
					if (land) {
						hd.moreButton
								.setBackgroundDrawable(createIconDrawable(
										R.drawable.selector_favorite_navi_land,
										R.drawable.favorite_item_press_selector_land));
					} else {
						hd.moreButton
								.setBackgroundDrawable(new GoHereDrawable());
					}
				}
				hd.moreButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// setListener must have been called before the button is clicked, since
						// listener is used without a check.
						listener.onMoreClick(position);
					}
				});
			} else {
				hd.moreButton.setVisibility(View.GONE);
			}
		}
		// helper is shared by all rows, so the press drawable for the current orientation is set
		// again before each bind.
		if(land){
			helper.setPressDrawable(R.drawable.favorite_item_press_selector_land);
		}else{
			helper.setPressDrawable(R.drawable.favorite_item_press_selector_port);
		}
		switch (viewType) {
		// String and Integer rows show the inflated layout as is, with no data bound.
		case 0:
			break;
		case 1:
			break;
		case 2:
			helper.bind(context, hd.contentView, (FavoriteItemView.ViewData) items.get(position), land);
			break;
		case 3:
			helper.bind(context, hd.contentView, (FavoriteItemView.ViewData) items.get(position), land);
			break;
		case 4:
			helper.bind(context, hd.contentView, (FavoriteItemView.ViewData)items.get(position), land);
			break;
		default:
		}
		return itemV;
	}


	/**
	 * 根据收藏夹的item位置，判断当前item是否应该显示more
	 */
	private boolean shouldShowMore(int positon) {
		// A null entry at this position yields false. For example, a type-3 item whose address
		// description is empty returns false even in NORMAL_MODE.
		FavoriteItemView.ViewData data = (FavoriteItemView.ViewData) items.get(positon);
		if(data == null){
			return false;
		}
		int type = data.getType();
		boolean show = false;
		// Types 2 and 3 need a non-empty address description and NORMAL_MODE. Type 4 needs
		// EDIT_MODE. Every other type keeps the button hidden.
		switch (type) {
		case 2:
		case 3:
			if (data.getAddressDescription() != null && !data.getAddressDescription().isEmpty()&&
					FavoritesController.SingletonHolder.instance.getViewerMode() == FavoritesController.favoritesViewerMode.NORMAL_MODE) {
				show = true;
			}
			break;
		case 4:
			if(FavoritesController.SingletonHolder.instance.getViewerMode() == FavoritesController.favoritesViewerMode.EDIT_MODE){
				show = true;
			}
			break;
		default:
		}
		return show;
	}

	private class ViewHolder {
		private View moreButton;
		private View contentView;
	}
	
	/**
	 * Builds a drawable with the icon centered over the given press-state background, using the
	 * application context from GlobalUtil.
	 */
	private ImageTextDrawable createIconDrawable(int iconid, int pressbg) {
		ImageTextDrawable drawable = new ImageTextDrawable(
				GlobalUtil.getContext());
		drawable.setDrawableDirect(ImageTextDrawable.DrawableDirect.CENTER);
		drawable.setBackgroundRes(
				pressbg);
		drawable.setIcon(iconid);
		return drawable;
	}
	
	public interface ItemClickListener{
		
		public void onMoreClick(int position);
		
	}

}

/*
 * Adapts a friend list to RecyclerView rows with a tick for selection. When the list is empty and
 * a header view is set, the only item is that header, stretched to the RecyclerView's height;
 * otherwise there is one row per friend. Selection lives in the caller's selectedIds list: a tap
 * on a row toggles the friend's id there, with at most 20 ids allowed when adding, and then calls
 * the SelectionListener. Avatars load asynchronously through BitmapLoader, and a URL tag on each
 * image view stops a late result from landing on a recycled row.
 */
package com.ellaza.android.viewer.groupnavi;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.groupnavi.GroupFavorFriendBean;
import com.ellaza.android.bitmap.BitmapLoader;
import com.ellaza.android.bitmap.ResourceBitmapCache;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.ImageUtils;

import java.util.ArrayList;

public class GroupInviteUserAdapter extends RecyclerView.Adapter {

	/**
	 * The view type used only for the header. Friend rows use the default type from
	 * super.getItemViewType.
	 */
	private final int HEADER_VIEW_TYPE = 0x24;
	private View headerView;
	private ArrayList<GroupFavorFriendBean> friends;
	private ArrayList<String> selectedIds;
	private boolean isLandscape;
	private SelectionListener selectionListener;

	/**
	 * selectedIds is kept by reference, so every toggle made here is seen by the caller.
	 */
	public GroupInviteUserAdapter(boolean isNotPortrait, @NonNull ArrayList<String> selectedIds, ArrayList<GroupFavorFriendBean> friends) {
		this.isLandscape = isNotPortrait;
		this.friends = friends;
		this.selectedIds = selectedIds;
	}

	public void setHeaderView(View header) {
		headerView = header;
		// The MATCH_PARENT height is turned into a real pixel height in onCreateViewHolder.
		headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setSelectionListener(SelectionListener listener) {
		this.selectionListener = listener;
	}

	/**
	 * Replaces the entry in the caller's list itself and redraws only that row.
	 */
	public void updateFriend(GroupFavorFriendBean bean, int position) {
		if (position < getItemCount()) {
			friends.set(position, bean);
			notifyItemChanged(position);
		}
	}

	@Override
	public int getItemCount() {
		// Examples: no friends with a header set gives 1 item, the header; three friends give 3
		// items and no header; no friends and no header give 0.
		int count = (friends == null ? 0 : friends.size());
		if (headerView != null && count == 0) {
			return 1;
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		// The type is chosen from the list's emptiness rather than the position, which matches
		// getItemCount: an empty list means the single item is the header.
		if (friends == null || friends.size() <= 0) {
			return HEADER_VIEW_TYPE;
		}
		return super.getItemViewType(position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
		if (_holder.getItemViewType() == HEADER_VIEW_TYPE) {
			return;
		}

		final GroupFavorFriendBean friend = friends.get(position);
		final FriendViewHolder holder = (FriendViewHolder) _holder;
		holder.getNameText().setText(friend.getFriendNote());
		
		// Friends already in the group (isIsin) get the disabled icon and no click listener.
		if( friend.isIsin() ){			
			holder.showUnselectable();
			
		}else{		
			holder.setChecked(selectedIds.contains(friend.getFriendId()));
			holder.getRootView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// the limit only applies when adding a friend, deselecting is always allowed
					if (selectedIds.size() >= 20 && !selectedIds.contains(friend.getFriendId())) {
						DebugToast.showDebugToastNow("每次最多可邀请20人");
						return;
					}
		
					if (selectedIds.contains(friend.getFriendId())) {
						holder.setChecked(false);
						selectedIds.remove(friend.getFriendId());
					} else {
						holder.setChecked(true);
						selectedIds.add(friend.getFriendId());
					}
					if (selectionListener != null) {
						selectionListener.onSelectionChanged(selectedIds);
					}
				}
		});
		}		
		
		final ImageView headerImage = holder.getHeaderImage();
		String headpicUrl = friend.getHeadpicUrlOriginal();
		if (!StringUtil.isNullOrEmptyOrSpace(headpicUrl)) {
			// The tag records which URL this row currently expects, and the load callback compares
			// against it. A holder rebound to another friend before loading finishes therefore
			// ignores the stale bitmap.
			headerImage.setTag(headpicUrl);
			final String _headpicUrl = headpicUrl;
			BitmapLoader.getInstance().load(headpicUrl, new BitmapLoader.ErrorCallback() {
				@Override
				public void onLoadFailed(String url, Throwable error) {
					headerImage.setImageBitmap(ResourceBitmapCache.getBitmap(R.drawable.user_default_icon));
				}

				@Override
				public void onBitmapLoaded(Bitmap bitmap, String url, boolean fromCache) {
					if( ((String)headerImage.getTag()).equals(_headpicUrl)){
						holder.setHeaderBitmap(bitmap);
					}
				}
			}, GlobalUtil.getHandler());
		} else {
			// An empty tag makes pending callbacks for an earlier URL fail the equality check.
			headerImage.setTag("");
			headerImage.setImageBitmap(ResourceBitmapCache.getBitmap(R.drawable.user_default_icon));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
		if (viewType == HEADER_VIEW_TYPE) {
			ViewGroup.LayoutParams headerLayoutParams = headerView.getLayoutParams();
			// A MATCH_PARENT height inside a RecyclerView is replaced by the group's current
			// height so the header fills the visible area. Once replaced, the height is no longer
			// MATCH_PARENT, so later calls keep it.
			if (headerLayoutParams != null && headerLayoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
				headerLayoutParams.height = group.getHeight();
			}
			return new RecyclerView.ViewHolder(headerView) {
			};
		}
		int layoutId = isLandscape ?
				R.layout.group_select_user_normal_item_land
				: R.layout.group_select_user_normal_item;
		View view = LayoutInflater.from(GlobalUtil.getContext()).inflate(layoutId, group, false);
		return new FriendViewHolder(view, isLandscape);
	}

	/**
	 * Looks up the h_ ids for landscape rows and the v_ ids for portrait rows, matching the layout
	 * inflated in onCreateViewHolder.
	 */
	class FriendViewHolder extends RecyclerView.ViewHolder{

		private View rootView;
		private ImageView headerImage;
		private TextView nameText;
		private ImageView selectedButton;
		
		public FriendViewHolder(View view, boolean isLandscape) {
			super(view);
			rootView = view;
			
			if(isLandscape){
				selectedButton = (ImageView) view.findViewById(R.id.h_user_selected_bt);
				headerImage = (ImageView) view.findViewById(R.id.h_user_header_img_iv);
				nameText = (TextView) view.findViewById(R.id.h_user_name_tv);
				
			}else{
				selectedButton = (ImageView) view.findViewById(R.id.v_user_selected_bt);
				headerImage = (ImageView) view.findViewById(R.id.v_user_header_img_iv);
				nameText = (TextView) view.findViewById(R.id.v_user_name_tv);
			}
		}

		public void setChecked(boolean checked){
			if( checked ){
				selectedButton.setImageResource(R.drawable.fav_icon_select);
			}else{
				selectedButton.setImageResource(R.drawable.radiobtn_unchecked_style_gray);
			}
			rootView.setClickable(true);
			rootView.setTag(false);
		}
		

		public View getRootView(){
			return rootView;
		}
		
		public ImageView getHeaderImage(){
			return headerImage;
		}
		
		public TextView getNameText(){
			return nameText;
		}

		public void showUnselectable(){	
			selectedButton.setImageResource(R.drawable.radiobtn_unchecked_style_gray);	
			selectedButton.setImageResource(R.drawable.fav_icon_unable_select);
			rootView.setClickable(false);
		}

		public void setHeaderBitmap(Bitmap bitmap){
			// The loaded bitmap is rounded before display.
			Bitmap icon = ImageUtils.toRoundBitmap(bitmap,60);
			headerImage.setImageBitmap(icon);
		}
	}
	
	/**
	 * Receives the shared selection list itself, not a copy.
	 */
	public interface SelectionListener {

		void onSelectionChanged(ArrayList<String> ids);
	}
}

/*
 * Shows favourite friends in a RecyclerView with a selection icon, a rename button and an avatar
 * per row, or one full-size placeholder view when the list is empty. The selected-id list is
 * passed in by the caller and shared with it: row clicks, selectAll and removeSelectedFriends
 * change it in place. Each change is reported to the OnSelectionListener with that same list.
 * Rename clicks go out through OnRenameListener, and the caller later passes the new name back via
 * onFriendRenamed.
 */
package com.ellaza.android.viewer.groupnavi;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.groupnavi.GroupFavorFriendBean;
import com.ellaza.android.bitmap.BitmapLoader;
import com.ellaza.android.bitmap.ResourceBitmapCache;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.ImageUtils;

import java.util.ArrayList;

/**
 * 收藏好友适配器
 */
public class FavorFriendAdapter extends RecyclerView.Adapter {
	/**
	 * View type for the empty placeholder; it only has to differ from the 0 that
	 * super.getItemViewType returns for normal rows.
	 */
	private final int headerViewType = 36;
	private ArrayList<GroupFavorFriendBean> friends;
	private boolean notPortrait;
	/**
	 * Same list instance the caller passed in, so the caller sees every change made here without a
	 * copy.
	 */
	private ArrayList<String> selectedIds;
	private OnSelectionListener selectionListener;
	private OnRenameListener renameListener;
	/**
	 * Placeholder shown instead of rows while friends is empty; stays null until setHeaderView is
	 * called.
	 */
	private View headerView;
	
	/** 当前正在修改用户列表的选择状态 */
	private boolean updatingSelection = false;
	
	/**
	 * ids must not be null, because the selection code reads and writes it directly; friends may
	 * be null, which getItemCount treats as empty.
	 */
	public FavorFriendAdapter(boolean notPortrait, @androidx.annotation.NonNull ArrayList<String> ids, ArrayList<GroupFavorFriendBean> friends) {
		this.notPortrait = notPortrait;
		this.friends = friends;
		this.selectedIds = ids;
	}
	
	/**
	 * Stores the new note on the first bean whose friendId matches and returns its position, or -1
	 * if no bean matches.
	 */
	private int renameFriend(String id, String newName) {
		for (int i = 0; i < friends.size(); i++) {
			if (id.equals(friends.get(i).getFriendId())) {
				friends.get(i).setFriendNote(newName);
				return i;
			}
		}
		return -1;
	}
	
	private void removeFriend(String friendId) {
		for (GroupFavorFriendBean e : friends) {
			if (e.getFriendId().equals(friendId)) {
				// The loop breaks right after the remove because going on with the for-each
				// iterator after changing the list would throw ConcurrentModificationException.
				friends.remove(e);
				break;
			}
		}
	}
	
	/**
	 * 完成重命名后，获取到新的名字之后，通知会更新UI
	 * @param newName 新的名字
	 * @param friendId 被修改的好友id
	 */
	public void onFriendRenamed(String newName, String friendId) {
		if (friendId == null) {
			return;
		}
		// A friendId that is not in the list gives -1, and the method then returns without
		// touching the UI.
		int index = renameFriend(friendId, newName);
		if (index == -1) {
			return;
		}
		// The bean already carries the new note, so replaceFriendAt puts back the same object; it
		// is called for its notifyItemChanged.
		GroupFavorFriendBean bean = friends.get(index);
		replaceFriendAt(bean, index);
	}
	
	/**
	 * 移除选中的好友后，更新UI 目前的接口是，将selected的用户全部删除，并通知
	 */
	public void removeSelectedFriends() {
		// Each removeFriend call scans the list again, so removing k selected ids from n friends
		// costs about k*n comparisons.
		for (String id : selectedIds) {
			removeFriend(id);
		}
		// The listener then gets the same, now empty, list instance.
		selectedIds.clear();
		notifyDataSetChanged();
		if (null != selectionListener) {
			selectionListener.onSelectionChanged(selectedIds);
		}
	}

	@Override
	public int getItemCount() {
		int size = friends == null ? 0 : friends.size();
		// The placeholder counts as one item only when it is set and there are no friends: 0
		// friends with a header gives 1, 0 without a header gives 0, and 3 friends gives 3.
		return headerView != null && size == 0 ? 1 : size;
	}

	@Override
	public int getItemViewType(int position) {
		// Any position maps to the placeholder type while the list is empty; getItemCount keeps
		// that case to a single position.
		int size = friends == null ? 0 : friends.size();
		if (size > 0) {
			return super.getItemViewType(position);
		} else {
			return headerViewType;
		}
	}
	
	/**
	 * all == true empties the selection; all == false adds every friend id not yet present, so no
	 * id is added twice.
	 */
	public void selectAll(boolean all) {
		if (all) {
			selectedIds.clear();
		} else {
			for (GroupFavorFriendBean e : friends) {
				if (!selectedIds.contains(e.getFriendId())) {
					selectedIds.add(e.getFriendId());
				}
			}
		}
		// While this flag is true, onBindViewHolder only refreshes the selection icon and skips
		// names, listeners and avatars.
		updatingSelection = true;
		notifyDataSetChanged();
		updatingSelection = false;
		if (selectionListener != null) {
			selectionListener.onSelectionChanged(selectedIds);
		}
	}
	
	/**
	 * 设置列表为空时显示的view，此处的view会占满recyclerview
	 */
	public void setHeaderView(View headerView) {
		this.headerView = headerView;
		// MATCH_PARENT is set here so that onCreateViewHolder can spot height -1 and turn it into
		// the parent's real height.
		headerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
	}

	public void setRenameListener(OnRenameListener renameListener) {
		this.renameListener = renameListener;
	}

	public void setSelectionListener(OnSelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}
	
	public void replaceFriendAt(GroupFavorFriendBean newFriend, int index) {
		// Checks against getItemCount, which counts the placeholder, not against friends.size().
		if (index < this.getItemCount()) {
			friends.set(index, newFriend);
			notifyItemChanged(index);
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder0, int position) {
		// The placeholder has no data to bind.
		if (holder0.getItemViewType() == headerViewType) {
			return ;
		}
		
		final FavorFriendViewHolder holder = (FavorFriendViewHolder) holder0;
		final GroupFavorFriendBean bean = friends.get(position);
		// Fast path used during selectAll: only the icon depends on the selection.
		if (updatingSelection) {
			holder.setSelectedState(selectedIds.contains(bean.getFriendId()));
			return;
		}
		holder.getNameText().setText(bean.getFriendNote());
		holder.setSelectedState(selectedIds.contains(bean.getFriendId()));
		// 处理wrapper的click事件
		holder.getWrapper().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Tapping a row toggles its id in the shared list and updates the icon at once,
				// without rebinding the row.
				if (selectedIds.contains(bean.getFriendId())) {
					holder.setSelectedState(false);
					selectedIds.remove(bean.getFriendId());
				}
				else {
					holder.setSelectedState(true);
					selectedIds.add(bean.getFriendId());
				}
				if (null != selectionListener) {
					selectionListener.onSelectionChanged(selectedIds);
				}
			}});
		// 处理改名点击事件
		holder.renameButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (renameListener != null) {
					// Passes the bean's id as the first argument, which the interface names
					// userId, together with the current note and friendId.
					renameListener.onRenameRequest(bean.getId(), bean.getFriendNote(), bean.getFriendId());
				}
				
			}});
		
		final ImageView view = holder.getHeaderImage();
		final String headpicUrlOriginal = bean.getHeadpicUrlOriginal();
		// A null, empty or blank URL shows the default icon and no load is started.
		if (StringUtil.isNullOrEmptyOrSpace(headpicUrlOriginal)) {
			// Clearing the tag makes any earlier load still running for this recycled view fail
			// the equals check in onBitmapLoaded.
			view.setTag(null);
			view.setImageBitmap(ResourceBitmapCache.getBitmap(R.drawable.user_default_icon));
		} else {
			// The tag records which URL this view shows now; if the view is rebound to another
			// friend before the load ends, the tag changes and the late bitmap is dropped.
			view.setTag(headpicUrlOriginal);
			BitmapLoader.getInstance().load(headpicUrlOriginal, new BitmapLoader.ErrorCallback() {
				@Override
				public void onLoadFailed(String url, Throwable e) {
					// On failure the default icon is set without checking the tag.
					view.setImageBitmap(ResourceBitmapCache.getBitmap(R.drawable.user_default_icon));
				}
				@Override
				public void onBitmapLoaded(Bitmap bitmap, String url, boolean fromCache) {
					// Applies the bitmap only if the view still shows this URL; the callback runs
					// through the Handler from GlobalUtil.
					if (headpicUrlOriginal.equals(view.getTag())) {
						holder.setHeaderBitmap(bitmap);
					}
				}
			}, GlobalUtil.getHandler());
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Log.d(LogTag.GROUP_NAVI, "onCreateViewHolder --> isNotPortrait = " + notPortrait);
		if (viewType == headerViewType) {
			// A placeholder height of -1 (MATCH_PARENT) is replaced by the parent's current pixel
			// height, so the single placeholder item fills the RecyclerView.
			if (headerView.getLayoutParams() != null && headerView.getLayoutParams().height == -1) {
				headerView.getLayoutParams().height = parent.getHeight();
			}
			return new RecyclerView.ViewHolder(headerView) {};
		}
		// notPortrait picks the landscape item layout; the holder then looks up views by the
		// matching h_ or v_ id set.
		int layout = notPortrait ? R.layout.group_friend_favor_list_item_land : R.layout.group_friend_favor_item;
		View view = LayoutInflater.from(GlobalUtil.getContext()).inflate(layout, parent, false);
		return new FavorFriendViewHolder(view, notPortrait);
	}
	
	/**
	 * 重命名监听的接口
	 */
	public interface OnRenameListener {
		void onRenameRequest(String userId, String oldName, String friendId);
	}
	
	/**
	 * 勾选用户列表改变的监听，
	 */
	public interface OnSelectionListener {
		void onSelectionChanged(ArrayList<String> selectedIds);
	}
	
	/**
	 * Caches the child views of one row; which ids are used depends on isHorizontal, and that must
	 * match the inflated layout, or findViewById returns null.
	 */
	class FavorFriendViewHolder extends RecyclerView.ViewHolder {
		private ViewGroup wrapper;
		private ImageView selectButton;
		private ImageView headerImage;
		private TextView nameText;
		private ImageView renameButton;
		
		public FavorFriendViewHolder(View itemView, boolean isHorizontal) {
			super(itemView);
			if (isHorizontal) {
				wrapper = (ViewGroup) itemView.findViewById(R.id.h_favor_friend_item_wrapper);
				selectButton = (ImageView) itemView.findViewById(R.id.h_friend_favor_selected_bt);
				headerImage = (ImageView) itemView.findViewById(R.id.h_remove_user_header_img_iv);
				nameText = (TextView) itemView.findViewById(R.id.h_friend_favor_name_tv);
				renameButton = (ImageView) itemView.findViewById(R.id.h_friend_favor_rename_bt);
				
			} else {
				wrapper = (ViewGroup) itemView.findViewById(R.id.v_favor_friend_item_wrapper);
				selectButton = (ImageView) itemView.findViewById(R.id.v_friend_favor_selected_bt);
				headerImage = (ImageView) itemView.findViewById(R.id.v_friend_favor_header_img_iv);
				nameText = (TextView) itemView.findViewById(R.id.v_friend_favor_name_tv);
				renameButton = (ImageView) itemView.findViewById(R.id.v_friend_favor_rename_bt);
			}
			
		}
		
		public void setSelectedState(boolean checked) {
			if (checked) {
				selectButton.setImageResource(R.drawable.fav_icon_select);
			} else {
				selectButton.setImageResource(R.drawable.radiobtn_unchecked_style_gray);
			}
		}

		public ViewGroup getWrapper() {
			return wrapper;
		}

		public ImageView getHeaderImage() {
			return headerImage;
		}

		public TextView getNameText() {
			return nameText;
		}

		/**
		 * 为头像设置圆形的bitmap
		 * @param headerBmp
		 */
		public void setHeaderBitmap(Bitmap headerBmp) {
			// The rounded bitmap replaces the loaded one before it is shown.
			headerBmp = ImageUtils.toRoundBitmap(headerBmp, 60);
			headerImage.setImageBitmap(headerBmp);
		}
	}
}

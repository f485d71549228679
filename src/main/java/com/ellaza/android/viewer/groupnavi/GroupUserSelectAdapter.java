/*
 * Lists group members in a RecyclerView with a tick control on each row for picking members, and
 * shows a single header view in place of the list when there are no users. users and
 * selectedUserIds are the caller's own list objects: row clicks add or remove IDs in
 * selectedUserIds and pass that same list to the SelectionListener, and removeSelectedUsers
 * deletes the picked users from users. onCreateViewHolder picks the landscape or portrait row
 * layout, and onBindViewHolder fills in the name, tick state and avatar, loading the avatar from a
 * resized URL with the original URL and a default icon as fallbacks.
 */
package com.ellaza.android.viewer.groupnavi;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.groupnavi.GroupNaviUser;
import com.ellaza.android.bitmap.BitmapLoader;
import com.ellaza.android.bitmap.ResourceBitmapCache;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.ImageUtils;

import java.util.ArrayList;

public class GroupUserSelectAdapter extends RecyclerView.Adapter {
    /**
     * Both lists are stored by reference, not copied, so edits made here show in the caller's
     * lists and the other way round.
     */
    private ArrayList<GroupNaviUser> users;
    private ArrayList<String> selectedUserIds;
    private boolean landscape;
    /**
     * View type reserved for the header; RecyclerView's default view type is 0, so it cannot clash
     * with user rows.
     */
    private final int headerViewType = 36;
    /**
     * Shown only while users is null or empty.
     */
    private View headerView;
    private SelectionListener selectionListener;

    public interface SelectionListener {
        void onSelectionChanged(ArrayList<String> selectedIds);
    }


    public GroupUserSelectAdapter(boolean landscape, @androidx.annotation.NonNull ArrayList<String> selectedUserIds, ArrayList<GroupNaviUser> users) {
        this.landscape = landscape;
        this.users = users;
        this.selectedUserIds = selectedUserIds;
    }

    /**
     * Removes only the first user with a matching ID; the break is required because continuing a
     * for-each loop after remove() would throw ConcurrentModificationException.
     */
    private void removeUserById(String id){
        for (GroupNaviUser groupNaviUser : users) {
            if (groupNaviUser.getUserid().equals(id)) {
                users.remove(groupNaviUser);
                break;
            }
        }
    }

    public ArrayList<String> getSelectedUserIds() {
        return selectedUserIds;
    }

    /**
     * Example: users A, B, C with selection [B] leaves users A, C and an empty selection. The
     * SelectionListener is not called here.
     */
    public void removeSelectedUsers(){
        for (String selectedUserId : selectedUserIds) {
            removeUserById(selectedUserId);
        }
        selectedUserIds.clear();
        notifyDataSetChanged();
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Both dimensions start as MATCH_PARENT; onCreateViewHolder later swaps the height for the
        // RecyclerView's actual height.
        headerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
    }

    public void setLandscape(boolean landscape) {
        // Only holders created afterwards use the new layout; nothing is rebound or notified here.
        this.landscape = landscape;
    }


    @Override
    public int getItemCount() {
        int count = users == null ? 0 : users.size();
        // Example: with a header set, no users gives 1 row (the header) and three users gives 3
        // with no header; without a header, an empty list gives 0.
        return (headerView!=null&&count == 0) ? 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the header type while users is empty, which matches the single row
        // getItemCount reports then.
        return users!=null&&users.size()>0?super.getItemViewType(position):headerViewType;
    }


    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header needs no binding.
        if (holder.getItemViewType() == headerViewType) {
            return;
        }
        final GroupNaviUser user = users.get(position);
        final UserViewHolder userViewHolder = (UserViewHolder) holder;
        TextView nameText = userViewHolder.getNameText();
        nameText.setText(user.getUserName());

        FrameLayout selectLayout = userViewHolder.getSelectedWrapper();
        // Tick state is read from the shared selection list on every bind, so a recycled holder
        // shows the state of its new user.
        userViewHolder.setSelectedState(selectedUserIds.contains(user.getUserid()));

        // Setting a listener on each bind replaces the one left from the holder's previous user. A
        // click flips both the icon and the list entry, then hands the listener the live list, not
        // a copy.
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedUserIds.contains(user.getUserid())) {
                    ((UserViewHolder) holder).setSelectedState(false);
                    selectedUserIds.remove(user.getUserid());
                }else{
                    ((UserViewHolder) holder).setSelectedState(true);
                    selectedUserIds.add(user.getUserid());
                }
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(selectedUserIds);
                }
            }
        });

        // The default icon is shown at once so a recycled row does not keep the previous user's
        // avatar while loading.
        userViewHolder.getHeaderImage().setImageBitmap(ResourceBitmapCache.getBitmap(R.drawable.user_default_icon));
        final String userImage = user.getUserimg();
        // The URL is derived from the avatar URL and 132; if loading it fails the original URL is
        // tried, and if that fails too the default icon is set. Callbacks are delivered through
        // GlobalUtil's handler.
        String url = DeviceUtil.getResizedImageUrl(user.getUserimg(),132);
        if (!StringUtil.isNull(url)) {
            BitmapLoader.getInstance().load(url, new BitmapLoader.ErrorCallback() {
                @Override
                public void onLoadFailed(String s, Throwable throwable) {
                    BitmapLoader.getInstance().load(userImage, new BitmapLoader.ErrorCallback() {
                        @Override
                        public void onLoadFailed(String s, Throwable throwable) {
                            ((UserViewHolder)holder).setHeaderBitmap(ResourceBitmapCache.getBitmap(R.drawable.user_default_icon));
                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, String s, boolean b) {
                            ((UserViewHolder)holder).setHeaderBitmap(bitmap);
                        }
                    }, GlobalUtil.getHandler());
                }
                @Override
                public void onBitmapLoaded(Bitmap bitmap, String s, boolean b) {
                    ((UserViewHolder)holder).setHeaderBitmap(bitmap);
                }
            },GlobalUtil.getHandler());
        }else{
            // When StringUtil.isNull reports the derived URL as null, nothing is loaded; the
            // default icon goes through setHeaderBitmap so it is rounded like loaded avatars.
            userViewHolder.setHeaderBitmap(ResourceBitmapCache.getBitmap(R.drawable.user_default_icon));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(LogTag.GROUP_NAVI,"onCreateViewHolder --> isNotPortrait = "+ landscape);
        if (viewType == headerViewType) {
            // The MATCH_PARENT height is replaced in place by the parent's current height, so this
            // only happens the first time; later header holders reuse that pixel value.
            if (headerView.getLayoutParams()!= null
                &&headerView.getLayoutParams().height == RecyclerView.LayoutParams.MATCH_PARENT) {
                headerView.getLayoutParams().height = parent.getHeight();
            }
            return new RecyclerView.ViewHolder(headerView) {};
        }
        // The landscape flag read here decides both the inflated layout and which view IDs the
        // holder looks up, so the two always match.
        int itemLayoutId = landscape ? R.layout.group_select_user_normal_item_land : R.layout.group_select_user_normal_item;
        View itemView = LayoutInflater.from(GlobalUtil.getContext()).inflate(itemLayoutId, parent, false);
        return new UserViewHolder(itemView, landscape);
    }


    class UserViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout selectedWrapper;
        private ImageView headerImage;
        private TextView nameText;

        private ImageView selectedButton;

        public UserViewHolder(View itemView, boolean isLandscape) {
            super(itemView);
            // Landscape and portrait rows use separate ID sets; the flag has to match the inflated
            // layout or these lookups return null.
            if (isLandscape) {

                this.selectedWrapper = itemView.findViewById(R.id.h_user_selected_bt_wrapper);
                this.selectedButton = itemView.findViewById(R.id.h_user_selected_bt);
                this.headerImage = itemView.findViewById(R.id.h_user_header_img_iv);
                this.nameText = itemView.findViewById(R.id.h_user_name_tv);

            } else {

                this.selectedWrapper = itemView.findViewById(R.id.v_selected_bt_wrapper);
                this.selectedButton = itemView.findViewById(R.id.v_user_selected_bt);
                this.headerImage = itemView.findViewById(R.id.v_user_header_img_iv);
                this.nameText = itemView.findViewById(R.id.v_user_name_tv);
            }

        }

        public void setSelectedState(boolean isSelected) {
            if (isSelected) {
                this.selectedButton.setImageResource(R.drawable.fav_icon_select);
            }else{
                this.selectedButton.setImageResource(R.drawable.radiobtn_unchecked_style_gray);
            }
        }

        public ImageView getSelectedButton() {
            return selectedButton;
        }

        public FrameLayout getSelectedWrapper() {
            return selectedWrapper;
        }

        public ImageView getHeaderImage() {
            return headerImage;
        }

        public TextView getNameText() {
            return nameText;
        }

        public void setSelectedWrapper(FrameLayout selectedWrapper) {
            this.selectedWrapper = selectedWrapper;
        }



        public void setHeaderBitmap(Bitmap headerBitmap) {
            // Avatars set through here are rounded by ImageUtils.toRoundBitmap with 60 before
            // display.
            Bitmap bitmap = ImageUtils.toRoundBitmap(headerBitmap,60);
            headerImage.setImageBitmap(bitmap);
        }
    }
}

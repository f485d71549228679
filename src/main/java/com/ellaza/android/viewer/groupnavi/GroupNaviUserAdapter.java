/*
 * Feeds a RecyclerView with the members of a group navigation session. Each member is shown as a
 * card whose layout depends on whether they have arrived, are offline or have route data, and on
 * screen orientation. The adapter holds the user list taken from GroupUserController at
 * construction and lets callers append, add, replace or remove rows while sending the matching
 * change notifications. When the list is empty and a header view was set, a single placeholder row
 * built from that view fills the list instead. Tapping a member's star sends a favor or unfavor
 * request through the controller and records the id, so toggleSelectedFavor can later flip the
 * local flag and redraw that row.
 */
package com.ellaza.android.viewer.groupnavi;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.bean.groupnavi.GroupNaviUser;
import com.ellaza.android.bitmap.BitmapLoader;
import com.ellaza.android.bitmap.ResourceBitmapCache;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.ImageUtils;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.util.login.UserInfo;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Rows map one-to-one onto users, except when users is null or empty and headerView is set; then
 * position 0 is the header placeholder.
 */
public class GroupNaviUserAdapter extends RecyclerView.Adapter {
	private boolean landscape;
	private ArrayList<GroupNaviUser> users;
	private Resources resources;

	/**
	 * View type codes returned by getItemViewType and switched on in onCreateViewHolder;
	 * viewTypeFooter marks the placeholder row built from headerView.
	 */
	private final int viewTypeHasDetail = 1;
	private final int viewTypeHasDetailLand = 2;
	private final int viewTypeNoDetail = 3;
	private final int viewTypeNoDetailLand = 4;
	private final int viewTypeFooter = 5;
	private View headerView;

	/**
	 * Snapshot of the logged-in user taken at construction. Both holders use it to hide the favor
	 * star on the viewer's own row; when it is null the comparison id is an empty string.
	 */
	private UserInfo currentUser;
	/**
	 * Id whose favor state was last requested by setFavor; toggleSelectedFavor reads it and clears
	 * it once it finds the matching row.
	 */
	private String selectedUserId;

	public GroupNaviUserAdapter(boolean landscape) {
		this.resources = GlobalUtil.getResources();
		currentUser = LoginInfoManager.getInstance().getUserInfo();
		selectedUserId = null;
		// Rows come from the controller's current list. A null result leaves the adapter empty
		// until appendUsers or addUser creates a list.
		users = GroupUserController.getInstance().getGroupNaviUsers();
		this.landscape = landscape;
	}

	private int getItemHeight(ChatVoiceBean chatVoiceBean) {
		return LayoutUtils.dp2px(68.0F);

	}

	/**
	 * Linear scan by user id that returns -1 when no row matches. selectedUserId must be non-null
	 * here because equals is called on it, which toggleSelectedFavor checks first.
	 */
	private int findSelectedIndex() {
		int i;
		for (i = 0; i < users.size(); i++) {
			if (selectedUserId.equals(users.get(i).getUserid())) {
				break;
			}
		}
		if (i == users.size()) {
			return -1;
		}

		return i;
	}

	/**
	 * Shows the loading dialog, then either favors the single id or unfavors it as a one-element
	 * array. It remembers the id so toggleSelectedFavor knows which row to flip.
	 */
	private void setFavor(boolean isFavor, String id) {
		LoadingDialogManager.show();
		if (isFavor) {
			GroupUserController.getInstance().favorFriend(id);
		} else {
			GroupUserController.getInstance()
					.unFavorFriend(new String[] { id });
		}

		selectedUserId = id;
	}

	/**
	 * A null argument is ignored. Rows are announced from the old size, e.g. 3 existing users plus
	 * 2 new ones notify positions 3 and 4. The header row an empty list showed is announced removed.
	 */
	public void appendUsers(ArrayList<GroupNaviUser> arr) {
		if (arr == null) {
			return;
		}
		int startPos;
		if (users == null) {
			startPos = 0;
			users = new ArrayList<GroupNaviUser>();
		} else {
			startPos = users.size();
		}
		users.addAll(arr);
		if (headerView != null && startPos == 0 && arr.size() > 0) {
			notifyItemRemoved(0);
		}
		notifyItemRangeInserted(startPos, arr.size());
	}

	/**
	 * Adds one user at the end. When this makes the list size 1 and a header is set, the
	 * placeholder at position 0 is announced removed before the new row is announced at position
	 * 0, keeping notifications in step with getItemCount.
	 */
	public void addUser(GroupNaviUser user) {
		if (users == null) {
			users = new ArrayList<GroupNaviUser>();
		}
		users.add(user);
		if (headerView != null && users.size() == 1) {
			notifyItemRemoved(0);
		}
		notifyItemInserted(users.size() - 1);
	}

	public ArrayList<GroupNaviUser> getUsers() {
		return this.users;
	}

	@Override
	public int getItemCount() {
		// The header stands in only for an empty list: 0 users with a header gives 1, 0 users
		// without one gives 0, and 3 users give 3 either way.
		int count = users == null ? 0 : users.size();
		return headerView != null && count == 0 ? 1 : count;
	}

	@Override
	public int getItemViewType(int position) {
		// Users that have not arrived and have no route data get the layout without details
		int ret = viewTypeFooter;
		// A null or empty list yields the placeholder type. An offline member who has not arrived
		// gets the no-detail card; an offline member who has arrived gets the detail card. An
		// online member gets the no-detail card only when remaining distance and time are both 0
		// and they have not arrived. For example, an online user with 0 distance but 5 minutes
		// left gets the detail card. Landscape picks the land variant of each type.
		if (users != null && users.size() != 0) {
			GroupNaviUser data = users.get(position);
			if (data.isOffLine()) {
				if (!data.isOver()) {
					ret = landscape ? viewTypeNoDetailLand : viewTypeNoDetail;
				} else {
					ret = landscape ? viewTypeHasDetailLand : viewTypeHasDetail;
				}
			} else {
				if ((data.getDistanceSurplus() == 0
						&& data.getSurplusTime() == 0) && !data.isOver()) {
					ret = landscape ? viewTypeNoDetailLand : viewTypeNoDetail;
				} else {
					ret = landscape ? viewTypeHasDetailLand : viewTypeHasDetail;
				}
			}
		}
		return ret;
	}

	public boolean isEmpty() {
		// Only a null list counts as empty; a list holding no users returns false.
		return users == null;
	}

	/**
	 * Flips the cached favor flag of the row last targeted by setFavor and redraws that row. It
	 * does nothing when no id is pending or when the id is no longer in the list, and in that
	 * second case the pending id is kept.
	 */
	public void toggleSelectedFavor() {
		if (selectedUserId == null) {
			return;
		}
		int selectedIndex = findSelectedIndex();
		if (selectedIndex == -1) {
			return;
		}
		GroupNaviUser user = users.get(selectedIndex);
		if (user.getUserid().equals(selectedUserId)) {
			user.setFavor(!user.isFavor());
			updateUser(user, selectedIndex);
		}
		selectedUserId = null;
	}

	public void removeUser(ChatVoiceBean chatVoiceBean) {
		// The row is found with indexOf, so by the argument's equals. Only the found position is
		// removed and announced; an argument not in the list changes nothing.
		int delIndex = users.indexOf(chatVoiceBean);
		if (delIndex >= 0) {
			users.remove(delIndex);
			notifyItemRemoved(delIndex);
		}
	}

	/**
	 * The header must be non-null because its layout params are set at once. Its MATCH_PARENT
	 * height is later replaced with the list's height when its holder is created. Setting the
	 * header does not notify the adapter on its own.
	 */
	public void setHeaderView(View header) {
		headerView = header;
		header.setLayoutParams(new
				RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
	}

	public void updateUser(GroupNaviUser user, int position) {
		// Replaces the user at the given position and redraws only that row.
		if (position < getItemCount()) {
			users.set(position, user);
			notifyItemChanged(position);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The placeholder holder has nothing to bind. Every other holder is one of the two
		// ItemBinder classes, so the cast holds.
		if (holder.getItemViewType() == viewTypeFooter) {
			return;
		}
		GroupNaviUser user = users.get(position);
		((ItemBinder) holder).bind(user, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == viewTypeFooter && headerView != null) {
			// A MATCH_PARENT height is swapped for the parent's current pixel height so the
			// placeholder fills the visible list. The same header view instance is wrapped each
			// time.
			if (headerView.getLayoutParams() != null && headerView.getLayoutParams().height == RecyclerView.LayoutParams.MATCH_PARENT) {
				headerView.getLayoutParams().height = parent.getHeight();
			}
			return new RecyclerView.ViewHolder(headerView) {};
		}
		// Portrait and landscape types inflate separate layouts, and each holder is told the
		// orientation so it looks up the matching view ids.
		switch (viewType) {
			case viewTypeHasDetail:
				return new DetailViewHolder(LayoutInflater.from(GlobalUtil.getContext()).inflate(R.layout.group_user_list_item_has_detail, parent, false), landscape);
			case viewTypeHasDetailLand:
				return new DetailViewHolder(LayoutInflater.from(GlobalUtil.getContext()).inflate(R.layout.group_user_list_item_has_detail_land, parent, false), landscape);
			case viewTypeNoDetail:
				return new NoDetailViewHolder(LayoutInflater.from(GlobalUtil.getContext()).inflate(R.layout.group_user_list_item_no_detail, parent, false), landscape);
			case viewTypeNoDetailLand:
				return new NoDetailViewHolder(LayoutInflater.from(GlobalUtil.getContext()).inflate(R.layout.group_user_list_item_no_detail_land, parent, false), landscape);
			default:
				return new DetailViewHolder(LayoutInflater.from(GlobalUtil.getContext()).inflate(R.layout.group_user_list_item_no_detail_land, parent, false), landscape);
		}

	}

	/**
	 * Common bind entry so onBindViewHolder can fill either card type without knowing which one it
	 * has.
	 */
	interface ItemBinder {
		void bind(GroupNaviUser user, int position);
	}

	/**
	 * Card for members without route details: avatar, terminal icon, name, owner badge, favor
	 * star, state text and last update time.
	 */
	class NoDetailViewHolder extends RecyclerView.ViewHolder implements ItemBinder {

		private ImageView headerImg;
		private TextView nameTv;
		private TextView ownerTv;
		private TextView stateTv;
		private TextView timeTv;
		private ImageView terminalTypeImg;
		private ImageView favorImg;

		/**
		 * Each holder owns its formatters. Update times in the form yyyy-MM-dd HH:mm:ss are
		 * re-rendered as month/day, a tab, then hour:minute.
		 */
		private SimpleDateFormat displayTimeFormat = new SimpleDateFormat("MM/dd\t HH:mm");
		private SimpleDateFormat updateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		private boolean landscape;

		/**
		 * The barcode flag carries the orientation; landscape layouts use ids ending in _land.
		 */
		public NoDetailViewHolder(View view, boolean barcode) {
			super(view);
			this.landscape = barcode;
			if (landscape) {
				headerImg = (ImageView) view
						.findViewById(R.id.group_user_list_item_header_img_land);
				nameTv = (TextView) view
						.findViewById(R.id.group_user_list_item_name_tv_land);
				ownerTv = (TextView) view
						.findViewById(R.id.group_user_list_item_is_owner_land);
				stateTv = (TextView) view
						.findViewById(R.id.group_user_list_item_state_tv_land);
				timeTv = (TextView) view
						.findViewById(R.id.group_user_list_item_time_tv_land);
				terminalTypeImg = (ImageView) view
						.findViewById(R.id.group_user_list_item_terminal_type_img_land);
				favorImg = (ImageView) view
						.findViewById(R.id.group_user_list_item_favor_tv);
			} else {
				headerImg = (ImageView) view
						.findViewById(R.id.group_user_list_item_header_img);
				nameTv = (TextView) view
						.findViewById(R.id.group_user_list_item_name_tv);

				ownerTv = (TextView) view
						.findViewById(R.id.group_user_list_item_is_owner);
				stateTv = (TextView) view
						.findViewById(R.id.group_user_list_item_state_tv);
				timeTv = (TextView) view
						.findViewById(R.id.group_user_list_item_time_tv);
				terminalTypeImg = (ImageView) view
						.findViewById(R.id.group_user_list_item_terminal_type_img);
				favorImg = (ImageView) view
						.findViewById(R.id.group_user_list_item_favor_tv);
			}
		}

		@Override
		public void bind(GroupNaviUser user, int position) {
			// The url is stored as the view's tag and compared again in each callback, so a result
			// arriving after the view was rebound to another user is dropped. An empty url sets
			// the tag to an empty string, which also voids any load still pending for this view,
			// and shows the default icon.
			String url = user.getUserimg();
			if (!StringUtil.isNullOrEmptyOrSpace(url)) {
				headerImg.setTag(url);
				BitmapLoader.getInstance().load(url, new BitmapLoader.ErrorCallback() {
					@Override
					public void onLoadFailed(String s, Throwable throwable) {
						if (((String) headerImg.getTag()).equals(url)) {
							headerImg.setImageBitmap(ResourceBitmapCache.getBitmap(R.drawable.user_default_icon));
						}
					}

					@Override
					public void onBitmapLoaded(Bitmap bitmap, String s, boolean flag) {
						if (((String) headerImg.getTag()).equals(url)) {
							setHeaderBitmap(bitmap);
						}
					}
				}, GlobalUtil.getHandler());
			} else {
				headerImg.setTag("");
				headerImg.setImageBitmap(ResourceBitmapCache.getBitmap(R.drawable.user_default_icon));
			}
			// Offline overrides the terminal icon. Otherwise type 1, type 2, and types 3 or 4 each
			// pick their own icon.
			if (user.isOffLine()) {
				terminalTypeImg
						.setImageResource(R.drawable.icon_group_navi_user_list_item_terminal_type_offline);
			} else {
				switch (user.getTerminalType()) {
				case 1:
					terminalTypeImg
							.setImageResource(R.drawable.icon_group_navi_user_list_item_terminal_type_wx);
					break;
				case 2:
					terminalTypeImg
							.setImageResource(R.drawable.icon_group_navi_user_list_item_terminal_type_car);
					break;
				case 3:
				case 4:
					terminalTypeImg
							.setImageResource(R.drawable.icon_group_navi_user_list_item_terminal_type_phone);
					break;
				default:
					break;
				}
			}
			nameTv.setText(user.getUserName());
			// The owner badge is shown for the group owner and removed from the layout otherwise,
			// so a rebound view never keeps a stale badge.
			if (user.isOwner()) {
				ownerTv.setVisibility(View.VISIBLE);
				ownerTv.setText("群主");
			} else {
				ownerTv.setVisibility(View.GONE);
			}
			// Falls back to an empty id when nobody is logged in. The viewer's own row hides the
			// star with INVISIBLE, which keeps its space in the layout.
			String userId = currentUser != null ? currentUser.getUserId() : "";
			if (user.getUserid().equals(userId)) {
				favorImg.setVisibility(View.INVISIBLE);
			} else {
				favorImg.setVisibility(View.VISIBLE);
				// The listener captures the favor state at bind time and requests the opposite.
				// The icon changes only when the row is rebound, for example through
				// toggleSelectedFavor.
				final boolean favor = user.isFavor();
				if (favor) {
					favorImg.setImageResource(R.drawable.icon_group_friend_favor);
				} else {
					favorImg.setImageResource(R.drawable.icon_group_friend_unfavor);
				}
				favorImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setFavor(!favor, user.getUserid());
					}
				});
			}
			// Arrived members show a green rank equal to the row position plus one, so position 0
			// reads as first place and the rank follows list order. Everyone else shows grey
			// offline or driving text.
			if (user.isOver()) {
				stateTv.setTextColor(Color.parseColor("#3CC73C"));
				stateTv.setText("第" + (position + 1) + "名到达");
			} else {
				stateTv.setTextColor(Color.parseColor("#AAAAAA"));
				if (user.isOffLine()) {
					stateTv.setText("离线");
				} else {
					stateTv.setText("行驶中");
				}
			}
			// A time that fails to parse leaves the time text empty instead of failing the bind.
			String updateTime = "";
			try {
				Date date;
				date = updateTimeFormat.parse(user.getUpdateTime());
				long l = date.getTime();
				updateTime = displayTimeFormat.format(l);
			} catch (ParseException e) {
			}
			timeTv.setText(updateTime);
		}

		/**
		 * Rounds the loaded avatar through ImageUtils before showing it.
		 */
		public void setHeaderBitmap(Bitmap bitmap) {
			Bitmap headCircle = ImageUtils.toRoundBitmap(bitmap, 60);
			headerImg.setImageBitmap(headCircle);
		}
	}

	/**
	 * Card for members with route data. It adds remaining or total distance and time, current or
	 * average speed, and a max-speed block that is shown only after arrival.
	 */
	class DetailViewHolder extends RecyclerView.ViewHolder implements ItemBinder {

		private ImageView headerImg;
		private ImageView terminalTypeImg;
		private TextView nameTv;
		private TextView ownerTv;
		private TextView stateTv;
		private TextView timeTv;
		private ImageView favorImg;
		private TextView remainDistanceTv;
		private TextView remainDistanceUnitTv;
		private TextView remainTimeTv;
		private TextView remainTimeUnitTv;
		private TextView velocityTv;
		private TextView velocityUnitTv;
		private View maxVelocityDivider;
		private LinearLayout maxVelocityWrapper;
		private TextView maxVelocityTv;
		private TextView maxVelocityUnitTv;

		private SimpleDateFormat displayTimeFormat = new SimpleDateFormat("MM/dd\t HH:mm");
		private SimpleDateFormat updateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		private boolean landscape;

		public DetailViewHolder(View view, boolean landscape) {
			super(view);
			this.landscape = landscape;
			if (landscape) {
				headerImg = (ImageView) view
						.findViewById(R.id.group_user_list_item_header_img_land);
				terminalTypeImg = (ImageView) view
						.findViewById(R.id.group_user_list_item_terminal_type_img_land);
				nameTv = (TextView) view
						.findViewById(R.id.group_user_list_item_name_tv_land);
				ownerTv = (TextView) view
						.findViewById(R.id.group_user_list_item_is_owner_land);
				stateTv = (TextView) view
						.findViewById(R.id.group_user_list_item_state_tv_land);
				timeTv = (TextView) view
						.findViewById(R.id.group_user_list_item_time_tv_land);
				remainDistanceTv = (TextView) view
						.findViewById(R.id.group_user_list_item_remain_distance_tv_land);
				remainDistanceUnitTv = (TextView) view
						.findViewById(R.id.group_user_list_item_remain_distance_unit_tv_land);
				remainTimeTv = (TextView) view
						.findViewById(R.id.group_user_list_item_remain_time_tv_land);
				remainTimeUnitTv = (TextView) view
						.findViewById(R.id.group_user_list_item_remain_time_unit_tv_land);
				velocityTv = (TextView) view
						.findViewById(R.id.group_user_list_item_velocity_tv_land);
				velocityUnitTv = (TextView) view
						.findViewById(R.id.group_user_list_item_velocity_unit_tv_land);
					maxVelocityDivider = view.findViewById(R.id.max_velocity_divider);
					maxVelocityWrapper = (LinearLayout) view
						.findViewById(R.id.group_user_list_item_max_velocity_wrapper_land);
					maxVelocityTv = (TextView) view
							.findViewById(R.id.group_user_list_item_max_velocity_tv_land);
					maxVelocityUnitTv = (TextView) view
							.findViewById(R.id.group_user_list_item_max_velocity_unit_tv_land);
				favorImg = (ImageView) view
						.findViewById(R.id.group_user_list_item_favor_tv_land);
			} else {
				headerImg = (ImageView) view
						.findViewById(R.id.group_user_list_item_header_img);
				terminalTypeImg = (ImageView) view
						.findViewById(R.id.group_user_list_item_terminal_type_img);
				nameTv = (TextView) view.findViewById(R.id.group_user_list_item_name_tv);

				ownerTv = (TextView) view
						.findViewById(R.id.group_user_list_item_is_owner);
				stateTv = (TextView) view
						.findViewById(R.id.group_user_list_item_state_tv);
				timeTv = (TextView) view.findViewById(R.id.group_user_list_item_time_tv);
				remainDistanceTv = (TextView) view
						.findViewById(R.id.group_user_list_item_remain_distance_tv);
				remainDistanceUnitTv = (TextView) view
						.findViewById(R.id.group_user_list_item_remain_distance_unit_tv);
				remainTimeTv = (TextView) view
						.findViewById(R.id.group_user_list_item_remain_time_tv);
				remainTimeUnitTv = (TextView) view
						.findViewById(R.id.group_user_list_item_remain_time_unit_tv);
				velocityTv = (TextView) view
						.findViewById(R.id.group_user_list_item_velocity_tv);
				velocityUnitTv = (TextView) view
						.findViewById(R.id.group_user_list_item_velocity_unit_tv);
					maxVelocityDivider = view.findViewById(R.id.max_velocity_divider);
					maxVelocityWrapper = (LinearLayout) view
						.findViewById(R.id.group_user_list_item_max_velocity_wrapper);
					maxVelocityTv = (TextView) view
							.findViewById(R.id.group_user_list_item_max_velocity_tv);
					maxVelocityUnitTv = (TextView) view
							.findViewById(R.id.group_user_list_item_max_velocity_unit_tv);
				favorImg = (ImageView) view
						.findViewById(R.id.group_user_list_item_favor_tv);
			}

		}

		/**
		 * The input is in km, matching distanceUnit. Above 100 it is truncated to whole km (150.7
		 * gives 150). From 1 to 100 it gets one decimal in the default locale (12.34 gives 12.3).
		 * Below 1 it becomes whole metres (0.456 gives 456), and a negative value prints 0.
		 */
		private String formatDistance(float f) {
			StringBuilder ret = new StringBuilder();
			if (f > 100) {
				ret.append(String.valueOf((int) f));
			} else if (f >= 1) {
				ret.append(String.format(Locale.getDefault(), "%.1f", f));
			} else {
				if (f < 0) {
					f = 0;
				}
				ret.append(String.format(Locale.getDefault(), "%d", (int)(f * 1000)));
			}
			return ret.toString();
		}

		/**
		 * The input is in minutes. Under 60 it is printed as is (45 gives 45). From 60 to under
		 * 1440 it is shown as hours: whole when evenly divisible (120 gives 2), otherwise rounded
		 * half up to one decimal (100 gives 1.7, 90 gives 1.5). From 1440 on it is shown as days
		 * rounded up (1500 gives 2).
		 */
		private String formatTime(long l) {
			StringBuilder ret = new StringBuilder();
			if (l >= 60 && l < 1440) {
				if (l % 60 == 0) {
					ret.append((int)(l / 60));
				} else {
					ret.append(BigDecimal.valueOf(l / 60f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
				}
			} else if (l >= 1440) {
				ret.append((int)Math.ceil(l / 1440D));
			} else if (l < 60) {
				ret.append(l % 60);
			}
			return ret.toString();
		}

		/**
		 * Unit text matching formatTime's thresholds: days from 1440, hours from 60, minutes below
		 * that. The bounds of both methods must stay in step.
		 */
		private String formatTimeUnit(long l) {
			StringBuilder ret = new StringBuilder();
			if (l >= 1440) {
				ret.append("天");
			} else if (l >= 60) {
				ret.append("h");
			} else {
				ret.append("min");
			}
			return ret.toString();
		}

		/**
		 * Metres below 1, the same bound at which formatDistance switches to metres.
		 */
		private String distanceUnit(float f) {
			if (f < 1) {
				return "m";
			}
			return "km";
		}


		@Override
		public void bind(GroupNaviUser user, int position) {
			// Avatar loading works as in NoDetailViewHolder: the tag check drops results meant for
			// an earlier bind of this recycled view.
			String url = user.getUserimg();
			if (!StringUtil.isNullOrEmptyOrSpace(url)) {
				headerImg.setTag(url);
				BitmapLoader.getInstance().load(url, new BitmapLoader.ErrorCallback() {
					@Override
					public void onLoadFailed(String s, Throwable throwable) {
						if (((String) headerImg.getTag()).equals(url)) {
							headerImg.setImageBitmap(ResourceBitmapCache.getBitmap(R.drawable.user_default_icon));
						}
					}

					@Override
					public void onBitmapLoaded(Bitmap bitmap, String s, boolean flag) {
						if (((String) headerImg.getTag()).equals(url)) {
							setHeaderBitmap(bitmap);
						}
					}
				}, GlobalUtil.getHandler());
			} else {
				headerImg.setTag("");
				headerImg.setImageBitmap(ResourceBitmapCache.getBitmap(R.drawable.user_default_icon));
			}
			if (user.isOffLine()) {
				terminalTypeImg
						.setImageResource(R.drawable.icon_group_navi_user_list_item_terminal_type_offline);
			} else {
				switch (user.getTerminalType()) {
					case 1:
						terminalTypeImg
								.setImageResource(R.drawable.icon_group_navi_user_list_item_terminal_type_wx);
						break;
					case 2:
						terminalTypeImg
								.setImageResource(R.drawable.icon_group_navi_user_list_item_terminal_type_car);
						break;
					case 3:
					case 4:
						terminalTypeImg
								.setImageResource(R.drawable.icon_group_navi_user_list_item_terminal_type_phone);
						break;
					default:
						break;
				}
			}
			nameTv.setText(user.getUserName());
			if (user.isOwner()) {
				ownerTv.setVisibility(View.VISIBLE);
				ownerTv.setText("群主");
			} else {
				ownerTv.setVisibility(View.GONE);
			}
			String userId = currentUser != null ? currentUser.getUserId() : "";
			if (user.getUserid().equals(userId)) {
				favorImg.setVisibility(View.INVISIBLE);
			} else {
				favorImg.setVisibility(View.VISIBLE);
				final boolean favor = user.isFavor();
				if (favor) {
					favorImg.setImageResource(R.drawable.icon_group_friend_favor);
				} else {
					favorImg.setImageResource(R.drawable.icon_group_friend_unfavor);
				}
				favorImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setFavor(!favor, user.getUserid());
					}
				});
			}
			String updateTime = "";
			try {
				Date date;
				// Same parse as the no-detail card; on failure the time text stays empty.
				date = updateTimeFormat.parse(user.getUpdateTime());
				long l = date.getTime();
				updateTime = displayTimeFormat.format(l);
			} catch (ParseException e) {
			}
			timeTv.setText(updateTime);
			// Both branches set the text and colour of every visible figure, so a recycled card
			// never keeps values from the member it showed before. After arrival the card shows
			// totals (mileage, total time, average and max speed) in white on landscape and black
			// on portrait.
			if (user.isOver()) {
				if (landscape) {
					remainDistanceTv.setTextColor(Color.WHITE);
					remainTimeTv.setTextColor(Color.WHITE);
					velocityTv.setTextColor(Color.WHITE);
					maxVelocityTv.setTextColor(Color.WHITE);
				} else {
					remainDistanceTv.setTextColor(Color.BLACK);
					remainTimeTv.setTextColor(Color.BLACK);
					velocityTv.setTextColor(Color.BLACK);
					maxVelocityTv.setTextColor(Color.BLACK);
				}
				stateTv.setTextColor(Color.parseColor("#3CC73C"));
				stateTv.setText("第" + (position + 1) + "名到达");
				// Mileage passes through its string form into a float before formatting. A total
				// of 12.5 shows 12.5 with unit km, and 0.3 shows 300 with unit m.
				remainDistanceTv
						.setText(formatDistance(Float.parseFloat("" + user.getTotalMileage())));
				remainDistanceUnitTv
						.setText("里程(" + distanceUnit(Float.parseFloat("" + user.getTotalMileage())) + ")");
				remainTimeTv.setText(formatTime(user.getTotalTime()));
				remainTimeUnitTv
						.setText("耗时(" + formatTimeUnit(user.getTotalTime()) + ")");
				velocityTv.setText("" + (int) user.getSpeedAverage());
				velocityUnitTv.setText("平均(km/h)");
				maxVelocityDivider.setVisibility(View.VISIBLE);
				maxVelocityWrapper.setVisibility(View.VISIBLE);
				maxVelocityTv.setText("" + (int) user.getSpeedMax());
				maxVelocityUnitTv.setText("最高(km/h)");
			} else {
				// Before arrival the card shows what is left, coloured white on landscape and blue
				// on portrait, along with the current speed.
				stateTv.setTextColor(Color.parseColor("#AAAAAA"));
				if (user.isOffLine()) {
					stateTv.setText("离线");
				} else {
					stateTv.setText("行驶中");
				}
				remainDistanceTv
						.setText(formatDistance(user.getDistanceSurplus()));
				remainDistanceUnitTv
						.setText("距离目的地(" + distanceUnit(Float.parseFloat("" + user.getDistanceSurplus())) + ")");
				remainTimeTv.setText(formatTime(user.getSurplusTime()));
				remainTimeUnitTv
						.setText("剩余时间(" + formatTimeUnit(user.getSurplusTime()) + ")");
				if (landscape) {
					remainDistanceTv.setTextColor(Color.parseColor("#FFFFFF"));
					remainTimeTv.setTextColor(Color.parseColor("#FFFFFF"));
				} else {
					remainDistanceTv.setTextColor(Color.parseColor("#3C78FF"));
					remainTimeTv.setTextColor(Color.parseColor("#3C78FF"));
				}
				// The int cast truncates the speed to whole km/h, so 59.9 shows 59.
				velocityTv.setText("" + (int) user.getSpeed());
				velocityUnitTv.setText("时速(km/h)");

				// Speed colour follows the traffic state: 2 is slow, 3 crowding and 4 blocked,
				// while 0, 1 and any other value use the open colour.
				switch (user.getTmcState()) {
					case 0:
					case 1:
					default:
						velocityTv
								.setTextColor(GlobalUtil.getResources().getColor(R.color.traffic_open));
						break;
					case 2:
						velocityTv
								.setTextColor(GlobalUtil.getResources().getColor(R.color.traffic_slow));
						break;
					case 3:
						velocityTv
								.setTextColor(GlobalUtil.getResources().getColor(R.color.traffic_crowding));
						break;
					case 4:
						velocityTv
								.setTextColor(GlobalUtil.getResources().getColor(R.color.traffic_block));
						break;

				}
				// The max-speed block and its divider are removed from the layout before arrival;
				// the arrived branch sets them back to VISIBLE.
				maxVelocityWrapper.setVisibility(View.GONE);
				maxVelocityDivider.setVisibility(View.GONE);
			}
		}

		public void setHeaderBitmap(Bitmap bitmap) {
			Bitmap headCircle = ImageUtils.toRoundBitmap(bitmap, 60);
			headerImg.setImageBitmap(headCircle);
		}
	}

}

/*
 * Adapter for a list of offline navigation data entries, mixing section-title rows and data rows,
 * each with its own landscape and portrait layout. updateMap builds piMap from visible list
 * positions to indexes in datas. It skips entries whose index is positive and that Util.isSpeak
 * accepts, and getCount reports how many remain. notifyDataSetChanged rebuilds that map before the
 * base refresh, so changes to datas show only after it is called. getView picks the row kind from
 * the entity index and reuses holders through view tags. It fills the title, size or progress
 * text, progress bar, update icon and action button from the entity's download state, listType and
 * the controller.
 */
package com.ellaza.android.mapbarmap.datastore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.bean.datastore.NStoreDataInfo;
import com.ellaza.android.bean.datastore.NaviOfflineDataEntity;
import com.ellaza.android.controller.DataStoreController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.viewer.datastore.DownloadProgressDrawable;
import com.ellaza.mapdal.NaviDataEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class DataAdapterFree extends BaseAdapter {

	/**
	 * Base row kinds before LayoutUtils folds orientation into them: negative entity indexes give
	 * title rows, all others give data rows.
	 */
	private final int ITEMSTATE = 0;
	private final int ITEMSHOW = 2;
	private final int ITEMCOUNT = 2;

	/**
	 * Set by every getView call, for new and reused views alike, and read by the fill step later
	 * in that same call.
	 */
	private ItemHolder holder = null;
	private TitleHolder holderState = null;

	private Context context;
	private ArrayList<NaviOfflineDataEntity> datas;
	private int size;
	private DataStoreController controller;
	private int listType;

	private String province;
	private HashMap<String, NStoreDataInfo> infoMap;

	private int colorRed;
	private int colorBlue;
	private int colorGreen;
	private int colorText;
	private int colorGrey;
	private int colorGreyV;

	private Drawable btnGreen;
	private Drawable btnRed;
	private Drawable btnBlue;
	private Drawable btnBlueH;
	private Drawable btnGrey;
	private Drawable btnKeep;
	private Drawable btnGoH;
	private Drawable btnApply;

	private ForegroundColorSpan spanBlue;
	private ForegroundColorSpan spanRed;
	private ForegroundColorSpan spanGreen;

	private int citySizeV;
	private int citySizeH;
	private int totalSize;

	// 位置map：列表位置 -> 数据下标
	private HashMap<Integer, Integer> piMap;

	/**
	 * Value carrier bundling a row position, list type, left flag and entity, with plain getters
	 * and setters.
	 */
	public class ClickInfo {
		private int position;
		private int listType;
		private boolean isLeft;
		private NaviOfflineDataEntity entity;

		public ClickInfo(int position, int listType, boolean isLeft,
				NaviOfflineDataEntity entity) {
			super();
			this.position = position;
			this.listType = listType;
			this.isLeft = isLeft;
			this.entity = entity;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public int getListType() {
			return listType;
		}

		public void setListType(int listType) {
			this.listType = listType;
		}

		public boolean isLeft() {
			return isLeft;
		}

		public void setIsLeft(boolean isLeft) {
			this.isLeft = isLeft;
		}

		public NaviOfflineDataEntity getEntity() {
			return entity;
		}

		public void setEntity(NaviOfflineDataEntity entity) {
			this.entity = entity;
		}
	}

	/**
	 * Caches child views of a data row; infoText and background are looked up only in the portrait
	 * layout and stay null in landscape.
	 */
	private class ItemHolder {
		TextView titleText;
		TextView actionButton;
		TextView messageText;
		TextView infoText;
		ImageView updateIcon;

		View backView;
		View progressLine;// 进度条的控件
		DownloadProgressDrawable progressDrawable;
		LinearLayout background;// 区域背景控件
	}

	private class TitleHolder {
		TextView titleText;
	}

	/**
	 * Keeps the given list and map by reference and builds piMap at once, so getCount is valid
	 * before the first refresh. Colors, button drawables, spans and the two text sizes are loaded
	 * once here and shared by every row.
	 */
	public DataAdapterFree(int listType, Context context,
			DataStoreController controller,
			ArrayList<NaviOfflineDataEntity> datas,
			HashMap<String, NStoreDataInfo> infoMap) {
		super();
		this.context = context;
		this.datas = datas;
		this.controller = controller;
		this.listType = listType;
		this.infoMap = infoMap;

		piMap = new HashMap<Integer, Integer>();
		updateMap();

		Resources res = context.getResources();

		colorRed = res.getColor(R.color.red);
		colorBlue = res.getColor(R.color.FC5);
		colorText = res.getColor(R.color.FC2);
		colorGreen = res.getColor(R.color.FC21);
		colorGrey = res.getColor(R.color.FC18);
		colorGreyV = res.getColor(R.color.FC4);

		btnGreen = res.getDrawable(R.drawable.bg_data_item_btn_green);
		btnRed = res.getDrawable(R.drawable.bg_data_item_btn_red);
		btnBlue = res.getDrawable(R.drawable.bg_data_item_btn_blue);
		btnBlueH = res.getDrawable(R.drawable.bg_data_item_btn_blue);
		btnGrey = res.getDrawable(R.drawable.bg_data_item_btn_grey);
		btnKeep = res.getDrawable(R.drawable.bg_data_item_btn_pause);
		btnGoH = res.getDrawable(R.drawable.bg_data_item_btn_goh);
		btnApply = res.getDrawable(R.drawable.bg_data_item_btn_applyh);

		spanBlue = new ForegroundColorSpan(colorBlue);
		spanRed = new ForegroundColorSpan(colorRed);
		spanGreen = new ForegroundColorSpan(colorGreen);

		citySizeV = LayoutUtils.getPxByDimens(R.dimen.F9);
		citySizeH = LayoutUtils.getPxByDimens(R.dimen.F3);

		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, "DataAdapterOrigin -->> infoMap = " + infoMap);
		}
	}

	public void setProvince(String province) {
		this.province = province;
	}

	@Override
	public int getCount() {
		return size;
	}

	/**
	 * Rows expose no item object or id; getView reaches each row's entity through piMap instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * ListView requires this to exceed every value getItemViewType returns, or view recycling
	 * breaks.
	 */
	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		// Position must be below getCount; an unmapped position unboxes a null and throws.
		// Example: index -1 gives ITEMSTATE, index 0 or above gives ITEMSHOW.
		int index = datas.get(piMap.get(position)).getIndex();
		boolean flag = false;
		if (index >= 0) {
			flag = true;
		}
		int itemType = (flag ? ITEMSHOW : ITEMSTATE);
		return LayoutUtils.landPortItemType(itemType,
				LayoutUtils.isLandscape());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NaviOfflineDataEntity entity = datas.get(piMap.get(position));
		int itemType = getItemViewType(position);
		int type = LayoutUtils.sourceItemType(itemType);
		View view;
		// With no recycled view, the layout is inflated by row kind and orientation, and its
		// holder is stored in the view tag.
		if (convertView == null) {
			if (type == ITEMSTATE) {
				if (LayoutUtils.isLandscape()) {
					TitleHolder state = new TitleHolder();
					view = View.inflate(context, R.layout.datastoreitemtitleh,
							null);
					state.titleText = (TextView) view
							.findViewById(R.id.datastore_itemtitleh);
					view.setTag(state);
					holderState = state;
				} else {
					TitleHolder state = new TitleHolder();
					view = View.inflate(context, R.layout.datastoreitemtitle,
							null);
					state.titleText = (TextView) view
							.findViewById(R.id.datastore_itemtitle);
					view.setTag(state);
					holderState = state;
				}
			} else {
				if (LayoutUtils.isLandscape()) {
					ItemHolder holder = new ItemHolder();
					view = View.inflate(context, R.layout.item_datastore_allh,
							null);
					holder.backView = view.findViewById(R.id.datastore_back_h);
					holder.titleText = (TextView) view
							.findViewById(R.id.datastore_title_h);
					holder.messageText = (TextView) view
							.findViewById(R.id.tv_datastore_message_h);

					holder.actionButton = (TextView) view
							.findViewById(R.id.datastore_state_h);
					holder.updateIcon = (ImageView) view
							.findViewById(R.id.img_datastore_update_h);

					holder.progressLine = view
							.findViewById(R.id.datastore_progress_h);
					holder.progressDrawable = new DownloadProgressDrawable(context);
					holder.progressLine
							.setBackgroundDrawable(holder.progressDrawable);
					view.setTag(holder);
					this.holder = holder;
				} else {
					ItemHolder holder = new ItemHolder();
					view = View.inflate(context, R.layout.item_datastore_all,
							null);
					holder = new ItemHolder();
					holder.backView = view.findViewById(R.id.datastore_back);
					holder.background = (LinearLayout) view
							.findViewById(R.id.datastore_background);
					holder.infoText = (TextView) view
							.findViewById(R.id.tv_datastore_info);
					holder.titleText = (TextView) view
							.findViewById(R.id.tv_datastore_title);
					holder.actionButton = (TextView) view
							.findViewById(R.id.btn_datastore_left);
					holder.messageText = (TextView) view
							.findViewById(R.id.tv_datastore_message);

					holder.updateIcon = (ImageView) view
							.findViewById(R.id.iv_datastore_new);
					// 进度条控件

					holder.progressLine = view.findViewById(R.id.progress_line);

					holder.progressDrawable = new DownloadProgressDrawable(context);

					holder.progressLine
							.setBackgroundDrawable(holder.progressDrawable);
					view.setTag(holder);
					this.holder = holder;
				}
			}
		} else {
			// ListView passes back only views of the same view type, and the type includes
			// orientation, so the tag cast matches the layout.
			if (type == ITEMSTATE) {
				holderState = (TitleHolder) convertView.getTag();
				view = convertView;
			} else {
				this.holder = (ItemHolder) convertView.getTag();
				view = convertView;
			}
		}

		if (type == ITEMSTATE) {
			// Only negative indexes reach here: -1 titles the downloading section, and any other
			// negative index titles the finished section.
			if (entity.getIndex() == -1) {
				// 正在下载
				holderState.titleText.setText("正在下载");
			} else {
				// 下载完成
				holderState.titleText.setText("下载完成");
			}
		} else {
			NaviDataEntity dataEntity = entity.getDataEntity();
			SpannableStringBuilder builder = new SpannableStringBuilder();

			// When the province text contains the trimmed name, a grey, smaller suffix is
			// appended. Example: name "Hebei" gives length 5, so both spans cover " (当前省市)" from
			// offset 5 to the end.
			if (province != null && province.contains(dataEntity.name.trim())) {
				SpannableStringBuilder sp = new SpannableStringBuilder();
				int length = 0;
				int textSize = 0;
				int fc4Color = 0;
				length = dataEntity.name.trim().length();
				sp.append(dataEntity.name.trim() + " (当前省市)");

				if (LayoutUtils.isLandscape()) {
					fc4Color = colorGrey;
					textSize = citySizeH;
				} else {
					fc4Color = colorGreyV;
					textSize = citySizeV;
				}
				sp.setSpan(new ForegroundColorSpan(fc4Color), length, sp.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.setSpan(new AbsoluteSizeSpan(textSize), length, sp.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.titleText.setText(sp);
			} else {
				holder.titleText.setText(dataEntity.name.trim());
			}

			String dataId = controller.getInfoKey(dataEntity.dataId);
			NStoreDataInfo dataInfo = null;
			// The info lookup happens only for entities that are not base-only and only when
			// infoMap is non-null.
			if (!Util.isBaseOnly(entity)) {
				if (infoMap != null) {
					dataInfo = infoMap.get(dataId);
				}
			}
			EnumDownloadState state = entity.getDownloadState();
			// Integer division truncates. Example: vipSize 3,500,000 gives 3 and shows "3M  ",
			// while 500,000 gives 0 M, so the K value 488 shows as "488K  ".
			long Mplus = (entity.getVipSize()) / 1024 / 1024;

			long Kplus = (entity.getVipSize()) / 1024;
			// 进度条状态

			if (listType == 0) {
				// 下载界面 进度条不可使用
				holder.progressLine.setVisibility(View.GONE);
			} else if (state.getValue() <= EnumDownloadState.FLAG_APPLYING
					.getValue()) {
				// 显示进度条
				holder.progressLine.setVisibility(View.VISIBLE);
				// Download progress drives the bar until the state is FLAG_APPLYING, which shows
				// apply progress instead; invalidateSelf makes the reused drawable redraw.
				if (state != EnumDownloadState.FLAG_APPLYING) {
					holder.progressDrawable.setProgress(entity.getDownloadProgress());
				} else {
					holder.progressDrawable.setProgress(entity.getApplyProgress());
				}
				// 进度条刷新
				holder.progressDrawable.invalidateSelf();
			} else {
				// 隐藏进度条
				holder.progressLine.setVisibility(View.GONE);
			}

			/**
			 * 下载列表界面及下载界面数据信息的分别显示
			 **/
			String actionText = controller.getStateText(state);
			// Idle, applied, or not list type 1 shows the size, plus newDescription for list type
			// 0 or applied entries. infoText is touched only in portrait because the landscape
			// holder never binds it.
			if (state == EnumDownloadState.FLAG_NONE
					|| state == EnumDownloadState.FLAG_APPLYED
					|| listType != 1) {
				builder.append(Mplus == 0 ? Kplus + "K  " : Mplus + "M  ");
				if (listType == 0
						|| state == EnumDownloadState.FLAG_APPLYED) {
					builder.append(dataEntity.newDescription);
				}
				holder.messageText.setVisibility(View.GONE);
				if (!LayoutUtils.isLandscape()) {
					// 数据下载界面(数据中心)，首页之前及正在下载时候的大小显示位置
					holder.infoText.setVisibility(View.VISIBLE);
					holder.infoText.setText(builder);
				} else {
					// 数据下载界面（数据中心），首页之前及正在下载时候的大小显示位置
					holder.messageText.setVisibility(View.VISIBLE);
					holder.messageText.setText(builder);
				}
			} else {
				// Otherwise the state text is coloured over its own characters: red when paused,
				// else green in landscape or blue in portrait.
				builder.append(actionText);
				ForegroundColorSpan colorSpan = null;
				if (LayoutUtils.isLandscape()) {
					colorSpan = spanGreen;
				} else {
					colorSpan = spanBlue;
				}
				builder.setSpan(
						state == EnumDownloadState.FLAG_PAUSE ? spanRed
								: colorSpan, 0, actionText.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				builder.append(" · ");

				// Example: local size 10,485,760 and download size 52,428,800 append "10M / 50M";
				// while applying, nothing follows the separator.
				if (state.getValue() < EnumDownloadState.FLAG_APPLYING
						.getValue()) {
					// 下载数据大小
					builder.append("" + entity.getLocalSize() / 1024 / 1024).append("M / ")
							.append("" + (dataEntity.downloadSize) / 1024 / 1024).append("M");
				} else if (state == EnumDownloadState.FLAG_APPLYING) {
				}
				if (!LayoutUtils.isLandscape()) {
					holder.infoText.setVisibility(View.GONE);
				}
				holder.messageText.setVisibility(View.VISIBLE);
				holder.messageText.setText(builder);
			}

			// The update badge appears only for applied entries that have an update.
			if (dataEntity.hasUpdate
					&& state == EnumDownloadState.FLAG_APPLYED) {
				holder.updateIcon.setVisibility(View.VISIBLE);
			} else {
				holder.updateIcon.setVisibility(View.GONE);
			}

			// Enabled state and background are reset on every call because recycled views keep the
			// last row's settings. Each branch below overrides them only where needed.
			holder.actionButton.setEnabled(true);

			if (LayoutUtils.isLandscape()) {
				holder.actionButton.setBackgroundDrawable(btnBlueH);
			} else {
				holder.actionButton.setBackgroundDrawable(btnBlue);
			}

			// Branch order matters: the earlier exact-state and list-type tests take precedence
			// over the later value-range tests.
			if (state.getValue() >= EnumDownloadState.FLAG_APPLYED.getValue()) {
				// Applied data without an update shows its state text on a disabled button; with
				// an update it offers "更新".
				if (!dataEntity.hasUpdate) {
					holder.actionButton.setText(actionText);
					holder.actionButton.setEnabled(false);
					if (LayoutUtils.isLandscape()) {
						holder.actionButton.setBackgroundDrawable(btnApply);
					} else {

						holder.actionButton.setBackgroundDrawable(btnGrey);
					}
				} else {
					holder.actionButton.setText("更新");
				}
			} else if (state == EnumDownloadState.FLAG_NONE) {
				holder.actionButton.setText("下载");
			} else if (listType == 0) {
				holder.actionButton.setText(actionText);
				holder.actionButton.setEnabled(false);
				if (LayoutUtils.isLandscape()) {
					if (listType == 1) {
						holder.actionButton.setBackgroundDrawable(btnGoH);
					} else {
						holder.actionButton.setBackgroundDrawable(btnApply);
					}
				} else {

					holder.actionButton.setBackgroundDrawable(btnGrey);
				}
			} else if (state == EnumDownloadState.FLAG_PAUSE) {
				if (LayoutUtils.isLandscape()) {
					holder.actionButton.setBackgroundDrawable(btnGoH);
				} else {
					holder.actionButton.setBackgroundDrawable(btnKeep);
				}
				holder.actionButton.setText("继续");
			} else if (state.getValue() <= EnumDownloadState.FLAG_LOADING
					.getValue()) {
				holder.actionButton.setText("暂停");
			} else if (state == EnumDownloadState.FLAG_LOADED
					|| state == EnumDownloadState.FLAG_WAITING_APPLY) {
				// Loaded or waiting-to-apply entries offer a retry, disabled and grey while the
				// controller reports it is already waiting to retry.
				if (controller.isWaitingRetry()) {
					holder.actionButton.setText("待重试");
					holder.actionButton.setEnabled(false);
					holder.actionButton.setBackgroundDrawable(btnGrey);
				} else {
					holder.actionButton.setText("重试");
				}

			} else if (state.getValue() <= EnumDownloadState.FLAG_APPLYED
					.getValue()) {
				holder.actionButton.setText(actionText);
				holder.actionButton.setEnabled(false);
			}

			// 竖屏下载列表：未下载或有更新的数据显示区域背景，其余透明
			if (listType == 0 && !LayoutUtils.isLandscape()
					&& holder.background != null) {
				// The explicit else resets recycled rows to transparent, so a highlight does not
				// carry over to the next entity.
				EnumDownloadState state1 = entity.getDownloadState();
				if (state1 == EnumDownloadState.FLAG_NONE
						|| (state1 == EnumDownloadState.FLAG_APPLYED && entity
								.getDataEntity().hasUpdate)) {
					holder.background
							.setBackgroundDrawable(context
									.getResources()
									.getDrawable(
											R.drawable.map_index_bottom_back));
				} else {
					holder.background
							.setBackgroundColor(LayoutUtils
									.getColorById(R.color.transparent));
				}
			}
		}
		return view;
	}

	/**
	 * Positions are assigned contiguously from 0. Example: entities with indexes -1, 3 (isSpeak
	 * true) and 5 (isSpeak false) give {0→0, 1→2} and size 2.
	 */
	public void updateMap() {
		piMap.clear();
		int i = 0;
		for (int j = 0; j < datas.size(); j++) {
			NaviOfflineDataEntity entity = datas.get(j);
			// Logs each index only for list type 1 and only when verbose DATA logging is on.
			if (listType == 1 && Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, " -->> " + entity.getIndex());
			}
			// 语音过滤
			if (entity.getIndex() <= 0 || !Util.isSpeak(entity)) {
				piMap.put(i, j);
				i++;
			}
		}
		size = i;
	}

	@Override
	public void notifyDataSetChanged() {
		updateMap();
		super.notifyDataSetChanged();
	}

	/**
	 * Returns the live map, which is cleared and refilled on every updateMap call.
	 */
	public HashMap<Integer, Integer> getPiMap() {
		return piMap;
	}
}

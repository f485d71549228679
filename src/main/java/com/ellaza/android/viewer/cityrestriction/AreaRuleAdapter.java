/*
 * Feeds a RecyclerView with restriction-policy rows. Each row shows a numbered policy and four
 * fields parsed from a newline-separated description, and the city heading appears only on the
 * first row of each run of same-city rows. setItems replaces the rows and the selected index. The
 * click handler set in onCreateViewHolder reads the row's item and position back from the view
 * tags that ViewHolder.bind writes, stores that position as the selection and forwards both to the
 * registered ItemClickListener.
 */
package com.ellaza.android.viewer.cityrestriction;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.restriction.AreaRuleItem;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <b> 限行政策recyclerView列表适配器类 </b>
 * 
 * */
public class AreaRuleAdapter extends RecyclerView.Adapter<AreaRuleAdapter.ViewHolder> {

	/* 当前选择项index */
	private int selectedIndex = -1;

	/* 限行政策列表数据 */
	private List<AreaRuleItem> items;
	/**
	 * 外界监听器
	 * */
	private ItemClickListener listener;

	/**
	 * 点击list元素调用回调函数
	 * @param item 当前点击的数据
	 * 
	 */
	private void dispatchClick(AreaRuleItem item) {
		if (listener != null) {
			// selectedIndex has just been updated by the click handler, so the listener receives
			// the clicked row's position.
			listener.onItemClick(item, selectedIndex);
		}
	}

	public AreaRuleAdapter() {
		items = new ArrayList<AreaRuleItem>();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		AreaRuleItem item = items.get(position);
		boolean isTitleCity = false;
		// A row without a city name never shows the heading.
		if (TextUtils.isEmpty(item.getCityName())) {
			isTitleCity = false;
		} else {
			int upper = position - 1;
			// The heading is shown only when the city differs from the row above. For cities A, A,
			// B the heading appears at positions 0 and 2, and position 0 always gets it.
			if (upper >= 0) {
				isTitleCity = !items.get(upper).getCityName().equals(item.getCityName());
			} else {
				isTitleCity = true;
			}
		}
		holder.bind(items.get(position), isTitleCity);
	}

	@Override
	public ViewHolder onCreateViewHolder(final ViewGroup parent, final int type) {
		// The view type is the layout resource id returned by getItemViewType, so it can be
		// inflated directly.
		View v = LayoutInflater.from(parent.getContext()).inflate(type, parent, false);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AreaRuleItem item = (AreaRuleItem) view.getTag();
				// bind stores the position under the view's own id as key and the item under the
				// default tag.
				selectedIndex = (Integer) view.getTag(view.getId());
				dispatchClick(item);
			}
		});
		return new ViewHolder(v);
	}

	public void setItems(List<AreaRuleItem> datas, int selectIndex) {
		selectedIndex = selectIndex;
		// The adapter keeps its own list and copies the contents of datas into it. Null or empty
		// input leaves the list empty, and notifyDataSetChanged then redraws.
		this.items.clear();
		if (datas != null && !datas.isEmpty()) {
			this.items.addAll(datas);
		} else {
			this.items.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The layout is picked per orientation at bind time, and because the type is the layout
		// id, holders of one orientation are not reused for the other.
		if(LayoutUtils.isNotPortrait()){
			return R.layout.item_area_rule_bottom_land;
		}else{
			return R.layout.item_area_rule_bottom;	
		}
	}

	interface ItemClickListener {
		void onItemClick(AreaRuleItem item, int index);
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		private TextView cityText;
		private TextView policyNumberText;
		private TextView timeText;
		private TextView rangeText;
		private TextView targetText;
		private TextView strategyText;

		public ViewHolder(View view) {
			super(view);
			cityText = (TextView) view.findViewById(R.id.id_area_rule_city);
			policyNumberText = (TextView) view.findViewById(R.id.policy_number);
			timeText = (TextView) view.findViewById(R.id.area_rule_time);
			targetText = (TextView) view.findViewById(R.id.area_rule_target);
			rangeText = (TextView) view.findViewById(R.id.area_rule_range);
			strategyText = (TextView) view.findViewById(R.id.area_rule_strategy);

		}

		/**
		 * 取出某一行中冒号之后的内容
		 * 
		 * @param datas 是按行分割的字符串数组
		 * @param position 第几行数据
		 */
		private String getFieldValue(String[] datas, int position) {
			if (datas == null) {
				return "";
			}
			if (position < datas.length) {
				// Returns the text after the first colon of the given line, so "a:b:c" gives
				// "b:c". A missing array, an out-of-range line or a line without a colon gives an
				// empty string.
				int indexOf = datas[position].indexOf(":");
				if (indexOf >= 0) {
					return datas[position].substring(indexOf + 1, datas[position].length());
				}
			}
			return "";
		}

		public void bind(AreaRuleItem item, boolean isTitleCity) {
			cityText.setVisibility(View.GONE);
			String cityName = item.getCityName();
			if (!TextUtils.isEmpty(cityName)) {
				cityText.setText(cityName + "限行政策");
				cityText.setVisibility(isTitleCity ? View.VISIBLE : View.GONE);
			}
			String desc = item.getDescription();
			//按照位置给列表项目依此命名
			int index = getAdapterPosition() + 1;
			// Policies are numbered from 1 by adapter position, so row 0 reads "政策1".
			policyNumberText.setText("政策" + index);
			//接下来对具体的内容赋值
			if (!TextUtils.isEmpty(item.getDescription())) {
				String valueStrings[] = desc.split("\\n");
				// Exactly four lines are expected, in the order time, target, range, strategy. Any
				// other count clears all four fields.
				if (valueStrings != null && valueStrings.length == 4) {
					String date = getFieldValue(valueStrings, 0);
					String object = getFieldValue(valueStrings, 1);
					String region = getFieldValue(valueStrings, 2);
					String detail = getFieldValue(valueStrings, 3);
					timeText.setText(date);
					targetText.setText(object);
					rangeText.setText(region);
					strategyText.setText(detail);
				} else {
					timeText.setText("");
					targetText.setText("");
					rangeText.setText("");
					strategyText.setText("");
				}
			}
			// These two tags are what the click handler in onCreateViewHolder reads back.
			itemView.setTag(itemView.getId(), Integer.valueOf(getAdapterPosition()));
			itemView.setTag(item);
		}
	}

}

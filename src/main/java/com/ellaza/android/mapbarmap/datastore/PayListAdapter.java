/*
 * Shows a list of payment types as rows, each with the type's display name, a subtitle and icon
 * picked by its ename, and a checkbox, with one row checked at a time through index. Checking a
 * box stores that row's position in index and calls notifyDataSetChanged. getView then checks and
 * disables only the row at index, so the chosen box can't be unticked by tapping it. Callers read
 * the chosen position, which starts at 0, through getIndex.
 */
package com.ellaza.android.mapbarmap.datastore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.bean.datastore.PayType;
import com.ellaza.android.mapbarmap.R;

import java.util.ArrayList;

public class PayListAdapter extends BaseAdapter{

	private ArrayList<PayType> types;
	
	private Context context;
	/** 保存选中框*/
	private ArrayList<CheckBox> cbs;
	
	private Resources resources;
	
	/**
	 * Holds the listener made for the most recently inflated row; each new row gets its own
	 * listener.
	 */
	private CompoundButton.OnCheckedChangeListener listener;
	
	/** 保存选中的pay类型*/
	private int index = 0;
	
	public PayListAdapter(ArrayList<PayType> types, Context context) {
		super();
		this.types = types;
		this.context = context;
		resources = context.getResources();
		cbs = new ArrayList<CheckBox>();
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return types == null ? 0 : types.size();
	}

	@Override
	public Object getItem(int position) {
		return types == null ? null : types.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	/**
	 * A row and its holder are inflated only when no recycled view is passed in; later calls reuse
	 * the holder stored in the view's tag.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, 
					R.layout.item_datastore_pay, null);
			holder.icon = (ImageView) convertView.
					findViewById(R.id.iv_item_datastore_pay);
			holder.name = (TextView) convertView.
					findViewById(R.id.tv_item_datastore_pay_name);
			holder.message = (TextView) convertView.
					findViewById(R.id.tv_item_datastore_pay_msg);
			holder.checkBox = (CheckBox) convertView.
					findViewById(R.id.cb_item_datastore_pay);
			cbs.add(holder.checkBox);
			convertView.setTag(holder);
			listener = new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Unchecking is ignored; only a new check moves the selection and redraws the
					// rows.
					if (isChecked) {
						index = position;
						notifyDataSetChanged();
					}
				}
			};
			holder.checkBox.setOnCheckedChangeListener(listener);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		PayType type = types.get(position);
		String name = null;
		Drawable icon = null;
		// This is a switch on a String, so a null ename would throw a NullPointerException.
		switch (type.getEname()) {
		case "ipaynow_client":
			name = resources.getString(R.string.pay_ipaynow_client);
			icon = resources.getDrawable(R.drawable.ic_pay_bank);
			break;
		case "yeepay_client":
			name = resources.getString(R.string.pay_yeepay_client);
			icon = resources.getDrawable(R.drawable.ic_pay_card);
			break;
		case "uupay_client":
			name = resources.getString(R.string.pay_uupay_client);
			icon = resources.getDrawable(R.drawable.ic_pay_dx);
			break;
		case "unpay_client":
			name = resources.getString(R.string.pay_unpay_client);
			icon = resources.getDrawable(R.drawable.ic_pay_lt);
			break;
		case "pc":
			name = resources.getString(R.string.pay_pc);
			icon = resources.getDrawable(R.drawable.ic_pay_ie);
			break;
		// These two types keep name null, so their subtitle shows no text.
		case "alipay_client":
			icon = resources.getDrawable(R.drawable.ic_pay_zfb);
			break;
		case "bdwxpay":
			icon = resources.getDrawable(R.drawable.ic_pay_wx);
			break;

		// An unknown ename gets an empty subtitle and no icon.
		default:
			name = "";
			icon = null;
			break;
		}
		holder.name.setText(type.getCname());
		holder.message.setText(name);
		holder.icon.setImageDrawable(icon);
		// Both branches set the state explicitly, so a recycled checkbox doesn't keep another
		// row's tick.
		if (index == position) {
			holder.checkBox.setChecked(true);
		}else {
			holder.checkBox.setChecked(false);
		}
		// Disabling the checked row means the choice can change only by checking a different row.
		if (holder.checkBox.isChecked()) {
			holder.checkBox.setEnabled(false);
		}else {
			holder.checkBox.setEnabled(true);
		}
		return convertView;
	}
	
	private class ViewHolder{
		ImageView icon;
		TextView name;
		TextView message;
		CheckBox checkBox;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Does not redraw the list; call notifyDataSetChanged afterwards for the rows to show the new
	 * selection.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

}

/*
 * Lists phone numbers in a dialog with a cancel entry appended at the end; tapping a number opens
 * the dialer prefilled with it, and tapping any entry closes the dialog. The constructor inflates
 * the list layout and binds an adapter that reads the shared phoneNumbers list. It then wraps the
 * view in a new CustomDialog without showing it.
 */
package com.ellaza.android.util.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.android.widget.DialogLayout;
import com.ellaza.feature_webview_lib.util.IntentLauncher;

import java.util.ArrayList;
import java.util.List;

public class PhoneListDialog extends BaseDialogHelper {
	private List<String> phoneNumbers = new ArrayList<String>();
	
	private String cancelText = context.getString(R.string.user_dialog_cancel);
	
	private DialogLayout dialogLayout;
	private View contentView;
	
	private PhoneAdapter adapter;
	
	public PhoneListDialog(List<String> phoneNumbers) {
		// The caller's list is stored and then appended to, so it must be mutable and will hold
		// the cancel text afterwards; for example two numbers become a three-item list.
		this.phoneNumbers = phoneNumbers;
		phoneNumbers.add(cancelText);
		// initView must run first because showDialog uses the contentView and dialogLayout it
		// creates.
		initView();
		showDialog();
	}
	
	private void dial(String number) {
		// ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		IntentLauncher il = new IntentLauncher(context, intent);
		il.start();
	}
	
	private void showDialog() {
		dialog = new CustomDialog(context);
		dialogLayout.setCurrentDialog(dialog);
		// A view can have only one parent, so any existing parent is detached before
		// setContentView.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		dialog.setContentView(contentView);
	}
	
	private void initView() {
		contentView = View.inflate(context, R.layout.lay_simple_list_phone, null);
		dialogLayout = (DialogLayout) contentView.findViewById(R.id.dialog);
		ListView listView = (ListView) contentView.findViewById(R.id.dialog_phone_listview);
		adapter = new PhoneAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cancel entry is always last, so with two numbers position 2 only closes the
				// dialog while positions 0 and 1 dial first.
				if (position != phoneNumbers.size() - 1) {
					dial(phoneNumbers.get(position));
				}
				dismissIfShowing();
			}
		});
	}
	
	class PhoneAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		
		private PhoneAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return phoneNumbers.size();
		}

		@Override
		public Object getItem(int position) {
			return phoneNumbers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PhoneViewHolder viewHolder = null;
			// Reused rows keep their holder in the tag, so findViewById runs once per inflated
			// row.
			if (convertView == null) {
				viewHolder = new PhoneViewHolder();
				convertView = inflater.inflate(R.layout.single_list_item_phone, parent, false);
				viewHolder.phoneText = (TextView) convertView.findViewById(R.id.item_phone_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (PhoneViewHolder) convertView.getTag();
			}
			String phone = phoneNumbers.get(position);
			// Styling is chosen by text rather than position: the entry equal to cancelText gets
			// the cancel colour and size, every other entry the number style.
			if (!cancelText.equals(phone)) {
				viewHolder.phoneText.setTextColor(resources.getColor(R.color.FC29));
				viewHolder.phoneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F4));
			} else {
				viewHolder.phoneText.setTextColor(resources.getColor(R.color.dialog_phone_single_text_color));
				viewHolder.phoneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F16));
			}
			viewHolder.phoneText.setText(phone);
			return convertView;
		}
		
	}

	static class PhoneViewHolder {
		TextView phoneText;
	}
}

/*
 * Draws a phone row for a point of interest and handles taps on it. The row has an icon in a
 * square cell titleHeight wide, the phone text beside it and an arrow at the right edge.
 * loadPhones splits the POI's phone string into the phones array, which both onClick and
 * PhoneAdapter read, and builds a PhoneListDialog only when there are two or more numbers.
 * onLayoutChanged reads the icon's size, so setIcon must come first. It also creates the paint,
 * rects and point that onReset and drawContent reuse.
 */
package com.ellaza.android.view.assemble.poi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.dialog.PhoneListDialog;
import com.ellaza.android.view.assemble.ToggleItem;
import com.ellaza.feature_webview_lib.util.IntentLauncher;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhoneItem extends ToggleItem {
	private int textSize = LayoutUtils.getPxByDimens(R.dimen.F2);
	private int smallSize = LayoutUtils.getPxByDimens(R.dimen.F16);
	private int itemHeight = LayoutUtils.getPxByDimens(R.dimen.unit_item_height);
	private int marginHorizontal = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_left_right);
	private int iconMarginTop = LayoutUtils.getPxByDimens(R.dimen.index_icon_margin_top_h);
	private int itemMarginTop = LayoutUtils.getPxByDimens(R.dimen.unit_item_margin_top);
	private int marginOuter = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_outer);
	private int titleHeight = LayoutUtils.getPxByDimens(R.dimen.title_unit_height);

	private int innerWidth;
	private int textHeight;
	private String phoneText;
	private boolean desktopShortcut;
	private String[] phones = new String[0];
	private Poi poi;
	private Context context;

	private PhoneListDialog phoneDialog;
	private Bitmap icon;
	private TextPaint paint;

	public PhoneItem(final int contentWidth, Poi poi) {
		super();
		this.contentWidth = contentWidth;
		this.poi = poi;
		this.innerWidth = contentWidth - marginHorizontal;
		// The main activity serves as the context for dialing and for adding the shortcut.
		context = GlobalUtil.getMainActivity();
	}

	private void addDesktopShortcut(Poi mPoi) {
		DeviceUtil.addShortcut(mPoi, context);
	}

	private void dialPhone(String phone) {
		// ACTION_DIAL with a tel: URI opens the dialer with the number filled in; it does not
		// place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		new IntentLauncher(context, intent).start();
	}

	@NonNull
	private TextSettings createPhoneBuilder(TextPaint paint) {
		TextSettings builder = new TextSettings(paint);
		builder.setAlign(AutoSizeTextLayout.ALIGN_TOP_LEFT);
		builder.appendText(phoneText).setTextSize(textSize).setTextColor(LayoutUtils.getColorById(R.color.FC29));
		builder.setMaxLineCount(1);
		// The text width leaves room for the icon cell and two horizontal margins. With innerWidth
		// 696, titleHeight 60 and marginHorizontal 24 it is 696-60-48 = 588.
		builder.setOuterWidth(innerWidth - titleHeight - marginHorizontal * 2);
		return builder;
	}

	/**
	 * Lists the numbers from loadPhones. Rows are reused through the PhoneViewHolder tag.
	 */
	class PhoneAdapter extends BaseAdapter {
		private android.view.LayoutInflater inflater = null;

		private PhoneAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return phones.length;
		}

		@Override
		public Object getItem(int position) {
			return phones[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PhoneViewHolder holder;
			View view;
			// A row is inflated, and its TextView cached in the tag, only when no recycled view is
			// offered. A recycled row reuses the cached TextView.
			if (convertView == null) {
				holder = new PhoneViewHolder();
				view = inflater.inflate(R.layout.single_list_item_phone, parent, false);
				holder.text = (TextView) view.findViewById(R.id.item_phone_text);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (PhoneViewHolder) view.getTag();
			}
			holder.text.setText(phones[position]);
			return view;
		}
	}

	static class PhoneViewHolder {
		public TextView text;
	}

	private void refreshPhones() {
		loadPhones();
	}

	private void loadPhones() {
		String mPhone = poi.getPhone();
		// An empty primary number falls back to the sale phone.
		if (StringUtil.isEmpty(mPhone)) {
			mPhone = poi.getSalePhone();
		}
		if (!StringUtil.isNull(mPhone)) {
			// A comma takes priority over "|", so "1,2|3" splits into "1" and "2|3". The bar is
			// escaped because split takes a regular expression. Any other non-empty value becomes
			// a one-element array.
			int first = mPhone.indexOf(",");
			if (first >= 0) {
				// 电话以","为分隔符
				phones = mPhone.split(",");
			} else if (mPhone.contains("|")) {
				phones = mPhone.split("\\|");
			} else {
				phones = new String[] { mPhone };
			}
		} else {
			phones = new String[0];
		}
		// The dialog is built only for two or more numbers, from a list copy of the array.
		if (phones.length > 1) {
			List<String> list = new ArrayList<String>();
			list.addAll(Arrays.asList(phones));
			phoneDialog = new PhoneListDialog(list);
		}
	}

	private void layoutContent() {
		// textHeight is kept only to center the text in drawContent. The item height is
		// titleHeight, whatever the text measures.
		textHeight = textLayout.getHeight();
		contentOffset = titleHeight;
		setSize(contentWidth, contentOffset);
	}

	@Override
	public void onReset() {
		// The phones are reloaded first so that a changed poi takes effect. The text layout is
		// then rebuilt before layoutContent reads its height.
		refreshPhones();
		TextSettings bulider = createPhoneBuilder(paint);
		textLayout = new AutoSizeTextLayout(bulider);
		layoutContent();
		notifyDividerChanged();
	}

	public String getPhoneText() {
		return phoneText;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public Poi getPoi() {
		return poi;
	}

	public boolean isDesktopShortcut() {
		return desktopShortcut;
	}

	public void setPhoneText(String phoneText) {
		// Commas are checked first, so a string holding both separators only has its commas
		// replaced: "1,2|3" shows as "1、2|3". The argument must not be null, since contains is
		// called on it.
		if (phoneText.contains(",")) {
			phoneText = phoneText.replace(",", "、");
		} else if (phoneText.contains("|")) {
			phoneText = phoneText.replace("|", "、");
		}
		this.phoneText = phoneText;
	}

	public void setDesktopShortcut(boolean desktopShortcut) {
		this.desktopShortcut = desktopShortcut;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public void setPoi(Poi poi) {
		this.poi = poi;
	}

	private Point textPos;
	private Rect dstRect;
	private Rect srcRect;
	private Rect arrowDstRect;
	private Rect arrowSrcRect;
	private AutoSizeTextLayout textLayout;
	private int arrowWidth;
	private int arrowHeight;
	private int iconWidth;
	private int iconHeight;
	private Bitmap arrowIcon;

	@Override
	protected void drawContent(Canvas canvas) {
		final Rect dividerRect = getDividerRect();

		final int left = dividerRect.left;
		final int top = dividerRect.top;
		
		// With titleHeight 60 and textHeight 20 the offset is 20, which centers the text in the
		// row. The icon is centered the same way in its square cell, so a 32-pixel icon starts 14
		// pixels in.
		final int textOffset = (titleHeight - textHeight) / 2;
		
		final int iconLeft = left + (titleHeight - iconWidth) / 2;
		final int iconTop = top + (titleHeight - iconHeight)/2;
		srcRect.set(0, 0, icon.getWidth(), icon.getHeight());
		dstRect.set(iconLeft, iconTop, iconLeft + iconWidth, iconTop + iconHeight);
		canvas.drawBitmap(getIcon(), srcRect, dstRect, paint);
		
		// 画电话文字
		textPos.set(titleHeight, top + textOffset);
		textLayout.setAlignReferencePoint(textPos);
		textLayout.drawLayout(canvas);

		// The arrow is right-aligned inside the right margin and takes the icon's top rather than
		// being centered on its own height.
		final int arrowLeft = contentWidth - marginHorizontal - arrowWidth;
		arrowDstRect.set(arrowLeft, iconTop, arrowLeft + arrowWidth, iconTop + arrowHeight);
		canvas.drawBitmap(arrowIcon, arrowSrcRect, arrowDstRect, paint);
	}
	

	@Override
	public void onClick() {
		super.onClick();
		if (isDesktopShortcut()) {
			UMengAnalysis.sendEvent("poi", "POI详情页_添加桌面快捷方式");
			addDesktopShortcut(poi);
		} else {
			// One number dials directly. More than one shows the list dialog; loadPhones only
			// creates it for more than one number.
			if (phones != null && phones.length == 1) {
				dialPhone(phones[0]);
			} else if (phones != null && phones.length > 1) {
				phoneDialog.show();
			}
		}

	}

	@Override
	protected void onLayoutChanged() {
		paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		TextSettings bulider = createPhoneBuilder(paint);
		textLayout = new AutoSizeTextLayout(bulider);
		
		arrowIcon = ((BitmapDrawable) GlobalUtil.getContext().getResources().getDrawable(R.drawable.ic_arrow)).getBitmap();
		// icon must already be set here, because its width and height size srcRect and the icon's
		// drawn rectangle.
		srcRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		iconWidth = icon.getWidth();
		iconHeight = icon.getHeight();
		dstRect = new Rect();
		
		arrowSrcRect = new Rect(0, 0, arrowIcon.getWidth(), arrowIcon.getHeight());
		arrowWidth = arrowIcon.getWidth();
		arrowHeight = arrowIcon.getHeight();
		arrowDstRect = new Rect();
		
		textPos = new Point();
		// The phones are loaded here too, so a tap works even before any onReset.
		refreshPhones();
		layoutContent();
	}
}

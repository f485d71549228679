package com.ellaza.android.viewer.TMCrss;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.TMCrss.TMCRssPeriodPage;
import com.ellaza.android.viewer.ViewerBase;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Edits the time and the weekdays of a traffic subscription. Confirming hands the new period back
 * to the page that asked for it.
 */
@ViewerSetting(layoutClasses = { LinearLayout.class })
public class TMCRssPeriodViewer extends ViewerBase {

	private static final String[] DAY_NAMES = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	private TimePicker timePicker;
	private final CheckBox[] dayBoxes = new CheckBox[DAY_NAMES.length];

	@Override
	public TMCRssPeriodPage.TMCRssPeriodPageData getPageData() {
		return (TMCRssPeriodPage.TMCRssPeriodPageData) super.getPageData();
	}

	@Override
	public void appear() {
		if (isInitView()) {
			buildViews();
		}
	}

	private void buildViews() {
		LinearLayout root = (LinearLayout) getContentView();
		root.removeAllViews();
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		HourMinutePeriodBean bean = getPageData().getPeriodBean();

		timePicker = new TimePicker(getContext(), null, 0, R.style.TmcPeriodPicker);
		timePicker.setIs24HourView(true);
		timePicker.setHour(Integer.parseInt(bean.getHour()));
		timePicker.setMinute(Integer.parseInt(bean.getMinute()));
		// The picker (hour and minute wheels) takes the height the day boxes and the button leave, so they stay on screen.
		root.addView(timePicker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		ArrayList<Integer> selected = bean.getPeriodList();
		for (int i = 0; i < DAY_NAMES.length; i++) {
			dayBoxes[i] = new CheckBox(getContext());
			dayBoxes[i].setText(DAY_NAMES[i]);
			dayBoxes[i].setChecked(selected.contains(i + 1));
			root.addView(dayBoxes[i]);
		}

		Button confirm = new Button(getContext());
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		root.addView(confirm);
	}

	private void confirm() {
		HourMinutePeriodBean bean = new HourMinutePeriodBean();
		bean.setHour(String.format(Locale.US, "%02d", timePicker.getHour()));
		bean.setMinute(String.format(Locale.US, "%02d", timePicker.getMinute()));
		ArrayList<Integer> days = new ArrayList<Integer>();
		for (int i = 0; i < dayBoxes.length; i++) {
			if (dayBoxes[i].isChecked()) {
				days.add(i + 1);
			}
		}
		bean.setPeriodList(days);
		getPageData().setPeriodBean(bean);
		getPage().setResult(Activity.RESULT_OK, getPageData());
		PageManager.back();
	}
}

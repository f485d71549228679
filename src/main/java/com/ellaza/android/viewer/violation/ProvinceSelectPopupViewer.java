/*
 * Shows province short names in a grid popup and reports the tapped name to a listener. When the
 * popup appears and isInitViewer() is true, it fills cityNames from CityManager's provinces and
 * attaches an adapter and a click handler, both of which read that same list. View injection and
 * annotation lookup are delegated lazily to ProvinceSelectPopupViewerAspect, which assigns
 * cityGrid and supplies the layout setting.
 */
package com.ellaza.android.viewer.violation;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.controller.CityManager;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

/**
 * 违章查询 车牌前缀选择窗口
 */
@ViewerSetting(layoutIds = { R.layout.lay_violation_province })
public class ProvinceSelectPopupViewer extends PopupViewer implements InjectViewListener, AnnotationReader {
	// Backing list for both the adapter and the click handler; grid positions index straight into
	// it.
	private ArrayList<String> cityNames = new ArrayList<String>();
	private OnProvinceSelectedListener listener;
	@FieldId(R.id.gv_city_select)
	GridView cityGrid;

	// Clears the list first so repeated calls do not duplicate entries. Provinces with a null or
	// empty short name are skipped, so list positions can differ from the order of getProvinces().
	private void loadCityNames() {
		cityNames.clear();
		String shortName = "";
		for (PoiCity city : CityManager.getInstance().getProvinces()) {
			shortName = city.getShortName();
			if (!TextUtils.isEmpty(shortName)) {
				cityNames.add(shortName);
			}
		}
	}

	// Needs cityGrid already injected. With no listener set, a click does nothing, not even
	// dismiss; with a listener, the name is reported before the popup closes.
	private void bindCityList() {
		cityGrid.setAdapter(new CityListAdapter());
		cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listener != null) {
					listener.onProvinceSelected(cityNames.get(position));
					dismiss();
				}
			}
		});

	}

	private class CityListAdapter extends BaseAdapter {

		/**
		 * Sizes are resolved once per adapter, in pixels, from dimension resources and shared by
		 * every item.
		 */
		private int textSize = LayoutUtils.getPxByDimens(R.dimen.F2);

		private AbsListView.LayoutParams itemLayoutParams = new AbsListView.LayoutParams(
				LayoutUtils.getPxByDimens(R.dimen.IS8),
				LayoutUtils.getPxByDimens(R.dimen.CT27));

		@Override
		public int getCount() {
			return cityNames.size();
		}

		@Override
		public Object getItem(int position) {
			return cityNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so every call builds a new TextView.
			TextView cityView = new TextView(getContext());
			cityView.setBackgroundResource(R.drawable.bg_white_gray_corner_selector);
			cityView.setLayoutParams(itemLayoutParams);
			// The size is set in COMPLEX_UNIT_PX because textSize was read in pixels.
			cityView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			cityView.setGravity(Gravity.CENTER);
			cityView.setText(cityNames.get(position));
			return cityView;
		}

	}

	// Calls setDisappear(true) on every appearance, but loads and binds the list only when
	// isInitViewer() is true.
	@Override
	public void appear() {
		super.appear();
		setDisappear(true);
		if (isInitViewer()) {
			loadCityNames();
			bindCityList();
		}
	}

	public void setOnProvinceSelectedListener(
			OnProvinceSelectedListener listener) {
		this.listener = listener;
	}

	// Created from the aspect on the first getAnnotation call and reused afterwards.
	private AnnotationReader annotationReader;

	@Override
	public <T extends Annotation> T getAnnotation(
			Class<T> cls) {
		if (annotationReader == null) {
			annotationReader = ProvinceSelectPopupViewerAspect.getInstance()
					.createAnnotationProvider(ProvinceSelectPopupViewer.this);
		}
		return annotationReader.getAnnotation(cls);
	}

	public static interface OnProvinceSelectedListener {
		void onProvinceSelected(String provinceName);
	}

	// Shared by injectView and injectViewToSubViewer; whichever runs first creates it from the
	// aspect.
	private InjectViewListener injectViewListener;

	@Override
	public void injectView() {
		if (injectViewListener == null) {
			injectViewListener = ProvinceSelectPopupViewerAspect
					.getInstance().createInjectViewListener(
							ProvinceSelectPopupViewer.this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = ProvinceSelectPopupViewerAspect
					.getInstance().createInjectViewListener(
							ProvinceSelectPopupViewer.this);
		}
		injectViewListener.injectViewToSubViewer();
	}

}

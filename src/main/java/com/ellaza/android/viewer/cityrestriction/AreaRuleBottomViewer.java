/*
 * Shows restriction policies in a bottom list panel, in one of two modes chosen in appear. With a
 * CityLimit in the page data, it asks CityLimitController to compute rules, fills the list when
 * the data-change event reaches onDataChanged, and lets a car type picked in CarTypeDialog filter
 * the rows. Without one, it builds rows once from the page's CityRestriction list. Selecting a
 * row, by a click or by the scroll listener that clicks the settled row, hands the item to
 * AreaRuleController.show so the map draws it. showList, showEmpty and showError each leave just
 * one of list, empty view and error view visible.
 */
package com.ellaza.android.viewer.cityrestriction;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bean.restriction.AreaRuleItem;
import com.ellaza.android.bean.restriction.CityLimit;
import com.ellaza.android.controller.AreaRuleController;
import com.ellaza.android.controller.CityLimitController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.cityrestriction.AreaRulePage;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.navi.CityRestriction;
import com.ellaza.navi.RestrictionItem;
import com.ellaza.navi.RestrictionShape;

import java.util.ArrayList;
import java.util.List;
import org.aspectj.runtime.reflect.Factory;

/**
 * <b> 功能:限行政策列表查看器 </b>
 * <p>
 * <b> 用于显示当前城市内的所有限行策略，并可以通过车辆类型筛选政策数据</b>
 *
 */
@ViewerSetting(layoutIds = { R.layout.lay_area_rule_bottom, R.layout.lay_area_rule_bottom_land })
public class AreaRuleBottomViewer extends ViewerBase {

	// Runs the initialization advice of AreaRuleBottomViewerAspect.
	public AreaRuleBottomViewer() {
		AreaRuleBottomViewerAspect.getInstance().registerEventReceiver(Factory.makeJP(null, this, this));
	}

	private CityLimitController controller = CityLimitController.getInstance();

	private CityLimit cityLimit;

	/**
	 * 限行数据项列表
	 */
	private List<AreaRuleItem> items;

	private AreaRuleAdapter adapter;

	@FieldId(R.id.id_area_rule_list)
	RecyclerView recyclerView;

	@FieldId(R.id.id_area_rule_city)
	TextView cityText;

	@FieldId(R.id.id_area_rule_title_container)
	ViewGroup titleContainer;

	// True when the page data carries a CityLimit. It selects between the controller-driven mode
	// and the page-data mode.
	private boolean hasCity;

	@FieldId(R.id.id_area_rule_car_type)
	TextView carTypeText;

	@OptionalFieldId(R.id.id_area_rule_title)
	TitleViewer titleViewer;

	@FieldId(R.id.id_area_rule_emtpy_view)
	View emptyView;

	@FieldId(R.id.id_area_rule_error_container)
	View errorView;

	private TitleViewer.TitleClickListener titleClickListener = new TitleViewer.TitleClickListener() {

		@Override
		public void onClick() {
			// The dialog uses its landscape style when the current layout name is
			// "layout_landscape".
			CarTypeDialog.getInstance().show(getLayoutName().equals("layout_landscape"));
		}
	};

	// This is the car type used until the dialog or onDataChanged sets another.
	private String carTypeName = "本地小客车";

	private CarTypeDialog.CarTypeListener dataListener = new CarTypeDialog.CarTypeListener() {

		@Override
		public void onCarTypeSelected(String carType) {
			carTypeName = carType;
			updateTitle();
			/* 更新数据列表 */
			List<AreaRuleItem> data;
			data = controller.getAreaRules(carTypeName);
			// With rules for the chosen type, the first row is selected, the list scrolls to the
			// top and that rule is shown. With null or no rules, the adapter is emptied with no
			// selection and the empty view appears.
			if (data != null && !data.isEmpty()) {
				showList();
				adapter.setItems(data, 0);
				recyclerView.scrollToPosition(0);
				selectedItem = data.get(0);
				AreaRuleController.getInstance().show(selectedItem);
			} else {
				adapter.setItems(data, -1);
				showEmpty();
			}

		}
	};

	private AreaRuleItem selectedItem;

	@SuppressWarnings("unchecked")
	@Override
	public AreaRulePage.AreaRuleData getPageData() {
		return (AreaRulePage.AreaRuleData) super.getPageData();
	}

	private void updateTitle() {
		if (hasCity) {
			// The portrait layout shows the car type in its own text view; other layouts put it in
			// the title's right area. Nothing changes without a city.
			if ("layout_portrait".equals(getLayoutName())) {
				carTypeText.setText(carTypeName);
			} else {
				titleViewer.setTitleText(carTypeName, TitleViewer.TitleArea.RIGHT);
			}
		}
	}

	/**
	 * 确保数据适配器可用
	 */
	private void ensureAdapter() {
		if (adapter == null) {
			// The adapter is created once and kept across layout changes, and appear sets it again
			// on each new layout's RecyclerView.
			adapter = new AreaRuleAdapter();
			recyclerView.setAdapter(adapter);// 装配适配器
			adapter.setOnItemClickListener(new AreaRuleAdapter.ItemClickListener() {
				@Override
				public void onItemClick(AreaRuleItem item, int index) {
					AreaRuleController.getInstance().show(item);
				}
			});// 设置单击时间的监听事件

		}
	}

	private void buildItems(List<CityRestriction> data) {
		if (data == null) {
			return;
		}
		// 只构建一次
		if (items == null) {
			items = new ArrayList<AreaRuleItem>();
		} else {
			return;
		}
		for (CityRestriction c : data) {
			if (c == null) {
				continue;
			}
			for (RestrictionItem ritem : c.restrictionItems) {
				AreaRuleItem aitem = new AreaRuleItem();
				aitem.setCityName(c.cityName);

				RestrictionShape shapes[] = ritem.shapes;
				// Each restriction shape becomes a RuleShape with the same points and type 1.
				AreaRuleItem.RuleShape[] ruleShapes = new AreaRuleItem.RuleShape[shapes.length];// 创建一个空数组

				for (int i = 0; i < shapes.length; i++) {
					AreaRuleItem.RuleShape ruleShape = new AreaRuleItem.RuleShape();
					ruleShape.setPoints(shapes[i].points);
					ruleShape.setType(1);
					ruleShapes[i] = ruleShape;
				}
				aitem.setRuleShape(ruleShapes);// 绘图数据转换完成

				// Only the first description of each restriction item is kept.
				aitem.setDescription(ritem.descriptions[0]);// 取数据中的第一个值，构建相应的限行政策项目
				items.add(aitem);
			}
		}
	}

	private void showEmpty() {
		if (errorView.getVisibility() == View.VISIBLE) {
			errorView.setVisibility(View.GONE);
		}
		if (recyclerView.getVisibility() == View.VISIBLE) {
			recyclerView.setVisibility(View.GONE);
		}
		if (emptyView.getVisibility() == View.GONE) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	private void showError() {
		if (emptyView.getVisibility() == View.VISIBLE) {
			emptyView.setVisibility(View.GONE);
		}
		if (recyclerView.getVisibility() == View.VISIBLE) {
			recyclerView.setVisibility(View.GONE);
		}
		if (errorView.getVisibility() == View.GONE) {
			errorView.setVisibility(View.VISIBLE);
		}
	}

	private void showList() {
		if (emptyView.getVisibility() == View.VISIBLE) {
			emptyView.setVisibility(View.GONE);
		}
		if (errorView.getVisibility() == View.VISIBLE) {
			errorView.setVisibility(View.GONE);
		}
		if (recyclerView.getVisibility() == View.GONE) {
			recyclerView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void appear() {

		// This runs on the first appearance. It fixes the mode, starts the controller's rule
		// computation (results arrive through onDataChanged) and registers the car-type listener.
		if (isInitViewer()) {
			ensureAdapter();

			cityLimit = getPageData().getLimit();// 获取限行界面数据

			if (cityLimit != null) {
				hasCity = true;
			} else {
				hasCity = false;
			}

			/* 进入政策界面计算出最新的数据 */
			if (hasCity) {
				controller.initAreaRule(cityLimit);
				controller.refreshAreaRule();
			}

			CarTypeDialog.getInstance().setListener(dataListener);
		}

		if (isInitLayout()) {

			//此处防止底部点击穿透，强行拦截
			emptyView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					//拦截点击事件到地图上面
					return true;
				}
			});

			if (hasCity) {
				if (titleContainer != null) {
					titleContainer.setVisibility(View.VISIBLE);
				}
				cityText.setVisibility(View.VISIBLE);

				String text = cityLimit.getCityName() + "限行政策";
				cityText.setText(text);

				if ("layout_landscape" == getLayoutName()) {
					titleViewer.setContentBackground(R.color.bubble_panel_bg_color);
					titleViewer.setClickListener(titleClickListener, TitleViewer.TitleArea.RIGHT);
				}
			} else {
				if (titleContainer != null) {
					titleContainer.setVisibility(View.GONE);
				}
				cityText.setVisibility(View.GONE);

				if ("layout_landscape" == getLayoutName()) {
					titleViewer.setContentBackground(R.color.bubble_panel_bg_color);
				}

				// 更新数据列表
				buildItems(getPageData().getRestrictions());
				// A layout rebuild keeps the earlier selection, and -1 (none yet) becomes the
				// first row.
				int index = adapter.getSelectedIndex();
				if (index < 0) {
					index = 0;
				}
				// Without rules the empty view shows, as for a car type that has none.
				if (items == null || items.isEmpty()) {
					adapter.setItems(items, -1);
					showEmpty();
				} else {
					adapter.setItems(items, index);
					selectedItem = items.get(index);

					AreaRuleController.getInstance().show(selectedItem);
				}
			}

			// Each newly initialised layout gets a fresh layout manager, and the kept adapter is
			// attached to its list.
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
			recyclerView.setAdapter(adapter);
			recyclerView.addOnScrollListener( new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
						// Once scrolling stops, the first visible row is clicked, or the last row
						// when the list can't scroll further down. The selection follows the
						// scroll, and the map shows that rule.
						int index = layoutManager.findFirstVisibleItemPosition();
						boolean canDown = canScrollInDirection(1, recyclerView);
						if (!canDown) {
							index = recyclerView.getAdapter().getItemCount() - 1;
						}
						if (recyclerView.findViewHolderForAdapterPosition(index) != null) {
							recyclerView.findViewHolderForAdapterPosition(index).itemView.performClick();
						}
					}
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

				}
			});
		}

		if (isLayoutChange() || isBacking()) {
			// Each layout change or return registers a new listener. When the 2000 ms pass time
			// elapses, only the newest one adjusts the map.
			alignmentListener = new AlignmentListener();
			ViewAlignmentShifter.getInstance().addListenerToPassTime(alignmentListener, 2000);
		}

		/* 横竖屏切换后更新样式 */
		if (isOrientationChange()) {
			updateTitle();

			// In city mode, an error shows when the rules aren't ready after first use. When they
			// are ready and a row is selected, the list is restored at that row; otherwise the
			// empty view shows.
			if (hasCity) {
				if (!controller.isAreaRuleReady() && !isInitViewer()) {
					showError();
				} else if (controller.isAreaRuleReady() && adapter.getSelectedIndex() >= 0) {
					showList();
					adapter.notifyDataSetChanged();
					recyclerView.getLayoutManager().scrollToPosition(adapter.getSelectedIndex());
				} else if (!isInitViewer()) {
					showEmpty();
				}
			} else {
				// 重新计算政策项数量
				adapter.notifyDataSetChanged();
				// Without a city, the existing rows are redrawn for the new orientation and
				// scrolled back to the selection.
				recyclerView.getLayoutManager().scrollToPosition(adapter.getSelectedIndex());
			}
		}
	}

	private Listener.GenericListener alignmentListener = null;

	private class AlignmentListener implements Listener.GenericListener<ViewAlignmentShifter.ShifterEventInfo> {

		@Override
		public void onEvent(ViewAlignmentShifter.ShifterEventInfo event) {
			// An older listener whose event arrives after a newer one was registered does nothing.
			// The newest acts once, then clears itself.
			if (this == alignmentListener) {
				AreaRuleController.getInstance().adjustMap();
				alignmentListener = null;
			}
		}

	}

	@PageTrigger(R.id.event_area_rule_data_change)
	public void onDataChanged() {
		// 请求限行数据成功
		boolean success = controller.isAreaRuleReady();
		// 默认数据
		List<AreaRuleItem> data;
		// A null car type asks for the default rule set, and the type the controller reports as
		// current becomes the shown car type.
		data = controller.getAreaRules(null);
		/* 设置默认车辆类型 */
		carTypeName = controller.getCurrentRuleType();
		updateTitle();

		if (success) {
			if (data.isEmpty()) {
				showEmpty();
			} else {
				showList();
				adapter.setItems(data, 0);
				selectedItem = data.get(0);
				// show is posted to the handler instead of being called here, so it runs in a
				// later message after this event handler returns.
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						AreaRuleController.getInstance().show(selectedItem);
					}
				});
			}
		} else {
			showError();
		}
	}

	@MethodIds({ R.id.id_area_rule_car_type, R.id.id_area_rule_error_container })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_area_rule_car_type:
			CarTypeDialog.getInstance().show(getLayoutName().equals("layout_landscape"));
			break;
		case R.id.id_area_rule_error_container:
			// Tapping the error view retries the computation, and its result comes back through
			// onDataChanged.
			controller.refreshAreaRule();
			break;
		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The rules the controller drew are cleared when this viewer is destroyed.
		AreaRuleController.getInstance().clear();
	}

	public boolean canScrollInDirection(int direction, RecyclerView mRecyclerView) {
		if (null == mRecyclerView) {
			return false;
		}

		// For a positive direction it returns true while the offset is short of range minus
		// extent. With range 1000 and extent 400, offset 600 gives false, meaning the list is at
		// the bottom. Any other direction returns true only at offset 0.
		int currentPosition = mRecyclerView.computeVerticalScrollOffset();
		if (direction > 0) {
			return (currentPosition != mRecyclerView.computeVerticalScrollRange()
					- mRecyclerView.computeVerticalScrollExtent());
		} else {
			return currentPosition == 0;
		}
	}

}

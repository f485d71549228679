/*
 * Shows a swipeable pager of the saved cars and, below it, the violation records of the selected
 * car, reading cars and violations from the shared ViolationController car list. appear() drives
 * setup: on first show it gets the manager and preferences and builds the sync-confirm dialog;
 * when returning or when data changed it reloads the list; refreshCarList() then rebuilds the
 * pager and posts the choose-car check, which opens the dialog only for more than 5 cars.
 * Selecting a page sets currentIndex, and loadCurrentCar() either renders cached violations
 * through onViolationLoaded() or starts a background updateCar request whose result arrives
 * through the PageTrigger methods. Fetched violations are cached in carInfoMap, and the selected
 * index is written to preferences under "EXIT_CAR" on disappear and restored by reloadCarList().
 */
package com.ellaza.android.viewer.violation;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.page.violation.AddCarPage;
import com.ellaza.android.page.violation.ViolationCarListPage;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.view.violation.TimelineView;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.LayDialogViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.violation.bean.CarInfoBean;
import com.ellaza.violation.bean.CarViolation;
import com.ellaza.violation.bean.ViolationRecord;
import com.ellaza.violation.controller.ViolationController.CarList;
import com.ellaza.violation.controller.ViolationController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.aspectj.runtime.reflect.Factory;

/**
 * 违章车辆列表界面
 */
@ViewerSetting(layoutIds = { R.layout.lay_violation_carlist,
		R.layout.lay_land_violation_carlist })
public class ViolationCarListViewer extends ViewerBase {

	// Runs the initialization advice of ViolationCarListViewerAspect.
	public ViolationCarListViewer() {
		ViolationCarListViewerAspect.getInstance().registerEventListeners(Factory.makeJP(null, this, this));
	}

	@OptionalFieldId(R.id.title_violation_carlist)
	TitleViewer titleViewer;
	/** 状态图标 */
	@FieldId(R.id.iv_connection_info)
	ImageView connectionIcon;
	/** 状态提示文本 */
	@FieldId(R.id.tv_connection_info)
	TextView connectionText;
	/** 刷新布局 */
	@FieldId(R.id.swipe_violation_list)
	SwipeRefreshLayout refreshLayout;
	/** 违章信息列表 */
	@FieldId(R.id.lv_violation_info_list)
	ListView violationListView;
	/** 车辆信息viewpager */
	@FieldId(R.id.viewpager)
	ViewPager viewPager;
	/** 无违章布局 */
	@FieldId(R.id.ll_car_no_violation)
	LinearLayout noViolationLayout;
	/** 添加车辆-横屏 */
	@FieldId(R.id.tv_violation_add_car_land)
	View addCarLandView;
	/** 编辑车辆-横屏 */
	@FieldId(R.id.tv_violation_edit_car_land)
	View editCarLandView;

	@FieldId(R.id.view_single_car_land)
	View singleCarLandView;

	@FieldId(R.id.view_carlist_land)
	View carListLandView;

	@FieldId(R.id.panel_switch_vertical_image_left)
	View switchLeftView;

	@FieldId(R.id.panel_switch_vertical_image_right)
	View switchRightView;

	@OptionalFieldId()
	LayDialogViewer layDialogViewer;

	// Set from page data by reloadCarList; while it is non-null, page swipes do not reload, and
	// forceRefreshCurrentCar clears it on its worker thread once the forced update call returns.
	private CarInfoBean notifiedCarInfo;// 重新添加车辆时自动置为选中状态

	private CustomDialog carDialog;
	private boolean isLandscape;// true-横屏;false-竖屏
	private SharedPreferencesWrapper perferences; // 用于记录当前选择的车辆
	
	// One entry per car in carList, allocated all false by showChooseDialogIfNeeded, toggled by
	// row clicks and read by CarChooseAdapter and the confirm listener, so its length must match
	// the current list.
	private boolean[] chosenFlags;// 车辆选中状态
	/** 车辆管理器 */
	private CarList violationManager;
	/** 通过管理器读取到的车辆列表 */
	private List<CarInfoBean> carList;
	/** 标识是否需要弹框，需要再弹 */
	private boolean needRefresh;
	// 同步车辆
	private View chooseDialogView;
	private TextView chooseCountText;
	private ListView chooseListView;
	private CarChooseAdapter chooseAdapter;
	/** 保存所有车辆信息，避免切换车辆时多次调用getViolationInfo方法 */
	private Map<CarInfoBean, CarViolation> carInfoMap = new HashMap<CarInfoBean, CarViolation>();// 缓存
	/** 当前选中车辆的下标 */
	private int currentIndex = 0;
	/** 标记车辆个数-检测到车辆个数变多了就说明添加车辆了，需要跳转到最后一辆车 */
	private int lastCarCount = 0;

	/** 标题栏点击 */
	private TitleViewer.TitleClickListener titleRightListener = new TitleViewer.TitleClickListener() {
		@Override
		public void onClick() {
			openAddCar();
		}
	};

	// Scratch buffer for the portrait fine summary in buildCarInfoText; emptied at the start of
	// each use.
	private StringBuffer violationText = new StringBuffer();
	// Shared builder cleared at the start of bindViewHolder and buildCarInfoText; buildCarInfoText
	// returns this same object, so a later call clears and rewrites it.
	private SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();

	private PagerAdapter pagerAdapter = new CarInfoPagerAdapter();
	// Rows are the violation records of the current car; every call goes through
	// currentViolationInfo, which checks the cache before asking the manager.
	private BaseAdapter listAdapter = new BaseAdapter() {

		@Override
		public ViolationRecord getItem(int arg0) {
			// Assumes the record list is non-null, which holds whenever getCount has returned a
			// positive size.
			return currentViolationInfo().getViolations()
					.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public int getCount() {
			if (null != currentViolationInfo()
					&& null !=currentViolationInfo().getViolations()) {
				return currentViolationInfo().getViolations().size();
			}
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A holder is created only when a row is inflated; recycled rows reuse the holder
			// stored in their tag.
			if (null == arg1) {
				arg1 = LayoutInflater.from(getContext()).inflate(
						R.layout.item_violation_car_list, null);
				ViewHolder holder = new ViewHolder();
				holder.dateText = (TextView) arg1.findViewById(R.id.tv_date);
				holder.actionText = (TextView) arg1.findViewById(R.id.tv_action);
				holder.addressText = (TextView) arg1.findViewById(R.id.tv_address);
				holder.fineText = (TextView) arg1.findViewById(R.id.tv_fine);
				holder.timelineView = (TimelineView) arg1.findViewById(R.id.timelineView);
				arg1.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) arg1.getTag();
			ViolationRecord record = getItem(arg0);
			if (null != record) {
				// Gives the timeline its row position so it can draw according to the row's place
				// in the list.
				holder.timelineView.setIndex(arg0);
				bindViewHolder(holder, record);
			}
			return arg1;
		}

		private void bindViewHolder(ViewHolder holder, ViolationRecord record) {
			holder.dateText.setText(record.getTime());
			// A reason of "未知" hides the reason line, while an address of "未知" is replaced by the
			// fallback text instead of being hidden.
			if(!"未知".equals(record.getReason())){
				holder.actionText.setVisibility(View.VISIBLE);
				holder.actionText.setText(record.getReason());
			}else{
				holder.actionText.setVisibility(View.GONE);
			}
			if("未知".equals(record.getAddress())){
				holder.addressText.setText("违章地未知");
			}else{
				holder.addressText.setText(record.getAddress());
			}
			spannableBuilder.clear();
			// Here the check runs on fine and point values: it is true for null, blank or any text
			// Integer.parseInt rejects. Fine "200" with point "3" gives "罚款 200   扣分 3" with both
			// numbers colored; fine "200.5" is rejected, so only the points line is shown.
			if (isInvalidCarNum(record.getFine())) {
				/*
				 * fine属性值有可能为"未知"或者""，这时候判断point属性是否为数字，是的话
				 * 就要显示"扣分__"，否则什么都不显示
				 */
				if (!isInvalidCarNum(record.getPoint())) {
					SpannableStringBuilder ssb = new SpannableStringBuilder();
					ssb.append("\n扣分 ");
					// start and end bracket just the appended value, so the color span covers only
					// the digits: "\n扣分 " has length 4, and point "6" gives the span from 4 to 5.
					int start = ssb.length();
					ssb.append(record.getPoint());
					int end = ssb.length();
					ssb.setSpan(
							new ForegroundColorSpan(LayoutUtils
									.getColorById(R.color.FC29)), start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannableBuilder.append(ssb);
				}
			} else {
				spannableBuilder.append("罚款 ");
				int start = spannableBuilder.length();
				spannableBuilder.append(record.getFine());
				int end = spannableBuilder.length();
				spannableBuilder.setSpan(
						new ForegroundColorSpan(LayoutUtils
								.getColorById(R.color.FC29)), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 防止扣分数值为未知的现象
				if (!isInvalidCarNum(record.getPoint())) {
					spannableBuilder.append("   扣分 ");
					start = spannableBuilder.length();
					spannableBuilder.append(record.getPoint());
					end = spannableBuilder.length();
					spannableBuilder.setSpan(
							new ForegroundColorSpan(LayoutUtils
									.getColorById(R.color.FC29)), start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			holder.fineText.setText(spannableBuilder);
		}

		class ViewHolder {
			TextView dateText;
			TextView actionText;
			TextView addressText;
			TextView fineText;
			TimelineView timelineView;
		}

	};

	// Keeps currentIndex in step with the visible page; loading is skipped while a forced refresh
	// of notifiedCarInfo is pending.
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			currentIndex = arg0;
			//当前存入的车辆为空，需要刷新加载
			if(null == notifiedCarInfo){
				//加载当前是所选车辆信息
				loadCurrentCar();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	// Must run before any code that reads violationManager or perferences; appear calls it only
	// when the viewer is first initialised. The private "VIOLATION_APP" preferences hold the saved
	// "EXIT_CAR" index.
	private void initManagers() {
		if (Log.isLoggable(LogTag.FRAMEWORK, Log.VERBOSE)) {
			Log.d(LogTag.FRAMEWORK, " -->> init");
		}
		violationManager = ViolationController.InstanceHolder.instance.getCarList();
		perferences = new SharedPreferencesWrapper(getContext(),
				"VIOLATION_APP", Context.MODE_PRIVATE);
	}

	// Requires carDialog from initConfirmDialog and an allocated chosenFlags, since the adapter
	// reads the flags while measureListHeight inflates every row. The list is given the summed
	// height of its rows, so it shows all rows at full height inside the dialog; the count text is
	// formatted with the limit 5 and colored by orientation.
	private void showChooseCarDialog() {
		if (null != chooseDialogView) {
			return;
		}
		chooseDialogView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_choose_car, null);
		chooseCountText = (TextView) chooseDialogView
				.findViewById(com.ellaza.violation.R.id.textView1);
		chooseCountText.setText(String.format(
				getContext().getString(R.string.violation_choose_sync_car),
				5));
		if (isNotPortrait()) {
			chooseCountText.setTextColor(getContext().getResources().getColor(
					R.color.FC9));
		} else {
			chooseCountText.setTextColor(getContext().getResources().getColor(
					R.color.FC2));
		}
		chooseListView = (ListView) chooseDialogView
				.findViewById(R.id.dialog_choose_car_carlist);
		chooseAdapter = new CarChooseAdapter();
		chooseListView.setAdapter(chooseAdapter);
		chooseListView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				measureListHeight(chooseListView)));
		chooseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Flips the flag and updates this row's icon directly, so no adapter
						// refresh is needed for a single toggle.
						chosenFlags[arg2] = !chosenFlags[arg2];
						arg1.findViewById(
								R.id.item_dialog_choose_car_carinfo_icon)
								.setVisibility(
										chosenFlags[arg2] ? View.VISIBLE
												: View.GONE);
					}
				});
		carDialog.setCustomView(chooseDialogView);
	}

	// Built once. The single button validates the ticked count before saving: 0 ticked shows the
	// at-least-one toast and 6 or more shows the at-most-5 toast, and both return without saving
	// or closing anything here.
	private void initConfirmDialog() {
		if (null != carDialog) {
			return;
		}
		carDialog = new CustomDialog(getContext());
		carDialog.setButtonMode(CustomDialog.ButtonMode.single);
		carDialog.setMessage("确认");
		carDialog.setNeutralListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				int confirmCount = countChosenCars();
				if (confirmCount <= 0) {
					DebugToast.showDebugToastNow(getContext().getString(
							R.string.violation_choose_at_least_one));
					return;
				} else if (confirmCount > 5) {
					DebugToast
							.showDebugToastNow(String.format(getContext()
									.getString(
											R.string.violation_choose_at_most),
									5));
					return;
				}
				// selectedCars is a reused field, so it is emptied to keep cars from an earlier
				// confirmation out of this save.
				selectedCars.clear();
				// 收集未选中的车辆
				for (int i = 0; i < chosenFlags.length; i++) {
					if (!chosenFlags[i]) {
						// Trace: with 7 cars and cars 0 and 3 ticked, the loop adds the five cars
						// whose flag is false and passes them to saveCars.
						selectedCars.add(carList.get(i));
					}
				}
				ViolationController.InstanceHolder.instance.saveCars(selectedCars);
				// 重新读取车辆列表
				carList = violationManager.getCars();
				// 刷新车辆列表
				refreshCarList();

				DebugToast.showDebugToastNow(getContext().getString(
						R.string.violation_choose_car_synced));

				((BaseAdapter) chooseListView.getAdapter())
						.notifyDataSetChanged();

			}
		});
		carDialog.setTitle(R.string.violation_choose_car);
		carDialog.setMessageText("");
	}

	private ArrayList<CarInfoBean> selectedCars = new ArrayList<CarInfoBean>();

	/**
	 * 绑定点击事件
	 */
	private void bindClickListeners() {
		// Landscape only: in portrait the add entry sits in the title bar and edit sits on each
		// car card.
		if (!isLandscape) {
			return;
		}
		if (null != addCarLandView) {
			addCarLandView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					openAddCar();
				}
			});
		}
		if (null != editCarLandView) {
			editCarLandView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					openEditCar(currentCarInfo(), true);
				}
			});
		}
	}

	// The bounds checks keep the pager within 0 to size minus 1; updateArrows also hides an arrow
	// at either end.
	private void bindSwitchArrows() {
		if (null != switchLeftView) {
			switchLeftView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentIndex > 0) {
						viewPager.setCurrentItem(currentIndex - 1);
					}
				}
			});
		}

		if (null != switchRightView) {
			switchRightView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentIndex < carList.size() - 1) {
						viewPager.setCurrentItem(currentIndex + 1);
					}
				}
			});
		}
	}

	// The middle title is always set; the right-hand add entry and its listener are set only in
	// portrait.
	private void setupTitleBar() {
		titleViewer.setTitleRes(R.string.violation_car_info, TitleViewer.TitleArea.MID);
		// 横屏不添加title add
		if (isNotPortrait()) {
			return;
		}
		titleViewer
				.setTitleText(
						GlobalUtil.getContext().getResources()
								.getString(R.string.violation_title_add),
						TitleViewer.TitleArea.RIGHT);
		titleViewer.setClickListener(titleRightListener, TitleViewer.TitleArea.RIGHT);
	}

	private void initView() {
		if (Log.isLoggable(LogTag.FRAMEWORK, Log.VERBOSE)) {
			Log.d(LogTag.FRAMEWORK, " -->> initview");
		}
		if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
			Log.d(LogTag.VIOLATION, " -->> 准备初始化车辆列表页面");
		}

		// click listener
		bindClickListeners();
		if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
			Log.d(LogTag.VIOLATION, " -->> " + "当前页默认车辆为:" + currentIndex);
		}
	}

	/**
	 * 是否不是有效的整数
	 * 
	 * @param carNum
	 *            待检查的字符串
	 * @return true为无效，false为有效
	 */
	private boolean isInvalidCarNum(String carNum) {
		// Examples: null or blank gives true, "12" gives false, "1.5" gives true because parseInt
		// accepts only whole numbers.
		if (StringUtil.isNullOrEmptyOrSpace(carNum)) {
			return true;
		}
		try {
			Integer.parseInt(carNum);
			return false;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	// Each row is inflated and measured with unspecified size, the heights are summed, and one
	// divider is added between each pair of rows: 3 rows of 60px with 1px dividers give 182.
	// Returns 0 when the list or its adapter is missing.
	private int measureListHeight(ListView listView) {
		// 计算子项View 的宽高
		int resultViewHeight = 0;
		if (listView != null && listView.getAdapter() != null) {
			for (int i = 0; i < listView.getAdapter().getCount(); i++) {
				// 计算子项的宽高
				View listItem = listView.getAdapter().getView(i, null,
						listView);
				listItem.measure(0, 0);
				resultViewHeight += listItem.getMeasuredHeight();
			}
			resultViewHeight += (listView.getDividerHeight() * (listView
					.getAdapter().getCount() - 1));
			return resultViewHeight;
		} else {
			if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
				Log.d(LogTag.VIOLATION, " -->> listview未初始化，无法计算高度");
			}
			return 0;
		}
	}

	// Refuses to open the add page once 5 or more cars exist; otherwise records the current count
	// so selectLastAddedCar can jump to the new car on return.
	private void openAddCar() {
		if (carList.size() >= 5) {
			DebugToast.showDebugToastNow(String.format(getContext().getResources()
					.getString(R.string.violation_car_is_too_more),
					5));
			return;
		}
		lastCarCount = carList.size();
		AddCarPage addCarPage = new AddCarPage();
		PageManager.go(addCarPage);
	}

	// The page receives a clone, so edits on the add page do not change the bean held in carList;
	// if cloning throws, the page still opens without the car data set.
	private void openEditCar(CarInfoBean bean, boolean isEdit) {
		AddCarPage addCarPage = new AddCarPage();
		AddCarPage.AddCarPageData ecpData;
		try {
			ecpData = addCarPage.getPageData();
			ecpData.setCarInfo(bean.clone());
			ecpData.setEditType(isEdit);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		PageManager.go(addCarPage);
	}

	// Returns only cached violations, so it is null for a car whose data has not been loaded
	// through onViolationLoaded.
	private CarViolation violationInfoAt(int index) {
		if (index < 0 || index >= carList.size()) {
			if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
				Log.d(LogTag.VIOLATION, " -->> 获取车辆违章信息时,index非法。index = " + index);
			}
		}
		return carInfoMap.get(carList.get(index));
	}

	// Returns -1 when no index has been saved.
	private int savedCarIndex() {
		return perferences.getInt("EXIT_CAR", -1);
	}

	@Override
	public ViolationCarListPage.ViolationCarListPageData getPageData() {
		return (ViolationCarListPage.ViolationCarListPageData) super.getPageData();
	}
	
	// Index precedence: the saved index if it lies in range, else the last car, and finally the
	// car passed in page data if its licence number is found. Example: saved index 4 with 3 cars
	// falls back to index 2.
	private void reloadCarList() {
		carList = violationManager.getCars();
		pagerAdapter.notifyDataSetChanged();
		if (-1 != savedCarIndex()
				&& carList.size() - 1 >= savedCarIndex()) {
			currentIndex = savedCarIndex();
		} else {// 否则显示最后添加的车辆
			currentIndex = carList.size() - 1;
		}
		notifiedCarInfo = getPageData().getCarInfo();// 重新添加车辆时自动置为选中状态
		if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
			String message = " -->> notifyCarInfoBean = " + notifiedCarInfo;
			Log.d(LogTag.VIOLATION, message);
			LogUtil.printConsole(message);
		}
		// Clearing the page data means a later appear does not select that car again.
		getPageData().setCarInfo(null);// 重置数据，避免再次进入时自动选中

		if (notifiedCarInfo != null
				&& !StringUtil.isNull(notifiedCarInfo.getCarNum())) {
			if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
				Log.d(LogTag.VIOLATION, " -->> carNum = " + notifiedCarInfo.getCarNum());
			}
			int index = findCarIndex(notifiedCarInfo.getCarLicenceNum());
			if (index != -1) {
				currentIndex = index;
			}
		}
	}

	// Linear search returning the first car with an equal licence number, or -1 when none matches.
	private int findCarIndex(@NonNull String carLicenceNum) {
		// 在本地carList中查找车牌号相同的项
		for (int i = 0; i < carList.size(); i++) {
			if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
				String message = " -->> carLicenceNum = "
						+ carList.get(i).getCarLicenceNum();
				Log.d(LogTag.VIOLATION, message);
				LogUtil.printConsole(message);
			}
			if (carLicenceNum.equals(carList.get(i).getCarLicenceNum())) {
				if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
					String message = " -->> i = " + i;
					Log.d(LogTag.VIOLATION, message);
					LogUtil.printConsole(message);
				}
				return i;
			}
		}
		return -1;
	}

	// Does nothing unless a car was passed in page data. The loading dialog shown here is
	// dismissed by the PageTrigger handlers when the controller reports back, not by this thread.
	private void forceRefreshCurrentCar() {
		if (null == notifiedCarInfo) {
			return;
		}
		// 保存之前手动选中的状态
		copyCarFlags();
		// 自动更新最后选中车辆的数据无需用户干预
		LoadingDialogManager.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Log.isLoggable(LogTag.VIOLATION, Log.DEBUG)) {
					Log.i(LogTag.VIOLATION, " -->> 开始强制更新");
				}
				// 强制更新车辆信息
				ViolationController.InstanceHolder.instance.updateCar(notifiedCarInfo,
						true, true);
				notifiedCarInfo = null;
			}
		}).start();
	}

	// Uses commit, so the write is synchronous and the result tells whether it was stored.
	private boolean saveCurrentIndex() {
		return perferences.edit()
				.putInt("EXIT_CAR", currentIndex).commit();
	}

	// Landscape yields one line; portrait yields the plate in 15sp, the untreated count in red,
	// then the fine summary in gray 12sp with its amounts in red. When nothing is cached the count
	// shows "0" and buildFineSummary gives zero totals.
	private CharSequence buildCarInfoText(int index) {
		spannableBuilder.clear();
		CarViolation violationInfo = violationInfoAt(index);
		boolean zeroFlag = violationInfo == null;
		String noViolationCount = zeroFlag ? "0" : violationInfo.getUntreated();
		String carNum = null;
		if (isLandscape) {// 横屏效果如下：未处理违章 0 次 罚款44 扣分33
			spannableBuilder.append("未处理违章 ").append(noViolationCount)
					.append(" 次");
			spannableBuilder.append(buildFineSummary(zeroFlag, violationInfo));
		} else {// 竖屏效果如下：
				// 京A123456
				// 未处理违章 0 次
				// 罚款44 扣分33
			if (violationText.length() > 0) {
				violationText.delete(0, violationText.length());
			}
			carNum = carList.get(index).getCarLicenceNum();
			SpannableString carNumSpannable = new SpannableString(carNum);
			spannableBuilder.append(carNumSpannable);
			spannableBuilder.setSpan(new AbsoluteSizeSpan(LayoutUtils.sp2px(15.0F)),
					0, spannableBuilder.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableBuilder.append("\n未处理违章 ");
			SpannableString unreadStationSpannable = new SpannableString(
					noViolationCount);
			unreadStationSpannable.setSpan(new ForegroundColorSpan(
					Color.RED), 0, unreadStationSpannable.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableBuilder.append(unreadStationSpannable).append(" 次");
			violationText.append(buildFineSummary(zeroFlag, violationInfo));
			SpannableString contentSpannable = new SpannableString(
					violationText.toString());
			if (violationText.length() > 0) {
				contentSpannable.setSpan(new ForegroundColorSpan(Color.GRAY),
						0, contentSpannable.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The tests use greater than 0 because every non-empty summary starts with "\n",
				// so a keyword can never sit at index 0.
				if (violationText.indexOf("罚款") > 0) {
					if (violationText.indexOf("扣分") > 0) {
						// Offset 3 is just past "\n罚款". For "\n罚款200   扣分6" the fine span runs
						// from 3 to the start of "   扣分", and the points span starts after the
						// first "分", which can only be in "扣分".
						contentSpannable.setSpan(
								new ForegroundColorSpan(Color.RED), 3,
								contentSpannable.toString().indexOf("   扣分"),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						contentSpannable.setSpan(
								new ForegroundColorSpan(Color.RED), contentSpannable.toString().indexOf("分")+1, contentSpannable.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						contentSpannable.setSpan(
								new ForegroundColorSpan(Color.RED), 3,
								contentSpannable.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else {
					// Without a fine the summary is "\n扣分6", and offset 3 again lands just past
					// the label.
					contentSpannable.setSpan(new ForegroundColorSpan(Color.RED),
							3, contentSpannable.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				contentSpannable.setSpan(
						new AbsoluteSizeSpan(LayoutUtils.sp2px(12.0F)), 0,
						contentSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			spannableBuilder.append(contentSpannable);
		}
		return spannableBuilder;
	}

	// Zero data gives "\n罚款0   扣分0" in portrait and "\n 罚款0 扣分0" in landscape. A missing total is
	// left out; if both are missing the buffer is empty. Portrait separates the two items with
	// three spaces, which buildCarInfoText searches for as "   扣分".
	private StringBuffer buildFineSummary(boolean zeroFlag,
			CarViolation violationInfo) {
		StringBuffer buffer = new StringBuffer();
		if (zeroFlag) {
			buffer.append("\n");
			if (isLandscape) {
				buffer.append(" ");
			}
			buffer.append("罚款0");
			if (isLandscape) {
				buffer.append(" ");
			} else {
				buffer.append("   ");
			}
			buffer.append("扣分0");
		} else {
			// 有的接口可能没有totalFine和totalPoints
			boolean needLine = false;
			if (!StringUtil.isNullOrEmptyOrSpace(violationInfo.getTotalFine())) {
				buffer.append("\n");
				needLine = false;
				if (isLandscape) {
					buffer.append(" ");
				}
				buffer.append("罚款");
				buffer.append(violationInfo.getTotalFine());
			} else {
				needLine = true;
			}
			if (!StringUtil
					.isNullOrEmptyOrSpace(violationInfo.getTotalPoints())) {
				if (needLine) {
					buffer.append("\n");
					if (isLandscape) {
						buffer.append(" ");
					}
				} else if (isLandscape) {
					buffer.append(" ");
				} else {
					buffer.append("   ");
				}
				buffer.append("扣分");
				buffer.append(violationInfo.getTotalPoints());
			}
		}
		return buffer;
	}

	// With a single car both arrows are hidden, since index 0 is both the first and the last
	// position.
	private void updateArrows() {
		if (currentIndex == 0) {
			switchLeftView.setVisibility(View.INVISIBLE);
		} else {
			switchLeftView.setVisibility(View.VISIBLE);
		}
		if (currentIndex == carList.size() - 1) {
			switchRightView.setVisibility(View.INVISIBLE);
		} else {
			switchRightView.setVisibility(View.VISIBLE);
		}
	}

	// After setting the adapter and position it calls loadCurrentCar directly, so the selected car
	// is loaded even when no page change is reported. In landscape the car list is shown and the
	// single-car view hidden.
	private void setupPager() {
		// viewpager
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentIndex);
		loadCurrentCar();
		if (carListLandView != null) {
			carListLandView.setVisibility(View.VISIBLE);
		}
		if (singleCarLandView != null && isLandscape) {
			singleCarLandView.setVisibility(View.GONE);
		}
	}

	// A car lacking classno or engineno gets status 3 and no request. Otherwise cached data
	// renders at once, or a background updateCar without force is started and its result arrives
	// through onViolationLoaded. Assumes currentCarInfo is non-null, which refreshCarList ensures
	// by leaving on an empty list.
	private void loadCurrentCar() {
		CarInfoBean carBean = currentCarInfo();
		if (TextUtils.isEmpty(carBean.getClassno())
				|| TextUtils.isEmpty(carBean.getEngineno())) {
			showStatus(3);
			return;
		}
		if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
			Log.d(LogTag.VIOLATION, " -->> " + "正在显示的车辆为："+ currentCarInfo());
		}
		if (currentViolationInfo() == null) {
			if (Log.isLoggable(LogTag.VIOLATION, Log.DEBUG)) {
				Log.i(LogTag.VIOLATION, " -->> " + "缓存数据未就绪... ");
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					ViolationController.InstanceHolder.instance.updateCar(
							currentCarInfo(), false, false);
				}
			}).start();
		} else {// 有缓存则直接刷新界面
			onViolationLoaded();
		}
		forceRefreshCurrentCar();
		if (isLandscape) {
			updateArrows();
		}
	}

	/** 车辆数超过上限时弹出同步选车框 */
	private void showChooseDialogIfNeeded() {
		if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
			Log.d(LogTag.VIOLATION, " -->> " + "carList.size() = " + carList.size()
					+ ",MAX_CAR_COUNT = " + 5);
		}
		if (carList.size() <= 5) {
			return;

		}
		if (!needRefresh) {// 再进需要弹出弹框
			return;
		}
		// 弹出车牌选择框，用户点击确认才刷新界面
		chosenFlags = new boolean[carList.size()];// 默认全部未选中
		showChooseCarDialog();
		if (null != carDialog && !carDialog.isShowing()) {
			carDialog.show();
		}

	}

	/**
	 * 错误状态显示
	 * 
	 * @param statusCode
	 */
	private void showStatus(int statusCode) {
		int tipRes = 0;
		int drawableRes = 0;
		switch (statusCode) {
		case 0:// 正常显示
			violationListView.setVisibility(View.VISIBLE);
			violationListView.setAdapter(listAdapter);
			noViolationLayout.setVisibility(View.GONE);
			return;
		case 1:// 无违章
			tipRes = R.string.violation_car_no_violation;
			drawableRes = R.drawable.ico_transfer_right;
			break;
		case 2:// 违章数据获取错误
			tipRes = R.string.violation_car_info_error;
			drawableRes = R.drawable.ico_transfer_error;
			break;
		case 3:// 该车辆信息不完整
			tipRes = R.string.violation_car_info_partial;
			drawableRes = R.drawable.ico_transfer_error;
			break;
		default:
			break;
		}
		// 显示状态，隐藏列表
		noViolationLayout.setVisibility(View.VISIBLE);
		violationListView.setVisibility(View.GONE);
		connectionText.setText(tipRes);
		connectionIcon.setImageDrawable(GlobalUtil.getContext().getResources()
				.getDrawable(drawableRes));
	}

	// Also called directly after appear and after a sync. The dialog check is posted to the
	// handler so it runs after this pass finishes. An empty list posts a back navigation and
	// returns, so setupPager and loadCurrentCar run only with at least one car.
	@PageTrigger({ 2131231116, 2131231224 })
	public void refreshCarList() {
		LoadingDialogManager.dismiss();
		refreshLayout.setRefreshing(false);
		this.carList = violationManager.getCars();
		pagerAdapter.notifyDataSetChanged();
		// 显示选车界面
		GlobalUtil.getHandler().post(new Runnable() {

			@Override
			public void run() {
				showChooseDialogIfNeeded();
			}
		});
		if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
			Log.d(LogTag.VIOLATION, " -->> " + "车辆信息更新了");
		}
		// 车辆列表为空
		if (null == carList || carList.size() == 0) {
			GlobalUtil.getHandler().post(new Runnable() {

				@Override
				public void run() {
					PageManager.back();
				}
			});
			if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
				Log.d(LogTag.VIOLATION, " -->> " + "车辆列表为空，退出页面");
			}
			return;
		} else {
			setupPager();
		}
	}


	// A null result shows the fetch-error status; otherwise the data is cached first, because
	// currentViolationInfo and the pager pages read from the cache. An untreated count that fails
	// to parse stays 0, so "3" shows the list while "" shows the no-violation status.
	@PageTrigger(2131231119)
	public void onViolationLoaded() {
		LoadingDialogManager.dismiss();
		refreshLayout.setRefreshing(false);
		CarViolation violation = violationManager
				.getViolationInfo(currentCarInfo());
		if (null == violation) {
			showStatus(2);
			return;
		} else {
			carInfoMap.put(currentCarInfo(), violation);
		}
		String nonMatch = violation.getUntreated();
		int number = 0;
		try {
			number = Integer.parseInt(nonMatch);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (number == 0) {
			showStatus(1);
		} else {
			showStatus(0);
			// Because getItemPosition returns POSITION_NONE, this recreates every page, so the
			// cards pick up the new totals from carInfoMap.
			pagerAdapter.notifyDataSetChanged();
			if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
				Log.d(LogTag.VIOLATION, " -->> 刷新车辆列表信息");
			}
		}

	}

	// Like the other failure and done handlers, it closes both the loading dialog and the swipe
	// spinner before showing its message.
	@PageTrigger(2131230956)
	public void onDeleteCarFailed() {
		LoadingDialogManager.dismiss();
		refreshLayout.setRefreshing(false);
		DebugToast
				.showDebugToastRes(R.string.violation_delete_car_network_failed);
	}

	@PageTrigger(2131231255)
	public void onNetworkFailed() {
		LoadingDialogManager.dismiss();
		refreshLayout.setRefreshing(false);
		DebugToast.showDebugToastRes(R.string.network_failed);
	}

	@PageTrigger(2131231115)
	public void onRefreshDone() {
		LoadingDialogManager.dismiss();
		refreshLayout.setRefreshing(false);
	}

	// isLandscape is set first because the title, pager and summary code all read it. The list is
	// reloaded before refreshCarList so the pager starts at the restored or passed-in index.
	@Override
	public void appear() {
		if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
			Log.d(LogTag.VIOLATION, " -->> 刷新按钮：" + R.drawable.icon_violation_set_default);
		}
		if (Log.isLoggable(LogTag.PLUGIN, Log.VERBOSE)) {
			Log.d(LogTag.PLUGIN, " -->> " + " R.drawable.icon_violation_set_default = " + R.drawable.icon_violation_set_default);
		}
		isLandscape = isNotPortrait();
		if (isInitViewer()) {
			initManagers();
			initConfirmDialog();
			refreshLayout
					.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// A swipe forces a non-cached update for the car on the current page;
							// the result returns through the PageTrigger methods.
							ViolationController.InstanceHolder.instance.updateCar(
									carList.get(currentIndex), true, false);
						}
					});
		}
		// 当有getCarInfo()说明是从填写页返回的
		if (isBacking() || isDataChange()) {
			if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
				String message = " -->> isDataChange = " + isDataChange();
				Log.d(LogTag.VIOLATION, message);
				LogUtil.printConsole(message);
			}
			reloadCarList();
		}
		if (isInitOrientation()) {
			initView();
			bindSwitchArrows();
		}
		// 横竖屏切换时设置标题栏
		if (isOrientationChange()) {
			setupTitleBar();
		}
		// 刷新界面
		if (isInitViewer() || isDataChange() || isBacking()
				|| isOrientationChange()) {
			if (isInitViewer() || isBacking()) {
				needRefresh = true;
			}
			refreshCarList();
		}
		// 新添加的车辆需要选中
		selectLastAddedCar();
	}

	/**
	 * 选中最后一辆新添加的车辆
	 */
	public void selectLastAddedCar() {
		if (0 == lastCarCount) {// 一直置0，说明没有添加车辆
			return;
		}
		// 如果车辆较前一次查看时增多，跳到最后一页
		if (carList.size() > lastCarCount) {
			currentIndex = carList.size() - 1;
			lastCarCount = carList.size();
			viewPager.setCurrentItem(currentIndex);
		}

	}
	

	// Back is consumed only to close the choose-car dialog; clearing needRefresh keeps the dialog
	// from reopening until the next first init or return to this page.
	@Override
	public boolean onBackPressed() {
		boolean handled = false;
		if (null != carDialog && carDialog.isShowing()) {
			handled = true;
			carDialog.dismiss();
			needRefresh = false;
		}
		return handled;
	}

	// Copies the plate, local flag and change value from the list's bean into notifiedCarInfo
	// before the forced update; the caller has already checked that notifiedCarInfo is set.
	private void copyCarFlags() {
		CarInfoBean bean = currentCarInfo();
		if (bean == null) {
			return;
		}
		notifiedCarInfo.setCarNum(bean.getCarNum());
		notifiedCarInfo.setLocalCar(bean.isLocalCar());
		notifiedCarInfo.setChange(bean.getChange());
	}

	// Returns null for a null or empty list and otherwise the car at currentIndex without a range
	// check.
	private CarInfoBean currentCarInfo() {
		if (null == carList || carList.size() == 0) {
			if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
				Log.d(LogTag.VIOLATION, " -->> " + "车辆列表为空");
			}
			return null;
		}
		return carList.get(currentIndex);
	}

	// Falls back to the manager when the cache misses, but does not store that result; only
	// onViolationLoaded fills the cache.
	private CarViolation currentViolationInfo() {
		CarViolation violationInfo = carInfoMap.get(currentCarInfo());
		if (violationInfo != null) {
			return violationInfo;
		}
		return violationManager.getViolationInfo(currentCarInfo());
	}

	// Each page object is its root view. Returning POSITION_NONE makes every notifyDataSetChanged
	// destroy and rebuild all pages, so page text always reflects carList and carInfoMap.
	private class CarInfoPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return carList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (isLandscape) {
				return instantiateLandItem(container, position);
			} else {
				return instantiatePortraitItem(container, position);
			}
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Reached only when isLandscape is true; fills the plate as prefix plus number and the
		 * summary from buildCarInfoText.
		 */
		private Object instantiateLandItem(ViewGroup container, final int position) {
			View v = null;
			if ( isLandscape) {
				v = LayoutInflater.from(getContext()).inflate(
						R.layout.item_car_info_list_land, null);
			} else {
				v = LayoutInflater.from(getContext()).inflate(
						R.layout.lay_single_car_info, null);
				View line = new View(getContext());
				line.setBackgroundColor(0xFFDDDDDD);
				line.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1));
				((LinearLayout) v).addView(line);
				BottomGuideViewer viewer = BasicManager
						.getInstance().getOrCreateViewer(BottomGuideViewer.class);
				((LinearLayout) v).addView(viewer.useByCreate(
						ViolationCarListViewer.this, null));
				v.setTag(viewer);
			}

			if (isLandscape) {
				((TextView) v.findViewById(R.id.tv_car_no_land)).setText(
						carList.get(position).getCarNumTop() + " "
								+ carList.get(position).getCarNum());
				((TextView) v.findViewById(R.id.tv_car_info_land))
						.setText(buildCarInfoText(position));
			} else {
				BottomGuideViewer viewer = (BottomGuideViewer) v.getTag();
				viewer.setItem(0, new BottomGuideViewer.ViewData(
						BottomGuideViewer.DrawType.Horizontal,
						R.drawable.icon_violation_edit_car,
						getContext().getResources().getString(
								R.string.violation_edit_car),new BottomGuideViewer.ClickCallback() {
									
									@Override
									public void onClick() {
										openEditCar(carList.get(position), true);
									}
								}));
				viewer.setItem(1,new BottomGuideViewer.ViewData(
						BottomGuideViewer.DrawType.Horizontal,
						R.drawable.car_refresh_violation,
						getContext().getResources().getString(
								R.string.violation_refresh),new BottomGuideViewer.ClickCallback() {
									
					@Override
					public void onClick() {
						LoadingDialogManager.show();
						// 刷新车辆信息
						ViolationController.InstanceHolder.instance.updateCar(carList.get(position), true, false);

					}
				}));

				((TextView) v.findViewById(R.id.tv_car_info))
						.setText(buildCarInfoText(position));
			}
			// position is captured at creation, which stays valid because pages are rebuilt on
			// every data change.
			v.findViewById(R.id.view_change_car)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							LoadingDialogManager.show();
							// 刷新车辆信息
							ViolationController.InstanceHolder.instance.updateCar(carList.get(position), true, false);
						}
					});
			container.addView(v);
			return v;
		}
		/**
		 * Each card shows points, fine and untreated count for its car, using "0" for all three
		 * when no violations are cached for it.
		 */
		private Object instantiatePortraitItem(ViewGroup container, final int position) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			View v = inflater.inflate(
					R.layout.lay_single_car_info_cardview, null);
			TextView editText = (TextView) v.findViewById(R.id.tv_edit);
			ImageView avatorImage = (ImageView) v.findViewById(R.id.iv_car_avator);
			TextView carNumText = (TextView) v.findViewById(R.id.tv_car_number);
			TextView deductText = (TextView) v.findViewById(R.id.tv_deduct);
			TextView fineText = (TextView) v.findViewById(R.id.tv_fine);
			TextView untreatedText = (TextView) v.findViewById(R.id.tv_untreated);
			
			editText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						openEditCar(carList.get(position), true);
				}
			});
			avatorImage.setImageDrawable(GlobalUtil.getContext().getResources().getDrawable(R.drawable.car_violation_default));
			carNumText.setText(carList.get(position).getCarLicenceNum());
			buildCarInfoText(position);
			CarViolation violationInfo = null;
			if(position >= 0 && position < carList.size()){
				violationInfo = carInfoMap.get(carList.get(position));
			}
			boolean error = false;
			if(null == violationInfo){
				error = true;
			}
			setDeductText(deductText,error?"0":violationInfo.getTotalPoints());
			setFineText(fineText,error?"0":violationInfo.getTotalFine());
			setUntreatedText(untreatedText,error?"0":violationInfo.getUntreated());
			container.addView(v);
			return v;
		}
		
		/**
		 * Only the value part is enlarged and colored: "6" gives "6\n扣分" with both spans covering
		 * index 0 to 1.
		 */
		private void setDeductText(TextView textview,String content){
			String newText = content + "\n扣分";
			int endOffset = content.length();
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(newText);
			spannableStringBuilder.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F6)), 0, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableStringBuilder.setSpan(new ForegroundColorSpan(LayoutUtils.getColorById(com.ellaza.enavi.ar.jni.R.color.BC2)), 0, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textview.setText(spannableStringBuilder);
		}
		/**
		 * Drops any decimal part before display, so "200.00" becomes "200"; an empty value is left
		 * as it is.
		 */
		private void setFineText(TextView textview,String content){
			if(!TextUtils.isEmpty(content)){
				String[] array = content.split("\\.");
				if(array.length > 0){
					content = array[0];
				}
			}
			String newText = content + "\n罚款";
			int endOffset = content.length();
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(newText);
			spannableStringBuilder.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F6)), 0, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableStringBuilder.setSpan(new ForegroundColorSpan(LayoutUtils.getColorById(com.ellaza.enavi.ar.jni.R.color.BC2)), 0, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textview.setText(spannableStringBuilder);
		}
		private void setUntreatedText(TextView textview,String content){
			String newText = content + "\n未处理违章";
			int endOffset = content.length();
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(newText);
			spannableStringBuilder.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F6)), 0, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableStringBuilder.setSpan(new ForegroundColorSpan(LayoutUtils.getColorById(R.color.BC31)), 0, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textview.setText(spannableStringBuilder);
		}
		
	}

	// One row per car, with the tick icon shown when the matching chosenFlags entry is true, so
	// the flags array must be at least as long as carList.
	class CarChooseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return carList.size();
		}

		@Override
		public CarInfoBean getItem(int arg0) {
			return carList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Ids come from the bean's hashCode, so two equal beans share an id.
			return getItem(arg0).hashCode();
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			if (null == arg1) {
				arg1 = LayoutInflater.from(getContext()).inflate(
						R.layout.item_dialog_choose_car_carinfo, null);
			}
			String carNum = getItem(arg0).getCarLicenceNum();
			TextView carNumText = (TextView) arg1
					.findViewById(R.id.item_dialog_choose_car_carinfo_carnum);
			carNumText.setText(carNum);
			if (isNotPortrait()) {
				carNumText.setTextColor(getContext().getResources().getColor(
						R.color.FC9));
			} else {
				carNumText.setTextColor(getContext().getResources().getColor(
						R.color.FC2));
			}
			arg1.findViewById(R.id.item_dialog_choose_car_carinfo_icon)
					.setVisibility(
							chosenFlags[arg0] ? View.VISIBLE : View.GONE);
			return arg1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

	}

	// Counts the true entries in chosenFlags; the confirm listener accepts only a result from 1 to
	// 5.
	private int countChosenCars() {
		int result = 0;
		for (boolean result1 : chosenFlags) {
			if (result1) {
				result++;
			}
		}
		return result;
	}

	// Saving here lets the next reloadCarList restore the same car.
	@Override
	public void onDisappear() {
		super.onDisappear();
		saveCurrentIndex();
	}
}

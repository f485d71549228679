/*
 * Shows a form for adding or editing a saved vehicle (province prefix, plate suffix, vehicle type
 * and power type) and saves it through UserCarProviderUtil. The constructor sets defaults and then
 * notifies UserAddCarViewerAspect, and injectView, injectViewToSubViewer and getAnnotation each
 * create their helper from that aspect on first use. appear reads the page data on first entry,
 * sets up views and listeners when a layout is first built, and on every orientation change
 * refills the widgets from fields, so input and open pickers survive a layout switch. One
 * CarTypeAdapter serves both pickers, with its items swapped before each list receives it.
 */
package com.ellaza.android.viewer.user;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.bean.user.UserCarBean;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.UserCarProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.page.user.UserAddCarPage;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.violation.ProvinceSelectPopupViewer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * Two layouts are registered for this viewer; the item layout inside CarTypeAdapter is chosen the
 * same way, by isNotPortrait.
 */
@ViewerSetting(layoutIds = { R.layout.layout_user_add_car,
	R.layout.layout_land_user_add_car })
public class UserAddCarViewer extends ViewerBase implements InjectViewListener,
	AnnotationReader {
    // Built once by initStaticParts in the static block and combined with this instance in the
    // constructor to form the join point passed to the aspect.
    private static JoinPoint.StaticPart initializationStaticPart;
    // Created by the aspect on the first getAnnotation call and reused afterwards.
    private AnnotationReader annotationProvider;
    // Created on the first injectView or injectViewToSubViewer call, whichever comes first, and
    // shared by both.
    private InjectViewListener injectListener;
    @OptionalFieldId(R.id.title_add_car)
    TitleViewer title;
    @FieldId(R.id.et_car_licence)
    ClearEditText licence;
    @FieldId(R.id.et_car_type)
    TextView carTypeText;
    @FieldId(R.id.et_car_dynamic_type)
    TextView carDynamicTypeText;
    @FieldId(R.id.tv_violation_simple_city)
    TextView city;
    @FieldId(R.id.btn_add_car)
    Button addCar;
    @FieldId(R.id.layout_car_type)
    ConstraintLayout typeLayout;
    @FieldId(R.id.lv_car_type)
    ListView typeListView;
    @FieldId(R.id.layout_car_dynamic)
    ConstraintLayout dynamicTypeLayout;
    @FieldId(R.id.lv_car_dynamic_type)
    ListView dynamicTypeListView;
    @FieldId(R.id.tv_cancel)
    TextView dialogCancel;
    @FieldId(R.id.tv_dynamic_cancel)
    TextView dialogDynamicCancel;
    // The province popup is the only source of placeCity besides page data and the city text.
    @OptionalFieldId
    ProvinceSelectPopupViewer viewer;

    // Full plate, placeCity + placeSuffix, e.g. "京" + "A12345" gives "京A12345"; when it is empty
    // the title shows the add-car text instead of the edit-car text.
    private String placeNumber;
    private String placeSuffix;
    private String placeCity;

    // May stay null when page data gives none; saving then falls back to oilDynamicType.
    private String carDynamicType;
    // Matches one listed prefix character, one letter, then 4 or 5 letters or digits where no
    // position may start a run of four letters, then one letter, digit or listed suffix character.
    // For example "京A12345" is 京, A, 1234, 5 and matches, while "京ABCDE1" fails at B because BCDE
    // is four letters.
    String plateRegex = "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}(?:(?![A-Z]{4})[A-Z0-9]){4,5}[A-Z0-9挂学警港澳]{1}$";
    private String carType;
    // Taken from page data, but ignored on save when no cars are stored yet.
    private boolean commonCar;

    // Resolved at class load, so GlobalUtil.getResources must already work when this class is
    // first touched.
    public static final String passengerCarType = GlobalUtil.getResources()
	    .getString(R.string.user_car_type_passenger_car);
    private String originalPlate;
    public final static String oilDynamicType = GlobalUtil.getResources()
	    .getString(R.string.user_car_dynamic_type_oil);
    public final static String electricDynamicType = GlobalUtil.getResources()
	    .getString(R.string.user_car_dynamic_type_elc);
    public final static String oilElectricDynamicType = GlobalUtil
	    .getResources().getString(R.string.user_car_dynamic_type_oil_elc);

    static {
	// Static initializers run in textual order, so this runs after the resource strings above are
	// read.
	initStaticParts();
    }

    // Array order fixes list positions; the item click handlers index straight into this array.
    private String[] dynamicTypes = { oilDynamicType, electricDynamicType,
    oilElectricDynamicType };
    private String[] carTypes = { passengerCarType };

    private CarTypeAdapter adapter;
    // Picker visibility is mirrored in these flags so the orientation-change branch of appear can
    // reopen the right list.
    private boolean showingCarTypes;
    private boolean showingDynamicTypes;
    // The body runs inside try so that the aspect's onViewerInit is still called in finally even
    // if an assignment throws.
    public UserAddCarViewer() {
	JoinPoint joinPoint = Factory.makeJP(initializationStaticPart, this, this);
	try {
	    placeCity = "京";
	    carType = passengerCarType;
	    showingCarTypes = false;
	    showingDynamicTypes = false;
	} finally {
	    UserAddCarViewerAspect.getAspect().onViewerInit(joinPoint);
	}
    }

    // 构造方法的切入点
    private static void initStaticParts() {
	Factory factory = new Factory("UserAddCarViewer.java", UserAddCarViewer.class);
	initializationStaticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1",
		"com.ellaza.android.viewer.user.UserAddCarViewer", "", "", ""), 41);
    }

    @Override
    public void injectView() {
	if (injectListener == null) {
	    injectListener = UserAddCarViewerAspect.getAspect().createInjectViewListener(this);
	}
	injectListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
	if (injectListener == null) {
	    injectListener = UserAddCarViewerAspect.getAspect().createInjectViewListener(this);
	}
	injectListener.injectViewToSubViewer();
    }

    @Override
    public Annotation getAnnotation(Class cls) {
	if (annotationProvider == null) {
	    annotationProvider = UserAddCarViewerAspect.getAspect().createAnnotationProvider(this);
	}
	return annotationProvider.getAnnotation(cls);

    }

    @Override
    public void appear() {
	// True only on first entry; page data must be a CarPageData, and empty type fields keep the
	// constructor defaults.
	if (this.isInitViewer()) {// 不在栈中
	    UserAddCarPage.CarPageData pageData = (UserAddCarPage.CarPageData) this.getPageData();
	    if (!TextUtils.isEmpty(pageData.getCarDynamicType())) {
		carDynamicType = pageData.getCarDynamicType();
	    }
	    if (!TextUtils.isEmpty(pageData.getCarType())) {
		carType = pageData.getCarType();
	    }
	    placeNumber = pageData.getCarPlate();
	    // Splits the plate after its first character, e.g. "京A12345" gives placeCity "京" and
	    // placeSuffix "A12345"; a null plate leaves "京" and a null suffix.
	    if (placeNumber != null) {
		placeCity = placeNumber.substring(0, 1);
		placeSuffix = placeNumber.substring(1, placeNumber.length());
	    }

	    // A non-empty original plate switches the save button to the update path.
	    if (!TextUtils.isEmpty(pageData.getCarOriginal())) {
		originalPlate = pageData.getCarOriginal();
	    }
	    commonCar = pageData.isCarCommon();
	    if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
		Log.d(LogTag.USER_CENTER, " -->> ," + " this = " + this
			+ ", carDynamicType = " + carDynamicType
			+ ", carType = " + carType + ", carPlate = "
			+ placeNumber + ", carCity = " + placeCity
			+ ", carNum = " + placeSuffix + ", carOriginal = "
			+ originalPlate + ", isCommonCar = " + commonCar);
	    }
	}

	// Views and listeners must exist before the refill below, which reads title, licence and the
	// pickers.
	if (this.isInitOrientation()) {
	    setupViews();
	    bindListeners();
	}

    
	if (this.isOrientationChange()) {
	    title.setTitleRes(TextUtils.isEmpty(placeNumber) ? R.string.violation_add_car
		    : R.string.violation_edit_car, TitleViewer.TitleArea.MID);
	    licence.setText(placeSuffix);
	    carDynamicTypeText.setText(this.carDynamicType);
	    carTypeText.setText(this.carType);
	    city.setText(placeCity);

	    // adapter is non-null here because showingCarTypes is set only by the type click listener,
	    // which creates the adapter first.
	    if (showingCarTypes) {
		adapter.setItems(carTypes);
		typeListView.setAdapter(adapter);
		typeLayout.setVisibility(View.VISIBLE);
	    } else {
		typeLayout.setVisibility(View.GONE);
	    }
	    if (showingDynamicTypes) {
		adapter.setItems(dynamicTypes);
		dynamicTypeListView.setAdapter(adapter);
		dynamicTypeLayout.setVisibility(View.VISIBLE);
	    } else {
		dynamicTypeLayout.setVisibility(View.GONE);
	    }
	}
    }

    private void bindListeners() {
	ProvinceSelectPopupViewer.OnProvinceSelectedListener listener = new ProvinceSelectPopupViewer.OnProvinceSelectedListener() {
	    @Override
	    public void onProvinceSelected(final String province) {
		city.setText(province);
		placeCity = province;
	    }
	};
	viewer.setOnProvinceSelectedListener(listener);
	addCar.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {

		// Save flow: read and normalise the suffix, rebuild the full plate, validate it, then
		// update or insert.
		Editable textCity = licence.getText();
		if (textCity == null) {
		    return;
		}
		// Trimmed and upper-cased so lowercase input still matches the letter classes in
		// plateRegex.
		String nums = textCity.toString().trim().toUpperCase();

		if (nums.length() == 0) {

		    DebugToast.showDebugToastNow("请输入车牌号");

		    return;
		}
		CharSequence text = city.getText();
		// Read back from the city view so the saved prefix is exactly what the user sees.
		placeCity = text.toString();
		placeSuffix = nums;
		placeNumber = placeCity + placeSuffix;
		// 车牌正则表达式
		if (!StringUtil
			.checkMatcher(plateRegex, placeNumber.toUpperCase())) {
		    DebugToast.showDebugToastNow("请输入正确的车牌号");
		    return;
		} else {
		    // Loaded before branching because both the common-car flag and the five-car limit
		    // depend on it.
		    List<UserCarBean> all = UserCarProviderUtil.getAll(GlobalUtil.getContext());
		    UserCarBean carBean = new UserCarBean();
		    carBean.setCarType(carType);
		    carBean.setCarDynamicType(TextUtils
			    .isEmpty(carDynamicType) ? oilDynamicType
			    : carDynamicType);
		    carBean.setCarPlateNum(placeNumber);
		    // With no stored cars the new car is always marked common, whatever the page data
		    // said.
		    if (all == null || all.size() == 0) {
			carBean.setCommonlyCar(true);
		    } else {
			carBean.setCommonlyCar(commonCar);
		    }
		    if (!TextUtils.isEmpty(originalPlate)) {//修改车辆信息
			carBean.setCarOriginal(originalPlate);
			int update = UserCarProviderUtil.update(GlobalUtil.getContext(), carBean);
			// Any positive row count counts as success and leaves the page.
			if (update > 0) {
			    DebugToast.showDebugToastNow("修改成功");
			    PageManager.back();
			} else {
			    DebugToast.showDebugToastNow("修改失败");
			}
		    } else {

			// More than four stored means five or more, so adding is refused: 4 stored allows a
			// fifth, 5 stored is rejected.
			if (all != null && all.size() > 4) {
			    DebugToast.showDebugToastNow("添加失败，最多只能添加5辆");
			    return;
			}
			// A new car records its own plate as original, so a later edit has a value to pass
			// back.
			carBean.setCarOriginal(placeNumber);
			boolean insert = UserCarProviderUtil.insert(GlobalUtil.getContext(), carBean);
			if (insert) {
			    DebugToast.showDebugToastNow("添加成功");
			    PageManager.back();
			} else {
			    DebugToast.showDebugToastNow("添加失败");
			}

		    }
		}

	    }
	});

	// Opening one picker hides the other, so at most one list is visible.
	carTypeText.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		GlobalUtil.hideKeyboard();
		dynamicTypeLayout.setVisibility(View.GONE);
		typeLayout.setVisibility(View.VISIBLE);
		// 更新adapter
		if (adapter == null) {
		    adapter = new CarTypeAdapter(carTypes);
		}
		// setItems is called even for an existing adapter, because it may still hold the other
		// picker's items.
		adapter.setItems(carTypes);
		typeListView.setAdapter(adapter);
		showingCarTypes = true;
		showingDynamicTypes = false;
	    }
	});
	// 车辆动力类型选择监听
	carDynamicTypeText.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		GlobalUtil.hideKeyboard();
		typeLayout.setVisibility(View.GONE);
		dynamicTypeLayout.setVisibility(View.VISIBLE);
		// 更新adapter
		if (adapter == null) {
		    adapter = new CarTypeAdapter(dynamicTypes);
		}
		adapter.setItems(dynamicTypes);
		dynamicTypeListView.setAdapter(adapter);
		showingCarTypes = false;
		showingDynamicTypes = true;
	    }
	});

	// 车辆类型选择item监听
	AdapterView.OnItemClickListener typeChooseListener = new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(final AdapterView<?> parent,
		    final View view, final int position, final long id) {
		typeLayout.setVisibility(View.GONE);
		// position indexes carTypes, matching the items this list was given on opening.
		carTypeText.setText(carTypes[position]);
		carType = carTypes[position];
		showingCarTypes = false;
	    }
	};
	AdapterView.OnItemClickListener dynamicTypesListener = new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(final AdapterView<?> parent,
		    final View view, final int position, final long id) {
		dynamicTypeLayout.setVisibility(View.GONE);
		carDynamicTypeText.setText(dynamicTypes[position]);
		carDynamicType = dynamicTypes[position];
		showingDynamicTypes = false;
	    }
	};
	typeListView.setOnItemClickListener(typeChooseListener);
	dynamicTypeListView.setOnItemClickListener(dynamicTypesListener);
	// listview底部文字取消监听
	dialogCancel.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(final View v) {
		// Cancel only hides the list; the chosen type is left as it was.
		typeLayout.setVisibility(View.GONE);
		showingCarTypes = false;
	    }
	});
	dialogDynamicCancel.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(final View v) {
		dynamicTypeLayout.setVisibility(View.GONE);
		showingDynamicTypes = false;
	    }
	});


    }

    // Back is consumed only while the province popup is open; otherwise false lets normal back
    // handling proceed.
    @Override
    public boolean onBackPressed() {
	if (viewer.isShowing()) {
	    viewer.dismiss();
	    dynamicTypeLayout.setVisibility(View.GONE);
	    typeLayout.setVisibility(View.GONE);
	    return true;
	}
	return false;
    }

    private void setupViews() {
	// Typed lowercase letters are shown upper-cased, matching the upper-casing on save.
	ViewUtil.setToUpperCase(licence);//输入开小写自动转大写
	city.setOnClickListener(cityClickListener);
    }

    // Initialised with the instance, so it already exists when setupViews attaches it; each click
    // toggles the popup.
    private View.OnClickListener cityClickListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    GlobalUtil.hideKeyboard();
	    if (viewer.isShowing()) {
		viewer.dismiss();
	    } else {
		viewer.show();
	    }
	}

    };


    // Shows a string array as a list; setItems replaces the array, and the ListView sees the
    // change when setAdapter is called again.
    class CarTypeAdapter extends BaseAdapter {

	private String[] items;

	public CarTypeAdapter(String[] items) {
	    this.items = items;
	}

	public void setItems(String[] items) {

	    this.items = items;
	}

	@Override
	public int getCount() {
	    // Count follows the current array, so swapping items changes the row count.
	    return items.length;
	}

	@Override
	public Object getItem(final int position) {
	    return position;
	}

	@Override
	public long getItemId(final int position) {
	    return position;
	}

	@Override
	public View getView(final int position, final View convertView,
		final ViewGroup parent) {

	    ViewHolder holder = null;
	    View view;
	    // A new row inflates the layout and stores its holder in the tag; a recycled row reuses
	    // that holder and skips the lookup.
	    if (convertView == null) {
		holder = new ViewHolder();
		// Landscape and portrait use different item layouts, both with a tv_dynamic_type text
		// view.
		if (isNotPortrait()) {
		    view = View.inflate(getContext(),
			    R.layout.layout_land_user_car_dynamic_type_item, null);
		} else {
		    view = View.inflate(getContext(),
			    R.layout.layout_user_car_dynamic_type_item, null);
		}

		holder.textView = (TextView) view
			.findViewById(R.id.tv_dynamic_type);

		view.setTag(holder);
	    } else {
		holder = (ViewHolder) convertView.getTag();
		view = convertView;
	    }
	    // 改变字体颜色
	    holder.textView.setTextColor(GlobalUtil.getResources().getColor(
		    com.ellaza.enavi.ar.jni.R.color.BC2));
	    // 设置文字
	    holder.textView.setText(items[position]);
	    return view;

	}

	class ViewHolder {
	    TextView textView;
	}
    }


}

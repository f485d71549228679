/*
 * Runs the add-or-edit car screen for violation lookups, with three input fields and a
 * plate-prefix label backed by one CarInfoBean. Every edit is copied into carInfo, and carInfo is
 * stored in the page data. The add or edit button reads the views back, validates the bean and
 * sends it to ViolationController. appear sets the mode and default prefix on first initialization
 * and wires views and listeners per orientation. On an orientation change it refills the fields
 * from carInfo and restores focus and any open mask. Help images and the layered dialog share one
 * MaskWindow, and PageTrigger methods handle controller results by closing the loading dialog and
 * navigating back.
 */
package com.ellaza.android.viewer.violation;

import android.content.DialogInterface;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.MaskWindow;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter.Align;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter.Mode;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.page.violation.AddCarPage;
import com.ellaza.android.page.violation.ViolationCarListPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.LayDialogViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.TitleViewer.TitleArea;
import com.ellaza.android.viewer.title.TitleViewer.TitleClickListener;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.violation.controller.ViolationController;
import com.ellaza.violation.bean.CarInfoBean;
import com.umeng.social.UMengAnalysis;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;

import java.lang.annotation.Annotation;

/**
 * Views are injected from whichever of the two listed layouts is active; several helpers touch
 * some views only when isNotPortrait is true.
 */
@ViewerSetting(layoutIds = { R.layout.lay_violation_add_car,
		R.layout.lay_land_violation_add_car })
public class AddCarViewer extends ViewerBase implements InjectViewListener,
		AnnotationReader {
	/** 车辆信息 */
	private CarInfoBean carInfo = new CarInfoBean();
	/** 编辑界面中操作的车辆数据 */
	@FieldId(R.id.et_car_licence)
	ClearEditText carLicenceEdit;
	/** 编辑界面中操作的车辆数据 */
	@FieldId(R.id.et_engine_num)
	ClearEditText engineNumEdit;
	/** 编辑界面中操作的车辆数据 */
	@FieldId(R.id.et_frame_num)
	ClearEditText frameNumEdit;
	@FieldId(R.id.tv_violation_simple_city)
	TextView cityText;
	/** 编辑车辆按钮 */
	@FieldId(R.id.btn_edit_car)
	View editButton;
	/** 删除车辆文字分割线 */
	@FieldId(R.id.tv_delete_car_line)
	View deleteCarLine;
	/** 添加车辆按钮 */
	@FieldId(R.id.btn_add_car)
	View addButton;
	@FieldId(R.id.tv_car_type_tip)
	View carTypeTip;
	/** 浮层显示操作Viewer */
	@OptionalFieldId
	LayDialogViewer dialogViewer;

	@FieldId(R.id.divider_engine)
	View engineDivider;

	@FieldId(R.id.view_engine)
	View engineView;
	@FieldId(R.id.divider_class)
	View classDivider;
	@FieldId(R.id.view_class)
	View classView;
	/** 车辆号牌左侧显示图片根据状态变动 */
	@FieldId(R.id.iv_add_car_icon)
	ImageView addCarIcon;
	/** 显示发动机号帮助图片 */
	@FieldId(R.id.btn_add_car_help_engine)
	View engineHelpButton;
	/** 显示车架号帮助图片 */
	@FieldId(R.id.btn_add_car_help_frame)
	View frameHelpButton;
	/** 车牌省份简称选择弹窗 */
	@OptionalFieldId
	ProvinceSelectPopupViewer plateSelector;
	// Read once from the page data on first initialization. When true, the prefix cannot be
	// picked, the licence field is not focusable, the title gets a delete action and the change
	// flag is sent as "1".
	private boolean editMode;
	// Hides the soft keyboard first, then toggles the province prefix popup; it is attached to
	// cityText only in add mode.
	private OnClickListener carTypeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			GlobalUtil.hideKeyboard();
			if (plateSelector.isShowing()) {
				plateSelector.dismiss();
			} else {
				plateSelector.show();
			}
		}
	};
	/** 标题点击监听 */
	private TitleClickListener titleClickListener = new TitleClickListener() {
		@Override
		public void onClick() {
			showDeleteConfirm();
		}
	};
	/** 显示提示蒙版窗口 */
	private MaskWindow maskWindow;

	// Created on the first getAnnotation call by the aspect singleton and reused afterwards.
	private AnnotationReader annotationSource;

	// Created by whichever of injectView or injectViewToSubViewer runs first, then shared by both.
	private InjectViewListener viewInjector;
	/** {@link AddCarPage}中标题条 */
	@OptionalFieldId(R.id.title_add_car)
	TitleViewer titleViewer;

	// Id of the last input field that gained focus, written by the three focus listeners and read
	// by restoreFocus; it holds the default 0 until a field is focused.
	private int focusedViewId;

	public AddCarViewer() {
		// Builds this constructor's join point from the static part prepared at class load and
		// hands it to the aspect singleton to register event listeners.
		JoinPoint joinPoint = Factory.makeJP(initJoinPoint, this, this);
		AddCarViewerAspect.getInstance().registerEventListeners(joinPoint);
	}

	@Override
	public void appear() {
		// First appearance only: the mode comes from page data, the layered dialog viewer is
		// attached to the page container, and a default plate prefix is chosen.
		if (isInitViewer()) {
			editMode = getPageData().isEditType();
			dialogViewer.useByCreate(this, getPageContainer());
			showDefaultCity();
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH, " -->> isEditType = " + editMode);
			}
		}
		// setupView runs before bindListeners, so the text it fills in edit mode is written before
		// the watchers that copy text into carInfo are attached.
		if (isInitOrientation()) {
			setupView();
			bindListeners();
		}

		// carInfo outlives the views, so after an orientation change the new views are refilled
		// from it and the title is chosen by mode.
		if (isOrientationChange()) {
			if (editMode) {
				setupTitleRight();
			}
			titleViewer.setTitleRes(
					editMode ? R.string.violation_edit_car
							: R.string.violation_add_car, TitleArea.MID);
			carLicenceEdit.setText(carInfo.getCarNum());
			cityText.setText(carInfo.getCarNumTop());
			engineNumEdit.setText(carInfo.getEngineno());
			frameNumEdit.setText(carInfo.getClassno());
			// Focus is put back on the field recorded by the focus listeners before the change.
			restoreFocus();
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH, " -->> 更新了车辆信息");
			}
			// 方向改变时，重新显示蒙版
			if (isMaskShowing()) {
				// A mask that was open is re-anchored to the new content view: bottom-aligned in
				// edit mode, centred in add mode.
				if (editMode) {
					showMaskBottom();
				} else {
					showMaskCenter();
				}
			}

		}

	}

	/**
	 * 显示车辆信息
	 * 
	 * @param carInfo
	 */
	private void showCarInfo(CarInfoBean carInfo) {
		// Used by setupView in edit mode right after carInfo has been replaced by the car from the
		// page data.
		cityText.setText(carInfo.getCarNumTop());
		carLicenceEdit.setText(carInfo.getCarNum());
		engineNumEdit.setText(carInfo.getEngineno());
		frameNumEdit.setText(carInfo.getClassno());
	}

	// Closes any open mask. Only when no window exists yet does it create one and give it the
	// layered dialog's content view. Later calls reuse the window's current content and anchor it
	// to the left and bottom edges of this viewer's content view.
	private void showMaskBottom() {
		dismissMask();
		if (maskWindow == null) {
			ensureMaskWindow();
			maskWindow.setDisappear(true);
			maskWindow
					.setMaskBackgroundResource(R.drawable.lay_dialog_translucent);
			maskWindow.setContentView(dialogViewer.getContentView());
		}
		maskWindow.showAtLocation(this, new Align(this.getContentView(),
				Mode.AlginLeft, 0), new Align(this.getContentView(),
				Mode.AlginBottom, 0));
	}

	// Closes any open mask and re-shows the existing window centred on this viewer's content view,
	// keeping its current content and settings.
	private void showMaskCenter() {
		dismissMask();
		maskWindow.showAtLocation(this, new Align(this.getContentView(),
				Mode.CenterHorizontal, 0), new Align(this.getContentView(),
				Mode.CenterVertical, 0));
	}

	// Receives clicks for the four listed ids; add and edit share one path and differ only in the
	// change flag set before submission.
	@MethodIds({ R.id.btn_add_car, R.id.btn_edit_car,
			R.id.btn_add_car_help_engine, R.id.btn_add_car_help_frame })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_edit_car:
		case R.id.btn_add_car:// 发送添加或编辑车辆查询请求
			UMengAnalysis.sendEvent("user", "我的_违章_“+”_查询");
			// The flag is "1" when editing an existing car and "0" when adding a new one.
			carInfo.setChange(editMode ? "1" : "0");
			// 数据检查
			submitCarInfo();
			break;
		case R.id.btn_add_car_help_engine:
			showHelpImage(R.drawable.car_engine);
			break;
		case R.id.btn_add_car_help_frame:
			showHelpImage(R.drawable.car_frame);
			break;
		default:
			break;
		}
	}

	// Reuses the shared mask window for one help picture. The help layout goes into a new
	// FrameLayout with 25 dp side margins, and the given drawable is set on its image view. The
	// window is then centred with a vertical offset of -30. Because content is replaced on every
	// call, one window serves both the engine and frame help.
	private void showHelpImage(int resId) {
		dismissMask();
		ensureMaskWindow();
		maskWindow.setDisappear(true);
		maskWindow.setMaskBackgroundResource(R.drawable.lay_dialog_translucent);
		FrameLayout fl = new FrameLayout(GlobalUtil.getContext());
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		flp.leftMargin = LayoutUtils.dp2px(25.0F);
		flp.rightMargin = LayoutUtils.dp2px(25.0F);
		fl.setLayoutParams(flp);
		LayoutInflater inflater = LayoutInflater.from(GlobalUtil.getContext());
		// With fl as root, inflate attaches the layout to fl and returns fl, so the image lookup
		// below searches inside the new content.
		View contentView = inflater.inflate(R.layout.dialog_add_car_help, fl);
		((ImageView) contentView.findViewById(R.id.dialog_car_licence))
				.setImageResource(resId);
		maskWindow.setContentView(contentView);
		maskWindow.showAtLocation(this, new Align(this.getContentView(),
				Mode.CenterHorizontal, 0), new Align(this.getContentView(),
				Mode.CenterVertical, -30));
	}

	// Only when isNotPortrait and the current layout has the icon: the edit or add drawable is
	// picked by editMode.
	private void updateAddIcon() {
		if (isNotPortrait() && addCarIcon != null) {
			if (editMode) {
				addCarIcon.setImageDrawable(getContext().getResources()
						.getDrawable(R.drawable.icon_add_car_eidt));
			} else {
				addCarIcon.setImageDrawable(getContext().getResources()
						.getDrawable(R.drawable.icon_add_car_add));
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// The prefix popup is closed first and the event consumed. Otherwise the event is consumed
		// only if a mask was actually dismissed, and false lets normal back handling go on.
		if (plateSelector.isShowing()) {
			plateSelector.dismiss();
			return true;
		}
		return dismissMask();
	}

	/**
	 * 
	 * 隐藏显示车牌发动机号、车架号帮助图片的蒙版
	 * 
	 * @return isVisible 是否可见
	 */
	private boolean dismissMask() {
		// Returns true only when a visible mask was dismissed, which onBackPressed uses to decide
		// whether back was consumed.
		if (maskWindow != null && maskWindow.isShowing()) {
			maskWindow.dismiss();
			return true;
		}
		return false;
	}

	@Override
	public void onDisappear() {
		// After the base handling, any open mask is closed when the viewer disappears.
		super.onDisappear();
		dismissMask();
	}

	// The last known location's city is used, or the fixed default when there is no location or
	// its city is blank. That name is matched against each province name with
	// CityManager.matchesPrefix. The first matching province's short name goes to both the label
	// and carInfo. If none match, the fixed fallback prefix is used.
	private void showDefaultCity() {
		// 获取当前定位城市
		Poi lastLocation = LocationController.getInstance().getLastLocation();
		String defalutCityName = "北京";
		if (lastLocation != null
				&& !StringUtil.isNullOrEmptyOrSpace(lastLocation.getCity())) {
			defalutCityName = lastLocation.getCity();
		}
		for (PoiCity poiCity : CityManager.getInstance().getProvinces()) {
			if (CityManager.matchesPrefix(poiCity.getName(), defalutCityName)) {
				cityText.setText(poiCity.getShortName());
				carInfo.setCarNumTop(poiCity.getShortName());
				return;
			}
		}
		cityText.setText("京");
		carInfo.setCarNumTop("京");
	}

	// Fetches the window from MaskWindow.getMaskWindow only while the field is null, then returns
	// the cached one.
	private MaskWindow ensureMaskWindow() {
		if (maskWindow == null) {
			maskWindow = MaskWindow.getMaskWindow();
		}
		return maskWindow;
	}

	@Override
	public AddCarPage.AddCarPageData getPageData() {
		// Narrows the base page data to AddCarPage's type; the cast expects this viewer to be
		// hosted by AddCarPage.
		return (AddCarPage.AddCarPageData) super.getPageData();
	}

	/**
	 * 删除对话框
	 */
	private void showDeleteConfirm() {
		// Confirming asks the controller to delete the car currently held in carInfo.
		CustomDialog dialog = new CustomDialog(getContext());
		dialog.setTitle(R.string.violation_tips);
		dialog.setTitleId(R.string.violation_no_more_need);
		dialog.setCancelTextId(R.string.Cancel);
		dialog.setConfirmTextId(R.string.Ensure);
		dialog.setConfirmListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 删除车辆
				ViolationController.InstanceHolder.instance.deleteCar(carInfo);
			}

		});
		dialog.show();
	}

	/**
	 * 绑定输入框及城市选择的监听
	 */
	private void bindListeners() {

		// 编辑框监听事件
		carLicenceEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Each change is trimmed into carInfo, and carInfo is stored in the page data
				// again, so the page data tracks the latest input.
				carInfo.setCarNum(s.toString().trim());
				getPageData().setCarInfo(carInfo);
			}

		});
		// 车牌号键盘回车事件
		carLicenceEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The next action also copies the field; returning false leaves the action
						// unconsumed so default handling still runs.
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							carInfo.setCarNum(v.getText().toString().trim());
							getPageData().setCarInfo(carInfo);
						}
						return false;
					}
				});
		carLicenceEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus is recorded, so focusedViewId keeps the last field entered
				// rather than being cleared on blur.
				if (hasFocus) {
					setFocusedView(v.getId());
				}

			}
		});
		engineNumEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				carInfo.setEngineno(s.toString().trim());
				getPageData().setCarInfo(carInfo);
			}
		});
		// 发动机号键盘回车事件
		engineNumEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							carInfo.setEngineno(v.getText().toString().trim());
							getPageData().setCarInfo(carInfo);
						}
						return false;
					}
				});

		engineNumEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setFocusedView(v.getId());
				}

			}
		});
		frameNumEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				carInfo.setClassno(s.toString().trim());
				getPageData().setCarInfo(carInfo);
			}
		});
		// 车架号键盘回车事件
		frameNumEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// This field reacts to the done action instead of next, unlike the licence
						// and engine fields.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							carInfo.setClassno(v.getText().toString().trim());
							getPageData().setCarInfo(carInfo);
						}
						return false;
					}
				});
		frameNumEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setFocusedView(v.getId());
				}

			}
		});
		// The city prefix can only be picked when adding.
		if (!editMode) {
			cityText.setOnClickListener(carTypeClickListener);
			// A picked province name is written to both the label and carInfo, because the label
			// has no text watcher of its own.
			plateSelector
					.setOnProvinceSelectedListener(new ProvinceSelectPopupViewer.OnProvinceSelectedListener() {

						@Override
						public void onProvinceSelected(String name) {
							cityText.setText(name);
							carInfo.setCarNumTop(name);
						}
					});
		}

	}

	// Prepares views for the current mode. In edit mode the prefix loses its compound drawables
	// and carInfo becomes the page's car and is shown. The licence field is then made unfocusable
	// and shows a toast when tapped. In add mode the fresh carInfo is stored in the page data.
	// Button visibility and the icon follow editMode.
	private void setupView() {
		if (editMode) {
			cityText.setCompoundDrawables(null, null, null, null);
		}
		
		
		ViewUtil.setToUpperCase(carLicenceEdit);
		carLicenceEdit.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				String carNumText = s.toString().toUpperCase();
				if (StringUtil.isNull(carNumText)) {
					String string = getContext().getResources().getString(
							R.string.violation_input_car_licence_num);
				}
			}
		});

		if (editMode) {// 编辑车辆
			carInfo = getPageData().getCarInfo();
			showCarInfo(carInfo);
			carLicenceEdit.setFocusable(false);
			carLicenceEdit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DebugToast
							.showDebugToastRes(R.string.violation_can_not_edit_car_licence_num);
				}
			});
		} else {
			carLicenceEdit.setEnabled(true);
			getPageData().setCarInfo(carInfo);
		}
		updateViewVisibility(editMode);
		updateAddIcon();
	}

	private boolean isMaskShowing() {
		return maskWindow != null ? maskWindow.isShowing() : false;
	}

	private void setupTitleRight() {
		// The delete action is added to the title only in portrait; otherwise the right title area
		// is left as it is.
		if (isNotPortrait()) {
			return;
		}
		titleViewer.setTitleText(GlobalUtil.getContext().getResources()
				.getString(R.string.delete), TitleArea.RIGHT);
		titleViewer.setClickListener(titleClickListener, TitleArea.RIGHT);
	}

	private void syncCarInfoFromViews() {
		// The city prefix has no text watcher, so every field is read back from the views here,
		// before the check, rather than trusting the copy in carInfo.
		carInfo.setCarNumTop(cityText.getText().toString().trim());
		// All values are trimmed, matching what the text watchers store.
		carInfo.setCarNum(carLicenceEdit.getText().toString().trim());
		carInfo.setClassno(frameNumEdit.getText().toString().trim());
		carInfo.setEngineno(engineNumEdit.getText().toString().trim());
	}

	private void setFocusedView(int viewId) {
		this.focusedViewId = viewId;
	}

	/** 提交车辆信息检查 */
	private void submitCarInfo() {
		// carInfo.check() decides the path. FORMAT_OK shows the loading dialog and calls addCar
		// for both adding and editing, told apart by the change flag. Any other status shows its
		// message, and nothing is sent.
		syncCarInfoFromViews();
		CarInfoBean.CarInfoFormatStatus checkStatus = carInfo.check();
		if (checkStatus == CarInfoBean.CarInfoFormatStatus.FORMAT_OK) {// 车辆信息填写完整
			LoadingDialogManager.show();
			ViolationController.InstanceHolder.instance.addCar(carInfo);
		} else {
			DebugToast.showDebugToastNow(checkStatus.getMessage());
		}

	}

	private void restoreFocus() {
		// Focuses the field whose id was last recorded; any other value, including the initial 0,
		// does nothing.
		switch (focusedViewId) {
		case R.id.et_car_licence:
			carLicenceEdit.requestFocus();
			break;
		case R.id.et_engine_num:
			engineNumEdit.requestFocus();
			break;
		case R.id.et_frame_num:
			frameNumEdit.requestFocus();
			break;
		default:
			break;
		}
	}

	/**
	 * 根据点击编辑按钮与添加按钮,更新删除/添加按钮布局变化
	 * 
	 * @param isEdit
	 */
	private void updateViewVisibility(boolean isEdit) {
		// The edit and add buttons are always opposite, and the delete divider is updated only
		// when isNotPortrait.
		editButton.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		if (isNotPortrait()) {
			deleteCarLine.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		}
		addButton.setVisibility(isEdit ? View.GONE : View.VISIBLE);
	}

	@PageTrigger(R.id.action_violation_add_car_success)
	public void onAddSuccess() {
		if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
			Log.d(LogTag.VIOLATION, " -->> 添加车辆成功，准备跳转页面");
		}
		// Closes the loading dialog opened by submitCarInfo before navigating.
		LoadingDialogManager.dismiss();// 关闭加载框
		// 跳车辆列表
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Navigation is posted to the main handler. With a car count of 1 this page is
				// popped and ViolationCarListPage opened; with any other count, for example 3, the
				// page is only popped.
				if (1 == ViolationController.InstanceHolder.instance
						.getCarList().getCount()) {
					PageManager.back();
					PageManager
							.go(new ViolationCarListPage());
				} else {
					PageManager.back();
				}
			}
		});

	}

	@PageTrigger(R.id.action_progress_dimiss)
	public void onProgressDismiss() {
		// Closes the loading dialog opened by submitCarInfo without any other change.
		LoadingDialogManager.dismiss();// 关闭加载框
	}

	@PageTrigger(R.id.action_can_not_delete)
	public void onDeleteDenied() {
		DebugToast.showDebugToastRes(R.string.violation_can_not_delete);
	}

	@PageTrigger(R.id.action_network_failed)
	public void onNetworkFailed() {
		// Shows the network failure toast and also closes the loading dialog so the screen is
		// usable again.
		DebugToast.showDebugToastRes(R.string.network_failed);
		LoadingDialogManager.dismiss();
	}

	@PageTrigger(R.id.action_back)
	public void onBackClicked() {
		// 投递到主线程消息队列后再返回
		GlobalUtil.getHandler().post(new Runnable() {

			@Override
			public void run() {
				PageManager.back();
			}
		});

	}

	private static JoinPoint.StaticPart initJoinPoint;
	static {
		// Runs once at class load, so initJoinPoint is set before any constructor uses it.
		initAjcJoinPoints();
	}

	private static void initAjcJoinPoints() {
		Factory factory = new Factory("AddCarViewer.java", AddCarViewer.class);
		// Describes the initialization join point of this class's constructor; the string and
		// number arguments are passed to Factory as they stand.
		initJoinPoint = factory.makeSJP("initialization",factory.makeConstructorSig("1", "com.ellaza.android.viewer.violation.AddCarViewer", "", "", ""), 147);
	}

	@Override
	public Annotation getAnnotation(Class annotationType) {
		// Annotation lookups go through a provider the aspect creates for this instance on first
		// use.
		if (annotationSource == null) {
			annotationSource = AddCarViewerAspect.getInstance()
					.createAnnotationProvider(
							this);
		}

		return annotationSource.getAnnotation(annotationType);
	}

	@Override
	public void injectView() {
		// Injection is delegated to a listener the aspect creates for this instance on first use.
		if (viewInjector == null) {
			viewInjector = AddCarViewerAspect.getInstance()
					.createInjectViewListener(
							this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		// Same lazy creation as injectView, so either method may be called first and both use one
		// listener.
		if (viewInjector == null) {
			viewInjector = AddCarViewerAspect.getInstance()
					.createInjectViewListener(
							this);
		}
		viewInjector.injectViewToSubViewer();
	}
}

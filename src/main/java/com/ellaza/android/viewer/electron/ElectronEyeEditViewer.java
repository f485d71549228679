/*
 * Popup viewer for editing one user-defined speed camera entry. It shows the entry's name, a type
 * chosen from three options (monitor, traffic, camera), and a speed limit that can only be changed
 * while the camera option is selected. injectView hands view binding to the aspect, and onClick
 * dispatches taps on the options, the speed buttons and confirm/cancel. The selection booleans,
 * lastText and speedLimitText hold the state, so appear can rebuild the option drawables and
 * inputs after an orientation change. showCameraData loads the UserCameraData set by setCameraData
 * into the widgets, and commit validates the input and writes name, type and limit back into that
 * same object.
 */
package com.ellaza.android.viewer.electron;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.component.CheckableTextDrawable;
import com.ellaza.navi.UserCameraData;

import java.lang.annotation.Annotation;

// 编辑电子眼的页面
@ViewerSetting(layoutIds = { R.layout.electron_dialog_edit,
	R.layout.lay_land_electron_dialog_edit })
public class ElectronEyeEditViewer extends PopupViewer implements View.OnLongClickListener, InjectViewListener, AnnotationReader {
	// Clears the three type flags and the saved name text, so a following refresh shows no option
	// selected and an empty name; speedLimitText and cameraData keep their values.
	public void resetState() {
		monitorSelected = false;
		trafficSelected = false;
		cameraSelected = false;
		lastText = null;
	}

	// Every @FieldId field is assigned by the aspect's injectView from the content view and stays
	// null until that has run.
	@FieldId(R.id.electron_edit)
	ClearEditText editText;
	@FieldId(R.id.electron_edit_monitor)
	View monitorItem;
	@FieldId(R.id.electron_edit_traffic)
	View trafficItem;
	@FieldId(R.id.electron_edit_camera)
	View cameraItem;
	@FieldId(R.id.electron_speed_add)
	ImageView speedAddButton;
	@FieldId(R.id.electron_speed_low)
	ImageView speedLowButton;
	@FieldId(R.id.electron_speed_content)
	TextView speedText;
	@FieldId(R.id.tv_cancel_pop)
	TextView cancelButton;
	@FieldId(R.id.tv_confirm_pop)
	TextView confirmButton;

	@FieldId(R.id.content_container)
	View contentContainer;
	// Background drawables for the three type items, recreated by initOptionViews on each
	// orientation change; they are null before appear first passes that branch, and
	// refreshOptionViews and selectOption dereference them.
	private CheckableTextDrawable monitorOptionView;
	private CheckableTextDrawable trafficOptionView;
	private CheckableTextDrawable cameraOptionView;

	// Current type choice; selectOption sets exactly one of them to true, and commit turns them
	// into a numeric type, using 12 when none is true.
	private boolean monitorSelected;
	private boolean trafficSelected;
	private boolean cameraSelected;

	// The Editable behind the name input, kept so refreshInputs can restore the typed name and
	// cursor position after the layout is swapped.
	private Editable lastText;
	private UserCameraData cameraData;     // 待编辑的电子眼数据
	// Speed limit as text, and the value commit parses; it stays 60 until showCameraData or a
	// speed button changes it.
	private String speedLimitText = "60";  // 存放电子眼限速
	// Scratch value parsed from speedText by the speed button handlers before it is stepped or
	// clamped.
	private int speedLimit;                // 将字符串的限速值转成int
	private DialogInterface.OnClickListener confirmListener;
	private DialogInterface.OnClickListener cancelListener;
	// Delegates obtained lazily from the aspect singleton; see getAnnotation, injectView and
	// injectViewToSubViewer.
	private AnnotationReader annotationProvider;
	private InjectViewListener injectListener;

	@Override
	public void appear() {
		super.appear();
		if (isInitOrientation()) {
			setSpeedButtonListeners();
		}
		// initOptionViews must run before refreshOptionViews, because the refresh calls
		// setSelected on the newly created drawables using the saved flags.
		if (isOrientationChange()) {
			initOptionViews();
			refreshOptionViews();
			refreshInputs();
			// Landscape layouts pin the content to the end edge and square layouts to bottom
			// centre; any other layout keeps the gravity set in its layout file.
			if (isTargetLayout("layout_landscape")) {
				((FrameLayout.LayoutParams) contentContainer.getLayoutParams()).gravity = Gravity.END;
			} else if (isTargetLayout("layout_square")) {
				((FrameLayout.LayoutParams) contentContainer.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			}
		}
	}

	// Chooses icons and text colour from two inputs: orientation picks landscape or portrait
	// artwork, and cameraSelected picks the selected or plain set, matching the rule that the
	// speed is editable only for the camera type. The return value is always 0.
	private int updateSpeedButtons() {
		final Resources resources = GlobalUtil.getResources();
		if (isNotPortrait()) {
			if (cameraSelected) {
				speedLowButton.setImageDrawable(resources.getDrawable(R.drawable.electron_edit_speed_v_low_land_selected));
				speedAddButton.setImageDrawable(resources.getDrawable(R.drawable.electron_edit_speed_v_add_land_selected));
				speedText.setTextColor(resources.getColor(R.color.FC31));
			} else {
				speedLowButton.setImageDrawable(resources.getDrawable(R.drawable.electron_edit_speed_v_low_land));
				speedAddButton.setImageDrawable(resources.getDrawable(R.drawable.electron_edit_speed_v_add_land));
				speedText.setTextColor(resources.getColor(R.color.FC31));
			}
		} else {
			if (cameraSelected) {
				speedLowButton.setImageDrawable(resources.getDrawable(R.drawable.electron_edit_speed_v_low_selected));
				speedAddButton.setImageDrawable(resources.getDrawable(R.drawable.electron_edit_speed_v_add_selected));
				speedText.setTextColor(resources.getColor(R.color.FC29));
			} else {
				speedLowButton.setImageDrawable(resources.getDrawable(R.drawable.electron_edit_speed_v_low));
				speedAddButton.setImageDrawable(resources.getDrawable(R.drawable.electron_edit_speed_v_add));
				speedText.setTextColor(resources.getColor(R.color.FC13));
			}
		}
		return 0;
	}

	// Pushes the stored flags onto the drawables without changing them; used after the drawables
	// are rebuilt or after data is loaded.
	private void refreshOptionViews() {
		monitorOptionView.setSelected(monitorSelected);
		trafficOptionView.setSelected(trafficSelected);
		cameraOptionView.setSelected(cameraSelected);
		updateSpeedButtons();
	}

	/**
	 * 开启限速按钮的长按监听
	 */
	private void setSpeedButtonListeners() {
		speedAddButton.setOnLongClickListener(this);
		speedLowButton.setOnLongClickListener(this);
	}

	/**
	 * 初始化类型选项的背景绘制，如：文字、字号
	 */
	private void initOptionViews() {
		monitorOptionView = new CheckableTextDrawable();
		trafficOptionView = new CheckableTextDrawable();
		cameraOptionView = new CheckableTextDrawable();
		// The highlight style follows orientation: any non-portrait layout is highlighted.
		cameraOptionView.setHighlighted(isNotPortrait());
		trafficOptionView.setHighlighted(isNotPortrait());
		monitorOptionView.setHighlighted(isNotPortrait());

		cameraOptionView.setText(R.string.electron_list_edit_camera);
		trafficOptionView.setText(R.string.electron_list_edit_traffic);
		monitorOptionView.setText(R.string.electron_list_edit_monitor);
		cameraOptionView.setTextSize(isNotPortrait() ? R.dimen.F2 : R.dimen.F2);
		trafficOptionView.setTextSize(isNotPortrait() ? R.dimen.F2 : R.dimen.F2);
		monitorOptionView.setTextSize(isNotPortrait() ? R.dimen.F2 : R.dimen.F2);

		cameraItem.setBackgroundDrawable(cameraOptionView);
		trafficItem.setBackgroundDrawable(trafficOptionView);
		monitorItem.setBackgroundDrawable(monitorOptionView);
	}

	/**
	 * 调整限速值
	 * @param added true 增加，false 减少
	 */
	private void adjustSpeed(boolean added) {
		// Taps are ignored unless the camera type is selected. The value is read back from
		// speedText, so 60 becomes 65 on add; add applies only while the value is below 120 and
		// subtract only while it is above 5, so 120 and 5 stay unchanged. Integer.parseInt throws
		// if speedText does not hold a plain integer.
		if (!cameraSelected) {
			return;
		}
		speedLimit = Integer.parseInt(speedText.getText().toString());
		if (added && speedLimit < 120)
			speedLimit = speedLimit + 5;
		else if (!added && speedLimit > 5)
			speedLimit = speedLimit - 5;
		speedText.setText(String.valueOf(speedLimit));
		// speedLimitText is updated as well, because commit reads it and not speedText.
		speedLimitText = speedText.getText().toString();
	}

	/**
	 * 输入框的颜色处理
	 */
	private void refreshInputs() {
		// Non-portrait layouts use BC1 for the name and speed text, portrait uses FC2.
		final int color = isNotPortrait()?
				getContext().getResources().getColor(R.color.BC1):
				getContext().getResources().getColor(R.color.FC2);
		// Restores the saved Editable and moves the cursor to its end; lastText is then repointed
		// at the view's own Editable so later typing is kept.
		editText.setText(lastText);
		editText.setTextColor(color);
		if(lastText != null){
			editText.setSelection(lastText.toString().length());
		}
		lastText = editText.getText();
		// speedText is checked for null; when present, it is reset from speedLimitText,
		// recoloured, and the speed buttons are restyled.
		if(speedText != null){
			speedText.setText(speedLimitText.toString().trim());
			speedText.setTextColor(color);
			updateSpeedButtons();
			speedLimitText = speedText.getText().toString();
		}
	}

	// Updates both the drawables and the flags; onClick always passes exactly one true value.
	private void selectOption(boolean monitorSelected, boolean trafficSelected,
			boolean cameraSelected) {
		monitorOptionView.setSelected(monitorSelected);
		trafficOptionView.setSelected(trafficSelected);
		cameraOptionView.setSelected(cameraSelected);
		this.monitorSelected = monitorSelected;
		this.trafficSelected = trafficSelected;
		this.cameraSelected = cameraSelected;
		updateSpeedButtons();
	}

	@MethodIds({R.id.electron_edit_monitor,R.id.electron_edit_traffic,
		        R.id.electron_edit_camera,R.id.electron_speed_add,
		        R.id.electron_speed_low,R.id.tv_confirm_pop,R.id.tv_cancel_pop})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.electron_edit_monitor:
			selectOption(true, false, false);
			break;
		case R.id.electron_edit_traffic:
			selectOption(false, true, false);
			break;
		case R.id.electron_edit_camera:
			selectOption(false, false, true);
			break;
		case R.id.electron_speed_add:
			adjustSpeed(true);
			break;
		case R.id.electron_speed_low:
			adjustSpeed(false);
			break;
		case R.id.tv_confirm_pop:
			// Listeners receive a null DialogInterface and which 0, so they must not rely on
			// either argument.
			if (confirmListener != null) {
				confirmListener.onClick(null, 0);
			}
			break;
		case R.id.tv_cancel_pop:
			if (cancelListener != null) {
				cancelListener.onClick(null, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// A long press jumps straight to a bound: add sets 120 and low sets 5. It returns false
		// when the camera type is not selected, so the event is not consumed.
		if (!cameraSelected) {
			return false;
		}
		speedLimit = Integer.parseInt(speedText.getText().toString());
		switch (view.getId()) {
		case R.id.electron_speed_add:
			speedLimit = 120;
			break;
		case R.id.electron_speed_low:
			speedLimit = 5;
			break;
		}
		speedText.setText(String.valueOf(speedLimit));
		speedLimitText = speedText.getText().toString();
		return true;
	}

	/**
	 * 校验输入并把名称、类型、限速写入电子眼数据
	 * @return 输入有效时返回 true
	 */
	public boolean commit() {
		// Checks run in order: emoji rejected, an empty name replaced by a fixed default, a name
		// over 31 characters rejected, and non-positive coordinates rejected. Each failure shows a
		// toast and returns false before cameraData is written. cameraData and its position must
		// be non-null.
		String name = editText.getText().toString().trim();
		if(StringUtil.isHasEmoji(name)) {
			DebugToast.showDebugToastNow("\u8bf7\u8f93\u5165\u5408\u6cd5\u6587\u5b57");
			return false;
		}
		if(StringUtil.isNull(name)) {
			name = "\u81ea\u5b9a\u4e49\u7535\u5b50\u773c";
		}
		Point position = cameraData.position;
		if (name.length() > 31) {
			DebugToast.showDebugToastNow("\u7535\u5b50\u773c\u540d\u79f0\u8fc7\u957f");
			return false;
		}
		if (position.x <= 0 || position.y <= 0) {
			DebugToast.showDebugToastNow("\u7ecf\u7eac\u5ea6\u5750\u6807\u503c\u65e0\u6548");
			return false;
		}
		int cameraType;
		// 对电子眼的类型进行重新设置，默认是12为监控
		if (monitorSelected) {
			cameraType = 12;
		} else if (trafficSelected) {
			cameraType = 2;
		} else if (cameraSelected) {
			cameraType = 1;
		} else {
			cameraType = 12;
		}

		cameraData.type = cameraType;
		// Short.valueOf throws if speedLimitText is not an integer within short range; values set
		// by the speed buttons stay between 5 and 120 once stepped.
		cameraData.speedLimit = Short.valueOf(speedLimitText);
		cameraData.name = name;

		return true;
	}

	public EditText getEditText() {
		return editText;
	}

	public UserCameraData getCameraData() {
		return cameraData;
	}

	/**
	 * 展示电子眼的数据
	 */
	public void showCameraData() {
		// With no cameraData, only the option views are refreshed. Otherwise name, speed and
		// colour are copied into the widgets, and the type switch sets one flag true without
		// clearing the others, so a flag left set earlier stays set unless resetState has run.
		if (cameraData != null) {
			final int color = isNotPortrait()?
				getContext().getResources().getColor(R.color.BC1):
				getContext().getResources().getColor(R.color.FC2);
			editText.setText(cameraData.name.toString());
			editText.setSelection(cameraData.name.toString().length());
			editText.setTextColor(color);
			lastText = editText.getText();
			speedText.setText(String.valueOf(cameraData.speedLimit));
			speedLimitText = speedText.getText().toString().trim();
			speedText.setTextColor(color);
			speedLimitText = speedText.getText().toString();
			int cameraType = cameraData.type;
			switch (cameraType) {
			case 2:
				trafficSelected = true;
				break;
			case 12:
			    monitorSelected = true;
			    break;
			case 1:
				cameraSelected = true;
				break;
			default:
				monitorSelected = true;
				break;
			}
		}
		refreshOptionViews();
	}

	public void setCancelListener(DialogInterface.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void setConfirmListener(DialogInterface.OnClickListener confirmListener) {
		this.confirmListener = confirmListener;
	}
	public void setCameraData(UserCameraData cameraData) {
		this.cameraData = cameraData;
	}

	// 注解读取交给切面提供的实现
	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// The reader is created on first use and cached; every lookup is answered by the aspect's
		// findAnnotation.
		if (annotationProvider == null) {
			annotationProvider = ElectronEyeEditViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationClass);
	}

	// 视图注入交给切面提供的实现
	@Override
	public void injectView() {
		// The listener is created on first use and shared with injectViewToSubViewer; the aspect's
		// getInstance throws if the aspect failed to initialise.
		if (injectListener == null) {
			injectListener = ElectronEyeEditViewerAspect.getInstance().createInjectListener(this);
		}
		injectListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectListener == null) {
			injectListener = ElectronEyeEditViewerAspect.getInstance().createInjectListener(this);
		}
		injectListener.injectViewToSubViewer();
	}
}

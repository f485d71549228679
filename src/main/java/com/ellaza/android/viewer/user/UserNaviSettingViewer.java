/*
 * Drives the navigation settings screen: each row viewer is bound to a preference or controller,
 * and flipping or tapping it writes the new value straight through. On each orientation change,
 * appear() rebuilds the two segmented drawables and then runs loadSettings. loadSettings reads
 * stored values into the boolean fields, pushes them into the switches, binds the listeners,
 * restores the play mode and car icon, and refreshes the plate number. The car icon picker dialog
 * is inflated and created lazily on the first tap of its row. After creation it is reused until
 * back is pressed or a choice dismisses it.
 */
package com.ellaza.android.viewer.user;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.bean.user.UserCarBean;
import com.ellaza.android.config.ManagerPreferences;
import com.ellaza.android.config.NaviRecordPreferences;
import com.ellaza.android.config.SettingsPreferences;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.controller.PlaceController;
import com.ellaza.android.controller.SmallMapController;
import com.ellaza.android.controller.UserSettingController;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.UserCarProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.cityrestriction.CityLimitListPage;
import com.ellaza.android.page.user.UserAddCarPage;
import com.ellaza.android.page.user.UserCarPage;
import com.ellaza.android.util.CarManager;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer.ItemClickListener;
import com.ellaza.android.viewer.component.SimpleItemViewer.ItemRightType;
import com.ellaza.android.viewer.component.SimpleItemViewer.ItemSwitchListener;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.TitleViewer.TitleArea;
import com.ellaza.android.viewer.user.UserItemViewerListener.OnItemClickListener;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.android.widget.CustomDialog.ButtonMode;
import com.ellaza.android.widget.CustomDialog.DialogStateMode;
import com.ellaza.android.widget.CustomDialog.OrientationListener;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.runtime.reflect.Factory;

/**
 * [user.setting] Viewer------NaviSetting(导航设置)
 */
@ViewerSetting(layoutIds = { 
			R.layout.lay_user_center_navi_setting,
			R.layout.lay_land_user_center_navi_setting })
public class UserNaviSettingViewer extends UserItemViewerBase {

	// Key handed to the car icon row's listener; onSettingChanged does nothing for it, since only
	// KEY_PLAY_MODE leads to work.
	private static final String KEY_CAR_ICON = "car_icon";
	private static final String KEY_PLAY_MODE = "play_mode";
	/**
	 * title
	 */
	@OptionalFieldId(R.id.title_user_navi_setting)
	TitleViewer titleViewer;

	/**
	 * 导航播报模式
	 */
	@OptionalFieldId(R.id.v_user_navi_play_mode)
	SimpleItemViewer playModeViewer;
	
	/**
	 * 违章限行
	 */
	@OptionalFieldId(R.id.v_user_traffic_restriction)
	SimpleItemViewer trafficRestrictionViewer;

	// Row whose tap opens the car icon picker dialog; its item drawable is invalidated after each
	// choice so the new icon is redrawn.
	@OptionalFieldId(R.id.v_user_set_change_car_icon)
	SimpleItemViewer changeCarIconViewer;

	/**
	 * 小地图
	 */
	@OptionalFieldId(R.id.v_user_set_small_navi_map)
	SimpleItemViewer smallNaviMapViewer;

	/**
	 * 实景图
	 */
	@OptionalFieldId(R.id.v_user_set_real3d)
	SimpleItemViewer real3dViewer;

	/**
	 * 地图自动放大
	 */
	@OptionalFieldId(R.id.v_user_set_auto_navi_map)
	SimpleItemViewer autoNaviMapViewer;

	/**
	 * 在线算路优先
	 */
	@OptionalFieldId(R.id.v_user_online_prior)
	SimpleItemViewer onlinePriorViewer;
	
	/**
	 * 播报路况信息
	 */
	@OptionalFieldId(R.id.v_route_and_incident_broadcast)
	SimpleItemViewer routeAndIncidentBroadcastViewer;
	/**
	 * 违章限行下面的分割线
	 */
	@FieldId(R.id.traffic_restriction_divider)
	View trafficRestrictionDivider;
	// Tapping this text opens CityLimitListPage; the listener is attached in bindCarNumClicks.
	@FieldId(R.id.restriction_rule)
	TextView restrictionRuleText;
	/**
	 * 用户车牌号
	 */
	@FieldId(R.id.tv_car_num)
	TextView carNumText;
	// Only touched when the viewer is not in portrait: shown and hidden with the plate number, and
	// made the click target for UserCarPage in that orientation.
	@FieldId(R.id.tv_change)
	TextView changeText;
	/**
	 * 更换车标时的dialog
	 */
	private CustomDialog dialog;
	// Segmented drawable for the play mode row; applyPlayMode marks the current mode by giving
	// exactly one of its drawables the selected state.
	private SwitchItemDrawable playModeSelector;
	
	/**
	 * 当前车标
	 */
	private SwitchItemDrawable carIconSelector;
	
	/**
	 * 更改车标的选择界面
	 */
	private View changeCarIconView;
	/**
	 * context
	 */
	private Context context;
	/**
	 * 小地图默认开关状态
	 */
	private boolean smallMapEnabled = true;
	
	/**
	 * 自动放大默认开关状态
	 */
	private boolean autoZoomEnabled = true;
	
	/**
	 * 在线算路优先默认开关状态
	 */
	private boolean onlinePriorEnabled = false;
	
	/**
	 * 播报路况信息默认开关状态
	 */
	private boolean routeBroadcastEnabled = false;
	
	/**
	 * 违章限行默认开关状态 true 开 false 关
	 */
	private boolean trafficRestrictionEnabled = false;
	/**
	 * 车牌号信息类
	 */
	private List<UserCarBean> carList;
	/**
	 * 车牌号
	 */
	private String carPlateNum;
	// Resolved from the global context at field initialisation, so applyCarIcon can load built-in
	// icons without waiting for appear() to set context.
	private Resources resources = GlobalUtil.getContext().getResources();
	/**
	 * 更改车标dialog主题切换
	 */
	private ArrayList<TextView> textViews;
	// Divider lines of the car icon dialog, recoloured together with textViews by
	// updateDialogTheme.
	private ArrayList<View> lineViews;

	public UserNaviSettingViewer() {
		textViews = new ArrayList<TextView>();
		lineViews = new ArrayList<View>();
		// The two theme lists are allocated before the aspect call, so they already exist when it
		// receives the join point for this instance.
		UserNaviSettingViewerAspect.getInstance().ensureFieldsInitialized(Factory.makeJP(null, this, this));
	}

	/**
	 * 保存导航播报模式
	 * 
	 * @param currentIndex
	 */
	private void savePlayModeIndex(int currentIndex) {
		// Stores the reversed index computed by applyPlayMode, not the raw segment position.
		NaviRecordPreferences.setGuidance(currentIndex);
	}

	/**
	 * 设置导航图标
	 * 
	 * @param carLogoPath
	 */
	private void applyCarIcon(String carLogoPath) {
		Drawable d = null;
		// Only the two bundled model paths map to packaged drawables; any other value, such as
		// "holiday_logo", falls through to the holiday image file reported by CarManager.
		if (carLogoPath.equals("models/car_model.obj")) {
			d = resources
					.getDrawable(R.drawable.user_index_ic_car_3d);
		} else if (carLogoPath.equals("models/car.obj")) {
			d = resources
					.getDrawable(R.drawable.user_index_ic_car_arrow);
		} else {
			d = Drawable.createFromPath(CarManager.getInstance()
					.getCarFilePath());
		}
		carIconSelector.setMiddleIcon(d);
	}


	/**
	 * 节日车标
	 */
	private void useHolidayCarIcon() {
		if (carIconSelector != null) {
			// Guarded because carIconSelector is only built in appear() on an orientation change.
			applyCarIcon("holiday_logo");
		}
		// The holiday logo is applied as a temporary change by file path, while the arrow and 3D
		// choices go through changeCarLogo with a model path.
		NaviController.InstanceHolder.INSTANCE.changeCarLogoTemporary(
				CarManager.getInstance().getCarFilePath());
		// false records that the holiday icon is in use and restores the CarManager scale; the
		// arrow and 3D variants pass true instead.
		applyCarModelState(false);
	}

	/**
	 * 箭头
	 */
	private void useArrowCarIcon() {
		if (carIconSelector != null) {
			applyCarIcon("models/car.obj");
		}
		NaviController.InstanceHolder.INSTANCE.changeCarLogo(
				"models/car.obj");
		applyCarModelState(true);
	}

	/**
	 * 3D
	 */
	private void use3dCarIcon() {
		if (carIconSelector != null) {
			applyCarIcon("models/car_model.obj");
		}
		NaviController.InstanceHolder.INSTANCE.changeCarLogo(
				"models/car_model.obj");
		applyCarModelState(true);
	}

	private void onSettingChanged(int index, String key) {
		if (KEY_PLAY_MODE.equals(key)) {
			applyPlayMode(index);
		}
	}

	/**
	 * 切换导航播报模式，-1 表示从已保存的设置中恢复
	 */
	private void applyPlayMode(int playModeindex) {
		ArrayList<Drawable> playMode = playModeSelector.getDrawables();
		final int tempPlayModeIndex;
		if (playModeindex == -1) {
			// With -1 the saved guidance value is mirrored back into a segment index. With three
			// drawables, a saved 0 gives 3-1-0 = 2, which selects the third segment and guidance
			// mode 1.
			tempPlayModeIndex =  playMode.size() -1 - NaviRecordPreferences.getGuidance();
		}else {
			tempPlayModeIndex = playModeindex;
		}
		// Every drawable gets an explicit state, so a previously selected segment is cleared
		// rather than left highlighted.
		for (int i = 0; i < playMode.size(); i++) {
			if (i == tempPlayModeIndex) {
				playMode.get(i).setState(
						new int[] { android.R.attr.state_selected });
			} else {
				playMode.get(i).setState(
						new int[] { android.R.attr.state_empty });
			}
			
		}
		NaviSessionManager naviSessionManager = NaviSessionManager.getInstance();
		switch (tempPlayModeIndex) {
		// Segment positions do not equal guidance mode numbers: segment 0 maps to mode 2, segment
		// 1 to mode 0 and segment 2 to mode 1. Any other index changes no mode but is still saved
		// below.
		case 0:
			// The simple mode turns voice play state and real road play off; the other two cases
			// turn both on.
			naviSessionManager.setGuidanceMode(2);
			UserSettingController.getInstance().setNaviVoicePlayState(false);
			SettingsPreferences.realRoadPlay.set(false);
			UMengAnalysis.sendEvent(
					"setting",
					"设置_导航播报模式：简单");
			break;

		case 1:
			naviSessionManager.setGuidanceMode(0);
			UserSettingController.getInstance().setNaviVoicePlayState(true);
			SettingsPreferences.realRoadPlay.set(true);
			UMengAnalysis.sendEvent(
					"setting",
					"设置_导航播报模式：标准");
			break;
		case 2:
			naviSessionManager.setGuidanceMode(1);
			UserSettingController.getInstance().setNaviVoicePlayState(true);
			SettingsPreferences.realRoadPlay.set(true);
			UMengAnalysis.sendEvent(
					"setting",
					"设置_导航播报模式：静音");
			break;

		}
		// Forces the row to redraw with the new selected segment.
		playModeViewer.getItemDrawable().invalidateSelf();
		// The index is mirrored again before saving, so the -1 restore path above reads it back
		// correctly. With three drawables, segment 0 is stored as 2.
		savePlayModeIndex(playMode.size() -1 -tempPlayModeIndex);
		PlaceController.NaviSettingsStore.INSTANCE.setFilterMode(playMode.size() -1 -tempPlayModeIndex);
	}
	
	/**
	 * 显示更改车标dialog
	 */
	private void showChangeCarIconDialog() {
		// The dialog only exists after createCarIconDialog, which the row click runs first.
		if (dialog == null) {
			return;
		}
		if (!dialog.isShowing()) {
			// The theme is reapplied before each show, because the orientation may have changed
			// since the dialog was built.
			updateDialogTheme(this.isNotPortrait());
			dialog.show();
		}
	}
	
	private void updateCarNumVisibility(boolean visible) {
		if (visible) {
			carNumText.setVisibility(View.VISIBLE);
			// changeText is only toggled when not in portrait, matching bindCarNumClicks, which
			// uses it as the click target only in that orientation.
			if(this.isNotPortrait()){
				changeText.setVisibility(View.VISIBLE);
			}
			carNumText.setText(carPlateNum);
		} else {
			carNumText.setVisibility(View.GONE);
			if(this.isNotPortrait()){
				changeText.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 更改车标弹出框更改主题
	 * 
	 * @param land
	 */
	private void updateDialogTheme(boolean land) {
		for (TextView view : textViews) {
			if (land) {
				// Not portrait uses the F12 size with FC9 text and LC6 lines; portrait uses F3
				// with setting_text_color and LC1 lines. Sizes are applied in raw pixels from
				// LayoutUtils.
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						LayoutUtils.getPxByDimens(R.dimen.F12));
				view.setTextColor(getContext().getResources().getColor(
						R.color.FC9));
			} else {
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						LayoutUtils.getPxByDimens(R.dimen.F3));
				view.setTextColor(getContext().getResources().getColor(
						R.color.setting_text_color));
			}

		}

		for (View view : lineViews) {
			if (land) {
				// Line colours go through the context field set in appear(), while text colours
				// use getContext().
				view.setBackgroundColor(context.getResources().getColor(
						R.color.LC6));
			} else {
				view.setBackgroundColor(context.getResources().getColor(
						R.color.LC1));
			}
		}

	}

	/**
	 * 节日车标可用时，记录是否临时更换了车标并调整车标缩放
	 */
	private void applyCarModelState(boolean state) {
		CarManager carManager = CarManager.getInstance();
		// Has an effect only when a valid holiday car file exists. With state true the built-in
		// model is shown at a fixed 0.1 scale; with state false the holiday model uses
		// CarManager's own scale factor.
		if (carManager.isValid() && carManager.hasCarFile()) {
			ManagerPreferences.changeCarInPeriod.set(state);
			float scaleFactor = state ? 0.1f : CarManager
					.getInstance().getScaleFactor();
			NaviController.InstanceHolder.INSTANCE.changeCarScaleFactor(scaleFactor);
		}
	}

	/**
	 * 刷新常用车牌号的显示
	 */
	private void refreshCarNumber() {
		// The car list is reloaded from the provider on every call, so plates added on other pages
		// show up when the viewer returns.
		this.carList = UserCarProviderUtil.getAll(this.getContext());
		// With no saved cars the restriction switch is forced off and the plate number hidden.
		if (carList == null || carList.size() == 0) {
			trafficRestrictionViewer.setChecked(false);
			this.updateCarNumVisibility(false);
		} else {
			this.carPlateNum = null;
			// The first car flagged as commonly used supplies the plate, uppercased. If none is
			// flagged, carPlateNum stays null and the else branch below hides it.
			for (UserCarBean bean : carList) {
				if (bean.isCommonlyCar()) {
					this.carPlateNum = bean.getCarPlateNum().toUpperCase();
					break;
				}
			}
			// The plate is shown only when the restriction setting is on and a common plate
			// exists; otherwise the switch is unchecked to match the hidden plate.
			if (trafficRestrictionEnabled && !TextUtils.isEmpty(carPlateNum)) {
				carNumText.setText(carPlateNum);
				this.updateCarNumVisibility(true);
			} else {
				trafficRestrictionViewer.setChecked(false);
				this.updateCarNumVisibility(false);
			}
		}
	}

	private void createChangeCarIconView(){
		// A new view is inflated on every row tap, and its labels and lines are appended to
		// textViews and lineViews, which updateDialogTheme walks.
		changeCarIconView = LayoutInflater.from(this.getContext()).inflate(
				R.layout.dialog_change_car_icon, null);
		textViews.add((TextView) changeCarIconView
				.findViewById(R.id.setting_change_arrow_text));
		textViews.add((TextView) changeCarIconView
				.findViewById(R.id.setting_change_3d_text));
		textViews.add((TextView) changeCarIconView
				.findViewById(R.id.setting_change_holiday_text));
		lineViews.add(changeCarIconView.findViewById(R.id.setting_line_1));
		lineViews.add(changeCarIconView.findViewById(R.id.setting_line_2));
		CarManager carManager = CarManager.getInstance();
		// The holiday option and its separator line are made visible only when CarManager has a
		// valid car file; its label and image then come from that file.
		if (carManager.isValid() && carManager.hasCarFile()) {
			changeCarIconView.findViewById(R.id.setting_change_holiday)
					.setVisibility(View.VISIBLE);
			changeCarIconView.findViewById(R.id.setting_line_1).setVisibility(
					View.VISIBLE);
			((TextView) changeCarIconView
					.findViewById(R.id.setting_change_holiday_text))
					.setText(carManager.getCarName());
			((ImageView) changeCarIconView
					.findViewById(R.id.user_index_ic_car_holiday))
					.setImageDrawable(Drawable.createFromPath(CarManager
							.getInstance().getCarFilePath()));
		}
		changeCarIconView.findViewById(R.id.setting_change_holiday)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						UMengAnalysis.sendEvent(
								"setting",
								"设置_更换车标：节日图标");
						useHolidayCarIcon();
						// Each choice invalidates the row drawable so its middle icon repaints,
						// then closes the dialog. The dialog field is set by createCarIconDialog
						// before any choice can be tapped.
						changeCarIconViewer.getItemDrawable()
								.invalidateSelf();
						dialog.dismiss();

					}
				});
		changeCarIconView.findViewById(R.id.setting_change_arrow)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						UMengAnalysis
								.sendEvent("setting", "设置_更换车标：箭头");
						useArrowCarIcon();
						changeCarIconViewer.getItemDrawable()
								.invalidateSelf();
						dialog.dismiss();
					}
				});
		changeCarIconView.findViewById(R.id.setting_change_3d)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						UMengAnalysis.sendEvent("setting", "设置_更换车标：3d");
						use3dCarIcon();
						changeCarIconViewer.getItemDrawable()
								.invalidateSelf();
						dialog.dismiss();
					}
				});
		updateDialogTheme(this.isNotPortrait());
	}
	
	private void createCarIconDialog() {
		// Returns early once a dialog exists, so the dialog is built once and keeps the custom
		// view it was given at creation.
		if (dialog != null) {
			return;
		}
		dialog = new CustomDialog(context);
		dialog.setStateMode(DialogStateMode.BOTTOM_PORTRAIT);
		dialog.setButtonMode(ButtonMode.single);
		dialog.setCustomView(changeCarIconView);

		// Title and message are blanked and divider margins zeroed, so only the custom picker view
		// is visible.
		dialog.setTitle("");
		dialog.setMessageText("");
		dialog.setDividerMargins(0, 0, 0, 0);
		// Re-themes the picker while it stays open across a rotation.
		dialog.setOrientationListener(new OrientationListener() {

			@Override
			public void onOrientationChanged(boolean isLand) {
				updateDialogTheme(isLand);
			}
		});
	}

	private void bindItemViewers() {
		// 设置item的style和文字内容
		setupItemViewer(onlinePriorViewer, R.string.set_online_prior, ItemRightType.Switch);
		setupItemViewer(trafficRestrictionViewer,
				R.string.set_traffic_restriction, ItemRightType.Switch);
		// The play mode and car icon rows use the Empty right type because their right side is
		// drawn by the SwitchItemDrawable data sources bound in bindItemListeners.
		setupItemViewer(playModeViewer, R.string.set_navi_play_mode,
				ItemRightType.Empty);
		setupItemViewer(changeCarIconViewer, R.string.set_change_car_icon,
				ItemRightType.Empty);
		setupItemViewer(smallNaviMapViewer, R.string.set_small_navi_map,
				ItemRightType.Switch);
		setupItemViewer(real3dViewer, R.string.set_real3d_navi_map,
				ItemRightType.Switch);
		setupItemViewer(autoNaviMapViewer, R.string.set_auto_navi_map,
				ItemRightType.Switch);
		setupItemViewer(routeAndIncidentBroadcastViewer, R.string.set_route_and_incident_broadcast,
				ItemRightType.Switch);

		// 为各个item设置监听器
		bindItemListeners();
	}
	
	private void bindItemListeners() {
		// 为各个item设置监听器
		UserItemViewerListener playModeItemListener = new UserItemViewerListener(playModeSelector, KEY_PLAY_MODE);
		playModeItemListener.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int index, String key) {
				onSettingChanged(index, key);
			}
		});
		playModeViewer.setDataSource(playModeItemListener);
		playModeViewer.setSwitchListener(new ItemSwitchListener() {
			@Override
			public void onSwitchChanged(boolean state) {
			}
		});
		UserItemViewerListener carIconItemListener = new UserItemViewerListener(carIconSelector, KEY_CAR_ICON);
		carIconItemListener.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int index, String key) {
				onSettingChanged(index, key);
			}
		});
		changeCarIconViewer.setDataSource(carIconItemListener);
		changeCarIconViewer.setClickListener(new ItemClickListener() {
			
			@Override
			public void onClick() {
				// The order matters: the view must exist before the dialog takes it as its custom
				// view, and showChangeCarIconDialog returns without showing when no dialog exists.
				createChangeCarIconView();
				createCarIconDialog();
				showChangeCarIconDialog();
			}
		});
		autoNaviMapViewer.setSwitchListener(new ItemSwitchListener() {
			@Override
			public void onSwitchChanged(boolean state) {
				UMengAnalysis.sendEvent("setting",
						state ? "设置_导航地图自动缩放：开" : "设置_导航地图自动缩放：关");
				ManagerPreferences.enableAutoMagnify.set(state);
			}
		});

		
		smallNaviMapViewer.setSwitchListener(new ItemSwitchListener() {
			@Override
			public void onSwitchChanged(boolean state) {
				UMengAnalysis.sendEvent("setting",
						state ? "设置_导航显示小地图：开" : "设置_导航显示小地图：关");
				if (state) {
					SmallMapController.SmallMapHolder.INSTANCE.setNaviSmallMapEnable(true);
				} else {
					SmallMapController.SmallMapHolder.INSTANCE.setNaviSmallMapEnable(false);
				}
			}
		});
		
		real3dViewer.setSwitchListener(new ItemSwitchListener() {
			@Override
			public void onSwitchChanged(boolean state) {
				UMengAnalysis.sendEvent("setting",
						state ? "设置_导航显示三维实景：开" : "设置_导航显示三维实景：关");
				if (state) {
					Real3dController.getInstance().updateEnable(true);
				} else {
					Real3dController.getInstance().updateEnable(false);
				}
			}
		});
		
		onlinePriorViewer.setSwitchListener(new ItemSwitchListener() {
			@Override
			public void onSwitchChanged(boolean state) {
				UMengAnalysis.sendEvent("setting", state ? "设置_在线算路优先：开" : "设置_在线算路优先：关");
				// The preference is stored before the session manager is asked to update its data
				// preference.
				SettingsPreferences.onlineRoutePrior.set(state);
				NaviSessionManager.getInstance().updateDataPreference();
			}
		});
		
		routeAndIncidentBroadcastViewer.setSwitchListener(new ItemSwitchListener() {
			@Override
			public void onSwitchChanged(boolean state) {
				SettingsPreferences.routeAndIncidentBroadcast.set(state);
			}
		});
		
		trafficRestrictionViewer.setSwitchListener(new ItemSwitchListener() {
					
			@Override
			public void onSwitchChanged(boolean state) {
				// The setting is saved first. With a common car set, only the plate visibility
				// follows the switch. With cars but none marked common, the user is sent to pick
				// one. With no cars at all, the add-car page opens.
				SettingsPreferences.routeStyleSettingThree.set(state);
				if(UserCarProviderUtil.isCommonCarSet()){
					UserNaviSettingViewer.this.updateCarNumVisibility(state);
				}else if(!UserCarProviderUtil.isCommonCarSet()&&carList!=null&&carList.size()>0){
					PageManager.go(new UserCarPage());
				}else{
					PageManager.go(new UserAddCarPage());
				}
			}
		});
	}
	
	private void bindCarNumClicks() {
		// The plate's click target depends on orientation: changeText when not in portrait, the
		// plate text itself in portrait.
		if (this.isNotPortrait()) {
			changeText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PageManager.go(new UserCarPage());

				}
			});
		} else {
			carNumText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PageManager.go(new UserCarPage());

				}
			});
		}
		restrictionRuleText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PageManager.go(new CityLimitListPage());
			}
		});
	}

	private void restoreSwitchStates() {
		smallNaviMapViewer.setChecked(smallMapEnabled);
		// The 3D view switch is read directly from Real3dController instead of from a cached
		// field.
		real3dViewer.setChecked(Real3dController.getInstance().isEnabled());
		autoNaviMapViewer.setChecked(autoZoomEnabled);
		onlinePriorViewer.setChecked(onlinePriorEnabled);
		routeAndIncidentBroadcastViewer.setChecked(routeBroadcastEnabled);
		trafficRestrictionViewer.setChecked(trafficRestrictionEnabled);
	}
	
	private void loadSettings() {
		titleViewer.setTitleRes(R.string.set_navi_page, TitleArea.MID);
		// These reads replace the field defaults before restoreSwitchStates copies them into the
		// switches.
		smallMapEnabled = SmallMapController.SmallMapHolder.INSTANCE.isNaviSmallMapEnable();
		autoZoomEnabled = ManagerPreferences.enableAutoMagnify.get();
		onlinePriorEnabled = SettingsPreferences.onlineRoutePrior.get();
		routeBroadcastEnabled = SettingsPreferences.routeAndIncidentBroadcast.get();
		trafficRestrictionEnabled = SettingsPreferences.routeStyleSettingThree.get();
		restoreSwitchStates();
		bindItemViewers();
		// -1 restores the saved play mode. It must run after appear() has built playModeSelector,
		// because applyPlayMode reads its drawables.
		applyPlayMode(-1);
		applyCarIcon(ManagerPreferences.carLogo.get());
		// Runs after restoreSwitchStates, so it can uncheck the restriction switch when no usable
		// plate exists.
		refreshCarNumber();
	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			// context is captured only on the first initialisation and then reused by the
			// drawables and the dialog.
			context = getContext();
		}
		if (isOrientationChange()) {
			// Both selectors are rebuilt on every orientation change, and the row drawables and
			// listeners are rebound through loadSettings.
			playModeSelector = new SwitchItemDrawable(context);
			playModeSelector.setLeftText(R.string.user_navi_play_mode_left_text);
			playModeSelector.setMiddleText(R.string.user_navi_play_mode_middle_text);
			playModeSelector.setRightText(R.string.user_navi_play_mode_right_text);
			playModeSelector.setSegmentMargins(R.dimen.setting_state_middle_width);
			playModeSelector.setHeight(R.dimen.setting_state_heigh);
			// 初始化设置item中的用于显示车标的drawable
			carIconSelector = new SwitchItemDrawable(context);
			carIconSelector.setMiddleIcon(R.drawable.user_index_ic_car_arrow);
			carIconSelector.setRightIcon(R.drawable.ic_simpleitem_right);
			carIconSelector.setMiddleMargin(R.dimen.setting_car_icon_left_width);
			carIconSelector.setRightMargin(R.dimen.setting_car_arrow_right_width);
			carIconSelector.setHeight(R.dimen.setting_car_icon_left_width);
			carIconSelector.setMiddleIconDimens(R.dimen.setting_car_icon_left_width, R.dimen.setting_car_icon_left_height);
			carIconSelector.setRightIconDimens(R.dimen.OM1, R.dimen.IS1);
			// Drawing of the car icon selector is turned off here; applyCarIcon later only
			// replaces its middle icon.
			carIconSelector.setDrawEnabled(false);
			loadSettings();
			bindCarNumClicks();
		}
		// When returning from another page, for example after adding a car, settings and plate
		// clicks are reloaded without rebuilding the selectors.
		if (isBacking()) {
			loadSettings();
			bindCarNumClicks();
		}
	}

	@Override
	public boolean onBackPressed() {
		// While the car icon dialog is showing, back only closes it and reports the event as
		// handled.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			return true;
		}
		return false;
	}
}

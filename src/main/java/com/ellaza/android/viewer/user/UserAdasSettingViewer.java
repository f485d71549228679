/*
 * Settings screen for driver-assistance warnings. It reads the shared AdasConfig from AdasCore and
 * shows its values in four switches, two segmented sensitivity bars and a speed seek bar. Each
 * user change is written into that same config object, which is then handed back to AdasCore
 * whole. appear() drives setup in order: a one-time fetch of the config and tip offset, then
 * creation of a floating speed tip for the current orientation, then loadConfig() on orientation
 * change, which fills the views before initSwitchItems() attaches listeners. Switch state is
 * stored as an int where 0 means on and 1 means off.
 */
package com.ellaza.android.viewer.user;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer.ItemRightType;
import com.ellaza.android.viewer.component.SimpleItemViewer.ItemSwitchListener;
import com.ellaza.android.viewer.navicenter.SegmentedBarViewer;
import com.ellaza.android.viewer.navicenter.SegmentedBarViewer.Margins;
import com.ellaza.android.viewer.navicenter.SegmentedBarViewer.OnItemSelectListener;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.TitleViewer.TitleArea;
import com.ellaza.android.widget.SpeedSeekBar;
import com.ellaza.android.widget.SpeedSeekBar.OnProgressChangeListener;
import com.ellaza.android.widget.SpeedometerView;
import com.ellaza.hamster.bean.AdasConfig;
import com.ellaza.hamster.core.AdasCore;
import org.aspectj.runtime.reflect.Factory;

/**
 * Hands the two layouts this viewer can use to the viewer framework through ViewerSetting.
 */
@ViewerSetting(layoutIds = { R.layout.lay_user_center_adas_setting, R.layout.lay_user_center_adas_setting_land })
public class UserAdasSettingViewer extends UserItemViewerBase {

	// Runs the initialization advice of UserAdasSettingViewerAspect.
	public UserAdasSettingViewer() {
		// Builds a join point with no static part and this viewer as both this and target, then
		// passes it to the aspect singleton.
		UserAdasSettingViewerAspect.getInstance().beforeConstruction(Factory.makeJP(null, this, this));
	}
	@OptionalFieldId(R.id.title_user_adas_setting)
	TitleViewer titleViewer;
	@OptionalFieldId(R.id.v_user_adas_set_road_warning)
	SimpleItemViewer roadWarningItem;
	@OptionalFieldId(R.id.v_user_adas_set_road_warning_sensitivity)
	SegmentedBarViewer roadWarningSensitivity;
	@OptionalFieldId(R.id.v_user_adas_set_warning_ahead_car)
	SimpleItemViewer aheadCarItem;
	@OptionalFieldId(R.id.v_user_adas_set_warning_ahead_car_sensitivity)
	SegmentedBarViewer aheadCarSensitivity;
	@OptionalFieldId(R.id.v_user_adas_set_ahead_car_start)
	SimpleItemViewer aheadCarStartItem;
	@OptionalFieldId(R.id.v_user_adas_set_rolling_reminder)
	SimpleItemViewer rollingReminderItem;
	@FieldId(R.id.user_adas_setting_seek_bar)
	SpeedSeekBar speedSeekBar;

	@FieldId(R.id.scroll_content)
	LinearLayout scrollContent;

	@FieldId(R.id.rl_speed_bar)
	RelativeLayout speedBarLayout;

	private Context context;
	// Shared, mutable config fetched once in appear(); every listener edits this one object and
	// resubmits it whole to AdasCore.
	private AdasConfig adasConfig;
	// This field and the ones below are a snapshot taken in loadConfig() and used only to set the
	// views' initial state; the listeners never update them.
	private int ldwEnable;
	private int ldwSensitivity;
	private int ldwMinVelocity;
	private int fcwEnable;
	private int fvsEnable;
	private int vbEnable;
	private int fcwSensitivity;
	// appear() creates only the tip for the orientation active when the view is built, and the
	// other field may stay null, so every use picks one by isNotPortrait().
	private SpeedometerView portraitSpeedTip;
	private SpeedometerView landscapeSpeedTip;
	// Vertical shift in pixels added to the tip's top edge, read once from a dimension resource.
	private float speedTipOffset;

	// Labels each item as a switch and configures both sensitivity bars, then attaches listeners;
	// loadConfig() calls it after applyValuesToViews().
	private void initSwitchItems() {
		setupItemViewer(roadWarningItem, R.string.set_adas_road_warning, ItemRightType.Switch);
		initRoadWarningSensitivity();

		setupItemViewer(aheadCarItem, R.string.set_adas_warning_ahead_car, ItemRightType.Switch);
		initAheadCarSensitivity();

		setupItemViewer(aheadCarStartItem, R.string.set_adas_ahead_car_start, ItemRightType.Switch);

		setupItemViewer(rollingReminderItem, R.string.set_adas_rolling_reminder, ItemRightType.Switch);

		bindListeners();
	}

	// Every handler follows one pattern: change one field of adasConfig, then pass the whole
	// object to AdasCore.setAdasConfig.
	private void bindListeners() {
		roadWarningItem.setSwitchListener(new ItemSwitchListener() {
			@Override
			public void onSwitchChanged(boolean isChecked) {
				// toEnableFlag maps checked to 0 and unchecked to 1, the reverse of what
				// isIndexZero reads back when the views are filled.
				adasConfig.setLdwEnable(toEnableFlag(isChecked));
				AdasCore.getInstance().setAdasConfig(adasConfig);
			}

		});

		aheadCarItem.setSwitchListener(new ItemSwitchListener() {
			@Override
			public void onSwitchChanged(boolean isChecked) {
				adasConfig.setFcwEnable(toEnableFlag(isChecked));
				AdasCore.getInstance().setAdasConfig(adasConfig);
			}

		});

		aheadCarStartItem.setSwitchListener(new ItemSwitchListener() {
			@Override
			public void onSwitchChanged(boolean isChecked) {
				adasConfig.setFvsEnable(toEnableFlag(isChecked));
				AdasCore.getInstance().setAdasConfig(adasConfig);

			}

		});

		rollingReminderItem.setSwitchListener(new ItemSwitchListener() {
			@Override
			public void onSwitchChanged(boolean isChecked) {
				adasConfig.setVbEnable(toEnableFlag(isChecked));
				AdasCore.getInstance().setAdasConfig(adasConfig);
			}

		});

		roadWarningSensitivity.setItemSelectListener(new OnItemSelectListener() {
			@Override
			public void onItemSelected(int index) {
				// The segment index is stored as the sensitivity itself, 0, 1 or 2; any other
				// index changes nothing.
				switch (index) {
				case 0:
					adasConfig.setLdwSensitivity(0);
					AdasCore.getInstance().setAdasConfig(adasConfig);
					break;
				case 1:
					adasConfig.setLdwSensitivity(1);
					AdasCore.getInstance().setAdasConfig(adasConfig);
					break;
				case 2:
					adasConfig.setLdwSensitivity(2);
					AdasCore.getInstance().setAdasConfig(adasConfig);
					break;
				default:
					break;
				}

			}
		});

		aheadCarSensitivity.setItemSelectListener(new OnItemSelectListener() {
			@Override
			public void onItemSelected(int index) {
				// This bar is inverted: segment 0 stores sensitivity 1 and segment 1 stores 0,
				// matching syncAheadCarSensitivity.
				switch (index) {
				case 0:
					adasConfig.setFcwSensitivity(1);
					AdasCore.getInstance().setAdasConfig(adasConfig);
					break;
				case 1:
					adasConfig.setFcwSensitivity(0);
					AdasCore.getInstance().setAdasConfig(adasConfig);
					break;
				default:
					break;
				}

			}
		});

		speedSeekBar.setOnProgressChangeListener(new OnProgressChangeListener() {

			@Override
			public void onProgress(int speed) {
				// The config is resubmitted on every progress callback, once for each reported
				// speed.
				adasConfig.setLdwMinVelocity(speed);
				AdasCore.getInstance().setAdasConfig(adasConfig);
			}

			@Override
			public void onPreviewVisibilityChanged(boolean visibility) {
				// Only the tip for the current orientation is shown or hidden.
				if (visibility) {
					if (isNotPortrait()) {
						landscapeSpeedTip.setVisibility(View.VISIBLE);
					} else {
						portraitSpeedTip.setVisibility(View.VISIBLE);
					}
				} else {
					if (isNotPortrait()) {
						landscapeSpeedTip.setVisibility(View.GONE);
					} else {
						portraitSpeedTip.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onPreviewChanged(int padding, int speed) {
				if (isNotPortrait()) {
					landscapeSpeedTip.setText(speed + "km/h");
					// Centres the tip over the thumb: with seek bar x 40, padding 100 and tip
					// width 60, left is 40+100-30 = 110 and right is 170. The width is halved by
					// integer division before the float addition.
					int left = (int) (speedSeekBar.getX() + padding - landscapeSpeedTip.getWidth()
							/ 2);
					// Since bottom is top plus the tip height, the tip's bottom edge lands at the
					// bar layout's y plus the seek bar's y plus speedTipOffset.
					int top = (int) ((int) speedBarLayout.getY() - landscapeSpeedTip.getHeight()
							+ speedSeekBar.getY() + speedTipOffset);
					int right = (int) (speedSeekBar.getX() + padding + landscapeSpeedTip.getWidth()
							/ 2);
					int bottom = top + landscapeSpeedTip.getHeight();
					// Positions the view directly with layout() instead of requesting a layout
					// pass, then invalidates so the new text and position are drawn.
					landscapeSpeedTip.layout(left, top, right, bottom);
					landscapeSpeedTip.invalidate();
				} else {
					// Same placement arithmetic as the landscape branch, applied to the portrait
					// tip.
					portraitSpeedTip.setText(speed + "km/h");
					int left = (int) (speedSeekBar.getX() + padding - portraitSpeedTip.getWidth()
							/ 2);
					int top = (int) ((int) speedBarLayout.getY() - portraitSpeedTip.getHeight()
							+ speedSeekBar.getY() + speedTipOffset);
					int right = (int) (speedSeekBar.getX() + padding + portraitSpeedTip.getWidth()
							/ 2);
					int bottom = top + portraitSpeedTip.getHeight();
					portraitSpeedTip.layout(left, top, right, bottom);
					portraitSpeedTip.invalidate();
				}
			}
		});
	}

	// Maps stored sensitivity 0..2 to the same segment index; any other stored value leaves the
	// bar's selection unchanged.
	private void syncRoadWarningSensitivity() {
		int index = -1;
		switch (ldwSensitivity) {
		case 0:
			index = 0;
			break;
		case 1:
			index = 1;
			break;
		case 2:
			index = 2;
			break;
		default:
			break;
		}
		if (index != -1) {
			roadWarningSensitivity.setSelectedIndex(index);
		}
	}

	private void initRoadWarningSensitivity() {
		roadWarningSensitivity.setTextResId(R.string.set_adas_road_warning_sensitivity);
		// Three labels, one per segment; segment 0 stores sensitivity 0.
		roadWarningSensitivity.setTexts(new String[] { "高", "中", "低" });
		roadWarningSensitivity.setFlag(isNotPortrait());
		Margins margins = new Margins();
		// Landscape gets a 262 dp left margin and text size F4, portrait 22 dp and F2; top and
		// bottom use OM3 in both.
		if (LayoutUtils.isNotPortrait()) {
			margins.left = LayoutUtils.dp2px(262);
			margins.right = LayoutUtils.dp2px(15);
			margins.top = LayoutUtils.getPxByDimens(R.dimen.OM3);
			margins.bottom = LayoutUtils.getPxByDimens(R.dimen.OM3);

			roadWarningSensitivity.setTextSize(R.dimen.F4);
		} else {
			margins.left = LayoutUtils.dp2px(22);
			margins.right = LayoutUtils.getPxByDimens(R.dimen.OM6);
			margins.top = LayoutUtils.getPxByDimens(R.dimen.OM3);
			margins.bottom = LayoutUtils.getPxByDimens(R.dimen.OM3);

			roadWarningSensitivity.setTextSize(R.dimen.F2);
		}

		roadWarningSensitivity.setMargins(margins);
	}

	// Pushes the snapshot into the views, where a stored 0 shows a switch checked; for example,
	// ldwEnable 1 leaves the road warning switch off.
	private void applyValuesToViews() {
		roadWarningItem.setChecked(isIndexZero(ldwEnable));
		aheadCarItem.setChecked(isIndexZero(fcwEnable));
		aheadCarStartItem.setChecked(isIndexZero(fvsEnable));
		rollingReminderItem.setChecked(isIndexZero(vbEnable));
		speedSeekBar.setCurProgress(ldwMinVelocity);
		syncRoadWarningSensitivity();
		syncAheadCarSensitivity();
	}

	private boolean isIndexZero(int index) {
		return index == 0;
	}

	// Copies every config value into fields and resets the tip text to the bare unit. It then
	// fills the views before initSwitchItems() attaches its handlers, so the initial values are
	// set while those handlers are absent.
	private void loadConfig() {
		titleViewer.setTitleRes(R.string.set_adas_page, TitleArea.MID);

		ldwEnable = adasConfig.getLdwEnable();
		ldwSensitivity = adasConfig.getLdwSensitivity();
		ldwMinVelocity = adasConfig.getLdwMinVelocity();
		fcwEnable = adasConfig.getFcwEnable();
		fvsEnable = adasConfig.getFvsEnable();
		vbEnable = adasConfig.getVbEnable();
		fcwSensitivity = adasConfig.getFcwSensitivity();

		if (isNotPortrait()) {
			landscapeSpeedTip.setText("km/h");
		} else {
			portraitSpeedTip.setText("km/h");
		}
		applyValuesToViews();
		initSwitchItems();
	}

	// Inverse of the ahead-car listener: stored 0 selects segment 1 and stored 1 selects segment
	// 0; other values leave the selection alone.
	private void syncAheadCarSensitivity() {
		int index = -1;
		switch (fcwSensitivity) {
		case 0:
			index = 1;
			break;
		case 1:
			index = 0;
			break;

		default:
			break;
		}
		if (index != -1) {
			aheadCarSensitivity.setSelectedIndex(index);
		}
	}

	private void initAheadCarSensitivity() {
		aheadCarSensitivity.setTextResId(R.string.set_adas_warning_ahead_car_sensitivity);
		// Two segments, labelled in the order the listener maps to sensitivity 1 then 0.
		aheadCarSensitivity.setSegmentCount(2);
		aheadCarSensitivity.setTexts(new String[] { "高", "低" });
		aheadCarSensitivity.setFlag(isNotPortrait());

		Margins margins = new Margins();
		if (LayoutUtils.isNotPortrait()) {
			margins.left = LayoutUtils.dp2px(347);
			margins.right = LayoutUtils.dp2px(15);
			margins.top = LayoutUtils.getPxByDimens(R.dimen.OM3);
			margins.bottom = LayoutUtils.getPxByDimens(R.dimen.OM3);

			aheadCarSensitivity.setTextSize(R.dimen.F4);
		} else {
			margins.left = LayoutUtils.dp2px(98);
			margins.right = LayoutUtils.getPxByDimens(R.dimen.OM6);
			margins.top = LayoutUtils.getPxByDimens(R.dimen.OM3);
			margins.bottom = LayoutUtils.getPxByDimens(R.dimen.OM3);

			aheadCarSensitivity.setTextSize(R.dimen.F2);
		}
		aheadCarSensitivity.setMargins(margins);
	}

	// Switch state to config flag: true gives 0, false gives 1.
	private int toEnableFlag(boolean isChecked) {
		return (!isChecked) ? 1 : 0;
	}

	@Override
	public void appear() {
		// First-time setup fetches the config once and reads the tip offset; later appearances
		// keep using that same config object.
		if (isInitViewer()) {
			context = getContext();
			adasConfig = AdasCore.getInstance().getAdasConfig();

			speedTipOffset = GlobalUtil.getResources().getDimension(R.dimen.OM9);
		}

		// When the view is built, a new tip for the current orientation is added to the scrolling
		// content; it must exist before loadConfig() sets its text.
		if (isInitView()) {
			if (isNotPortrait()) {
				landscapeSpeedTip = new SpeedometerView(context);
				scrollContent.addView(landscapeSpeedTip);
			} else {
				portraitSpeedTip = new SpeedometerView(context);
				scrollContent.addView(portraitSpeedTip);
			}
		}

		// Views are reloaded from the config only when isOrientationChange() is true.
		if (isOrientationChange()) {
			loadConfig();
		}

		// Hides the tip on every appearance; only the seek bar's preview callback shows it again.
		if (isNotPortrait()) {
			landscapeSpeedTip.setVisibility(View.GONE);
		} else {
			portraitSpeedTip.setVisibility(View.GONE);
		}
	}
}

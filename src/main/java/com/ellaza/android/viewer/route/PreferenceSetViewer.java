/*
 * Shows a popup with four route choices keyed AVOIDROADTYPE_HIGHWAY, AVOIDROADTYPE_TOLL,
 * AVOIDROADTYPE_TMC and HIGHWAY_STATE, whose on/off values live in the shared AvoidChoiceHelper
 * instance rather than in this class. appear builds the bottom buttons, option drawables and click
 * handlers once per layout, then refreshSelection redraws every option from the helper. A click
 * flips one helper value. OK runs saveAndApply, which copies the helper values into the route
 * point info and ManagerPreferences and may re-plan the route; cancel and onShow reload the helper
 * from storage. View lookup and annotation reading go to delegates built by
 * PreferenceSetViewerAspect.
 */
package com.ellaza.android.viewer.route;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.manager.AvoidChoiceHelper;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.config.ManagerPreferences;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.BottomGuideViewer.ClickCallback;
import com.ellaza.android.viewer.BottomGuideViewer.DrawType;
import com.ellaza.android.viewer.BottomGuideViewer.ViewData;
import com.ellaza.android.viewer.component.CheckableTextDrawable;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * These layout ids repeat the ones returned by PreferenceSetViewerAspect.viewerSetting, which is
 * what getAnnotation hands back, so both lists must be changed together.
 */
@ViewerSetting(layoutIds = {R.layout.route_avoid, R.layout.lay_land_route_avoid})
public class PreferenceSetViewer extends PopupViewer implements InjectViewListener, AnnotationReader {

	// injectView does not fill this field; ensureSubmitBar creates it during construction and
	// injectViewToSubViewer binds it to the view with this id.
	@FieldId(R.id.v_route_avoid_submit)
	BottomGuideViewer submitBar;
	@FieldId(R.id.route_avoid_high)
	View highwayView;
	@FieldId(R.id.route_avoid_toll)
	View tollView;
	@FieldId(R.id.route_avoid_tmc)
	View tmcView;
	@FieldId(R.id.route_highway_first)
	View highwayFirstView;

	// Each choice has a portrait drawable and a Land drawable, and bindOptionItems attaches only
	// one of the two sets, depending on isNotPortrait.
	CheckableTextDrawable highwayLandOption;
	CheckableTextDrawable highwayOption;
	CheckableTextDrawable tollLandOption;
	CheckableTextDrawable tollOption;
	CheckableTextDrawable tmcLandOption;
	CheckableTextDrawable tmcOption;
	CheckableTextDrawable highwayFirstLandOption;
	CheckableTextDrawable highwayFirstOption;

	// saveAndApply sets this to true on every OK, even when no value differed; this class never
	// clears it, so callers read it through isChanged and reset it with setChanged.
	private boolean changed;
	@FieldId(R.id.route_avoid_container_layout)
	ViewGroup containerLayout;

	public PreferenceSetViewer() {
		super();
		// joinPoint is built in the static initializer, which runs before any instance exists, so
		// it is already set here.
		JoinPoint initJoinPoint = Factory.makeJP(joinPoint, this, this);
		try {
			// Every drawable is created up front, so bindOptionItems and refreshSelection never
			// see null whichever orientation is in use.
			highwayLandOption = new CheckableTextDrawable();
			highwayOption = new CheckableTextDrawable();
			tollLandOption = new CheckableTextDrawable();
			tollOption = new CheckableTextDrawable();
			tmcLandOption = new CheckableTextDrawable();
			tmcOption = new CheckableTextDrawable();
			highwayFirstLandOption = new CheckableTextDrawable();
			highwayFirstOption = new CheckableTextDrawable();
			changed = false;
		} finally {
			// Placed in finally so submitBar exists even if a drawable constructor throws;
			// injectViewToSubViewer skips binding when submitBar is null.
			PreferenceSetViewerAspect.getInstance().ensureSubmitBar(initJoinPoint);
		}
	}
	
	// Portrait, meaning isNotPortrait is false, uses F9 text and plain icons. Any other
	// orientation uses F15 text, land icons, highlighting and a state color, and attaches the land
	// drawables instead.
	private void bindOptionItems() {
		if (!isNotPortrait()) {
			highwayOption.setText(R.string.avoid_high_speed);
			highwayOption.setTextSize(R.dimen.F9);
			highwayOption.setIcon(R.drawable.route_plan_set_no_high);
			highwayView.setBackgroundDrawable(highwayOption);

			tollOption.setText(R.string.checkbox_avoid_fee);
			tollOption.setTextSize(R.dimen.F9);
			tollOption.setIcon(R.drawable.route_plan_avoid_money);
			tollView.setBackgroundDrawable(tollOption);

			tmcOption.setText(R.string.route_avoid_congestion);
			tmcOption.setTextSize(R.dimen.F9);
			tmcOption.setIcon(R.drawable.route_plan_use_tmc);
			tmcView.setBackgroundDrawable(tmcOption);

			highwayFirstOption.setText(R.string.high_speed_first);
			highwayFirstOption.setTextSize(R.dimen.F9);
			highwayFirstOption.setIcon(R.drawable.route_plan_high_first);
			highwayFirstView.setBackgroundDrawable(highwayFirstOption);
		} else {
			highwayLandOption.setHighlighted(true);
			highwayLandOption.setText(R.string.avoid_high_speed);
			highwayLandOption.setTextSize(R.dimen.F15);
			highwayLandOption.setIcon(R.drawable.route_plan_set_no_high_land);
			highwayLandOption.setStateColor(isNotPortrait(), LayoutUtils.getColorById(R.color.handcar_popwindow_item_background_color));

			tollLandOption.setHighlighted(true);
			tollLandOption.setText(R.string.checkbox_avoid_fee);
			tollLandOption.setTextSize(R.dimen.F15);
			tollLandOption.setIcon(R.drawable.route_plan_avoid_money_land);
			tollLandOption.setStateColor(isNotPortrait(), LayoutUtils.getColorById(R.color.handcar_popwindow_item_background_color));

			tmcLandOption.setHighlighted(true);
			tmcLandOption.setText(R.string.route_avoid_congestion);
			tmcLandOption.setTextSize(R.dimen.F15);
			tmcLandOption.setIcon(R.drawable.route_plan_use_tmc_land);
			tmcLandOption.setStateColor(isNotPortrait(), LayoutUtils.getColorById(R.color.handcar_popwindow_item_background_color));

			highwayFirstLandOption.setHighlighted(true);
			highwayFirstLandOption.setText(R.string.high_speed_first);
			highwayFirstLandOption.setTextSize(R.dimen.F15);
			highwayFirstLandOption.setIcon(R.drawable.route_plan_high_first_land);
			highwayFirstLandOption.setStateColor(isNotPortrait(), LayoutUtils.getColorById(R.color.handcar_popwindow_item_background_color));

			highwayView.setBackgroundDrawable(highwayLandOption);
			tollView.setBackgroundDrawable(tollLandOption);
			tmcView.setBackgroundDrawable(tmcLandOption);

			highwayFirstView.setBackgroundDrawable(highwayFirstLandOption);
		}
	}

	// Each handler reads the helper's current value for its key, stores the negation and redraws
	// every option. For example, HIGHWAY_STATE false becomes true, and refreshSelection then marks
	// the highway-first option selected. Values reach storage only when OK runs saveAndApply.
	private void bindClickListeners() {
		highwayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean value = !AvoidChoiceHelper.InstanceHolder.INSTANCE.isAvoidChoice("AVOIDROADTYPE_HIGHWAY");
				// Only the land drawable is set here; the refreshSelection call that follows sets
				// whichever drawable set is actually attached.
				highwayLandOption.setSelected(value);
				AvoidChoiceHelper.InstanceHolder.INSTANCE.setValue("AVOIDROADTYPE_HIGHWAY", value);
				refreshSelection();
			}
		});
		tollView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean value = !AvoidChoiceHelper.InstanceHolder.INSTANCE.isAvoidChoice("AVOIDROADTYPE_TOLL");
				tollLandOption.setSelected(value);
				AvoidChoiceHelper.InstanceHolder.INSTANCE.setValue("AVOIDROADTYPE_TOLL", value);
				refreshSelection();
			}
		});
		tmcView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean value = !AvoidChoiceHelper.InstanceHolder.INSTANCE.isAvoidChoice("AVOIDROADTYPE_TMC");
				tmcLandOption.setSelected(value);
				AvoidChoiceHelper.InstanceHolder.INSTANCE.setValue("AVOIDROADTYPE_TMC", value);
				refreshSelection();
			}
		});
		highwayFirstView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean value = !AvoidChoiceHelper.InstanceHolder.INSTANCE.isAvoidChoice("HIGHWAY_STATE");
				highwayFirstLandOption.setSelected(value);
				AvoidChoiceHelper.InstanceHolder.INSTANCE.setValue("HIGHWAY_STATE", value);
				refreshSelection();
			}
		});
	}

	@Override
	public void appear() {
		super.appear();
		if (isInitViewer()) {
			// A click on the block area dismisses the popup without calling saveAndApply, so
			// toggles are kept in the helper until the next reload.
			setOnBlockAreaClickListener(new OnBlockAreaClickListener() {

				@Override
				public void onBlockAreaClick() {
					dismiss();
				}
			});
		}
		// Layout-bound setup runs only when isInitLayout reports a layout init, so drawables and
		// listeners are not rebuilt on every appear.
		if (isInitLayout()) {
			initBottomButtons();
			bindOptionItems();
			bindClickListeners();
			// Landscape pins the option container to the right edge and square layouts pin it to
			// the bottom centre; other layouts keep their existing gravity. The cast requires the
			// container's parent to be a FrameLayout.
			if (isTargetLayout("layout_landscape")) {
				((FrameLayout.LayoutParams) containerLayout.getLayoutParams()).gravity = Gravity.RIGHT;
			} else if (isTargetLayout("layout_square")) {
				((FrameLayout.LayoutParams) containerLayout.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			}
		}
		// Runs on every appear so the drawables match the helper even if its values were reloaded
		// while the popup was hidden.
		refreshSelection();
	}

	public boolean isChanged() {
		return changed;
	}

	// Reads all four helper values and pushes them to the drawable set in use; in non-portrait
	// layouts the four views themselves are also marked selected.
	public void refreshSelection() {
		if (!isNotPortrait()) {
			highwayOption.setSelected(AvoidChoiceHelper.InstanceHolder.INSTANCE.isAvoidChoice("AVOIDROADTYPE_HIGHWAY"));
			tollOption.setSelected(AvoidChoiceHelper.InstanceHolder.INSTANCE.isAvoidChoice("AVOIDROADTYPE_TOLL"));
			tmcOption.setSelected(AvoidChoiceHelper.InstanceHolder.INSTANCE.isAvoidChoice("AVOIDROADTYPE_TMC"));
			highwayFirstOption.setSelected(AvoidChoiceHelper.InstanceHolder.INSTANCE.isAvoidChoice("HIGHWAY_STATE"));
		} else {
			highwayLandOption.setSelected(AvoidChoiceHelper.InstanceHolder.INSTANCE.isAvoidChoice("AVOIDROADTYPE_HIGHWAY"));
			highwayView.setSelected(AvoidChoiceHelper.InstanceHolder.INSTANCE.isAvoidChoice("AVOIDROADTYPE_HIGHWAY"));

			tollLandOption.setSelected(AvoidChoiceHelper.InstanceHolder.INSTANCE.isAvoidChoice("AVOIDROADTYPE_TOLL"));
			tollView.setSelected(AvoidChoiceHelper.InstanceHolder.INSTANCE.isAvoidChoice("AVOIDROADTYPE_TOLL"));
			tmcLandOption.setSelected(AvoidChoiceHelper.InstanceHolder.INSTANCE.isAvoidChoice("AVOIDROADTYPE_TMC"));
			tmcView.setSelected(AvoidChoiceHelper.InstanceHolder.INSTANCE.isAvoidChoice("AVOIDROADTYPE_TMC"));
			highwayFirstLandOption.setSelected(AvoidChoiceHelper.InstanceHolder.INSTANCE.isAvoidChoice("HIGHWAY_STATE"));
			highwayFirstView.setSelected(AvoidChoiceHelper.InstanceHolder.INSTANCE.isAvoidChoice("HIGHWAY_STATE"));
		}
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	// Builds two horizontal items, cancel first and then OK. OK saves and dismisses; cancel
	// reloads the helper from storage, which drops unconfirmed toggles, and then dismisses.
	public void initBottomButtons() {

		// Colors are read from the content view's resources, so the content view must exist before
		// this runs.
		Resources res = getContentView().getResources();

		ViewData btnOK = new ViewData(DrawType.Horizontal, 0, "确定", new ClickCallback() {

			@Override
			public void onClick() {
				saveAndApply();
				dismiss();
			}
		});
		btnOK.setColors(res.getColor(R.color.FC17), res.getColor(R.color.FC17));
		btnOK.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F16));
		// Outside portrait, both buttons get their own background drawable and white text.
		if (isNotPortrait()) {
			btnOK.setBackgroundResId(R.drawable.bg_popwindow_sure_button_h);
			btnOK.setColors(res.getColor(R.color.white), res.getColor(R.color.white));
		} else {
			btnOK.setColors(res.getColor(R.color.FC17), res.getColor(R.color.FC17));
		}
		ViewData btnCancel = new ViewData(DrawType.Horizontal, 0, "取消", new ClickCallback() {

			@Override
			public void onClick() {
				AvoidChoiceHelper.InstanceHolder.INSTANCE.reloadAllValue();
				dismiss();
			}
		});
		btnCancel.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F16));
		if (isNotPortrait()) {
			btnCancel.setBackgroundResId(R.drawable.bg_popwindow_cancel_button_h);
			btnCancel.setColors(res.getColor(R.color.white), res.getColor(R.color.white));
		} else {
			btnCancel.setColors(res.getColor(R.color.FC23), res.getColor(R.color.FC23));
		}
		ArrayList<ViewData> data = new ArrayList<ViewData>();
		data.add(btnCancel);
		data.add(btnOK);
		submitBar.setGuideScrollable(false);
		submitBar.setBackgroundVisible(true);
		if (!isNotPortrait()) {
			submitBar.setBackgroundEnabled(true);
		} else {
			submitBar.setBackgroundEnabled(true);
		}
		submitBar.setItems(data);
	}
	
	// Walks the keys of the live helper choices and returns true at the first key whose entry is
	// not the same as the entry loaded from settings. A key that is missing from settings gives
	// null there and so counts as a change; keys present only in settings are never visited.
	public boolean hasUnsavedChanges() {
		HashMap<String, Boolean> Changes = AvoidChoiceHelper.InstanceHolder.INSTANCE.getAvoidChoices();
		HashMap<String, Boolean> setting = AvoidChoiceHelper.InstanceHolder.INSTANCE.loadChoicesFromSettings();
		for(String key : Changes.keySet()) {
			if(Changes.get(key) != setting.get(key))
				return true;			
		}
		return false;
	}
	
	public void saveAndApply() {
		// Taken before any preference is written, so the writes below cannot change the
		// comparison; it later decides whether the route is re-planned.
		boolean result = hasUnsavedChanges();
		// Each of the four choices is written both to the current route point info and to its
		// ManagerPreferences entry.
		RoutePoisInfo rpInfo = NaviManager.getInstance().getRoutePoisInfo();
		boolean avoidToll = AvoidChoiceHelper.InstanceHolder.INSTANCE.isAvoidChoice("AVOIDROADTYPE_TOLL");
		rpInfo.avoidToll(avoidToll);
		ManagerPreferences.avoidToll.set(avoidToll);
		
		boolean avoidHighway = AvoidChoiceHelper.InstanceHolder.INSTANCE.isAvoidChoice("AVOIDROADTYPE_HIGHWAY");
		rpInfo.avoidHighway(avoidHighway);
		ManagerPreferences.avoidHighway.set(avoidHighway);
		
		boolean avoidTmc = AvoidChoiceHelper.InstanceHolder.INSTANCE.isAvoidChoice("AVOIDROADTYPE_TMC");
		rpInfo.avoidCongestion(avoidTmc);
		ManagerPreferences.avoidTmc.set(avoidTmc);
		
		boolean highwayRule = AvoidChoiceHelper.InstanceHolder.INSTANCE.isAvoidChoice("HIGHWAY_STATE");
		rpInfo.setHighwayRule(highwayRule);
		ManagerPreferences.highwayState.set(highwayRule);
		
		// Sends one analytics event that carries all four final values.
		UMengAnalysis.obtainEvent("avoid","路线选择_避让_确定：")
		.add(avoidHighway,"避让高速")
		.add(avoidToll,"少收费")
		.add(avoidTmc,"避让拥堵")
		.add(highwayRule,"高速优先").send();

		// Marks the viewer as changed on every confirm, whether or not result is true.
		setChanged(true);
		AvoidChoiceHelper.InstanceHolder.INSTANCE.reloadAllValue();
		// Re-plans only when a route exists and at least one choice differed. For example,
		// confirming without any toggle leaves result false and keeps the current route.
		if(NaviController.InstanceHolder.instance.getRouteInfo() != null && result) {
			RouteManager.getInstance().refreshRoute();
		}		
	}

	@Override
	protected void onShow(BaseViewer preViewer) {
		// Reloads the helper before the base class shows the popup, so toggles left over from an
		// earlier unconfirmed session give way to the stored values.
		AvoidChoiceHelper.InstanceHolder.INSTANCE.reloadAllValue();
		super.onShow(preViewer);
	}

	@Override
	public void silentDismiss() {
		super.silentDismiss();
		// If the viewer still reports itself as appeared after the base dismissal, the helper is
		// reloaded, the options are redrawn and onDismiss is called directly.
		if (isAppeared()) {
			AvoidChoiceHelper.InstanceHolder.INSTANCE.reloadAllValue();
			refreshSelection();
			onDismiss();
		}
	}

	// ==============代码插桩重复的代码===========================
	private static JoinPoint.StaticPart joinPoint = null;

	static {
		initJoinPoints();
	}

	// Builds the constructor-initialization static part that the constructor passes to
	// Factory.makeJP.
	private static void initJoinPoints() {
		Factory jp = new Factory("PreferenceSetViewer.java", PreferenceSetViewer.class);
		joinPoint = jp.makeSJP("initialization", jp.makeConstructorSig("1", "com.ellaza.android.viewer.route.PreferenceSetViewer", "", "", ""), 48);
	}

	// Created on first use and shared by injectView and injectViewToSubViewer.
	private InjectViewListener injectDelegate;

	@Override
	public void injectView() {
		if (injectDelegate == null) {
			injectDelegate = PreferenceSetViewerAspect.getInstance().createViewInjector(this);
		}
		injectDelegate.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectDelegate == null) {
			injectDelegate = PreferenceSetViewerAspect.getInstance().createViewInjector(this);
		}
		injectDelegate.injectViewToSubViewer();
	}

	// Created lazily on the first getAnnotation call; every later lookup reuses it.
	private AnnotationReader annotationDelegate;

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> clazz) {
		if (annotationDelegate == null) {
			annotationDelegate = PreferenceSetViewerAspect.getInstance().createAnnotationSource(this);
		}
		return annotationDelegate.getAnnotation(clazz);
	}
}

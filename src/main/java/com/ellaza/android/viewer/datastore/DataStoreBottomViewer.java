/*
 * Shows the data store's bottom bar of three buttons, whose title index 0 runs updateAll, 1 runs
 * startAll and 2 runs pauseAll against the DatastoreController2 singleton. The constructor hands
 * its join point to DataStoreBottomViewerAspect, which makes sure bottomViewer exists and
 * registers a receiver that calls refreshMenu on the update-bottom event. On first init, appear
 * loads the palette and registers downloadStateListener, and later calls rebuild the bar after an
 * orientation change. The listener and refreshMenu both pick buildLandscapeMenu or
 * buildPortraitMenu by orientation, and each build asks the controller which actions apply and
 * rebuilds every button from scratch.
 */
package com.ellaza.android.viewer.datastore;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.DatastoreController2;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.BottomGuideViewer.DrawType;
import com.ellaza.android.viewer.BottomGuideViewer.ViewData;
import com.ellaza.android.viewer.ViewerBase;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * At runtime getAnnotation answers with DataStoreBottomViewerAspect.ViewerSettingAnnotation, which
 * returns these same two layout ids, so a change here must also be made there.
 */
@ViewerSetting(layoutIds = { R.layout.datastore_bottom,
		R.layout.lay_land_datastore_bottom })
public class DataStoreBottomViewer extends ViewerBase implements AnnotationReader, InjectViewListener {

	// Static part of the constructor's initialization join point
	private static JoinPoint.StaticPart initializationPart = null;

	// Both menu builders read these titles by position: index 0 labels the update button, 1 the
	// start button and 2 the pause button, so the array needs at least three entries.
	private String[] buttonTitles;

	// The aspect's constructor advice makes this non-null, and its injectViewToSubViewer binds it
	// to the R.id.datastore_bottom view.
	@OptionalFieldId(R.id.datastore_bottom)
	BottomGuideViewer bottomViewer;
	// Loaded only in appear's first-init branch; a menu built before that would use 0 for every
	// color, since int fields start at 0.
	private int colorDimmed, colorActive, colorInactive, colorWhite;
	// Tint and icon per button are recomputed on every build; the Land variants are written only
	// by the landscape builder and the others only by the portrait one.
	private int downloadTint, downloadLandTint, downloadIcon;
	private int updateTint, updateLandTint, updateIcon;
	private int pauseTint, pauseLandTint, pauseIcon;
	// Created lazily by getAnnotation from the aspect's mixin.
	private AnnotationReader annotationReader;
	// Created lazily by whichever inject method runs first, then shared by both.
	private InjectViewListener injectViewListener;
	// Registered with the controller on first appear; onChange rebuilds the bar for the current
	// orientation, while the structure and progress callbacks do nothing here.
	public DatastoreController2.OnDatastoreItemStatusChangeListener downloadStateListener;

	static {
		initJoinPoints();
	}

	public DataStoreBottomViewer() {
		super();
		// The join point carries this instance so the advice in the finally block can reach the
		// new viewer.
		JoinPoint joinPoint = Factory.makeJP(initializationPart, this, this);
		// With try/finally the aspect's advice still runs even if the field setup throws.
		try {
			buttonTitles = new String[] { "全部更新", "全部下载", "全部暂停" };
			downloadStateListener = new DatastoreController2.OnDatastoreItemStatusChangeListener() {
				@Override
				public void onStructureChanged() {
				}

				@Override
				public void onChange() {
					if (isNotPortrait()) {
						buildLandscapeMenu();
					} else {
						buildPortraitMenu();
					}
				}

				@Override
				public void onDownloadProgress() {
				}

			};
		} finally {
			// Runs the aspect's advice once the viewer has been initialized
			DataStoreBottomViewerAspect.aspectOf().initializeBottomViewer(joinPoint);
		}
	}

	// Runs once at class load; every constructor call reuses the resulting static part.
	private static void initJoinPoints() {
		Factory factory = new Factory("DataStoreBottomViewer.java",
				DataStoreBottomViewer.class);
		initializationPart = factory.makeSJP("initialization", factory
				.makeConstructorSig("1",
						"com.ellaza.android.viewer.datastore.DataStoreBottomViewer",
						"", "", ""), 54);
	}

	@Override
	public void appear() {
		// Colors are loaded before the listener is registered, so a change reported right after
		// registration already builds with real colors.
		if (isInitViewer()) {
			colorDimmed = getContext().getResources().getColor(R.color.FC23);
			colorActive = getContext().getResources().getColor(R.color.FC29);
			colorInactive = getContext().getResources().getColor(R.color.FC31);
			colorWhite = getContext().getResources().getColor(R.color.white);
			DatastoreController2.getInstance().setOnDatastoreItemStatusChangeListener(
					downloadStateListener);
		}
		// Only an orientation change rebuilds here; other updates arrive through
		// downloadStateListener or the update-bottom event.
		if (isOrientationChange()) {
			refreshMenu();
		}
	}

	// Sends an analytics event on every tap, then pauses all downloads only while the controller
	// reports one running; otherwise it just logs at verbose level.
	private void pauseAll() {
		UMengAnalysis.sendEvent("data", "全局按钮：全部暂停");
		if (DatastoreController2.getInstance().isDownloading()) {
			DatastoreController2.getInstance().pauseAllDownloads(true);
		} else {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " noDownloadingItems");
			}
		}

	}

	// Resumes only when the controller reports paused or failed items; otherwise it only logs.
	private void startAll() {
		UMengAnalysis.sendEvent("data", "全局按钮：全部开始");
		if (DatastoreController2.getInstance().hasPauseOrFailedItems()) {
			DatastoreController2.getInstance().resumeAllDownloadsClick();
		} else {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " noPauseItems");
			}
		}
	}

	// Starts updating only when some downloaded item needs an update; otherwise it only logs.
	private void updateAll() {
		UMengAnalysis.sendEvent("data", "全局按钮：全部更新");
		if (DatastoreController2.getInstance().hasNeedUpdateItems()) {
			DatastoreController2.getInstance().updateAllDownloadedClick();
		} else {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " nopdateItems");
			}
		}

	}

	// Each button is white when its action applies and the inactive color otherwise, and its
	// background follows the same flag and the orientation. For example, with nothing downloading
	// but one outdated item, the update button is white on the enabled background, the pause
	// button is inactive on the disabled one, and the download button depends on whether any item
	// is paused or failed.
	private void buildLandscapeMenu() {
		boolean isUpdateEnable = DatastoreController2.getInstance().hasNeedUpdateItems();
		boolean isDownloadEnable = DatastoreController2.getInstance().hasPauseOrFailedItems();
		boolean isPauseEnable = DatastoreController2.getInstance().isDownloading();
		updateLandTint = isUpdateEnable ? colorWhite : colorInactive;
		downloadLandTint = isDownloadEnable ? colorWhite : colorInactive;
		pauseLandTint = isPauseEnable ? colorWhite : colorInactive;

		ArrayList<ViewData> items = new ArrayList<BottomGuideViewer.ViewData>();
		ViewData viewData1 = new BottomGuideViewer.ViewData(
				DrawType.Horizontal, 0, buttonTitles[0],
				new BottomGuideViewer.ClickCallback() {
					@Override
					public void onClick() {
						updateAll();
					}
				});
		viewData1.setColors(updateLandTint, updateLandTint);
		// Landscape sets an explicit text size from R.dimen.F4; the portrait builder leaves the
		// default.
		viewData1.setTextSize(GlobalUtil.getResources().getDimensionPixelSize(
				R.dimen.F4));

		// Disabled buttons keep their click callbacks; updateAll, startAll and pauseAll re-check
		// the controller and do no work when nothing applies.
		if (isNotPortrait()) {
			if (isUpdateEnable) {
				viewData1
						.setBackgroundResId(R.drawable.favorite_bottom_button_land);
			} else {
				viewData1
						.setBackgroundResId(R.drawable.favorite_bottom_button_disable_land);
			}
		} else {
			if (isUpdateEnable) {
				viewData1.setBackgroundResId(R.drawable.favorite_bottom_button);
			} else {
				viewData1
						.setBackgroundResId(R.drawable.favorite_bottom_button_disable);
			}
		}
		items.add(viewData1);

		ViewData viewData2 = new BottomGuideViewer.ViewData(
				DrawType.Horizontal, 0, buttonTitles[1],
				new BottomGuideViewer.ClickCallback() {
					@Override
					public void onClick() {
						startAll();
					}
				});
		viewData2.setColors(downloadLandTint, downloadLandTint);
		viewData2.setTextSize(GlobalUtil.getResources().getDimensionPixelSize(
				R.dimen.F4));
		if (isNotPortrait()) {
			if (isDownloadEnable) {
				viewData2
						.setBackgroundResId(R.drawable.favorite_bottom_button_land);
			} else {
				viewData2
						.setBackgroundResId(R.drawable.favorite_bottom_button_disable_land);
			}
		} else {
			if (isDownloadEnable) {
				viewData2.setBackgroundResId(R.drawable.favorite_bottom_button);
			} else {
				viewData2
						.setBackgroundResId(R.drawable.favorite_bottom_button_disable);
			}
		}

		items.add(viewData2);

		ViewData viewData3 = new BottomGuideViewer.ViewData(
				DrawType.Horizontal, 0, buttonTitles[2],
				new BottomGuideViewer.ClickCallback() {
					@Override
					public void onClick() {
						pauseAll();
					}
				});
		viewData3.setColors(pauseLandTint, pauseLandTint);
		viewData3.setTextSize(GlobalUtil.getResources().getDimensionPixelSize(
				R.dimen.F4));
		// Added before its background is set; this still takes effect because the list holds the
		// same ViewData object.
		items.add(viewData3);

		if (isNotPortrait()) {
			if (isPauseEnable) {
				viewData3
						.setBackgroundResId(R.drawable.favorite_bottom_button_land);
			} else {
				viewData3
						.setBackgroundResId(R.drawable.favorite_bottom_button_disable_land);
			}
		} else {
			if (isPauseEnable) {
				viewData3.setBackgroundResId(R.drawable.favorite_bottom_button);
			} else {
				viewData3
						.setBackgroundResId(R.drawable.favorite_bottom_button_disable);
			}
		}

		// Landscape hides the bar background and relies on each button's own drawable; the
		// portrait builder turns it back on.
		bottomViewer.setBackgroundVisible(false);
		bottomViewer.setItems(items);
	}

	// Portrait styling uses active or dimmed tints with no per-button backgrounds, and the bar
	// background is enabled and shown.
	private void buildPortraitMenu() {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, " initMenuV");
		}
		boolean isUpdateEnable = DatastoreController2.getInstance().hasNeedUpdateItems();
		boolean isDownloadEnable = DatastoreController2.getInstance().hasPauseOrFailedItems();
		boolean isPauseEnable = DatastoreController2.getInstance().isDownloading();
		updateTint = isUpdateEnable ? colorActive : colorDimmed;
		downloadTint = isDownloadEnable ? colorActive : colorDimmed;
		pauseTint = isPauseEnable ? colorActive : colorDimmed;

		updateIcon = isUpdateEnable ? R.drawable.datastore_bottom_update_blue
				: R.drawable.datastore_bottom_update_black;
		downloadIcon = isDownloadEnable ? R.drawable.datastore_bottom_down_blue
				: R.drawable.datastore_bottom_down_black;
		pauseIcon = isPauseEnable ? R.drawable.datastore_bottom_pause_blue
				: R.drawable.datastore_bottom_pause_black;
		ArrayList<ViewData> items = new ArrayList<BottomGuideViewer.ViewData>();
		ViewData viewData1 = new BottomGuideViewer.ViewData(
				DrawType.Horizontal, 0, buttonTitles[0],
				new BottomGuideViewer.ClickCallback() {
					@Override
					public void onClick() {
						updateAll();
					}
				});
		viewData1.setColors(updateTint, updateTint);
		items.add(viewData1);

		ViewData viewData2 = new BottomGuideViewer.ViewData(
				DrawType.Horizontal, 0, buttonTitles[1],
				new BottomGuideViewer.ClickCallback() {
					@Override
					public void onClick() {
						startAll();
					}
				});
		viewData2.setColors(downloadTint, downloadTint);
		items.add(viewData2);

		ViewData viewData3 = new BottomGuideViewer.ViewData(
				DrawType.Horizontal, 0, buttonTitles[2],
				new BottomGuideViewer.ClickCallback() {
					@Override
					public void onClick() {
						pauseAll();
					}
				});
		viewData3.setColors(pauseTint, pauseTint);
		items.add(viewData3);

		// Re-enables the bar background that the landscape builder hides, so returning to portrait
		// shows it again.
		bottomViewer.setBackgroundEnabled(true);
		bottomViewer.setBackgroundVisible(true);
		bottomViewer.setItems(items);
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// The mixin reader returns the aspect's ViewerSetting for the one matching annotation type
		// and null for any other.
		if (annotationReader == null) {
			annotationReader = DataStoreBottomViewerAspect.aspectOf()
					.annotationProviderFor(this);
		}
		return annotationReader.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		// Lazy creation gives each viewer a single listener for both inject methods.
		if (injectViewListener == null) {
			injectViewListener = DataStoreBottomViewerAspect.aspectOf()
					.injectViewListenerFor(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = DataStoreBottomViewerAspect.aspectOf()
					.injectViewListenerFor(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	// The aspect registers a receiver for this event id that calls this method, so posting the
	// event redraws the bar.
	@PageTrigger(R.id.event_datastore_updatebottom)
	public void refreshMenu() {
		if (isNotPortrait()) {
			buildLandscapeMenu();
		} else {
			buildPortraitMenu();
		}
	}

}

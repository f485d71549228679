/*
 * Shows a settings screen that lists where app data can be stored: the inner card, the outer card
 * and a custom path. Each entry shows its path, its free space and a radio button.
 * DataStorageListViewerAspect fills the widget fields and creates the title sub-viewer. On the
 * first orientation setup, appear() sets the title, rebuilds the three entries and syncs the
 * radios with the saved storage type, and only then attaches the checked listener. Checking a
 * radio saves type 0, 1 or 2 and refreshes the storage manager, unless a download is running. Five
 * rapid taps on the single-card info text open a dialog for entering a custom directory.
 */
package com.ellaza.android.viewer;

import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.StringRes;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.controller.DatastoreController2;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.storage.LocalStorage;
import com.ellaza.android.mapbarmap.core.storage.StorageManager;
import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.core.util.SdcardUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.storage.StoragePaths;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 数据存储目录的选择列表
 */
@ViewerSetting(layoutIds = { R.layout.lay_datastore_directory, R.layout.lay_land_datastore_directory })
public class DataStorageListViewer extends ViewerBase implements AnnotationReader, InjectViewListener  {
	// Created on the first getAnnotation call and reused for every later call.
	private AnnotationReader annoLife ;
	// Created by whichever of injectView or injectViewToSubViewer runs first, then shared by both.
	private InjectViewListener viewInjector ;
	
	
	// Largest gap in milliseconds between two taps for onRapidClick to count them as consecutive.
	private final static int DOUBLE_CLICK_INTERVAL = 200;

	// Static join point for this class's constructor initialization; it is built in ajc$preClinit
	// and passed to the aspect from the constructor.
	private static JoinPoint.StaticPart ajc$tjp_0 = null;

	static {
		// Runs when the class loads, so ajc$tjp_0 is set before any constructor calls
		// Factory.makeJP with it.
		ajc$preClinit();
	}

	// Fields marked @FieldId are assigned by the aspect's injectView, which looks up each view by
	// the same id in the content view.
	@FieldId(R.id.layout_sd_inner)
	LinearLayout sdInnerLayout;

	@FieldId(R.id.layout_sd_outter)
	LinearLayout sdOuterLayout;

	@FieldId(R.id.layout_sd_custom)
	LinearLayout sdCustomLayout;

	// Controller singleton; its isDownloading() blocks storage switching and the custom path
	// dialog while a download runs.
	private final DatastoreController2 storageSettings;
	

	

	

	// Optional title sub-viewer; after construction the aspect creates a TitleViewer here if none
	// is set, then binds it in injectViewToSubViewer.
	@OptionalFieldId(R.id.data_store_list_title)
    TitleViewer listTitle;

	@FieldId(R.id.data_store_radio_one)
	RadioButton innerRadio;

	@FieldId(R.id.data_store_radio_two)
	RadioButton outerRadio;

	@FieldId(R.id.data_store_radio_custom)
	RadioButton customRadio;
	

	@FieldId(R.id.data_store_last_one)
	TextView innerLastText;

	@FieldId(R.id.data_store_last_two)
	TextView outerLastText;

	@FieldId(R.id.data_store_last_custom)
	TextView customLastText;


	@FieldId(R.id.data_store_address_one)
	TextView innerAddressText;

	@FieldId(R.id.data_store_address_two)
	TextView outerAddressText;

	@FieldId(R.id.data_store_address_custom)
	TextView customAddressText;


	@FieldId(R.id.tv_single_info)
	TextView singleInfoText;

	/**
	 * 是否存在内置卡
	 */
	private boolean hasSdcard = false;
	/**
	 * 是否存在外置卡
	 */
	private boolean hasSdcard2 = false;
	/**
	 * 是否存在自定义路径
	 */
	private boolean hasCustomStorage = false;

	// Time of the last counted tap in milliseconds; 0 when no tap sequence is in progress.
	private long lastClickTime = 0;

	// Number of consecutive quick taps counted so far; reset to 0 after five taps or after a slow
	// tap.
	private int clickCount = 0;

	/**
	 * 储存设置界面，自定义路径输入对话框
	 */
	private CustomDialog customDialog;
	// One listener instance is shared by all three radios, so it tells them apart by comparing the
	// button it receives.
	private StorageCheckedListener checkedListener;
	
	
	// Called from appear() after refreshAll, so the setChecked calls in refreshRadioSelection do
	// not reach the listener and do not save the type again.
	private void initCheckedListeners() {
		 checkedListener = new StorageCheckedListener();
		this.innerRadio.setOnCheckedChangeListener(this.checkedListener);
		this.outerRadio.setOnCheckedChangeListener(this.checkedListener);
		this.customRadio.setOnCheckedChangeListener(this.checkedListener);
	}
	
	
	
	
	
	// The finally block runs the aspect's initViewFields even if getInstance throws, so listTitle
	// still gets its default TitleViewer.
	public DataStorageListViewer() {
		super();
		// 构造完成后由切面初始化子viewer
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
		try {
			// Assigned inside the try so the final field is set before the aspect sees the
			// instance.
			storageSettings = DatastoreController2.getInstance();
		} finally {
			DataStorageListViewerAspect.aspectOf().initViewFields(joinPoint);
		}
	}

	private static void ajc$preClinit() {
		// Builds the static part for the constructor's "initialization" join point that is later
		// handed to DataStorageListViewerAspect.initViewFields.
		Factory factory = new Factory("DataStorageListViewer.java", DataStorageListViewer.class);
		ajc$tjp_0 = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.DataStorageListViewer", "", "", ""), 104);
	}
	

	/**更新自定义路径相关views*/
	private void updateCustomPathView() {
		// 存在自定义路径时，更新界面
		if (StoragePaths.hasCustomPath()) {
			String customPath = StoragePaths.getCustomPath();
			// The custom path alone is not enough; the row is shown only when StorageManager finds
			// storage for it, otherwise the row is hidden and a warning is logged.
			LocalStorage customStorage = StorageManager.find(customPath);
			if (customStorage != null) {
				hasCustomStorage = true;
				// 更新自定义路径Views
				sdCustomLayout.setVisibility(View.VISIBLE);
				// Fills the path format string with the raw custom path, for example a path string
				// becomes the text for customAddressText.
				String tempStr = formatResString(R.string.path_with_format, customPath);
				customAddressText.setText(tempStr);
				tempStr = formatResString(R.string.free_space_with_format,
							FileUtils.byteCountToDisplaySize(customStorage.getQuota().getFreeSpace()));
				customLastText.setText(tempStr);
				
			} else {
				if (Log.isLoggable(LogTag.STORAGE_DEVICE, Log.INFO)) {
					Log.w(LogTag.STORAGE_DEVICE, String.format("自定义路径: %s 不存在", customPath));
				}
				sdCustomLayout.setVisibility(View.GONE);
			}
		} else {
			// 恢复自定义路径views默认的显示(gone掉)
			sdCustomLayout.setVisibility(View.GONE);
		}
		// Runs last in refreshAll's sequence, so hasSdcard and hasSdcard2 are already set by the
		// inner and outer card updates when the single-info rule is checked.
		updateSingleInfoVisibility();
	}

	/**
	 * 更新外部卡信息展示view
	 */
	private void updateSdcard2View() {
		// 显示外置卡
		if (SdcardUtil.isExsitsSdcard2()) {
			// Read later by updateSingleInfoVisibility to decide whether the single-card hint
			// appears.
			hasSdcard2 = true;
			sdOuterLayout.setVisibility(View.VISIBLE);
			
			// Path and free space come from separate helpers, StoragePaths for the path and
			// SdcardUtil for the size.
			String tempStr = formatResString(R.string.path_with_format, StoragePaths.getOuterCardPath());
			outerAddressText.setText(tempStr);
			
			tempStr = formatResString(R.string.free_space_with_format,
								FileUtils.byteCountToDisplaySize(SdcardUtil.getSdcard2AvailSize()));
			outerLastText.setText(tempStr);
		} else {
			sdOuterLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新内置存储界面
	 */
	private void updateSdcardView() {
		// 显示内置卡
		if (SdcardUtil.isExsitsSdcard()) {
			// Read by updateSingleInfoVisibility; the single-card hint needs this flag set.
			hasSdcard = true;
			
			sdInnerLayout.setVisibility(View.VISIBLE);
			sdInnerLayout.setVisibility(View.VISIBLE);
			
			String tempStr = formatResString(R.string.path_with_format, StoragePaths.getInnerCardPath());
			innerAddressText.setText(tempStr);
			tempStr =	formatResString(R.string.free_space_with_format,
								FileUtils.byteCountToDisplaySize(SdcardUtil.getSdcardAvailSize()));
			innerLastText.setText(tempStr);
		} else {
			sdInnerLayout.setVisibility(View.GONE);
		}
	}

	// Shows the tip at most once per flag: after the toast the preference is cleared, so later
	// appear() calls stay silent until the flag is set again.
	private void showLastChoiceInvalidTip() {
		if (!isInitViewer()) {
			return;
		}
		if (AppPreferences.isLastChosenStorageNotValid()) {
			if (Log.isLoggable(LogTag.STORAGE_DEVICE, Log.DEBUG)) {
				Log.i(LogTag.STORAGE_DEVICE, "上次选择的存储路径不可用，现已经切换到可用的存储路径了");
			}
			DebugToast.showDebugToastRes(R.string.last_choosed_storage_not_valid);
			// 修改这个存储设置项
			AppPreferences.clearLastChosenStorageNotValid();
		}
	}

	// Non-initial appearances only run the invalid-storage tip; the title, the rows and the
	// listeners are set up once per orientation setup.
	@Override
	public void appear() {
		// 非初始化时，只显示上次选择的存储路径不可用Toast即可
		if (isInitOrientation()) {
			setTitleText();

			refreshAll();
			initCheckedListeners();
		}
		showLastChoiceInvalidTip();
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annoLife == null) {
			annoLife = DataStorageListViewerAspect.aspectOf().createAnnotationProvider(this);
		}
		return annoLife.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		if (viewInjector == null) {
			viewInjector = DataStorageListViewerAspect.aspectOf().createViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = DataStorageListViewerAspect.aspectOf().createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	/**处理快速点击*/
	private void onRapidClick() {
		long currentTime = System.currentTimeMillis();
		if (clickCount == 0) {
			clickCount++;
			lastClickTime = currentTime;
		} else {
			if ((currentTime - lastClickTime) <= DOUBLE_CLICK_INTERVAL) {
				clickCount++;
				lastClickTime = currentTime;
				// 连续5次快速点击触发隐藏功能
				if (clickCount >= 5) {
					// 只要不是在下载中时: 才可以弹出自定义路径选择的对话框
					if (!this.storageSettings.isDownloading()) {
						showCustomPathDialog();
					}
					// 清空计数
					clickCount = 0;
					lastClickTime = 0;
					return;
				}
				return;
			}
			// A slow tap resets the sequence without being counted itself, so the next tap starts
			// again from a count of 1.
			clickCount = 0;
			lastClickTime = 0;
		}
	}

	/**
	 * 设置“单卡信息展示”是否显示.
	 * <p>
	 * 当且仅当有内置卡，且无外置卡，无自定义路径时，才显示<br>
	 */
	private void updateSingleInfoVisibility() {
		// The hint appears only with an inner card and with neither an outer card nor a custom
		// path; each call sets a fresh click listener that feeds onRapidClick.
		if (hasSdcard && !hasSdcard2 && !hasCustomStorage) {
			singleInfoText.setVisibility(View.VISIBLE);
			singleInfoText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onRapidClick();
				}
			});
		} else {
			singleInfoText.setVisibility(View.GONE);
		}
	}

	// Uses Resources.getString(int, Object...), which fills the resource's format placeholders
	// with args.
	private static String formatResString(@StringRes int id, Object... args) {
		return GlobalUtil.getResources().getString(id, args);
	}
	
	private void setTitleText() {
		listTitle.setTitleRes(R.string.data_storage_card_list_title, TitleViewer.TitleArea.MID);	
	}
	
	// Order matters: the inner and outer updates set the flags that updateCustomPathView's final
	// visibility check reads, and the radios are synced after the rows exist.
	private void refreshAll() {
		updateSdcardView();
		updateSdcard2View();
		updateCustomPathView();
		refreshRadioSelection();
	}

	/**
	 * 储存类型的切换，需要在不再有正在下载的任务时，才可以进行
	 */
	private boolean isStorageSwitchable() {
		return !storageSettings.isDownloading();
	}

	/**
	 * 弹出自定义路径输入设置的dialog对话框，可<br>
	 * 输入绝对路径来自定义下载路径
	 * */
	private void showCustomPathDialog() {
		// The dialog's only content view is this EditText, so the entered path is read straight
		// from it.
		final EditText input = new EditText(getContext());
		input.setBackgroundDrawable(null);
		input.setHint(R.string.custom_data_path_dialog_hint_text);
	    this.customDialog = new CustomDialog(getContext(), input);
	    this.customDialog.setTitle("请输入自定义路径");
	    // The button labelled with the ok string is wired through setCancelTextId and
	    // setCancelListener, so the path is handled when that button is pressed.
	    this.customDialog.setConfirmTextId(R.string.cancel);
	    this.customDialog.setCancelTextId(R.string.ok_tmc_rss_dialog);
	    this.customDialog.setCancelListener(
	    	new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	String path = input.getText().toString();
                	// The path is accepted only if it is non-empty, an existing directory, and
                	// readable and writable; otherwise a toast asks the user to check it.
                	if (!TextUtils.isEmpty(path)) {
                		if (FileUtils.isDir(path) && FileUtils.isWRable(path)) {
                			StoragePaths.setCustomPath(path);
                			// Type 2 selects the custom path; the row and the radios are refreshed
                			// right away so the new choice shows without reopening the screen.
                			AppPreferences.setSettingDataStorageType(2);
                			updateCustomPathView();
                			// 选中按钮样式
                			refreshRadioSelection();
                		} else {
                			DebugToast.showDebugToastRes(R.string.check_custom_data_path);
                		}
                	} else {
                		DebugToast.showDebugToastRes(R.string.check_custom_data_path);
                	}
                }
            }
        );
	    this.customDialog.show();
	}
	
	/**刷新radio选中状态*/
	private void refreshRadioSelection() {
		// 修改单选radio样式
		// 判断当前的存储类型: 0 内置卡, 1 外置卡, 2 自定义路径; -1 表示未设置
		int storgeType = AppPreferences.getSettingDataStorageType();
		// Type -1 means nothing was saved yet, so the default type from StoragePaths is used; any
		// value other than 0, 1 or 2 leaves the radios as they are.
		if (storgeType == -1) {
			storgeType = StoragePaths.getDefaultStorageType();
		}
		
		switch (storgeType) {
			case 0:
				innerRadio.setChecked(true);
				outerRadio.setChecked(false);
				customRadio.setChecked(false);
				break;
			case 1:
				innerRadio.setChecked(false);
				outerRadio.setChecked(true);
				customRadio.setChecked(false);
				break;
			case 2:
				innerRadio.setChecked(false);
				outerRadio.setChecked(false);
				customRadio.setChecked(true);
				break;
			default:
				break;
		}
	}
	
	
	
	// Saves the storage choice when a radio becomes checked; it uses the same 0, 1, 2 encoding
	// that refreshRadioSelection reads.
	private class StorageCheckedListener implements CompoundButton.OnCheckedChangeListener {

		@Override
         public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
 			// 单选时只处理isChecked为true的情况
 			if (!isChecked) {
 				
 				// The setChecked(false) calls below fire this listener again for the other radios;
 				// this early return stops those nested calls from saving anything.
 				return;
 			}
 			// 如果切换存储设备不再可行，就取消选择：checked改变则置为unchecked
 			if (!isStorageSwitchable()) {
 				DebugToast.showDebugToastRes(R.string.not_available_to_change);
 				// Unchecking the radio fires this listener again with isChecked false, and that
 				// call returns at once.
 				compoundButton.setChecked(false);
 				return;
 			}
 			if (compoundButton == innerRadio) {
 				UMengAnalysis.sendEvent("setting", "设置_数据存储目录：内置卡");
 				innerRadio.setChecked(true);
 				outerRadio.setChecked(false);
 				customRadio.setChecked(false);
 			}
 			if (compoundButton == outerRadio) {
 				UMengAnalysis.sendEvent("setting", "设置_数据存储目录：外置卡");
 				innerRadio.setChecked(false);
 				outerRadio.setChecked(true);
 				customRadio.setChecked(false);
 			}
 			if (compoundButton == customRadio) {
 				UMengAnalysis.sendEvent("setting", "设置_数据存储目录：自定义");
 				innerRadio.setChecked(false);
 				outerRadio.setChecked(false);
 				customRadio.setChecked(true);
 			}
             // Defaults to 0, the inner card; the checks below override it with 1 or 2 from the
             // radio that ends up checked.
             int storageType = 0;
             String tempPath = null;
			if (innerRadio.isChecked()) {
				tempPath = StoragePaths.getInnerCardPath();
				if (Log.isLoggable(LogTag.STORAGE_DEVICE, Log.DEBUG)) {
					Log.i(LogTag.STORAGE_DEVICE, String.format("切换到内置卡，等到重启之后生效;目标地址为: %s", tempPath));
				}
			}
			if (outerRadio.isChecked()) {
			 	storageType = 1;
				tempPath = StoragePaths.getOuterCardPath();
				if (Log.isLoggable(LogTag.STORAGE_DEVICE, Log.DEBUG)) {
					Log.i(LogTag.STORAGE_DEVICE, String.format("切换到外置卡，等到重启之后生效;目标地址为: %s", tempPath));
				}
			}
			if (customRadio.isChecked()) {
				storageType = 2;
				tempPath = StoragePaths.getCustomDataPath();
				if (Log.isLoggable(LogTag.STORAGE_DEVICE, Log.DEBUG)) {
					Log.i(LogTag.STORAGE_DEVICE, String.format("切换到自定义路径，等到重启之后生效;目标地址为: %s", tempPath));
				}
			}
			
			// 确保目录存在
			FileUtils.checkDirExist(tempPath);
			AppPreferences.setSettingDataStorageType(storageType);
			// Makes the shared StorageManager re-read the storage setting that was just saved.
			StorageManager.InstanceHolder.STORAGE_MANAGER.refreshStorage();
			// log: 当前path属性；当前SDK_INT
			if (Log.isLoggable(LogTag.STORAGE_DEVICE, Log.DEBUG)) {
				// Debug-only dump of the current data path and SDK level after the switch.
				String path = StoragePaths.getMapbarPath();
				Log.i(LogTag.STORAGE_DEVICE, "当前可用的 mapbar path>>>" + path);
				Log.i(LogTag.STORAGE_DEVICE, "Build.VERSION.SDK_INT" + Build.VERSION.SDK_INT);
				Log.i(LogTag.STORAGE_DEVICE, "Build.VERSION_CODES.KITKAT19");
				Log.i(LogTag.STORAGE_DEVICE, "-------------------------");
			}
         }
        
	}







	
	
}

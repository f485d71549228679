/*
 * Settings-page viewer listing entries for map, navigation and driver-assist settings and the data
 * storage directory, plus switches for push messages, silent data download, silent app-package
 * download and the map OBD display. On first init it reads a search keyword from the page data and
 * keeps the context; when that keyword is "navi_set", ignoring case, it hides the other-settings
 * and data-setting sections. On an orientation change or a UI_REFRESH external event it re-reads
 * the switch states from AppPreferences, applies them to the items and rebinds item labels and
 * listeners. Switch changes write straight back to AppPreferences, and the push switch also
 * resumes or stops push through PushController.
 */
package com.ellaza.android.viewer.user;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.manager.MapbarControllable;
import com.ellaza.android.manager.pushcontrol.PushController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.DataStorageListPage;
import com.ellaza.android.page.user.UserAdasSettingPage;
import com.ellaza.android.page.user.UserMapSettingPage;
import com.ellaza.android.page.user.UserNaviSettingPage;
import com.ellaza.android.page.user.UserSettingPage;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.storage.StoragePaths;
import com.ellaza.android.viewer.ExternalTypeListener;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.umeng.social.UMengAnalysis;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = { R.layout.lay_user_center_setting_new,
		R.layout.lay_land_user_center_setting_new })
public class UserSettingViewer extends UserItemViewerBase implements
		ExternalTypeListener {

	@OptionalFieldId(R.id.title_user_setting)
	TitleViewer titleViewer;

	@OptionalFieldId(R.id.v_user_map_setting)
	SimpleItemViewer mapSettingItem;
	@OptionalFieldId(R.id.v_user_navi_setting)
	SimpleItemViewer naviSettingItem;
	@OptionalFieldId(R.id.v_user_adas_setting)
	SimpleItemViewer adasSettingItem;
	@OptionalFieldId(R.id.v_user_main_silent_download)
	SimpleItemViewer silentDownloadItem;
	@OptionalFieldId(R.id.v_user_main_silent_download_apk)
	SimpleItemViewer silentDownloadApkItem;
	@OptionalFieldId(R.id.v_user_data_save_directory)
	SimpleItemViewer dataDirectoryItem;
	@OptionalFieldId(R.id.v_user_set_receive_push)
	SimpleItemViewer receivePushItem;
	@OptionalFieldId(R.id.v_user_set_map_show_obd)
	SimpleItemViewer mapShowObdItem;

	@FieldId(R.id.item_receive_push)
	LinearLayout receivePushLayout;
	@FieldId(R.id.other_line)
	LinearLayout otherLine;
	@FieldId(R.id.ll_setting_other)
	LinearLayout otherSettingLayout;
	@FieldId(R.id.ll_data_setting)
	LinearLayout dataSettingLayout;

	// Defaults of true from the constructor are overwritten from AppPreferences in refreshSettings
	// before the switches are drawn.
	private boolean silentDownloadOn;
	private boolean silentDownloadApkOn;
	private boolean receivePushOn;

	// Keyword taken from the page data; null or any value other than "navi_set" keeps all sections
	// visible.
	private String source;
	// Captured in appear on first init, before any refresh runs, and passed to every
	// PushController call.
	private Context context;

	public UserSettingViewer() {
		receivePushOn = true;
		silentDownloadOn = true;
		silentDownloadApkOn = true;
		// Runs the initialization advice of UserSettingViewerAspect.
		UserSettingViewerAspect.getInstance().onViewerInit(Factory.makeJP(null, this, this));
	}

	private void bindItems() {
		setupItemViewer(mapSettingItem, R.string.set_map_page,
				SimpleItemViewer.ItemRightType.Arrow);
		setupItemViewer(naviSettingItem, R.string.set_navi_page,
				SimpleItemViewer.ItemRightType.Arrow);
		setupItemViewer(adasSettingItem, R.string.set_adas_page,
				SimpleItemViewer.ItemRightType.Arrow);
		setupItemViewer(silentDownloadItem, R.string.set_silent_download,
				SimpleItemViewer.ItemRightType.Switch);
		silentDownloadItem.setHintResource(R.string.set_silent_small_title);
		setupItemViewer(silentDownloadApkItem, R.string.set_silent_download_apk,
				SimpleItemViewer.ItemRightType.Switch);
		setupItemViewer(dataDirectoryItem, R.string.set_save_directory,
				SimpleItemViewer.ItemRightType.Arrow);
		setupItemViewer(mapShowObdItem, R.string.set_map_show_obd,
				SimpleItemViewer.ItemRightType.Switch);
		setupItemViewer(receivePushItem, R.string.set_receive_push,
				SimpleItemViewer.ItemRightType.Switch);
		setItemClickListeners();
	}

	private void setItemClickListeners() {
		mapSettingItem.setClickListener(new SimpleItemViewer.ItemClickListener() {
			@Override
			public void onClick() {
				PageManager.go(new UserMapSettingPage());
			}
		});
		naviSettingItem.setClickListener(new SimpleItemViewer.ItemClickListener() {
			@Override
			public void onClick() {
				PageManager.go(new UserNaviSettingPage());
			}
		});
		adasSettingItem.setClickListener(new SimpleItemViewer.ItemClickListener() {
			@Override
			public void onClick() {
				PageManager.go(new UserAdasSettingPage());
			}
		});
		dataDirectoryItem.setClickListener(new SimpleItemViewer.ItemClickListener() {
			@Override
			public void onClick() {
				if (StoragePaths.getStorageType() == 4) {
					// 存储标识错误,抛出提示,该下载地址不可用
					DebugToast
							.showDebugToastRes(R.string.data_storage_card_list_toast);
				} else {
					// Any storage type other than 4 records an analytics event and opens the
					// storage list page.
					UMengAnalysis.sendEvent("setting","设置_数据存储目录");
					PageManager.go(new DataStorageListPage());
				}
			}
		});
		receivePushItem.setSwitchListener(new SimpleItemViewer.ItemSwitchListener() {
			@Override
			public void onSwitchChanged(boolean switchOn) {
				if (switchOn) {
					UMengAnalysis.sendEvent("setting","设置_接收推送：开");
				}else {
					UMengAnalysis.sendEvent("setting","设置_接收推送：关");
				}
				
				// The preference is saved before push is toggled, so the next refreshSettings
				// reads the same state back.
				AppPreferences.bdPushSwitch.set(switchOn);
				if (switchOn) {
					PushController.getInstance().resumePush(context);
				} else {
					PushController.getInstance().stopPush(context);
				}
			}
		});
		silentDownloadItem.setSwitchListener(new SimpleItemViewer.ItemSwitchListener() {
			@Override
			public void onSwitchChanged(boolean switchOn) {
				AppPreferences.setSlSwitchEnabled(switchOn);
			}
		});
		silentDownloadApkItem.setSwitchListener(new SimpleItemViewer.ItemSwitchListener() {
			@Override
			public void onSwitchChanged(boolean switchOn) {
				AppPreferences.setSlDownloadEnabled(switchOn);
			}
		});
	}

	// Besides setting the switch, the push state is applied to PushController here, so push
	// follows the stored preference on every refresh even without a user toggle.
	private void refreshSwitches() {
		if (receivePushOn) {
			receivePushItem.setChecked(true);
			PushController.getInstance().resumePush(context);
		} else {
			receivePushItem.setChecked(false);
			PushController.getInstance().stopPush(context);
		}

		silentDownloadItem.setChecked(silentDownloadOn);
		silentDownloadApkItem.setChecked(silentDownloadApkOn);
	}

	private void refreshSettings() {
		titleViewer.setTitleRes(R.string.setting, TitleViewer.TitleArea.MID);

		// Preferences are read before refreshSwitches so the items show stored values rather than
		// the constructor defaults.
		silentDownloadOn = AppPreferences.isSlSwitchEnabled();
		silentDownloadApkOn = AppPreferences.isSlDownloadEnabled();
		receivePushOn = AppPreferences.bdPushSwitch.get();

		refreshSwitches();
		bindItems();
	}

	@Override
	public void onExternalTypeChanged(MapbarControllable.ExternalType type) {
		if (type == MapbarControllable.ExternalType.UI_REFRESH) {
			refreshSettings();
		}
	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			// Assumes the page data is a SettingSearchData; any other type throws
			// ClassCastException.
			source = ((UserSettingPage.SettingSearchData) getPageData()).getKeyword();
			context = getContext();
		}
		if (isInitOrientation()) {
			// The null check comes first, so a missing keyword leaves every section shown.
			if (source != null && source.equalsIgnoreCase("navi_set")) {
				otherSettingLayout.setVisibility(View.GONE);
				otherLine.setVisibility(View.GONE);
				dataSettingLayout.setVisibility(View.GONE);
			}
		}
		if (isOrientationChange()) {
			refreshSettings();
		}
	}
 
}

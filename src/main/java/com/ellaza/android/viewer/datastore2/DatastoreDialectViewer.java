/*
 * Shows the voice packages from DatastoreDialectController in a list and switches between the full
 * list and an edit list of items that are downloaded and have a key. appear builds the adapter on
 * first show, binds it and the title on each newly inflated orientation layout, and restores title
 * and edit state after a rotation. Receivers registered by DatastoreDialectViewerAspect call
 * onItemsUpdated and onDownloadProgress to refresh it. The editing and hasSelection flags,
 * together with orientation, decide which title buttons show, and a back press leaves edit mode
 * before it closes dialogs or the page.
 */
package com.ellaza.android.viewer.datastore2;

import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.controller.DatastoreDialectController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.datastore.DatastoreDialectAdapter;
import com.ellaza.android.mapbarmap.datastore2.utils.LogicDatastoreItemStatusUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.TitleViewer.TitleArea;
import com.ellaza.android.viewer.title.TitleViewer.TitleClickListener;

import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;

/**
 * 语音切换
 */
@ViewerSetting(layoutIds = {
		R.layout.lay_datastore_dialect,
		R.layout.lay_land_datastore_dialect
})
public class DatastoreDialectViewer extends ViewerBase implements InjectViewListener, AnnotationReader{
	// Static join point for this constructor's initialization. It is built once at class load and
	// paired with each new instance in the constructor.
	private static JoinPoint.StaticPart constructorJoinPoint;
	@FieldId(R.id.lv_datastore_dialect)
	ListView listView;
	@OptionalFieldId(R.id.datastore_dialect_title)
	TitleViewer titleViewer;
	// Loaded from the controller's getTreeItems in appear, and again in onItemsUpdated only while
	// it is still null.
	private ArrayList<LogicDatastoreItem> allItems;
	private DatastoreDialectAdapter adapter;
	private boolean editing;
	// Subset of allItems shown in edit mode. The list object is created once in the constructor
	// and is rebuilt in place by loadSelectedItems.
	private ArrayList<LogicDatastoreItem> selectedItems;
	// Whether the right title button is offered. The adapter's download-status callback sets it to
	// true, and appear and handleBackPressed recompute it from selectedItems.
	private boolean hasSelection;
	private TitleClickListener editListener;
	private TitleClickListener doneListener;
	private TitleClickListener backListener;
	private AnnotationReader annotationProvider;
	private InjectViewListener injectListener;

	static {
		DatastoreDialectViewer.initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("DatastoreDialectViewer.java", DatastoreDialectViewer.class);
		constructorJoinPoint = factory.makeSJP(
				"initialization",
				factory.makeConstructorSig(
						"1",
						"com.ellaza.android.viewer.datastore2.DatastoreDialectViewer",
						"",
						"",
						""),
				37);
	}

	// The body sits in try so that finally always hands the join point to the aspect's
	// registerEvents, even when the body throws. registerEvents creates the title viewer if needed
	// and registers the two update receivers.
	public DatastoreDialectViewer() {
		JoinPoint chain = Factory.makeJP(
				constructorJoinPoint,
				this,
				this);
		try {
			this.selectedItems = new ArrayList<LogicDatastoreItem>();
			DatastoreDialectViewer.this.hasSelection = false;
			DatastoreDialectViewer.this.editListener = new TitleClickListener() {
				@Override
				public void onClick() {
					DatastoreDialectViewer.this.titleViewer.setTitleColor(0);
					DatastoreDialectViewer.this.setEditing(true);
				}
			};
			DatastoreDialectViewer.this.doneListener = new TitleClickListener() {
				@Override
				public void onClick() {
					DatastoreDialectViewer.this.titleViewer
							.setAreaVisibility(8, TitleArea.RIGHT);
					DatastoreDialectViewer.this.setEditing(true);
				}
			};
			// Closes the page only when handleBackPressed did not consume the press.
			DatastoreDialectViewer.this.backListener = new TitleClickListener() {
				@Override
				public void onClick() {
					if (!DatastoreDialectViewer.this.handleBackPressed()) {
						PageManager.back();
					}
				}
			};
		} finally {
			DatastoreDialectViewerAspect.getInstance().registerEvents(chain);
		}
	}

	@Override
	public void appear() {
		// First show: loads controller data and builds the adapter. getTreeItems must return an
		// ArrayList or null, or the cast throws.
		if (isInitViewer()) {
			DatastoreDialectController.InstanceHolder.instance.initData();
			this.allItems = (ArrayList<LogicDatastoreItem>) DatastoreDialectController.InstanceHolder.instance.getTreeItems();
			int datastoresCount = -1;
			if (this.allItems != null) {
				datastoresCount = this.allItems.size();
			}
			DatastoreDialectViewer.this.adapter = new DatastoreDialectAdapter(this.getContext(), DatastoreDialectViewer.this.allItems);
			// The first download-status change turns the title button on. The hasSelection guard
			// stops later changes from updating the title again.
			DatastoreDialectViewer.this.adapter.setOnDownloadStatusChangedListener (new DatastoreDialectAdapter.OnDownloadStatusChangedListener() {
				@Override
				public void downloadStatusChangedListener(){
					if(!hasSelection){
						hasSelection = true;
						updateTitleButtons();
					}
				}
			});
			this.loadSelectedItems();
			DatastoreDialectViewer.this.hasSelection = (DatastoreDialectViewer.this.selectedItems.size() != 0);
		}
		// Each newly inflated orientation layout needs the adapter and the title set on its own
		// list and title views.
		if (this.isInitOrientation()) {
			this.listView.setAdapter(this.adapter);
			this.initTitle();
		}
		// After a rotation, the new title and the adapter's status are brought in line with the
		// current edit state.
		if (this.isOrientationChange()) {
			this.updateTitleButtons();
			this.setEditing(this.editing);
		}
		// Paired with onActivityStop in onDisappear.
		DatastoreDialectController.InstanceHolder.instance.onActivityStart();
	}

	@Override
	public Annotation getAnnotation(Class annoClass) {
		// Created on first use and reused; lookups end in the aspect's findAnnotation.
		if (this.annotationProvider == null) {
			this.annotationProvider = DatastoreDialectViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return this.annotationProvider.getAnnotation(annoClass);
	}

	@Override
	public void injectView() {
		if (this.injectListener == null) {
			this.injectListener = DatastoreDialectViewerAspect.getInstance().createInjectListener(this);
		}
		this.injectListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (this.injectListener == null) {
			this.injectListener = DatastoreDialectViewerAspect.getInstance().createInjectListener(this);
		}
		this.injectListener.injectViewToSubViewer();
	}

	@PageTrigger(R.id.event_navi_voice_datastore_items_updates)
	public void onItemsUpdated() {
		if (Log.isLoggable(LogTag.DATA_DIALECT_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_DIALECT_STORE, "updateAll In UI");
		}
		// Nothing is refreshed before appear has created the adapter.
		if (this.allItems == null) {
			this.allItems = (ArrayList<LogicDatastoreItem>) DatastoreDialectController.InstanceHolder.instance.getTreeItems();
		}
		if (this.adapter != null) {
			if (this.editing) {
				this.loadSelectedItems();
				this.adapter.updateData(this.selectedItems);
			} else {
				this.adapter.updateData(this.allItems);
			}
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onBackPressed() {
		return this.handleBackPressed();
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
		DatastoreDialectController.InstanceHolder.instance.onActivityStop();
	}

	@PageTrigger(R.id.event_navi_voice_datastore_items_update)
	public void onDownloadProgress() {
		if (Log.isLoggable(LogTag.DATA_DIALECT_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_DIALECT_STORE, "updateDownload Progress In UI");
		}
		BaseAdapter adapter = this.adapter;
		if (adapter != null) {
			// In edit mode the list shows selectedItems, so progress events do not refresh it.
			if (!this.editing) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	// Returns true when the press was consumed. Either editing ends with hasSelection recomputed
	// from the current selection, or the controller hid an open dialog.
	private boolean handleBackPressed() {
		if (this.editing) {
			this.hasSelection = (this.selectedItems.size() != 0);
			this.setEditing(false);
			this.updateTitleButtons();
			return true;
		}
		if (DatastoreDialectController.InstanceHolder.instance.hideDialogIfShowing()) {
			return true;
		}
		return false;
	}

	private boolean isRightTitleVisible() {
		// A non-zero title height is taken to mean the right title is shown.
		return this.titleViewer.getTitleHeight() != 0;
	}

	// Example: A downloaded with key "a", B not downloaded, and C downloaded with a null key give
	// [A]. Clearing first keeps repeated calls from duplicating entries.
	private void loadSelectedItems() {
		this.selectedItems.clear();
		if ((this.allItems != null) && (this.allItems.size() != 0)) {
			for (int listSize = this.allItems.size(), i = 0; i < listSize; ++i) {
				LogicDatastoreItem item = this.allItems.get(i);
				if (!LogicDatastoreItemStatusUtil.isNotDownloaded(item)) {
					if (item.getKey() != null) {
						this.selectedItems.add(item);
					}
				}
			}
		}
	}

	private void initTitle() {
		this.titleViewer.setTitleRes(R.string.data_store_navivioce, TitleArea.MID);
		this.titleViewer.setTitleRes(R.string.ui8_optiondata_dialog_title, TitleArea.RIGHT);
		this.titleViewer.setClickListener(this.doneListener, TitleArea.RIGHT);
		this.titleViewer.setClickListener(this.backListener, TitleArea.LEFT);
	}

	// In landscape, the right title is added as text with editListener when there is a selection
	// and it is not already showing. In portrait, the right area is set to 0 with a selection, to
	// 8 without one, and to 8 while editing.
	private void updateTitleButtons() {
		if (this.editing) {
			if (this.isNotPortrait()) {
				if (this.isRightTitleVisible()) {
					this.titleViewer.setTitleColor(0);
				}
			} else {
				this.titleViewer.setAreaVisibility(8, TitleArea.RIGHT);
			}
		} else if (this.isNotPortrait()) {
			if (this.hasSelection) {
				if (!this.isRightTitleVisible()) {
					this.titleViewer.addTextWithListener("编辑", this.editListener);
				}
			} else if (this.isRightTitleVisible()) {
				this.titleViewer.setTitleColor(0);
			}
		} else {
			this.titleViewer.setAreaVisibility(
					hasSelection ? 0 : 8,
					TitleArea.RIGHT);
		}
	}

	// Needs the adapter built in appear, or this throws NullPointerException. It tells the adapter
	// the orientation and mode, then swaps between selectedItems and allItems.
	private void setEditing(boolean editing) {
		this.editing = editing;
		this.adapter.setScreenStatus(this.isNotPortrait());
		this.adapter.setCurrentStatus(editing);
		if (editing) {
			this.loadSelectedItems();
			this.adapter.updateData(this.selectedItems);
		} else {
			this.adapter.updateData(this.allItems);
		}
		this.adapter.notifyDataSetChanged();
	}
}

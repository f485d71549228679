/*
 * Shows the user's saved electron-eye cameras in a ListView, with a title button and an empty view
 * that both open the add page. appear() runs setup steps gated by the base class state checks.
 * Data and dialogs are set up on first appearance, listeners and adapter on orientation init,
 * title and empty state on orientation change, and a full reload happens when returning to the
 * page. loadCameras() fills the cameras array and the parallel items list that the adapter reads,
 * and each edit, delete or return rebuilds both and installs a new adapter. The edit and delete
 * flows share currentPosition and dialogMode, which both dialog listeners switch on to decide what
 * a click means.
 */
package com.ellaza.android.viewer.electron;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.controller.ElectronEyeController;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.electron.ElectronEyeAddPage;
import com.ellaza.android.page.electron.ElectronEyeLookPage;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.navi.UserCameraData;
import com.umeng.social.UMengAnalysis;

import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:电子眼列表
 */
@ViewerSetting(layoutIds = { R.layout.lay_electron_list, R.layout.lay_land_electron_list })
public class ElectronEyeListViewer extends ViewerBase implements InjectViewListener, AnnotationReader {

	@FieldId(R.id.electron_list)
	ListView listView;
	/** 标题 **/
	@OptionalFieldId(R.id.electron_list_title)
	TitleViewer titleViewer;
	/** 空界面添加电子眼 **/
	@FieldId(R.id.electron_list_empty_add)
	TextView emptyAddText;
	/** 电子眼编辑对话框 **/
	@OptionalFieldId
	ElectronEyeEditViewer editor;

	/** 上下文 **/
	private Context context;
	// Cached in initContext(); bindGuideButtons reads button titles from it when portrait rows are
	// first inflated.
	private Resources resources;

	/** 电子眼列表Adapter **/
	private ElectronEyeListAdapter adapter;
	/** 电子眼列表条目 **/
	private List<ElectronEyeLabelPainter.ElectronEyeViewData> items;
	/** 画电子眼 **/
	private ElectronEyeLabelPainter itemBinder;

	/** 条目按钮图标与文字 **/
	private int[] itemIcons = new int[] { R.drawable.ico_electron_edit, R.drawable.ico_electron_search_map };
	// Paired by index with itemIcons: index 0 is the edit button and index 1 the look button,
	// which is how bindGuideButtons reads them.
	private int[] itemTexts = new int[] { R.string.favorite_edit, R.string.electron_look };

	/** 当前电子眼 **/
	private UserCameraData[] cameras;
	// Row i of the list shows cameras[i], so one list position indexes both cameras and items.
	private UserCameraData selectedCamera;

	/** 电子眼位置 **/
	private int currentPosition = 0;

	/** 删除对话框 **/
	private static final int DIALOG_MODE_EDIT = 1;
	private static final int DIALOG_MODE_DELETE = 2;
	private CustomDialog deleteDialog;
	// A long press sets it to DIALOG_MODE_DELETE and an edit click sets it to DIALOG_MODE_EDIT.
	// Until either happens it stays 0, and both dialog listeners fall through to default.
	private int dialogMode;

	@Override
	public void appear() {
		// First appearance only: context must be set before loadCameras, which uses it to build
		// the type strings.
		if (isInitViewer()) {
			initContext();
			loadCameras();
			initDialogs();
			itemBinder = new ElectronEyeLabelPainter();
		}

		// A fresh adapter makes getView pick rows for the current orientation; it runs after
		// listView has been injected for the layout in use.
		if (isInitOrientation()) {
			initListListeners();
			adapter = new ElectronEyeListAdapter();
			listView.setAdapter(adapter);
		}

		if (isOrientationChange()) {
			initTitle();
			updateEmptyState();
		}

		// On returning from another page, cameras and items are reloaded from the controller and a
		// new adapter replaces the old one, so additions or edits made there appear.
		if (isBacking()) {
			loadCameras();
			adapter = null;
			adapter = new ElectronEyeListAdapter();
			listView.setAdapter(adapter);
			updateEmptyState();
		}
	}

	private void initContext() {
		context = getContext();
		resources = context.getResources();
	}

	/** 加载电子眼数据 **/
	private void loadCameras() {
		// Reads count entries starting at index 0; the loop indexes cameras up to count-1, so it
		// relies on the returned array holding at least count entries.
		int count = ElectronEyeController.Holder.instance.getUserCameraCount();
		cameras = ElectronEyeController.Holder.instance.getUserCameras(0, count);
		items = new ArrayList<ElectronEyeLabelPainter.ElectronEyeViewData>();
		for (int i = 0; i < count; i++) {
			UserCameraData data = cameras[i];
			String type;
			// Builds the subtitle from the camera type. For type 1, a speedLimit of 60.0 gives
			// "<label> • 60km/h", and the int cast drops any fraction. Type 2 and every other
			// value get a fixed label.
			switch (data.type) {
			case 1: // 限速摄像头
				type = context.getString(R.string.electron_setting_speed_limit) + " \u2022 " + (int) data.speedLimit + "km/h";
				break;
			case 2: // 闯红灯
				type = context.getString(R.string.electron_setting_light_photo);
				break;
			default: // 电子警察
				type = context.getString(R.string.electron_setting_electron_monitor);
				break;
			}
			ElectronEyeLabelPainter.ElectronEyeViewData item = new ElectronEyeLabelPainter.ElectronEyeViewData();
			item.setLeftIconId(-1);
			// The row number is 1-based, so camera 0 is shown as 1; the -1 and 3 icon ids are
			// passed to ElectronEyeLabelPainter as they stand.
			item.setNumber(i + 1);
			item.setTitle(data.name);
			item.setAddress(type);
			item.setRightIconId(3);
			items.add(item);
		}
	}

	/** 初始化标题 **/
	private void initTitle() {
		titleViewer.setTitleRes(R.string.electron_list_title_middle_str, TitleViewer.TitleArea.MID);
		titleViewer.setTitleText(getContext().getResources().getString(R.string.electron_list_title_add), TitleViewer.TitleArea.RIGHT);
		titleViewer.setClickListener(titleClickListener, TitleViewer.TitleArea.RIGHT);
	}

	private void initListListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row taps open the look page only when isNotPortrait() is true; in the other
				// layout each row has its own edit and look buttons from bindGuideButtons.
				if (!isNotPortrait()) {
					return;
				}
				openLookPage(position);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 长按删除 -》弹出删除对话框
				System.out.println("长按时的position--->" + position);
				// Stores the row so deleteListener later acts on the same index; the message
				// quotes that row's title from items.
				currentPosition = position;
				String str = getContext().getString(R.string.electron_list_delete_hint);
				deleteDialog.setTitle(str);
				String name = items.get(currentPosition).getTitle();
				deleteDialog.setMessageText("确定要删除\"" + name + "\"吗？");
				// The delete text goes on the cancel button, which initDialogs wired to
				// deleteListener, while the confirm button shows the cancel text and runs
				// cancelListener.
				deleteDialog.setCancelText(getContext().getString(R.string.electron_list_delete_delete));
				deleteDialog.setStateMode(isNotPortrait() ? CustomDialog.DialogStateMode.CENTER_LANDSCAPE : CustomDialog.DialogStateMode.CENTER_PORTRAIT);
				deleteDialog.show();
				dialogMode = DIALOG_MODE_DELETE;
				return true;
			}
		});
	}

	private TitleViewer.TitleClickListener titleClickListener = new TitleViewer.TitleClickListener() {

		@Override
		public void onClick() {
			openAddPage();
		}
	};

	private void openAddPage() {
		// Logs an analytics event, then pushes a new add page through PageManager.
		UMengAnalysis.sendEvent("camera", "\u7535\u5b50\u773c\u5217\u8868\uff1a\u6dfb\u52a0\u7535\u5b50\u773c\u6309\u94ae");
		ElectronEyeAddPage page = new ElectronEyeAddPage();
		page.getPageData();
		PageManager.go(page);
	}


	private void openLookPage(int position) {
		// position indexes the last loaded cameras array directly. The index and the camera reach
		// the look page through its page data.
		UserCameraData camera = cameras[position];
		ElectronEyeLookPage page = new ElectronEyeLookPage();
		ElectronEyeLookPage.LookPageData pageData = page.getPageData();
		pageData.setIndex(position);
		pageData.setCamera(camera);
		PageManager.go(page);
	}

	// Static part of the constructor join point, filled by the static block before any constructor
	// runs.
	private static org.aspectj.lang.JoinPoint.StaticPart joinPointHolder = null;

	static {
		initJoinPoints();
	}

	public ElectronEyeListViewer() {

		// The try is empty, so the finally runs right after construction and hands the join point
		// to bindViewerFields, which fills titleViewer and editor when they are null.
		final org.aspectj.lang.JoinPoint $with = Factory.makeJP(joinPointHolder, this, this);
		try {
		} finally {
			ElectronEyeListViewerAspect.getInstance().bindViewerFields($with);
		}

	}

	private static void initJoinPoints() {
		final Factory $factory = new Factory("ElectronEyeListViewer.java", ElectronEyeListViewer.class);
		joinPointHolder = $factory.makeSJP("initialization", $factory.makeConstructorSig("1", "com.ellaza.android.viewer.electron.ElectronEyeListViewer", "", "", ""), 60);
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// Created once on first use; the aspect's provider returns its fixed ViewerSetting for one
		// annotation class and null for others.
		if (annotationProvider == null) {
			annotationProvider = ElectronEyeListViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationClass);
	}

	private AnnotationReader annotationProvider;
	private InjectViewListener viewInjector;

	@Override
	public void injectView() {
		// Both inject methods share one lazily created injector, so whichever is called first
		// creates it.
		if (viewInjector == null) {
			viewInjector = ElectronEyeListViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = ElectronEyeListViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	@Override
	public boolean onBackPressed() {
		// Back closes an open edit dialog and consumes the event; otherwise false lets the caller
		// handle it. The delete dialog is not checked here.
		if (editor.isShowing()) {
			editor.dismiss();
			return true;
		}
		return false;
	}

	/** 初始化对话框 **/
	private void initDialogs() {
		editor.setConfirmListener(deleteListener);
		editor.setCancelListener(cancelListener);
		deleteDialog = new CustomDialog(getContext());
		// The listeners are crossed with the texts set in the long-press handler, so the button
		// labelled delete runs deleteListener.
		deleteDialog.setCancelListener(deleteListener);
		deleteDialog.setConfirmListener(cancelListener);
		deleteDialog.setConfirmText(getContext().getString(R.string.cancel));
	}

	private DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 保存修改
			switch (dialogMode) {
			case DIALOG_MODE_EDIT:
				ElectronEyeEditViewer editorViewer = editor;
				// commit() gates the save. On false the editor stays open, but the list is still
				// reloaded below. The file is saved only when updateUserCamera returns 0.
				if (editorViewer.commit()) {
					selectedCamera = editorViewer.getCameraData();
					int state = ElectronEyeController.Holder.instance.updateUserCamera(currentPosition, selectedCamera);
					if (0 == state) {
						ElectronEyeController.Holder.instance.saveUserCamera2File();
					}
					dismissEditor();
					editorViewer.dismiss();
				}
				break;
			// 删除电子眼,存电子眼
			case DIALOG_MODE_DELETE:
				System.out.println("点击删除按钮时的当前位置currentPosition---->" + currentPosition);
				// Removes the row from items at once, so updateEmptyState sees the shorter list;
				// for example, deleting the only camera shows the empty view. The controller is
				// then called with the same position and saves to file.
				items.remove(currentPosition);
				ElectronEyeController.Holder.instance.isFilteredType(currentPosition);
				ElectronEyeController.Holder.instance.saveUserCamera2File();
				updateEmptyState();
				deleteDialog.dismiss();
				break;
			default:
				break;
			}

			// 刷新列表
			loadCameras();
			adapter = null;
			adapter = new ElectronEyeListAdapter();
			listView.setAdapter(adapter);
		}
	};

	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (dialogMode) {
			case DIALOG_MODE_EDIT:
				dismissEditor();
				ElectronEyeEditViewer editViewer = editor;
				editViewer.dismiss();
				break;
			case DIALOG_MODE_DELETE:
				deleteDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/** 重置数据 **/
	private void dismissEditor() {
		// Called before dismiss on both the save and cancel paths of the editor.
		editor.resetState();
	}

	/** 绑定按钮 **/
	@SuppressWarnings("deprecation")
	private void bindGuideButtons(final ElectronEyeListAdapter.PortraitItemHolder holder, BottomGuideViewer bottomGuideViewer) {
		// Builds the two bottom buttons for one portrait row. The loop bound of 2 matches
		// itemIcons and itemTexts. The holder's handlers are passed in, so later setPosition calls
		// retarget the buttons without rebuilding them.
		ArrayList<BottomGuideViewer.ViewData> list = new ArrayList<BottomGuideViewer.ViewData>();
		BottomGuideViewer.ViewData item = null;
		for (int i = 0; i < 2; i++) {
			String title = resources.getString(itemTexts[i]);
			switch (i) {
			// 编辑
			case 0:
				item = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, itemIcons[i], title, holder.editHandler);
				break;
			// 查看
			case 1:

				item = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, itemIcons[i], title, holder.lookHandler);
				break;
			default:
				break;
			}
			list.add(item);
		}
		bottomGuideViewer.setBackgroundVisible(true);
		bottomGuideViewer.setItems(list);
	}

	private class LookMapClickListener implements BottomGuideViewer.ClickCallback {

		/**
		 * Mutable because one listener instance stays with a recycled row view; getView resets it
		 * on each bind.
		 */
		private int position;

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick() {
			UMengAnalysis.sendEvent("camera", "\u7535\u5b50\u773c\u5217\u8868\uff1a\u7535\u5b50\u773c\u770b\u5730\u56fe\u6309\u94ae");
			openLookPage(position);
		}
	}

	private class EditClickListener implements BottomGuideViewer.ClickCallback {

		private int position;

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick() {
			UMengAnalysis.sendEvent("camera", "\u7535\u5b50\u773c\u5217\u8868\uff1a\u7535\u5b50\u773c\u7f16\u8f91\u6309\u94ae");
			// currentPosition tells deleteListener which index to pass to updateUserCamera, and
			// dialogMode EDIT routes the editor's confirm to the save branch.
			currentPosition = position;
			selectedCamera = cameras[position];
			editor.show();
			editor.setCameraData(selectedCamera);
			editor.showCameraData();
			editor.getEditText().requestFocus();
			dialogMode = DIALOG_MODE_EDIT;
		}
	}

	public class ElectronEyeListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads items live, so it must be replaced after items is rebuilt; this viewer always
			// installs a new adapter for that.
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Picks the row layout and holder type by isNotPortrait(); each path casts the
			// recycled view's tag to its own holder class.
			return isNotPortrait() ? getLandscapeView(position, convertView) : getPortraitView(position, convertView);
		}

		/** 竖屏 **/
		private @NonNull
		View getPortraitView(int position, View convertView) {
			PortraitItemHolder holder = null;
			View view = null;
			if (convertView == null) {
				holder = new PortraitItemHolder();
				view = View.inflate(context, R.layout.lay_electron_list_item, null);
				holder.bottomView = view.findViewById(R.id.electron_list_item_bottom);
				holder.contentView = view.findViewById(R.id.electron_list_item_content);
				// Each new portrait row gets a BottomGuideViewer attached to its bottom area; its
				// handlers are created once and reused when the row is recycled.
				holder.guideViewer = BasicManager.getInstance().getOrCreateViewer(BottomGuideViewer.class);
				holder.guideViewer.refuseSafeguards(true);
				holder.guideViewer.useByAssignment(ElectronEyeListViewer.this, holder.bottomView);
				holder.editHandler = new EditClickListener();
				holder.lookHandler = new LookMapClickListener();
				bindGuideButtons(holder, holder.guideViewer);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (PortraitItemHolder) convertView.getTag();
			}
			// Positions are reset on every bind so a recycled row acts on the camera it now shows.
			holder.editHandler.setPosition(position);
			holder.lookHandler.setPosition(position);
			itemBinder.attachTo(context, holder.contentView, items.get(position), isNotPortrait());
			return view;
		}

		/** 横屏 **/
		private @NonNull
		View getLandscapeView(int position, View convertView) {
			LandscapeItemHolder holder = null;
			View view = null;
			if (convertView == null) {
				holder = new LandscapeItemHolder();
				view = View.inflate(context, R.layout.lay_electron_list_h_item, null);
				holder.icon = (ImageView) view.findViewById(R.id.electron_list_item_bottom);
				holder.content = view.findViewById(R.id.electron_list_item_content);
				holder.clickHandler = new EditClickListener();
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (LandscapeItemHolder) convertView.getTag();
			}
			holder.clickHandler.setPosition(position);
			final LandscapeItemHolder aHolder = holder;
			// A new listener is set on each bind. It calls the holder's EditClickListener, so
			// tapping the icon opens the editor for the current position.
			holder.icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					aHolder.clickHandler.onClick();
				}
			});
			itemBinder.attachTo(context, holder.content, items.get(position), isNotPortrait());
			return view;
		}

		/** 竖屏 Item **/
		@SuppressWarnings({ "deprecation", "unused" })
		public class PortraitItemHolder {
			View bottomView;
			View contentView;
			BottomGuideViewer guideViewer;
			EditClickListener editHandler;
			LookMapClickListener lookHandler;
		}

		/** 横屏 Item **/
		@SuppressWarnings("unused")
		public class LandscapeItemHolder {
			ImageView icon;
			View content;
			EditClickListener clickHandler;
		}
	}

	/** 更新空的状态 **/
	private void updateEmptyState() {
		// An empty items list shows the empty view; otherwise listView is made visible, and
		// AdapterView toggles any empty view it was given on its own.
		if (items.size() == 0) {
			showEmptyView();
		} else {
			listView.setVisibility(View.VISIBLE);
		}
	}

	private void showEmptyView() {
		// Picks the empty layout for the current orientation. It is attached beside listView as
		// its empty view only when none is set yet, and its add text opens the add page.
		int layoutId = (isNotPortrait() ? R.layout.lay_electron_list_empty_land : R.layout.lay_electron_list_empty);
		View emptyView = LayoutInflater.from(GlobalUtil.getContext()).inflate(layoutId, null);
		if (listView.getEmptyView() == null) {
			ViewGroup container = (ViewGroup) listView.getParent();
			container.addView(emptyView);
			listView.setEmptyView(emptyView);
		}
		View addTextView = emptyView.findViewById(R.id.electron_list_empty_add);
		addTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAddPage();
			}
		});
	}
}

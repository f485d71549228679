/*
 * Shows the favorites list in edit mode, where rows can be checked, all checked or cleared,
 * renamed through a dialog, and deleted after a confirmation dialog. Almost all state lives in the
 * shared FavoritesController instance: this viewer reads items, select status, checked count and
 * the edit position from it, and sends each user action back to it. appear() works in stages. On
 * first init it clears every check and builds the rename view and both dialogs. When the
 * orientation layout is set up it builds the bottom bar and title, and on an orientation change it
 * rebuilds the adapter and restyles both bottom buttons through refreshData(). refreshData() also
 * runs whenever the refresh event that FavoritesEditViewerAspect registers is fired.
 */
package com.ellaza.android.viewer.favorite;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.FavoritesController;
import com.ellaza.android.controller.FavoritesController.favoritesViewerMode;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.BottomGuideViewer.ClickCallback;
import com.ellaza.android.viewer.BottomGuideViewer.DrawType;
import com.ellaza.android.viewer.BottomGuideViewer.ViewData;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.favorite.FavoriteAdapter.ItemClickListener;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.TitleViewer.TitleArea;
import com.ellaza.android.viewer.title.TitleViewer.TitleClickListener;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.android.widget.CustomDialog.ButtonMode;
import com.ellaza.android.widget.DialogLayout;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.List;
import org.aspectj.runtime.reflect.Factory;

/**
 * 收藏夹编辑页
 */
@ViewerSetting(layoutIds = { R.layout.lay_favorites_edit, R.layout.lay_land_favorites_edit })
public class FavoritesEditViewer extends ViewerBase {

	// Runs the initialization advice of FavoritesEditViewerAspect.
	public FavoritesEditViewer() {
		// The aspect creates titleViewer and bottomGuideViewer if they are still null and
		// registers refreshData() for the refresh event, so both sub-viewers exist before appear()
		// first runs.
		FavoritesEditViewerAspect.getInstance().onEditViewerInit(Factory.makeJP(null, this, this));
	}

	// Optional sub-viewers are created by the aspect at construction and later bound to these
	// layout ids in injectViewToSubViewer(), which skips either one if it is null.
	@OptionalFieldId(R.id.favorite_title)
	TitleViewer titleViewer;
	@OptionalFieldId(R.id.favorites_menu)
	BottomGuideViewer bottomGuideViewer;

	// Filled by the aspect's injectView() from the content view.
	@FieldId(R.id.favorite_list)
	ListView favoriteList;

	// A new adapter is created on each orientation change, and refreshData() uses it, so that
	// branch of appear() must run before the first refresh.
	private FavoriteAdapter adapter;
	// Both dialogs are created once in initDialogs(), and their titles, buttons and listeners are
	// set again each time they are shown.
	private CustomDialog deleteDialog, editDialog; // 删除确认框，修改名称建立框
	private View editView;
	private EditText editText;
	private TextView saveButton, cancelButton;
	private DialogLayout dialogLayout;
	// Resources are fetched once, when the field is initialized.
	private Resources resources = GlobalUtil.getResources();

	// The index matches bottomButtonTitles and the bottom bar items: 0 is the select-all toggle
	// and 1 is delete. setBottomButtons() pairs them by index, and the update methods address
	// items 0 and 1 directly.
	private ClickCallback[] bottomButtonListeners = new ClickCallback[] {
			// 全选按钮
			new ClickCallback() {
				@Override
				public void onClick() {
					int type = FavoritesController.InstanceHolder.INSTANCE
							.getSelectStatus();
					// A status of -1 makes the press do nothing. A status of 1 clears every check,
					// and any other value checks all rows.
					if (type != -1) {
						if (type == 1) {
							UMengAnalysis.sendEvent("favorite",
									"收藏_编辑_取消全选");
							// 取消全选
							FavoritesController.InstanceHolder.INSTANCE
									.updateFavoritesData(false);
						} else {
							UMengAnalysis.sendEvent("favorite",
									"收藏_编辑_全选");
							// 全选
							FavoritesController.InstanceHolder.INSTANCE
									.updateFavoritesData(true);
						}
					}
				}
			},
			// 删除按钮
			new ClickCallback() {
				@Override
				public void onClick() {
					if (FavoritesController.InstanceHolder.INSTANCE.getCheckedCount() >= 0) {
						// Nothing is removed here; removal happens only from the dialog's
						// listener.
						showDeleteDialog();
					}
				}
			} };
	// Same order as bottomButtonListeners, so index i labels listener i.
	private int[] bottomButtonTitles = new int[] { R.string.favorite_bottom_all_check,
			R.string.favorite_dialog_delete };
	@SuppressWarnings("unused")
	private int[] bottomButtonIcons = new int[] { R.drawable.fav_select, R.drawable.fav_delect_nor };
	// Trimmed copy of editText's content. It carries typed text across an orientation change and
	// is reset to empty when the rename view's save or cancel button closes the dialog.
	private String inputText = "";
	TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			inputText = s.toString().trim();// 输入框内容
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void appear() {
		// First creation only: start with nothing checked and build the rename view and dialogs.
		// Both helpers also guard against being called twice.
		if (isInitViewer()) {
			FavoritesController.InstanceHolder.INSTANCE.updateFavoritesData(false);

			initEditView();
			initDialogs();
		}
		// The bottom bar and title belong to the orientation-specific layout, so they are rebuilt
		// here. setBottomButtons() must run before any update method, because those methods read
		// items 0 and 1 back from the bar.
		if (isInitOrientation()) {
			bottomGuideViewer.getContentView().setVisibility(View.VISIBLE);
			setBottomButtons();
			initTitle();
		}
		// The list view is new after a rotation, so the typed text is restored, a fresh edit-mode
		// adapter is attached over the controller's items, row listeners are reattached and both
		// buttons are restyled.
		if (isOrientationChange()) {
			editText.setText(inputText);
			initTitle();
			List<Object> data = FavoritesController.InstanceHolder.INSTANCE.getItems();
			adapter = new FavoriteAdapter();
			adapter.setItems(data);
			adapter.setEditMode(true);
			// A row's "more" action stores that row's position as the edit position before
			// showEditDialog() reads it.
			adapter.setListener(new ItemClickListener() {
				@Override
				public void onMoreClick(int position) {
					UMengAnalysis.sendEvent("favorite", "收藏_编辑_备注");
					FavoritesController.InstanceHolder.INSTANCE.setEditPos(position);
					showEditDialog();
				}
			});
			favoriteList.setAdapter(adapter);
			initListListener();
			updateDeleteButton();
			refreshData();//此处会更新全选和删除按钮
		}
	}

	// Called directly from appear() and through the aspect's receiver when the refresh event
	// fires. It reloads the items and restyles bottom items 0 and 1.
	@PageTrigger(R.id.event_favorites_refresh_ui)
	public void refreshData() {
		adapter.setItems(FavoritesController.InstanceHolder.INSTANCE.getItems());
		updateAllCheckButton();
		updateDeleteButton();
	}

	/**
	 * 初始化编辑对话框视图
	 */
	private void initEditView() {
		// Built only once, so later calls reuse the same view and do not stack more text watchers
		// or click listeners.
		if (editView == null) {
			editView = View.inflate(getContext(), R.layout.lay_dialog_edit_favorites, null);
			editText = (EditText) editView.findViewById(R.id.favorite_dialog_edit);
			dialogLayout = (DialogLayout) editView.findViewById(R.id.dialog);
			cancelButton = (TextView) editView.findViewById(R.id.favorite_dialog_edit_cancel);
			saveButton = (TextView) editView.findViewById(R.id.favorite_dialog_edit_save);
			editText.addTextChangedListener(textWatcher);
			saveButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// An edit position of -1 means no row is chosen, so the rename is skipped.
					// Either way the position and inputText are cleared, so the next opening
					// starts fresh.
					if (FavoritesController.InstanceHolder.INSTANCE.getEditPos() != -1) {
						FavoritesController.InstanceHolder.INSTANCE.renameFavorite(
								editText.getText().toString().trim(),
								FavoritesController.InstanceHolder.INSTANCE.getEditPos());
					}
					FavoritesController.InstanceHolder.INSTANCE.setEditPos(-1);
					inputText = "";
					editDialog.dismiss();
				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Discards the edit: the edit position is cleared without renaming anything.
					FavoritesController.InstanceHolder.INSTANCE.setEditPos(-1);
					inputText = "";// 重置输入文本内容
					editDialog.dismiss();
				}
			});
		}
	}

	/**
	 * 初始化对话框
	 */
	private void initDialogs() {
		if (deleteDialog == null) {
			deleteDialog = new CustomDialog(getContext());
		}
		if (editDialog == null) {
			editDialog = new CustomDialog(getContext());
		}
	}

	/**
	 * 初始化标题栏，不在InitViewer里执行
	 */
	private void initTitle() {
		// The right title area acts as the done action and leaves the page through backListener.
		titleViewer.setTitleRes(R.string.favorite_title_mid, TitleArea.MID);
		titleViewer.setTitleRes(R.string.tmc_period_complete, TitleArea.RIGHT);
		titleViewer.setClickListener(backListener, TitleArea.RIGHT);
	}

	private TitleClickListener backListener = new TitleClickListener() {
		@Override
		public void onClick() {
			PageManager.back();
		}
	};

	/**
	 * 设置底部按钮外观
	 */
	private void setBottomButtons() {
		List<ViewData> items = new ArrayList<ViewData>();
		ViewData item = null;
		// Landscape items take text and icon sizes from dimensions, while portrait items set only
		// text size F16. Icon id 0 is used in both cases. For example, two titles produce two
		// items: 0 is select-all and 1 is delete.
		if (isNotPortrait()) {
			int defTextSize = (int) resources.getDimension(R.dimen.high_way_guide_info_size);
			int iconSize = (int) resources.getDimension(R.dimen.ITEM_H2);
			for (int i = 0; i < bottomButtonTitles.length; i++) {
				item = new ViewData(DrawType.Horizontal, 0, resources
						.getString(bottomButtonTitles[i]), bottomButtonListeners[i]);
				item.setTextSize(defTextSize);
				item.setIconSize(iconSize);
				items.add(item);
			}
		} else {
			for (int i = 0; i < bottomButtonTitles.length; i++) {
				item = new ViewData(DrawType.Horizontal, 0, resources
						.getString(bottomButtonTitles[i]), bottomButtonListeners[i]);
				item.setTextSize((int) resources.getDimension(R.dimen.F16));
				items.add(item);
			}
		}
		bottomGuideViewer.setItems(items);
	}

	private void initListListener() {
		favoriteList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The adapter's view type for the row is mapped through
				// LayoutUtils.sourceItemType() before the check below.
				int tag = adapter.getItemViewType(pos);
				int type = LayoutUtils.sourceItemType(tag);
				// 类型0和1的条目不可编辑
				if (type != 0 && type != 1) {
					// pos is the raw list position, passed straight to the controller to toggle
					// that row's check state.
					FavoritesController.InstanceHolder.INSTANCE.setListItemEditStatus(pos);
				}
			}
		});
	}

	// Reconfigured on every call. The delete action is attached to the cancel listener, which is
	// the side whose text is set to 删除.
	private void showDeleteDialog() {
		deleteDialog.setButtonMode(ButtonMode.confirmAndCancel);
		deleteDialog.setCancelText("删除");
		deleteDialog.onDividerChanged(LayoutUtils.getColorById(com.ellaza.enavi.ar.jni.R.color.BC2));
		deleteDialog.setConfirmText("取消");
		deleteDialog.setCancelListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UMengAnalysis.sendEvent("favorite", "收藏_编辑_删除");
				FavoritesController.InstanceHolder.INSTANCE.removeSelectItem();
				// 删除后清空全部数据并返回
				if (FavoritesController.InstanceHolder.INSTANCE.getFavoritePois() == null
						|| FavoritesController.InstanceHolder.INSTANCE.getFavoritePois().size() <= 0) {
					PageManager.back();
				}
				deleteDialog.dismiss();
			}
		});
		// A count of 1 or more selects the some-items title, and a count of 0 or below selects the
		// one-item title.
		int checked = FavoritesController.InstanceHolder.INSTANCE.getCheckedCount();
		if (checked >= 1) {
			deleteDialog.setTitle(GlobalUtil.getResources().getText(
					R.string.fav_delete_some_title));
		} else {
			deleteDialog.setTitle(GlobalUtil.getResources().getText(
					R.string.fav_delete_one_title));
		}
		deleteDialog.show();
	}

	private void showEditDialog() {
		// Reads the item at the current edit position, so setEditPos() must be called first; -1
		// would make List.get() throw. The item is cast to FavoriteItemView.ViewData.
		editText.setText(((FavoriteItemView.ViewData) FavoritesController.InstanceHolder.INSTANCE
				.getItems().get(FavoritesController.InstanceHolder.INSTANCE.getEditPos()))
				.getTitleDescription());
		// Seeds inputText with the current name, so a rotation before any typing restores that
		// name.
		inputText = editText.getText().toString().trim();
		dialogLayout.setCurrentDialog(editDialog);
		// The content is the rename view with its own save and cancel buttons; the dialog's button
		// mode and texts are set as well.
		editDialog.setContentView(editView);
		editDialog.setButtonMode(ButtonMode.confirmAndCancel);
		editDialog.setCancelText("保存");
		editDialog.onDividerChanged(LayoutUtils.getColorById(com.ellaza.enavi.ar.jni.R.color.BC2));
		editDialog.setConfirmText("取消");
		editDialog.onBackgroundChanged(LayoutUtils.getColorById(R.color.FC23));
		editDialog.show();
	}

	@Override
	public boolean onBackPressed() {
		// Back closes an open rename dialog first, then an open delete dialog, and each case
		// consumes the press. Only with neither dialog open does it return the controller to
		// normal mode and return false.
		if (editDialog != null && editDialog.isShowing()) {
			editDialog.dismiss();
			return true;
		} else if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
			return true;
		} else {
			FavoritesController.InstanceHolder.INSTANCE.setViewerType(favoritesViewerMode.NORMAL_MODE);
			return false;
		}
	}

	// 设置更新显示状态
	private void updateDeleteButton() {
		// Restyles bottom item 1. A checked count of 0 or more gets the enabled colors and
		// background, and a negative count gets the disabled look. For example, a count of 0 in
		// portrait gives FC15 text and favorite_bottom_button.
		ViewData item = bottomGuideViewer.getItem(1);
		int type = FavoritesController.InstanceHolder.INSTANCE.getCheckedCount();
		int color = resources.getColor(R.color.FC2);
		int colorEnb = resources.getColor(R.color.FC15);
		int colorDisable = resources.getColor(R.color.BC22);
		int portraitColor = resources.getColor(R.color.FC15);

		if (isNotPortrait()) {
			if (type >= 0) {
				item.setColors(colorEnb, colorEnb);
			} else {
				item.setColors(color, color);
			}

			// Landscape clears the icon; portrait leaves it as setBottomButtons() set it.
			item.setIconId(0);
		} else {
			if (type >= 0) {
				item.setColors(portraitColor, portraitColor);
			} else {
				item.setColors(colorDisable, colorDisable);
			}
		}
		if (type >= 0) {
			if (isNotPortrait()) {
				item.setBackgroundResId(R.drawable.favorite_bottom_button_land);
			} else {
				item.setBackgroundResId(R.drawable.favorite_bottom_button);
			}
		} else {
			if (isNotPortrait()) {
				item.setBackgroundResId(R.drawable.favorite_bottom_button_disable_land);
			} else {
				item.setBackgroundResId(R.drawable.favorite_bottom_button_disable);
			}
		}
		bottomGuideViewer.setBackgroundEnabled(true); // 重设置背景
		bottomGuideViewer.setBackgroundVisible(true);
		bottomGuideViewer.setItem(1, item);
	}

	private void updateAllCheckButton() {
		// Restyles bottom item 0. A status of -1 gives the disabled background, and in landscape
		// gray FC2 text; any other status gives white landscape text. Portrait text is always FC2.
		// A status of 1 changes the label to uncheck-all. For example, status 1 in landscape gives
		// white text, the uncheck label and favorite_bottom_button_land.
		ViewData item = bottomGuideViewer.getItem(0);
		int type = FavoritesController.InstanceHolder.INSTANCE.getSelectStatus();
		int color = resources.getColor(R.color.white);
		int grayColor = resources.getColor(R.color.FC2);
		int portraitColor = resources.getColor(R.color.FC2);

		if (isNotPortrait()) {
			if (type != -1) {
				item.setColors(color, color);
			} else {
				item.setColors(grayColor, grayColor);
			}

			item.setIconId(0);
		} else {
			item.setColors(portraitColor, portraitColor);
			item.setIconId(0);// 全选
		}

		if (type == 1) {
			item.setText(resources.getString(R.string.favorite_bottom_all_uncheck));
		} else {
			item.setText(resources.getString(R.string.favorite_bottom_all_check));
		}

		if (type == -1) {
			if (isNotPortrait()) {
				item.setBackgroundResId(R.drawable.favorite_bottom_button_disable_land);
			} else {
				item.setBackgroundResId(R.drawable.favorite_bottom_button_disable);
			}
		} else {
			if (isNotPortrait()) {
				item.setBackgroundResId(R.drawable.favorite_bottom_button_land);
			} else {
				item.setBackgroundResId(R.drawable.favorite_bottom_button);
			}
		}

		bottomGuideViewer.setItem(0, item);
	}
}

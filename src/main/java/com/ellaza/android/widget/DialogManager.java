/*
 * Process-wide registry of shown CustomDialog instances, created lazily through the holder class
 * on the first getInstance call. setCurrentDialog both marks the current dialog and appends it to
 * the list without checking for duplicates. removeDialog drops one matching entry.
 */
package com.ellaza.android.widget;

import java.util.ArrayList;

public class DialogManager {
	/**
	 * 当前显示的Dialog
	 */
	private CustomDialog currentDialog;

	private ArrayList<CustomDialog> dialogs = new ArrayList<CustomDialog>();

	public static class InstanceHolder {
		private static final DialogManager INSTANCE = new DialogManager();
	}

	public static DialogManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private void addDialog(CustomDialog dialog) {
		if (dialog != null) {
			dialogs.add(dialog);
		}
	}

	/**
	 * 判断是否有TAG或ID为tag的dialog在显示
	 * 
	 * @param tag
	 *            对话框TAG或ID
	 * @return [ <code>true</code>:已经有该对话框显示或已经显示 <code>false</code>:该对话框没有显示过]
	 */
	public boolean hasDialogWithTag(String tag) {
		// 循环遍历是否存在
		if (dialogs == null || dialogs.size() == 0) {
			return false;
		}
		// Matches by getDialogType, so tag must not be null while the list is non-empty.
		for (int i = 0; i < dialogs.size(); i++) {
			if (tag.equals(dialogs.get(i).getDialogType())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 如果当前显示有弹出层，dismiss它
	 */
	public void dismissCurrent() {
		if (currentDialog != null) {
			currentDialog.dismiss();
			removeDialog(currentDialog);
			currentDialog = null;
		}
	}

	/**
	 * 关闭所有弹出Dialog
	 */
	public void dismissAll() {
		// Walks from the end so that a dismiss which removes its own entry via removeDialog leaves
		// the lower indices valid. This loop itself removes nothing and leaves currentDialog set.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			dialogs.get(i).dismiss();
		}
	}

	/**
	 * 从集合中移除Dialog
	 * 
	 * @param dialog
	 */
	public void removeDialog(CustomDialog dialog) {
		if (dialog != null) {
			dialogs.remove(dialog);
		}
	}

	/**
	 * 设置当前的视窗
	 * 
	 * @param currentDialog
	 */
	void setCurrentDialog(CustomDialog currentDialog) {
		this.currentDialog = currentDialog;
		addDialog(currentDialog);
	}

	private DialogManager() {
	}

}

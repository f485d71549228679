/*
 * Abstract Dialog base that fixes one setter surface for title, message, icon, custom view and
 * confirm, cancel and neutral buttons, each given as text or as a resource id. Subclasses build
 * their views in initViews and rebuild them in refresh. DialogLayout calls refresh on the dialog
 * it holds when the configuration changes.
 */
package com.ellaza.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ellaza.android.mapbarmap.util.LayoutUtils;

public abstract class ConfigurableDialog extends Dialog {

	public ConfigurableDialog(Context context) {
		super(context);
	}

	/**
	 * @param context
	 * @param theme
	 *            the resource identifier of the theme against which to inflate
	 *            this dialog, or <code>0</code> to use the parent
	 *            <var>context</var>'s default alert dialog theme
	 */
	public ConfigurableDialog(Context context, int theme) {
		super(context, theme);
	}

	protected ConfigurableDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	/**
	 * 初始化对话框界面
	 */
	public abstract void initViews();
	
	/**
	 * 屏幕旋转等配置改变时调用此方法，刷新对话框
	 */
	public abstract void refresh();
	
	/**
	 * Resolves the color through LayoutUtils.getColorById rather than through this dialog's own
	 * Context, so subclasses share that helper's lookup.
	 */
	protected int getColor(int colorId) {
		return LayoutUtils.getColorById(colorId);
	}
	
	public abstract void setCustomView(View view);
	public abstract void setIconId(int resId);
	public abstract void setIcon(Drawable icon);
	public abstract void setCancelText(CharSequence cancelText);
	public abstract void setCancelTextId(int cancelTextId);
	public abstract void setCancelListener(OnClickListener cancelListener);
	public abstract void setConfirmListener(OnClickListener confirmListener);
	public abstract void setConfirmText(CharSequence confirmText);
	public abstract void setConfirmTextId(int confirmTextId);
	public abstract void setNeutralListener(OnClickListener neutralListener);
	public abstract void setNeutralTextId(int neutralTextId);
	public abstract void setTitleId(int titleId);
	/**
	 * CountdownDialog overrides setMessage but not this method, so text sent here gets no
	 * countdown formatting there.
	 */
	public abstract void setMessageText(CharSequence message);
	public abstract void setMessage(CharSequence message);
}

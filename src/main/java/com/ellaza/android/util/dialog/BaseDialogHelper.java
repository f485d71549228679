/*
 * Provides the shared base for the app's dialog helpers: each subclass constructor fills the
 * protected dialog field, usually through the inner DialogBuilder, and the base methods then show,
 * dismiss or query that dialog. The base constructor takes context and resources from
 * GlobalUtil.getMainActivity() before any subclass code runs, and the builder's resource-id
 * setters depend on that. The two mark methods flip the dialog's showing flag by reflection
 * without actually showing or dismissing it.
 */
package com.ellaza.android.util.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.widget.CustomDialog;

import java.lang.reflect.Field;

/**
 * Title: BaseDialogHelper!
 * <p>
 * Description: 对话框帮助类基类
 */
public abstract class BaseDialogHelper {

	/**
	 * <p>
	 * ClassName: BaseDialogHelper - DialogBuilder <br>
	 * Description: {@link CustomDialog} 的建造器,封装了一些常用的设置操作. <br>
	 */
	public class DialogBuilder {
		private String title;
		private Drawable icon;
		private String content;
		private String negativeText;
		private String positiveText;
		private DialogInterface.OnClickListener negativeListener;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnDismissListener dismissListener;
		/**
		 * -1 means unset: create applies a colour only when its resolved value differs from -1,
		 * and the two colour setters return void, so they cannot be chained.
		 */
		private int negativeColor = -1;
		private int positiveColor = -1;
		private Context context;

		public DialogBuilder(Context context) {
			this.context = context;
		}

		/**
		 * Copies every collected field into a new CustomDialog; the negative text and listener go
		 * to the dialog's confirm slot and the positive ones to its cancel slot, and any string or
		 * listener never set is passed on as null.
		 */
		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			dialog.setTitle(title);
			if (icon != null) {
				dialog.setIcon(icon);
			}
			if (negativeColor != -1) {
				dialog.setTitleColor(negativeColor, false);
			}
			if (positiveColor != -1) {
				dialog.setTitleColor(positiveColor, true);
			}

			dialog.setMessageText(content);
			dialog.setConfirmText(negativeText);
			dialog.setConfirmListener(negativeListener);
			dialog.setCancelText(positiveText);
			dialog.setCancelListener(positiveListener);
			dialog.setOnDismissListener(dismissListener);

			return dialog;
		}

		public DialogBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Reads the enclosing helper's resources field, so the builder only works when created
		 * from a helper whose base constructor has run.
		 */
		public DialogBuilder setNegativeTextRes(int id) {
			setNegativeText(resources.getString(id));
			return this;
		}

		public DialogBuilder setNegativeText(String text) {
			this.negativeText = text;
			return this;
		}

		public DialogBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
			this.positiveListener = listener;
			return this;
		}

		public DialogBuilder setPositiveTextRes(int id) {
			setPositiveText(resources.getString(id));
			return this;
		}

		public DialogBuilder setPositiveText(String text) {
			this.positiveText = text;
			return this;
		}

		public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
			this.dismissListener = listener;
			return this;
		}

		/**
		 * create passes this colour to setTitleColor with true, and the negative colour with
		 * false.
		 */
		public void setPositiveColor(int color) {
			this.positiveColor = LayoutUtils.getColorById(color);
		}


		public DialogBuilder setContentRes(int id) {
			setContent(resources.getString(id));
			return this;
		}

		public DialogBuilder setContent(String text) {
			this.content = text;
			return this;
		}

		public DialogBuilder setTitleRes(int id) {
			setTitle(resources.getString(id));
			return this;
		}

		public DialogBuilder setTitle(String text) {
			this.title = text;
			return this;
		}

		public DialogBuilder setIcon(Drawable icon) {
			this.icon = icon;
			return this;
		}

		public DialogBuilder setIconRes(int icon) {
			setIcon(resources.getDrawable(icon));
			return this;
		}

		public void setNegativeColor(int color) {
			this.negativeColor = LayoutUtils.getColorById(color);
		}
	}

	protected Context context;
	protected Resources resources;
	protected CustomDialog dialog;

	protected BaseDialogHelper() {
		context = GlobalUtil.getMainActivity();
		resources = context.getResources();
	}

	/**
	 * 通过反射将Dialog的mShowing标志设为true.<br>
	 */
	public void markShowing() {
		try {
			// Looks up mShowing on the direct superclass of the dialog's runtime class; if that
			// field is absent or dialog is null, the exception is printed and the flag stays as it
			// was.
			Field mShowing = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			mShowing.setAccessible(true);
			mShowing.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过反射将Dialog的mShowing标志设为false.<br>
	 */
	public void markDismissed() {
		try {
			Field mShowing = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			mShowing.setAccessible(true);
			mShowing.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 如果Dialog正在显示,则使其消失.
	 */
	public void dismissIfShowing() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		if (dialog != null) {
			return dialog.isShowing();
		}
		return false;
	}

	public void show() {
		// Dismisses a visible dialog before showing it again, so a second call still leaves one
		// visible dialog; unlike isShowing, this needs dialog already set.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog.show();
	}
}

/*
 * Builds a reusable dialog panel with an optional title and icon, a scrolling message, an optional
 * custom view and a bottom bar of buttons drawn by a BottomGuideViewer. View fields are bound
 * through FieldId annotations, and annotation lookup and view injection go to delegates obtained
 * lazily from LayDialogViewerAspect. appear() must run on the initial orientation before any
 * resource-id setter, because it captures the context and resources those setters read. Button
 * setters record a mode plus per-button text, color and callback with flags, and validateButtons()
 * copies them into parallel arrays and shows the bar once every piece the current mode needs is
 * present.
 */
package com.ellaza.android.viewer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.viewer.BottomGuideViewer.ClickCallback;
import com.ellaza.android.viewer.BottomGuideViewer.DrawType;
import com.ellaza.android.viewer.BottomGuideViewer.ViewData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 通用对话框。
 * 
 */
@ViewerSetting(layoutIds = { R.layout.lay_dialog, R.layout.lay_land_dialog })
public class LayDialogViewer extends ViewerBase implements AnnotationReader,
		InjectViewListener {

	// These flags record which button pieces have been supplied; validateButtons() shows the bar
	// only when every piece required by the current mode is flagged.
	private boolean secondTextSet;

	private boolean firstTextSet;

	private boolean singleTextSet;

	private boolean customSet;

	private boolean secondCallbackSet;

	private boolean firstCallbackSet;

	private boolean singleCallbackSet;

	// Divider between the content area and the button bar, shown or hidden by
	// updateMessageVisibility().
	@FieldId(R.id.lay_dialog_context_line)
	View contextLine;
	// Holds the title text view and, when an icon is set, the ImageView that applyIcon() adds at
	// runtime.
	@FieldId(R.id.lay_dialog_title_layout)
	RelativeLayout titleLayout;
	ClickCallback singleCallback;
	private String singleButtonText;
	BottomGuideViewer.ClickCallback firstCallback;
	private String firstButtonText;

	// A new view is created for each non-null icon and the old one is removed from titleLayout
	// first, so at most one icon view is attached.
	private ImageView iconView;
	private Drawable icon;
	ClickCallback secondCallback;
	private String secondButtonText;
	// Each button setter overwrites this, so mixing single-button and first/second-button setters
	// leaves whichever mode was set last.
	private ButtonMode buttonMode;

	@FieldId(R.id.lay_dialog_title)
	TextView titleView;
	@FieldId(R.id.lay_dialog_message)
	ScrollView messageScroll;
	@FieldId(R.id.lay_dialog_message_text)
	TextView messageView;
	/** 自定义View */
	@FieldId(R.id.lay_dialog_custom)
	ViewGroup customContainer;
	/**
	 * 默认按钮
	 */
	@OptionalFieldId(R.id.lay_dialog_btn_default)
	BottomGuideViewer buttonBar;

	private CharSequence title;

	private CharSequence message;

	private View customView;
	private int singleButtonColor;
	private int firstButtonColor;
	private int secondButtonColor;
	private Resources resources;
	private Context context;

	private AnnotationReader annotationDelegate;

	private InjectViewListener injectDelegate;
	// Parallel arrays read index by index in setupButtons(); the loop runs to buttonTexts.length,
	// so buttonColors and callbacks must be at least that long.
	private String[] buttonTexts;

	private int[] buttonColors;
	ClickCallback[] callbacks;

	// Becomes true once a mode's pieces are complete; nothing in this class sets it back to false,
	// so afterwards every validateButtons() call rebuilds the bar.
	private boolean needsShow;

	static {
		// Builds the static join-point description before any constructor runs, since each
		// constructor reads initializationPart.
		initJoinPoints();
	}

	/**
	 * 在{@link #appear()}初始化。
	 */
	public LayDialogViewer() {
		// The finally block hands this instance's join point to LayDialogViewerAspect even if the
		// body throws.
		JoinPoint joinPoint = Factory.makeJP(initializationPart, this, this);
		try {
			customView = null;
		} finally {
			// 初始化结束后通知切面
			LayDialogViewerAspect.getInstance().onViewerInit(joinPoint);
		}
	}

	@Override
	public void appear() {
		// Only on the first appearance: capture context and resources for the resource-id setters,
		// then start with no title, no message and a hidden button bar.
		if (isInitOrientation()) {
			context = getContext();
			resources = context.getResources();
			setTitleText(null);
			setMessage(null);
			hideButtons();
		}
		// Re-applied on every orientation change: the alert drawable in portrait, a flat
		// background color in any other orientation.
		if (isOrientationChange()) {
			if (!isNotPortrait()) {
				getContentView().setBackgroundDrawable(
						GlobalUtil.getResources().getDrawable(
								R.drawable.bg_alert));
			} else {
				getContentView()
						.setBackgroundColor(
								GlobalUtil.getResources()
										.getColor(
												R.color.handcar_popwindow_background_color));
			}
		}

	}

	/**
	 * <pre>
	 * 重用对话框之前，最好重置对话框。
	 * 该方法确保对话框的状态为默认状态。
	 * </pre>
	 */
	public void reset() {
		// Button texts, callbacks, colors, flags and mode are not touched here, so a later setter
		// that completes a mode reuses the earlier values.
		setTitleText(null);
		applyIcon(null);
		setMessage(null);
		setCustomView(null);
		this.buttonBar.setItems(null);

		hideButtons();
	}

	/**
	 * 使用icon。
	 * 
	 * @param iconRes
	 */
	public void setIconRes(int iconRes) {
		// Needs appear() to have run, because resources is only assigned there.
		applyIcon(resources.getDrawable(iconRes));
	}

	// Passing null only removes the current icon; title row visibility is recomputed afterwards so
	// an icon with no title text still keeps the row visible.
	private void applyIcon(Drawable drawable) {
		this.icon = drawable;
		if (iconView != null) {
			titleLayout.removeView(iconView);
			iconView = null;
		}
		if (icon != null) {
			iconView = createIconView();
			iconView.setBackgroundDrawable(icon);
			iconView.setVisibility(View.VISIBLE);
			titleLayout.addView(iconView);
		}
		updateTitleVisibility();
	}

	private ImageView createIconView() {
		ImageView retView = new ImageView(context);
		RelativeLayout.LayoutParams params;
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the icon to the left of the title text inside titleLayout.
		params.addRule(RelativeLayout.LEFT_OF, R.id.lay_dialog_title);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		retView.setLayoutParams(params);
		return retView;
	}

	/**
	 * @return annotation
	 */
	@Override
	public Annotation getAnnotation(Class annotation) {
		// The delegate is created on first use and then reused for every later lookup.
		if (annotationDelegate == null) {
			annotationDelegate = LayDialogViewerAspect.getInstance()
					.provideAnnotations(this);
		}
		return annotationDelegate.getAnnotation(annotation);
	}

	/** 隐藏button bar */
	public void hideButtons() {
		buttonBar.getContentView().setVisibility(View.GONE);
	}

	@Override
	public void injectView() {
		// Both injection methods share this one lazily created delegate.
		if (injectDelegate == null) {
			injectDelegate = LayDialogViewerAspect.getInstance()
					.createInjectListener(this);
		}
		injectDelegate.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectDelegate == null) {
			injectDelegate = LayDialogViewerAspect.getInstance()
					.createInjectListener(this);
		}
		injectDelegate.injectViewToSubViewer();
	}

	/***
	 * 设置自定义的按钮。
	 * 
	 * @param texts
	 *            按钮的名称。
	 * @param colors
	 *            按钮的颜色。
	 * @param callbacks
	 *            按钮的点击事件。
	 */
	public void setCustomButtons(String[] texts, int[] colors,
			ClickCallback[] callbacks) {
		// The arrays are stored as given; custom mode in validateButtons() does not rebuild them,
		// so setupButtons() loops over texts.length and reads colors and callbacks at the same
		// indexes.
		setButtonMode(ButtonMode.custom);
		this.buttonTexts = texts;
		this.buttonColors = colors;
		this.callbacks = callbacks;
		this.customSet = true;
		validateButtons();
	}

	// No setter here selects three; it would reach the default branch of validateButtons(), which
	// hides the bar.
	public enum ButtonMode {
		single, multiple, three, custom
	}

	/**
	 * @param singleCallback
	 *            要设置的 singleCallback
	 */
	public void setSingleButtonCallback(ClickCallback singleCallback) {
		// In single mode the bar appears once both this callback and the single button text have
		// been set, in either order.
		setButtonMode(ButtonMode.single);
		this.singleCallback = singleCallback;
		singleCallbackSet = true;
		validateButtons();
	}

	/**
	 * 
	 * @param firstCallback
	 */
	public void setFirstButtonCallback(ClickCallback firstCallback) {
		setButtonMode(ButtonMode.multiple);
		this.firstCallback = firstCallback;
		firstCallbackSet = true;
		validateButtons();
	}

	/**
	 * 
	 * @param secondCallback
	 */
	public void setSecondButtonCallback(ClickCallback secondCallback) {
		setButtonMode(ButtonMode.multiple);
		this.secondCallback = secondCallback;
		secondCallbackSet = true;
		validateButtons();
	}

	/** 单个按钮文字 */
	public void setSingleButtonText(String singleButtonText) {
		setSingleButton(singleButtonText, 0);
	}

	/** 单个按钮文字color */
	public void setSingleButtonColor(int color) {
		// Stores the color used at index 0 in single mode; it flags no piece as set, so on its own
		// it never shows the bar.
		setButtonMode(ButtonMode.single);
		singleButtonColor = color;

		validateButtons();
	}

	/** 单个按钮文字 */
	public void setSingleButtonTextRes(int singleButtonTextId) {
		setSingleButtonText(resources.getString(singleButtonTextId));
	}

	/**
	 * 单个按钮。
	 * 
	 * @param singleButtonText
	 * @param singleButtonColor
	 */
	public void setSingleButton(String singleButtonText, int singleButtonColor) {
		// Flags the single text as set; example: setSingleButtonText("OK") then
		// setSingleButtonCallback(cb) leaves needsShow false after the first call and true after
		// the second, giving one item.
		setButtonMode(ButtonMode.single);
		this.singleButtonText = singleButtonText;
		singleTextSet = true;
		validateButtons();
	}

	public void setTitleRes(int titleResId) {
		setTitleText(resources.getString(titleResId));
	}

	/**
	 * @param title
	 *            要设置的 title
	 */
	public void setTitleText(CharSequence title) {
		this.title = title;
		// An empty title leaves the old text in the view, but the view is then hidden, so that
		// text is not shown.
		if (!TextUtils.isEmpty(title)) {
			this.titleView.setText(this.title);
		}
		this.titleView
				.setVisibility(TextUtils.isEmpty(this.title) ? View.GONE
						: View.VISIBLE);

		updateTitleVisibility();
	}

	public void setTitleColor(int colorRes) {
		titleView.setTextColor(resources.getColor(colorRes));
	}

	/**
	 * @param message
	 *            要设置的 message
	 */
	public void setMessage(CharSequence message) {
		this.message = message;
		if (StringUtil.isNull(this.message)) {
			this.messageScroll.setVisibility(View.GONE);
		} else {
			messageScroll.setVisibility(View.VISIBLE);
			messageView.setText(this.message);
		}
		updateMessageVisibility();
	}

	/**
	 * @param customView
	 *            要设置的 customView
	 */
	public void setCustomView(View customView) {
		this.customView = customView;
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "-->>view： " + customView + " ，vcustom: "
					+ this.customView);
		}
		// The container holds at most one child, so it is emptied before every set, including a
		// set to null.
		customContainer.removeAllViews();
		if (this.customView == null) {
			customContainer.setVisibility(View.GONE);
		} else {
			// Android throws when adding a view that already has a parent, so the view is first
			// removed from wherever it currently sits.
			this.customView = detachFromParent(this.customView);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			customContainer.addView(this.customView, params);
			customContainer.setVisibility(View.VISIBLE);
		}
		updateMessageVisibility();
	}

	private View detachFromParent(View retVal) {
		ViewGroup viewParent = (ViewGroup) retVal.getParent();
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "-->>   view.parent: " + viewParent);
		}
		if (viewParent != null) {
			viewParent.removeView(retVal);
		}
		return retVal;
	}

	/**
	 * 初始化按钮数组。
	 */
	private void initButtonArrays(boolean cancel) {
		// true gives one slot for single mode; false gives two text and color slots for the first
		// and second buttons.
		if (cancel) {
			buttonColors = new int[1];
			buttonTexts = new String[1];
			callbacks = new BottomGuideViewer.ClickCallback[1];
		} else {
			buttonColors = new int[2];
			buttonTexts = new String[2];
			callbacks = new BottomGuideViewer.ClickCallback[3];

		}
	}

	/**
	 * 是否单按钮，还是双按钮，且何时显示button bar。
	 */
	private void validateButtons() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " validateButton-->>buttonMode: " + buttonMode);
		}
		switch (buttonMode) {
		case single:
			initButtonArrays(true);
			buttonTexts[0] = singleButtonText;
			callbacks[0] = singleCallback;
			buttonColors[0] = singleButtonColor;
			if (singleCallbackSet && singleTextSet) {
				needsShow = true;
			}
			break;
		case multiple:
			initButtonArrays(false);
			// An empty first or second text leaves that slot null rather than storing the empty
			// string.
			if (!TextUtils.isEmpty(firstButtonText)) {
				buttonTexts[0] = firstButtonText;
			}
			if (!TextUtils.isEmpty(secondButtonText)) {
				buttonTexts[1] = secondButtonText;
			}
			buttonColors[0] = firstButtonColor;
			buttonColors[1] = secondButtonColor;

			callbacks[0] = firstCallback;
			callbacks[1] = secondCallback;
			// Multiple mode shows the bar only after all four pieces are supplied: both texts and
			// both callbacks.
			if (firstTextSet && firstCallbackSet && secondCallbackSet
					&& secondTextSet) {
				needsShow = true;
			}
			break;
		case custom:
			if (customSet) {
				needsShow = true;
			}
			break;
		default:
			hideButtons();
			break;
		}
		if (needsShow) {
			setupButtons();
		}
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("LayDialogViewer.java",
				LayDialogViewer.class);
		initializationPart = factory.makeSJP("initialization", factory
				.makeConstructorSig("1",
						"com.ellaza.android.viewer.LayDialogViewer", "", "",
						""), 95);
	}
	private static JoinPoint.StaticPart initializationPart;

	private void setupButtons() {
		ArrayList<ViewData> list = new ArrayList<ViewData>();
		// The bar is made visible before updateMessageVisibility(), which reads that visibility to
		// decide whether the divider shows.
		buttonBar.getContentView().setVisibility(View.VISIBLE);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY,
					" -->>setBtn:" + buttonTexts.length + "   "
							+ Arrays.toString(buttonTexts));
		}
		// One horizontal item per text; in multiple mode this yields two items built from indexes
		// 0 and 1.
		for (int i = 0; i < buttonTexts.length; i++) {
			list.add(new ViewData(DrawType.Horizontal, buttonColors[i],
					buttonTexts[i], callbacks[i]));
		}
		buttonBar.setItems(list);

		updateMessageVisibility();
	}

	/**
	 * @param buttonMode
	 *            要设置的 buttonMode
	 */
	private void setButtonMode(ButtonMode buttonMode) {
		this.buttonMode = buttonMode;
	}

	/**
	 * 单双按钮，是否显示中间分割线的显隐
	 */
	private void updateMessageVisibility() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " messageText-->> " + message
					+ " ,v_mCustomView--" + customView);
		}
		// && binds tighter than ||, so the divider hides when there is neither a message nor a
		// custom view, or whenever the bar is not visible; example: message "Hi" with a hidden bar
		// still hides it.
		if (TextUtils.isEmpty(message) && customView == null
				|| buttonBar.getContentView().getVisibility() != View.VISIBLE) {
			contextLine.setVisibility(View.GONE);
		} else {
			contextLine.setVisibility(View.VISIBLE);
		}
	}

	private void updateTitleVisibility() {
		// The title row stays visible if either the title text or the icon is present.
		if (TextUtils.isEmpty(title) && icon == null) {
			titleLayout.setVisibility(View.GONE);
		} else {
			titleLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @param secondButtonText
	 *            要设置的 secondButtonText
	 */
	public void setSecondButtonText(String secondButtonText) {
		setSecondButton(secondButtonText, 0);
	}

	public void setSecondButtonTextRes(int secondButtonTextId) {
		setSecondButtonText(resources.getString(secondButtonTextId));
	}

	/**
	 * 第二个按钮
	 * 
	 * @param secondButtonText
	 * @param secondButtonColor
	 */
	public void setSecondButton(String secondButtonText, int secondButtonColor) {
		// Flags the second text as set and stores its color; the bar appears once both texts and
		// both callbacks are flagged.
		setButtonMode(ButtonMode.multiple);
		this.secondButtonText = secondButtonText;
		this.secondButtonColor = secondButtonColor;
		secondTextSet = true;
		validateButtons();
	}

	/**
	 * @param firstButtonTextRes
	 *            要设置的 firstButtonText
	 */
	public void setFirstButtonTextRes(int firstButtonTextRes) {
		setFirstButtonText(resources.getString(firstButtonTextRes));
	}

	/** 设置第一个按钮 */
	public void setFirstButtonText(String firstButtonText) {
		setFirstButton(firstButtonText, 0);
	}

	/** 设置第一个按钮 */
	public void setFirstButton(String firstButtonText, int firstButtonColor) {
		// Flags the first text as set and stores its color for index 0 in multiple mode.
		setButtonMode(ButtonMode.multiple);
		this.firstButtonText = firstButtonText;
		this.firstButtonColor = firstButtonColor;
		firstTextSet = true;
		validateButtons();
	}

}

/*
 * Builds a styled modal dialog with an optional icon and title, a scrollable message, a custom
 * content area, and a single button, a confirm/cancel pair or no buttons. The constructor inflates
 * the layout, caches its views, loads separate landscape (H) and portrait (V) colors, sizes and
 * backgrounds from resources, then applies defaults and a DialogStateMode. setStateMode and
 * refresh choose the state that matches the current orientation, apply the matching style set
 * through applyStyle and position the window through updateLayout. Setting button text or
 * listeners switches ButtonMode, which re-renders the buttons at once. show and dismiss register
 * and unregister the dialog with DialogManager, and window focus changes call refresh to follow
 * rotation.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.OrientationUtils;

/**
 * Style setters that take a horizontal flag store the value in the H or V field and also push it
 * to the view straight away, whatever the current orientation; the stored value is what applyStyle
 * uses the next time the layout is refreshed.
 */
public class CustomDialog extends ConfigurableDialog {
    /**
     * Type tags that can be passed to setDialogType; defaultDialogType is the initial value of
     * dialogType.
     */
    public static String defaultDialogType = "default";
    public static String groupPushInviteType = "group_navi_push_invite";
    public static String groupCopyInviteType = "group_navi_copy_invite";
    /**
     * Default button backgrounds used by the field initializers and initButtonBackgrounds; the
     * bottom variant is swapped in only by adjustSingleButtonBg.
     */
    private static final int singleButtonBgCenterRes = R.drawable.bg_dialog_single_button_center;
    private static final int singleButtonBgBottomRes = R.drawable.bg_dialog_single_button_bottom_h;
    private static final int leftButtonBgRes = R.drawable.bg_dialog_left_button_center;
    private static final int rightButtonBgRes = R.drawable.bg_dialog_right_button_center;
    private View titleLayout;
    private OrientationListener orientationListener;
    private DialogLayout dialogLayout;
    /**
     * Landscape title text size, written by initTitleStyles, setTitleTextSize and adjustTitleStyle
     * and read by applyStyle.
     */
    private int titleTextSizeH;
    private int titleColorH;
    private int confirmTextColorV;
    private int titleTextSizeV;
    private int titleColorV;
    private int confirmTextSizeV;
    private int dividerColorH;

    public void onBackgroundChanged(int argb) {
    }

    public void onDividerChanged(int argb) {
    }

    /**
     * Each constant bundles window gravity, background drawable, dialog width (a pixel size or the
     * MATCH_PARENT or WRAP_CONTENT constant), the index of its paired state, its orientation and a
     * default maximum width. Pixel sizes are resolved through LayoutUtils once, when the enum
     * class is initialized.
     */
    public static enum DialogStateMode {
        CENTER_LANDSCAPE(Gravity.CENTER, R.drawable.bg_dialog_center,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1, Configuration.ORIENTATION_LANDSCAPE,
                LayoutUtils.getPxByDimens(R.dimen.layer_check_location_land_width)),
        CENTER_PORTRAIT(Gravity.CENTER, R.drawable.bg_dialog_center,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, Configuration.ORIENTATION_PORTRAIT,
                LayoutUtils.getPxByDimens(R.dimen.layer_check_location_land_width)),
        BOTTOM_LANDSCAPE(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, R.drawable.bg_dialog_bottom_landscape,
                LayoutUtils.getPxByDimens(R.dimen.dialog_width_bottom_h), 3, Configuration.ORIENTATION_LANDSCAPE,
                LayoutUtils.getPxByDimens(R.dimen.dialog_setting_landscape_width)),
        BOTTOM_PORTRAIT(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, R.drawable.bg_dialog_bottom_portrait,
                ViewGroup.LayoutParams.MATCH_PARENT, 2, Configuration.ORIENTATION_PORTRAIT,
                LayoutUtils.getPxByDimens(R.dimen.dialog_setting_landscape_width)),
        LANDSCAPE_CENTER(Gravity.CENTER, R.drawable.bg_dialog_center,
                ViewGroup.LayoutParams.WRAP_CONTENT, 5, Configuration.ORIENTATION_LANDSCAPE,
                LayoutUtils.getPxByDimens(R.dimen.dialog_setting_landscape_width)),
        PORTRAIT_BOTTOM(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, R.drawable.bg_dialog_bottom_portrait,
                LayoutUtils.getPxByDimens(R.dimen.dialog_bottom_landscape_width), 4, Configuration.ORIENTATION_PORTRAIT,
                LayoutUtils.getPxByDimens(R.dimen.dialog_bottom_landscape_width));
        public int gravity;
        public int bgResource;
        /**
         * Either a pixel width or a ViewGroup.LayoutParams constant; updateLayout handles
         * MATCH_PARENT and WRAP_CONTENT specially.
         */
        public int width;
        /**
         * Ordinal of the partner constant for the opposite orientation; nextState maps it back to
         * a constant.
         */
        private int nextStateIndex;
        public int orientation;
        /**
         * Used by updateLayout as the maximum width whenever the dialog's own maxWidth is zero or
         * less.
         */
        public int maxWidth;

        private DialogStateMode(int gravity, int bgResource, int width, int next, int orientation,
                                int maxWidth) {
            this.gravity = gravity;
            this.bgResource = bgResource;
            this.width = width;
            this.nextStateIndex = next;
            this.orientation = orientation;
            this.maxWidth = maxWidth;
        }

        /**
         * Returns the partner state, which has the opposite orientation: 0↔1 pair the center
         * states, 2↔3 the bottom states and 4↔5 the mixed ones. Calling it twice returns the
         * starting constant, and an unknown index falls back to CENTER_PORTRAIT.
         */
        public DialogStateMode nextState() {
            switch (this.nextStateIndex) {
                case 0:
                    return DialogStateMode.CENTER_LANDSCAPE;
                case 2:
                    return DialogStateMode.BOTTOM_LANDSCAPE;
                case 3:
                    return DialogStateMode.BOTTOM_PORTRAIT;
                case 4:
                    return DialogStateMode.LANDSCAPE_CENTER;
                case 5:
                    return DialogStateMode.PORTRAIT_BOTTOM;
                case 1:
                default:
                    return DialogStateMode.CENTER_PORTRAIT;
            }
        }
    }

    /**
     * Selects which button views updateButtons shows: single shows singleButton, confirmAndCancel
     * shows the multipleButtons pair, and none hides every button and the divider below the
     * content.
     */
    public static enum ButtonMode {
        single,
        confirmAndCancel,
        three,
        none;
    }

    private int confirmTextSizeH;

    /**
     * Unlike setSingleTextSize, no unit is passed, so TextView reads the value as scaled sp, and
     * nothing is stored for later applyStyle calls.
     */
    public void applySingleTextSize(int sizeInPixel) {
        singleButton.setTextSize(sizeInPixel);
    }

    /**
     * Only the slot for the given orientation changes, but the view is recoloured immediately, so
     * a landscape color set while in portrait stays visible until applyStyle next runs.
     */
    public void setTitleColor(int color, boolean horizontal) {
        if (horizontal) {
            titleColorH = color;
            titleView.setTextColor(color);
        } else {
            titleColorV = color;
            titleView.setTextColor(color);
        }
    }

    /**
     * Same as setTitleColor, but resolves a color resource id first.
     */
    public void setTitleColorRes(int colorRes, boolean horizontal) {
        if (horizontal) {
            titleColorH = getColor(colorRes);
            titleView.setTextColor(titleColorH);
        } else {
            titleColorV = getColor(colorRes);
            titleView.setTextColor(titleColorV);
        }

    }

    /**
     * The size is applied in raw pixels, matching how applyStyle later reapplies the stored H or V
     * value.
     */
    public void setTitleTextSize(int sizeInPixel, boolean horizontal) {
        if (horizontal) {
            titleTextSizeH = sizeInPixel;
        } else {
            titleTextSizeV = sizeInPixel;
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPixel);
    }

    /**
     * Only stored; getDialogType returns it, and nothing else in this class reads it.
     */
    public void setDialogType(String dialogType) {
        this.dialogType = dialogType;
    }

    private int confirmTextColorH;

    /**
     * Both orientations start from the same dimension; adjustTitleStyle replaces the landscape
     * values while the state is BOTTOM_LANDSCAPE.
     */
    private void initTitleStyles() {
        titleTextSizeV = LayoutUtils.getPxByDimens(R.dimen.dialog_button_text_size_v);
        titleColorV = getColor(R.color.dialog_title_color_v);
        titleColorH = getColor(R.color.dialog_title_color_h);
        titleTextSizeH = LayoutUtils.getPxByDimens(R.dimen.dialog_button_text_size_v);
    }

    /**
     * Loads the default message text size and color for each orientation.
     */
    private void initMessageStyles() {
        midMessageTextSizeV = LayoutUtils.getPxByDimens(R.dimen.dialog_mid_message_text_size_v);
        midMessageTextSizeH = LayoutUtils.getPxByDimens(R.dimen.dialog_mid_message_text_size_h);
        midMessageColorV = getColor(R.color.dialog_mid_message_color_v);
        midMessageColorH = getColor(R.color.dialog_mid_message_color_h);
    }

    /**
     * Loads default button text colors and sizes; the single button uses the same confirm color in
     * both orientations.
     */
    private void initButtonTextStyles() {
        cancelTextColorV = getColor(R.color.dialog_cancel_button_text_color_center);
        cancelTextSizeV = LayoutUtils.getPxByDimens(R.dimen.dialog_button_text_size_v);
        confirmTextColorV = getColor(R.color.dialog_sure_button_text_color_center);
        confirmTextSizeV = LayoutUtils.getPxByDimens(R.dimen.dialog_button_text_size_v);
        cancelTextColorH = getColor(R.color.dialog_cancel_button_text_color_center_h);
        cancelTextSizeH = LayoutUtils.getPxByDimens(R.dimen.dialog_button_text_size_h);
        confirmTextColorH = getColor(R.color.dialog_sure_button_text_color_center_h);
        confirmTextSizeH = LayoutUtils.getPxByDimens(R.dimen.dialog_button_text_size_h);
        singleTextColorV = getColor(R.color.dialog_sure_button_text_color_center);
        singleTextSizeV = LayoutUtils.getPxByDimens(R.dimen.dialog_single_button_cancel_text_size_v);
        singleTextColorH = getColor(R.color.dialog_sure_button_text_color_center);
        singleTextSizeH = LayoutUtils.getPxByDimens(R.dimen.dialog_single_button_cancel_text_size_h);
    }

    /**
     * Resets every button background slot to the shared center drawables, so backgrounds set
     * before construction finishes are overwritten.
     */
    private void initButtonBackgrounds() {
        singleButtonBgV = singleButtonBgCenterRes;
        singleButtonBgH = singleButtonBgCenterRes;
        cancelButtonBgV = leftButtonBgRes;
        confirmButtonBgV = rightButtonBgRes;
        cancelButtonBgH = leftButtonBgRes;
        confirmButtonBgH = rightButtonBgRes;
    }

    /**
     * Calls cancelListener with BUTTON_NEGATIVE when one is set; without a listener, nothing
     * happens.
     */
    protected void performCancel() {
        if (cancelListener != null) {
            cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    /**
     * Reached from ButtonClickListener for dialog_btn2; passes this dialog and BUTTON_NEGATIVE as
     * the which code.
     */
    protected void performConfirm() {
        if (confirmListener != null) {
            confirmListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    /**
     * Reached from ButtonClickListener for the single button; passes BUTTON_POSITIVE.
     */
    protected void performSingle() {
        if (singleListener != null) {
            singleListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
    }

    /**
     * 当前对话框类型.
     */
    private String dialogType = defaultDialogType;
    /**
     * Kept so that hasTitle can test it; setTitle writes it together with the view text.
     */
    private CharSequence title;
    private CharSequence message;
    /**
     * Text for the single button, written by setMessage and shown by updateButtons in single mode.
     */
    private CharSequence singleButtonText;
    /**
     * 确认按钮文案.
     */
    private CharSequence confirmText;
    /**
     * 取消按钮文案.
     */
    private CharSequence cancelText;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageText;
    private ViewGroup messageScroll;
    /**
     * 子view容器.
     */
    private ViewGroup contentLayout;
    /**
     * The dialog view's FrameLayout params, cached in findViews and changed in place by
     * updateLayout.
     */
    private FrameLayout.LayoutParams dialogLayoutParams;
    /**
     * 默认中间背景.
     */
    private int singleButtonBgV = singleButtonBgCenterRes;
    /**
     * 横屏单按钮背景.
     */
    private int singleButtonBgH = singleButtonBgCenterRes;
    /**
     * 竖屏左按钮背景.
     */
    private int cancelButtonBgV = leftButtonBgRes;
    /**
     * 竖屏右按钮背景.
     */
    private int confirmButtonBgV = rightButtonBgRes;
    private int singleTextSizeV;
    private int midMessageTextSizeV;
    private int midMessageTextSizeH;
    /**
     * 横屏左按钮背景.
     */
    private int cancelButtonBgH = leftButtonBgRes;
    /**
     * 横屏右按钮背景.
     */
    private int confirmButtonBgH = rightButtonBgRes;
    /**
     * 取消监听.
     */
    private DialogInterface.OnClickListener cancelListener;
    /**
     * 确定监听.
     */
    private DialogInterface.OnClickListener confirmListener;
    /**
     * Left button of the pair (dialog_btn1), bound to cancelText and cancelListener.
     */
    private TextView cancelButton;
    /**
     * Right button of the pair (dialog_btn2), bound to confirmText and confirmListener.
     */
    private TextView confirmButton;
    private TextView singleButton;
    /**
     * Container for the confirm/cancel pair, shown only in confirmAndCancel mode.
     */
    private ViewGroup multipleButtons;
    private View dividerBelowContent;
    private View dividerBetweenButtons;
    private int singleTextColorV;
    /**
     * Orientation seen by the last setStateMode or refresh; show and refresh compare it with the
     * current orientation to detect a rotation.
     */
    private boolean isLandscape;
    /**
     * Applied only by setCustomView, and only to views added after setCustomLayoutParams was
     * called.
     */
    private ViewGroup.LayoutParams contentLayoutParams;
    private int cancelTextColorV;
    private int cancelTextColorH;
    /**
     * The window's attribute object, captured in the constructor; updateLayout sets its gravity
     * and writes it back.
     */
    private WindowManager.LayoutParams windowLayoutParams;
    /**
     * Read by updateButtons, which resets both flags on every confirmAndCancel render.
     */
    boolean confirmFirst = false;
    boolean cancelFirst = false;
    /**
     * Initial mode only; initDefaults switches modes several times and leaves the dialog in single
     * mode.
     */
    private ButtonMode buttonMode = ButtonMode.single;
    /**
     * When true, ButtonClickListener dismisses the dialog after the click has been handled.
     */
    private boolean dismissOnClick = true;
    /**
     * One shared handler for all three buttons; it dispatches on the view id.
     */
    private ButtonClickListener buttonClickListener = new ButtonClickListener();
    private DialogInterface.OnClickListener singleListener = null;

    private int cancelTextSizeV;
    private int singleTextColorH;
    private int singleTextSizeH;
    private Drawable iconDrawable;
    private int cancelTextSizeH;
    private int dividerColorV;
    /**
     * Left, top and right margin applied by updateLayout only when the state width is
     * WRAP_CONTENT.
     */
    private int margin = LayoutUtils.getPxByDimens(R.dimen.IS3);
    /**
     * Caller override for the maximum width; zero or less means the state's own maxWidth is used.
     */
    private int maxWidth = 0;
    /**
     * Current placement state; setStateMode and refresh keep it matched to isLandscape.
     */
    private DialogStateMode stateMode = DialogStateMode.CENTER_PORTRAIT;
    /**
     * Assigned in the constructor before initDefaults, which resolves strings through it.
     */
    private Resources resources;
    /**
     * 中间字体颜色
     */
    private int midMessageColorV;
    private int midMessageColorH;

    /**
     * Uses the default custom_dialog layout, whose view ids findViews expects.
     */
    public CustomDialog(Context context) {
        this(context, androidx.core.R.layout.custom_dialog);
    }

    /**
     * Only stores the value; it takes effect when applyStyle next runs, through setStateMode, show
     * after a rotation, or refresh.
     */
    public void setCancelButtonBgH(int resId) {
        cancelButtonBgH = resId;
    }

    /**
     * Stored only; shown on the next applyStyle in portrait.
     */
    public void setCancelButtonBgV(int resId) {
        cancelButtonBgV = resId;
    }

    /**
     * Switching to confirmAndCancel re-renders the button pair immediately.
     */
    @Override
    public void setConfirmListener(final DialogInterface.OnClickListener l) {
        this.confirmListener = l;
        setButtonMode(ButtonMode.confirmAndCancel);
    }

    /**
     * Same H/V rule as setTitleColor, applied to the cancel button.
     */
    public void setCancelTextColor(int color, boolean horizontal) {
        if (horizontal) {
            cancelTextColorH = color;
            cancelButton.setTextColor(color);
        } else {
            cancelTextColorV = color;
            cancelButton.setTextColor(color);
        }
    }

    /**
     * Clears the manager's current dialog and then removes this dialog from its list after the
     * base dismissal.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        DialogManager.getInstance().setCurrentDialog(null);
        DialogManager.getInstance().removeDialog(this);
    }

    /**
     * If the device rotated while the dialog was hidden, setStateMode is re-run with the current
     * state, which flips it to its partner and restyles before the window appears.
     */
    @Override
    public void show() {
        if (isLandscape != OrientationUtils.isLandscape()) {
            setStateMode(stateMode);
        }
        super.show();
        DialogManager.getInstance().setCurrentDialog(this);
    }

    /**
     * Resolves the string and goes through setConfirmText, so the mode also switches to
     * confirmAndCancel.
     */
    @Override
    public void setConfirmTextId(final int resId) {
        setConfirmText(resources.getString(resId));
    }

    /**
     * Resolves the color resource and stores it in the slot for the given orientation.
     */
    public void setCancelTextColorRes(int colorRes, boolean horizontal) {
        if (horizontal) {
            cancelTextColorH = getColor(colorRes);
            cancelButton.setTextColor(cancelTextColorH);
        } else {
            cancelTextColorV = getColor(colorRes);
            cancelButton.setTextColor(cancelTextColorV);
        }
    }

    /**
     * 设置带button模式的按钮文字.
     *
     * @param confirmText 按钮文字
     */
    @Override
    public void setConfirmText(final CharSequence confirmText) {
        this.confirmText = confirmText;
        setButtonMode(ButtonMode.confirmAndCancel);
    }

    /**
     * Applied in pixels, like the other size setters.
     */
    public void setCancelTextSize(int sizeInPixel, boolean horizontal) {
        if (horizontal) {
            cancelTextSizeH = sizeInPixel;
        } else {
            cancelTextSizeV = sizeInPixel;
        }
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPixel);
    }

    /**
     * 设置取消监听.
     *
     * @param listener 取消监听
     */
    @Override
    public void setCancelListener(final DialogInterface.OnClickListener listener) {
        cancelListener = listener;
        // Setting the listener alone is enough to show the confirm/cancel pair.
        setButtonMode(ButtonMode.confirmAndCancel);
    }

    /**
     * Casts to LinearLayout params, so the divider must sit in a LinearLayout; any other parent
     * type throws ClassCastException.
     */
    public void setDividerMargins(int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) dividerBelowContent.getLayoutParams();
        param.setMargins(left, top, right, bottom);
        dividerBelowContent.setLayoutParams(param);
    }

    @Override
    public void setCancelTextId(final int resId) {
        setCancelText(resources.getString(resId));
    }

    /**
     * Takes effect at once through updateLayout. For example, 600 caps the dialog at 600 px, and 0
     * reverts to the current state's maxWidth.
     */
    public void setDialogMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        updateLayout();
    }

    /**
     * 设置取消按钮文字.
     *
     * @param cancelText 按钮文字
     */
    @Override
    public void setCancelText(final CharSequence cancelText) {
        this.cancelText = cancelText;
        // Re-renders the pair so that the new cancel text appears immediately.
        setButtonMode(ButtonMode.confirmAndCancel);
    }

    /**
     * Draws the message with a synthetic bold on its paint rather than by changing the typeface.
     */
    public void setMessageBold(boolean bold) {
        messageText.getPaint().setFakeBoldText(bold);
    }

    /**
     * 设置message的资源id.
     *
     * @param resId message的资源id
     */
    @Override
    public void setTitleId(final int resId) {
        // The resolved string goes to setMessageText, so it fills the message body and not the
        // title row.
        final CharSequence s = resources.getString(resId);
        setMessageText(s);
    }

    /**
     * Takes a color resource id, not a color value, unlike the other color setters without the Res
     * suffix.
     */
    public void setMessageTextColor(int colorRes, boolean horizontal) {
        if (horizontal) {
            midMessageColorH = getColor(colorRes);
            messageText.setTextColor(midMessageColorH);
        } else {
            midMessageColorV = getColor(colorRes);
            messageText.setTextColor(midMessageColorV);
        }
    }

    /**
     * 设置message.
     *
     * @param message message
     */
    @Override
    public void setMessageText(final CharSequence message) {
        // An empty or null message hides the scroll area. Otherwise the top margin is chosen from
        // hasTitle at this moment, so a title set later does not change the spacing that was
        // already applied.
        this.message = message;
        if (StringUtil.isNull(message)) {
            messageScroll.setVisibility(View.GONE);
        } else {
            applyMessageTopMargin(messageScroll);
            messageScroll.setVisibility(View.VISIBLE);
            messageText.setText(this.message);
        }
    }

    /**
     * Takes a dimension resource id, converted to pixels through LayoutUtils.
     */
    public void setMessageTextSize(int sizeId, boolean horizontal) {
        if (horizontal) {
            midMessageTextSizeH = LayoutUtils.getPxByDimens(sizeId);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, midMessageTextSizeH);
        } else {
            midMessageTextSizeV = LayoutUtils.getPxByDimens(sizeId);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, midMessageTextSizeV);
        }
    }

    /**
     * The view most recently passed to setCustomView or addCustomView.
     */
    private View customView = null;

    /**
     * 设置自定义view.
     *
     * @param customView 自定义view
     */
    @Override
    public void setCustomView(final View customView) {
        // A non-null view is appended, not swapped in: two calls leave both views in
        // contentLayout. null hides the area and removes every child. The top margin depends on
        // whether a title is present at the time of the call.
        this.customView = customView;
        if (customView == null) {
            contentLayout.setVisibility(View.GONE);
            removeAllCustomViews();
        } else {
            if (contentLayoutParams != null) {
                contentLayout.addView(customView, contentLayoutParams);
            } else {
                contentLayout.addView(customView);
            }
            applyMessageTopMargin(contentLayout);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as setCustomView but with explicit params, and it leaves the content area's top margin
     * unchanged.
     */
    public void addCustomView(final View customView, final LinearLayout.LayoutParams params) {
        this.customView = customView;
        if (customView == null) {
            contentLayout.setVisibility(View.GONE);
            removeAllCustomViews();
        } else {
            contentLayout.addView(customView, params);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    public void removeAllCustomViews() {
        contentLayout.removeAllViews();
    }

    /**
     * A null argument is ignored.
     */
    public void removeCustomView(View view) {
        if (view != null) {
            contentLayout.removeView(view);
        }
    }

    /**
     * 设置中间按钮按钮事件.
     *
     * @param l 中间按钮按钮事件 .
     */
    @Override
    public void setNeutralListener(final DialogInterface.OnClickListener l) {
        // Installing the single-button listener switches to single mode and hides the pair.
        singleListener = l;
        setButtonMode(ButtonMode.single);
    }


    /**
     * 设置contentLayout的布局属性
     *
     * @param params 布局属性
     */
    public void setCustomLayoutParams(ViewGroup.LayoutParams params) {
        // Does not re-lay-out views that are already added.
        contentLayoutParams = params;
    }

    /**
     * 设置中间按钮文字.
     *
     * @param resId 中间按钮资源id.
     */
    @Override
    public void setNeutralTextId(final int resId) {
        // Routes through setMessage, so the string becomes the single button's text.
        final CharSequence s = resources.getString(resId);
        setMessage(s);
    }

    /**
     * Called from refresh after a rotation has been handled, with the new orientation.
     */
    public void setOrientationListener(OrientationListener listener) {
        this.orientationListener = listener;
    }

    /**
     * 设置中间按钮文字.
     *
     * @param neutralText 文字
     */
    @Override
    public void setMessage(final CharSequence neutralText) {
        // This sets the single-button text, not the message body. The body is set through
        // setMessageText.
        this.singleButtonText = neutralText;
        setButtonMode(ButtonMode.single);
    }

    public void setConfirmButtonBgH(final int resId) {
        confirmButtonBgH = resId;
    }

    /**
     * Every focus change runs refresh, which is how a rotation is picked up while the dialog is
     * showing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Log.isLoggable(LogTag.DIALOG, Log.DEBUG)) {
            Log.i(LogTag.DIALOG, " -->> onWindowFocusChanged = " + hasFocus);
        }
        refresh();
    }

    /**
     * 设置图标.
     *
     * @param resId 图标资源id
     */
    @Override
    public void setIconId(final int resId) {
        // Resolves the drawable resource and hands it to setIcon.
        final Drawable toSet = resources.getDrawable(resId);
        setIcon(toSet);
    }

    public void setConfirmButtonBgV(final int resId) {
        confirmButtonBgV = resId;
    }

    /**
     * 设置图标.
     *
     * @param icon 图标
     */
    @Override
    public void setIcon(final Drawable icon) {
        // The icon is set as the view background, not as its image. Because hasTitle also counts
        // the icon, an icon with no title text keeps the title row visible.
        this.iconDrawable = icon;
        if (iconDrawable != null) {
            iconView.setBackgroundDrawable(iconDrawable);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        updateTitleVisibility();
    }

    /**
     * Same H/V rule as setTitleColor, applied to the confirm button.
     */
    public void setConfirmTextColor(int color, boolean horizontal) {
        if (horizontal) {
            confirmTextColorH = color;
            confirmButton.setTextColor(color);
        } else {
            confirmTextColorV = color;
            confirmButton.setTextColor(color);
        }
    }

    /**
     * Resolves the color resource before storing and applying it.
     */
    public void setConfirmTextColorRes(int colorRes, boolean horizontal) {
        if (horizontal) {
            confirmTextColorH = getColor(colorRes);
            confirmButton.setTextColor(confirmTextColorH);
        } else {
            confirmTextColorV = getColor(colorRes);
            confirmButton.setTextColor(confirmTextColorV);
        }
    }

    /**
     * Applied in pixels; the value is also kept for the next applyStyle.
     */
    public void setConfirmTextSize(int sizeInPixel, boolean horizontal) {
        if (horizontal) {
            confirmTextSizeH = sizeInPixel;
        } else {
            confirmTextSizeV = sizeInPixel;
        }
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPixel);
    }

    /**
     * Passes straight to the base class; the constructor calls super.setContentView directly
     * instead.
     */
    @Override
    @Deprecated
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Resolves the string and uses the CharSequence overload, which also updates title visibility.
     */
    @Override
    public void setTitle(int resId) {
        setTitle(resources.getString(resId));
    }

    /**
     * Hides the whole title row when there is neither title text nor an icon.
     */
    public void updateTitleVisibility() {
        int visibility = hasTitle() ? View.VISIBLE : View.GONE;
        titleLayout.setVisibility(visibility);
    }

    /**
     * Stored only; adjustSingleButtonBg overwrites this slot while the state is BOTTOM_LANDSCAPE.
     */
    public void setSingleButtonBgH(int resId) {
        singleButtonBgH = resId;
    }

    public void setSingleButtonBgV(int resId) {
        singleButtonBgV = resId;
    }

    public void setSingleTextColor(int color, boolean horizontal) {
        if (horizontal) {
            singleTextColorH = color;
            singleButton.setTextColor(color);
        } else {
            singleTextColorV = color;
            singleButton.setTextColor(color);
        }
    }

    public void setSingleTextColorRes(int colorRes, boolean horizontal) {
        if (horizontal) {
            singleTextColorH = getColor(colorRes);
            singleButton.setTextColor(singleTextColorH);
        } else {
            singleTextColorV = getColor(colorRes);
            singleButton.setTextColor(singleTextColorV);
        }
    }

    protected ButtonMode getButtonMode() {
        return buttonMode;
    }

    /**
     * Casts, so contentLayout must be inside a LinearLayout.
     */
    public LinearLayout.LayoutParams getContentLayoutParams() {
        return (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
    }

    public void setSingleTextSize(int sizeInPixel, boolean horizontal) {
        if (horizontal) {
            singleTextSizeH = sizeInPixel;
        } else {
            singleTextSizeV = sizeInPixel;
        }
        singleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPixel);
    }

    public String getDialogType() {
        return dialogType;
    }

    /**
     * Takes a dimension resource id and applies the converted pixel size.
     */
    public void setSingleTextSizeRes(int sizeRes, boolean horizontal) {
        if (horizontal) {
            singleTextSizeH = LayoutUtils.getPxByDimens(sizeRes);
            singleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, singleTextSizeH);
        } else {
            singleTextSizeV = LayoutUtils.getPxByDimens(sizeRes);
            singleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, singleTextSizeV);
        }
    }

    /**
     * Colours the view without storing the value, so the next applyStyle replaces it.
     */
    public void setSingleTextColorDirect(int color) {
        singleButton.setTextColor(color);
    }

    /**
     * @param view 自定义View.
     */
    public CustomDialog(final Context context, final View view) {
        // Full default construction runs first, so initDefaults has already hidden and cleared
        // contentLayout before this view is added.
        this(context);
        setCustomView(view);
    }

    @Override
    public void setTitle(final CharSequence title) {
        // A null or empty title hides the row unless an icon is set.
        this.title = title;
        titleView.setText(title);
        updateTitleVisibility();
    }

    /**
     * Order matters: the layout must be set before getWindow attributes are captured and before
     * findViews looks up views, and resources must be assigned before initDefaults resolves
     * strings. Style fields are loaded before initDefaults, because its setStateMode call applies
     * them.
     */
    public CustomDialog(Context context, int layoutResId) {
        super(context, R.style.centerDialog);
        super.setContentView(layoutResId);
        windowLayoutParams = getWindow().getAttributes();
        findViews();
        resources = context.getResources();
        setCanceledOnTouchOutside(false);     //点击dialog外部不允许关闭dialog
        initTitleStyles();
        initMessageStyles();
        initButtonTextStyles();
        initButtonBackgrounds();
        initDividerColors();
        initDefaults();
    }

    /**
     * Default divider colors; adjustDividerColor replaces the landscape value while the state is
     * BOTTOM_LANDSCAPE.
     */
    private void initDividerColors() {
        dividerColorV = getColor(R.color.dialog_divided_line_color_center_v);
        dividerColorH = getColor(R.color.dialog_divided_line_color_center_h);
    }

    /**
     * Goes through the public setters so the views are updated. Confirm and cancel texts are set,
     * then setMessage puts the cancel string on the single button and leaves single mode active.
     * The message and custom view are hidden, and setStateMode picks the center state that matches
     * the current orientation.
     */
    private void initDefaults() {
        setTitle(resources.getString(R.string.mapbar_prompt));
        setConfirmText(resources.getString(R.string.confim_value));
        setCancelText(resources.getString(R.string.cancel));
        setMessage(resources.getString(R.string.cancel));
        setMessageText(null);
        setCustomView(null);
        setStateMode(DialogStateMode.CENTER_PORTRAIT);
    }

    /**
     * Pushes the stored H or V values to every view, then sets the dialog background from the
     * current state, so the background follows stateMode rather than the horizontal flag.
     */
    private void applyStyle(boolean horizontal) {
        if (horizontal) {
            titleView.setTextColor(titleColorH);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSizeH);
            messageText.setTextColor(midMessageColorH);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, midMessageTextSizeH);
            dividerBelowContent.setBackgroundColor(dividerColorH);
            singleButton.setTextColor(singleTextColorH);
            singleButton.setBackgroundResource(singleButtonBgH);
            singleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, singleTextSizeH);
            cancelButton.setTextColor(cancelTextColorH);
            cancelButton.setBackgroundResource(cancelButtonBgH);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, cancelTextSizeH);
            confirmButton.setTextColor(confirmTextColorH);
            confirmButton.setBackgroundResource(confirmButtonBgH);
            confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, confirmTextSizeH);
            dividerBetweenButtons.setBackgroundColor(dividerColorH);
        } else {
            titleView.setTextColor(titleColorV);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSizeV);
            messageText.setTextColor(midMessageColorV);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, midMessageTextSizeV);
            dividerBelowContent.setBackgroundColor(dividerColorV);
            singleButton.setTextColor(singleTextColorV);
            singleButton.setBackgroundResource(singleButtonBgV);
            singleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, singleTextSizeV);
            cancelButton.setTextColor(cancelTextColorV);
            cancelButton.setBackgroundResource(cancelButtonBgV);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, cancelTextSizeV);
            confirmButton.setTextColor(confirmTextColorV);
            confirmButton.setBackgroundResource(confirmButtonBgV);
            confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, confirmTextSizeV);
            dividerBetweenButtons.setBackgroundColor(dividerColorV);
        }
        dialogLayout.setBackgroundResource(stateMode.bgResource);
    }

    /**
     * Renders the views for the current mode and rebinds the shared click handler. Texts are read
     * from the fields at this point, so text set after the last mode change is shown only when
     * updateButtons runs again.
     */
    private void updateButtons() {
        switch (this.buttonMode) {
            case none:
                singleButton.setVisibility(View.GONE);
                multipleButtons.setVisibility(View.GONE);
                dividerBelowContent.setVisibility(View.GONE);
                break;
            case single:
                singleButton.setText(this.singleButtonText);
                singleButton.setOnClickListener(buttonClickListener);
                singleButton.setVisibility(View.VISIBLE);
                multipleButtons.setVisibility(View.GONE);
                dividerBelowContent.setVisibility(View.VISIBLE);
                break;
            case confirmAndCancel:
                cancelButton.setText(this.cancelText);
                confirmButton.setText(this.confirmText);
                cancelButton.setOnClickListener(buttonClickListener);
                confirmButton.setOnClickListener(buttonClickListener);
                cancelFirst = false;
                confirmFirst = true;
                if (cancelFirst) {
                    applyRoundedButton(cancelButton);
                } else {
                    applyFlatButton(cancelButton);
                }
                if (confirmFirst) {
                    applyRoundedButton(confirmButton);
                } else {
                    applyFlatButton(confirmButton);
                }
                singleButton.setVisibility(View.GONE);
                multipleButtons.setVisibility(View.VISIBLE);
                dividerBelowContent.setVisibility(View.VISIBLE);
                break;
            case three:
                break;
        }
    }

    private void applyRoundedButton(TextView button) {
    }

    private void applyFlatButton(final TextView button) {
    }

    /**
     * The adjust methods run first so that BOTTOM_LANDSCAPE overrides are already in the H fields
     * when applyStyle reads them; updateLayout then sizes and positions the window.
     */
    private void refreshLayout(boolean horizontal) {
        adjustDividerColor();
        adjustTitleStyle();
        adjustSingleButtonBg();
        applyStyle(horizontal);
        updateLayout();
    }

    /**
     * Uses the bottom background for the landscape single button only in BOTTOM_LANDSCAPE.
     */
    private void adjustSingleButtonBg() {
        if (stateMode == DialogStateMode.BOTTOM_LANDSCAPE) {
            singleButtonBgH = singleButtonBgBottomRes;
        }
    }

    /**
     * Only BOTTOM_LANDSCAPE changes the landscape divider color.
     */
    private void adjustDividerColor() {
        if (stateMode == DialogStateMode.BOTTOM_LANDSCAPE) {
            dividerColorH = getColor(R.color.dialog_divided_line_color_bottom_h);
        }
    }

    /**
     * Picks the larger, title-aware top margin when hasTitle is true; the view's parent must use
     * LinearLayout params.
     */
    private void applyMessageTopMargin(View view) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (hasTitle()) {
            params.topMargin = LayoutUtils.getPxByDimens(R.dimen.dialog_mid_message_view_with_title_margin_top_v);
        } else {
            params.topMargin = LayoutUtils.getPxByDimens(R.dimen.dialog_mid_message_view_margin_top_v);
        }
        view.setLayoutParams(params);
    }

    /**
     * In BOTTOM_LANDSCAPE, the landscape title color and size come from the bottom-specific
     * resources.
     */
    private void adjustTitleStyle() {
        if (stateMode == DialogStateMode.BOTTOM_LANDSCAPE) {
            titleColorH = getColor(R.color.dialog_title_color_bottom_h);
            titleTextSizeH = LayoutUtils.getPxByDimens(R.dimen.dialog_title_text_size_bottom_h);
        }
    }

    /**
     * For example, BOTTOM_PORTRAIT (MATCH_PARENT) on a 1080 px wide display gives width 1080 with
     * zero margins. The center states keep WRAP_CONTENT and get margin on the left, top and right
     * but not the bottom. Pixel widths such as BOTTOM_LANDSCAPE get zero margins. Gravity goes to
     * the window attributes, which must be written back to take effect.
     */
    private void updateLayout() {
        int dialogWidth = stateMode.width;
        if (dialogWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
            dialogLayoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
        } else {
            dialogLayoutParams.width = dialogWidth;
        }

        if (stateMode.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            dialogLayoutParams.setMargins(margin, margin, margin, 0);
        } else {
            dialogLayoutParams.setMargins(0, 0, 0, 0);
        }
        dialogLayout.setMaxWidth(maxWidth <= 0 ? stateMode.maxWidth : maxWidth);
        dialogLayout.setLayoutParams(dialogLayoutParams);
        windowLayoutParams.gravity = stateMode.gravity;
        getWindow().setAttributes(windowLayoutParams);
    }

    /**
     * The casts tie this class to the layout's view types and ids. The dialog view must be a
     * DialogLayout inside a FrameLayout, and it is told which dialog owns it.
     */
    private void findViews() {
        titleLayout = findViewById(R.id.dialog_title_layout);
        titleView = (TextView) findViewById(R.id.dialog_title);
        iconView = (ImageView) findViewById(R.id.dialog_ic);
        messageScroll = (ScrollView) findViewById(R.id.dialog_message);
        messageText = (TextView) findViewById(R.id.dialog_message_text);
        contentLayout = (ViewGroup) findViewById(R.id.dialog_content);
        cancelButton = (Button) findViewById(R.id.dialog_btn1);
        confirmButton = (Button) findViewById(R.id.dialog_btn2);
        singleButton = (TextView) findViewById(R.id.dialog_btn_single_text);
        multipleButtons = (ViewGroup) findViewById(R.id.dialog_btn_multiple);
        dividerBelowContent = findViewById(R.id.dialog_line_below_content);
        dividerBetweenButtons = findViewById(R.id.dialog_line_between_btn);
        dialogLayout = (DialogLayout) findViewById(R.id.dialog);
        dialogLayout.setCurrentDialog(this);
        dialogLayoutParams = (FrameLayout.LayoutParams) dialogLayout.getLayoutParams();
    }

    /**
     * True when there is non-empty title text or an icon.
     */
    private boolean hasTitle() {
        return !StringUtil.isNull(title) || iconDrawable != null;
    }

    public void setDismissOnClick(boolean dismiss) {
        dismissOnClick = dismiss;
    }

    /**
     * Writes texts and listeners directly and renders once with a single setButtonMode call,
     * instead of re-rendering for each setter.
     */
    public void setConfirmAndCancel(int confirmResId, DialogInterface.OnClickListener confirmListener, int cancelResId,
                                    DialogInterface.OnClickListener cancelListener) {
        confirmText = resources.getString(confirmResId);
        cancelText = resources.getString(cancelResId);
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        setButtonMode(ButtonMode.confirmAndCancel);
    }

    /**
     * Resolves both texts and installs both listeners, then renders the confirm/cancel pair.
     */
    public void setConfirmAndCancelWithFlags(int confirmResId, boolean confirmFirst, DialogInterface.OnClickListener confirmListener, int cancelResId, boolean cancelFirst,
                                             DialogInterface.OnClickListener cancelListener) {
        this.confirmFirst = cancelFirst;
        this.cancelFirst = confirmFirst;
        confirmText = resources.getString(confirmResId);
        cancelText = resources.getString(cancelResId);
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        setButtonMode(ButtonMode.confirmAndCancel);
    }


    /**
     * Every mode change re-renders the buttons immediately.
     */
    public void setButtonMode(final ButtonMode buttonMode) {
        this.buttonMode = buttonMode;
        updateButtons();
    }

    /**
     * 设置如果点击 dialog 区域外是否 dismiss.
     *
     * @param cancel 是否
     */
    public void setCancelOnTouchOutside(boolean cancel) {
        // Wraps the platform setter; the constructor starts with outside touches not cancelling.
        setCanceledOnTouchOutside(cancel);
    }

    /**
     * If the requested state's orientation differs from the device's, its partner is used instead.
     * For example, asking for CENTER_PORTRAIT in landscape yields CENTER_LANDSCAPE, and
     * LANDSCAPE_CENTER in portrait yields PORTRAIT_BOTTOM. isLandscape is updated here, which
     * keeps the state and the flag in step for refresh.
     */
    public void setStateMode(DialogStateMode mode) {
        stateMode = mode;
        isLandscape = LayoutUtils.isNotPortrait();
        if (isLandscape) {
            if (mode.orientation == Configuration.ORIENTATION_PORTRAIT) {
                stateMode = mode.nextState();
            }
        } else {
            if (mode.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                stateMode = mode.nextState();
            }
        }
        refreshLayout(isLandscape);
    }

    /**
     * Sets the gravity of the text inside the message view.
     */
    public void setMessageGravity(int gravity) {
        messageText.setGravity(gravity);
    }

    public void setTitleGravity(int titleGravity) {
        titleView.setGravity(titleGravity);
    }

    /**
     * Hides every button and the divider below the content when invoked.
     */
    @Override
    public void initViews() {
        setButtonMode(ButtonMode.none);
    }

    /**
     * 屏幕方向变化时切换到对应的状态并重新布局.
     */
    @Override
    public void refresh() {
        boolean notPortrait = LayoutUtils.isNotPortrait();
        // Acts only when the orientation differs from the one recorded last. It relies on
        // stateMode matching the old orientation, which setStateMode guarantees, so taking the
        // partner state lands on the new orientation.
        if (isLandscape != notPortrait) {
            isLandscape = notPortrait;
            stateMode = stateMode.nextState();
            refreshLayout(isLandscape);
            if (orientationListener != null) {
                orientationListener.onOrientationChanged(isLandscape);
            }
        }
    }

    public static interface OrientationListener {
        void onOrientationChanged(boolean isLandscape);
    }

    public static interface FocusListener {
        void onFocusChanged(boolean focused);
    }

    /**
     * Dispatches on the clicked view's id. The cancel button calls cancelListener directly with
     * BUTTON_POSITIVE instead of going through performCancel. The listener runs before the
     * optional dismiss, including for unknown ids.
     */
    private final class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.dialog_btn_single_text:
                    performSingle();
                    break;
                case R.id.dialog_btn1:
                    if (cancelListener != null) {
                        cancelListener.onClick(CustomDialog.this, DialogInterface.BUTTON_POSITIVE);
                    }
                    break;
                case R.id.dialog_btn2:
                    performConfirm();
                    break;
                default:
                    break;
            }
            if (dismissOnClick) {
                dismiss();
            }
        }
    }
}

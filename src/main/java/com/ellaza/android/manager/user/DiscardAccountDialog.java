/*
 * Shows a bottom-sheet dialog that offers two ways to discard an account. Tapping one reports
 * PHONE_CHOICE (1) or EMAIL_CHOICE (2) to the listener and closes the dialog. The dialog and its
 * content view are built on the first showDialog and then reused. Styling follows a landscape flag
 * and is reapplied on each show and on orientation callbacks. setContent writes into the two
 * option views, so it depends on the content view having been created first.
 */
package com.ellaza.android.manager.user;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.widget.CustomDialog;

public class DiscardAccountDialog {
    public static final int PHONE_CHOICE = 1;//选择手机注销
    public static final int EMAIL_CHOICE = 2;//选择邮箱注销

    /**
     * Captured from the main activity at construction; the resources initialiser below depends on
     * it, so the activity must exist before this class is created.
     */
    private Context context = GlobalUtil.getMainActivity();
    /** 资源 */
    protected Resources resources = context.getResources();

    private CustomDialog dialog;

    private View divideLine;

    private TextView phoneView;
    private TextView emailView;

    private OnAccountChoiceListener listener;

    /**
     * Returns early when already built. It also triggers createContentView, which sets divideLine,
     * phoneView and emailView for the later layout and content updates.
     */
    private void createDialog() {
        if (dialog != null) {
            return;
        }
        dialog = new CustomDialog(context);
        dialog.setStateMode(CustomDialog.DialogStateMode.BOTTOM_PORTRAIT);
        dialog.setButtonMode(CustomDialog.ButtonMode.single);
        dialog.setCustomView(createContentView());
        dialog.setTitle("");
        dialog.setMessageText("");

        dialog.setOrientationListener(new CustomDialog.OrientationListener() {
            @Override
            public void onOrientationChanged(boolean isLandscape) {
                updateLayout(isLandscape);
            }
        });
    }

    /**
     * Dereferences divideLine and dialog, so it needs createDialog to have run. A false flag gives
     * 10dp side margins on both dividers; true gives 0.
     */
    private void updateLayout(boolean isLandScape) {
        setDividerColor(divideLine, isLandScape);
        setDividerMargins(divideLine, isLandScape);
        setButtonTextColor(dialog, isLandScape);
        // The value 15 goes to the dialog's applySingleTextSize.
        setDialogRadius(dialog, 15);
        if (isLandScape) {
            dialog.setDividerMargins(0, 0, 0, 0);
        }else {
            dialog.setDividerMargins(LayoutUtils.dp2px(10), 0,
                    LayoutUtils.dp2px(10), 0);
        }
    }

    /**
     * 判断当前对话框是否正在显示
     */
    public boolean isDialogShowing() {
        // Returns false before the dialog has been built, so callers can query it at any time.
        return dialog != null && dialog.isShowing();
    }

    /**
     * Returns true only when a visible dialog was actually closed, so a caller can tell whether
     * this call consumed the event.
     */
    public boolean dismissDialog() {
        if (isDialogShowing()) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Each call inflates a new view and replaces the divider and option fields, so only the view
     * passed to the dialog in createDialog should be built this way.
     */
    public View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_discard_account, null);
        divideLine = view.findViewById(R.id.divide_line);
        phoneView = (TextView) view.findViewById(R.id.tv_user_phone);
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the callback and the dismissal sit inside the null check, so with no
                // listener set a tap leaves the dialog open.
                if(listener != null) {
                    listener.onSelect(PHONE_CHOICE);
                    dialog.dismiss();
                }
            }
        });
        emailView = (TextView) view.findViewById(R.id.tv_user_email);
        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onSelect(EMAIL_CHOICE);
                    dialog.dismiss();
                }
            }
        });
        return view;
    }




    public void setButtonTextColor(CustomDialog dialog, boolean isLandScape) {
        if (isLandScape) {
            dialog.setSingleTextColorDirect(LayoutUtils.getColorById(R.color.dialog_single_button_cancel_text_color_bottom_h));
        }else {
            dialog.setSingleTextColorDirect(LayoutUtils.getColorById(R.color.FC6));
        }
    }

    public void setDialogRadius(CustomDialog dialog, int radius) {
        dialog.applySingleTextSize(radius);
    }



    public void setDividerColor(View divideLine, boolean isLandScape) {
        divideLine.setBackgroundColor(LayoutUtils.getColorById(isLandScape ? R.color.LC6 : R.color.user_page_divider));
    }

    public void setDividerMargins(View divideLine, boolean isLandScape) {

        // The cast needs the divider's parent to be a LinearLayout; otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)divideLine.getLayoutParams();
        if (isLandScape) {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        } else {
            layoutParams.leftMargin = LayoutUtils.dp2px(10);
            layoutParams.rightMargin = LayoutUtils.dp2px(10);
        }
        // Reassigning the params makes the view lay out again with the new margins.
        divideLine.setLayoutParams(layoutParams);

    }

    public void setListener(OnAccountChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * 显示对话框
     */
    public void showDialog(boolean isLandScape) {
        if (dialog == null) {
            createDialog();
        }
        // Unlike CarTypeDialog, the styling here is applied before the dialog is shown.
        updateLayout(isLandScape);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    public interface OnAccountChoiceListener {
        void onSelect(int which);
    }

    /**
     * Expects at least two entries: index 0 labels the phone option and index 1 the email option.
     * A shorter array throws ArrayIndexOutOfBoundsException. Before the first showDialog the views
     * are null, so a call made then throws NullPointerException.
     */
    public void setContent(String[] contents) {
        phoneView.setText(contents[0]);
        emailView.setText(contents[1]);
    }
}

/*
 * Shows a bottom-sheet dialog with one car-type option. Tapping the option reports index 0 to the
 * optional listener and closes the dialog. The dialog is built on the first show and then reused.
 * Divider colour and margins and the button text colour depend on a landscape flag, and they are
 * reapplied on every show and whenever the dialog reports an orientation change.
 */
package com.ellaza.android.manager.user;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.widget.CustomDialog;

public class CarTypeDialog {
    /**
     * Taken from the main activity when the object is constructed, so the activity must exist by
     * then; the resources field below reads from it, so these two initialisers must keep their
     * order.
     */
    private Context context = GlobalUtil.getMainActivity();
    /** 资源 */
    protected Resources resources = context.getResources();

    private CustomDialog dialog;

    private CustomDialog pendingDialog;

    private View divideLine;

    private OnCarTypeListener listener;

    /**
     * The guard makes repeated calls harmless. createContentView runs here and fills divideLine,
     * which updateLayout needs, so the dialog must be built before any layout update.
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
        // Keeps the styling in step when the dialog itself detects a rotation, without waiting for
        // the next show call.
        dialog.setOrientationListener(new CustomDialog.OrientationListener() {
            @Override
            public void onOrientationChanged(boolean isLandscape) {
                updateLayout(isLandscape);
            }
        });
    }



    /**
     * Reads divideLine and dialog, which stay null until createDialog has run, so an earlier call
     * throws NullPointerException. In portrait, both the option divider and the dialog's own
     * divider get 10dp side margins; in landscape both get 0.
     */
    private void updateLayout(boolean isLandscape) {
        setDividerColor(divideLine, isLandscape);
        setDividerMargins(divideLine, isLandscape);
        setButtonTextColor(dialog, isLandscape);
        // The value 15 is passed on to the dialog's applySingleTextSize.
        setDialogRadius(dialog, 15);
        if (isLandscape) {
            dialog.setDividerMargins(0, 0, 0, 0);
        }  else {
            dialog.setDividerMargins(LayoutUtils.dp2px(10), 0, LayoutUtils.dp2px(10), 0);
        }
    }


    /**
     * Each call inflates a fresh view and reassigns divideLine. A call made outside createDialog
     * would leave divideLine pointing at a view the dialog does not show.
     */
    public View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choice_user_car_type, null);
        divideLine = view.findViewById(R.id.divide_line);
        View carTypeView = view.findViewById(R.id.tv_car_type);
        carTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the dialog is dismissed either way.
                if (listener != null) {
                    listener.onSelect(0);
                }
                dialog.dismiss();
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

        // The cast requires the divider's parent in the layout to be a LinearLayout; any other
        // parent type throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)divideLine.getLayoutParams();
        if (isLandScape) {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        } else {
            layoutParams.leftMargin = LayoutUtils.dp2px(10);
            layoutParams.rightMargin = LayoutUtils.dp2px(10);
        }
        // Setting the params again makes the view lay out anew, so the changed margins take
        // effect.
        divideLine.setLayoutParams(layoutParams);

    }

    public void setListener(OnCarTypeListener listener) {
        this.listener = listener;
    }

    /**
     * 显示对话框
     */
    public void show(boolean isLandScape) {
        // Lazy creation on the first show; later calls reuse the same dialog and view.
        if (dialog == null) {
            createDialog();
        }
        if (!dialog.isShowing()) {
            dialog.show();

        }
        // Styling is applied after show, on every call, even if the dialog was already showing.
        updateLayout(isLandScape);
    }



    public interface OnCarTypeListener {
        void onSelect(int which);
    }
}

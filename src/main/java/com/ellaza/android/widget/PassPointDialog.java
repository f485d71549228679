/*
 * Builds a dialog that lists the current route's via points, each with a replace action, plus an
 * add action while fewer than three exist and a cancel action. The constructor reads the via point
 * list from the route plan, runs setup to size and build a vertical container of rows, and then
 * wraps it in a CustomDialog. setPoi supplies the place that add and replace use, so it has to be
 * called before either is tapped. An orientation change reloads the size and colour fields and
 * restyles the views kept in the view lists. Dismissing drops those lists, and show rebuilds
 * everything before the next display.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.OrientationUtils;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;

/**
 * 途经点弹窗
 */
public class PassPointDialog {
    private Resources resources;
    private CustomDialog dialog;
    private Context context;
    private Poi poi;
    /**
     * Taken from the route plan once, in the constructor. Replace writes the new point into this
     * list with set and then asks RouteManager to refresh the route. buildContent makes one row
     * per entry.
     */
    private ArrayList<Poi> viaPois;
    private int dialogWidth;
    /**
     * Root vertical layout handed to the dialog. buildContent creates a new one each time, so
     * after every rebuild the new instance must be attached to the dialog.
     */
    private LinearLayout container;

    /**
     * Pixel sizes and colour ints, filled by loadOrientationDimens and loadDefaults before any
     * view is built.
     */
    private int itemHeight;
    private int cancelHeight;
    private int nameTextSize;
    private int buttonTextSize;
    private int replaceTextColor;
    private int buttonTextColor;
    private int replaceTextSize;
    private int dividerColor;
    private int topMargin;
    private int paddingStart;
    private int cancelTextColor;
    private int contentPadding;
    private int indexMargin;
    private int textMargin;
    private int paddingEnd;
    private int nameTextColor;

    /**
     * Views registered while the rows are built, so that refreshTextStyles can restyle them after
     * a rotation; the dismiss listener sets these lists to null.
     */
    private ArrayList<TextView> nameViews = new ArrayList<TextView>();
    private ArrayList<TextView> replaceViews = new ArrayList<TextView>();
    private ArrayList<TextView> indexViews = new ArrayList<TextView>();
    private ArrayList<View> dividers = new ArrayList<View>();

    private TextView addButton;
    private TextView cancelButton;

    public PassPointDialog(Context context) {
        this.context = context;
        this.viaPois = NaviManager.getInstance().getRoutePlan().getViaPois();
        this.resources = context.getResources();
        // setup must come first, because createDialog attaches the container that setup builds.
        setup();
        createDialog();
    }

    private View createAddButton() {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth, itemHeight));
        textView.setGravity(Gravity.CENTER);
        textView.setText("＋ 添加途经点");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        textView.setTextColor(buttonTextColor);
        // Closes the dialog and logs an analytics event that records whether navigation is active.
        // It then toggles the current poi on the route as a via point.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (NaviStatus.NAVIGATING.isActive()) {
                    UMengAnalysis.sendEvent("route", "途经点弹窗_添加途经点：导航");
                } else {
                    UMengAnalysis.sendEvent("route", "途经点弹窗_添加途经点：非导航");
                }
                RouteManager.getInstance().toggleViaPoi(poi);
            }
        });
        // Kept so refreshTextStyles can restyle it; the dismiss listener sets it back to null.
        addButton = textView;
        return textView;
    }

    private View createCancelButton() {
        TextView textView = new TextView(context);
        // Fixed cancelHeight, with a 9dp gap above it that separates it from the full-width
        // divider.
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(dialogWidth, cancelHeight);
        int top = LayoutUtils.dp2px(9f);
        lp.setMargins(0, top, 0, 0);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER);
        textView.setText("取消");
        // Set here without a unit; refreshTextStyles, which setup runs right after buildContent,
        // sets it again in pixels.
        textView.setTextSize(buttonTextSize);
        textView.setTextColor(cancelTextColor);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelButton = textView;
        return textView;
    }

    /**
     * Dividers are 2 pixels tall. The last one spans the full width, and the others are inset 15dp
     * on both sides.
     */
    private View createDivider(boolean last) {
        View view = new View(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 2);
        if (last) {
            view.setLayoutParams(lp);
        } else {
            lp.setMargins(LayoutUtils.dp2px(15f), 0, LayoutUtils.dp2px(15f), 0);
            view.setLayoutParams(lp);
        }
        view.setBackgroundColor(dividerColor);
        dividers.add(view);
        return view;
    }

    /**
     * i is both the zero-based index into viaPois and the source of the shown number, so row 0
     * reads "1."; it is final because the replace listener captures it.
     */
    private View createItemRow(final int i) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth, itemHeight));
        linearLayout.setPadding(paddingStart, 0, paddingEnd, 0);
        TextView indexView = new TextView(context);

        indexView.setText(String.valueOf(i + 1) + ".");
        indexView.setGravity(Gravity.CENTER);

        TextView nameView = new TextView(context);
        LinearLayout.LayoutParams nameLp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the name take the width left over after the index and replace views, and
        // long names end in an ellipsis.
        nameLp.weight = 1;
        nameLp.leftMargin = nameLp.rightMargin = textMargin;
        nameView.setLayoutParams(nameLp);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setSingleLine(true);
        nameView.setText(viaPois.get(i).getFitName());
        TextView replaceView = new TextView(context);
        LinearLayout.LayoutParams replaceLp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        replaceView.setLayoutParams(replaceLp);
        replaceView.setText("替换");
        replaceView.setTextSize(buttonTextSize);
        // Logs the navigating or not-navigating event, stores a clone of poi at index i, closes
        // the dialog and asks RouteManager to recompute the route.
        replaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NaviStatus.NAVIGATING.isActive()) {
                    UMengAnalysis.sendEvent("route", "途经点弹窗_替换途经点：导航");
                } else {
                    UMengAnalysis.sendEvent("route", "途经点弹窗_替换途经点：非导航");
                }
                // replace this via point with the selected poi
                viaPois.set(i, Poi.clonePOI(poi));
                dialog.dismiss();
                RouteManager.getInstance().refreshRoute();
            }
        });

        // Registered so refreshTextStyles can apply the colours and sizes for the current
        // orientation.
        indexViews.add(indexView);
        nameViews.add(nameView);
        replaceViews.add(replaceView);
        linearLayout.addView(indexView);
        linearLayout.addView(nameView);
        linearLayout.addView(replaceView);
        return linearLayout;
    }

    /**
     * The order matters. loadOrientationDimens computes itemHeight, and loadDefaults sets
     * dialogWidth; buildContent needs both. refreshTextStyles runs last because
     * it styles the views that buildContent registered.
     */
    private void setup() {
        // The orientation is read once here; later changes arrive through the dialog's orientation
        // listener.
        boolean landscape = OrientationUtils.isLandscape();
        loadOrientationDimens(landscape);
        loadDefaults();
        buildContent();
        refreshTextStyles();
    }

    /**
     * Values that don't depend on orientation. dialogWidth sets the width of the container, every
     * row and both buttons.
     */
    private void loadDefaults() {
        dividerColor = resources.getColor(R.color.user_page_divider);
        paddingEnd = LayoutUtils.getPxByDimens(R.dimen.F11);
        indexMargin = LayoutUtils.getPxByDimens(R.dimen.OM2);
        textMargin = LayoutUtils.getPxByDimens(R.dimen.OM2);
        contentPadding = LayoutUtils.getPxByDimens(R.dimen.OM1);
        replaceTextColor = resources.getColor(R.color.pass_point_item_text_color);
        buttonTextColor = resources.getColor(R.color.FC10);
        dialogWidth = LayoutUtils.getPxByDimens(R.dimen.pass_point_dialog_width);
    }

    private void createDialog() {
        dialog = new CustomDialog(context);
        dialog.setTitle("");
        dialog.setMessageText("");
        dialog.setButtonMode(CustomDialog.ButtonMode.none);
        dialog.setOrientationListener(new CustomDialog.OrientationListener() {
            @Override
            public void onOrientationChanged(boolean landscape) {
                // Reloads the orientation values and restyles the existing views without
                // rebuilding the rows.
                loadOrientationDimens(landscape);
                refreshTextStyles();
            }
        });
        // Drops this object's view references once the dialog closes. The lists become null until
        // show() builds the rows again. cancelButton is kept.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                addButton = null;
                indexViews.clear();
                indexViews = null;
                dividers.clear();
                dividers = null;
                nameViews.clear();
                nameViews = null;
                replaceViews.clear();
                replaceViews = null;
            }
        });
        dialog.setCustomView(container);
    }

    /**
     * Loads the values that differ by orientation; it runs at setup and on every orientation
     * change.
     */
    private void loadOrientationDimens(boolean landscape) {
        // Landscape and portrait differ in text sizes, name and cancel colours, start padding, top
        // margin and cancel height; in each branch the three text sizes come from one dimension.
        if (landscape) {
            nameTextColor = resources.getColor(R.color.pass_point_item_text_color_LAND);
            topMargin = LayoutUtils.getPxByDimens(R.dimen.CT7);
            paddingStart = LayoutUtils.getPxByDimens(R.dimen.F11);
            cancelTextColor = resources.getColor(R.color.FC18);
            buttonTextSize = LayoutUtils
                    .getPxByDimens(R.dimen.pass_point_item_text_size_land);
            nameTextSize = LayoutUtils
                    .getPxByDimens(R.dimen.pass_point_item_text_size_land);
            replaceTextSize = LayoutUtils
                    .getPxByDimens(R.dimen.pass_point_item_text_size_land);
            cancelHeight =
                    LayoutUtils.getPxByDimens(R.dimen.pass_point_dialog_cancel_item_height_land);
        } else {
            nameTextColor = resources.getColor(R.color.pass_point_item_text_color);
            topMargin = LayoutUtils.getPxByDimens(R.dimen.IS3);
            paddingStart = LayoutUtils.getPxByDimens(R.dimen.OM17);
            cancelTextColor = resources.getColor(R.color.FC2);
            buttonTextSize = LayoutUtils
                    .getPxByDimens(R.dimen.pass_point_item_text_size);
            nameTextSize = LayoutUtils
                    .getPxByDimens(R.dimen.pass_point_item_text_size);
            replaceTextSize = LayoutUtils
                    .getPxByDimens(R.dimen.pass_point_item_text_size);
            cancelHeight =
                    LayoutUtils.getPxByDimens(R.dimen.pass_point_dialog_cancel_item_height);
        }
        // Row height is the same in both orientations.
        itemHeight = LayoutUtils.getPxByDimens(R.dimen.pass_point_item_height);
    }

    private void buildContent() {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);
        // The negative top padding pulls the first row up by contentPadding, while the same amount
        // is added below the cancel button.
        container.setPadding(0, -contentPadding, 0, contentPadding);

        // Example with two via points: row 1, inset divider, row 2, inset divider, add button,
        // full-width divider, cancel. With three or more, the add button and the divider before it
        // are left out. With none, the list starts at that divider.
        for (int i = 0; i < viaPois.size(); i++) {
            if (i != 0) {
                View divider = createDivider(false);
                container.addView(divider);
            }

            View itemRow = createItemRow(i);
            container.addView(itemRow);
        }

        if (viaPois.size() < 3) {
            View divider = createDivider(false);
            container.addView(divider);

            View addButton = createAddButton();
            container.addView(addButton);
        }

        View hDivider = createDivider(true);
        container.addView(hDivider);

        View cancelButton = createCancelButton();
        container.addView(cancelButton);
    }

    /**
     * Applies the current field values to every registered view. Index views also get fresh
     * wrap-content layout params, and the add and cancel buttons are skipped when they are null.
     */
    private void refreshTextStyles() {
        for (TextView textView : indexViews) {
            textView.setTextColor(replaceTextColor);
            textView.setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, replaceTextSize);
        }

        for (TextView textView : nameViews) {
            textView.setTextColor(nameTextColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
        }

        for (TextView textView : replaceViews) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
            textView.setTextColor(buttonTextColor);
        }

        for (View view : dividers) {
            view.setBackgroundColor(dividerColor);
        }

        if (addButton != null) {
            addButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
            addButton.setTextColor(buttonTextColor);
        }

        if (cancelButton != null) {
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
            cancelButton.setTextColor(cancelTextColor);
        }
    }

    /**
     * Read only when add or replace is tapped, not when the dialog is built, so it can change
     * between showings.
     */
    public void setPoi(Poi poi) {
        this.poi = poi;
    }

    public void show() {
        if (dialog == null) {
            return;
        }
        // A repeated call while the dialog is visible neither rebuilds it nor shows it again.
        if (dialog.isShowing()) {
            return;
        }
        // After a dismiss the rows are built again, in the current orientation, so that a rotation
        // restyles views that this object holds.
        if (indexViews == null) {
            indexViews = new ArrayList<TextView>();
            nameViews = new ArrayList<TextView>();
            replaceViews = new ArrayList<TextView>();
            dividers = new ArrayList<View>();
            // The old rows are removed before setup builds a new container, which is then attached
            // in their place.
            dialog.removeAllCustomViews();
            setup();
            dialog.setCustomView(container);
        }
        dialog.show();
    }
}

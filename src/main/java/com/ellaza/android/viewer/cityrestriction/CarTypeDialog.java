/*
 * A process-wide singleton bottom dialog that offers four vehicle-type choices. The dialog and its
 * content view are built once, on the first show, and reused after that. Each show restyles them
 * for the given orientation, and an orientation listener restyles them whenever it fires. Tapping
 * a choice records that choice's type string, reports it to the listener if one is set, and
 * dismisses the dialog. The selection is kept between shows.
 */
package com.ellaza.android.viewer.cityrestriction;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.widget.CustomDialog;

public class CarTypeDialog {
    private View dividerOne;
    private View dividerTwo;
    private View dividerThree;
    private View dividerFour;
    private TextView placeTruckText;
    private TextView localCarText;
    private TextView placeCarText;
    private TextView localTruckText;
    private CustomDialog dialog;
    private TextView titleText;
    private CarTypeListener listener;
    /**
     * Starts as the same string the local-car option sets. It lives as long as the singleton does.
     */
    private String selectedType = "本地小客车";
    public interface CarTypeListener {
        void onCarTypeSelected(String carType);
    }
    /**
     * The instance is created when Holder is first loaded, which is the first getInstance call.
     * The JVM's class-initialization rules cover concurrent first calls.
     */
    private static class Holder {
        private static final CarTypeDialog INSTANCE = new CarTypeDialog();
    }
    public static CarTypeDialog getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Shared by all four option views and dispatches on the view id. An unmatched id keeps the
     * previous selection but still reports it and dismisses the dialog.
     */
    private View.OnClickListener choiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.id_choice_car_local:
                    selectedType = "本地小客车";
                    break;
                case R.id.id_choice_car_local_truck:
                    selectedType = "本地货车";
                    break;
                case R.id.id_choice_car_place:
                    selectedType = "外地小客车";
                    break;
                case R.id.id_choice_car_place_truck:
                    selectedType = "外地货车";
                    break;
                default:
                    break;
            }

            if (listener != null) {
                listener.onCarTypeSelected(selectedType);
            }

            // dialog is already set here, because these handlers are attached only to views inside
            // the content that ensureDialog builds.
            dialog.dismiss();
        }
    };
    private View createView() {
        // Inflated with the application context and no parent.
        View view = LayoutInflater.from(GlobalUtil.getContext()).inflate(R.layout.dialog_choice_car_type, null);

        placeTruckText = view.findViewById(R.id.id_choice_car_place_truck);
        localTruckText = view.findViewById(R.id.id_choice_car_local_truck);
        localCarText = view.findViewById(R.id.id_choice_car_local);
        placeCarText = view.findViewById(R.id.id_choice_car_place);
        titleText = view.findViewById(R.id.id_choice_car_title);

        dividerOne = view.findViewById(R.id.id_divider_one);
        dividerTwo = view.findViewById(R.id.id_divider_two);
        dividerThree = view.findViewById(R.id.id_divider_three);
        dividerFour = view.findViewById(R.id.id_divider_four);

        //设置点击监听器
        localCarText.setOnClickListener(choiceClickListener);
        placeTruckText.setOnClickListener(choiceClickListener);
        placeCarText.setOnClickListener(choiceClickListener);
        localTruckText.setOnClickListener(choiceClickListener);

        return view;
    }
    /**
     * Returns early after the first build. Views, listeners and the dialog are created once and
     * then reused.
     */
    private void ensureDialog() {
        if (dialog != null) {
            return;
        }
        // Takes the main activity at first build, so the first show needs that activity available.
        dialog = new CustomDialog(GlobalUtil.getMainActivity());
        dialog.setCancelOnTouchOutside(true);
        dialog.setStateMode(CustomDialog.DialogStateMode.BOTTOM_PORTRAIT);
        dialog.setButtonMode(CustomDialog.ButtonMode.single);
        dialog.setCustomView(createView());
        dialog.setTitle("");
        dialog.setMessageText("");
        dialog.setDividerMargins(0, 0, 0, 0);
        dialog.setOrientationListener(new CustomDialog.OrientationListener() {

            @Override
            public void onOrientationChanged(boolean isLandscape) {
                updateStyle(isLandscape);
            }
        });
    }


    private void setTextColors(int color) {
        placeTruckText.setTextColor(color);
        localTruckText.setTextColor(color);
        localCarText.setTextColor(color);
        placeCarText.setTextColor(color);
    }

    /**
     * Both branches give the title and options the same text color. The orientations differ in
     * divider colors and margins: landscape uses zero margins, while portrait uses 10 dp on the
     * left and right.
     */
    private void updateStyle(boolean isHorizontal) {
        dividerOne.setBackgroundColor(isHorizontal ? LayoutUtils.getColorById(R.color.divided_line_h) : LayoutUtils.getColorById(R.color.LC1));
        dividerTwo.setBackgroundColor(isHorizontal ? LayoutUtils.getColorById(R.color.divided_line_h) : LayoutUtils.getColorById(R.color.LC1));
        dividerThree.setBackgroundColor(isHorizontal ? LayoutUtils.getColorById(R.color.divided_line_h) : LayoutUtils.getColorById(R.color.LC1));
        dividerFour.setBackgroundColor(isHorizontal ? LayoutUtils.getColorById(R.color.divided_line_h) : LayoutUtils.getColorById(R.color.LC1));

        int fc17Color = GlobalUtil.getContext().getResources().getColor(R.color.FC17);

        if (isHorizontal) {

            titleText.setTextColor(fc17Color);

            setTextColors(fc17Color);

            dialog.setDividerMargins(0, 0, 0, 0);

        } else {

            titleText.setTextColor(fc17Color);

            setTextColors(fc17Color);

            dialog.setDividerMargins(LayoutUtils.dp2px(10.0F), 0, LayoutUtils.dp2px(10.0F), 0);
        }
    }

    /**
     * Replaces any earlier listener. If it is null, a choice only dismisses the dialog.
     */
    public void setListener(CarTypeListener l) {
        this.listener = l;
    }

    public void show(boolean isLandscape) {
        // Must come before updateStyle, which uses the views and dialog that ensureDialog creates.
        ensureDialog();
        updateStyle(isLandscape);
        dialog.show();
    }

    private CarTypeDialog() {

    }
}

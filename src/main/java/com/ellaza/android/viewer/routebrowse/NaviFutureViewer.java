/*
 * Shows a three-column departure-time picker (day, hour, minute) whose options come from
 * DepartTimeOptions, keeps one picker per screen orientation, and reports confirmed choices to a
 * PickerCallback. appear must run first. On initialization it creates the context and the time
 * helper, and on each layout change it builds the picker for the current orientation, switching to
 * it if either picker was showing. Two arrays hold state: selectedValues follows the wheels as
 * they move, and pickerValues holds the last confirmed choice. show restores from one or the
 * other. Both picker listeners clamp the raw wheel positions, so on the second day entry the hour
 * cannot sit before the current hour or before the helper's earliest time.
 */
package com.ellaza.android.viewer.routebrowse;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.DepartTimeOptions;
import com.ellaza.android.view.picker.options.builder.OptionsPickerBuilder;
import com.ellaza.android.view.picker.options.listener.CustomLayoutListener;
import com.ellaza.android.view.picker.options.listener.OnOptionChangeListener;
import com.ellaza.android.view.picker.options.listener.OnOptionSelectListener;
import com.ellaza.android.view.picker.options.widget.OptionsPicker;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;
import java.util.List;

@ViewerSetting(layoutClasses = {BaseView.class, BaseView.class})
public class NaviFutureViewer extends ViewerBase implements AnnotationReader {

    // Receives the labels of each confirmed choice; while it is null, notifyListener does nothing.
    private PickerCallback listener;
    // Created once in appear on initialization; buildPicker and every listener read options and
    // times from it, so no picker can be built before it exists.
    private DepartTimeOptions timeHelper;
    private Context context;
    // Last confirmed wheel positions as day, hour, minute; only setCurrentValues writes them,
    // after a selection.
    private int[] pickerValues = {0, 0, 0};
    // Wheel positions as the user scrolls; cancelling leaves the scrolled values here, so the next
    // show can restore them.
    private int[] selectedValues = {0, 0, 0};
    // Built by appear for whichever orientation is current; applySelection, dismissPicker,
    // setPickerValues and show use the current one directly, so they need appear to have built it
    // first.
    private OptionsPicker portraitPicker;
    private OptionsPicker landscapePicker;
    private AnnotationReader annotationProvider;


    // Builds a picker for the current orientation with its layout, listeners and three option
    // lists, starting at the last confirmed positions; it stays hidden until show is called.
    private OptionsPicker buildPicker() {
        OptionsPicker picker = new OptionsPickerBuilder(context, new OnOptionSelectListener() {

                    // Normalizes the chosen positions, stores them as both confirmed and
                    // in-progress values, then reports the labels. Example: nowHour 14, earliest
                    // {14, 30}, pick index 1, val1 10, val2 5. val1 becomes 14, which matches the
                    // hour limits, so val2 becomes max(5, 30) = 30, giving {1, 14, 30}.
                    @Override
                    public void onOptionSelect(int index, int val1, int val2, View view) {
                        int nowHour = timeHelper.getCurrentHour();
                        int[] minArr = timeHelper.getEarliestTime();
                        int minHour = minArr[0];
                        int minMinute = minArr[1];

                        // Day position 0 forces hour and minute to 0, and notifyListener treats
                        // that as its own case.
                        if (index == 0) {
                            val1 = val2 = 0;
                        } else if (index == 1) {
                            // Raises the hour to the later of the earliest hour and the current
                            // hour. At that limit hour the minute is raised to the earliest
                            // minute; otherwise a minute position of 0 becomes 1.
                            val1 = Math.max(val1, minHour);
                            val1 = Math.max(val1, nowHour);
                            if (val1 == minHour || val1 == nowHour) {
                                val2 = Math.max(val2, minMinute);
                            } else {
                                val2 = val2 == 0 ? 1 : val2;
                            }
                        } else {
                            // For any other day, the only rule is that a minute position of 0
                            // becomes 1.
                            val2 = val2 == 0 ? 1 : val2;
                        }
                        // Caps the hour position at 23 whichever branch ran.
                        if (val1 >= 24) {
                            val1 = 23;
                        }
                        setCurrentValues(index, val1, val2);
                        notifyListener();

                    }
                })
                .setOptionChangeListener(new OnOptionChangeListener() {

                    // Runs while the wheels move. It applies the same clamping but only records
                    // in-progress values and snaps the wheels through setPickerValues, so the
                    // confirmed pickerValues are untouched.
                    @Override
                    public void onOptionChanged(int index, int val1, int val2, int pos) {
                        int nowHour = timeHelper.getCurrentHour();
                        int[] minArr = timeHelper.getEarliestTime();
                        int minHour = minArr[0];
                        int minMinute = minArr[1];

                        // 根据当前的选中情况, 获取到底层真正应设定的值
                        if (index == 0) {
                            val1 = val2 = 0;
                            // 第一列重置第二列和第三列
                            setPickerValues(0, val1, val2);
                        } else if (index == 1) {
                            val1 = Math.max(val1, minHour);
                            val1 = Math.max(val1, nowHour);
                            if (val1 == minHour || val1 == nowHour) {
                                val2 = Math.max(val2, minMinute);
                            } else {
                                val2 = val2 == 0 ? 1 : val2;
                            }
                            if (val1 >= 24) {
                                val1 = 23;
                            }
                            setPickerValues(1, val1, val2);
                        } else {
                            if (val1 >= 24) {
                                val1 = 23;
                            }
                            val2 = val2 == 0 ? 1 : val2;
                            setPickerValues(index, val1, val2);
                        }
                    }
                })
                .setLayout(isNotPortrait() ? R.layout.layout_cus_picker_land : R.layout.layout_cus_picker, new CustomLayoutListener() {

                    @Override
                    public void onCustomLayout(View customPickerView) {
                        TextView cancelBtn = (TextView) customPickerView.findViewById(R.id.tv_cancel);
                        TextView submitBtn = (TextView) customPickerView.findViewById(R.id.tv_sure);
                        // Before confirming, a choice on any day other than position 0 is
                        // converted to a timestamp. If that moment has already passed, a toast
                        // appears and the picker stays open for a new choice.
                        submitBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (selectedValues[0] != 0) {
                                    long timestamp = timeHelper.getDateTime(selectedValues[0], selectedValues[1], selectedValues[2])
                                            .toTimestamp(true);
                                    if (System.currentTimeMillis() > timestamp) {
                                        DebugToast.showDebugToastNow("选中时刻已失效，请重新选择");
                                        return;
                                    }
                                }
                                applySelection();
                                dismissPicker();
                            }
                        });
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel only closes the picker; neither array is reset.
                                dismissPicker();
                            }
                        });
                    }
                })
                .setLineSpacing(2.0F)
                .setOutsideCancelable(false)
                .setTextSize(16)
                .build();
        //设置三级列表
        picker.setOptions(timeHelper.getDayOptions(), timeHelper.getHourOptions(), timeHelper.getMinuteOptions());
        // Starts from the last confirmed positions, not the in-progress ones.
        picker.setSelection(pickerValues[0], pickerValues[1], pickerValues[2]);
        return picker;
    }


    // Takes the day, hour and minute positions; copying them into both arrays makes the confirmed
    // choice the starting point for the next show.
    private void setCurrentValues(int val1, int val2, int val3) {
        pickerValues[0] = val1;
        pickerValues[1] = val2;
        pickerValues[2] = val3;
        selectedValues[0] = pickerValues[0];
        selectedValues[1] = pickerValues[1];
        selectedValues[2] = pickerValues[2];
    }

    // Looks up labels by position: hour options are indexed by day, then hour; minute options by
    // day, hour, then minute. Example: pickerValues {2, 9, 3} reports day label 2, entry 9 of day
    // 2's hours, and entry 3 of the minutes for day 2, hour 9.
    private void notifyListener() {
        if (listener != null) {
            // Day position 0 reports the first hour and minute entries of day 0 with a new zero
            // array, whatever the other positions hold.
            if (this.pickerValues[0] == 0) {
                listener.onPicked(timeHelper.getDayLabels().get(0), (String) ((List) timeHelper.getHourOptions()
                        .get(pickerValues[0])).get(0), (String) ((List) ((List) timeHelper.getMinuteOptions().get(0))
                        .get(0)).get(0), new int[] { 0, 0, 0 });
            } else {
                // This branch passes the pickerValues array itself, which later selections
                // overwrite.
                listener.onPicked(timeHelper.getDayLabels().get(pickerValues[0]),
                        (String) ((List) timeHelper.getHourOptions().get(pickerValues[0])).get(pickerValues[1]),
                        (String) ((List) ((List) timeHelper.getMinuteOptions().get(pickerValues[0])).get(pickerValues[1]))
                                .get(pickerValues[2]), pickerValues);
            }
        }
    }

    // Initialization must come first because buildPicker reads context and timeHelper. Only the
    // current orientation's picker is rebuilt; if either picker is showing, show switches to the
    // new one.
    @Override
    public void appear() {
        if (isInitViewer()) {
            context = GlobalUtil.getMainActivity();
            timeHelper = new DepartTimeOptions();
        }
        if (isLayoutChange()) {
            if (isNotPortrait()) {
                landscapePicker = buildPicker();
            } else {
                portraitPicker = buildPicker();
            }

            if ((portraitPicker != null && portraitPicker.isShowing())
                    || (landscapePicker != null && landscapePicker.isShowing())) {
                show();
            }
        }
    }

    // The aspect's mixin is created on the first lookup and cached;
    // NaviFutureViewerAspect.findAnnotation answers every lookup.
    @Override
    public Annotation getAnnotation(Class cls) {
        if (annotationProvider == null) {
            annotationProvider = NaviFutureViewerAspect.getInstance().newAnnotationMixin(this);
        }
        return annotationProvider.getAnnotation(cls);
    }

    // Acts on the picker for the current orientation, which appear must already have built.
    public void applySelection() {
        if (isNotPortrait()) {
            landscapePicker.submit();
        } else {
            portraitPicker.submit();
        }
    }
    public void dismissPicker() {
        if (isNotPortrait()) {
            landscapePicker.dismiss();
        } else {
            portraitPicker.dismiss();
        }
    }


    public void setListener(PickerCallback listener) {
        this.listener = listener;
    }

    // Moves the current picker's wheels and records the positions as in-progress values;
    // pickerValues keeps the last confirmed choice.
    public void setPickerValues(int val1 , int val2, int val3) {
        selectedValues[0] = val1;
        selectedValues[1] = val2;
        selectedValues[2] = val3;
        if(isNotPortrait()){
            landscapePicker.setSelection(val1,val2,val3);
        }else {
            portraitPicker.setSelection(val1,val2,val3);
        }
    }


    // Back closes whichever picker is showing, checking portrait first, and reports the press as
    // handled; otherwise the base viewer decides.
    @Override
    public boolean onBackPressed() {
        if (portraitPicker != null && portraitPicker.isShowing()) {
            portraitPicker.dismiss();
            return true;
        }
        if (landscapePicker != null && landscapePicker.isShowing()) {
            landscapePicker.dismiss();
            return true;
        }
        return super.onBackPressed();
    }


    // Restores the in-progress positions only when all three are non-zero, otherwise the confirmed
    // ones; for example, selectedValues {1, 14, 0} falls back to pickerValues. The other
    // orientation's picker is dismissed first, so only one is open.
    public void show(){
        if(isNotPortrait()){
            if (portraitPicker!=null){
                portraitPicker.dismiss();
            }
            if(selectedValues[0] != 0 && selectedValues[1] != 0 && selectedValues[2] != 0){
                landscapePicker.setSelection(selectedValues[0], selectedValues[1], selectedValues[2]);
            }else {
                landscapePicker.setSelection(pickerValues[0], pickerValues[1], pickerValues[2]);
            }
            landscapePicker.show();
        }else {
            if (landscapePicker!=null){
                landscapePicker.dismiss();
            }
            if(selectedValues[0] != 0 && selectedValues[1] != 0 && selectedValues[2] != 0){
                portraitPicker.setSelection(selectedValues[0], selectedValues[1], selectedValues[2]);
            }else {
                portraitPicker.setSelection(pickerValues[0], pickerValues[1], pickerValues[2]);
            }
            portraitPicker.show();
        }

    }

    // Receives day, hour and minute labels plus positions; for day 0 the positions are always {0,
    // 0, 0}.
    public interface PickerCallback {
        void onPicked(String date, String hour, String min, int[] selectedValues);
    }
}

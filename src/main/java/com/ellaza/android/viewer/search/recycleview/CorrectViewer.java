/*
 * Draws the search corrections, headed by the query keyword, as a drawable set as the content
 * view's background rather than as child views, and turns taps on that drawable into
 * CorrectionClickListener calls. Callers set the keyword, the corrections and the listener. appear
 * then runs refreshBackground, which builds the drawable for the current orientation once, pushes
 * the latest keyword and corrections into it and installs it. Touch events on the content view go
 * to the drawable that matches the orientation, and that drawable reports item clicks back through
 * the bound listener.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.view.MotionEvent;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.drawable.BackgroundTextDrawable;
import com.ellaza.android.drawable.InsetLineDrawable;
import com.ellaza.android.drawable.listview.CitySuggestionDrawable;
import com.ellaza.android.drawable.listview.ListViewDrawable;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

/**
 * Names two layouts: a portrait one with a BaseView content view, and a landscape one that reuses
 * it. getAnnotation answers from CorrectViewerAspect's setting, which describes the same pair.
 */
@ViewerSetting(layouts = { @Layout(contentViewClass = BaseView.class, name = "layout_portrait") , @Layout(
        name = "layout_landscape", useView = "layout_portrait") })
public class CorrectViewer extends PressStateViewer implements AnnotationReader {

    /** 竖屏分割线 */
    private InsetLineDrawable portraitDivider = new InsetLineDrawable();
    /** 横屏分割线 */
    private InsetLineDrawable landscapeDivider = new InsetLineDrawable();

    // Owned copy of the latest corrections; each refresh passes it to the active drawable.
    private ArrayList<String> corrections = new ArrayList<String>();
    // Created on the first landscape refresh and kept afterwards, so its styling and listener are
    // set up only once.
    private ListViewDrawable landscapeBackground;
    private CitySuggestionDrawable portraitBackground;
    private BackgroundTextDrawable backgroundSpacer;
    private String keyword;
    private CorrectionClickListener listener;
    // Mixin proxy from CorrectViewerAspect, created on the first getAnnotation call.
    private AnnotationReader annotationReader;

    @Override
    public void appear() {
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> correctViewer,isLand = " + isNotPortrait());
        }
        // The touch listener is bound only while isInitViewer is true. The background is refreshed
        // on every appear, so orientation and data changes show.
        if(isInitViewer()){
            bindTouchListener();
        }
        refreshBackground();
    }

    @Override
    public Annotation getAnnotation(Class annotationType) {
        if (annotationReader == null) {
            // getAspect throws NoAspectBoundException if CorrectViewerAspect failed to initialise.
            annotationReader = CorrectViewerAspect.getAspect().createAnnotationProxy(this);
        }
        return annotationReader.getAnnotation(annotationType);
    }

    public void setCorrections(ArrayList<String> corrections) {
        // The list is cleared and then copied, so later edits to the caller's list do not reach
        // this viewer. A null argument makes addAll throw after the list has already been emptied.
        this.corrections.clear();
        this.corrections.addAll(corrections);
    }

    public void setClickListener(CorrectionClickListener listener){
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void release() {

    }

    /**
     * 刷新背景
     *  可以根据需要进行刷新
     */
    public void refreshBackground() {
        // Each orientation's drawable is built lazily and at most once. The setup calls all
        // dereference it, so construction must come first.
        if (isNotPortrait()) {
            if (landscapeBackground == null) {
                landscapeBackground = new ListViewDrawable();
                landscapeBackground.setBackgroundDrawable(GlobalUtil.getContext().getResources().getDrawable(
                        R.drawable.map_index_bottom_back_land));
                applyLandscapeBackground();
                applyDividers(true);
                applyLandscapeStyle();
                bindLandscapeListener();
            }
        } else {
            if (portraitBackground == null) {
                portraitBackground = new CitySuggestionDrawable();
                bindPortraitListener();
                applyDividers(false);
            }
        }
        // Runs on every refresh, including when the drawable is cached, so values set since the
        // last refresh reach the drawable now in use.
        updateKeyword();
        updateCorrections();
        // Swaps in the current orientation's drawable and invalidates the view so it redraws at
        // once.
        getContentView().setBackgroundDrawable(isNotPortrait() ? landscapeBackground : portraitBackground);
        getContentView().invalidate();
    }

    private void applyLandscapeStyle() {
        landscapeBackground.setItemTextSize(LayoutUtils.getPxByDimens(R.dimen.F12));
        landscapeBackground.setItemOffsetX(LayoutUtils.getPxByDimens(R.dimen.OM6));
        landscapeBackground.setItemTextColor(LayoutUtils.getColorById(R.color.white));
        landscapeBackground.setItemHeight(LayoutUtils.getPxByDimens(
                R.dimen.correct_item_height_h));
    }

    // Landscape uses the divider as the background of each row, with row height CT13. Portrait
    // uses it as the selected-item drawable, with item height CT13.
    private void applyDividers(boolean isLandscape) {
        if (isLandscape) {
            landscapeDivider.setColor(LayoutUtils
                    .getColorById(R.color.divided_line_h));
            landscapeBackground.setRowHeight(LayoutUtils
                    .getPxByDimens(R.dimen.CT13));
            landscapeBackground.setRowBackground(landscapeDivider);
        } else {
            portraitDivider.setColor(LayoutUtils
                    .getColorById(R.color.divided_line_v));
            portraitBackground.setSelectedDrawable(portraitDivider);
            portraitBackground.setItemHeight(LayoutUtils
                    .getPxByDimens(R.dimen.CT13));
        }
    }

    private void bindLandscapeListener() {
        // The listener field is read at click time, so setClickListener may be called before or
        // after this binding. Clicks that arrive with no listener set are dropped.
        landscapeBackground.setOnItemClickListener(new ListViewDrawable.OnItemClickListener() {
            @Override
            public void onItemClick(int index, String title) {
                if (listener != null){
                    listener.onCorrectionClick(index, title);
                }
            };
        });
    }

    private void bindPortraitListener() {
        portraitBackground.setOnItemClickListener(new CitySuggestionDrawable.OnItemClickListener() {
            @Override
            public void onItemClick(int index, String title) {
                if (listener != null){
                    listener.onCorrectionClick(index, title);
                }
            }
        });
    }

    private void applyLandscapeBackground() {
        backgroundSpacer = new BackgroundTextDrawable();
        backgroundSpacer.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F15));
        backgroundSpacer.setOffsetX(LayoutUtils.getPxByDimens(R.dimen.OM6));
        backgroundSpacer.setFillColor(LayoutUtils.getColorById(R.color.bg_space_h));
        landscapeBackground.setTitleTextColor(LayoutUtils.getColorById(R.color.FC31));
        landscapeBackground.setTitleHeight(LayoutUtils.getPxByDimens(R.dimen.OM22));
        landscapeBackground.setTitleItem(backgroundSpacer);
    }

    private void dispatchTouch(MotionEvent event) {
        // Assumes refreshBackground has already created the drawable for the current orientation;
        // otherwise this call hits a null field.
        if (isNotPortrait()) {
            landscapeBackground.handleTouch(event);
        } else {
            portraitBackground.handleTouch(event);
        }
    }

    private void updateCorrections() {
        if (isNotPortrait()) {
            landscapeBackground.setItems(corrections);
        } else {
            portraitBackground.setItems(corrections);
        }
    }

    private void bindTouchListener() {
        getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Only press, release and cancel are forwarded. Moves are ignored, so the
                // drawables see just the start and end of each gesture.
                if (action == MotionEvent.ACTION_DOWN
                        || action == MotionEvent.ACTION_UP
                        || action == MotionEvent.ACTION_CANCEL) {
                    dispatchTouch(event);
                    getContentView().invalidate();
                }
                // Returning true for every event, ACTION_DOWN included, keeps this view receiving
                // the rest of each gesture.
                return true;
            }
        });
    }

    private void updateKeyword() {
        // Landscape shows the keyword as the list title; portrait shows it as the header text.
        if (isNotPortrait()) {
            landscapeBackground.setTitle(keyword);
        } else {
            portraitBackground.setHeaderText(keyword);
        }
    }

    // Called by either orientation's drawable with the tapped row's index and text.
    public interface CorrectionClickListener{
        void onCorrectionClick(int index, String keyword);
    }
}

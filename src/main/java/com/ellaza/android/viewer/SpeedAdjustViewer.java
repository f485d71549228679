/*
 * Draws a two-part control for simulated navigation and GPS log playback. The left 60 percent
 * shows the speed label and steps through speed levels on tap; the right 40 percent shows a thumb
 * icon and toggles pause and resume. The inner SpeedButtonDrawable is the content view's
 * background, and each draw rebuilds buttonRects, the hit areas that the touch listener and
 * gesture detector test against. Speed levels are the odd values 1, 3 and 5, sent unchanged to
 * simulation or doubled for GPS playback. The control is visible only while one of those two modes
 * is active, and this is rechecked on the events named in the PageTrigger.
 */
package com.ellaza.android.viewer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageProcess;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.util.DeviceUtil;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

import androidx.core.view.GestureDetectorCompat;

/**
 * 
 * 功能：模拟导航及GPS回放导航的调速功能。
 */
@ViewerSetting(layoutClasses = { BaseView.class, BaseView.class })
public class SpeedAdjustViewer extends ViewerBase implements AnnotationReader {

    // Labels for levels 1, 3 and 5, in that order.
    private static String[] speedLabels;
    static {
        speedLabels = new String[] { "低速", "中速", "高速" };
    }

    private Resources resources;

    /** （模拟导航）模拟导航管理器 */
    private NaviSessionManager gpsLogManager;
    /** （viewer）调速按钮图片区域 */
    private ArrayList<RectF> buttonRects;
    /** （viewer）调速按钮图片ID */
    private int[] buttonIcons;
    /** （viewer）速度等级 */
    private int speedLevel;

    /** （viewer）手势探测器 */
    private GestureDetectorCompat gestureDetector;
    /** （viewer）调速按钮样式 */
    private SpeedButtonDrawable speedDrawable;

    // ---------------------------------------------------------------------
    // 切面初始化代码
    private static org.aspectj.lang.JoinPoint.StaticPart joinPoint = null;
    // Created lazily in getAnnotation.
    private AnnotationReader annotationProxy;

    static {
        initJoinPoints();
    }

    /**
     * Instantiates a new emulator speed adjust viewer.
     */
    public SpeedAdjustViewer() {
        // The body sits in try so that the aspect's onViewerConstructed runs in finally after the
        // fields are set, even if setup fails.
        org.aspectj.lang.JoinPoint joinPointHolder = org.aspectj.runtime.reflect.Factory.makeJP(joinPoint, this, this);
        try {
            buttonRects = new ArrayList<RectF>();
            buttonIcons = new int[]{
                    R.drawable.ico_car_emulator_function_pause,
                    R.drawable.ico_car_emulator_function_play
            };
            // Starts at level 1; initViews replaces this from the active session.
            speedLevel = 1; // 低速
        } finally {
            SpeedAdjustViewerAspect.getInstance().onViewerConstructed(joinPointHolder);
        }
    }

    // Builds the static join point for construction, which the constructor hands to the aspect.
    // The static block calls this, so the join point exists before any instance does.
    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory(
                "EmulatorSpeedAdjustViewer.java", SpeedAdjustViewer.class);
        joinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1",
                "com.ellaza.android.viewer.EmulatorSpeedAdjustViewer", "", "", ""), 45);
    }

    /**
     * 重置按钮的样式状态.
     */
    private void resetButtonStates() {
        // Clears the pressed state of both halves. It loops over buttonRects, which stays empty
        // until the first draw.
        for (int i = 0; i < buttonRects.size(); i++) {
            speedDrawable.setButtonState(i, new int[] { android.R.attr.state_empty });
        }
    }

    /**
     * 初始化调速面板的布局及样式.
     */
    private void initViews() {
        // The drawable's constructor reads gpsLogManager, so appear must assign that field before
        // calling this.
        speedDrawable = new SpeedButtonDrawable(getContext());
        DeviceUtil.setBackground(getContentView(), speedDrawable);

        // The starting level comes from the running session: the rounded simulation speed, half
        // the GPS debug speed, or 1. For example, a GPS debug speed of 6 gives level 3.
        int speed;
        if (NaviStatus.SIMULATING.isActive()) {
            // 模拟导航速度.
            speed = Math.round(NaviController.SingletonHolder.instance.getSimulationSpeed());
        } else if (NaviStatus.GPS_LOG_NAVI.isActive()) {
            // GPS日志回放速度
            speed = gpsLogManager.getGpsDebugSpeed() / 2;
        } else {
            speed = 1; // default: 1
        }

        // Zero or negative speeds fall back to level 1. Even values are moved up to an odd level
        // later by setSpeedLevel.
        if (speed > 0) {
            speedLevel = speed;
        } else {
            speedLevel = 1; // default value: 1.
        }

        setSpeedLevel(speedLevel);

    }

    /**
     * 初始化按钮点击事件侦听器.
     */
    private void initListeners() {
        // Every touch is consumed. DOWN marks the half under the finger as pressed and UP clears
        // both; the drawable is then redrawn and the event passed on, so the gesture detector sees
        // the whole sequence and can detect taps.
        getContentView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressButton((int) event.getX(), (int) event.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                        resetButtonStates();
                        break;
                }

                speedDrawable.invalidateSelf();
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // Created after the touch listener is set; the listener only reads this field once an
        // event arrives.
        gestureDetector = new GestureDetectorCompat(GlobalUtil.getContext(), //
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        for (int i = 0; i < buttonRects.size(); i++) {
                            RectF r = buttonRects.get(i);
                            if (r.contains(e.getX(), e.getY())) {
                                // Left half: advances two levels modulo 6, cycling 1 to 3 to 5 and
                                // back to 1 (5 + 2 = 7, and 7 mod 6 = 1).
                                if (i == 0) {
                                    speedLevel = (speedLevel + 2) % 6;
                                    setSpeedLevel(speedLevel);
                                } else {
                                    // Right half: if the session can resume, the thumb changes to
                                    // the pause icon and playback resumes; otherwise it changes to
                                    // the play icon and playback pauses. GPS playback resumes at
                                    // twice the level, as in setSpeedLevel.
                                    if (gpsLogManager.isSimulationResumable()) {
                                        speedDrawable.setThumbDrawable(resources
                                                .getDrawable(buttonIcons[0]));
                                        if (NaviStatus.SIMULATING.isActive()) {
                                            NaviController.SingletonHolder.instance.resumeSimulation();
                                        } else if (NaviStatus.GPS_LOG_NAVI.isActive()) {
                                            // Playback resumes at twice the current level.
                                            gpsLogManager.playGpsDebugger(speedLevel * 2);
                                        }
                                    } else {

                                        speedDrawable.setThumbDrawable(resources
                                                .getDrawable(buttonIcons[1]));
                                        if (NaviStatus.SIMULATING.isActive()) {
                                            NaviController.SingletonHolder.instance.pauseSimulation();
                                        } else if (NaviStatus.GPS_LOG_NAVI.isActive()) {
                                            gpsLogManager.pauseGpsDebugger();
                                        }
                                    }
                                    speedDrawable.invalidateSelf();
                                }
                            }
                        }
                        return super.onSingleTapUp(e);
                    }
                });

    }

    /**
     * 判断按钮状态.
     * 
     * @param x
     *            x坐标
     * @param y
     *            y坐标
     */
    private void pressButton(int x, int y) {
        // Marks as pressed each half whose last-drawn rectangle contains the point.
        for (int i = 0; i < buttonRects.size(); i++) {
            RectF r = buttonRects.get(i);
            if (r.contains(x, y)) {
                speedDrawable.setButtonState(i, new int[] { android.R.attr.state_pressed });
            }
        }
    }

    /**
     * 设置速度状态
     * 
     * @param level
     *            速度档次
     */
    private void setSpeedLevel(final int level) {
        // Only 1, 3 and 5 have labels. Any other level advances the speedLevel field by one modulo
        // 6 and retries: 4 becomes 5, 0 becomes 1, and 6 becomes 7 mod 6 = 1. Every caller passes
        // speedLevel itself, so the field and the parameter agree.
        if (level == 1) {
            speedDrawable.setLabel(speedLabels[0]);
        } else if (level == 3) {
            speedDrawable.setLabel(speedLabels[1]);
        } else if (level == 5) {
            speedDrawable.setLabel(speedLabels[2]);
        } else {
            setSpeedLevel(speedLevel = (++speedLevel) % 6);
            return;
        }

        // Simulation takes the level as its speed, while GPS playback takes double. For example,
        // level 5 sets a debug speed of 10, which initViews halves back to 5.
        if (NaviStatus.SIMULATING.isActive()) {
            NaviController.SingletonHolder.instance.setSimulationSpeed(level);
        } else if (NaviStatus.GPS_LOG_NAVI.isActive()) {
            gpsLogManager.setGpsDebugSpeed(level * 2);
        }

        speedDrawable.invalidateSelf();
    }

    /**
     * 设置视图的可见性.
     */
    private void setContentVisible(boolean v) {
        getContentView().setVisibility(v ? View.VISIBLE : View.GONE);
    }

    // Background that paints both halves, the label, a divider and the thumb icon, and records the
    // hit rectangles in buttonRects on every draw. Its geometry comes from onBoundsChange.
    private class SpeedButtonDrawable extends Drawable {
        private Resources resources;
        /**
         * Integer copy of splitX, used for drawable bounds; onBoundsChange sets both.
         */
        private int splitPosition;

        private float splitX; // 按钮的分界线的坐标.
        /**
         * Inset at each end of the divider: leftPadding in portrait, verticalPadding otherwise.
         */
        private int leftPadding;
        private int verticalPadding;
        /**
         * Horizontal distance of the label from the left edge of the bounds.
         */
        private int textOffset;

        private int textSize; // 文字大小
        private int textColor; // 文本颜色
        private int highlightTextColor; // 高亮文本颜色

        private int dividerColor; // 分隔线常规颜色
        private int borderColor; // 边界颜色.

        private Drawable leftDrawable; // 左侧按钮背景
        private Drawable rightDrawable; // 右侧按钮背景
        /**
         * Icon in the right half; initResources picks it and taps swap it.
         */
        private Drawable thumbDrawable;

        /**
         * The default matches the starting level 1.
         */
        private String label = "低速"; // 当前的文字.
        private TextPaint textPaint; // 文字笔.
        private Paint linePaint; // 分隔线笔

        /**
         * Instantiates a new speed button drawable.
         * 
         * @param context
         *            the context
         */
        public SpeedButtonDrawable(Context context) {
            super();
            this.leftPadding = LayoutUtils.getPxByDimens(R.dimen.space_18);
            this.verticalPadding = LayoutUtils.getPxByDimens(R.dimen.space_13);
            this.textOffset = LayoutUtils.getPxByDimens(R.dimen.space_23);

            this.resources = context.getResources();
            initResources();
        }

        private boolean hasPressedState(int[] states) {
            boolean pressed = false;
            for (int i : states) {
                if (i == android.R.attr.state_pressed) {
                    pressed = true;
                    break;
                }
            }

            return pressed;
        }

        /**
         * 绘制左侧标签
         * 
         * @param canvas
         *            画布。
         * @param bounds
         *            视图边界。
         */
        private void drawLeftButton(Canvas canvas, Rect bounds) {
            leftDrawable.setBounds(bounds.left, bounds.top, splitPosition, bounds.bottom);
            leftDrawable.draw(canvas);
        }

        /**
         * 绘制右侧标签.
         * 
         * @param canvas
         *            画布。
         * @param bounds
         *            视图边界。
         */
        private void drawRightButton(Canvas canvas, Rect bounds) {
            rightDrawable.setBounds(splitPosition, bounds.top, bounds.right, bounds.bottom);
            rightDrawable.draw(canvas);
        }

        /**
         * 绘制分隔线.
         * 
         * @param canvas
         *            画布。
         * @param bounds
         *            视图边界。
         */
        private void drawDivider(Canvas canvas, Rect bounds) {
            // In portrait the divider uses the divider colour and the leftPadding inset; otherwise
            // it uses the border colour and verticalPadding.
            boolean portrait = !SpeedAdjustViewer.this.isNotPortrait();
            setDividerColor(portrait);
            int p = portrait ? leftPadding : verticalPadding;
            canvas.drawLine(splitX, bounds.top + p, splitX, bounds.bottom - p, linePaint);
        }

        private void drawThumb(Canvas canvas, Rect bounds) {
            Drawable d = thumbDrawable;
            int w = d.getMinimumWidth();
            int h = d.getMinimumHeight();
            // Centres the icon in the right 40 percent, then shifts it left by space_3. For
            // example, with width 500, split at 300 and an icon 40 wide: 300 + (200 - 40) / 2 =
            // 380, minus the shift.
            int l = (int) (splitPosition + (bounds.width() * 0.4 - w) * 0.5)
                    - LayoutUtils.getPxByDimens(R.dimen.space_3);
            // Centres the icon vertically within the bounds.
            int t = (int) (bounds.top + (bounds.height() - h) * 0.5);

            d.setBounds(l, t, (l + w), t + h);
            d.draw(canvas);
        }

        private void initResources() {
            dividerColor = LayoutUtils.getColorById(R.color.divided_line_v);
            borderColor = LayoutUtils.getColorById(R.color.border_line_h);
            leftDrawable = resources.getDrawable(R.drawable.simulate_navi_speed_adjust_btn_left_bg);
            rightDrawable = resources
                    .getDrawable(R.drawable.simulate_navi_speed_adjust_btn_right_bg);

            textSize = LayoutUtils.getPxByDimens(R.dimen.F16);
            textColor = LayoutUtils.getColorById(R.color.FC29);
            highlightTextColor = LayoutUtils.getColorById(R.color.FC13);
            initTextPaint(); // 初始化文字笔
            initLinePaint(); // 初始化分隔线笔

            // When the session can resume, the thumb starts as the play icon, and otherwise as the
            // pause icon. This is the same pairing the tap handler uses: pause after resuming,
            // play after pausing.
            if (gpsLogManager.isSimulationResumable()) {
                thumbDrawable = resources.getDrawable(buttonIcons[1]);
            } else {
                thumbDrawable = resources.getDrawable(buttonIcons[0]);
            }
        }

        private void initLinePaint() {
            linePaint = new Paint();
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(LayoutUtils.getPxByDimens(R.dimen.CT13));
        }

        private void initTextPaint() {
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
        }

        private void setDividerColor(boolean portrait) {
            linePaint.setColor(portrait ? dividerColor : borderColor);
        }

        private void setTextColorState(boolean pressed) {
            textPaint.setColor(pressed ? highlightTextColor : textColor);
        }

        @Override
        public void draw(Canvas canvas) {
            // Rebuilds the hit rectangles on every draw, left half at index 0 and right half at
            // index 1, so touch handling uses the last-drawn geometry and the indices match
            // setButtonState.
            buttonRects.clear();

            canvas.save();

            Rect bounds = getBounds();

            drawLeftButton(canvas, bounds);
            drawRightButton(canvas, bounds);
            buttonRects.add(new RectF(bounds.left, bounds.top, splitX, bounds.bottom));

            // The label colour follows only the left background's pressed state.
            setTextColorState(hasPressedState(leftDrawable.getState()));
            drawLabel(canvas, bounds);

            drawDivider(canvas, bounds);
            drawThumb(canvas, bounds);
            buttonRects.add(new RectF(splitX, bounds.top, bounds.left + bounds.width(),
                    bounds.bottom));

            canvas.restore();
        }

        public void drawLabel(Canvas canvas, Rect bounds) {
            // Baseline that centres the text vertically. Ascent is negative, so (height - descent
            // - ascent) / 2 puts the middle of the glyphs at half the height, measured from 0
            // rather than from bounds.top.
            float y = (bounds.height() - textPaint.descent() - textPaint.ascent()) * 0.5f;
            canvas.drawText(label, bounds.left + textOffset, y, textPaint);
        }

        public void setThumbDrawable(Drawable d) {
            thumbDrawable = d;
        }

        /**
         * Sets the button state.
         * 
         * @param index
         *            the index
         * @param states
         *            the states
         */
        public void setButtonState(int index, int[] states) {
            // Index 0 is the left half and 1 the right; any other index is ignored.
            if (index == 0) {
                leftDrawable.setState(states);
            } else if (index == 1) {
                rightDrawable.setState(states);
            }
        }

        /**
         * Sets the label.
         * 
         * @param txt
         *            the new label
         */
        public void setLabel(String txt) {
            this.label = txt;
        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Puts the split at 60 percent of the width; bounds from 0 to 500 give a splitX of
            // 300.
            splitPosition = (int) (splitX = bounds.left + bounds.width() * 0.6f);
        }

        /**
         * This drawable ignores alpha and colour filters.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

    }

    /**
     * 
     * 功能：调速实现事件侦听器
     */
    public static interface OnSpeedChangeListener {

        /**
         * 速度设置改变时调用.
         * 
         * @param newSpeed
         *            新的速度设置值
         */
        void onSpeedChanged(int newSpeed);
    }

    @Override
    public void appear() {
        // On first appearance, loads resources and the session manager before initViews, since the
        // drawable and the tap handler both need them.
        if (isInitViewer()) {
            resources = getContext().getResources();

            gpsLogManager = NaviSessionManager.getInstance();

            initViews(); // 初始化视图、样式.
        }

        // Listeners and the first visibility check are set up when the layout is initialised.
        if (isInitLayout()) {

            initListeners();

            updateVisibility();
        }

        // On a layout change, the drawable moves to the new content view.
        if (isLayoutChange()) {
            refreshContentView();

        }

    }

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationProxy == null) {
            annotationProxy = SpeedAdjustViewerAspect.getInstance().createAnnotationProxy(this);
        }
        return annotationProxy.getAnnotation(annotationClass);
    }

    protected void refreshContentView() {
        // Detaches the drawable from the previous content view before attaching it to the current
        // one.
        if (getLastContentView() != null) {
            DeviceUtil.setBackground(getLastContentView(), null);
        }
        DeviceUtil.setBackground(getContentView(), speedDrawable);

    }

    /**
     * （viewer）设置调速控件的可见性
     */
    @PageTrigger(page = @PageMapping(page = { NaviCenterPage.class }, value = PageProcess.START), value = {
            R.id.event_navi_simulating_change, R.id.event_navi_gps_log_change })
    public void updateVisibility() {
        // 仅在模拟导航和GPS回放导航时才允许上层显示.
        if (NaviStatus.SIMULATING.isActive() || NaviStatus.GPS_LOG_NAVI.isActive()) {
            setContentVisible(true);
        } else {
            setContentVisible(false);
        }
    }

}

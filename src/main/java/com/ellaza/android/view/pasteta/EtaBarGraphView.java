/*
 * Draws a seven-bar history graph with day labels, a title, a dashed baseline, a value label above
 * each bar and a dashed median line, and animates the bar tops between data sets. setEtaData
 * resets the scale and starts the animator. Each onDraw lays out the title and labels, derives the
 * baseline, lets computeRange fix the value floor and span, then drawBars records target tops and
 * drawLabelsAndAverage draws text at the animated tops. The animator moves currentHeights from
 * previousHeights toward targetHeights and redraws, and once it ends outside a scroll the animated
 * tops are saved as the start of the next run. beginScroll and resetRange let the owner force a
 * rescale while the picker moves.
 */
package com.ellaza.android.view.pasteta;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.util.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * <h1>历史用时视图。</h1>
 */

public class EtaBarGraphView extends View {
    private static final String TAG = "EtaBarGraphView";

    public static final float FULL_FRACTION = 1.0f;
    
    private static final int ANIMATION_DURATION = 250;

    /**
     * Values drawn as bars, one per dayLabels entry in the same order; PastEtaView passes seven
     * values in seconds. drawBars writes targetHeights by the same index, so this must not hold
     * more than seven values.
     */
    private int[] etaData;
    
    /**
     * Running extremes for computeRange that only ever widen, so resetRange must restore these
     * sentinels before new data is measured.
     */
    private int maxValue = 0;
    private int minValue = Integer.MAX_VALUE;
    /**
     * valueRange is the data span mapped onto the full bar area; scaleRatio times minValue is the
     * floor subtracted from every value, and computeRange both reads and rewrites scaleRatio.
     */
    private float valueRange;
    private float scaleRatio = 0.8f;
    
    private float leftMargin;
    private float topMargin;
    private float labelOffset;
    
    // 视图宽高
    private float viewWidth;
    private float viewHeight;
    
    // 柱状图底部基准线的纵坐标
    private float baseline;
    
    // 柱状图的宽度
    private float barWidth;
    
    // 柱状图左右间隔
    private float barStep;
    
    // 标题
    private String title;
    
    // 横轴的日期标签，最后一个为"昨天"
    private List<String> dayLabels;
    private String todayLabel;
    
    private float density;
    
    private boolean scrolling;
    
    private Paint linePaint;
    private Paint textPaint;
    private Paint barPaint;
    
    private ValueAnimator animator;
    
    // 最终的柱状体高度
    private int[] targetHeights = new int[7];
    
    // 当前帧的柱状体高度
    private int[] currentHeights = new int[7];
    
    // 开始进行动画前的柱状体高度(本次显示之前已经是动画效果结束之后的状态了)
    private int[] previousHeights = new int[7];

    /**
     * Eight radii as x/y pairs for top-left, top-right, bottom-right and bottom-left; init gives
     * only the two top corners a radius, so bars are rounded at the top and flat on the baseline.
     */
    private float[] cornerRadii = new float[8];
    private int defaultCornerRadius = 75;
    
    // 滚动过程中 beginScroll 被调用的次数
    private int invalidateCount;
    
    public EtaBarGraphView(Context context) {
        this(context, null);
    }

    public EtaBarGraphView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EtaBarGraphView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        cornerRadii[0] = defaultCornerRadius;
        cornerRadii[1] = defaultCornerRadius;
        cornerRadii[2] = defaultCornerRadius;
        cornerRadii[3] = defaultCornerRadius;
        cornerRadii[4] = 0;
        cornerRadii[5] = 0;
        cornerRadii[6] = 0;
        cornerRadii[7] = 0;
        density = context.getResources().getDisplayMetrics().density;
        // Labels are built once here from the current date and not rebuilt afterwards.
        initDayLabels();

        // 初始化画刻度线
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#cbcdcf"));
        // Dashes and gaps of 3 dp each, shared by the baseline and the median line.
        linePaint.setPathEffect(new DashPathEffect(new float[]{3 * density, 3 * density}, 0));
        linePaint.setAntiAlias(true);

        // 初始化字体画笔，方便计算文字宽高
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Align.LEFT);
        textPaint.setAntiAlias(true);

        // 初始化柱形画笔，方便设置渐变
        barPaint = new Paint();
        // 启动边缘抗锯齿
        barPaint.setAntiAlias(true);
        // 实心填充
        barPaint.setStyle(Style.FILL);
        // The bar width also feeds barX, which centres each bar half a width to the right of its
        // step start.
        barWidth = getResources().getDimensionPixelSize(R.dimen.past_eat_size_24);
        barPaint.setStrokeWidth(barWidth);

        title = "历史7天用时";
    }

    /**
     * Called on each scroll step. It marks scrolling so drawLabelsAndAverage does not save the
     * animated heights, resets the scale so the next draw recomputes it, and redraws only on the
     * first call; setEtaData and setTitle clear the counter.
     */
    public void beginScroll() {
        scrolling = true;
        invalidateCount++;

        resetRange();

        if (invalidateCount <= 1) {
            invalidate();
        }
    }

    /**
     * Needed before new data because computeRange only widens minValue and maxValue and starts
     * from the previous scaleRatio.
     */
    public void resetRange() {
        maxValue = 0;
        minValue = Integer.MAX_VALUE;
        valueRange = 0;
        scaleRatio = 0.8f;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Because && binds tighter than ||, the today check applies only to the yesterday label;
     * contains also matches the prefixed last-week labels.
     */
    private boolean isWeekend(String day) {
        // 周六、周日，以及今天为周日或周一时的"昨天"算作周末
        return day.contains("周日") || day.contains("周六")
                || day.equals("昨天") && (todayLabel.equals("周日") || todayLabel.equals("周一"));
    }
    
    /**
     * For each value the bar top is baseline − (value − floor) / valueRange × ratio; it is stored
     * as the target when ratio is nonzero, then a top-rounded bar is drawn from the chosen top to
     * the baseline. Example: with floor 300, valueRange 900 and ratio 130, a value of 600 gets a
     * top 43 px above the baseline and 1200 the full 130 px.
     */
    private void drawBars(Canvas canvas, float ratio) {
        int day = -1;
        for (int i = 0; i < etaData.length; i++) {
            int value = etaData[i];

            // 该柱对应的日期标签
            String week = dayLabels.get(i);
            // 柱状体水平中心的横坐标
            float x = barX(i);

            if (ratio != 0 && day != i) {
                int current = (int) (baseline - (value - minValue * scaleRatio) / valueRange * ratio);
                day = i;
                targetHeights[day] = current;
            }

            // 计算从上到下渐变的范围
            float barHeightStart;
            // No saved heights means the first display, so the bar goes straight to its computed
            // top. Otherwise the animated top is used, or a short fixed stub above the baseline
            // when currentHeights is still unfilled.
            if (previousHeights[0] == 0) {
                barHeightStart = (int) (baseline - (value - minValue * scaleRatio) / valueRange * ratio);
            } else {
                if (currentHeights[0] > 0) {
                    barHeightStart = currentHeights[i];
                } else {
                    barHeightStart = (int) (baseline - getResources().getDimensionPixelSize(R.dimen.past_eat_size_9_6));
                }
            }

            float barHeightEnd = baseline;
            Shader shader;
            if (isWeekend(week)) {
                // Weekend and weekday bars get different colour pairs; the gradient spans exactly
                // the bar, from its top to the baseline.
                shader = new LinearGradient(x, barHeightStart, x, barHeightEnd, new int[]{0xFFA8EBD7, 0xFFD4F5EB},
                        null, TileMode.REPEAT);
            } else {
                shader = new LinearGradient(x, barHeightStart, x, barHeightEnd, new int[]{0xFFB1C9FF, 0xFFD8E4FF},
                        null, TileMode.REPEAT);
            }
            barPaint.setShader(shader);

            // 绘制柱体
            RectF rect = new RectF(x - barWidth / 2, barHeightStart, x + barWidth / 2, barHeightEnd);
            Path path = new Path();
            path.addRoundRect(rect, cornerRadii, Direction.CW);
            canvas.drawPath(path, barPaint);
        }
    }

    /**
     * The median line is mapped with the same floor and range as the bars, so it lines up with the
     * top a bar of that value would have.
     */
    private void drawLabelsAndAverage(Canvas canvas, float ratio) {
        // 绘制文字标签
        textPaint.setColor(Color.parseColor("#646669"));
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.past_eat_size_8_64));
        textPaint.setTextAlign(Align.CENTER);

        // 动画执行完了从当前高度保存，动画执行过程中使用上次保存的高度
        if (animator != null && (float) animator.getAnimatedValue() >= FULL_FRACTION && !scrolling) {
            System.arraycopy(currentHeights, 0, previousHeights, 0, currentHeights.length);
        }

        for (int i = 0; i < etaData.length; i++) {
            canvas.drawText(TimeUtils.formatMinutes(etaData[i]), barX(i), currentHeights[i] - labelOffset, textPaint);
        }

        // 绘制中位数横线
        int median = median(etaData);
        float x1 = leftMargin;
        float x2 = viewWidth - x1;
        canvas.drawLine(x1, (int) (baseline - (median - minValue * scaleRatio) / valueRange * ratio),
                x2, (int) (baseline - (median - minValue * scaleRatio) / valueRange * ratio), linePaint);
    }
    
    /**
     * The animator is created once and restarted on each call. Each frame invalidates, and the
     * resulting onDraw recomputes targetHeights from the current data before the next frame reads
     * them.
     */
    public void startAnimation() {
        if (animator == null) {
            animator = new ValueAnimator();
            animator.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    // Heights are y coordinates of bar tops, so a smaller number is a taller bar.
                    // Example: previous 300, target 200, fraction 0.5 gives 250. A bar with no
                    // saved height (0) jumps straight to its target.
                    for (int i = 0; i < targetHeights.length; i++) {
                        float f = previousHeights[i] > 0 ?
                                previousHeights[i] + (targetHeights[i] - previousHeights[i]) * fraction :
                                targetHeights[i];
                        currentHeights[i] = (int)f;
                    }
                    
                    invalidate();
                }
            });
            // 动画进度从0过渡到1
            animator.setFloatValues(0.0f, FULL_FRACTION);
            animator.setDuration(ANIMATION_DURATION);
        }
        animator.start();
    }

    /**
     * Order matters: the day-label loop leaves textBound set for the baseline, computeRange must
     * run before bars and the median line use the scale, and drawBars fills the targetHeights the
     * animator reads.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (etaData == null || etaData.length == 0) {
            return;
        }
        // 每个柱子占用的水平步长
        barStep = (viewWidth - leftMargin) / dayLabels.size();
        
        textPaint.setColor(0xFF000000);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.past_eat_size_19_2));
        textPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.past_eat_size_2_88));
        textPaint.setTextAlign(Align.LEFT);
        // The title sits two label offsets below the top margin; its measured height later
        // reserves space above the bars.
        canvas.drawText(title, leftMargin, topMargin + labelOffset * 2, textPaint);
        Rect textBound = new Rect();
        textPaint.getTextBounds(title, 0, title.length(), textBound);
        float titleH = textBound.height();

        // 绘制日期标签
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.past_eat_size_10_56));
        textPaint.setTextAlign(Align.CENTER);
        for (int i = 0; i < dayLabels.size(); i++) {
            String day = dayLabels.get(i);
            textPaint.setColor(isWeekend(day) ? 0xFF26CC9B : 0xFF3C78FF);
            textPaint.getTextBounds(day, 0, day.length(), textBound);
            canvas.drawText(day, barX(i), viewHeight - 3 * density, textPaint);
        }
        // 最后一个日期标签的高度
        float textH = textBound.height();
        
        // 坐标基准线
        baseline = viewHeight - topMargin - textH;
        // 画坐标基准线
        float x1 = leftMargin;
        float x2 = viewWidth - x1;
        canvas.drawLine(x1, baseline, x2, baseline, linePaint);

        // 计算等比缩放系数
        computeRange();

        // 实际柱形绘制矩形高度
        float barRectHeight = viewHeight - (topMargin + titleH + labelOffset * 4 + (viewHeight - baseline));

        drawBars(canvas, barRectHeight);

        drawLabelsAndAverage(canvas, barRectHeight);
    }

    /**
     * 计算距离左边的水平距离
     *
     * @param index 数组下标
     * @return x
     */
    private float barX(int index) {
        // Example: leftMargin 20, step 40, barWidth 24 put index 2 at 20 + 80 + 12 = 112.
        return leftMargin + barStep * index + barWidth / 2;
    }

    /**
     * Sizes and margins come from the measured size here, so drawing depends on a layout pass
     * having run; margins are a fifteenth of width and height.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        
        leftMargin = viewWidth / 15f;    // 图案左右留出空位
        topMargin = viewHeight / 15f;    // 图案上下留出空位
        labelOffset = 10 * density;
    }
    
    /**
     * Clears scroll state and the counter so a finished animation saves heights again, resets the
     * scale for the new values and starts the transition; the array reference is kept as given.
     */
    public void setEtaData(int[] etaData) {
        this.etaData = etaData;
        
        scrolling = false;
        invalidateCount = 0;

        resetRange();

        startAnimation();
    }

    public void setTitle(String title) {
        this.title = title;
        // 清除滑动标志，触发onDraw
        scrolling = false;
        invalidateCount = 0;
        invalidate();
    }
    
    /**
     * Builds six weekday labels counting back from the day before yesterday, then the yesterday
     * label. calDay is a day offset; adding 7 wraps negative offsets into the week array, and
     * offsets of 0 or below get the last-week prefix. Example on Wednesday (3): offsets −4 to 0
     * give Wednesday to Sunday with the prefix, 1 gives Monday without, then yesterday.
     */
    private void initDayLabels() {
        String[] week = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar calendar = Calendar.getInstance();
        // Calendar numbers Sunday as 1, so this yields 0 for Sunday through 6 for Saturday,
        // matching the week array.
        int todayWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int preDay;

        int SZ_WEEK = 7;

        dayLabels = new ArrayList<>();
        todayLabel = week[todayWeek];

        // Sunday counts as 7, so the six labels run Sunday to Friday before yesterday.
        if (todayWeek == 0) {
            preDay = SZ_WEEK;
        } else {
            preDay = todayWeek;
        }

        for (int i = 6; i > 0; i--) {
            int calDay = preDay - 1 - i;
            int weekIndex;
            if (calDay >= 0) {
                weekIndex = calDay;
            } else {
                weekIndex = calDay + SZ_WEEK;
            }

            String maybeDay;
            if (calDay > 0) {
                maybeDay = week[weekIndex];
            } else {
                maybeDay = "上" + week[weekIndex];
            }

            dayLabels.add(maybeDay);
        }
        dayLabels.add("昨天");
    }

    /**
     * Sorts a copy so etaData keeps its day order for the bars; n >> 1 picks index 3 of seven
     * values and the upper middle for an even count. onDraw returns early on empty data, so this
     * never sees an empty array.
     */
    private int median(int[] data) {
        int n = data.length;
        int[] x = new int[n];
        System.arraycopy(data, 0, x, 0, data.length);
        Arrays.sort(x);
        int median;
        n = n >> 1;
        median = x[n];
        return median;
    }
    
    /**
     * Chooses the floor subtracted from every value: by default 80% of the minimum, but when the
     * maximum exceeds that floor by more than three times the minimum's excess, (3·min − max) / 2
     * clamped at 0. Example min 600, max 1200: 720 > 3 × 120, so floor 300, scaleRatio 0.5,
     * valueRange 900; a second pass starting from 0.5 keeps floor 300.
     */
    private void computeRange() {
        for (int eta : etaData) {
            maxValue = eta > maxValue ? eta : maxValue;
            minValue = eta < minValue ? eta : minValue;
        }
    
        float min3Range = minValue * scaleRatio;
        float max3Range = maxValue - min3Range;
        float min3RangeVM = minValue - min3Range;
    
        float pickRange = min3Range;
        // 最大值超出下限的跨度大于最小值超出下限跨度的三倍时，重新计算下限
        if (max3Range > min3RangeVM * 3) {
            // The 2L divisor makes this integer division in long arithmetic, so an odd difference
            // is truncated before the float assignment.
            pickRange = (minValue * 3 - maxValue) / 2L;
            if (pickRange < 0) {
                pickRange = 0;
            }
        }
    
        // A zero minimum keeps the default ratio instead of dividing by zero.
        if (minValue == 0) {
            scaleRatio = 0.8f;
        } else {
            scaleRatio = pickRange / minValue;
        }
        valueRange = maxValue - pickRange;
        // All values 0: any non-zero range keeps every bar on the baseline.
        if (valueRange == 0) {
            valueRange = 1;
        }
    }
}

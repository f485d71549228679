/*
 * Draws a navigation turn icon on a square area: either a junction turn (model type 1) or a
 * roundabout (type 2), with the taken route in white and the other exits in gray. Directions are
 * counted in 22.5° steps, so 16 steps make a full turn: 0 points back down the entry road, 4
 * points left, 8 points straight up and 12 points right. updateTurnIconModel stores the model and
 * fills the shared geometry fields from mRootWidth and mRootHeight. onMeasure sets those sizes and
 * recomputes. onDraw then reads the fields, and junction drawing first recomputes the exit leg and
 * arrowhead points.
 */
package com.ellaza.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 提供转向图标绘制
 *
 */
public class TurnIconDrawView extends View {
	@SuppressWarnings("unused")
	private final static String TAG = "[TurnIconDrawView]";

    /**
     * Read only by dp2Px to get the display density.
     */
    private Context mContext;
    /**
     * mLinePaint fills the straight white segments and mArcPaint strokes the white arc. Their
     * stroke widths stay unset until setPaintWidth runs from an update method.
     */
    private Paint mLinePaint;
    private Paint mTrianglePaint;
    private Paint mArcPaint;
    /**
     * Gray stroke for exits not taken, drawn at two thirds of the main road width.
     */
    private Paint mOtherRoadPaint;

    /**
     * Null until the first update, and onDraw draws nothing while it is null.
     */
    private TurnIconModel mTurnIconModel;

    /**
     * Both are set to the same value, the smaller measured side, and are 0 before the first
     * measure.
     */
    private float mRootWidth;
    private float mRootHeight;

    /**
     * 线宽
     */
    private float mMainRoadIconWidth;

    private boolean mIsTurnRight;//主路口图标，是否右转
    private boolean mIsBigAngleTurn;//主路口图标，是否大角度转弯 大角度大于90°

    /**
     * Junction: where the vertical entry line meets the turn arc. Roundabout: the bottom point of
     * the ring, where the entry line joins it.
     */
    private float mBaseX;
    private float mBaseY;
    /** 第一根线高度 */
    private float mFirstLineHeight;

    /** 第一根线和弧的连接点 */
    private float mSecondLineStartX;
    private float mSecondLineStartY;
    /** 第二根线和三角形连接点 */
    private float mSecondLineEndX;
    private float mSecondLineEndY;

    /** 三角形左点 */
    private float mTriangleLeftX;
    private float mTriangleLeftY;
    /** 三角形顶点 */
    private float mTriangleTopX;
    private float mTriangleTopY;
    /** 三角形右点 */
    private float mTriangleRightX;
    private float mTriangleRightY;

    /** 普通转向图标圆弧角度 */
    private float mSweepAngle;
    /** 普通转向图标左转圆弧圆心 */
    private float mNormalCircleArcCenterX;
    /**
     * X is computed as if the turn were to the right, and calculateEverPoint mirrors the derived
     * points for left turns.
     */
    private float mNormalCircleArcCenterY;
    /** 普通转向图标圆弧半径 */
    private float mNormalCircleArcRadius;

    /** 环岛圆弧圆心 */
    private float mRotaryCenterX;
    private float mRotaryCenterY;
    /** 环岛圆弧半径 */
    private float mRotaryRadius;

    /**
     * Canvas angles, in degrees, of the white roundabout arc.
     */
    private float mRotaryStartAngle;
    private float mRotarySweepAngle;

    /** 环岛第一条线高度 */
    private float mRotaryLinesHeight;
    /** 环岛非主路线条长度 */
    private float mRotaryAllExitLineHeight;
    /** 环岛主路线宽 */
    private float mRotaryMainRoadIconWidth;

    public TurnIconDrawView(Context context) {
        this(context, null);
    }

    public TurnIconDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TurnIconDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before initDrawPaint, because dp2Px reads the density through it.
        this.mContext = context;
        initDrawPaint();
    }

    public void initDrawPaint() {
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setAntiAlias(true);

        // Copies the white fill settings and rounds the arrowhead corners by 3 dp converted to
        // pixels.
        mTrianglePaint = new Paint(mLinePaint);
        mTrianglePaint.setPathEffect(new CornerPathEffect(dp2Px(3)));

        mArcPaint = new Paint();
        mArcPaint.setColor(Color.WHITE);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setAntiAlias(true);

        mOtherRoadPaint = new Paint();
        mOtherRoadPaint.setColor(Color.GRAY);
        mOtherRoadPaint.setStyle(Paint.Style.STROKE);
        mOtherRoadPaint.setAntiAlias(true);
    }


    /**
     * 更新转向图标模型
     */
    public void updateTurnIconModel(TurnIconModel turnIconModel) {
        mTurnIconModel = turnIconModel;
        // Other type values store the model but leave the geometry unchanged, and onDraw draws
        // nothing for them. A null model throws on the type access.
        if (turnIconModel.type == 2) {
            updateRotaryModel();
        } else if (turnIconModel.type == 1) {
            updateJunctionModel();
        }
    }

    /**
     * 绘制方法
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mTurnIconModel == null) {
            return;
        }

        // The left or right choice comes from mIsTurnRight, which is set in updateJunctionModel.
        if (mTurnIconModel.type == 1) {
            if (mIsTurnRight) {
                drawTurnRightIcon(canvas);
            } else {
                drawTurnLeftIcon(canvas);
            }
        } else if (mTurnIconModel.type == 2) {
            // 普通圆环图形
            drawRotaryIcon(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The drawing area is a square with the smaller measured side. The update methods read
        // mRootWidth and mRootHeight when called, so the current model is recomputed on each
        // measure.
        mRootHeight = mRootWidth = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (mTurnIconModel != null) {
            updateTurnIconModel(mTurnIconModel);
        }
    }

    /**
     * 圆环
     *
     */
    private void updateRotaryModel() {
        mFirstLineHeight = mRootWidth * 4 / 9f;
        mRotaryMainRoadIconWidth = mRootWidth / 10f;
        setPaintWidth(mRotaryMainRoadIconWidth);

        int toDirection = mTurnIconModel.toDirection;
        // startAngle is the exit direction in canvas degrees, with y growing downward. Direction
        // 12 gives 0 (right), 8 gives -90 (up) and 4 gives -180 (left).
        float angle = toDirection * 22.5f;

        float startAngle = angle - 270;

        // 基准半径
        float baseRadius = mRootWidth / 5f;

        mRotaryRadius = baseRadius;

        // 上点Y值
        float topCircleCenterY = mRootHeight * 2 / 3f - baseRadius;
        // 下点Y值
        float bottomCircleCenterY = mRootHeight * 3 / 4f - baseRadius;
        // Exits 5 to 11 point upward, so the ring sits lower to leave room for the arrow. Exits 4
        // and 12 shift the ring by a twelfth of the width away from the exit side. With a side of
        // 180, the upper centre y is 84 and the lower one is 99.
        if (toDirection < 4 || toDirection > 12) {
            mRotaryCenterX = mRootWidth / 2f;
            mRotaryCenterY = topCircleCenterY;
        } else {
            if (toDirection == 4) {
                mRotaryCenterX = mRootWidth / 2f + mRootWidth / 12f;
                mRotaryCenterY = topCircleCenterY;
            } else if (toDirection >= 5 && toDirection <= 11) {
                mRotaryCenterX = mRootWidth / 2f;
                mRotaryCenterY = bottomCircleCenterY;
            } else if (toDirection == 12) {
                mRotaryCenterX = mRootWidth / 2f - mRootWidth / 12f;
                mRotaryCenterY = topCircleCenterY;
            }
        }

        mBaseX = mRotaryCenterX;

        // Bottom of the ring: the entry line starts here and the arc ends here at canvas angle 90.
        mBaseY = mRotaryCenterY + mRotaryRadius;
        // 起始线长度
        mRotaryLinesHeight = mFirstLineHeight * 1 / 2f;
        mRotaryAllExitLineHeight = mRotaryLinesHeight * 3 / 4f;
        // 圆弧和线接线长度
        float secondLineHeight = mFirstLineHeight / 3f;

        // 圆弧和线连接点
        mSecondLineStartX = (float) (mRotaryCenterX + mRotaryRadius * Math.cos(
            Math.toRadians(startAngle)));
        mSecondLineStartY = (float) (mRotaryCenterY + mRotaryRadius * Math.sin(
            Math.toRadians(startAngle)));
        // 和三角形连接点
        mSecondLineEndX = (float) (mSecondLineStartX + secondLineHeight * Math.cos(
            Math.toRadians(startAngle)));
        mSecondLineEndY = (float) (mSecondLineStartY + secondLineHeight * Math.sin(
            Math.toRadians(startAngle)));

        // The arrowhead base is three road widths long and its tip is two road widths ahead. It
        // uses the exit leg end before calculateOffsetPoint moves it.
        calculateTrianglePoint(startAngle, mRotaryMainRoadIconWidth * 3,
            mRotaryMainRoadIconWidth * 2);
        mRotaryStartAngle = startAngle;
        // The arc runs from the exit point through increasing angles to 90, the bottom. Direction
        // 12 gives 0 + 90. Direction 4 gives -180 + 270, over the top. Direction 0 gives a full
        // 360.
        mRotarySweepAngle = 90 - startAngle;
        // Must come after calculateTrianglePoint, because it moves the leg end point that the
        // triangle was placed around.
        calculateOffsetPoint(angle);
        invalidate();
    }

    /**
     * 环岛校正点
     * 由于线与圆弧连接处不平滑，因此在绘制圆弧时，线段应偏移主路宽一半长度
     */
    private void calculateOffsetPoint(float angle) {
        // 校准端点坐标
        mSecondLineStartX = (float) (mSecondLineStartX - mRotaryMainRoadIconWidth / 2
            * Math.cos(Math.toRadians(angle - 270)));
        // angle - 270 equals the exit direction, so the start point moves half a road width back
        // into the ring, hiding the butt end under the arc stroke. The end point then moves a
        // quarter width forward into the arrowhead.
        mSecondLineStartY = (float) (mSecondLineStartY - mRotaryMainRoadIconWidth / 2
            * Math.sin(Math.toRadians(angle - 270)));

        // 四分之一路宽为非线长度
        mSecondLineEndX = (float) (mSecondLineEndX + mRotaryMainRoadIconWidth / 4
            * Math.cos(Math.toRadians(angle - 270)));
        mSecondLineEndY = (float) (mSecondLineEndY + mRotaryMainRoadIconWidth / 4
            * Math.sin(Math.toRadians(angle - 270)));
    }

    /**
     * 普通路口转向图标
     * mBaseX初始坐标
     * mBaseY初始坐标
     * mFirstLineHeight主路第一条线长
     */
    private void updateJunctionModel() {
        // Example with a side of 160: first line about 71.1, road width 20, tight radius 5.
        mFirstLineHeight = mRootWidth * 4 / 9f;
        mMainRoadIconWidth = mRootWidth / 8f;
        setPaintWidth(mMainRoadIconWidth);
        int toDirection = mTurnIconModel.toDirection;
        float angle = toDirection * 22.5f;
        float baseR = mMainRoadIconWidth / 4;
        // Straight ahead (8) counts as right and is drawn by the right-turn path with a zero
        // radius.
        mIsTurnRight = toDirection >= 8;
        mIsBigAngleTurn = toDirection == 1 || toDirection == 2 || toDirection == 3 || toDirection == 13 || toDirection == 14 || toDirection == 15;

        // Turns shift the base a third of the way away from the turn side to make room. Turns
        // sharper than 90° raise the base to a third of the height, because their exit leg points
        // downward.
        if (toDirection == 7 || toDirection == 8 || toDirection == 9) {
            mBaseX = mRootWidth / 2f;
            mBaseY = mRootHeight / 2f;
        } else {
            if (mIsTurnRight) {
                mBaseX = mRootWidth / 3f;
                if (mIsBigAngleTurn) {
                    mBaseY = mRootHeight / 3f;
                } else {
                    mBaseY = mRootHeight / 2f;
                }
            } else {
                mBaseX = mRootWidth * 2 / 3f;
                if (mIsBigAngleTurn) {
                    mBaseY = mRootHeight / 3f;
                } else {
                    mBaseY = mRootHeight / 2f;
                }
            }
        }
        // The arc angle is the deviation from straight ahead. For example, 12 and 4 give 90, 14
        // gives 135, 8 gives 0 and 0 gives 180.
        mSweepAngle = Math.abs(180 - angle);
        // Sharp turns use a quarter road width, straight ahead uses 0, and a U-turn uses 1.5 road
        // widths so both legs fit side by side. Other turns use one road width. With a side of 160
        // these are 5, 0, 30 and 20.
        if (toDirection > 12 || (toDirection < 4 && toDirection != 0)) {
            mNormalCircleArcRadius = baseR;
        } else {
            if (toDirection == 8) {
                mNormalCircleArcRadius = 0;
            } else if (toDirection == 0) {
                mNormalCircleArcRadius = mMainRoadIconWidth + (mMainRoadIconWidth / 2);
            } else {
                mNormalCircleArcRadius = mMainRoadIconWidth;
            }
        }

        // In the right-turn frame the centre lies one radius to the right of the base. For
        // non-central directions that base is at a third of the width.
        if (toDirection == 7 || toDirection == 8 || toDirection == 9) {
            mNormalCircleArcCenterX = mBaseX + mNormalCircleArcRadius;
        } else {
            mNormalCircleArcCenterX = mRootWidth / 3f + mNormalCircleArcRadius;
        }
        mNormalCircleArcCenterY = mBaseY;

        invalidate();
    }

    /**
     * 计算从第二条线段开始的各个点
     * 0和8为特殊情况
     */
    private void calculateEverPoint() {
        // The exit leg is half the first line long, or 0 for a U-turn so the arrowhead sits right
        // at the arc end.
        int toDirection = mTurnIconModel.toDirection;
        float secondLineLength = toDirection == 0 ? 0 : mFirstLineHeight / 2f;//第二条线的长度---如果是掉头，长度为0
        // Left turns map to their mirror image on the right, for example 4 to 12, 1 to 15 and 0 to
        // 16. 16 gives 90°, pointing down.
        toDirection = toDirection < 8 ? 16 - toDirection : toDirection;
        float angle = toDirection * 22.5f - 270;//第二条线的角度

        //Get B
        mSecondLineStartX = (float) (mNormalCircleArcCenterX + mNormalCircleArcRadius
            * Math.sin(Math.toRadians(angle)));
        // B is the point where the circle's tangent points along angle, so the exit leg leaves the
        // arc in a smooth line. At angle 0 it is the top of the circle.
        mSecondLineStartY = (float) (mNormalCircleArcCenterY - mNormalCircleArcRadius
            * Math.cos(Math.toRadians(angle)));
        //Get C
        mSecondLineEndX = (float) (mSecondLineStartX + secondLineLength * Math.cos(
            Math.toRadians(angle)));
        mSecondLineEndY = (float) (mSecondLineStartY + secondLineLength * Math.sin(
            Math.toRadians(angle)));
        //Get D
        calculateTrianglePoint(angle, mMainRoadIconWidth * 3, mMainRoadIconWidth * 2);

        //参数都是按照顺时针来，当mIsTurnRight为false表示逆时针，所以根据逆时针来首先进行面向整个控件水平的翻转
        if (!mIsTurnRight) {
            // Mirrors only the x values across the vertical centre line, so the leg and arrowhead
            // turn left. The y values stay the same.
            mSecondLineStartX = calculateSymmetryPoint(mSecondLineStartX);
            mSecondLineEndX = calculateSymmetryPoint(mSecondLineEndX);
            mTriangleLeftX = calculateSymmetryPoint(mTriangleLeftX);
            mTriangleRightX = calculateSymmetryPoint(mTriangleRightX);
            mTriangleTopX = calculateSymmetryPoint(mTriangleTopX);
        }

        //该角度向上的，需要偏移2像素
        if (mTurnIconModel.toDirection == 8) {
            // With a zero radius, B equals the base. This gives the straight leg a 2-pixel overlap
            // with the entry line, which itself starts 2 pixels above the base.
            mSecondLineStartY += 2;
            //向上，增加一个小的线段
            mSecondLineEndY -= 2;
        }
    }

    /**
     * angle---传入角度
     * length---底部边长
     * height---顶点到底部距离
     */
    private void calculateTrianglePoint(float angle, float length, float height) {
    
        // mTriangleLeftX, mTriangleLeftY 三角形左下（顺时针来）
        mTriangleLeftX = (float) (mSecondLineEndX + length / 2
            * Math.sin(Math.toRadians(angle)));
        // The base corners lie half the base length to each side of the leg end, perpendicular to
        // angle, and the tip is height ahead. Example with angle 0, end (100, 50), length 60 and
        // height 40: corners (100, 20) and (100, 80), tip (140, 50).
        mTriangleLeftY = (float) (mSecondLineEndY - length / 2
            * Math.cos(Math.toRadians(angle)));
        // mTriangleRightX, mTriangleRightY 三角形右下
        mTriangleRightX = (float) (mSecondLineEndX - length / 2
            * Math.sin(Math.toRadians(angle)));
        mTriangleRightY = (float) (mSecondLineEndY + length / 2
            * Math.cos(Math.toRadians(angle)));
        // mTriangleTopX, mTriangleTopY 三角形顶点
        mTriangleTopX = (float) (mSecondLineEndX + height
            * Math.cos(Math.toRadians(angle)));
        mTriangleTopY = (float) (mSecondLineEndY + height
            * Math.sin(Math.toRadians(angle)));
        // The corners move back by this many raw pixels. Because the path still passes through the
        // leg end, the base becomes notched.
        float padding = mTurnIconModel.type == 1 ? 8 : 4;
        // 修改三角形角度
        mTriangleLeftX = (float) (mTriangleLeftX - padding * Math.cos(
            Math.toRadians(angle)));
        mTriangleLeftY = (float) (mTriangleLeftY - padding * Math.sin(
            Math.toRadians(angle)));
        mTriangleRightX = (float) (mTriangleRightX - padding * Math.cos(
            Math.toRadians(angle)));
        mTriangleRightY = (float) (mTriangleRightY - padding * Math.sin(
            Math.toRadians(angle)));

    }

    /**
     * 计算对称点
     */
    private float calculateSymmetryPoint(float point) {
        // Reflects across x = mRootWidth / 2. For example, with width 160, 60 becomes 100.
        return mRootWidth - point;
    }

    /**
     * 左转逻辑
     */
    private void drawTurnLeftIcon(Canvas canvas) {
        // Must run before drawAllRouteExits, which reads mSecondLineStartY and mSecondLineStartX.
        calculateEverPoint();
        // 绘制其他出口
        drawAllRouteExits(canvas);

        float firstLineHeight = this.mBaseY + this.mFirstLineHeight;
        // Sharp turns place the base higher, so the entry line is made longer by a sixth of the
        // height to still reach near the bottom.
        if (mIsBigAngleTurn) {
            firstLineHeight = this.mBaseY + this.mFirstLineHeight + mRootHeight / 6;
        }

        canvas.drawLine(this.mBaseX, this.mBaseY - 2, this.mBaseX,
            firstLineHeight, this.mLinePaint);

        // The circle lies left of the base, and the arc ends at angle 0, the base point. For
        // direction 4 it runs from -95 to 0. For a U-turn it runs from -180 to 5, overshooting the
        // base by 5°.
        float startAngle = 0f;
        if (mTurnIconModel.toDirection == 0) {//掉头
            startAngle = -this.mSweepAngle;
        } else {
            startAngle = -this.mSweepAngle - 5f;//起始角坐标
        }


        float sweepAngle = this.mSweepAngle + 5f;//扫过的角度

        //绘画圆弧
        drawArc(canvas, startAngle, sweepAngle, mBaseX - (2 * mNormalCircleArcRadius),
            mBaseY - mNormalCircleArcRadius, mBaseX,
            mBaseY + mNormalCircleArcRadius);

        // 画第二根线
        drawSecondLine(canvas);

        // 画第三段三角形
        drawTriangle(canvas);
    }

    /**
     * 右转逻辑
     */
    private void drawTurnRightIcon(Canvas canvas) {
        calculateEverPoint();
        drawAllRouteExits(canvas);

        float firstLineHeight = this.mBaseY + this.mFirstLineHeight;

        if (mIsBigAngleTurn) {
            firstLineHeight = this.mBaseY + this.mFirstLineHeight + mRootHeight / 6;
        }

        canvas.drawLine(this.mBaseX, this.mBaseY - 2, this.mBaseX,
            firstLineHeight, this.mLinePaint);
        // The circle lies right of the base and the arc starts at 180, the base point. For
        // direction 12 it spans 180 to 275, 5° past the leg start so no gap shows.
        float sweepAngle = this.mSweepAngle + 5f;

        drawArc(canvas, 180f, sweepAngle, mBaseX,
            mBaseY - mNormalCircleArcRadius,
            mBaseX + (2 * mNormalCircleArcRadius),
            mBaseY - mNormalCircleArcRadius + (2 * mNormalCircleArcRadius));

        drawSecondLine(canvas);

        drawTriangle(canvas);
    }


    // 用于画圆弧
    private void drawArc(Canvas canvas, float startAngle, float sweepAngle, float left, float top,
        float right, float bottom) {
        RectF rect = new RectF(left, top, right, bottom);
        // useCenter is false, so only the curved stroke is drawn.
        canvas.drawArc(rect, startAngle, sweepAngle, false, mArcPaint);
    }

    /**
     * 设置Paint线宽
     *
     * @param width 主路宽
     */
    private void setPaintWidth(float width) {
        mLinePaint.setStrokeWidth(width);
        mArcPaint.setStrokeWidth(width);
        // For example, a road width of 20 gives gray exits 13.3 wide.
        mOtherRoadPaint.setStrokeWidth(width * 2 / 3);
    }

    /**
     * 通过Path绘制三角形
     */
    private void drawTriangle(Canvas canvas) {
        // The path goes tip, one corner, the leg end (the notch), the other corner, and back to
        // the tip. It is filled with rounded corners.
        Path path = new Path();
        path.moveTo(mTriangleTopX, mTriangleTopY);
        path.lineTo(mTriangleLeftX, mTriangleLeftY);
        path.lineTo(mSecondLineEndX, mSecondLineEndY);
        path.lineTo(mTriangleRightX, mTriangleRightY);
        path.lineTo(mTriangleTopX, mTriangleTopY);
        path.close();
        canvas.drawPath(path, mTrianglePaint);
    }

    /**
     * 画第二根线
     */
    private void drawSecondLine(Canvas canvas) {
        // Uses the unmirrored direction, which points the same way as the mirrored leg. The end is
        // extended 1 pixel so the stroke runs under the arrowhead.
        float angle = (float) (this.mTurnIconModel.toDirection * 22.5 - 270);
        canvas.drawLine(this.mSecondLineStartX, this.mSecondLineStartY,
            (float) (this.mSecondLineEndX + 1 * Math.cos(Math.toRadians(angle))),
            (float) (this.mSecondLineEndY + 1 * Math.sin(
                Math.toRadians(angle))), this.mLinePaint);
    }

    /**
     * 环岛正常图标
     */
    private void drawRotaryIcon(Canvas canvas) {
        // 绘制其他出口
        drawAllRotaryExits(canvas);

        // Gray exits and the ring are drawn first so the white route covers them. The entry line
        // starts half a road width inside the ring.
        canvas.drawLine(mBaseX, mBaseY - mRotaryMainRoadIconWidth / 2
            , mBaseX, mBaseY + mRotaryLinesHeight, mLinePaint);

        float left = mBaseX - mRotaryRadius;
        float top = mBaseY - mRotaryRadius * 2;
        float right = mBaseX + mRotaryRadius;
        float bottom = mBaseY;

        // The arc starts 0.5° early and sweeps 2° extra so its ends overlap the entry line and the
        // exit leg.
        canvas.drawArc(new RectF(left, top, right, bottom), mRotaryStartAngle - 0.5f,
            mRotarySweepAngle + 2, false, mArcPaint);
        drawSecondLine(canvas);
        // 画第三段三角
        drawTriangle(canvas);
    }

    /**
     * 绘制环岛其他出口
     */
    private void drawAllRotaryExits(Canvas canvas) {
        // The exit equal to the target is skipped. Duplicate entries draw the same line twice, and
        // an empty array leaves only the gray ring.
        byte[] allExits = mTurnIconModel.allExits;
        for (int i = 0; i < allExits.length; i++) {
            byte exit = allExits[i];
            if (exit != mTurnIconModel.toDirection) {
                float angle = exit * 22.5f;
                // Cosine is even, so the x and y terms share the canvas angle exit × 22.5 - 270, a
                // radial line outward from the ring. For example, exit 8 starts at the top and
                // goes up.
                float lineStartX = (float) (mRotaryCenterX + mRotaryRadius * Math.cos(
                    Math.toRadians(-angle + 270)));
                float lineStartY = (float) (mRotaryCenterY + mRotaryRadius * Math.sin(
                    Math.toRadians(angle - 270)));

                float lineEndX = (float) (lineStartX + mRotaryAllExitLineHeight * Math.cos(
                    Math.toRadians(-angle + 270)));
                float lineEndY = (float) (lineStartY + mRotaryAllExitLineHeight * Math.sin(
                    Math.toRadians(angle - 270)));
                canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY,
                    mOtherRoadPaint);
            }
        }
        float left = mBaseX - mRotaryRadius;
        float top = mBaseY - 2 * mRotaryRadius;
        float right = mBaseX + mRotaryRadius;
        float bottom = mBaseY;
        // The full gray ring, drawn under the white route.
        canvas.drawArc(new RectF(left, top, right, bottom), 0, 360, false, mOtherRoadPaint);
    }

    /**
     * 绘制所有分叉路
     */
    private void drawAllRouteExits(Canvas canvas) {
        // For directions 4 to 12, the exits start where the exit leg, extended back, crosses the
        // vertical entry line. tan(mSweepAngle - 90) is that leg's slope, and the horizontal gap
        // is its run. For direction 8 the gap is 0, so the start is B itself.
        float centerLineHeight = Math.abs(mSecondLineStartX - mBaseX);
        float exitHeight = mFirstLineHeight * 3 / 4f;
        float lineStartX;
        float lineStartY;
        int toDirection = mTurnIconModel.toDirection;
        if (toDirection <= 12 && toDirection >= 4) {
            lineStartX = mBaseX;
            lineStartY = (float) (mSecondLineStartY - centerLineHeight * Math.tan(
                Math.toRadians(mSweepAngle - 90)));
        } else {
            lineStartX = mBaseX;
            lineStartY = mBaseY;
        }

        byte[] allExits = mTurnIconModel.allExits;
        for (int i = 0; i < allExits.length; i++) {
            byte exit = allExits[i];
            if (exit != mTurnIconModel.toDirection) {
                float angle = exit * 22.5f;
                // Each exit points along canvas angle exit × 22.5 - 270. For example, 12 goes
                // right, 4 goes left and 0 goes back down the entry road.
                float lineEndX = (float) (lineStartX + exitHeight * Math.cos(
                    Math.toRadians(-angle + 270)));
                float lineEndY = (float) (lineStartY + exitHeight * Math.sin(
                    Math.toRadians(angle - 270)));

                canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY,
                    mOtherRoadPaint);
            }
        }
    }

    /**
     * dp转像素
     *
     * @param dp dp值
     * @return 像素值
     */
    private int dp2Px(int dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 3 dp at density 1.5 gives (int) 5.0 = 5.
        return (int) (dp * scale + 0.5f);
    }

}

/*
 * Shows a round push-to-talk button whose background drawable draws an icon, an optional hint
 * label and, while recording, two rings that pulse outward. A touch-down inside the button toggles
 * recording through VoiceController. Starting needs the record-audio permission first, and only on
 * grant are the recording flag set and the pulse started. appear, onDisappear and onRecordStopped
 * keep the viewer's recording flag and the drawable's animator in step, and updateVisibility shows
 * or hides the whole view from group-navigation status, the annotation bubble, orientation and the
 * current page.
 */
package com.ellaza.android.viewer.groupnavi;

import android.Manifest;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.VoiceController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.page.groupnavi.GroupChatPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.permission.PermissionCallback;
import com.ellaza.android.util.permission.PermissionManager;
import com.ellaza.android.viewer.ViewerBase;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

import org.aspectj.runtime.reflect.Factory;

/**
 * 群组导航录音(说话)控制
 */
@ViewerSetting(
    layoutClasses = {BaseView.class, BaseView.class}
)
public class RecordActionViewer extends ViewerBase implements AnnotationReader {

    // Length of one pulse cycle in milliseconds; each cycle grows the animated radius from
    // minRadius to maxRadius and then restarts.
    private static final int DURATION = 1200; // 动画执行时间

    // Half of this is the inner circle radius, so 76 dp gives a minRadius of 38 dp and a maxRadius
    // of 76 dp, in pixels.
    private int centerButtonSize; // 群组导航中部录音按钮大小 (单位: 像素)
    // Read by the drawable to place the circle: true puts it a fixed margin above the bottom edge,
    // false centers it in the bounds.
    private boolean landscape; // 为 true 时按钮靠底部显示
    // Becomes true only after permission is granted and the recorder started; it decides whether a
    // tap stops or starts recording.
    private boolean recording; // 是否正在录音

    // Built on the first getAnnotation call and reused afterwards.
    private AnnotationReader annotationProxy;

    {
        // Runs before the constructor, so the drawable built in appear starts from this default;
        // setCenterButtonSize can change it later.
        centerButtonSize = LayoutUtils.dp2px(76);
    }

    public RecordActionViewer() {
        // Passes the aspect's registerEventReceivers a join point with this viewer as both this
        // and target.
        RecordActionViewerAspect.aspectOf().registerEventReceivers(Factory.makeJP(null, this, this));
    }

    private boolean isInGroupChatPage() {
        return getPage() instanceof GroupChatPage;
    }

    private boolean isInNaviCenterPage() {
        return getPage() instanceof NaviCenterPage;
    }

    // Names the page the tap came from; on any other page no event is sent.
    private void reportSpeakClick() {
        if (isInGroupChatPage()) {
            UMengAnalysis.sendEvent("Group_navi", "点击说话:聊天界面");
        } else if (isInNaviCenterPage()) {
            UMengAnalysis.sendEvent("Group_navi", "点击说话:导航界面");
        }
    }

    @Override
    public void appear() {

        // The drawable and touch listener are installed only during initial view setup; later
        // appear calls reuse them.
        if (isInitView()) {

            getContentView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // isNotPortrait is read once here, so the icon and hint layout stay fixed for this
            // drawable's lifetime.
            getContentView().setBackgroundDrawable(new RecordButtonDrawable(isNotPortrait()));

            getContentView().setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the down event is handled; every other action falls through to return
                    // false.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        final RecordButtonDrawable drawable = (RecordButtonDrawable) v.getBackground();
                        // Hits are tested against the inner circle's bounding square, not the
                        // pulsing ring: with center (150,150) and minRadius 100, any point from 50
                        // to 250 on both axes counts.
                        if (drawable.isTouchInside(event.getX(), event.getY())) {
                            // This branch changes neither the flag nor the animation;
                            // onRecordStopped clears both.
                            if (recording) {
                                VoiceController.getInstance().stopRecorder();
                            } else {
                                reportSpeakClick(); // 友盟统计

                                // The request is asynchronous, and state changes only in
                                // onGranted, so a denial leaves recording false and the button
                                // idle. The request code comes from the manager's permissionCodes
                                // map.
                                PermissionManager.InstanceHolder.INSTANCE.requestPermissions(GlobalUtil.getMainActivity(), new PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        VoiceController.getInstance().startRecorder();
                                        recording = true;

                                        // Uses the drawable captured from the touched view, the
                                        // same one appear installed.
                                        drawable.startAnimation();
                                    }

                                    @Override
                                    public void onDenied(String... permissions) {
                                        DebugToast.showDebugToastNow("请开启录音权限后重试！");
                                    }
                                }, PermissionManager.InstanceHolder.INSTANCE.permissionCodes.get(Manifest.permission.RECORD_AUDIO), Manifest.permission.RECORD_AUDIO);
                            }

                            // Touches inside the hit square are consumed; touches outside it
                            // return false and stay unconsumed.
                            return true;
                        }
                    }

                    return false;
                }
            });
        }

        // On a view change any recording is stopped with the true argument, and the animation and
        // flag are reset even if nothing was recording.
        if (isViewChange()) {
            if (recording) {
                VoiceController.getInstance().stopRecorder(true);
            }
            final RecordButtonDrawable background = (RecordButtonDrawable) getContentView().getBackground();
            background.stopAnimation();

            recording = false;
        }
    }

    @Override
    public Annotation getAnnotation(Class annotationType) {
        if (annotationProxy == null) {
            annotationProxy = RecordActionViewerAspect.aspectOf().createAnnotationProxy(this);
        }
        return annotationProxy.getAnnotation(annotationType);
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    // Also pushes the new size into the existing drawable, so appear must already have installed a
    // RecordButtonDrawable as the background.
    public void setCenterButtonSize(int centerButtonSize) {
        this.centerButtonSize = centerButtonSize;

        final RecordButtonDrawable background = (RecordButtonDrawable) getContentView().getBackground();
        background.refreshRadius();
    }

    @Override
    public void onDisappear() {
        super.onDisappear();

        // onRecordStopped is called directly here to clear the flag and stop the pulse.
        if (recording) {
            VoiceController.getInstance().stopRecorder(true);
            onRecordStopped();
        }
    }

    /**
     * 设置文字是否显示
     *
     * @param hintShown 是否显示
     */
    public void setHintShown(boolean hintShown) {
        final RecordButtonDrawable background = (RecordButtonDrawable) getContentView().getBackground();
        background.setHintShown(hintShown);
    }

    // 录音停止时停止动画
    @PageTrigger(2131231189)
    public void onRecordStopped() {
        // Called both as a page trigger and from onDisappear, and it resets state whether or not
        // an animation is running.
        recording = false;

        if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
            Log.d(LogTag.AUDIO, "收到录音停止事件, 停止动画");
        }

        final RecordButtonDrawable background = (RecordButtonDrawable) getContentView().getBackground();
        background.stopAnimation();
    }

    @PageTrigger({
        2131231250,
        2131231146,
        2131231215
    })
    public void updateVisibility() {
        // Group navigation active with the bubble showing in portrait gives GONE; active in
        // landscape stays VISIBLE whatever the bubble; inactive on NaviCenterPage gives GONE;
        // every other case gives VISIBLE.
        final boolean bubbleShowing = AnnotationPanelController.InstanceHolder.INSTANCE.isBubbleShowing();
        final boolean naviCenterPage = getPage() instanceof NaviCenterPage;

        // 竖屏群组导航且气泡显示时, 或非群组导航且处于 NaviCenterPage 时, 隐藏录音按钮
        if ((NaviStatus.GROUP_NAVI.isActive() && bubbleShowing && !isNotPortrait()) || (!NaviStatus.GROUP_NAVI.isActive() && naviCenterPage)) {
            getContentView().setVisibility(View.GONE);
        } else {
            getContentView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drawable for {@link RecordActionViewer} 录音按钮
     *
     */
    private class RecordButtonDrawable extends SimpleDrawable {
        /**
         * Same blue as ringColor, but with a fixed low alpha of 0x33.
         */
        private final int strokeColor = Color.parseColor("#333c78ff"); // 内环颜色
        private final int ringColor = Color.parseColor("#3c78ff"); // 外环颜色
        /**
         * Reused for both ovals on every frame instead of allocating in draw.
         */
        private RectF ringRect = new RectF(); // 默认空矩阵
        private ValueAnimator animator;

        private Drawable icon;
        private Paint.FontMetrics fontMetrics;

        private boolean hintShown; // 是否显示文字
        private boolean landscape; // 是否显示为横屏样式
        private Rect bounds;

        /**
         * minRadius sizes the icon and the hit square, maxRadius is twice it, and radius animates
         * between them.
         */
        private int minRadius, maxRadius; // 半径最小值, 半径最大值
        private int centerX, centerY;
        private int size;
        /**
         * Written by the animator on each frame and reset to minRadius by stopAnimation.
         */
        private float radius;

        public RecordButtonDrawable(boolean landscape) {
            this.landscape = landscape;

            this.paint.setAntiAlias(true);

            this.paint.setTextSize(GlobalUtil.getResources().getDimension(R.dimen.F16));
            this.paint.setTextAlign(Paint.Align.CENTER);

            this.fontMetrics = this.paint.getFontMetrics();

            // Assigns minRadius first and doubles it for maxRadius: a 200 px button gives 100 and
            // 200.
            this.maxRadius = (int) ((this.minRadius = centerButtonSize / 2) * 2f);

            this.icon = GlobalUtil.getResources().getDrawable(landscape ? R.drawable.recorder_icon_land : R.drawable.recorder_icon);

            // 边界值设定
            this.animator = ValueAnimator.ofFloat(this.minRadius, this.maxRadius);
            // With a repeat count of 100 the animation runs 101 times, so an uninterrupted pulse
            // lasts about 101 × 1200 ms ≈ 121 s.
            this.animator.setDuration(DURATION);
            this.animator.setRepeatMode(ValueAnimator.RESTART);
            this.animator.setRepeatCount(100);
            this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // 取值
                    radius = (Float) animation.getAnimatedValue();

                    // Requests a redraw so draw picks up the new radius.
                    invalidateSelf();
                }
            });
        }

        /**
         * 返回是否指定位置位于处于按钮可以点击范围内.
         */
        private boolean isTouchInside(float x, float y) {
            return x >= centerX - minRadius && x <= centerX + minRadius && y >= centerY - minRadius && y <= centerY + minRadius;
        }

        /**
         * 刷新半径大小
         */
        private void refreshRadius() {
            // Recomputes both radii from the viewer's current size and updates the animator's
            // range to match.
            this.minRadius = centerButtonSize / 2;
            this.maxRadius = (int) (2f * minRadius);

            this.animator.setFloatValues(minRadius, maxRadius);

            if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
                Log.i(LogTag.GROUP_NAVI, " -->> 200, this = " + this + ", cenBtnSize = " + centerButtonSize);
            }

            invalidateSelf();
        }

        /**
         * 设置文字显示或隐藏
         *
         * @param shown 是否显示
         */
        private void setHintShown(boolean shown) {
            this.hintShown = shown;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            this.bounds = getBounds();

            // The drawable's own flag picks one of two layouts that differ only in hint color,
            // hint position and bottom margin; the rings and icon are drawn the same way in both.
            if (!landscape) {
                // 字体显示
                if (hintShown && !animator.isRunning()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(GlobalUtil.getResources().getColor(R.color.FC2));
                    // The baseline is placed so the text's descent ends 6 dp above the bottom
                    // edge.
                    canvas.drawText(GlobalUtil.getResources().getString(R.string.click_speak), bounds.centerX(), bounds.bottom - fontMetrics.descent - LayoutUtils.dp2px(6), paint);
                }

                if (RecordActionViewer.this.landscape) {
                    centerX = bounds.centerX();
                    // Puts the circle's lower edge 16 dp above the bottom of the bounds.
                    centerY = bounds.bottom - minRadius - LayoutUtils.dp2px(16);
                } else {
                    centerX = bounds.centerX();
                    centerY = bounds.centerY();
                }

                // Moves the origin to the circle center, so all ovals and the icon below are drawn
                // around (0,0).
                canvas.translate(centerX, centerY);

                // 半径增大, 外边框效果越明显
                // 内圆
                paint.setStyle(Paint.Style.STROKE);
                // The stroke is centered on tempRadius, so its inner edge stays on minRadius: with
                // minRadius 100 and radius 160, width 30 centered at 115 spans 100 to 130.
                paint.setStrokeWidth((radius - minRadius) / 2);
                paint.setColor(strokeColor);
                float tempRadius = minRadius + (radius - minRadius) / 4f;
                ringRect.left = ringRect.top = -tempRadius;
                ringRect.right = ringRect.bottom = tempRadius;
                canvas.drawOval(ringRect, paint);

                // 外圆, 半径越大越透明
                paint.setStrokeWidth(LayoutUtils.dp2px(1));
                // percent runs from 1 at minRadius down to 0 at maxRadius.
                float percent = 1 - (radius - minRadius) / (float) (maxRadius - minRadius);
                // Keeps ringColor's RGB and swaps in the alpha: radius 150 between 100 and 200
                // gives percent 0.5, alpha 127 and color 0x7f3c78ff.
                paint.setColor(((int) (255 * percent) << 24 | 0xffffff) & ringColor);
                ringRect.left = -radius;
                ringRect.top = -radius;
                ringRect.right = radius;
                ringRect.bottom = radius;
                canvas.drawOval(ringRect, paint);

                // 图形内容显示
                icon.setBounds(-minRadius, -minRadius, minRadius, minRadius);
                icon.draw(canvas);
            } else {
                // 字体显示
                if (hintShown && !animator.isRunning()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(GlobalUtil.getResources().getColor(R.color.FC9));
                    // Places the hint below the circle: the baseline sits minRadius, plus the text
                    // ascent height, plus 20 dp below the center.
                    canvas.drawText(GlobalUtil.getResources().getString(R.string.click_speak), bounds.centerX(), bounds.centerY() + minRadius - fontMetrics.ascent + LayoutUtils.dp2px(20), paint);
                }

                if (RecordActionViewer.this.landscape) {
                    centerX = bounds.centerX();
                    // Same idea as the portrait layout, but with a 12 dp bottom margin.
                    centerY = bounds.bottom - minRadius - LayoutUtils.dp2px(12);
                } else {
                    centerX = bounds.centerX();
                    centerY = bounds.centerY();
                }

                canvas.translate(centerX, centerY);

                // 半径增大, 外边框效果越明显
                // 内圆
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth((radius - minRadius) / 2);
                paint.setColor(strokeColor);
                float tempRadius = minRadius + (radius - minRadius) / 4f;
                ringRect.left = ringRect.top = -tempRadius;
                ringRect.right = ringRect.bottom = tempRadius;
                canvas.drawOval(ringRect, paint);

                // 外圆, 半径越大越透明
                paint.setStrokeWidth(LayoutUtils.dp2px(1));
                float percent = 1 - (radius - minRadius) / (float) (maxRadius - minRadius);
                paint.setColor(((int) (255 * percent) << 24 | 0xffffff) & ringColor);
                ringRect.left = -radius;
                ringRect.top = -radius;
                ringRect.right = radius;
                ringRect.bottom = radius;
                canvas.drawOval(ringRect, paint);

                // 图形内容显示
                icon.setBounds(-minRadius, -minRadius, minRadius, minRadius);
                icon.draw(canvas);
            }
        }

        public void startAnimation() {
            // Repeated starts are ignored while running, so the pulse does not jump back to
            // minRadius.
            if (!animator.isRunning()) {
                animator.start();
            }
        }

        public void stopAnimation() {
            if (animator.isRunning()) {
                // After cancelling, radius returns to minRadius, so the inner ring's stroke width
                // drops to 0 and the outer ring sits at the icon edge fully opaque. Nothing
                // happens if no animation is running.
                animator.cancel();
                radius = minRadius;

                invalidateSelf();
            }
        }

        @Override
        public int getOpacity() {
            // Tells the framework this drawable is treated as transparent.
            return PixelFormat.TRANSPARENT;
        }
    }
}

/*
 * Drives a single float-valued ValueAnimator and forwards its frames and lifecycle events to one
 * handler, together with caller-supplied user data. The constructor builds the animator once,
 * attaches the update and lifecycle listeners and selects the linear evaluator. The fluent setters
 * then set range, duration, delay and curve before start. A curve is chosen by swapping
 * evaluators: linear is computed in Java, while natural and ease-in turn the fraction into elapsed
 * milliseconds and call native curve functions. naturalCurveSlope is a pure Java helper that
 * evaluates a closed-form slope and shares no state with the animator.
 */
package com.ellaza.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;

/**
 * 动画控制类
 * 使用示例为:
 * mAnimationController = new AnimationController(this);
 * mAnimationController.setFromTo(0, 1.0f).setDuration(2000).setCurvature(Curvature.natural).start();
 */
@SuppressLint("NewApi")
public class AnimationController {

    // /////////////////////////////////////////////////////////
    // 常量定义
    // /////////////////////////////////////////////////////////
    private static final String TAG = "[AnimationController]";

    // /////////////////////////////////////////////////////////
    // 类定义
    // /////////////////////////////////////////////////////////
    /**
     * 曲率类，目前支持四种曲率
     */
    public class Curvature {
        /**
         * Curve codes accepted by setCurvature; the value 2 is not defined here and, like any
         * other unknown code, leaves the current evaluator unchanged.
         */
        public final static int linear = 0;
        public final static int natural = 1;
        public final static int easeIn = 3;
        public final static int easeOut = 4;
    }

    /**
     * Converts the fraction into elapsed time before calling the native curve: fraction 0.25 with
     * a 2000 ms duration passes currentTime 500 and duration 2000. Duration is read on every
     * frame, so changing it during a run changes this mapping.
     */
    public class NaturalEvaluator implements TypeEvaluator<Float> {

        @Override
        public Float evaluate(float fraction, Float startValue, Float endValue) {
            return naturalCurve(startValue, endValue, getDuration(), fraction
                    * getDuration());
        }
    }

    /**
     * Same fraction-to-milliseconds mapping as NaturalEvaluator, but evaluated with the native
     * ease-in curve.
     */
    public class EaseInEvaluator implements TypeEvaluator<Float> {

        @Override
        public Float evaluate(float fraction, Float startValue, Float endValue) {
            return nativeEaseInCurve(startValue, endValue, getDuration(), fraction
                    * getDuration());
        }
    }

    public class LinearEvaluator implements TypeEvaluator<Float> {

        @Override
        public Float evaluate(float fraction, Float startValue, Float endValue) {
            // Plain interpolation, for example from 0 to 1.0 at fraction 0.5 gives 0.5.
            return startValue + fraction * (endValue - startValue);
        }
    }

    public class EaseOutEvaluator implements TypeEvaluator<Float> {

        @Override
        public Float evaluate(float fraction, Float startValue, Float endValue) {
            // Mirrors the ease-in curve in time and value: fraction f evaluates ease-in at the
            // remaining time duration*(1-f) and reflects the result as start+end-result. At f 0
            // this reads ease-in at full duration, giving start when ease-in returns end there; at
            // f 1 it reads time 0, giving end when ease-in returns start there.
            return startValue
                    + endValue
                    - nativeEaseInCurve(startValue, endValue, getDuration(), getDuration()
                            * (1 - fraction));
        }
    }

    // /////////////////////////////////////////////////////////
    // 成员变量定义
    // /////////////////////////////////////////////////////////
    private AnimationEventHandler mEventHandler = null;
    /**
     * Passed back unchanged as the second argument of every onAnimationUpdated call and not read
     * by this class otherwise.
     */
    private Object mUserData = null;
    private ValueAnimator mValueAnimator = null;

    /**
     * Relays each animator frame; the cast to Float holds because setFromTo supplies float values
     * and every evaluator returns Float. With a null handler, frames are ignored.
     */
    private final ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (mEventHandler != null) {
                mEventHandler.onAnimationUpdated((Float) animation.getAnimatedValue(), mUserData);
            }
        }
    };

    /**
     * Relays start, cancel and end; Android's ValueAnimator reports end after cancel as well, so a
     * handler sees onAnimationCancel followed by onAnimationEnd.
     */
    private Animator.AnimatorListener mAnimationListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationStart(Animator animation) {
            if (mEventHandler != null) {
                mEventHandler.onAnimationStart();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (mEventHandler != null) {
                mEventHandler.onAnimationCancel();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mEventHandler != null) {
                mEventHandler.onAnimationEnd();
            }
        }
    };

    private final LinearEvaluator mLinearEvaluator = new LinearEvaluator();

    private final NaturalEvaluator mNaturalEvaluator = new NaturalEvaluator();

    private final EaseInEvaluator mEaseInEvaluator = new EaseInEvaluator();

    private final EaseOutEvaluator mEaseOutEvaluator = new EaseOutEvaluator();


    /**
     * The curve bodies live in native code; naturalCurve is the public entry, while ease-in is
     * reachable only through the ease-in and ease-out evaluators.
     */
    private static native float nativeNaturalCurve(float min,float max,float duration,float currentTime);
    public static float naturalCurve(float min,float max,float duration,float currentTime)
    {
        return nativeNaturalCurve(min, max, duration, currentTime);
    }

    private native static float nativeEaseInCurve(float min,float max,float duration,float currentTime);

    // Slope of the natural curve at currentTime, scaled to the value range.
    public static float naturalCurveSlope(float min,float max,float duration,float currentTime)
    {
        // Fraction of the duration elapsed; duration must be nonzero, otherwise the fraction and
        // the result are not finite.
        double frac = currentTime/duration;
        double k = 2.950341f;
        double frac_k = Math.pow(frac, k);
        double div = 0.3673883f;
        // Denominator base frac^k + div^k, narrowed to float before it is squared below.
        float a = (float)(frac_k + Math.pow(div, k));
        double div_k = Math.pow(div, k);
        double tc = -1.052116f;
        double negK = -2.950341f;
        // Numerator div^k * tc * (-k) * frac^(k-1), since the exponent here equals k - 1; divided
        // by a squared, this is the derivative with respect to frac of tc*div^k/(frac^k+div^k).
        double x5 = div_k * tc * negK * Math.pow(frac, 1.950341f);
        double x7 = a*a;
        // Scaled by the value range but not divided by duration, so the result is change in value
        // per unit of fraction, not per millisecond.
        return (float)(x5 / x7)*(max - min);
    }


        /**
         * 构造函数
         * 
         * @param eventHandler
         *            事件处理句柄
         */
        public AnimationController(AnimationEventHandler eventHandler) {
            // Delegates with no user data, so update callbacks receive null as userData.
            this(eventHandler, null);
        }

        /**
         * 构造函数
         * 
         * @param eventHandler
         *            事件处理句柄
         * @param userData
         *            用户定义的数据
         */
        public AnimationController(AnimationEventHandler eventHandler, Object userData) {
            mEventHandler = eventHandler;
            mUserData = userData;
            // Listeners are attached once here and never removed, and linear stays the curve until
            // setCurvature changes it; no range is set yet, since setFromTo provides it.
            mValueAnimator = new ValueAnimator();
            mValueAnimator.addUpdateListener(mAnimatorUpdateListener);
            mValueAnimator.addListener(mAnimationListener);
            mValueAnimator.setEvaluator(mLinearEvaluator);
        }

        /**
         * 取消正在进行的动画
         */
        public void cancel() {
            if (mValueAnimator != null) {
                mValueAnimator.cancel();
            }
        }

        /**
         * 获取动画当前已进行的时间(即当前动画播放到哪里),不包含延迟的时间
         * 
         * @return 动画播放的进度时间,如果没有动画, 则返回 0
         */
        public long getCurrentPlayTime() {
            if (mValueAnimator != null) {
                return mValueAnimator.getCurrentPlayTime();
            } else {
                return 0;
            }
        }

        /**
         * 获取动画的延迟时间
         * 
         * @return 延迟时间（以毫秒为单位），如果没有动画, 则返回 -1
         */
        public long getDelay() {
            if (mValueAnimator != null) {
                return mValueAnimator.getStartDelay();
            } else {
                return -1;
            }
        }

        /**
         * 返回所设置的动画持续时间（以毫秒为单位）
         * 
         * @return 持续时间，如果没有动画, 则返回 -1
         */
        public long getDuration() {
            // Also read by the natural, ease-in and ease-out evaluators on every frame, so this
            // value sets their time scale.
            if (mValueAnimator != null) {
                return mValueAnimator.getDuration();
            } else {
                return -1;
            }
        }

        /**
         * 设置曲率
         * 
         * @param curvature
         *            曲率
         * 
         * @return AnimationController 本身
         */
        public AnimationController setCurvature(int curvature) {
            // Any code outside the four constants falls to default and keeps the previously
            // selected evaluator.
            switch (curvature) {
                case Curvature.linear:
                    mValueAnimator.setEvaluator(mLinearEvaluator);
                    break;
                case Curvature.natural:
                    mValueAnimator.setEvaluator(mNaturalEvaluator);
                    break;
                case Curvature.easeIn:
                    mValueAnimator.setEvaluator(mEaseInEvaluator);
                    break;
                case Curvature.easeOut:
                    mValueAnimator.setEvaluator(mEaseOutEvaluator);
                    break;
                default:
                    break;
            }

            return this;
        }

        /**
         * 以毫秒为单位设置动画的延迟时间。
         * 
         * @param delay
         *            延迟时间
         * @return AnimationController 本身
         */
        public AnimationController setDelay(long delay) {
            // Returns this in every case, so a fluent chain continues even without an animator.
            if (mValueAnimator != null) {
                mValueAnimator.setStartDelay(delay);
            }
            return this;
        }

        /**
         * 设置动画的持续时间。
         * 
         * @param duration
         *            持续时间，以毫秒为单位。
         * @return AnimationController 本身
         */
        public AnimationController setDuration(long duration) {
            if (mValueAnimator != null) {
                mValueAnimator.setDuration(duration);
            }
            return this;
        }

        /**
         * 设置浮点数动画起点和终点
         * 
         * @param from
         *            起点
         * @param to
         *            终点
         * @return AnimationController 本身
         */
        public AnimationController setFromTo(float from, float to) {
            // Replaces any earlier range; the values are boxed as Float, which the update
            // listener's cast depends on.
            mValueAnimator.setFloatValues(from, to);
            return this;
        }

        /**
         * 开始播放动画
         */
        public void start() {
            if (mValueAnimator != null) {
                mValueAnimator.start();
            }
        }

        /**
         * Handler for animation events.
         */
        public interface AnimationEventHandler {
            /**
             * Notifies the occurrence of another valueAnimator update frame.
             */
            abstract void onAnimationUpdated(float value, Object userData);

            /**
             * Notifies the start of the valueAnimator.
             */
            abstract void onAnimationStart();

            /**
             * Notifies the end of the valueAnimator.
             */
            abstract void onAnimationEnd();

            /**
             * Notifies the cancellation of the valueAnimator.
             */
            abstract void onAnimationCancel();
        }
}

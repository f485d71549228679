package com.ellaza.android.mapbarmap.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * <br>类名：LayoutUtils<br>
 * <br>简述：屏幕方向、尺寸换算、文字度量与按方向加载布局。<br>
 */
public class LayoutUtils {
	/** 长边与短边之比小于此值的屏幕视为方屏 */
	static final float SQUARE_RATIO = 1.4f;
	/** 设计稿短边的 dp 数，{@link #changeDensityForHeight} 按它换算 density */
	static final float DESIGN_SHORT_SIDE_DP = 360f;

	private static int orientation = Configuration.ORIENTATION_UNDEFINED;
	/** 适配后的 density，0 表示使用系统值 */
	private static float density;

	private static Context context() {
		Activity activity = GlobalUtil.getMainActivity();
		return activity != null ? activity : GlobalUtil.getContext();
	}

	public static int getPxByDimens(int id) {
		return GlobalUtil.getResources().getDimensionPixelSize(id);
	}

	public static int getPxByDimens(Resources resources, int id) {
		return resources.getDimensionPixelSize(id);
	}

	@SuppressWarnings("deprecation")
	public static int getColorById(int id) {
		return GlobalUtil.getResources().getColor(id);
	}

	public static int dp2px(float dp) {
		return (int) (dp * GlobalUtil.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float px2dp(float px) {
		return px / GlobalUtil.getResources().getDisplayMetrics().density;
	}

	public static float px2sp(float px) {
		return px / GlobalUtil.getResources().getDisplayMetrics().scaledDensity;
	}

	public static int sp2px(float sp) {
		return (int) (sp * GlobalUtil.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/**
	 * @return <br>屏幕短边与长边的像素数 {短边, 长边}，与方向无关<br>
	 */
	public static int[] getScreenWH() {
		DisplayMetrics dm = GlobalUtil.getResources().getDisplayMetrics();
		return new int[] { Math.min(dm.widthPixels, dm.heightPixels), Math.max(dm.widthPixels, dm.heightPixels) };
	}

	/**
	 * 把 inner 移到 outer 的中间。
	 * @param mode <br>0：横纵都居中；1：只横向居中；2：只纵向居中<br>
	 */
	public static void getCenter(Rect outer, Rect inner, int mode) {
		getCenter(outer.left, outer.top, outer.right, outer.bottom, inner, mode);
	}

	public static void getCenter(int left, int top, int right, int bottom, Rect inner, int mode) {
		int x = mode == 2 ? inner.left : left + (right - left - inner.width()) / 2;
		int y = mode == 1 ? inner.top : top + (bottom - top - inner.height()) / 2;
		inner.offsetTo(x, y);
	}

	public static int textHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	/**
	 * @return <br>文字竖直居中时基线在中线下方的距离<br>
	 */
	public static int distanceOfBaselineAndCenterY(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) (-(fm.ascent + fm.descent) / 2);
	}

	public static int distanceOfBaselineAndTop(Paint paint) {
		return (int) -paint.getFontMetrics().ascent;
	}

	public static int distanceOfBaselineAndBottom(Paint paint) {
		return (int) paint.getFontMetrics().descent;
	}

	/**
	 * 把条目类型与横竖屏合成一个类型，{@link #sourceItemType} 取回原类型。
	 */
	public static int landPortItemType(int type, boolean landscape) {
		return type * 2 + (landscape ? 1 : 0);
	}

	public static int sourceItemType(int itemType) {
		return itemType >> 1;
	}

	/**
	 * 按当前方向加载竖屏或横屏布局。
	 */
	public static View inflate(int portraitRes, int landscapeRes, ViewGroup root) {
		return LayoutInflater.from(context()).inflate(isLandscape() ? landscapeRes : portraitRes, root);
	}

	/**
	 * 长边与短边之比小于 {@link #SQUARE_RATIO} 时为方屏。
	 */
	public static boolean judgeSquare(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
		int longSide = Math.max(dm.widthPixels, dm.heightPixels);
		return shortSide > 0 && longSide < shortSide * SQUARE_RATIO;
	}

	public static boolean isSquare() {
		return judgeSquare(context());
	}

	/**
	 * 记录 Activity 创建时的方向。
	 */
	public static void checkDefaultInitOrientation() {
		orientation = context().getResources().getConfiguration().orientation;
	}

	public static void activityOrientationChanged(int newOrientation) {
		orientation = newOrientation;
	}

	private static int orientation() {
		if (orientation == Configuration.ORIENTATION_UNDEFINED) {
			checkDefaultInitOrientation();
		}
		return orientation;
	}

	public static boolean isRealLandscape() {
		return orientation() == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isLandscape() {
		return isRealLandscape();
	}

	/**
	 * @return <br>横屏或方屏<br>
	 */
	public static boolean isNotPortrait() {
		return isRealLandscape() || isSquare();
	}

	/**
	 * 主 Activity 全屏或退出全屏。
	 */
	public static void setFullScreen(boolean fullScreen) {
		Activity activity = GlobalUtil.getMainActivity();
		if (activity == null) {
			return;
		}
		if (fullScreen) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * 按可用区域的短边换算 density，使短边等于 {@link #DESIGN_SHORT_SIDE_DP} dp。
	 */
	public static void changeDensityForHeight(int shortSidePx) {
		if (shortSidePx <= 0) {
			return;
		}
		density = shortSidePx / DESIGN_SHORT_SIDE_DP;
		proportional();
	}

	/**
	 * 把适配后的 density 重新写入应用与主 Activity 的 DisplayMetrics（其它组件可能改回系统值）。
	 */
	public static void proportional() {
		if (density <= 0) {
			return;
		}
		apply(GlobalUtil.getResources().getDisplayMetrics());
		Activity activity = GlobalUtil.getMainActivity();
		if (activity != null) {
			apply(activity.getResources().getDisplayMetrics());
		}
	}

	private static void apply(DisplayMetrics dm) {
		float fontScale = dm.density > 0 ? dm.scaledDensity / dm.density : 1f;
		dm.density = density;
		dm.scaledDensity = density * fontScale;
		dm.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
	}
}

/*
 * Names the layout variants (portrait, landscape, square and self) and picks one from the current
 * screen shape or from an index. It also maps a variant to the one it reuses, so landscape falls
 * back to portrait and square falls back to landscape. createLayout builds a Layout annotation
 * instance at runtime, so code that reads Layout values can use one made in code.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.view.View;

import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @ClassName: LayoutName
 * @Description: 需要处理当前横竖屏状态来进行重用界面的逻辑如 ：横屏状态界面重用竖屏的界面
 * 
 */
public class LayoutName {
	/**
	 * Portrait is the default, so LAYOUT_DEFAULT and LAYOUT_PORTRAIT hold the same string.
	 */
	public static final String LAYOUT_DEFAULT = LayoutName.LAYOUT_PORTRAIT;

	public static final String LAYOUT_LANDSCAPE = "layout_landscape";

	public static final String LAYOUT_PORTRAIT = "layout_portrait";
	/**
	 * 方形的界面
	 */
	public static final String LAYOUT_SQUARE = "layout_square";

	public static final String LAYOUT_SELF = "layout_self";

	/**
	 * Returns an anonymous implementation of the Layout annotation interface whose members echo
	 * the arguments; useView is fixed to LAYOUT_SELF and annotationType reports the generic
	 * Annotation.class rather than Layout.class.
	 */
	protected static Layout createLayout(final String name, final int layoutId,
			final Class<? extends View> contentViewClass,
			final boolean cacheLayout) {
		return new Layout() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return Annotation.class;
			}

			@Override
			public boolean cacheLayout() {
				return cacheLayout;
			}

			@Override
			public Class<? extends View> contentViewClass() {
				return contentViewClass;
			}

			@Override
			public int layoutId() {
				return layoutId;
			}

			@Override
			public String name() {
				return name;
			}

			@Override
			public String useView() {
				return LAYOUT_SELF;
			}
		};
	}

	static String getLayoutName() {
		// Square is tested before landscape, so a square screen yields LAYOUT_SQUARE even if it
		// would also count as landscape.
		if (LayoutUtils.isSquare()) {
			return LAYOUT_SQUARE;
		} else if (LayoutUtils.isRealLandscape()) {
			return LAYOUT_LANDSCAPE;
		} else {
			return LAYOUT_PORTRAIT;
		}
	}

	/**
	 * 根据Index返回对应的布局名称。
	 */
	protected static String getLayoutNameByIndex(int index) {
		// Only 0, 1 and 2 are valid; for example index 3 or -1 falls out of the switch and throws
		// IllegalArgumentException.
		switch (index) {
		case 0:
			return LAYOUT_PORTRAIT;
		case 1:
			return LAYOUT_LANDSCAPE;
		case 2:
			return LAYOUT_SQUARE;

		}
		throw new IllegalArgumentException("ViewerSetting 获取 LayoutName 出错!!!");
	}

	/**
	 * 横屏重用竖屏的布局，方形重用横屏的布局，其他返回null
	 */
	static String getReuseLayoutName(String layoutName) {
		// Applied repeatedly, the chain is square to landscape, landscape to portrait, then
		// portrait to null; a null argument makes the string switch throw NullPointerException.
		switch (layoutName) {
			case LAYOUT_LANDSCAPE:
				return LAYOUT_PORTRAIT;
			case LAYOUT_SQUARE:
				return LAYOUT_LANDSCAPE;
			default:
				break;
		}
		return null;
	}

	/**
	 * Source retention means this marker is dropped at compile time and cannot be read by
	 * reflection.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Name {

	}

}

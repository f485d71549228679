package com.ellaza.android.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LineHeightSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class AutoSizeTextLayout {
	public static class TextSettings {
		/**
		 * Tied to the enclosing TextSettings. Each setter adds a span over this range to that
		 * instance's text and returns this for chaining.
		 */
		public class SpanEditor extends SpanRange {
			public SpanEditor(int start, int end) {
				super(start, end);
			}

			public SpanEditor setColor(int color) {
				applyColor(this, color);
				return this;
			}

			public SpanEditor setRelativeSize(float proportion) {
				applyRelativeSize(this, proportion);
				return this;
			}

			public SpanEditor setSize(int size) {
				applySize(this, size);
				return this;
			}

			public SpanEditor setVariableRelativeSize(float minProportion,
					float maxProportion) {
				applyVariableRelativeSize(this, minProportion, maxProportion);
				return this;
			}

			public SpanEditor setVariableSize(int minSize, int maxSize) {
				applyVariableSize(this, minSize, maxSize);
				return this;
			}

			public SpanEditor setTextSize(int size) {
				return setSize(size);
			}

			public SpanEditor setTextColor(int color) {
				return setColor(color);
			}

			/**
			 * Adds margin pixels below each line of this range.
			 */
			public SpanEditor setLineMargin(final int margin) {
				text.setSpan(new LineHeightSpan() {
					@Override
					public void chooseHeight(CharSequence t, int start, int end, int spanstartv, int lineHeight,
							Paint.FontMetricsInt fm) {
						fm.descent += margin;
						fm.bottom += margin;
					}
				}, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				return this;
			}

		}

		private SpannableStringBuilder text = new SpannableStringBuilder();
		private ArrayList<VariableSizeData> variableDataList = new ArrayList<AutoSizeTextLayout.VariableSizeData>();
		private int align = 1;
		private int maxLineCount = Integer.MAX_VALUE;
		private float spacingMult = 1.0f;
		private int outerWidth = 0;
		private TextPaint textPaint;

		/**
		 * StaticLayout places each line by Layout.Alignment itself, so a paint with another
		 * Paint.Align would shift the glyphs a second time.
		 */
		private void checkPaint(@NonNull Paint paint) {
			if (paint.getTextAlign() != Paint.Align.LEFT) {
				throw new RuntimeException("text must align left");
			}
		}

		public void appendImage(int resId) {
			appendImage(GlobalUtil.getResources().getDrawable(resId));
		}

		public void appendImageAligned(int resId, int type) {
			appendImageAligned(GlobalUtil.getResources().getDrawable(resId), type);
		}

		public void appendImage(Drawable d) {
			appendImageAligned(d, ImageSpan.ALIGN_BASELINE);
		}

		/**
		 * ImageSpan measures and draws by the drawable's bounds, so they are set to the intrinsic
		 * size first.
		 */
		public void appendImageAligned(Drawable d, int type) {
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(d, type);
			int start = text.length();
			text.append("\ufffc");
			text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		public int appendScaledImage(@DrawableRes int resId, int height, float textSize) {
			return appendScaledImage(resId, height, VerticalCenteredImageSpan.UNSET, textSize);
		}

		public int appendScaledImage(@DrawableRes int resId, int height, int backgroundColor, float textSize) {
			Drawable d = GlobalUtil.getResources().getDrawable(resId);
			// E.g. a 48 by 24 drawable asked for height 36 becomes 72 wide. With a height of 0 or
			// less, the intrinsic width is returned and the bounds are not set.
			int width = d.getIntrinsicWidth();
			if (height > 0) {
				// keep the aspect ratio for the requested height
				width = d.getIntrinsicWidth() * height / d.getIntrinsicHeight();
			}
			appendImageSpan(d, null, width, height, ImageSpan.ALIGN_BASELINE, backgroundColor, textSize);
			return width;
		}

		public void appendImageSpan(Drawable d, String source, int width, int height,
				int verticalAlignment, int backgroundColor, float textSize) {
			if (height > 0 && width > 0) {
				d.setBounds(0, 0, width, height);
			}
			VerticalCenteredImageSpan span = new VerticalCenteredImageSpan(d, source,
					verticalAlignment, width, backgroundColor, textSize);
			int start = text.length();
			text.append("\ufffc");
			text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		/**
		 * The three int arguments resolve to the textSize overload, so UNSET is passed as the text
		 * size. The span then keeps the default ImageSpan placement and draws no background.
		 */
		public void appendScaledImage(@DrawableRes int resId, int height) {
			appendScaledImage(resId, height, VerticalCenteredImageSpan.UNSET);
		}

		public int getOuterWidth() {
			return outerWidth;
		}
		public TextSettings(@NonNull Paint textPaint, int align,
				int maxLineCount, float spacingMult, int outerWidth) {
			super();
			checkPaint(textPaint);
			// The paint is copied, so later changes to the caller's paint do not reach this
			// layout.
			this.textPaint = new TextPaint(textPaint);
			this.align = align;
			this.maxLineCount = maxLineCount;
			this.spacingMult = spacingMult;
			this.outerWidth = outerWidth;
		}

		public TextSettings(@NonNull Paint textPaint) {
			super();
			checkPaint(textPaint);
			this.textPaint = new TextPaint(textPaint);
		}

		/**
		 * Copies the text with its spans and copies the entry list along with each entry, so
		 * the source keeps its own bounds and sizes.
		 */
		private TextSettings(@NonNull TextSettings setting) {
			this(setting.textPaint, setting.align, setting.maxLineCount,
					setting.spacingMult, setting.outerWidth);
			this.text = new SpannableStringBuilder(setting.text);
			this.variableDataList = new ArrayList<AutoSizeTextLayout.VariableSizeData>(
					setting.variableDataList.size());
			for (VariableSizeData vsd : setting.variableDataList) {
				if (vsd instanceof RelativeSizeData) {
					RelativeSizeData r = (RelativeSizeData) vsd;
					RelativeSizeData copy = new RelativeSizeData(r.spanRange, r.orgMinPro, r.orgMaxPro, r.span);
					copy.curProportion = r.curProportion;
					this.variableDataList.add(copy);
				} else if (vsd instanceof AbsoluteSizeData) {
					AbsoluteSizeData a = (AbsoluteSizeData) vsd;
					AbsoluteSizeData copy = new AbsoluteSizeData(a.spanRange, a.orgMinSize, a.orgMaxSize, a.span);
					copy.curSize = a.curSize;
					this.variableDataList.add(copy);
				} else {
					this.variableDataList.add(vsd);
				}
			}
		}

		public SpanEditor appendBold(String text, boolean bold) {
			SpanEditor editor = appendText(text);
			if (bold) {
				StyleSpan span = new StyleSpan(android.graphics.Typeface.BOLD);
				this.text.setSpan(span, editor.s, editor.e,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return editor;
		}

		/**
		 * Null is appended as empty text, giving a range whose start equals its end.
		 */
		public SpanEditor appendText(String text) {
			if (text == null) {
				text = "";
			}
			int start = this.text.length();
			this.text.append(text);
			return new SpanEditor(start, this.text.length());
		}

		public void applyBackgroundColor(SpanRange range, int color) {
			BackgroundColorSpan span = new BackgroundColorSpan(color);
			this.text.setSpan(span, range.s, range.e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		public void applyColor(SpanRange range, int color) {
			ForegroundColorSpan span = new ForegroundColorSpan(color);
			this.text.setSpan(span, range.s, range.e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		public void applyRelativeSize(SpanRange range,
				float proportionText) {
			RelativeSizeSpan span = new RelativeSizeSpan(proportionText);
			this.text.setSpan(span, range.s, range.e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		public SpanRange applySize(SpanRange range, int size) {
			AbsoluteSizeSpan span = new AbsoluteSizeSpan(size);
			this.text.setSpan(span, range.s, range.e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return range;
		}

		/**
		 * The span starts at the maximum. The layout later searches down toward the minimum if the
		 * text needs more than maxLineCount lines.
		 */
		public void applyVariableRelativeSize(SpanRange range,
				float minProportionText, float maxProportionText) {
			RelativeSizeSpan span = new RelativeSizeSpan(maxProportionText);
			this.text.setSpan(span, range.s, range.e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.variableDataList.add(new RelativeSizeData(range,
					minProportionText, maxProportionText, span));
		}

		public void applyVariableSize(SpanRange range, int minSize,
				int maxSize) {
			AbsoluteSizeSpan span = new AbsoluteSizeSpan(maxSize);
			this.text.setSpan(span, range.s, range.e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.variableDataList.add(new AbsoluteSizeData(range, minSize,
					maxSize, span));
		}

		// The methods below are further names under which callers use the methods above.

		public void appendSpacing(SpanRange range, int backgroundColor) {
			applyBackgroundColor(range, backgroundColor);
		}

		public SpanEditor append(String text) {
			return appendText(text);
		}

		public SpanEditor appendStyledText(String text, boolean bold) {
			return appendBold(text, bold);
		}

		public void setEditorColor(SpanRange range, int color) {
			applyColor(range, color);
		}

		public void setSpanColor(SpanRange range, int color) {
			applyColor(range, color);
		}

		public void applyColorSpan(SpanRange range, int color) {
			applyColor(range, color);
		}

		public void setTextColor(SpanRange range, int color) {
			applyColor(range, color);
		}

		public SpanRange setTextSize(SpanRange range, int size) {
			return applySize(range, size);
		}

		public SpanRange setSpanSize(SpanRange range, int size) {
			return applySize(range, size);
		}

		public SpanRange applyTextSizeSpan(SpanRange range, int size) {
			return applySize(range, size);
		}

		public int appendScaledResourceImage(@DrawableRes int resId, int height, int textSize) {
			return appendScaledImage(resId, height, (float) textSize);
		}

		public int appendSizedResourceImage(@DrawableRes int resId, int height, int backgroundColor, int textSize) {
			return appendScaledImage(resId, height, backgroundColor, textSize);
		}

		public void appendResourceImageHeight(@DrawableRes int resId, int height) {
			appendScaledImage(resId, height);
		}

		public void appendDrawableSpan(Drawable d, String source, int width, int height,
				int verticalAlignment, int backgroundColor, float textSize) {
			appendImageSpan(d, source, width, height, verticalAlignment, backgroundColor, textSize);
		}

		public void clear() {
			this.text.clear();
			this.variableDataList.clear();
		}

		public int getMaxLineCount() {
			return maxLineCount;
		}

		public void setAlign(int align) {
			this.align = align;
		}

		public void setMaxLineCount(int maxLineCount) {
			this.maxLineCount = maxLineCount;
		}

		/**
		 * Negative widths are clamped to 0; the constructor stores its outerWidth unchecked.
		 */
		public void setOuterWidth(int outerWidth) {
			if (outerWidth < 0) {
				outerWidth = 0;
			}
			this.outerWidth = outerWidth;
		}

		public void setSpacingMult(float spacingmult) {
			this.spacingMult = spacingmult;
		}

		public void setTextPaint(Paint paint) {
			checkPaint(paint);
			this.textPaint = new TextPaint(paint);
		}
	}

	public static class VariableSizeData {
		public MetricAffectingSpan span;
		public SpanRange spanRange;

		public VariableSizeData(SpanRange range,
				MetricAffectingSpan backgroundColorSpan) {
			super();
			this.spanRange = range;
			this.span = backgroundColorSpan;
		}
	}

	/**
	 * orgMinSize and orgMaxSize are the current search bounds, not the values passed in; curSize
	 * is the size of the applied span.
	 */
	public static class AbsoluteSizeData extends VariableSizeData {
		public int curSize;
		public int orgMaxSize;
		public int orgMinSize;

		public AbsoluteSizeData(SpanRange range, int minSize, int maxSize,
				MetricAffectingSpan backgroundColorSpan) {
			super(range, backgroundColorSpan);
			this.curSize = maxSize;
			this.orgMinSize = minSize;
			this.orgMaxSize = maxSize;
		}
	}

	public static class RelativeSizeData extends VariableSizeData {
		public float curProportion;
		public float orgMaxPro;
		public float orgMinPro;

		public RelativeSizeData(SpanRange range, float minProportion,
				float maxProportion, MetricAffectingSpan backgroundColorSpan) {
			super(range, backgroundColorSpan);
			this.curProportion = maxProportion;
			this.orgMinPro = minProportion;
			this.orgMaxPro = maxProportion;
		}
	}

	public static class SpanRange {
		public SpanRange(int start, int end) {
			super();
			this.s = start;
			this.e = end;
		}

		public int e;
		public int s;
	}

	public static class VerticalCenteredImageSpan extends ImageSpan {
        /**
         * Sentinel for both textSize and backgroundColor; a color whose int value equals UNSET
         * draws no background.
         */
        public static final int UNSET = -1024;
        private float textSize = UNSET;
		private WeakReference<Drawable> drawableRef;
        private int padding = LayoutUtils.dp2px(1.0F);
        private int backgroundColor = UNSET;
        private int width; //图片的宽度
        
		public VerticalCenteredImageSpan(Drawable drawable, String source,
                int verticalAlignment, int width, int color, float textSize) {

            super(drawable, source, verticalAlignment);
            this.width = width;
            this.backgroundColor = color;
            this.textSize = textSize;

        }
		/**
		 * Keeps the drawable in a weak reference and calls getDrawable again once it has been
		 * collected.
		 */
		private Drawable loadDrawable() {
			Drawable d = null;
			if (drawableRef != null) {
				d = drawableRef.get();
			}

			if (d == null) {
				d = getDrawable();
				drawableRef = new WeakReference<Drawable>(d);
			}

			return d;
		}

        // centers the drawable on the text of the given size
        private int computeVerticalOffset(int y, Paint paint, Drawable b) {
            Paint.FontMetricsInt fm;
            paint.setTextSize(textSize);
            fm = paint.getFontMetricsInt();

            // y is the baseline, so baseline + descent - fontHeight / 2 is the text's vertical
            // center. E.g. y 100, ascent -28, descent 8 gives center 90, and a 20 px high drawable
            // gets its top at 80. This sets the paint's text size as a side effect.
            return y + fm.descent
                   - (fm.descent - fm.ascent) / 2
                   - (b.getBounds().bottom - b.getBounds().top) / 2;
        }
        
        @Override
		public void draw(Canvas canvas,CharSequence oldText,int start,int end,float x,int top,int y,int bottom,Paint paint) {
			Drawable b = loadDrawable();
			if (backgroundColor != UNSET) { // 绘制背景色
				int saveCount = canvas.save();
				// The background covers the image width plus padding on each side and the full
				// line height. The save/restore pair drops the clip before the image is drawn.
				canvas.clipRect(x - padding, top, width + x + padding, bottom);
				canvas.drawColor(backgroundColor);
				canvas.restoreToCount(saveCount);
			}
			canvas.save();

			// Computed before computeVerticalOffset changes the paint's text size, so the baseline
			// case reads the descent of the paint as passed in.
			int transY = bottom - b.getBounds().bottom;
			if (mVerticalAlignment == ALIGN_BASELINE) {
				transY -= paint.getFontMetricsInt().descent;
			}
            canvas.translate(x, textSize == UNSET ? transY : computeVerticalOffset(y, paint, b));
			b.draw(canvas);
			canvas.restore();
		}
		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end,
				Paint.FontMetricsInt fm) {

			// Without a text size the span measures like a plain ImageSpan.
			if (textSize == UNSET) {
				return super.getSize(paint, text, start, end, fm);
			}

			Rect rect = getDrawable().getBounds();

			if (fm != null) {
                if (textSize != UNSET) {
                    paint.setTextSize(textSize);
                }
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.descent - fmPaint.ascent;
                int drHeight = rect.bottom - rect.top;
                // Widens the line metrics so the drawable sits centered on the text's center. E.g.
                // ascent -28, descent 8 and a 20 px drawable give center -10 and metrics -20 to 0.
                int centerY = fmPaint.ascent + fontHeight / 2;
                fm.ascent = centerY - drHeight / 2;
                fm.top = fm.ascent;
                fm.descent = centerY + drHeight / 2;
                fm.bottom = fm.descent;
            }

			// The bounds start at 0, so right is the advance width.
			return rect.right;
		}
	}

	/**
	 * The align values form a 3 by 3 grid numbered column by column: (n - 1) / 3 picks left,
	 * center or right, and (n - 1) % 3 picks top, center or bottom.
	 */
	public static final int ALIGN_BOTTOM_CENTER = 6;

	public static final int ALIGN_BOTTOM_RIGHT = 9;

	public static final int ALIGN_CENTER = 5;

	public static final int ALIGN_LEFT_BOTTOM = 3;

	public static final int ALIGN_LEFT_CENTER = 2;

	public static final int ALIGN_RIGHT_CENTER = 8;

	public static final int ALIGN_TOP_CENTER = 4;

	public static final int ALIGN_TOP_LEFT = 1;

	public static final int ALIGN_TOP_RIGHT = 7;

	private StaticLayout layout;
	private int cachedHeight = -1;
	private int cachedWidth = -1;
	private Point alignPoint;

	private TextSettings settings;

	public AutoSizeTextLayout(TextSettings textSettings) {

		// The text and the list are copied, so span changes and the placeholder insertion only
		// touch this instance's text. The list entries are copies of those in the passed
		// settings, and updateLayout rewrites only the copies' bounds and sizes.
		settings = new AutoSizeTextLayout.TextSettings(textSettings);
		if (Log.isLoggable(LogTag.DRAW, Log.DEBUG)) {
			Log.i(LogTag.DRAW, " -->> ,this=" + this
					+ ",setting.textPaint.getColor()="
					+ settings.textPaint.getColor()
					+ ",setting.textPaint.getTextSize()="
					+ settings.textPaint.getTextSize() + ",setting.align="
					+ settings.align + ",setting.maxLineCount="
					+ settings.maxLineCount + ",setting.outerWidth="
					+ settings.outerWidth + ",setting.spacingmult="
					+ settings.spacingMult + ",setting.ssb.toString()="
					+ settings.text.toString());
		}
		// The layout is built only here, so changes to the passed TextSettings after construction
		// have no effect on this instance.
		updateLayout();
	}

	private void updateLayout() {
		Layout.Alignment s = Layout.Alignment.ALIGN_NORMAL;
		// Align values outside 1..9 fall back to ALIGN_NORMAL.
		switch (settings.align) {
		case ALIGN_LEFT_BOTTOM:
		case ALIGN_TOP_LEFT:
		case ALIGN_LEFT_CENTER:
			s = Layout.Alignment.ALIGN_NORMAL;
			break;
		case ALIGN_CENTER:
		case ALIGN_TOP_CENTER:
		case ALIGN_BOTTOM_CENTER:
			s = Layout.Alignment.ALIGN_CENTER;
			break;
		case ALIGN_RIGHT_CENTER:
		case ALIGN_BOTTOM_RIGHT:
		case ALIGN_TOP_RIGHT:
			s = Layout.Alignment.ALIGN_OPPOSITE;
			break;
		}
		layout = new StaticLayout(settings.text, 0, settings.text.length(),
				settings.textPaint, settings.outerWidth, s,
				settings.spacingMult, 0, true, TextUtils.TruncateAt.END,
				settings.outerWidth);
		int lineCount = layout.getLineCount();
		if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
			Log.d(LogTag.DRAW, " -->> ,setting.variableDataList.size()="
					+ settings.variableDataList.size());
		}
		// Binary search for the largest variable size that keeps the text within maxLineCount
		// lines. Each pass narrows only the first entry in the list, rebuilds its span and calls
		// updateLayout again. The recursion ends once every entry has been removed, and only then
		// does the line-limit truncation below run.
		for (Iterator<VariableSizeData> iterator = settings.variableDataList
				.iterator(); iterator.hasNext();) {
			VariableSizeData vsd =  iterator.next();
			if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
				Log.d(LogTag.DRAW, " -->> ,variableData=" + vsd);
			}
			if (vsd instanceof RelativeSizeData) { //相对大小
				RelativeSizeData relativeSizeData = (RelativeSizeData) vsd;
				if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
					Log.d(LogTag.DRAW, " -->> "+",setting.maxLineCount >= lineCount="+(settings.maxLineCount >= lineCount));
				}
				// The layout built at the current size fits, so the current size becomes the lower
				// bound; otherwise it becomes the upper bound. The first pass starts with curSize
				// at the max, so text that fits at max keeps max with delta 0.
				if (settings.maxLineCount >= lineCount) { //归小
					relativeSizeData.orgMinPro = relativeSizeData.curProportion;
					if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
						Log.d(LogTag.DRAW, " -->> ,vsd.minProportion="+relativeSizeData.orgMinPro);
					}
				} else {//归大
					relativeSizeData.orgMaxPro =relativeSizeData.curProportion;
					if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
						Log.d(LogTag.DRAW, " -->> ,vsd.maxProportion="+relativeSizeData.orgMaxPro);
					}
				}
				// Proportions are turned into whole pixels against the base paint size so the same
				// "delta < 2" stop rule applies. E.g. 0.8..1.5 at 20 px gives 16..30 and a
				// midpoint of 23, stored back as 1.15.
				int maxSize = (int) (relativeSizeData.orgMaxPro * settings.textPaint.getTextSize());
				int minSize = (int) (relativeSizeData.orgMinPro * settings.textPaint.getTextSize());
				int delta = maxSize - minSize;
				if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
					Log.d(LogTag.DRAW, " -->> ,maxSize="+maxSize+",minSize="+minSize+",diff="+delta);
				}
				float size = minSize;
				if (delta >= 2) {
					size += delta / 2;
				}else {
					// The entry leaves the list, but its span is still rewritten below with the
					// final size.
					iterator.remove();
				}
				if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
					Log.d(LogTag.DRAW, " -->> ,size="+size);
				}
				relativeSizeData.curProportion = size
						/ settings.textPaint.getTextSize();
				if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
					Log.d(LogTag.DRAW, " -->> ,vsd.currentProportion="+relativeSizeData.curProportion);
				}
				// The previous span is removed first, otherwise both size spans would apply to the
				// range.
				settings.text.removeSpan(relativeSizeData.span);
				RelativeSizeSpan span = new RelativeSizeSpan(relativeSizeData.curProportion);
				settings.text.setSpan(span, relativeSizeData.spanRange.s, relativeSizeData.spanRange.e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				relativeSizeData.span = span;
			} else if (vsd instanceof AbsoluteSizeData) { //绝对大小
				AbsoluteSizeData absoluteSizeData = (AbsoluteSizeData) vsd;
				if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
					Log.d(LogTag.DRAW, " -->> "+",setting.maxLineCount >= lineCount="+(settings.maxLineCount >= lineCount));
				}
				if (settings.maxLineCount >= lineCount) { //归小
					absoluteSizeData.orgMinSize = absoluteSizeData.curSize;
					if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
						Log.d(LogTag.DRAW, " -->> ,vsd.minSize="+absoluteSizeData.orgMinSize);
					}
				} else { //归大
					absoluteSizeData.orgMaxSize =absoluteSizeData.curSize;
					if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
						Log.d(LogTag.DRAW, " -->> ,vsd.maxSize="+absoluteSizeData.orgMaxSize);
					}
				}
				// Example: min 10, max 30. Overflow at 30 gives bounds 10..30 and size 20; if 20
				// fits, bounds 20..30 give 25. When the bounds differ by less than 2 the entry is
				// dropped, and the lower bound stays applied: the last size that fit, or the
				// original minimum.
				int delta = absoluteSizeData.orgMaxSize - absoluteSizeData.orgMinSize;
				if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
					Log.d(LogTag.DRAW, " -->> ,diff="+delta);
				}
				int size = absoluteSizeData.orgMinSize;
				if (delta >= 2) {
					size += delta / 2;
				} else {
					iterator.remove();
				}
				if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
					Log.d(LogTag.DRAW, " -->> ,size="+size);
				}
				absoluteSizeData.curSize = size;
				settings.text.removeSpan(absoluteSizeData.span);
				AbsoluteSizeSpan span = new AbsoluteSizeSpan(absoluteSizeData.curSize);
				settings.text.setSpan(span, absoluteSizeData.spanRange.s, absoluteSizeData.spanRange.e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				absoluteSizeData.span = span;
			}
			// one adjustment step per pass, then lay out again
			updateLayout();
			return;
		}
		if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
			Log.d(LogTag.DRAW, " -->> ,setting.maxLineCount="+settings.maxLineCount+",lineCount="+lineCount);
		}
		// Reached only with no variable entries left. When the text still needs more lines than
		// allowed, it is cut after the last allowed line and laid out again with an end ellipsis.
		if (settings.maxLineCount < lineCount) {
			// maxLineCount must be at least 1 here, because getLineVisibleEnd takes a zero-based
			// line index.
			int lastLine = settings.maxLineCount - 1; 
			int ellipsizedLength = layout.getLineVisibleEnd(lastLine);
			if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
				Log.d(LogTag.DRAW, " -->> ,ellipsizedLength="+ellipsizedLength+",setting.ssb.length()="+settings.text.length());
			}
			int width = (int) layout.getLineMax(lastLine);
			boolean append=false;
			// Extends the cut past the visible end of the last allowed line, one character at a
			// time, while the width stays below outerWidth.
			for (int i = ellipsizedLength; i < settings.text.length(); i++) {
				CharSequence charSequence=settings.text.subSequence(i, i + 1);
				if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
					Log.d(LogTag.DRAW, " -->> "+",i="+i+",measureText="+charSequence);
				}
				int charWidth = (int) StaticLayout.getDesiredWidth(settings.text, i, i + 1, settings.textPaint);
				int ellipsizedWidth = width + charWidth;
				if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
					Log.d(LogTag.DRAW, " -->> ,charWidth="+charWidth+",newLineWidth="+ellipsizedWidth);
				}
				if (ellipsizedWidth < settings.outerWidth) {
					// A line break inside the fitting part ends the cut there. The append flag
					// marks that a placeholder is added so the ellipsis has a character to replace
					// instead of the break.
					if(charSequence.toString().equals("\r")||charSequence.toString().equals("\n")){
						ellipsizedLength = i;
						append=true;
						break;
					}
					width = ellipsizedWidth;
				} else {
					ellipsizedLength = i;
					break;
				}
			}
			if (append) {
				// placeholder character that the end ellipsis replaces
				settings.text.insert(ellipsizedLength, "\u4e00");
				// The insert changes settings.text itself, so the placeholder stays in the text
				// and shifts every later index by one. The pre-increment makes the cut include it.
				width += StaticLayout.getDesiredWidth(settings.text, ellipsizedLength, ++ellipsizedLength, settings.textPaint);
			} 
			// One pixel under the measured width of the cut, so the layout has to ellipsize and
			// replaces the end with the ellipsis.
			int ellipsizedWidth= width - 1;
			
			if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
				Log.d(LogTag.DRAW, " -->> ,ellipsizedLength="+ellipsizedLength+",ellipsizedWidth="+ellipsizedWidth);
			}
			layout = new StaticLayout(settings.text, 0,
					ellipsizedLength, 
					settings.textPaint, 
					settings.outerWidth, 
					s,
					settings.spacingMult, 
					0, 
					true,
					TextUtils.TruncateAt.END, 
					ellipsizedWidth);
			if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
				float lineMax = layout.getLineMax(0);
				float lineWidth=layout.getLineWidth(0);
				Log.d(LogTag.DRAW, " -->> ,staticLayout.getLineMax(0)="+lineMax+",staticLayout.getLineWidth(0)="+lineWidth);
			}
		}
	}

	public void drawLayout(Canvas canvas) {

		if (Log.isLoggable(LogTag.DRAW, Log.DEBUG)) {
			Log.i(LogTag.DRAW, " -->> , this = " + this + ", point = "
					+ alignPoint);
		}
		if (alignPoint == null) {
			throw new RuntimeException("need alignReferencePoint");
		}
		int count = canvas.save();
		canvas.translate(alignPoint.x, alignPoint.y);
		layout.draw(canvas);
		canvas.restoreToCount(count);
	}

	public int getHeight() {
		// The cache cannot go stale because the layout is only built during construction.
		if (cachedHeight < 0 && layout != null) {
			cachedHeight = layout.getHeight();
		}
		return cachedHeight;
	}

	public int getLineBaseline(int line) {
		if (layout != null) {
			return layout.getLineBaseline(line);
		}
		return 0;
	}

	public int getLineBottom(int line) {
		if (layout != null) {
			return layout.getLineBottom(line);
		}
		return 0;
	}

	public int getWidth() {

		if (cachedWidth < 0 && layout != null) {
			cachedWidth = layout.getWidth();
		}
		return cachedWidth;
	}

	/**
	 * Turns the given anchor into the top-left corner used for drawing. E.g. ALIGN_CENTER with
	 * point (100, 50) and an 80 by 20 layout gives (60, 40). An align value outside 1..9 leaves
	 * alignPoint unchanged, so drawLayout throws if it was never set.
	 */
	public void setAlignReferencePoint(Point point) {

		switch (settings.align) {
		case ALIGN_TOP_LEFT:
			alignPoint = new Point(point);
			break;
		case ALIGN_LEFT_CENTER:
			alignPoint = new Point(point);
			alignPoint.y -= getHeight() / 2;
			break;
		case ALIGN_LEFT_BOTTOM:
			alignPoint = new Point(point);
			alignPoint.y = point.y - getHeight();
			break;
		case ALIGN_TOP_CENTER:
			alignPoint = new Point(point);
			alignPoint.x -= getWidth() / 2;
			break;
		case ALIGN_CENTER:
			alignPoint = new Point(point);
			alignPoint.x -= getWidth() / 2;
			alignPoint.y -= getHeight() / 2;
			break;
		case ALIGN_BOTTOM_CENTER:
			alignPoint = new Point(point);
			alignPoint.x -= getWidth() / 2;
			alignPoint.y -= getHeight();
			break;
		case ALIGN_TOP_RIGHT:
			alignPoint = new Point(point);
			alignPoint.x -= getWidth();
			break;
		case ALIGN_RIGHT_CENTER:
			alignPoint = new Point(point);
			alignPoint.x -= getWidth();
			alignPoint.y -= getHeight() / 2;
			break;
		case ALIGN_BOTTOM_RIGHT:
			alignPoint = new Point(point);
			alignPoint.x -= getWidth();
			alignPoint.y -= getHeight();
			break;
		}
	}

}

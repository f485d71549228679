/*
 * A titled text block whose content can be folded to a set number of lines and opened again by
 * tapping a square trigger at the right end of the title row. The constructor reads styled
 * attributes, then initViews stacks the title and trigger, a divider below them and the content
 * below the divider. After content is set, onLayout measures it to decide whether folding applies.
 * The trigger's TriggerDrawable draws nothing until then, and afterwards shows the collapse or
 * expand image according to the expanded flag. reset restores that state so the view can be
 * reused, and setHighlightedContent adds color and size spans to the content.
 */
package com.ellaza.android.view.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.SearchController;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.util.List;

/**
 * 可折叠的TextView
 */
public class CollapsibleTextView extends RelativeLayout {

	/**
	 * While true, each layout re-runs the fold test; a trigger tap clears it so later layouts keep
	 * the user's choice, and reset sets it again.
	 */
	private boolean layoutPending = true;

	private String title;
	private String content;
	private TextView titleView;
	private TextView contentView;
	
	private boolean collapsible; // 控制 triggerDrawable 的绘制，不可折叠时不绘制

	private View divider;
	private View trigger;
	private boolean expanded;
	/**
	 * Line cap for folded content, and also the multiplier in the fold test in onLayout.
	 */
	private int collapsedLines = 3;
	private float titleTextSize;
	private int titleTextColor = 0xff333333;
	private float contentTextSize;
	private int contentTextColor = 0xff888888;
	/**
	 * Used both as the content's bottom padding and as its top margin below the divider.
	 */
	private int contentPaddingBottom = 20;
	private int dividerColor = LayoutUtils.getColorById(R.color.system_gray);
	private int dividerHeight;
	private int titleHeight;
	private int triggerViewWidth;
	private int triggerViewHeight;
	private Drawable triggerExpandDrawable;
	private Drawable triggerCollapseDrawable;
	private TriggerDrawable triggerDrawable; // 点击时需要根据是否处于折叠态来绘制不同的图片，所以使用该drawable包装成为背景！
	/**
	 * Applied in sp when a size attribute is zero or absent; explicit sizes are applied in px.
	 */
	private final int defaultTextSize = 14; // 默认字体大小

	public CollapsibleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// getIndex gives each attribute's position in the styleable array, which the case numbers
		// match, so only attributes present in XML change a field.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				com.ellaza.android.mapbarmap.R.styleable.CollapsibleTextView, defStyle, 0);
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
			case 0:
				collapsedLines = a.getInt(attr, 3);
				break;
			case 1:
				contentTextColor = a.getColor(attr, 0xff888888);
				break;
			case 2:
				contentTextSize = a.getDimensionPixelSize(attr, 0);
				break;
			case 3:
				contentPaddingBottom = a.getDimensionPixelSize(attr, 0);
				break;
			case 4:
				dividerColor = a.getColor(attr, 0xff333333);
				break;
			case 5:
				dividerHeight = a.getDimensionPixelSize(attr, 1);
				break;
			case 6:
				titleHeight = a.getDimensionPixelSize(attr, 0);
				break;
			case 7:
				titleTextColor = a.getColor(attr, 0xff333333);
				break;
			case 8:
				titleTextSize = a.getDimensionPixelSize(attr, 0);
				break;
			case 9:
				triggerCollapseDrawable = context.getResources().getDrawable(a.getResourceId(attr, 0));
				break;
			case 10:
				triggerExpandDrawable = context.getResources().getDrawable(a.getResourceId(attr, 0));
				break;
			
			case 11:
				triggerViewHeight = a.getDimensionPixelSize(attr, 0);
				break;
			
			case 12:
				triggerViewWidth = a.getDimensionPixelSize(attr, 0);
				break;
			}
		}
		// A zero divider height, whether absent or explicit, falls back to a dimension resource.
		if (dividerHeight==0) { // 设置默认值
			dividerHeight = (int) context.getResources().getDimension(R.dimen.unit_divider_level_height);
		}
		a.recycle();
		// Views are built last because initViews reads the fields set above.
		initViews(context);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CollapsibleTextView(Context context) {
		this(context, null);
	}

	/**
	 * Children are placed by RelativeLayout rules keyed on fixed ids: title at top left and left
	 * of the trigger, a square trigger of titleHeight at top right, the divider under the title
	 * and the content under the divider.
	 */
	@SuppressLint("RtlHardcoded")
	private void initViews(Context context) {
		titleView = new TextView(context);
		contentView = new TextView(context);
		trigger = new View(context);
		divider = new View(context);
		titleView.setId(R.id.collapsible_title);
		titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		if (titleTextSize == 0) {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultTextSize);
		} else {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		}
		titleView.setTextColor(titleTextColor == 0 ? 0xff000000 : titleTextColor);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, titleHeight);
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(ALIGN_PARENT_TOP);
		// The trigger id is referenced before the trigger is added; RelativeLayout resolves rules
		// when it lays out.
		lp.addRule(LEFT_OF, R.id.collapsible_trigger);
		addView(titleView, lp);
		trigger.setId(R.id.collapsible_trigger);
		// The trigger has no image of its own; its background reads this view's fields every time
		// it draws.
		trigger.setBackgroundDrawable(triggerDrawable = new TriggerDrawable());
		lp = new LayoutParams(titleHeight, titleHeight);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(ALIGN_PARENT_TOP);
		addView(trigger, lp);
		trigger.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing until onLayout finds the content long enough to fold.
				if (collapsible) {
					layoutPending = false;
					// The cap follows the state before the flip: unlimited when expanded is true,
					// collapsedLines when false. The flag then flips and the trigger redraws.
					contentView.setMaxLines(expanded ? Integer.MAX_VALUE	: collapsedLines);
					expanded = !expanded;
					v.invalidate();
				}
			}
		});
		divider.setId(R.id.collapsible_divider);
		divider.setBackgroundColor(dividerColor);
		lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dividerHeight);
		lp.addRule(BELOW, R.id.collapsible_title);
		addView(divider, lp);
		contentView.setGravity(Gravity.LEFT | Gravity.TOP);
		contentView.setPadding(0, 0, 0, contentPaddingBottom);
		if (contentTextSize == 0) {
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultTextSize);
		} else {
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					contentTextSize);
		}
		contentView.setTextColor(contentTextColor == 0 ? 0xff000000	: contentTextColor);
		// Cut-off content ends with an ellipsis.
		contentView.setEllipsize(TextUtils.TruncateAt.END);
		contentView.setMaxLines(collapsedLines);
		lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(BELOW, R.id.collapsible_divider);
		lp.setMargins(0, contentPaddingBottom, 0, 0);
		addView(contentView, lp);
		titleView.setText(title);
		contentView.setText(content);
	}

	public int getCollapsedLines() {
		return collapsedLines;
	}

	public String getContent() {
		return content;
	}

	public int getContentTextColor() {
		return contentTextColor;
	}

	public float getContentTextSize() {
		return contentTextSize;
	}

	public int getDividerColor() {
		return dividerColor;
	}

	public int getDividerHeight() {
		return dividerHeight;
	}

	public String getTitle() {
		return title;
	}

	public int getTitleHeight() {
		return titleHeight;
	}

	public int getTitleTextColor() {
		return titleTextColor;
	}

	public float getTitleTextSize() {
		return titleTextSize;
	}

	public Drawable getTriggerCollapseDrawable() {
		return triggerCollapseDrawable;
	}

	public Drawable getTriggerExpandDrawable() {
		return triggerExpandDrawable;
	}

	public int getTriggerViewHeight() {
		return triggerViewHeight;
	}

	public int getTriggerViewWidth() {
		return triggerViewWidth;
	}

	/**
	 * Returns to the initial state for reuse: folded lines, a hidden trigger and a new fold test
	 * at the next layout.
	 */
	public void reset(){
		layoutPending = true;
		expanded = false;
		collapsible = false;
		contentView.setMaxLines(collapsedLines);
		trigger.invalidate();
	}
	
	/**
	 * 设置内容，并按 list 中的区间设置文字颜色与字号
	 * @param content
	 * @param list 颜色与字号的区间
	 */
	public void setHighlightedContent(String content, List<SearchController.SpanInfo> list) {
		// Only the text is compared, so a new span list with the same text leaves the old spans in
		// place.
		if (this.content==null || !this.content.equals(content)) {
			this.content = content;
			SpannableString ss = new SpannableString(content);
			for (int i = 0; i < list.size(); i++) {
				SearchController.SpanInfo spanInfo = list.get(i);
				// -1 means unused. A color covers start..end and a size covers
				// blockStart..blockEnd, so one entry can style two different ranges.
				if (spanInfo.color!=-1) {
					ss.setSpan(new ForegroundColorSpan(spanInfo.color), 
							spanInfo.start, spanInfo.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				} 
				if (spanInfo.textSize!=-1) {
					// The size is in pixels.
					AbsoluteSizeSpan spaceSpan = new AbsoluteSizeSpan(spanInfo.textSize);
					ss.setSpan(spaceSpan, spanInfo.blockStart, spanInfo.blockEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				} 
			}
			contentView.setText(ss);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs after the children are laid out, so contentView has a layout to read its width
		// from.
		if (layoutPending && !TextUtils.isEmpty(content)) {
			int width = contentView.getLayout().getWidth(); // 内容区域的实际显示宽度
			TextPaint paint = contentView.getPaint();
			// Foldable when the text has three or more newline-separated parts or is wider on one
			// line than collapsedLines lines hold. Example: width 300 and 3 lines give 900 px, so
			// text measuring 950 px can fold.
			collapsible = content.split("\n").length > 2 || paint.measureText(content) > width * collapsedLines;
			// expanded starts equal to collapsible, so the first tap on foldable text lifts the
			// line cap.
			expanded = collapsible;
		}
	}

	/**
	 * Only changes the live cap; the fold test does not run again until a layout with
	 * layoutPending set.
	 */
	public void setCollapsedLines(int collapsedLines) {
		if (this.collapsedLines != collapsedLines) {
			this.collapsedLines = collapsedLines;
			if (contentView != null) {
				contentView.setMaxLines(collapsedLines);
			}
		}
	}

	public void setContent(String content) {
		// New text does not reset the fold state; reset does that.
		if (this.content==null || !this.content.equals(content)) {
			this.content = content;
			contentView.setText(content);
		}
	}

	public void setContentTextColor(int contentTextColor) {
		if (this.contentTextColor != contentTextColor) {
			this.contentTextColor = contentTextColor;
			contentView.setTextColor(contentTextColor);
		}
	}

	public void setContentTextSize(float contentTextSize) {
		if (this.contentTextSize != contentTextSize) {
			this.contentTextSize = contentTextSize;
			// Sizes passed here are in pixels, unlike the sp default.
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
		}
	}

	public void setDividerColor(int dividerColor) {
		if (this.dividerColor != dividerColor) {
			this.dividerColor = dividerColor;
			divider.setBackgroundColor(dividerColor);
		}
	}

	public void setDividerHeight(int dividerHeight) {
		if (this.dividerHeight != dividerHeight) {
			this.dividerHeight = dividerHeight;
			// Edits the existing layout params in place, then requests a layout so the new height
			// applies.
			divider.getLayoutParams().height = dividerHeight;
			requestLayout();
		}
	}

	public void setTitle(String title) {
		if (this.title==null || !this.title.equals(title)) {
			this.title = title;
			titleView.setText(title);
		}
	}

	public void setTitleHeight(int titleHeight) {
		if (this.titleHeight != titleHeight) {
			this.titleHeight = titleHeight;
			titleView.getLayoutParams().height = titleHeight;
			// The trigger stays a square as tall as the title.
			trigger.getLayoutParams().width = titleHeight;
			trigger.getLayoutParams().height = titleHeight;
			requestLayout();
		}
	}

	public void setTitleTextColor(int titleTextColor) {
		if (this.titleTextColor != titleTextColor) {
			this.titleTextColor = titleTextColor;
			titleView.setTextColor(titleTextColor);
		}
	}

	public void setTitleTextSize(float titleTextSize) {
		if (this.titleTextSize != titleTextSize) {
			this.titleTextSize = titleTextSize;
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		}
	}

	public void setTriggerCollapseDrawable(Drawable triggerCollapseDrawable) {
		if (this.triggerCollapseDrawable != triggerCollapseDrawable) {
			this.triggerCollapseDrawable = triggerCollapseDrawable;
			// Redraws with the new image; a trigger size cached from an earlier image is kept.
			triggerDrawable.invalidateSelf();
		}
	}

	public void setTriggerExpandDrawable(Drawable triggerExpandDrawable) {
		if (triggerExpandDrawable != this.triggerExpandDrawable) {
			this.triggerExpandDrawable = triggerExpandDrawable;
			triggerDrawable.invalidateSelf();
		}
	}

	public void setTriggerViewHeight(int triggerViewHeight) {
		if (triggerViewHeight != this.triggerViewHeight) {
			this.triggerViewHeight = triggerViewHeight;
			// Changes only the size of the drawn image; the trigger view keeps its title-height
			// square.
			requestLayout();
		}
	}

	public void setTriggerViewWidth(int triggerViewWidth) {
		if (this.triggerViewWidth != triggerViewWidth) {
			this.triggerViewWidth = triggerViewWidth;
			requestLayout();
		}
	}

	/**
	 * Trigger background that centers the collapse image when expanded is true and the expand
	 * image otherwise, reading the outer view's fields on each draw.
	 */
	private class TriggerDrawable extends Drawable {

		final Rect bounds = new Rect();

		@Override
		public void draw(@NonNull Canvas canvas) {
			if (!collapsible)	return;
			// The clip bounds give the area to center in; the same Rect is reused on every draw.
			canvas.getClipBounds(bounds);
			int width = bounds.width();
			int height = bounds.height();
			if (expanded) {
				if (triggerCollapseDrawable != null) {
					// An unset size is taken from the image and kept for later draws. Example: a
					// 60x60 area and a 24x24 image give offsets 18 and 18.
					if (triggerViewWidth == 0) {
						triggerViewWidth = triggerCollapseDrawable.getIntrinsicWidth();
					}
					if (triggerViewHeight == 0) {
						triggerViewHeight = triggerCollapseDrawable.getIntrinsicHeight();
					}
					int padLeft = (width - triggerViewWidth) / 2;
					int padTop = (height - triggerViewHeight) / 2;
					bounds.set(padLeft, padTop, triggerViewWidth + padLeft, triggerViewHeight + padTop);
					triggerCollapseDrawable.setBounds(bounds);
					triggerCollapseDrawable.draw(canvas);
				}
			} else {
				if (triggerExpandDrawable != null) {
					if (triggerViewWidth == 0) {
						triggerViewWidth = triggerExpandDrawable.getIntrinsicWidth();
					}
					if (triggerViewHeight == 0) {
						triggerViewHeight = triggerExpandDrawable.getIntrinsicHeight();
					}
					int padLeft = (width - triggerViewWidth) / 2;
					int padTop = (height - triggerViewHeight) / 2;
					bounds.set(padLeft, padTop, triggerViewWidth + padLeft,	triggerViewHeight + padTop);
					triggerExpandDrawable.setBounds(bounds);
					triggerExpandDrawable.draw(canvas);
				}
			}
		}

		@Override
		public int getOpacity() {
			return PixelFormat.UNKNOWN;
		}

		@Override
		public void setAlpha(int alpha) {
			
		}

		@Override
		public void setColorFilter(@Nullable ColorFilter colorFilter) {
			
		}

	}

}

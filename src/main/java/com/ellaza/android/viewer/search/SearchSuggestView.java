/*
 * Renders one search-suggestion row as a plain View whose whole content is drawn by a custom
 * stateful background drawable, and turns taps on it into listener callbacks. appear installs
 * SuggestItemDrawable and the touch handling once. The setters store text, keyword, icons and
 * dimensions in fields that the drawable reads on every draw, and the content setters invalidate
 * it. Each draw paints a state selector, the left and right icons, the title with keyword
 * highlights and an optional subtitle. A gesture detector sets the pressed state on down and, on a
 * single tap, calls the listener according to whether the tap hit the right icon's last drawn
 * bounds.
 */
package com.ellaza.android.viewer.search;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.viewer.ViewerBase;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutClasses = {BaseView.class})
public class SearchSuggestView extends ViewerBase implements AnnotationReader {
    // Passed back to the listener with every tap so that the caller can tell rows apart.
    int position;
    // Text settings
    private String mainText;
    private String keyword;
    private String subtitle;

    private SuggestListViewer.SuggestListener listener;

    // Right ActionIcon settings
    private int rightIconRes;
    // Resource id last given to setRightIconSize, kept to skip repeated calls.
    private int rightIconSizeDp;
    private int rightIconSize;
    private Drawable rightIcon;

    // Left ActionIcon settings
    private int leftIconRes;
    private Drawable leftIcon;

    // Global text settings
    private int bottomOffset;

    // Global dimension settings
    private int iconSpacing;
    private int leftMargin;
    private int rightMargin;
    private int reserved1;
    private int reserved2;
    private int reserved3;

    private GestureDetectorCompat gestureDetector;
    private Resources resources = GlobalUtil.getResources();

    // Redraws only when the content view and its background exist, so setters called before appear
    // just store values for the first draw.
    private void invalidateBackground() {
        if (getContentView() != null) {
            if (getContentView().getBackground() != null) {
                getContentView().getBackground().invalidateSelf();
            }
        }
    }

    @Override
    public void appear() {
        // Background and touch handling are set up once; setupTouch must follow the background,
        // because its callbacks read and update it.
        if (isInitLayout()) {
            DeviceUtil.setBackground(getContentView(), new SuggestItemDrawable());
            setupTouch();
        }
    }

    private void setupTouch() {
        gestureDetector = new GestureDetectorCompat(getContext(), new SuggestGestureListener());
        // Long press is disabled in both the detector and the view; the right-icon branch of
        // onSingleTapUp is what calls onSuggestLongClick.
        gestureDetector.setIsLongpressEnabled(false);
        View view = getContentView();
        view.setClickable(true);
        view.setLongClickable(false);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = gestureDetector.onTouchEvent(event);
                // On cancel the pressed look is cleared here, because onSingleTapUp, the other
                // place that resets the state, is not reached; returning false leaves the event
                // unconsumed.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.getBackground().setState(new int[] {android.R.attr.state_empty});
                    v.getBackground().invalidateSelf();
                    return false;
                }
                return result;
            }
        });
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // A bare View: all of its visuals come from the background drawable set in appear.
        return new View(inflater.getContext());
    }

    /**
     * 底端的偏移
     * 
    
    @param resId
     */
    public void setBottomOffset(@DimenRes int resId) {
        // Stored in pixels with no redraw; it gives the title's reference y when a subtitle
        // exists, and the subtitle's distance from the bottom.
        this.bottomOffset = LayoutUtils.getPxByDimens(resId);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRightIconRes(@DrawableRes int resId) {
        // The same id is ignored, and since the field starts at 0, a first call with 0 also does
        // nothing.
        if (resId == rightIconRes) {
            return;
        }
        rightIconRes = resId;
        rightIcon = resources.getDrawable(resId);
        invalidateBackground();
    }

    public void setListener(SuggestListViewer.SuggestListener listener) {
        this.listener = listener;
    }

    // The title text; when it is empty, hasTitle makes drawTexts skip the title.
    public void setText(String text) {
        this.mainText = text;
        invalidateBackground();
    }

    private class SuggestItemDrawable extends Drawable {

        /**
         * Built on the first draw and reused, so its outer width stays at the value computed then.
         */
        private AutoSizeTextLayout.TextSettings titleLayout;

        private AutoSizeTextLayout.TextSettings subtitleLayout;

        private Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        private TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private TextPaint subtitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        private int titleSizeLandscape = LayoutUtils.dp2px(17f);
        private int titleSizePortrait = LayoutUtils.dp2px(16f);
        private int subtitleSizePortrait = LayoutUtils.dp2px(13f);
        private int subtitleSizeLandscape = LayoutUtils.dp2px(14f);

        /**
         * The selector is chosen by orientation on the first draw and cached, so later orientation
         * changes keep that first choice.
         */
        private Drawable background;

        /**
         * Rebuilds the text, then colors every occurrence of keyword, overlapping ones included,
         * because each search restarts one character after the last match: "aaa" with keyword "aa"
         * gets spans [0,2) and [1,3). Empty text returns before clearing and leaves the old
         * content in place.
         */
        private void applyHighlight(AutoSizeTextLayout.TextSettings textSettings, String textStr,
                String keyword) {
            if (textSettings == null) {
                return;
            }
            if (TextUtils.isEmpty(textStr)) {
                return;
            }

            textSettings.clear();
            textSettings.appendText(textStr);

            if (TextUtils.isEmpty(keyword)) {
                return;
            }
            int ks = 0;
            int ke = -1;
            while (ks != -1) {
                ks = textStr.indexOf(keyword, ks);
                if (ks < 0) {
                    break;
                }
                ke = ks + keyword.length();
                textSettings.setSpanColor(new AutoSizeTextLayout.SpanRange(ks, ke),
                        LayoutUtils.getColorById(R.color.circle_color));
                ks++;
            }
        }

        private void drawLeftIcon(Rect r, Canvas canvas) {
            // Here to draw left ActionIcon
            if (leftIcon != null) {
                int l = r.left + leftMargin;
                // Vertically centered in the row at its intrinsic size, leftMargin in from the
                // left edge.
                int t = r.top + (r.height() - leftIcon.getIntrinsicHeight()) / 2;
                int right = l + leftIcon.getIntrinsicWidth();
                int bottom = t + leftIcon.getIntrinsicHeight();
                Rect leftIconBound = new Rect(l, t, right, bottom);
                leftIcon.setBounds(leftIconBound);
                leftIcon.draw(canvas);
            }
        }

        private void drawRightIcon(Rect r, Canvas canvas) {
            if (rightIcon != null) {
                Drawable drawable = rightIcon;
                int intrinsicWidth = drawable.getIntrinsicWidth();
                // The right edge sits rightMargin in from the row's right edge; onSingleTapUp
                // hit-tests these bounds, so the tap area follows the last draw.
                int l = r.left + r.width() - rightMargin - intrinsicWidth;
                int t = r.top + (r.height() - drawable.getIntrinsicHeight()) / 2;
                int right = l + drawable.getIntrinsicWidth();
                int bottom = t + drawable.getIntrinsicHeight();
                Rect rect = new Rect(l, t, right, bottom);
                drawable.setBounds(rect);
                drawable.draw(canvas);

            }
        }

        private void drawTexts(Rect r, Canvas canvas) {
            boolean hasSub = hasSubtitle();
            // The width of Left ActionIcon area
            int leftIconWidth = getLeftIconWidth();

            // The width of the left area plus the right margin
            int rightIconWidth = leftIconWidth + rightMargin;

            // Layout texts
            int availableWidth = r.width() - rightIconWidth;
            Point ref = new Point();

            // handle rightIcon
            if (rightIcon != null) {
                // Both texts get the row width minus leftIconWidth, rightMargin and the right
                // icon. Example: a row of 720 with leftMargin 24, a left icon 48 wide and
                // iconSpacing 16 gives 88; adding rightMargin 24 makes 112; a right icon 48 wide
                // leaves 560.
                availableWidth -= rightIcon.getIntrinsicWidth();
            }
            if (hasTitle()) {
                if (titleLayout == null) {
                    titleLayout = new AutoSizeTextLayout.TextSettings(getTitlePaint());
                    titleLayout.setMaxLineCount(1);
                    titleLayout.setOuterWidth(availableWidth);
                }
                // Alignment value is 1 with a subtitle and 2 without; the reference y is
                // bottomOffset from the canvas top with a subtitle, and the row's vertical center
                // otherwise.
                titleLayout.setAlign(hasSub ? 1 : 2);

                applyHighlight(titleLayout, mainText, keyword);
                int top = hasSub ? bottomOffset : r.centerY();
                ref.set(leftIconWidth, top);
                AutoSizeTextLayout layout = new AutoSizeTextLayout(titleLayout);
                layout.setAlignReferencePoint(ref);
                layout.drawLayout(canvas);
            }
            if (hasSub) {
                if (subtitleLayout == null) {
                    subtitleLayout = new AutoSizeTextLayout.TextSettings(getSubtitlePaint(), 3, 1, 1.0F,
                            availableWidth);
                }
                // Unlike the title, the subtitle is reset and refilled with no highlighting; its
                // reference point is bottomOffset above the row's bottom.
                subtitleLayout.clear();
                subtitleLayout.appendText(subtitle);
                ref.set(leftIconWidth, r.bottom - bottomOffset);
                AutoSizeTextLayout layout = new AutoSizeTextLayout(subtitleLayout);
                layout.setAlignReferencePoint(ref);
                layout.drawLayout(canvas);
            }

        }

        private TextPaint getSubtitlePaint() {
            boolean landscape = isNotPortrait();
            // In landscape the subtitle uses the 13dp size and color FC31, otherwise 14dp and
            // FC23; both are applied again on each call, so orientation is read at draw time.
            subtitlePaint.setTextSize(landscape ? subtitleSizePortrait : subtitleSizeLandscape);
            subtitlePaint.setColor(LayoutUtils
                    .getColorById(landscape ? R.color.FC31 : R.color.FC23));
            return subtitlePaint;
        }

        private int getLeftIconWidth() {
            // Just leftMargin when there is no icon; with an icon, adds its minimum width and
            // iconSpacing, whereas drawLeftIcon uses the intrinsic width.
            int leftIconWidth = leftMargin;
            if (leftIcon != null) {
                leftIconWidth += leftIcon.getMinimumWidth() + iconSpacing;
            }
            return leftIconWidth;
        }

        private TextPaint getTitlePaint() {
            boolean landscape = isNotPortrait();
            // Landscape uses 17dp in white; portrait uses 16dp in FC29.
            titlePaint.setTextSize(landscape ? titleSizeLandscape : titleSizePortrait);
            titlePaint
                    .setColor(LayoutUtils.getColorById(landscape ? R.color.white : R.color.FC29));
            return titlePaint;
        }

        private float getLineHeight() {
            getTitlePaint().getFontMetrics(fontMetrics);
            return fontMetrics.descent - fontMetrics.ascent;
        }

        private boolean hasTitle() {
            return !StringUtil.isEmpty(mainText);
        }

        private boolean hasSubtitle() {
            return !StringUtil.isEmpty(subtitle);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The drawable's state is passed to the selector so that pressed and normal looks come
            // from the resource; icons and texts are drawn above it.
            int[] state = getState();
            if (background == null) {
                background = resources.getDrawable(
                        isNotPortrait() ? R.drawable.selector_for_search_list_item
                                : R.drawable.selector_for_search_list_item_por);
            }
            background.setState(state);
            background.setBounds(bounds);
            background.draw(canvas);
            drawLeftIcon(bounds, canvas);
            drawRightIcon(bounds, canvas);
            drawTexts(bounds, canvas);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public int getOpacity() {
            // 0 is PixelFormat.UNKNOWN.
            return 0;
        }

        @Override
        public boolean isStateful() {
            // Stateful, with a redraw on each change, so setState from the touch handlers repaints
            // the pressed look.
            return true;
        }

        @Override
        protected boolean onStateChange(int[] state) {
            invalidateSelf();
            return true;
        }

        @Override
        public void invalidateSelf() {
            super.invalidateSelf();
        }

        @Override
        public void setBounds(@NonNull Rect bounds) {
            super.setBounds(bounds);
        }


    }

    public void setSubtitle(String text) {
        subtitle = text;
        invalidateBackground();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        invalidateBackground();
    }

    public int getPosition() {
        return position;
    }

    public void setLeftIconRes(@DrawableRes int resId) {
        if (leftIconRes == resId) {
            return;
        }
        leftIconRes = resId;
        leftIcon = resources.getDrawable(resId);
        invalidateBackground();
    }

    public void setRightIconSize(@DimenRes int resId) {
        if (rightIconSizeDp == resId) {
            return;
        }
        rightIconSizeDp = resId;
        rightIconSize = LayoutUtils.getPxByDimens(resId);
    }


    /**
     * 图标到文字的距离
     * 
    
    @param resId
     */
    public void setIconSpacing(@DimenRes int resId) {
        this.iconSpacing = LayoutUtils.getPxByDimens(resId);
    }

    /**
     * 距左边的距离
     * 
    
    @param resId
     */
    public void setLeftMargin(@DimenRes int resId) {
        this.leftMargin = LayoutUtils.getPxByDimens(resId);
    }

    /**
     * 距右边的距离
     * 
    
    @param resId
     */
    public void setRightMargin(@DimenRes int resId) {
        this.rightMargin = LayoutUtils.getPxByDimens(resId);
    }

    private AnnotationReader annotationProxy;

    @Override
    public Annotation getAnnotation(Class annoType) {
        if (annotationProxy == null) {
            annotationProxy =
                    SuggestDoubleViewerAspect.aspectOf().createAnnotationProvider(this);
        }
        return annotationProxy.getAnnotation(annoType);
    }


    class SuggestGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, " SuggestOnGestureListener-->> onDown");
            }
            // Assumes the background is the SuggestItemDrawable installed in appear. Pressed is
            // set only when the touch lies inside its bounds, and returning true claims the
            // gesture so that later events reach the detector.
            SuggestItemDrawable background = (SuggestItemDrawable) getContentView().getBackground();
            Rect rect = background.getBounds();
            int x = (int) e.getX();
            int y = (int) e.getY();
            if (rect.contains(x, y)) {
                background.setState(new int[] {android.R.attr.state_pressed});
            }
            background.invalidateSelf();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, " SuggestOnGestureListener-->>onFling");
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, " SuggestOnGestureListener-->>onLongPress");
            }
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, " SuggestOnGestureListener-->>onScroll");
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, " SuggestOnGestureListener-->>onShowPress");
            }
            super.onShowPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, " SuggestOnGestureListener-->>onSingleTapConfirmed");
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            int x = (int) e.getX();
            int y = (int) e.getY();

            // The hit test uses the bounds the right icon got in its last draw; a tap there calls
            // onSuggestLongClick and any other tap calls onSuggestClick, both with the title and
            // position.
            if (rightIcon != null && rightIcon.getBounds().contains(x, y)) {
                // 点击右侧图标
                if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                    Log.d(LogTag.QUERY, " -->>点击右侧图标： onSingleTapUp：x  " + x + ", y: " + y);
                }
                if (listener != null) {
                    listener.onSuggestLongClick(mainText, position);
                }


            } else {
                // 点击其它区域
                if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                    Log.d(LogTag.QUERY, " -->>点击非右侧图标： onSingleTapUp：x  " + x + ", y: " + y);
                }
                if (listener != null) {
                    listener.onSuggestClick(mainText, position);
                }
            }

            SuggestItemDrawable background = (SuggestItemDrawable) getContentView().getBackground();
            // An empty state array returns the selector to its normal look after the tap.
            background.setState(new int[] {});
            background.invalidateSelf();
            return super.onSingleTapUp(e);
        }
    }

}

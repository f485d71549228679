/*
 * Renders a list row as one background drawable: a filled rectangle, a text block and a right-hand
 * arrow icon. The text block holds the title, a '+count' badge and, on a second line, a subtitle.
 * The viewer puts the drawable on its content view whenever the orientation changes and passes
 * clicks to the listener that was set last. Text setters go through to the drawable, which clears
 * its cached layout and rebuilds it on the next draw or height query. Annotation lookups go to a
 * reader built by MileageItemViewerAspect.
 */
package com.ellaza.android.viewer.mileage;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutClasses = { BaseView.class, BaseView.class })
public class MileageItemViewer extends ViewerBase implements AnnotationReader {
    // One drawable instance lives across orientation changes; appear() moves it from the old
    // content view to the new one.
    private MileageItemDrawable drawable = new MileageItemDrawable();
    private AnnotationReader annotationDelegate;
    private View backgroundView;
    private View.OnClickListener clickListener;

    // Set once as the content view's click handler. It reads clickListener at click time, so
    // setClickListener works before or after appear(), and a null listener makes clicks do
    // nothing.
    private View.OnClickListener clickForwarder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    };

    @Override
    public void appear() {
        if (isInitOrientation()) {
            getContentView().setOnClickListener(clickForwarder);
        }
        if (isOrientationChange()) {
            // Clears the drawable from the previous content view before attaching it to the new
            // one, so only the current view holds it as background.
            View oldView = backgroundView;
            if (oldView != null) {
                oldView.setBackgroundDrawable(null);
            }
            backgroundView = getContentView();
            backgroundView.setBackgroundDrawable(drawable);
        }
        // The new view can have different bounds, so the cached text layout is dropped; its anchor
        // point and wrap width came from the old bounds.
        if (isOrientationChange()) {
            drawable.invalidateLayout();
        }
    }

    public void setSubtitle(String subtitle) {
        drawable.setSubtitle(subtitle);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Annotation getAnnotation(Class annotationType) {
        if (annotationDelegate == null) {
            annotationDelegate = MileageItemViewerAspect.aspectOf().createAnnotationProxy(this);
        }
        return annotationDelegate.getAnnotation(annotationType);
    }

    public void setExtraCount(int extraCount) {
        drawable.setExtraCount(extraCount);
    }

    public void setTitle(String title) {
        drawable.setTitle(title);
    }

    public static class MileageItemDrawable extends SimpleDrawable {
        private String title;
        private String subtitle;
        private int extraCount;
        private int paddingTop;
        private int paddingBottom;
        private Rect iconBounds = new Rect();
        private Point textOrigin = new Point();
        /**
         * Cached layout, where null means stale. The setters and invalidateLayout clear it, and
         * ensureLayout rebuilds it.
         */
        private AutoSizeTextLayout textLayout = null;
        /**
         * Built on the drawable's paint; buildText clears it and refills it with styled runs on
         * every ensureLayout call.
         */
        private AutoSizeTextLayout.TextSettings textBuilder = new AutoSizeTextLayout.TextSettings(paint);
        private int paddingRight;
        private Drawable arrowIcon;
        private int paddingLeft;

        /**
         * Text is left-aligned and centred on textOrigin, wrapping to at most two lines.
         * iconBounds starts at the arrow's intrinsic size so that buildText can reserve its width
         * even before the first draw.
         */
        public MileageItemDrawable() {
            textBuilder.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
            textBuilder.setMaxLineCount(2);
            textBuilder.setSpacingMult(1.2f);
            paddingRight = LayoutUtils.getPxByDimens(R.dimen.OM6);
            paddingLeft = LayoutUtils.getPxByDimens(R.dimen.OM6);
            paddingTop = LayoutUtils.getPxByDimens(R.dimen.OM1);
            paddingBottom = LayoutUtils.getPxByDimens(R.dimen.OM1);
            paint.setColor(0xFFFFFFFF);
            arrowIcon = GlobalUtil.getContext().getResources().getDrawable(R.drawable.ic_simpleitem_right);
            iconBounds.set(0, 0, arrowIcon.getMinimumWidth(), arrowIcon.getMinimumHeight());
        }

        /**
         * The text runs are rebuilt on every call. The layout object and its anchor are only
         * recreated after the cache was cleared; the anchor is the left padding edge at the
         * vertical centre of bounds.
         */
        private void ensureLayout(Rect bounds) {
            buildText(bounds);
            if (textLayout == null) {
                textLayout = new AutoSizeTextLayout(textBuilder);
                textOrigin.x = bounds.left + paddingLeft;
                textOrigin.y = bounds.centerY();
                textLayout.setAlignReferencePoint(textOrigin);
            }
        }

        private void buildText(Rect bounds) {
            textBuilder.clear();
            // The wrap width leaves room for both paddings and the arrow. For example, bounds 400
            // px wide with paddings of 24 and a 36 px icon give 400 - 24 - 24 - 36 = 316 px.
            textBuilder.setOuterWidth(bounds.width() - paddingLeft - paddingRight - iconBounds.width());
            // Each style call nests on the value appendText returns, so size and colour apply to
            // that run only. The title uses F16 and FC29, while the count and the subtitle use F2
            // with their own colours.
            textBuilder.setTextColor(textBuilder.setTextSize(textBuilder.appendText(title), LayoutUtils.getPxByDimens(R.dimen.F16)), LayoutUtils.getColorById(R.color.FC29));
            textBuilder.appendText("   ");
            // The count always gets a plus sign, so a count of 0 shows as '+0'.
            textBuilder.setTextColor(textBuilder.setTextSize(textBuilder.appendText("+" + extraCount), LayoutUtils.getPxByDimens(R.dimen.F2)), LayoutUtils.getColorById(R.color.FC12));
            // The newline moves the subtitle onto the second of the two allowed lines.
            textBuilder.appendText("\n");
            textBuilder.setTextColor(textBuilder.setTextSize(textBuilder.appendText(subtitle), LayoutUtils.getPxByDimens(R.dimen.F2)), LayoutUtils.getColorById(R.color.FC23));
        }

        public void invalidateLayout() {
            textLayout = null;
        }

        public void setSubtitle(@NonNull String subtitle) {
            // An unchanged value skips relayout and redraw. A null argument throws
            // NullPointerException at equals.
            if (subtitle.equals(this.subtitle)) {
                return;
            }
            this.subtitle = subtitle;
            textLayout = null;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The icon is placed at the top-left corner at its intrinsic size and adjusted inside
            // bounds by getCenter. The offset then shifts it toward the right edge, leaving
            // paddingRight plus the icon width from bounds.right.
            iconBounds.set(bounds.left, bounds.top, bounds.left + arrowIcon.getMinimumWidth(), bounds.top + arrowIcon.getMinimumHeight());
            LayoutUtils.getCenter(bounds, iconBounds, 2);
            iconBounds.offset(bounds.right - paddingRight - iconBounds.width(), 0);
            // Fills the whole bounds first, so the text and the arrow are drawn over the
            // background.
            canvas.drawRect(bounds, paint);
            ensureLayout(bounds);
            textLayout.drawLayout(canvas);
            arrowIcon.setBounds(iconBounds);
            arrowIcon.draw(canvas);
        }

        public void setExtraCount(int extraCount) {
            // Same change check as the other setters: an equal count keeps the cached layout and
            // skips invalidateSelf.
            if (extraCount == this.extraCount) {
                return;
            }
            this.extraCount = extraCount;
            textLayout = null;
            invalidateSelf();
        }

        public void setTitle(@NonNull String title) {
            if (title.equals(this.title)) {
                return;
            }
            this.title = title;
            textLayout = null;
            invalidateSelf();
        }

        @Override
        public int getMinimumHeight() {
            int textHeight;
            ensureLayout(getBounds());
            if (textLayout == null) {
                textHeight = 0;
            } else {
                textHeight = textLayout.getHeight();
            }
            if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                Log.d(LogTag.DRAW, " -->> MileageItemViewer minimunHeight = " + textHeight);
            }
            // Clearing here stops draw from reusing a layout anchored to the bounds that were
            // current at measuring time.
            textLayout = null;
            return paddingTop + paddingBottom + textHeight;
        }
    }
}

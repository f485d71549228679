/*
 * Shows a point-of-interest summary card by painting all of its content inside a custom Drawable
 * that replaces the content view's background. appear() builds a tap detector on first init and,
 * on orientation init, wraps the existing background in a portrait or landscape drawable and
 * routes the view's touches to that detector. The setters store text and icons and call
 * invalidateSummary(), which clears the current drawable's cached text layouts so the next draw
 * rebuilds them. A single tap inside hitRect notifies the click listener; hitRect is filled only
 * by the landscape drawable, around its leading icon.
 */
package com.ellaza.android.viewer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.valmetec.android.anno.AnnotationReader;
import androidx.core.view.GestureDetectorCompat;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.page.electron.ElectronEyeAddPage;
import com.ellaza.android.page.electron.ElectronEyeLookPage;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;
import com.ellaza.android.viewer.search.MenuMode;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutClasses = {BaseView.class, BaseView.class})
public class PoiSummaryViewer extends BaseViewer implements AnnotationReader {

    // Extra line drawn last in landscape; the portrait drawable does not show it.
    private String description;
    // Joined after the subtitle in both orientations, with a separator only when both are present.
    private String secondaryInfo;
    private String name;
    // Drawn in landscape only while role is SINGLE and a title exists; its bounds, grown outward,
    // become the tap area.
    private Drawable leadingIcon;
    private String subtitle;
    // Starts as SINGLE, so the landscape leading icon is allowed until a caller switches to
    // MULTIPLE.
    private Role role = Role.SINGLE;
    // Starts empty, and Rect.contains returns false for an empty rect, so taps are ignored until
    // landscape draw sets it around the leading icon.
    private Rect hitRect = new Rect();
    // Read on every portrait draw and minimum-width query to decide whether room is taken for the
    // arrow.
    private boolean visible = true;
    private String title;
    private Drawable icon;
    private String iconText;
    private PortraitSummaryDrawable portraitDrawable;
    private LandscapeSummaryDrawable landscapeDrawable;
    private Drawable arrowDrawable;
    private GestureDetectorCompat gestureDetector;
    // Zero means no override: the landscape text paint then falls back to the default content
    // color.
    private int textColorRes;
    // Width the portrait title must leave free on the right; read only when the title layout is
    // rebuilt.
    private int reservedWidth;
    // Built lazily on the first getAnnotation call and reused afterwards.
    private AnnotationReader annotationDelegate;

    private SummaryClickListener clickListener;

    public void setDescription(String description) {
        this.description = description;
        invalidateSummary();
    }

    public void setSecondaryInfo(String secondaryInfo) {
        this.secondaryInfo = secondaryInfo;
        invalidateSummary();
    }

    public void setName(String name) {
        this.name = name;
        invalidateSummary();
    }

    public void setLeadingIcon(Drawable leadingIcon) {
        this.leadingIcon = leadingIcon;
        invalidateSummary();
    }

    // Does not invalidate; the color is picked up only when the landscape layouts are next
    // rebuilt.
    public void setTextColorRes(int textColorRes) {
        this.textColorRes = textColorRes;
    }

    public void setClickListener(SummaryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        invalidateSummary();
    }

    public void setRole(Role role) {
        this.role = role;
        invalidateSummary();
    }

    // No invalidation here: the new value shows on the next draw or measure, whichever runs first.
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    // Resolves the string resource through GlobalUtil and passes it to setTitle(String), which
    // also triggers the redraw.
    public void setTitle(int titleResId) {
        String titleText = GlobalUtil.getResources().getString(titleResId);
        setTitle(titleText);
    }

    public void setTitle(String title) {
        this.title = title;
        if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
            Log.d(LogTag.DRAW, " -->> " + title);
        }
        invalidateSummary();
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        invalidateSummary();
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
        invalidateSummary();
    }

    // Changes nothing on screen by itself; the portrait title width uses it only after the cached
    // title layout has been cleared.
    public void setReservedWidth(int reservedWidth) {
        this.reservedWidth = reservedWidth;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void appear() {
        // The detector is created once per viewer init; later orientation changes keep the same
        // detector and just rebind the touch listener to it.
        if (isInitViewer()) {
            gestureDetector =
                    new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {

                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            // Hit test against hitRect using coordinates truncated to whole
                            // pixels; the result is returned even when no listener is set.
                            boolean accepted;
                            accepted =
                                    hitRect.contains((int) e.getX(),
                                            (int) e.getY());
                            if (accepted && clickListener != null) {
                                clickListener.onClick();
                            }
                            return accepted;
                        }

                        @Override
                        public void onShowPress(MotionEvent e) {

                        }

                        @Override
                        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                                float distanceX, float distanceY) {

                            return false;
                        }

                        @Override
                        public void onLongPress(MotionEvent e) {

                        }

                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2,
                                               float velocityX, float velocityY) {

                            return false;
                        }

                        @Override
                        public boolean onDown(MotionEvent e) {

                            return false;
                        }
                    });
            // Long press is turned off so holding a finger down is never reported as a long press.
            gestureDetector.setIsLongpressEnabled(false);
        }

        // The existing background is wrapped, not discarded, so the drawable paints it underneath
        // the summary content; setBackgroundDrawable is the deprecated call behind the suppression
        // annotation.
        if (isInitOrientation()) {
            // landscape
            if (isNotPortrait()) {
                landscapeDrawable = new LandscapeSummaryDrawable();
                landscapeDrawable.setBackground(getContentView().getBackground());
                getContentView().setBackgroundDrawable(landscapeDrawable);
            } else {
                portraitDrawable = new PortraitSummaryDrawable();
                portraitDrawable.setBackground(getContentView().getBackground());
                getContentView().setBackgroundDrawable(portraitDrawable);
            }
            // Bound after the drawable is installed so the content view's touches go to the
            // detector made above.
            bindTouchListener();
        }
    }

    // Every touch on the content view goes to the shared detector, and its return value decides
    // whether the event counts as consumed.
    private void bindTouchListener() {
        getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
    }

    @Override
    public Annotation getAnnotation(Class type) {
        // The provider comes from the PoiSummaryViewerAspect singleton for this viewer and is
        // cached, so later lookups skip creation.
        if (annotationDelegate == null) {
            annotationDelegate =
                    PoiSummaryViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationDelegate.getAnnotation(type);

    }

    // Only the drawable matching the current orientation is cleared; the other one, if any, keeps
    // its cached layouts.
    private void invalidateSummary() {
        // invalidate only when attached and appear() is executed
        if (!isAttached()) {
            return;
        }
        if (isNotPortrait()) {
            // Null until appear() has run for this orientation, so early setter calls just store
            // the value.
            if (landscapeDrawable != null) {
                landscapeDrawable.invalidateSelf();
            }
        } else {
            if (portraitDrawable != null) {
                portraitDrawable.invalidateSelf();
            }
        }
    }

    // Loaded once and shared by portrait drawing and by both portrait size queries.
    private Drawable getArrowDrawable() {
        if (arrowDrawable == null) {
            arrowDrawable = getContext().getResources().getDrawable(R.drawable.poi_summary_arrow);
        }
        return arrowDrawable;
    }

    // Portrait layout: an optional numbered icon on the left, a title line, a subtitle line under
    // it, and an arrow on the right edge, all over the wrapped background.
    private class PortraitSummaryDrawable extends Drawable {

        private Drawable background;
        private TextPaint textPaint;
        /**
         * Layout used for drawing, sized to the space left over in the current bounds; kept until
         * invalidateSelf clears it.
         */
        private AutoSizeTextLayout titleLayout;


        private Rect arrowBounds;

        private int verticalPadding = LayoutUtils.getPxByDimens(R.dimen.OM6);
        private int horizontalPadding =
                LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_left_right);
        /**
         * Keeps the last nonzero reserved width, because a zero reservedWidth leaves it unchanged.
         */
        private int textEndOffset = 0;
        private AutoSizeTextLayout subtitleLayout;

        /**
         * Left edge of the text after the icon and its margin; draw() writes it while placing the
         * icon and reads it back when placing text.
         */
        private int textStartX;

        private int iconRightMargin = LayoutUtils
                .getPxByDimens(R.dimen.annotation_title_icon_margin_right);
        /**
         * Copies built with zero width only for the size queries, kept apart from the draw-time
         * layouts.
         */
        private AutoSizeTextLayout measuredTitleLayout;
        private AutoSizeTextLayout measuredSubtitleLayout;
        private int lineSpacing =
                LayoutUtils.getPxByDimens(R.dimen.annotation_title_margin_bottom);

        /**
         * All three paint helpers return the same TextPaint instance, so each call overwrites the
         * color, size and alignment set by the previous one.
         */
        private TextPaint createPrecisePaint() {
            TextPaint paint = getBasePaint();
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(getContext().getResources()
                    .getColor(R.color.annotation_precise_color));
            paint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.annotation_precise_size));
            return paint;
        }

        private TextPaint getBasePaint() {
            if (textPaint == null) {
                textPaint = new TextPaint();
                textPaint.setAntiAlias(true);
            }
            return textPaint;
        }

        /**
         * White, centered text for the number drawn on top of the icon.
         */
        private TextPaint createNumberPaint() {
            TextPaint paint = getBasePaint();
            paint.setColor(Color.WHITE);
            paint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.annotation_number_size));
            paint.setTextAlign(Paint.Align.CENTER);
            return paint;
        }

        private boolean hasName() {
            return !StringUtil.isEmpty(getName());
        }

        private boolean hasSecondaryInfo() {
            return !StringUtil.isEmpty(getSecondaryInfo());
        }

        /**
         * True when either the title or the name would put text on the first line.
         */
        private boolean hasTitleLine() {
            return hasTitle() || hasName();
        }

        private boolean hasSubtitleLine() {
            return hasSubtitle() || hasSecondaryInfo();
        }

        private boolean hasSubtitle() {
            return !StringUtil.isEmpty(getSubtitle());
        }

        private boolean hasIcon() {
            return getIcon() != null;
        }

        private boolean hasTitle() {
            boolean hasTitle = !StringUtil.isEmpty(getTitle());
            if (Log.isLoggable(LogTag.DRAW, Log.DEBUG)) {
                Log.i(LogTag.DRAW, " -->> " + getTitle());
            }
            return hasTitle;
        }

        private AutoSizeTextLayout createDefaultTitleLayout() {
            return createTitleLayout(1, 0);
        }

        /**
         * Returns null when there is no title and no name. The title part gets its own color and
         * size; the name is appended after it with the paint's settings. The reservedWidth
         * parameter is the width argument handed to TextSettings.
         */
        private AutoSizeTextLayout createTitleLayout(int alignment, int reservedWidth) {
            if (!hasTitleLine()) {
                return null;
            }
            TextSettings ts = new TextSettings(createPrecisePaint(), alignment,
                    1, 1.0f, reservedWidth);
            if (hasTitle()) {
                ts.appendText(getTitle())
                        .setTextColor(getContext().getResources().getColor(R.color.annotation_title_color))
                        .setTextSize(LayoutUtils.getPxByDimens(R.dimen.annotation_title_size));
            }
            if (hasName()) {
                ts.appendText(getName());
            }
            return new AutoSizeTextLayout(ts);
        }

        private AutoSizeTextLayout createDefaultSubtitleLayout() {
            return createSubtitleLayout(1, 0);
        }

        /**
         * Builds one line from the subtitle and secondary info; for example subtitle "Cafe" and
         * secondary "200 m" give "Cafe • 200 m", and either part alone is used without the bullet.
         * Returns null when both are empty.
         */
        private AutoSizeTextLayout createSubtitleLayout(int alignment,
                                                        int reservedWidth) {
            if (!hasSubtitleLine()) {
                return null;
            }
            TextSettings ts = new TextSettings(createPrecisePaint(), alignment,
                    1, 1.0f, reservedWidth);
            if (hasSubtitle()) {
                ts.appendText(getSubtitle());

            }
            if (hasSecondaryInfo()) {
                if (hasSubtitle()) {
                    ts.appendText(" • ");
                }
                ts.appendText(getSecondaryInfo());
            }
            return new AutoSizeTextLayout(ts);
        }

        /**
         * On a search page the arrow is shown unless the result list is in RETURN mode, which
         * assumes that page's data is SearchPageData; on any other page it is hidden only for the
         * two electronic-eye pages.
         */
        private boolean shouldShowArrow() {
            BasePage currentPage = BackStackManager.getInstance().getCurrent();
            if (currentPage instanceof AbsSearchPage) {
                return ((SearchPageData) currentPage.getPageData()).getResultListMode() !=
                        MenuMode.RETURN;
            } else {
                return !(currentPage instanceof ElectronEyeAddPage)
                        && !(currentPage instanceof ElectronEyeLookPage);
            }
        }


        @Override
        public void draw(Canvas canvas) {
            // The background is drawn first so everything after paints on top of it.
            Rect bounds = getBounds();

            if (background != null) {
                background.setBounds(bounds);
                background.setState(getState());
                background.draw(canvas);
            }

            int textStartX = bounds.left + horizontalPadding;
            int textStartY = bounds.top + verticalPadding;

            // extra space

            int extraWidth = bounds.width() - getMinimumWidth();
            if (titleLayout == null) {
                // leave room for the caller's reserved width
                if (getReservedWidth() != 0) {
                    // The reserved width shrinks only the title; with 474 spare and 100 reserved
                    // the title is given 374.
                    textEndOffset = getReservedWidth();
                }
                titleLayout = createTitleLayout(1, extraWidth - textEndOffset);
            }
            if (hasIcon()) {
                Drawable icon = getIcon();
                // Centers the icon on the title line; with textStartY 12, a 40 px title and a 30
                // px icon, top = 12 + 20 - 15 = 17.
                int top = textStartY + (titleLayout != null ? titleLayout.getHeight() : 0) / 2
                        - icon.getIntrinsicHeight() / 2;
                Rect iconBounds = new Rect(
                        textStartX,
                        top,
                        textStartX + icon.getIntrinsicWidth(),
                        top + icon.getIntrinsicHeight()
                );
                // Stored in the field because the local textStartX is not switched to the
                // post-icon position until after the arrow is placed.
                this.textStartX = iconBounds.right + iconRightMargin;
                icon.setBounds(iconBounds);
                icon.draw(canvas);

                TextPaint paint = createNumberPaint();
                // The baseline is shifted from the icon center by the paint's baseline-to-center
                // distance so the number sits centered both ways.
                canvas.drawText(
                        getIconText(),
                        iconBounds.centerX(),
                        iconBounds.centerY() + LayoutUtils.distanceOfBaselineAndCenterY(paint),
                        paint
                );
            }

            // True on the pages where shouldShowArrow() says no, so the arrow is skipped there.
            boolean currentPageIsAddpage = !shouldShowArrow();
            if (PoiSummaryViewer.this.isVisible() && !currentPageIsAddpage) {
                int arrowWidth = LayoutUtils.getPxByDimens(R.dimen.IS3);
                int right = bounds.right - horizontalPadding;
                int left = right - arrowWidth;
                int top = bounds.centerY() - arrowWidth / 2;
                int bottom = top + arrowWidth;
                // The rect is allocated once and updated in place on later draws.
                if (arrowBounds == null) {
                    arrowBounds = new Rect(left, top, right, bottom);
                } else {
                    arrowBounds.set(left, top, right, bottom);
                }
                // Bounds are still computed during navigation, but the arrow itself is not painted
                // then.
                if (!NaviStatus.NAVI_RELATED.isActive()) {
                    Drawable arrow = getArrowDrawable();
                    arrow.setBounds(arrowBounds);
                    arrow.draw(canvas);
                }
            }

            // With an icon, text starts after the icon and its right margin instead of at the left
            // padding.
            if (hasIcon()) {
                textStartX = this.textStartX;
            }

            Point titleLayoutAlignReferencePoint = new Point(textStartX, textStartY);
            if (titleLayout != null) {
                titleLayout.setAlignReferencePoint(titleLayoutAlignReferencePoint);
                titleLayout.drawLayout(canvas);
            }


            // The subtitle gets the full spare width; only the title is reduced by textEndOffset.
            if (subtitleLayout == null) {
                subtitleLayout =
                        createSubtitleLayout(1, extraWidth);
            }

            if (subtitleLayout != null) {
                // Placed below the title plus lineSpacing, or straight at the top padding when
                // there is no title line.
                Point secondaryLayoutAlignReferencePoint = new Point(textStartX,
                        titleLayoutAlignReferencePoint.y
                                + (titleLayout != null ? titleLayout.getHeight() : 0) + lineSpacing);
                subtitleLayout.setAlignReferencePoint(secondaryLayoutAlignReferencePoint);
                subtitleLayout.drawLayout(canvas);
            }

        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public int getOpacity() {
            // UNKNOWN because the drawn result depends on the wrapped background and what is
            // painted over it.
            return PixelFormat.UNKNOWN;
        }

        /**
         * Height of the title, lineSpacing and subtitle stacked, or the icon, or the arrow,
         * whichever is tallest, plus top and bottom padding. With title 40, spacing 8, subtitle
         * 30, icon 48 and arrow 32 that is max(78, 48, 32) + 2 × 12 = 102. lineSpacing is counted
         * even with no subtitle.
         */
        @Override
        public int getMinimumHeight() {
            Drawable icon = getIcon();
            Drawable arrow = getArrowDrawable();
            int iconHeight = hasIcon() ? icon.getMinimumHeight() : 0;
            int titleHeight = 0;
            if (hasTitleLine()) {
                if (measuredTitleLayout == null) {
                    measuredTitleLayout = createDefaultTitleLayout();
                }
                titleHeight = measuredTitleLayout.getHeight();
            }
            int secondaryHeight = 0;
            if (hasSubtitleLine()) {
                if (measuredSubtitleLayout == null) {
                    measuredSubtitleLayout = createDefaultSubtitleLayout();
                }
                secondaryHeight = measuredSubtitleLayout.getHeight();
            }
            // The arrow's height is counted even on pages where the arrow is not drawn.
            int arrowHeight = arrow.getMinimumHeight();
            return Math.max(
                    Math.max(titleHeight + lineSpacing + secondaryHeight, iconHeight),
                    arrowHeight) +
                    verticalPadding * 2;
        }

        /**
         * Icon plus its margin, both horizontal paddings, and the arrow only when it would be
         * shown; draw() subtracts this from the bounds width to find the room left for text.
         */
        @Override
        public int getMinimumWidth() {
            Drawable icon = getIcon();
            int iconWidth = hasIcon() ? icon.getMinimumWidth() + iconRightMargin : 0;
            int arrowWidth =
                    shouldShowArrow() && PoiSummaryViewer.this.isVisible()
                            ? getArrowDrawable().getMinimumWidth()
                            : 0;
            return iconWidth + horizontalPadding + arrowWidth +
                    horizontalPadding;
        }

        /**
         * Drops all four cached layouts so both drawing and the size queries rebuild them from the
         * current fields, then asks the callback to redraw.
         */
        @Override
        public void invalidateSelf() {
            measuredTitleLayout = null;
            titleLayout = null;
            subtitleLayout = null;
            measuredSubtitleLayout = null;

            super.invalidateSelf();
        }

        public void setBackground(Drawable drawable) {
            this.background = drawable;
        }

    }

    // Landscape layout: an optional leading icon with the title beside it, then name, subtitle and
    // description lines stacked and centered vertically within the bounds.
    private class LandscapeSummaryDrawable extends Drawable {

        private TextPaint textPaint;

        private AutoSizeTextLayout titleLayout;

        private Drawable background;

        private int leftPadding =
                LayoutUtils.getPxByDimens(R.dimen.space_10);

        private int iconTopMargin =
                LayoutUtils.getPxByDimens(R.dimen.space_11);
        private int iconTextGap = LayoutUtils.getPxByDimens(R.dimen.space_10);

        /**
         * Extra gap between the leading icon and the title start; zero adds nothing.
         */
        private int titleGap =
                0;
        private int iconSpacing =
                LayoutUtils.getPxByDimens(R.dimen.space_8);

        private int spacing = LayoutUtils.getPxByDimens(R.dimen.OM6);

        private int lineSpacing = LayoutUtils.getPxByDimens(R.dimen.space_2);

        private int leftInset = LayoutUtils.getPxByDimens(R.dimen.OM6);

        /**
         * Draw-time layouts are reused across draws and only get a new reference point; their
         * width and alignment are fixed until invalidateSelf clears them.
         */
        private AutoSizeTextLayout subtitleLayout;

        private AutoSizeTextLayout nameLayout;

        private AutoSizeTextLayout descriptionLayout;

        /**
         * Measure-time copies built with a null reference point, used only by getMinimumHeight.
         */
        private AutoSizeTextLayout measuredTitleLayout;

        private AutoSizeTextLayout measuredNameLayout;

        private AutoSizeTextLayout measuredSubtitleLayout;
        private AutoSizeTextLayout measuredDescriptionLayout;

        /**
         * Uses the caller's color only when textColorRes is nonzero and the view is not portrait,
         * otherwise the default content color; name text is sized F1, everything else F3. The same
         * TextPaint is returned each time and changed in place.
         */
        private TextPaint createTextPaint(boolean isName) {
            TextPaint textPaint = getBasePaint();
            if (getTextColorRes() != 0 && isNotPortrait()) {
                textPaint.setColor(
                        getContext().getResources().getColor(getTextColorRes())
                );
            } else {
                textPaint.setColor(getContext().getResources()
                        .getColor(R.color.section_browse_content_color));
            }
            if (isName) {
                textPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F1));
            } else {
                textPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F3));
            }
            return textPaint;
        }

        private TextPaint getBasePaint() {
            if (textPaint == null) {
                textPaint = new TextPaint();
                textPaint.setAntiAlias(true);
            }
            return textPaint;
        }

        /**
         * White, F8-sized paint for the title; it is the same shared instance the text paints use,
         * so it overwrites their settings.
         */
        private TextPaint getTitlePaint() {
            TextPaint paint = getBasePaint();
            paint.setColor(getContext().getResources().getColor(R.color.white));
            paint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F8));
            return paint;
        }

        private boolean hasName() {
            return !StringUtil.isEmpty(getName());
        }

        private boolean hasSecondaryInfo() {
            return !StringUtil.isEmpty(getSecondaryInfo());
        }

        /**
         * A leading icon counts only in SINGLE role, so MULTIPLE hides it even when one is set.
         */
        private boolean hasLeadingIcon() {
            return getRole() == Role.SINGLE && leadingIcon != null;
        }


        private boolean hasDescription() {
            return !StringUtil.isEmpty(getDescription());
        }



        /**
         * Used only in getMinimumHeight, where a subtitle alone still reserves a name-line height.
         */
        private boolean hasNameOrSubtitle() {
            return hasName() || hasSubtitle();
        }

        private boolean hasSecondaryLine() {
            return hasSecondaryInfo();
        }

        private boolean hasDescriptionLine() {
            return hasDescription();
        }

        private boolean hasSubtitle() {
            return !StringUtil.isEmpty(getSubtitle());
        }

        private boolean hasIcon() {
            return getIcon() != null;
        }

        private boolean hasIconText() {
            return !StringUtil.isEmpty(getIconText());
        }

        private boolean hasTitle() {
            return !StringUtil.isEmpty(getTitle());
        }

        /**
         * Unlike the portrait builders, these always return a layout, empty when there is no text,
         * so callers never receive null. A reference point is applied only when given, which is
         * how the measure-time copies skip placement.
         */
        private AutoSizeTextLayout createNameLayout(int alignment, int outerWidth,
                                                    Point alignReferencePoint) {

            TextSettings ts = new TextSettings(createTextPaint(true), alignment,
                    1, 1.0f, outerWidth);
            if (hasName()) {
                ts.appendText(getName());
            }

            AutoSizeTextLayout layout = new AutoSizeTextLayout(ts);
            if (alignReferencePoint != null) {
                layout.setAlignReferencePoint(alignReferencePoint);
            }
            return layout;

        }

        /**
         * Joins subtitle and secondary info with " | " only when both exist, for example "Cafe |
         * 200 m".
         */
        private AutoSizeTextLayout createSubtitleLayout(int alignment, int outerWidth,
                                                        Point alignReferencePoint) {
            TextSettings ts = new TextSettings(createTextPaint(false), alignment,
                    2, 1.0f, outerWidth);
            if (hasSubtitle()) {
                ts.appendText(getSubtitle());
            }
            if (hasSubtitle() && hasSecondaryInfo()) {
                ts.appendText(" | ");
            }
            if (hasSecondaryInfo()) {
                ts.appendText(getSecondaryInfo());
            }

            AutoSizeTextLayout layout = new AutoSizeTextLayout(ts);
            if (alignReferencePoint != null) {
                layout.setAlignReferencePoint(alignReferencePoint);
            }
            return layout;
        }

       private AutoSizeTextLayout createDescriptionLayout(int alignment, int outerWidth,
                                                        Point alignReferencePoint) {
            TextSettings ts = new TextSettings(createTextPaint(false), alignment,
                    1, 1.0f, outerWidth);
            if (hasDescription()) {
                ts.appendText(getDescription());
            }

            AutoSizeTextLayout layout = new AutoSizeTextLayout(ts);
            if (alignReferencePoint != null) {
                layout.setAlignReferencePoint(alignReferencePoint);
            }
            return layout;
        }

        /**
         * Prefixes the icon text and a period to the title, so icon text "3" and title "Museum"
         * give "3.Museum"; either part may be missing.
         */
        private AutoSizeTextLayout createTitleLayout(int alignment, int outerWidth,
                                                     Point alignReferencePoint) {
            TextSettings ts = new TextSettings(getTitlePaint(), alignment,
                    1, 1.0f, outerWidth);
            if (hasIconText()) {
                ts.appendText(getIconText());
                ts.appendText(".");
            }
            if (hasTitle()) {
                ts.appendText(getTitle());
            }

            AutoSizeTextLayout layout = new AutoSizeTextLayout(ts);
            if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                Log.d(LogTag.DRAW, " -->> "
                        + ", this = " + this
                        + ", alignReferencePoint = " + alignReferencePoint
                        + ", getTitle() = " + getTitle());
            }
            if (alignReferencePoint != null) {
                layout.setAlignReferencePoint(alignReferencePoint);
            }
            return layout;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();

            if (background != null) {
                background.setBounds(bounds);
                background.setState(getState());
                background.draw(canvas);
            }

            int xOffset = bounds.left + leftInset;
            int yOffset = bounds.top;
            // content start at vertical center
            int extraHeight = bounds.height() - getMinimumHeight();
            yOffset =
                    yOffset + extraHeight / 2 + spacing;

            Rect leadingIconBounds = new Rect();
            int titleStartX;
            if (hasTitle() && hasLeadingIcon()) {
                leadingIconBounds.left = xOffset + leftPadding;
                leadingIconBounds.top = yOffset + iconTopMargin;
                leadingIconBounds.right = leadingIconBounds.left + leadingIcon.getMinimumWidth();
                leadingIconBounds.bottom = leadingIconBounds.top + leadingIcon.getMinimumHeight();
                leadingIcon.setBounds(leadingIconBounds);
                leadingIcon.draw(canvas);

                // The tap area follows the leading icon; a negative inset grows the rect outward,
                // making the target bigger than the icon.
                hitRect.set(leadingIconBounds);
                int inset = -LayoutUtils.getPxByDimens(R.dimen.annotation_close_icon_hit_inset);
                hitRect.inset(inset, inset);

                // Without a leading icon, or without a title, the title starts at the left inset.
                titleStartX = xOffset + leftPadding + leadingIcon.getMinimumWidth() + titleGap;
            } else {
                titleStartX = xOffset;
            }

            if (!hasLeadingIcon()) {
                yOffset = spacing;
            }

            // total height of the text block, used to center it vertically
            int textBlockHeight = 0;
            if (hasTitle()) {
                if (!StringUtil.isEmpty(getTitle())) {
                    Rect textBounds = new Rect();
                    getTitlePaint().getTextBounds(getTitle(), 0, getTitle().length(), textBounds);
                    textBlockHeight += textBounds.height();
                }
            }
            if (hasName()) {
                textBlockHeight += spacing / 3;
                Rect textBounds = new Rect();
                createTextPaint(true).getTextBounds(getName(), 0, getName().length(), textBounds);
                textBlockHeight += textBounds.height();
            }
            if (hasSecondaryLine()) {
                textBlockHeight += spacing;
                Point subtitleAlignReferencePoint = new Point(xOffset, yOffset);
                // A temporary layout built only to read the subtitle height; the one that is drawn
                // is built or reused further down.
                AutoSizeTextLayout subtitleLayout = createSubtitleLayout(
                        1, bounds.width() - xOffset * 2,
                        subtitleAlignReferencePoint);

                textBlockHeight += spacing + subtitleLayout.getHeight();
            }
            if (hasDescriptionLine()) {
                textBlockHeight += spacing / 3;
                if (!StringUtil.isEmpty(getDescription())) {
                    Rect textBounds = new Rect();
                    createTextPaint(false).getTextBounds(getDescription(), 0, getDescription().length(), textBounds);
                    textBlockHeight += spacing + textBounds.height();
                }
            }
            // Centering is worked out from zero rather than bounds.top, so the text block is
            // centered within the bounds height measured from the canvas origin.
            yOffset = (bounds.height() - textBlockHeight) / 2;

            if (hasTitle()) {
                int textWidth = bounds.right - titleStartX - spacing;
                Point titleLayoutAlignReferencePoint = null;
                int titleLayoutAlignment = 2;
                // Beside a leading icon the title uses alignment 2, anchored just right of the
                // icon at its vertical center; otherwise alignment 1 at the left of the centered
                // block.
                if (hasLeadingIcon()) {
                    titleLayoutAlignment = 2;
                    titleLayoutAlignReferencePoint =
                            new Point(leadingIconBounds.right + iconTextGap, leadingIconBounds.centerY());
                } else {
                    titleLayoutAlignReferencePoint =
                            new Point(titleStartX, yOffset);
                    titleLayoutAlignment = 1;
                }
                if (titleLayout == null) {
                    titleLayout = createTitleLayout(titleLayoutAlignment,
                            textWidth, titleLayoutAlignReferencePoint);
                } else {
                    titleLayout.setAlignReferencePoint(titleLayoutAlignReferencePoint);
                }
                titleLayout.drawLayout(canvas);
                // With a leading icon the next line starts below the icon, not below the title;
                // otherwise the gap is spacing/3 before a name and the full spacing before
                // anything else.
                yOffset = hasLeadingIcon() ? leadingIconBounds.bottom + iconSpacing :
                        yOffset + titleLayout.getHeight() + (hasName() ? spacing / 3 : spacing);
            }

            // Text lines get the bounds width minus twice xOffset, which includes both bounds.left
            // and the inset.
            int textLayoutWidth = bounds.width() - xOffset * 2;
            if (hasName()) {
                // name line
                Point nameLayoutAlignReferencePoint = new Point(xOffset, yOffset);
                if (nameLayout == null) {
                    nameLayout = createNameLayout(1,
                            textLayoutWidth, nameLayoutAlignReferencePoint);
                } else {
                    nameLayout.setAlignReferencePoint(nameLayoutAlignReferencePoint);
                }
                nameLayout.drawLayout(canvas);
                // Each line moves yOffset down by its own height plus a gap, so lines stay in
                // title, name, subtitle, description order.
                yOffset += nameLayout.getHeight() + spacing;
            }
            if (hasSecondaryLine()) {
                Point subtitleLayoutAlignReferencePoint = new Point(xOffset, yOffset);

                if (subtitleLayout == null) {
                    subtitleLayout = createSubtitleLayout(1,
                            textLayoutWidth,
                            subtitleLayoutAlignReferencePoint);
                } else {
                    subtitleLayout.setAlignReferencePoint(subtitleLayoutAlignReferencePoint);
                }
                subtitleLayout.drawLayout(canvas);

                yOffset += subtitleLayout.getHeight() + lineSpacing + spacing / 3;
            }
            if (hasDescriptionLine()) {
                Point descriptionLayoutReferencePoint = new Point(xOffset, yOffset);
                if (descriptionLayout == null) {
                    descriptionLayout = createDescriptionLayout(1,
                            textLayoutWidth,
                            descriptionLayoutReferencePoint);
                } else {
                    descriptionLayout.setAlignReferencePoint(descriptionLayoutReferencePoint);
                }
                descriptionLayout.drawLayout(canvas);

            }

        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        /**
         * The height depends on the content view's measured width, so it is 0 until the view has
         * been measured. All four measure layouts are built even when their text is empty, but
         * only lines with content add height. With spacing 12, iconSpacing 8, title 30, name 24,
         * subtitle 40, lineSpacing 2 and description 20 the result is 30 + 12 + 8 + 26 + 42 + 20 +
         * 12 = 150.
         */
        @Override
        public int getMinimumHeight() {
            // should result from view.measure
            int outerWidth = getContentView().getMeasuredWidth();
            if (outerWidth <= 0) {
                return 0;
            }
            int contentWidth = outerWidth - spacing * 2;
            int titleHeight = 0;
            if (measuredTitleLayout == null) {
                measuredTitleLayout = createTitleLayout(1, contentWidth, null);
            }
            if (hasTitle()) {
                // The title row is at least as tall as the plain icon, not the leading icon, when
                // one is set.
                titleHeight =
                        Math.max(hasIcon() ? getIcon().getMinimumHeight() : 0,
                                measuredTitleLayout.getHeight());
            }

            int nameHeight = 0;
            if (measuredNameLayout == null) {
                measuredNameLayout = createNameLayout(1, contentWidth, null);
            }
            if (hasNameOrSubtitle()) {
                nameHeight = measuredNameLayout.getHeight() + lineSpacing;
            }
            int subtitleHeight = 0;
            if (measuredSubtitleLayout == null) {
                measuredSubtitleLayout = createSubtitleLayout(1, contentWidth,
                        null);
            }
            if (hasSecondaryLine()) {
                subtitleHeight = measuredSubtitleLayout.getHeight() + lineSpacing;
            }

            int descriptionHeight = 0;
            if (measuredDescriptionLayout == null) {
                measuredDescriptionLayout = createDescriptionLayout(1, contentWidth,
                        null);
            }
            if (hasDescriptionLine()) {
                descriptionHeight = measuredDescriptionLayout.getHeight();
            }

            return titleHeight + spacing + iconSpacing + nameHeight + subtitleHeight +
                    descriptionHeight + spacing;
        }

        /**
         * Only horizontal padding and, in SINGLE role, the leading icon with its left padding; the
         * text widths do not add to the minimum.
         */
        @Override
        public int getMinimumWidth() {
            int leadingIconWidth = 0;
            if (getRole() == Role.SINGLE && hasLeadingIcon()) {
                leadingIconWidth += leftPadding + getLeadingIcon().getMinimumWidth();
            }
            return leadingIconWidth + spacing + spacing;
        }

        /**
         * Clears all eight layouts, draw-time and measure-time alike, so the next draw or size
         * query rebuilds them with the current text, color and bounds.
         */
        @Override
        public void invalidateSelf() {
            subtitleLayout = null;
            nameLayout = null;
            titleLayout = null;
            measuredTitleLayout = null;
            measuredNameLayout = null;
            measuredSubtitleLayout = null;
            descriptionLayout = null;
            measuredDescriptionLayout = null;
            super.invalidateSelf();
        }

        /**
         * Passes on whatever callback this drawable holds at the moment of the call; a callback
         * set on this drawable later is not passed to the background.
         */
        public void setBackground(Drawable drawable) {
            this.background = drawable;
            if (this.background != null) {
                this.background.setCallback(getCallback());
            }
        }

    }

    // Called from the tap detector when a single tap lands inside hitRect.
    public interface SummaryClickListener {
        void onClick();
    }

    // SINGLE allows the landscape leading icon and its tap area; MULTIPLE suppresses both.
    public enum Role {
        MULTIPLE, SINGLE
    }

    public String getName() {
        return name;
    }

    public String getSecondaryInfo() {
        return secondaryInfo;
    }

    public Drawable getLeadingIcon() {
        return leadingIcon;
    }

    public String getDescription() {
        return description;
    }

    public int getTextColorRes() {
        return textColorRes;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Role getRole() {
        return role;
    }

    // Logs the title at verbose level on every read, which includes each hasTitle() check during
    // drawing.
    public String getTitle() {
        if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
            Log.d(LogTag.DRAW, " -->> " + title);
        }
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getIconText() {
        return iconText;
    }

    public int getReservedWidth() {
        return reservedWidth;
    }

    // Checked together with shouldShowArrow() both when drawing the portrait arrow and when
    // measuring the portrait minimum width.
    public boolean isVisible() {
        return visible;
    }
}

/*
 * Builds and draws a POI detail row of up to three stacked blocks: the title with an optional
 * smaller grey subtitle, an optional one-line row of rating stars with extra info, and a one-line
 * feedback row with a count, icon and label. onLayoutChanged creates the paint and offset points
 * and then builds the blocks. onReset rebuilds them with that same paint, and drawContent draws
 * them at those offsets, so onLayoutChanged must run before either. The blocks are built in the
 * order title, stars, feedback, because the feedback tap rectangle needs the heights of the first
 * two. A tap inside that rectangle logs an analytics event and opens the feedback screen.
 */
package com.ellaza.android.view.assemble.poi;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.view.assemble.AssembleItem;
import com.ellaza.android.view.assemble.TextMeasurer;
import com.umeng.social.UMengAnalysis;

public class PoiFeedbackItem extends AssembleItem {

    private Point feedbackOffset;
    private Point starOffset;
    private Point titleOffset;
    private AutoSizeTextLayout titleBlock;
    private AutoSizeTextLayout starBlock;
    private AutoSizeTextLayout feedbackBlock;
    private final String feedbackLabel = " 反馈 ";
    private int titleTextSize;
    private int subtitleTextSize;
    private TextPaint paint;
    private int verticalMargin;
    private int leftMargin;
    private int rightMargin;
    private int innerSpacing;
    private int feedbackBackgroundColor;
    private int titleHeight;
    private int starHeight;
    private int feedbackHeight;
    private String titleName;
    private String subtitle;
    private String extraInfo;
    private String rating;
    private int iconHeight;
    /**
     * Item-local rectangle around the feedback row's count, icon and label. buildFeedbackBlock
     * sets it and onTap tests against it.
     */
    private Rect clickBounds;
    private String count;

    /**
     * Only resolves dimension and colour resources to pixels and stores the width; no block exists
     * until onLayoutChanged runs.
     */
    public PoiFeedbackItem(int width) {
        titleTextSize = LayoutUtils.getPxByDimens(R.dimen.F4);
        subtitleTextSize = LayoutUtils.getPxByDimens(R.dimen.F2);
        feedbackBackgroundColor = LayoutUtils.getColorById(R.color.bg_space_v);
        verticalMargin = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_top_bottom);
        rightMargin = LayoutUtils.getPxByDimens(R.dimen.space_80);
        leftMargin = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_left_right);
        innerSpacing = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_inner);
        iconHeight = LayoutUtils.getPxByDimens(R.dimen.icon_feedback_height);
        clickBounds = new Rect();
        contentWidth = width;
    }

    /**
     * The title wraps within the width left after both side margins, for example 400 - 20 - 80 =
     * 300. The subtitle is appended after the title only when it is non-empty, in a smaller size
     * and grey colour.
     */
    @NonNull
    private AutoSizeTextLayout.TextSettings buildTitleSettings(TextPaint paint) {
        final int innerWidth = contentWidth - leftMargin - rightMargin;
        AutoSizeTextLayout.TextSettings settings = new AutoSizeTextLayout.TextSettings(paint);
        settings.setAlign(AutoSizeTextLayout.ALIGN_TOP_LEFT);
        settings.appendText(titleName)
                .setTextSize(titleTextSize);
        if (!TextUtils.isEmpty(subtitle)) {
            settings.appendText(subtitle)
                    .setTextColor(LayoutUtils.getColorById(R.color.FC23))
                    .setTextSize(subtitleTextSize);
        }
        settings.setOuterWidth(innerWidth);
        return settings;
    }

    @NonNull
    private AutoSizeTextLayout buildStarBlock(TextPaint paint) {
        AutoSizeTextLayout.TextSettings settings = new AutoSizeTextLayout.TextSettings(paint);
        settings.setAlign(AutoSizeTextLayout.ALIGN_TOP_LEFT);
        // The star row is filled only when stars are shown; otherwise the block is empty but is
        // still built, so later height reads do not fail.
        if (showStars) {
            int rating = parseRating(this.rating);
            ratingStars = rating;
            // The parsed rating is read in tenths of a star. For example, 35 gives 3 full stars,
            // remainder 5 adds a half star, and 5 - 3 - 1 leaves 1 empty star. 42 gives 4 full
            // stars, no half star (remainder 2 < 5) and 1 empty star.
            int highLights = rating / 10;
            int hasHalfStar = rating % 10;
            boolean needHalf = hasHalfStar >= 5;
            int lowLights = 5 - highLights - (needHalf ? 1 : 0);
            for (int i = 0; i < highLights; ++i) {
                settings.appendScaledResourceImage(R.drawable.ico_poi_start_all, iconHeight, subtitleTextSize);
            }
            if (needHalf) {
                settings.appendScaledResourceImage(R.drawable.ico_poi_half_star, iconHeight, subtitleTextSize);
            }
            for (int i = 0; i < lowLights; ++i) {
                settings.appendScaledResourceImage(R.drawable.ico_poi_start_none, iconHeight, subtitleTextSize);
            }
            if (!TextUtils.isEmpty(getExtraInfo())) {
                settings.appendText(String.format("  %s", getExtraInfo()))
                        .setTextSize(subtitleTextSize)
                        .setTextColor(LayoutUtils.getColorById(R.color.FC23));
            }
        }
        // Stars and extra info share one line across the full content width.
        settings.setMaxLineCount(1);
        settings.setOuterWidth(contentWidth);
        return new AutoSizeTextLayout(settings);
    }

    /**
     * Must run after the title and star blocks exist, since the tap rectangle's top is computed
     * from their heights.
     */
    private AutoSizeTextLayout buildFeedbackBlock(TextPaint paint) {
        AutoSizeTextLayout.TextSettings settings = new AutoSizeTextLayout.TextSettings(paint);
        int debugLeft = 0;
        settings.setAlign(AutoSizeTextLayout.ALIGN_TOP_LEFT);
        if (!TextUtils.isEmpty(count)) {
            String text = String.format("%s  ", count);
            settings
                    .appendText(text)
                    .setTextSize(subtitleTextSize)
                    .setTextColor(LayoutUtils.getColorById(R.color.FC23));

            // The tap area starts after the count text, so tapping the number alone does not open
            // feedback.
            debugLeft += TextMeasurer.measureText(text, subtitleTextSize);
        }

        // The returned icon width is kept so the tap rectangle's width can be computed below.
        feedbackIconWidth = settings.appendSizedResourceImage(R.drawable.ico_feedback, iconHeight, feedbackBackgroundColor, subtitleTextSize);
        settings.appendSpacing(settings.appendText(feedbackLabel)
                .setTextSize(subtitleTextSize), feedbackBackgroundColor);
        settings.setMaxLineCount(1);
        settings.setOuterWidth(contentWidth);
        AutoSizeTextLayout block = new AutoSizeTextLayout(settings);
        int debugRight = (int) (feedbackIconWidth + TextMeasurer.measureText(feedbackLabel, subtitleTextSize));
        int debugHeight = block.getHeight();
        debugLeft += leftMargin;
        // Top of the feedback row: the top margin plus the title height and spacing, plus the star
        // height and another spacing only when stars are shown. Example: 10 + 40 + 8 + 20 + 8 =
        // 86.
        int debugTop = showStars
                ? verticalMargin + titleBlock.getHeight() + innerSpacing + starBlock.getHeight() + innerSpacing
                : verticalMargin + titleBlock.getHeight() + innerSpacing;
        int debugBottom = debugTop + debugHeight;
        debugRight += debugLeft;
        // tappable area of the feedback icon and label
        clickBounds.set(debugLeft, debugTop, debugRight, debugBottom);
        return new AutoSizeTextLayout(settings);
    }

    int feedbackIconWidth;

    private int ratingStars;

    /**
     * Truncates the trimmed number to an int, so "35.9" gives 35, and a non-numeric string gives
     * 0, which draws five empty stars. It also stores the result in ratingStars. The rating must
     * be non-null when stars are shown, because trim is called on it directly.
     */
    private int parseRating(String rating) {
        rating = rating.trim();
        try {
            ratingStars = (int) Double.parseDouble(rating);
        } catch (NumberFormatException e) {
            ratingStars = 0;
            e.printStackTrace();
        }
        return ratingStars;
    }

    private void openFeedback() {
        FeedbackAPI.openFeedbackActivity();
    }

    /**
     * Caches the block heights for drawContent and sets the item height. With margin 10, title 40,
     * spacing 8, stars 20 and feedback 24, the height is 20 + 40 + 8 + 20 + 8 + 24 = 120 with
     * stars, or 20 + 40 + 8 + 24 = 92 without.
     */
    private void updateLayout() {
        titleHeight = titleBlock.getHeight();
        starHeight = starBlock.getHeight();
        feedbackHeight = feedbackBlock.getHeight();
        if (showStars) {
            contentOffset = verticalMargin * 2 + titleHeight + innerSpacing + starHeight + innerSpacing + feedbackHeight;
        } else {
            contentOffset = verticalMargin * 2 + titleHeight + innerSpacing + feedbackHeight;
        }

        setSize(contentWidth, contentOffset);
    }

    /**
     * Rebuilds all three blocks from the current fields with the paint made in onLayoutChanged,
     * then notifies that the divider changed.
     */
    @Override
    public void onReset() {
        AutoSizeTextLayout.TextSettings settings = buildTitleSettings(paint);
        titleBlock = new AutoSizeTextLayout(settings);

        starBlock = buildStarBlock(paint);

        feedbackBlock = buildFeedbackBlock(paint);

        updateLayout();
        notifyDividerChanged();
    }

    public String getTitleName() {
        return titleName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getRating() {
        return rating;
    }

    public String getCount() {
        return count;
    }

    public boolean isShowStars() {
        return showStars;
    }

    /**
     * The new value is read by drawContent at once, but the cached heights and tap rectangle
     * follow it only after the next rebuild.
     */
    public void setShowStars(boolean showStars) {
        this.showStars = showStars;
    }

    @Override
    public void onStateChange(int toState, int fromState, int id) {

    }

    @Override
    public boolean isClickable() {
        return true;
    }

    /**
     * Coordinates are compared with the item-local rectangle; the event is sent before the
     * feedback screen opens.
     */
    @Override
    public void onTap(int x, int y) {
        if (clickBounds.contains(x, y)) {
            UMengAnalysis.sendEvent("poi", "POI详情页_报错");
            openFeedback();
        }
    }

    public void setTitleName(String name) {
        if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
            Log.is(LogTag.BUBBLE, "set title unit's name:%s", name);
        }
        titleName = name;
    }

    public void setSubtitle(String lables) {
        this.subtitle = lables;
    }

    public void setExtraInfo(String lables) {
        this.extraInfo = lables;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    private boolean showStars;


    /**
     * A POI tagged as the current location gets a fixed title and a subtitle with its distance.
     * Any other POI gets its fit name as the title, and the subtitle is left as it was.
     */
    public void bindPoi(Poi poi) {
        if (poi.getPOITags().contains(POIType.LOCATION)) {
            setTitleName("我的位置");
            setSubtitle(String.format("(精确到 %s 米)", poi.getDistance()));
        } else {
            setTitleName(poi.getFitName());
        }
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Requires the offset points from onLayoutChanged and the heights cached by updateLayout. The
     * canvas is translated by the margins, and restoreToCount undoes that translation.
     */
    @Override
    public void drawContent(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.translate(leftMargin, verticalMargin);
        Rect dividerRect = getDividerRect();
        int contentLeft = dividerRect.left;
        int contentTop = dividerRect.top;
        titleOffset.set(contentLeft, contentTop);
        titleBlock.setAlignReferencePoint(titleOffset);
        titleBlock.drawLayout(canvas);

        // Each later block starts one spacing below the bottom of the block above it.
        contentTop += innerSpacing + titleHeight;

        if (showStars) {
            starOffset.set(contentLeft, contentTop);
            starBlock.setAlignReferencePoint(starOffset);
            starBlock.drawLayout(canvas);

            contentTop += innerSpacing + starHeight;
        }

        feedbackOffset.set(contentLeft, contentTop);
        feedbackBlock.setAlignReferencePoint(feedbackOffset);
        feedbackBlock.drawLayout(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Creates the shared paint and the reusable offset points, then builds the blocks and sets the
     * size, the same steps as onReset.
     */
    @Override
    public void onLayoutChanged() {
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titleOffset = new Point();
        starOffset = new Point();
        feedbackOffset = new Point();

        AutoSizeTextLayout.TextSettings settings = buildTitleSettings(paint);
        titleBlock = new AutoSizeTextLayout(settings);
        starBlock = buildStarBlock(paint);
        feedbackBlock = buildFeedbackBlock(paint);
        updateLayout();
    }
}

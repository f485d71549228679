/*
 * Draws the group chat entry on the map: a centred icon chosen by orientation, with a red badge in
 * the top-right corner. The badge shows "!" when the chat controller reports a pending
 * notification, otherwise the unread count, capped at "99+". Each drawForeground call refreshes
 * the canvas size, badge radius and drawable. It then runs initPaints, drawIcon and drawBadge in
 * that order, and they share those fields, so the badge is painted over the icon. A tap opens the
 * group chat page and sends an analytics event, and annotation lookups go through a reader
 * obtained lazily from GroupMessageIconViewerAspect.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.ChatController;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.groupnavi.GroupChatPage;
import com.umeng.social.UMengAnalysis;
import com.valmetec.android.anno.AnnotationReader;
import java.lang.annotation.Annotation;

/**
 * 组内聊天图标.
 */
public class GroupMessageIconViewer extends BaseMapIconViewer {

    /**
     * Badge circle radius in pixels, reset on every draw: 10dp when not portrait and 7.5dp in
     * portrait. initPaints also copies it into the badge text size.
     */
    private int badgeRadius;

    /**
     * Content view size captured at the start of each drawForeground; drawIcon centres against it
     * and drawBadge anchors to its right edge.
     */
    private int canvasWidth;
    private int canvasHeight;

    /**
     * Reloaded from resources on each draw, so a change of orientation shows up at the next draw
     * without extra bookkeeping.
     */
    private Drawable icon;

    /**
     * Created once by initPaints; textPaint is also created once, but its size and colour are
     * reapplied on every call because the radius can change.
     */
    private Paint circlePaint;
    private Paint textPaint;

    /**
     * Largest count drawn as a number; any higher count is drawn as "99+".
     */
    private static final int MAX_BADGE_COUNT = 99;

    @Override
    public void appear() {
        super.appear();
    }

    @Override
    protected void drawForeground(Canvas canvas, int[] canvasSize) {
        // The base foreground is painted first, so the icon and badge drawn below sit on top of
        // it.
        super.drawForeground(canvas, canvasSize);
        // Read on each draw so the icon centring and the badge position follow the view's own
        // size (a window's canvas, software drawing, is larger than the view).
        canvasWidth = getContentView().getWidth();
        canvasHeight = getContentView().getHeight();
        int resId;
        // Orientation picks both the badge size and the drawable, so the two always change
        // together.
        if(isNotPortrait()){
            badgeRadius = LayoutUtils.dp2px(10f);
            resId = R.drawable.icon_navi_group_message_land;
        } else {
            badgeRadius = LayoutUtils.dp2px(7.5f);
            resId = R.drawable.icon_navi_group_message;
        }
        icon = ContextCompat.getDrawable(getContext(), resId);
        // Must follow the radius update, because the badge text size is taken from badgeRadius.
        initPaints();
        drawIcon(canvas);
        drawBadge(canvas);
    }

    /** 绘制主图标（居中显示） */
    private void drawIcon(Canvas canvas) {
        // Centres the icon: for a 120x100 canvas and a 48x48 icon, left = 36 and top = 26.
        int[] iconSize= computeIconSize();
        int iconWidth = iconSize[0];
        int iconHeight = iconSize[1];
        int left = (canvasWidth - iconWidth) / 2;
        int top = (canvasHeight - iconHeight) / 2;
        Rect bounds = new Rect(left, top, left + iconWidth, top + iconHeight);
        icon.setBounds(bounds);
        icon.draw(canvas);
    }

    /** 绘制右上角角标 */
    private void drawBadge(Canvas canvas) {
        // A pending notification outranks the unread count, so "!" is shown even when messages are
        // unread.
        boolean isNotConfigured = ChatController.getInstance().isNotifyPending();
        // The centre sits one radius in from the right and top edges, so the circle touches both;
        // width 120 and radius 30 give centre (90, 30).
        int badgeCenterX = canvasWidth - badgeRadius;
        int badgeCenterY = badgeRadius;

        if (isNotConfigured) {
            // 绘制"!" 角标
            canvas.drawCircle(badgeCenterX, badgeCenterY, badgeRadius, circlePaint);
            drawCenteredText(canvas, badgeCenterX, badgeCenterY, "!");
        } else {
            // Counts of zero or below fall through both branches and draw no badge.
            int unread = ChatController.getInstance().getUnreadCount();
            if (unread > 0 && unread <= MAX_BADGE_COUNT) {
                canvas.drawCircle(badgeCenterX, badgeCenterY, badgeRadius, circlePaint);
                drawCenteredText(canvas, badgeCenterX, badgeCenterY, String.valueOf(unread));
            } else if (unread > MAX_BADGE_COUNT) {
                canvas.drawCircle(badgeCenterX, badgeCenterY, badgeRadius, circlePaint);
                drawCenteredText(canvas, badgeCenterX, badgeCenterY, "99+");
            }
        }
    }

    /** 在指定圆心绘制居中文本 */
    private void drawCenteredText(Canvas canvas, int centerX, int centerY, String text) {
        int len = text.length();
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, len, bounds);
        // Offsets by half the measured text box: bounds 10x12 at centre (90, 30) draw at x 85,
        // baseline 36.
        float textX = centerX - bounds.width() / 2f;
        float textY = centerY + bounds.height() / 2f;
        canvas.drawText(text, textX, textY, textPaint);
    }

    /** 初始化画笔资源（延迟初始化） */
    private void initPaints() {
        // The fill colour is set only here, on first creation.
        if (circlePaint == null) {
            circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setColor(Color.parseColor("#fff43530"));
            circlePaint.setStyle(Paint.Style.FILL);
        }
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        // Text size equals the badge radius in pixels, so the label grows with the larger
        // landscape badge.
        textPaint.setTextSize(badgeRadius);
        textPaint.setColor(Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        // Navigates to the group chat page and records the event before the base click handling
        // runs.
        PageManager.go(new GroupChatPage());
        UMengAnalysis.sendEvent("Group_navi", "进入聊天界面");
        super.onClick(v);
    }

    @Override
    protected void applyLayoutByOrientation() {
        // Only non-portrait layouts move the view; portrait keeps the base placement.
        if (isNotPortrait()) {
            constraintHelper.resetRightPosition();
        }
    }

    @Override
    public int getViewId() {
        return R.id.id_map_icon_group_message;
    }

    @Override
    protected Drawable getIconDrawable() {
        // This viewer paints its own icon in drawForeground, so it supplies no drawable here.
        return null;
    }

    /**
     * Created on the first getAnnotation call and reused afterwards.
     */
    private AnnotationReader annotationReader;

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        // getInstance throws NoAspectBoundException if the aspect's static setup failed, so the
        // first lookup is where such a failure surfaces.
        if (annotationReader == null) {
            annotationReader = GroupMessageIconViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationReader.getAnnotation(annotationClass);
    }
}

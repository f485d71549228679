/*
 * Draws a reminder card by hand: a title bar holding the title, a right-aligned edit label with
 * its icon, a divider, then a time line and a repeat line. appear() loads sizes, colors and icons
 * on first use. It also builds the TitleDrawable, installs it as the content view's background and
 * routes touches to a gesture detector. Each draw recomputes touchArea, which TapListener checks
 * to decide whether a down or tap hits the edit area and should fire the ClickListener. The text
 * setters only store values, which appear on the next draw.
 */
package com.ellaza.android.viewer.TMCrss;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import androidx.core.view.GestureDetectorCompat;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;

/**
 * The settings declared here are served back through getAnnotation by
 * TMCRssEditPeroidSViewerAspect.
 */
@ViewerSetting(
   layoutClasses = {BaseView.class}
)
public class TMCRssEditPeroidSViewer extends ViewerBase implements AnnotationReader {
   private int titleSize;
   private int titleColor;
   private int subTextSize;
   private int subColor;
   private int lineColor;
   private Drawable editIcon;
   private Drawable disabledIcon;
   // Height of the white background: title bar plus one item row.
   private int totalHeight;
   private int subTitleGap;
   private int subTextGap;
   private int titleBarHeight;
   private int rightMargin;
   private int leftMargin;
   private int itemHeight;
   // Drawing width; appear() reduces it in landscape.
   private int screenWidth;
   private int iconWidth;
   private int iconHeight;
   private int iconSize;
   // Set when a press lands in the edit area and cleared when the tap completes.
   private boolean pressed = false;
   private TMCRssEditPeroidSViewer.TitleDrawable drawable;
   // Replaced on every draw, so it tracks the current text width and screen width.
   private Rect touchArea;
   private Context context;
   private Resources resources;
   private GestureDetectorCompat gestureDetector;
   private TMCRssEditPeroidSViewer.TapListener gestureListener;
   private View contentView;
   private TMCRssEditPeroidSViewer.ClickListener clickListener;
   private String titleText = "路况提醒";
   private String timeText = "18:00";
   private String repeatText = "重复：工作日";
   private String editText = "编辑";
   private AnnotationReader annotationProvider;

   private int getColor(int resId) {
      return this.resources.getColor(resId);
   }

   private int getDimensionSize(int resId) {
      return (int)this.resources.getDimension(resId);
   }

   private Drawable getDrawable(int resId) {
      return this.resources.getDrawable(resId);
   }

   // resources must be assigned before the helper getters run, since each of them reads
   // this.resources.
   private void initResources() {
      Context ctx = this.getContext();
      this.context = ctx;
      this.resources = ctx.getResources();
      this.titleSize = this.getDimensionSize(R.dimen.F2);
      this.subTextSize = this.getDimensionSize(R.dimen.F4);
      this.leftMargin = this.getDimensionSize(R.dimen.OM6);
      this.titleBarHeight = this.getDimensionSize(R.dimen.OM15);
      this.itemHeight = this.getDimensionSize(R.dimen.ITEM_H10);
      this.rightMargin = this.getDimensionSize(R.dimen.space_6);
      this.iconSize = this.getDimensionSize(R.dimen.IS1);
      this.subTextGap = this.getDimensionSize(R.dimen.OM1);
      this.subTitleGap = this.getDimensionSize(R.dimen.CT27);
      // For example, a titleBarHeight of 48 and an itemHeight of 72 give a background 120 pixels
      // tall.
      this.totalHeight = this.titleBarHeight + this.itemHeight;
      this.titleColor = this.getColor(R.color.FC23);
      this.subColor = this.getColor(R.color.FC7);
      this.lineColor = this.getColor(R.color.LC1);
      this.disabledIcon = this.getDrawable(R.drawable.editdisable);
      Drawable editDrawable = this.getDrawable(R.drawable.tmc_edit);
      this.editIcon = editDrawable;
      this.iconWidth = editDrawable.getMinimumWidth();
      this.iconHeight = this.editIcon.getMinimumHeight();
      this.gestureListener = new TMCRssEditPeroidSViewer.TapListener();
      GestureDetectorCompat detector = new GestureDetectorCompat(this.getContext(), this.gestureListener);
      this.gestureDetector = detector;
      // With long press off, a press held still ends in onSingleTapUp instead of being taken as a
      // long press.
      detector.setIsLongpressEnabled(false);
      this.updateScreenWidth();
   }

   private void updateScreenWidth() {
      // Full display width in pixels from the global resources, not the width of the view.
      this.screenWidth = GlobalUtil.getResources().getDisplayMetrics().widthPixels;
   }

   // drawable must exist before this runs or the background is set to null; appear() creates it
   // just before the call.
   private void bindContentView() {
      View view = this.getContentView();
      this.contentView = view;
      view.setBackgroundDrawable(this.drawable);
      this.contentView.setClickable(true);
      this.contentView.setLongClickable(false);
      this.contentView.setOnTouchListener(new View.OnTouchListener() {
         public boolean onTouch(View touchedView, MotionEvent event) {
            // Every event goes to the detector and is consumed, so it always sees the whole
            // down-to-up sequence.
            TMCRssEditPeroidSViewer.this.gestureDetector.onTouchEvent(event);
            return true;
         }
      });
   }

   // None of the setters invalidates; the new text shows on the next draw.
   public void setEditText(String text) {
      this.editText = text;
   }

   public void setClickListener(TMCRssEditPeroidSViewer.ClickListener listener) {
      this.clickListener = listener;
   }

   public void setRepeatText(String text) {
      this.repeatText = text;
   }

   public void setTimeText(String text) {
      this.timeText = text;
   }

   public void setTitleText(String text) {
      this.titleText = text;
   }

   // First use loads resources and wires the view; an orientation change recomputes the width and
   // rewires the view.
   public void appear() {
      if (this.isInitViewer()) {
         this.initResources();
         this.updateScreenWidth();
         this.drawable = new TMCRssEditPeroidSViewer.TitleDrawable();
         this.bindContentView();
      }

      if (this.isOrientationChange()) {
         if (this.isNotPortrait()) {
            this.updateScreenWidth();
            // In landscape the side panel width is removed: a 1920-pixel display with a 600-pixel
            // panel draws 1320 pixels wide.
            this.screenWidth -= this.getDimensionSize(R.dimen.route_landscape_right_width);
         } else {
            this.updateScreenWidth();
         }

         this.bindContentView();
      }

   }

   // The provider is created lazily through the aspect; getInstance throws NoAspectBoundException
   // if the aspect never bound.
   public Annotation getAnnotation(Class type) {
      if (this.annotationProvider == null) {
         this.annotationProvider = TMCRssEditPeroidSViewerAspect.getInstance().createAnnotationProvider(this);
      }

      return this.annotationProvider.getAnnotation(type);
   }

   private class TapListener extends GestureDetector.SimpleOnGestureListener {
      /**
       * Touch coordinates are truncated to whole pixels before the hit test against the last drawn
       * area.
       */
      private boolean isInTouchArea(MotionEvent event) {
         return TMCRssEditPeroidSViewer.this.touchArea.contains((int)event.getX(), (int)event.getY());
      }

      /**
       * Redraws only when the press starts inside the edit area; it returns true either way.
       */
      public boolean onDown(MotionEvent event) {
         if (this.isInTouchArea(event)) {
            TMCRssEditPeroidSViewer.this.pressed = true;
            TMCRssEditPeroidSViewer.this.drawable.invalidateSelf();
         }

         return true;
      }

      /**
       * The listener is optional; the pressed flag is cleared and a redraw requested whether or
       * not one is set.
       */
      public boolean onSingleTapUp(MotionEvent event) {
         if (this.isInTouchArea(event)) {
            TMCRssEditPeroidSViewer.this.pressed = false;
            if (TMCRssEditPeroidSViewer.this.clickListener != null) {
               TMCRssEditPeroidSViewer.this.clickListener.onClick();
            }

            TMCRssEditPeroidSViewer.this.drawable.invalidateSelf();
         }

         return true;
      }
   }

   public interface ClickListener {
      void onClick();
   }

   // paint draws the left-hand texts and the divider, textPaint draws the right-aligned edit
   // label, and textBounds is reused each frame for the icon's box.
   private class TitleDrawable extends SimpleDrawable {
      private Paint paint = new Paint();
      private Paint.FontMetrics fm;
      private TextPaint textPaint;
      private Rect textBounds;

      public TitleDrawable() {
         this.paint.setAntiAlias(true);
         TextPaint rightPaint = new TextPaint();
         this.textPaint = rightPaint;
         rightPaint.setTextSize((float)TMCRssEditPeroidSViewer.this.titleSize);
         this.textPaint.setColor(TMCRssEditPeroidSViewer.this.titleColor);
         // Right alignment makes the x given to drawText the label's right edge.
         this.textPaint.setTextAlign(Paint.Align.RIGHT);
         this.textBounds = new Rect();
      }

      public void draw(Canvas canvas) {
         // -1 is the color int 0xFFFFFFFF, opaque white, for the card background.
         this.paint.setColor(-1);
         canvas.drawRect(0.0F, 0.0F, (float)TMCRssEditPeroidSViewer.this.screenWidth, (float)TMCRssEditPeroidSViewer.this.totalHeight, this.paint);
         this.paint.setTextSize((float)TMCRssEditPeroidSViewer.this.titleSize);
         this.paint.setColor(TMCRssEditPeroidSViewer.this.titleColor);
         this.fm = this.paint.getFontMetrics();
         // The baseline centers the glyph box in the title bar: with a height of 100, ascent -28
         // and descent 8 it is 50 - 8 + 18 = 60.
         canvas.drawText(TMCRssEditPeroidSViewer.this.titleText, (float)TMCRssEditPeroidSViewer.this.leftMargin, (float)(TMCRssEditPeroidSViewer.this.titleBarHeight / 2) - this.fm.descent + (this.fm.descent - this.fm.ascent) / 2.0F, this.paint);
         canvas.drawText(TMCRssEditPeroidSViewer.this.editText, (float)(TMCRssEditPeroidSViewer.this.screenWidth - TMCRssEditPeroidSViewer.this.leftMargin), (float)(TMCRssEditPeroidSViewer.this.titleBarHeight / 2) - this.fm.descent + (this.fm.descent - this.fm.ascent) / 2.0F, this.textPaint);
         // The icon sits rightMargin left of the label: 1080 - 30 - 60 - 18 = 972 for its right
         // edge, then 972 - 48 = 924 for its left edge with a 48-pixel icon.
         this.textBounds.right = TMCRssEditPeroidSViewer.this.screenWidth - TMCRssEditPeroidSViewer.this.leftMargin - (int)this.textPaint.measureText(TMCRssEditPeroidSViewer.this.editText) - TMCRssEditPeroidSViewer.this.rightMargin;
         // Centers the square icon vertically: (100 - 48) / 2 = 26.
         this.textBounds.top = (TMCRssEditPeroidSViewer.this.titleBarHeight - TMCRssEditPeroidSViewer.this.iconSize) / 2;
         Rect bounds = this.textBounds;
         bounds.left = bounds.right - TMCRssEditPeroidSViewer.this.iconSize;
         bounds = this.textBounds;
         bounds.bottom = bounds.top + TMCRssEditPeroidSViewer.this.iconSize;
         TMCRssEditPeroidSViewer.this.editIcon.setBounds(this.textBounds);
         TMCRssEditPeroidSViewer.this.editIcon.draw(canvas);
         this.paint.setColor(TMCRssEditPeroidSViewer.this.lineColor);
         canvas.drawLine(0.0F, (float)TMCRssEditPeroidSViewer.this.titleBarHeight, (float)TMCRssEditPeroidSViewer.this.screenWidth, (float)TMCRssEditPeroidSViewer.this.titleBarHeight, this.paint);
         this.paint.setColor(TMCRssEditPeroidSViewer.this.subColor);
         this.paint.setTextSize((float)TMCRssEditPeroidSViewer.this.subTextSize);
         canvas.drawText(TMCRssEditPeroidSViewer.this.timeText, (float)TMCRssEditPeroidSViewer.this.leftMargin, (float)TMCRssEditPeroidSViewer.this.titleBarHeight + (float)(TMCRssEditPeroidSViewer.this.subTextSize / 2) + (float)TMCRssEditPeroidSViewer.this.subTextGap - this.fm.descent + (this.fm.descent - this.fm.ascent) / 2.0F, this.paint);
         this.paint.setColor(TMCRssEditPeroidSViewer.this.titleColor);
         this.paint.setTextSize((float)TMCRssEditPeroidSViewer.this.titleSize);
         // The repeat line's baseline is an offset from the divider, not a font-metric centering.
         canvas.drawText(TMCRssEditPeroidSViewer.this.repeatText, (float)TMCRssEditPeroidSViewer.this.leftMargin, (float)(TMCRssEditPeroidSViewer.this.titleBarHeight + TMCRssEditPeroidSViewer.this.subTitleGap + TMCRssEditPeroidSViewer.this.titleSize / 2), this.paint);
         this.fm = this.paint.getFontMetrics();
         // The tappable area runs from the icon's left edge to the drawable's right edge and down
         // to the divider, so both icon and label respond.
         TMCRssEditPeroidSViewer.this.touchArea = new Rect(this.textBounds.left, this.getBounds().top, this.getBounds().right, TMCRssEditPeroidSViewer.this.titleBarHeight);
      }
   }
}

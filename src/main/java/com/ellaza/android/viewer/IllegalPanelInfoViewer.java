/*
 * Implements the violation-annotation panel, which shows a title and a detail text plus a share
 * button. appear() installs an AnnotationDrawable as the background of topView and makes the share
 * button share the POI that IllegalInfoController holds at click time. setTitle and setDetail
 * store the text, discard the drawable's cached layout and invalidate it when attached, so the
 * next draw rebuilds the text from current values. appear() must run before either setter, because
 * they call the drawable without a null check. Annotation and injection calls go to delegates from
 * IllegalPoiSummaryViewerAspect.
 */
package com.ellaza.android.viewer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.ellaza.android.controller.IllegalInfoController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.ShareUtil;

import java.lang.annotation.Annotation;

/**
 * <b>功能：</b>违章标注面板信息。<br>
 */
@ViewerSetting(layoutClasses = { LinearLayout.class, ViewStub.class })
public class IllegalPanelInfoViewer extends ViewerBase implements AnnotationReader, InjectViewListener {
	
	//标签头部，主要是title
	@FieldId(R.id.annotation_illegal_panel_top)
	BaseView topView;
	
	//分享
	@FieldId(R.id.annotation_illegal_panel_share)
	TextView shareView;
	
	// The title and detail fields are read by the drawable only while it rebuilds its layout. A
	// null value would be concatenated as the text "null".
	private String title;
	private String detail;
	
	private AnnotationDrawable drawable;
	
	
	public IllegalPanelInfoViewer() {
	}
	
	private String getDetail() {
		return detail;
	}
	
	private String getTitle() {
		return title;
	}
	
	
	// Background drawable that renders the title on one line and the detail below it. The text
	// layout is built lazily on draw and cached until resetLayout. Alpha and colour-filter
	// requests are ignored.
	private class AnnotationDrawable extends Drawable {
		private TextPaint paint;
		private AutoSizeTextLayout.TextSettings textBuilder;
		private AutoSizeTextLayout textLayout;
		/**
		 * Used twice: it is subtracted from the available width and added to the left edge. The
		 * text therefore starts 15dp in and gets 15dp less width.
		 */
		private int indent = LayoutUtils.dp2px(15.0f);
		private Point origin = new Point();
		
		private TextPaint getTextPaint() {
			if (paint == null) {
				paint = new TextPaint();
				paint.setAntiAlias(true);
			}
			return paint;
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
		 * Clearing textBuilder is the only thing that forces a rebuild. Bounds changes alone keep
		 * the old layout and origin.
		 */
		public void resetLayout() {
			textBuilder = null;
		}

		@Override
		public void draw(Canvas canvas) {
			Rect r = getBounds();
			if (textBuilder == null) {
				// For example, bounds 300px wide with a 45px indent (15dp at density 3) give a
				// text width of 255px.
				int width = r.width() - indent;
				textBuilder = new AutoSizeTextLayout.TextSettings(getTextPaint(), 2, 3,
						1.2f, width);
				textBuilder.appendText(IllegalPanelInfoViewer.this.getTitle() + '\n').setTextSize(LayoutUtils.getPxByDimens(R.dimen.title_text_size)).setTextColor(IllegalPanelInfoViewer.this.getContext().getResources().getColor(R.color.annotation_title_color));
				textBuilder.appendText(IllegalPanelInfoViewer.this.getDetail()).setTextSize(LayoutUtils.getPxByDimens(R.dimen.F2)).setTextColor(IllegalPanelInfoViewer.this.getContext().getResources().getColor(R.color.annotation_precise_color));
				textLayout = new AutoSizeTextLayout(textBuilder);
				// Text is anchored at the indented left edge and the vertical centre of the bounds
				// captured at build time.
				origin.x = r.left + indent;
				origin.y = r.centerY();
				textLayout.setAlignReferencePoint(origin);
			}
			textLayout.drawLayout(canvas);
		}
	}
	
	@Override
    public void appear() {
		// Setup runs only when isInitLayout() is true. Until then drawable stays null and the
		// setters would fail.
		if (isInitLayout()) {
			drawable = new AnnotationDrawable();
			topView.setBackgroundDrawable(drawable);
			shareView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The POI is looked up on each click, so the share always uses the
					// controller's current selection rather than the one present at appear().
					Poi currentPoi = IllegalInfoController.InstanceHolder.INSTANCE.getCurrentPoi();
					ShareUtil.shareIllegal(getContext(), currentPoi,
							IllegalInfoController.InstanceHolder.INSTANCE.getOverlayType());
				}
			});
		}
	}
	
	
	// Precondition: appear() has already created drawable, otherwise resetLayout throws
	// NullPointerException.
	public void setDetail(String detail) {
		this.detail = detail;
		drawable.resetLayout();
		refreshDrawable();
	}
	
	public void setTitle(String title) {
		this.title = title;
		drawable.resetLayout();
		refreshDrawable();
	}
	
	private void refreshDrawable() {
		// When detached, invalidation is skipped, but the layout has already been reset, so the
		// next draw after attaching shows the new text.
		if (!isAttached()) {
			return;
		}
		if (drawable != null) {
			drawable.invalidateSelf();
		}
	}


	// Lazily created on the first getAnnotation call, then reused.
	private com.valmetec.android.anno.AnnotationReader annotationDelegate;

	@Override
	public Annotation getAnnotation(Class c) {
		if (annotationDelegate == null) {
			annotationDelegate = IllegalPoiSummaryViewerAspect.getInstance().createAnnotationProxy(this);
		}
		return annotationDelegate.getAnnotation(c);
	}
	
	private InjectViewListener injectListener;

	@Override
	public void injectView() {
		if (injectListener == null) {
			injectListener = IllegalPoiSummaryViewerAspect.getInstance().createInjectListener(this);
		}
		injectListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectListener == null) {
			injectListener = IllegalPoiSummaryViewerAspect.getInstance().createInjectListener(this);
		}
		injectListener.injectViewToSubViewer();
	}
}

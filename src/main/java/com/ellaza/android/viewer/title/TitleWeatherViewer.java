/*
 * Shows the current weather as the background drawable of a title-bar view. Once the constructor
 * finishes, TitleWeatherViewerAspect.onViewerInit registers updateWeather for the weather-change
 * event, and appear also calls it on first set-up or an orientation change. Each update builds a
 * WeatherDrawable from the cached WeatherInfo, which fixes its texts and icons up front. The
 * drawable then measures its minimum size and draws one of three layouts, portrait, landscape or
 * square, chosen by name when draw runs. Annotation lookups go to a reader that the aspect
 * provides on first use.
 */
package com.ellaza.android.viewer.title;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.WeatherInfo;
import com.ellaza.android.controller.WeatherController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;

/**
 * @ClassName: TitleWeatherViewer
 * @Description: Title天气显示viewer
 */
@ViewerSetting(layoutClasses = {BaseView.class, BaseView.class})
public class TitleWeatherViewer extends ViewerBase implements AnnotationReader {
	// Static join-point description for this class's constructor, set once in the static block and
	// used by every constructor call.
	private static org.aspectj.lang.JoinPoint.StaticPart initializationPart = null;

	static {
		prepareJoinPoints();
	}

	/**
	 * gap before the PM2.5 part in the square layout
	 */
	private static final int spacing = LayoutUtils.dp2px(5);
	
	private WeatherDrawable weatherDrawable;
	
	// Left inset passed to each new WeatherDrawable; it starts as the title_weather_left_padding
	// dimension.
	private int leftPadding;
	
	@SuppressWarnings("all")
	private AnnotationReader annotationProvider;

	public TitleWeatherViewer() {
		org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(initializationPart, this, this);
		try {
			// The finally block runs the aspect's after-initialization hook even if the dimension
			// lookup throws, so the weather-change receiver is still registered.
			leftPadding = LayoutUtils.getPxByDimens(R.dimen.title_weather_left_padding);
		} finally {
			TitleWeatherViewerAspect.aspectOf().onViewerInit(joinPoint);
		}
	}

	private static void prepareJoinPoints() {
		org.aspectj.runtime.reflect.Factory factory;
		initializationPart = (factory = new org.aspectj.runtime.reflect.Factory("TitleWeatherViewer.java", TitleWeatherViewer.class))
				.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.title.TitleWeatherViewer", "", "", ""), 43);
	}
    
    @Override
    public void appear()
    {
		// Redraws only on first set-up or an orientation change, and only when weather data is
		// already present.
		if (isInitViewer() || isInitOrientation()) {
			if (WeatherController.InstanceHolder.INSTANCE.getWeatherInfo() != null) {
				updateWeather();
			}
		}
        
    }
	/**
	 * @Title: updateWeather
	 * @Description: 更新天气信息
	 * @return void 
	 */
	@PageTrigger(R.id.event_weather_info_change)
	public void updateWeather() {
		WeatherInfo weatherInfo = WeatherController.InstanceHolder.INSTANCE.getCachedWeatherInfo();
		// With no cached info the old drawable stays in place as the background.
		if (weatherInfo != null) {
			// A new drawable is built for every change, because the texts, the weather and PM2.5
			// icons, the text size and the traffic line are all chosen at construction.
			weatherDrawable = new WeatherDrawable(weatherInfo);
			weatherDrawable.setLeftInset(leftPadding);
			getContentView().setBackgroundDrawable(weatherDrawable);
		}
	}

	@SuppressWarnings("all")
	public Annotation getAnnotation(Class clazz) {
		// The reader is fetched from the aspect on first use and kept for later lookups.
		if (annotationProvider == null) {
			annotationProvider = TitleWeatherViewerAspect.aspectOf()
					.annotationsFor(TitleWeatherViewer.this);
		}
		return annotationProvider.getAnnotation(clazz);
	}

	// Draws city, weather, temperature, a PM2.5 line and an optional traffic-restriction line. Its
	// texts, icons and paint are fixed when it is built, and it is sized by getMinimumWidth and
	// getMinimumHeight.
	public class WeatherDrawable extends Drawable {
		private String headline, temperatureText, detailText, trafficControlText;
		private Rect headlineBounds, temperatureBounds, detailBounds,
				trafficBounds;
		private TextPaint textPaint;
		private Bitmap weatherIcon, pm25Icon;
		private int firstLineHeight, secondLineHeight;
		private int pm25IconWidth, pm25IconHeight;
		private int margin;
		private Context context;
		private Resources resources;
		private boolean hasPm25Icon;
		private int leftInset;
		/**
		 * Order matters: the PM2.5 flag must be set before the icon is decoded, the icon must be
		 * decoded before measurePm25Icon, and the paint must be created before any measuring.
		 */
		WeatherDrawable(WeatherInfo info) {
			context = GlobalUtil.getContext();
			resources = context.getResources();
			margin = LayoutUtils.getPxByDimens(R.dimen.title_padding);

			updatePm25Flag(info.getPm25());
			
			// getIdentifier looks the name up as a drawable in the app's package; an empty or
			// missing name gives 0.
			int weatherIconResId = TextUtils.isEmpty(info.getStrRes()) ? 0 : context.getResources().getIdentifier(
					info.getStrRes(), "drawable", context.getPackageName());
			weatherIcon = BitmapUtil.decodeResourceWithHP(
					context.getResources(), weatherIconResId);
			// With no drawable of that name, or no name, a blank icon takes its place.
			if (weatherIcon == null) {
				// A transparent 1x1 bitmap keeps the width and height sums in the draw and measure
				// code working.
				weatherIcon = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			}
			if (hasPm25Icon) {
				// The landscape PM2.5 icon is used whenever the viewer is not in portrait.
				pm25Icon = BitmapUtil.decodeResourceWithHP(resources,
						isNotPortrait() ? R.drawable.ic_title_pm25_land
								: R.drawable.ic_title_pm25);
			}
			measurePm25Icon();
			headlineBounds = new Rect();
			temperatureBounds = new Rect();
			detailBounds = new Rect();
			trafficBounds = new Rect();
			textPaint = createTextPaint();
			buildTexts(info);
		}
		private void updatePm25Flag(String pmInfo) {
			hasPm25Icon = !TextUtils.isEmpty(pmInfo);
		}
		/**
		 * Three centred lines: headline, weather icon and temperature; then the PM2.5 icon and
		 * details; then the traffic text if there is any.
		 */
		private void drawLandscape(Canvas canvas) {
			Rect bounds = getBounds();
			int top = bounds.top + margin;
			TextPaint textPaint = createTextPaint();
			Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
			int lineHeight = fontMetrics.bottom - fontMetrics.top;
			// Integer arithmetic: with top -20 and bottom 5, lineHeight is 25 and baseline is 12 +
			// (12 - 5) = 19.
			int baseline = lineHeight / 2 + (lineHeight / 2 - fontMetrics.bottom);
			// Centres the first line: with centerX 200 and widths 100 + 30 + 50, drawing starts at
			// x = 110.
			int startDrawX = getBounds().centerX()
					- (headlineBounds.width() + weatherIcon.getWidth() + temperatureBounds
							.width()) / 2;
			canvas.drawText(headline, startDrawX, top + baseline, textPaint);
			canvas.drawBitmap(weatherIcon, startDrawX + headlineBounds.width(),
					margin + (lineHeight - weatherIcon.getHeight()) / 2,
					textPaint);
			canvas.drawText(temperatureText,
					startDrawX + headlineBounds.width() + weatherIcon.getWidth(), top
							+ baseline, textPaint);
			// When there is no PM2.5 icon its width is 0, so only the detail text is centred.
			startDrawX = getBounds().centerX() - (pm25IconWidth + detailBounds.width()) / 2;
			if (hasPm25Icon) {
				canvas.drawBitmap(pm25Icon, startDrawX, top + margin
							+ headlineBounds.height() + (lineHeight - pm25IconHeight) / 2,
						textPaint);
				canvas.drawText(detailText, startDrawX + pm25IconWidth, top + margin
						+ headlineBounds.height() + baseline, textPaint);
			} else {
				// buildTexts always starts detailText with a space, so it is trimmed when no icon
				// comes before it.
				canvas.drawText(detailText.trim(), startDrawX, top + margin
								+ headlineBounds.height() + baseline, textPaint);
			}
			startDrawX = getBounds().centerX() - trafficBounds.width() / 2;
			// trafficControlText is set only when the drawable was built in a non-portrait state.
			if (!StringUtil.isEmpty(trafficControlText)) {
				canvas.drawText(trafficControlText, startDrawX, top + margin
						+ headlineBounds.height() + detailBounds.height() + margin
						+ baseline, textPaint);
			}
		}
		/**
		 * One line starting at the left inset: headline and temperature as one string, then the
		 * PM2.5 icon and details after a gap. The weather icon is not drawn here, but x still
		 * moves past its width.
		 */
		private void drawSquare(Canvas canvas) {
			Rect bounds = getBounds();
			int top = bounds.top + margin;
			int left = bounds.left + leftInset;
			TextPaint textPaint = createTextPaint();
			int baseline = LayoutUtils.distanceOfBaselineAndTop(textPaint);
			float x = left;
			int drawWidth = headlineBounds.width() + weatherIcon.getWidth()
					+ temperatureBounds.width();
			canvas.drawText(headline + temperatureText, x, top + baseline,
					textPaint);
			x += drawWidth;
			if (hasPm25Icon) {
				// The PM2.5 icon is placed at the line top rather than centred on the text.
				canvas.drawBitmap(pm25Icon, x + spacing, top, textPaint);
				canvas.drawText(detailText, x + pm25IconWidth + spacing, top
						+ baseline, textPaint);
			} else {
				canvas.drawText(detailText, x + spacing, top + baseline,
						textPaint);
			}
		}
		/**
		 * Same layout as drawLandscape without the third line; in portrait any traffic text is
		 * already part of detailText.
		 */
		private void drawPortrait(Canvas canvas) {
			Rect bounds = getBounds();
			int top = bounds.top + margin;
			TextPaint textPaint = createTextPaint();
			Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
			int lineHeight = fontMetrics.bottom - fontMetrics.top;
			int baseline = lineHeight / 2 + (lineHeight / 2 - fontMetrics.bottom);
			int startDrawX = getBounds().centerX()
					- (headlineBounds.width() + weatherIcon.getWidth() + temperatureBounds
							.width()) / 2;
			int detailStartX = getBounds().centerX() - (pm25IconWidth + detailBounds.width()) / 2;
			canvas.drawText(headline, startDrawX, top + baseline, textPaint);
			canvas.drawBitmap(weatherIcon, startDrawX + headlineBounds.width(),
					margin + (lineHeight - weatherIcon.getHeight()) / 2,
					textPaint);
			canvas.drawText(temperatureText,
					startDrawX + headlineBounds.width() + weatherIcon.getWidth(), top
							+ baseline, textPaint);
			if (hasPm25Icon) {
				canvas.drawBitmap(pm25Icon, detailStartX, top + margin
						+ headlineBounds.height() + (lineHeight - pm25IconHeight) / 2,
						textPaint);
				canvas.drawText(detailText, detailStartX + pm25IconWidth, top
						+ headlineBounds.height() + margin + baseline, textPaint);
			} else {
				canvas.drawText(detailText.trim(), detailStartX, top
						+ headlineBounds.height() + margin + baseline, textPaint);
			}
		}
		private void measureFirstLine() {
			// Empty texts are measured with length 0, which leaves the bounds empty.
			textPaint.getTextBounds(headline, 0, StringUtil.isEmpty(headline) ? 0 : headline.length(),
					headlineBounds);
			textPaint.getTextBounds(temperatureText, 0, StringUtil.isEmpty(temperatureText) ? 0
					: temperatureText.length(), temperatureBounds);
		}
		private void measureDetailLine() {
			textPaint.getTextBounds(detailText, 0, StringUtil.isEmpty(detailText) ? 0
					: detailText.length(), detailBounds);
		}
		private void measureTrafficLine(){
			// With no traffic text trafficBounds stays empty, so it adds 0 to the landscape
			// height.
			if(StringUtil.isEmpty(trafficControlText)){
				return;
			}
			textPaint.getTextBounds(trafficControlText, 0, StringUtil.isEmpty(trafficControlText) ? 0
					: trafficControlText.length(), trafficBounds);
		}
		private TextPaint createTextPaint() {
			// The paint is made once; its text size, F2 when not portrait and F1 otherwise, is
			// fixed by the orientation at the time it is built.
			if (textPaint == null) {
				textPaint = new TextPaint();
				textPaint.setAntiAlias(true);
				textPaint
						.setTextSize(LayoutUtils.getPxByDimens(isNotPortrait() ? R.dimen.F2 : R.dimen.F1));
				textPaint.setTextAlign(Paint.Align.LEFT);
				textPaint.setColor(resources.getColor(R.color.white));
			}
			return textPaint;
		}
		private void buildTexts(WeatherInfo weatherInfo) {
			StringBuilder sb = new StringBuilder();
			// Example: a city and weather give "city weather  ", and a temperature of 25 gives "
			// 25℃".
			sb.append(weatherInfo.getCity()).append(" ").append(weatherInfo.getWeather()).append("  ");
			headline = sb.toString();
			
			sb.delete(0, sb.length());
			temperatureText = sb.append(" ").append(weatherInfo.getNowDayTemperature()).append("℃").toString();
			
			sb.delete(0, sb.length());
			// Detail line: a space, the PM2.5 value or nothing, a space, then getPm().
			sb.append(" ").append(TextUtils.isEmpty(weatherInfo.getPm25()) ? "" : weatherInfo.getPm25()).append(" ").append(weatherInfo.getPm());
			if(!StringUtil.isEmpty(weatherInfo.getTrafficControl())){
				// When not in portrait the traffic restriction becomes its own line; in portrait
				// it is added to the detail line after two spaces.
				if(isNotPortrait()){
					trafficControlText = "尾号限行" + weatherInfo.getTrafficControl();
				}else{
					sb.append("  ").append("尾号限行").append(weatherInfo.getTrafficControl());
				}
			}
			detailText = sb.toString();
		}
		private void measurePm25Icon() {
			// With no icon both sizes are 0, so the layout sums ignore it.
			pm25IconWidth = pm25Icon == null ? 0 : pm25Icon.getWidth();
			pm25IconHeight = pm25Icon == null ? 0 : pm25Icon.getHeight();
		}
		@Override
		public void draw(Canvas canvas) {
			// Picks the layout by name; if none of the three matches, nothing is drawn.
			if (isTargetLayout("layout_portrait")) {
				drawPortrait(canvas);
			} else if (isTargetLayout("layout_landscape")) {
				drawLandscape(canvas);
			} else if (isTargetLayout("layout_square")) {
				drawSquare(canvas);
			}
		}
		@Override
		public int getMinimumHeight() {
			int height;
			measureFirstLine();
			// Example: with margin 10, a first line of max(20, 30, 20) = 30 and a second line of
			// max(18, 24) = 24, portrait gives 10 + 30 + 5 + 24 + 10 = 79; landscape also adds the
			// traffic line height.
			firstLineHeight = Math.max(headlineBounds.height(), Math.max(weatherIcon.getHeight(), temperatureBounds.height()));
			measureDetailLine();
			secondLineHeight = Math.max(detailBounds.height(), pm25IconHeight);
			if(isNotPortrait()){
				measureTrafficLine();
				height = margin + firstLineHeight + margin/2 + secondLineHeight + trafficBounds.height();
			}else{
				height = margin + firstLineHeight + margin/2 + secondLineHeight;
			}
			return height + margin;
		}
		@Override
		public int getMinimumWidth() {
			int width;
			measureFirstLine();
			// The inset is added on both sides; the wider of the two lines wins.
			width = leftInset + headlineBounds.width() + temperatureBounds.width() + weatherIcon.getWidth() + leftInset;
			measureDetailLine();
			width = Math.max(width, leftInset + detailBounds.width() + pm25IconWidth + leftInset);
			if(LayoutUtils.isNotPortrait()){
				measureTrafficLine();
			}
			// The square layout is one line, so its width is the sum of every part; for example,
			// with inset 8 and parts 100, 40, 30, 90 and 20, that is 296.
			if (isTargetLayout("layout_square")) {
				width = leftInset + headlineBounds.width() + temperatureBounds.width() + weatherIcon.getWidth() + detailBounds.width() + pm25IconWidth + leftInset;
			}
			return Math.max(width, 0);
		}
		/**
		 * Alpha and colour filters have no effect on this drawable.
		 */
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
		public void setLeftInset(int leftInset) {
			// Must be set before sizing or drawing; updateWeather sets it right after building the
			// drawable.
			this.leftInset = leftInset;
		}
	}
	public void setLeftPadding(int leftPadding) {
		// Applies only to drawables built by later updateWeather calls.
		this.leftPadding = leftPadding;
	}
}

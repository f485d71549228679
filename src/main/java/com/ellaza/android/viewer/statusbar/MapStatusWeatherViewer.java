/*
 * Shows the weather for the map status bar as a background drawable on the viewer's content view.
 * The constructor hands itself to MapStatusWeatherViewerAspect so that the weather-change event
 * reaches updateWeather. appear hides the view when WeatherController has no weather, and
 * otherwise calls updateWeather. updateWeather reads the cached weather, makes the view visible,
 * and either creates the WeatherDrawable once or feeds it new data and re-lays out the view.
 * WeatherDrawable measures up to four rows (date, city and weather, PM2.5, traffic restriction) in
 * refreshLayout. It stacks them in draw using a running drawY, and sums the same row heights in
 * getIntrinsicHeight.
 */
package com.ellaza.android.viewer.statusbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint.Align;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bean.WeatherInfo;
import com.ellaza.android.controller.WeatherController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import org.aspectj.runtime.reflect.Factory;

/**
 *
 * 显示天气信息
 * 
 */
@ViewerSetting(layoutClasses = { BaseView.class })
public class MapStatusWeatherViewer extends ViewerBase implements AnnotationReader {

	// Runs the initialization advice of MapStatusWeatherViewerAspect.
	public MapStatusWeatherViewer() {
		// The join point carries this viewer as both its this and target objects. The advice uses
		// it to register a receiver that calls updateWeather on this instance.
		MapStatusWeatherViewerAspect.getInstance().registerWeatherListener(Factory.makeJP(null, this, this));
	}

	private WeatherDrawable weatherDrawable;
	
	@Override
	public void appear() {
		// appear checks getWeatherInfo, but updateWeather reads getCachedWeatherInfo. If the
		// cached value is null, updateWeather changes nothing and the view keeps its current
		// visibility.
		WeatherInfo weatherInfo = WeatherController.InstanceHolder.INSTANCE.getWeatherInfo();
		if (weatherInfo != null){
			updateWeather();
		}else{
			getContentView().setVisibility(View.GONE);
		}
	}
	
	@PageTrigger(R.id.event_weather_info_change)
	public void updateWeather(){
		WeatherInfo weatherInfo = WeatherController.InstanceHolder.INSTANCE.getCachedWeatherInfo();
		View view = getContentView();
		// Does nothing when either value is missing, so a weather event that arrives before the
		// content view exists is dropped.
		if (weatherInfo != null && view != null){
			view.setVisibility(View.VISIBLE);
			// The first call installs the drawable as the background. Later calls reuse it and
			// call requestLayout so the view is measured again with the new row heights.
			if (weatherDrawable == null){
				weatherDrawable = new WeatherDrawable(weatherInfo);
				DeviceUtil.setBackground(view, weatherDrawable);
			}else{
				weatherDrawable.setWeatherInfo(weatherInfo);
				view.requestLayout();
				weatherDrawable.invalidateSelf();
			}
		}
	
	}
	
	private static class WeatherDrawable extends SimpleDrawable{
		
		/**
		 * Indexed directly by Calendar.DAY_OF_WEEK, which runs from SUNDAY = 1 to SATURDAY = 7, so
		 * slot 0 is padding. Monday gives 2, which selects the third entry.
		 */
		private static final String[] weekdays = {"", "周日", "周一", "周二", "周三", "周四", "周五", "周六"};

		private int horizontalGap = LayoutUtils.getPxByDimens(R.dimen.space_5);
		private int verticalGap = LayoutUtils.getPxByDimens(R.dimen.space_8);
		private TextPaint datePaint;
		private TextPaint extraPaint;
		private TextPaint pmPaint;
		private TextPaint cityPaint;
		private TextPaint weatherPaint;
		private TextPaint trafficPaint;
		
		private Drawable weatherIcon;
		private Drawable pmIcon;
		
		private WeatherInfo weatherInfo;
		private int dateHeight; //日期显示高度
		private int cityLineHeight;		//城市天气行高
		private int pmLineHeight;	//pm2.5行高
		private int trafficLineHeight; //限行行高
		
		private int weatherIconSize;
		private int weatherIconGap;
		private int pmIconWidth;
		private int pmSpacing;
		/**
		 * Running top of the next row during draw. It is reset to 0 at the start of each draw and
		 * advanced by each row that paints.
		 */
		private int drawY;
		
		
		
		/**
		 * The paints must exist before refreshLayout runs, because it measures row heights with
		 * them.
		 */
		WeatherDrawable(WeatherInfo weatherInfo){
			initCityPaint();
			initDatePaint();
			initWeatherPaint();
			initExtraPaint();
			initPmPaint();
			initTrafficPaint();
			this.weatherInfo = weatherInfo;
			refreshLayout();
		}
		
		/**
		 * A city line is at least as tall as the weather icon. An empty city name gives 0, which
		 * hides the whole line, including the weather text and temperature.
		 */
		private int measureCityHeight(){
			int cityW = measureTextHeight(weatherInfo.getCity(), cityPaint);
			if (cityW == 0){
				return 0;
			}
			
			return Math.max(cityW, this.weatherIconSize);
		}
		
		/**
		 * An empty PM grade hides the PM line even when a PM2.5 value exists. Otherwise the line
		 * is at least pmSpacing tall.
		 */
		private int measurePmHeight(){
			int w = measureTextHeight(weatherInfo.getPm(), pmPaint);
			if (w == 0){
				return 0;
			}
			return Math.max(w, this.pmSpacing);
		}
		
		private void drawCityWeather(Canvas canvas){
			if (cityLineHeight == 0){
				return;
			}
			
			int startx = 0;
			//城市名
			String city = weatherInfo.getCity();
			int w = (int) datePaint.measureText(city);
			float baseline = drawY + cityLineHeight / 2 + LayoutUtils.distanceOfBaselineAndBottom(cityPaint);
			canvas.drawText(city, 0, baseline, cityPaint);
			startx += w;
			
			//天气
			startx += horizontalGap;
			String weather = weatherInfo.getWeather();
			w = (int) datePaint.measureText(weather);
			canvas.drawText(weather, startx, baseline, weatherPaint);

			//天气图标
			startx += w;
			startx += horizontalGap;
			// The icon is bottom-aligned in the line. With drawY 40, line height 30 and icon size
			// 16, it spans 54 to 70.
			int top = drawY + cityLineHeight- weatherIconSize;
			int bottom = top + weatherIconSize;
			if (weatherIcon != null){
				weatherIcon.setBounds(startx, top, startx + weatherIconSize, bottom);
				weatherIcon.draw(canvas);
			}
			startx += weatherIconSize;

			//天气温度
			startx += horizontalGap;
			String temperatura = weatherInfo.getNowDayTemperature()+"℃";
			canvas.drawText(temperatura, startx, baseline, weatherPaint);
			
			drawY += cityLineHeight;
			drawY += verticalGap;
		}
		
		
		private void drawDate(Canvas canvas){
			if (dateHeight == 0){
				return;
			}
			
			//日期
			String date = weatherInfo.getDate();
			// The bottom of the date row serves as the text baseline.
			final float baseline = drawY + dateHeight;
			canvas.drawText(date, 0, baseline, datePaint);
			
			drawY += dateHeight;
			drawY += verticalGap;
		}
		
		private void drawTrafficControl(Canvas canvas){
			// This is the last row, so drawY is not advanced and no gap follows, which matches
			// getIntrinsicHeight.
			if (trafficLineHeight == 0){
				return;
			}
			
			//限行信息
			final float baseline = drawY + trafficLineHeight / 2 + LayoutUtils.distanceOfBaselineAndBottom(trafficPaint);
			String trafficControl = "尾号限行:" + weatherInfo.getTrafficControl();
			canvas.drawText(trafficControl, 0, baseline, trafficPaint);
		}
		
		private void drawPm(Canvas canvas){
			if (pmLineHeight == 0){
				return;
			}
			
			int startX = 0;
			
			//pm图标
			int top = drawY + pmLineHeight - pmSpacing;
			int bottom = top + weatherIconSize;
			pmIcon.setBounds(startX, top, startX + pmIconWidth, bottom);
			pmIcon.draw(canvas);
			startX += pmIconWidth;
			
			//pm值
			startX += horizontalGap;
			String val = TextUtils.isEmpty(weatherInfo.getPm25()) ? "" : weatherInfo.getPm25();
			// The text position comes from pmSpacing and the text height, not from pmLineHeight.
			// An empty value has height 0, which puts the baseline at drawY + pmSpacing/2.
			float endy = drawY + pmSpacing * 0.5f + measureTextHeight(val, pmPaint) * 0.5f;
			int w = (int) datePaint.measureText(val);
			canvas.drawText(val, startX, endy, pmPaint);
			
			//等级
			startX += w;
			startX += horizontalGap;
			canvas.drawText(weatherInfo.getPm(), startX, endy, pmPaint);
			
			drawY += pmLineHeight;
			drawY += verticalGap;
			
		}
		
		/**
		 * Recomputes icons and row heights only. The caller must relayout and invalidate, as
		 * updateWeather does.
		 */
		public void setWeatherInfo(WeatherInfo weatherInfo){
			this.weatherInfo = weatherInfo;
			refreshLayout();
		}
		
		/**
		 * Uses the device clock and the default locale and time zone, giving month-day text
		 * followed by a space and the weekday entry.
		 */
		private String buildDateText(){
			//日期
			SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
			Date date = new Date();
			String val = format.format(date);
			//星期
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(date.getTime());
			val += " " + weekdays[calendar.get(Calendar.DAY_OF_WEEK)];
			return val;
		}
		
		/**
		 * The height depends only on the paint. The text only decides between 0 and the paint's
		 * line height.
		 */
		private int measureTextHeight(String text, TextPaint paint){
			if (TextUtils.isEmpty(text)){
				return 0;
			}
			
			return LayoutUtils.textHeight(paint);
		}
		
		private void initDatePaint(){
			if (datePaint == null){
				datePaint = new TextPaint();
				datePaint.setAntiAlias(true);
				datePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F15));
				datePaint.setTextAlign(Align.LEFT);
				datePaint.setColor(LayoutUtils.getColorById(R.color.white));
			}
		}
		
		/**
		 * Null weather leaves all heights unchanged, which is zero on first use. Otherwise the
		 * icons are reloaded and each row is measured, and a zero height means that row is skipped
		 * in both draw and getIntrinsicHeight.
		 */
		private void refreshLayout(){
			if (weatherInfo == null){
				return;
			}
			
			int r = R.dimen.space_16;
			weatherIconSize = LayoutUtils.getPxByDimens(r);
			weatherIconGap = weatherIconSize;
			pmIconWidth = LayoutUtils.getPxByDimens(R.dimen.space_45);
			pmSpacing = LayoutUtils.getPxByDimens(R.dimen.space_15);
			
			Context context = GlobalUtil.getContext();
			//图标
			Resources res = context.getResources();
			String iconName = weatherInfo.getStrRes();
			// Looks up a drawable by name in the app package. An empty or unknown name (id 0)
			// leaves weatherIcon null, and the city line then keeps the icon's space but draws
			// nothing there.
			int rid = TextUtils.isEmpty(iconName) ? 0 : res.getIdentifier(iconName, "drawable", context.getPackageName());
			weatherIcon = rid != 0 ? ContextCompat.getDrawable(context, rid) : null;
			
			rid = R.drawable.ic_title_pm25_land;
			pmIcon = ContextCompat.getDrawable(context, rid);
			
			//日期
			if (TextUtils.isEmpty(weatherInfo.getDate())){
				weatherInfo.setDate(buildDateText());
			}
			
			dateHeight = measureTextHeight(weatherInfo.getDate(), datePaint);
			cityLineHeight = measureCityHeight();
			pmLineHeight = measurePmHeight();
			trafficLineHeight = measureTextHeight(weatherInfo.getTrafficControl(), trafficPaint);
		}
		
		private void initCityPaint(){
			if (cityPaint == null){
				cityPaint = new TextPaint();
				cityPaint.setAntiAlias(true);
				cityPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F15));
				cityPaint.setTextAlign(Align.LEFT);
				cityPaint.setColor(LayoutUtils.getColorById(R.color.white));
			}
		}
		
		private void initExtraPaint(){
			if (extraPaint == null){
				extraPaint = new TextPaint();
				extraPaint.setAntiAlias(true);
				extraPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F15));
				extraPaint.setTextAlign(Align.LEFT);
				extraPaint.setColor(LayoutUtils.getColorById(R.color.white));
			}
		}
		
		private void initTrafficPaint(){
			if (trafficPaint == null){
				trafficPaint = new TextPaint();
				trafficPaint.setAntiAlias(true);
				trafficPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F15));
				trafficPaint.setTextAlign(Align.LEFT);
				trafficPaint.setColor(LayoutUtils.getColorById(R.color.white));
			}
		}
		
		
		private void initPmPaint(){
			if (pmPaint == null){
				pmPaint = new TextPaint();
				pmPaint.setAntiAlias(true);
				pmPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F15));
				pmPaint.setTextAlign(Align.LEFT);
				pmPaint.setColor(LayoutUtils.getColorById(R.color.white));
			}
		}
		
		
		private void initWeatherPaint(){
			if (weatherPaint == null){
				weatherPaint = new TextPaint();
				weatherPaint.setAntiAlias(true);
				weatherPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F15));
				weatherPaint.setTextAlign(Align.LEFT);
				weatherPaint.setColor(LayoutUtils.getColorById(R.color.white));
			}
		}
		

		@Override
		public void draw(Canvas canvas) {
			// The call order matters, because each row reads the drawY left by the row above and
			// advances it.
			drawY = 0;
			drawDate(canvas);
			drawCityWeather(canvas);
			drawPm(canvas);
			drawTrafficControl(canvas);
		}

		@Override
		public int getIntrinsicHeight() {
			//对象未初始化之前，高度应该为0
			if (weatherInfo == null){
				return 0;
			}
			
			//计算总高度
			int h = 0;
			if (dateHeight > 0){
				h += dateHeight;
				h += verticalGap;
			}
			if (cityLineHeight > 0){
				h += cityLineHeight;
				h += verticalGap;
			}
			
			if (pmLineHeight > 0){
				h += pmLineHeight;
				h += verticalGap;
			}
			
			if (trafficLineHeight > 0){
				h += trafficLineHeight;
			}
			
			return h;
		}
	}

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> cls) {
		// The reader is created once per viewer on the first lookup and answers from
		// MapStatusWeatherViewerAspect's static table.
		if (annotationSource == null) {
			annotationSource = MapStatusWeatherViewerAspect.getInstance().proxyFor(this);
		}
		return annotationSource.getAnnotation(cls);
	}
	
	private AnnotationReader annotationSource;
}

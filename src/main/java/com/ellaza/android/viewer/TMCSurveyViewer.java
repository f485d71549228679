/*
 * Shows a city traffic survey image with its publish time, in portrait and landscape layouts, for
 * a city taken from the device location or from a city-selection page. appear does one-time setup
 * and the first request through TmcSurveyManager.registerListener, handles the city returned from
 * SelectCityPage, and redraws saved state after an orientation change. Three trafficSurvey events
 * drive the result. Fail and nodata show a hint, while success shows the bitmap and schedules a
 * one-shot Timer that requests again after the manager's interval. hintResId, surveyBitmap,
 * timeText and cityName survive orientation redraws.
 */
package com.ellaza.android.viewer;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.PageTrigger;
import com.valmetec.android.anno.FieldId;
import com.ellaza.android.controller.CityController;
import com.ellaza.android.controller.TmcSurveyManager;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.page.TMCSurverPage;
import com.ellaza.android.page.search.SelectCityPage;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;
import com.ellaza.android.viewer.title.ViewClickCallback;

import java.lang.annotation.Annotation;
import java.util.Timer;
import java.util.TimerTask;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = { 
		R.layout.lay_tmcsurvey,//竖
		R.layout.lay_land_tmcsurvey }) // 横
public class TMCSurveyViewer extends ViewerBase implements InjectViewListener, AnnotationReader {
	// 构造函数的连接点，用于触发切面的初始化通知
	private static JoinPoint.StaticPart	initializationPart	= null;
	private String			timeText;			// 发布时间
	private MyLocationManager	locationManager;
	private Bitmap			surveyBitmap;		// 城市路况图
	private String			cityName;
	// Replaced on each success, because a cancelled java.util.Timer can't schedule again.
	private Timer			timer;
	// A TimerTask can be scheduled only once, so a fresh one is created before each schedule.
	private TimerTask		refreshTask;
	@FieldId(R.id.survey_top)
	TitleViewer				topTitle;
	@FieldId(R.id.survey_date)
	TextView				dateView;
	@FieldId(R.id.tv_traffic)
	TextView				trafficView;
	@FieldId(R.id.img_survey)
	ImageView				surveyImage;
	@FieldId(R.id.survey_warning)
	HintViewer				warningView;
	// A non-zero value means a hint is being shown. Apart from its default, it is set to 0 only in
	// showSurveyData.
	private int				hintResId;
	// The refresh delay in seconds, as text from the manager's label; showSurveyData parses it.
	private String			intervalSeconds;
	private int				marginPx;
	private int				paddingPx;
	private AnnotationReader	annotationReader;
	private InjectViewListener	injectViewListener;

	static {
		initJoinPoints();
	}

	public TMCSurveyViewer() {
		JoinPoint joinPoint = Factory.makeJP(initializationPart, this, this);
		try {
			timeText = "--:--";
		} finally {
			// Receivers are registered in finally, after timeText holds its placeholder.
			TmcSurveyViewerAspect.getAspect().registerReceivers(joinPoint);
		}
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("TMCSurveyViewer.java", TMCSurveyViewer.class);
		initializationPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.TMCSurveyViewer", "", "", ""), 64);
	}

	@Override
	public void appear() {
		// 初始化只需要一次
		if (isInitViewer()) {
			marginPx = LayoutUtils.getPxByDimens(R.dimen.CT33);
			paddingPx = LayoutUtils.getPxByDimens(R.dimen.CT34);
			// This placeholder city name makes openCitySelect refuse to open until a real city
			// replaces it.
			cityName = "定位中...";
			hintResId = R.string.survey_loading_uncity;
			locationManager = MyLocationManager.getInstance();
			if (locationManager.hasLocation()) {
				Location location = locationManager.getLocation();
				if (location != null) {
					cityName = getCityName(location);
					if (Log.isLoggable(LogTag.TMCSURVEY, Log.VERBOSE)) {
						Log.d(LogTag.TMCSURVEY, " city-->> " + cityName//
								+ " heigh" + surveyImage.getHeight()//
								+ " width" + surveyImage.getWidth());//
					}
					if (NetStatusManager.getInstance().isConnected()) {
						TmcSurveyManager.InstanceHolder.INSTANCE.unregisterListener();// 确保注销
						TmcSurveyManager.InstanceHolder.INSTANCE.registerListener(cityName, paddingPx, marginPx);
						// Only creates the task; nothing is scheduled until showSurveyData runs.
						refreshTask = createRefreshTask();
					} else {
						hintResId = R.string.no_net_hint_msg;
					}
				}
			} else {
				hintResId = R.string.survey_loading_uncity;
			}
		}
		if (isInitOrientation()) {
			setupTitle();
		}
		// On return from SelectCityPage with new data, switch to the selected city and request its
		// survey. If no city was chosen, the previous name is kept.
		if (isBacking()//
				&& isDataChange()) {// 城市选择数据回传
			PoiCity city = ((TMCSurverPage.TMCSurverPageData) getPageData()).getSelectedCity();
			if (city != null) {
				cityName = city.getName();
				cityName = CityManager.toShortName(cityName);
			}
			if (refreshTask == null) {
				refreshTask = createRefreshTask();
			}
			if (Log.isLoggable(LogTag.TMCSURVEY, Log.VERBOSE)) {
				Log.d(LogTag.TMCSURVEY, " -->> " + cityName);
			}
			updateTitleArrow();
			TmcSurveyManager.InstanceHolder.INSTANCE.registerListener(cityName, paddingPx, marginPx);
		}
		// Redraws from saved state: a hint when hintResId is non-zero, otherwise the bitmap if one
		// has arrived. With neither, only the date text is set.
		if (isOrientationChange()) {
			dateView.setText("发布时间:  " + timeText);
			if (hintResId != 0) {
				updateViews(false, true, false);
				showHint(hintResId);
			} else if (surveyBitmap != null) {
				updateViews(true, false, true);
				surveyImage.setImageBitmap(surveyBitmap);
			}
			setupRetry();
			updateTitleArrow();
		}
	}

	private void setupTitle() {
		topTitle.setTitleText("路况概览", TitleViewer.TitleArea.MID);//
		topTitle.setClickListener(rightClickListener, TitleViewer.TitleArea.RIGHT);
		if (!isNotPortrait()) {
			updateTitleArrow();
		}
	}

	private void openCitySelect() {
		// Selection is blocked while cityName is still the locating placeholder.
		if (cityName.equals("定位中...")) {
			return;
		} else if (TmcSurveyManager.InstanceHolder.INSTANCE.getCityMap() == null
				|| TmcSurveyManager.InstanceHolder.INSTANCE.getCities() == null) {// 城市的数据加载成功否
			TmcSurveyManager.InstanceHolder.INSTANCE.getCityMap();
			TmcSurveyManager.InstanceHolder.INSTANCE.getCities();
			// When city data is missing, only a debug toast is shown and no page opens.
			DebugToast.showDebugToastNow("没有城市信息，请检查网络");
		} else {
			SelectCityPage p = new SelectCityPage();
			p.getPageData().setDefaultSearchInt(1000);
			// The result comes back through appear's isBacking and isDataChange branch.
			PageManager.goForResult(p, 1);
		}
	}

	// Returns an empty string for a null location. Otherwise it converts the location to a map
	// point, looks it up in CityController and shortens the name.
	private String getCityName(Location location) {
		String cityname = "";
		if (location != null) {
			Point point = new Point();
			GISUtils.locationToPoint(location, point);
			cityname = CityController.InstanceHolder.INSTANCE.getCityName(point);
			return CityManager.toShortName(cityname);
		}
		return cityname;
	}

	private TitleViewer.TitleClickListener	rightClickListener	= new TitleViewer.TitleClickListener() {

																	@Override
																	public void onClick() {
																		openCitySelect();
																	}
																};

	@Override
	public void onDisappear() {
		super.onDisappear();
		// Cancelling stops a pending refresh. The field stays non-null and is replaced on the next
		// success.
		if (timer != null) {
			timer.cancel();
		}
	}

	private TimerTask createRefreshTask() {
		return new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer's thread and reads cityName when it runs, so the most recently
				// chosen city is requested.
				TmcSurveyManager.InstanceHolder.INSTANCE.registerListener(cityName, paddingPx, marginPx);
			}
		};
	}
	private void updateTitleArrow() {
		topTitle.setTitleTextWithAction(cityName,TitleViewer.TitleArea.RIGHT,Type.ALL,new ViewClickCallback() {
			
			@Override
			public void onViewClick(View view) {
				// Portrait adds the slide-down icon beside the city name, and landscape removes
				// all compound drawables. Any other layout name leaves the view unchanged.
				if (getLayoutName().equals("layout_portrait")) {
					TextView tv = (TextView) view;
					tv.setCompoundDrawablePadding(GlobalUtil.getResources().getDimensionPixelSize(R.dimen.OM2));
					tv.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(
							R.drawable.icon_slide_down),null);
				} else if (getLayoutName().equals("layout_landscape")) {
					TextView tv = (TextView) view;
					tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
			}
		});
	}
	private void showHint(int id) {
		// Without a network link, the no-net text replaces whatever id was passed.
		if (!NetUtil.isNetLinked(getContext())) {
			warningView.setHintText(R.string.no_net_hint_msg);
			return;
		}
		warningView.setHintText(id);
	}

	private void setupRetry() {
		warningView.setClickListener(new HintViewer.IntentClickListener() {
			
			@Override
			public void onIntentClick() {
				// With a network, hide the retry button, switch to the loading hint and request
				// again. Without one, showHint keeps the no-net text.
				if (NetUtil.isNetLinked(getContext())) {
					warningView.setIntentButtonVisible(false);
					hintResId = R.string.survey_loading_uncity;
					TmcSurveyManager.InstanceHolder.INSTANCE.registerListener(cityName, paddingPx, marginPx);
				}
				showHint(hintResId);
			}
		});
	}

	// yes shows the image, date shows the date and traffic labels, and old shows the warning.
	// Example: (false, true, false) hides the image, makes both labels invisible and shows the
	// warning, with the retry button only when offline.
	private void updateViews(boolean yes, boolean old, boolean date) {
		String layoutName = getLayoutName();
		
		// For layout names other than these two, the image visibility is left as it was.
		if ("layout_landscape".equals(layoutName)) {
			surveyImage.setVisibility(yes ? View.VISIBLE : View.INVISIBLE);// 横屏使用invisiable
		} else if ("layout_portrait".equals(layoutName)) {
			surveyImage.setVisibility(yes ? View.VISIBLE : View.GONE);
		}
		dateView.setVisibility(date ? View.VISIBLE : View.INVISIBLE);
		trafficView.setVisibility(date ? View.VISIBLE : View.INVISIBLE);
		warningView.setVisible(old);
		if (old) {
			if (!NetUtil.isNetLinked(getContext())) {
				showHint(R.string.no_net_hint_msg);
				warningView.setIntentButtonVisible(true);
			} else {
				warningView.setIntentButtonVisible(false);
			}
		}

	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationReader == null) {
			annotationReader = TmcSurveyViewerAspect.getAspect().createAnnotationDelegate(this);
		}
		return annotationReader.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		if (injectViewListener == null) {
			injectViewListener = TmcSurveyViewerAspect.getAspect().createInjectListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = TmcSurveyViewerAspect.getAspect().createInjectListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	@PageTrigger(value = { R.id.event_queryEngine_trafficSurvey_fail })
	public void showNoNetState() {
		updateViews(false, true, false);
		hintResId = R.string.no_net_hint_msg;
		showHint(R.string.no_net_hint_msg);
		// Clearing timeText makes later orientation redraws show an empty publish time.
		timeText = "";
		dateView.setText(timeText);
	}

	@PageTrigger(value = { R.id.event_queryEngine_trafficSurvey_nodata })
	public void showUncityState() {
		updateViews(false, true, false);
		hintResId = R.string.survey_uncity;
		showHint(R.string.survey_uncity);
	}

	@PageTrigger(value = { R.id.event_queryEngine_trafficSurvey_success })
	public void showSurveyData() {
		// Setting hintResId to 0 lets orientation redraws restore the bitmap instead of a hint.
		hintResId = 0;
		surveyBitmap = TmcSurveyManager.InstanceHolder.INSTANCE.getBitmap();
		updateViews(true, false, true);
		surveyImage.setImageBitmap(surveyBitmap);
		timeText = TmcSurveyManager.InstanceHolder.INSTANCE.getTimeText();
		dateView.setText("发布时间:" + timeText);
		intervalSeconds = TmcSurveyManager.InstanceHolder.INSTANCE.getLabel();
		if (timer != null) {
			timer.cancel();
		}
		// A new Timer is needed because the previous one may have been cancelled here or in
		// onDisappear.
		timer = new Timer();
		if(refreshTask != null){
			refreshTask.cancel();
		}
		refreshTask = createRefreshTask();
		// Converts seconds to milliseconds: a label of "300" gives 300000 ms, and a label that
		// isn't an integer throws NumberFormatException. The task runs once. If its request ends
		// in the success event, this method schedules the next refresh.
		timer.schedule(refreshTask, Integer.parseInt(intervalSeconds) * 1000);
	}

}

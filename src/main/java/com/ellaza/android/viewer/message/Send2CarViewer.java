/*
 * Shows a place's name and address, with the address styled separately, plus a line that pushes
 * the place manually and a list of car brands requested from Send2CarAndLastMileController.
 * Tapping a brand sends the place to that brand's car. The constructor runs Send2CarViewerAspect's
 * creation advice, and the AnnotationReader and InjectViewListener methods delegate to mixin
 * objects that aspect creates on first use. appear does its setup once, on first initialization,
 * and reattaches the item click listener when the layout changes. Brand results arrive through a
 * listener and are copied into the list the adapter shares.
 */
package com.ellaza.android.viewer.message;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.adapter.BindingListAdapter;
import com.ellaza.android.bean.send2car.CarBrandBean;
import com.ellaza.android.bean.send2car.CarBrandListRespBean;
import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.holder.ListViewHolder;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.send2car.Send2CarPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = R.layout.lay_send2car)
public class Send2CarViewer extends ViewerBase implements AnnotationReader, InjectViewListener {

	/**
	 * Filled by the creation advice when still null, then bound to its view by
	 * injectViewToSubViewer.
	 */
	@OptionalFieldId(R.id.title_msg) TitleViewer titleViewer;
	/**
	 * These three are assigned by the injector mixin's injectView and stay null until it runs.
	 */
	@FieldId(R.id.tv_poi) TextView poiText;
	@FieldId(R.id.sended_type) TextView sendedTypeText;
	@FieldId(R.id.listView) ListView listView;
	
	/**
	 * Taken from the page data in appear and read by both click handlers, which see whatever value
	 * it holds at click time.
	 */
	private Poi poi;
	private BindingListAdapter carBrandAdapter;
	/**
	 * The one list shared with CarBrandAdapter and the item click handler; it is refilled in place
	 * and never reassigned, so adapter rows and click positions keep matching.
	 */
	private List<CarBrandBean> carBrands = new ArrayList<>();
	/**
	 * Created on the first getAnnotation call and reused afterwards.
	 */
	private AnnotationReader annotationProvider;
	/**
	 * Shared by injectView and injectViewToSubViewer; whichever is called first creates it.
	 */
	private InjectViewListener viewInjector;

	// Runs the initialization advice of Send2CarViewerAspect.
	public Send2CarViewer() {
		// makeJP builds a join point whose getThis is this viewer, which the advice casts to
		// Send2CarViewer.
		Send2CarViewerAspect.aspectOf().onViewerCreated(Factory.makeJP(null, this, this));
	}

	@Override
	public void appear() {
		// First-time setup uses sendedTypeText, poiText and titleViewer directly, so injection
		// must already have filled them.
		if (isInitViewer()) {
			initTitle();
			sendedTypeText.setText("发送到示例导航车机版");
			// Page data must be a Send2CarPageData, or the cast throws ClassCastException; name
			// and address are joined by the newline that setHighlightText splits on.
			poi = ((Send2CarPage.Send2CarPageData) getPageData()).getPoi();
			String text = poi.getName() + "\n" + poi.getAddress();
			setHighlightText(poiText, text);
			sendedTypeText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Send2CarAndLastMileController.getInstance().pushMessageToMapBarAppManually(getPage(), poi);
				}
			});
			// The adapter is created before the load is requested, so the posted refresh finds
			// carBrandAdapter already set.
			initListView();
			loadCarBrands();
		}
		// Checked independently of first-time setup, so the click listener is attached to
		// whichever listView the current layout provides.
		if (isLayoutChange()) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
					// pos indexes carBrands directly because the adapter is built over that same
					// list; the brand's id, not its name, is sent.
					CarBrandBean bean = carBrands.get(pos);
					Send2CarAndLastMileController.getInstance().sendMsg2BrandCar(getPage(), poi, bean.getId());
				}
			});
		}
	}
	
	private void initTitle() {
		String content = GlobalUtil.getResources().getString(R.string.send_2_car_title);
		titleViewer.setTitleText(content, TitleViewer.TitleArea.MID);
	}
	
	private void initListView() {
		carBrandAdapter = new CarBrandAdapter(GlobalUtil.getContext(), carBrands);
		listView.setAdapter(carBrandAdapter);
	}
	
	private void setHighlightText(TextView textView, String text) {
		Resources res = GlobalUtil.getResources();
		SpannableStringBuilder style  = new SpannableStringBuilder(text);    
        // Everything after the first newline gets the size and colour. For "Park\nMain St", start
        // is 4 and the span covers 5 to 12, only the address; with no newline indexOf gives -1 and
        // the whole text is styled.
        int start = text.indexOf("\n");    
        int end = text.length();    
        // getDimension returns pixels, truncated here to int, and the false flag makes
        // AbsoluteSizeSpan treat the size as pixels rather than dip.
        int textSize = (int) res.getDimension(R.dimen.F2);
        // 设置字体大小和颜色   
        style.setSpan(new AbsoluteSizeSpan(textSize, false), start+1, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
        style.setSpan(new ForegroundColorSpan(res.getColor(R.color.FC32)), start+1, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
        textView.setText(style);
	}

	/**
	 * Binds each row from the outer carBrands list, the same list handed to the superclass, with
	 * one row layout for every position.
	 */
	private class CarBrandAdapter extends BindingListAdapter {
		public CarBrandAdapter(Context context, List list) {
			super(context, list);
		}

		@Override
		public void bindItem(ListViewHolder vh, int position, ViewGroup parent) {
			TextView tv = vh.findView(R.id.tv_send_object);
			tv.setText(carBrands.get(position).getName());
		}

		@Override
		public int getLayoutId(int viewType) {
			return R.layout.lay_send_2_car_send_object;
		}

		@Override
		public int getItemViewType(int position) {
			return -1;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

	}
	
	/**
	 * Requests the brand list through the controller; only a RESPONSE_OK event changes anything,
	 * and any other event leaves the current list as it is.
	 */
	public void loadCarBrands() {
		Listener.GenericListener<CarBrandListRespBean.Data> listener = new Listener.GenericListener<CarBrandListRespBean.Data>() {
			@Override
			public void onEvent(CarBrandListRespBean.Data e) {
				switch (e.getEvent()) {
				case RESPONSE_OK:
					// The list and the adapter are updated inside one Runnable posted to
					// GlobalUtil's handler, so the change and notifyDataSetChanged happen together
					// on that handler's thread.
					GlobalUtil.getHandler().post(new Runnable() {
						@Override
						public void run() {
							List<CarBrandBean> beanList = e.getData();
							// clear then addAll replaces the contents without replacing the list
							// object the adapter holds; a null data list would make addAll throw
							// NullPointerException.
							carBrands.clear();
							carBrands.addAll(beanList);
							carBrandAdapter.notifyDataSetChanged();
						}
					});
					break;
				default:
					break;
				}
			}
		};
		Send2CarAndLastMileController.getInstance().loadCarBrandList(listener);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// The reader is created lazily and cached, and its lookups go to the aspect's
		// findAnnotation.
		if (this.annotationProvider == null) this.annotationProvider = Send2CarViewerAspect.aspectOf().createAnnotationProvider(this);
		return this.annotationProvider.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		if (this.viewInjector == null) this.viewInjector = Send2CarViewerAspect.aspectOf().createInjectViewListener(this);
		// The mixin assigns poiText, sendedTypeText and listView from the content view.
		this.viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (this.viewInjector == null) this.viewInjector = Send2CarViewerAspect.aspectOf().createInjectViewListener(this);
		// The mixin binds titleViewer to the title view only when that field is non-null.
		this.viewInjector.injectViewToSubViewer();
	}
}

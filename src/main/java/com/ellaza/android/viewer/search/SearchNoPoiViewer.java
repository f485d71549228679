/*
 * Shows the list for a search that found no POIs. It builds one flat list that mixes header
 * strings with entries (corrections, city distributions or suggested cities) from the current
 * response, picks a display mode, and binds the list through NoPoiAdapter. Tapping an entry
 * re-runs the search through SearchHelper with that correction or city. The helper's event reaches
 * ResultListener, which dismisses the loading dialog and opens a SearchResultPage with the new
 * response. appear() builds the data and the helper only on first init, and attaches the adapter
 * and the click handler again whenever the layout changes.
 */
package com.ellaza.android.viewer.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.adapter.BindingListAdapter;
import com.ellaza.android.holder.ListViewHolder;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * 无结果页。显示模式：修正值、城市分布、推荐城市、修正值加城市分布，均以列表显示。
 * <p>城市分布的条目显示该城市的结果数，其余条目不显示数字。
 */
@ViewerSetting(layoutIds = {
		R.layout.lay_search_no_poi,
		R.layout.lay_land_search_no_poi })
public class SearchNoPoiViewer extends ViewerBase implements AnnotationReader , InjectViewListener{
	
	// Display modes; each one decides how list entries are cast in binding and on click.
	public static final int MODE_CORRECTION = 0;
	public static final int MODE_CITY = 1;
	public static final int MODE_SUGGEST_CITY = 2;
	public static final int MODE_CORRECTION_AND_CITY = 3;
	
	// Optional: the layout may lack this view.
	@OptionalFieldId(R.id.search_result_no_poi)
	TitleViewer titleViewer;

	@FieldId(R.id.correct_list)
	ListView correctList; // 修正值的 list

	/** 异常结果页的数据，包含此类实例化所需的一切数据。 */
	private SearchPageData pageData;
	/** 异常结果页的数据辅助类，用于请求搜索。*/
	private SearchHelper searchHelper;
	/** 整个页面各种模式的数据集合。 */
	private List items;
	
	// Header texts: index 0 heads the corrections and index 1 heads the city lists.
	private List<String> hints;

	/** 当前显示模式 */
	private int displayMode = MODE_CORRECTION;
	
	/** 修正值的个数，分隔用 */
	private int correctionCount = 0;
	/** 是否有修正值 */
	private boolean hasCorrections;
	/** 是否有城市分布 */
	private boolean hasCities;
	/** 是否有推荐城市 */
	private boolean hasSuggestCities;
	
	private BaseAdapter adapter;

	private ResultListener resultListener = new ResultListener();
	
	public SearchNoPoiViewer() {
		items = new ArrayList();
		hints = new ArrayList<String>();
		titleViewer = new TitleViewer();
	}

	// No aspect serves this viewer: its setting is its own annotation and its views are looked up
	// by the ids on its fields.
	@Override
	public Annotation getAnnotation(Class annotationType) {
		return getClass().getAnnotation(annotationType);
	}

	@Override
	public void injectView() {
		correctList = (ListView) new ViewFinder(getContentView()).findViewById(R.id.correct_list, 0);
	}

	@Override
	public void injectViewToSubViewer() {
		// Binds the title sub-viewer to its view inside this viewer's content view.
		titleViewer.useByAssignment(this, new ViewFinder(getContentView()).findViewById(R.id.search_result_no_poi, 0));
	}

	/**
	 * 列表显示的数据集界面的更新。
	 */
	private void updateData() {
		// pageData is read again on each update so the list follows the page's current response.
		pageData = (SearchPageData) getPageData();
		NormalQueryResponse currentResponse = pageData.getCurrentResponse();
		// items is cleared and hints reloaded first, because the header rows are taken from hints.
		items.clear();
		loadHints();
		List<String> corrections = currentResponse.getCorrections();
		hasCorrections = corrections != null && corrections.size() > 0;
		List<CityDistribution> cities = currentResponse.getCities();
		hasCities = cities != null && cities.size() > 0;
		List<SimpleCity> suggestCities = currentResponse.getSuggestCities();
		hasSuggestCities = suggestCities != null && suggestCities.size() > 0;
		if (hasCorrections) {
			correctionCount = corrections.size();
		}
		// Precedence: corrections with cities, then corrections, then cities, then suggested
		// cities. Example: 2 corrections and 3 cities give [hint0, c1, c2, hint1, d1, d2, d3],
		// with headers at 0 and 3. If none exist, items stays empty.
		if (hasCorrections && hasCities) {
			displayMode = MODE_CORRECTION_AND_CITY;
			items.add(0, hints.get(0));
			items.addAll(corrections);
			items.add(hints.get(1));
			items.addAll(cities);
		} else if (hasCorrections) {
			displayMode = MODE_CORRECTION;
			items.add(0, hints.get(0));
			items.addAll(corrections);
		} else if (hasCities) {
			displayMode = MODE_CITY;
			items.add(0, hints.get(1));
			items.addAll(cities);
		} else if (hasSuggestCities) {
			displayMode = MODE_SUGGEST_CITY;
			items.add(0, hints.get(1));
			items.addAll(suggestCities);
		}
	}

	private void setupSearchHelper() {
		// The helper starts from the current response, and its results are delivered to
		// resultListener.
		searchHelper = new SearchHelper(pageData.getCurrentResponse());
		searchHelper.addChangeListener(resultListener);
	}

	private void setupAdapter() {
		// The adapter receives the correction count as it is now, kept in its own field.
		adapter = new NoPoiAdapter(GlobalUtil.getContext(), items, correctionCount);
		correctList.setAdapter(adapter);
	}

	/**
	 * 加载关键提示语。
	 * 在列表显示前加入。若存在多种显示数据，则显示对应提示语。
	 */
	private void loadHints() {
		hints.clear();
		hints.add(GlobalUtil.getResources().getString(R.string.do_you_find));
		hints.add(GlobalUtil.getResources().getString(R.string.city_distribution));
	}

	@Override
	public void appear() { 
		// Data and helper are set up only on first init. The title is refreshed on every appear.
		if (isInitViewer()) {
			updateData();
			setupSearchHelper();
		}
		titleViewer.setTitleText(pageData.getCurrentResponse().getKeyWord(), TitleViewer.TitleArea.MID);
		// A changed layout brings a new ListView with no adapter or click handler, so both are
		// attached again.
		if (isLayoutChange()) {
			setupAdapter();
			correctList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Header rows do nothing on click.
					if (adapter.getItemViewType(position) == NoPoiAdapter.VIEW_TYPE_TITLE) {
						return;
					}
					Object item = items.get(position);
					// The mode decides the cast. The combined mode mixes Strings and
					// CityDistributions, so it checks the type instead.
					switch (displayMode) {
					case MODE_CITY:
						searchHelper.searchForNewDistribution((CityDistribution) item);
						break;
					case MODE_CORRECTION:
						searchHelper.searchForNewCorrection((String) item);
						break;
					case MODE_SUGGEST_CITY:
						searchHelper.searchForNewDistribution((SimpleCity) item);
						break;
					case MODE_CORRECTION_AND_CITY:
						if(item instanceof String){
							searchHelper.searchForNewCorrection((String) item);
						}else if(item instanceof CityDistribution){
							searchHelper.searchForNewDistribution((CityDistribution) item);
						}
						break;
					default:
						break;
					}
				}
			});
		}
	}

	/**
	 * 异常结果页的 listView 的 Adapter，比较基本的详情显示。
	 */
	private class NoPoiAdapter extends BindingListAdapter {
		/**
		 * Shadows the outer field, using the value passed at construction.
		 */
		private int correctionCount;
		public static final int VIEW_TYPE_TITLE = 0;
		public static final int VIEW_TYPE_ITEM = 1;
		
		public NoPoiAdapter(Context context, List data, int correctionCount) {
			this(context, data);
			this.correctionCount = correctionCount;
		}

		public NoPoiAdapter(Context context, List data) {
			super(context, data);
		}

		/**初始化 item 内容为String的item 。*/
		private void bindTextItem(TextView correctText, TextView correctNum, String item){
			correctText.setText(item);
			// INVISIBLE keeps the number's space, so text rows stay aligned with the city rows.
			correctNum.setVisibility(View.INVISIBLE);
		}
		
		/**第0项及修正值之后的分隔项为标题，其余为条目。*/
		@Override
		public int getItemViewType(int position) {
			// Reads the outer flags. Example: with 2 corrections and cities, positions 0 and 3 are
			// headers; in any other mode only position 0 is.
			if (hasCorrections && hasCities) {
				if (position == 0 || position == correctionCount + 1) {
					return VIEW_TYPE_TITLE;
				}
			} else {
				if (position == 0) {
					return VIEW_TYPE_TITLE;
				}
			}
			return VIEW_TYPE_ITEM;
		}
		
		@Override
		public int getViewTypeCount() {
			// Two view types keep recycled rows from being reused across the header and entry
			// layouts.
			return 2;
		}

		@Override
		public int getLayoutId(int position) {
			// The layout depends on the row type and on whether the screen is portrait.
			int itemViewType = getItemViewType(position);
			switch (itemViewType) {
			case VIEW_TYPE_TITLE:
				return isNotPortrait() ? R.layout.lay_land_search_no_poi_title
						: R.layout.lay_search_no_poi_title;
			case VIEW_TYPE_ITEM:
				return isNotPortrait() ? R.layout.lay_land_no_poi_item
						: R.layout.lay_no_poi_item;
			}
			// Not reached, since getItemViewType only returns the two handled types.
			return 0;
		}

		/** 初始化显示的 Text 用函数。*/
		private void bindCityItem(TextView correctText, TextView correctNum,CityDistribution cityInfo){
			correctText.setText(cityInfo.getName());
			// The count of results is shown with a fixed suffix.
			correctNum.setText(cityInfo.getNum() + "个");	
			correctNum.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void bindItem(ListViewHolder holder, int position, ViewGroup parent) {
			int itemViewType = getItemViewType(position);
			switch (itemViewType) {
			case VIEW_TYPE_TITLE:
				TextView title = (TextView) holder.findView(R.id.title);
				// data
				Object textItem = items.get(position);
				// Header rows hold Strings from hints in every mode.
				if (textItem instanceof String) {
					title.setText((String) textItem);
				}
				break;
			case VIEW_TYPE_ITEM:
				// 初始化相关联的控件，包括文字，数字等
				TextView correctText = (TextView) holder
						.findView(R.id.tv_poi_name);
				TextView correctNum = (TextView) holder
						.findView(R.id.tv_poi_num);
				// data
				Object item = items.get(position);
				switch (displayMode) {
				case MODE_CITY:
					bindCityItem(correctText, correctNum ,(CityDistribution) item);
					break;
				case MODE_CORRECTION:
					bindTextItem(correctText, correctNum,(String) item);
					break;
				case MODE_SUGGEST_CITY:
					// Suggested cities show only their name, with no count.
					bindTextItem(correctText, correctNum,((SimpleCity) item).getName());
					break;
				case MODE_CORRECTION_AND_CITY:
					if (item instanceof String) {
						bindTextItem(correctText, correctNum,(String) item);
					} else if (item instanceof CityDistribution) {
						bindCityItem(correctText, correctNum,(CityDistribution) item);	
					}
					break;
				}
				break;
			}
		}

	}
	
	/**
	 * 收到新的搜索结果后跳转到搜索结果页显示。
	 */
	public class ResultListener implements Listener.GenericListener<SearchHelper.ResponseEvent> {

		@Override
		public void onEvent(SearchHelper.ResponseEvent eventInfo) {
			NormalQueryResponse newResponse = eventInfo.getResponse();
			showResult(newResponse);
		}

		public void showResult(final NormalQueryResponse response) {
			// The work is posted to the handler and runs later, after this call returns.
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, " -->> 监听器2已经调用了");
					}
					// The dialog is dismissed before the attachment check, so it closes even if
					// this viewer has gone.
					LoadingDialogManager.dismiss();
					if (!isAttached()) {
						return;
					}
					// The response is put into the new page's data before the back-stack
					// transaction that shows the page is committed.
					SearchResultPage searchResultPage = new SearchResultPage();
					searchResultPage.getPageData().setResponse(response);
					BackStackManager.getInstance().beginTransaction()
							.backAndSkipTag(19, 1)
							.go(searchResultPage, 2)
							.commit();
				}
			});
		}
	}

}

/*
 * Shows the search-suggestion drop-down under a keyword box and starts routing from a chosen
 * entry. search() resets results so they hold at most one matching history Poi, then asks
 * SearchController for suggestions. When the answer is RESULT_OK, it appends the Suggests and
 * binds or refreshes the adapter on a posted Runnable. Visibility is set on the list's parent
 * view. selectItem routes to a Poi or Suggest that has a usable location and saves it to history.
 * appear() must run before search, isListVisible, setListVisible or selectItem, because it sets
 * context, results and listView.
 */
package com.ellaza.android.viewer.search;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.Suggest;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.viewer.ViewerBase;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索建议（下拉）
 * 
 */
@ViewerSetting(layoutClasses = BaseView.class)
public class SuggestListViewer extends ViewerBase implements AnnotationReader {

	/**
	 * Mixed list: a history Poi, if one was found, comes first at index 0, and Suggest objects
	 * follow; getSuggest and selectItem check each entry's type.
	 */
	private ArrayList<Object> results;
	private SearchController searchController;
	private Context context;
	private ListView listView;
	private SuggestAdapter adapter;
	/**
	 * Reflects the latest search() call, so a suggestion callback from an earlier non-empty
	 * keyword that arrives after the box was cleared only hides the list.
	 */
	private boolean keyEmpty;
	
	private SuggestListener listener;

	/**
	 * 触摸列表时隐藏软键盘
	 */
	private void setupTouchHide() {
		// Returning false leaves the touch unconsumed, so the list still scrolls and handles
		// clicks after the keyboard is hidden.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				GlobalUtil.hideKeyboard();
				return false;
			}
		});
	}

	@Override
	public void appear() {
		context = getContext();
		// Each appear() replaces results with a new empty list.
		results = new ArrayList<Object>();
		listView = (ListView) getContentView();
		if (isInitOrientation()) {
			setupTouchHide();// 初始化方向时设置键盘的隐藏事件
		}
	}
	
	private AnnotationReader annotationProvider;
	
	/**
	 * Creates the reader on first use from the aspect singleton and reuses it afterwards; aspectOf
	 * throws if the aspect failed to initialize.
	 */
	@Override
	public Annotation getAnnotation(Class type) {
		if(annotationProvider == null){
			this.annotationProvider = SuggestListViewerAspect.aspectOf().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(type);
	}

	/**
	 * 取建议选项
	 */
	public Suggest getSuggest(int which) {
		// Out-of-range indexes and history Poi entries both give null, so null does not mean the
		// index was invalid.
		if (results != null && which >= 0 && which < results.size()) {
			Object object = results.get(which);
			if (object instanceof Suggest) {
				return (Suggest) object;
			}
		}
		return null;
	}
	
	/**
	 * 取搜索结果
	 */
	public List<Object> getResults() {
		return results;
	}
	
	/**
	 * 判断搜索建议是否可见
	 */
	public boolean isListVisible() {
		// Reads the parent's visibility because setListVisible shows and hides the parent, not the
		// ListView itself.
		View parentView = (View) listView.getParent();
		return parentView.getVisibility() == View.VISIBLE;
	}

	/**
	 * 设置搜索控制器
	 */
	public void setSearchController(SearchController searchController) {
		this.searchController = searchController;
	}
	
	/**
	 * 设置监听器
	 */
	public void setListener(SuggestListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 搜索并显示搜索建议
	 * @param keyword 用户输入的关键字
	 * @param cityName 当前城市
	 * @param hasKeyword 为 true 时，可直接发起算路的条目显示前往图标
	 */
	public void search(final String keyword, String cityName, final boolean hasKeyword) {
		// An empty keyword hides the list and sends no request; otherwise history is loaded first
		// and the request is sent.
		SearchInfoBean bean = new SearchInfoBean();
		// With no city given, a fixed default city name is used in the request.
		if (StringUtil.isNull(cityName)) {
			cityName = "北京";
		}
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY,
					" -->> "
					+ ", text = "+ keyword
					+ ", city = "+ cityName
			);
		}
		if (StringUtil.isNull(keyword)) {
			keyEmpty = true;
			setListVisible(false);
		} else {
			keyEmpty = false;
			bean.setCity(cityName);
			bean.setKeyWords(keyword);
			bean.setShowTypeBrand(true);
			bean.setClimt(true);
			bean.setLocation(SearchController.InstanceHolder.INSTANCE.refreshLocationPoint());
			// loadHistory clears results before the request, so suggestions from the callback are
			// appended after at most one history entry.
			loadHistory(keyword, cityName);
			searchController.getSuggests(bean, new Listener.GenericListener<SearchController.SuggestEvent>() {

				@Override
				public void onEvent(final SearchController.SuggestEvent suggestEvent) {
					if (keyEmpty) {
						if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
							Log.d(LogTag.QUERY,
									" -->> "
									+ ", isKeyNull = "+ keyEmpty
									+ ", text = "+ keyword
							);
						}
						setListVisible(false);
						return;
					}
					SearchController.SuggestStatus status = suggestEvent.getEvent();
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, "-->>status： " + status);
					}
					switch (status) {
					case RESULT_OK:
						if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
							Log.d(LogTag.QUERY, "-->>结果");
						}
						setListVisible(true);
						final ArrayList<Suggest> suggestData = (ArrayList<Suggest>) suggestEvent.getSuggests();
						final String eventKeyword = suggestEvent.getKeyword();

						if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
							String message = "SuggestListViewer.onEvent -->>" + "suggestData.size()：" + suggestData.size();
							message += "\n";
							for (Object object : suggestData) {
								Suggest suggest = (Suggest) object;
								message += suggest.toString();
								message += "\n";
							}
							Log.d(LogTag.QUERY, message);
							
							LogUtil.printConsole(message);
						}
						// The adapter works on its own copy of results, so appended suggestions
						// appear only after setData copies the list again and notifyDataSetChanged
						// runs.
						GlobalUtil.getHandler().post(new Runnable() {
							@Override
							public void run() {
								results.addAll(suggestData);
								// The adapter is created once per viewer; on the first result it
								// is attached to the list, and after that it is refreshed in
								// place.
								if (adapter == null) {
									adapter = new SuggestAdapter(results, eventKeyword, hasKeyword);
								}
								if (listView.getAdapter() == null) {
									listView.setAdapter(adapter);
								} else {
									adapter.setData(results, eventKeyword, hasKeyword);
									adapter.notifyDataSetChanged();
								}
							}
						});
						break;
					case RESULT_NET_ERROR:
						if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
							Log.d(LogTag.QUERY, "网络异常");
						}
						setListVisible(false);
						DebugToast.showDebugToastOnUi("网络异常");
						break;
					case RESULT_NULL:
						if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
							Log.d(LogTag.QUERY, "-->>查无结果");
						}
						setListVisible(false);
						break;
					default:
						break;

					}
					searchController.getSuggests(null, null);
				}
			});
		}
	}
	
	/**
	 * 加载搜索历史记录
	 */
	private void loadHistory(String searchkey, String cityName) {
		// Only one history Poi can come back, and it is stored as the first entry of the freshly
		// cleared results.
		Poi item = SuggestionProviderUtil.findSearchHistoryBean(context, searchkey, 5);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY,
					" -->>suggest "
					+ " history: "+ (item == null ? "null" : item.toString())
			);
		}
		results.clear();
		if (item != null) {
			results.add(item);
		}
	}
	
	/**
	 * 设置列表是否可见
	 * 
	 * @param visible 是否可见
	 */
	public void setListVisible(final boolean visible) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "-->>showlist: " + visible);
		}
		// On the main thread the change is applied at once; on any other thread it is posted to
		// the GlobalUtil handler.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			((View) listView.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
		} else {
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					((View) listView.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
				}
			});
		}
	}
	
	/**
	 * 选中某项
	 */
	public boolean selectItem(int which) {
		// A Suggest is routed only if its location string is not empty, and a Poi only if
		// isAvailable(). For example, a Suggest with an empty location returns false and nothing
		// is routed or saved. On success the entry is routed to, saved to history and reported as
		// an event.
		if (results != null && results.size() > which) {
			Object item = results.get(which);
			if (item instanceof Suggest) {
				Suggest suggest = (Suggest) item;
				if (!StringUtil.isEmpty(suggest.getLocation())) {
					Poi poi = suggest.transfer2Poi();
					poi.setSourceType(7);
					RouteManager.getInstance().routeToEndPoi(poi);
					SuggestionProviderUtil.insertOrUpdateSuggestion(context, poi);
					UMengAnalysis.sendEvent("search", "路线搜索界面_历史记录列表_发起算路");
					return true;
				}
			} else if (item instanceof Poi) {
				Poi poi = (Poi) item;
				if (poi.isAvailable()) {
					RouteManager.getInstance().routeToEndPoi(poi);
					SuggestionProviderUtil.insertOrUpdateSuggestion(context, poi);
					UMengAnalysis.sendEvent("search", "路线搜索界面_历史记录列表_发起算路");
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Rows are drawn by SearchSuggestView instances, stored in each row view's tag so recycled
	 * views can reuse them.
	 */
	private class SuggestAdapter extends BaseAdapter {
		
		/**
		 * Snapshot of what the adapter draws, replaced only through setData.
		 */
		private String keyword;
		private ArrayList<Object> items;
		private boolean hasKeyword;

		public SuggestAdapter(ArrayList<Object> suggest, String keyword, boolean hasKeyword) {
			setData(suggest, keyword, hasKeyword);
		}
		
		/**
		 * 设置数据 
		 */
		private void setData(ArrayList<Object> item, String keyword, boolean hasKeyword) {
			// A shallow copy, so later changes to the viewer's results list do not reach getCount
			// or getItem until setData runs again.
			this.items = (ArrayList<Object>) item.clone();
			this.keyword = keyword;
			this.hasKeyword = hasKeyword;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, "-->>SuggestAdapter.getCount"
						+ " -->>"
						+ "position: " + position
				);
			}
			return items.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@SuppressWarnings("ConstantConditions")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row builds a SearchSuggestView and stores it in the row view's tag. A recycled
			// row takes that view back from the tag and is fully re-bound below, so no text, icon
			// or margin from its old position is left over.
			SearchSuggestView suggestView;
			View contentView;
			if (convertView == null) {
				suggestView = BasicManager.getInstance().getOrCreateViewer(SearchSuggestView.class);
				suggestView.refuseSafeguards(true);
				contentView = suggestView.useByCreate(SuggestListViewer.this, null);
				contentView.setTag(suggestView);
			} else {
				suggestView = (SearchSuggestView) convertView.getTag();
				contentView = convertView;
			}
			
			String name = null;
			String address = null;
			String location = null;
			boolean available = false;
			Object object = getItem(position);
			int leftIcon = 0;
			
			// Landscape selects the _landscape drawables and the wider spacing values for every
			// setter below.
			boolean isLand = isNotPortrait();
			if (object instanceof Poi) {
				Poi poi = (Poi) object;
				name = poi.getName();
				leftIcon = isLand ? R.drawable.new_suggest_history_landscape : R.drawable.new_suggest_history;
				if (poi.isAvailable()) {
					address = poi.getAddress();
					available = true;
				} else {
					address = null;
				}
			} else if (object instanceof Suggest) {
				Suggest suggest = (Suggest) object;
				name = suggest.getName();
				location = suggest.getLocation();
				boolean isBrand = !suggest.isPoi();
				// A Suggest that is not a POI counts as a brand: it gets the search icon and no
				// subtitle, while a POI suggest shows its district.
				leftIcon = isBrand
						? isLand ? R.drawable.new_suggest_search_landscape : R.drawable.new_suggest_search
						: isLand ? R.drawable.new_suggest_location_landscape : R.drawable.new_suggest_location;
				if (!isBrand) {
					address = suggest.getDistrict();
				}
			}
			
			// Example: an available history Poi with hasKeyword true gets the go-to icon; the same
			// Poi with hasKeyword false, or a Suggest with an empty location, gets the arrow.
			int right = 0;
			// 没有可用位置，或不直接发起算路时，显示箭头
			if ((StringUtil.isEmpty(location) && !available) || !hasKeyword) {
				right = isLand ? R.drawable.new_suggest_arrow_landscape : R.drawable.new_suggest_arrow;
			} else {
				right = isLand ? R.drawable.new_suggest_goto_landscape : R.drawable.new_suggest_goto;
			}
			suggestView.setRightIconRes(right);
			suggestView.setBottomOffset(isLand ? R.dimen.space_13 : R.dimen.space_10);
			suggestView.setLeftMargin(isLand ? R.dimen.space_20 : R.dimen.space_10);
			suggestView.setIconSpacing(isLand ? R.dimen.space_15 : R.dimen.space_10);
			suggestView.setRightMargin(R.dimen.space_20);
			suggestView.setSubtitle(address);
			suggestView.setLeftIconRes(leftIcon);
			suggestView.setKeyword(keyword);
			suggestView.setText(name);
			suggestView.setPosition(position);
			suggestView.setListener(listener);
			
			// Row height depends on whether a subtitle is shown: for example, a brand suggest with
			// no address is 50 dp high in landscape and 43 dp in portrait, against 74 dp and 63 dp
			// with an address.
			if (isNotPortrait()) {
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LayoutUtils.dp2px(StringUtil.isEmpty(address) ? 50.0F : 74.0F));
				contentView.setLayoutParams(layoutParams);
			} else {
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LayoutUtils.dp2px(StringUtil.isEmpty(address) ? 43.0F : 63.0F));
				contentView.setLayoutParams(layoutParams);
			}
			return contentView;
		}
		
	}

	/**
	 * 列表监听
	 */
	public interface SuggestListener {
		/**
		 * The adapter hands the current listener to every row as it is bound, so a listener
		 * changed with setListener reaches rows as they are redrawn.
		 */
		void onSuggestClick(String mode, int position);
		void onSuggestLongClick(String mode, int position);
	}
	
}

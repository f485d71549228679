/*
 * Wraps one search request taken from an initial response, caches each page's response in a list,
 * and tracks which page is current. The re-query methods change that shared request and execute
 * it. Results come back through the QueryListener set in the constructor, which posts to the main
 * handler, updates the cache, the index and the change metrics, then sends a ResponseEvent to
 * registered listeners. Paging to an already cached page is served locally without a request.
 * Callers keep a ChangeMetrics snapshot and compare it later to tell a page flip from a full
 * result replacement.
 */
package com.ellaza.android.viewer.search;

import androidx.annotation.Nullable;

import com.ellaza.android.mapbarmap.core.page.ChangeMetrics;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.District;
import com.ellaza.android.query.bean.NetMode;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.query.bean.SortOrFilterOption;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.bean.response.QueryResponse;
import com.ellaza.android.util.LoadingDialogManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索辅助类
 *
 */
public class SearchHelper implements Serializable {
	
	/**
	 * 搜索事件枚举
	 */
	public enum SearchEventEnum {
		SUCCESS,
		FAIL
	}
	
	/**
	 * 搜索结果事件
	 */
	public class ResponseEvent extends BaseEventInfo<SearchEventEnum> {
		
		private NormalQueryResponse response;
		
		public ResponseEvent(NormalQueryResponse response) {
			
			this.response = response;
		}
		
		public NormalQueryResponse getResponse() {
			return response;
		}
	}
	
	/**
	 * All search methods below change and re-execute this one request object.
	 */
	private NormalQueryRequest request;
	
	/**
	 * 变化度量，因为{@link #request}始终是一个
	 */
	private ChangeMetrics changeMetrics = new ChangeMetrics();
	
	/**变化度量-可发生{@link #responses} 的整体变化*/
	private static final int CHANGE_METRICS_TREMENDOUS = 0;
	/**变化度量-比如第1页，第2页的跳转*/
	private static final int CHANGE_METRICS_PAGE_NUM = 1;
	
	/** 这里仅仅用来缓存用户调用所有上一页下一页请求的response对象,请不要直接使用 */
	private ArrayList<NormalQueryResponse> responses = new ArrayList<NormalQueryResponse>();
	
	/**
	 * Zero-based index into responses. It is set to pageNum - 1 of each arriving result, or moved
	 * by nextPage and prevPage.
	 */
	private int currentPageIndex = 0;
	
	/**页行数*/
	private final int PAGE_ROW = 10;
	
	private WeakGenericListeners<ResponseEvent> listeners = new WeakGenericListeners<ResponseEvent>();
	
	/**
	 * 构建搜索辅助类
	 * @param response 初始响应，其请求作为{@link #request}，响应本身存入{@link #responses}
	 */
	public SearchHelper(NormalQueryResponse response) {
		// The initial response counts as a page-level change, not a full replacement.
		changeMetrics = changeMetrics.partChange(CHANGE_METRICS_PAGE_NUM);
		responses.add(response);
		this.request = response.getCurrentRequest();
		// This listener is the path by which every execute() or nextPage() result re-enters this
		// helper.
		request.setQueryListener(new QueryListener() {
			@Override
			public void onResult(QueryResponse data) {
				if(data instanceof NormalQueryResponse) {
					final NormalQueryResponse response = (NormalQueryResponse) data;
					// Cache, index and metrics are updated inside the handler post, on the
					// handler's thread.
					GlobalUtil.getHandler().post(new Runnable() {
						@Override
						public void run() {
							// Example: a response for page 3 gives currentPageIndex 2.
							currentPageIndex = response.getPageNumInfo().getPageNum() - 1;
							/*非第一页则仅为翻页变化，否则是新请求的结果，整体变化*/
							if(currentPageIndex > 0) {
								changeMetrics = changeMetrics.partChange(CHANGE_METRICS_PAGE_NUM);
							} else {
								// A page-1 result means a new query, so the old pages are dropped
								// first and the new one lands at index 0.
								clear();
								changeMetrics = changeMetrics.partChange(CHANGE_METRICS_TREMENDOUS);
							}
							// Pages are appended in arrival order, so index k is expected to hold
							// page k + 1, matching currentPageIndex.
							responses.add(response);
							listeners.conveyEvent(new ResponseEvent(response));
						}
					});
				}
			}
		});
	}
	
	private void clear(){
		responses.clear();
		currentPageIndex = 0;
	}
	
	/**
	 * 添加搜索事件变化监听器
	 * @param listener 要添加的搜索事件变化监听器
	 */
	public void addChangeListener(Listener.GenericListener<ResponseEvent> listener){
		listeners.add(listener);
	}
	
	/**
	 * 更改网络模式
	 * @param online true：转变为在线搜索；false:转变为离线搜索
	 */
	public void changeNetMode(boolean online){
		// true maps to ONLINE_FIRST and false to OFFLINE_FIRST; an unchanged mode returns early
		// without a new request.
		NetMode newNetMode = online?NetMode.ONLINE_FIRST:NetMode.OFFLINE_FIRST;
		if(request.getNetMode() == newNetMode){
			return;
		}
		request.setNetMode(newNetMode);
		// Restarting at page 1 routes the result through clear(), replacing the whole cache.
		request.setPageNum(1);
		// 是否参加计数的字段
		request.setAllowParticipate(false);
		request.execute();
	}
	
	public ChangeMetrics getChangeMetrics() {
		return changeMetrics;
	}
	
	public List<String> getCorrections(){
		return getResponse(0).getCorrections();
	}
	
	public District getCurrentDistrict(){
		// Side effect: a non-null district's name is also written into the request as its city, so
		// later searches use it.
		District currentDistrict = getResponse(0).getCurrentDistrict();
		if(currentDistrict!=null){
			request.setCity(currentDistrict.getName());
		}
		return currentDistrict;
	}
	
	public int getCurrentPageIndex() {
		return currentPageIndex;
	}
	
	/**
	 * 获取当前页 Poi 个数，用于 adapter 中
	 */
	public int getCurrentPagePoiCount() {
		// Returns 0 when no response is cached at the current index or it carries no POI list.
		NormalQueryResponse currentResponse = getCurrentResponse();
		if (currentResponse == null) {
			return 0;
		}
		ArrayList<Poi> pois = currentResponse.getPois();
		if(pois == null)
		{
			return 0;
		}
		else
			return pois.size();
	}
	
	public @Nullable NormalQueryResponse getCurrentResponse(){
		return getResponse(currentPageIndex);
	}
	
	public List<CityDistribution> getDistributions(){
		return getResponse(0).getCities();
	}
	
	public int getPageRow() {
		return PAGE_ROW;
	}
	
	/** 获得一个 Poi [实现 Adapter 共用逻辑] */
	public Poi getPoi(int position) {
		// Flat adapter position to page and offset; for example, position 23 with 10 rows gives
		// page index 2, row 3.
		int pageIndex = position  / PAGE_ROW;
		NormalQueryResponse response = getResponse(pageIndex);
		return response.getPois().get(position % PAGE_ROW);
	}
	
	/** 获得一个 Poi 的 poiStyle [实现 Adapter 共用逻辑] */	
	public String getPoiStyle(int position) {
		int pageIndex = position  / PAGE_ROW;
		NormalQueryResponse response = getResponse(pageIndex);
		return response.getPois().get(position % PAGE_ROW).getPoiStyle();
	}
	
	/**
	 * 获得一个响应
	 * @param index 下标
	 * @return 一个响应，若下标越界，返回null
	 */
	public @Nullable NormalQueryResponse getResponse(int index){
		// Any index outside the cached pages, including any index while the list is empty, yields
		// null.
		if(index<0||index>=responses.size()){
			return null;
		}
		return responses.get(index);
	}
	
	/** 获取推荐城市列表 */
	public List<SimpleCity> getSuggestCities(){
		return getResponse(0).getSuggestCities();
	}
	
	public boolean isPageNumChange(ChangeMetrics oldChangeMetrics){
		// Compares a snapshot taken from getChangeMetrics with the current metrics on the
		// page-number slot only.
		return changeMetrics.isChange(oldChangeMetrics, CHANGE_METRICS_PAGE_NUM);
	}

	public boolean isTremendousChange(ChangeMetrics oldChangeMetrics){
		return changeMetrics.isChange(oldChangeMetrics, CHANGE_METRICS_TREMENDOUS);
	}

	public void nextPage(){
		// A cached next page is shown at once with an event. Otherwise the request fetches it, and
		// the listener appends it when it arrives.
		if(currentPageIndex+1<responses.size()){
			currentPageIndex++;
			changeMetrics = changeMetrics.partChange(CHANGE_METRICS_PAGE_NUM);
			listeners.conveyEvent(new ResponseEvent(getCurrentResponse()));
		} else {
			request.nextPage();
		}
	}
	
	public void prevPage(){
		// Does nothing on the first page. Earlier pages are always in the cache, so no request is
		// needed.
		if(currentPageIndex>0){
			currentPageIndex--;
			changeMetrics = changeMetrics.partChange(CHANGE_METRICS_PAGE_NUM);
			listeners.conveyEvent(new ResponseEvent(getCurrentResponse()));
		}
	}
	
	/**
	 * 添加过滤条件并再次发出请求，会清空之前所有的结果。
	 * 
	 * @param filterKeyOption 选中的排序或过滤条件
	 */
	public void searchForFilter(SortOrFilterOption filterKeyOption){
		request.setAllowParticipate(false);
		request.setPageNum(1);
		request.selectSortOrFilterOption(filterKeyOption);
		request.execute();
	}
	
	public void searchForNewCorrection(String newCorrection){
		// The loading dialog shown here is dismissed by the viewer's result listener when the
		// response arrives.
		LoadingDialogManager.show();
		request.setCorrection(newCorrection);
		request.setPageNum(1);
		request.execute();
	}
	
	/**
	 * 按照选中的城市分布，重新请求
	 * 
	 * @param distribution 选中的城市分布
	 */
	public void searchForNewDistribution(CityDistribution distribution) {
		LoadingDialogManager.show();
		request.setDistribution(distribution);
		request.setPageNum(1);
		request.execute();
	}

	/** 按照选中的推荐城市，重新请求 */
	public void searchForNewDistribution(SimpleCity city) {
		LoadingDialogManager.show();
		request.setDistribution(city);
		request.setPageNum(1);
		request.execute();
	}
	
	/**
	 * 按照之前的城市再次请求
	 * 
	 * @param oldCityName 之前的城市名
	 */
	public void searchForOldCity(String oldCityName) {
		request.setBackCity(oldCityName);
		request.setPageNum(1);
		request.execute();
	}
	
	/**
	 * 复制搜索辅助类
	 * @param searchHelper 被复制的搜索辅助类
	 */
	public SearchHelper(SearchHelper searchHelper) {
		// Shares the same request object and copies the cached response references into this
		// helper's own list. No QueryListener is installed here, so request results keep going to
		// the helper that set one.
		this.request = searchHelper.request;
		responses.addAll(searchHelper.responses);
		currentPageIndex = searchHelper.currentPageIndex;
	}
	
}

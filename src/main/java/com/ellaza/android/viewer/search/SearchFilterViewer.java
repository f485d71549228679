/*
 * Shows a row of filter columns above search results and, when a column is tapped, opens a mask
 * window listing that column's options, either as one flat list or as a parent list beside a child
 * list of categories. Data comes from the page's SearchHelper: appear() registers
 * searchResultListener and loads the current response into sortOrFilters, and each later response
 * rebuilds the column labels. Choices per column live in selectedIndexes and selectedPositions,
 * both keyed by column index and seeded in refreshFilterList. Picking a leaf option stores its
 * label in customLabels, starts a filtered search behind a loading dialog, and hides the mask.
 */
package com.ellaza.android.viewer.search;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.MaskWindow;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter.Align;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter.Mode;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.SortOrFilter;
import com.ellaza.android.query.bean.SortOrFilterOption;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.util.LoadingDialogManager;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This setting declares BaseView as the layout class, as does the defaultSetting that
 * SearchFilterViewerAspect returns through getAnnotation at run time.
 */
@ViewerSetting(layoutClasses = { BaseView.class })
public class SearchFilterViewer extends FilterGradViewer {

	/**
	 * 需要绘制的筛选选项 ： 目前是显示距离， 类别， 排序
	 */
	private List<SortOrFilter> sortOrFilters;

	// Maps a column index to the index of the chosen top-level option in that column;
	// refreshFilterList seeds it with the first option flagged default-selected, or 0.
	private HashMap<Integer, Integer> selectedIndexes;
	// Maps a column index to {parent index, child index} of the last pick made in the child list,
	// seeded as {0, 0}; SubOptionAdapter highlights a child only when both parts match.
	private HashMap<Integer, int[]> selectedPositions;

	/**
	 * 自定义的列表蒙层
	 */
	private MaskWindow maskWindow;

	/**
	 * 承载蒙层内容的view
	 */
	private View filterLayout;
	// Labels of the top-level options of the complex column being shown; left empty when that
	// column has one option or fewer.
	private ArrayList<String> topLabels;

	// Categories bound to the child list; showChildOptions replaces it only when the chosen parent
	// has categories, otherwise the previous list stays bound.
	private List<SortOrFilterOption> subOptions;

	// Labels the user picked, keyed by column index; refreshFilterList writes them over the server
	// labels so a choice stays visible after a new response arrives.
	private HashMap<Integer, String> customLabels;

	// Column whose list is open, -1 until one is first tapped; every adapter and click handler
	// reads the two maps with this key.
	private int currentIndex = -1;

	private SearchHelper searchHelper;

	private ListView parentList;
	private ListView childList;

	// Created on the first getAnnotation call and reused afterwards.
	private AnnotationReader annotationReader;
	{
		// The maps are created here so that refreshFilterList can seed them on the first response.
		selectedIndexes = new HashMap<Integer, Integer>();
		selectedPositions = new HashMap<Integer, int[]>();

	}

	private AdapterView.OnItemClickListener childItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// The pair is recorded before the search so that reopening this column highlights the
			// same child.
			selectedPositions.put(currentIndex, new int[] { selectedIndexes.get(currentIndex), position });
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 子项目被点击了，点击的item为：" + position);
			}
			// The option is found by column, then chosen parent, then tapped row: column 1, parent
			// 2, row 3 gives sortOrFilters[1].options[2].categories[3].
			SortOrFilterOption option = sortOrFilters.get(currentIndex).getOptions()
					.get(selectedIndexes.get(currentIndex)).getCategories().get(position);

			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> " + "sub list 筛选逻辑处理"); //$NON-NLS-1$
			}
			// The label is saved first so that the column text changes at once, before the search
			// result arrives.
			saveLabel(option.getLabel());
			searchWithFilter(option);
			hideMask();

		}
	};

	@Override
	public Annotation getAnnotation(Class annotationType) {
		// aspectOf throws NoAspectBoundException if the aspect failed to build, so that failure
		// surfaces here.
		if (annotationReader == null) {
			annotationReader = SearchFilterViewerAspect.aspectOf().createAnnotationHolder(this);
		}
		return annotationReader.getAnnotation(annotationType);
	}

	/**
	 * 搜索结果筛选的Listener
	 */
	private Listener.GenericListener<SearchHelper.ResponseEvent> searchResultListener = new Listener.GenericListener<SearchHelper.ResponseEvent>() {

		@Override
		public void onEvent(SearchHelper.ResponseEvent event) {
			// Responses that arrive while the viewer is detached are dropped.
			if (!isAttached()) {
				return;
			}

			NormalQueryResponse response = event.getResponse();

			// The filter data must be replaced first, because refreshFilterList reads
			// sortOrFilters.
			updateResponse(response);

			refreshFilterList();
		}
	};

	private void hideMask() {
		// Closing also clears the highlighted column through setSelectedIndex(-1); a window that
		// is already hidden is left alone.
		if (maskWindow != null && maskWindow.isShowing()) {
			maskWindow.dismiss();
			setSelectedIndex(-1);
		}

	}

	private void refreshFilterList() {

		// The whole bar is hidden when the response has no filters or the result list mode is
		// RETURN.
		if (hasNoFilters() || getPageData().getResultListMode() == MenuMode.RETURN) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 没有筛选项"); //$NON-NLS-1$
			}
			getContentView().setVisibility(View.GONE);
		} else {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 有筛选项"); //$NON-NLS-1$
			}
			getContentView().setVisibility(View.VISIBLE);

			// set Filter Label
			ArrayList<String> labels = new ArrayList<String>();
			// Labels are collected in column order, so label i belongs to column i.
			for (int i = 0; i < sortOrFilters.size(); i++) {
				SortOrFilter filter = sortOrFilters.get(i);

				labels.add(filter.getLable());
				// 初始化选中项为0
				if (!selectedIndexes.containsKey(i)) {
					selectedIndexes.put(i, 0);

					List<SortOrFilterOption> options = filter.getOptions();
					for (int j = 0; j < options.size(); j++) {
						if (options.get(j).isDefaultSelected()) {
							selectedIndexes.put(i, j);
							break;
						}
					}
				}
				if (!selectedPositions.containsKey(i)) {
					selectedPositions.put(i, new int[] { 0, 0 });
				}
			}
			// Stored user choices replace the server labels at the same column index.
			if (customLabels != null && customLabels.size() > 0) {
				for (Integer index : customLabels.keySet()) {
					labels.set(index, customLabels.get(index));
				}
			}
			setContents(labels);

			setColumnCount(sortOrFilters.size());
		}
	}

	// Builds the list views once; maskWindow must already exist, which is why createMaskWindow
	// calls this only after assigning it.
	private void ensureListViews() {
		if (filterLayout == null) {
			FrameLayout layout = new FrameLayout(getContext());
			layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// With a non-null root, inflate attaches the layout to that root and returns it, so
			// filterLayout is the FrameLayout.
			filterLayout = LayoutInflater.from(getContext()).inflate(R.layout.sch_result_sort_list, layout);
			parentList = (ListView) filterLayout.findViewById(R.id.lv_sort_parent);
			childList = (ListView) filterLayout.findViewById(R.id.lv_sort_content);
			filterLayout.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hideMask();
				}
			});
			// Single-choice mode lets setItemChecked mark exactly one row.
			childList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			parentList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			maskWindow.setContentView(filterLayout);
		}
	}

	private void createMaskWindow() {
		maskWindow = MaskWindow.getMaskWindow();
		maskWindow.setDisappear(true);
		maskWindow.addEventThroughView(getContentView());
		// A tap outside the list content clears the column highlight and closes the window.
		maskWindow.setNoThroughAreaListener(new MaskWindow.INoThroughAreaListener() {
			@Override
			public void onAreaClick() {
				setSelectedIndex(-1);
				hideMask();
			}
		});
		ensureListViews();
	}

	// Lists the categories of the chosen parent. A row is highlighted only when the parent now
	// shown is the one the last child pick was made under.
	private class SubOptionAdapter extends BaseAdapter {
		private List<SortOrFilterOption> options;

		public SubOptionAdapter(List<SortOrFilterOption> options) {
			super();
			this.options = options;
		}

		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public Object getItem(int position) {
			return options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is; a new row gets the fixed ITEM_H5 height.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.single_list_item, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						LayoutUtils.getPxByDimens(R.dimen.ITEM_H5)));
			}

			TextView tv = (TextView) convertView;
			// Example: selectedPositions {2, 3} and selected parent 2 highlight row 3; after
			// switching to parent 1, no row is highlighted.
			boolean isHit = selectedPositions.get(currentIndex)[1] == position
					&& selectedPositions.get(currentIndex)[0] == selectedIndexes.get(currentIndex);
			tv.setText(options.get(position).getLabel());
			tv.setTextColor(LayoutUtils.getColorById(isHit ? R.color.FC17 : R.color.FC29));
			return convertView;
		}
	}

	// Styles the bar and installs the column tap handler, then fills in the labels from the
	// current data.
	private void setupFilterView() {
		setBackgroundResource(R.color.BC1);
		setTextColor(LayoutUtils.getColorById(R.color.FC2));
		setTextPadding(LayoutUtils.getPxByDimens(R.dimen.OM2));
		setIconSize(LayoutUtils.getPxByDimens(R.dimen.IS7), LayoutUtils.getPxByDimens(R.dimen.OM13));
		setTextSize(LayoutUtils.getPxByDimens(R.dimen.F1));
		setBorderVisibility(false, false);
		setLineColor(Color.GRAY);
		setFilterListener(new FilterSelectListener() {

			@Override
			public void onSelectionChanged(int index, boolean newStatus) {
				// Column indexes 0 to 2 each send their own analytics event; other columns send
				// none.
				if (index == 0) {
					UMengAnalysis.sendEvent("searchreslut", "周边搜索结果页_距离筛选项");
				} else if (1 == index) {
					UMengAnalysis.sendEvent("searchreslut", "周边搜索结果页_类别筛选项");
				} else if (2 == index) {
					UMengAnalysis.sendEvent("searchreslut", "周边搜索结果页_排序筛选项");
				}
				// The mask is built on the first tap, and any list already open is closed before a
				// new one opens.
				if (maskWindow == null) {
					createMaskWindow();
				}
				hideMask();

				if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
					Log.d(LogTag.DRAW, " -->> 筛选项被点击了，index = " + index + ",newStatus = " + newStatus); //$NON-NLS-1$
				}
				// A false status means the column was deselected, so no list opens.
				if (newStatus) {
					currentIndex = index;
					// The first option's filter decides between the two-level list and the flat
					// list, so the column needs at least one option.
					if (sortOrFilters.get(index).getOptions().get(0).getFilter().isComplexList()) {
						showComplexFilter(index);
					} else {
						showSimpleFilter(index);
					}

				}

			}
		});

		refreshFilterList();
	}

	// Only the filter data is swapped; selections keyed by column index carry over.
	private void updateResponse(NormalQueryResponse response) {

		sortOrFilters = response.getSortOrFilter();
	}

	// If the parent at position has no categories it is a leaf: the child list is hidden and, when
	// enableSelectLogic is set, the parent is searched and the mask is closed. Otherwise its
	// categories fill the child list.
	private void showChildOptions(int position, List<SortOrFilterOption> options, boolean enableSelectLogic) {
		if (options != null && options.size() > 1) {
			SortOrFilterOption pOption = options.get(position);
			if (pOption == null || pOption.getCategories() == null || pOption.getCategories().size() <= 0) {
				childList.setVisibility(View.INVISIBLE);
				SortOrFilterOption option = sortOrFilters.get(currentIndex).getOptions().get(position);

				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> " + "parent list 筛选逻辑处理"); //$NON-NLS-1$
				}
				// This is false when a column is being reopened, so restoring a leaf parent does
				// not rerun the search; at that point the mask is not yet shown, so hideMask does
				// nothing.
				if (enableSelectLogic) {
					searchWithFilter(pOption);
					saveLabel(option.getLabel());
				}
				hideMask();
			} else {
				subOptions = pOption.getCategories();
				childList.setVisibility(View.VISIBLE);
			}
		}
		childList.setAdapter(new SubOptionAdapter(subOptions));
	}

	private void showComplexFilter(int index) {
		final List<SortOrFilterOption> options = sortOrFilters.get(index).getOptions();

		// Reset on every open; with one option or fewer the parent list gets no rows.
		topLabels = new ArrayList<String>();

		subOptions = new ArrayList<SortOrFilterOption>();
		if (options != null && options.size() > 1) {
			for (SortOrFilterOption op : options) {
				topLabels.add(op.getLabel());
			}
		}

		parentList.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_result_sort_list_top, topLabels) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				// Parents that have categories get a trailing arrow; leaves get no drawable.
				List<SortOrFilterOption> child = options.get(position).getCategories();
				tv.setPadding(LayoutUtils.getPxByDimens(R.dimen.IS7), 0, LayoutUtils.getPxByDimens(R.dimen.IS7),
						0);
				// 显示箭头
				if (child == null || child.size() == 0) {
					tv.setCompoundDrawables(null, null, null, null);
				} else {
					Drawable arrowDrawable = getContext().getResources().getDrawable(
							R.drawable.icon_search_result_list_filter_sub);
					// setCompoundDrawables draws nothing without bounds, so they are set from the
					// drawable's minimum size.
					arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
					tv.setCompoundDrawablePadding(LayoutUtils.getPxByDimens(R.dimen.OM2));
					tv.setCompoundDrawables(null, null, arrowDrawable, null);

				}
				return tv;
			}

		});
		parentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The chosen parent is stored before showChildOptions runs, because the child
				// adapter compares against it.
				selectedIndexes.put(currentIndex, position);
				showChildOptions(position, options, true);

				int selectedChild = 0;
				if (position == selectedPositions.get(currentIndex)[0]) {
					selectedChild = selectedPositions.get(currentIndex)[1];
				}
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> 子项目自动选中第" + selectedChild + "项");
				}

			}
		});
		// Reopening a column checks its saved parent and restores that parent's children without
		// searching.
		parentList.setItemChecked(selectedIndexes.get(currentIndex), true);

		showChildOptions(selectedIndexes.get(currentIndex), options, false);

		childList.setAdapter(new SubOptionAdapter(subOptions));
		childList.setOnItemClickListener(childItemClickListener);
		parentList.setVisibility(View.VISIBLE);
		childList.setVisibility(View.VISIBLE);
		// The window opens under the bar, offset by the bar's height plus CT13, the same dimension
		// appear() uses as the line width.
		if (maskWindow != null && !maskWindow.isShowing()) {

			if (maskWindow != null && !maskWindow.isShowing()) {
				View content = getContentView();
				maskWindow.showAtLocation(this, new Align(content, Mode.AlginTop, content.getHeight()
						+ LayoutUtils.getPxByDimens(R.dimen.CT13)), new Align(content, Mode.AlginLeft, 0));
			}
		}
	}

	// Lists a column's options flat; the row equal to the column's selectedIndexes entry gets the
	// highlight text and background colours.
	private class SingleOptionAdapter extends BaseAdapter {
		private List<SortOrFilterOption> options;

		public SingleOptionAdapter(List<SortOrFilterOption> options) {
			super();
			this.options = options;
		}

		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public Object getItem(int position) {
			return options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.single_list_item, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						LayoutUtils.getPxByDimens(R.dimen.ITEM_H5)));
			}

			TextView tv = (TextView) convertView;
			boolean isHit = selectedIndexes.get(currentIndex) == position;
			tv.setText(options.get(position).getLabel());
			tv.setTextColor(LayoutUtils.getColorById(isHit ? R.color.FC17 : R.color.FC29));
			tv.setBackgroundColor(LayoutUtils.getColorById(isHit ? R.color.BC16 : R.color.BC1));
			return convertView;
		}
	}

	// The parent list is hidden, and the child list is reused to show the flat options.
	private void showSimpleFilter(int index) {
		hideMask();
		parentList.setVisibility(View.GONE);

		final SortOrFilter meta = sortOrFilters.get(index);
		childList.setVisibility(View.VISIBLE);
		childList.setAdapter(new SingleOptionAdapter(meta.getOptions()));
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				// Only selectedIndexes changes here; selectedPositions, used by the two-level
				// list, is left untouched.
				selectedIndexes.put(currentIndex, position);
				SortOrFilterOption option = sortOrFilters.get(currentIndex).getOptions().get(position);
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> " + "单列表  筛选逻辑处理"); //$NON-NLS-1$
				}
				searchWithFilter(option);
				saveLabel(option.getLabel());
				hideMask();
			}
		});
		// The window is shown only if it is not already visible.
		if (maskWindow != null && !maskWindow.isShowing()) {
			View content = getContentView();
			maskWindow.showAtLocation(this, new Align(content, Mode.AlginTop, content.getHeight()
					+ LayoutUtils.getPxByDimens(R.dimen.CT13)), new Align(content, Mode.AlginLeft, 0));

		}
	}

	// Creates the map on first use, stores the label under currentIndex, and updates that column's
	// text at once.
	private void saveLabel(String label) {
		if (customLabels == null) {
			customLabels = new HashMap<Integer, String>();
		}
		customLabels.put(currentIndex, label);
		setItemText(currentIndex, label);
	}

	// The back press is consumed only while the mask is showing.
	@Override
	public boolean onBackPressed() {
		if (maskWindow != null && maskWindow.isShowing()) {
			maskWindow.dismiss();
			setSelectedIndex(-1);
			return true;
		}
		return false;
	}

	// Lets outside callers close the list; appear() also calls it on an orientation change.
	public void dismissMask() {

		if (maskWindow != null && maskWindow.isShowing()) {
			maskWindow.dismiss();
			setSelectedIndex(-1);
		}

	}

	@Override
	public SearchPageData getPageData() {
		return (SearchPageData) super.getPageData();
	}

	@Override
	public void appear() {
		super.appear();
		// Everything after super.appear() waits until the search helper holds a response.
		if (getPageData().getSearchHelper().getCurrentResponse() == null) {
			return;
		}
		// When navigating forward to a viewer that was already built, or coming back, the listener
		// is registered again and the labels are rebuilt from the current response.
		if ((isGoing() && !isInitViewer()) || isBacking()) {
			searchHelper = getPageData().getSearchHelper();
			searchHelper.addChangeListener(searchResultListener);
			updateResponse(searchHelper.getCurrentResponse());
			refreshFilterList();
		}
		// On first build the data is loaded and the bar is styled; the labels themselves are
		// filled in when setupFilterView runs below.
		if (isInitViewer()) {
			searchHelper = getPageData().getSearchHelper();
			searchHelper.addChangeListener(searchResultListener);
			updateResponse(searchHelper.getCurrentResponse());
			setOuterBorderType(GradViewer.OuterBorderType.BOTTOM);
			setLineColor(LayoutUtils.getColorById(R.color.BC33));
			setLineWidth(LayoutUtils.getPxByDimens(R.dimen.CT13));
		}

		if (isInitOrientation()) {
			setupFilterView();
		}

		// Any open list is closed when the orientation changes.
		if (isOrientationChange()) {
			dismissMask();
		}
	}

	public boolean hasNoFilters() {
		return sortOrFilters == null || sortOrFilters.size() == 0;
	}

	// Shows the loading dialog, then asks the search helper to search; searchHelper is set only in
	// appear(). The new response returns through searchResultListener.
	public void searchWithFilter(SortOrFilterOption option) {

		LoadingDialogManager.show();

		searchHelper.searchForFilter(option);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 执行筛选搜索：" + option.getLabel()); //$NON-NLS-1$
		}
	}

}

/*
 * Drives a title-bar search box: back button, left and right search icons, an edit field and a
 * city label, all filled in by the injector that TitleSearchViewerAspect mixes in. appear wires
 * events on the first show and restyles after orientation, layout or back-stack changes.
 * refreshStyle picks landscape or portrait styling and hands the content to a TitleViewer when one
 * was set; otherwise it styles the bar for index or other pages. Clicks go to onClick, which
 * routes them to listeners held through WeakReference. Text edits go through SearchTextWatcher to
 * the SearchTextListener.
 */
package com.ellaza.android.viewer.title;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.map.MapPoisPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchCenterPage.SearchCenterPageData;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.search.SelectCityPage;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.viewer.ViewerBase;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;

/**
 * 标题栏搜索显示
 */
@ViewerSetting(layoutIds = R.layout.title_search)
public class TitleSearchViewer extends ViewerBase implements AnnotationReader,
		InjectViewListener {
	
	/**
	 * Callback for back, enter, clear and search actions; this viewer keeps it only through a weak
	 * reference.
	 */
	public interface SearchClickListener{
		public void onClick();
	}
	
	public interface SearchTextListener{
		public void onTextChanged(final String content);
	}

	@FieldId(R.id.back)
	View backButton;
	@FieldId(R.id.iv_title_search_left)
	View searchLeftIcon;
	@FieldId(R.id.et_title_search)
	EditText searchEdit;
	@FieldId(R.id.iv_title_search_right)
	ImageView searchRightIcon;
	@FieldId(R.id.tv_city)
	TextView cityText;
	@FieldId(R.id.left_divider)
	View leftDivider;
	@FieldId(R.id.right_divider)
	View rightDivider;

	private AnnotationReader annotationViewer;
	private InjectViewListener injectViewListener;
	/**
	 * Listeners are held weakly: once the caller drops its own reference, the callback is skipped
	 * without error, so callers must keep them reachable.
	 */
	private WeakReference<SearchTextListener> textListener;
	private WeakReference<SearchClickListener> backListener;
	private WeakReference<SearchClickListener> enterListener;
	private WeakReference<SearchClickListener> clearListener;
	private WeakReference<SearchClickListener> searchListener;

	private TextWatcher textWatcher;
	private RelativeLayout.LayoutParams titleParams;
	private RelativeLayout.LayoutParams iconParams;
	private RelativeLayout.LayoutParams centerIconParams;
	private ViewGroup.MarginLayoutParams marginParams;
	private RelativeLayout.LayoutParams centerParams;

	/**
	 * While false, appear makes the edit field unfocusable and not long-clickable, so taps act as
	 * search clicks; setTextListener sets it true.
	 */
	private boolean inputLocked = false;
	/**
	 * Last text seen by the watcher while a listener was live, so repeated identical text does not
	 * call the listener twice.
	 */
	private String lastText = "";
	/**
	 * Set by setTextSilently for the duration of one setText, so the watcher records lastText
	 * without calling the listener.
	 */
	private boolean suppressCallback = false;
	private TitleViewer titleViewer;

	private SearchClickListener defaultListener;
	/**
	 * Default action for index pages: logs an analytics event chosen by the current page and its
	 * data, then opens SearchCenterPage. It is stored in both searchAction and defaultListener, so
	 * onClick can still recognise it after setTextListener clears defaultListener.
	 */
	private SearchClickListener searchAction = defaultListener = new SearchClickListener() {
		@Override
		public void onClick() {
			PageData pageData = getPage().getPageData();
			// Page data is checked before the page type; isNeedReturn picks between the plain
			// search event and the route-search event.
			if (getPage().getPageData() instanceof SearchCenterPageData) {
				if (((SearchCenterPageData) pageData).isNeedReturn()) {
					UMengAnalysis.sendEvent("search", "搜索界面_输入框");
				} else {
					UMengAnalysis.sendEvent("search", "路线搜索界面_输入框");
				}
			} else if (getPage() instanceof MapPoisPage) {
				UMengAnalysis.sendEvent("searchreslut", "搜索结果地图页_输入框");
			} else {
				// On other pages only the index page logs an event, but SearchCenterPage is opened
				// in every case.
				if (DeviceUtil.isIndexPageShowing()) {
					UMengAnalysis.sendEvent("map", "首页搜索栏");
				}
			}
			PageManager.go(new SearchCenterPage());
		}
	};

	/**
	 * Runs only on the first appear. On the index page, all three click listeners reuse
	 * defaultListener and no text watcher is added; elsewhere the watcher and the IME search
	 * action are wired instead.
	 */
	private void bindEvents(boolean isIndexPage) {
		cityText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectCityPage selectCityPage = new SelectCityPage();
				// Opens the city picker for a result with request code 1, passing 1001 as its
				// default search value.
				selectCityPage.getPageData().setDefaultSearchInt(1001);
				PageManager.goForResult(selectCityPage, 1);
			}
		});
		if (isIndexPage) {
			setBackListener(defaultListener);
			setClearListener(defaultListener);
			setSearchListener(defaultListener);
		} else {
			textWatcher = new SearchTextWatcher();
			searchEdit.addTextChangedListener(((SearchTextWatcher) textWatcher));
			searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						if(enterListener != null && enterListener.get() != null){
							enterListener.get().onClick();
						}
					}
					// Returns false so the editor still performs its own handling of the action.
					return false;
				}
			});
		}
	}

	/**
	 * Built once and cached, so the title viewer's left and right visibility is read on the first
	 * call only. For example, with a left item shown and no right item, the margins are 0 on the
	 * left and the OM1 dimension on the right, with height ITEM_H6.
	 */
	private ViewGroup.MarginLayoutParams getMarginParams(){
		if(marginParams == null){
    		marginParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, LayoutUtils.getPxByDimens(R.dimen.ITEM_H6));
    		boolean hasLeft = titleViewer.isLeftVisible();
    		boolean hasRight = titleViewer.isRightVisible();
    		if (Log.isLoggable(LogTag.UI_TITLE, Log.VERBOSE)) {
    		    String msg = " -->> hasLeft = " + hasLeft + ",hasRight = " + hasRight;
    		    Log.d(LogTag.UI_TITLE, msg);
    		    LogUtil.printConsole(msg);
    		}

    		marginParams.setMargins(hasLeft ? 0 : LayoutUtils.getPxByDimens(R.dimen.OM1),
    				0, 
    				hasRight ? 0 : LayoutUtils.getPxByDimens(R.dimen.OM1), 
    				0);
    	}
		return marginParams;
	}
	
	/**
	 * Square IS1-sized params centred in the parent, cached for the landscape icon.
	 */
	private @NonNull RelativeLayout.LayoutParams getIconParams() {
		if(iconParams == null){
			int height = LayoutUtils.getPxByDimens(R.dimen.IS1);
			iconParams = new RelativeLayout.LayoutParams(height, height);
    		iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    	}
		return iconParams;
	}
	
	/**
	 * Separate cached copy of the same centred IS1 square, used for the portrait icon.
	 */
	private @NonNull RelativeLayout.LayoutParams getCenterIconParams() {
		if(centerIconParams == null){
			int height = LayoutUtils.getPxByDimens(R.dimen.IS1);
			centerIconParams = new RelativeLayout.LayoutParams(height, height);
    		centerIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    	}
		return centerIconParams;
	}

	private RelativeLayout.LayoutParams getTitleParams() {
		if (titleParams == null) {
			int height = LayoutUtils.getPxByDimens(R.dimen.ITEM_H1);
			titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		}
		return titleParams;
	}

	/**
	 * True when the top of the back stack is an IndexPage.
	 */
	private boolean isIndexPage() {
		BackStackManager backStackManager = BackStackManager
				.getInstance();
		return backStackManager.getCurrent() instanceof IndexPage;
	}

	/**
	 * Landscape styling: transparent background, FC7 hint, white F12 text and the landscape clear
	 * icon, then the content goes into the title viewer's middle slot.
	 */
	private void applyLandscapeStyle(View contentView) {
		leftDivider.setVisibility(View.VISIBLE);
		// The left divider is always shown here, while the right one follows whether the title
		// viewer shows right content.
		updateDividerVisibility();

		searchEdit.setHintTextColor(getContext().getResources().getColor(
				R.color.FC7));
		searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				LayoutUtils.getPxByDimens(R.dimen.F12));

		searchEdit.setTextColor(GlobalUtil.getResources().getColor(R.color.white)); 
		    
		searchRightIcon.setImageResource(R.drawable.ic_title_search_x_land);

		if (searchLeftIcon instanceof ImageView) {
			ImageView imageView = (ImageView) searchLeftIcon;
			imageView.setImageResource(R.drawable.icon_search);
		}

		searchLeftIcon.setLayoutParams(getIconParams());

		contentView.setBackgroundColor(0x0);
		contentView.setLayoutParams(getTitleParams());
		titleViewer.addMidViewWithType(contentView, Type.ALL, null);
	}

	/**
	 * Portrait styling: both dividers hidden, FC4 hint, black F2 text, the search background
	 * drawable and the cached margin params, then the content is added to the middle slot.
	 */
	private void applyPortraitStyle(View contentView) {
		leftDivider.setVisibility(View.GONE);
		rightDivider.setVisibility(View.GONE);
		searchEdit.setHintTextColor(getContext().getResources().getColor(
				R.color.FC4));
		searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				LayoutUtils.getPxByDimens(R.dimen.F2));

		searchEdit.setTextColor(GlobalUtil.getResources().getColor(R.color.black));
		    
		searchRightIcon.setImageResource(R.drawable.ic_title_search_x);

		if (searchLeftIcon instanceof ImageView) {
			ImageView imageView = (ImageView) searchLeftIcon;
			imageView.setImageResource(R.drawable.icon_search);
		}

		searchLeftIcon.setLayoutParams(getCenterIconParams());
		
		contentView.setBackgroundResource(R.drawable.map_index_search);
		contentView.setLayoutParams(getMarginParams());
    	titleViewer.addMidViewWithType(contentView, Type.ALL, null);
	}

	private void applyStyle(View contentView) {
		ViewUtil.setShow(false, backButton);
		if (isNotPortrait()) {
			applyLandscapeStyle(contentView);
		} else {
			applyPortraitStyle(contentView);
		}
	}

	public void setBackListener(SearchClickListener listener) {
		backListener = new WeakReference<SearchClickListener>(listener);
	}

	/**
	 * The cast requires the content view's current layout params to be
	 * RelativeLayout.LayoutParams; all four margins get the same value.
	 */
	public void setContentMargin(int margin) {
		((RelativeLayout.LayoutParams) getContentView().getLayoutParams()).setMargins(margin, margin, margin, margin);
	}

	public void setCursorVisible(boolean visible) {
		if (searchEdit != null)
			searchEdit.setCursorVisible(visible);
	}

	public void setClearListener(SearchClickListener listener) {
		clearListener = new WeakReference<SearchClickListener>(listener);
	}

	public void setSearchListener(SearchClickListener listener) {
		searchListener = new WeakReference<SearchClickListener>(listener);
	}

	public void setTextRes(int id) {
		setText(getContext().getResources().getString(id));
	}

	/**
	 * Moves the cursor to the end of the new text; for example, "abc" leaves it at index 3.
	 */
	public void setText(String pre) {
		if (searchEdit != null) {
			searchEdit.setText(pre);
			searchEdit.setSelection(pre.length());
		}
	}

	/**
	 * The watcher runs synchronously inside setText, so the flag covers it. lastText is still
	 * updated, so a later edit to the same text also stays silent.
	 */
	public void setTextSilently(String text) {
		suppressCallback = true;
		setText(text);
		suppressCallback = false;
	}

	/**
	 * Switches the field to typing mode: input is locked so appear keeps the field focusable, and
	 * defaultListener is cleared, which makes onClick skip the default searchAction.
	 */
	public void setTextListener(SearchTextListener listener) {
		setInputLocked(true);
		
		defaultListener = null;
		textListener = new WeakReference<SearchTextListener>(listener);
	}

	public void setTitleViewer(TitleViewer titleViewer) {
		this.titleViewer = titleViewer;
	}

	public void updateDividerVisibility() {
		ViewUtil.setShow(titleViewer.isRightVisible(), rightDivider);
	}

	/**
	 * City text is sized F12 when not in portrait and F2 otherwise. With a TitleViewer, the
	 * content is restyled and moved into its middle slot. Without one, the back button and left
	 * divider show only off the index page, and the left search icon shows only on it.
	 */
	public void refreshStyle() {
		cityText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				LayoutUtils.getPxByDimens(isNotPortrait() ? R.dimen.F12
						: R.dimen.F2));

		View contentView = getContentView();
		if (titleViewer != null) {
			applyStyle(contentView);
		} else {
			contentView.setBackgroundResource(R.drawable.search_title_background);
			rightDivider.setVisibility(View.GONE);

			boolean isIndex = isIndexPage();
			ViewUtil.setShow(!isIndex, leftDivider, backButton);
			ViewUtil.setShow(isIndex, searchLeftIcon);

			if (!isIndex) {
				leftDivider.setBackgroundColor(LayoutUtils.getColorById(R.color.FC26));
			}
		}
	}

	public void showKeyboard() {
		searchEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) GlobalUtil.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchEdit, 0);
	}

	@Override
	public void appear() {
		
		// Skipped once inputLocked is set, so the field stays editable in typing mode.
		if(!inputLocked){
			getEditText().setFocusable(false);
			getEditText().setLongClickable(false);
		}
		
		// Events are bound only on the initial appear, so listeners are never added twice.
		if (isInitView()) {
			cityText.setTextColor(LayoutUtils.getColorById(R.color.FC17));
			bindEvents(isIndexPage());
			// Consumes touches that reach the content view itself, so they go no further.
			getContentView().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}

		// Restyles only when something that affects styling changed, or when the page is returning
		// through the back stack.
		if (isOrientationChange() || isInitView() || isLayoutChange()
				|| isBacking()) {
			refreshStyle();
		}
	}

	/**
	 * Delegates to the implementation supplied by the aspect.
	 */
	@Override
	public Annotation getAnnotation(Class annotation) {
		// Created lazily through the aspect's mixin factory; getAspect throws
		// NoAspectBoundException if the aspect failed to initialise.
		if (null == annotationViewer) {
			annotationViewer = TitleSearchViewerAspect
					.getAspect().createAnnotationViewer(this);
		}

		return annotationViewer.getAnnotation(annotation);
	}

	/**
	 * Delegates to the implementation supplied by the aspect.
	 */
	@Override
	public void injectView() {
		// Built once and shared with injectViewToSubViewer.
		if (null == injectViewListener) {
			injectViewListener = TitleSearchViewerAspect
					.getAspect().createViewInjector(this);
		}
		injectViewListener.injectView();
	}

	/**
	 * Delegates to the implementation supplied by the aspect.
	 */
	@Override
	public void injectViewToSubViewer() {
		if (null == injectViewListener) {
			injectViewListener = TitleSearchViewerAspect
					.getAspect().createViewInjector(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	public String getText() {
		return searchEdit == null ? null : searchEdit.getText().toString();
	}

	public EditText getEditText(){
		return searchEdit;
	}
	
	@SuppressWarnings("incomplete-switch")
	@MethodIds({ R.id.back, R.id.et_title_search,  R.id.iv_title_search_left,
			R.id.iv_title_search_right })
	public void onClick(View view) {
		SearchClickListener listener = null;

		switch (view.getId()) {
		case R.id.back:
			// Without a live back listener, the page is popped directly.
			if (backListener != null && backListener.get() != null) {
				listener = backListener.get();
			} else {
				PageManager.back();
			}
			break;
		case R.id.et_title_search:
		case R.id.iv_title_search_left:
			if (searchListener != null && searchListener.get() != null) {
				listener = searchListener.get();
			}
			break;
		case R.id.iv_title_search_right:
			// Logs a per-page clear event. Then it either empties the field or, when the field is
			// already empty and a clear listener is live, calls that listener. For example,
			// tapping with "cafe" typed only empties the field.
			PageData pageData = getPage().getPageData();
			if (getPage().getPageData() instanceof SearchCenterPageData) {
				if (((SearchCenterPageData) pageData).isNeedReturn()) {
					UMengAnalysis.sendEvent("search", "清空关键字");
				} else {
					UMengAnalysis.sendEvent("search", "路线搜索界面_清空关键字");
				}
			} else if (getPage() instanceof SearchNearbyPage) {
				UMengAnalysis.sendEvent("nearby", "清空关键字");
			}
			
			if (searchEdit.getText().toString().length() == 0
					&& clearListener != null && clearListener.get() != null) {
				listener = clearListener.get();
			} else {
				searchEdit.setText("");
			}
			break;
		}
		if (listener != null) {
			// Once setTextListener has nulled defaultListener, a listener that is still the
			// default searchAction is not run, so typing pages never jump to SearchCenterPage.
			if(defaultListener == null && searchAction == listener){
				return;
			}
			listener.onClick();
		}
	}
	
	/**
	 * Shows the clear icon only while there is text, and forwards changed text to the listener;
	 * with no live listener, lastText is left unchanged.
	 */
	public class SearchTextWatcher extends SimpleTextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 输入词变为：" + text);
			}

			if (text.length() == 0) {
				searchRightIcon.setVisibility(View.GONE);
			} else if(searchRightIcon.getVisibility() == View.GONE){
				searchRightIcon.setVisibility(View.VISIBLE);
			}

			if (!text.equals(lastText)
					&& textListener != null && textListener.get() != null) {
				if (!suppressCallback) {
				    textListener.get().onTextChanged(text);
				}
			    lastText = text;
			}
		}
	}

	public void setInputLocked(boolean inputLocked) {
		this.inputLocked = inputLocked;
	}

	public void setBackgroundRes(int resId) {
		getContentView().setBackgroundResource(resId);
	}

	/**
	 * The first call that reveals the city label also hides the left search icon; later calls only
	 * change the text.
	 */
	public void setTitle(String cityName) {
		if(cityText.getVisibility() == View.GONE){
			cityText.setVisibility(View.VISIBLE);
			searchLeftIcon.setVisibility(View.GONE);
		}
		cityText.setText(cityName);
	}

	public void setEnterListener(SearchClickListener listener) {
		enterListener = new WeakReference<SearchClickListener>(listener);
	}

	public void setHintRes(final int hintId) {
		setHint(getContext().getResources().getString(hintId));
    }
	
	public void setHint(String hint) {
		if (searchEdit != null) {
			searchEdit.setHint(hint);
		}
	}
}

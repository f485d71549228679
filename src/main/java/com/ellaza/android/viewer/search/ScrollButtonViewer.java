/*
 * A two-button viewer that pages a content view up and down. bindContentView picks a ScrollHelper
 * that matches the content view's type. It also listens for that helper's edge callbacks and turns
 * the previous and next buttons on or off. onClick sends button presses to the helper, so
 * bindContentView must come before any click. Annotation lookup and view injection go to objects
 * taken lazily from ScrollButtonViewerAspect, which also fills next and previous and connects
 * their clicks.
 */
package com.ellaza.android.viewer.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.search.scrollhelper.ChangeListenerScrollView;
import com.ellaza.android.viewer.search.scrollhelper.ListViewScrollHelper;
import com.ellaza.android.viewer.search.scrollhelper.ScrollHelper;
import com.ellaza.android.viewer.search.scrollhelper.ScrollViewScrollHelper;

import java.lang.annotation.Annotation;

/** 滚动按钮视图，控制内容View的上下翻页. */
@ViewerSetting(layoutIds = {0 ,R.layout.lay_land_scroll_button_view})
public class ScrollButtonViewer<T extends View> extends ViewerBase implements AnnotationReader,
		InjectViewListener {
	/**用于监听下一页事件-按钮*/
	@FieldId(R.id.btn_scroll_down)
	View next;
	/**用于监听上一页事件-按钮*/
	@FieldId(R.id.btn_scroll_up)
	View previous;
	/**内容View*/
	private T contentView;
	// Stays null until bindContentView runs, and onClick throws while it is null.
	private ScrollHelper scrollHelper;
	private AnnotationReader annotationReader;
	// Created on first use and then shared by injectView and injectViewToSubViewer.
	private InjectViewListener viewInjector;

	
	/**
	 * 设置内容View并进行必需参数检查
	 * @param contentView 内容View
	 */
	public void bindContentView(T contentView) {
		this.contentView = contentView;
		
		// A null view is rejected before any helper is chosen.
		if (contentView == null) {
			throw new RuntimeException("can't null");
		}
		// A ScrollView is accepted only as a ChangeListenerScrollView, and any other ScrollView
		// throws.
		if (contentView  instanceof ScrollView ) {
			if (contentView  instanceof ChangeListenerScrollView) {
				this.scrollHelper = new ScrollViewScrollHelper((ChangeListenerScrollView) contentView );

			} else {
				throw new IllegalArgumentException(
						"You must use ChangeListenerScrollView when you want use ScrollView!");
			}
		} else if (contentView  instanceof AbsListView) {

			// Any AbsListView, such as a ListView or GridView, gets the list helper.
			this.scrollHelper = new ListViewScrollHelper((AbsListView) contentView );

		} else {
			if (Log.isLoggable(LogTag.SCROLL, Log.VERBOSE)) {
				Log.d(LogTag.SCROLL,
						" -->> contentView class = " + contentView.getClass());
			}
			throw new RuntimeException(
					"must use ChangeListenerScrollView/AbsListView/RecycleView(LinearLayoutManager)");
		}
		// Each edge callback sets both buttons. For example, onAtTop disables previous and enables
		// next. The null checks cover buttons that have not been injected yet.
		this.scrollHelper.setPageListener(new ScrollHelper.PageListener() {
			@Override
			public void onAtTop() {
				if (previous != null) {
					previous.setEnabled(false);
				}
				if (next != null) {
					next.setEnabled(true);
				}
			}

			@Override
			public void onBothEdges() {
				if (previous != null) {
					previous.setEnabled(false);
				}
				if (next != null) {
					next.setEnabled(false);
				}
			}

			@Override
			public void onNeitherEdge() {
				if (previous != null) {
					previous.setEnabled(true);
				}
				if (next != null) {
					next.setEnabled(true);
				}
			}

			@Override
			public void onAtBottom() {
				if (previous != null) {
					previous.setEnabled(true);
				}
				if (next != null) {
					next.setEnabled(false);
				}
			}

		});
	}
	/**
	 * 添加内容
	 */
	public void attachContent(BaseViewer baseViewer,final ViewGroup parent) {
		useByCreateWithAdd(baseViewer,
				new BaseViewer.AutoAddContentViewListener(this) {

					@Override
					public ViewGroup root() {
						return parent;
					}

					@Override
					protected void doAdd(ViewGroup viewGroup, View contentView) {
						// The content is added only when isNotPortrait returns true.
						if (ScrollButtonViewer.this.isNotPortrait()) {// 如果是竖屏状态,则不显示按钮
							super.doAdd(viewGroup, contentView);
						}
					}

				});
	}

	@Override
	public Annotation getAnnotation(Class classInstance) {
		if (annotationReader == null) {
			// Created on first use, and the same reader answers every later lookup.
			annotationReader = ScrollButtonViewerAspect.getAspect().provideAnnotationSource(this);
		}
		return annotationReader.getAnnotation(classInstance);
	}

	@Override
	public void injectView() {
		if (viewInjector == null) {
			viewInjector = ScrollButtonViewerAspect.getAspect().createViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = ScrollButtonViewerAspect.getAspect().createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	@Override
	public void appear() {
	}
	

	// Both button ids land here through the click listeners set by the aspect's injector, and the
	// view id picks the paging direction.
	@MethodIds({R.id.btn_scroll_down, R.id.btn_scroll_up })
	public void onClick(View v) {
		if (scrollHelper == null) {
			throw new RuntimeException("need regiest");
		}
		switch (v.getId()) {
		case R.id.btn_scroll_down:
			scrollHelper.pageNext();
			break;
		case R.id.btn_scroll_up:
			scrollHelper.pagePrevious();
			break;
		default:
			break;
		}

	}
}

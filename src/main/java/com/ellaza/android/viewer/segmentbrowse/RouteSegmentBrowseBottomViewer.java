package com.ellaza.android.viewer.segmentbrowse;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.util.TurnIconMapper;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * 段落浏览底层收缩面板.
 */
@ViewerSetting(layoutIds = { R.layout.lay_section_browse, R.layout.lay_section_browse_land })
public class RouteSegmentBrowseBottomViewer extends ViewerBase implements View.OnClickListener,
		InjectViewListener, AnnotationReader {

	/**
	 * 段落浏览Section默认选择监听.
	 */
	public interface OnSectionSelectedListener {

		/**
		 * 通知Section已经被选择.
		 *
		 * @param section
		 *            被选择的Section index
		 */
		void onSectionSelected(int section);
	}

	/**
	 * RouteSegment对应View的数据.
	 */
	public static class ViewData {
		private String content;
		private int portraitIcon;
		/**
		 * The value stays -1 until a land icon is set.
		 */
		private int landIcon = -1;

		public ViewData() {
		}

		/**
		 * portraitIcon stays 0 with this constructor.
		 */
		public ViewData(int landIcon, String content) {
			super();
			this.landIcon = landIcon;
			this.content = content;
		}

		public String getContent() {
			return content;
		}

		public int getPortraitIcon() {
			return portraitIcon;
		}

		public int getLandIcon() {
			return landIcon;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setPortraitIcon(int portraitIcon) {
			this.portraitIcon = portraitIcon;
		}

		public void setLandIcon(int landIcon) {
			this.landIcon = landIcon;
		}

		@Override
		public String toString() {
			return "ViewData{" + "mLandIcon=" + landIcon + ", content='" + content + '}';
		}
	}

	// ============================= Inject View START =================================

	// Left and right of Viewer contain view to interact with the scroll view.
	@FieldId(R.id.id_route_segment_left)
	View leftView;
	@FieldId(R.id.id_route_segment_right)
	View rightView;

	// These fields stay package-visible because the injector in
	// RouteSegmentBrowseBottomViewerAspect assigns them directly.
	@FieldId(R.id.id_route_segment_left_icon)
	ImageView leftIcon;
	@FieldId(R.id.id_route_segment_right_icon)
	ImageView rightIcon;
	@FieldId(R.id.panel_section_viewpager)
	ViewPager viewPager;

	// ============================ Inject View END ===================================

	/**
	 * List of sections.
	 */
	private List<ViewData> sections;

	/**
	 * Current showing index.
	 */
	private int currentIndex = 0;

	/**
	 * Listener which will be notified when the page changed.
	 */
	private OnSectionSelectedListener selectListener;

	// Both are created lazily by the aspect singleton on first use and then kept.
	private AnnotationReader annotationProvider;
	private InjectViewListener viewInjector;

	/**
	 * Enable or disable associated indicator.
	 *
	 * @param left
	 *            indicator which indicates left.
	 * @param right
	 *            indicator which indicates right.
	 */
	private void setArrowsEnabled(boolean left, boolean right) {
		// The enabled state applies in both layouts. Only portrait swaps the arrow images, and a
		// disabled side shows no image.
		leftView.setEnabled(left);
		rightView.setEnabled(right);

		// for portrait only
		// displays active/inactive icon
		if ("layout_portrait".equals(getLayoutName())) {
			if (left) {
				leftIcon.setImageResource(R.drawable.icon_segment_left_arrow);
			} else {
				leftIcon.setImageDrawable(null);
			}
			if (right) {
				rightIcon.setImageResource(R.drawable.icon_segment_right_arrow);
			} else {
				rightIcon.setImageDrawable(null);
			}
		}
	}

	/**
	 * Load data onto sections. Run time depends on size of route segment information.
	 */
	private void loadSections() {
		// The list is rebuilt from the current route, one entry per route section in order, so the
		// page index equals the section index.
		sections = new ArrayList<ViewData>();
		ArrayList<RouteInfo2.RouteSectionInfo> infos = NaviController.InstanceHolder.instance.getRouteInfo()
				.getSections();
		for (int i = 0; i < infos.size(); i++) {
			RouteInfo2.RouteSectionInfo info = infos.get(i);
			ViewData vd = new ViewData();
			vd.setLandIcon(TurnIconMapper.getBigTurnIcon(info.getAction()));
			vd.setPortraitIcon(TurnIconMapper.getTurnIcon(info.getAction()));
			vd.setContent(info.getInfo());
			sections.add(vd);
		}
	}

	/**
	 * Bind left and right click listener.
	 */
	private void bindClicks() {
		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);
	}

	// Sections load on first viewer init and clicks bind once the views exist. The adapter is
	// rebuilt on a layout change because its landscape flag is fixed at construction, and
	// currentIndex carries the page across.
	@Override
	public void appear() {
		if (isInitViewer()) {
			loadSections();
		}
		if (isInitView()) {
			bindClicks();
		}
		if (isLayoutChange()) {
			if (getLayoutName().equals("layout_portrait")) {
				viewPager.setAdapter(new SectionPagerAdapter(false, sections));
			} else {
				viewPager.setAdapter(new SectionPagerAdapter(true, sections));
			}
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					getContentView().invalidate();
				}

				@Override
				public void onPageSelected(int position) {
					// currentIndex is updated first so the listener reads the new page.
					selectSection(position);
					if (selectListener != null) {
						// Notify current selection Index of the Viewpager.
						selectListener.onSectionSelected(currentIndex);
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			// ViewPager reports no onPageSelected when the item is already current, for example 0
			// on a fresh adapter, so the arrows and the listener are updated directly.
			viewPager.setCurrentItem(currentIndex);
			selectSection(currentIndex);
			if (null != selectListener) {
				selectListener.onSectionSelected(currentIndex);
			}
		}
	}

	/**
	 * Do index check and change.
	 *
	 * @param index
	 *            Input section index.
	 */
	private void selectSection(int index) {
		// The first and last pages disable the arrow pointing off the list. Index 0 is tested
		// first, so it wins when it is also the last index.
		if (index == 0) {
			setArrowsEnabled(false, true);
		} else if (index == sections.size() - 1) {
			setArrowsEnabled(true, false);
		} else {
			setArrowsEnabled(true, true);
		}
		currentIndex = index;
	}

	@Override
	public Annotation getAnnotation(Class annotationType) {
		if (annotationProvider == null) {
			annotationProvider = RouteSegmentBrowseBottomViewerAspect.getInstance().createAnnotationProvider(
					this);
		}
		return annotationProvider.getAnnotation(annotationType);
	}

	/**
	 * 获取当前选中项.
	 *
	 * @return 段的index.
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	public void injectView() {
		if (viewInjector == null) {
			viewInjector = RouteSegmentBrowseBottomViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = RouteSegmentBrowseBottomViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	// No range check is done here. The page change reaches currentIndex and the listener through
	// onPageSelected.
	public void setCurrentSection(int section) {
		viewPager.setCurrentItem(section);
	}

	/**
	 * 设置段落选择监听.
	 *
	 * @param listener
	 *            段落选择监听
	 */
	public void setSelectListener(OnSectionSelectedListener listener) {
		this.selectListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_route_segment_left:
			currentIndex--;
			break;
		case R.id.id_route_segment_right:
			currentIndex++;
			break;
		default:
			break;
		}
		// The index is clamped to the list: at page 0, a left click gives -1, which becomes 0.
		if (currentIndex < 0) {
			currentIndex = 0;
		} else if (currentIndex >= sections.size()) {
			currentIndex = sections.size() - 1;
		}
		// Prepare to load next section.
		viewPager.setCurrentItem(currentIndex);
	}
}

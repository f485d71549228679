/*
 * Shows a route's sections as swipeable pages, built from the route info held by the car model
 * controller. appear() loads the sections on the first init and installs a landscape or portrait
 * adapter when orientation setup is needed. It then selects the section index stored in the route
 * page data. A swipe reaches selectPage as SWITCH_CALLBACK, and only that kind of call notifies
 * the SectionChangeListener. Selections made by code raise a switching flag, so the pager's own
 * nested page callback is ignored. Both adapters reuse detached item views and bind each one
 * through the SectionItemViewer obtained from BasicManager.
 */
package com.ellaza.android.viewer;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewInject;
import com.ellaza.android.controller.CarModelController;
import com.ellaza.android.manager.bean.section.SectionInfo;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.page.route.RoutePageData;
import com.ellaza.android.util.SectionTypeUtil;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

@ViewerSetting(landContentViewId = R.layout.lay_land_panel_section_brower,
        value = R.layout.lay_panel_section_brower)
public class SectionBrowseViewer extends BaseViewer implements View.OnClickListener,
        AnnotationMixin, InjectViewListener {

    private AnnotationMixin annotationMixin;

    @Override
    public Annotation getAnnotation(final java.lang.Class c) {
        if (annotationMixin == null)
            annotationMixin = ViewerInjector.aspectOf().createAnnotationMixin(this);
        return annotationMixin.getAnnotation(c);
    }

    @ViewInject(R.id.panel_section_viewpager)
    ViewPager viewPager;

    private boolean switching = false;// 标识是否正在由代码切换页面

    /**
     * Holds whichever viewer an adapter obtained last. selectPrevious and selectNext use it, so it
     * is null until the pager has created at least one item.
     */
    private SectionItemViewer itemViewer;

    private SectionChangeListener listener;

    /**
     * Filled by loadSections. getSectionCount treats null as 0, but both adapters call size()
     * directly, so an adapter must not be attached before the sections are loaded.
     */
    private List<SectionItemViewer.SectionItem> sections;

    /**
     * Tells selectPage why a selection happens. INIT and ROTATION move the pager without telling
     * the listener.
     */
    public enum SelectWay {
        SWITCH_CALLBACK, ROTATION, INIT
    }

    private SectionItemViewer.SectionItemListener callback = new SectionItemViewer.SectionItemListener() {

        @Override
        public void onSectionClick() {

        }
    };
    private InjectViewListener injectListener;

    @Override
    public void injectView() {
        if (injectListener == null) {
            injectListener = ViewerInjector.aspectOf().createInjectViewListener(this);
        }
        injectListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {

        if (injectListener == null) {
            injectListener = ViewerInjector.aspectOf().createInjectViewListener(this);
        }
        injectListener.injectViewToSubViewer();
    }

    @Override
    public PageData getPageData() {
        return getRouteData();
    }

    public static interface SectionChangeListener {
        public void onSectionSelected(int index);
    }

    public void setListener(SectionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void appear() {
        if (isInitViewer()) {
            loadSections();
        }
        if (isInitOrientation()) {
            // Landscape pages use bare Views as item hosts. Portrait pages first get margins and
            // touch forwarding, then use inflated item layouts.
            if (isLandscape()) {
                viewPager.setAdapter(new LandscapeAdapter());
            } else {
                setupViewPager();
                viewPager.setAdapter(new PortraitAdapter());
            }
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int index, float posOffset, int posOffsetPix) {
                    // Redraws the whole content view on every scroll step while a page is moving.
                    getContentView().invalidate();
                }

                @Override
                public void onPageSelected(int index) {
                    selectPage(index, SelectWay.SWITCH_CALLBACK);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        // A data change, or returning to this page, resets the pager to the stored index as INIT.
        // A rotation alone selects the index as ROTATION. Because of the else-if, a data change
        // that comes together with a rotation is handled as INIT.
        if (isDataChange() || isBacking()) {
            selectPage(getRouteData().getSectionIndex(), SelectWay.INIT);
        } else if (isOrientationChange()) {
            selectPage(getRouteData().getSectionIndex(), SelectWay.ROTATION);
        }
    }

    public RoutePageData getRouteData() {
        return (RoutePageData) super.getPageData();
    }

    private boolean isSwitching() {
        return switching;
    }

    private void setSwitching(boolean switching) {
        this.switching = switching;
    }

    /**
     * Example: with the pager at 0, selectPage(3, INIT) sets the flag and calls setCurrentItem(3).
     * The pager calls onPageSelected(3) synchronously, and that nested call returns at the
     * switching check, so the listener is not told. A swipe from 1 to 2 arrives with the current
     * item already at 2, so only the listener gets 2.
     */
    public void selectPage(int currentIndex, SelectWay way) {

        if (isSwitching()) {
            return;
        }
        // The switching flag is raised only around a real move, so onPageSelected fired by
        // setCurrentItem is ignored.
        if (viewPager.getCurrentItem() != currentIndex) {
            setSwitching(true);
            viewPager.setCurrentItem(currentIndex);
            setSwitching(false);
        }

        // 只有选择路段导致的切换才触发回调
        if (listener != null && way == SelectWay.SWITCH_CALLBACK) {
            listener.onSectionSelected(currentIndex);
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void loadSections() {
        // The list is rebuilt from scratch in route order, so pager position i always shows
        // section i.
        sections = new ArrayList<SectionItemViewer.SectionItem>();
        ArrayList<SectionInfo> split = CarModelController.InstanceHolder.INSTANCE.getRouteInfo().getSectionInfos();
        for (int i = 0; i < split.size(); i++) {
            SectionInfo p = split.get(i);
            SectionItemViewer.SectionItem si = new SectionItemViewer.SectionItem();
            si.setIcon(SectionTypeUtil.getIcon(p.getType()));
            si.setName(SectionTypeUtil.getName(p.getType()));
            // The last entry shows only its address. Every other entry adds its distance,
            // formatted by GISUtils in CN units.
            if (i == split.size() - 1) { // 终点
                si.setDescription(p.getAddress());
            } else {
                si.setDescription(p.getAddress() + "\uFF0C 行驶" + GISUtils.formatDistance(p.getDistance(), GISUtils.DistanceUnit.CN, true));
            }
            si.setListener(callback);
            sections.add(si);
        }

    }

    private void setupViewPager() {
        // Keeps two pages alive on each side of the current one and leaves a 7 dp gap between
        // pages.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(LayoutUtils.dp2px(7.0F));
        getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches anywhere on the content view go to the pager, so a swipe outside the
                // pager's bounds still turns pages. The pager's return value decides whether the
                // touch is consumed.
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    /**
     * Needs the current item to be above 0, because at index 0 sections.get(-1) throws. Moving the
     * pager fires onPageSelected, which reaches the listener as SWITCH_CALLBACK.
     */
    public void selectPrevious() {
        itemViewer.setSectionItem(sections.get(viewPager.getCurrentItem() - 1));
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    /**
     * Needs the current item to be below the last index. For example, with 4 sections and the
     * pager at 3, get(4) throws.
     */
    public void selectNext() {
        itemViewer.setSectionItem(sections.get(viewPager.getCurrentItem() + 1));
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    public int getSectionCount() {
        return sections == null ? 0 : sections.size();
    }

    public class PortraitAdapter extends PagerAdapter {

        /**
         * Layouts dropped by destroyItem are kept here for instantiateItem to reuse.
         */
        ArrayList<LinearLayout> recycledLayouts = new ArrayList<LinearLayout>();

        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            itemViewer = BasicManager.getInstance().getOrCreateViewer(SectionItemViewer.class);
            itemViewer.setRefuseParentCallUse(true);
            LinearLayout itemLayout = null;
            // Takes layouts from the front and drops any that are still attached to a parent,
            // until a detached one turns up. For example, a pool of [A attached, B detached]
            // yields B and leaves the pool empty.
            while (recycledLayouts.size() != 0 && (itemLayout == null || itemLayout.getParent() != null)) {
                itemLayout = recycledLayouts.remove(0);
            }
            if (itemLayout == null) {
                // Inflated with no root, so only container.addView attaches the layout.
                itemLayout = (LinearLayout) LayoutInflater.from(SectionBrowseViewer.this.getContext())
                        .inflate(R.layout.lay_section_viewpager_item, null);
            }
            View contentView = itemLayout.findViewById(R.id.panel_section_item);
            itemViewer.setSectionItem(sections.get(position));
            // Binds the item viewer to the inner item panel, not the outer layout, so the panel
            // shows sections.get(position).
            itemViewer.useByAssignment(SectionBrowseViewer.this, contentView);

            container.addView(itemLayout);
            return itemLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page leaves the pager and goes back into the pool for the next instantiateItem.
            container.removeView((View) object);
            recycledLayouts.add((LinearLayout) object);
        }
    }

    public class LandscapeAdapter extends PagerAdapter {

        /**
         * Bare Views that destroyItem has detached, kept for reuse by instantiateItem.
         */
        ArrayList<View> recycledViews = new ArrayList<View>();

        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            itemViewer = BasicManager.getInstance().getOrCreateViewer(SectionItemViewer.class);
            itemViewer.setRefuseParentCallUse(true);
            View v = null;
            // Takes Views from the front and skips any that are still attached, in the same way as
            // the portrait adapter.
            while (recycledViews.size() != 0 && (v == null || v.getParent() != null)) {
                v = recycledViews.remove(0);
            }
            if (v == null) {
                v = new View(getContext());
            }
            itemViewer.setSectionItem(sections.get(position));
            itemViewer.useByAssignment(SectionBrowseViewer.this, v);

            // The View fills the pager page, and the item viewer, which was bound to it just
            // above, draws inside it.
            container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Detached Views go back into the pool so that later positions can reuse them.
            recycledViews.add((View) object);
        }
    }

}

/*
 * Shows a swipeable ad banner that pages itself inside a viewer. loadAdInfo builds one AdInf per
 * configuration entry from the controller and starts a chain of background image downloads, and
 * each completed download copies a bitmap into the list and requests the next. updateAdPageList
 * then shows or hides the banner. The pager uses an adapter of Integer.MAX_VALUE pages, mapped
 * onto the ad list by modulo and started near the middle. A Runnable reposted on the shared
 * handler advances one page per interval unless the user recently dragged. Visibility and banner
 * height are forwarded to a RoutePlanViewer or SearchCenterViewer parent.
 */
package com.ellaza.android.viewer.ad;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bean.AdInf;
import com.ellaza.android.controller.AdController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.util.DeviceUtil;
import cn.com.mirarex.android.navidog.ad.ActivityConfigurationContent;
import com.ellaza.android.view.violation.PageIndexView;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.route.RoutePlanViewer;
import com.ellaza.android.viewer.search.SearchCenterViewer;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * FEATURE: 三个主页面的广告显示区
 */
@ViewerSetting(layoutIds = R.layout.ad_view_pager_layout)
public class BannerViewer extends ViewerBase implements AnnotationReader, InjectViewListener {

    /**
     * 广告控制对象
     */
    private AdController controller = AdController.getMapController();
    /**
     * Viewpager控件
     */
    @FieldId(R.id.ad_viewpager)
    BannerViewPager viewPager;
    /**
     * viewpager圆点指示器
     */
    @FieldId(R.id.ad_viewpager_index)
    PageIndexView pageIndexView;
    /**
     * 广告关闭按钮
     */
    @FieldId(R.id.ad_btn_close)
    Button closeButton;
    /**
     * 广告和配置文件是否加载显示
     */
    private boolean adShown = false;
    /**
     * 广告位置参数 - 标识当前是否为竖屏
     */
    private boolean notPortrait = false;
    /**
     * 广告位置参数 - 用来判断是否需要手动切换控件
     */
    private boolean cycleRunning = false;
    /**
     * 广告位置参数 - ViewPager的广告图片组
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    /**
     * 广告位置参数 - 广告相关信息文件
     */
    private List<AdInf> adInfoList = new ArrayList<AdInf>();
    /**
     * ActivityConfigurationContent
     */
    ArrayList<ActivityConfigurationContent> configList;

    /**
     * 广告位置参数 - 当前页面索引
     */
    private int currentImage = 0x3fffffff;
    /**
     * 广告位置参数 - 当前页面索引
     */
    private int urlPosition;
    /**
     * ViewPager适配器
     */
    private ViewPagerAdapter pagerAdapter = new ViewPagerAdapter();
    /**
     * 计算上次切换时间差
     */
    private long lastScrollTime;
    /**
     * 广告轮播的间隔时间
     */
    private int cycleInterval = 3000;
    /**
     * 广告位置参数 - 判断切换控件是否为用户自行操作
     */
    private boolean userScrolling = false;
    /**
     * Viewpager滑动事件
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Stores the raw pager position for cycleRunnable and moves the dot indicator to that
        // position modulo the configuration list size, which equals adInfoList's size because
        // loadAdInfo adds one item per entry. Example: position 1073741823 with 2 entries selects
        // dot 1.
        @Override
        public void onPageSelected(int position) {
            if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
                Log.d(LogTag.ADVERTISE, " -->>BannerViewer OnPageChangeListener onPageSelected() position = "
                        + position);
            }
            currentImage = position;
            // 如果有多个广告项，就让每个白点有一个对应的黑点
            position = position % configList.size();
            // A negative remainder is shifted into 0..size-1 by adding the size back.
            position = position < 0 ? position + configList.size() : position;
            pageIndexView.setCurrentPage(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            return;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
                Log.d(LogTag.ADVERTISE,
                        " -->>BannerViewer OnPageChangeListener onPageScrollStateChanged() mCurrentImage = "
                                + currentImage);
            }
            // State 1 is ViewPager's dragging state and 0 its idle state. Dragging blocks
            // cycleRunnable from advancing, idle stamps lastScrollTime so the next automatic step
            // waits, and the settling state only clears the flag.
            if (state == 1) {
                // 手动操作时切换控件状态为手动控制
                userScrolling = true;
            } else {
                if (state == 0) {
                    // 操作停止时记录操作时间
                    lastScrollTime = System.currentTimeMillis();
                }
                userScrolling = false;
            }
        }
    };
    /**
     * 获取当前主线程Handler对象
     */
    private Handler handler = GlobalUtil.getHandler();
    /**
     * Viewpager轮播线程
     */
    final Runnable cycleRunnable = new Runnable() {
        // Reposts itself on the handler every cycleInterval while ads exist; startCycle posts the
        // first run and stopCycle removes the pending one.
        @Override
        public void run() {
            // With no ads the runnable returns without reposting itself, which ends the loop.
            if (adInfoList.size() == 0) {
                return;
            }
            // 距上次切换的时间超过轮播间隔减500毫秒，认为用户没有进行操作
            if (System.currentTimeMillis() - lastScrollTime > cycleInterval - 500) {
                // 如果用户没有操作就执行切换
                if (!userScrolling) {
                    // Advancing the raw position by one lets the adapter's modulo mapping wrap
                    // from the last ad back to the first.
                    currentImage += 1;
                    viewPager.setCurrentItem(currentImage, true);
                    if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
                        Log.d(LogTag.ADVERTISE,
                                " -->>BannerViewer run mCurrentImage ++"
                                        + currentImage);
                    }
                }
                // 记录开始切换的时间
                lastScrollTime = System.currentTimeMillis();
                // 去掉之前的线程通知重新设置Runnable
                handler.removeCallbacks(cycleRunnable);
                // Clearing any pending copy before posting keeps repeated runs from stacking up
                // and speeding the rotation.
                handler.postDelayed(cycleRunnable, cycleInterval);
            } else {
                // 去掉之前的线程通知重新设置Runnable
                handler.removeCallbacks(cycleRunnable);
                // Reached when the last scroll ended less than the interval minus 500 ms ago.
                // Example: with the 3000 ms interval, a swipe that settled 1000 ms before this run
                // gives 1000, not above 2500, so the page is left alone and the check repeats one
                // interval later.
                handler.postDelayed(cycleRunnable, cycleInterval);
            }
        }
    };
    /**
     * 当前正在下载广告资源的index
     */
    private int downloadIndex = 0;
    /**
     * 是否已经检查过广告资源
     */
    private boolean preloadEnabled = false;
    private long[] timestamps = new long[2];
    /**
     * 显示广告的父Viewer
     */
    private ViewerBase parentViewer;


    /**
     * FEATURE: 更新到网络获取的广告资源 更新ViewPager，显示到页面上<br>
     * <font color="red">注意：每次viewpager显示前都调用此方法，去获取图片、标题等信息</font>
     *
     * @return void
     */
    private void showAdImageList() {
        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, " -->> showAdImageList 配置Viewpager并显示");
        }
        // Rounds the index down to a multiple of the ad count. The first page shown is then ad 0,
        // while the position stays far from 0 so the user can still swipe backwards. Example:
        // 1073741823 with 2 ads becomes 1073741822. The list must not be empty; updateAdPageList
        // checks this.
        currentImage = currentImage - (currentImage % adInfoList.size());
        pageIndexView.setPageCount(adInfoList.size());
        pageIndexView.setCurrentPage(currentImage);
        // The adapter and listener are set again on each call, and the pager is then placed on the
        // rounded index so it opens on ad 0.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(currentImage);

        // 只有一条图片的时候不让滑动
        if (adInfoList.size() == 1) {
            // A single ad disables swiping and any larger count enables it; since the pager starts
            // with scrolling off, swipes work only after this runs with two or more ads.
            viewPager.setScanScroll(false);
        }
        else if (adInfoList.size() > 1) {
            viewPager.setScanScroll(true);
        }
    }

    /**
     * 网络请求配置信息成功之后，更新大图ViewPager列表的广告页面<br>
     * 判断图片资源是否存在，存在时显示其，不存在则隐藏广告<br>
     * 最后恢复轮播
     */
    private void updateAdPageList() {
        int isShouldVisible = View.VISIBLE;

        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, " -->>BannerViewer updateAdPageList() mAdInfoList.size() = "
                    + adInfoList.size());
        }

        // An empty list hides the banner and clears adShown. Otherwise the pager is rebuilt before
        // startCycle, which posts the cycle only for more than one ad.
        if (adInfoList == null
                || adInfoList.size() == 0) {
            isShouldVisible = View.GONE;
            adShown = false;
        } else {
            showAdImageList();
            startCycle();
            adShown = true;
        }
        getContentView().setVisibility(isShouldVisible);
        // Passes the same visibility to the parent viewer; setParentBannerVisible acts only on
        // RoutePlanViewer and SearchCenterViewer parents, so a null or other parent keeps its
        // layout.
        setParentBannerVisible(isShouldVisible);
    }

    /**
     * 广告页面指示器显示
     */
    private void setIndicatorImages() {
        // The first drawable marks the current page, the second every other page.
        pageIndexView.setIndicatorDrawables(
                R.drawable.viewpager_index_current,
                R.drawable.viewpager_index_other);
    }

    /**
     * 设置显示广告的父Viewer的Banner显隐
     *
     * @param isShouldVisible
     *
     * @return void
     */
    private void setParentBannerVisible(int isShouldVisible) {
        // 当Banner并不是处在首页，而是在某个Viewer中时，广告条的高度才是不确定的
        if (parentViewer != null) {
            // 根据广告条是否可见，修改页面Viewer高度
            if (parentViewer instanceof RoutePlanViewer) {
                if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
                    Log.d(LogTag.ADVERTISE, " -->>路线页面 设置Banner显隐 isShouldVisible =  " + isShouldVisible);
                }
                ((RoutePlanViewer) parentViewer).setBannerVisibility(isShouldVisible);
            } else if (parentViewer instanceof SearchCenterViewer) {
                if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
                    Log.d(LogTag.ADVERTISE, " -->>搜索页面 设置Banner显隐 isShouldVisible =  " + isShouldVisible);
                }
                ((SearchCenterViewer) parentViewer).setBannerVisibility(isShouldVisible);
            }
        }
    }

    /**
     * 初始化广告条的一些设置
     *
     * @return void
     */
    private void initAdView() {
        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, " -->> init 初次请求广告数据");
        }
        // Asks the controller to refresh its configuration and keeps the returned flag in
        // preloadEnabled.
        preloadEnabled = controller.refreshConfigurationContent();

        // Closing only hides the banner and stops cycling. The ad lists are kept, so a later
        // updateAdPageList can show the banner again.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 执行隐藏操作
                if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
                    Log.d(LogTag.ADVERTISE, " -->> 当前Banner的父View = " + getContentView().getParent());
                }
                // Only visibility and the cycle change here; adShown stays true.
                getContentView().setVisibility(View.GONE);
                setParentBannerVisible(View.GONE);
                stopCycle();
            }
        });
    }

    /**
     * 再次加载广告资源
     *
     * @return void
     */
    public void reloadAdData() {
        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, " -->>reqAdDataAgain 再次广告请求数据 mIndex = " + downloadIndex);
        }
        // Restarting at index 0 begins the download chain from the first entry, but loadAdInfo
        // only builds lists and downloads when adInfoList is empty; otherwise it just refreshes
        // the pager.
        downloadIndex = 0;
        loadAdInfo();
    }

    /**
     * 响应获取网络数据成功回调<br>
     * Call back:从网络等待数据返回成功后触发回调方法
     *
     * @return void
     */
    @PageTrigger(2131231108)
    public void onAdDataResponse() {

        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, " -->>BannerViewer responseSuccess() 获取网络数据成功 mAdInfoList.size() = "
                    + adInfoList.size());
        }
        // Acts only while no ads are loaded, so a response arriving after the list is filled
        // neither rebuilds it nor restarts downloads.
        if (adInfoList.size() == 0) {
            downloadIndex = 0;
            loadAdInfo();
        }
    }

    /**
     * 设置广告的控制器
     *
     * @param controller
     *
     * @return void
     */
    public void setController(AdController controller) {
        // Replaces the default AdController.getMapController() instance used for configuration and
        // downloads.
        this.controller = controller;
    }

    /**
     * 显示当前广告的Close按钮
     *
     * @return void
     */
    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * 为显示广告的中心页面设置Viewer，供修改高度等属性之用
     *
     * @param parent 当前Viewer
     *
     * @return void
     */
    public void setParentViewer(ViewerBase parent) {
        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, " -->> 广告控件设置父控件");
        }
        // Kept so visibility and banner height can be forwarded; only RoutePlanViewer and
        // SearchCenterViewer parents are acted on.
        this.parentViewer = parent;
    }

    /**
     * 开始轮播<br>
     * 开始轮播Banner中的广告轮播
     *
     * @return void
     */
    public void startCycle() {
        // cycleRunning guards against posting a second runnable. With one or no ads nothing is
        // posted and the flag stays false, so a later call can still start the cycle.
        if (!cycleRunning) {
            if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
                Log.d(LogTag.ADVERTISE, " -->> startCycle 开始轮播 CURRENT INSTANCE = " + controller);
            }
            if (adInfoList.size() > 1) {
                handler.postDelayed(cycleRunnable, cycleInterval);
                cycleRunning = true;
            }
        }
    }

    /**
     * 停止轮播
     *
     * @return void
     */
    public void stopCycle() {
        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, " -->> stopCycle 停止轮播 isCycleRunning = " + cycleRunning);
        }
        // Clearing the flag lets startCycle post again later.
        if (cycleRunning) {
            cycleRunning = false;
            handler.removeCallbacks(cycleRunnable);
        }
    }

    @Override
    public void appear() {
        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, " -->> 广告Banner显示");
        }
        // Orientation is read on every appear, while setup runs only when isInitViewer() reports
        // the first initialization.
        notPortrait = isNotPortrait();
        if (isInitViewer()) {
            initAdView();
            updateAdPageList();
            setIndicatorImages();
        }

        // An orientation change into landscape stops the cycle; the portrait case leaves the cycle
        // as it is.
        if (isOrientationChange()) {
            // 横屏时停止轮播
            if (notPortrait) {
                stopCycle();
            }
        }
    }

    @Override
    public void onDisappear() {
        // Leaving the page stops the cycle so no runnable keeps paging a hidden banner.
        super.onDisappear();
        stopCycle();
    }

    /**
     * 下载下一张广告图片
     *
     * @return void
     */
    public void downloadNextImage() {
        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, " -->>BannerViewer downLoadNextImage() 下载下一张图片 mIndex = " + downloadIndex);
        }
        // Does nothing once downloadIndex has passed the last configuration entry.
        if (downloadIndex < configList.size()) {
            // The download runs off the main thread, and the worker reads downloadIndex when it
            // runs, not when the thread is created, so it fetches whichever entry the field names
            // at that moment.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    controller.downloadImage(configList
                            .get(downloadIndex));
                }
            }).start();
        }
    }

    /**
     * 广告是否已经展示
     *
     * @return true, 广告展示 false, 其它
     */
    public boolean isAdShown() {
        // True after updateAdPageList found at least one ad and false after it found none; the
        // close button does not change it.
        return adShown;
    }

    /**
     * FEATURE: 处理下载完成的广告图片<br>
     * Call back:图片下载完成后触发回调方法
     *
     * @return void
     */
    @PageTrigger(2131231110)
    public void onImageDownloaded() {

        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, " -->>BannerViewer imageDownLoadSuccess() " +
                    "广告图片下载成功  mIndex = " + downloadIndex);
        }
        // The finished image is read from the configuration entry at downloadIndex, the same index
        // downloadNextImage passed to the controller.
        if ((configList != null && configList.size() > 0)
                && downloadIndex < configList.size()) {
            Bitmap bm = configList.get(downloadIndex)
                    .getbitmap();//获取图片信息
            // A null bitmap returns before downloadIndex advances and before the next download is
            // requested, so the chain stops at this entry.
            if (bm == null) {
                if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
                    Log.d(LogTag.ADVERTISE, " -->> 广告图片下载成功 图片下载失败。。。。。。。 mIndex = " + downloadIndex);
                }
                return;
            }

            if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
                Log.d(LogTag.ADVERTISE, " -->> 广告图片下载成功 图片下载成功。。。。。。。 mIndex = " + downloadIndex);
            }

            // Copies the bitmap and title into the AdInf at the same index; loadAdInfo built both
            // lists in the same order.
            adInfoList.get(downloadIndex).setBitmap(bm);
            adInfoList.get(downloadIndex).setPageTitle(
                    configList.get(downloadIndex)
                            .getActivityTitle());
            int tempHeight = bm.getHeight();
            int tempWide = bm.getWidth();
            // Scales the height to a 720-pixel-wide image while keeping the aspect ratio. Example:
            // a 1080x540 bitmap gives 540 * (720 / 1080) = 360, and the parent banner is set to
            // half of that, 180.
            tempHeight = (int) (tempHeight * (720 / (double) tempWide));
            if (parentViewer != null) {
                if (parentViewer instanceof RoutePlanViewer) {
                    if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
                        Log.d(LogTag.ADVERTISE, " -->>路线页面 广告图片下载成功 " +
                                "获取bitmap高度并设置 tempHeight = " + tempHeight);
                    }
                    ((RoutePlanViewer) parentViewer).setBannerHeight(tempHeight / 2);
                } else if (parentViewer instanceof SearchCenterViewer) {
                    if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
                        Log.d(LogTag.ADVERTISE, " -->>搜索页面 广告图片下载成功 " +
                                "获取bitmap高度并设置 tempHeight = " + tempHeight);
                    }
                    ((SearchCenterViewer) parentViewer).setBannerHeight(tempHeight / 2);
                }
            }
            // 使viewpager上已创建的item图片实时更新
            pagerAdapter.notifyDataSetChanged();
            // The index moves on only after a bitmap was stored. The notify above rebuilds the
            // visible pages because getItemPosition always returns POSITION_NONE.
            downloadIndex++;
        }

        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, " -->>开始下载下一张图片 mIndex = " + downloadIndex);
        }
        // Requests the next image while entries remain, even when the block above was skipped;
        // once the index reaches the list size the chain ends.
        if (downloadIndex < adInfoList.size()) {
            downloadNextImage();
        }

    }

    /**
     * 获取广告数据和图片数据
     *
     * @return void
     */
    public void loadAdInfo() {

        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, " -->> 获取广告信息 mAdInfoList.size() = " + adInfoList.size());
        }
        // 如果mAdInfoList的大小为0，则通过下载新的图片来填充mAdInfoList列表
        if (adInfoList.size() == 0) {
            // 统计所有信息之后一次性Handler通知刷新Banner界面广告内容
            if (configList == null) {
                // The configuration list is fetched from the controller only once, and later loads
                // reuse the same list.
                configList = controller.getConfigurationContentList();
            }
            if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
                Log.d(LogTag.ADVERTISE, " -->> 返回数据大小 mConfigList.size() = " + configList.size());
            }
            if (configList.size() > 0) {
                // The first download starts on a background thread before the AdInf list below is
                // built.
                downloadNextImage();
            }

            // Builds one AdInf per configuration entry, with its id set to the index and any
            // bitmap the entry already holds.
            for (int i = 0; i < configList.size(); i++) {
                if (configList.size() > 0) {
                    AdInf item = new AdInf();
                    item.setPageUrl(configList.get(i).getPageUrl());
                    item.setImageUrl(configList.get(i).getImageUrl());
                    item.setPageTitle(configList.get(i).getActivityTitle());
                    item.setId(i);
                    Bitmap bm = configList.get(i).getbitmap();
                    item.setBitmap(bm);
                    adInfoList.add(item);
                }
            }

            // The pager refresh is posted 100 ms later on the shared handler rather than run
            // directly.
            GlobalUtil.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateAdPageList();
                }
            }, 100);
        } else {
            // With ads already loaded nothing is fetched; the pager is rebuilt and the cycle
            // started if needed.
            updateAdPageList();
        }
    }

    /**
     * ViewPager适配器
     */
    private class ViewPagerAdapter extends PagerAdapter {

        public ViewPagerAdapter() {
        }

        @Override
        public int getCount() {
            // The effectively endless page count lets the pager scroll both ways from the large
            // starting index; instantiateItem maps each position to an ad by modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Always POSITION_NONE, so notifyDataSetChanged destroys and recreates every page,
            // letting newly downloaded bitmaps replace the placeholder.
            return POSITION_NONE;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
                Log.d(LogTag.ADVERTISE, " -->>加载图片 mCurrentImage = " + position);
            }

            // Maps the raw position onto the ad list. Example: position 1073741822 with 3 ads
            // gives 1073741822 % 3 = 2.
            position = position % adInfoList.size();
            position = position < 0 ? position + adInfoList.size() : position;
            urlPosition = position;
            if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
                Log.d(LogTag.ADVERTISE, " -->> 设置图片 mUrlPositon = " + urlPosition);
            }

            View view = LayoutInflater.from(getContext()).inflate(R.layout.ad_view_pager_item, null);

            Bitmap bm = adInfoList.get(urlPosition).getBitmap();

            final ImageView iv = (ImageView) view.findViewById(R.id.item_image);

            // Pages whose image has not arrived show the banner_load_failed drawable until a later
            // notify rebuilds them.
            if (bm != null) {
                iv.setImageBitmap(bm);
            } else {
                iv.setImageBitmap(BitmapUtil.decodeResourceWithHP(getContext().getResources(),
                        R.drawable.banner_load_failed));
            }
            if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
                Log.d(LogTag.ADVERTISE,
                        " -->>BannerViewer ViewPagerAdapter instantiateItem() 设置图片 mUrlPositon = "
                                + urlPosition);
            }

            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }
            urlPosition = (urlPosition + 1) % adInfoList.size();
            // The click handler captures this page's ad index in a final copy, so it does not
            // depend on urlPosition, which later pages overwrite.
            final int clickPosition = position;
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
                        Log.d(LogTag.ADVERTISE, " -->> 广告图片被点击 mUrlPositon = " + clickPosition);
                    }
                    // 统计广告在哪个页面被点击
                    if (BackStackManager.getInstance().getCurrent() instanceof RoutePlanPage) {
                        // The analytics event name depends on which page is current: route
                        // planning, search center or the main page; on any other page no event is
                        // sent.
                        UMengAnalysis.sendEvent("ad", "路线规划_广告" + clickPosition);
                    } else if (BackStackManager.getInstance().getCurrent() instanceof SearchCenterPage) {
                        UMengAnalysis.sendEvent("ad", "搜索_广告:" + clickPosition);
                    } else if (DeviceUtil.isOnMainPage()) {
                        UMengAnalysis.sendEvent("ad", "首页_广告:" + clickPosition);
                    }
                    // Opens ServicePage with the ad's page URL and title, passed as a serializable
                    // ActivityConfigurationContent under the key serviceView.
                    ActivityConfigurationContent activityConfigurationContent = new ActivityConfigurationContent();
                    activityConfigurationContent.setPageUrl(adInfoList.get(clickPosition)
                            .getPageUrl());
                    activityConfigurationContent.setActivityTitle(adInfoList
                            .get(clickPosition).getPageTitle());
                    activityConfigurationContent.setMapAdCheckBoxShow(false);
                    ServicePage servicePage = new ServicePage();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("serviceView", activityConfigurationContent);
                    servicePage.getPageData().mergeBundle(bundle);
                    PageManager.go(servicePage);
                }
            });
            view.setTag(Integer.valueOf(position));
            container.removeView(view);
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the page view that instantiateItem returned as the key.
            container.removeView((View) object);
        }
    }

    // ---------------------Auto Create Part--------------------

    private static final JoinPoint.StaticPart initJoinPoint;

    static {
        // Builds a static description of this class's constructor for the aspect, created once
        // when the class loads.
        Factory factory = new Factory("BannerViewer.java", BannerViewer.class);
        initJoinPoint = factory.makeSJP("initialization",
                factory.makeConstructorSig(
                        "1",
                        "com.ellaza.android.viewer.ad.BannerViewer",
                        "",
                        "", ""), 65);
    }

    private AnnotationReader annotationReader;

    public BannerViewer() {
        super();

        // Every constructed instance hands a join point for its own initialization to
        // BannerViewerAspect.bindEvents.
        BannerViewerAspect.aspectOf().bindEvents(Factory.makeJP
                (initJoinPoint, this, this));

    }

    @Override
    public Annotation getAnnotation(Class annoClass) {
        // The annotation reader is created on first use and reused by later calls.
        if (annotationReader == null) {
            annotationReader = BannerViewerAspect.aspectOf().createAnnotationProvider
                    (this);
        }
        return annotationReader.getAnnotation(annoClass);
    }

    private InjectViewListener viewInjector;

    public void injectView() {
        // The view injector is created lazily and shared by injectView and injectViewToSubViewer.
        if (viewInjector == null) {
            viewInjector = BannerViewerAspect.aspectOf().createViewInjector
                    (this);
        }
        viewInjector.injectView();
    }

    public void injectViewToSubViewer() {
        if (viewInjector == null) {
            viewInjector = BannerViewerAspect.aspectOf().createViewInjector
                    (this);
        }

        viewInjector.injectViewToSubViewer();
    }


    // -------------------------Auto create end------------------------

}

/*
 * Shows a swipeable series of guide images with a row of page indicators, and on the last page a
 * confirm button and a checkbox, then ends the guide task. On first appearance it registers a
 * scene listener, or ends the guide at once if the OBU scene is current or the screen is not
 * portrait. It then binds the pager adapter, loads the images by resource name and builds one
 * indicator per image. The adapter, the indicators and the page-change listener all read the
 * shared guideViews list. Ending the guide leaves fullscreen and completes the GuideTask. The
 * scene listener is removed under VIEWER_TAG on disappear or when the OBU scene arrives.
 */
package com.ellaza.android.viewer;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.SceneController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneChangedListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.task.GuideTask;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.util.DeviceInfoUtil3;
import com.ellaza.android.util.SystemHelper;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

/**
 * 导航引导层
 */
@ViewerSetting(layoutIds = { R.layout.lay_navi_guide })
public class NaviGuideViewer extends ViewerBase implements AnnotationReader, InjectViewListener {

    // Key under which the scene listener is registered and removed; the join point also uses it as
    // the constructor's type name.
    private static final String VIEWER_TAG = "com.ellaza.android.viewer.NaviGuideViewer";

    @OptionalFieldId
    TitleViewer titleViewer;

    @FieldId(R.id.guide)
    ViewPager guidePager;

    @FieldId(R.id.guide_point)
    LinearLayout pointerContainer;

    @FieldId(R.id.guide_button)
    Button confirmButton;

    @FieldId(R.id.guide_check)
    CheckBox noRemindCheck;

    private boolean isDragging;

    // Index of the indicator drawn as selected. It is never set to the last page, because
    // updatePointers only moves the selection between non-last pages.
    private int currentPage;

    /** 保存所有的引导页面 */
    private ArrayList<View> guideViews;

    /** 保存所有的分页指示图标 */
    private ImageView[] pointerViews;

    public NaviGuideViewer() {
        super();
    }

    private void unregisterSceneListener() {
        SceneController.SingletonHolder.instance.unregisterSceneChangedListener(VIEWER_TAG);
    }

    // Ends the guide by leaving fullscreen on the main activity and completing the GuideTask. It
    // is reached from the scene checks, from an empty image list and from the confirm button.
    private void finishGuide() {
        DeviceInfoUtil3.exitFullscreen(MainActivity.getInstance());
        TaskManager.getInstance().getTask(GuideTask.class).complete();
    }

    /**
     * 创建包含内容的引导图
     */
    private ImageView createGuideImage(int imgResId) {
        ImageView guide = new ImageView(GlobalUtil.getContext());
        // FIT_XY stretches each image to the page size without keeping its aspect ratio.
        guide.setScaleType(ImageView.ScaleType.FIT_XY);
        guide.setImageResource(imgResId);
        return guide;
    }

    private ImageView createPointer(int padding) {
        ImageView pointer = new ImageView(GlobalUtil.getContext());
        pointer.setImageResource(R.drawable.ic_guide_pointer);

        // setBaselineAlignBottom only exists from Honeycomb on, so older platforms skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            pointer.setBaselineAlignBottom(true);
        }

        pointer.setPadding(padding, padding, padding, padding);
        return pointer;
    }

    /**
     * 加载所有的引导图
     */
    private void loadGuideImages() {
        guideViews = new ArrayList<View>();

        int index = 1;
        // 引导页不超过10张图片
        int imgResId = 0;
        try {
            // Looks up drawables named ic_guide_1 to ic_guide_9 in order and stops at the first
            // name with no resource (getIdentifier returns 0), so a gap hides every later image.
            // For example, if ic_guide_1 to ic_guide_4 exist, the list holds four views.
            for (index = 1; index < 10; index++) {
                imgResId = GlobalUtil.getContext().getResources()
                        .getIdentifier("ic_guide_" + index, "drawable",
                                GlobalUtil.getContext().getPackageName());
                if (0 < imgResId) {
                    guideViews.add(createGuideImage(imgResId));
                } else {
                    // 退出引导图的创建循环
                    break;
                }
            }
        } catch (Exception e) {
            // A lookup failure is only logged; any images added before it stay in the list.
            Log.e("NAVIGUIDEVIEW", "GuideViewer:" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void initPointers() {
        // Must run after loadGuideImages, since one indicator is built per guide view and
        // indicator indices match page indices.
        int size = guideViews.size();
        // 创建指示图集合
        pointerViews = new ImageView[size];
        // 获取指示图的边距
        int padding = (int) GlobalUtil.getContext().getResources().getDimension(R.dimen.space_3);
        // All indicators share this one LayoutParams instance.
        LinearLayout.LayoutParams pointerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 为每张引导图创建一个指示图
        for (int i = 0; i < size; i++) {
            ImageView pointer = createPointer(padding);
            pointer.setLayoutParams(pointerParams);
            pointerViews[i] = pointer;
            pointerViews[i].setEnabled(true);
            pointerViews[i].setTag(i);
            // 将指示图添加进父容器
            pointerContainer.addView(pointerViews[i]);
        }

        // Resets the selection to page 0 to match the pager's first page. With no images, nothing
        // is marked selected.
        currentPage = 0;
        // 初始化指示图为第一图选中
        if (size > 0) {
            pointerViews[0].setImageResource(R.drawable.ic_guide_pointer_selected);
        }
    }

    // Runs on every page selection. Any position past the second-to-last index, which is the last
    // page, hides the indicators and shows the confirm button and checkbox; earlier pages do the
    // reverse. For 4 images, size - 2 is 2, so pages 0 to 2 show indicators and page 3 shows the
    // button.
    private void updatePointers(final int position) {
        // 设置确定按钮的显示状态

        // 显示分页指示标签
        if (position > guideViews.size() - 2) {
            pointerContainer.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the checkbox's space in the layout when one-key
            // navi is hidden.
            noRemindCheck.setVisibility(DeviceInfoUtil3.isOneKeyNaviHidden() ? View.INVISIBLE : View.VISIBLE);

        } else {
            pointerContainer.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
            noRemindCheck.setVisibility(View.GONE);
        }

        // 当前图片非最后一张
        if (position >= 0 && position <= guideViews.size() - 2) {
            // 当前页与切换页不一致，引导页发生切换
            if (currentPage != position) {
                // Because the last page never updates currentPage, going from page 2 to page 3 and
                // back to page 2 finds currentPage already at 2 and changes nothing.
                pointerViews[position].setImageResource(R.drawable.ic_guide_pointer_selected);
                pointerViews[currentPage].setImageResource(R.drawable.ic_guide_pointer);
                currentPage = position;
            }
        }
    }

    // Passes page selections to updatePointers and records whether the user is dragging.
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            isDragging = state == ViewPager.SCROLL_STATE_DRAGGING;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updatePointers(position);
        }
    }

    // Serves the prebuilt guide views directly. Each page's key object is its own view, so
    // isViewFromObject is an identity test, and views are added to and removed from the container
    // rather than recreated.
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(guideViews.get(position));
        }

        @Override
        public int getCount() {
            // appear attaches the adapter before loadGuideImages runs, so the list can still be
            // null here.
            return guideViews == null ? 0 : guideViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View guide = guideViews.get(position);
            container.addView(guide);
            return guide;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    };

    // Acts only on the first appearance. If the OBU scene is already current or the screen is not
    // portrait, the guide ends at once; otherwise a listener keyed by VIEWER_TAG ends it when the
    // scene changes to OBU.
    private void registerSceneListener() {
        if (!isInitViewer()) {
            return;
        }

        if (SceneController.SingletonHolder.instance.isCurrentScene(Scene.OBU) || isNotPortrait()) {
            finishGuide();
        } else {
            SceneController.SingletonHolder.instance.registerSceneChangedListener(
                    new SceneChangedListener() {

                        @Override
                        public void onSceneChanged(Scene from, Scene to) {
                            // Ignores every change whose target scene is not OBU.
                            if (to == null || to != Scene.OBU) {
                                return;
                            }
                            // The listener removes itself before ending the guide; onDisappear
                            // also removes it under the same tag.
                            unregisterSceneListener();
                            finishGuide();
                        }
                    }, VIEWER_TAG);

        }
    }

    @Override
    public void appear() {
        registerSceneListener();

        if (isInitViewer()) {
            // Keeps up to four pages on each side of the current one attached to the pager.
            guidePager.setOffscreenPageLimit(4);
            // 绑定适配器
            guidePager.setAdapter(pagerAdapter);
            guidePager.setOnPageChangeListener(new PageChangeListener());

            // The images are loaded after the adapter is bound, so the notifyDataSetChanged below
            // is what makes the pager read the new count.
            loadGuideImages();
            initPointers();

            // With no guide images there is nothing to show, so the guide ends at once and the
            // indicator row stays empty.
            if (guideViews == null || guideViews.size() == 0) {
                finishGuide();
            }
            pagerAdapter.notifyDataSetChanged();
        }
        // If the checkbox is checked, the click creates a pinned shortcut before ending the guide;
        // either way the click finishes the guide.
        if (isInitOrientation()) {

            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (noRemindCheck.isChecked()) {
                        SystemHelper.createPinnedShortcut(GlobalUtil.getContext());
                    }
                    finishGuide();
                }
            });
        }

        // Reapplied on every appearance, separate from the page-based visibility that
        // updatePointers sets.
        if (DeviceInfoUtil3.isOneKeyNaviHidden()) {
            noRemindCheck.setVisibility(View.INVISIBLE);
        }
    }

    // 以下由切面自动植入代码
    private static void initJoinPoints() {
        // Builds the static join point that describes construction of this viewer. The instance
        // initializer below passes it, together with this object, to the aspect.
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("NaviGuideViewer.java",
                NaviGuideViewer.class);
        joinPoint = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", VIEWER_TAG, "", "", ""), 67);
    }

    private static org.aspectj.lang.JoinPoint.StaticPart joinPoint = null;
    private AnnotationReader annotationProxy;
    private InjectViewListener injectListener;

    static {
        initJoinPoints();
    }

    {
        // Runs during every construction, after super() and the earlier field initializers. The
        // aspect call sits in finally, so ensureTitleViewer is always reached.
        org.aspectj.lang.JoinPoint joinPointHolder = org.aspectj.runtime.reflect.Factory.makeJP(joinPoint,
                this, this);
        try {

        } finally {
            NaviGuideViewerAspect.aspectOf().ensureTitleViewer(joinPointHolder);
        }
    }

    // The annotation provider is created on first use and reused afterwards.
    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationProxy == null) {
            annotationProxy = NaviGuideViewerAspect.aspectOf().createAnnotationProvider(this);
        }
        return annotationProxy.getAnnotation(annotationClass);
    }

    @Override
    public void injectView() {
        // Both injection methods share one listener that is created lazily from the aspect.
        if (injectListener == null) {
            injectListener = NaviGuideViewerAspect.aspectOf().createInjectListener(this);
        }
        injectListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectListener == null) {
            injectListener = NaviGuideViewerAspect.aspectOf().createInjectListener(this);
        }
        injectListener.injectViewToSubViewer();
    }

    @Override
    public void onDisappear() {
        // Removes the scene listener so that a later OBU change cannot end a guide that is no
        // longer shown.
        super.onDisappear();
        unregisterSceneListener();
    }

    @Override
    public void preSubUse() {
        // Landscape is turned off on the title viewer before the base preSubUse runs.
        titleViewer.setLandscapeEnabled(false);
        super.preSubUse();
    }
}

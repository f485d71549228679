/*
 * Binds a viewer's SlidingUpPanelLayout root to a SlidingPanelConfig and forwards panel events to
 * a BubblePanelController. setViewer must run before arrangeForAppear. arrangeForAppear finds the
 * panel, replays listeners queued by addPanelListener, copies the config onto the panel and hooks
 * in the controller. Until that binding happens, and always on the landscape layout, slidingPanel
 * stays null: the getters return 0, setDragEnabled, setExpandable and setPanelHeight do nothing,
 * addPanelListener queues, and setPanelState stores a pending state that later replaces the
 * config's initial state. PanelListenerAdapter turns slide and settled-state events into
 * controller calls.
 */
package com.ellaza.android.viewer.bubble;

import android.view.View;

import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.FormatUtil;
import com.ellaza.android.view.slidingup.PanelSlideListener;
import com.ellaza.android.view.slidingup.PanelStateMapper;
import com.ellaza.android.view.slidingup.SlidingPanelConfig;
import com.ellaza.android.view.slidingup.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用前必须前调用 {@link #arrangeForAppear(SlidingPanelConfig)} 来初始化Config
 * <ul>
 * <li>如果使用了 {@link #setPanelState(int)} 的话, 就一定要 {@link #arrangeForAppear(SlidingPanelConfig)}
 *     了 , 否则暂存的状态不会生效。</li>
 * <li>如果使用了 {@link #setExpandable(boolean)} 的话, 就需要看一下执行顺序。</li>
 * </ul>
 */
public class SlidingPanelHelper {

    /** 默认的高度值 */
    public static final int DEFAULT_PEEK_HEIGHT = LayoutUtils.dp2px(68);

    /**
     * Supplies the root content view and the orientation checks; arrangeForAppear and tryCollapse
     * both depend on it.
     */
    private BaseViewer viewer;
    /**
     * Optional; it only receives updates if it is set before arrangeForAppear, because
     * applyCallbackState runs only there.
     */
    private BubblePanelController callback;

    /**
     * Null until arrangeBeforeAppear binds the viewer's root; the public methods that touch it
     * check for null first.
     */
    private SlidingUpPanelLayout slidingPanel;
    /**
     * Listeners added before binding; they are registered on the panel ahead of the config's
     * listener and the controller adapter.
     */
    private List<SlidingUpPanelLayout.SlideCallback> pendingListeners;
    /**
     * -1 means no state was requested before binding; any other code wins over the config's
     * initial state in arrangeSlidingPanel.
     */
    private int pendingState = -1;

    /**
     * Copies each config field onto the panel. Null views and listeners are skipped, so the panel
     * keeps what it already has for them.
     */
    private void arrangeSlidingPanel(SlidingPanelConfig config) {
        if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
            Log.i(LogTag.AFFECTED_TITLE, "arrangeSlidingPanelWithConfig");
        }

        if (config.getHeaderView() != null) {
            slidingPanel.setCollapsedView(config.getHeaderView()); // 收起的布局
        }
        if (config.getPanelView() != null) {
            slidingPanel.setSlideableView(config.getPanelView()); // 滑动的布局
        }
        if (config.getDragView() != null) {
            slidingPanel.setScrollableView(config.getDragView());
        }
        if (config.getShadowView() != null) {
            slidingPanel.setTitleView(config.getShadowView());
        }
        PanelSlideListener panelListener = config.getPanelListener();
        if (panelListener != null) {
            slidingPanel.addPanelSlideListener(PanelStateMapper.toPanelScrollListener(panelListener));
        }
        if (config.getClickListener() != null) {
            slidingPanel.setFadeOnClickListener(config.getClickListener()); // 遮罩层被点击
        }
        if (config.getScrollListener() != null) {
            slidingPanel.setPosConfirmedListener(config.getScrollListener());
        }
        // A config value of -1024 skips the call. Example: with no collapsed height and no header
        // view, the height becomes the 68dp default; with a header view but no height, the panel
        // height is left untouched.
        if (config.getCollapsedHeight() != -1024) {
            slidingPanel.setPanelHeight(config.getCollapsedHeight()); // 收拢的高度
        } else if (config.getHeaderView() == null) {
            slidingPanel.setPanelHeight(DEFAULT_PEEK_HEIGHT);
        }
        // A shader mode of -1 skips the gradient setup.
        if (config.getShaderMode() != -1) {
            // 渐变
            slidingPanel.setShader(config.getShaderMode(), config.getShaderSize(),
                    config.getShaderColors());
        }

        // When touch is locked, the config's canExpanded value is never applied.
        if (config.isTouchLocked()) {
            slidingPanel.setTouchLocked(true);
        } else {
            slidingPanel.setCanExpanded(config.isCanExpanded());
        }
        slidingPanel.setDragable(config.isDragEnabled());
        // 锚定
        if (config.getAnchorTop() != -1024) {
            if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                Log.i(LogTag.AFFECTED_TITLE, "设置 anchor top  >>> %s", config.getAnchorTop());
            }
            // 尽量用 anchor top
            slidingPanel.setAnchorTop(config.getAnchorTop());
        } else if (config.getAnchorPoint() != -1024.0F) {
            if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                Log.i(LogTag.AFFECTED_TITLE, "设置 anchor point >>> %s", config.getAnchorPoint());
            }
            // 其次用 anchor point
            slidingPanel.setAnchorPoint(config.getAnchorPoint());
        } else if (config.isStateLocked()) {
            // 锚定状态的锚定值由视图自身测量
            slidingPanel.setAnchorMeasured(true);
            if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                Log.i(LogTag.AFFECTED_TITLE, "锚定状态的高度由自身测量");
            }
        } else if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
            Log.i(LogTag.AFFECTED_TITLE, "未设置锚定状态相关的值");
        }

        // A state stored by setPanelState before binding wins over config.getPanelInitState().
        if (pendingState != -1) {
            if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                Log.i(LogTag.AFFECTED_TITLE, "some one arranged panel state, now we use it");
            }
            slidingPanel.setPanelState(PanelStateMapper.toPanelState(pendingState));
        } else {
            if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                Log.i(LogTag.AFFECTED_TITLE, "no one arrange panel state, now we use it which set in config");
            }
            slidingPanel.setPanelState(PanelStateMapper.toPanelState(config.getPanelInitState()));
        }
        if (config.getScrollCalculator() != null) {
            slidingPanel.setScrollableViewHelper(config.getScrollCalculator());
        }
    }

    /**
     * Rejects a null config, then binds only when the viewer is not on its landscape layout. A
     * portrait root that is not a SlidingUpPanelLayout throws IllegalArgumentException.
     */
    private void arrangeBeforeAppear(SlidingPanelConfig config) {
        if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
            Log.i(LogTag.AFFECTED_TITLE, "arrange sliding configs before appear");
        }
        if (config == null) {
            throw new IllegalArgumentException("SlidingPanelConfig must not be null !!!");
        }
        // 横屏布局下不走 sliding panel 的流程
        if (!viewer.isTargetLayout("layout_landscape")) {
            View contentView = viewer.getContentView();
            if (contentView instanceof SlidingUpPanelLayout) {
                this.slidingPanel = (SlidingUpPanelLayout) contentView;
                // 补上之前暂存的监听器
                if (pendingListeners != null && pendingListeners.size() != 0) {
                    for (SlidingUpPanelLayout.SlideCallback l : pendingListeners) {
                        slidingPanel.addPanelSlideListener(l);
                    }
                }
                arrangeSlidingPanel(config);
                // The controller is sized from the config's initial state even when a pending
                // state was applied above.
                applyCallbackState(config.getPanelInitState());
            } else {
                throw new IllegalArgumentException("想使用 SlidingWrapper 的话,根布局必须是 SlidingUpPanelLayout");
            }

        }
    }

    /**
     * Sizes the controller for the initial state, sets the panel's expanded top from the
     * controller's current index, and registers an adapter so later slides and settled states
     * reach the controller. Without a callback nothing happens here.
     */
    private void applyCallbackState(int defaultTarget) {
        if (callback != null) {
            callback.setPanelHeight(defaultTarget);
            slidingPanel.setExpandedStateTop(callback.getCurrentIndex());
            slidingPanel.addPanelSlideListener(new PanelListenerAdapter(callback));
        }
    }

    /**
     * 供其他人添加
     */
    public void addPanelListener(PanelSlideListener l) {
        // Converted once, so the same wrapper is either queued or added directly.
        SlidingUpPanelLayout.SlideCallback panelScrollListener = PanelStateMapper.toPanelScrollListener(l);
        if (slidingPanel == null) {
            if (pendingListeners == null) {
                pendingListeners = new ArrayList<SlidingUpPanelLayout.SlideCallback>();
            }
            pendingListeners.add(panelScrollListener);
        } else {
            slidingPanel.addPanelSlideListener(panelScrollListener);
        }
    }

    /**
     * Throws unless setViewer came first; the current page and its viewer are looked up only when
     * debug logging is on.
     */
    public void arrangeForAppear(SlidingPanelConfig config) {
        if (viewer == null) {
            throw new IllegalArgumentException("You must call attachViewer when your viewer called onAttach");
        }
        if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
            // 日志, 看一下当前的 viewer 以及 页面。
            BasePage current = BackStackManager.getInstance().getCurrent();
            BaseViewer mainViewer = current.getViewer();
            Log.i(LogTag.AFFECTED_TITLE, "current page is:%s, current main viewer:%s", FormatUtil.getClassName(current), FormatUtil.getClassName(mainViewer));
        }
        arrangeBeforeAppear(config);
    }

    /**
     * 必须填充
     */
    public void setViewer(BaseViewer root) {
        this.viewer = root;
    }

    /** 底下面板的锚点值 默认为 0 */
    public float getAnchorPoint() {
        // This getter and the next two return 0 before binding or in landscape.
        if (slidingPanel != null) {
            return slidingPanel.getAnchorPoint();
        }
        return 0;
    }

    /** 底下面板收缩定位的获取 */
    public int getCollapsedHeight() {
        if (slidingPanel != null) {
            return slidingPanel.getCollapsedViewHeight();
        }
        return 0;
    }

    /** 底下面板滑动范围的获取 */
    public int getSlideRange() {
        if (slidingPanel != null) {
            return slidingPanel.getSlideRange();
        }
        return 0;
    }

    public int getPanelState() {
        if (slidingPanel != null) {
            SlidingUpPanelLayout.PanelState panelState = slidingPanel.getPanelState();
            // The panel state becomes an integer code; tryCollapse and PanelListenerAdapter use
            // the same codes.
            return PanelStateMapper.toStateCode(panelState);
        }
        return 0;
    }

    /**
     * 竖屏且处于可折叠的状态时, 才折叠面板
     *
     * @return 是否进行了折叠
     */
    public boolean tryCollapse() {
        // Example: in portrait with state code 2 or 3, code 1 is requested and true is returned.
        // An unbound panel reports 0, so the method returns false.
        if (viewer.isNotPortrait()) {
            return false;
        }
        int panelState = getPanelState();
        if (panelState == 2 || panelState == 3) {
            setPanelState(1);
            return true;
        }
        return false;
    }

    public void setCallback(BubblePanelController callback) {
        this.callback = callback;
    }

    public void setDragEnabled(boolean dragable) {
        if (slidingPanel != null) {
            slidingPanel.setDragable(dragable);
        }
    }

    /**
     * 动态控制 slider panel 是否允许展开。
     */
    public void setExpandable(boolean expanded) {
        // Before binding the value is not kept, so once the panel is arranged the config's
        // canExpanded value or touch lock decides.
        if (slidingPanel != null) {
            slidingPanel.setCanExpanded(expanded);
        } else {
            GlobalUtil.isDebugMode();
        }
    }

    public void setPanelHeight(int h) {
        if (slidingPanel != null) {
            slidingPanel.setPanelHeight(h);
        }
    }

    public void setPanelState(int panelState) {
        if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
            Log.is(LogTag.AFFECTED_TITLE, "update panel state >> %s", PanelStateMapper.toPanelState(panelState));
        }
        // Once bound, the mapped state is applied only if it differs from the current one; before
        // binding, the code is stored and the last call wins.
        if (slidingPanel != null) {
            SlidingUpPanelLayout.PanelState targetState = PanelStateMapper.toPanelState(panelState);
            // 与当前状态相同时不重复设置
            if (targetState != slidingPanel.getPanelState()) {
                slidingPanel.setPanelState(targetState);
            }
        } else {
            pendingState = panelState;
            if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                Log.i(LogTag.AFFECTED_TITLE, "sup container is null, now we arrange panel state");
            }
        }
    }

    public void notifyPanelState(int state) {
        // Does nothing when no controller is set.
        if (callback != null) {
            callback.setItemSelected(state, true);
        }
    }

    /**
     * 简单的适配器，决定是否需要调用真正的panel
     */
    public static class PanelListenerAdapter implements SlidingUpPanelLayout.SlideCallback {
        /**
         * Only created in applyCallbackState, after the callback was checked for null.
         */
        BubblePanelController callback;

        public PanelListenerAdapter(BubblePanelController callback2) {
            callback = callback2;
        }

        @Override
        public void onSlide(View panel, float slideOffset, float realHeight,
                      boolean expand) {
            Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG);

            // Every slide step is forwarded with the offset, real height and expand flag
            // unchanged.
            callback.scrollTo(slideOffset, realHeight, expand);
        }

        @Override
        public void onStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                      SlidingUpPanelLayout.PanelState newState) {
            if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                Log.i(LogTag.AFFECTED_TITLE,
                        "affected title need update visibility to fit new state:%s", newState);
            }
            // Only COLLAPSED, ANCHORED and EXPANDED reach the controller; any other PanelState is
            // ignored.
            boolean shouldPassChange = newState == SlidingUpPanelLayout.PanelState.COLLAPSED
                    || newState == SlidingUpPanelLayout.PanelState.ANCHORED
                    || newState == SlidingUpPanelLayout.PanelState.EXPANDED;
            if (shouldPassChange) {
                Log.i(LogTag.AFFECTED_TITLE,
                        "affected title need update visibility and shouldPassChange");
                // Both states go to the controller as PanelStateMapper codes, the previous state
                // first.
                callback.setPanelSize(PanelStateMapper.toStateCode(previousState),
                        PanelStateMapper.toStateCode(newState));
            }
        }
    }

}

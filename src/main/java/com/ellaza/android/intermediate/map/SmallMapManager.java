/*
 * Process-wide holder for the thumbnail map: it keeps one MapRenderer, the IntermediateMapView
 * that shows it, a visibility flag, a style sheet waiting to be applied, and listeners told about
 * visibility changes. setRenderer and setSmallView must run first: most renderer calls and every
 * smallView call dereference these fields without a null check, and only addOverlay and
 * bringOverlayToTop return early when the renderer is missing. setVisible and onViewportChanged
 * work together: the flag gates viewport updates, and the first non-empty viewport applies the
 * pending style sheet and shows the view.
 */
package com.ellaza.android.intermediate.map;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.ellaza.android.manager.overlay.CommonMark;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.map.Annotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.Overlay;

/**
 * 说明：<br/>
 * 功能：缩略图管理管理类<br/>
 */
public class SmallMapManager {

    /** 缩略图渲染器 */
    private MapRenderer renderer;
    /** 缩略图视图 */
    private IntermediateMapView smallView;
    /** 缩略图显示状态监听器  */
    private WeakSuccinctListeners listeners = new WeakSuccinctListeners();
    /** 缩略图当前显示状态 */
    private boolean visible = false;
    /**要显示的样式 */
    private String pendingStyleSheet;
	/**
	 * 缩略图静态内部类，委派JVM加载，实现线程安全且无锁。
	 */
	public static class InstanceHolder {
		/**
		 * Built on the first getInstance call, when InstanceHolder is initialised, so the JVM
		 * creates exactly one manager lazily.
		 */
		private static final SmallMapManager instance = new SmallMapManager();

		private InstanceHolder() {
		}
	}

	/**
	 * 获取{@link SmallMapManager}实例
	 * 
	 * @return {@link SmallMapManager}实例
	 */
	public static SmallMapManager getInstance() {
		return InstanceHolder.instance;
	}

    /**
     * renderer and smallView stay null until setRenderer and setSmallView assign them.
     */
    private SmallMapManager() {
    }

    /**
     * 获取当前渲染器。
     * @return 返回渲染器。
     */
    private MapRenderer getRenderer() {
        return renderer;
    }

    /**
     * 获取{@link MapRenderer#getViewport()}
     * @return 返回Viewport Rect
     */
    private Rect getViewportRect() {
        // Throws if setRenderer has not run yet; onViewportChanged relies on it while the
        // thumbnail is visible.
        return getRenderer().getViewport();
    }
    /**
     * 向视图中添加图元。
     * 
     * @see com.ellaza.map.MapRenderer#addAnnotation(Annotation)
     * @param annotation 图元
     */
    public void addAnnotation(Annotation annotation) {
        // Unlike addOverlay there is no null check, so calling this before setRenderer throws
        // NullPointerException; the same holds for fitWorldArea, removeAnnotation, removeOverlay
        // and setNightMode.
        renderer.addAnnotation(annotation);
    }

    /**
     * 向视图中添加覆盖物。
     * 
     * @see com.ellaza.map.MapRenderer#addOverlay(Overlay)
     * @param overlay 覆盖物
     */
    public void addOverlay(Overlay overlay) {
        if (getRenderer() == null) {
            return;
        }
        renderer.addOverlay(overlay);

    }

    public void addListener(Listener.SuccinctListener l) {
        listeners.add(l);
    }

    /**
     * 将覆盖物置于顶端。
     * 
     * @see com.ellaza.map.MapRenderer#bringOverlayToTop(Overlay)
     * @param overlay 覆盖物
     */
    public void bringOverlayToTop(CommonMark overlay) {
        if (getRenderer() == null) {
            return;
        }
        // Only marks whose underlying object is an Overlay are raised; any other mark is ignored
        // without notice.
        if (overlay.getMark() instanceof Overlay) {
            renderer.bringOverlayToTop((Overlay) overlay.getMark());
        }
    }

    /**
     * 地图视图中限定一个区域。
     * 
     * @see com.ellaza.map.MapRenderer#fitWorldArea(Rect)
     * @param area 地理矩形（可设置地图显示的四个边界位置）
     */
    public void fitWorldArea(Rect area) {
        renderer.fitWorldArea(area);
    }

    /**
     * 判断当前是否显示图像
     */
    public boolean isVisible() {
        return visible;
    }

    public void setPendingStyleSheet(String sheet) {
        pendingStyleSheet = sheet;
    }

    /**
     * 移除视图中添加的图元。
     * 
     * @see com.ellaza.map.MapRenderer#removeAnnotation(Annotation)
     * @param annotation 图元
     */
    public void removeAnnotation(Annotation annotation) {
        renderer.removeAnnotation(annotation);
    }

    /**
     * 移除视图中添加的覆盖物。
     * 
     * @see com.ellaza.map.MapRenderer#removeOverlay(Overlay)
     * @param overlay 覆盖物
     */
    public void removeOverlay(Overlay overlay) {
        renderer.removeOverlay(overlay);
    }

    /**
     * 设置本渲染器实例所对应的地图视图。
     * 
     * @param renderer 渲染器
     */
    public void setRenderer(MapRenderer renderer) {
        // The argument must be non-null because it is configured at once: its DPI factor becomes
        // 0.32 times the original DPI (an original of 2.0 gives 0.64), and its zoom level is set
        // to 15.
        this.renderer = renderer;
        // 设置缩略图DPI系数
        renderer.setDpiFactor(GlobalUtil.getOriginalDpi() * 0.32f);
        // 设置缩略图比例尺
        renderer.setZoomLevel(15.0f);
    }

    /**
     * 设置小图接口
     * @param smallView 接口类型
     */
    protected void setSmallView(IntermediateMapView smallView) {
        this.smallView = smallView;
    }

    /**
     * 设置是否显示缩略图效果
     * @param v 是否显示
     * @return 显示状态是否发生了变化
     */
    public boolean setVisible(boolean v) {
        boolean changed = false;
        // Only a real change updates the flag, the view and the listeners. For example, from
        // hidden, setVisible(true) returns true; a second setVisible(true) returns false and
        // notifies no one.
        if (isVisible() != v) {
            changed = true;
            visible = v;
            smallView.setSmallViewVisiable(v);
            listeners.conveyEvent();
        }
        // Logged on every call, changed or not.
        if (Log.isLoggable(LogTag.SMAP, Log.DEBUG)) {
            Log.is(LogTag.SMAP,
                    " -->> , isShow() = " + isVisible() + ", show = " + v + ", changed = " + changed);
        }
        return changed;

    }
    
    
    /**
     * 缩略图模块中设置视图信息
     * @param rect 视图信息
     */
    public void onViewportChanged(@NonNull Rect rect) {
        if (Log.isLoggable(LogTag.SMAP, Log.DEBUG)) {
            Log.is(LogTag.SMAP, " -->> , isShow() = " + isVisible() + ", getViewportRect() = "
                    + getViewportRect() + ", rect = " + rect);
        }
        // While hidden, viewport changes are dropped entirely, so a pending style sheet waits
        // until the thumbnail is visible.
        if (isVisible()) {
            Rect oldRect = getViewportRect();
            // The caller's rect is compared before it is shifted below, against the renderer's
            // current viewport.
            if (rect.equals(oldRect)) {
                // 和原来的幅宽相同不做任何操作
                return;
            }

            // The caller's rect is shifted in place into coordinates relative to the main map
            // view; for example, (100,200,300,400) with a map view origin of (0,50) becomes
            // (100,150,300,350).
            Rect baseRect = MapCameraController.getInstance().getMapViewRect();
            rect.offset(-baseRect.left, -baseRect.top);
            smallView.setSmallViewport(rect);
            // An empty previous viewport marks the first layout. The pending style sheet is loaded
            // once and then cleared so later calls do not reload it, and the view is shown and
            // listeners notified even though the visible flag was already true.
            if (oldRect.isEmpty()) {
                // 做一些初始化处理，例如样式文件
                String pstyleSheet = pendingStyleSheet;
                if (pstyleSheet != null) {
                    renderer.loadStyleSheet(pstyleSheet);
                    pendingStyleSheet = null;
                }
                smallView.setSmallViewVisiable(true);
                listeners.conveyEvent();
            }
        }
    }

    /**
     * 设置夜间模式
     */
    public void setNightMode(boolean furtif) {
        // true selects the "night" style class and false selects "DEFAULT"; a renderer must
        // already be set.
        if (furtif) {
            renderer.setStyleClass("night");
        } else {
            renderer.setStyleClass("DEFAULT");
        }
    }
   
}

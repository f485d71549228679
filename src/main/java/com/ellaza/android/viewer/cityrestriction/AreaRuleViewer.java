/*
 * A page viewer that shows area rules, with a back button and a bottom sub-viewer. When
 * constructed it hands itself to AreaRuleViewerAspect, which creates a bottom viewer if the field
 * is still null. Annotation lookup and view injection go to helper objects that the aspect
 * singleton builds on first use. The rect provider works out the free map area from the viewer's
 * on-screen rect and the bottom viewer's rect. appear switches the annotation panel's operation
 * off and onDisappear switches it back on, so the two calls act as a pair.
 */
package com.ellaza.android.viewer.cityrestriction;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.viewer.ViewerBase;
import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;

@ViewerSetting(layoutIds = {R.layout.lay_area_rule,
        R.layout.lay_area_rule_land,})
public class AreaRuleViewer extends ViewerBase
        implements MapPageViewer,AnnotationReader, InjectViewListener {

    // Built in the static initializer. The constructor passes it to Factory.makeJP, so it must be
    // set before any instance is created.
    private static JoinPoint.StaticPart initializationPart = null;
    // May be filled by injection when the layout has this id. Otherwise the aspect's
    // after-initialization advice creates a default instance.
    @OptionalFieldId(R.id.id_area_rule_bottom)
    AreaRuleBottomViewer bottomViewer;
    // Created on the first getMapRectProvider call and reused after that. It captures bottomViewer
    // as it was at that moment.
    private AreaRuleRectProvider rectProvider;
    private AnnotationReader annotationReader;
    private InjectViewListener injectViewListener;

    static {
        initJoinPoints();
    }

    public AreaRuleViewer() {
        // The join point wraps this instance as both the executing object and the target. The
        // aspect's advice reads it back through getThis.
        JoinPoint joinPoint = Factory.makeJP(initializationPart, this, this);
        AreaRuleViewerAspect.getInstance().onViewerInitialized(joinPoint);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AreaRuleViewer.java", AreaRuleViewer.class);
        initializationPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.cityrestriction.AreaRuleViewer", "", "", ""), 27);
    }

    @Override
    public void appear() {
        // Disables annotation panel operation while this page is showing. onDisappear restores it.
        AnnotationPanelController.InstanceHolder.INSTANCE
                .setOperation(false);
    }
    @Override
    public void hideBottomMenu() {
    }

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        // Built lazily by the aspect and cached. getAnnotation delegates every lookup to it.
        if (annotationReader == null) {
            annotationReader = AreaRuleViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationReader.getAnnotation(annotationClass);
    }

    @Override
    public Point getButton() {
        // All four inset points are zero, so getRect subtracts nothing from the computed area.
        return new Point(0, 0);
    }
    @Override
    public Point getLeft() {
        return new Point(0, 0);
    }

    @Override
    public ViewAlignmentShifter.RectProvider getMapRectProvider() {
        if (rectProvider == null) {
            rectProvider = new AreaRuleRectProvider(this, bottomViewer);
        }
        return rectProvider;
    }
    @Override
    public Point getRight() {
        return new Point(0, 0);
    }

    @Override
    public Point getTop() {
        return new Point(0, 0);
    }

    @Override
    public void injectView() {
        // injectView and injectViewToSubViewer share this listener, and whichever runs first
        // creates it.
        if (injectViewListener == null) {
            injectViewListener = AreaRuleViewerAspect.getInstance().createViewListener(this);
        }
        injectViewListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectViewListener == null) {
            injectViewListener = AreaRuleViewerAspect.getInstance().createViewListener(this);
        }
        injectViewListener.injectViewToSubViewer();
    }

    @MethodIds(2131231440)
    public void onClick(View view) {
        // The aspect's inject listener sets this as the back view's click handler. It leaves the
        // current page.
        PageManager.back();
    }

    @Override
    public void onDisappear() {
        super.onDisappear();
        AnnotationPanelController.InstanceHolder.INSTANCE
                .setOperation(true);
    }

    // Holds both viewers through weak references, so a cached provider does not keep them
    // reachable. getRect returns null once either one has been collected.
    private static class AreaRuleRectProvider implements ViewAlignmentShifter.RectProvider {
        private WeakReference<AreaRuleViewer> viewerRef;
        private WeakReference<AreaRuleBottomViewer> bottomViewerRef;

        @Override
        public Rect getRect() {
            AreaRuleViewer viewer = viewerRef.get();
            AreaRuleBottomViewer bottomViewer =
                    bottomViewerRef.get();
            if (viewer == null || bottomViewer == null) {
                return null;
            }
            final Rect rect = new Rect();
            final Rect r = new Rect();
            // r is reused. The viewer's visible rect is copied into rect, then r is overwritten
            // with the bottom viewer's rect.
            viewer.getContentView().getGlobalVisibleRect(r);
            rect.set(r);
            rect.set(r);

            bottomViewer.getContentView().getGlobalVisibleRect(r);
            String layoutName = viewer.getLayoutName();
            // Only the exact name "layout_portrait" counts as portrait, and any other layout name
            // takes the side-panel branch. Example in portrait: a viewer at 0,0–1080,1920 with the
            // panel's top at 1500 gives 0,0–1080,1500. In landscape, a panel whose right edge is
            // at 400 gives left = 400.
            boolean portrait =
                    layoutName.equals("layout_portrait");
            if (portrait) {
                rect.bottom = r.top;
            } else {
                rect.left = r.right;
            }

            rect.left += viewer.getLeft().x;
            rect.top += viewer.getTop().y;
            rect.right -= viewer.getRight().x;
            rect.bottom -= viewer.getButton().y;
            return rect;
        }

        private AreaRuleRectProvider(AreaRuleViewer viewer,
                                     AreaRuleBottomViewer bottomViewer) {
            this.viewerRef = new WeakReference<AreaRuleViewer>(viewer);
            this.bottomViewerRef =
                    new WeakReference<AreaRuleBottomViewer>(bottomViewer);
        }

    }

}

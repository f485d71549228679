/*
 * Supplies injection settings and view binding for RouteBrowseBottomItemDetailViewer through two
 * AspectJ mixins. The static initializer builds the single aspect instance, and getInstance
 * returns it or throws NoAspectBoundException with the saved failure. One mixin answers annotation
 * lookups from the fixed viewerSetting, whose only non-empty value is a pair of layout ids. The
 * other mixin writes the viewer's detailList field from the current content view when injectView
 * is called.
 */
package com.ellaza.android.viewer.routebrowse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class RouteBrowseBottomItemDetailViewerAspect {
	
	public static RouteBrowseBottomItemDetailViewerAspect instance = null;
	
	/**
	 * Every value is empty or zero except layoutIds, which names two layout resources in order,
	 * the second being the _land variant.
	 */
	public static final ViewerSetting viewerSetting=new ViewerSetting(){
		 public Class<? extends Annotation> annotationType(){
			return RouteBrowseBottomItemDetailViewerSetting.class; 
		 }
		 
		 public int cacheData(){
		 return 0;
		 }
		 
		 public Layout[] layouts(){
		 return new Layout[0];
		 }
		 
		 public int flag(){
		 return 0;
		 }
		 
		 public Class[] layoutClasses(){
		 return new Class[0];
		 }
		 
		 public int[] layoutIds(){
		 // The order of the two ids is kept as written.
		 return new int[]{R.layout.lay_route_detail,R.layout.lay_route_detail_land};
		 }
		
	};

	/**
	 * These three run during class initialization in declaration order, before the static block
	 * below, so an exception here is not caught there and class loading fails.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();

	private static final EventManager eventManager = EventManager.getInstance();

	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	private static Throwable initFailureCause;
	
	static {
		try {
			initInstance();
		} catch (Throwable e) {
			initFailureCause = e;
		}
	}
	
	private static void initInstance() {
		instance = new RouteBrowseBottomItemDetailViewerAspect();
	}
	
	public static RouteBrowseBottomItemDetailViewerAspect getInstance() {
		RouteBrowseBottomItemDetailViewerAspect aspect = instance;
		if (aspect == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.routebrowse.RouteBrowseBottomItemDetailViewerAspect",
					initFailureCause);
		}
		return aspect;
	}

	// 按注解类名的哈希值匹配 ViewerSetting
	@SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> annoClass) {
        // Matches by the hash of the class name only; any other name returns null instead of
        // viewerSetting.
        if (annoClass.getName().hashCode() != -1698572814) {
            return null;
        }
        return (T) viewerSetting;
    }
	
	public static boolean isBound() {
		return instance != null;
	}

	@DeclareMixin("com.ellaza.android.viewer.routebrowse.RouteBrowseBottomItemDetailViewer")
	AnnotationReader createAnnotationProvider(RouteBrowseBottomItemDetailViewer viewer) {
		// The viewer argument is not used; each reader returns the same static viewerSetting.
		return new AnnotationReader() {
			
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return RouteBrowseBottomItemDetailViewerAspect.findAnnotation(annotationClass);
			}
			
		};
	}
	
	@DeclareMixin("com.ellaza.android.viewer.routebrowse.RouteBrowseBottomItemDetailViewer")
	InjectViewListener createInjectViewListener(final RouteBrowseBottomItemDetailViewer viewer) {

		return new InjectViewListener() {

			@Override
			public void injectView() {
				// The content view is read at call time, so the lookup binds to whichever layout
				// is currently inflated.
				View contentView = viewer.getContentView();
				ViewFinder vf = new ViewFinder(contentView);
				
				// The found view is cast to RecyclerView, so a different view type under this id
				// throws ClassCastException.
				viewer.detailList= (RecyclerView) vf.findViewById(R.id.id_route_detail, 0);
				
			}
			
			@Override
			public void injectViewToSubViewer() {
				// No fields are bound for sub-viewers.
				new ViewFinder(viewer.getContentView());
			}
			
		};
	}

	// Marker types returned from annotationType().
	@interface RouteBrowseBottomItemDetailViewerSetting {
	}
}

/*
 * Gives UserAccountDiscardSuccessViewer, through AspectJ, its annotation lookup, its view wiring
 * and its title setup. The static block creates the single aspect instance, and getInstance either
 * returns it or throws NoAspectBoundException carrying whatever that creation threw. One mixin
 * answers annotation queries through findAnnotation. The other binds the confirm button and hands
 * the title area to the title sub-viewer. Advice that runs after each constructor creates
 * titleViewer when it is missing, so injectViewToSubViewer normally finds one.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.Button;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class UserAccountDiscardSuccessViewerAspect {
    
    /**
     * Assigned by createInstance during class initialization, and null only if that creation
     * threw.
     */
    public static UserAccountDiscardSuccessViewerAspect instance;
    
    /**
     * ViewerSetting built by hand and returned by findAnnotation. It lists the portrait and
     * landscape layout ids, no layout classes and no Layout entries, and returns zero for both
     * flag and cacheData.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        
        @Override
        public Class<? extends Annotation> annotationType() {
            return ViewerSetting.class;
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[] {};
        }

        @Override
        public Layout[] layouts() {
            return new Layout[] {};
        }

        @Override
        public int[] layoutIds() {
            return new int[] {R.layout.lay_user_account_discard_success,
            R.layout.lay_land_user_account_discard_success};
        }

        @Override
        public int flag() {
            return 0;
        }

        @Override
        public int cacheData() {
            return 0;
        }
    };
    
    /**
     * Keeps the throwable from instance creation, or null if creation succeeded, so that
     * getInstance can report the cause when no aspect exists.
     */
    private static final Throwable initError;
    
    static {
        Throwable error = null;
        // Catching Throwable keeps a failing constructor from aborting class loading; the error is
        // stored instead of being rethrown.
        try {
            createInstance();
        } catch (Throwable e) {
            error = e;
        }
        initError = error;
    }
    
    private static void createInstance() {
        instance = new UserAccountDiscardSuccessViewerAspect();
    }
    
    public static UserAccountDiscardSuccessViewerAspect getInstance() {
        // A null instance means the static block failed, so callers get NoAspectBoundException
        // with the stored cause rather than a null aspect.
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserAccountDiscardSuccessViewerAspect", initError);
        }
        return instance;
    }

    @SuppressWarnings({"unchecked"})
    public static <T extends Annotation> T findAnnotation(Class<T> type) {
        String name = type.getName();
        // The result depends only on the hash of the requested class name. The single listed hash
        // returns viewerSetting cast to T, and every other name returns null, so callers must
        // handle null.
        switch (name.hashCode()) {
        case -1698572814:
            return (T) viewerSetting;
        default:
            return null;
        }
    }
	
	public static boolean isInstanceCreated() {
        return (instance != null);
    }

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	

	/**
	 * Mixes an AnnotationReader into the viewer that delegates every lookup to findAnnotation; the
	 * viewer argument itself is not read.
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserAccountDiscardSuccessViewer")
	AnnotationReader createAnnotationProvider(final UserAccountDiscardSuccessViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserAccountDiscardSuccessViewer")
	InjectViewListener createViewInjector(final UserAccountDiscardSuccessViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// Each call builds a new ViewFinder over the viewer's current content view, so the
				// content view has to exist before injection runs.
				ViewFinder mapbarViewFinder = new ViewFinder(viewer.getContentView());
				View discardButtonView = mapbarViewFinder.findViewById(R.id.user_discard_account_success_button, 0);
				// The click listener is attached only when the button was found, and it forwards
				// every click to the viewer's own onClick.
				if (discardButtonView != null) {
					discardButtonView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				// The same id is looked up again and assigned to confirmButton, which therefore
				// stays null when the view is absent.
				viewer.confirmButton = (Button) mapbarViewFinder.findViewById(R.id.user_discard_account_success_button, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder mapbarViewFinder = new ViewFinder(viewer.getContentView());
				// Title binding is skipped when titleViewer is null. Otherwise the view found
				// under the title id is passed to the sub-viewer together with its parent viewer.
				if (viewer.titleViewer != null) {
					View viewerView = mapbarViewFinder.findViewById(R.id.user_discard_success_title, 0);
					viewer.titleViewer.useByAssignment(viewer, viewerView);
				}
			}
		};
	}
	
	/**
	 * Runs after every UserAccountDiscardSuccessViewer constructor and creates a TitleViewer only
	 * when the field is still null, so a title viewer that is already set is kept.
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.user.UserAccountDiscardSuccessViewer.new(..))")
	public void initTitleViewer(JoinPoint joinPoint) {
		UserAccountDiscardSuccessViewer v=(UserAccountDiscardSuccessViewer)joinPoint.getThis();
		if (v.titleViewer == null) {
			v.titleViewer = new TitleViewer();
		}
	}
}

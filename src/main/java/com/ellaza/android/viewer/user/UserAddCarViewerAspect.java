/*
 * Sets up each UserAddCarViewer through AspectJ. After a viewer is constructed, it creates a
 * TitleViewer and a ProvinceSelectPopupViewer for any of those two fields that is still null. It
 * also mixes in two helpers. The first is an AnnotationReader that answers lookups with the one
 * shared userAddCarViewerSetting. The second is an InjectViewListener: injectView fills the
 * viewer's widget fields from its content view, and injectViewToSubViewer passes the title
 * placeholder view to the title viewer. Both listener methods read getContentView, so that view
 * must exist before either is called.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.violation.ProvinceSelectPopupViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class UserAddCarViewerAspect {
	/**
	 * Set only by the static initializer. It stays null if construction threw, and then getAspect
	 * throws and hasAspect returns false.
	 */
	public static UserAddCarViewerAspect instance = null;
    
	/**
	 * One constant setting object shared by every viewer. Its arrays other than layoutIds are
	 * empty and its int members are 0, so the two layout ids are its only data.
	 */
	public static final ViewerSetting userAddCarViewerSetting = new ViewerSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return UserAddCarViewerSettingAnnotation.class;
		}
		
		@Override
		public Class[] layoutClasses() {
			return new Class[]{};
		}
		
		@Override
		public int[] layoutIds() {
			return new int[]{R.layout.layout_user_add_car, R.layout.layout_land_user_add_car};
		}
		
		@Override
		public int flag() {
			return 0;
		}
		
		@Override
		public int cacheData() {
            return 0;
        }
		
		@Override
		public Layout[] layouts() {
		    return new Layout[]{};
		}
	};
	
    private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
    
	/**
	 * Keeps the static initializer's failure so that getAspect can attach it as the cause.
	 */
	private static Throwable initError;
    
    static {
        // Catching every Throwable keeps class loading from failing; the error shows up later,
        // when getAspect is called.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }
	
	private static void createInstance() {
		instance = new UserAddCarViewerAspect();
	}
	
	/**
	 * Returns the single instance, or throws NoAspectBoundException with initError as its cause
	 * when the initializer produced none.
	 */
	public static UserAddCarViewerAspect getAspect() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserAddCarViewerAspect", initError);
        }
        return instance;
    }
	
	// Only the viewer setting is served; any other annotation type yields null
	public static <T extends Annotation> T findAnnotation(Class<T> clz) {
		// Matching is by the hash of the requested class name, not by the class itself; a name
		// whose hash equals the one case constant gets the setting cast to T, and every other name
		// gets null.
		String className = clz.getName();
		switch (className.hashCode()) {
            case -1698572814:
                return (T) userAddCarViewerSetting;
        }
		return null;
	}
	
	/**
	 * Every UserAddCarViewer gets a reader that ignores the viewer and forwards each lookup to
	 * findAnnotation.
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserAddCarViewer")
	AnnotationReader createAnnotationProvider(UserAddCarViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clz) {
			    return findAnnotation(clz);
			}
		};
	}
	
	public static boolean hasAspect() {
        return instance != null;
    }
	
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.user.UserAddCarViewer")
	InjectViewListener createInjectViewListener(final UserAddCarViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// Each lookup passes 0 as the second argument. A cast throws ClassCastException if
				// the layout holds a different widget type under that id.
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				viewer.licence = (ClearEditText) viewFinder.findViewById(R.id.et_car_licence, 0);
                viewer.carTypeText = (TextView) viewFinder.findViewById(R.id.et_car_type, 0);
                viewer.carDynamicTypeText = (TextView) viewFinder.findViewById(R.id.et_car_dynamic_type, 0);
                viewer.city = (TextView) viewFinder.findViewById(R.id.tv_violation_simple_city, 0);
                viewer.addCar = (Button) viewFinder.findViewById(R.id.btn_add_car, 0);
                viewer.typeLayout = (ConstraintLayout) viewFinder.findViewById(R.id.layout_car_type, 0);
                viewer.typeListView = (ListView) viewFinder.findViewById(R.id.lv_car_type, 0);
                viewer.dynamicTypeLayout = (ConstraintLayout) viewFinder.findViewById(R.id.layout_car_dynamic, 0);
                viewer.dynamicTypeListView = (ListView) viewFinder.findViewById(R.id.lv_car_dynamic_type, 0);
                viewer.dialogCancel = (TextView) viewFinder.findViewById(R.id.tv_cancel, 0);
                viewer.dialogDynamicCancel = (TextView) viewFinder.findViewById(R.id.tv_dynamic_cancel, 0);
			}
			
			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                // With no title viewer, the view under title_add_car is left untouched.
                if (viewer.title != null) {
                    View replaceView = viewFinder.findViewById(R.id.title_add_car, 0);
                    viewer.title.useByAssignment(viewer, replaceView);
                }
			}
		};
	}
	
	/**
	 * Creates the sub viewers of a new UserAddCarViewer.
	 * @param joinPoint
	 */
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.user.UserAddCarViewer.new(..))")
	public void onViewerInit(org.aspectj.lang.JoinPoint joinPoint) {
        // Runs after the constructor finishes, so sub viewers that the constructor already
        // assigned are kept and only null fields are filled.
        UserAddCarViewer viewer = (UserAddCarViewer) joinPoint.getThis();
        if (viewer.title == null) {
            viewer.title = new TitleViewer();
        }
        if (viewer.viewer == null) {
            viewer.viewer = new ProvinceSelectPopupViewer();
        }
	}

	// Marker types returned from annotationType().
	@interface UserAddCarViewerSettingAnnotation {
	}
}

/*
 * Provides annotation data for a map icon viewer from an AspectJ aspect, using objects built in
 * code in place of reflection. A single aspect instance is created while the class loads, and
 * aspectOf() hands it out. The mixin factory returns a reader that sends each lookup to
 * findAnnotation. That method gives back the shared ViewerSetting for one type-name hash and null
 * for everything else. The setting describes two cached layouts: a portrait FadeAnimationView and
 * a landscape ViewStub whose useView names the portrait layout.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.View;
import android.view.ViewStub;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.FadeAnimationView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class BottomReal3dEyeIconViewerAspect {
    /**
     * Assigned only by init() in the static block, and left null if that call throws. It is public
     * and writable, so aspectOf() and hasAspect() check it on every call.
     */
    public static BottomReal3dEyeIconViewerAspect instance = null;
	/**
	 * Every matching lookup gets this same object. Its layouts() builds a new array of new Layout
	 * objects on each call.
	 */
	public static final ViewerSetting setting = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return BottomReal3dEyeSettingAnnotation.class;
		}

		public Layout[] layouts() {
			return new Layout[] { new Layout() {

				@Override
				public Class<? extends Annotation> annotationType() {
					return BottomReal3dEyePortraitLayoutAnnotation.class;
				}

				@Override
				public Class<? extends View> contentViewClass() {
					return FadeAnimationView.class;
				}

				@Override
				public boolean cacheLayout() {
					return true;
				}

				@Override
				public int layoutId() {
					return 0;
				}

				@Override
				public String name() {
					return "layout_portrait";
				}

				@Override
				public String useView() {
					return "layout_self";
				}
			}, new Layout() {

				@Override
				public Class<? extends Annotation> annotationType() {
					return BottomReal3dEyeLandscapeLayoutAnnotation.class;
				}

				@Override
				public Class<? extends View> contentViewClass() {
					return ViewStub.class;
				}

				@Override
				public boolean cacheLayout() {
					return true;
				}

				@Override
				public int layoutId() {
					return 0;
				}

				@Override
				public String name() {
					return "layout_landscape";
				}

				@Override
				public String useView() {
					// Names the portrait Layout above by its name() string, so renaming
					// "layout_portrait" means changing this value as well.
					return "layout_portrait";
				}
			} };
		}

		public Class<?>[] layoutClasses() {
			return new Class<?>[] {};
		}

		public int cacheData() {
			return 0;
		}

		public int[] layoutIds() {
			return new int[] {};
		}

		public int flag() {
			return 1;
		}

	};
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * Keeps the failure from init() so aspectOf() can attach it as the cause of
     * NoAspectBoundException.
     */
    private static Throwable initError;

    static {
        // Every Throwable is caught, so loading the class cannot fail here; the error shows up
        // later, when aspectOf() is called.
        try {
            init();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void init() {
        instance = new BottomReal3dEyeIconViewerAspect();
    }

    public static BottomReal3dEyeIconViewerAspect aspectOf() {
    	// Throws whenever instance is null, which happens if init() failed or the public field was
    	// cleared.
    	if (instance == null) throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.BottomReal3dEyeIconViewerAspect",
                initError);
        return instance;
    }


	public static boolean hasAspect() {
        return instance != null;
    }

    @SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		// Matches on the hash of the fully qualified type name, so any type whose name has this
		// hash gets setting, and any other type gets null. The cast to T is unchecked.
		switch (annotationType.getName().hashCode()) {
		case -1698572814:
			return (T) setting;
		default:
			return null;
		}
	}
   
    /**
     * The returned reader does not use its viewer argument; every reader reaches the same static
     * setting through findAnnotation.
     */
    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.mapicon.BottomReal3dEyeIconViewer")
    AnnotationReader createAnnotationProvider(final BottomElectronEyeIconViewer viewer) {
    	
        return new AnnotationReader() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> c) {
                return findAnnotation(c);
            }
        };
    }

	// Marker types returned from annotationType().
	@interface BottomReal3dEyeSettingAnnotation {
	}
	@interface BottomReal3dEyePortraitLayoutAnnotation {
	}
	@interface BottomReal3dEyeLandscapeLayoutAnnotation {
	}
}

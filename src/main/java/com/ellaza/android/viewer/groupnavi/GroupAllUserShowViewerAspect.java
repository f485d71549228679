/*
 * Supplies layout settings for GroupAllUserShowViewer: a static ViewerSetting that describes a
 * portrait and a landscape layout, handed out through an AnnotationReader mixin. A single instance
 * is created in the static initializer; if creating it throws, the error is kept and getInstance
 * rethrows it wrapped in NoAspectBoundException. A viewer calls
 * getInstance().createAnnotations(this) once, and after that each getAnnotation goes to
 * findAnnotation, which returns the shared setting or null.
 */
package com.ellaza.android.viewer.groupnavi;

import android.view.View;
import android.view.ViewStub;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.view.FadeAnimationView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GroupAllUserShowViewerAspect {
    
    public static GroupAllUserShowViewerAspect instance = null;

    /**
     * Holds any failure from creating the singleton, so getInstance can report the cause rather
     * than a bare null.
     */
    private static Throwable initError;
    
	static {
		// Static initializers run in textual order, so instance is assigned before viewerSetting
		// is built; neither depends on the other during initialization.
		try {
			ajc$postClinit();
		} catch (Throwable e) {
			initError = e;
		}
	}
	
    /**
     * Layout ids and layout classes are both empty with flag 1, so the configuration is carried by
     * the Layout list instead.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

		
		@Override
		public Class<? extends Annotation> annotationType() {
			return SettingType.class;
		}

		
		@Override
		public int cacheData() {
			return 0;
		}

		
		@Override
		public int flag() {
			return 1;
		}

		
		// Each call builds new Layout objects. The landscape entry's useView names the portrait
		// entry while the portrait entry names itself; both use layout id 0 and ask for caching.
		@Override
		public Layout[] layouts() {
			return new Layout[] { new Layout() {

				@Override
				public Class<? extends Annotation> annotationType() {
					return PortraitLayoutType.class;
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
					return LandscapeLayoutType.class;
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
					return "layout_portrait";
				}

			} };
		}

		
		@Override
		public int[] layoutIds() {
			return new int[0];
		}

		
		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}

	};

    /**
     * Throws instead of returning null, so callers never receive an unbound aspect; isBound lets
     * code check first.
     */
    public static GroupAllUserShowViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.groupnavi.mGroupAllUserShowViewerAspect", initError);
        }
        return instance;
    }
    
    private static void ajc$postClinit() {
		instance = new GroupAllUserShowViewerAspect();
	}

    public static boolean isBound() {
        return GroupAllUserShowViewerAspect.instance != null;
    }

    @DeclareMixin("com.ellaza.android.viewer.groupnavi.mGroupAllUserShowViewer")
    AnnotationReader createAnnotations(GroupAllUserShowViewer vf) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> clazz) {
                return GroupAllUserShowViewerAspect.findAnnotation(clazz);
            }
        };
    }

    // 仅按类名的 hashCode 匹配
    public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
        // Any other annotation type yields null, so callers of getAnnotation must handle a null
        // result.
        if (clazz.getName().hashCode() != -1698572814) {
            return null;
        }
        return (T) (viewerSetting);
    }

    private @interface SettingType {

    }

    private @interface PortraitLayoutType {

    }

    private @interface LandscapeLayoutType {

    }
}

/*
 * Mixes AnnotationReader and InjectViewListener into TitleSearchViewer. The static initializer
 * makes the single aspect instance, and getAspect returns it or throws with the saved init
 * failure. The annotation reader answers lookups from findAnnotation, whose ViewerSetting names
 * the title_search layout. The view injector searches the viewer's content view, sends clicks on
 * the back button, both search icons and the edit field to viewer.onClick, and fills the seven
 * view fields the viewer reads later, so injectView has to run before appear uses them.
 */
package com.ellaza.android.viewer.title;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * 标题栏搜索显示
 */
@Aspect
public class TitleSearchViewerAspect {

	/**
	 * Single aspect instance; it stays null if init threw, which is what hasAspect and getAspect
	 * check.
	 */
	public static TitleSearchViewerAspect instance = null;
	/**
	 * Setting returned where an annotation is asked for: the title_search layout id, no layout
	 * classes or Layout entries, and zero flag and cacheData.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		/*
		 * (non-Javadoc)
		 * @see com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting#annotationType()
		 */
		@Override
		public Class<? extends Annotation> annotationType() {
		    return TitleSearchSetting.class;
		}

		/*
		 * (non-Javadoc)
		 * @see com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting#flag()
		 */
		@Override
		public int flag() {
		    return 0;
		}

		/*
		 * (non-Javadoc)
		 * @see com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting#cacheData()
		 */
		@Override
		public int cacheData() {
		    return 0;
		}

		/*
		 * (non-Javadoc)
		 * @see com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting#layoutIds()
		 */
		@Override
		public int[] layoutIds() {
		    return new int[] {R.layout.title_search};
		}

		/*
		 * (non-Javadoc)
		 * @see com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting#layoutClasses()
		 */
		@Override
		public Class[] layoutClasses() {
		    return new Class[]{};
		}

		/*
		 * (non-Javadoc)
		 * @see com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting#layouts()
		 */
		@Override
		public Layout[] layouts() {
		    return new Layout[] {};
		}
	};
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	public static boolean hasAspect() {
		return instance != null;
	}
	
	/** Weave instance. */
	public static TitleSearchViewerAspect getAspect() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.title.TitleSearchViewerAspect", initError);
		}
		return instance;
	}

	/** Init failure. */
	private static Throwable initError;

	static {
		// Keeps any Throwable from init so class loading succeeds; getAspect reports it later as
		// the cause.
		try {
			init();
		} catch (Throwable t) {
			initError = t;
		}
	}

	private static void init() {
		TitleSearchViewerAspect.instance = new TitleSearchViewerAspect();
	}

	public static <T extends Annotation> T findAnnotation(Class<T> itf) {
		T result = null;
		// Only a class name whose hash code equals the listed value returns viewerSetting; every
		// other requested type gets null.
		switch (itf.getName().hashCode()) {
				case -1698572814:
						result = (T) viewerSetting;
						break;
		}
		return result;
	}


	/**
	 * Reader mixed into TitleSearchViewer; it ignores the viewer and answers every lookup from
	 * findAnnotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.title.TitleSearchViewer")
	AnnotationReader createAnnotationViewer(final TitleSearchViewer viewer) {
	    return new AnnotationReader() {
	        public <T extends Annotation> T getAnnotation(Class<T> itf) {
			    return TitleSearchViewerAspect.findAnnotation(itf);
			}
	    };
	}




		
			/**
			 * Injector mixed into TitleSearchViewer; it closes over the given viewer, so each
			 * viewer needs its own injector.
			 */
			@DeclareMixin("com.ellaza.android.viewer.title.TitleSearchViewer")
		    InjectViewListener createViewInjector(final TitleSearchViewer viewer) {
			return new InjectViewListener(){
				@Override
				public void injectView() {
				    View view = viewer.getContentView();
					ViewFinder finder = new ViewFinder(view);
					
					// Each clickable view gets a listener that calls viewer.onClick with the
					// clicked view; a view not found in the layout is skipped.
					View view_0 = finder.findViewById(R.id.back, 0);if (view_0 != null)
						view_0.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            viewer.onClick(v);
	                        }
	                    });
					View view_1 = finder.findViewById(R.id.iv_title_search_left, 0);if (view_1 != null)
						view_1.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            viewer.onClick(v);
	                        }
	                    });
					View view_2 = finder.findViewById(R.id.et_title_search, 0);if (view_2 != null)
						view_2.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            viewer.onClick(v);
	                        }
	                    });
					View view_3 = finder.findViewById(R.id.iv_title_search_right, 0);if (view_3 != null)
						view_3.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            viewer.onClick(v);
	                        }
	                    });
					    // Fields are written directly and must match the FieldId ids declared on
					    // the viewer; a view not found leaves its field null.
					    viewer.leftDivider = finder.findViewById(R.id.left_divider, 0);
						viewer.cityText = (TextView) finder.findViewById(R.id.tv_city, 0);
						viewer.rightDivider = finder.findViewById(R.id.right_divider, 0);
						viewer.backButton = finder.findViewById(R.id.back, 0);
						viewer.searchLeftIcon = finder.findViewById(R.id.iv_title_search_left, 0);
						viewer.searchEdit = (EditText) finder.findViewById(R.id.et_title_search, 0);
						viewer.searchRightIcon = (ImageView) finder.findViewById(R.id.iv_title_search_right, 0);
				}

				// Injects nothing into sub-viewers.
				@Override
				public void injectViewToSubViewer() {
				    View view = viewer.getContentView();
					ViewFinder finder = new ViewFinder(view);
					
				}
				};
			}

	// Marker types returned from annotationType().
	@interface TitleSearchSetting {
	}
}

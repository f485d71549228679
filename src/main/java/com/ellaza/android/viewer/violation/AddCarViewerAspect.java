/*
 * Wires AddCarViewer into the viewer framework through AspectJ. After every AddCarViewer
 * constructor finishes, registerEventListeners fills in any missing sub-viewers and stores five
 * event receivers in the shared EventManager, each mapping one event id to one viewer callback.
 * Two mixins give the viewer an AnnotationReader, which answers lookups from the fixed
 * addCarViewerSetting through findAnnotation, and an InjectViewListener, which binds layout views
 * to the viewer's fields and click handler. The singleton is created in the static block, and
 * getInstance only works if that step succeeded.
 */
package com.ellaza.android.viewer.violation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.LayDialogViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * provides the method of invoking viewer setting
 * 1. AddCarViewer by @AddCarViewerSetting
 */
@org.aspectj.lang.annotation.Aspect
public class AddCarViewerAspect {

    private final static BasicManager basicManager = BasicManager.getInstance();
    /**
     * Registry that every receiver built in registerEventListeners is stored into.
     */
    private final static EventManager eventManager = EventManager.getInstance();
    private final static BackStackManager backStackManager = BackStackManager.getInstance();
    /**
     * Annotation object built in code and handed out by findAnnotation; its members return
     * constants: zero cacheData and flag, empty layouts and layoutClasses, and two layout ids.
     */
    public static final ViewerSetting addCarViewerSetting = new ViewerSetting() {
        @Override
        public int cacheData() {
            return 0;
        }
        @Override
        public int flag() {
            return 0;
        }
        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }
        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }
        @Override
        public int[] layoutIds() {
            return new int[] {
                    R.layout.lay_violation_add_car,R.layout.lay_land_violation_add_car,
            };
        }
        @Override
        public Class<? extends Annotation> annotationType() {
            // Reports AddCarViewerSetting, the marker declared at the end of this class, as its
            // annotation type.
            return AddCarViewerSetting.class;
        }
    };

    /**
     * Set once by the static block; it stays null if construction threw.
     */
    public static  AddCarViewerAspect instance = null;

    /**
     * Keeps the exception from createInstance so getInstance can pass it on as the cause.
     */
    private static Throwable initError;

    static {
        // Any Throwable is caught, so a failed construction does not abort class loading and
        // leaves instance null instead.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    /**
     * Throws NoAspectBoundException carrying initError when the static block produced no instance;
     * otherwise it returns the same object on every call.
     */
    public static AddCarViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.violation.AddCarViewerAspect", initError);
        }
        return instance;
    }

    /**
     * Lets callers test for the instance without triggering the exception that getInstance throws.
     */
    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new AddCarViewerAspect();
    }

    /**
     * Compares the hash of the requested class's name against one fixed value. A match returns
     * addCarViewerSetting cast to T, and any other class gives null. The cast is unchecked, so T
     * is not verified here.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annoCls){
        switch (annoCls.getName().hashCode()) {
            case  -1698572814:
                return (T) addCarViewerSetting;
        }
        return null;
    }

    /**
     * Runs after each AddCarViewer constructor completes, so the viewer's own field initializers
     * have already run. Only sub-viewers that are still null get created; a viewer that set its
     * own titleViewer, dialogViewer or plateSelector keeps it.
     */
    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.violation.AddCarViewer.new(..))")
    public void registerEventListeners(final org.aspectj.lang.JoinPoint context) {
        final AddCarViewer viewer = (AddCarViewer) context.getThis() ;
        if (viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }
        if ( viewer.dialogViewer == null) {
            viewer.dialogViewer =  new LayDialogViewer();
        }
        if (viewer.plateSelector == null) {
            viewer.plateSelector =  new ProvinceSelectPopupViewer();
        }
        		// Each receiver wraps the result of context.getThis() cast to AddCarViewer and calls one
        		// viewer method when its event id fires. Here the delete-ok event maps to
        		// onBackClicked.
        		eventManager.storeMonitorEvent(new ViewerEventReceiver<AddCarViewer>((AddCarViewer) context.getThis()) {
			 @Override
			protected void doInvoke(AddCarViewer target) {
				target.onBackClicked();
			}
		},
		new PageTrigger() {
			// Each PageTrigger pairs a marker annotation type with the event ids that fire it;
			// every trigger in this method passes receiveFlag 0 and an empty page array.
			public Class<? extends Annotation> annotationType() {
				return DeleteCarOkEvent.class;
			}
			public int[] value() {
				return new int[]{
					
					R.id.event_delete_car_ok
					
				};
			}
			public int receiveFlag() {
				return 0;
			}
			public PageMapping[] page() {
				return new PageMapping[]{
										
				};
			}
		});
		// The remaining four receivers follow the same pattern, changing only the marker type, the
		// single id in value() and the callback called.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<AddCarViewer>((AddCarViewer) context.getThis()) {
			 @Override
			protected void doInvoke(AddCarViewer target) {
				target.onDeleteDenied();
			}
		},
		new PageTrigger() {
			public Class<? extends Annotation> annotationType() {
				return DeleteCarErrorEvent.class;
			}
			public int[] value() {
				return new int[]{
					
					R.id.event_delete_car_error
					
				};
			}
			public int receiveFlag() {
				return 0;
			}
			public PageMapping[] page() {
				return new PageMapping[]{
										
				};
			}
		});
		// An add-car error only calls onProgressDismiss on the viewer.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<AddCarViewer>((AddCarViewer) context.getThis()) {
			 @Override
			protected void doInvoke(AddCarViewer target) {
				target.onProgressDismiss();
			}
		},
		new PageTrigger() {
			public Class<? extends Annotation> annotationType() {
				return AddCarErrorEvent.class;
			}
			public int[] value() {
				return new int[]{
					
					R.id.event_add_car_error
					
				};
			}
			public int receiveFlag() {
				return 0;
			}
			public PageMapping[] page() {
				return new PageMapping[]{
										
				};
			}
		});
		eventManager.storeMonitorEvent(new ViewerEventReceiver<AddCarViewer>((AddCarViewer) context.getThis()) {
			 @Override
			protected void doInvoke(AddCarViewer target) {
				target.onNetworkFailed();
			}
		},
		new PageTrigger() {
			public Class<? extends Annotation> annotationType() {
				return NetErrorEvent.class;
			}
			public int[] value() {
				return new int[]{
					
					R.id.event_net_error
					
				};
			}
			public int receiveFlag() {
				return 0;
			}
			public PageMapping[] page() {
				return new PageMapping[]{
										
				};
			}
		});
		eventManager.storeMonitorEvent(new ViewerEventReceiver<AddCarViewer>((AddCarViewer) context.getThis()) {
			 @Override
			protected void doInvoke(AddCarViewer target) {
				target.onAddSuccess();
			}
		},
		new PageTrigger() {
			public Class<? extends Annotation> annotationType() {
				return AddCarOkEvent.class;
			}
			public int[] value() {
				return new int[]{
					
					R.id.event_add_car_ok
					
				};
			}
			public int receiveFlag() {
				return 0;
			}
			public PageMapping[] page() {
				return new PageMapping[]{
										
				};
			}
		});
		
    }
    /**
     * AspectJ makes AddCarViewer implement AnnotationReader by delegating to the object returned
     * here, one per viewer; the lookup does not depend on the viewer and goes through
     * findAnnotation.
     */
    @DeclareMixin("com.ellaza.android.viewer.violation.AddCarViewer")
    AnnotationReader createAnnotationProvider(final AddCarViewer viewer) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoCls) {
                return findAnnotation(annoCls);
            }
        };
    }

    /**
     * Both methods resolve views from viewer.getContentView(), so they must run after the content
     * view exists.
     */
    @DeclareMixin("com.ellaza.android.viewer.violation.AddCarViewer")
    InjectViewListener createInjectViewListener(final AddCarViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                // Each of the four buttons gets a listener forwarding to viewer.onClick; the null
                // check skips any button that is absent from the inflated layout.
                View par0 = finder.findViewById(R.id.btn_add_car, 0);
                if (par0 != null) {
                    par0.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                View par1 = finder.findViewById(R.id.btn_edit_car, 0);
                if (par1 != null) {
                    par1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                View par2 = finder.findViewById(R.id.btn_add_car_help_engine, 0);
                if (par2 != null) {
                    par2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                View par3 = finder.findViewById(R.id.btn_add_car_help_frame, 0);
                if (par3 != null) {
                    par3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                // These assignments are not null-checked, so a view absent from the layout leaves
                // its field null. A cast throws ClassCastException if an id resolves to a view of
                // another type.
                viewer.carLicenceEdit = (ClearEditText) finder.findViewById(R.id.et_car_licence, 0) ;
                viewer.engineNumEdit = (ClearEditText) finder.findViewById(R.id.et_engine_num, 0) ;
                viewer.frameNumEdit = (ClearEditText) finder.findViewById(R.id.et_frame_num, 0) ;
                viewer.cityText = (TextView) finder.findViewById(R.id.tv_violation_simple_city, 0) ;
                // editButton, addButton, engineHelpButton and frameHelpButton reuse ids whose
                // views already got click listeners above.
                viewer.editButton = finder.findViewById(R.id.btn_edit_car, 0) ;
                viewer.deleteCarLine = finder.findViewById(R.id.tv_delete_car_line, 0) ;
                viewer.addButton = finder.findViewById(R.id.btn_add_car, 0) ;
                viewer.carTypeTip = finder.findViewById(R.id.tv_car_type_tip, 0) ;
                viewer.engineDivider = finder.findViewById(R.id.divider_engine, 0) ;
                viewer.engineView = finder.findViewById(R.id.view_engine, 0) ;
                viewer.classDivider = finder.findViewById(R.id.divider_class, 0) ;
                viewer.classView = finder.findViewById(R.id.view_class, 0) ;
                viewer.addCarIcon = (ImageView) finder.findViewById(R.id.iv_add_car_icon, 0) ;
                viewer.engineHelpButton = finder.findViewById(R.id.btn_add_car_help_engine, 0) ;
                viewer.frameHelpButton = finder.findViewById(R.id.btn_add_car_help_frame, 0) ;
            }
            // Hands the title_add_car view to the titleViewer that registerEventListeners ensures
            // exists; nothing happens if it is null.
            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                if (viewer.titleViewer != null) {
                    View view = finder.findViewById(R.id.title_add_car, 0);
                    viewer.titleViewer.useByAssignment(viewer, view);
                }
            }
        };
    }

	// Marker types returned from annotationType().
	@interface AddCarViewerSetting {
	}
	@interface DeleteCarOkEvent {
	}
	@interface DeleteCarErrorEvent {
	}
	@interface AddCarErrorEvent {
	}
	@interface NetErrorEvent {
	}
	@interface AddCarOkEvent {
	}
}

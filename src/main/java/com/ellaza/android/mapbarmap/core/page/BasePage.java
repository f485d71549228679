/*
 * Base of every page: the constructor reads the page's PageSetting and SceneSetting annotations
 * into tags, flags and supported scenes, and each lifecycle call goes through a lazily built
 * PageInterceptorManager that has the page itself as its target interceptor. On appear the page
 * sets its container's background and touch handling, then hands control to the interceptors,
 * whose target is onAppear. onAppear reuses, takes over or creates a BaseViewer and attaches it
 * through a substitute parent. The going and backing flags are cleared after each appear and
 * disappear, and tag changes and skipping run while holding the BackStackManager singleton's lock.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valmetec.android.anno.Marker;
import com.valmetec.android.anno.PageProcess;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.mapbarmap.core.util.AnnotationUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Base class of all pages.
 */
public abstract class BasePage implements Marker, PageInterceptor {

	/**
	 * RESULT_OK and RESULT_CANCELED have the same values as Android's Activity result codes, and
	 * RESULT_CANCELED is the result code until setResult is called.
	 */
	public static final int RESULT_OK = -1;
	
	public static final int RESULT_CANCELED = 0;
	
	/**
	 * Default requestCode, meaning no request code has been set for this page.
	 */
	public static final int NO_REQUEST = -100;
	
	/**
	 * The launch flags are separate bits, 1 and 2, so both can be held together in flag.
	 */
	public static final int FLAG_SINGLE_TASK = 0x01;

	public static final int FLAG_SINGLE_TOP = 0x02;

	/**
	 * Shared listener that consumes every touch reaching a container, so on a non-through page
	 * those touches stop at the container instead of falling to the views behind it.
	 */
	private static View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};
    
    /**
     * Created on first use by getPageData(BasePage) unless setPageData supplied one earlier.
     */
    private PageData pageData;

    protected BaseViewer viewer;

	/**
	 * Viewer handed over by setSingleTopViewer; onAppear takes it once and clears it.
	 */
	private BaseViewer singleTopViewer;

	/**
	 * Tags announced to BackStackManager; putTag and removeTag keep this set and the manager in
	 * step.
	 */
	private Set<Integer> tagSet = new HashSet<Integer>();

	/**
	 * Frozen once getFlag has been read; see lockFlag.
	 */
	private int flag = 0;

	/**
	 * When true, appear gives the container a transparent background.
	 */
	private boolean transparent;

	/**
	 * When true, appear removes the touch listener so touches pass through the container.
	 */
	private boolean through;

	/**
	 * Once set by skip, appear returns no view and the four lifecycle event methods send nothing;
	 * nothing in this class sets it back to false.
	 */
	private boolean skipped;

	/**
	 * Copied from PageSetting, and false when the annotation is absent; preCome skips the page
	 * when it is false.
	 */
	private final boolean toHistory;

	private ParentViewer substituteParentViewer;

	/**
	 * going and backing describe the current transition and are reset after each appear and
	 * disappear.
	 */
	private boolean going;

	private boolean backing;

	private PageInterceptorManager manager;

	private Scene[] supportScenes;

	private boolean inBackStack = false;

	private PageData resultPageData;

	private int requestCode = NO_REQUEST;
	
	private int resultCode = RESULT_CANCELED;

	public void addInterceptor(CommonPageInterceptor interceptor) {
		getInterceptorManager().addInterceptor(interceptor);
	}

	/**
	 * Set by the first getFlag call; after that setFlag throws, so flags must be set before
	 * getFlag is first called, as the constructor does.
	 */
	private boolean lockFlag = false;
	
	/**
	 * canBack and canGo are one-shot vetoes: canBack() and canGo() return the stored value and
	 * then restore it to true.
	 */
	private boolean canBack = true;

	private boolean canGo = true;

	/**
	 * Each annotated tag goes through putTag, so a page with tags is announced to BackStackManager
	 * while it is still being constructed. Without SceneSetting the page takes
	 * Scene.getDefaultSupportScene().
	 */
	public BasePage() {
		super();
		PageSetting ann = AnnotationUtils.getAnnotation(this,
				PageSetting.class);
		if (ann != null) {
			for (int tag : ann.tags()) {
				putTag(tag);
			}
			setFlag(ann.flag());
			toHistory = ann.toHistory();
			setTransparent(ann.transparent());
			setThrough(ann.through());
		} else {
			toHistory = false;
		}
		
		if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
			Log.i(LogTag.SCENE, "当前页面为:" + getClass().getSimpleName());
		}
		SceneSetting sceneSettingAnnotation = AnnotationUtils.getAnnotation(this, SceneSetting.class);
		if (sceneSettingAnnotation!=null) {
			supportScenes = sceneSettingAnnotation.supportScenes();
			if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
				Log.i(LogTag.SCENE, "sceneSetting 不为空,支持的场景为：" + Arrays.toString(supportScenes));
			}
		}else{			
			supportScenes = Scene.getDefaultSupportScene();
			if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
				Log.i(LogTag.SCENE, "sceneSetting 为空，默认设置为支持 所有场景");
			}
		}
	}

	/**
	 * 执行页面切换
	 * 
	 * @param prev
	 *            切换之前的页面
	 */
	abstract void executeSwitch(BasePage prev);

	/**
	 * Called through the substitute parent when a viewer attaches; that viewer becomes this page's
	 * current viewer.
	 */
	private void bind(BaseViewer viewer) {
		this.viewer = viewer;
	}
	
	/**
	 * The class instantiated is the return type that reflection reports for the public no-argument
	 * getPageData, so a subclass that narrows that return type gets its own data class, which
	 * needs an accessible no-argument constructor. Any reflection failure is rethrown as a
	 * RuntimeException. Every call re-points the data at page, or at this page when page is null.
	 */
	PageData getPageData(BasePage page) {
		if (pageData == null) {
			try {
				Method getPageData = getClass().getMethod("getPageData");
				Class<?> pageDataKlass = getPageData.getReturnType();
				pageData = (PageData) pageDataKlass.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		pageData.setPage(page == null ? this : page);
		return pageData;
	}
	
	protected abstract LayoutInflater getInflater();

	/**
	 * Builds one ParentViewer, once, that acts as the parent of the page's top viewer: bind,
	 * unbind and the state queries are routed to this page, the use, regain and lazy notifications
	 * are ignored, and isPage reports true.
	 */
	private ParentViewer getSubstituteParentViewer() {
		if (substituteParentViewer == null) {
			substituteParentViewer = new ParentViewer() {

				@Override
				public void bind(BaseViewer child) {
					BasePage.this.bind(child);
				}

				@Override
				public Context getContext() {
					return BasePage.this.getContext();
				}

				@Override
				public LayoutInflater getInflater() {
					return BasePage.this.getInflater();
				}

				@Override
				public BasePage getPage() {
					return BasePage.this.getPage();
				}

				@Override
				public PageData getPageData() {
					return BasePage.this.getPageData();
				}

				@Override
				public boolean isBacking() {
					return BasePage.this.isBacking();
				}

				@Override
				public boolean isGoing() {
					return BasePage.this.isGoing();
				}

				@Override
				public String toString() {
					return BasePage.this.toString() + " > "
							+ super.toString();
				}

				@Override
				public void unbind(BaseViewer child) {
					BasePage.this.unbind(child);
				}

				@Override
				public void useCalled(BaseViewer who) {
				}

				@Override
				public void addRegain(Runnable regain) {
				}

				@Override
				public void childLazy(BaseViewer viewer, boolean lazy) {
				}

				@Override
				public boolean isPage() {
					return true;
				}
			};
		}
		return substituteParentViewer;
	}

	/**
	 * The viewer class is read from PageSetting.value.
	 */
	private Class<? extends BaseViewer> getViewerClass() {
		PageSetting annotation = AnnotationUtils.getAnnotation(this,
				PageSetting.class);
		return annotation.value();
	}

	/**
	 * Only in debug mode. The page is always watched, and the viewer is watched unless the low bit
	 * of its ViewerSetting flag is set; for example a flag of 3 gives 3 & 1 = 1, so that viewer is
	 * not watched.
	 */
	private void memoryCheck(BaseViewer viewer) {
		if (!GlobalUtil.isDebugMode()) {
			return;
		}
		GlobalUtil.watchRef(this);
		ViewerSetting annotation = AnnotationUtils.getAnnotation(
				viewer.getClass(), ViewerSetting.class);
		boolean actveLeakageDetect = annotation != null
				&& (annotation.flag() & 1) == 1;
		if (!actveLeakageDetect) {
			GlobalUtil.watchRef(viewer);
		}
	}

	private void reset() {
		setGoing(false);
		setBacking(false);
	}

	/**
	 * Only the viewer that is currently bound is cleared, so unbinding a viewer that has already
	 * been replaced leaves the new one in place.
	 */
	private void unbind(BaseViewer viewer) {
		if (this.viewer == viewer) {
			this.viewer = null;
		}
	}

	protected abstract Context getContext();

	/**
	 * A skipped page returns null without touching its container.
	 */
	final View appear() {
		if (isSkipped()) {
			return null;
		}
		BackStackManager.getInstance().refreshPrepareCurrent();
		
		ViewGroup pageContainer = getPageContainer();
		if (isTransparent()) {
			pageContainer.setBackgroundColor(LayoutUtils
					.getColorById(android.R.color.transparent));
		} else {
			// Non-transparent pages get a fixed background color.
			pageContainer.setBackgroundColor(-855310);
		}
		if (isThrough()) {
			pageContainer.setOnTouchListener(null);
		} else {
			pageContainer.setOnTouchListener(touchListener);
		}
		
		// Going and backing are cleared only after the interceptor chain returns, so the chain and
		// the viewer can still read them while the page appears.
		View ret = getInterceptorManager().onAppear();
		reset();
		return ret;
	}
	
	/**
	 * Example: after setBackable(false), the first canBack() returns false and the next returns
	 * true.
	 */
	boolean canBack() {
		boolean ret = canBack;
		canBack = true;
		return ret;
	}

	public boolean canGo() {
		boolean ret = canGo;
		canGo = true;
		return ret;
	}

	final void destroy() {
		getInterceptorManager().onDestroy();
	}
	
	/**
	 * Going and backing are reset only after the interceptors and the viewer have handled the
	 * disappearance.
	 */
	final void disappear() {
		getInterceptorManager().onDisappear();
		reset();
	}

	/**
	 * Reading the flag locks it, and any later setFlag throws a RuntimeException.
	 */
	int getFlag() {
		lockFlag = true;
		return flag;
	}

	/**
	 * Created on first use with this page set as its target interceptor.
	 */
	public PageInterceptorManager getInterceptorManager() {
		if (manager == null) {
			manager = new PageInterceptorManager();
			manager.setTargetInterceptor(this);
		}
		return manager;
	}

	abstract ViewGroup getPageContainer();
	
	abstract BaseViewer.AutoAddContentViewListener getPageAutoAddContentViewListener(
			BaseViewer viewer);
	
	public PageData getPageData() {
		return getPageData(null);
	}

	/**
	 * A missing annotation and Scene.NOT_SET_ORIENTATION both map to SCREEN_ORIENTATION_USER; any
	 * other annotated value is returned unchanged.
	 */
	public int getPageOrientation() {
		PageSetting ann = AnnotationUtils.getAnnotation(this,
				PageSetting.class);
		if (ann != null) {
			if (ann.orientation() == Scene.NOT_SET_ORIENTATION) {
				return ActivityInfo.SCREEN_ORIENTATION_USER;
			}
			return ann.orientation();
		}
		return ActivityInfo.SCREEN_ORIENTATION_USER;
	}

	public BasePage getPage() {
		return this;
	}

	public BasePage getPrev() {
		return prev;
	}
	
    public int getRequestCode() {
		return requestCode;
	}

	public int getResultCode() {
		return resultCode;
	}

	public PageData getResultPageData() {
		return resultPageData;
	}

	public Scene[] getSupportScenes() {
		return supportScenes;
	}

    /**
     * 返回当前 Page 的 所有 Tags。
     */
    public Set<Integer> getTags() {
		return tagSet;
	}

	public BaseViewer getViewer() {
		return viewer;
	}

	public final boolean isBacking() {
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.VERBOSE)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " -->> "
					+ ", this = " + String.valueOf(this)
					+ ", backing = " + backing
					);
		}
		return backing;
	}

	public final boolean isGoing() {
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.VERBOSE)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " -->> "
					+ ", this = " + String.valueOf(this)
					+ ", going = " + going
					);
		}
		return going;
	}

	boolean isInBackStack() {
		return inBackStack;
	}

	boolean isSkipped() {
		return skipped;
	}

	public boolean isStepOver() {
		return isSkipped();
	}

	boolean isThrough() {
		return through;
	}
	
	public boolean isTransparent() {
		return transparent;
	}

	/**
	 * Chooses the viewer in this order: an already bound viewer is reused through useAgain;
	 * otherwise a pending single-top viewer is taken and cleared so it serves only once; otherwise
	 * BasicManager supplies one for the PageSetting viewer class. Handed-over and new viewers are
	 * attached with the substitute parent, whose bind sets this page's viewer, and with the
	 * page-specific content listener.
	 */
	@Override
	public View onAppear() {
		BaseViewer v = getViewer();
		if (v != null) {
			return v.useAgain();
		}
		v = singleTopViewer;
		singleTopViewer = null;
		if (v == null) {
			v = getViewer();
			if (v == null) {
				v = BasicManager.getInstance().getOrCreateViewer(
						getViewerClass());
			}
		}
		return v.useByCreateWithAdd(getSubstituteParentViewer(), 
				getPageAutoAddContentViewListener(v));
	}
	
	@Override
	public void onBack() {
		if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
			Log.i(LogTag.SCENE, "base page on back;页面为:" + getClass().getSimpleName());
		}
	}
	
	/**
	 * Destroys the bound viewer, then in debug mode registers the page and the viewer for leak
	 * watching.
	 */
	@Override
	public void onDestroy() {
		BaseViewer v = getViewer();
		if (v != null) {
			v.destroy();
			memoryCheck(v);
		}
	}

	@Override
	public void onDisappear() {
		BaseViewer v = getViewer();
		if (v != null) {
			v.disappear();
		}
	}

	@Override
	public void onPageResult(int requestCode, int resultCode, PageData data) {
	}

    /**
     * onPause, onResume, onStart and onStop do nothing for a skipped page; otherwise each posts
     * its PageProcess stage to EventManager, keyed by the page class.
     */
    @Override
    public void onPause() {
        if (isSkipped()) {
            return;
        }
        EventManager.getInstance().sendToCycle(//
                PageProcess.PAUSE, //
                getClass());
    }

    @Override
    public void onResume() {
        if (isSkipped()) {
            return;
        }
        EventManager.getInstance().sendToCycle(//
                PageProcess.RESUME, //
                getClass());
    }

    @Override
    public void onStart() {
        if (isSkipped()) {
            return;
        }
        EventManager.getInstance().sendToCycle(//
                PageProcess.START, //
                getClass());
    }

    @Override
    public void onStop() {
        if (isSkipped()) {
            return;
        }
        EventManager.getInstance().sendToCycle(//
                PageProcess.STOP, //
                getClass());
    }

	/**
	 * A page without toHistory, which includes a page with no PageSetting, marks itself skipped
	 * here, so from then on appear returns null and no lifecycle events are sent. The bound
	 * viewer's interceptor chain then receives preCome.
	 */
	@Override
	public void preCome() {
		if (!toHistory) {
			skip();
		}
		BaseViewer viewer = getViewer();
		if (viewer != null) {
			viewer.getInterceptorManager().preCome();
		}
		if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
			Log.i(LogTag.SCENE, "base page on preCome;页面为:" + getClass().getSimpleName());
		}
	}

	@Override
	public void preGo() {
	}
	
	/**
	 * Only a tag that is not already present is reported to BackStackManager, and a duplicate is
	 * ignored. Locking on the manager itself keeps this from interleaving with other code that
	 * synchronizes on it.
	 */
	protected void putTag(int tag) {
		BackStackManager backStackManager = BackStackManager.getInstance();
		synchronized (backStackManager) {
			if (tagSet.add(tag)) {
				backStackManager.occurPutTag(tag, this);
				return;
			}
		}
	}

	public void removeInterceptor(CommonPageInterceptor interceptor) {
		getInterceptorManager().removeInterceptor(interceptor);
	}

	/**
	 * Mirrors putTag: the manager hears only about tags that were actually present.
	 */
	protected void removeTag(int tag) {
		BackStackManager backStackManager = BackStackManager.getInstance();
		synchronized (backStackManager) {
			if (tagSet.remove(tag)) {
				backStackManager.occurRemoveTag(tag, this);
			}
		}
	}
	
	/**
	 * <p> 设置当前Page是否能进行后退操作。
	 * <p> 默认情况下是能进行后退操作
	 * 
	 * @param isBackable
	 */
	public void setBackable(boolean isBackable) {
		this.canBack = isBackable;
	}

	void setBacking(boolean backing) {
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.VERBOSE)) {
			Log.i(LogTag.FRAMEWORK_PAGE, " -->> "
					+ ", this = " + String.valueOf(this)
					+ ", backing = " + backing
					);
		}
		this.backing = backing;
	}

    public void setFlag(int flag) {
        if (lockFlag) {
            throw new RuntimeException("lock flag");
        }
        this.flag = flag;
    }

    void setGoing(boolean going) {
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.VERBOSE)) {
			Log.ds(LogTag.FRAMEWORK_PAGE, " -->> "
					+ ", this = " + String.valueOf(this)
					+ ", going = " + going
					);
		}
		this.going = going;
	}


	/**
	 * <p> 设置当前Page是否能进行去向操作。
	 * <p> 默认情况下是能进行去向操作
	 * 
	 * @param isGoable
	 */
	public void setGoable(boolean isGoable) {
		this.canGo = isGoable;
	}

	void setInBackStack(boolean inBackStack) {
		this.inBackStack = inBackStack;
	}

	void setPageData(PageData pageData) {
		this.pageData = pageData;
	}
	
	/**
	 * The previous page is set from outside; this class only stores it and returns it.
	 */
	private BasePage prev;
	public void setPrev(BasePage prev) {
		this.prev = prev;
	}

	void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	/**
	 * Only stores the code and the data; getResultCode and getResultPageData read them back.
	 */
	public void setResult(int resultCode, PageData resultPageData) {
		this.resultCode = resultCode;
		this.resultPageData = resultPageData;
	}

	void setSingleTopViewer(BaseViewer singleTopViewer) {
		this.singleTopViewer = singleTopViewer;
	}

	void setThrough(boolean through) {
		this.through = through;
	}

	void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}

	/**
	 * The flag is set before occurSkip runs, with both steps under the manager's lock, so the
	 * manager already sees the page as skipped.
	 */
	public void skip() {
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.DEBUG)) {
			Log.is(LogTag.FRAMEWORK_PAGE, " -->> "
					+ ", this = " + String.valueOf(this)
					);
		}
		BackStackManager backStackManager = BackStackManager.getInstance();
		synchronized (backStackManager) {
			skipped = true;
			backStackManager.occurSkip(this);
		}
	}

	/**
	 * By default back presses are not handled; FragmentPage forwards them to its viewer.
	 */
	@Override
    public boolean onBackPressed() {
        return false;
    }

	@Override
	public String toString() {
		return super.toString() +
				"{" 
				+ ", viewer=" + viewer
				+ ", singleTopViewer=" + singleTopViewer
				+ ", tagSet=" + tagSet
				+ ", flag=" + flag
				+ ", transparent=" + transparent
				+ ", through=" + through
				+ ", skipped=" + skipped
				+ ", going=" + going
				+ ", backing=" + backing
				+ ", supportScenes=" + Arrays.toString(supportScenes)
				+ ", pageData=" + pageData
				+ ", resultPageData=" + resultPageData
				+ ", requestCode=" + requestCode
				+ ", resultCode=" + resultCode
				+ "}";
	}
}

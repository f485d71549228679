/*
 * Process-wide singleton that builds viewers by class through their no-argument constructor.
 * Viewers whose ViewerSetting flag has bit 1 set are cached by class and reused; others are built
 * fresh on every getOrCreateViewer call. putViewer stores any viewer under its runtime class.
 */
package com.ellaza.android.mapbarmap.core;

import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.util.AnnotationUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.HashMap;
import java.util.Map;

public class BasicManager {
	/**
	 * One entry per exact class; a later put for the same class replaces the earlier viewer.
	 */
	private Map<Class<? extends BaseViewer>, BaseViewer> viewerMap = new HashMap<Class<? extends BaseViewer>, BaseViewer>();

	@SuppressWarnings("unchecked")
	@Deprecated
	public <T extends BaseViewer> T getOrCreateViewer(Class<T> clazz) {
		T viewer;
		try {
			ViewerSetting viewerSetting = AnnotationUtils.getAnnotation(clazz, ViewerSetting.class);
			// Example: flag 3 gives 3 & 1 = 1, so the viewer is cached; flag 2 gives 0, and a
			// missing annotation also means not cached.
			boolean unique = false;
			// flag bit 1 marks a viewer that is kept and reused
			if (viewerSetting != null && (viewerSetting.flag() & 1) == 1) {
				unique = true;
			}
			// Non-unique viewers skip the lookup, so a new instance is built even when putViewer
			// stored one for that class.
			viewer = unique ? getViewer(clazz) : null;
			if (viewer == null) {
				viewer = createViewer(clazz, unique);
			}
			return viewer;
		} catch (Exception e) {
			// Any failure, such as a class without an accessible no-argument constructor, is
			// rethrown unchecked with the original as cause.
			throw new RuntimeException(e);
		}
	}

	private <T extends BaseViewer> T createViewer(Class<T> clazz, boolean unique) throws Exception {
		T viewer;
		viewer = clazz.newInstance();
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, Log.DEBUG)) {
			String viewerString = String.valueOf(viewer);
			Log.is(LogTag.FRAMEWORK_PAGE, " -->> create viewer, viewer = " + viewerString);
		}
		if (unique) {
			viewerMap.put(clazz, viewer);
		}
		return viewer;
	}

	@SuppressWarnings("unchecked")
	public <T extends BaseViewer> T getViewer(Class<T> clazz) {
		return (T) viewerMap.get(clazz);
	}

	public void putViewer(BaseViewer viewer) {
		viewerMap.put(viewer.getClass(), viewer);
	}

	/**
	 * The instance is built when getInstance first loads this holder; class initialization runs it
	 * once.
	 */
	private static final class BasicManagerHolder {
		private static final BasicManager instance = new BasicManager();
	}

	public static BasicManager getInstance() {
		return BasicManagerHolder.instance;
	}

	private BasicManager() {

	}
}

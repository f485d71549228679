/*
 * A search page showing a list of POIs, whose page data holds the list, a selection index and a
 * selection-mode flag. The annotation values come from MapPoisPageAspect's mixin, created once on
 * first request. Setters for the list and the index report which part changed through partChange.
 */
package com.ellaza.android.page.map;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.map.MapPoisViewer;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

@PageSetting(value = MapPoisViewer.class, flag = BasePage.FLAG_SINGLE_TOP, through = true, transparent = true)
public class MapPoisPage extends AbsSearchPage implements AnnotationReader {

	private AnnotationReader annotationMixin;

	@Override
	public Annotation getAnnotation(Class type) {
		// Created lazily on the first query and cached for later calls.
		if (annotationMixin == null) {
			annotationMixin = MapPoisPageAspect.aspectOf().createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(type);
	}

	/**
	 * Throws ClassCastException if the stored data is not a MapPoisPageData.
	 */
	@Override
	public MapPoisPageData getPageData() {
		return (MapPoisPageData) super.getPageData();
	}

	public static class MapPoisPageData extends SearchPageData {
		/**
		 * Distinct bits, so both parts can be combined with OR in one mask.
		 */
		public static final int PART_SELECTION = 0x1;
		public static final int PART_POIS = 0x2;

		private ArrayList<Poi> pois;
		/**
		 * Kept in a field, unlike the selected index, which lives in the bundle.
		 */
		private boolean selectionMode;

		public ArrayList<Poi> getPois() {
			return pois;
		}

		public int getSelectedIndex() {
			return getBundle().getInt("selectedIndex");
		}

		public boolean isSelectionMode() {
			return selectionMode;
		}

		/**
		 * Unlike the other setters, this one does not call partChange.
		 */
		public void setSelectionMode(boolean selectionMode) {
			this.selectionMode = selectionMode;
		}

		/**
		 * Stores the caller's list reference, then reports the POI part as changed.
		 */
		public void setPois(ArrayList<Poi> array) {
			this.pois = array;
			partChange(PART_POIS);
		}

		/**
		 * Writes to the bundle under "selectedIndex", the same key getSelectedIndex reads.
		 */
		public void setSelectedIndex(int selectedIndex) {
			getBundle().putInt("selectedIndex", selectedIndex);
			partChange(PART_SELECTION);
		}
	}
}

/*
 * Shows the download-data page, which has a title and two entries: one opens DataStorePage for
 * offline navigation data and one opens DatastoreDialectPage for voice data. The constructor runs
 * DownloadDataViewerAspect's advice, which creates the three sub-viewers, and the aspect's inject
 * listener later binds them to their layout views. On first init, appear caches the resources and
 * the is_toyota flag. On each layout init it restyles the title, rewires the entries and hides the
 * voice entry when the flag is set.
 */
package com.ellaza.android.viewer.datastore;

import android.content.res.Resources;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.datastore.DataStorePage;
import com.ellaza.android.page.datastore.DatastoreDialectPage;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = { R.layout.lay_downloaddata,
		R.layout.lay_land_downloaddata })
public class DownloadDataViewer extends ViewerBase implements AnnotationReader, InjectViewListener {
	// Static part of the constructor's initialization join point
	private static JoinPoint.StaticPart initializationPart = null;
	// Bound to R.id.download_title, and non-null after construction because the aspect creates it.
	@OptionalFieldId(R.id.download_title)
	TitleViewer titleViewer;
	private Resources resources;
	@OptionalFieldId(R.id.v_offline_navi)
	MileageItemViewer offlineNaviItem;
	// Read from the page bundle on first init and passed on to DataStorePage under the same key;
	// when true, the voice entry is hidden.
	private boolean isToyota;
	@OptionalFieldId(R.id.v_navi_voice)
	MileageItemViewer naviVoiceItem;
	private AnnotationReader annotationReader;
	private InjectViewListener injectViewListener;

	static {
		initJoinPoints();
	}

	public DownloadDataViewer() {
		// The advice runs directly after the join point is made, with no try/finally around it.
		JoinPoint joinPoint = Factory.makeJP(initializationPart, this, this);
		DownloadDataViewerAspect.aspectOf().initializeDownloadDataViewer(joinPoint);
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("DownloadDataViewer.java",
				DownloadDataViewer.class);
		initializationPart = factory.makeSJP("initialization", factory
				.makeConstructorSig("1",
						"com.ellaza.android.viewer.datastore.DownloadDataViewer",
						"", "", ""), 22);
	}

	// Reads resources, which appear sets only in its isInitViewer branch, so that branch must have
	// run on this call or an earlier one.
	private void initItems() {
		offlineNaviItem.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BasePage page = new DataStorePage();
				page.getPageData().getBundle().putBoolean("is_toyota", isToyota);
				PageManager.go(page);
			}
		});

		naviVoiceItem.setTitle(resources
				.getString(R.string.data_store_navivioce));
		naviVoiceItem.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatastoreDialectPage page = new DatastoreDialectPage();
				PageManager.go(page);
			}
		});

		// Landscape puts the secondary text in the detail line and hides the extra; portrait hides
		// the detail and shows the same text as the extra.
		if (isNotPortrait()) {
			offlineNaviItem.setTitle(resources
					.getString(R.string.data_store_offlinenavi));
			offlineNaviItem.setDetail(resources
					.getString(R.string.data_store_offlinenavi1));
			offlineNaviItem.setExtraVisible(false);
		} else {
			offlineNaviItem.setTitle(resources
					.getString(R.string.data_store_offlinenavi));
			offlineNaviItem.setDetailVisible(false);
			offlineNaviItem.setExtra(resources
					.getString(R.string.data_store_offlinenavi1));
		}

	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			resources = getContext().getResources();
			titleViewer.setTitleRes(R.string.data_store_downloaddata,
					com.ellaza.android.viewer.title.TitleViewer.TitleArea.MID);
			isToyota = getPageData().getBundle().getBoolean("is_toyota");
		}

		// Runs whenever isInitLayout reports a new layout, and reapplies the title background and
		// item setup to it.
		if (isInitLayout()) {

			if (isNotPortrait()) {
				titleViewer.getContentView().setBackgroundResource(
						R.color.bg_h);
			} else {
				// The portrait color comes from a different R class from the rest of this viewer.
				titleViewer.getContentView().setBackgroundResource(
						com.ellaza.enavi.ar.jni.R.color.BC2);
			}
			initItems();
		}

		// Checked after initItems so the hide applies to the layout just set up; outside a layout
		// init nothing changes here.
		if (isToyota) {
			if (isInitLayout()) {
				naviVoiceItem.getContentView().setVisibility(View.GONE);
			}
		}
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// The mixin is created lazily and returns the aspect's ViewerSetting, or null for any
		// other annotation type.
		if (annotationReader == null) {
			annotationReader = DownloadDataViewerAspect.aspectOf()
					.annotationProviderFor(this);
		}
		return annotationReader.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		if (injectViewListener == null) {
			injectViewListener = DownloadDataViewerAspect.aspectOf()
					.injectViewListenerFor(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = DownloadDataViewerAspect.aspectOf()
					.injectViewListenerFor(this);
		}
		injectViewListener.injectViewToSubViewer();
	}
}

/*
 * Popup viewer that pages through photos loaded from URLs in a ViewPager. setPhotos stores the
 * list and start index. appear installs an adapter that inflates one page per URL and loads its
 * bitmap asynchronously, and onShow jumps to the stored index. Annotation lookup and view binding
 * go through lazily created helpers from PhotoFramePopupViewerAspect.
 */
package com.ellaza.android.viewer.bubble;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.ellaza.android.bitmap.BitmapLoader;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.lang.annotation.Annotation;
import java.util.List;

@ViewerSetting(layoutIds = R.layout.photo_frame)
public class PhotoFramePopupViewer extends PopupViewer implements InjectViewListener, AnnotationReader {
	/**
	 * Bound by injectView through the aspect's listener; it is null until then.
	 */
	@FieldId(R.id.vp_photo_frame)
	ViewPager viewPager;
	private int currentIndex;
	private List<String> photoUrls;


	@Override
	public void appear() {
		super.appear();
		// If the viewer is not yet initialised, no adapter is installed.
		if (!isInitViewer()) {
			return;
		}
		setDisappear(true);
		viewPager.setAdapter(pagerAdapter = new PagerAdapter() {

			@Override
			public void destroyItem(ViewGroup container, int position,
                                    Object object) {
				container.removeView((View)object);
			}
			
			@Override
            public int getCount() {
				// A null list counts as zero pages, so the pager can be shown before setPhotos is
				// called.
				return photoUrls == null ? 0 : photoUrls.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				// Inflating with attachToRoot false and then calling addView attaches the page
				// exactly once.
				final View photoItem = LayoutInflater.from(getContext()).inflate(R.layout.photo_item, container, false);
				final ImageView imageView = (ImageView) photoItem.findViewById(R.id.iv_item);
				final TextView numText = (TextView) photoItem.findViewById(R.id.tv_item);
				container.addView(photoItem);
				
				// The bitmap load reports back through GlobalUtil's handler. On success or failure
				// the counter shows position+1 over the total, for example "1/5" for the first of
				// five photos. A failed load shows a fixed placeholder drawable instead.
				BitmapLoader.getInstance().load(photoUrls.get(position), new BitmapLoader.ErrorCallback() {
					
					@Override
					public void onLoadFailed(String key, Throwable exception) {
						imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.result_cater_img));
						numText.setText((position+1)+"/"+getCount());
					}
					
					@Override
					public void onBitmapLoaded(Bitmap bitmap, String key,
                                               boolean cached) {
						imageView.setImageBitmap(bitmap);
						numText.setText((position+1)+"/"+getCount());
					}
				}, GlobalUtil.getHandler());
				return photoItem;
			}
			
			@Override
			public int getItemPosition(Object object) {
				// Returning POSITION_NONE makes ViewPager discard and recreate every page after
				// notifyDataSetChanged, so a new photo list is rebuilt completely.
				return POSITION_NONE;
			}

			@Override
            public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself, so identity comparison is enough.
				return view == object;
			}
		});
	}
	private PagerAdapter pagerAdapter;
	private InjectViewListener injectListener;
	private AnnotationReader annotationProvider;
	public void setPhotos(int photoIndex, List<String> photos) {
		this.currentIndex = photoIndex;
		this.photoUrls = photos;
		// Before appear has run there is no adapter, so the values are only stored and are read
		// when the adapter is created.
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
    public Annotation getAnnotation(Class annotation) {
		// The provider is created from the aspect singleton on first use and then reused.
		if (annotationProvider == null) annotationProvider = PhotoFramePopupViewerAspect.getInstance().createAnnotationProvider(this);
		return annotationProvider.getAnnotation(annotation);
	}
	@Override
    public void injectView() {
		if (injectListener == null) injectListener = PhotoFramePopupViewerAspect.getInstance().createInjectViewListener(this);
		injectListener.injectView();
	}
	
	@Override
    public void injectViewToSubViewer() {
		// Shares one lazily created listener with injectView.
		if (injectListener == null) injectListener = PhotoFramePopupViewerAspect.getInstance().createInjectViewListener(this);
		injectListener.injectViewToSubViewer();
	}

	@Override
	protected void onShow(BaseViewer lastViewer) {
		super.onShow(lastViewer);
		// Applies the index stored by setPhotos each time the viewer is shown.
		viewPager.setCurrentItem(currentIndex);
	}
	
	
}

/*
 * Shows the detail panel for the POI held by the annotation panel controller: a title drawable
 * with rating, phone and action areas, then rows of text, rich text, assembled info and a photo
 * gallery in contentContainer. appear runs initPoiDetail on first setup, which must happen before
 * refreshPoiInfo because it creates the title drawable and the view pool. refreshPoiInfo fills the
 * title, then either requests details by cpid and cpnm, whose answer reaches showSearchResults or
 * showNoMore through searchListener, or builds rows locally with showAssembleView.
 */
package com.ellaza.android.viewer.bubble;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.ellaza.android.bean.BubbleInfo;
import com.ellaza.android.bitmap.BitmapLoader;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.controller.SearchPoiController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.poidetail.PartClickableBaseView;
import com.ellaza.android.poidetail.PoiRatingDrawable;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.dialog.PhoneListDialog;
import com.ellaza.android.view.assemble.AssembleItem;
import com.ellaza.android.view.assemble.AssembleView;
import com.ellaza.android.view.assemble.source.PoiItemFactory;
import com.ellaza.android.view.search.CollapsibleTextView;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.feature_webview_lib.util.IntentLauncher;
import com.umeng.social.UMengAnalysis;
import app.map.model.PoiInfo;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ViewerSetting(layoutIds = { R.layout.lay_bubble_sliding_panel, 0 })
public class PoiBubbleViewer extends ViewerBase implements AnnotationReader, InjectViewListener {

	// Bound by id during view injection; removeDynamicViews treats this view, noMoreView and
	// loadingView as the fixed children of contentContainer and never removes them.
	@FieldId(R.id.pcbv_title)
	PartClickableBaseView titleView;

	@FieldId(R.id.tv_no_more)
	View noMoreView;

	@FieldId(R.id.tv_loading)
	View loadingView;

	@FieldId(R.id.ll_content_container)
	LinearLayout contentContainer;

	// Set in initPoiDetail and used by dialPhone, so dialing needs the viewer to have been
	// initialised.
	private Context context;

	/** 电话列表显示框 **/
	private PhoneListDialog listDialog;

	/** 图片列表 **/
	private ArrayList<String> photoUrls;

	/** 大图查看页面 **/
	private PhotoFramePopupViewer photoDialog;

	/** 当前poi的cpnm **/
	private String lastCpnm;

	/** 当前poi的cpid **/
	private String lastCpid;

	// Created in initPoiDetail and drawn as the title background; refreshPoiInfo writes its text
	// fields, and its listener turns taps into the four actions.
	private PoiRatingDrawable poiDetailDrawable;

	/** RecyclerView适配器 **/
	private PhotoAdapter photoAdapter;

	/** 视图池 **/
	private BubbleViewPool itemFactory;

	/** 注解装饰器 **/
	private AnnotationReader annotationDelegate;

	/** 注解注入视图装饰器 **/
	private InjectViewListener injectDelegate;

	/** 初始化菜单动作目录 */
	private void initPoiDetail() {
		context = getContext();

		poiDetailDrawable = new PoiRatingDrawable();
		// The index passed to onAction selects one of four actions; any other index does nothing.
		poiDetailDrawable.setListener(new PoiRatingDrawable.RatingListener() {

			@Override
			public void onAction(int index) {
				switch (index) {
				// 反馈报错
				case 0:
					UMengAnalysis.sendEvent("poi", "POI详情页_报错");
					FeedbackAPI.openFeedbackActivity();
					break;
				// 搜索周边
				case 1:
					SearchNearbyPage page = new SearchNearbyPage();
					page.getPageData().setNeedReturn(true);
					PageManager.go(page);
					break;
				// 显示详情
				case 2:
					// The detail page opens only for a valid bubble; otherwise the tap is ignored.
					BubbleInfo current = AnnotationPanelController.InstanceHolder.INSTANCE.getBubbleInfo();
					if (current.isValid()) {
						DeviceUtil.showPoiDetail(current.getPoiInfo(), getContext());
					}
					break;
				// 电话联系
				case 3:
					// A value that StringUtil.isNull rejects returns before splitting. Numbers
					// split on commas first, else on '|', which is escaped because split takes a
					// regular expression; e.g. "111,222" gives two entries and opens the list
					// dialog, while "111" is dialled directly.
					String numbers = poiDetailDrawable.getPhone();
					if (StringUtil.isNull(numbers))
						return;
					// 拆分电话号码
					String array[];
					if (numbers.contains(",")) {
						array = numbers.split(",");
					} else if (numbers.contains("|")) {
						array = numbers.split("\\|");
					} else {
						array = new String[] { numbers };
					}
					if (array.length > 1) {
						// 显示对话框
						ArrayList<String> list = new ArrayList<String>(Arrays.asList(array));
						// A new dialog is built for each tap and kept in listDialog.
						listDialog = new PhoneListDialog(list);
						listDialog.show();
					} else {
						// 直接拨出
						dialPhone(array[0]);
					}
					break;
				}
			}
		});

		titleView.setBackgroundDrawable(poiDetailDrawable);

		// Created once here; refreshPoiInfo and the show methods all take their rows from this
		// pool.
		itemFactory = new BubbleViewPool();
	}

	/** 拨打电话 */
	private void dialPhone(String numbers) {
		// Builds a tel: URI and starts ACTION_DIAL, which opens the dialer with the number filled
		// in rather than placing the call.
		StringBuilder sb = new StringBuilder();
		sb.append("tel").append(":").append(numbers);
		Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(sb.toString()));
		IntentLauncher launcher = new IntentLauncher(context, intent);
		launcher.start();
	}

	/** 初始化图片的适配器 */
	private void ensurePhotoAdapter() {
		// photoUrls is created before the adapter and passed to it, so both share one list and
		// later edits to photoUrls change the adapter's data directly.
		if (photoUrls == null) {
			photoUrls = new ArrayList<>();
		}
		if (photoAdapter == null) {
			photoAdapter = new PhotoAdapter(getContext(), photoUrls);
		}
	}

	/** 删除所有动态生成的子视图 */
	private void removeDynamicViews() {
		// 倒序遍历，删除子视图时不会跳过后面的视图
		for (int i = contentContainer.getChildCount() - 1; i >= 0; i--) {
			// Skips the three fixed views, so only rows added by the show methods are removed.
			View child = contentContainer.getChildAt(i);
			if (child == titleView || child == noMoreView || child == loadingView) {
				continue;
			}
			contentContainer.removeView(child);
		}

	}

	/** 显示图片的gallery **/
	private void showPhotos(List<String> urls) {
		// Null or empty lists add nothing. The shared list is refilled in place; a gallery without
		// an adapter gets one, while one that already has it is told the data changed. e.g. three
		// URLs set the count text to 共3张.
		if (urls != null && !urls.isEmpty()) {
			ensurePhotoAdapter();
			photoUrls.clear();
			photoUrls.addAll(urls);
			// 10006：图片列表视图
			BubbleViewPool.GalleryHolder holder = (BubbleViewPool.GalleryHolder) itemFactory.obtainView(10006, contentContainer);
			if (holder.pictureList.getAdapter() == null) {
				holder.pictureList.setAdapter(photoAdapter);
			} else {
				photoAdapter.notifyDataSetChanged();
			}
			String countText = String.format("共%1$d张", photoUrls.size());
			holder.countText.setText(countText);

			contentContainer.addView(holder.view);
		}
	}

	/** 显示加载视图 */
	private void showLoading() {
		// Removes earlier rows, so only the loading indicator shows while detail data is
		// requested.
		loadingView.setVisibility(View.VISIBLE);
		noMoreView.setVisibility(View.GONE);
		removeDynamicViews();
	}

	/** 显示poi组合信息视图 */
	private void showAssembleView(Poi poi) {
		// With no items the no-more view is shown, yet photos are still added afterwards, so a
		// gallery can appear below that notice.
		List<AssembleItem> items = PoiItemFactory.createItems(poi);
		if (items != null && !items.isEmpty()) {
			loadingView.setVisibility(View.GONE);
			noMoreView.setVisibility(View.GONE);
			// 10007：组合信息视图
			BubbleViewPool.ViewHolder holder = itemFactory.obtainView(10007, contentContainer);
			((AssembleView) holder.view).setRefreshables(items);

			contentContainer.addView(holder.view);
		} else {
			showNoMore();
		}
		showPhotos(poi.getPhotoList());
	}

	/** 显示没有更多 **/
	private void showNoMore() {
		// Also clears all dynamic rows, so it replaces any partial content.
		noMoreView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);

		removeDynamicViews();
	}

	private void showPhotoDialog(int index, List<String> photoUrls) {
		// Created on first use; dismissPopup and isPopupShowing treat a null photoDialog as
		// nothing shown.
		if (photoDialog == null) {
			photoDialog = new PhotoFramePopupViewer();
		}
		photoDialog.setPhotos(index, photoUrls);
		photoDialog.show();
	}

	/**
	 * 显示搜索结果
	 * 
	 * @param result POI详情
	 * @param list 搜索数据列表
	 */
	@SuppressLint("DefaultLocale")
	private void showSearchResults(PoiInfo result, List<SearchController.InfoItem> list) {

		// The no-more view appears only when both the detail result and the item list are empty;
		// either one alone is enough to show content.
		if (result == null && (list == null || list.isEmpty())) {
			showNoMore();
			return;
		}
		noMoreView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		if (list != null && !list.isEmpty()) {
			BubbleViewPool factory = itemFactory;
			// 倒序遍历
			int size = list.size();
			// Null items and items without a title or content are skipped; because addView
			// appends, walking from the last index puts the list's last item first among these
			// rows.
			for (int i = size - 1; i >= 0; i--) {
				SearchController.InfoItem item = list.get(i);
				if (item == null || TextUtils.isEmpty(item.title) || TextUtils.isEmpty(item.content)) {
					continue;
				}
				View view;
				// Spanned content goes to the rich-text row; anything else is cast to String, so
				// non-Spanned content must be a String.
				if (item.content instanceof Spanned) {
					// 10004：富文本视图
					BubbleViewPool.HtmlHolder holder = (BubbleViewPool.HtmlHolder) factory.obtainView(10004, contentContainer);
					holder.htmlTitleText.setText(item.title);
					holder.htmlContentText.setText(item.content);
					view = holder.view;
					contentContainer.addView(view);
				} else {
					// 10005：可折叠文本视图
					BubbleViewPool.ViewHolder holder = factory.obtainView(10005,
							contentContainer);

					CollapsibleTextView itemView = (CollapsibleTextView) holder.view;
					itemView.reset();

					itemView.setTitle(item.title);
					List<SearchController.SpanInfo> spans = item.spans;
					// Without spans the plain text is shown; with spans the content and span list
					// are passed on for highlighting.
					if (spans == null || spans.size() == 0) {
						itemView.setContent((String) item.content);
					} else {
						itemView.setHighlightedContent((String) item.content, spans);
					}
					contentContainer.addView(itemView);
				}

			}
		}

		// Image URLs from the detail result are added after all text rows; a null or empty array
		// adds no gallery.
		if (result != null) {
			String[] urls = result.getImageUrls();
			if (urls != null && urls.length > 0) {
				showPhotos(Arrays.asList(urls));
			}
		}
	}

	@Override
	public void appear() {
		// 初始化菜单，只初始化一次
		if (isInitViewer()) {
			initPoiDetail();
		}
	}

	@Override
	public Annotation getAnnotation(Class annotationType) {
		if (annotationDelegate == null) {
			// Created lazily on the first annotation query and reused afterwards.
			annotationDelegate = BubbleSlidingSViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationDelegate.getAnnotation(annotationType);
	}

	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share this delegate, so whichever runs first
		// creates it.
		if (injectDelegate == null) {
			injectDelegate = BubbleSlidingSViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectDelegate.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectDelegate == null) {
			injectDelegate = BubbleSlidingSViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectDelegate.injectViewToSubViewer();
	}

	/** 关闭popup **/
	public void dismissPopup() {
		if (photoDialog != null) {
			photoDialog.dismiss();
		}
	}

	/** 是否显示popup **/
	public boolean isPopupShowing() {
		return photoDialog != null && photoDialog.isShowing();
	}

	public void refreshPoiInfo() {
		// Returns early unless the controller's bubble is both valid and showing, leaving the
		// panel as it was.
		BubbleInfo current = AnnotationPanelController.InstanceHolder.INSTANCE.getBubbleInfo();
		if (!current.isValid() || !current.isShowing()) {
			return;
		}
		Poi poiInfo = current.getPoiInfo();
		poiDetailDrawable.setTitle(poiInfo.getName());

		// Parks show no score: rating -1, with the type name as placeholder. Other styles use the
		// score cast to int, so a fractional score such as 4.7 would show as 4.
		if ("park".equals(poiInfo.getPoiStyle())) {
			poiDetailDrawable.setRating(-1);
			poiDetailDrawable.setRatingPlaceholder(poiInfo.getTypeName());
		} else {
			poiDetailDrawable.setRatingPlaceholder("暂无评分");
			poiDetailDrawable.setRating((int) poiInfo.getScore());
		}
		poiDetailDrawable.setPhone(poiInfo.getPhone());
		poiDetailDrawable.setCategory(DeviceUtil.getCategoryText(poiInfo));
		String countText = null;
		// Hotels show a star level derived from rank and recommend; other POIs show their tag.
		if ("hotel".equals(poiInfo.getPoiStyle())) {
			countText = SearchPoiController.getInstance().convertStarLevel(poiInfo.getRank(), poiInfo.getRecommend());
		} else {
			countText = poiInfo.getTag();
		}
		poiDetailDrawable.setCountText(countText);
		// The address is passed to setDistance as it stands.
		poiDetailDrawable.setDistance(poiInfo.getAddress());
		poiDetailDrawable.invalidateSelf();

		// 下面我们判断是否需要重新请求数据
		String poiInfoCpid = poiInfo.getCpid();
		String poiInfoCpnm = poiInfo.getCpnm();
		// With both ids present, a request is sent only when either id differs from the last
		// request, so refreshing the same POI keeps the rows already shown. If either id is empty,
		// the rows are rebuilt locally every time.
		if (!TextUtils.isEmpty(poiInfoCpid) && !TextUtils.isEmpty(poiInfoCpnm)) {
			// 只有跟上一次不一样才需要重新请求
			if (!poiInfoCpid.equals(lastCpid) || !poiInfoCpnm.equals(lastCpnm)) {
				lastCpid = poiInfoCpid;
				lastCpnm = poiInfoCpnm;
				// The pool is recycled before the loading state clears old rows and the query
				// starts; the result arrives later through searchListener.
				itemFactory.recycleActive();
				showLoading();
				SearchController.InstanceHolder.INSTANCE.queryDetailInfo(poiInfoCpid, poiInfoCpnm, poiInfo, searchListener);
			}
		} else {
			// Recording the empty ids here means a later POI with both ids set always differs and
			// triggers a request.
			lastCpid = poiInfoCpid;
			lastCpnm = poiInfoCpnm;
			itemFactory.recycleActive();
			showAssembleView(poiInfo);
		}

	}

	/** 详情回调 **/
	private SearchController.DetailCallback searchListener = new SearchController.DetailCallback() {

		@Override
		public void onResult(final PoiInfo result, final List<SearchController.InfoItem> list) {
			// 回调可能不在主线程，需切回主线程处理
			if (Looper.myLooper() == Looper.getMainLooper()) {
				showSearchResults(result, list);
			} else {
				GlobalUtil.getHandler().post(new Runnable() {

					@Override
					public void run() {
						showSearchResults(result, list);
					}
				});
			}
		}

		@Override
		public void onError(Exception e) {
			// Errors go through the same thread check and end in showNoMore, which clears the rows
			// and shows the no-more view.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				showNoMore();
			} else {
				GlobalUtil.getHandler().post(new Runnable() {

					@Override
					public void run() {
						showNoMore();
					}
				});
			}
		}

	};

	/** RecyclerView适配器 **/
	class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

		/**
		 * The same list object as the viewer's photoUrls, handed over in ensurePhotoAdapter.
		 */
		private ArrayList<String> photoUrls;

		private LayoutInflater inflater;

		private Drawable placeholder;

		public PhotoAdapter(Context context, ArrayList<String> photos) {
			inflater = LayoutInflater.from(context);
			photoUrls = photos;
			placeholder = context.getResources().getDrawable(R.drawable.result_cater_img);
		}

		private List<String> getPhotoUrls() {
			return photoUrls;
		}

		@Override
		public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
			String url = photoUrls.get(position);
			// The placeholder is set before the async load so a reused view does not keep showing
			// an earlier image while the new one loads.
			holder.photoImage.setImageDrawable(placeholder);

			BitmapLoader.getInstance().load(url, new BitmapLoader.ErrorCallback() {

				@Override
				public void onLoadFailed(String loadUrl, Throwable error) {
					// The position tag is set only when loading finishes, whether it succeeds or
					// fails. The click handler opens the photo viewer only for an Integer tag, so
					// taps before that do nothing.
					holder.photoImage.setTag(position);
					holder.photoImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.result_cater_img));
				}

				@Override
				public void onBitmapLoaded(Bitmap bitmap, String loadUrl, boolean isFromMemcache) {
					holder.photoImage.setTag(position);
					holder.photoImage.setImageBitmap(bitmap);
				}
			}, GlobalUtil.getHandler());
		}

		@Override
		public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = inflater.inflate(R.layout.item_photo_gallery, parent, false);
			PhotoViewHolder holder = new PhotoViewHolder(itemView);
			holder.photoImage = (ImageView) itemView.findViewById(R.id.item_photo_gallery_img);
			holder.photoImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Uses the adapter's shared list, so the viewer opens at the tapped position
					// within the current photos.
					Object tag = view.getTag();
					if (tag instanceof Integer) {
						int index = (Integer) tag;
						showPhotoDialog(index, photoAdapter.getPhotoUrls());
					}
				}

			});
			return holder;
		}

		@Override
		public int getItemCount() {
			// A null list counts as zero items.
			return photoUrls == null ? 0 : photoUrls.size();
		}

		public class PhotoViewHolder extends RecyclerView.ViewHolder {
			/**
			 * Assigned in onCreateViewHolder after the holder is built, not in the constructor.
			 */
			ImageView photoImage;

			public PhotoViewHolder(View itemView) {
				super(itemView);
			}

		}

	}

}

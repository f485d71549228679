/*
 * Shows a newest-first list of place messages from the message store and lets the user open one on
 * the map, delete one after a long press, or clear all after confirming. On first init appear sets
 * the title, adapter and listeners, and every call then reloads. loadMessages refills the shared
 * messages list from a cursor and notifies the adapter; the delete handlers and the refresh event
 * call it again. The view fields and annotation answers come from objects that
 * Send2CarMessageViewerAspect supplies, and its onViewerCreated runs after construction.
 */
package com.ellaza.android.viewer.message;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.adapter.BindingListAdapter;
import com.ellaza.android.bean.send2car.Send2CarOrLastMileMessageBean;
import com.ellaza.android.holder.ListViewHolder;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.MessageProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.page.map.MapPoisPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 发送到车收到的消息列表
 * 
 * 
 */
@ViewerSetting(layoutIds = { 0, R.layout.lay_send_2_car_msg })
public class Send2CarMessageViewer extends ViewerBase implements View.OnClickListener,
		InjectViewListener, AnnotationReader {

	// *****************View组件***************************
	@OptionalFieldId(R.id.title_msg)
	TitleViewer titleViewer;
	@FieldId(R.id.iv_back)
	ImageView backButton;
	// listView and deleteAllText remain null until injectView runs, and the setup and load methods
	// below dereference them.
	@FieldId(R.id.listView)
	ListView listView;
	@FieldId(R.id.tv_delete_all_message)
	TextView deleteAllText;

	// Assigned only in setupAdapter, and loadMessages uses it, so setupAdapter must run first.
	private BindingListAdapter adapter;
	// The adapter reads this same list object; loadMessages refills it in place instead of
	// assigning a new list, keeping adapter and handlers in step.
	private List messages;

	/**
	 * 构造方法
	 */
	public Send2CarMessageViewer() {
		// The join point wraps this instance before field setup, and the finally block runs the
		// aspect's onViewerCreated even when the body throws.
		JoinPoint jp = Factory.makeJP(initJoinPoint, this, this);
		try {
			messages = new ArrayList<Object>();
		} finally {
			Send2CarMessageViewerAspect.aspectOf().onViewerCreated(jp);
		}
	}

	@Override
	public void appear() {
		// Setup runs only on first init, so later appear calls do not rebuild the adapter or
		// re-register listeners; the reload runs every time.
		if (isInitViewer()) {
			titleViewer.setTitleText("收到的消息", TitleViewer.TitleArea.MID);
			setupAdapter();
			setupListeners();
		}
		loadMessages();
	}

	/**
	 * 加载消息
	 */
	private void loadMessages() {
		// Emptied first, so a failed read never leaves stale entries mixed with new ones.
		messages.clear();
		Cursor cursor = MessageProviderUtil.queryAllMessageByTimeDesc(GlobalUtil.getContext());
		try {
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String longitude = cursor.getString(cursor
						.getColumnIndex("longitude"));
				String latitude = cursor.getString(cursor
						.getColumnIndex("latitude"));
				String poiName = cursor.getString(cursor
						.getColumnIndex("poi_name"));
				String poiAddress = cursor.getString(cursor
						.getColumnIndex("poi_address"));
				Send2CarOrLastMileMessageBean bean = new Send2CarOrLastMileMessageBean();
				bean.setName(poiName);
				bean.setAddress(poiAddress);
				// Stored text is parsed to int, for example "39912345" becomes 39912345. A null or
				// non-numeric value throws NumberFormatException, after which the finally block
				// still closes the cursor.
				bean.setLongitude(Integer.valueOf(longitude));
				bean.setLatitude(Integer.valueOf(latitude));
				messages.add(bean);
			} while (cursor.moveToNext());
		}
		} finally {
			// The cursor is released on every exit path, including a parse failure; a null cursor
			// simply yields an empty list.
			if (cursor != null) {
				cursor.close();
			}
		}
		// The notify follows the full rebuild. An empty result installs the placeholder and hides
		// delete-all, and any rows make delete-all visible again.
		adapter.notifyDataSetChanged();
		if (messages.isEmpty()) {
			showEmptyView();
			deleteAllText.setVisibility(View.GONE);
		} else {
			deleteAllText.setVisibility(View.VISIBLE);
		}
	}

	private void showEmptyView() {
		// Inflates a view on every call but attaches one only when the list has no empty view yet,
		// so repeated empty loads add a single placeholder, which the ListView shows while the
		// adapter is empty.
		View noMessageView = LayoutInflater.from(GlobalUtil.getContext()).inflate(R.layout.lay_send_2_car_no_msg, null);
		if(listView.getEmptyView() == null) {
			((ViewGroup)listView.getParent()).addView(noMessageView);
			listView.setEmptyView(noMessageView);
		}
	}

	/**
	 * 为listView设置适配器
	 */
	void setupAdapter() {
		adapter = new BindingListAdapter(GlobalUtil.getContext(), messages) {
			@Override
			public void bindItem(ListViewHolder holder, int position, ViewGroup parent) {
				// Reads by position from the list shared with the adapter, so the row count and
				// the bound data agree while every change is followed by a notify.
				Send2CarOrLastMileMessageBean message = (Send2CarOrLastMileMessageBean) messages.get(position);
				TextView addressTextView = (TextView) holder.findView(R.id.address);
				addressTextView.setText(message.getName());
				TextView detailAddressTextView = (TextView) holder.findView(R.id.detail_address);
				detailAddressTextView.setText(message.getAddress());
			}

			@Override
			public int getLayoutId(int position) {
				return R.layout.item_send_2_car_message;
			}
		};
		listView.setAdapter(adapter);
	}

	/**
	 * 添加listView的监听事件
	 */
	void setupListeners() {
		deleteAllText.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A single-element POI list is built from the message, and index 0 is selected so
				// the map page focuses that place.
				Send2CarOrLastMileMessageBean message = (Send2CarOrLastMileMessageBean) messages.get(position);
				ArrayList<Poi> pois = new ArrayList<Poi>();
				MapPoisPage page = new MapPoisPage();
				MapPoisPage.MapPoisPageData pageData = page.getPageData();
				pageData.setResultListMode(MenuMode.NORMAL);
				Poi poi = new Poi();
				poi.setAddress(message.getAddress());
				poi.setName(message.getName());
				poi.setLat(message.getLatitude());
				poi.setLon(message.getLongitude());
				pois.add(poi);
				pageData.setPois(pois);
				pageData.setSelectedIndex(0);
				PageManager.go(page);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, 
							final int position, long id) {
						// Deletion happens only inside the listener passed to setCancelListener,
						// after the dialog is dismissed.
						final CustomDialog dialog = new CustomDialog(GlobalUtil.getMainActivity());
						dialog.setMessageText("是否确认删除该记录");
						dialog.setCancelListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								dialog.dismiss();
								// The position captured at long press is resolved against messages
								// only when the dialog button is pressed.
								Send2CarOrLastMileMessageBean message = (Send2CarOrLastMileMessageBean) messages.get(position);
								String userId = LoginInfoManager.getInstance().getUserInfo().getUserId();
								String latitude = String.valueOf(message.getLatitude());
								String longitude = String.valueOf(message.getLongitude());
								String poiName = message.getName();
								String poiAddress = message.getAddress();
								// The selection matches user id, latitude and longitude as decimal
								// strings, name and address; for example a longitude of 116397000
								// becomes "116397000". getUserInfo must be non-null here.
								MessageProviderUtil.deleteMessage(GlobalUtil.getContext(),
										"user_id=? AND latitude=? AND longitude=? AND poi_name=? AND poi_address=?", 
										new String[]{userId, latitude, longitude, poiName, poiAddress});
								loadMessages();
							}
						});
						dialog.show();
						// Returning true marks the long press as handled, so the short-click
						// handler does not run for it.
						return true;
					}
				});
	}

	// *****************aspectj的织入***************************
	private static JoinPoint.StaticPart initJoinPoint;
	private AnnotationReader annotationProvider;
	private InjectViewListener viewInjector;

	static {
		// initJoinPoint must be built before any instance is constructed, since the constructor
		// passes it to makeJP.
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory sf = new Factory("Send2CarMessageViewer.java",
				Send2CarMessageViewer.class);
		initJoinPoint = sf.makeSJP("initialization",
				sf.makeConstructorSig("1",
								"com.ellaza.android.viewer.send2car.Send2CarMessageViewer", "",
								"", ""), 56);
	}

	@Override
	public Annotation getAnnotation(Class annotationType) {
		// The annotation provider is obtained from the aspect on first use and then kept for later
		// calls.
		if (annotationProvider == null) {
			Send2CarMessageViewerAspect aspect = Send2CarMessageViewerAspect
					.aspectOf();
			annotationProvider = aspect
					.createAnnotationProvider(Send2CarMessageViewer.this);
		}
		return annotationProvider.getAnnotation(annotationType);
	}

	@Override
	public void injectView() {
		// Both injection entry points share one injector, created by whichever is called first.
		if (viewInjector == null) {
			Send2CarMessageViewerAspect aspect = Send2CarMessageViewerAspect
					.aspectOf();
			viewInjector = aspect.createInjectViewListener(Send2CarMessageViewer.this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			Send2CarMessageViewerAspect aspect = Send2CarMessageViewerAspect
					.aspectOf();
			viewInjector = aspect.createInjectViewListener(Send2CarMessageViewer.this);
		}
		viewInjector.injectViewToSubViewer();
	}

	// Reloads the list from the store when the refresh event arrives.
	@PageTrigger(value = { R.id.event_refresh_on_new_message }, receiveFlag = 2)
	public void onRefreshEvent() {
		loadMessages();
	}

	// *****************OnClick Methods***************************
	@Override
	public void onClick(View v) {
		// Only the delete-all control is handled here; clicks from any other view fall through.
		switch (v.getId()) {
		case R.id.tv_delete_all_message:
			final CustomDialog dialog = new CustomDialog(GlobalUtil.getMainActivity());
			dialog.setMessageText("是否确认删除全部记录");
			dialog.setCancelListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialog.dismiss();
					// Runs after confirmation to remove every stored message, and the reload then
					// shows the empty placeholder and hides delete-all.
					MessageProviderUtil.deleteAllMessage(GlobalUtil.getContext());
					loadMessages();
				}
			});
			dialog.show();
			break;
		}
	}

}

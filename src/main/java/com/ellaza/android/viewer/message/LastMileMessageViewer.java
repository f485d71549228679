/*
 * Shows a list of place messages read from the message store, newest first, and lets the user open
 * one on the map, delete one after a long press, or delete all after confirming. On first init
 * appear wires the title, adapter and listeners, and every call then reloads the list.
 * loadMessages rebuilds the shared messages list from a cursor and notifies the adapter; each
 * delete path and the refresh event call it again. The view fields are filled by the injector that
 * LastMileMessageViewerAspect builds, and the same aspect runs after construction and answers
 * annotation lookups.
 */
package com.ellaza.android.viewer.message;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.ellaza.android.page.map.MapPoiPage;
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
 * “最后一公里”收到的消息
 * 
 * 
 */
@ViewerSetting(layoutIds = { R.layout.lay_last_mile_msg })
public class LastMileMessageViewer extends ViewerBase implements View.OnClickListener,
		InjectViewListener, AnnotationReader {

	// *****************View组件***************************
	@OptionalFieldId(R.id.title_msg)
	TitleViewer titleViewer;
	// listView and deleteAllText are assigned by injectView, so they stay null until injection has
	// run, and every method below that touches them depends on that.
	@FieldId(R.id.listView)
	ListView listView;
	@FieldId(R.id.tv_delete_all_message)
	TextView deleteAllText;

	// Created in setupAdapter and dereferenced by loadMessages, so loadMessages must not run
	// before setupAdapter.
	private BindingListAdapter adapter;
	// Backing list shared with the adapter; loadMessages clears and refills this same instance, so
	// the adapter, the bind code and the click handlers all read one list.
	private List messages;

	/**
	 * 构造方法
	 */
	public LastMileMessageViewer() {
		// The join point is built before the field setup so the aspect's onViewerCreated receives
		// this instance, and the finally block makes that call run even if the body throws.
		JoinPoint jp = Factory.makeJP(initJoinPoint, this, this);
		try {
			messages = new ArrayList<Object>();
		} finally {
			LastMileMessageViewerAspect.getAspect().onViewerCreated(jp);
		}
	}

	@Override
	public void appear() {
		// Adapter and listener setup run only on first init, so repeated appear calls do not
		// replace the adapter or re-register listeners; the reload below runs on every call.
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
		// Clearing first means a failed read leaves the list empty or partly filled, never mixed
		// with old entries.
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
				// Coordinates are stored as text and parsed as int, for example "116397000"
				// becomes 116397000. A null or non-integer value throws NumberFormatException, and
				// the finally block still closes the cursor.
				bean.setLongitude(Integer.valueOf(longitude));
				bean.setLatitude(Integer.valueOf(latitude));
				messages.add(bean);
			} while (cursor.moveToNext());
		}
		} finally {
			// Closing in finally releases the cursor on a parse failure too; a null cursor is
			// handled the same as a cursor with no rows.
			if (cursor != null) {
				cursor.close();
			}
		}
		// The adapter is notified only after the list is fully rebuilt. With no rows, the
		// placeholder is installed and the delete-all control is hidden.
		adapter.notifyDataSetChanged();
		if (messages.isEmpty()) {
			showEmptyView();
			deleteAllText.setVisibility(View.GONE);
		} else {
			deleteAllText.setVisibility(View.VISIBLE);
		}
	}

	private void showEmptyView() {
		// A new view is inflated on each call, but it is attached to the list's parent and set as
		// the empty view only when none is set yet, so repeated empty loads leave one placeholder.
		// The ListView then shows it whenever the adapter is empty.
		View noMessageView = LayoutInflater.from(GlobalUtil.getContext()).inflate(R.layout.lay_last_mile_no_msg, null);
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
				// The position indexes straight into messages, the same list handed to the
				// adapter, so items stay in step as long as each change is followed by
				// notifyDataSetChanged.
				Send2CarOrLastMileMessageBean message = (Send2CarOrLastMileMessageBean) messages.get(position);
				TextView addressTextView = (TextView) holder.findView(R.id.address);
				addressTextView.setText(message.getName());
				TextView detailAddressTextView = (TextView) holder.findView(R.id.detail_address);
				detailAddressTextView.setText(message.getAddress());
			}

			@Override
			public int getLayoutId(int position) {
				return R.layout.item_last_mile_message;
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
				// Wraps the tapped message in a one-item POI list and selects index 0, so the map
				// page opens on that single place.
				Send2CarOrLastMileMessageBean message = (Send2CarOrLastMileMessageBean) messages.get(position);
				ArrayList<Poi> pois = new ArrayList<Poi>();
				MapPoisPage page = new MapPoiPage();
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
						// Nothing is deleted until the listener passed to setCancelListener fires;
						// it dismisses the dialog, then deletes and reloads.
						final CustomDialog dialog = new CustomDialog(GlobalUtil.getMainActivity());
						dialog.setMessageText("是否确认删除该记录");
						dialog.setCancelListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								dialog.dismiss();
								// The position was captured at long-press time and is looked up in
								// messages only when the dialog button is pressed.
								Send2CarOrLastMileMessageBean message = (Send2CarOrLastMileMessageBean) messages.get(position);
								String userId = LoginInfoManager.getInstance().getUserInfo().getUserId();
								String latitude = String.valueOf(message.getLatitude());
								String longitude = String.valueOf(message.getLongitude());
								String poiName = message.getName();
								String poiAddress = message.getAddress();
								// The row is matched on user id, both coordinates as decimal
								// strings, name and address; for example a latitude of 39912345 is
								// passed as "39912345". getUserInfo must return non-null at this
								// point.
								MessageProviderUtil.deleteMessage(GlobalUtil.getContext(),
										"user_id=? AND latitude=? AND longitude=? AND poi_name=? AND poi_address=?", 
										new String[]{userId, latitude, longitude, poiName, poiAddress});
								loadMessages();
							}
						});
						dialog.show();
						// Returning true consumes the long press, so the ordinary item click does
						// not also fire.
						return true;
					}
				});
	}

	// *****************aspectj的织入***************************
	private static JoinPoint.StaticPart initJoinPoint;
	private AnnotationReader annotationProvider;
	private InjectViewListener viewInjector;

	static {
		// The static join point must exist before any constructor runs, because the constructor
		// passes initJoinPoint to makeJP.
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory sf = new Factory("LastMileMessageViewer.java",
				LastMileMessageViewer.class);
		initJoinPoint = sf.makeSJP("initialization",
				sf.makeConstructorSig("1", "com.ellaza.android.viewer.send2car.LastMileMessageViewer",
						"", "", ""), 54);
	}

	@Override
	public Annotation getAnnotation(Class annotationType) {
		// The provider is created on the first call and reused afterwards; it answers through the
		// aspect's findAnnotation instead of reflection.
		if (annotationProvider == null) {
			LastMileMessageViewerAspect aspect = LastMileMessageViewerAspect
					.getAspect();
			annotationProvider = aspect
					.createAnnotationProvider(LastMileMessageViewer.this);
		}
		return annotationProvider.getAnnotation(annotationType);
	}

	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share one lazily created injector, and whichever
		// runs first creates it.
		if (viewInjector == null) {
			LastMileMessageViewerAspect aspect = LastMileMessageViewerAspect
					.getAspect();
			viewInjector = aspect.createViewInjector(LastMileMessageViewer.this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			LastMileMessageViewerAspect aspect = LastMileMessageViewerAspect
					.getAspect();
			viewInjector = aspect.createViewInjector(LastMileMessageViewer.this);
		}
		viewInjector.injectViewToSubViewer();
	}

	// Also reached through the receiver the aspect registers after construction, which invokes
	// this only while the viewer is attached.
	@PageTrigger(value = { R.id.event_refresh_on_new_message }, receiveFlag = 2)
	public void onRefreshEvent() {
		loadMessages();
	}

	// *****************OnClick Methods***************************
	@Override
	public void onClick(View v) {
		// Only the delete-all control is handled; any other view that routes its clicks here is
		// ignored.
		switch (v.getId()) {
		case R.id.tv_delete_all_message:
			final CustomDialog dialog = new CustomDialog(GlobalUtil.getMainActivity());
			dialog.setMessageText("是否确认删除全部记录");
			dialog.setCancelListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialog.dismiss();
					// After the user confirms, all stored messages are removed, and the reload
					// then shows the placeholder and hides delete-all.
					MessageProviderUtil.deleteAllMessage(GlobalUtil.getContext());
					loadMessages();
				}
			});
			dialog.show();
			break;
		}
	}

}

/*
 * Hosts the phone side of the transport screen: a data list sub-viewer, a connection status view
 * placed in the title, and a layout shown while no client is connected. On the first appearance it
 * sets up the title and click listeners and starts the transport server. On every appearance it
 * matches the list and the unconnected layout to the client's online state. Pressing back stops
 * the server. Connect and disconnect events, registered through TransportPhoneViewerAspect at
 * construction, re-run that visibility check. Annotation lookup and view injection are handed to
 * objects the aspect creates on first use.
 */
package com.ellaza.android.viewer.transport;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationMixin;
import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.TransportServerController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.transport.TransportMobileUserHelperPage;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.feature_webview_lib.util.IntentLauncher;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = {R.layout.lay_transport_phone_mviewer})
public class MTransportPhoneViewer extends ViewerBase implements AnnotationMixin, InjectViewListener {
	// 构造时通过切面注册事件接收
	private static JoinPoint.StaticPart initializationPart = null;

	// These fields are filled by view injection from the ids in their annotations; appear and its
	// helpers dereference them, so injection must finish first.
	@OptionalFieldId(R.id.data_list)
	TransportDataListMViewer dataListViewer;
	@OptionalFieldId
	TransportStatusSViewer statusViewer;
	@FieldId(R.id.tv_transfer_open_wifi)
	View openWifiView;
	@FieldId(R.id.rl_transport_unconnect)
	View unconnectLayout;
	@OptionalFieldId(R.id.title_transport_phone_mviewer)
	TitleViewer titleViewer;
	@FieldId(R.id.btn_user_helper)
	View userHelperButton;
	// Created by the first getAnnotation call and reused afterwards.
	private AnnotationReader annotationMixin;
	// Shared by injectView and injectViewToSubViewer; whichever runs first creates it.
	private InjectViewListener injectViewListener;

	static {
		preClinit();
	}

	public MTransportPhoneViewer() {
		JoinPoint joinPoint = Factory.makeJP(initializationPart, this, this);
		TransportPhoneViewerAspect.aspectOf().adviceConstructor(joinPoint);
	}

	private static void preClinit() {
		Factory factory = new Factory("MTransportPhoneViewer.java", MTransportPhoneViewer.class);
		initializationPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.transport.MTransportPhoneViewer", "", "", ""),
				29);
	}

	private void setupListeners() {
		bindListeners();
	}
	
	private void bindListeners() {
		if (!isInitViewer()) {
			return;
		}
		// The help button opens the user help page and records an analytics event.
		userHelperButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PageManager.go(new TransportMobileUserHelperPage());
				
				UMengAnalysis.sendEvent("data_syn", "数据同步_打开手机热点（手机）");
			}
		});
		openWifiView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tries the system tethering settings screen first. If starting it throws, it
				// falls back to the main settings screen through IntentLauncher. The action given
				// to each Intent constructor is replaced by VIEW.
				ComponentName cn = new ComponentName(
						"com.android.settings",
						"com.android.settings.TetherSettings");
				Intent intent = new Intent("/");
				intent.setComponent(cn);
				intent.setAction("android.intent.action.VIEW");
				try {
					GlobalUtil.getMainActivity().startActivity(intent);
				} catch (Exception e) {
					ComponentName cn2 = new ComponentName(
							"com.android.settings",
							"com.android.settings.Settings");
					Intent intent2 = new Intent("/");
					intent2.setComponent(cn2);
					intent2.setAction("android.intent.action.VIEW");
					new IntentLauncher(getContext(), intent2).start();
				}
			}
		});
	}
	
	private void setupTitle() {
		if (!isInitViewer()) {
			return;
		}
		// Uses the injected status and title viewers: the status view becomes the title's middle
		// view, and a back icon is added to the right area, which is then made invisible.
		statusViewer.useByCreate(this, getPageContainer());
		titleViewer.addIcon(getContext().getResources().getDrawable(R.drawable.ic_title_back), 0, 0, TitleViewer.TitleArea.RIGHT);
		titleViewer.setAreaVisibility(View.INVISIBLE, TitleViewer.TitleArea.RIGHT);
		titleViewer.addMidView(statusViewer.getContentView());
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationMixin == null) {
			annotationMixin = TransportPhoneViewerAspect.aspectOf().createAnnotationAccessor(this);
		}
		return annotationMixin.getAnnotation(annotationClass);
	}

	// Both the connect event here and the disconnect event below end in updateUnconnectVisibility.
	@PageTrigger(value = {R.id.event_client_connected}, receiveFlag = 2)
	public void onConnectStateChanged() {
		updateUnconnectVisibility();
	}

	@Override
	public void injectView() {
		if (injectViewListener == null) {
			injectViewListener = TransportPhoneViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = TransportPhoneViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}
	
	@PageTrigger(R.id.event_client_disconnected)
	public void updateUnconnectVisibility() {
		// Follows the live connection: online shows the list and hides the unconnected layout, and
		// offline does the reverse.
		if (TransportServerController.InstanceHolder.instance.isClientOnline()) {
			dataListViewer.setListVisible(true);
			unconnectLayout.setVisibility(View.GONE);
		} else {
			dataListViewer.setListVisible(false);
			unconnectLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void appear() {
		// Title setup, listener binding and server start happen only while isInitViewer is true,
		// so the icons and listeners are not added again on later appearances.
		setupTitle();
		if (isInitViewer()) {
			setupListeners();
			TransportServerController.InstanceHolder.instance.startServer();
		}
		// Visibility and connection status are refreshed on every appearance.
		updateUnconnectVisibility();
		statusViewer.refreshConnectStatus();
	}
	
	@Override
	public boolean onBackPressed() {
		// The server is stopped before the base back handling runs, whatever that handling
		// returns.
		TransportServerController.InstanceHolder.instance.stopServer();
		return super.onBackPressed();
	}
}

/*
 * Popup that prompts the user about USB debugging, with two buttons whose labels and click actions
 * depend on usbDebugOpen. Both appear and setUsbDebugOpen route into updateButtons, which sets the
 * texts, colors and listeners again each time it runs. Annotation lookup and view injection are
 * delegated to objects obtained lazily from UsbPromptPopupViewerAspect.
 */
package com.ellaza.android.viewer.transport;

import android.view.View;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.ellaza.android.controller.TransportLinkController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.transport.WiFiTransportPage;

import java.lang.annotation.Annotation;

@ViewerSetting(
		layoutIds = { 0, //
				R.layout.lay_land_prompt_open_usb_debug //
		})
public class TransportOpenUsbDebugViewer extends PopupViewer implements AnnotationReader, InjectViewListener {

	// These three views are filled in by injection, and updateButtons uses all of them, so
	// injection must have run before it.
	@FieldId(R.id.btn_left)
	TextView leftButton;
	@FieldId(R.id.btn_right)
	TextView rightButton;
	@FieldId(R.id.tv_no_debug_twice)
	View noDebugTwiceView;

	// false selects the first-prompt labels; true selects the retry labels and shows
	// noDebugTwiceView.
	private boolean usbDebugOpen;
	private AnnotationReader annotationProvider;
	private InjectViewListener viewInjector;

	// The two branches set the same colors and differ in labels, in whether noDebugTwiceView
	// shows, and in what each button does.
	private void updateButtons() {
		noDebugTwiceView.setVisibility(usbDebugOpen ? View.VISIBLE : View.GONE);
		if (usbDebugOpen) {
			leftButton.setText(R.string.transport_use_wifi_sync);
			rightButton.setText(R.string.transport_usb_try_again);
			noDebugTwiceView.setVisibility(View.VISIBLE);
			leftButton.setTextColor(LayoutUtils.getColorById(R.color.dialog_cancel_button_text_color_center));
			rightButton.setTextColor(LayoutUtils.getColorById(R.color.dialog_sure_button_text_color_center));
			// Closes the popup, goes back one page, then opens WiFiTransportPage.
			leftButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					PageManager.back();
					PageManager.go(new WiFiTransportPage());
				}
			});
			// On retry, the popup closes first and the link controller's pause is called
			// afterwards.
			rightButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					// 点击重试
					TransportLinkController.InstanceHolder.INSTANCE.pause();
				}
			});
		} else {
			leftButton.setText(R.string.transport_dont_open_usb);
			rightButton.setText(R.string.transport_opened_usb);
			noDebugTwiceView.setVisibility(View.GONE);
			leftButton.setTextColor(LayoutUtils.getColorById(R.color.dialog_cancel_button_text_color_center));
			rightButton.setTextColor(LayoutUtils.getColorById(R.color.dialog_sure_button_text_color_center));
			leftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			// Here pause runs before dismiss, the reverse of the order used in the retry branch.
			rightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TransportLinkController.InstanceHolder.INSTANCE.pause();
					dismiss();
				}
			});
		}

	}

	@Override
	public void appear() {
		super.appear();
		// setDisappear(true) is applied on every appearance, but the buttons are only built when
		// isInitViewer is true.
		setDisappear(true);
		if (isInitViewer()) {
			updateButtons();
		}
	}

	public void setUsbDebugOpen(boolean usbDebugOpen) {
		// Returns early when the value is unchanged, so repeated calls do not rebuild the
		// listeners.
		if (this.usbDebugOpen == usbDebugOpen) {
			return;
		}
		this.usbDebugOpen = usbDebugOpen;
		updateButtons();
	}

	@Override
	public Annotation getAnnotation(Class cls) {
		// The provider is created on the first lookup and reused afterwards.
		if (annotationProvider == null) {
			annotationProvider = UsbPromptPopupViewerAspect.aspectOf().createAnnotationHolder(this);
		}
		return annotationProvider.getAnnotation(cls);
	}

	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share one injector, created by whichever of them
		// runs first.
		if (viewInjector == null) {
			viewInjector = UsbPromptPopupViewerAspect.aspectOf().createInjectViewListener(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = UsbPromptPopupViewerAspect.aspectOf().createInjectViewListener(this);
		}
		viewInjector.injectViewToSubViewer();
	}
}

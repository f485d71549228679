package com.ellaza.android;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's web view under Robolectric, whose WebView hands its frame to a browser engine that
 * isn't there, so that a laid-out web view keeps a 0x0 frame: here the view takes the frame its
 * parent lays it out in, as the device's engine gives it. Robolectric's own ShadowWebView does
 * the rest (the loaded address, the clients). Nothing is rendered.
 */
@Implements(WebView.class)
public class WebViewHost extends ShadowWebView {

	@RealObject
	private WebView view;

	@Implementation
	protected boolean setFrame(int left, int top, int right, int bottom) {
		return reflector(Frame.class, view).setFrame(left, top, right, bottom);
	}

	/** View's own setFrame, which WebView overrides. */
	@ForType(View.class)
	interface Frame {
		@Direct
		boolean setFrame(int left, int top, int right, int bottom);
	}
}

package com.ellaza.android.controller;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.manager.transport.handler2.ProgressHandler;
import com.ellaza.android.manager.transport.handler2.RequestHandler;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import fi.iki.elonen.NanoHTTPD.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClientAppControllerTest {

	/** A progress report of the phone, as the transport server hands it to its handler. */
	private static IRequest progressRequest(final String progress, final String remainingMillis) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("progress", progress);
		params.put("remainingTime", remainingMillis);
		return new IRequest() {
			public Map<String, String> getHeaders() {
				return Collections.emptyMap();
			}

			public InputStream getInputStream() {
				return null;
			}

			public Method getMethod() {
				return Method.GET;
			}

			public String getParamValue(String key) {
				return params.get(key);
			}

			public List<String> getParamValues(String key) {
				return Collections.singletonList(params.get(key));
			}

			public Map<String, List<String>> getParameters() {
				return Collections.emptyMap();
			}

			public Map<String, String> getParams() {
				return params;
			}

			public String getUri() {
				return "/datastore/download_progress";
			}

			public boolean isValid() {
				return true;
			}
		};
	}

	@Test
	public void aProgressReportGivesTheProgressAndTheRemainingTimeTheDialogShows() {
		GlobalUtil.setContext(RuntimeEnvironment.getApplication());
		final IRequest request = progressRequest("0.25", "125000");
		new ProgressHandler().handle(new RequestHandler.Chain<IRequest, IResponse>() {
			public IRequest getRequest() {
				return request;
			}

			public IResponse proceed(IRequest r) {
				return null;
			}
		});

		ClientAppController controller = ClientAppController.getInstance();
		assertEquals(0.25, controller.getProgress(), 0.0);
		// 125 s left: the minute is rounded up.
		assertEquals("3分钟", controller.getRemainingTime());
	}
}

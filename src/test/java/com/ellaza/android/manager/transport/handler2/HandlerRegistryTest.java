package com.ellaza.android.manager.transport.handler2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HandlerRegistryTest {

	private static class Handler implements RequestHandler<IRequest, IResponse> {
		public IResponse handle(Chain<IRequest, IResponse> chain) {
			return null;
		}
	}

	@Test
	public void commonHandlersRunBeforeTheHandlerOfTheUri() {
		HandlerRegistry registry = new HandlerRegistry();
		Handler error = new Handler();
		Handler auth = new Handler();
		Handler heartBeat = new Handler();
		registry.register(null, error);
		registry.register("/commands", heartBeat);
		registry.register(null, auth);

		List<RequestHandler<IRequest, IResponse>> handlers = registry.getHandlers("/commands");
		assertEquals(3, handlers.size());
		assertSame(error, handlers.get(0));
		assertSame(auth, handlers.get(1));
		assertSame(heartBeat, handlers.get(2));

		assertTrue(registry.hasHandler("/commands"));
		assertFalse(registry.hasHandler("/bye"));
		assertEquals(2, registry.getHandlers("/bye").size());
	}

	@Test
	public void aUriKeepsItsFirstHandler() {
		HandlerRegistry registry = new HandlerRegistry();
		Handler first = new Handler();
		registry.register("/first", first);
		registry.register("/first", new Handler());
		assertSame(first, registry.getHandlers("/first").get(0));
	}
}

package com.ellaza.android.mapbarmap.util.listener;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class WeakGenericListenersTest {

	enum Kind {
		A, B
	}

	static class Info extends BaseEventInfo<Kind> {
	}

	@Test
	public void listenerAddedDuringDispatchGetsThatEventAndLaterOnes() {
		final WeakGenericListeners<Info> listeners = new WeakGenericListeners<Info>();
		final List<String> heard = new ArrayList<String>();
		final Listener.GenericListener<Info> late = new Listener.GenericListener<Info>() {
			@Override
			public void onEvent(Info event) {
				heard.add("late " + event.getEvent());
			}
		};
		Listener.GenericListener<Info> first = new Listener.GenericListener<Info>() {
			@Override
			public void onEvent(Info event) {
				heard.add("first " + event.getEvent());
				if (event.getEvent() == Kind.A) {
					listeners.add(late);
				}
			}
		};
		listeners.add(first);
		listeners.add(first);

		Info a = new Info();
		a.setEvent(Kind.A);
		listeners.conveyEvent(a);
		Info b = new Info();
		b.setEvent(Kind.B);
		listeners.conveyEvent(b);

		// first is held once although added twice; late hears A once, as it joins, then B.
		assertEquals("[first A, late A, first B, late B]", heard.toString());
	}

	@Test
	public void simpleListenersPassTheEnumValue() {
		WeakSimpleListeners<Kind> listeners = new WeakSimpleListeners<Kind>();
		final List<Kind> heard = new ArrayList<Kind>();
		Listener.SimpleListener<Kind> listener = new Listener.SimpleListener<Kind>() {
			@Override
			public void onEvent(Kind event) {
				heard.add(event);
			}
		};
		listeners.add(listener);
		listeners.conveyEvent(Kind.B);
		assertEquals(1, heard.size());
		assertEquals(Kind.B, heard.get(0));
	}
}

package com.ellaza.android.aop.aspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The woven form of a traced method: a join point and a closure over the body, linked and handed
 * to the dispatcher, which runs the body once.
 */
@RunWith(RobolectricTestRunner.class)
public class AspectDispatcherTest {

	private static final JoinPoint.StaticPart PART;
	static {
		Factory factory = new Factory("AspectDispatcherTest.java", AspectDispatcherTest.class);
		PART = factory.makeSJP("method-execution", factory.makeMethodSig("1", "body",
				"com.ellaza.android.aop.aspect.AspectDispatcherTest", "int", "value", "", "java.lang.String"), 1);
	}

	private int runs;

	private Object[] state(int value) {
		JoinPoint joinPoint = Factory.makeJP(PART, this, this, Integer.valueOf(value));
		return new Object[] { this, Integer.valueOf(value), joinPoint };
	}

	@Test
	public void dispatchRunsTheBodyOnceAndReturnsItsResult() throws Throwable {
		AroundClosure closure = new AroundClosure(state(7)) {
			@Override
			public Object run(Object[] args) {
				runs++;
				return "value " + this.state[1];
			}
		};
		Object result = AspectDispatcher.aspectOf().dispatch(closure.linkClosureAndJoinPoint(69648));
		assertEquals("value 7", result);
		assertEquals(1, runs);
	}

	@Test
	public void aThrowableFromTheBodyPassesThroughUnchanged() {
		final Exception thrown = new Exception("checked");
		AroundClosure closure = new AroundClosure(state(1)) {
			@Override
			public Object run(Object[] args) throws Throwable {
				throw thrown;
			}
		};
		try {
			AspectDispatcher.getInstance().around(closure.linkClosureAndJoinPoint(69648));
			fail();
		} catch (Throwable caught) {
			assertSame(thrown, caught);
		}
	}
}

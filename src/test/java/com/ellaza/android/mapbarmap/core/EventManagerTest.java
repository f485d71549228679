package com.ellaza.android.mapbarmap.core;

import static org.junit.Assert.assertEquals;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.viewer.title.TitleViewer;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;

import java.lang.annotation.Annotation;
import java.lang.ref.Reference;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Events sent to the main looper's cycle reach their receivers, also when a worker thread (a
 * request's answer) sends one while the main thread is inside a cycle (a page opening).
 */
@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

	@Test
	public void anEventFromAWorkerDuringACycleIsDispatched() throws Exception {
		final EventManager events = EventManager.getInstance();
		final AtomicInteger heard = new AtomicInteger();
		// Receivers hold their viewer weakly: the test holds it.
		final TitleViewer viewer = new TitleViewer();
		events.storeMonitorEvent(new ViewerEventReceiver<TitleViewer>(viewer) {
			@Override
			protected boolean isReady(TitleViewer target) {
				return true;
			}

			@Override
			protected void doInvoke(TitleViewer target) {
				heard.incrementAndGet();
			}
		}, new PageTrigger() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return PageTrigger.class;
			}

			@Override
			public PageMapping[] page() {
				return new PageMapping[0];
			}

			@Override
			public int receiveFlag() {
				return 0;
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_group_navi_data_failed };
			}
		});

		events.cycleWrap(new Runnable() {
			@Override
			public void run() {
				Thread worker = new Thread(() -> events.sendToCycle(R.id.event_group_navi_data_failed));
				worker.start();
				try {
					worker.join();
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}).run();
		ShadowLooper.idleMainLooper();

		assertEquals(1, heard.get());
		Reference.reachabilityFence(viewer);
	}
}

package com.ellaza.android.task;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

	private final List<String> ran = new ArrayList<String>();

	/** Records its run; finishes at once unless told to wait. */
	private class Step extends TaskNode {
		final String name;
		final boolean waits;

		Step(String name, boolean waits) {
			this.name = name;
			this.waits = waits;
		}

		@Override
		public void doWork() {
			ran.add(name);
			if (!waits) {
				finish();
			}
		}
	}

	private class Disclaimer extends Step {
		Disclaimer() {
			super("disclaimer", true);
		}
	}

	private class Last extends Step {
		Last() {
			super("last", false);
		}
	}

	private class Breaking extends Step {
		Breaking() {
			super("breaking", true);
		}

		@Override
		public void doWork() {
			super.doWork();
			TaskManager.getInstance().addSkipTag(TaskManager.SkipTag.TAG_BREAK);
			TaskManager.getInstance().insertTask(Last.class);
			finish();
		}
	}

	@Test
	public void startTasksRunInOrderAndWaitForTheOneBefore() {
		TaskManager manager = TaskManager.getInstance();
		manager.add(new Step("storage", false))
				.add(new Disclaimer())
				.add(new Step("engine", false))
				.add(new Breaking())
				.add(new Step("continue", false).setSkipTag(TaskManager.SkipTag.TAG_BREAK))
				.add(new Step("update", false).setSkipTag(TaskManager.SkipTag.TAG_BREAK))
				.add(new Last());
		manager.start();
		// The disclaimer waits for the user: nothing after it runs yet.
		assertEquals(Arrays.asList("storage", "disclaimer"), ran);

		manager.getTask(Disclaimer.class).complete();
		// The breaking task skips the tagged tasks and moves the last one up.
		assertEquals(Arrays.asList("storage", "disclaimer", "engine", "breaking", "last"), ran);
		assertEquals(TaskManager.TaskState.FINISHED, manager.getTask(Last.class).getState());
	}
}

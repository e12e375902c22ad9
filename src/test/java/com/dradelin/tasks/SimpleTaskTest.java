/*
 * Checks SimpleTask and TaskAsyncPerformer with the AsyncTask background work run inline and the
 * results delivered when the main looper is idled. One test makes the first task's completion
 * listener wait on another thread that calls isRunning on a second task; that thread stays stuck
 * if reporting one task's end blocks the other. The second test cancels a performer from inside
 * its own task and expects onCanceled.
 */
package com.dradelin.tasks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SimpleTaskTest {

	static class Idle extends SimpleTask {
		boolean cancelled;

		@Override
		public void performTask() {
		}

		@Override
		public Object getData() {
			return null;
		}

		@Override
		public void onCanceled() {
			cancelled = true;
		}
	}

	@Before
	public void runTasksInline() {
		// Background work runs on the calling thread, while callbacks posted to the main looper
		// still wait until it is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** While one task reports its end, another thread can still ask a second task if it runs. */
	@Test
	public void finishingTaskDoesNotHoldUpAnother() {
		final Idle other = new Idle();
		// An array, so the anonymous listener can store a result that the test reads afterwards.
		final boolean[] askerStuck = new boolean[1];
		SimpleTask.GenerateTask(new Idle(), null, "", new TaskCompleteListener() {
			@Override
			public void onComplete(Object data) {
				Thread asker = new Thread(other::isRunning);
				asker.start();
				try {
					// Waits at most 5 s; an asker still alive after that means isRunning blocked.
					asker.join(5000);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				askerStuck[0] = asker.isAlive();
			}
		});
		SimpleTask.GenerateTask(other, null, "", null);

		// Delivers the queued completions, which runs the listener above.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(askerStuck[0]);
	}

	@Test
	public void cancelledRunningTaskIsTold() {
		final TaskAsyncPerformer performer = new TaskAsyncPerformer(null);
		Idle task = new Idle() {
			@Override
			public void performTask() {
				// cancel(false) does not interrupt the running work; when performTask returns, the
				// performer must report the cancellation through onCanceled and not as a
				// completion.
				performer.cancel(false);
			}
		};
		performer.execute(task);

		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(task.cancelled);
	}
}

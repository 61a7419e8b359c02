/*
 * Checks BrowserTaskExecutor.execute both on the SWT UI thread and on a pool thread. On the UI
 * thread a task that itself calls syncExec still completes and returns its value. On either thread
 * a task that throws yields null.
 */
package com.ti.chromium.browser.internal.jxbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

class BrowserTaskExecutorTest {

	private final Callable<Object> failing = () -> {
		throw new IllegalStateException("task failed");
	};

	@Test
	void onTheUiThreadWorkPostedByTheTaskIsDispatched() {
		Display display = Display.getDefault();
		assertEquals("done", BrowserTaskExecutor.execute(() -> {
			String[] result = new String[1];
			// The task posts work to the UI thread and reads its result, so getting "done" shows
			// that work ran before the task returned.
			display.syncExec(() -> result[0] = "done");
			return result[0];
		}));
		assertNull(BrowserTaskExecutor.execute(failing));
	}

	@Test
	void offTheUiThreadTheResultIsReturned() {
		List<Object> results = CompletableFuture.supplyAsync(() -> Arrays.asList(
				BrowserTaskExecutor.execute(() -> 42), BrowserTaskExecutor.execute(failing))).join();
		assertEquals(Arrays.asList(42, null), results);
	}
}

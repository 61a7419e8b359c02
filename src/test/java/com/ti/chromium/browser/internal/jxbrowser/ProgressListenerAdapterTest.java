/*
 * Tests ProgressListenerAdapter by firing one main-frame navigation through MockedBrowser and
 * recording what its ProgressListener sees. It expects two changed calls, 1 of 2 and then 2 of 2,
 * followed by completed. A listener that throws from changed must still receive the later calls.
 */
package com.ti.chromium.browser.internal.jxbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.teamdev.jxbrowser.navigation.event.NavigationFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationStarted;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ProgressListenerAdapterTest {

	private final MockedBrowser mocked = new MockedBrowser();
	private final ProgressListenerAdapter adapter = new ProgressListenerAdapter(mocked.browser, mocked.shell);
	private final List<String> calls = new ArrayList<>();

	@AfterEach
	void disposeShell() {
		mocked.shell.dispose();
	}

	private void listen(boolean failChanged) {
		adapter.add(new ProgressListener() {

			@Override
			public void changed(ProgressEvent event) {
				calls.add("changed " + event.current + "/" + event.total);
				if (failChanged) {
					throw new IllegalStateException("listener failed");
				}
			}

			@Override
			public void completed(ProgressEvent event) {
				calls.add("completed");
			}
		});
	}

	/**
	 * Only isInMainFrame is stubbed, so the URL of both events is null from the mock.
	 */
	private void navigate() {
		NavigationStarted started = mock(NavigationStarted.class);
		when(started.isInMainFrame()).thenReturn(true);
		mocked.fire(NavigationStarted.class, started);
		NavigationFinished finished = mock(NavigationFinished.class);
		when(finished.isInMainFrame()).thenReturn(true);
		mocked.fire(NavigationFinished.class, finished);
	}

	@Test
	void navigationGivesTwoStepsThenCompleted() {
		listen(false);
		navigate();
		assertEquals(List.of("changed 1/2", "changed 2/2", "completed"), calls);
	}

	@Test
	void failingChangedStillGetsCompleted() {
		listen(true);
		navigate();
		assertEquals(List.of("changed 1/2", "changed 2/2", "completed"), calls);
	}
}

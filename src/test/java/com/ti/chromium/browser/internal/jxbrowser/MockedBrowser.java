/*
 * Test fixture shared by the adapter tests. A mocked Browser and Navigation capture their set and
 * on calls into one map keyed by callback or event type, so a test can fetch the registered
 * handler and call it directly. It also holds a real Shell and a helper that pumps SWT events
 * until a condition holds.
 */
package com.ti.chromium.browser.internal.jxbrowser;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.navigation.Navigation;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A mocked Browser that keeps the callbacks and navigation observers set on it, with a real Shell
 * as the control.
 */
final class MockedBrowser {

	final Browser browser = mock(Browser.class);
	final Navigation navigation = mock(Navigation.class);
	final Shell shell = new Shell(Display.getDefault());
	/**
	 * A later registration for the same type replaces the earlier one.
	 */
	private final Map<Class<?>, Object> handlers = new HashMap<>();

	MockedBrowser() {
		when(browser.navigation()).thenReturn(navigation);
		doAnswer(call -> handlers.put(call.getArgument(0), call.getArgument(1))).when(browser).set(any(), any());
		doAnswer(call -> handlers.put(call.getArgument(0), call.getArgument(1))).when(navigation).on(any(), any());
	}

	<C> C callback(Class<C> type) {
		return type.cast(handlers.get(type));
	}

	@SuppressWarnings("unchecked")
	<E> void fire(Class<E> type, E event) {
		((Consumer<E>) handlers.get(type)).accept(event);
	}

	/**
	 * Dispatches the display's events until done, for 20 seconds at most.
	 */
	static void dispatchUntil(BooleanSupplier done) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				// The empty 10 ms timer wakes sleep, so the condition and the deadline are checked
				// again even when no event arrives.
				display.timerExec(10, () -> { });
				display.sleep();
			}
		}
		assertTrue(done.getAsBoolean(), "timed out");
	}
}

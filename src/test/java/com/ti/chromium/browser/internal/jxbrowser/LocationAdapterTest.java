/*
 * Tests LocationAdapter by firing navigation events through MockedBrowser and recording the
 * LocationListener calls it makes. Main-frame navigation reaches listeners as changing then
 * changed, and updates the URL and the history flags from Navigation. Sub-frame navigation is
 * ignored, a listener that throws does not stop the others, and one that sets doit false ends the
 * changing round. On a main-frame document load the dark theme class is swapped for a light gray
 * one before the body is unhidden.
 */
package com.ti.chromium.browser.internal.jxbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoMoreInteractions;
import static org.mockito.Mockito.when;

import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.event.FrameDocumentLoadFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationStarted;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.mockito.InOrder;

class LocationAdapterTest {

	/**
	 * Script the adapter must run to read the body's class; the stubbed frame answers it.
	 */
	private static final String CLASS_SCRIPT = "document.getElementsByTagName('body')[0].getAttribute('class')";

	private final MockedBrowser mocked = new MockedBrowser();
	private final LocationAdapter adapter = new LocationAdapter(mocked.browser, mocked.shell);
	private final List<String> calls = new ArrayList<>();

	@AfterEach
	void disposeShell() {
		mocked.shell.dispose();
	}

	/**
	 * Fires a started and a finished event for the same URL and frame kind, as one navigation.
	 */
	private void navigate(String url, boolean mainFrame) {
		NavigationStarted started = mock(NavigationStarted.class);
		when(started.isInMainFrame()).thenReturn(mainFrame);
		when(started.url()).thenReturn(url);
		mocked.fire(NavigationStarted.class, started);
		NavigationFinished finished = mock(NavigationFinished.class);
		when(finished.isInMainFrame()).thenReturn(mainFrame);
		when(finished.url()).thenReturn(url);
		mocked.fire(NavigationFinished.class, finished);
	}

	private LocationListener listener(String name, boolean stop, boolean fail) {
		return new LocationListener() {

			@Override
			public void changing(LocationEvent event) {
				calls.add(name + " changing " + event.location);
				event.doit = !stop;
				if (fail) {
					throw new IllegalStateException("listener failed");
				}
			}

			@Override
			public void changed(LocationEvent event) {
				// Reading adapter.getUrl() at changed time shows whether the URL is updated before
				// changed is sent.
				calls.add(name + " changed " + event.location + " " + adapter.getUrl());
			}
		};
	}

	@Test
	void mainFrameNavigationReachesListenersAndHistory() {
		adapter.add(listener("l", false, false));
		when(mocked.navigation.canGoBack()).thenReturn(true);
		navigate("http://example.com/", true);
		assertEquals(List.of("l changing http://example.com/", "l changed http://example.com/ http://example.com/"), calls);
		assertEquals("http://example.com/", adapter.getUrl());
		assertTrue(adapter.getCanGoBack());
		assertFalse(adapter.getCanGoForward());
	}

	@Test
	void subFramesAreIgnoredFailuresLoggedAndDoitStops() {
		adapter.add(listener("l", false, false));
		navigate("http://example.com/frame", false);
		assertEquals(List.of(), calls);
		// The URL is empty, not null, before any main-frame navigation.
		assertEquals("", adapter.getUrl());

		adapter.add(listener("failing", false, true));
		navigate("http://a/", true);
		assertTrue(calls.contains("l changing http://a/"));
		assertTrue(calls.contains("failing changing http://a/"));

		// Two stopping listeners are added, yet only one changing call is recorded for them, so
		// the first doit=false stops the rest.
		adapter.add(listener("stopping", true, false));
		adapter.add(listener("stopping", true, false));
		calls.clear();
		navigate("http://b/", true);
		assertEquals(1, calls.stream().filter(c -> c.equals("stopping changing http://b/")).count());
	}

	/**
	 * Fires a document load for a main frame whose body class reads as classAttribute, and checks
	 * that the class was read.
	 */
	private Frame loadDocument(String classAttribute) {
		Frame frame = mock(Frame.class);
		when(frame.isMain()).thenReturn(true);
		when(frame.executeJavaScript(CLASS_SCRIPT)).thenReturn(classAttribute);
		FrameDocumentLoadFinished event = mock(FrameDocumentLoadFinished.class);
		when(event.frame()).thenReturn(frame);
		mocked.fire(FrameDocumentLoadFinished.class, event);
		verify(frame).executeJavaScript(CLASS_SCRIPT);
		return frame;
	}

	@Test
	void themeIsReplacedBeforeTheBodyIsShown() {
		Frame frame = loadDocument("a  dark-theme b");
		InOrder order = inOrder(frame);
		// The double space and the dark-theme token are dropped, the rest keeps its order, and
		// lightgray-theme is appended before hidden is removed.
		order.verify(frame).executeJavaScript("document.getElementsByTagName('body')[0].setAttribute('class', 'a b lightgray-theme')");
		order.verify(frame).executeJavaScript("document.getElementsByTagName('body')[0].removeAttribute('hidden')");

		// A null class leaves the frame with no call beyond isMain and the class read, so the body
		// is not unhidden either.
		Frame plain = loadDocument(null);
		verify(plain).isMain();
		verifyNoMoreInteractions(plain);
	}
}

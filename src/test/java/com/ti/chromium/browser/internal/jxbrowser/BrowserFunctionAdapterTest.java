/*
 * Drives BrowserFunctionAdapter with mocked frames. A function registered before a frame is
 * injected, or after it, must end up as a property on that frame's window object. A frame whose
 * window lookup throws is tried once and then no longer touched. Removing a function runs a delete
 * script on each live frame.
 */
package com.ti.chromium.browser.internal.jxbrowser;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.js.JsFunctionCallback;
import com.teamdev.jxbrowser.js.JsObject;
import com.ti.browser.contribution.IBrowserFunction;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BrowserFunctionAdapterTest {

	private final BrowserFunctionAdapter adapter = new BrowserFunctionAdapter();
	private final IBrowserFunction function = arguments -> null;

	@Test
	void functionsReachEveryLiveFrameAndGoneFramesAreDropped() {
		adapter.add("before", function);
		List<Frame> live = new ArrayList<>();
		List<Frame> gone = new ArrayList<>();
		// Each of the four rounds injects a frame whose window lookup throws, then a working one,
		// so live and failing frames alternate in the adapter.
		for (int round = 0; round < 4; round++) {
			Frame goneFrame = mock(Frame.class);
			when(goneFrame.executeJavaScript("window")).thenThrow(new IllegalStateException("frame is gone"));
			gone.add(goneFrame);
			adapter.injectJsCallback(goneFrame);

			Frame frame = mock(Frame.class);
			when(frame.executeJavaScript("window")).thenReturn(mock(JsObject.class));
			live.add(frame);
			adapter.injectJsCallback(frame);
		}
		adapter.add("after", function);

		for (Frame frame : live) {
			// Calling the mock again returns the same stubbed JsObject, so this reaches the window
			// the adapter saw.
			JsObject window = frame.executeJavaScript("window");
			verify(window, atLeastOnce()).putProperty(eq("before"), any(JsFunctionCallback.class));
			verify(window, atLeastOnce()).putProperty(eq("after"), any(JsFunctionCallback.class));
		}
		for (Frame frame : gone) {
			// times(1): the later add of "after" must not look up the window of a frame whose
			// first lookup failed.
			verify(frame, times(1)).executeJavaScript("window");
		}

		adapter.remove("after");
		for (Frame frame : live) {
			verify(frame).executeJavaScript("delete window.after");
		}
	}
}

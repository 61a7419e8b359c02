// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.browser;

import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.Navigation;

import java.util.Optional;
import java.util.function.Consumer;

public interface Browser {

	DevTools devTools();

	String userAgent();

	void userAgent(String userAgent);

	Navigation navigation();

	/**
	 * Sets the callback of the given type; the engine calls it for each such request.
	 */
	<C> void set(Class<C> callbackType, C callback);

	String url();

	Optional<Frame> mainFrame();

	void close(CloseOptions options);

	TextFinder textFinder();

	interface DevTools {
		Optional<String> remoteDebuggingUrl();
	}

	interface TextFinder {
		void find(String text, Consumer<Object> resultCallback);

		void stopFindingAndKeepSelection();
	}
}

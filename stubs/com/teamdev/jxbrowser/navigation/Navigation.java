// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.navigation;

import java.util.function.Consumer;

public interface Navigation {

	/**
	 * Adds an observer of the given kind of navigation event.
	 */
	<E> void on(Class<E> eventType, Consumer<E> observer);

	void loadUrl(String url);

	void reload();

	void stop();

	void goBack();

	void goForward();

	boolean canGoBack();

	boolean canGoForward();
}

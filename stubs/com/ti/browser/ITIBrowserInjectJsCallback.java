// Stand-in for the host IDE's browser API, which is the host's own and served by no registry: only what this project overrides or calls.
package com.ti.browser;

/**
 * Told each time a frame can take JavaScript objects.
 */
public interface ITIBrowserInjectJsCallback {

	void run(boolean isMainFrame);
}

// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.browser.callback;

public interface BeforeUnloadCallback {

	void on(Params params, Action tell);

	interface Params {
		boolean isReload();

		String message();
	}

	interface Action {
		void leave();

		void stay();
	}
}

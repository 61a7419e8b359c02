// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.browser.callback;

public interface ConfirmCallback {

	void on(Params params, Action tell);

	interface Params {
		String message();
	}

	interface Action {
		void ok();

		void cancel();
	}
}

// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.browser.callback;

public interface PromptCallback {

	void on(Params params, Action tell);

	interface Params {
		String message();

		/** The default text of the prompt. */
		String text();
	}

	interface Action {
		void ok(String text);

		void cancel();
	}
}

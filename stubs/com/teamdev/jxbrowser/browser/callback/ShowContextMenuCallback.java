// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.browser.callback;

public interface ShowContextMenuCallback {

	void on(Params params, Action tell);

	interface Params {
	}

	interface Action {
		void close();
	}
}

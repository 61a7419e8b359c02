// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.frame.Frame;

/**
 * Called when a frame can take JavaScript objects, before its own scripts run.
 */
public interface InjectJsCallback {

	Response on(Params params);

	interface Params {
		Frame frame();
	}

	enum Response {
		PROCEED;

		public static Response proceed() {
			return PROCEED;
		}
	}
}

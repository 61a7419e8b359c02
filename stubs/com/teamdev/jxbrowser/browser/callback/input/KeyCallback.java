// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.browser.callback.input;

/**
 * Holds the answer shared by the press and release callbacks.
 */
public interface KeyCallback {

	/**
	 * Whether the engine goes on to handle the key.
	 */
	enum Response {
		PROCEED, SUPPRESS;

		public static Response proceed() {
			return PROCEED;
		}

		public static Response suppress() {
			return SUPPRESS;
		}
	}
}

package com.ti.chromium.browser;

/**
 * The plug-in's log. It needs no running Eclipse platform: errors are written to standard error.
 */
public final class ChromiumBrowserPlugin {

	private ChromiumBrowserPlugin() {
	}

	public static void log(Throwable t) {
		t.printStackTrace();
	}
}

// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.browser.callback;

import java.nio.file.Path;

public interface StartDownloadCallback {

	void on(Params params, Action tell);

	interface Params {
		Download download();
	}

	interface Download {
		Target target();
	}

	interface Target {
		String suggestedFileName();
	}

	interface Action {
		void download(Path target);

		void cancel();
	}
}

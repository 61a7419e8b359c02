// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.browser.callback;

import java.nio.file.Path;
import java.util.List;

public interface OpenFileCallback {

	void on(Params params, Action tell);

	interface Params {
		String defaultFileName();

		List<String> acceptableExtensions();
	}

	interface Action {
		void open(Path file);

		void cancel();
	}
}

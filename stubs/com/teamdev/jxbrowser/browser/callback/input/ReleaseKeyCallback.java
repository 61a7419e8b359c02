// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.browser.callback.input;

import com.teamdev.jxbrowser.ui.event.KeyReleased;

public interface ReleaseKeyCallback extends KeyCallback {

	Response on(Params params);

	interface Params {
		KeyReleased event();
	}
}

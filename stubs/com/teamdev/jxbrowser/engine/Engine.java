// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.browser.Browser;

import java.util.concurrent.CompletableFuture;

public interface Engine {

	/**
	 * The engine checks the licence key here. No licence can be checked on this machine, so every
	 * key is refused and no engine is made.
	 */
	static Engine newInstance(EngineOptions options) {
		throw new LicenseException("Licence key refused: no licence can be checked here, so no browser engine is started."); //$NON-NLS-1$
	}

	Browser newBrowser();

	HttpCache httpCache();

	interface HttpCache {
		CompletableFuture<Void> clear();
	}
}

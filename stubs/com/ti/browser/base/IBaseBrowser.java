// Stand-in for the host IDE's browser API, which is the host's own and served by no registry: only what this project overrides or calls.
package com.ti.browser.base;

public interface IBaseBrowser {

	/**
	 * Receives the Java value of a script evaluated asynchronously.
	 */
	interface IEvaluateResult {
		void run(Object result);
	}
}

/*
 * Callback that receives one string; openFileDialog passes the chosen path, or null when the
 * dialog was cancelled.
 */
package com.ti.chromium.browser.internal.jxbrowser;

interface RunnableWithResult {
	void run(String result);
}

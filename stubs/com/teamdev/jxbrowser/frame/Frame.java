// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.frame;

import java.util.function.Consumer;

public interface Frame {

	/**
	 * Runs the script in this frame and returns its result as a Java value or a JsObject.
	 */
	<T> T executeJavaScript(String javaScript);

	<T> void executeJavaScript(String javaScript, Consumer<T> resultCallback);

	boolean isMain();
}
